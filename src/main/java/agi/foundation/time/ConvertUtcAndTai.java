package agi.foundation.time;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Coordinated Universal Time (UTC) is a modern atomic timescale that reflects the common presentation of time-of-day information.
 * However UTC is not a continuous time scale and its drift from International Atomic Time (TAI) can
 * only be calculated by knowing the precise time at which leap seconds were applied.
 */
@Deprecated
@Internal
public final class ConvertUtcAndTai
{
    private ConvertUtcAndTai()
    {
        // Private constructor to prevent construction.
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate taiToUtc(@Nonnull JulianDate value, TimeStandard standard)
    {
        // The offset depends on the leap second table, so this goes through the facet from the
        // current context; standard is not used.
        return LeapSecondsFacet.getFromContext().convertTaiToUtc(value);
    }

    @Deprecated
    @Internal
    public static boolean tryTaiToUtc(@Nonnull JulianDate value, TimeStandard standard, @Nonnull JulianDate[] result)
    {
        // This uses the same context lookup as taiToUtc, but reports the outcome as a boolean and
        // passes the date back through result.
        return LeapSecondsFacet.getFromContext().tryConvertTaiToUtc(value, result);
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate utcToTai(@Nonnull JulianDate value, TimeStandard standard)
    {
        // TAI - UTC is looked up at the UTC input itself, so the leap second count in effect at
        // that instant sets the offset.
        return new JulianDate(value.getDay(), value.getSecondsOfDay() + LeapSecondsFacet.getFromContext().getTaiMinusUtc(value), standard);
    }
}
