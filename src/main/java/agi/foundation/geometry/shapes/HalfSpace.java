package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;

import javax.annotation.Nonnull;

/** 
 Primitive solid bounded by a plane and extending to infinity on one side.
 The direction unit normal identifies the plane's facing direction.
*/
@Deprecated
@Internal
public class HalfSpace extends PrimitiveSolid
{
    /** 
	 Direction unit normal identifying the plane's facing direction.
     */
    @Nonnull
    public final UnitCartesian getNormal()
    {
        // The normal defaults to +Z.
        return m_normal;
    }
    /** 	
	 Calculates the enclosure function.
 
	 @param  position	Position where enclosure is tested.	
 
	 @return		The enclosure value at the position.	
     */
    @Override
    public double enclosure(@Nonnull Cartesian position)
    {
        // Because the normal is unit length, this is the signed distance from the plane through
        // the origin. With normal +Z, the position (1, 2, 3) gives 3, and points behind the plane
        // give negative values.
        return position.dot(Cartesian.toCartesian(m_normal));
    }
    /** 
	 Normal of the plane that bounds the half-space volume.
     */
    @Nonnull
    private UnitCartesian m_normal = UnitCartesian.getUnitZ();
}
