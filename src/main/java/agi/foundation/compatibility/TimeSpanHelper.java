package agi.foundation.compatibility;

import java.text.DecimalFormat;
import java.time.Duration;

import javax.annotation.Nonnull;

/**
 * Provides static helper methods for the {@code java.time.Duration} struct.
 *
 */
public final class TimeSpanHelper {
	/**
	 * The number of ticks (100-nanosecond units) in one millisecond.
	 */
	public static final long TICKS_PER_MILLISECOND = 10000L;

	/**
	 * The number of ticks in one second.
	 */
	public static final long TICKS_PER_SECOND = 10000000L;

	/**
	 * The number of ticks in one minute.
	 */
	public static final long TICKS_PER_MINUTE = TICKS_PER_SECOND * 60L;

	/**
	 * The number of ticks in one hour.
	 */
	public static final long TICKS_PER_HOUR = TICKS_PER_MINUTE * 60L;

	/**
	 * The number of ticks in one day.
	 */
	public static final long TICKS_PER_DAY = TICKS_PER_HOUR * 24L;

	// The smallest duration representable as a signed 64-bit count of ticks.
	@Nonnull
	private static final Duration minValue = Duration.ofSeconds(-922337203685L, -477580800L);

	// The largest duration representable as a signed 64-bit count of ticks.
	@Nonnull
	private static final Duration maxValue = Duration.ofSeconds(922337203685L, 477580700L);

	private TimeSpanHelper() {
		// No instances of this class allowed.
	}

	/**
	 * Represents the smallest duration representable as a signed 64-bit count of ticks.
	 * @return The minimum length of time.
	 */
	@Nonnull
	public static Duration minValue() {
		return minValue;
	}

	/**
	 * Represents the largest duration representable as a signed 64-bit count of ticks.
	 * @return The maximum length of time.
	 */
	@Nonnull
	public static Duration maxValue() {
		return maxValue;
	}

	/**
	 * Obtains a {@code java.time.Duration} from a number of ticks.
	 * @param value A number of ticks (100-nanosecond units) that represents the time of the interval.
	 * @return The interval represented by <i>value</i>.
	 */
	@Nonnull
	public static Duration fromTicks(long value) {
		// Division and % truncate toward zero, so negative ticks give a negative nano adjustment
		// that ofSeconds normalizes. For example, -15,000,000 ticks gives -1 s and -500,000,000
		// ns, stored as -2 s plus 500,000,000 ns.
		return Duration.ofSeconds(value / TICKS_PER_SECOND, (value % TICKS_PER_SECOND) * 100);
	}

	/**
	 * Gets the number of whole days represented by this instance.
	 * @param duration The time interval.
	 * @return The number of whole days; can be a positive or negative number. Default is 0.
	 */
	public static int getDays(@Nonnull Duration duration) {
		// The cast truncates toward zero, so -1.5 days gives -1.
		return (int) totalDays(duration);
	}

	/**
	 * Gets the number of hours within a day that are represented by this instance.
	 * @param duration The time interval.
	 * @return The number of hours; can be a negative or positive number.
	 */
	public static int getHours(@Nonnull Duration duration) {
		// % keeps the sign of the dividend, so -25.5 hours gives -1, matching the sign of the
		// whole duration.
		return (int) (totalHours(duration) % 24);
	}

	/**
	 * Gets the number of whole minutes represented by this instance.
	 * @param duration The time interval.
	 * @return The number of whole minutes; can be a negative or positive number.
	 */
	public static int getMinutes(@Nonnull Duration duration) {
		return (int) (totalMinutes(duration) % 60);
	}

	/**
	 * Gets the number of whole seconds represented by this instance.
	 * @param duration The time interval.
	 * @return The number of whole seconds; can be a negative or positive number.
	 */
	public static int getSeconds(@Nonnull Duration duration) {
		return (int) (totalSeconds(duration) % 60);
	}

	/**
	 * Gets the number of whole milliseconds represented by this instance.
	 * @param duration The time interval.
	 * @return The number of whole milliseconds; can be a negative or positive number.
	 */
	public static int getMilliseconds(@Nonnull Duration duration) {
		return (int) (totalMilliseconds(duration) % 1000);
	}

	/**
	 * Gets the number of ticks that represent the value of the current {@code java.time.Duration}.
	 * @param duration The time interval.
	 * @return The number of the ticks contained in this instance.
	 */
	public static long getTicks(@Nonnull Duration duration) {
		// getSeconds floors and getNano is always 0 to 999,999,999, so -1.5 s is -2 × 10,000,000 +
		// 5,000,000 = -15,000,000 ticks. Nanoseconds below 100 are dropped. Valid only from
		// minValue() to maxValue(); beyond that the long product wraps.
		return duration.getSeconds() * TICKS_PER_SECOND + duration.getNano() / 100;
	}

	/**
	 * Initializes a new instance of the TimeSpan structure to the specified number of hours, minutes, and seconds.
	 * @param hours Number of hours.
	 * @param minutes Number of minutes.
	 * @param seconds Number of seconds.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration create(int hours, int minutes, int seconds) {
		// Components are simply summed and may be negative or exceed their usual range; for
		// example, (0, 90, 0) gives 5,400 s.
		return Duration.ofSeconds(hours * 3600L + minutes * 60L + seconds);
	}

	/**
	 * Initializes a new instance of the {@code java.time.Duration} structure to the specified number of days, hours, minutes, and seconds.
	 * @param days Number of days.
	 * @param hours Number of hours.
	 * @param minutes Number of minutes.
	 * @param seconds Number of seconds.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration create(int days, int hours, int minutes, int seconds) {
		// The long literals force 64-bit arithmetic; 25,000 days × 86,400 = 2,160,000,000 would
		// already exceed Integer.MAX_VALUE.
		return Duration.ofSeconds(days * 86400L + hours * 3600L + minutes * 60L + seconds);
	}

	/**
	 * Initializes a new instance of the {@code java.time.Duration} structure to the specified number of days, hours, minutes, seconds, and milliseconds.
	 * @param days Number of days.
	 * @param hours Number of hours.
	 * @param minutes Number of minutes.
	 * @param seconds Number of seconds.
	 * @param milliseconds Number of milliseconds.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration create(int days, int hours, int minutes, int seconds, int milliseconds) {
		// ofSeconds carries the nano adjustment, so 1,500 ms adds 1 s and 500,000,000 ns.
		return Duration.ofSeconds(days * 86400L + hours * 3600L + minutes * 60L + seconds, milliseconds * 1000000L);
	}

	@Nonnull
	private static Duration from(double value, int scale) {
		// A cast would silently turn NaN into 0, so NaN is rejected.
		if (Double.isNaN(value)) {
			throw new ArgumentException("Value cannot be NaN"); //$NON-NLS-1$
		}

		value *= scale;
		// Rounds half away from zero to whole milliseconds before converting to ticks, so
		// fromSeconds(1.0004) is 1,000 ms and fromSeconds(-0.0005) is -1 ms. Precision finer than
		// a millisecond is lost.
		return fromTicks((long) (value + (value >= 0 ? 0.5 : -0.5)) * TICKS_PER_MILLISECOND);
	}

	/**
	 * Returns a {@code java.time.Duration} that represents the specified number of days.
	 * @param value A double-precision floating point number of days.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration fromDays(double value) {
		// 24 × 60 × 60 × 1000 = 86,400,000 ms per day, which still fits an int.
		return from(value, 24 * 60 * 60 * 1000);
	}

	/**
	 * Returns a {@code java.time.Duration} that represents the specified number of hours.
	 * @param value A double-precision floating point number of hours.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration fromHours(double value) {
		return from(value, 60 * 60 * 1000);
	}

	/**
	 * Returns a {@code java.time.Duration} that represents the specified number of minutes.
	 * @param value A double-precision floating point number of minutes.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration fromMinutes(double value) {
		return from(value, 60 * 1000);
	}

	/**
	 * Returns a {@code java.time.Duration} that represents the specified number of seconds.
	 * @param value A double-precision floating point number of seconds.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration fromSeconds(double value) {
		return from(value, 1000);
	}

	/**
	 * Returns a {@code java.time.Duration} that represents the specified number of milliseconds.
	 * @param value A double-precision floating point number of milliseconds.
	 * @return An {@code java.time.Duration}.
	 */
	@Nonnull
	public static Duration fromMilliseconds(double value) {
		return from(value, 1);
	}

	/**
	 * Returns the total number of fractional days represented by this instance.
	 * @param duration The time interval.
	 * @return The total number of days represented by this instance.
	 */
	public static double totalDays(@Nonnull Duration duration) {
		// Multiplies by reciprocals (1/86,400 per second, 1/86,400,000,000,000 per nanosecond)
		// instead of dividing. getSeconds floors and getNano adds back, so negative durations
		// still sum correctly.
		return duration.getSeconds() * 1.1574074074074073e-05 + duration.getNano() * 1.1574074074074074e-14;
	}

	/**
	 * Get the total number of fractional hours represented by this instance.
	 * @param duration The time interval.
	 * @return The total number of hours represented by this instance.
	 */
	public static double totalHours(@Nonnull Duration duration) {
		return duration.getSeconds() * 0.0002777777777777778 + duration.getNano() * 2.777777777777778e-13;
	}

	/**
	 * Gets the total number of fractional minutes represented by this instance.
	 * @param duration The time interval.
	 * @return The total number of minutes represented by this instance.
	 */
	public static double totalMinutes(@Nonnull Duration duration) {
		return duration.getSeconds() * 0.016666666666666666 + duration.getNano() * 1.6666666666666667e-11;
	}

	/**
	 * Gets the total number of fractional seconds represented by this instance.
	 * @param duration The time interval.
	 * @return The total number of seconds represented by this instance.
	 */
	public static double totalSeconds(@Nonnull Duration duration) {
		return duration.getSeconds() + duration.getNano() * 1e-09;
	}

	/**
	 * Gets the total number of fractional milliseconds represented by this instance.
	 * @param duration The time interval.
	 * @return The total number of milliseconds represented by this instance.
	 */
	public static double totalMilliseconds(@Nonnull Duration duration) {
		// seconds × 1000 stays a long; only the nanosecond fraction is added as a double.
		return duration.getSeconds() * 1000L + duration.getNano() * 1e-06;
	}

	/**
	 * Converts the value of the given {@code java.time.Duration} to its equivalent string representation.
	 * @param duration The time interval.
	 * @return The string representation of the value of the current {@code java.time.Duration}.
	 */
	@Nonnull
	@SuppressWarnings("nls")
	public static String toString(@Nonnull Duration duration) {
		// Output is [-][d.]hh:mm:ss[.fffffff]. For example, -15,000,000 ticks gives
		// "-00:00:01.5000000" and 1 day 2 hours gives "1.02:00:00".
		long totalTicks = getTicks(duration);

		// Quotient and remainder both carry the sign of totalTicks, so the sign is printed once
		// and the parts are negated below. Days fit an int, since maxValue is about 10.7 million
		// days.
		int days = (int) (totalTicks / TICKS_PER_DAY);
		long ticks = totalTicks % TICKS_PER_DAY;

		if (totalTicks < 0) {
			days = -days;
			ticks = -ticks;
		}

		int hours = (int) (ticks / TICKS_PER_HOUR % 24);
		int minutes = (int) (ticks / TICKS_PER_MINUTE % 60);
		int seconds = (int) (ticks / TICKS_PER_SECOND % 60);
		int fractionalTicks = (int) (ticks % TICKS_PER_SECOND);

		StringBuilder result = new StringBuilder();

		if (totalTicks < 0) {
			result.append("-");
		} else {
			result.append("");
		}

		if (days != 0) {
			result.append(days);
			result.append('.');
		}
		DecimalFormat twoDigits = new DecimalFormat("00");

		result.append(twoDigits.format(hours));
		result.append(":");
		result.append(twoDigits.format(minutes));
		result.append(":");
		result.append(twoDigits.format(seconds));
		// Seven digits, one per decimal place of a tick; the fraction is omitted entirely when
		// zero.
		if (fractionalTicks != 0) {
			DecimalFormat sevenDigits = new DecimalFormat("0000000");
			result.append(".").append(sevenDigits.format(fractionalTicks)); //$NON-NLS-1$
		}

		return result.toString();
	}
}
