package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Describes which end of a list of points should be expanded to form a bracket.
 */
public enum BracketToward implements Enumeration
{
	/**
	 * In Monotonic Filter, choose the earliest of equal-valued points to be retained, and in Bracket Root, find the left-most bracket.
	 */
	EARLIEST(0),

	/**
	 * In Monotonic Filter, choose the latest of equal-valued points to be retained, and in Bracket Root, find the right-most bracket.
	 */
	LATEST(1),

	/**
	 * Alias for EARLIEST.
	 */
	POSITIVE(2),

	/**
	 * Alias for LATEST.
	 */
	NEGATIVE(3);

	/**
	 * Initializes a new instance of the BracketToward class.
	 */
	private BracketToward(int value)
	{
		this.value = value;
	}

	/**
	 * Gets the numeric value associated with this enumeration element.
	 */
	@Override
	public int getValue()
	{
		return value;
	}

	private final int value;

	/**
	 * Gets the BracketToward instance associated with a specified integer value.
	 * @param value An integer value.
	 * @return The value associated with value
	 */
	@Nonnull
	public static BracketToward getFromValue(int value)
	{
		// POSITIVE and NEGATIVE are distinct constants with values 2 and 3. An identity comparison
		// against EARLIEST or LATEST does not match them.
		switch(value)
		{
			case 0 : return EARLIEST;
			case 1 : return LATEST;
			case 2 : return POSITIVE;
			case 3 : return NEGATIVE;

			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * The default enum value.
	 */
	@Nonnull
	public static BracketToward getDefault()
	{
		// The default is the constant for value 0.
		return EARLIEST;
	}
}
