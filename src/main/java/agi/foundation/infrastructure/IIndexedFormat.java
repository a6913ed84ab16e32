package agi.foundation.infrastructure;

/**
 * A format that has a small non-negative index of its own, used by {@link FormatConverter} to look up conversions.
 */
public interface IIndexedFormat
{
    /**
     * Gets the index of this format.
     */
    int getIndex();
}
