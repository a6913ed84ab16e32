package agi.foundation.coordinates;

import agi.foundation.Trig;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A region bounded by two meridians and two parallels, in radians. The region runs east from the
 * west longitude to the east longitude, so it crosses the antimeridian when the east longitude is
 * less than the west one. Instances of this type are immutable.
 */
public final class CartographicExtent implements IEquatable<CartographicExtent>, ImmutableValueType {
    private static final double TwoPi = 2.0 * Math.PI;

    /**
     * Initializes a new instance with all bounds zero.
     */
    public CartographicExtent() {
    }

    /**
     * Initializes a new instance.
     * @param westLongitude The western longitude, in radians.
     * @param southLatitude The southern latitude, in radians.
     * @param eastLongitude The eastern longitude, in radians.
     * @param northLatitude The northern latitude, in radians.
     */
    public CartographicExtent(double westLongitude, double southLatitude, double eastLongitude, double northLatitude) {
        m_westLongitude = westLongitude;
        m_southLatitude = southLatitude;
        m_eastLongitude = eastLongitude;
        m_northLatitude = northLatitude;
    }

    /** Gets the western longitude, in radians. */
    public final double getWestLongitude() {
        return m_westLongitude;
    }

    /** Gets the southern latitude, in radians. */
    public final double getSouthLatitude() {
        return m_southLatitude;
    }

    /** Gets the eastern longitude, in radians. */
    public final double getEastLongitude() {
        return m_eastLongitude;
    }

    /** Gets the northern latitude, in radians. */
    public final double getNorthLatitude() {
        return m_northLatitude;
    }

    /**
     * Indicates whether a location lies inside this extent or on its border.
     * @param longitude The longitude, in radians, in the range of the extent's longitudes.
     * @param latitude The latitude, in radians.
     * @return true if the location is inside; otherwise false.
     */
    public final boolean isInsideExtent(double longitude, double latitude) {
        return isInsideExtentEpsilon(longitude, latitude, 0.0);
    }

    /**
     * Indicates whether a location lies inside this extent widened by an epsilon on every side.
     * @param longitude The longitude, in radians, in the range of the extent's longitudes.
     * @param latitude The latitude, in radians.
     * @param epsilon The widening, in radians.
     * @return true if the location is inside; otherwise false.
     */
    public final boolean isInsideExtentEpsilon(double longitude, double latitude, double epsilon) {
        if (latitude < m_southLatitude - epsilon || latitude > m_northLatitude + epsilon) {
            return false;
        }
        boolean afterWest = longitude >= m_westLongitude - epsilon;
        boolean beforeEast = longitude <= m_eastLongitude + epsilon;
        // An extent whose east longitude is less than its west one crosses the antimeridian.
        return m_westLongitude <= m_eastLongitude ? afterWest && beforeEast : afterWest || beforeEast;
    }

    /**
     * Gets the smallest extent holding both this extent and another: the latitudes take the wider
     * span, and the longitudes the shorter of the two arcs, starting at either west longitude,
     * that cover both; an arc of a full turn or more gives -pi to pi.
     * @param other The other extent.
     * @return The union.
     */
    @Nonnull
    public final CartographicExtent union(@Nonnull CartographicExtent other) {
        double south = Math.min(m_southLatitude, other.m_southLatitude);
        double north = Math.max(m_northLatitude, other.m_northLatitude);
        double span = longitudeSpan();
        double otherSpan = other.longitudeSpan();
        if (span >= TwoPi || otherSpan >= TwoPi) {
            return new CartographicExtent(-Math.PI, south, Math.PI, north);
        }

        double fromThis = Math.max(span, Trig.zeroToTwoPi(other.m_westLongitude - m_westLongitude) + otherSpan);
        double fromOther = Math.max(otherSpan, Trig.zeroToTwoPi(m_westLongitude - other.m_westLongitude) + span);
        double west = fromThis <= fromOther ? m_westLongitude : other.m_westLongitude;
        double unionSpan = Math.min(fromThis, fromOther);
        if (unionSpan >= TwoPi) {
            return new CartographicExtent(-Math.PI, south, Math.PI, north);
        }
        return new CartographicExtent(west, south, Trig.negativePiToPi(west + unionSpan), north);
    }

    /**
     * The eastward arc from the west to the east longitude; a full turn when they differ by one.
     */
    private double longitudeSpan() {
        double difference = m_eastLongitude - m_westLongitude;
        return difference >= TwoPi ? difference : Trig.zeroToTwoPi(difference);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CartographicExtent && equalsType((CartographicExtent) obj);
    }

    /**
     * Indicates whether each bound of another extent is exactly equal to this one's.
     * @param other The extent to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull CartographicExtent other) {
        return m_westLongitude == other.m_westLongitude && m_southLatitude == other.m_southLatitude
                && m_eastLongitude == other.m_eastLongitude && m_northLatitude == other.m_northLatitude;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_westLongitude + 0.0), Double.hashCode(m_southLatitude + 0.0),
                Double.hashCode(m_eastLongitude + 0.0), Double.hashCode(m_northLatitude + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}", m_westLongitude, m_southLatitude, m_eastLongitude, m_northLatitude);
    }

    private double m_westLongitude;
    private double m_southLatitude;
    private double m_eastLongitude;
    private double m_northLatitude;
}
