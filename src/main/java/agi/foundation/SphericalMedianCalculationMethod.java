package agi.foundation;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Specifies the calculation method to be used when computing a spherical median
 */
public enum SphericalMedianCalculationMethod implements Enumeration {

    /**
     * Computes the normalized spatial spherical median which is a point on the unit
     * sphere that minimizes the sum of the Euclidean distances to each of the data points.
     */
    NORMALIZED_SPATIAL_MEDIAN(0),

    /**
     * Computes a spherical median that "should" produce a similar result as
     * <see cref="F:AGI.Foundation.SphericalMedianCalculationMethod.NormalizedSpatialMedian" />.
     */
    EMBEDDED_R3(1);

    /**
     * Numeric code for each constant; it must stay in step with getFromValue.
     */
    private final int value;

    SphericalMedianCalculationMethod(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Nonnull
    public static SphericalMedianCalculationMethod getFromValue(int value) {
        // The inverse of getValue. Any code other than 0 or 1 throws IllegalArgumentException.
        switch (value) {
            case 0:
                return NORMALIZED_SPATIAL_MEDIAN;
            case 1:
                return EMBEDDED_R3;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static SphericalMedianCalculationMethod getDefault() {
        // The same method that the two-argument medianDirection overload uses.
        return NORMALIZED_SPATIAL_MEDIAN;
    }
}
