/*
 * Carries one found-extremum result as event data; the result is set once in the constructor and
 * only read back through getFinding.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumFound;

public class JulianDateExtremumFoundEventArgs extends EventArgs
{
    public JulianDateExtremumFoundEventArgs(JulianDateFunctionExtremumFound finding)
    {
        m_finding = finding;
    }

    private JulianDateFunctionExtremumFound m_finding;

    public final JulianDateFunctionExtremumFound getFinding()
    {
        return m_finding;
    }
}
