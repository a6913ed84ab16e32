package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A point in the Universal Polar-Stereographic (UPS) coordinate system.
 */
public final class UniversalPolarStereographic implements IEquatable<UniversalPolarStereographic>, ImmutableValueType {
    /**
     * Initializes an instance of the UniversalPolarStereographic structure.
     */
    public UniversalPolarStereographic() {
    }

    /**
     * Initializes an instance of the UniversalPolarStereographic class from a hemisphere, easting and northing.
     * @param hemisphere The hemisphere (north or south).
     * @param easting The easting, in meters.
     * @param northing The northing, in meters.
     */
    public UniversalPolarStereographic(@Nonnull PoleIndicator hemisphere, double easting, double northing) {
        // No values are checked. Any hemisphere and NaN coordinates are accepted, and
        // getIsUndefined reports the result.
        m_hemisphere = hemisphere;
        m_easting = easting;
        m_northing = northing;
    }

    /**
     * A UniversalPolarStereographic with neither hemisphere and with easting and northing set to NaN.
     */
    @Nonnull
    public static UniversalPolarStereographic getUndefined() {
        return s_undefined;
    }

    /**
     * The hemisphere.
     */
    @Nonnull
    public final PoleIndicator getHemisphere() {
        return m_hemisphere;
    }

    /**
     * The easting, in meters.
     */
    public final double getEasting() {
        return m_easting;
    }

    /**
     * The northing, in meters.
     */
    public final double getNorthing() {
        return m_northing;
    }

    /**
     * Checks for equality between two UniversalPolarStereographic instances.
     * @param obj the Object class to test for equality against.
     * @return returns true if the two UniversalPolarStereographic are the same; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UniversalPolarStereographic) && equalsType((UniversalPolarStereographic) obj);
    }

    /**
     * Checks for equality between two UniversalPolarStereographic instances.
     * @param other the UniversalPolarStereographic to test for equality against.
     * @return returns true if the two UniversalPolarStereographic are the same; otherwise, false.
     */
    @Override
    public final boolean equalsType(@Nonnull UniversalPolarStereographic other) {
        // Exact == comparison. A NaN easting or northing never compares equal, so an undefined
        // instance is not equal to itself.
        return (m_hemisphere == other.m_hemisphere) && (m_easting == other.m_easting) && (m_northing == other.m_northing);
    }

    /**
     * Checks for equality between two UniversalPolarStereographic instances, with an epsilon.
     * @param other The UniversalPolarStereographic to test for equality against.
     * @param epsilon The tolerance within which to consider the UniversalPolarStereographic equivalent.
     * @return returns true if the two UniversalPolarStereographic components are within the epsilon tolerance; otherwise,
     * false.
     */
    public final boolean equalsEpsilon(@Nonnull UniversalPolarStereographic other, double epsilon) {
        // The hemisphere must match exactly. The epsilon is applied separately to easting and
        // northing, in meters.
        return m_hemisphere == other.m_hemisphere && Math.abs(m_easting - other.m_easting) <= epsilon && Math.abs(m_northing - other.m_northing) <= epsilon;
    }

    /**
     * Gets a hash code representing this value.
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Calls hashCode on m_hemisphere. The default constructor keeps the
        // PoleIndicator.getDefault() value in that field.
        return HashCode.combine(m_hemisphere.hashCode(), Double.hashCode(m_easting + 0.0), Double.hashCode(m_northing + 0.0));
    }

    /**
     * Gets a {@link String} representing this value.
     * @return A {@link String} representing this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_hemisphere, m_easting, m_northing);
    }

    /**
     * Returns a value indicating whether two instances of UniversalPolarStereographic are equal.
     * @param left The first instance of UniversalPolarStereographic to compare.
     * @param right The second instance of UniversalPolarStereographic to compare.
     * @return true if both instances of UniversalPolarStereographic are equal;
     * false if they are not equal.
     */
    public static boolean equals(@Nonnull UniversalPolarStereographic left, @Nonnull UniversalPolarStereographic right) {
        return left.equalsType(right);
    }

    /**
     * Returns a value indicating whether two instances of UniversalPolarStereographic are not equal.
     * @param left The first instance of UniversalPolarStereographic to compare.
     * @param right The second instance of UniversalPolarStereographic to compare.
     * @return true if both instances of UniversalPolarStereographic are not equal;
     * false if they are equal.
     */
    public static boolean notEquals(@Nonnull UniversalPolarStereographic left, @Nonnull UniversalPolarStereographic right) {
        return !left.equalsType(right);
    }

    /**
     * Gets a {@code boolean} that is true if this UniversalPolarStereographic is Undefined or Invalid.
     */
    public final boolean getIsUndefined() {
        // && binds tighter than ||. The instance is undefined when the hemisphere is neither NORTH
        // nor SOUTH, or when either coordinate is NaN. Coordinate ranges are not checked.
        return (m_hemisphere != PoleIndicator.NORTH) && (m_hemisphere != PoleIndicator.SOUTH) || Double.isNaN(m_easting) || Double.isNaN(m_northing);
    }

    @Nonnull
    private static UniversalPolarStereographic s_undefined = new UniversalPolarStereographic(PoleIndicator.NEITHER, Double.NaN, Double.NaN);

    @Nonnull
    private PoleIndicator m_hemisphere = PoleIndicator.getDefault();
    private double m_easting;
    private double m_northing;
}
