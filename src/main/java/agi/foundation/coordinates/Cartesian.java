package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A set of 3-dimensional Cartesian coordinates. Instances of this type are immutable.
 */
public final class Cartesian implements IEquatable<Cartesian>, ImmutableValueType {
    private static final int ElementLength = 3;

    /**
     * Initializes a new instance with all components zero.
     */
    public Cartesian() {
    }

    /**
     * Initializes a new instance with the given components.
     * @param x The X component.
     * @param y The Y component.
     * @param z The Z component.
     */
    public Cartesian(double x, double y, double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Initializes a new instance from a {@link Spherical} value: clock is measured in the XY plane
     * from +X toward +Y, cone from +Z.
     * @param spherical The value used to construct the vector.
     */
    public Cartesian(@Nonnull Spherical spherical) {
        double sinCone = Math.sin(spherical.getCone());
        double magnitude = spherical.getMagnitude();
        m_x = magnitude * sinCone * Math.cos(spherical.getClock());
        m_y = magnitude * sinCone * Math.sin(spherical.getClock());
        m_z = magnitude * Math.cos(spherical.getCone());
    }

    /**
     * Initializes a new instance from a {@link Cylindrical} value.
     * @param cylindrical The value used to construct the vector.
     */
    public Cartesian(@Nonnull Cylindrical cylindrical) {
        m_x = cylindrical.getRadial() * Math.cos(cylindrical.getClock());
        m_y = cylindrical.getRadial() * Math.sin(cylindrical.getClock());
        m_z = cylindrical.getZ();
    }

    /**
     * Initializes a new instance from a {@link LongitudeLatitudeRadius} value.
     * @param longitudeLatitudeRadius The value used to construct the vector.
     */
    public Cartesian(@Nonnull LongitudeLatitudeRadius longitudeLatitudeRadius) {
        double cosLatitude = Math.cos(longitudeLatitudeRadius.getLatitude());
        double radius = longitudeLatitudeRadius.getRadius();
        m_x = radius * cosLatitude * Math.cos(longitudeLatitudeRadius.getLongitude());
        m_y = radius * cosLatitude * Math.sin(longitudeLatitudeRadius.getLongitude());
        m_z = radius * Math.sin(longitudeLatitudeRadius.getLatitude());
    }

    /**
     * Initializes a new instance from an {@link AzimuthElevationRange} value, the inverse of
     * {@link AzimuthElevationRange#AzimuthElevationRange(Cartesian)}: azimuth is measured from +X
     * toward +Y and elevation is positive toward -Z.
     * @param azimuthElevationRange The value used to construct the vector.
     */
    public Cartesian(@Nonnull AzimuthElevationRange azimuthElevationRange) {
        double range = azimuthElevationRange.getRange();
        double cosElevation = Math.cos(azimuthElevationRange.getElevation());
        m_x = range * cosElevation * Math.cos(azimuthElevationRange.getAzimuth());
        m_y = range * cosElevation * Math.sin(azimuthElevationRange.getAzimuth());
        m_z = -range * Math.sin(azimuthElevationRange.getElevation());
    }

    /**
     * Initializes a new instance from three elements of an array.
     * @param elements The array holding the X, Y and Z components.
     * @param startIndex The index of the X component.
     */
    public Cartesian(@Nonnull double[] elements, int startIndex) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }
        if (startIndex >= elements.length || elements.length - startIndex < ElementLength) {
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(Cartesian.class, ElementLength));
        }
        m_x = elements[startIndex];
        m_y = elements[startIndex + 1];
        m_z = elements[startIndex + 2];
    }

    /**
     * Gets a set of coordinates with all components zero.
     */
    @Nonnull
    public static Cartesian getZero() {
        return s_zero;
    }

    /**
     * Gets a set of coordinates with all components {@link Double#NaN}.
     */
    @Nonnull
    public static Cartesian getUndefined() {
        return s_undefined;
    }

    /**
     * Converts a {@link UnitCartesian} to a {@link Cartesian} of the same components.
     * @param unit The unit vector.
     * @return The coordinates of the unit vector.
     */
    @Nonnull
    public static Cartesian toCartesian(@Nonnull UnitCartesian unit) {
        return new Cartesian(unit.getX(), unit.getY(), unit.getZ());
    }

    /** Gets the X component. */
    public final double getX() {
        return m_x;
    }

    /** Gets the Y component. */
    public final double getY() {
        return m_y;
    }

    /** Gets the Z component. */
    public final double getZ() {
        return m_z;
    }

    /**
     * Gets the component at the given index: 0 is X, 1 is Y and 2 is Z.
     * @param index The index.
     * @return The component.
     */
    public final double get(int index) {
        switch (index) {
            case 0:
                return m_x;
            case 1:
                return m_y;
            case 2:
                return m_z;
            default:
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /** Gets the length of the vector. */
    public final double getMagnitude() {
        return Math.sqrt(getMagnitudeSquared());
    }

    /** Gets the square of the length of the vector. */
    public final double getMagnitudeSquared() {
        return m_x * m_x + m_y * m_y + m_z * m_z;
    }

    /** Gets a value indicating whether all components are zero. */
    public final boolean getHasZeroMagnitude() {
        return m_x == 0.0 && m_y == 0.0 && m_z == 0.0;
    }

    /** Gets a value indicating whether any component is {@link Double#NaN}. */
    public final boolean getIsUndefined() {
        return Double.isNaN(m_x) || Double.isNaN(m_y) || Double.isNaN(m_z);
    }

    /**
     * Gets the unit axis (X, Y or Z) most nearly perpendicular to this vector: the axis of the
     * component of least magnitude, X first on ties.
     */
    @Nonnull
    public final UnitCartesian getMostOrthogonalAxis() {
        double x = Math.abs(m_x);
        double y = Math.abs(m_y);
        double z = Math.abs(m_z);
        if (x <= y && x <= z) {
            return UnitCartesian.getUnitX();
        }
        return y <= z ? UnitCartesian.getUnitY() : UnitCartesian.getUnitZ();
    }

    /**
     * Divides this vector by its magnitude.
     * @return The unit vector in the direction of this vector.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    @Nonnull
    public final UnitCartesian normalize() {
        return new UnitCartesian(m_x, m_y, m_z);
    }

    /**
     * Divides this vector by its magnitude.
     * @param magnitude A one-element array that receives the magnitude of this vector.
     * @return The unit vector in the direction of this vector.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    @Nonnull
    public final UnitCartesian normalize(@Nonnull double[] magnitude) {
        return new UnitCartesian(m_x, m_y, m_z, magnitude);
    }

    /** Gets the vector of opposite direction and equal magnitude. */
    @Nonnull
    public final Cartesian invert() {
        return new Cartesian(-m_x, -m_y, -m_z);
    }

    /**
     * Multiplies this vector by a scalar.
     * @param scalar The scalar.
     * @return The product.
     */
    @Nonnull
    public final Cartesian multiply(double scalar) {
        return new Cartesian(m_x * scalar, m_y * scalar, m_z * scalar);
    }

    /**
     * Divides this vector by a scalar.
     * @param scalar The scalar.
     * @return The quotient.
     */
    @Nonnull
    public final Cartesian divide(double scalar) {
        return new Cartesian(m_x / scalar, m_y / scalar, m_z / scalar);
    }

    /**
     * Adds another vector to this one.
     * @param other The vector to add.
     * @return The sum.
     */
    @Nonnull
    public final Cartesian add(@Nonnull Cartesian other) {
        return new Cartesian(m_x + other.m_x, m_y + other.m_y, m_z + other.m_z);
    }

    /**
     * Subtracts another vector from this one.
     * @param other The vector to subtract.
     * @return The difference.
     */
    @Nonnull
    public final Cartesian subtract(@Nonnull Cartesian other) {
        return new Cartesian(m_x - other.m_x, m_y - other.m_y, m_z - other.m_z);
    }

    /**
     * Forms the dot product of this vector and another.
     * @param other The other vector.
     * @return The dot product.
     */
    public final double dot(@Nonnull Cartesian other) {
        return m_x * other.m_x + m_y * other.m_y + m_z * other.m_z;
    }

    /**
     * Forms the cross product of this vector (on the left) and another.
     * @param other The vector on the right.
     * @return The cross product.
     */
    @Nonnull
    public final Cartesian cross(@Nonnull Cartesian other) {
        return new Cartesian(
                m_y * other.m_z - m_z * other.m_y,
                m_z * other.m_x - m_x * other.m_z,
                m_x * other.m_y - m_y * other.m_x);
    }

    /**
     * Expresses this vector in the axes the rotation leads to: the product of the rotation's
     * {@link Matrix3By3} and this vector.
     * @param rotation The rotation.
     * @return The rotated vector.
     */
    @Nonnull
    public final Cartesian rotate(@Nonnull UnitQuaternion rotation) {
        return rotate(new Matrix3By3(rotation));
    }

    /**
     * Multiplies the given matrix (on the left) by this vector.
     * @param rotation The matrix.
     * @return The product.
     */
    @Nonnull
    public final Cartesian rotate(@Nonnull Matrix3By3 rotation) {
        return Matrix3By3.multiply(rotation, this);
    }

    /**
     * Adds two vectors.
     * @param left The first vector.
     * @param right The second vector.
     * @return The sum.
     */
    @Nonnull
    public static Cartesian add(@Nonnull Cartesian left, @Nonnull Cartesian right) {
        return left.add(right);
    }

    /**
     * Subtracts one vector from another.
     * @param left The vector subtracted from.
     * @param right The vector subtracted.
     * @return The difference.
     */
    @Nonnull
    public static Cartesian subtract(@Nonnull Cartesian left, @Nonnull Cartesian right) {
        return left.subtract(right);
    }

    /**
     * Multiplies a vector by a scalar.
     * @param left The vector.
     * @param right The scalar.
     * @return The product.
     */
    @Nonnull
    public static Cartesian multiply(@Nonnull Cartesian left, double right) {
        return left.multiply(right);
    }

    /**
     * Multiplies a scalar by a vector.
     * @param left The scalar.
     * @param right The vector.
     * @return The product.
     */
    @Nonnull
    public static Cartesian multiply(double left, @Nonnull Cartesian right) {
        return right.multiply(left);
    }

    /**
     * Divides a vector by a scalar.
     * @param left The vector.
     * @param right The scalar.
     * @return The quotient.
     */
    @Nonnull
    public static Cartesian divide(@Nonnull Cartesian left, double right) {
        return left.divide(right);
    }

    /**
     * Gets the negation of a vector.
     * @param value The vector.
     * @return The vector of opposite direction.
     */
    @Nonnull
    public static Cartesian negate(@Nonnull Cartesian value) {
        return value.invert();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Cartesian && equalsType((Cartesian) obj);
    }

    /**
     * Indicates whether each component of another vector is exactly equal to this one's.
     * @param other The vector to compare.
     * @return true if the vectors are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Cartesian other) {
        return m_x == other.m_x && m_y == other.m_y && m_z == other.m_z;
    }

    /**
     * Indicates whether each component of another vector is within an epsilon of this one's.
     * @param other The vector to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if the vectors are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull Cartesian other, double epsilon) {
        return Math.abs(m_x - other.m_x) <= epsilon && Math.abs(m_y - other.m_y) <= epsilon && Math.abs(m_z - other.m_z) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_x + 0.0), Double.hashCode(m_y + 0.0), Double.hashCode(m_z + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_x, m_y, m_z);
    }

    /**
     * Indicates whether two vectors are exactly equal.
     * @param left The first vector.
     * @param right The second vector.
     * @return true if the vectors are equal; otherwise false.
     */
    public static boolean equals(@Nonnull Cartesian left, @Nonnull Cartesian right) {
        return left.equalsType(right);
    }

    /**
     * Indicates whether two vectors are not exactly equal.
     * @param left The first vector.
     * @param right The second vector.
     * @return true if the vectors differ; otherwise false.
     */
    public static boolean notEquals(@Nonnull Cartesian left, @Nonnull Cartesian right) {
        return !left.equalsType(right);
    }

    @Nonnull
    private static final Cartesian s_zero = new Cartesian(0.0, 0.0, 0.0);
    @Nonnull
    private static final Cartesian s_undefined = new Cartesian(Double.NaN, Double.NaN, Double.NaN);

    private double m_x;
    private double m_y;
    private double m_z;
}
