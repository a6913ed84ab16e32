package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A direction given by a clock angle, measured in the XY plane from +X toward +Y, and a cone
 * angle, measured from +Z. Instances of this type are immutable.
 */
public final class UnitSpherical implements IEquatable<UnitSpherical>, ImmutableValueType {
    /**
     * Initializes a new instance with both angles zero, the direction +Z.
     */
    public UnitSpherical() {
    }

    /**
     * Initializes a new instance.
     * @param clock The clock angle, in radians.
     * @param cone The cone angle, in radians.
     */
    public UnitSpherical(double clock, double cone) {
        m_clock = clock;
        m_cone = cone;
    }

    /**
     * Initializes a new instance from a {@link UnitCartesian}: the clock lies in (-pi, pi] and the
     * cone in [0, pi].
     * @param cartesian The direction.
     */
    public UnitSpherical(@Nonnull UnitCartesian cartesian) {
        m_clock = Math.atan2(cartesian.getY(), cartesian.getX());
        m_cone = Math.atan2(Math.sqrt(cartesian.getX() * cartesian.getX() + cartesian.getY() * cartesian.getY()), cartesian.getZ());
    }

    /** Gets the clock angle, in radians. */
    public final double getClock() {
        return m_clock;
    }

    /** Gets the cone angle, in radians. */
    public final double getCone() {
        return m_cone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnitSpherical && equalsType((UnitSpherical) obj);
    }

    /**
     * Indicates whether both angles of another direction are exactly equal to this one's.
     * @param other The direction to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull UnitSpherical other) {
        return m_clock == other.m_clock && m_cone == other.m_cone;
    }

    /**
     * Indicates whether both angles of another direction are within an epsilon of this one's.
     * @param other The direction to compare.
     * @param epsilon The largest difference allowed in each angle.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull UnitSpherical other, double epsilon) {
        return Math.abs(m_clock - other.m_clock) <= epsilon && Math.abs(m_cone - other.m_cone) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_clock + 0.0), Double.hashCode(m_cone + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_clock, m_cone);
    }

    private double m_clock;
    private double m_cone;
}
