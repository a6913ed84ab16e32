/*
 * Wraps a HalfSpace solid as its surface, always reports itself as connected, and hands the
 * wrapped solid back through getSolid.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

/** 
 
 <preliminary />
*/
@Deprecated
@Internal
public class HalfSpaceSurface extends Surface
{
    public HalfSpaceSurface(HalfSpace halfSpace) {
        m_halfSpace = halfSpace;
    }

    @Override
    public boolean getIsConnected() {
        return true;
    }

    public final HalfSpace getSolid() {
        return m_halfSpace;
    }

    private HalfSpace m_halfSpace;
}
