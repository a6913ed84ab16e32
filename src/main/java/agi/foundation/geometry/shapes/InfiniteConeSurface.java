/*
 * Surface of an InfiniteCone that keeps a back-reference to its cone and always reports itself as
 * connected.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/** 
 <preliminary />
*/
@Deprecated
@Internal
public class InfiniteConeSurface extends Surface
{
    public InfiniteConeSurface(@Nonnull InfiniteCone infiniteCone) {
        // Rejecting null here keeps the @Nonnull promise of getSolid.
        if (infiniteCone == null) {
            throw new ArgumentNullException("infiniteCone");
        }
        m_infiniteCone = infiniteCone;
    }

    @Override
    public boolean getIsConnected() {
        return true;
    }

    @Nonnull
    public final InfiniteCone getSolid() {
        return m_infiniteCone;
    }

    @Nonnull
    private InfiniteCone m_infiniteCone;
}
