package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingIndicated;

/**
 * Provides parameters to the onDoubleThresholdCrossingIndicated event.
 */
public class DoubleThresholdCrossingIndicatedEventArgs extends EventArgs {

    /**
     * Stored as given; null is not rejected.
     */
    private DoubleFunctionThresholdCrossingIndicated m_finding;

    /**
     * Creates an instance of the DoubleThresholdCrossingIndicatedEventArgs Class.
     *
     * @param finding The indicated crossing finding.
     */
    public DoubleThresholdCrossingIndicatedEventArgs(
            DoubleFunctionThresholdCrossingIndicated finding) {
        m_finding = finding;
    }

    /**
     * Gets the indicated crossing.
     *
     * @return The indicated crossing.
     */
    public final DoubleFunctionThresholdCrossingIndicated getFinding() {
        // Returns the same finding instance passed to the constructor, not a copy.
        return m_finding;
    }

}
