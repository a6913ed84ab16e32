package agi.foundation.time;

import javax.annotation.Nonnull;

/** Constants of time. */
public final class TimeConstants
{
    private TimeConstants()
    {
    }

    /** The J2000 epoch: January 1, 2000, 12:00 Terrestrial Time, Julian date 2451545.0. */
    @Nonnull
    public static final JulianDate J2000 = new JulianDate(2451545, 0.0, TimeStandard.getTerrestrialTime());
}
