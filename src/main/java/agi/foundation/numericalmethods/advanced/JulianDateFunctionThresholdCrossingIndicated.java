package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.FunctionSegmentSlope;
import agi.foundation.numericalmethods.JulianDateFunctionDetails;
import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.numericalmethods.JulianDateFunctionThresholdDetails;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Base class containing information about a statement that a segment of a JulianDateFunction
 * contains a boundary at which the function passes above or below a threshold.
 */
public class JulianDateFunctionThresholdCrossingIndicated extends JulianDateFunctionFinding
{
	public JulianDateFunctionThresholdCrossingIndicated(JulianDateFunctionExplorer explorer, JulianDateFunctionDetails function,
		JulianDateFunctionThresholdDetails threshold, JulianDateFunctionExtremumFound extremum, @Nonnull JulianDate leftDate,
		double leftValue, @Nonnull JulianDate rightDate, double rightValue)
	{
		m_explorer = explorer;
		m_function = function;
		m_threshold = threshold;
		// The extremum is stored as given; this class only hands it back through getExtremum.
		m_extremum = extremum;
		m_leftDate = leftDate;
		m_leftValue = leftValue;
		m_rightDate = rightDate;
		m_rightValue = rightValue;
	}

    private JulianDateFunctionExplorer m_explorer;
    /**
     * Gets the explorer conducting the search of which this finding is a part.
     */
    public final JulianDateFunctionExplorer getExplorer()
    {
        return m_explorer;
    }
	
    private JulianDateFunctionDetails m_function;
    /**
     * Gets the function for which this finding was made.
     */
    public final JulianDateFunctionDetails getFunction()
    {
        return m_function;
    }
	
    private JulianDateFunctionThresholdDetails m_threshold;
    /**
     * Gets the threshold that is exceeded in the segment bracketing this candidate.
     */
    public final JulianDateFunctionThresholdDetails getThreshold()
    {
        return m_threshold;
    }
	
    @Nonnull
    private JulianDate m_leftDate = new JulianDate();
    /**
     * Gets the date marking the beginning of the segment in which a threshold crossing lies.
     */
    @Nonnull
    public final JulianDate getLeftDate()
    {
        return m_leftDate;
    }
	
    private double m_leftValue;
    /**
     * Gets the value of the function at the beginning of the segment in which a threshold
     * crossing lies.
     */
    public final double getLeftValue()
    {
        return m_leftValue;
    }
	
    @Nonnull
    private JulianDate m_rightDate = new JulianDate();
    /**
     * Gets the date marking the end of the segment in which a threshold crossing lies.
     */
    @Nonnull
    public final JulianDate getRightDate()
    {
        return m_rightDate;
    }
	
    private double m_rightValue;
    /**
     * Gets the value of the function at the end of the segment in which a threshold crossing
     * lies.
     */
    public final double getRightValue()
    {
        return m_rightValue;
    }
	
    /**
     * Gets a value indicating the approximate slope over the small segment that ends at the
     * boundary in question.
     */
    @Nonnull
    public final FunctionSegmentSlope getSlope()
    {
        // Only the segment's two endpoint values decide the slope. Values 1 then 4 give
        // INCREASING; equal values such as 5 and 5 give DECREASING.
        if (m_leftValue < m_rightValue)
        {
            return FunctionSegmentSlope.INCREASING;
        }
        else
        {
            return FunctionSegmentSlope.DECREASING;
        }
    }

    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // This dispatches to the explorer's indicated callback; the precise crossing is found
        // separately through findPreciseCrossing.
        getExplorer().onThresholdCrossingIndicated(this);
    }

    private JulianDateFunctionExtremumFound m_extremum;
	
    /**
     * Determines the date at which the function reaches the threshold for the first time within
     * the segment marked by this indication. Note that the determination is conducted with the
     * function as formulated when this finding is raised, which is not necessarily the same as
     * the current function.
     */
    public final JulianDateFunctionThresholdCrossingFound findPreciseCrossing()
    {
        // This uses the function stored at construction, so a later change to the explorer's
        // function does not affect the result.
        return m_function.findPreciseCrossing(this, m_leftDate, m_leftValue, m_rightDate, m_rightValue);
    }
	
    /**
     * Gets the extremum information associated with the segment marked by this indication.
     */
    public final JulianDateFunctionExtremumFound getExtremum()
    {
        return m_extremum;
    }
}
