/*
 * Models a wedge-shaped solid set by an axis, a normal and a half-angle. It scores a position by
 * comparing the half-angle with the angle between the normal and the part of the position lying
 * off the axis.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;

import javax.annotation.Nonnull;

/**
 <preliminary />
*/
@Deprecated
@Internal
public class InfiniteWedge extends PrimitiveSolid {
    /**
     The largest angle from the normal that is still inside the wedge.
    */
    public final double getHalfAngle() {
        return m_halfAngle;
    }

    public final void setHalfAngle(double value) {
        m_halfAngle = value;
    }

    @Nonnull
    public final UnitCartesian getAxis() {
        return m_axis;
    }

    public final void setAxis(@Nonnull UnitCartesian value) {
        m_axis = value;
    }

    @Nonnull
    public final UnitCartesian getNormal() {
        return m_normal;
    }

    public final void setNormal(@Nonnull UnitCartesian value) {
        m_normal = value;
    }

    @Override
    public double enclosure(@Nonnull Cartesian position) {
        double axisDot = position.dot(Cartesian.toCartesian(m_axis));
        double normalDot = position.dot(Cartesian.toCartesian(m_normal));
        // Squared distance from the plane spanned by the axis and the normal. Rounding can leave
        // it slightly negative, so the check below keeps the square root off negative input.
        double planeDist2 = position.getMagnitudeSquared() - axisDot * axisDot - normalDot * normalDot;
        double planeDist = 0;
        if (planeDist2 > 0) {
            planeDist = Math.sqrt(planeDist2);
        }
        // With the default X axis, Z normal and half-angle pi/2, the position (0,1,1) gives
        // atan2(1,1)=pi/4, so the enclosure is pi/4 and the point is inside.
        return m_halfAngle - Math.atan2(planeDist, normalDot);
    }

    @Nonnull
    private UnitCartesian m_axis = UnitCartesian.getUnitX();
    @Nonnull
    private UnitCartesian m_normal = UnitCartesian.getUnitZ();
    private double m_halfAngle = Math.PI / 2;
}
