/*
 * Formats and parses int values by locale. toString builds a NumberFormat through FormatHelper.
 * Every parse and tryParse overload funnels into the int[] form of tryParse, which uses the
 * locale's integer NumberFormat. On bad input, parse throws NumberFormatException, while tryParse
 * stores 0 and returns false.
 */
package agi.foundation.compatibility;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class IntHelper
{
    @Nonnull private static final NumberStyles defaultNumberStyle = NumberStyles.INTEGER;

    private IntHelper()
    {
        super();
    }

    public static String toString(int value, @Nullable Locale locale)
    {
        return toString(value, null, locale);
    }

    public static String toString(int value, @Nullable String format)
    {
        return toString(value, format, null);
    }

    public static String toString(int value, @Nullable String format, @Nullable Locale locale)
    {
        NumberFormat numberFormat = FormatHelper.buildFormat(locale, format);
        return numberFormat.format(value);
    }

    public static int parse(@Nonnull String s)
    {
        return parse(s, defaultNumberStyle, null);
    }

    public static int parse(@Nonnull String s, @Nonnull NumberStyles style)
    {
        return parse(s, style, null);
    }

    public static int parse(@Nonnull String s, @Nullable Locale locale)
    {
        return parse(s, defaultNumberStyle, locale);
    }

    public static int parse(@Nonnull String s, @Nonnull NumberStyles style, @Nullable Locale locale)
    {
        ArgumentNullException.assertNonNull(s, "s");

        if (locale == null)
        {
            locale = CultureInfoHelper.getCurrentCulture();
        }

        // A one-element array carries the parsed value out of tryParse, whose return value only
        // reports success.
        int[] result = new int[1];
        if (tryParse(s, style, locale, result))
        {
            return result[0];
        }
        else
        {
            throw new NumberFormatException("Input string was not in a correct format.");
        }
    }

    public static boolean tryParse(@Nullable String s, @Nonnull int[] result)
    {
        return tryParse(s, defaultNumberStyle, null, result);
    }

    public static boolean tryParse(@Nullable String s, @Nonnull Integer[] result)
    {
        return tryParse(s, defaultNumberStyle, null, result);
    }

    public static boolean tryParse(@Nullable String s, @Nonnull NumberStyles style, @Nullable Locale locale, @Nonnull int[] result)
    {
        // Null is not an error here: it stores 0 and fails, unlike parse, which rejects null
        // first.
        if (s == null)
        {
            result[0] = 0;
            return false;
        }

        if (locale == null)
        {
            locale = CultureInfoHelper.getCurrentCulture();
        }

        NumberFormat format = NumberFormat.getIntegerInstance(locale);
        ParsePosition position = new ParsePosition(0);

        // Either whitespace flag trims both ends, because trim() cannot remove just one side.
        if (style.contains(NumberStyles.ALLOW_LEADING_WHITE) || style.contains(NumberStyles.ALLOW_TRAILING_WHITE))
        {
            s = s.trim();
        }

        // Only a leading plus sign is stripped, and only under ALLOW_LEADING_SIGN; a minus sign is
        // left for NumberFormat to parse.
        if (style.contains(NumberStyles.ALLOW_LEADING_SIGN) && s.startsWith("+"))
        {
            s = s.substring(1);
        }

        Number number = format.parse(s, position);
        // This succeeds only if the whole string was consumed and the value fits in an int. For
        // example, "12ab" stops at index 2 of 4 and fails, and "3000000000" parses but exceeds
        // Integer.MAX_VALUE, so 0 is stored and false returned.
        if (s.length() == position.getIndex() && number != null
                && number.longValue() >= Integer.MIN_VALUE && number.longValue() <= Integer.MAX_VALUE)
        {
            result[0] = number.intValue();
            return true;
        }
        else
        {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParse(@Nullable String s, @Nonnull NumberStyles style, @Nullable Locale locale, @Nonnull Integer[] result)
    {
        // Parses into a primitive temporary and copies it out, so result[0] is 0 rather than null
        // on failure.
        int[] tmp = new int[1];
        boolean parseResult = tryParse(s, style, locale, tmp);
        result[0] = tmp[0];
        return parseResult;
    }
}
