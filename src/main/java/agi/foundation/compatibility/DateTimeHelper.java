package agi.foundation.compatibility;

import java.text.ParsePosition;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static helper methods for operations with date and time values. It also contains values
 * for computing hour, minute, second, and date values.
 */
public final class DateTimeHelper {
    /**
     * Ticks from 0001-01-01 to 1970-01-01: 719162 days times 864000000000 ticks per day.
     */
    private static final long ticksBetweenDotNetAndJavaEpochs = 621355968000000000L;

    static final int nanosecondsPerMillisecond = 1000000;
    static final int millisecondsPerSecond = 1000;
    static final int secondsPerMinute = 60;
    static final int minutesPerHour = 60;
    static final int hoursPerDay = 24;
    static final long nanosecondsPerSecond = 1000000000L;
    static final long nanosecondsPerMinute = 60000000000L;
    static final long nanosecondsPerHour = 3600000000000L;
    static final long nanosecondsPerDay = 86400000000000L;
    static final int millisecondsPerMinute = 60000;
    static final int millisecondsPerHour = 3600000;
    static final int millisecondsPerDay = 86400000;
    static final int secondsPerHour = 3600;
    static final int secondsPerDay = 86400;
    static final int minutesPerDay = 1440;
    static final int nanosecondsPerTick = 100;
    static final int ticksPerMillisecond = 10000;
    static final int ticksPerSecond = 10000000;
    static final int ticksPerMinute = 600000000;

    /**
     * This is tick 0; create(0L) yields the same instant.
     */
    @Nonnull
    private static final ZonedDateTime minValue =
        ZonedDateTime.of(LocalDateTime.of(1, 1, 1, 0, 0, 0), ZoneOffset.UTC);

    /**
     * Gets the minimum valid date for DateTime objects.
     */
    @Nonnull
    public static ZonedDateTime minValue() {
        return minValue;
    }

    /**
     * 999999900 nanoseconds is the last whole 100 ns tick of the second, so this value maps to a
     * tick count without rounding.
     */
    @Nonnull
    private static final ZonedDateTime maxValue =
        ZonedDateTime.of(LocalDateTime.of(9999, 12, 31, 23, 59, 59, 999999900), ZoneOffset.UTC);

    /**
     * Gets the maximum valid date for DateTime objects.
     */
    @Nonnull
    public static ZonedDateTime maxValue() {
        return maxValue;
    }

    @Nonnull
    private static final Pattern fractionalSecondPattern = Pattern.compile("S+$");

    @Nonnull
    private static DateTimeFormatter buildFormatter(@Nonnull String format) {
        // A trailing run of 'S' is a fraction of a second; it is parsed with up to that many
        // digits instead of as a fixed-width field.
        int fractionDigitCount = -1;
        // Only a run of 'S' at the very end of the pattern matches. In "M/d/yyyy H:mm:ss.SSS" the
        // run is cut off and the '.' stays as a literal. A run followed by another letter, as in
        // "SSSSSSSX", stays in the pattern and keeps its fixed width.
        Matcher matcher = fractionalSecondPattern.matcher(format);
        if (matcher.find()) {
            fractionDigitCount = matcher.end() - matcher.start();
            format = format.substring(0, matcher.start());
        }

        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().appendPattern(format);
        if (fractionDigitCount > -1) {
            // The fraction accepts 1 to the original count of digits. With "SSS", "05.5" parses as
            // 500 ms. No decimal point is added, because the literal '.' is still in the pattern.
            builder.appendFraction(ChronoField.NANO_OF_SECOND, 1, fractionDigitCount, false);
        }
        // Fields missing from the pattern get defaults so that a full date and time can be resolved.
        if (!format.contains("y")) {
            builder.parseDefaulting(ChronoField.YEAR_OF_ERA, 1970);
        }
        if (!format.contains("M")) {
            builder.parseDefaulting(ChronoField.MONTH_OF_YEAR, 1);
        }
        if (!format.contains("d")) {
            builder.parseDefaulting(ChronoField.DAY_OF_MONTH, 1);
        }
        // With 'h' the hour is resolved from the clock hour and the AM/PM marker. Defaulting
        // HOUR_OF_DAY as well would give two sources for the hour.
        if (!format.contains("H") && !format.contains("h")) {
            builder.parseDefaulting(ChronoField.HOUR_OF_DAY, 0);
        }
        if (!format.contains("m")) {
            builder.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0);
        }
        if (!format.contains("s")) {
            builder.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0);
        }
        // When no zone is parsed from the text, UTC is supplied so that ZonedDateTime.parse can
        // build a result. A zone or offset parsed from the text takes precedence over this
        // override.
        return builder.toFormatter().withZone(ZoneOffset.UTC);
    }

    /**
     * Creates a DateTime whose date and time represent January 1, 0001.
     *
     * @return A DateTime whose date and time represent January 1, 0001 00:00:00 UTC.
     */
    @Nonnull
    public static ZonedDateTime create() {
        // Tick 0 is 0001-01-01T00:00Z, the same instant as minValue().
        return create(0L);
    }

    /**
     * Creates a DateTime with a specified number of ticks.
     *
     * @param ticks Number of 100-nanosecond intervals of universal coordinated time elapsed since
     *              January 1, 0001 00:00:00 UTC.
     *
     * @return A DateTime with a specified number of ticks.
     */
    @Nonnull
    public static ZonedDateTime create(long ticks) {
        return create(ticks, ZoneOffset.UTC);
    }

    /**
     * Creates a DateTime with a specified number of ticks and a specified time zone.
     *
     * @param ticks Number of 100-nanosecond intervals of universal coordinated time elapsed since
     *              January 1, 0001 00:00:00 UTC.
     * @param zone  The time zone that contains the time.
     *
     * @return A DateTime with a specified number of ticks and a specified time zone.
     */
    @Nonnull
    public static ZonedDateTime create(long ticks, @Nonnull ZoneId zone) {
        // Ticks count from 0001-01-01 and Instant counts from 1970-01-01, so the epoch offset is
        // removed before splitting into seconds. For example, ticks of 621355968000000000 +
        // 10000000 give epoch second 1.
        long epochSeconds = (ticks - ticksBetweenDotNetAndJavaEpochs) / ticksPerSecond;
        // Before 1970 the remainder is negative; for example, one tick before the Java epoch gives
        // second 0 and -100 nanoseconds. Instant.ofEpochSecond normalises this to
        // 1969-12-31T23:59:59.9999999Z.
        long nanoSeconds = (ticks - ticksBetweenDotNetAndJavaEpochs) % ticksPerSecond * nanosecondsPerTick;

        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds, nanoSeconds), zone);
    }

    /**
     * Creates a DateTime with a specified day, month, and year.
     *
     * @param year  The year.
     * @param month The month (1-12).
     * @param day   The day (1-31).
     *
     * @return A DateTime with a specified day, month, and year.
     */
    @Nonnull
    public static ZonedDateTime create(int year, int month, int day) {
        return create(year, month, day, 0, 0, 0);
    }

    /**
     * Creates a DateTime with a specified year, month, day, hour, minute, and second for the
     * specified or default calendar.
     *
     * @param year   The year.
     * @param month  The month (1-12).
     * @param day    The day (1-31).
     * @param hour   The hour (0-23).
     * @param minute The minute (0-59).
     * @param second The second (0-59).
     *
     * @return A DateTime with a specified year, month, day, hour, minute, and second for the
     * specified or default calendar.
     */
    @Nonnull
    public static ZonedDateTime create(int year, int month, int day, int hour, int minute, int second) {
        return create(year, month, day, hour, minute, second, ZoneOffset.UTC);
    }

    /**
     * Creates a DateTime with a specified year, month, day, hour, minute, and second for the
     * specified or default calendar using the specified time zone.
     *
     * @param year   The year.
     * @param month  The month (1-12).
     * @param day    The day (1-31).
     * @param hour   The hour (0-23).
     * @param minute The minute (0-59).
     * @param second The second (0-59).
     * @param zone   The time zone that contains the time.
     *
     * @return A DateTime with a specified year, month, day, hour, minute, and second for the
     * specified or default calendar using the specified time zone.
     */
    @Nonnull
    public static ZonedDateTime create(int year, int month, int day, int hour, int minute, int second,
                                       @Nonnull ZoneId zone) {
        return ZonedDateTime.of(LocalDateTime.of(year, month, day, hour, minute, second), zone);
    }

    /**
     * Creates a DateTime with a specified day, month, and year.
     *
     * @param year        The year.
     * @param month       The month (1-12).
     * @param day         The day (1-31).
     * @param hour        The hour (0-23).
     * @param minute      The minute (0-59).
     * @param second      The second (0-59).
     * @param millisecond The millisecond (0-999).
     *
     * @return A DateTime with a specified day, month, and year.
     */
    @Nonnull
    public static ZonedDateTime create(int year, int month, int day, int hour, int minute, int second,
                                       int millisecond) {
        return create(year, month, day, hour, minute, second, millisecond, ZoneOffset.UTC);
    }

    /**
     * Creates a DateTime with a specified day, month, and year.
     *
     * @param year        The year.
     * @param month       The month (1-12).
     * @param day         The day (1-31).
     * @param hour        The hour (0-23).
     * @param minute      The minute (0-59).
     * @param second      The second (0-59).
     * @param millisecond The millisecond (0-999).
     * @param zone        The time zone that contains the time.
     *
     * @return A DateTime with a specified day, month, and year.
     */
    @Nonnull
    public static ZonedDateTime create(int year, int month, int day, int hour, int minute, int second,
                                       int millisecond, @Nonnull ZoneId zone) {
        // 999 ms times 1000000 is 999000000 ns, which still fits in an int.
        return ZonedDateTime
            .of(LocalDateTime.of(year, month, day, hour, minute, second, millisecond * nanosecondsPerMillisecond),
                zone);
    }

    /**
     * Returns a DateTime whose value is the current local date and time.
     *
     * @return A DateTime whose value is the current local date and time.
     */
    @Nonnull
    public static ZonedDateTime now() {
        return ZonedDateTime.now();
    }

    /**
     * Returns a DateTime whose value is the current UTC date and time.
     *
     * @return A DateTime whose value is the current UTC date and time.
     */
    @Nonnull
    public static ZonedDateTime utcNow() {
        return ZonedDateTime.now(ZoneOffset.UTC);
    }

    /**
     * Returns a DateTime whose value is the current local date with the time set to midnight.
     *
     * @return A DateTime whose value is the current local date with the time set to midnight.
     */
    @Nonnull
    public static ZonedDateTime today() {
        // LocalDate.now() reads the system default zone, the same zone the result is placed in.
        return ZonedDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT, ZoneId.systemDefault());
    }

    /**
     * Returns the number of days in the specified month and year.
     *
     * @param year  The year.
     * @param month The month (1 through 12).
     *
     * @return The number of days in month for the specified year.
     */
    public static int daysInMonth(int year, int month) {
        // Leap years are taken into account, so February 2000 gives 29.
        return YearMonth.of(year, month).lengthOfMonth();
    }

    /**
     * Returns a new DateTime with the same date as the current instance, but with the time value
     * set to 12:00:00 midnight (00:00:00).
     *
     * @param zdt A DateTime to convert to a date.
     *
     * @return A new DateTime with the same date as the current instance, but with the time value
     * set to 12:00:00 midnight (00:00:00).
     */
    @Nonnull
    public static ZonedDateTime toDate(@Nonnull ZonedDateTime zdt) {
        // If midnight falls in a daylight saving gap for this zone, ZonedDateTime.of moves it
        // later by the length of the gap.
        return ZonedDateTime.of(zdt.toLocalDate(), LocalTime.MIDNIGHT, zdt.getZone());
    }

    /**
     * Gets the number of ticks that represent the date and time of this instance.
     *
     * @param zdt A DateTime whose ticks are returned.
     *
     * @return The number of ticks that represent the date and time of this instance.
     */
    public static long getTicks(@Nonnull ZonedDateTime zdt) {
        Instant instant = zdt.toInstant();
        // Nanoseconds below one tick are truncated. For example, 1970-01-01T00:00:00.000000150Z
        // gives 1 tick, so the result is the epoch offset plus 1.
        return instant.getEpochSecond() * ticksPerSecond + instant.getNano() / nanosecondsPerTick +
               ticksBetweenDotNetAndJavaEpochs;
    }

    /**
     * Gets the milliseconds component of the date represented by this instance.
     *
     * @param zdt A DateTime whose milliseconds are returned.
     *
     * @return The milliseconds component of the date represented by this instance.
     */
    public static int getMillisecond(@Nonnull ZonedDateTime zdt) {
        // Sub-millisecond digits are dropped; for example, 0.0015 s gives 1.
        return zdt.get(ChronoField.MILLI_OF_SECOND);
    }

    /**
     * Returns an indication whether the specified year is a leap year.
     *
     * @param year A 4-digit year.
     *
     * @return true if year is a leap year; otherwise, false.
     */
    public static boolean isLeapYear(int year) {
        return Year.isLeap(year);
    }

    @Nonnull
    private static ZonedDateTime add(@Nonnull ZonedDateTime zdt, double value, int scale) {
        // The scaled value is rounded half away from zero to whole milliseconds, so only
        // millisecond precision survives. For example, addSeconds with 1.0004 gives 1000.4 + 0.5 =
        // 1000.9, which truncates to 1000 ms. addDays with -0.5 gives -43200000 ms.
        double millis = value * scale + (value >= 0 ? 0.5 : -0.5);

        // The cast binds before the multiplication, so the rounded millisecond count is what gets
        // converted to nanoseconds. plusNanos works on the instant time-line, so adding one day
        // across a daylight saving change moves 24 elapsed hours rather than to the same
        // wall-clock time.
        return zdt.plusNanos((long) millis * nanosecondsPerMillisecond);
    }

    /**
     * Returns a new DateTime that adds the specified number of days to the value of this instance.
     *
     * @param zdt A DateTime object to add days to.
     * @param value A number of whole and fractional days. The value parameter can be negative or positive.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the number of days
     * represented by value.
     */
    @Nonnull
    public static ZonedDateTime addDays(@Nonnull ZonedDateTime zdt, double value) {
        return add(zdt, value, millisecondsPerDay);
    }

    /**
     * Returns a new DateTime that adds the specified number of hours to the value of this instance.
     *
     * @param zdt A DateTime object to add hours to.
     * @param value A number of whole and fractional hours. The value parameter can be negative or positive.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the number of hours
     * represented by value.
     */
    @Nonnull
    public static ZonedDateTime addHours(@Nonnull ZonedDateTime zdt, double value) {
        return add(zdt, value, millisecondsPerHour);
    }

    /**
     * Returns a new DateTime that adds the specified number of minutes to the value of this instance.
     *
     * @param zdt A DateTime object to add minutes to.
     * @param value A number of whole and fractional minutes. The value parameter can be negative or positive.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the number of
     * minutes represented by value.
     */
    @Nonnull
    public static ZonedDateTime addMinutes(@Nonnull ZonedDateTime zdt, double value) {
        return add(zdt, value, millisecondsPerMinute);
    }

    /**
     * Returns a new DateTime that adds the specified number of seconds to the value of this instance.
     *
     * @param zdt A DateTime object to add seconds to.
     * @param value A number of whole and fractional seconds. The value parameter can be negative or positive.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the number of seconds
     * represented by value.
     */
    @Nonnull
    public static ZonedDateTime addSeconds(@Nonnull ZonedDateTime zdt, double value) {
        return add(zdt, value, millisecondsPerSecond);
    }

    /**
     * Returns a new DateTime that adds the specified number of milliseconds to the value of this instance.
     *
     * @param zdt A DateTime object to add milliseconds to.
     * @param value A number of whole and fractional milliseconds. The value parameter can be negative or positive.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the number of
     * milliseconds represented by value.
     */
    @Nonnull
    public static ZonedDateTime addMilliseconds(@Nonnull ZonedDateTime zdt, double value) {
        return add(zdt, value, 1);
    }

    /**
     * Returns a new DateTime that adds the specified number of ticks to the value of this instance.
     *
     * @param zdt A DateTime object to add ticks to.
     * @param value A number of 100-nanosecond ticks. The value parameter can be positive or negative.
     *
     * @return An object whose value is the sum of the date and time represented by this instance and the time represented by value.
     */
    @Nonnull
    public static ZonedDateTime addTicks(@Nonnull ZonedDateTime zdt, long value) {
        // One tick is 100 ns, so 5 ticks add 500 nanoseconds.
        return zdt.plusNanos(value * nanosecondsPerTick);
    }

    /**
     * Converts the value of this DateTime to UTC.
     *
     * @param zdt The DateTime to convert.
     *
     * @return An object whose value is the UTC equivalent of the local DateTime.
     */
    @Nonnull
    public static ZonedDateTime toUniversalTime(@Nonnull ZonedDateTime zdt) {
        return zdt.withZoneSameInstant(ZoneOffset.UTC);
    }

    /**
     * Converts the value of the current DateTime object to its equivalent short date string
     * representation.
     *
     * @param zdt The DateTime object to convert.
     *
     * @return A string that contains the short date string representation of the current DateTime
     * object.
     */
    @Nonnull
    public static String toShortDateString(@Nonnull ZonedDateTime zdt) {
        // "d" goes through the standard specifier lookup, so the pattern comes from the default
        // locale's DateTimeFormatInfo.
        return toString(zdt, "d");
    }

    /**
     * Converts the value of the current DateTime object to its equivalent long date string
     * representation.
     *
     * @param zdt The DateTime object to convert.
     *
     * @return A string that contains the long date string representation of the current DateTime
     * object.
     */
    @Nonnull
    public static String toLongDateString(@Nonnull ZonedDateTime zdt) {
        return toString(zdt, "D");
    }

    /**
     * Converts the value of the current DateTime object to its equivalent short time string
     * representation.
     *
     * @param zdt The DateTime object to convert.
     *
     * @return A string that contains the short time string representation of the current DateTime
     * object.
     */
    @Nonnull
    public static String toShortTimeString(@Nonnull ZonedDateTime zdt) {
        return toString(zdt, "t");
    }

    /**
     * Converts the value of the current DateTime object to its equivalent long time string
     * representation.
     *
     * @param zdt The DateTime object to convert.
     *
     * @return A string that contains the long time string representation of the current DateTime
     * object.
     */
    @Nonnull
    public static String toLongTimeString(@Nonnull ZonedDateTime zdt) {
        return toString(zdt, "T");
    }

    /**
     * Indicates whether this instance of DateTime is within the daylight saving time range for the
     * given time zone.
     *
     * @param zone The zone to use for the daylight saving time range.
     * @param zdt  A DateTime.
     *
     * @return true if the instant is within daylight saving time in the zone; otherwise, false.
     */
    public static boolean isDaylightSavingTime(@Nonnull ZoneId zone, @Nonnull ZonedDateTime zdt) {
        // Only the instant of zdt is used; its own zone is ignored in favour of zone.
        return zone.getRules().isDaylightSavings(zdt.toInstant());
    }

    @Nonnull
    private static final Map<String, String> zoneMapping;

    static {
        // Keys are Windows zone ids, matched exactly and case-sensitively; values are region ids
        // for ZoneId.of. The map is made unmodifiable once filled.
        Map<String, String> map = new HashMap<>();
        map.put("AUS Central Standard Time", "Australia/Darwin");
        map.put("AUS Eastern Standard Time", "Australia/Sydney");
        map.put("Afghanistan Standard Time", "Asia/Kabul");
        map.put("Alaskan Standard Time", "America/Anchorage");
        map.put("Arab Standard Time", "Asia/Riyadh");
        map.put("Arabian Standard Time", "Asia/Dubai");
        map.put("Argentina Standard Time", "America/Buenos_Aires");
        map.put("Atlantic Standard Time", "America/Halifax");
        map.put("Azerbaijan Standard Time", "Asia/Baku");
        map.put("Azores Standard Time", "Atlantic/Azores");
        map.put("Bahia Standard Time", "America/Bahia");
        map.put("Bangladesh Standard Time", "Asia/Dhaka");
        map.put("Canada Central Standard Time", "America/Regina");
        map.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
        map.put("Caucasus Standard Time", "Asia/Yerevan");
        map.put("Cen. Australia Standard Time", "Australia/Adelaide");
        map.put("Central America Standard Time", "America/Guatemala");
        map.put("Central Asia Standard Time", "Asia/Almaty");
        map.put("Central Brazilian Standard Time", "America/Cuiaba");
        map.put("Central Europe Standard Time", "Europe/Budapest");
        map.put("Central European Standard Time", "Europe/Warsaw");
        map.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
        map.put("Central Standard Time", "America/Chicago");
        map.put("China Standard Time", "Asia/Shanghai");
        // "Etc/GMT" ids carry the opposite sign to the UTC offset. For example, "UTC+12" maps to
        // "Etc/GMT-12" below, and this entry is UTC-12.
        map.put("Dateline Standard Time", "Etc/GMT+12");
        map.put("E. Africa Standard Time", "Africa/Nairobi");
        map.put("E. Australia Standard Time", "Australia/Brisbane");
        map.put("E. Europe Standard Time", "Asia/Nicosia");
        map.put("E. South America Standard Time", "America/Sao_Paulo");
        map.put("Eastern Standard Time", "America/New_York");
        map.put("Egypt Standard Time", "Africa/Cairo");
        map.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
        map.put("FLE Standard Time", "Europe/Kiev");
        map.put("Fiji Standard Time", "Pacific/Fiji");
        map.put("GMT Standard Time", "Europe/London");
        map.put("GTB Standard Time", "Europe/Bucharest");
        map.put("Georgian Standard Time", "Asia/Tbilisi");
        map.put("Greenland Standard Time", "America/Godthab");
        map.put("Greenwich Standard Time", "Atlantic/Reykjavik");
        map.put("Hawaiian Standard Time", "Pacific/Honolulu");
        map.put("India Standard Time", "Asia/Calcutta");
        map.put("Iran Standard Time", "Asia/Tehran");
        map.put("Israel Standard Time", "Asia/Jerusalem");
        map.put("Jordan Standard Time", "Asia/Amman");
        map.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
        map.put("Korea Standard Time", "Asia/Seoul");
        map.put("Magadan Standard Time", "Asia/Magadan");
        map.put("Mauritius Standard Time", "Indian/Mauritius");
        map.put("Middle East Standard Time", "Asia/Beirut");
        map.put("Montevideo Standard Time", "America/Montevideo");
        map.put("Morocco Standard Time", "Africa/Casablanca");
        map.put("Mountain Standard Time", "America/Denver");
        map.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
        map.put("Myanmar Standard Time", "Asia/Rangoon");
        map.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
        map.put("Namibia Standard Time", "Africa/Windhoek");
        map.put("Nepal Standard Time", "Asia/Katmandu");
        map.put("New Zealand Standard Time", "Pacific/Auckland");
        map.put("Newfoundland Standard Time", "America/St_Johns");
        map.put("North Asia East Standard Time", "Asia/Irkutsk");
        map.put("North Asia Standard Time", "Asia/Krasnoyarsk");
        map.put("Pacific SA Standard Time", "America/Santiago");
        map.put("Pacific Standard Time", "America/Los_Angeles");
        map.put("Pacific Standard Time (Mexico)", "America/Santa_Isabel");
        map.put("Pakistan Standard Time", "Asia/Karachi");
        map.put("Paraguay Standard Time", "America/Asuncion");
        map.put("Romance Standard Time", "Europe/Paris");
        map.put("Russian Standard Time", "Europe/Moscow");
        map.put("SA Eastern Standard Time", "America/Cayenne");
        map.put("SA Pacific Standard Time", "America/Bogota");
        map.put("SA Western Standard Time", "America/La_Paz");
        map.put("SE Asia Standard Time", "Asia/Bangkok");
        map.put("Samoa Standard Time", "Pacific/Apia");
        map.put("Singapore Standard Time", "Asia/Singapore");
        map.put("South Africa Standard Time", "Africa/Johannesburg");
        map.put("Sri Lanka Standard Time", "Asia/Colombo");
        map.put("Syria Standard Time", "Asia/Damascus");
        map.put("Taipei Standard Time", "Asia/Taipei");
        map.put("Tasmania Standard Time", "Australia/Hobart");
        map.put("Tokyo Standard Time", "Asia/Tokyo");
        map.put("Tonga Standard Time", "Pacific/Tongatapu");
        map.put("Turkey Standard Time", "Europe/Istanbul");
        map.put("US Eastern Standard Time", "America/Indianapolis");
        map.put("US Mountain Standard Time", "America/Phoenix");
        map.put("UTC", "Etc/GMT");
        map.put("UTC+12", "Etc/GMT-12");
        map.put("UTC-02", "Etc/GMT+2");
        map.put("UTC-11", "Etc/GMT+11");
        map.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
        map.put("Venezuela Standard Time", "America/Caracas");
        map.put("Vladivostok Standard Time", "Asia/Vladivostok");
        map.put("W. Australia Standard Time", "Australia/Perth");
        map.put("W. Central Africa Standard Time", "Africa/Lagos");
        map.put("W. Europe Standard Time", "Europe/Berlin");
        map.put("West Asia Standard Time", "Asia/Tashkent");
        map.put("West Pacific Standard Time", "Pacific/Port_Moresby");
        map.put("Yakutsk Standard Time", "Asia/Yakutsk");

        zoneMapping = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the time zone corresponding to the given Windows style time zone id.
     *
     * @param id The Windows style time zone id
     *
     * @return The time zone corresponding to the given Windows style time zone id.
     */
    @Nonnull
    public static ZoneId findSystemTimeZoneById(@Nonnull String id) {
        ArgumentNullException.assertNonNull(id, "id");

        String mappedId = zoneMapping.get(id);
        if (mappedId == null) {
            // Any id without an entry fails here. ZoneId.of can still throw if the runtime's zone
            // data lacks the mapped id.
            throw new RuntimeException("Time zone not found");
        }
        return ZoneId.of(mappedId);
    }

    /**
     * Patterns are tried in this order. Those with "SSS" accept one to three fraction digits, and
     * all default to UTC unless a caller's operator replaces the zone.
     */
    @Nonnull
    private static final DateTimeFormatter[] parsingFormatters = {
        buildFormatter("M/d/yyyy"), buildFormatter("M/d/yyyy H:mm"), buildFormatter("M/d/yyyy H:mm:ss.SSS"),
        buildFormatter("d MMM yyyy H:mm:ss.SSS"), buildFormatter("EEEE, MMMM dd, yyyy"),
        buildFormatter("EEEE, MMMM dd, yyyy h:mm:ss a"), buildFormatter("MMMM dd"), buildFormatter("MMMM, yyyy"),
        buildFormatter("h:mm a"), buildFormatter("h:mm:ss a")
    };

    private static ZonedDateTime tryFormatters(@Nonnull String text, @Nullable UnaryOperator<DateTimeFormatter> op,
                                               boolean throwOnError) {
        for (DateTimeFormatter formatter : parsingFormatters) {
            // The operator is applied to each shared formatter, which itself stays unchanged
            // because DateTimeFormatter is immutable.
            DateTimeFormatter myFormatter = op == null ? formatter : op.apply(formatter);

            ParsePosition position = new ParsePosition(0);
            // parseUnresolved reports failure through the ParsePosition instead of throwing, so
            // each pattern can be tried in turn. A match must consume the whole text; the first
            // pattern in array order that does so wins.
            myFormatter.parseUnresolved(text, position);

            if (position.getErrorIndex() == -1 && position.getIndex() == text.length()) {
                // Only the syntax was checked above. Field resolution happens in this full parse;
                // a failure is thrown only when throwOnError is set.
                try {
                    return ZonedDateTime.parse(text, myFormatter);
                } catch (DateTimeParseException e) {
                    if (throwOnError) {
                        throw e;
                    }
                    return null;
                }
            }
        }

        if (throwOnError) {
            // Error index 0 is reported because no single formatter's position applies once every
            // formatter has been tried.
            throw new DateTimeParseException("'" + text + "' could not be parsed.", text, 0);
        }
        return null;
    }

    /**
     * Parses a string representation of a date and time and returns a DateTime object.
     *
     * @param text An object that contains the string representation of a date and time.
     *
     * @return The parsed date and time; fields missing from text take default values.
     */
    public static ZonedDateTime parse(@Nonnull String text) {
        return tryFormatters(text, null, true);
    }

    /**
     * Parses a string representation of a date and time and returns a DateTime object.
     *
     * @param text   An object that contains the string representation of a date and time.
     * @param locale The locale used to parse text.
     *
     * @return The parsed date and time; fields missing from text take default values.
     */
    public static ZonedDateTime parse(@Nonnull String text, Locale locale) {
        // The locale affects month names, day names and AM/PM text; the zone still defaults to
        // UTC.
        return tryFormatters(text, formatter -> formatter.withLocale(locale), true);
    }

    /**
     * Converts the specified string representation of a date and time to its DateTime equivalent using the specified
     * format and locale.
     *
     * @param s        A string that contains a date and time to convert.
     * @param format   A .NET style format string.
     * @param provider The culture-specific formatting information about s.
     *
     * @return A DateTime equivalent to the date and time contained in s as specified by format and locale.
     */
    @Nonnull
    public static ZonedDateTime parseExact(@Nonnull String s, @Nonnull String format, @Nullable Locale provider) {
        ArgumentNullException.assertNonNull(s, "s");
        ArgumentNullException.assertNonNull(format, "format");

        // A one-letter format is expanded through the provider's DateTimeFormatInfo before the
        // .NET letters are rewritten to Java pattern letters.
        String adjustedFormat = adjustFormatString(format, provider);
        DateTimeFormatter dtf = buildFormatter(adjustedFormat);
        if (provider != null) {
            dtf = dtf.withLocale(provider);
        }

        // The text must match the whole format; without a parsed zone the result is in UTC.
        return ZonedDateTime.parse(s, dtf);
    }

    private static final String marker = "A";

    @Nonnull
    private static String adjustFormatString(@Nullable String format, @Nullable Locale provider) {
        // A null or empty format falls back to the general "G" specifier.
        if (StringHelper.isNullOrEmpty(format)) {
            format = "G";
        }
        assert (format != null);

        // Only a single character is looked up as a standard specifier; unknown letters come back
        // unchanged.
        if (format.length() == 1) {
            format = getStandardFormatSpecifier(format, provider);
        }

        // Strip off the leading %.
        if (format.startsWith("%")) {
            format = format.substring(1);
        }
        // Longer runs are replaced first: "dddd" before "ddd" so a four-letter run is not split,
        // and "tt" before "t" so it becomes one "a" rather than "aa". Every lowercase 't' and 'g'
        // in the string is rewritten, quoted text included.
        format = format.replace("dddd", "EEEE").replace("ddd", "EEE").replace("tt", "a").replace("t", "a")
                       .replace("g", "G");
        return format;
    }

    @Nonnull
    private static String getStandardFormatSpecifier(@Nonnull String format, @Nullable Locale provider) {

        DateTimeFormatInfo formatInfo = DateTimeFormatInfo.getInstance(provider);
        switch (format) {
            case "d":
                return formatInfo.getShortDatePattern();
            case "D":
                return formatInfo.getLongDatePattern();
            case "f":
                return formatInfo.getLongDatePattern() + " " + formatInfo.getShortTimePattern();
            case "F":
                return formatInfo.getFullDateTimePattern();
            case "g":
                return formatInfo.getShortDatePattern() + " " + formatInfo.getShortTimePattern();
            case "G":
                return formatInfo.getShortDatePattern() + " " + formatInfo.getLongTimePattern();
            case "m":
            case "M":
                return formatInfo.getMonthDayPattern();
            case "o":
            case "O":
                // The seven 'S' letters match the 100 ns tick resolution. They are not trailing,
                // so buildFormatter keeps them as a fixed seven-digit field.
                return "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSSSSSSX";
            case "r":
            case "R":
                return formatInfo.getRFC1123Pattern();
            case "s":
                return formatInfo.getSortableDateTimePattern();
            case "t":
                return formatInfo.getShortTimePattern();
            case "T":
                return formatInfo.getLongTimePattern();
            case "u":
                return formatInfo.getUniversalSortableDateTimePattern();
            case "y":
            case "Y":
                return formatInfo.getYearMonthPattern();
            default:
                return format;
        }
    }

    /**
     * Converts the specified string representation of a date and time to its DateTime equivalent.
     *
     * @param s             A string containing a date and time to convert.
     * @param result        Gets the DateTime.
     *
     * @return true if the s parameter was converted successfully; otherwise, false.
     */
    public static boolean tryParse(@Nonnull String s, ZonedDateTime[] result) {
        ZonedDateTime myResult = tryFormatters(s, null, false);
        if (myResult != null) {
            result[0] = myResult;
            return true;
        } else {
            // On failure the out slot still receives a value, minValue, so callers never read a
            // stale entry. result must have at least one element.
            result[0] = minValue;
            return false;
        }
    }

    /**
     * Converts the specified string representation of a date and time to its DateTime equivalent using
     * the specified culture-specific format information and formatting style.
     *
     * @param s             A string containing a date and time to convert.
     * @param provider      The culture-specific format information.
     * @param styles        A bitwise combination of the enumeration values which indicates the permitted
     *                      format of s.         A typical value to specify is None.
     * @param result        Gets the DateTime.
     *
     * @return true if the s parameter was converted successfully; otherwise, false.
     */
    public static boolean tryParse(@Nonnull String s, Locale provider, @Nonnull DateTimeStyles styles,
                                   ZonedDateTime[] result) {
        // ASSUME_LOCAL swaps the UTC override set in buildFormatter for the system default zone;
        // the provider only changes locale-dependent text such as month names.
        UnaryOperator<DateTimeFormatter> op = formatter -> {
            if (styles.contains(DateTimeStyles.ASSUME_LOCAL)) {
                formatter = formatter.withZone(ZoneId.systemDefault());
            }

            if (provider != null) {
                formatter = formatter.withLocale(provider);
            }

            return formatter;
        };

        ZonedDateTime myResult = tryFormatters(s, op, false);
        if (myResult != null) {
            result[0] = myResult;
            return true;
        } else {
            result[0] = minValue;
            return false;
        }
    }

    /**
     * Returns the time elapsed since midnight.
     *
     * @param zdt A DateTime object to use to calculate the current time of the day.
     *
     * @return An object that is the time of the day.
     */
    @Nonnull
    public static Duration timeOfDay(@Nonnull ZonedDateTime zdt) {
        LocalTime localTime = zdt.toLocalTime();
        // This is wall-clock time since midnight, not elapsed time. On a day with a daylight
        // saving change it can differ from the real time since the start of the day.
        return Duration.between(LocalTime.MIDNIGHT, localTime);
    }

    /**
     * Converts the value of the current DateTime object to its equivalent string representation.
     *
     * @param zdt The DateTime object to convert.
     *
     * @return A string that contains the value of the current DateTime object, formatted using
     * the "G" (general) format specifier.
     */
    @Nonnull
    public static String toString(@Nonnull ZonedDateTime zdt) {
        return toString(zdt, null, null);
    }

    /**
     * Converts the value of the current DateTime object to its equivalent string representation.
     *
     * @param zdt    The DateTime object to convert.
     * @param locale The locale to use.
     *
     * @return A string that contains the value of the current DateTime object, formatted using
     * the "G" (general) format specifier.
     */
    @Nonnull
    public static String toString(@Nonnull ZonedDateTime zdt, @Nullable Locale locale) {
        return toString(zdt, null, locale);
    }

    /**
     * Converts the value of the current DateTime object to its equivalent string representation.
     *
     * @param zdt    The DateTime object to convert.
     * @param format A .NET format string.
     *
     * @return A string that contains the value of the current DateTime object, formatted using the
     * given format, or the "G" (general) format specifier if format is null or empty.
     */
    @Nonnull
    public static String toString(@Nonnull ZonedDateTime zdt, @Nullable String format) {
        return toString(zdt, format, null);
    }

    /**
     * Converts the value of the current DateTime object to its equivalent string representation.
     *
     * @param zdt      The DateTime object to convert.
     * @param format   A .NET format string.
     * @param provider Locale information to use for formatting.
     *
     * @return A string that contains the value of the current DateTime object, formatted using the
     * given format, or the "G" (general) format specifier if format is null or empty.
     */
    @Nonnull
    public static String toString(@Nonnull ZonedDateTime zdt, @Nullable String format, @Nullable Locale provider) {
        String adjustedFormat = adjustFormatString(format, provider);

        // Unlike parsing, this uses the adjusted pattern as is, with no zone override, so the
        // output uses the zone of zdt. Without a provider the default formatting locale applies.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(adjustedFormat);
        if (provider != null) {
            dtf = dtf.withLocale(provider);
        }
        return dtf.format(zdt);
    }

    /**
     * Subtracts the specified DateTime from the current DateTime.
     *
     * @param zdt   The starting local DateTime object.
     * @param value A subtracted date and time.
     *
     * @return A Duration interval.
     */
    @Nonnull
    public static Duration minus(@Nonnull ZonedDateTime zdt, @Nonnull ZonedDateTime value) {
        // The result is zdt minus value, so it is positive when zdt is later.
        return Duration.between(value, zdt);
    }

    // This class is all static
    private DateTimeHelper() {
    }
}
