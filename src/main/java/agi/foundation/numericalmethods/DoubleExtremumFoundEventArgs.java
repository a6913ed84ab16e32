/*
 * Event argument carrying one DoubleFunctionExtremumFound, set only in the constructor and
 * returned unchanged by getFinding.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumFound;

public class DoubleExtremumFoundEventArgs extends EventArgs {
    private DoubleFunctionExtremumFound m_finding;

    public DoubleExtremumFoundEventArgs(DoubleFunctionExtremumFound finding) {
        m_finding = finding;
    }

    public final DoubleFunctionExtremumFound getFinding() {
        return m_finding;
    }
}
