package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Immutable set of flags that tell which members a reflection search takes in.
 */
public final class BindingFlags implements Enumeration {
    /** Instance members. */
    @Nonnull
    public static final BindingFlags INSTANCE = new BindingFlags(0x4);
    /** Static members. */
    @Nonnull
    public static final BindingFlags STATIC = new BindingFlags(0x8);
    /** Public members. */
    @Nonnull
    public static final BindingFlags PUBLIC = new BindingFlags(0x10);
    /** Members that are not public. */
    @Nonnull
    public static final BindingFlags NON_PUBLIC = new BindingFlags(0x20);

    private final int value;

    private BindingFlags(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Returns the set holding every flag of the given sets.
     */
    @Nonnull
    public static BindingFlags of(@Nonnull BindingFlags... flags) {
        int value = 0;
        for (BindingFlags flag : flags) {
            value |= flag.value;
        }
        return new BindingFlags(value);
    }

    /**
     * Returns whether this set holds every flag of the given set.
     */
    public boolean contains(@Nonnull BindingFlags flags) {
        return (value & flags.value) == flags.value;
    }
}
