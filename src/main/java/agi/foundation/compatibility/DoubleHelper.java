/*
 * Parses and formats doubles with an optional locale and NumberStyles flags. Formatting goes
 * through FormatHelper.buildFormat. Parsing first resolves a null locale to the current culture,
 * then takes one of two paths: the default style with the invariant culture goes to
 * Double.parseDouble, and anything else goes to tryParseNonDefault, which uses the locale's
 * NumberFormat after adjusting whitespace, sign and exponent. parse throws NumberFormatException
 * on failure, while the tryParse overloads return false and leave zero in result[0].
 */
package agi.foundation.compatibility;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class DoubleHelper
{
    private DoubleHelper()
    {
    }

    @Nonnull
    private static NumberStyles defaultNumberStyle = NumberStyles.of(NumberStyles.ALLOW_THOUSANDS, NumberStyles.FLOAT);

    /**
     * The most negative finite double; java.lang.Double.MIN_VALUE is instead the smallest positive
     * value.
     */
    public static final double MIN_VALUE = -java.lang.Double.MAX_VALUE;

    public static boolean isPositiveInfinity(double p)
    {
        return p == java.lang.Double.POSITIVE_INFINITY;
    }

    public static boolean isNegativeInfinity(double p)
    {
        return p == java.lang.Double.NEGATIVE_INFINITY;
    }

    public static String toString(double s)
    {
        return toString(s, null, null);
    }

    public static String toString(double s, @Nullable Locale provider)
    {
        return toString(s, null, provider);
    }

    public static String toString(double s, @Nullable String format)
    {
        return toString(s, format, null);
    }

    public static String toString(double s, @Nullable String format, @Nullable Locale provider)
    {
        // A null format or locale is passed to buildFormat unchanged; the value is boxed because
        // Format.format takes an Object.
        return FormatHelper.buildFormat(provider, format).format(java.lang.Double.valueOf(s));
    }

    public static double parse(@Nonnull String s)
    {
        return parse(s, defaultNumberStyle, null);
    }

    public static double parse(@Nonnull String s, @Nonnull NumberStyles styles)
    {
        return parse(s, styles, null);
    }

    public static double parse(@Nonnull String s, @Nullable Locale provider)
    {
        return parse(s, defaultNumberStyle, provider);
    }

    public static double parse(@Nonnull String s, @Nonnull NumberStyles styles, @Nullable Locale provider)
    {
        ArgumentNullException.assertNonNull(s, "s");

        if (provider == null)
        {
            provider = CultureInfoHelper.getCurrentCulture();
        }

        // The locale is compared by reference, so only the exact instance from
        // getInvariantCulture, together with the default style, takes the parseDouble path.
        if (defaultNumberStyle.equals(styles) && provider == CultureInfoHelper.getInvariantCulture())
        {
            return java.lang.Double.parseDouble(s);
        }
        else
        {
            // A one-element array serves as an out parameter for tryParseNonDefault.
            double[] result = new double[1];
            if (tryParseNonDefault(s, styles, provider, result))
            {
                return result[0];
            }
            else
            {
                throw new NumberFormatException("Input string was not in a correct format.");
            }
        }
    }

    public static boolean tryParse(@Nullable String s, @Nonnull double[] result)
    {
        return tryParse(s, defaultNumberStyle, null, result);
    }

    public static boolean tryParse(@Nullable String s, @Nonnull Double[] result)
    {
        return tryParse(s, defaultNumberStyle, null, result);
    }

    public static boolean tryParse(@Nullable String s, @Nonnull NumberStyles styles, @Nullable Locale provider,
        @Nonnull double[] result)
    {
        // Null input fails quietly here, unlike parse, which rejects null through assertNonNull.
        if (s == null)
        {
            result[0] = 0;
            return false;
        }

        if (provider == null)
        {
            provider = CultureInfoHelper.getCurrentCulture();
        }

        if (defaultNumberStyle.equals(styles) && provider == CultureInfoHelper.getInvariantCulture())
        {
            try
            {
                result[0] = java.lang.Double.parseDouble(s);
                return true;
            }
            catch (NumberFormatException e)
            {
                result[0] = 0;
                return false;
            }
        }
        else
        {
            return tryParseNonDefault(s, styles, provider, result);
        }
    }

    public static boolean tryParse(String s, @Nonnull NumberStyles styles, @Nullable Locale provider,
                                   Double[] result)
    {
        // Boxed variant: it parses into a primitive slot and always copies that slot back, so
        // result[0] becomes 0.0 on failure rather than staying null.
        double[] primitive = new double[1];
        boolean success = tryParse(s, styles, provider, primitive);
        result[0] = primitive[0];
        return success;
    }

    private static boolean tryParseNonDefault(@Nonnull String s, @Nonnull NumberStyles styles,
        @Nonnull Locale provider, @Nonnull double[] result)
    {
        // Reformat exponent
        s = s.replace('e', 'E').replace("E+", "E");

        NumberFormat format = NumberFormat.getInstance(provider);
        // Without ALLOW_DECIMAL_POINT the parser stops at the decimal separator. In a locale that
        // uses '.', input "1.5" stops at index 1, short of length 3, and fails the check below.
        if (styles.contains(NumberStyles.ALLOW_DECIMAL_POINT))
        {
            format.setMaximumFractionDigits(java.lang.Integer.MAX_VALUE);
        }
        else
        {
            format.setParseIntegerOnly(true);
            format.setMaximumFractionDigits(0);
        }

        ParsePosition status = new ParsePosition(0);

        // Either whitespace flag trims both ends of the string.
        if (styles.contains(NumberStyles.ALLOW_LEADING_WHITE) || styles.contains(NumberStyles.ALLOW_TRAILING_WHITE))
        {
            s = s.trim();
        }

        // A leading plus is dropped before parsing, but only when signs are allowed; a minus is
        // left for NumberFormat to read.
        if (styles.contains(NumberStyles.ALLOW_LEADING_SIGN) && s.startsWith("+"))
        {
            s = s.substring(1);
        }

        Number n = format.parse(s, status);
        // Success requires that the whole string was consumed: "12abc" stops at index 2 of 5 and
        // fails, and an empty string yields a null Number.
        if (s.length() == status.getIndex() && n != null)
        {
            result[0] = n.doubleValue();
            return true;
        }
        else
        {
            result[0] = 0;
            return false;
        }
    }
}
