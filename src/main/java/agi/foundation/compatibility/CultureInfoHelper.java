/*
 * Maps culture names and the invariant or current culture onto Java Locale objects, using BCP 47
 * language tags in both directions.
 */
package agi.foundation.compatibility;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * A helper class for working with locales.
 */
public final class CultureInfoHelper
{
	private CultureInfoHelper()
	{
	}

	@Nonnull
	public static Locale getInvariantCulture()
	{
		return Locale.US;
	}

	@Nonnull
	public static Locale getCurrentCulture()
	{
		return Locale.getDefault();
	}

	@Nonnull
	public static Locale create(@Nonnull String name)
	{
		ArgumentNullException.assertNonNull(name, "name");

		// An empty name returns Locale.US, the same result as getInvariantCulture, instead of
		// being parsed as a tag.
		if (StringHelper.isEmpty(name))
		{
			return getInvariantCulture();
		}
		return Locale.forLanguageTag(name);
	}

	@Nonnull
	public static Locale getCultureInfo(@Nonnull String name)
	{
		return create(name);
	}

	@Nonnull
	public static String getName(@Nonnull Locale culture)
	{
		return culture.toLanguageTag();
	}
}
