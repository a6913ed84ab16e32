package agi.foundation.compatibility;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Contains methods and constants for handling values of type <code>long</code>. */
public final class LongHelper
	{
	private LongHelper()
		{

		}

	/**
	 Converts the specified <code>long</code> to its equivalent string representation using the specified formatting and culture-specific format information.

	 @param value The value to convert.
	 @param formatSpecifier A format string.
	 @param locale The <code>Locale</code> to format the value using, or <code>null</code> to format the value using the default locale.

	 @return The string representation of the value, formatted as specified by <code>formatSpecifier</code> and <code>locale</code>.
	 */
	public static String toString(long value, @Nullable String formatSpecifier, @Nullable Locale locale)
		{
		// The pattern comes from FormatHelper, built from the specifier and locale; null for
		// either is passed through to it.
		return FormatHelper.buildFormat(locale, formatSpecifier).format(value);
		}

	public static String toString(long value, @Nullable Locale locale)
		{
		return toString(value, null, locale);
		}

	public static String toString(long value, @Nullable String formatSpecifier)
		{
		return toString(value, formatSpecifier, null);
		}

	/**
	 Tries to convert the string representation of a number to its <code>long</code> equivalent using the default locale and the default set of number styles.

	 @param value The string to convert, or <code>null</code>.
	 @param result A <code>long</code> array where the first element will contain the parsed value of <code>value</code> if the parse was successful, or 0 otherwise.

	 @return <code>true</code> if the string was converted successfully; otherwise, <code>false</code>.

	 <p><b>Java/Android Differences</b></p>
	 <p>Java has different parsing rules than platforms such as .Net or OS X. This method wraps Java's number parsing and brings it inline with other platforms.</p>

	 @see #tryParse(String, NumberStyles, Locale, long[])
	 */
	public static boolean tryParse(@Nullable String value, @Nonnull long[] result)
		{
		// The default style is NumberStyles.INTEGER with the current culture.
		return tryParse(value, defaultNumberStyle, null, result);
		}

	/**
	 Tries to convert the string representation of a number to its <code>long</code> equivalent using the specified number styles and locale.

	 @param value The string to convert, or <code>null</code>.
	 @param styles A bitwise combination of enumeration values that indicates the style elements that can be present in <code>value</code> for the parse operation to succeed and that defines the style elements that are tolerated but ignored during the parse operation.
	 @param locale The <code>Locale</code> to parse the string using, or <code>null</code> to parse the string using the default locale.
	 @param result A <code>long</code> array where the first element will contain the parsed value of <code>value</code> if the parse was successful, or 0 otherwise.

	 @return <code>true</code> if the string was converted successfully; otherwise, <code>false</code>.
	 */
	public static boolean tryParse(@Nullable String value, @Nonnull NumberStyles styles, @Nullable Locale locale, @Nonnull long[] result)
		{
		if (value == null)
			{
			// Null input is a failed parse, not an exception, and result[0] is still set to 0.
			result[0] = 0;
			return false;
			}

		if (locale == null)
			locale = CultureInfoHelper.getCurrentCulture();

		// The integer-only format stops at the decimal separator, so "1.5" fails the full-length
		// check below.
		NumberFormat format = NumberFormat.getIntegerInstance(locale);

		ParsePosition position = new ParsePosition(0);

		// Either whitespace flag trims both ends of the string.
		if (styles.contains(NumberStyles.ALLOW_LEADING_WHITE) || styles.contains(NumberStyles.ALLOW_TRAILING_WHITE))
			value = value.trim();

		// A single leading '+' is dropped because the locale format's positive prefix does not
		// accept it.
		if (styles.contains(NumberStyles.ALLOW_LEADING_SIGN))
			if (value.startsWith("+"))
				value = value.substring(1);

		Number parsedNumber = format.parse(value, position);

		// The whole string must be consumed: "12abc" stops at index 2 and fails. An empty string
		// yields a null number and fails. A value outside the range of long is returned as a
		// non-Long number and fails; a negative zero is accepted as 0.
		if ((value.length() != position.getIndex()) || (parsedNumber == null)
				|| (!(parsedNumber instanceof Long) && parsedNumber.doubleValue() != 0))
			{
			result[0] = 0;
			return false;
			}

		result[0] = parsedNumber.longValue();
		return true;
		}

	@Nonnull private static final NumberStyles defaultNumberStyle = NumberStyles.INTEGER;
	}
