package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Parameter used to limit the type of link search in a {@link agi.foundation.access.LinkGraph}.
 */
public enum LinkGraphDirection implements Enumeration
{
    /**
     * Ignore the direction associated with a particular link when searching the {@link agi.foundation.access.LinkGraph}.
     */
    IGNORE(0),

    /**
     * Only process transmit links when searching the {@link agi.foundation.access.LinkGraph}.
     */
    TRANSMIT(1),

    /**
     * Only process receive links when searching the {@link agi.foundation.access.LinkGraph}.
     */
    RECEIVE(2);

    private final int value;
    private LinkGraphDirection(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }

    @Nonnull
    public static LinkGraphDirection getFromValue(int value)
    {
        switch (value)
        {
            // These numeric values are the persisted form of each constant; getValue and
            // getFromValue must stay inverse.
            case 0: return LinkGraphDirection.IGNORE;
            case 1: return LinkGraphDirection.TRANSMIT;
            case 2: return LinkGraphDirection.RECEIVE;
            // Only 0, 1 and 2 map to a constant; any other value throws.
            default: throw new IllegalArgumentException("Undefined enum value.");
        }
    }
    
    @Nonnull
    public static LinkGraphDirection getDefault()
    {
        // IGNORE is the default, so searches follow links in both directions unless told
        // otherwise.
        return IGNORE;
    }
}
