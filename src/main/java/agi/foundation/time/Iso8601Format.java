package agi.foundation.time;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Indicates which ISO 8601 format will be used when calling the ToString method
 * of a JulianDate, GregorianDate or GlobalPositioningSystemDate struct. This
 * enumeration does not include all possible formatting options of ISO 8601;
 * rather, it narrowly focuses on commonly used formats.
 */
public enum Iso8601Format implements Enumeration
{
    /**
     * Basic ISO 8601 format; for example, 20090923T143757Z
     */
    BASIC(0),

    /**
     * Extended ISO 8601 format; for example 2009-09-23T14:37:57Z
     */
    EXTENDED(1),

    /**
     * Compact ISO 8601 format; for example, 20090923143757Z
     */
    COMPACT(2);

    /**
     * This integer is what getValue returns and what getFromValue maps back, so existing values
     * must not change.
     */
    private final int value;

    private Iso8601Format(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static Iso8601Format getFromValue(int value)
    {
        // This must stay the inverse of the constructor values given to each constant.
        switch (value)
        {
            case 0:
                return BASIC;

            case 1:
                return EXTENDED;

            case 2:
                return COMPACT;

            default:
                // An unknown integer is rejected rather than mapped to a default.
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default value of Iso8601Format, {@link #BASIC}.
     */
    @Nonnull
    public static Iso8601Format getDefault()
    {
        return BASIC;
    }
}
