package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A point in the Universal Transverse-Mercator (UTM) coordinate system.
 */
public final class UniversalTransverseMercator implements IEquatable<UniversalTransverseMercator>, ImmutableValueType {
    /**
     * Initializes an instance of the UniversalTransverseMercator structure.
     */
    public UniversalTransverseMercator() {
    }

    /**
     * Initializes an instance of the UniversalTransverseMercator class from a zone, hemisphere, easting and northing.
     * @param zone The zone (1-60).
     * @param hemisphere The hemisphere (north or south).
     * @param easting The easting, in meters.
     * @param northing The northing, in meters.
     */
    public UniversalTransverseMercator(int zone, @Nonnull PoleIndicator hemisphere, double easting, double northing) {
        // No values are checked. The zone may fall outside 1 to 60, and getIsUndefined reports
        // that.
        m_zone = zone;
        m_hemisphere = hemisphere;
        m_easting = easting;
        m_northing = northing;
    }

    /**
     * A UniversalTransverseMercator with zone 0, neither hemisphere, and easting and northing set to NaN.
     */
    @Nonnull
    public static UniversalTransverseMercator getUndefined() {
        return s_undefined;
    }

    /**
     * The zone.
     */
    public final int getZone() {
        return m_zone;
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
     * Checks for equality between two UniversalTransverseMercator instances.
     * @param obj the Object class to test for equality against.
     * @return returns true if the two UniversalTransverseMercator are the same; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UniversalTransverseMercator) && equalsType((UniversalTransverseMercator) obj);
    }

    /**
     * Checks for equality between two UniversalTransverseMercator instances.
     * @param other the UniversalTransverseMercator to test for equality against.
     * @return returns true if the two UniversalTransverseMercator are the same; otherwise, false.
     */
    @Override
    public final boolean equalsType(@Nonnull UniversalTransverseMercator other) {
        // Exact == comparison. A NaN easting or northing never compares equal, so an undefined
        // instance is not equal to itself.
        return (m_zone == other.m_zone) && (m_hemisphere == other.m_hemisphere) && (m_easting == other.m_easting) && (m_northing == other.m_northing);
    }

    /**
     * Checks for equality between two UniversalTransverseMercator instances, with an epsilon.
     * @param other The UniversalTransverseMercator to test for equality against.
     * @param epsilon The tolerance within which to consider the UniversalTransverseMercator equivalent.
     * @return returns true if the two UniversalTransverseMercator components are within the epsilon tolerance; otherwise,
     * false.
     */
    public final boolean equalsEpsilon(@Nonnull UniversalTransverseMercator other, double epsilon) {
        // Zone and hemisphere must match exactly. The epsilon is applied separately to easting and
        // northing, in meters.
        return m_zone == other.m_zone && m_hemisphere == other.m_hemisphere && Math.abs(m_easting - other.m_easting) <= epsilon && Math.abs(m_northing -
            other.m_northing) <= epsilon;
    }

    /**
     * Gets a hash code representing this value.
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Calls hashCode on m_hemisphere. The default constructor keeps the
        // PoleIndicator.getDefault() value in that field.
        return HashCode.combine(Integer.hashCode(m_zone), m_hemisphere.hashCode(), Double.hashCode(m_easting + 0.0), Double.hashCode(m_northing + 0.0));
    }

    /**
     * Gets a {@link String} representing this value.
     * @return A {@link String} representing this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}", m_zone, m_hemisphere, m_easting, m_northing);
    }

    /**
     * Returns a value indicating whether two instances of UniversalTransverseMercator are equal.
     * @param left The first instance of UniversalTransverseMercator to compare.
     * @param right The second instance of UniversalTransverseMercator to compare.
     * @return true if both instances of UniversalTransverseMercator are equal;
     * false if they are not equal.
     */
    public static boolean equals(@Nonnull UniversalTransverseMercator left, @Nonnull UniversalTransverseMercator right) {
        return left.equalsType(right);
    }

    /**
     * Returns a value indicating whether two instances of UniversalTransverseMercator are not equal.
     * @param left The first instance of UniversalTransverseMercator to compare.
     * @param right The second instance of UniversalTransverseMercator to compare.
     * @return true if both instances of UniversalTransverseMercator are not equal;
     * false if they are equal.
     */
    public static boolean notEquals(@Nonnull UniversalTransverseMercator left, @Nonnull UniversalTransverseMercator right) {
        return !left.equalsType(right);
    }

    /**
     * Gets a {@code boolean} that is true if this UniversalTransverseMercator is Undefined or Invalid.
     */
    public final boolean getIsUndefined() {
        // && binds tighter than ||. The instance is undefined if the zone is outside 1 to 60, the
        // hemisphere is neither NORTH nor SOUTH, or either coordinate is NaN.
        return (m_zone < 1) || (m_zone > 60) || (m_hemisphere != PoleIndicator.NORTH) && (m_hemisphere != PoleIndicator.SOUTH) || Double.isNaN(m_easting) || Double.isNaN(m_northing);
    }

    @Nonnull
    private static UniversalTransverseMercator s_undefined = new UniversalTransverseMercator(0, PoleIndicator.NEITHER, Double.NaN, Double.NaN);

    /**
     * The default constructor leaves the zone at 0, so a default-constructed instance always
     * reports undefined.
     */
    private int m_zone;
    @Nonnull
    private PoleIndicator m_hemisphere = PoleIndicator.getDefault();
    private double m_easting;
    private double m_northing;
}
