package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

/** 
 Defines a plane.
*/

@Internal
public class HalfSpaceSurface extends Surface
{

// #region Public Properties

    /** 
     Gets the base HalfSpace object that defines the surface.
     
     @return A HalfSpace object that defines the plane.
    */
    public final HalfSpace getSolid()
    {
        return m_halfSpace;
    }

// #endregion


    @Override
    public boolean getIsConnected()
    {
        // A plane is a single unbroken surface, so it is always connected.
        return true;
    }


    /** 
     Creates a new HalfSpaceSurface instance with the specified HalfSpace instance.
     
     <param name="halfSpace">
     The HalfSpace to be used to initialize the plane.
     </param>
    */
    public HalfSpaceSurface(HalfSpace halfSpace)
    {
        // The surface keeps a reference to the half space rather than a separate description of
        // the plane.
        m_halfSpace = halfSpace;
    }

    private HalfSpace m_halfSpace;



}
