/*
 * A surface backed by an ellipsoid that is set at construction and exposed as its solid, and that
 * always reports itself as connected.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

@Deprecated
@Internal
@SuppressWarnings("ALL")
public class EllipsoidSurface extends Surface {
    private Ellipsoid m_ellipsoid;

    public EllipsoidSurface(Ellipsoid ellipsoid) {
        m_ellipsoid = ellipsoid;
    }

    @Override
    public boolean getIsConnected() {
        return true;
    }

    public final Ellipsoid getSolid() {
        return m_ellipsoid;
    }
}
