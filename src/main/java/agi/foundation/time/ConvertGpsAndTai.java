package agi.foundation.time;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 *
 * Global Positioning System (GPS) clock time is simply the true elapsed time since the GPS epoch with no leap
 *         seconds included. As such, the drift rate from International Atomic Time (TAI) is always the same.
 *
 * GPS clock time is always 19 seconds behind TAI clock time
 */
@Deprecated
@Internal
    public final class ConvertGpsAndTai
{
    private ConvertGpsAndTai()
    {
        // Private constructor to prevent construction.
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate gpsToTai(@Nonnull JulianDate value, TimeStandard standard)
    {
        // The day is passed through unchanged; only 19 s is added to the seconds of day.
        return new JulianDate(value.getDay(), value.getSecondsOfDay() + TaiMinusGps, standard);
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate taiToGps(@Nonnull JulianDate value, TimeStandard standard)
    {
        return new JulianDate(value.getDay(), value.getSecondsOfDay() - TaiMinusGps, standard);
    }

    /**
     * TAI minus GPS is a fixed 19 s, so gpsToTai and taiToGps are exact inverses apart from
     * floating-point rounding.
     */
    private static final double TaiMinusGps = 19;
}
