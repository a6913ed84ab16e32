package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

/**
 Defines the surface for a conical solid that is defined by an infinite range.
*/

@Internal
public class InfiniteConeSurface extends Surface
{
    /** 
     Creates a new InfiniteConeSurface instance.
     
     <param name="infiniteCone">
     The InfiniteCone to get the surface of.
     </param>
    */
    public InfiniteConeSurface(InfiniteCone infiniteCone)
    {
        // The cone is held by reference, so later changes to its half angle or axis affect this
        // surface.
        m_infiniteCone = infiniteCone;
    }

    /**
     Boolean flag that represents whether the surface is 
     fully connected.
     
     Always set to true since the solid has no boundary and is therefore 
     always connected.
    */
    @Override
    public boolean getIsConnected()
    {
        // The cone surface has no edge, so it is always one connected piece.
        return true;
    }

    /** 
     Gets the base InfiniteCone object that defines the surface.
    */
    public final InfiniteCone getSolid()
    {
        return m_infiniteCone;
    }



    private InfiniteCone m_infiniteCone;
}
