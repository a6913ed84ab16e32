package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Where to get thread pool threads from.
 */
public enum ThreadSource implements Enumeration
{
    /**
     * Get threads from the standard thread pool.
     */
    THREAD_POOL(0),

    /**
     * Create a new thread pool.
     */
    NEW_THREAD(1);

    /**
     * This integer is what getFromValue maps back from. Each constant's value must match a case
     * there.
     */
    private final int value;

    ThreadSource(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    /**
     * Creates a {@code ThreadSource} instance from an integer value.
     *
     * @param value
     *            the integer value
     * @return the enumeration instance for the integer value
     */
    @Nonnull
    public static ThreadSource getFromValue(int value)
    {
        // Only 0 and 1 are defined; any other value throws IllegalArgumentException.
        switch (value)
        {
        case 0:
            return THREAD_POOL;

        case 1:
            return NEW_THREAD;

        }

        throw new IllegalArgumentException("Undefined enum value.");
    }

    /**
     * Returns the default value for the enumeration. This is 0 for all
     * enumerations.
     * @return The default value.
     */
    @Nonnull
    public static ThreadSource getDefault()
    {
        // THREAD_POOL is the constant whose value is 0.
        return THREAD_POOL;
    }
}
