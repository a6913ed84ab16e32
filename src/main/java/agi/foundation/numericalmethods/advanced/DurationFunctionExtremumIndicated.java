package agi.foundation.numericalmethods.advanced;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DurationFunctionDetails;
import agi.foundation.numericalmethods.DurationFunctionExplorer;
import agi.foundation.numericalmethods.DurationFunctionThresholdDetails;
import agi.foundation.numericalmethods.ExtremumType;
import agi.foundation.numericalmethods.FunctionSegmentSlope;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * Indicates a function extremum has likely occurred between the specified data points.
 */
public class DurationFunctionExtremumIndicated extends DurationFunctionFinding
{
	private DurationFunctionExplorer m_explorer;
	private DurationFunctionDetails m_function;
	@Nonnull
	private Duration m_leftDuration;
	private double m_leftValue;
	@Nonnull
	private Duration m_middleDuration;
	private double m_middleValue;
	@Nonnull
	private Duration m_rightDuration;
	private double m_rightValue;
	/**
	 * False until set through setIsEndpointExtremum, since the constructor does not take it.
	 */
	private boolean m_isEndpointExtremum;

	/**
	 * The function explorer in which the extremum indication was found.
	 */
	public final DurationFunctionExplorer getExplorer()
	{
		return m_explorer;
	}

	/**
	 * The function in which the extremum indication was found.
	 */
	public final DurationFunctionDetails getFunction()
	{
		return m_function;
	}

	/**
	 * The left point of the indication.
	 */
	@Nonnull
	public final Duration getLeftDuration()
	{
		return m_leftDuration;
	}

	/**
	 * The left point value.
	 */
	public final double getLeftValue()
	{
		return m_leftValue;
	}

	/**
	 * The middle point of the indication.
	 */
	@Nonnull
	public final Duration getMiddleDuration()
	{
		return m_middleDuration;
	}

	/**
	 * The middle point value.
	 */
	public final double getMiddleValue()
	{
		return m_middleValue;
	}

	/**
	 * The right point of the indication.
	 */
	@Nonnull
	public final Duration getRightDuration()
	{
		return m_rightDuration;
	}

	/**
	 * The right point value.
	 */
	public final double getRightValue()
	{
		return m_rightValue;
	}

	/**
	 * The slope of the left segment formed by the left and middle points.
	 */
	@Nonnull
	public final FunctionSegmentSlope getLeftSegmentSlope()
	{
		// The whole triple decides the slope: a middle point above either neighbour makes the left
		// segment INCREASING. For left 1, middle 3, right 2 it is INCREASING; for 3, 1, 2 it is
		// DECREASING; for equal values 2, 2, 2 it is DECREASING.
		if ((m_leftValue < m_middleValue) || (m_middleValue > m_rightValue))
		{
			return FunctionSegmentSlope.INCREASING;
		}

		return FunctionSegmentSlope.DECREASING;
	}

	/**
	 * The slope of the right segment formed by the middle and right points.
	 */
	@Nonnull
	public final FunctionSegmentSlope getRightSegmentSlope()
	{
		// Uses the same test as getLeftSegmentSlope with the results swapped, so the two slopes
		// are always opposite.
		if ((m_leftValue < m_middleValue) || (m_middleValue > m_rightValue))
		{
			return FunctionSegmentSlope.DECREASING;
		}

		return FunctionSegmentSlope.INCREASING;
	}

	/**
	 * Indicates whether the extremum is a maximum or a minimum.
	 */
	@Nonnull
	public final ExtremumType getExtremumType()
	{
		// By definition of local maximum a segment must be increasing before the maximum and decreasing after.  By definition of minimum, a segment must be decreasing before the minimum and then increasing after.
		switch (getLeftSegmentSlope())
		{
			// Because a flat triple such as 2, 2, 2 has a DECREASING left slope, it is classed as
			// a MINIMUM.
			case INCREASING:
				return ExtremumType.MAXIMUM;
			case DECREASING:
				return ExtremumType.MINIMUM;
		}

		// getLeftSegmentSlope returns only INCREASING or DECREASING, so this throw is not reached.
		throw new UnsupportedCaseException();
	}

	/**
	 * Indicates whether the extremum was found at an endpoint of the overall exploration time span.
	 */
	public final boolean getIsEndpointExtremum()
	{
		return m_isEndpointExtremum;
	}

	/**
	 * Indicates whether the extremum was found at an endpoint of the overall exploration time span.
	 */
	@Deprecated
	@Internal
	public final void setIsEndpointExtremum(boolean value)
	{
		m_isEndpointExtremum = value;
	}

	/**
	 * Creates an instance of <see cref="DurationFunctionExtremumIndicated" /> with the given parameters.
	 */
	public DurationFunctionExtremumIndicated(DurationFunctionExplorer explorer, DurationFunctionDetails function, @Nonnull Duration leftDuration, double leftValue, @Nonnull Duration middleDuration, double middleValue, @Nonnull Duration rightDuration, double rightValue)
	{
		// Replaced by the arguments below; the stored durations are the ones supplied.
		m_leftDuration = new Duration();
		m_middleDuration = new Duration();
		m_rightDuration = new Duration();
		m_explorer = explorer;
		m_function = function;
		m_leftDuration = leftDuration;
		m_leftValue = leftValue;
		m_middleDuration = middleDuration;
		m_middleValue = middleValue;
		m_rightDuration = rightDuration;
		m_rightValue = rightValue;
	}

	/**
	 * Converts an indicated extremum into an extremum found.
	 * @return The found extremum.
	 */
	@Nonnull
	public final DurationFunctionExtremumFound findPreciseExtremum()
	{
		// This indication is passed with all three points so the found extremum can read explorer,
		// function, type and endpoint flag back from it.
		return m_function.findPreciseExtremum(this, m_leftDuration, m_leftValue, m_middleDuration, m_middleValue, m_rightDuration, m_rightValue);
	}

	/**
	 * Explores the extremum for possible crossings due to local extrema crossing the given threshold of the same value.
	 * @param left The left threshold.
	 * @param right The right threshold.
	 * @param crossingsOccurred An out array that receives whether crossings occurred for the extremum.
	 * @return The found extremum.
	 */
	@Nonnull
	public final DurationFunctionExtremumFound exploreExtremumForCrossing(DurationFunctionThresholdDetails left, DurationFunctionThresholdDetails right, @Nonnull boolean[] crossingsOccurred)
	{
		return m_function.exploreExtremumForCrossing(this, left, right, m_leftDuration, m_leftValue, m_middleDuration, m_middleValue, m_rightDuration, m_rightValue, crossingsOccurred);
	}

	/**
	 * Raises this finding in the finding explorer.
	 */
	@Override
	@Deprecated
	@Internal
	public void raise()
	{
		getExplorer().onLocalExtremumIndicated(this);
	}
}
