package agi.foundation.time;

import javax.annotation.Nonnull;

/**
 * One entry of a {@link LeapSecondsFacet}: the UTC date from which a total offset of TAI from
 * UTC holds.
 */
public final class LeapSecond
{
    /** Initializes an entry at the default date with no offset. */
    public LeapSecond()
    {
        this(new JulianDate(), 0.0);
    }

    /**
     * Initializes an entry from a Julian date, in whole and fractional days of UTC, and the
     * total TAI - UTC offset in seconds from that date.
     */
    public LeapSecond(double julianDate, double totalTaiOffsetFromUtc)
    {
        this(new JulianDate(julianDate, TimeStandard.getCoordinatedUniversalTime()), totalTaiOffsetFromUtc);
    }

    /** Initializes an entry from its date and the total TAI - UTC offset in seconds. */
    public LeapSecond(@Nonnull JulianDate date, double totalTaiOffsetFromUtc)
    {
        m_date = date;
        m_totalTaiOffsetFromUtc = totalTaiOffsetFromUtc;
    }

    /** Gets the date from which the offset holds. */
    @Nonnull
    public JulianDate getDate()
    {
        return m_date;
    }

    /** Gets the total offset of TAI from UTC, in seconds. */
    public double getTotalTaiOffsetFromUtc()
    {
        return m_totalTaiOffsetFromUtc;
    }

    @Nonnull
    private JulianDate m_date;
    private double m_totalTaiOffsetFromUtc;
}
