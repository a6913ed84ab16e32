package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/** Indicates the types of solutions to be accepted in a ThresholdCrossing.
 * Specifies the criteria for determining if a crossing of a target
 * threshold has been achieved.
 */
public enum ThresholdCrossingSolutionType implements Enumeration
{	
	/**
	 *  Defines a solution as the final value less than or equal to the threshold.
	 */
	ON_OR_BELOW_THRESHOLD(-1),

	/**
	 *  Defines a crossing of a target threshold as any value transition, from below to
	 *  above the threshold or from above to below the threshold.
	 */
	ON_ABOVE_OR_BELOW_THRESHOLD(0),

	/**
	 *  Defines a solution as a last value greater than or equal to the threshold.
	 */
	ON_OR_ABOVE_THRESHOLD (1);

	/**
	 *  Basic constructor that initializes the enum value.
	 */
	ThresholdCrossingSolutionType(int value)
	{
		// Values run from -1 (on or below) through 0 (either direction) to 1 (on or above).
		m_value = value;
	}

	/**
	 *  The integer enum value.
	 */
	private final int m_value;

	/**
	 *  The integer enum value.
	 */
	public final int getValue()
	{
		return m_value;
	}	

	/** Gets a ThresholdCrossingSolutionType from the given existing value.
	 * @param value The enum value description.
	 * @return The resulting enum of type ThresholdCrossingSolutionType
	 */
	@Nonnull
	public static ThresholdCrossingSolutionType getFromValue(int value)
	{
		// Inverse of getValue; only -1, 0 and 1 map to constants.
		switch (value)
		{
			case -1:
				return ON_OR_BELOW_THRESHOLD;
			case 0:
				return ON_ABOVE_OR_BELOW_THRESHOLD;
			case 1:
				return ON_OR_ABOVE_THRESHOLD;
		}

		// Any other integer is rejected rather than mapped to the default.
		throw new IllegalArgumentException("Undefined enum value.");
	}

	/** Gets the ThresholdCrossingSolutionType default.
	 * @return The resulting enum of type ThresholdCrossingSolutionType
	 */
	@Nonnull
	public static ThresholdCrossingSolutionType getDefault()
	{
		// The two-way crossing, value 0.
		return ON_ABOVE_OR_BELOW_THRESHOLD;
	}


}
