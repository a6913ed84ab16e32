package agi.foundation.time;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.infrastructure.HashCode;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import javax.annotation.Nonnull;

/**
 * A date as a whole Julian day number plus the seconds elapsed in that day, in a time standard.
 * A Julian day starts at noon, so day 2451545 at 0 seconds is noon of January 1, 2000. The
 * seconds of day are always kept in [0, 86400); a UTC date therefore cannot hold a leap second.
 * Dates in different standards compare and subtract as instants, after conversion.
 */
public final class JulianDate implements Comparable<JulianDate>, IEquatable<JulianDate>, ImmutableValueType
{
    private static final double SecondsPerDay = 86400.0;

    /** The Julian day that begins at noon of 1970-01-01. */
    private static final int UnixEpochDay = 2440588;

    /** The day of {@link #getMinValue()}, far enough from overflow for conversions. */
    private static final int MinDay = Integer.MIN_VALUE / 4;

    /** The day of {@link #getMaxValue()}. */
    private static final int MaxDay = Integer.MAX_VALUE / 4;

    /** Initializes a date at day 0, 0 seconds, in International Atomic Time. */
    public JulianDate()
    {
        this(0, 0.0, TimeStandard.getInternationalAtomicTime());
    }

    /** Initializes a date from whole and fractional Julian days in International Atomic Time. */
    public JulianDate(double totalDays)
    {
        this(totalDays, TimeStandard.getInternationalAtomicTime());
    }

    /** Initializes a date from whole and fractional Julian days in a time standard. */
    public JulianDate(double totalDays, @Nonnull TimeStandard standard)
    {
        this((int) Math.floor(totalDays), (totalDays - Math.floor(totalDays)) * SecondsPerDay, standard);
    }

    /**
     * Initializes a date from a day and seconds in a time standard. Seconds outside one day are
     * carried into the day: day 10 at 86401 seconds is day 11 at 1 second.
     */
    public JulianDate(int day, double secondsOfDay, @Nonnull TimeStandard standard)
    {
        double wholeDays = Math.floor(secondsOfDay / SecondsPerDay);
        day += (int) wholeDays;
        secondsOfDay -= wholeDays * SecondsPerDay;
        // Rounding can leave a tiny negative value as a full day.
        if (secondsOfDay >= SecondsPerDay)
        {
            ++day;
            secondsOfDay -= SecondsPerDay;
        }
        m_day = day;
        m_secondsOfDay = secondsOfDay;
        m_timeStandard = standard;
    }

    /** Initializes a date from a DateTime, taken as Coordinated Universal Time. */
    public JulianDate(@Nonnull ZonedDateTime dateTime)
    {
        this(dateTime, TimeStandard.getCoordinatedUniversalTime());
    }

    /** Initializes a date from a DateTime whose clock reading is in the given time standard. */
    public JulianDate(@Nonnull ZonedDateTime dateTime, @Nonnull TimeStandard standard)
    {
        this((int) utc(dateTime).toLocalDate().toEpochDay() + UnixEpochDay, utc(dateTime).toLocalTime().toNanoOfDay() / 1e9 - 43200.0, standard);
    }

    /** Initializes a date from a GregorianDate, taken as Coordinated Universal Time. */
    public JulianDate(@Nonnull GregorianDate date)
    {
        this(date, TimeStandard.getCoordinatedUniversalTime());
    }

    /** Initializes a date from a GregorianDate whose clock reading is in the given time standard. */
    public JulianDate(@Nonnull GregorianDate date, @Nonnull TimeStandard standard)
    {
        this(date.toJulianDayNumber(), date.getHour() * 3600.0 + date.getMinute() * 60.0 + date.getSecond() - 43200.0, standard);
        if (date.getSecond() >= 60.0 && standard == TimeStandard.getCoordinatedUniversalTime())
        {
            // UTC cannot hold second 60, a leap second: it is added to second 59, and add keeps
            // a sum that falls in a leap second in TAI.
            double leapSeconds = date.getSecond() - 59.0;
            JulianDate leap = new JulianDate(m_day, m_secondsOfDay - leapSeconds, standard).add(Duration.fromSeconds(leapSeconds));
            m_day = leap.m_day;
            m_secondsOfDay = leap.m_secondsOfDay;
            m_timeStandard = leap.m_timeStandard;
        }
    }

    @Nonnull
    private static LocalDateTime utc(@Nonnull ZonedDateTime dateTime)
    {
        return dateTime.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /** Gets the earliest date, in International Atomic Time. */
    @Nonnull
    public static JulianDate getMinValue()
    {
        return new JulianDate(MinDay, 0.0, TimeStandard.getInternationalAtomicTime());
    }

    /** Gets the latest date, in International Atomic Time. */
    @Nonnull
    public static JulianDate getMaxValue()
    {
        return new JulianDate(MaxDay, 0.0, TimeStandard.getInternationalAtomicTime());
    }

    /** Gets the whole Julian day number. */
    public int getDay()
    {
        return m_day;
    }

    /** Gets the seconds elapsed since the start (noon) of the day, in [0, 86400). */
    public double getSecondsOfDay()
    {
        return m_secondsOfDay;
    }

    /** Gets the time standard of this date. */
    @Nonnull
    public TimeStandard getStandard()
    {
        return m_timeStandard;
    }

    /** Gets the whole and fractional Julian days. */
    public double getTotalDays()
    {
        return m_day + m_secondsOfDay / SecondsPerDay;
    }

    /** Gives this instant in another time standard. */
    @Nonnull
    public JulianDate toTimeStandard(@Nonnull TimeStandard standard)
    {
        if (standard == m_timeStandard)
        {
            return this;
        }
        return TimeStandardConverter.convert(this, standard);
    }

    /** Gives the DateTime, in UTC zone, whose clock reads this instant in the given standard. */
    @Nonnull
    public ZonedDateTime toDateTime(@Nonnull TimeStandard standard)
    {
        JulianDate date = toTimeStandard(standard);
        long nanos = Math.round((date.m_secondsOfDay + 43200.0) * 1e9);
        return LocalDateTime.of(1970, 1, 1, 0, 0).plusDays((long) date.m_day - UnixEpochDay).plusNanos(nanos).atZone(ZoneOffset.UTC);
    }

    /** Gives the calendar form of this date in its own standard. */
    @Nonnull
    public GregorianDate toGregorianDate()
    {
        return GregorianDate.fromJulianDay(m_day, m_secondsOfDay);
    }

    //region Arithmetic

    /**
     * Adds a Duration. A date in a standard with an arithmetic-safe standard (UTC) is moved to
     * that standard for the sum, so leap seconds are counted, and moved back; a sum that falls in
     * a leap second stays in the arithmetic-safe standard.
     */
    @Nonnull
    public JulianDate add(@Nonnull Duration duration)
    {
        TimeStandard safe = m_timeStandard.getArithmeticSafeStandard();
        if (safe == null)
        {
            return new JulianDate(m_day + duration.getDays(), m_secondsOfDay + duration.getSeconds(), m_timeStandard);
        }
        JulianDate sum = toTimeStandard(safe).add(duration);
        JulianDate[] result = { sum };
        return TimeStandardConverter.tryConvert(sum, m_timeStandard, result) ? result[0] : sum;
    }

    /** Adds a Duration, giving {@link #getMinValue()} or {@link #getMaxValue()} for a sum beyond them. */
    @Nonnull
    public JulianDate addClamped(@Nonnull Duration duration)
    {
        long day = (long) m_day + duration.getDays();
        if (day >= MaxDay)
        {
            return getMaxValue();
        }
        if (day < MinDay)
        {
            return getMinValue();
        }
        return add(duration);
    }

    /** Subtracts a Duration. */
    @Nonnull
    public JulianDate subtract(@Nonnull Duration duration)
    {
        return add(new Duration(-duration.getDays(), -duration.getSeconds()));
    }

    /** Adds seconds. */
    @Nonnull
    public JulianDate addSeconds(double seconds)
    {
        return add(Duration.fromSeconds(seconds));
    }

    /** Subtracts seconds. */
    @Nonnull
    public JulianDate subtractSeconds(double seconds)
    {
        return add(Duration.fromSeconds(-seconds));
    }

    /** Gives the time elapsed from another date to this one, counting leap seconds. */
    @Nonnull
    public Duration subtract(@Nonnull JulianDate other)
    {
        TimeStandard standard = arithmeticStandard();
        JulianDate self = toTimeStandard(standard);
        JulianDate that = other.toTimeStandard(standard);
        return new Duration(self.m_day - that.m_day, self.m_secondsOfDay - that.m_secondsOfDay);
    }

    /**
     * Gives this date's day and seconds less those of another date taken in the given standard;
     * this date's own standard is ignored.
     */
    @Nonnull
    public Duration subtractIgnoringTimeStandard(@Nonnull JulianDate other, @Nonnull TimeStandard standard)
    {
        JulianDate that = other.toTimeStandard(standard);
        return new Duration(m_day - that.m_day, m_secondsOfDay - that.m_secondsOfDay);
    }

    /** Gives the seconds from this date to another; negative if the other is earlier. */
    public double secondsDifference(@Nonnull JulianDate other)
    {
        return other.subtract(this).getTotalSeconds();
    }

    /** Gives the minutes from this date to another; negative if the other is earlier. */
    public double minutesDifference(@Nonnull JulianDate other)
    {
        return secondsDifference(other) / 60.0;
    }

    /** The standard in which this date is compared or subtracted. */
    @Nonnull
    private TimeStandard arithmeticStandard()
    {
        TimeStandard safe = m_timeStandard.getArithmeticSafeStandard();
        return safe != null ? safe : m_timeStandard;
    }

    //endregion

    //region Comparison

    /** Compares instants; a date in another standard is converted first. */
    @Override
    public int compareTo(@Nonnull JulianDate other)
    {
        JulianDate self = this;
        if (other.m_timeStandard != m_timeStandard)
        {
            TimeStandard standard = arithmeticStandard();
            self = toTimeStandard(standard);
            other = other.toTimeStandard(standard);
        }
        if (self.m_day != other.m_day)
        {
            return self.m_day < other.m_day ? -1 : 1;
        }
        return Double.compare(self.m_secondsOfDay, other.m_secondsOfDay);
    }

    /** Indicates whether another date is the same instant, whatever its standard. */
    @Override
    public boolean equalsType(JulianDate other)
    {
        return other != null && compareTo(other) == 0;
    }

    /** Indicates whether another date has the same day, seconds and standard, unconverted. */
    public boolean isIdentical(@Nonnull JulianDate other)
    {
        return m_timeStandard == other.m_timeStandard && m_day == other.m_day && m_secondsOfDay == other.m_secondsOfDay;
    }

    /** Indicates whether another date lies within epsilon seconds of this one. */
    public boolean equalsEpsilon(@Nonnull JulianDate other, double epsilon)
    {
        return Math.abs(secondsDifference(other)) <= epsilon;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof JulianDate && equalsType((JulianDate) obj);
    }

    @Override
    public int hashCode()
    {
        // Equal instants in different standards are equal, so the hash is taken in TAI.
        JulianDate tai = toTimeStandard(TimeStandard.getInternationalAtomicTime());
        return HashCode.combine(Integer.hashCode(tai.m_day), Double.hashCode(tai.m_secondsOfDay));
    }

    /** Gives the calendar date in ISO 8601 extended form followed by the standard abbreviation. */
    @Override
    public String toString()
    {
        return toGregorianDate().toString() + " " + m_timeStandard.getAbbreviation();
    }

    //endregion

    //region Static operators

    @Nonnull
    public static JulianDate add(@Nonnull JulianDate left, @Nonnull Duration right)
    {
        return left.add(right);
    }

    @Nonnull
    public static Duration subtract(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.subtract(right);
    }

    @Nonnull
    public static JulianDate subtract(@Nonnull JulianDate left, @Nonnull Duration right)
    {
        return left.subtract(right);
    }

    public static boolean equals(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.equalsType(right);
    }

    public static boolean notEquals(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return !left.equalsType(right);
    }

    public static boolean lessThan(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.compareTo(right) < 0;
    }

    public static boolean lessThanOrEqual(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.compareTo(right) <= 0;
    }

    public static boolean greaterThan(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.compareTo(right) > 0;
    }

    public static boolean greaterThanOrEqual(@Nonnull JulianDate left, @Nonnull JulianDate right)
    {
        return left.compareTo(right) >= 0;
    }

    //endregion

    private int m_day;
    private double m_secondsOfDay;
    @Nonnull
    private TimeStandard m_timeStandard;
}
