package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.DoubleFunctionThresholdDetails;
import agi.foundation.numericalmethods.FunctionSegmentSlope;

import javax.annotation.Nonnull;

/// <summary>
/// Callback that indicates that a threshold initially indicated was actually crossed.
/// </summary>
/// <remarks>
/// This event is the final event to be produced for the threshold crossing.
///
/// This class contains all relevant state information from the <see cref="DoubleFunctionExplorer" /> and
/// can provide a threshold indication.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer" />
/// <seealso cref="DoubleFunctionThresholdDetails" />
public class DoubleFunctionThresholdCrossingFound extends DoubleFunctionFinding
{
    /**
     * Construct an event for a threshold crossing.
     */
    public DoubleFunctionThresholdCrossingFound(DoubleFunctionThresholdCrossingIndicated myIndication,
                                         double myCrossingVariable,
                                         double myCrossingValue)
    {
        // Explorer, function, threshold and slope all come from the indication. Only the crossing
        // variable and value belong to this event.
        m_indication = myIndication;
        m_crossingVariable = myCrossingVariable;
        m_crossingValue = myCrossingValue;
    }

    /**
     * Gets the instance of the explorer that found the threshold crossing.
     */
    public final DoubleFunctionExplorer getExplorer()
    {
        return m_indication.getExplorer();
    }

    /**
     * Gets the <see cref="DoubleFunctionDetails"/> descriptor that identifies the function being tested.
     */
    public final DoubleFunctionDetails getFunction()
    {
        return m_indication.getFunction();
    }

    /**
     * Gets the <see cref="DoubleFunctionThresholdDetails"/> descriptor that identifies the threshold being tested.
     */
    public final DoubleFunctionThresholdDetails getThreshold()
    {
        return m_indication.getThreshold();
    }

    /**
     * Gets the variable at which a crossing was found.
     */
    public final double getCrossingVariable()
    {
        return m_crossingVariable;
    }

    /**
     * Gets the value of the function evaluated at the crossing variable.
     */
    public final double getCrossingValue()
    {
        return m_crossingValue;
    }

    /**
     * Gets the <code>Increasing</code> or <code>Decreasing</code> slope that was indicated.
     */
    @Nonnull
    public final FunctionSegmentSlope getSlope()
    {
        // Reports the slope from the indication; it is not recomputed from the crossing point.
        return m_indication.getSlope();
    }

    /**
     * Gets the indication from which this event is created.
     */
    public final DoubleFunctionThresholdCrossingIndicated getIndication()
    {
        return m_indication;
    }

    /**
     * Invoked the generation event that notifies observers of a new threshold crossing having been found.
     */
    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // Notifies the explorer of the originating indication. That explorer must be non-null when
        // this is raised.
        getExplorer().onThresholdCrossingFound(this);
    }

    private DoubleFunctionThresholdCrossingIndicated m_indication;

    private double m_crossingVariable;

    private double m_crossingValue;
}
