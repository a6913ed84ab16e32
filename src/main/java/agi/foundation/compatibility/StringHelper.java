/*
 * Provides static string helpers: null and empty tests, repetition, ordinal comparison with
 * optional case folding, substrings by start index and length, splitting and trimming by character
 * sets, locale-neutral case mapping, and composite formatting. format scans the template one
 * character at a time, copies literal text, and gives each brace item to formatItem. formatItem
 * reads the index, alignment and format, formats numbers with FormatHelper.buildFormat, and pads
 * the result. The overload without a locale, and appendFormat through it, use CultureInfoHelper's
 * current culture.
 */
package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * String operations. Substrings are given by start index and length. Composite format strings hold
 * items of the form {index[,alignment][:format]}, "{{" and "}}" stand for single braces, and a
 * number item's format is a standard numeric format string such as "F1" or "E".
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** An empty string array, for toArray calls. */
    @Nonnull
    public static final String[] emptyStringArray = new String[0];

    public static boolean isEmpty(@Nonnull String value) {
        return value.length() == 0;
    }

    public static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.length() == 0;
    }

    @Nonnull
    public static String concat(@Nullable Object first, @Nullable Object second) {
        // A null argument adds "" instead of "null", so concat(null, 5) gives "5".
        return (first == null ? "" : first.toString()) + (second == null ? "" : second.toString());
    }

    /** Returns a string of the given character repeated count times. */
    @Nonnull
    public static String create(char c, int count) {
        // This check runs before the array is allocated; a count of zero gives "".
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    public static boolean equals(@Nullable String a, @Nullable String b, @Nonnull StringComparison comparisonType) {
        if (a == null || b == null) {
            // Two nulls are equal and one null is never equal to a string, whatever the comparison
            // type.
            return a == b;
        }
        return comparisonType == StringComparison.ORDINAL_IGNORE_CASE ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** Returns the index of the first occurrence of value in s, or -1. */
    public static int indexOf(@Nonnull String s, @Nonnull String value, @Nonnull StringComparison comparisonType) {
        if (comparisonType == StringComparison.ORDINAL_IGNORE_CASE) {
            // The loop stops once the rest of s is shorter than value, so an empty value matches
            // at 0. For example, "abCD" and "cd" match at i = 2.
            for (int i = 0; i + value.length() <= s.length(); i++) {
                if (s.regionMatches(true, i, value, 0, value.length())) {
                    return i;
                }
            }
            return -1;
        }
        return s.indexOf(value);
    }

    /** Returns s without the count characters from startIndex on. */
    @Nonnull
    public static String remove(@Nonnull String s, int startIndex, int count) {
        // startIndex + count must not pass the end of s, or substring throws. For example,
        // ("abcdef", 1, 2) gives "a" + "def" = "adef".
        return s.substring(0, startIndex) + s.substring(startIndex + count);
    }

    @Nonnull
    public static String substring(@Nonnull String s, int startIndex) {
        return s.substring(startIndex);
    }

    /** Returns the length characters from startIndex on. */
    @Nonnull
    public static String substring(@Nonnull String s, int startIndex, int length) {
        // Turns the length into Java's exclusive end index, so ("abcdef", 2, 3) gives "cde".
        return s.substring(startIndex, startIndex + length);
    }

    /** Splits s at each of the separator characters. */
    @Nonnull
    public static String[] split(@Nonnull String s, @Nonnull char[] separator, @Nonnull StringSplitOptions options) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        // i runs one past the end so the part after the last separator is still added. With ',' as
        // separator, "a,,b" gives "a" and "b" under REMOVE_EMPTY_ENTRIES, and "a", "", "b" with
        // any other option.
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || new String(separator).indexOf(s.charAt(i)) >= 0) {
                if (i > start || options != StringSplitOptions.REMOVE_EMPTY_ENTRIES) {
                    parts.add(s.substring(start, i));
                }
                // The next part starts after the separator character.
                start = i + 1;
            }
        }
        return parts.toArray(emptyStringArray);
    }

    /** Removes the given characters from both ends of s. */
    @Nonnull
    public static String trim(@Nonnull String s, @Nonnull char[] trimChars) {
        String chars = new String(trimChars);
        int start = 0;
        int end = s.length();
        while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
            start++;
        }
        // The bound end > start means a string made only of trim characters gives "" without the
        // two ends crossing.
        while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(start, end);
    }

    @Nonnull
    public static String toLowerInvariant(@Nonnull String s) {
        // Locale.ROOT keeps the result the same under every default locale, for example around the
        // Turkish dotted and dotless i.
        return s.toLowerCase(Locale.ROOT);
    }

    @Nonnull
    public static String toUpperInvariant(@Nonnull String s) {
        return s.toUpperCase(Locale.ROOT);
    }

    /** Formats the composite format string with the current culture. */
    @Nonnull
    public static String format(@Nonnull String format, @Nullable Object... args) {
        return format(CultureInfoHelper.getCurrentCulture(), format, args);
    }

    /** Formats the composite format string with the given culture. */
    @Nonnull
    public static String format(@Nullable Locale locale, @Nonnull String format, @Nullable Object... args) {
        ArgumentNullException.assertNonNull(format, "format");
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            // A doubled brace is tested first, so "{{0}}" gives the literal "{0}". A lone '}'
            // outside an item is an error.
            if ((c == '{' || c == '}') && i + 1 < format.length() && format.charAt(i + 1) == c) {
                result.append(c);
                i += 2;
            } else if (c == '}') {
                throw new IllegalArgumentException("Input string was not in a correct format.");
            } else if (c == '{') {
                // The item ends at the first '}' after the '{', so the item text cannot hold a '}'
                // of its own.
                int end = format.indexOf('}', i);
                if (end < 0) {
                    throw new IllegalArgumentException("Input string was not in a correct format.");
                }
                result.append(formatItem(locale, format.substring(i + 1, end), args));
                i = end + 1;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    @Nonnull
    public static StringBuilder appendFormat(@Nonnull StringBuilder builder, @Nonnull String format, @Nullable Object... args) {
        return builder.append(format(format, args));
    }

    @Nonnull
    public static StringBuilder appendLine(@Nonnull StringBuilder builder) {
        return builder.append(EnvironmentHelper.newLine());
    }

    /** Formats one item "index[,alignment][:format]". */
    private static String formatItem(Locale locale, String item, Object[] args) {
        String itemFormat = null;
        // The format is split off at the first colon before the comma is looked for, so a comma
        // inside the format is not read as alignment. For example, "0,-8:F1" gives index 0,
        // alignment -8 and format "F1".
        int colon = item.indexOf(':');
        if (colon >= 0) {
            itemFormat = item.substring(colon + 1);
            item = item.substring(0, colon);
        }
        int alignment = 0;
        int comma = item.indexOf(',');
        try {
            if (comma >= 0) {
                alignment = Integer.parseInt(item.substring(comma + 1).trim());
                item = item.substring(0, comma);
            }
            int index = Integer.parseInt(item.trim());
            // A null args array or an index outside it is an error, not an empty result.
            if (args == null || index < 0 || index >= args.length) {
                throw new IllegalArgumentException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
            }
            Object arg = args[index];
            String text;
            // Double and Float are formatted as double, and the integer types as long. Any other
            // Number falls through to toString and gets no numeric format.
            if (arg instanceof Double || arg instanceof Float) {
                text = FormatHelper.buildFormat(locale, itemFormat).format(((Number) arg).doubleValue());
            } else if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
                text = FormatHelper.buildFormat(locale, itemFormat).format(((Number) arg).longValue());
            } else {
                text = arg == null ? "" : arg.toString();
            }
            StringBuilder padding = new StringBuilder();
            // The alignment is a minimum width, and longer text is not cut. A positive alignment
            // pads on the left and a negative one on the right: "ab" under 5 gives "   ab", and
            // under -5 gives "ab   ".
            for (int n = text.length(); n < Math.abs(alignment); n++) {
                padding.append(' ');
            }
            return alignment < 0 ? text + padding : padding + text;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Input string was not in a correct format.", e);
        }
    }
}
