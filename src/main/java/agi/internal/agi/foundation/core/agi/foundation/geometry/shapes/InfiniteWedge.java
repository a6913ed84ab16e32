package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;

/** 
    Defines an infinite wedge solid that extends infinitely from the origin.
    
    A point is enclosed when, in the plane perpendicular to the axis, its angle 
    from the normal is less than the half-angle. 
*/
@Internal
public class InfiniteWedge extends PrimitiveSolid
{

// #region Public Properties

     /// The half-angle of the wedge.
    public final double getHalfAngle()
    {
        return m_halfAngle;
    }

    public final void setHalfAngle(double value)
    {
        m_halfAngle = value;
    }

     /// The axis of the wedge.
    public final UnitCartesian getAxis()
    {
        return m_axis;
    }

    public final void setAxis(UnitCartesian value)
    {
        m_axis = value;
    }

    /// The normal of the wedge.
    public final UnitCartesian getNormal()
    {
        return m_normal;
    }

    public final void setNormal(UnitCartesian value)
    {
        m_normal = value;
    }

// #endregion


    // #region Public Method Overrides
    /// <inheritdoc/>
    @Override
    public double enclosure(Cartesian point)
    {
        double z = point.dot(Cartesian.toCartesian(m_axis));
        double zn = point.dot(Cartesian.toCartesian(m_normal));
        double mag2 = point.getMagnitudeSquared();
        double z2 = z * z;
        double zn2 = zn * zn;
        double r2 = mag2 - z2 - zn2;
        // A slightly negative value from rounding is clamped to zero so sqrt does not return NaN.
        double r = r2 > 0.0 ? Math.sqrt(r2) : 0.0;
        // r is the part of the point off both the axis and the normal, which holds only when those
        // two are perpendicular. The clock angle from the normal is in [0, PI]. With the defaults,
        // (0,0,1) gives 0 and is enclosed, while (0,1,0) gives PI/2 and is not. The origin gives
        // atan2(0,0) = 0.
        double clockAngle = Math.atan2(r, zn);

        return m_halfAngle - clockAngle;
    }
    // #endregion


// #region Private Data Member(s)

    private UnitCartesian m_axis = UnitCartesian.getUnitX();

    private UnitCartesian m_normal = UnitCartesian.getUnitZ();

    private double m_halfAngle = Math.PI / 2.0;

    // #endregion
}
