package agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.ValueType;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Polar;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Represents a polar point and the trigonometric equivalents to speed up computations.
 */
@Deprecated
@Internal
public final class PolarTrig implements ValueType, ICloneable
{
    /**
     * Holds the polar point.
     */
    @Nonnull
    public Polar Polar = new Polar();

    /**
     * Holds the sine of the azimuth.
     */
    public double SinTheta;

    /**
     * Holds the cosine of the azimuth.
     */
    public double CosTheta;

    /**
     * Holds the sine of the elevation.
     */
    public double SinRadius;

    /**
     * Holds the cosine of the elevation.
     */
    public double CosRadius;

    @Override
    @Nonnull
    public PolarTrig clone()
    {
        try
        {
            // Object.clone copies fields one by one: the doubles are duplicated, while the clone
            // shares the same Polar reference.
            return (PolarTrig)super.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            // Should never get here
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // This instanceof will also return false for null
        if (!(obj instanceof PolarTrig))
        {
            return false;
        }

        PolarTrig other = (PolarTrig)obj;

        // Polar is checked for null despite @Nonnull, because a public field can still be assigned
        // null. Double.compare treats NaN as equal to itself and 0.0 as differing from -0.0,
        // matching Double.hashCode, so equal instances hash alike.
        return (this.Polar == null ? other.Polar == null : this.Polar.equalsType(other.Polar)) &&
               (Double.compare(this.SinTheta, other.SinTheta) == 0) &&
               (Double.compare(this.CosTheta, other.CosTheta) == 0) &&
               (Double.compare(this.SinRadius, other.SinRadius) == 0) &&
               (Double.compare(this.CosRadius, other.CosRadius) == 0);
    }

    @Override
    public int hashCode()
    {
        // Multiply-and-add with 31 over every field that equals compares. Int overflow wraps,
        // which is harmless for a hash.
        int hash = 17;

        hash = hash * 31 + (Objects.hashCode(this.Polar));
        hash = hash * 31 + (Double.hashCode(this.SinTheta));
        hash = hash * 31 + (Double.hashCode(this.CosTheta));
        hash = hash * 31 + (Double.hashCode(this.SinRadius));
        hash = hash * 31 + (Double.hashCode(this.CosRadius));

        return hash;
    }
}
