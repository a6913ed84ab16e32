package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Defines a <see cref="Spherical" /> coordinate value.
 */
public enum SphericalElement implements Enumeration
{
    /**
     * The spherical clock value. <see cref="Spherical.getClock()" />.
     */
    CLOCK(0),

    /**
     * The spherical cone value. <see cref="Spherical.getCone()" /> .
     */
    CONE(1),

    /**
     * The spherical magnitude value. <see cref="Spherical.getMagnitude()" />.
     */
    MAGNITUDE(2);

    private SphericalElement(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static SphericalElement getFromValue(int value)
    {
        // Only 0, 1 and 2 map to constants, matching the declaration order. Any other value
        // throws.
        switch (value)
        {
            default:
                throw new IllegalArgumentException("Undefined enum value.");
            case 0:
                return CLOCK;
            case 1:
                return CONE;
            case 2:
                return MAGNITUDE;
        }

    }

    @Nonnull
    public static SphericalElement getDefault()
    {
        // CLOCK, whose value is 0, is the default.
        return SphericalElement.CLOCK;
    }

    private final int value;
}
