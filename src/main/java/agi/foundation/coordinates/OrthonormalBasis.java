package agi.foundation.coordinates;

import javax.annotation.Nonnull;

/**
 * Three mutually perpendicular unit vectors forming a right-handed set of axes, built from a
 * first axis and a reference direction: the second axis is the reference crossed with the first,
 * normalized, and the third completes the set. For example, a first axis pointing up and a
 * reference pointing north (+Z) give axes up, east, north. Instances of this type are immutable.
 */
public final class OrthonormalBasis {
    /**
     * Initializes a new instance, taking the coordinate axis most nearly perpendicular to the first
     * axis as the reference direction.
     * @param firstAxis The first axis.
     */
    public OrthonormalBasis(@Nonnull UnitCartesian firstAxis) {
        this(firstAxis, Cartesian.toCartesian(firstAxis).getMostOrthogonalAxis());
    }

    /**
     * Initializes a new instance.
     * @param firstAxis The first axis.
     * @param reference A direction, not parallel to the first axis, toward which the third axis
     * leans.
     * @throws ArithmeticException if the reference is parallel to the first axis.
     */
    public OrthonormalBasis(@Nonnull UnitCartesian firstAxis, @Nonnull UnitCartesian reference) {
        m_firstAxis = firstAxis;
        m_secondAxis = reference.cross(Cartesian.toCartesian(firstAxis)).normalize();
        m_thirdAxis = firstAxis.cross(Cartesian.toCartesian(m_secondAxis)).normalize();
    }

    /** Gets the first axis. */
    @Nonnull
    public final UnitCartesian getFirstAxis() {
        return m_firstAxis;
    }

    /** Gets the second axis. */
    @Nonnull
    public final UnitCartesian getSecondAxis() {
        return m_secondAxis;
    }

    /** Gets the third axis. */
    @Nonnull
    public final UnitCartesian getThirdAxis() {
        return m_thirdAxis;
    }

    /**
     * Gets the rotation from the axes the basis is expressed in to the basis: its matrix has the
     * three axes as rows.
     */
    @Nonnull
    public final UnitQuaternion getRotation() {
        return new UnitQuaternion(new Matrix3By3(
                m_firstAxis.getX(), m_firstAxis.getY(), m_firstAxis.getZ(),
                m_secondAxis.getX(), m_secondAxis.getY(), m_secondAxis.getZ(),
                m_thirdAxis.getX(), m_thirdAxis.getY(), m_thirdAxis.getZ()));
    }

    @Nonnull
    private final UnitCartesian m_firstAxis;
    @Nonnull
    private final UnitCartesian m_secondAxis;
    @Nonnull
    private final UnitCartesian m_thirdAxis;
}
