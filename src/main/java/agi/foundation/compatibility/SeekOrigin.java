package agi.foundation.compatibility;

/**
 * The point in a stream that a seek offset is measured from.
 */
public enum SeekOrigin {
    /** The start of the stream. */
    BEGIN,
    /** The current position. */
    CURRENT,
    /** The end of the stream. */
    END
}
