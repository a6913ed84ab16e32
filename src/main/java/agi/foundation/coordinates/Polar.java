package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A set of 2-dimensional polar coordinates: a clock angle, measured from +X toward +Y, and a
 * radial distance. Instances of this type are immutable.
 */
public final class Polar implements IEquatable<Polar>, ImmutableValueType {
    /**
     * Initializes a new instance with both components zero.
     */
    public Polar() {
    }

    /**
     * Initializes a new instance.
     * @param clock The clock angle, in radians.
     * @param radial The radial distance.
     */
    public Polar(double clock, double radial) {
        m_clock = clock;
        m_radial = radial;
    }

    /**
     * Initializes a new instance from {@link Rectangular} coordinates: the clock lies in (-pi, pi].
     * @param rectangular The coordinates.
     */
    public Polar(@Nonnull Rectangular rectangular) {
        m_clock = Math.atan2(rectangular.getY(), rectangular.getX());
        m_radial = rectangular.getMagnitude();
    }

    /** Gets the clock angle, in radians. */
    public final double getClock() {
        return m_clock;
    }

    /** Gets the radial distance. */
    public final double getRadial() {
        return m_radial;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Polar && equalsType((Polar) obj);
    }

    /**
     * Indicates whether both components of another value are exactly equal to this one's.
     * @param other The value to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Polar other) {
        return m_clock == other.m_clock && m_radial == other.m_radial;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_clock + 0.0), Double.hashCode(m_radial + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_clock, m_radial);
    }

    private double m_clock;
    private double m_radial;
}
