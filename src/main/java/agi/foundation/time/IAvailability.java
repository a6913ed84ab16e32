package agi.foundation.time;

import javax.annotation.Nonnull;

/**
 * Temporal data that has a beginning and ending.
 */
public interface IAvailability
{
    /**
     * Gets the time intervals over which an object is available.
     * @param bounds
     * Clamp the computed availability to these bounds.
     * @return
     * The interval over which information is available, intersected with bounds.
     */
    @Nonnull
    public TimeIntervalCollection getAvailabilityIntervals(@Nonnull TimeIntervalCollection bounds);

    /**
     * Determines whether the current time is within the availability interval.
     * @param time
     * Time of interest
     * @return If the provided time is within the iterval return true, otherwise return false.
     */
    public boolean isAvailable(@Nonnull JulianDate time);
}
