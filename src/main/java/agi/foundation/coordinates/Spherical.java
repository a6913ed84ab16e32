package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A set of curvilinear 3-dimensional coordinates: a clock angle, measured in the XY plane from +X
 * toward +Y, a cone angle, measured from +Z, and a magnitude. Instances of this type are
 * immutable.
 */
public final class Spherical implements IEquatable<Spherical>, ImmutableValueType {
    /**
     * Initializes a new instance with all components zero.
     */
    public Spherical() {
    }

    /**
     * Initializes a new instance.
     * @param clock The clock angle, in radians.
     * @param cone The cone angle, in radians.
     * @param magnitude The magnitude.
     */
    public Spherical(double clock, double cone, double magnitude) {
        m_clock = clock;
        m_cone = cone;
        m_magnitude = magnitude;
    }

    /**
     * Initializes a new instance from a {@link Cartesian}: the clock lies in (-pi, pi] and the cone
     * in [0, pi].
     * @param cartesian The vector.
     */
    public Spherical(@Nonnull Cartesian cartesian) {
        double x = cartesian.getX();
        double y = cartesian.getY();
        double z = cartesian.getZ();
        double radial = Math.sqrt(x * x + y * y);
        m_clock = Math.atan2(y, x);
        m_cone = Math.atan2(radial, z);
        m_magnitude = Math.sqrt(radial * radial + z * z);
    }

    /**
     * Initializes a new instance from a {@link Cylindrical}.
     * @param cylindrical The coordinates.
     */
    public Spherical(@Nonnull Cylindrical cylindrical) {
        m_clock = cylindrical.getClock();
        m_cone = Math.atan2(cylindrical.getRadial(), cylindrical.getZ());
        m_magnitude = Math.sqrt(cylindrical.getRadial() * cylindrical.getRadial() + cylindrical.getZ() * cylindrical.getZ());
    }

    /**
     * Initializes a new instance from a {@link LongitudeLatitudeRadius}: the cone is pi/2 less the
     * latitude.
     * @param longitudeLatitudeRadius The coordinates.
     */
    public Spherical(@Nonnull LongitudeLatitudeRadius longitudeLatitudeRadius) {
        m_clock = longitudeLatitudeRadius.getLongitude();
        m_cone = Math.PI / 2.0 - longitudeLatitudeRadius.getLatitude();
        m_magnitude = longitudeLatitudeRadius.getRadius();
    }

    /**
     * Initializes a new instance from an {@link AzimuthElevationRange}, whose elevation is positive
     * toward -Z: the cone is pi/2 plus the elevation.
     * @param azimuthElevationRange The coordinates.
     */
    public Spherical(@Nonnull AzimuthElevationRange azimuthElevationRange) {
        m_clock = azimuthElevationRange.getAzimuth();
        m_cone = Math.PI / 2.0 + azimuthElevationRange.getElevation();
        m_magnitude = azimuthElevationRange.getRange();
    }

    /** Gets a value with all components {@link Double#NaN}. */
    @Nonnull
    public static Spherical getUndefined() {
        return s_undefined;
    }

    /** Gets the clock angle, in radians. */
    public final double getClock() {
        return m_clock;
    }

    /** Gets the cone angle, in radians. */
    public final double getCone() {
        return m_cone;
    }

    /** Gets the magnitude. */
    public final double getMagnitude() {
        return m_magnitude;
    }

    /**
     * Gets the direction of these coordinates, dropping the magnitude.
     * @return The direction.
     */
    @Nonnull
    public final UnitSpherical normalize() {
        return new UnitSpherical(m_clock, m_cone);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Spherical && equalsType((Spherical) obj);
    }

    /**
     * Indicates whether each component of another value is exactly equal to this one's.
     * @param other The value to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Spherical other) {
        return m_clock == other.m_clock && m_cone == other.m_cone && m_magnitude == other.m_magnitude;
    }

    /**
     * Indicates whether each component of another value is within an epsilon of this one's.
     * @param other The value to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull Spherical other, double epsilon) {
        return Math.abs(m_clock - other.m_clock) <= epsilon && Math.abs(m_cone - other.m_cone) <= epsilon
                && Math.abs(m_magnitude - other.m_magnitude) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_clock + 0.0), Double.hashCode(m_cone + 0.0), Double.hashCode(m_magnitude + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_clock, m_cone, m_magnitude);
    }

    /**
     * Indicates whether two values are exactly equal.
     * @return true if they are equal; otherwise false.
     */
    public static boolean equals(@Nonnull Spherical left, @Nonnull Spherical right) {
        return left.equalsType(right);
    }

    @Nonnull
    private static final Spherical s_undefined = new Spherical(Double.NaN, Double.NaN, Double.NaN);

    private double m_clock;
    private double m_cone;
    private double m_magnitude;
}
