package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/// <summary>
/// Represents the interior and boundary of the complement of a solid, which is the inverse solid.
/// </summary>
@Deprecated
@Internal
public class ComplementSolid extends PrimitiveSolid
{
    @Nonnull
    private PrimitiveSolid m_solid;

    /// <summary>
    /// Initializes a new instance of the <see cref="ComplementSolid"/> class.
    /// </summary>
    /// <param name="solid">The shape to be represented by the complement.</param>
    public ComplementSolid(@Nonnull final PrimitiveSolid solid)
    {
        if (solid == null)
        {
            // Checked at run time because @Nonnull is not enforced.
            throw new ArgumentNullException("solid");
        }
        m_solid = solid;
    }

    /// <summary>
    /// Returns the negation of the value returned by the solid from which this complement was derived.
    /// </summary>
    @Override
    public double enclosure(@Nonnull final Cartesian point)
    {
        // Example: 0.5 from the solid gives −0.5 here. Zero stays zero, so both share the same
        // boundary points.
        return -m_solid.enclosure(point);
    }
}
