/*
 * Gives each signal direction a fixed integer code, -1 for RECEIVE and 1 for TRANSMIT, and maps a
 * code back to its constant through getFromValue.
 */
package agi.foundation;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum SignalDirection implements Enumeration
{
    RECEIVE(-1),
    TRANSMIT(1);

    private final int value;

    SignalDirection(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return this.value;
    }

    @Nonnull
    public static SignalDirection getFromValue(final int value)
    {
        // For example, -1 yields RECEIVE, while 0 or 2 throws IllegalArgumentException.
        switch (value)
        {
            case -1:
                return SignalDirection.RECEIVE;
            case 1:
                return SignalDirection.TRANSMIT;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nullable
    public static SignalDirection getDefault()
    {
        // No constant serves as the default, so callers must handle null.
        return null;
    }
}
