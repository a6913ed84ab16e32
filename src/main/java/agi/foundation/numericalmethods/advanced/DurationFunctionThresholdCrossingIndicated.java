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
public class DurationFunctionThresholdCrossingIndicated extends DurationFunctionFinding
{
	/**
	 * All fields are set only by the constructor, and the class has no setters.
	 */
	private DurationFunctionExplorer m_explorer;
	private DurationFunctionDetails m_function;
	private DurationFunctionThresholdDetails m_threshold;
	private DurationFunctionExtremumFound m_extremum;
	@Nonnull
	private Duration m_leftDuration = new Duration();
	private double m_leftValue;
	@Nonnull
	private Duration m_rightDuration = new Duration();
	private double m_rightValue;

	/**
	 * The finding explorer.
	 */
	public final DurationFunctionExplorer getExplorer()
	{
		return m_explorer;
	}

	/**
	 * The function.
	 */
	public final DurationFunctionDetails getFunction()
	{
		return m_function;
	}

	/**
	 * The threshold.
	 */
	public final DurationFunctionThresholdDetails getThreshold()
	{
		return m_threshold;
	}

	/**
	 * The left variable in the segment.
	 */
	@Nonnull
	public final Duration getLeftDuration()
	{
		return m_leftDuration;
	}

	/**
	 * The left value.
	 */
	public final double getLeftValue()
	{
		return m_leftValue;
	}

	/**
	 * The right variable in the segment.
	 */
	@Nonnull
	public final Duration getRightDuration()
	{
		return m_rightDuration;
	}

	/**
	 * The right value.
	 */
	public final double getRightValue()
	{
		return m_rightValue;
	}

	/**
	 * The slope of the segment.
	 */
	@Nonnull
	public final FunctionSegmentSlope getSlope()
	{
		// Equal end values give DECREASING; for example, 4 and 4 is not reported as increasing.
		if (m_leftValue < m_rightValue)
		{
			return FunctionSegmentSlope.INCREASING;
		}
		return FunctionSegmentSlope.DECREASING;
	}

	/**
	 * Creates an instance of <see cref="DurationFunctionThresholdCrossingIndicated" /> with the given parameters.
	 */
	public DurationFunctionThresholdCrossingIndicated(DurationFunctionExplorer explorer, DurationFunctionDetails function, DurationFunctionThresholdDetails threshold, DurationFunctionExtremumFound extremum, @Nonnull Duration leftDuration, double leftValue, @Nonnull Duration rightDuration, double rightValue)
	{
		m_explorer = explorer;
		m_function = function;
		m_threshold = threshold;
		m_extremum = extremum;
		m_leftDuration = leftDuration;
		m_leftValue = leftValue;
		m_rightDuration = rightDuration;
		m_rightValue = rightValue;
	}

	/**
	 * Raises this finding in the finding explorer.
	 */
	@Override
	@Deprecated
	@Internal
	public void raise()
	{
		// Dispatches through the stored explorer, so a null explorer fails here when the finding
		// is raised.
		getExplorer().onThresholdCrossingIndicated(this);
	}

	/**
	 * Converts the indicated threshold crossing into the threshold crossing found.
	 * @return The found threshold crossing.
	 */
	public final DurationFunctionThresholdCrossingFound findPreciseCrossing()
	{
		// This indication is passed with its two points so the crossing found can delegate
		// explorer, function, threshold and slope back to it.
		return m_function.findPreciseCrossing(this, m_leftDuration, m_leftValue, m_rightDuration, m_rightValue);
	}

	/**
	 * The extremum found that triggered this crossing.
	 */
	public final DurationFunctionExtremumFound getExtremum()
	{
		return m_extremum;
	}
}
