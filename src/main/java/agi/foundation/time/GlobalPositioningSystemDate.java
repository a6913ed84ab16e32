package agi.foundation.time;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;

import javax.annotation.Nonnull;

/**
 * Represents the date in the international Global Positioning System (GPS) 
 * time standard. 
 * 
 * The GPS time standard is essentially International Atomic Time (TAI) time 
 * adjusted by a fixed offset. Unlike Coordinated Universal Time (UTC), GPS 
 * does not observe leap seconds. GPS is therefore a contiguous time scale. 
 * Time values returned in Gregorian (UTC) format by the toDateTime 
 * functions are adjusted to remove leap seconds and are therefore not 
 * contiguous.
 */
public final class GlobalPositioningSystemDate implements Comparable<GlobalPositioningSystemDate>, IEquatable<GlobalPositioningSystemDate>, ImmutableValueType
{
    /**
     * The GPS week starts on Sunday, so day numbers run 0 for Sunday through 6 for Saturday.
     */
    private static final int DaysPerWeek = 7;

    /**
     * Number of K-Points in one day.
     */
    private static final double KPointsPerDay = 96;

    /**
     * One Z-count is 1.5 seconds: 86400 seconds per day divided by 57600 counts.
     */
    private static final long ZCountsPerDay = 57600L;

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from a GPS year, day of year, hour, 
     * minute and second.
            
     * @param year
     * The GPS year of the date value.
     * @param dayOfYear
     * The day of the GPS year of the date value.
     * @param hour
     * The hour of the date value.
     * @param minute
     * The minutes component of the date value.
     * @param second
     * The seconds component of the date value.
     * @exception agi.foundation.compatibility.ArgumentOutOfRangeException
     * dayOfYear is less than 1 or greater than 366.
     */
    public GlobalPositioningSystemDate(int year, int dayOfYear, int hour, int minute, int second)
    {
        // A dayOfYear outside 1 to 366 throws before the JulianDate constructor runs.
        this(createJulianDateFromDayOfYear(year, dayOfYear, hour, minute, second));
    }

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from a Julian date.
     * 
     * @param date
     * Date expressed as a Julian date.
     * @exception agi.foundation.compatibility.ArgumentOutOfRangeException
     * date is out of range for the GlobalPositioningSystemDate type.
     */
    public GlobalPositioningSystemDate(@Nonnull JulianDate date)
    {
        // Rejecting pre-epoch dates keeps m_week and the day offset from going negative in this
        // constructor.
        if (agi.foundation.time.JulianDate.lessThan(date, JulianDateOfEpoch))
        {
            throw new agi.foundation.compatibility.ArgumentOutOfRangeException("date", Localization.timeBeforeGpsEpoch(agi.foundation.compatibility.DateTimeHelper.toString(JulianDateOfEpoch.toDateTime(agi.foundation.time.TimeStandard.getGlobalPositioningSystemTime()), agi.foundation.compatibility.CultureInfoHelper.getCurrentCulture())));
        }

        // The range check runs first, so a pre-epoch date throws before the license is validated.
        ComponentLibrary.getCore().validateLicense();

        // Integer division truncates, which equals floor here because the offset from the epoch is
        // never negative. For example, 10 days after the epoch gives week 1.
        m_week = agi.foundation.time.JulianDate.subtract(date, JulianDateOfEpoch).getDays() / DaysPerWeek;

        // The remainder within the week is under seven days. In the example above it is 3 days
        // plus the seconds of that day.
        Duration durationInWeek = agi.foundation.time.JulianDate.subtract(date, agi.foundation.time.JulianDate.add(JulianDateOfEpoch, Duration.fromDays(m_week * DaysPerWeek)));

        // The whole days of the remainder, 0 to 6, become the day of the week, with day 0 mapping
        // to Sunday.
        m_dayOfWeek = getDayOfWeek(durationInWeek.getDays());

        m_secondsOfDay = durationInWeek.getSeconds();
    }

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from a date expressed as a DateTime.
     * 
     * @param time
     * A date expressed in a time standard.
     * @exception agi.foundation.compatibility.ArgumentOutOfRangeException
     * The Julian date form of time is out of range for the GlobalPositioningSystemDate type.
     */
    public GlobalPositioningSystemDate(@Nonnull ZonedDateTime time)
    {
        this(new JulianDate(time));
    }

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from a date expressed as a 
     * GregorianDate.
     * @param date
     * A date expressed in the Time standard corresponding to the TimeStandard property of date.
     * @exception agi.foundation.compatibility.ArgumentOutOfRangeException
     * The Julian date form of date is out of range for the GlobalPositioningSystemDate type.
     */
    public GlobalPositioningSystemDate(@Nonnull GregorianDate date)
    {
        this(new JulianDate(date));
    }

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from GPS week number and number 
     * of seconds within the week.
     *         
     * @param week
     * GPS week number of the date value.
     * @param secondsOfWeek
     * Seconds component of the date value relative to the week number.
     */
    public GlobalPositioningSystemDate(int week, double secondsOfWeek)
    {
        // All seconds of the week are passed as seconds of Sunday and carried into days below. For
        // example, 200000 seconds gives day 2 and 27200 seconds, so the result is TUESDAY, 27200.
        this(week, DayOfWeek.SUNDAY, secondsOfWeek);
    }

    /**
     * Initializes a new instance of the GlobalPositioningSystemDate structure from GPS week number, day of week, and 
     * number of seconds within the day.
     *         
     * @param weekNumber
     * GPS week number of the date value.
     * @param dayOfWeek
     * Day component of the date value relative to the week number.
     * @param secondsOfDay
     * Seconds component of the date value relative to the day.
     */
    public GlobalPositioningSystemDate(int weekNumber, @Nonnull DayOfWeek dayOfWeek, double secondsOfDay)
    {
        // There is no epoch check here, so a negative weekNumber is kept as given.
        ComponentLibrary.getCore().validateLicense();

        int dayNumber = getDayNumber(dayOfWeek);
        // Duration may carry secondsOfDay into whole days. For example, SATURDAY (day 6) with
        // 90000 seconds becomes 7 days and 3600 seconds.
        Duration duration = new Duration(dayNumber, secondsOfDay);

        // Carry whole weeks of days into the week number
        int days = duration.getDays();
        double seconds = duration.getSeconds();
        // Only a forward overflow is carried. A day count below zero reaches getDayOfWeek, which
        // throws.
        if (days >= DaysPerWeek)
        {
            weekNumber += (days / DaysPerWeek);
            days %= DaysPerWeek;
        }

        // Continuing the example, week 5 becomes week 6, SUNDAY, 3600 seconds.
        m_week = weekNumber;
        m_dayOfWeek = getDayOfWeek(days);
        m_secondsOfDay = seconds;
    }

    /**
     * Epoch date for the GPS time standard: January 6, 1980.
     * 
     */
    @Nonnull
    public static final JulianDate JulianDateOfEpoch = new agi.foundation.time.JulianDate(new GregorianDate(1980, 1, 6), agi.foundation.time.TimeStandard.getGlobalPositioningSystemTime());

    /**
     * Number of weeks before a GPS week-wrap (rollover).
     * 
     */
    public static final int WeekWrapValue = 1024;

    /**
     * The instance is a week count, a day within the week, and the seconds into that day.
     * m_dayOfWeek must never be null, because getDayNumber switches on it.
     */
    private int m_week;
    @Nonnull
    private DayOfWeek m_dayOfWeek;
    private double m_secondsOfDay;

    /**
     * Initializes an instance of the GlobalPositioningSystemDate structure.
     * 
     */
    public GlobalPositioningSystemDate()
    {
        // The default value is week 0, Sunday, 0 seconds, which is the epoch itself.
        m_dayOfWeek = DayOfWeek.SUNDAY;
    }

    @Nonnull
    private static JulianDate createJulianDateFromDayOfYear(int year, int dayOfYear, int hour, int minute, int second)
    {
        // Only the range 1 to 366 is checked. Day 366 of a non-leap year therefore lands on
        // January 1 of the next year.
        if (dayOfYear < 1 || dayOfYear > 366)
        {
            throw new ArgumentOutOfRangeException("dayOfYear", Localization.getDayOfYearOutOfRange());
        }

        // Day 1 adds zero days to January 1, so the offset is dayOfYear - 1.
        return new JulianDate(DateTimeHelper.addDays(DateTimeHelper.create(year, 1, 1, hour, minute, second), dayOfYear - 1.0), agi.foundation.time.TimeStandard.getGlobalPositioningSystemTime());
    }

    @Nonnull
    private static DayOfWeek getDayOfWeek(int dayNumber)
    {
        // Do not swap this for DayOfWeek.getValue. That method numbers Monday 1 through Sunday 7,
        // but GPS weeks start at Sunday 0.
        switch (dayNumber)
        {
            case 0:
                return DayOfWeek.SUNDAY;

            case 1:
                return DayOfWeek.MONDAY;

            case 2:
                return DayOfWeek.TUESDAY;

            case 3:
                return DayOfWeek.WEDNESDAY;

            case 4:
                return DayOfWeek.THURSDAY;

            case 5:
                return DayOfWeek.FRIDAY;

            case 6:
                return DayOfWeek.SATURDAY;

            default:
                // Any value outside 0 to 6 is rejected rather than wrapped.
                throw new ArgumentOutOfRangeException("dayNumber");
        }
    }

    /**
     * This is the inverse of getDayOfWeek(int), and the two must stay in step.
     */
    private static int getDayNumber(@Nonnull DayOfWeek dayOfWeek)
    {
        switch (dayOfWeek)
        {
            case SUNDAY:
                return 0;

            case MONDAY:
                return 1;

            case TUESDAY:
                return 2;

            case WEDNESDAY:
                return 3;

            case THURSDAY:
                return 4;

            case FRIDAY:
                return 5;

            case SATURDAY:
                return 6;

            default:
                // All seven constants are handled above, so this is reached only by a value no
                // case covers.
                throw new UnsupportedCaseException();
        }
    }

    private int getDayNumber()
    {
        return getDayNumber(m_dayOfWeek);
    }

    private int getDaysSinceEpoch()
    {
        // Each GPS week is exactly 7 days, so no leap-second adjustment applies.
        return m_week * DaysPerWeek + getDayNumber();
    }

    /**
     * Gets the original number of weeks from the GPS epoch.
     * 
     */
    public int getWeek()
    {
        return m_week;
    }

    /**
     * Gets the number of weeks from the GPS week-wrap (rollover).
     * 
     */
    public int getWeekSinceRollover()
    {
        // For example, week 2100 gives 2100 % 1024 = 52. Java's % truncates toward zero, so a
        // negative week gives a negative result.
        return m_week % WeekWrapValue;
    }

    /**
     * Gets the number of week-wraps (rollovers) that have elapsed since the GPS epoch.
     * 
     */
    public int getRolloverCount()
    {
        // For example, week 2100 gives 2 rollovers. This division also truncates toward zero.
        return (m_week / WeekWrapValue);
    }

    @Nonnull
    public DayOfWeek getDayOfWeek()
    {
        return m_dayOfWeek;
    }

    public double getSecondsOfWeek()
    {
        // A day is 86400 seconds. For example, TUESDAY with 100 seconds gives 2 * 86400 + 100 =
        // 172900.
        return m_secondsOfDay + getDayNumber() * 24 * 60 * 60;
    }

    public double getSecondsOfDay()
    {
        return m_secondsOfDay;
    }

    public double getTotalDays()
    {
        // In GPS Time, a day is always 24 hours long; there are no leap seconds.
        return getDaysSinceEpoch() + m_secondsOfDay / (24 * 60 * 60);
    }

    /**
     * The total number of days that have elapsed since the last rollover.
     * 
     */
    public double getTotalDaysSinceRollover()
    {
        // This counts from the start of the current 1024-week cycle, not from the epoch.
        return getWeekSinceRollover() * DaysPerWeek + getDayNumber() + m_secondsOfDay / (24 * 60 * 60);
    }

    /**
     * The total number of K-Points that have elapsed since the last rollover.
     * 
     */
    public double getKPoints()
    {
        // One K-point is 900 seconds, or 86400 / 96. For example, week 0, MONDAY, 1800 seconds
        // gives 96 + 2 = 98.
        return getWeekSinceRollover() * DaysPerWeek * KPointsPerDay + getDayNumber() * KPointsPerDay + getSecondsOfDay() * KPointsPerDay / (24 * 60 * 60);
    }

    /**
     * The total number of Z-Counts that have elapsed since the last rollover.
     */
    public long getZCounts()
    {
        // The seconds, fraction included, are scaled to Z-counts and only then truncated. For
        // example, 4.5 seconds gives 4.5 * 57600 / 86400 = 3.
        return getWeekSinceRollover() * DaysPerWeek * ZCountsPerDay + getDayNumber() * ZCountsPerDay + (long)(getSecondsOfDay() * ZCountsPerDay / (24 * 60 * 60));
    }

    /**
     * Returns the GPS epoch/rollover date relative to this date value.
     * 
     * @return
     * GPS epoch/rollover date.
     */
    @Nonnull
    public final JulianDate getRolloverDate()
    {
        // Difference between apparent week and the genuine week (since epoch).
        int rolloversElapsed = m_week - getWeekSinceRollover();
        // The difference is a whole number of weeks (a multiple of 1024), not a rollover count.
        // For example, week 2100 gives 2048 weeks, which is 14336 days.
        return JulianDate.add(JulianDateOfEpoch, Duration.fromDays(rolloversElapsed * DaysPerWeek));
    }

    /**
     * Returns the date represented by this GlobalPositioningSystemDate as a JulianDate.
     * 
     * @return
     * JulianDate date.
     */
    @Nonnull
    public final JulianDate toJulianDate()
    {
        // This inverts the JulianDate constructor: epoch plus whole days since the epoch plus the
        // seconds of the day.
        return JulianDate.add(JulianDateOfEpoch, new Duration(getDaysSinceEpoch(), m_secondsOfDay));
    }

    /**
     * Returns the date represented by this GlobalPositioningSystemDate as a DateTime instance with GPS time standard.
     * 
     * @return
     * DateTime date.
     */
    @Nonnull
    public final ZonedDateTime toDateTime()
    {
        return toJulianDate().toDateTime(agi.foundation.time.TimeStandard.getGlobalPositioningSystemTime());
    }
    
    /**
     * Returns a formatted string representation of this GPS date in the form ROLLOVERS:WEEK_SINCE_ROLLOVER:SECONDS_IN_WEEK.
     * 
     * @return
     * Formatted string representation of this date.
     * 
     * @see agi.foundation.compatibility.StringHelper#format
     */
    @Override
    public String toString()
    {
        // The current culture decides the number formatting, so the decimal separator in the
        // seconds can vary.
        return StringHelper.format(CultureInfoHelper.getCurrentCulture(), "{0}:{1}:{2}", getRolloverCount(), getWeekSinceRollover(), getSecondsOfWeek());
    }

    /**
     * Returns a value indicating whether this date is equal to another date.
     * 
     * @param other
     * Another date to compare equality with.
     * @return
     * true if date is equal to this date; otherwise, false.
     */
    public final boolean equalsType(@Nonnull GlobalPositioningSystemDate other)
    {
        // Week and day must match exactly, while the seconds of the day are compared within 1E-10.
        return m_week == other.m_week && m_dayOfWeek == other.m_dayOfWeek && Math.abs(m_secondsOfDay - other.m_secondsOfDay) < 1E-10;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof GlobalPositioningSystemDate && equalsType((GlobalPositioningSystemDate)obj);
    }

    /**
     * Returns a value indicating whether one Date instance is equal to another.
     * 
     * @param value1
     * First date to compare.
     * @param value2
     * Second date to compare.
     * @return
     * true if value1 is equal to value2; otherwise, false. 
     */
    public static boolean equals(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.equalsType(value2);
    }

    /**
     * Returns a value indicating whether one GlobalPositioningSystemDate instance is not equal to another.
     * 
     * @param value1
     * First date to compare.
     * @param value2
     * Second date to compare.
     * @return
     * false if value1 is equal to value2; otherwise, true.
     */
    public static boolean notEquals(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return !value1.equalsType(value2);
    }
    
    /**
     * Returns a value indicating whether this date is equal to another date, to within a specified time span.
     * @param other
     * Another date to compare equality with.
     * @param tolerance
     * Maximum number of seconds by which two date values can differ and still be considered equal.
     * @return
     * true if date is equal to this date; otherwise, false.
     */
    public final boolean equalsEpsilon(@Nonnull GlobalPositioningSystemDate other, double tolerance)
    {
        // This compares by elapsed time between instants, so differing week and day splits of the
        // same instant still compare equal.
        return Math.abs(subtract(other).getTotalSeconds()) <= tolerance;
    }

    @Override
    public int hashCode()
    {
        return HashCode.combine(Integer.hashCode(m_week), m_dayOfWeek.hashCode(), Double.hashCode(m_secondsOfDay));
    }

    /**
     * Compares the current instance to another object of the same type and returns an integer that indicates whether 
     * the current instance precedes, follows, or occurs in the same position in the sort order as the other object.
     * 
     * @param other
     * An object to compare with this instance.
     * @return
     * A value that indicates the relative order of the objects being compared.  The return value has these meanings:
     * Value      Meaning
     * Less than zero  This instance is less than obj. 
     * Zero  This instance is equal to obj. 
     * Greater than zero  This instance is greater than obj.
     */
    public final int compareTo(@Nonnull GlobalPositioningSystemDate other)
    {
        // Ordering goes through JulianDate, so dates are ranked by instant rather than by their
        // fields.
        return toJulianDate().compareTo(other.toJulianDate());
    }

    /**
     * Returns a value indicating whether one date is less than another. 
     * 
     * @param value1
     * Value bewing compared.
     * @param value2
     * Value being compared against.
     * @return
     * true if value1 is less than value2; otherwise, false. 
     */
    public static boolean lessThan(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.compareTo(value2) < 0;
    }

    /**
     * Returns a value indicating whether one GlobalPositioningSystemDate is greater than another.
     * 
     * @param value1
     * Value being compared.
     * @param value2
     * Value being compared against.
     * @return
     * true if value1 is greater than value2; otherwise, false. 
     */
    public static boolean greaterThan(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.compareTo(value2) > 0;
    }

    /**
     * Returns a value indicating whether one date is less than or equal to another. 
     * 
     * @param value1
     * Value bewing compared.
     * @param value2
     * Value being compared against.
     * @return
     * true if value1 is less than or equal to value2; otherwise, false. 
     */
    public static boolean lessThanOrEqual(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.compareTo(value2) <= 0;
    }

    /**
     * Returns a value indicating whether one date is greater than or equal to another. 
     * 
     * @param value1
     * Value bewing compared.
     * @param value2
     * Value being compared against.
     * @return
     * true if value1 is greater than or equal to value2; otherwise, false. 
     */
    public static boolean greaterThanOrEqual(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.compareTo(value2) >= 0;
    }

    /**
     * Gets the difference between this date and another date in seconds.
     * @param other
     * A date to find the difference to.
     * @return
     * The difference, in seconds, between this date and date. If date is before this date, then a negative difference
     * is returned.
     */
    public final double secondsDifference(@Nonnull GlobalPositioningSystemDate other)
    {
        return toJulianDate().secondsDifference(other.toJulianDate());
    }

    /**
     * Gets the difference between this date and another date in minutes.
     * @param other
     * A date to find the difference to.
     * @return
     * The difference, in minutes, between this date and date. If date is before this date, then a negative difference
     * is returned.
     */
    public final double minutesDifference(@Nonnull GlobalPositioningSystemDate other)
    {
        return toJulianDate().minutesDifference(other.toJulianDate());
    }

    /**
     * Returns a new GPS date that adds the specified time duration to the value of this date.
     * 
     * @param duration
     * A time duration
     * @return
     * A date whose value is the sum of the date value of this instance and the time duration specified by duration.
     */
    @Nonnull
    public final GlobalPositioningSystemDate add(@Nonnull Duration duration)
    {
        // The result goes back through the JulianDate constructor, so a sum before the epoch
        // throws ArgumentOutOfRangeException.
        return new GlobalPositioningSystemDate(toJulianDate().add(duration));
    }

    /**
     * Subtracts a date from this date to produce a time duration.
     * 
     * @param date
     * The date value to subtract from this date value.
     * @return
     * A time duration that is the time difference between this date and date.
     */
    @Nonnull
    public final Duration subtract(@Nonnull GlobalPositioningSystemDate date)
    {
        return toJulianDate().subtract(date.toJulianDate());
    }

    /**
     * Subtracts a time duration from this date to produce a date.
     * 
     * @param duration
     * The time duration to substract.
     * @return
     * A date that is the result of subtracting duration from this date's value.
     */
    @Nonnull
    public final GlobalPositioningSystemDate subtract(@Nonnull Duration duration)
    {
        // A result before the epoch throws ArgumentOutOfRangeException, just as in add.
        return new GlobalPositioningSystemDate(toJulianDate().subtract(duration));
    }

    /**
     * Returns a date that adds the specified number of seconds to the value of this date.
     * 
     * @param seconds
     * Number of whole and fractional seconds.
     * @return
     * A date whose value is the sum of the date value of this instance and the time duration specified by seconds.
     */
    @Nonnull
    public final GlobalPositioningSystemDate addSeconds(double seconds)
    {
        return add(Duration.fromSeconds(seconds));
    }

    /**
     * Returns a date that adds the specified number of days to the value of this date.
     * 
     * @param days
     * Number of whole and fractional days.
     * @return
     * A date whose value is the sum of the date value of this instance and the time duration specified by days.
     */
    @Nonnull
    public final GlobalPositioningSystemDate addDays(double days)
    {
        return add(Duration.fromDays(days));
    }

    /**
     * Subtracts a Date from another and returns the difference.
     * 
     * @param value1
     * The left hand operand.
     * @param value2
     * The right hand operand.
     * @return
     * A time duration that is the difference between value1 and value2.
     */
    @Nonnull
    public static Duration subtract(@Nonnull GlobalPositioningSystemDate value1, @Nonnull GlobalPositioningSystemDate value2)
    {
        return value1.subtract(value2);
    }

    /**
     * Subtracts a time duration from a date and returns the result.
     * 
     * @param value1
     * The left hand operand.
     * @param value2
     * The right hand operand.
     * @return
     * A GlobalPositioningSystemDate whose value is the difference between value1 and value2.
     */
    @Nonnull
    public static GlobalPositioningSystemDate subtract(@Nonnull GlobalPositioningSystemDate value1, @Nonnull Duration value2)
    {
        return value1.subtract(value2);
    }

    /**
     * Adds a time duration to a date and returns the result.
     * 
     * @param value1
     * The left hand operand.
     * @param value2
     * The right hand operand.
     * @return
     * A GlobalPositioningSystemDate whose value is the sum of value1 and value2.
     */
    @Nonnull
    public static GlobalPositioningSystemDate add(@Nonnull GlobalPositioningSystemDate value1, @Nonnull Duration value2)
    {
        return value1.add(value2);
    }
}
