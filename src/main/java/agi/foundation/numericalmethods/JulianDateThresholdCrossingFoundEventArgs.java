package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingFound;

/**
  The event data for an JulianDateFunction event.
*/
public class JulianDateThresholdCrossingFoundEventArgs
        extends EventArgs {
    public JulianDateThresholdCrossingFoundEventArgs(JulianDateFunctionThresholdCrossingFound finding) {
        // The finding is stored as given with no null check, so getFinding returns null if null
        // was passed.
        this.m_finding = finding;
    }

    /**
     Gets a JulianDateFunctionThresholdCrossingFound instance representing the located threshold crossing.
    */
    public final JulianDateFunctionThresholdCrossingFound getFinding() {
        return this.m_finding;
    }

    /**
     The JulianDateFunctionThresholdCrossingFound instance representing the located threshold crossing.
    */
    private JulianDateFunctionThresholdCrossingFound m_finding;
}
