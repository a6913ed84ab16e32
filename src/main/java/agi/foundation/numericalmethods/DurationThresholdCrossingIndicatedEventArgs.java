/*
 * Carries one indicated threshold crossing as event arguments; the constructor keeps the given
 * object and getFinding returns that same reference, which is never replaced afterward since no
 * setter exists.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingIndicated;

/**
 * Event arguments for an event reporting an indicated threshold crossing.
 */
public class DurationThresholdCrossingIndicatedEventArgs
                        extends EventArgs
{
    private DurationFunctionThresholdCrossingIndicated m_finding;

    //------------------------------------------------------------------------------------------------
    public DurationThresholdCrossingIndicatedEventArgs(DurationFunctionThresholdCrossingIndicated finding)
    {
        // Accepted without a null check, so a null indication passes through to getFinding
        // unchanged.
        m_finding = finding;
    }

    //------------------------------------------------------------------------------------------------
    /**
     * Gets the crossing indication.
     */
    public final DurationFunctionThresholdCrossingIndicated getFinding() { return m_finding; }
}
