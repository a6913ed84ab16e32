package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.advanced.BehaviorWhenOnThreshold;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ThresholdCrossingSolutionType;

import javax.annotation.Nonnull;

/**
 * Class encapsulating the value of a double-valued function, along with settings controlling the level of precision used, in order to detect when the function crosses that value, and solve for the argument at which the function crossing occurs.
 */
public class DurationFunctionThresholdDetails
{
    //------------------------------------------------------------------------------------------------
    /**
     * Value of the crossing threshold.
     */
    private double m_value;
    /**
     * Value tolerance of the threshold.
     */
    private double m_yTolerance;
    /**
     * The criteria used to determine whether the algorithm has converged on what it deems a valid solution to the threshold crossing problem.
     */
    @Nonnull
    private ConvergenceCriteria m_convergenceCriteria;
    /**
     * Defines what type of solution is sought by the crossing solver.
     */
    @Nonnull
    private ThresholdCrossingSolutionType m_solutionType;

    /**
     * Behavior when the function value equals the threshold.
     */
    @Nonnull
    private BehaviorWhenOnThreshold m_behaviorWhenOnThreshold;

    /**
     * Initializes a new threshold with a zero value tolerance.
     * @param value The threshold the searching algorithm should use.
     */
    public DurationFunctionThresholdDetails(double value)
    {
        // The defaults are zero value tolerance, VARIABLE convergence, ON_OR_ABOVE_THRESHOLD
        // solutions, and a value equal to the threshold counting as above. No setter validates its
        // input, so a negative tolerance or NaN threshold is stored as given.
        m_value = value;
        m_yTolerance = 0;
        m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
        m_solutionType = ThresholdCrossingSolutionType.ON_OR_ABOVE_THRESHOLD;

        m_behaviorWhenOnThreshold = BehaviorWhenOnThreshold.TREAT_AS_ABOVE;
    }
    //------------------------------------------------------------------------------------------------

    /**
     * Gets the value associated with this threshold detector.
     */
    public final double getValue() { return m_value; }
    /**
     * Sets the value associated with this threshold detector.
     */
    public final void setValue(double value)
    {
        m_value = value;
    }

    /**
     * Gets the tolerance for the threshold.
     */
    public final double getValueTolerance() { return m_yTolerance; }
    /**
     * Sets the tolerance for the threshold.
     */
    public final void setValueTolerance(double value)
    {
        m_yTolerance = value;
    }

    /**
     * Gets the convergence criteria.
     */
    @Nonnull
    public final ConvergenceCriteria getConvergenceCriteria() { return m_convergenceCriteria; }
    /**
     * Sets the convergence criteria.
     */
    public final void setConvergenceCriteria(@Nonnull ConvergenceCriteria value)
    {
        m_convergenceCriteria = value;
    }

    /**
     * Gets the solution type.
     */
    @Nonnull
    public final ThresholdCrossingSolutionType getSolutionType() { return m_solutionType; }
    /**
     * Sets the solution type.
     */
    public final void setSolutionType(@Nonnull ThresholdCrossingSolutionType value)
    {
        m_solutionType = value;
    }

    /**
     * Gets the behavior when f(x) == value
     */
    @Nonnull
    public final BehaviorWhenOnThreshold getBehaviorWhenOnThreshold() { return m_behaviorWhenOnThreshold; }
    /**
     * Sets the behavior when f(x) == value
     */
    public final void setBehaviorWhenOnThreshold(@Nonnull BehaviorWhenOnThreshold value)
    {
        m_behaviorWhenOnThreshold = value;
    }

    /**
     * Determines whether a segment bounded by the specified ordinates crosses the threshold managed by this instance.
     * @param y1 The ordinate at one end of the segment.
     * @param y2 The ordinate at the other end of the segment.
     * @return true if the segment crosses the threshold; false otherwise.
     */
    @Deprecated
    @Internal
    public final boolean isCrossed(double y1, double y2)
    {
        // A segment is crossed when exactly one endpoint is on each side, and the test is
        // symmetric in y1 and y2. For threshold 5 under TREAT_AS_ABOVE, (4, 5) is crossed and (5,
        // 6) is not. Under TREAT_AS_BELOW the reverse holds. The value tolerance is not used.
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                return (y1 < m_value && y2 >= m_value) || (y1 >= m_value && y2 < m_value);
            case TREAT_AS_BELOW:
                return (y1 > m_value && y2 <= m_value) || (y1 <= m_value && y2 > m_value);
            // Any new BehaviorWhenOnThreshold constant must be handled here, or every call throws.
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Determines whether the specified y-value is below the threshold managed by this instance.
     * @param y The ordinate to check.
     * @return true if the ordinate falls below the threshold; false otherwise.
     */
    @Deprecated
    @Internal
    public final boolean isValueBelowThreshold(double y)
    {
        // Under either behavior this is the exact complement of isValueAboveThreshold for ordinary
        // numbers. A NaN y is neither below nor above, because every comparison with it is false.
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                return y < m_value;
            case TREAT_AS_BELOW:
                return y <= m_value;
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Determines whether the specified y-value is above the threshold managed by this instance.
     * @param y The ordinate to check.
     * @return true if the ordinate falls above the threshold; false otherwise.
     */
    @Deprecated
    @Internal
    public final boolean isValueAboveThreshold(double y)
    {
        // For threshold 5, y = 5 is above under TREAT_AS_ABOVE and below under TREAT_AS_BELOW.
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                return y >= m_value;
            case TREAT_AS_BELOW:
                return y > m_value;
            default:
                throw new UnsupportedCaseException();
        }
    }
}
