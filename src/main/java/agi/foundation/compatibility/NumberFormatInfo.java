/*
 * Wraps the DecimalFormatSymbols of a locale to expose its decimal separator as a string;
 * getInstance falls back to the current culture for a null locale, and getInvariantInfo goes
 * through getInstance with the invariant culture.
 */
package agi.foundation.compatibility;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class NumberFormatInfo
{
	@Nonnull
	public static NumberFormatInfo getInstance(@Nullable Locale locale)
	{
		if (locale == null)
		{
			locale = CultureInfoHelper.getCurrentCulture();
		}

		return new NumberFormatInfo(locale, DecimalFormatSymbols.getInstance(locale));
	}

	@Nonnull
	public static NumberFormatInfo getInvariantInfo()
	{
		return getInstance(CultureInfoHelper.getInvariantCulture());
	}

	private final DecimalFormatSymbols decimalFormatSymbols;

	private NumberFormatInfo(Locale locale, DecimalFormatSymbols decimalFormatSymbols)
	{
		this.decimalFormatSymbols = decimalFormatSymbols;
	}

	public String getNumberDecimalSeparator()
	{
		// The symbols hold the separator as one char, so the result is always a one-character
		// string, such as "." or ",".
		return String.valueOf(decimalFormatSymbols.getDecimalSeparator());
	}
}
