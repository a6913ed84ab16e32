/*
 * Names the two kinds of extremum and maps each to a fixed integer code, 0 for MINIMUM and 1 for
 * MAXIMUM, with lookups in both directions.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Specifies the nature of an extremum.
 */
public enum ExtremumType
        implements Enumeration
{
    /**
     * The extremum is a minimum.
     */
    MINIMUM(0),
    /**
     * The extremum is a maximum.
     */
    MAXIMUM(1);

    private final int value;

    private ExtremumType(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static ExtremumType getFromValue(int value)
    {
        // Inverse of getValue; any code other than 0 or 1 throws IllegalArgumentException rather
        // than returning null.
        switch (value)
        {
        case 0:
            return ExtremumType.MINIMUM;
        case 1:
            return ExtremumType.MAXIMUM;
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * MINIMUM is the default, matching code 0.
     */
    @Nonnull
    public static ExtremumType getDefault()
    {
        return MINIMUM;
    }
}
