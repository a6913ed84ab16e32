/*
 * Maps two direction constants to fixed integer codes and back: getValue returns the code passed
 * in each constant's constructor call, and getFromValue inverts it; getDefault yields INCREASING.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum IntegrationSense implements Enumeration
{
    INCREASING(0),
    
    DECREASING(1);

    private final int value;

    private IntegrationSense(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue() {return this.value;}

    @Nonnull
    public static IntegrationSense getFromValue(int value)
    {
        switch (value)
        {
            case 0:
                return IntegrationSense.INCREASING;
            case 1:
                return IntegrationSense.DECREASING;
            // Any code other than 0 or 1, such as 2 or -1, is rejected with
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static IntegrationSense getDefault()
    {
        return IntegrationSense.INCREASING;
    }
}
