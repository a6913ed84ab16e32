package agi.foundation;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents a location with degrees, minutes, and seconds components.
 *
 * @immutable
 * @threadsafe
 */
public final class DegreesMinutesSeconds implements Comparable<DegreesMinutesSeconds>, IEquatable<DegreesMinutesSeconds>, ImmutableValueType {
    /**
     * Initializes an empty instance of the {@link DegreesMinutesSeconds} type.
     */
    public DegreesMinutesSeconds() {
    }

    /**
     * Initializes an instance of the {@link DegreesMinutesSeconds} type with the specified values.
     * <p>If the components have mixed signs, they will be adjusted toward
     * the sign of the larger unit (e.g., 1 degree and -30 minutes will
     * become 0 degrees and 30 minutes).</p>
     * <p>Seconds, minutes and degrees may be converted into larger
     * units if they are too large (e.g., 370 degrees will become
     * 1 revolution and 10 degrees).</p>
     * <p>For coordinates in valid ranges (degrees from -360 to 360,
     * minutes from -60 to 60, seconds from -60 to 60), there is
     * not an exact one-to-one parameter-to-member correspondence.
     * This means that if the instance is initialized with
     * {@code (1, -6, -6, 6)}, it will not yield {@code (1, -6, -6, 6)},
     * but will instead yield {@code (0, 353, 54, 6)}.</p>
     *
     * @param revolutions the revolutions part of the location
     * @param degrees     the degrees part of the location
     * @param minutes     the minutes part of the location
     * @param seconds     the seconds part of the location
     */
    public DegreesMinutesSeconds(int revolutions, int degrees, int minutes, double seconds) {
        ComponentLibrary.getCore().validateLicense();

        // Make sure wrapping (> 60 minutes or seconds) is okay
        if ((seconds >= 60.0) || (seconds <= -60.0)) {
            // The cast truncates toward zero, so the remainder keeps the sign of the input. 130
            // seconds give 2 minutes and 10 seconds, and -130 give -2 and -10. Exactly 60 also
            // wraps, to 1 minute and 0 seconds.
            int extraMinutes = (int) (seconds / 60.0);
            minutes += extraMinutes;
            seconds -= 60 * extraMinutes;
        }
        // Minutes are wrapped after seconds so carried minutes are included. 59 minutes and 90
        // seconds become 60 minutes and 30 seconds above, then 1 degree, 0 minutes and 30 seconds
        // here.
        if ((minutes >= 60) || (minutes <= -60)) {
            int extraDegrees = (minutes / 60);
            degrees += extraDegrees;
            minutes -= 60 * extraDegrees;
        }
        // 370 degrees become 1 revolution and 10 degrees, and -370 become -1 and -10.
        if ((degrees >= 360) || (degrees <= -360)) {
            int extraRevolutions = (degrees / 360);
            revolutions += extraRevolutions;
            degrees -= 360 * extraRevolutions;
        }

        // Make sure all components have same sign or are zero
        if ((revolutions < 0) && (degrees > 0)) {
            revolutions++;
            degrees -= 360;
        }
        if ((revolutions > 0) && (degrees < 0)) {
            revolutions--;
            degrees += 360;
        }
        if ((degrees < 0) && (minutes > 0)) {
            degrees++;
            minutes -= 60;
        }
        if ((degrees > 0) && (minutes < 0)) {
            degrees--;
            minutes += 60;
        }
        if ((minutes < 0) && (seconds > 0.0)) {
            minutes++;
            seconds -= 60.0;
        }
        if ((minutes > 0) && (seconds < 0.0)) {
            minutes--;
            seconds += 60.0;
        }

        m_revolutions = revolutions;
        m_degrees = degrees;
        m_minutes = minutes;
        m_seconds = seconds;
    }

    /**
     * Gets the revolutions part of this location.
     *
     * @return the revolutions part of this location
     */
    public final int getRevolutions() {
        return m_revolutions;
    }

    /**
     * Gets the degrees part of this location.
     *
     * @return the degrees part of this location
     */
    public final int getDegrees() {
        return m_degrees;
    }

    /**
     * Gets the minutes part of this location.
     *
     * @return the minutes part of this location
     */
    public final int getMinutes() {
        return m_minutes;
    }

    /**
     * Gets the seconds part of this location.
     *
     * @return the seconds part of this location
     */
    public final double getSeconds() {
        return m_seconds;
    }

    /**
     * Adds two instances of {@link DegreesMinutesSeconds}.
     *
     * @param x the instance of {@link DegreesMinutesSeconds} to add to this instance
     * @return an instance of {@link DegreesMinutesSeconds} that is the sum of the two instances
     */
    @Nonnull
    public final DegreesMinutesSeconds add(@Nonnull DegreesMinutesSeconds x) {
        // Components are summed separately and the constructor renormalizes. (0, 350, 40, 50) plus
        // (0, 20, 30, 20) gives raw (0, 370, 70, 70), which becomes (1, 11, 11, 10).
        return new DegreesMinutesSeconds(m_revolutions + x.m_revolutions, m_degrees + x.m_degrees,
                                         m_minutes + x.m_minutes, m_seconds + x.m_seconds);
    }

    /**
     * Subtracts two instances of {@link DegreesMinutesSeconds}.
     *
     * @param x the instance of {@link DegreesMinutesSeconds} to subtract from this instance
     * @return an instance of {@link DegreesMinutesSeconds} that is the difference between the two instances
     */
    @Nonnull
    public final DegreesMinutesSeconds subtract(@Nonnull DegreesMinutesSeconds x) {
        // The raw differences may have mixed signs; the constructor borrows between components to
        // align them.
        return new DegreesMinutesSeconds(m_revolutions - x.m_revolutions, m_degrees - x.m_degrees,
            m_minutes - x.m_minutes, m_seconds - x.m_seconds);
    }

    /**
     * Multiplies an instance of {@link DegreesMinutesSeconds} by a double.
     *
     * @param s the double to multiply the instance by
     * @return an instance of {@link DegreesMinutesSeconds} that is the product of the instance and the double
     */
    @Nonnull
    public final DegreesMinutesSeconds multiply(double s) {
        // Scaling goes through one angle value because the integer components cannot hold
        // fractional results such as half of 1 degree.
        return Trig.radiansToDegreesMinutesSeconds(Trig.degreesMinutesSecondsToRadians(this) * s);
    }

    /**
     * Adds two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to add
     * @param right the second instance of {@link DegreesMinutesSeconds} to add
     * @return an instance of {@link DegreesMinutesSeconds} that is the sum of the two instances
     */
    @Nonnull
    public static DegreesMinutesSeconds add(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.add(right);
    }

    /**
     * Subtracts two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to subtract from
     * @param right the second instance of {@link DegreesMinutesSeconds} to subtract
     * @return an instance of {@link DegreesMinutesSeconds} that is the difference between the two instances
     */
    @Nonnull
    public static DegreesMinutesSeconds subtract(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.subtract(right);
    }

    /**
     * Multiplies an instance of {@link DegreesMinutesSeconds} by a double.
     *
     * @param x the instance of {@link DegreesMinutesSeconds} to multiply by the double
     * @param s the double to multiply {@code x} by
     * @return an instance of {@link DegreesMinutesSeconds} that is the product of <i>x</i> and <i>s</i>
     */
    @Nonnull
    public static DegreesMinutesSeconds multiply(@Nonnull DegreesMinutesSeconds x, double s) {
        return x.multiply(s);
    }

    /**
     * Tests for equality between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is equal to {@code right}; otherwise, <code>false</code>.
     */
    public static boolean equals(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.equalsType(right);
    }

    /**
     * Tests for inequality between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is not equal to {@code right}; otherwise, <code>false</code>.
     */
    public static boolean notEquals(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return !left.equalsType(right);
    }

    /**
     * Tests for an ordering between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is less than {@code right}; otherwise, <code>false</code>.
     */
    public static boolean lessThan(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.compareTo(right) < 0;
    }

    /**
     * Tests for an ordering between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is greater than {@code right}; otherwise, <code>false</code>.
     */
    public static boolean greaterThan(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.compareTo(right) > 0;
    }

    /**
     * Tests for an ordering between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is less than or equal to {@code right}; otherwise, <code>false</code>.
     */
    public static boolean lessThanOrEqual(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.compareTo(right) <= 0;
    }

    /**
     * Tests for an ordering between two instances of {@link DegreesMinutesSeconds}.
     *
     * @param left the first instance of {@link DegreesMinutesSeconds} to compare
     * @param right the second instance of {@link DegreesMinutesSeconds} to compare
     * @return <code>true</code> if {@code left} is greater than or equal to {@code right}; otherwise, <code>false</code>.
     */
    public static boolean greaterThanOrEqual(@Nonnull DegreesMinutesSeconds left, @Nonnull DegreesMinutesSeconds right) {
        return left.compareTo(right) >= 0;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DegreesMinutesSeconds) && equalsType((DegreesMinutesSeconds) obj);
    }

    /**
     * Determines whether the current {@link DegreesMinutesSeconds} and the specified {@link DegreesMinutesSeconds} are equal.
     *
     * @param other the {@link DegreesMinutesSeconds} to compare with this instance
     * @return <code>true</code> if the current {@link DegreesMinutesSeconds} and {@code other} represent the same value; otherwise, <code>false</code>.
     */
    @Override
    public final boolean equalsType(@Nonnull DegreesMinutesSeconds other) {
        // The tolerance applies only to seconds; revolutions, degrees and minutes must match
        // exactly. (1, 0, 0, 0) and (0, 359, 59, 59.999999999999) are nearly the same angle but
        // compare unequal.
        return equalsEpsilon(other, 1.0e-10);
    }

    /**
     * Determines whether the current {@link DegreesMinutesSeconds} and the specified {@link DegreesMinutesSeconds} are equal, within the specified tolerance.
     *
     * @param other the {@link DegreesMinutesSeconds} to compare to this instance.
     * @param epsilon the maximum absolute difference by which members can vary and still be considered equal.
     * @return {@code true} if the current {@link DegreesMinutesSeconds} and {@code other} represent the same value, within the specified {@code epsilon}; otherwise, {@code false}.
     */
    public final boolean equalsEpsilon(@Nonnull DegreesMinutesSeconds other, double epsilon) {
        return (m_revolutions == other.m_revolutions)
            && (m_degrees == other.m_degrees)
            && (m_minutes == other.m_minutes)
            && (Math.abs(m_seconds - other.m_seconds) <= epsilon);
    }

    @Override
    public int hashCode() {
        // Seconds are compared with a tolerance in equalsType, so they do not contribute to the hash.
        return HashCode.combine(Integer.hashCode(m_revolutions), Integer.hashCode(m_degrees),
            Integer.hashCode(m_minutes), 0);
    }

    /**
     * Compares this {@link DegreesMinutesSeconds} with the specified other {@link DegreesMinutesSeconds} and indicates
     * whether this instance precedes, follows, or appears in the same position
     * in the sort order as the other {@link DegreesMinutesSeconds}.
     * <p>The sort order is in order of each successively smaller component.</p>
     * <p>No tolerance is taken into account, so two instances may not appear to
     * be logically equal, but rather than be unequal because of a small in bit
     * noise in one of the values, they may end up differing in another component.
     * For example, two instances may be identical, but one may have positive
     * seconds and no revolutions or degrees, while the other may have a very
     * small negative second component, but a revolution and 359 degrees.
     * This is expected behavior.</p>
     *
     * @param other another {@link DegreesMinutesSeconds} instance
     * @return an integer less than zero if this {@link DegreesMinutesSeconds} instance precedes {@code other} in the sort order.
     * An integer greater than zero if this instance follows {@code other} in the sort order.
     */
    @Override
    public final int compareTo(@Nonnull DegreesMinutesSeconds other) {
        // Ordering is lexicographic, largest component first: (1, 0, 0, 0) sorts after (0, 359,
        // 59, 59.9).
        int compareValue = Integer.compare(m_revolutions, other.m_revolutions);
        if (compareValue == 0) {
            compareValue = Integer.compare(m_degrees, other.m_degrees);
            if (compareValue == 0) {
                compareValue = Integer.compare(m_minutes, other.m_minutes);
                if (compareValue == 0) {
                    // No tolerance is used here: seconds of 10.0 and 10.0 + 1e-12 order as
                    // different even though equalsType reports them equal.
                    compareValue = Double.compare(m_seconds, other.m_seconds);
                }
            }
        }
        return compareValue;
    }

    /**
     * For finite seconds, the constructor keeps degrees within (-360, 360) and minutes and seconds
     * within (-60, 60). Only revolutions are unbounded.
     */
    private int m_revolutions;
    private int m_degrees;
    private int m_minutes;
    private double m_seconds;
}
