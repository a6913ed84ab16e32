package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.advanced.BehaviorWhenOnThreshold;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ThresholdCrossingSolutionType;

import javax.annotation.Nonnull;

/**
 * Specifies the parameters for finding a threshold crossing or coalescing of a one-dimensional function.
 */
public class DoubleFunctionThresholdDetails
{
    /**
     * Initializes a new instance of the DoubleFunctionThresholdDetails class.
     *
     * @param value The y value to find.
     */
    public DoubleFunctionThresholdDetails(double value)
    {
        // Field initializers run before this body, so these explicit values replace the
        // getDefault() initial values.
        m_value = value;
        m_yTolerance = 0D;
        m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
        m_solutionType = ThresholdCrossingSolutionType.ON_OR_ABOVE_THRESHOLD;
        m_behaviorWhenOnThreshold = BehaviorWhenOnThreshold.TREAT_AS_ABOVE;
    }

    /**
     * Gets or sets the value to find.
     */
    public final double getValue()
    {
        return m_value;
    }

    public final void setValue(double value)
    {
        m_value = value;
    }

    private double m_value;

    /**
     * Gets or sets the tolerance applied to the function's y-axis value.
     */
    public final double getValueTolerance()
    {
        return m_yTolerance;
    }

    public final void setValueTolerance(double value)
    {
        m_yTolerance = value;
    }

    /**
     * A tolerance of 0 is set by the constructor, and no range is enforced by the setter.
     */
    private double m_yTolerance;

    /**
     * Gets or sets the convergence criteria to use when determining whether the algorithm has converged to a solution.
     */
    @Nonnull
    public final ConvergenceCriteria getConvergenceCriteria()
    {
        return m_convergenceCriteria;
    }

    public final void setConvergenceCriteria(@Nonnull ConvergenceCriteria value)
    {
        m_convergenceCriteria = value;
    }

    @Nonnull
    private ConvergenceCriteria m_convergenceCriteria = ConvergenceCriteria.getDefault();

    /**
     * Gets or sets the solution type to use when finding threshold values.
     * The default value is ThresholdCrossingSolutionType.ON_OR_ABOVE_THRESHOLD.
     */
    @Nonnull
    public final ThresholdCrossingSolutionType getSolutionType()
    {
        return m_solutionType;
    }

    public final void setSolutionType(@Nonnull ThresholdCrossingSolutionType value)
    {
        m_solutionType = value;
    }

    @Nonnull
    private ThresholdCrossingSolutionType m_solutionType = ThresholdCrossingSolutionType.getDefault();

    @Nonnull
    private BehaviorWhenOnThreshold m_behaviorWhenOnThreshold = BehaviorWhenOnThreshold.getDefault();

    /**
     * Gets or sets a value indicating how to treat values that are on the threshold.
     * The default value is BehaviorWhenOnThreshold.TREAT_AS_ABOVE which means that values that are on the threshold are treated as being above the threshold.
     */
    @Nonnull
    public final BehaviorWhenOnThreshold getBehaviorWhenOnThreshold()
    {
        return m_behaviorWhenOnThreshold;
    }

    public final void setBehaviorWhenOnThreshold(@Nonnull BehaviorWhenOnThreshold value)
    {
        m_behaviorWhenOnThreshold = value;
    }

    @Deprecated
    @Internal
    public final boolean isCrossed(double firstValue, double secondValue)
    {
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                // A crossing means one value is strictly below and the other is at or above, in
                // either order. With a threshold of 5, (4, 5) is crossed but (5, 6) is not,
                // because 5 already counts as above.
                return (firstValue < m_value && secondValue >= m_value)
                    || (firstValue >= m_value && secondValue < m_value);
            case TREAT_AS_BELOW:
                // Here a value on the threshold counts as below. With a threshold of 5, (5, 6) is
                // crossed but (4, 5) is not.
                return (firstValue > m_value && secondValue <= m_value)
                    || (firstValue <= m_value && secondValue > m_value);
            default:
                // Any other BehaviorWhenOnThreshold constant is rejected rather than treated as
                // either side.
                throw new UnsupportedCaseException();
        }
    }

    @Deprecated
    @Internal
    public final boolean isValueBelowThreshold(double sampledValue)
    {
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                // For any non-NaN input, exactly one of isValueBelowThreshold and
                // isValueAboveThreshold is true. A NaN makes every comparison false, so both
                // return false.
                return sampledValue < m_value;
            case TREAT_AS_BELOW:
                return sampledValue <= m_value;
            default:
                throw new UnsupportedCaseException();
        }
    }

    @Deprecated
    @Internal
    public final boolean isValueAboveThreshold(double sampledValue)
    {
        switch (getBehaviorWhenOnThreshold())
        {
            case TREAT_AS_ABOVE:
                // These comparisons must stay the complement of isValueBelowThreshold for the same
                // behavior, or a value could count as both or neither.
                return sampledValue >= m_value;
            case TREAT_AS_BELOW:
                return sampledValue > m_value;
            default:
                throw new UnsupportedCaseException();
        }
    }
}
