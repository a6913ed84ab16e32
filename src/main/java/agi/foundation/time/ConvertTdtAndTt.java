package agi.foundation.time;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 *
 * Terrestrial Dynamic Time (TDT) and Terrestrial Time (TT) are effectively the same, no time offset occurs between TT and TDT.
 */
@Deprecated
@Internal public final class ConvertTdtAndTt
{
    private ConvertTdtAndTt()
    {
        // Private constructor to prevent construction.
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate ttToTdt(@Nonnull JulianDate value, TimeStandard standard)
    {
        // TT and TDT have no offset, so only the time standard tag changes.
        return new JulianDate(value.getDay(), value.getSecondsOfDay(), standard);
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate tdtToTt(@Nonnull JulianDate value, TimeStandard standard)
    {
        // This is the same identity as ttToTdt, with day and seconds copied unchanged.
        return new JulianDate(value.getDay(), value.getSecondsOfDay(), standard);
    }
}
