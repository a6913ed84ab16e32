package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.numericalmethods.DurationFunctionThresholdDetails;

import javax.annotation.Nonnull;

/**
 * Represents a collection of duration function thresholds.
 */
public class DurationFunctionThresholdCollection extends BaseCollection<DurationFunctionThresholdDetails>
{
	/**
	 * Creates and adds function threshold details to this collection.
	 * @param value The value of the threshold.
	 * @return The function threshold details.
	 */
	@Nonnull
	public final DurationFunctionThresholdDetails add(double value)
	{
		DurationFunctionThresholdDetails thresholdDetails;

		thresholdDetails = new DurationFunctionThresholdDetails(value);

		// The details are added before being returned, so the caller adjusts the same instance the
		// collection holds.
		this.add(thresholdDetails);

		return thresholdDetails;
	}
}
