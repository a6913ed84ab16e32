/*
 * Wraps a single indicated-extremum result as event data, set once in the constructor and returned
 * unchanged by getFinding; a null argument is stored as given.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumIndicated;

public class JulianDateExtremumIndicatedEventArgs extends EventArgs
{
    public JulianDateExtremumIndicatedEventArgs(JulianDateFunctionExtremumIndicated finding)
    {
        m_finding = finding;
    }

    private JulianDateFunctionExtremumIndicated m_finding;

    public final JulianDateFunctionExtremumIndicated getFinding()
    {
        return m_finding;
    }
}
