package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DurationFunctionDetails;
import agi.foundation.numericalmethods.DurationFunctionExplorer;
import agi.foundation.numericalmethods.DurationFunctionThresholdDetails;
import agi.foundation.numericalmethods.FunctionSegmentSlope;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * Indicates that the given threshold has been crossed for the given function segment, which collectively have caused an extremum to be found.
 */
public class DurationFunctionThresholdCrossingFound extends DurationFunctionFinding
{
	/**
	 * Everything except the crossing duration and value is read through the indication, so it must
	 * be non-null before those getters or raise are used.
	 */
	private DurationFunctionThresholdCrossingIndicated m_indication;
	@Nonnull
	private Duration m_crossingDuration = new Duration();
	private double m_crossingValue;

	/**
	 * The finding explorer.
	 */
	public final DurationFunctionExplorer getExplorer()
	{
		return m_indication.getExplorer();
	}

	/**
	 * The function.
	 */
	public final DurationFunctionDetails getFunction()
	{
		return m_indication.getFunction();
	}

	/**
	 * The threshold.
	 */
	public final DurationFunctionThresholdDetails getThreshold()
	{
		return m_indication.getThreshold();
	}

	/**
	 * The found duration in the variable at which the threshold crossing was found to occur.
	 */
	@Nonnull
	public final Duration getCrossingDuration()
	{
		return m_crossingDuration;
	}

	/**
	 * The value at which the threshold crossing occurred, which should be essentially identical to the threshold value.
	 */
	public final double getCrossingValue()
	{
		return m_crossingValue;
	}

	/**
	 * The slope of the segment at the threshold crossing.
	 */
	@Nonnull
	public final FunctionSegmentSlope getSlope()
	{
		// Taken from the end values of the indication, so equal values such as 4 and 4 report
		// DECREASING.
		return m_indication.getSlope();
	}

	/**
	 * The threshold crossing indication that resulted in this crossing found.
	 */
	public final DurationFunctionThresholdCrossingIndicated getIndication()
	{
		return m_indication;
	}

	/**
	 * Creates an instance of <see cref="DurationFunctionThresholdCrossingFound" /> with the given parameters.
	 */
	public DurationFunctionThresholdCrossingFound(DurationFunctionThresholdCrossingIndicated indication, @Nonnull Duration crossingDuration, double crossingValue)
	{
		m_indication = indication;
		m_crossingDuration = crossingDuration;
		m_crossingValue = crossingValue;
	}

	/**
	 * Raises this finding in the finding explorer.
	 */
	@Override
	@Deprecated
	@Internal
	public void raise()
	{
		// Routed to the explorer of the indication.
		getExplorer().onThresholdCrossingFound(this);
	}
}
