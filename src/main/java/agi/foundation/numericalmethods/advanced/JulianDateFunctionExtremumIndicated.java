package agi.foundation.numericalmethods.advanced;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.ExtremumType;
import agi.foundation.numericalmethods.FunctionSegmentSlope;
import agi.foundation.numericalmethods.JulianDateFunctionDetails;
import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.numericalmethods.JulianDateFunctionThresholdDetails;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Base class containing information about a statement that a segment of a Julian date function
 * contains a local extremum, great enough in magnitude to be of interest.
 */
public class JulianDateFunctionExtremumIndicated extends JulianDateFunctionFinding
{
	/**
	 * The three samples are stored as given, with no check that the dates are ordered or that the
	 * middle value really is an extremum.
	 */
	public JulianDateFunctionExtremumIndicated(JulianDateFunctionExplorer explorer, JulianDateFunctionDetails function,
		@Nonnull JulianDate leftDate, double leftValue, @Nonnull JulianDate middleDate, double middleValue,
		@Nonnull JulianDate rightDate, double rightValue)
	{
		m_explorer = explorer;
		m_function = function;
		m_leftDate = leftDate;
		m_leftValue = leftValue;
		m_middleDate = middleDate;
		m_middleValue = middleValue;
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
     * Gets the function for which this finding was determined.
     */
    public final JulianDateFunctionDetails getFunction()
    {
        return m_function;
    }

    @Nonnull
    private JulianDate m_leftDate = new JulianDate();
    /**
     * Gets the Julian date that lies near the left of an extremum segment, which is used to
     * compute its slope.
     */
    @Nonnull
    public final JulianDate getLeftDate()
    {
        return m_leftDate;
    }

    private double m_leftValue;
    /**
     * Gets the value of the function near the left of an extremum segment.
     */
    public final double getLeftValue()
    {
        return m_leftValue;
    }

    @Nonnull
    private JulianDate m_middleDate = new JulianDate();
    /**
     * Gets the Julian date near the middle of an extremum segment, where an exact extremum
     * may occur.
     */
    @Nonnull
    public final JulianDate getMiddleDate()
    {
        return m_middleDate;
    }

    private double m_middleValue;
    /**
     * Gets the value of the function near the middle of an extremum segment.
     */
    public final double getMiddleValue()
    {
        return m_middleValue;
    }

    @Nonnull
    private JulianDate m_rightDate = new JulianDate();
    /**
     * Gets the Julian date that lies near the right of an extremum segment, which is used to
     * compute its slope.
     */
    @Nonnull
    public final JulianDate getRightDate()
    {
        return m_rightDate;
    }

    private double m_rightValue;
    /**
     * Gets the value of the function near the right of an extremum segment.
     */
    public final double getRightValue()
    {
        return m_rightValue;
    }

    /**
     * Gets a value indicating the approximate slope over the small segment that begins to the
     * left of the extremum.
     */
    @Nonnull
    public final FunctionSegmentSlope getLeftSegmentSlope()
    {
        // A maximum is reported if either neighbour lies below the middle value. Values 1, 3, 2
        // give INCREASING; 3, 1, 2 give DECREASING; ties such as 2, 2, 2 also fall to DECREASING.
        if (m_leftValue < m_middleValue || m_middleValue > m_rightValue)
        {
            return FunctionSegmentSlope.INCREASING;
        }
        else
        {
            return FunctionSegmentSlope.DECREASING;
        }
    }

    /**
     * Gets a value indicating the approximate slope over the small segment that ends to the
     * right of the extremum.
     */
    @Nonnull
    public final FunctionSegmentSlope getRightSegmentSlope()
    {
        // This uses the same test as the left slope with the results swapped, so the two slopes
        // are always opposite.
        if (m_leftValue < m_middleValue || m_middleValue > m_rightValue)
        {
            return FunctionSegmentSlope.DECREASING;
        }
        else
        {
            return FunctionSegmentSlope.INCREASING;
        }
    }

    /**
     * Gets a value indicating whether the extremum is a maximum or a minimum. A maximum has
     * values to both sides that are lower in value; a minimum has values to both sides that are
     * higher in value.
     */
    @Nonnull
    public final ExtremumType getExtremumType()
    {
        // The type follows only from the left slope. Values 1, 3, 2 give MAXIMUM; 3, 1, 2 or a
        // flat 2, 2, 2 give MINIMUM.
        switch (getLeftSegmentSlope())
        {
            case INCREASING:
                return ExtremumType.MAXIMUM;
            case DECREASING:
                return ExtremumType.MINIMUM;
            default:
                // Any slope value other than the two handled above throws.
                throw new UnsupportedCaseException();
        }
    }

    /**
     * This is false unless the setter is called; the constructor never sets it.
     */
    private boolean m_isEndpointExtremum;
    /**
     * Gets a value identifying extremum findings that indicate endpoints have been found
     * to be extrema.
     */
    public final boolean getIsEndpointExtremum()
    {
        return m_isEndpointExtremum;
    }
    @Deprecated
    @Internal
    public final void setIsEndpointExtremum(boolean value)
    {
        m_isEndpointExtremum = value;
    }

    /**
     * Determines the value and date for a precise extremum that lies within the segment marked
     * by this indication. This may or may not be the same as the segment&#x2019;s middle date
     * and value. Note that the determination is conducted with the function as formulated when
     * this finding is raised, which is not necessarily the same as the current function.
     */
    @Nonnull
    public final JulianDateFunctionExtremumFound findPreciseExtremum()
    {
        // This uses the function stored at construction, not whatever the explorer holds now.
        return m_function.findPreciseExtremum(this, m_leftDate, m_leftValue, m_middleDate, m_middleValue, m_rightDate, m_rightValue);
    }

    /**
     * Searches for a crossing after a precise extremum is found, subdividing the segments
     * within the two intervals to either side of the extremum, lest a crossing is skipped over.
     */
    @Nonnull
    public final JulianDateFunctionExtremumFound exploreExtremumForCrossing(JulianDateFunctionThresholdDetails threshold,
        JulianDateFunctionThresholdDetails lastThreshold, @Nonnull boolean[] crossingAdded)
    {
        // crossingAdded is passed to the function as is, together with the three stored samples.
        return m_function.exploreExtremumForCrossing(this, threshold, lastThreshold,
            m_leftDate, m_leftValue, m_middleDate, m_middleValue, m_rightDate, m_rightValue, crossingAdded);
    }

    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // This dispatches to the explorer's extremum callback, which the other finding types do
        // not call.
        getExplorer().onLocalExtremumIndicated(this);
    }
}
