package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 Describes a point and its associated position along an associated curve.
*/
public final class PointOnCurve implements IEquatable<PointOnCurve>, ImmutableValueType {
    /**
     Fraction of angle between the first point on the associated curve and last point on the associated curve.
    */
    public final double getFraction() {
        return m_fraction;
    }

    /**
     Angle between the first point on the associated curve and the current point in radians.
    */
    public final double getArcDistance() {
        return m_arcDistance;
    }

    /**
     Cartesian position at this point on the associated curve.
    */
    @Nonnull
    public final Cartesian getPoint() {
        return m_point;
    }

    /**
     Compares this instance with a specified object.
     @param obj The object to compare with this instance.
     @return True if the specified object is an equal PointOnCurve; otherwise, False.
    */
    @Override
    public boolean equals(Object obj) {
        // Null or any other type gives false.
        return obj instanceof PointOnCurve && this.equalsType((PointOnCurve) obj);
    }

    /**
     Compares this instance with a specified <see cref="PointOnCurve" /> object.
     @param other The instance to compare with this instance.
     @return True if the two instances are equal; otherwise, False.
    */
    @Override
    public final boolean equalsType(@Nonnull PointOnCurve other) {
        // Exact == on each component with no tolerance, so a NaN fraction or arc distance never
        // compares equal.
        return m_fraction == other.m_fraction && m_arcDistance == other.m_arcDistance && Cartesian.equals(m_point, other.m_point);
    }

    /**
     Returns the hash code for this instance.
     @return A 32-bit signed integer hash code.
    */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equality compares.
        return HashCode.combine(Double.hashCode(m_fraction + 0.0), Double.hashCode(m_arcDistance + 0.0), m_point.hashCode());
    }

    /**
     * Fraction and arc distance are 0, and the point is a default Cartesian.
     */
    public PointOnCurve() {
    }

    /**
     Initializes a new instance of the PointOnCurve class.
     @param fraction Fraction of the total angle along the curve of the specified point.
     @param arcDistance Angle between the first and current point along a curve.
     @param point Point on the curve.
    */
    public PointOnCurve(double fraction, double arcDistance, @Nonnull Cartesian point) {
        m_fraction = fraction;
        m_arcDistance = arcDistance;
        m_point = point;
    }

    /**
     Determines whether two specified instances are equal.
     @param a A <see cref="PointOnCurve" /> object.
     @param b A <see cref="PointOnCurve" /> object.
     @return True if a and b are equal; otherwise, False.
    */
    public static boolean equals(@Nonnull PointOnCurve a, @Nonnull PointOnCurve b) {
        // Neither argument may be null: a null a or b throws NullPointerException.
        return a.equalsType(b);
    }

    /**
     Determines whether two specified instances are not equal.
     @param a A <see cref="PointOnCurve" /> object.
     @param b A <see cref="PointOnCurve" /> object.
     @return True if a and b are not equal; otherwise, False.
    */
    public static boolean notEquals(@Nonnull PointOnCurve a, @Nonnull PointOnCurve b) {
        return !a.equalsType(b);
    }

    private double m_fraction;
    private double m_arcDistance;
    @Nonnull
    private Cartesian m_point = new Cartesian();
}
