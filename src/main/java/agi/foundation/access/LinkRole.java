package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Possible roles played by a LinkService within a LinkPath . When added to a time in transmission
 * time domain, a LinkService will delay the time to create the time in reception time domain. When
 * added to a time in reception time domain, the LinkService will delay the time to create the time
 * in transmission time domain.
 * 
 */
public enum LinkRole implements Enumeration
{
    /**
     * When added to a time in transmission time domain, a LinkService will delay the time to create
     * the time in reception time domain.
     */
    TRANSMITTER(0),

    /**
     * When added to a time in reception time domain, the LinkService will delay the time to create
     * the time in transmission time domain.
     */
    RECEIVER(1);

    /**
     * Fixed numeric code for each role. TRANSMITTER is 0 and RECEIVER is 1, and getFromValue maps
     * these values back.
     */
    private final int value;

    LinkRole(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }

    @Nonnull
    public static LinkRole getFromValue(int value)
    {
        switch(value)
        {
            case 0:
                return TRANSMITTER;
            case 1:
                return RECEIVER;
            default:
                // Only 0 and 1 are defined. Any other integer is rejected instead of being mapped
                // to a default role.
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static LinkRole getDefault()
    {
        // TRANSMITTER, code 0, is the default role.
        return TRANSMITTER;
    }
}
