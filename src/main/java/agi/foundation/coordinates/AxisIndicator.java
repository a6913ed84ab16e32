package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Used to refer to an axis of a coordinate system using a numerical label. The {@link AxisIndicator} has an integer value that represents the axis number; for example: {@code AxisIndicator.SECOND.getValue()} gives a value of 2.
 *
 */
public enum AxisIndicator implements Enumeration
{
	// Fields:

	/**
	 * Axis 1. Value: 1. This is the x-axis (first fundamental axis).
	 */
	FIRST(1),

	/**
	 * Axis 2. Value: 2. This is the y-axis (second fundamental axis).
	 */
	SECOND(2),

	/**
	 * Axis 3. Value: 3. This is the z-axis (third fundamental axis).
	 */
	THIRD(3);

	/**
	 * The numerical value of the axis.
	 */
	private final int value;

	/**
	 * Initializes a new instance of this type.
	 * @param value The numerical value of the axis.
	 */
	private AxisIndicator(int value)
	{
		this.value = value;
	}

	/**
	 * Gets the value of the element or enumeration.
	 * @return The value of the element or enumeration.
	 */
	@Override
	public int getValue()
	{
		return value;
	}

	/**
	 * Gets an AxisIndicator from the value parameter.
	 * @param value The numerical value of the axis.
	 * @return The axis with the given value.
	 */
	@Nonnull
	public static AxisIndicator getFromValue(final int value)
	{
		// Accepts only 1, 2 and 3, the values getValue returns, so getFromValue(a.getValue())
		// returns a. Any other value throws IllegalArgumentException.
		switch (value)
		{
			case 1:
				return FIRST;
			case 2:
				return SECOND;
			case 3:
				return THIRD;
			default:
				throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * The default is null rather than one of the three axes, so callers must handle null.
	 */
	@Nullable
	public static AxisIndicator getDefault() { return null; }
}
