package agi.foundation.compatibility;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The result of a single capturing group in a match. A group that took no part in the match has an
 * empty value.
 */
public class Group
{
    @Nonnull private final String value;
    private final int startIndex;
    private final int endIndex;

    /**
     * Creates a group that took no part in the match.
     */
    Group()
    {
        this(null, 0, 0);
    }

    /**
     * Creates a group from the captured text (null if the group took no part) and its start and
     * exclusive end index in the input string.
     */
    Group(@Nullable String value, int startIndex, int endIndex)
    {
        this.value = value == null ? "" : value;
        this.startIndex = Math.max(startIndex, 0);
        this.endIndex = Math.max(endIndex, 0);
    }

    /**
     * Gets the captured substring.
     */
    @Nonnull
    public String getValue()
    {
        return value;
    }

    /**
     * Gets the position in the input string at which the captured substring begins.
     */
    public int getIndex()
    {
        return startIndex;
    }

    /**
     * Gets the length of the captured substring.
     */
    public int getLength()
    {
        return endIndex - startIndex;
    }
}
