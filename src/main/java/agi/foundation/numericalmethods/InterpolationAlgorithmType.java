/*
 * Maps three interpolation kinds to fixed integer codes 0, 1 and 2 and back, so a kind can travel
 * as an int; getDefault names LAGRANGE.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Represents available types of interpolation algorithms.
 */
public enum InterpolationAlgorithmType implements Enumeration
{
    LAGRANGE(0),
    
    HERMITE(1),
    
    LINEAR(2);

    private final int value;

    private InterpolationAlgorithmType(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue() {return this.value;}

    @Nonnull
    public static InterpolationAlgorithmType getFromValue(int value)
    {
        switch (value)
        {
            case 0:
                return InterpolationAlgorithmType.LAGRANGE;
            case 1:
                return InterpolationAlgorithmType.HERMITE;
            case 2:
                return InterpolationAlgorithmType.LINEAR;
            // Codes outside 0 to 2, for example 3, throw IllegalArgumentException instead of
            // falling back to the default.
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static InterpolationAlgorithmType getDefault()
    {
        return InterpolationAlgorithmType.LAGRANGE;
    }
}
