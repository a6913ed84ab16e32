package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A set of 2-dimensional Cartesian coordinates. Instances of this type are immutable.
 */
public final class Rectangular implements IEquatable<Rectangular>, ImmutableValueType {
    /**
     * Initializes a new instance with both components zero.
     */
    public Rectangular() {
    }

    /**
     * Initializes a new instance.
     * @param x The X component.
     * @param y The Y component.
     */
    public Rectangular(double x, double y) {
        m_x = x;
        m_y = y;
    }

    /**
     * Initializes a new instance from {@link Polar} coordinates.
     * @param polar The coordinates.
     */
    public Rectangular(@Nonnull Polar polar) {
        m_x = polar.getRadial() * Math.cos(polar.getClock());
        m_y = polar.getRadial() * Math.sin(polar.getClock());
    }

    /** Gets a value with both components zero. */
    @Nonnull
    public static Rectangular getZero() {
        return s_zero;
    }

    /**
     * Converts a {@link UnitRectangular} to a {@link Rectangular} of the same components.
     * @param unit The unit vector.
     * @return The coordinates.
     */
    @Nonnull
    public static Rectangular toRectangular(@Nonnull UnitRectangular unit) {
        return new Rectangular(unit.getX(), unit.getY());
    }

    /** Gets the X component. */
    public final double getX() {
        return m_x;
    }

    /** Gets the Y component. */
    public final double getY() {
        return m_y;
    }

    /** Gets the length of the vector. */
    public final double getMagnitude() {
        return Math.sqrt(getMagnitudeSquared());
    }

    /** Gets the square of the length of the vector. */
    public final double getMagnitudeSquared() {
        return m_x * m_x + m_y * m_y;
    }

    /**
     * Divides this vector by its magnitude.
     * @return The unit vector in the direction of this vector.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    @Nonnull
    public final UnitRectangular normalize() {
        return new UnitRectangular(m_x, m_y);
    }

    /**
     * Adds another vector to this one.
     * @param other The vector to add.
     * @return The sum.
     */
    @Nonnull
    public final Rectangular add(@Nonnull Rectangular other) {
        return new Rectangular(m_x + other.m_x, m_y + other.m_y);
    }

    /**
     * Subtracts another vector from this one.
     * @param other The vector to subtract.
     * @return The difference.
     */
    @Nonnull
    public final Rectangular subtract(@Nonnull Rectangular other) {
        return new Rectangular(m_x - other.m_x, m_y - other.m_y);
    }

    /**
     * Multiplies this vector by a scalar.
     * @param scalar The scalar.
     * @return The product.
     */
    @Nonnull
    public final Rectangular multiply(double scalar) {
        return new Rectangular(m_x * scalar, m_y * scalar);
    }

    /**
     * Forms the dot product of this vector and another.
     * @param other The other vector.
     * @return The dot product.
     */
    public final double dot(@Nonnull Rectangular other) {
        return m_x * other.m_x + m_y * other.m_y;
    }

    /**
     * Forms the Z component of the cross product of this vector (on the left) and another.
     * @param other The vector on the right.
     * @return x * other.y - y * other.x.
     */
    public final double cross(@Nonnull Rectangular other) {
        return m_x * other.m_y - m_y * other.m_x;
    }

    /**
     * Subtracts one vector from another.
     * @return The difference.
     */
    @Nonnull
    public static Rectangular subtract(@Nonnull Rectangular left, @Nonnull Rectangular right) {
        return left.subtract(right);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Rectangular && equalsType((Rectangular) obj);
    }

    /**
     * Indicates whether both components of another vector are exactly equal to this one's.
     * @param other The vector to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Rectangular other) {
        return m_x == other.m_x && m_y == other.m_y;
    }

    /**
     * Indicates whether both components of another vector are within an epsilon of this one's.
     * @param other The vector to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull Rectangular other, double epsilon) {
        return Math.abs(m_x - other.m_x) <= epsilon && Math.abs(m_y - other.m_y) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_x + 0.0), Double.hashCode(m_y + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_x, m_y);
    }

    @Nonnull
    private static final Rectangular s_zero = new Rectangular(0.0, 0.0);

    private double m_x;
    private double m_y;
}
