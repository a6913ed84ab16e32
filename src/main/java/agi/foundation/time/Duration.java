package agi.foundation.time;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A span of time as whole days plus seconds. The seconds are kept below one day in magnitude and
 * carry the sign of the days, so 1 day and -10 seconds is held as 0 days and 86390 seconds.
 */
public final class Duration implements Comparable<Duration>, IEquatable<Duration>, ImmutableValueType
{
    private static final double SecondsPerDay = 86400.0;

    /** Initializes a zero Duration. */
    public Duration()
    {
    }

    /** Initializes a Duration from days and seconds; the seconds may exceed a day. */
    public Duration(int days, double seconds)
    {
        this(days, seconds, null);
    }

    /**
     * Initializes a Duration from days and seconds measured in a time standard. Two durations
     * with different standards cannot be added, subtracted, compared or divided; a duration with
     * no standard goes with any.
     */
    public Duration(int days, double seconds, @Nullable TimeStandard standard)
    {
        // Carry whole days out of the seconds, then give both parts the same sign.
        double wholeDays = seconds >= 0.0 ? Math.floor(seconds / SecondsPerDay) : Math.ceil(seconds / SecondsPerDay);
        days += (int) wholeDays;
        seconds -= wholeDays * SecondsPerDay;
        if (days > 0 && seconds < 0.0)
        {
            --days;
            seconds += SecondsPerDay;
        }
        else if (days < 0 && seconds > 0.0)
        {
            ++days;
            seconds -= SecondsPerDay;
        }
        // Rounding can leave a tiny negative value as a full day.
        if (seconds >= SecondsPerDay)
        {
            ++days;
            seconds -= SecondsPerDay;
        }
        m_days = days;
        m_seconds = seconds;
        m_standard = standard;
    }

    /** Gets a Duration of zero length. */
    @Nonnull
    public static Duration getZero()
    {
        return s_zero;
    }

    /** Gets the largest Duration. */
    @Nonnull
    public static Duration getMaxValue()
    {
        return s_maxValue;
    }

    /** Creates a Duration from a number of seconds. */
    @Nonnull
    public static Duration fromSeconds(double seconds)
    {
        return new Duration(0, seconds);
    }

    /** Creates a Duration from a number of whole and fractional days. */
    @Nonnull
    public static Duration fromDays(double days)
    {
        // The fraction of a day goes to the seconds: 1.5 days is 1 day and 43200 seconds.
        int wholeDays = (int) days;
        return new Duration(wholeDays, (days - wholeDays) * SecondsPerDay);
    }

    /** Gets the whole days of this Duration. */
    public int getDays()
    {
        return m_days;
    }

    /** Gets the seconds beyond the whole days, with the sign of the days. */
    public double getSeconds()
    {
        return m_seconds;
    }

    /** Gets the whole length in seconds. */
    public double getTotalSeconds()
    {
        return m_days * SecondsPerDay + m_seconds;
    }

    /** Gets the whole length in days. */
    public double getTotalDays()
    {
        return m_days + m_seconds / SecondsPerDay;
    }

    /** Adds another Duration to this one. */
    @Nonnull
    public Duration add(@Nonnull Duration other)
    {
        TimeStandard standard = commonStandard(other, Localization.getDurationCannotAddDifferentTimeStandards());
        return new Duration(m_days + other.m_days, m_seconds + other.m_seconds, standard);
    }

    /** Subtracts another Duration from this one. */
    @Nonnull
    public Duration subtract(@Nonnull Duration other)
    {
        TimeStandard standard = commonStandard(other, Localization.getDurationCannotSubtractDifferentTimeStandards());
        return new Duration(m_days - other.m_days, m_seconds - other.m_seconds, standard);
    }

    /** Adds seconds to this Duration. */
    @Nonnull
    public Duration addSeconds(double seconds)
    {
        return add(fromSeconds(seconds));
    }

    /** Multiplies this Duration by a factor. */
    @Nonnull
    public Duration multiply(double factor)
    {
        // The fraction of the scaled days is moved into the seconds.
        double days = m_days * factor;
        int wholeDays = (int) days;
        return new Duration(wholeDays, (days - wholeDays) * SecondsPerDay + m_seconds * factor, m_standard);
    }

    /** Multiplies this Duration by a whole factor. */
    @Nonnull
    public Duration multiply(int factor)
    {
        return new Duration(m_days * factor, m_seconds * factor, m_standard);
    }

    /** Divides this Duration by a divisor. */
    @Nonnull
    public Duration divide(double divisor)
    {
        double days = m_days / divisor;
        int wholeDays = (int) days;
        return new Duration(wholeDays, (days - wholeDays) * SecondsPerDay + m_seconds / divisor, m_standard);
    }

    /** Divides this Duration by another, giving their ratio. */
    public double divide(@Nonnull Duration divisor)
    {
        commonStandard(divisor, Localization.getDurationCannotDivideDifferentTimeStandards());
        return getTotalSeconds() / divisor.getTotalSeconds();
    }

    /** Indicates whether this Duration is within epsilon seconds of another. */
    public boolean equalsEpsilon(@Nonnull Duration other, double epsilon)
    {
        return Math.abs(subtract(other).getTotalSeconds()) <= epsilon;
    }

    @Override
    public boolean equalsType(Duration other)
    {
        return other != null && m_days == other.m_days && m_seconds == other.m_seconds;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Duration && equalsType((Duration) obj);
    }

    @Override
    public int hashCode()
    {
        return HashCode.combine(Integer.hashCode(m_days), Double.hashCode(m_seconds + 0.0));
    }

    @Override
    public int compareTo(@Nonnull Duration other)
    {
        commonStandard(other, Localization.getDurationCannotCompareDifferentTimeStandards());
        if (m_days != other.m_days)
        {
            return m_days < other.m_days ? -1 : 1;
        }
        return Double.compare(m_seconds, other.m_seconds);
    }

    /** Gives the length as days and seconds, for example "1:43200". */
    @Override
    public String toString()
    {
        return StringHelper.format(CultureInfoHelper.getCurrentCulture(), "{0}:{1}", m_days, m_seconds);
    }

    //region Static operators

    @Nonnull
    public static Duration add(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.add(right);
    }

    @Nonnull
    public static Duration subtract(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.subtract(right);
    }

    @Nonnull
    public static Duration multiply(@Nonnull Duration left, double right)
    {
        return left.multiply(right);
    }

    @Nonnull
    public static Duration multiply(@Nonnull Duration left, int right)
    {
        return left.multiply(right);
    }

    @Nonnull
    public static Duration divide(@Nonnull Duration left, double right)
    {
        return left.divide(right);
    }

    public static double divide(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.divide(right);
    }

    public static boolean equals(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.equalsType(right);
    }

    public static boolean notEquals(@Nonnull Duration left, @Nonnull Duration right)
    {
        return !left.equalsType(right);
    }

    public static boolean lessThan(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.compareTo(right) < 0;
    }

    public static boolean lessThanOrEqual(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.compareTo(right) <= 0;
    }

    public static boolean greaterThan(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.compareTo(right) > 0;
    }

    public static boolean greaterThanOrEqual(@Nonnull Duration left, @Nonnull Duration right)
    {
        return left.compareTo(right) >= 0;
    }

    //endregion

    /**
     * The standard that a result of this and other carries: the one they share, or the one of
     * whichever has a standard. Different standards throw with the given message.
     */
    @Nullable
    private TimeStandard commonStandard(@Nonnull Duration other, String message)
    {
        if (m_standard == null)
        {
            return other.m_standard;
        }
        if (other.m_standard != null && other.m_standard != m_standard)
        {
            throw new ArgumentException(message);
        }
        return m_standard;
    }

    @Nonnull
    private static final Duration s_zero = new Duration();
    @Nonnull
    private static final Duration s_maxValue = new Duration(Integer.MAX_VALUE, 0.0);

    private int m_days;
    private double m_seconds;
    @Nullable
    private TimeStandard m_standard;
}
