/*
 * Negates the enclosure value of the wrapped primitive solid at each point, so its sign flips for
 * the complement.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

/**
 * The complement of a solid.
 */
@Internal
public class ComplementSolid extends PrimitiveSolid
{
    public ComplementSolid(PrimitiveSolid solid)
    {
        m_solid = solid;
    }

    @Override
    public double enclosure(Cartesian point)
    {
        // For example, 0.3 becomes -0.3.
        return -m_solid.enclosure(point);
    }

    private PrimitiveSolid m_solid;
}
