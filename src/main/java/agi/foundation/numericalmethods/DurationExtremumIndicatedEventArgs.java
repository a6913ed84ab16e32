package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumIndicated;

/**
 * Provides parameters to the OnDurationExtremumIndicated event.
 */
public class DurationExtremumIndicatedEventArgs extends EventArgs {

    /**
     * Stored as given; null is not rejected.
     */
    private DurationFunctionExtremumIndicated m_finding;

    /**
     * Creates an instance of the DurationExtremumIndicatedEventArgs Class.
     *
     * @param finding The indicated extremum finding.
     */
    public DurationExtremumIndicatedEventArgs(
            DurationFunctionExtremumIndicated finding) {
        m_finding = finding;
    }

    /**
     * Gets the indicated extremum.
     *
     * @return The indicated extremum.
     */
    public final DurationFunctionExtremumIndicated getFinding() {
        // Returns the same finding instance passed to the constructor, not a copy.
        return m_finding;
    }

}
