/*
 * Compares, hashes and orders strings either exactly or ignoring case, without culture rules; each
 * factory call returns a new instance with the chosen case handling.
 */
package agi.foundation.compatibility;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A StringComparer is a comparer that knows how to handle strings.
 */
public final class StringComparer implements IEqualityComparer<String>, Comparator<String>, Serializable
{
    private static final long serialVersionUID = 1L;

    private final boolean caseSensitive;

    private static final String contentMarker = "A";

    private StringComparer(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    @Override public boolean equals(String x, String y)
    {
        // Two nulls are equal and null never equals a non-null string.
        return x == null ? y == null : caseSensitive ? x.equals(y) : x.equalsIgnoreCase(y);
    }

    @Override public int getHashCode(String obj)
    {
        // null hashes to 0.
        if (obj == null)
        {
            return 0;
        }
        return caseSensitive ? obj.hashCode() : hashCodeIgnoreCase(obj);
    }

    /**
     * Same 31-based formula as String.hashCode, applied to upper-cased characters so "ab" and "AB"
     * both give 31*65+66 = 2081.
     */
    private int hashCodeIgnoreCase(String obj)
    {
        int h = 0;
        final int len = obj.length();
        for (int i = 0; i < len; i++)
        {
            h = 31 * h + Character.toUpperCase(obj.charAt(i));
        }
        return h;
    }

    @Override public int compare(String x, String y)
    {
        return caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
    }

    public static StringComparer getInvariantCulture()
    {
        return new StringComparer(true); //There are no CultureInfos in Java
    }

    public static StringComparer getInvariantCultureIgnoreCase()
    {
        return new StringComparer(false);
    }
}
