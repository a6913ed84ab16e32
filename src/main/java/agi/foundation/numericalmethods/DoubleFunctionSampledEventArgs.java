package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;

/**
 * Event arguments class for the <see cref="DoubleFunctionExplorer.FunctionSampled"/> event.
 */
public class DoubleFunctionSampledEventArgs extends EventArgs
{
	/**
	 * Values are stored as given, without validation. The explorer passes the sampled function,
	 * the sample point and the value computed there.
	 */
	public DoubleFunctionSampledEventArgs(DoubleFunctionDetails function, double sampleVariable, double sampleValue)
	{
		m_function = function;
		m_sampleVariable = sampleVariable;
		m_sampleValue = sampleValue;
	}

	private DoubleFunctionDetails m_function;

	/**
	 * Gets the function that was sampled.
	 */
	public final DoubleFunctionDetails getFunction()
	{
		return m_function;
	}

	private double m_sampleVariable;

	/**
	 * Gets the reference value at which this function was sampled.
	 */
	public final double getSampleVariable()
	{
		return m_sampleVariable;
	}

	private double m_sampleValue;

	/**
	 * Gets the value of the function at SampleVariable that was found.
	 */
	public final double getSampleValue()
	{
		return m_sampleValue;
	}
}
