package agi.foundation.time;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 *
 * TT time flow rates align with International Atomic Time (TAI) on the Earth's geoid, and contain no leap seconds
 *
 * Terrestrial Time is always 32.184 seconds ahead of TAI
 */
@Deprecated
@Internal
public final class ConvertTtAndTai
{
    private ConvertTtAndTai()
    {
        // Private constructor to prevent construction.
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate taiToTt(@Nonnull JulianDate value, TimeStandard standard)
    {
        // The day is kept and 32.184 s is added to the seconds of day.
        return new JulianDate(value.getDay(), value.getSecondsOfDay() + TdtMinusTai, standard);
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate ttToTai(@Nonnull JulianDate value, TimeStandard standard)
    {
        return new JulianDate(value.getDay(), value.getSecondsOfDay() - TdtMinusTai, standard);
    }

    /**
     * This is a fixed offset with no leap seconds, so taiToTt and ttToTai undo each other apart
     * from rounding.
     */
    private static final double TdtMinusTai = 32.184;
}
