package agi.foundation.compatibility;

/**
 * The rules that string comparisons use.
 */
public enum StringComparison {
    /** Compares the characters by their ordinal values. */
    ORDINAL,
    /** Compares the characters by their ordinal values, ignoring case. */
    ORDINAL_IGNORE_CASE
}
