package agi.foundation;

/**
 * Tracks the progress of a calculation and allows the user to cancel it.
 */
public interface ITrackCalculationProgress
{
    /**
     * Reports the progress of a calculation.
     *
     * @param percentProgress The progress of the calculation, as a percentage.
     * @param userState A stateful object.
     */
    void reportProgress(int percentProgress, Object userState);
    
    /**
     * Gets a value indicating whether a calculation has been requested to stop because of a user cancellation.
     */
    boolean getCancellationPending();
}
