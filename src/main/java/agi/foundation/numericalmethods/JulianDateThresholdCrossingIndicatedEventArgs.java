package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingIndicated;

/**
  The event data for an JulianDateFunction event for Notification Type IndicatedByTimeOnlyWithActual.
*/
public class JulianDateThresholdCrossingIndicatedEventArgs
        extends EventArgs {
    public JulianDateThresholdCrossingIndicatedEventArgs(JulianDateFunctionThresholdCrossingIndicated finding) {
        // The finding is stored as given with no null check, so getFinding returns null if null
        // was passed in.
        this.m_finding = finding;
    }

    /**
     Gets a JulianDateFunctionThresholdCrossingIndicated instance representing the located threshold crossing.
    */
    public final JulianDateFunctionThresholdCrossingIndicated getFinding() {
        return this.m_finding;
    }

    /**
     The JulianDateFunctionThresholdCrossingIndicated instance representing the located threshold crossing.
    */
    private JulianDateFunctionThresholdCrossingIndicated m_finding;
}
