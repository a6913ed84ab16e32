/*
 * Bundles a Polar value with four public double fields for sine and cosine terms, acting as a
 * mutable value type. clone copies every field, and equals and hashCode both cover all five
 * fields.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.ValueType;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Polar;

@Internal
public class PolarTrig implements ValueType, ICloneable {
    public Polar Polar = new Polar();
    public double SinTheta;
    public double CosTheta;
    public double SinRadius;
    public double CosRadius;

    @Override
    public final PolarTrig clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the same Polar instance as
            // the original.
            return (PolarTrig) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof PolarTrig))
            return false;
        PolarTrig other = (PolarTrig) obj;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, which matches the
        // doubleToLongBits hashing below.
        return (this.Polar == null ? other.Polar == null : this.Polar.equalsType(other.Polar)) && Double.compare(this.SinTheta, other.SinTheta) == 0 && Double.compare(this.CosTheta, other.CosTheta) == 0 && Double.compare(this.SinRadius, other.SinRadius) == 0 && Double.compare(this.CosRadius, other.CosRadius) == 0;
    }

    public int hashCode() {
        int result = 17;
        // A null Polar adds 0, matching equals, which treats two null Polars as equal.
        result = result * 31 + (this.Polar == null ? 0 : this.Polar.hashCode());
        result = result * 31 + Long.valueOf(Double.doubleToLongBits(this.SinTheta)).hashCode();
        result = result * 31 + Long.valueOf(Double.doubleToLongBits(this.CosTheta)).hashCode();
        result = result * 31 + Long.valueOf(Double.doubleToLongBits(this.SinRadius)).hashCode();
        result = result * 31 + Long.valueOf(Double.doubleToLongBits(this.CosRadius)).hashCode();
        return result;
    }
}
