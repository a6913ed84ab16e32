package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.advanced.BehaviorWhenOnThreshold;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ThresholdCrossingSolutionType;

import javax.annotation.Nonnull;

/**
  Provides the details for the crossing of a discrete JulianDateFunction above or below a threshold.
*/
public class JulianDateFunctionThresholdDetails {
    /**
     Initializes a new instance of the JulianDateFunctionThresholdDetails class.

     @param thresholdValue The threshold value of interest. Solving for the crossing of this value when it's approached is the job of ThresholdCrossing.getFindings.
    */
    public JulianDateFunctionThresholdDetails(double thresholdValue) {
        // These assignments run after the field initializers, so a new instance holds these values
        // rather than the getDefault() ones: zero value tolerance, VARIABLE, ON_OR_ABOVE_THRESHOLD
        // and TREAT_AS_ABOVE.
        this.m_value = thresholdValue;
        this.m_yTolerance = 0.0;
        this.m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
        this.m_solutionType = ThresholdCrossingSolutionType.ON_OR_ABOVE_THRESHOLD;
        this.m_behaviorWhenOnThreshold = BehaviorWhenOnThreshold.TREAT_AS_ABOVE;
    }

    /**
     Gets or sets the threshold value of interest. Solving for the crossing of this value when it's approached is the job of ThresholdCrossing.getFindings.
    */
    public final double getValue() {
        return this.m_value;
    }

    /**
     Sets the threshold value of interest. Solving for the crossing of this value when it's approached is the job of ThresholdCrossing.getFindings.
    */
    public final void setValue(double value) {
        // No check is made. NaN and infinite thresholds are stored as given.
        this.m_value = value;
    }
    /**
     Gets or sets the threshold value of interest. Solving for the crossing of this value when it's approached is the job of ThresholdCrossing.getFindings.
    */
    private double m_value;

    /**
     Gets or sets the convergence tolerance to use for the threshold crossing.
    */
    public final double getValueTolerance() {
        return this.m_yTolerance;
    }

    /**
     Sets the convergence tolerance to use for the threshold crossing.
    */
    public final void setValueTolerance(double value) {
        this.m_yTolerance = value;
    }
    /**
     Gets or sets the convergence tolerance to use for the threshold crossing.
    */
    private double m_yTolerance;

    /**
     Gets or sets the convergence criteria for this threshold crossing.
    */
    @Nonnull
    public final ConvergenceCriteria getConvergenceCriteria() {
        return this.m_convergenceCriteria;
    }

    /**
     Sets the convergence criteria for this threshold crossing.
    */
    public final void setConvergenceCriteria(@Nonnull ConvergenceCriteria value) {
        this.m_convergenceCriteria = value;
    }
    /**
     Gets or sets the convergence criteria for this threshold crossing.
    */
    @Nonnull
    private ConvergenceCriteria m_convergenceCriteria = ConvergenceCriteria.getDefault();

    /**
     Gets or sets how ThresholdCrossing.getFindings solves for the crossing of Value.
    */
    @Nonnull
    public final ThresholdCrossingSolutionType getSolutionType() {
        return this.m_solutionType;
    }

    /**
     Sets how ThresholdCrossing.getFindings solves for the crossing of Value.
    */
    public final void setSolutionType(@Nonnull ThresholdCrossingSolutionType value) {
        this.m_solutionType = value;
    }
    /**
     Gets or sets how ThresholdCrossing.getFindings solves for the crossing of Value.
    */
    @Nonnull
    private ThresholdCrossingSolutionType m_solutionType = ThresholdCrossingSolutionType.getDefault();

    /**
     Gets or sets how ThresholdCrossing.getFindings interprets the case where a function value at a sample point is exactly equal to the crossing value. This property does not affect the interpretation of function values between sample points.
    */
    @Nonnull
    public final BehaviorWhenOnThreshold getBehaviorWhenOnThreshold() {
        return this.m_behaviorWhenOnThreshold;
    }

    /**
     Sets how ThresholdCrossing.getFindings interprets the case where a function value at a sample point is exactly equal to the crossing value. This property does not affect the interpretation of function values between sample points.
    */
    public final void setBehaviorWhenOnThreshold(@Nonnull BehaviorWhenOnThreshold value) {
        this.m_behaviorWhenOnThreshold = value;
    }
    /**
     Gets or sets how ThresholdCrossing.getFindings interprets the case where a function value at a sample point is exactly equal to the crossing value. This property does not affect the interpretation of function values between sample points.
    */
    @Nonnull
    private BehaviorWhenOnThreshold m_behaviorWhenOnThreshold = BehaviorWhenOnThreshold.getDefault();

    /**
     Determines if two function values indicate that a crossing has occurred by analyzing the points with respect to Value and behavior when on threshold.

     @param start The function value at the beginning of the interval in question.
     @param finish The function value at the end of the interval in question.
     @return True if the function crossed Value between start and finish; otherwise, false.
    */
    @Deprecated
    @Internal
    public final boolean isCrossed(double start, double finish) {
        // A crossing is a change of side between start and finish, and the on-threshold behavior
        // decides which side an exact hit is on. This matches comparing isValueBelowThreshold for
        // the two values. With threshold 5 and TREAT_AS_ABOVE, 4 to 5 crosses but 5 to 6 does not;
        // with TREAT_AS_BELOW it is the reverse. A NaN at either end never counts as a crossing.
        switch (this.getBehaviorWhenOnThreshold()) {
            case TREAT_AS_ABOVE:
                return (start < this.m_value && finish >= this.m_value) || (start >= this.m_value && finish < this.m_value);

            case TREAT_AS_BELOW:
                return (start > this.m_value && finish <= this.m_value) || (start <= this.m_value && finish > this.m_value);

            // Any other BehaviorWhenOnThreshold value throws rather than picking a side.
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Determines if a function value indicates that the function is below the current threshold by analyzing the point with respect to Value and behavior when on threshold.

     @param value The function value to check if it is below the current threshold.
     @return True if the function is below the threshold at value; otherwise, false.
    */
    @Deprecated
    @Internal
    public final boolean isValueBelowThreshold(double value) {
        // A value exactly on the threshold counts as below only under TREAT_AS_BELOW. NaN is
        // neither below nor above.
        switch (this.getBehaviorWhenOnThreshold()) {
            case TREAT_AS_ABOVE:
                return value < this.m_value;

            case TREAT_AS_BELOW:
                return value <= this.m_value;

            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Determines if a function value indicates that the function is above the current threshold by analyzing the point with respect to Value and behavior when on threshold.

     @param value The function value to check if it is above the current threshold.
     @return True if the function is above the threshold at value; otherwise, false.
    */
    @Deprecated
    @Internal
    public final boolean isValueAboveThreshold(double value) {
        // For non-NaN values this is exactly the complement of isValueBelowThreshold, so every
        // real value falls on exactly one side.
        switch (this.getBehaviorWhenOnThreshold()) {
            case TREAT_AS_ABOVE:
                return value >= this.m_value;

            case TREAT_AS_BELOW:
                return value > this.m_value;

            default:
                throw new UnsupportedCaseException();
        }
    }
}
