package agi.foundation.time;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ImmutableValueType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * The calendar form of a date: year, month, day, hour, minute and second, in the Gregorian
 * calendar. The second may reach 60 to hold a leap second.
 */
public final class GregorianDate implements ImmutableValueType
{
    /** The Julian day that begins at noon of 1970-01-01. */
    private static final int UnixEpochDay = 2440588;

    /** Initializes a date at midnight of the given day. */
    public GregorianDate(int year, int month, int day)
    {
        this(year, month, day, 0, 0, 0.0);
    }

    /** Initializes a date and time of day. */
    public GregorianDate(int year, int month, int day, int hour, int minute, double second)
    {
        if (month < 1 || month > 12 || day < 1 || day > LocalDate.of(year, month, 1).lengthOfMonth())
        {
            throw new ArgumentOutOfRangeException("day", Localization.getYearMonthDayInvalidArgument());
        }
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || !(second >= 0.0 && second < 61.0))
        {
            throw new ArgumentOutOfRangeException("second", Localization.getHourMinuteSecondInvalidArgument());
        }
        m_year = year;
        m_month = month;
        m_day = day;
        m_hour = hour;
        m_minute = minute;
        m_second = second;
    }

    /** The calendar form of a Julian day and seconds since its noon. */
    @Nonnull
    static GregorianDate fromJulianDay(int julianDay, double secondsOfDay)
    {
        long epochDay = (long) julianDay - UnixEpochDay;
        double seconds = secondsOfDay + 43200.0;
        if (seconds >= 86400.0)
        {
            ++epochDay;
            seconds -= 86400.0;
        }
        LocalDate date = LocalDate.ofEpochDay(epochDay);
        int hour = (int) (seconds / 3600.0);
        int minute = (int) ((seconds - hour * 3600.0) / 60.0);
        return new GregorianDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), hour, minute, seconds - hour * 3600.0 - minute * 60.0);
    }

    /** The Julian day number whose noon falls on this calendar day. */
    int toJulianDayNumber()
    {
        return (int) (LocalDate.of(m_year, m_month, m_day).toEpochDay() + UnixEpochDay);
    }

    public int getYear()
    {
        return m_year;
    }

    public int getMonth()
    {
        return m_month;
    }

    public int getDay()
    {
        return m_day;
    }

    public int getHour()
    {
        return m_hour;
    }

    public int getMinute()
    {
        return m_minute;
    }

    public double getSecond()
    {
        return m_second;
    }

    /** Formats with a date and time pattern such as "MMM" or "yyyy-MM-dd HH:mm:ss". */
    @Nonnull
    public String toString(@Nonnull String format, @Nonnull Locale locale)
    {
        LocalDateTime time = LocalDateTime.of(m_year, m_month, m_day, m_hour, m_minute).plusNanos(Math.round(m_second * 1e9));
        return DateTimeFormatter.ofPattern(format, locale).format(time);
    }

    /** Gives the date in ISO 8601 extended form, for example 2009-09-23T14:37:57Z. */
    @Override
    public String toString()
    {
        return toIso8601String(Iso8601Format.EXTENDED);
    }

    /** Gives the date in an ISO 8601 form; a fraction of a second is written only when present. */
    @Nonnull
    public String toIso8601String(@Nonnull Iso8601Format format)
    {
        String second = BigDecimal.valueOf(m_second).stripTrailingZeros().toPlainString();
        if (m_second < 10.0)
        {
            second = "0" + second;
        }
        switch (format)
        {
            case EXTENDED:
                return String.format(Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:%sZ", m_year, m_month, m_day, m_hour, m_minute, second);
            case BASIC:
                return String.format(Locale.ROOT, "%04d%02d%02dT%02d%02d%sZ", m_year, m_month, m_day, m_hour, m_minute, second);
            default:
                return String.format(Locale.ROOT, "%04d%02d%02d%02d%02d%sZ", m_year, m_month, m_day, m_hour, m_minute, second);
        }
    }

    /**
     * Reads a date written in any of the {@link Iso8601Format} forms.
     *
     * @throws IllegalArgumentException If the text is in none of them.
     */
    @Nonnull
    public static GregorianDate parse(@Nonnull String text)
    {
        for (Pattern pattern : s_iso8601Patterns)
        {
            Matcher m = pattern.matcher(text.trim());
            if (m.matches())
            {
                return new GregorianDate(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Double.parseDouble(m.group(6)));
            }
        }
        throw new IllegalArgumentException(Localization.getGregorianDateStringNotRecognized());
    }

    /** The extended, basic and compact forms, in that order. */
    private static final Pattern[] s_iso8601Patterns = {
        Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2}(?:\\.\\d+)?)Z"),
        Pattern.compile("(\\d{4})(\\d{2})(\\d{2})T(\\d{2})(\\d{2})(\\d{2}(?:\\.\\d+)?)Z"),
        Pattern.compile("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2}(?:\\.\\d+)?)Z")
    };

    private int m_year;
    private int m_month;
    private int m_day;
    private int m_hour;
    private int m_minute;
    private double m_second;
}
