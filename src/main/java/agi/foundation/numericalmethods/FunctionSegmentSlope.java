package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Indicates whether a function segment or interval is increasing or decreasing.
 */
public enum FunctionSegmentSlope
        implements Enumeration
{
    /**
     * Segment or interval is increasing.
     */
    INCREASING(0),
    /**
     * Segment or interval is decreasing.
     */
    DECREASING(1);

    private final int value;

    /**
     * getFromValue maps these integers back to constants, so the numbering must stay fixed.
     */
    private FunctionSegmentSlope(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static FunctionSegmentSlope getFromValue(int value)
    {
        switch (value)
        {
        case 0:
            return FunctionSegmentSlope.INCREASING;
        case 1:
            return FunctionSegmentSlope.DECREASING;
        default:
            // Only 0 and 1 map to constants. Any other integer throws.
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static FunctionSegmentSlope getDefault()
    {
        // The default is INCREASING, the constant whose value is 0.
        return INCREASING;
    }
}
