package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingFound;

/**
 * Provides parameters to the onDoubleThresholdCrossingFound event.
 */
public class DoubleThresholdCrossingFoundEventArgs extends EventArgs {

    /**
     * Stored as given; null is not rejected.
     */
    private DoubleFunctionThresholdCrossingFound m_finding;

    /**
     * Creates an instance of the DoubleThresholdCrossingFoundEventArgs Class.
     *
     * @param finding The found crossing finding.
     */
    public DoubleThresholdCrossingFoundEventArgs(DoubleFunctionThresholdCrossingFound finding) {
        m_finding = finding;
    }

    /**
     * Gets the found crossing.
     *
     * @return The found crossing.
     */
    public final DoubleFunctionThresholdCrossingFound getFinding() {
        // Returns the same finding instance passed to the constructor.
        return m_finding;
    }
}
