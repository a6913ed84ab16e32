/*
 * Holds the tally from casting a ray against curves: how many curves and nodes it crossed, and the
 * smallest distance along the ray. It's a mutable value type, so clone gives a separate copy, and
 * equals and hashCode compare all three fields.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.ValueType;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Represents the result of intersections of a ray with curves.
 */
@Deprecated
@Internal
public final class CurveIntersectionData implements ValueType, ICloneable 
{
    public int NumberOfCurveIntersections;
    public int NumberOfNodeIntersections;
    public double MinimumDistanceAlongRay;
      
    /** {@inheritDoc} */
    @Override
    @Nonnull 
    public final CurveIntersectionData clone()
    {
        // All the fields are primitives, so the shallow copy from Object.clone is already a full,
        // separate copy.
        try
        {
            return (CurveIntersectionData)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // The class implements the cloneable contract, so this catch branch marks a case the
            // code treats as impossible.
            throw new AssertionError();
        }
    }

    /**
       Determines whether two values of the same type are exactly equal.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof CurveIntersectionData))
        {
            return false;
        }

        CurveIntersectionData typed = (CurveIntersectionData) other;
        // Double.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, which matches the
        // bit-based Double.hashCode used below.
        return 
            (this.NumberOfCurveIntersections == typed.NumberOfCurveIntersections) && 
            (this.NumberOfNodeIntersections == typed.NumberOfNodeIntersections) && 
            (Double.compare(this.MinimumDistanceAlongRay, typed.MinimumDistanceAlongRay) == 0);
    }

    @Override
    public int hashCode()
    {
        int hash = 17;
        hash = (hash * 31) + NumberOfCurveIntersections;
        hash = (hash * 31) + NumberOfNodeIntersections;
        return (hash * 31) + Double.hashCode(MinimumDistanceAlongRay);
    }

}
