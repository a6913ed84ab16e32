package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Immutable set of flags that tell which parts a parsed number string may have.
 */
public final class NumberStyles implements Enumeration {
    @Nonnull
    public static final NumberStyles ALLOW_LEADING_WHITE = new NumberStyles(0x1);
    @Nonnull
    public static final NumberStyles ALLOW_TRAILING_WHITE = new NumberStyles(0x2);
    @Nonnull
    public static final NumberStyles ALLOW_LEADING_SIGN = new NumberStyles(0x4);
    @Nonnull
    public static final NumberStyles ALLOW_DECIMAL_POINT = new NumberStyles(0x20);
    @Nonnull
    public static final NumberStyles ALLOW_THOUSANDS = new NumberStyles(0x40);
    /** Leading and trailing white space and a leading sign. */
    @Nonnull
    public static final NumberStyles INTEGER = new NumberStyles(0x7);
    /** As {@link #INTEGER}, with a decimal point and an exponent (0x80). */
    @Nonnull
    public static final NumberStyles FLOAT = new NumberStyles(0xA7);

    private final int value;

    private NumberStyles(int value) {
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
    public static NumberStyles of(@Nonnull NumberStyles... styles) {
        int value = 0;
        for (NumberStyles style : styles) {
            value |= style.value;
        }
        return new NumberStyles(value);
    }

    /**
     * Returns whether this set holds every flag of the given set.
     */
    public boolean contains(@Nonnull NumberStyles style) {
        return (value & style.value) == style.value;
    }
}
