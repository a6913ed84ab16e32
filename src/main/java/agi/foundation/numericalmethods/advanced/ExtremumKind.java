package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Enumerates the kinds of extremum that may be encountered.
 */
public enum ExtremumKind implements Enumeration
{
	/**
	 * The extremum represents a local minimum.
	 */
	MINIMUM(-1),
	/**
	 * The extremum type is not valid.
	 */
	INVALID(0),
	/**
	 * The extremum represents a local maximum.
	 */
	MAXIMUM(1);

	private final int value;

	ExtremumKind(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}

	/**
	 * Gets an instance based on a value of this enumeration.
	 * @return The instance.
	 */
	@Nonnull
	public static ExtremumKind getFromValue(int value)
	{
		// Linear search over the three constants; any value other than -1, 0 or 1 throws.
		for (ExtremumKind item : ExtremumKind.values())
		{
			if (item.getValue() == value)
			{
				return item;
			}
		}

		throw new IllegalArgumentException("Undefined enum value.");
	}

	/**
	 * Gets the enumeration's default value.
	 * @return The enumeration's default value.
	 */
	@Nonnull
	public static ExtremumKind getDefault()
	{
		// INVALID, with value 0, is the default rather than either real kind.
		return ExtremumKind.INVALID;
	}

}
