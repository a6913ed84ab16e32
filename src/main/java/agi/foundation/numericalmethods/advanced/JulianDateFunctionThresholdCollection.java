package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.numericalmethods.JulianDateFunctionThresholdDetails;

import javax.annotation.Nonnull;

/**
 * A collection of JulianDateFunctionThresholdDetails objects.
 */
public class JulianDateFunctionThresholdCollection extends BaseCollection<JulianDateFunctionThresholdDetails>
{

	/**
	 * Adds a new precision threshold based on a value and returns the
	 * resulting instance.
	 * @param value The value of the new precision threshold.
	 */
	@Nonnull
	public final JulianDateFunctionThresholdDetails add(double value)
	{
		// The same instance that is added is returned, so the caller can keep configuring it. No
		// check is made for an existing threshold with the same value.
		JulianDateFunctionThresholdDetails thresholdDetails = new JulianDateFunctionThresholdDetails(value);
		add(thresholdDetails);
		return thresholdDetails;
	}
}
