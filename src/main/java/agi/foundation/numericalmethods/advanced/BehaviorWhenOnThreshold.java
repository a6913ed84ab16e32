package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Specifies behavior when an iterative process encounters a point on a threshold.
 */
public enum BehaviorWhenOnThreshold implements Enumeration
{
	/**
	 * Treat being on the threshold as equivalent to being above the threshold.
	 */
	TREAT_AS_ABOVE(0),

	/**
	 * Treat being on the threshold as equivalent to being below the threshold.
	 */
	TREAT_AS_BELOW(1);

	/**
	 * Initializes a new instance of the BehaviorWhenOnThreshold class.
	 */
	private BehaviorWhenOnThreshold(int value)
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
	 * Gets the BehaviorWhenOnThreshold instance associated with a specified integer value.
	 * @param value An integer value.
	 * @return The value associated with value
	 */
	@Nonnull
	public static BehaviorWhenOnThreshold getFromValue(int value)
	{
		// The numeric values round-trip with getValue. Any value other than 0 or 1 throws
		// IllegalArgumentException.
		switch(value)
		{
			case 0 : return TREAT_AS_ABOVE;
			case 1 : return TREAT_AS_BELOW;

			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * The default enum value.
	 */
	@Nonnull
	public static BehaviorWhenOnThreshold getDefault()
	{
		// The default has the same value as getFromValue(0).
		return TREAT_AS_ABOVE;
	}
}
