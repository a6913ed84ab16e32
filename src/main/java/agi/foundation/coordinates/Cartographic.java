package agi.foundation.coordinates;

import agi.foundation.Trig;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A geodetic position: longitude and latitude, in radians, and height above the ellipsoid.
 * Instances of this type are immutable.
 */
public final class Cartographic implements IEquatable<Cartographic>, ImmutableValueType {
    /**
     * Initializes a new instance with all components zero.
     */
    public Cartographic() {
    }

    /**
     * Initializes a new instance.
     * @param longitude The longitude, in radians.
     * @param latitude The latitude, in radians.
     * @param height The height.
     */
    public Cartographic(double longitude, double latitude, double height) {
        m_longitude = longitude;
        m_latitude = latitude;
        m_height = height;
    }

    /** Gets a value with all components {@link Double#NaN}. */
    @Nonnull
    public static Cartographic getUndefined() {
        return s_undefined;
    }

    /** Gets the longitude, in radians. */
    public final double getLongitude() {
        return m_longitude;
    }

    /** Gets the latitude, in radians. */
    public final double getLatitude() {
        return m_latitude;
    }

    /** Gets the height. */
    public final double getHeight() {
        return m_height;
    }

    /** Gets a value indicating whether any component is {@link Double#NaN}. */
    public final boolean getIsUndefined() {
        return Double.isNaN(m_longitude) || Double.isNaN(m_latitude) || Double.isNaN(m_height);
    }

    /**
     * Indicates whether another value names the same location within {@link Trig#AngleEpsilon}, as
     * {@link #isEquivalent(Cartographic, double)} does.
     * @param other The value to compare.
     * @return true if the locations are equivalent; otherwise false.
     */
    public final boolean isEquivalent(@Nonnull Cartographic other) {
        return isEquivalent(other, Trig.AngleEpsilon);
    }

    /**
     * Indicates whether another value names the same location within an epsilon: the latitudes and
     * heights agree within it, and so do the longitudes, taken modulo a full turn, unless the
     * location is a pole, where every longitude is the same place.
     * @param other The value to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if the locations are equivalent; otherwise false.
     */
    public final boolean isEquivalent(@Nonnull Cartographic other, double epsilon) {
        if (!(Math.abs(m_latitude - other.m_latitude) <= epsilon) || !(Math.abs(m_height - other.m_height) <= epsilon)) {
            return false;
        }
        if (Math.PI / 2.0 - Math.abs(m_latitude) <= epsilon) {
            return true;
        }
        return Math.abs(Trig.getSmallSpan(m_longitude, other.m_longitude)) <= epsilon;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Cartographic && equalsType((Cartographic) obj);
    }

    /**
     * Indicates whether each component of another value is exactly equal to this one's.
     * @param other The value to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Cartographic other) {
        return m_longitude == other.m_longitude && m_latitude == other.m_latitude && m_height == other.m_height;
    }

    /**
     * Indicates whether each component of another value is within an epsilon of this one's.
     * @param other The value to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull Cartographic other, double epsilon) {
        return Math.abs(m_longitude - other.m_longitude) <= epsilon && Math.abs(m_latitude - other.m_latitude) <= epsilon
                && Math.abs(m_height - other.m_height) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_longitude + 0.0), Double.hashCode(m_latitude + 0.0), Double.hashCode(m_height + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_longitude, m_latitude, m_height);
    }

    /**
     * Indicates whether two values are exactly equal.
     * @return true if they are equal; otherwise false.
     */
    public static boolean equals(@Nonnull Cartographic left, @Nonnull Cartographic right) {
        return left.equalsType(right);
    }

    @Nonnull
    private static final Cartographic s_undefined = new Cartographic(Double.NaN, Double.NaN, Double.NaN);

    private double m_longitude;
    private double m_latitude;
    private double m_height;
}
