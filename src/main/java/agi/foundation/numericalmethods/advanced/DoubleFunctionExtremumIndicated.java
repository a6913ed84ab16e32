package agi.foundation.numericalmethods.advanced;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.DoubleFunctionThresholdDetails;
import agi.foundation.numericalmethods.ExtremumType;
import agi.foundation.numericalmethods.FunctionSegmentSlope;

import javax.annotation.Nonnull;

/// <summary>
/// Callback that indicates that an extremum of a double double function was predicted.
/// </summary>
/// <remarks>
/// This event is the first event to be generated for the extremum - vectored even before
/// the extremum is found.
///
/// This class contains all relevant state information from the <see cref="DoubleFunctionExplorer" /> and it can
/// provide a more refined estimate of the actual extremum via the
/// <see cref="FindPreciseExtremum" /> method.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer" />
/// <seealso cref="DoubleFunctionExtremumFound" />
public class DoubleFunctionExtremumIndicated extends DoubleFunctionFinding
{
    /**
     * Construct an extremum event for an extremum whose parameters were indicated.
     */
    public DoubleFunctionExtremumIndicated(
        DoubleFunctionExplorer myExplorer,
        DoubleFunctionDetails myFunction,
        double myLeftVariable, double myLeftValue,
        double myMiddleVariable, double myMiddleValue,
        double myRightVariable, double myRightValue)
    {
        // Three bracketing samples, expected in left-to-right order, with the middle one the
        // extreme of the three.
        m_explorer = myExplorer;
        m_function = myFunction;

        m_leftVariable = myLeftVariable;
        m_leftValue = myLeftValue;

        m_middleVariable = myMiddleVariable;
        m_middleValue = myMiddleValue;

        m_rightVariable = myRightVariable;
        m_rightValue = myRightValue;
    }

    /**
     * Gets the instance of the explorer that found the extremum.
     */
    public final DoubleFunctionExplorer getExplorer()
    {
        return m_explorer;
    }

    /**
     * Gets the <see cref="DoubleFunctionDetails"/> descriptor that identifies the function being tested.
     */
    public final DoubleFunctionDetails getFunction()
    {
        return m_function;
    }

    /**
     * Gets the independent variable of the leftmost point relative to the extremum.
     * @see #getMiddleVariable
     * @see #getRightVariable
     */
    public final double getLeftVariable()
    {
        return m_leftVariable;
    }

    /**
     * Gets the functional value of the leftmost point relative to the extremum.
     * @see #getMiddleValue
     * @see #getRightValue
     */
    public final double getLeftValue()
    {
        return m_leftValue;
    }

    /**
     * Gets the independent variable of the central point relative to the extremum.
     * @see #getLeftVariable
     * @see #getRightVariable
     */
    public final double getMiddleVariable()
    {
        return m_middleVariable;
    }

    /**
     * Gets the functional value of the central point relative to the extremum.
     * @see #getLeftValue
     * @see #getRightValue
     */
    public final double getMiddleValue()
    {
        return m_middleValue;
    }

    /**
     * Gets the independent variable of the rightmost point relative to the extremum.
     * @see #getLeftVariable
     * @see #getMiddleVariable
     */
    public final double getRightVariable()
    {
        return m_rightVariable;
    }

    /**
     * Gets the functional value of the rightmost point relative to the extremum.
     * @see #getLeftValue
     * @see #getMiddleValue
     */
    public final double getRightValue()
    {
        return m_rightValue;
    }

    /**
     * Gets the slope of the left segment of the indicated extremum.
     * @see #getRightSegmentSlope
     */
    @Nonnull
    public final FunctionSegmentSlope getLeftSegmentSlope()
    {
        // INCREASING whenever the middle value is above at least one neighbour. For example,
        // values (1,3,2) give INCREASING, and (3,1,2) give DECREASING. Ties such as (2,2,2) fall
        // to DECREASING. A monotone triple such as (1,2,3) also gives INCREASING.
        if (m_leftValue < m_middleValue || m_middleValue > m_rightValue)
        {
            return FunctionSegmentSlope.INCREASING;
        }

        return FunctionSegmentSlope.DECREASING;
    }

    /**
     * Gets the slope of the right segment of the indicated extremum.
     * @see #getLeftSegmentSlope
     */
    @Nonnull
    public final FunctionSegmentSlope getRightSegmentSlope()
    {
        // Uses the same test as the left slope and always returns the opposite value.
        if (m_leftValue < m_middleValue || m_middleValue > m_rightValue)
        {
            return FunctionSegmentSlope.DECREASING;
        }

        return FunctionSegmentSlope.INCREASING;
    }

    /**
     * Gets whether the indicated extremum is a maximum or a minimum.
     * @see #getLeftSegmentSlope
     * @see #getRightSegmentSlope
     */
    @Nonnull
    public final ExtremumType getExtremumType()
    {
        // The type depends only on the left slope: rising into the middle means MAXIMUM, falling
        // means MINIMUM. Example: (1,3,2) gives MAXIMUM.
        switch (getLeftSegmentSlope())
        {
            case INCREASING:
                return ExtremumType.MAXIMUM;
            case DECREASING:
                return ExtremumType.MINIMUM;
            default:
                // Reached only if FunctionSegmentSlope gains a constant other than INCREASING or
                // DECREASING.
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets a flag indicating whether the indicated extremum is at an endpoint.
     */
    public final boolean getIsEndpointExtremum()
    {
        return m_isEndpointExtremum;
    }

    /**
     * Sets a flag indicating whether the indicated extremum is at an endpoint.
     */
    @Deprecated
    @Internal
    public final void setIsEndpointExtremum(boolean value)
    {
        m_isEndpointExtremum = value;
    }

    /**
     * False until the explorer sets it.
     */
    private boolean m_isEndpointExtremum;

    /**
     * Given a 3 point span whose midpoint exhibits a minimum or maximum functional value,
     * computes a refined estimate of the extremum.
     * @return An event to be generated with the explorer's <see cref="Raise" /> method.
     */
    @Nonnull
    public final DoubleFunctionExtremumFound findPreciseExtremum()
    {
        DoubleFunctionExtremumFound found;

        // Passes this indication along, so the found event can expose it through getIndication.
        found = m_function.findPreciseExtremum(this, m_leftVariable, m_leftValue, m_middleVariable, m_middleValue, m_rightVariable, m_rightValue);

        return found;
    }

    /**
     * Explores the indicated extremum for crossings of the given thresholds.
     * @param leftThreshold The threshold considered on the left segment of the extremum.
     * @param rightThreshold The threshold considered on the right segment of the extremum.
     */
    @Nonnull
    public final DoubleFunctionExtremumFound exploreExtremumForCrossing(DoubleFunctionThresholdDetails leftThreshold,
                                                                        DoubleFunctionThresholdDetails rightThreshold,
                                                                        @Nonnull boolean[] amendmentsNeeded)
    {
        // The three samples go along with both thresholds. amendmentsNeeded is handed on as is to
        // the function details.
        return m_function.exploreExtremumForCrossing(this,
                                             leftThreshold,
                                             rightThreshold,
                                             m_leftVariable,
                                             m_leftValue,
                                             m_middleVariable,
                                             m_middleValue,
                                             m_rightVariable,
                                             m_rightValue,
                                             amendmentsNeeded);
    }

    /**
     * Invoked the generation event that notifies observers of a new local extremum having been found.
     */
    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // Notifies the explorer stored at construction.
        getExplorer().onLocalExtremumIndicated(this);
    }

    private DoubleFunctionExplorer m_explorer;

    private DoubleFunctionDetails m_function;

    private double m_leftVariable;
    private double m_leftValue;

    private double m_middleVariable;
    private double m_middleValue;

    private double m_rightVariable;
    private double m_rightValue;
}
