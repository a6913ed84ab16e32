package agi.foundation.compatibility;

/**
 * Whether splitting a string keeps the empty parts.
 */
public enum StringSplitOptions {
    /** The empty parts are left out of the result. */
    REMOVE_EMPTY_ENTRIES
}
