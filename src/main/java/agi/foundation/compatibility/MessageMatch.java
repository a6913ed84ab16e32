package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * How an expected exception message is matched against the actual one.
 */
public enum MessageMatch {
    /** The messages are equal. */
    EXACT,
    /** The actual message contains the expected one. */
    CONTAINS,
    /** The actual message starts with the expected one. */
    STARTS_WITH;

    /**
     * EXACT.
     */
    @Nonnull
    public static MessageMatch getDefault() {
        return EXACT;
    }
}
