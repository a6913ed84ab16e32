package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;

/** 
 Defines a half space solid.
    <para>
    The half space is defined by a plane and includes all of the points 
    on one side of that plane, given a normal vector.
    </para>
*/
@Internal
public class HalfSpace extends PrimitiveSolid
{

// #region Public Properties

    /**
     Returns the normal of the plane defining the half space.
     */
    public final UnitCartesian getNormal()
    {
        return m_normal;
    }

// #endregion


    // #region Public Method Overrides

    /// <inheritdoc/>
    @Override
    public double enclosure(Cartesian p)
    {
        // Because the normal is unit length, this is the signed distance from the plane through
        // the origin, positive on the side the normal points to. With the default normal Z, the
        // point (0,0,-2) gives -2 and is not enclosed.
        return p.dot(Cartesian.toCartesian(m_normal));
    }

    // #endregion


    private UnitCartesian m_normal = UnitCartesian.getUnitZ();

}
