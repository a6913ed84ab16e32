package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.FunctionSegmentSlope;
import agi.foundation.numericalmethods.JulianDateFunctionDetails;
import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.numericalmethods.JulianDateFunctionThresholdDetails;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Base class containing information about a determination that a JulianDateFunction crosses a
 * certain value called a threshold. This is the result of a finding that a crossing lies within
 * a particular segment, followed by a precise determination of where exactly within that segment
 * the crossing occurs.
 */
public class JulianDateFunctionThresholdCrossingFound extends JulianDateFunctionFinding
{
	public JulianDateFunctionThresholdCrossingFound(JulianDateFunctionThresholdCrossingIndicated indication,
		@Nonnull JulianDate crossingDate, double crossingValue)
	{
		// The indication is not checked for null, but most getters delegate to it. A null
		// indication makes them throw NullPointerException.
		m_indication = indication;
		m_crossingDate = crossingDate;
		m_crossingValue = crossingValue;
	}

    private JulianDateFunctionThresholdCrossingIndicated m_indication;
	
    /**
     * Gets the explorer conducting the search of which this finding is a part.
     */
    public final JulianDateFunctionExplorer getExplorer()
    {
        return m_indication.getExplorer();
    }
	
    /**
     * Gets the function for which this finding was determined.
     */
    public final JulianDateFunctionDetails getFunction()
    {
        return m_indication.getFunction();
    }
	
    /**
     * Gets the threshold that is exceeded in the segment bracketing this crossing.
     */
    public final JulianDateFunctionThresholdDetails getThreshold()
    {
        return m_indication.getThreshold();
    }
	
    @Nonnull
    private JulianDate m_crossingDate = new JulianDate();
    /**
     * Gets the time at which the function becomes less than or greater than the threshold for
     * the first time.
     */
    @Nonnull
    public final JulianDate getCrossingDate()
    {
        return m_crossingDate;
    }
	
    private double m_crossingValue;
    /**
     * Gets the value of the function at the time when it first exceeds the threshold (become
     * less than or greater than).
     */
    public final double getCrossingValue()
    {
        return m_crossingValue;
    }
	
    /**
     * Gets a value indicating the approximate slope over the small segment that ends at the
     * crossing.
     */
    @Nonnull
    public final FunctionSegmentSlope getSlope()
    {
        // The slope comes from the indication's bracketing values, not from the crossing value.
        return m_indication.getSlope();
    }
	
    /**
     * Gets the crossing information for which this precise determination was made.
     */
    public final JulianDateFunctionThresholdCrossingIndicated getIndication()
    {
        return m_indication;
    }
	
    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // This dispatches to the found callback, as opposed to the indicated callback used by the
        // indication.
        getExplorer().onThresholdCrossingFound(this);
    }
}
