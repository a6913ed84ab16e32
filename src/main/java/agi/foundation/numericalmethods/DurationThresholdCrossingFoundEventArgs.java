/*
 * Wraps one found threshold crossing as event arguments: the constructor stores the finding and
 * getFinding returns that same reference, so the event object holds no state of its own beyond it.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingFound;

/**
 * Event arguments for an event reporting a found threshold crossing.
 */
public class DurationThresholdCrossingFoundEventArgs
                        extends EventArgs
{
    private DurationFunctionThresholdCrossingFound m_finding;

    //------------------------------------------------------------------------------------------------
    public DurationThresholdCrossingFoundEventArgs(DurationFunctionThresholdCrossingFound finding)
    {
        // Stored without a null check, so getFinding may return null.
        m_finding = finding;
    }

    //------------------------------------------------------------------------------------------------
    /**
     * Gets the crossing found.
     */
    public final DurationFunctionThresholdCrossingFound getFinding() { return m_finding; }
}
