package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.DoubleFunctionThresholdDetails;
import agi.foundation.numericalmethods.FunctionSegmentSlope;

import javax.annotation.Nonnull;

/**
 * Indicates that the given threshold has been crossed for the given function segment, which collectively have caused an extremum to be found.
 */
public class DoubleFunctionThresholdCrossingIndicated extends DoubleFunctionFinding
{
	/**
	 * All fields are set only by the constructor, and the class has no setters.
	 */
	private DoubleFunctionExplorer m_explorer;
	private DoubleFunctionDetails m_function;
	private DoubleFunctionThresholdDetails m_threshold;
	private DoubleFunctionExtremumFound m_extremum;
	private double m_leftVariable;
	private double m_leftValue;
	private double m_rightVariable;
	private double m_rightValue;

	/**
	 * The finding explorer.
	 */
	public final DoubleFunctionExplorer getExplorer()
	{
		return m_explorer;
	}

	/**
	 * The function.
	 */
	public final DoubleFunctionDetails getFunction()
	{
		return m_function;
	}

	/**
	 * The threshold.
	 */
	public final DoubleFunctionThresholdDetails getThreshold()
	{
		return m_threshold;
	}

	/**
	 * The left variable in the segment.
	 */
	public final double getLeftVariable()
	{
		return m_leftVariable;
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
	public final double getRightVariable()
	{
		return m_rightVariable;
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
		// Equal end values count as DECREASING, so a flat segment such as 5 to 5 is never reported
		// as increasing.
		if (m_leftValue < m_rightValue)
		{
			return FunctionSegmentSlope.INCREASING;
		}
		return FunctionSegmentSlope.DECREASING;
	}

	/**
	 * Creates an instance of <see cref="DoubleFunctionThresholdCrossingIndicated" /> with the given parameters.
	 */
	public DoubleFunctionThresholdCrossingIndicated(DoubleFunctionExplorer explorer, DoubleFunctionDetails function, DoubleFunctionThresholdDetails threshold, DoubleFunctionExtremumFound extremum, double leftVariable, double leftValue, double rightVariable, double rightValue)
	{
		m_explorer = explorer;
		m_function = function;
		m_threshold = threshold;
		m_extremum = extremum;
		m_leftVariable = leftVariable;
		m_leftValue = leftValue;
		m_rightVariable = rightVariable;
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
	public final DoubleFunctionThresholdCrossingFound findPreciseCrossing()
	{
		// This indication is passed along with its two points so the crossing found can be tied
		// back to the segment and threshold that produced it.
		return m_function.findPreciseCrossing(this, m_leftVariable, m_leftValue, m_rightVariable, m_rightValue);
	}

	/**
	 * The extremum found that triggered this crossing.
	 */
	public final DoubleFunctionExtremumFound getExtremum()
	{
		return m_extremum;
	}
}
