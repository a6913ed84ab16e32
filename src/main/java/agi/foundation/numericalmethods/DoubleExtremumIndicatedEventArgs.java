/*
 * Event argument wrapping one DoubleFunctionExtremumIndicated finding, stored at construction with
 * no setter and returned as is by getFinding.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumIndicated;

public class DoubleExtremumIndicatedEventArgs extends EventArgs {
    private DoubleFunctionExtremumIndicated m_finding;

    public DoubleExtremumIndicatedEventArgs(DoubleFunctionExtremumIndicated finding) {
        m_finding = finding;
    }

    public final DoubleFunctionExtremumIndicated getFinding() {
        return m_finding;
    }
}
