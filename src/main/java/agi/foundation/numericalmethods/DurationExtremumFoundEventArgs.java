package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumFound;

/**
 * Provides parameters to the onDurationExtremumFound event.
 */
public class DurationExtremumFoundEventArgs extends EventArgs {

    /**
     * Stored as given; null is not rejected.
     */
    private DurationFunctionExtremumFound m_finding;

    /**
     * Creates an instance of the DurationExtremumFoundEventArgs Class.
     *
     * @param finding The found extremum finding.
     */
    public DurationExtremumFoundEventArgs(DurationFunctionExtremumFound finding) {
        m_finding = finding;
    }

    /**
     * Gets the found extremum.
     *
     * @return The found extremum.
     */
    public final DurationFunctionExtremumFound getFinding() {
        // Returns the same finding instance passed to the constructor.
        return m_finding;
    }

}
