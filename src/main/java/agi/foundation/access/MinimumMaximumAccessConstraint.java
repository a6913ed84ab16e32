package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Defines common behaviors and properties for access constraints with a minimum and a maximum
 * value.
 */
public abstract class MinimumMaximumAccessConstraint extends AccessConstraint
{
    /**
     * Initializes a new instance of the MinimumMaximumAccessConstraint class.
     */
    protected MinimumMaximumAccessConstraint()
    {
    }

    /**
     * Initializes a new instance of the MinimumMaximumAccessConstraint class which is a copy of
     * the specified instance.
     * 
     * @param source The instance to copy.
     * @param context The CopyContext which tracks already-copied child objects.
     */
    protected MinimumMaximumAccessConstraint(@Nonnull MinimumMaximumAccessConstraint source, @Nonnull final CopyContext context)
    {
        super(source, context);
        // Every field here is a primitive, so copying is a plain value assignment with no context
        // lookup.
        m_minimumValue = source.m_minimumValue;
        m_maximumValue = source.m_maximumValue;
        m_isMaximumEnabled = source.m_isMaximumEnabled;
        m_isMinimumEnabled = source.m_isMinimumEnabled;
        m_minimumTolerance = source.m_minimumTolerance;
        m_maximumTolerance = source.m_maximumTolerance;
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The object to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected final boolean checkForSameDefinition(AccessConstraint other)
    {
        final MinimumMaximumAccessConstraint that = other instanceof MinimumMaximumAccessConstraint ? (MinimumMaximumAccessConstraint)other : null;
        // Values and tolerances are compared even when their bound is disabled, so two constraints
        // that differ only in an unused bound are not equal.
        return that != null && areSameDefinition(m_minimumValue, that.m_minimumValue) && areSameDefinition(m_maximumValue, that.m_maximumValue) && areSameDefinition(m_isMinimumEnabled, that.m_isMinimumEnabled) && areSameDefinition(m_isMaximumEnabled, that.m_isMaximumEnabled) && areSameDefinition(m_minimumTolerance, that.m_minimumTolerance) && areSameDefinition(m_maximumTolerance, that.m_maximumTolerance) && checkForSameDefinition(that);
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The object to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected abstract boolean checkForSameDefinition(final MinimumMaximumAccessConstraint other);

    /**
     * Produces a deterministic hash code based exclusively on property values that are unique to
     * this class.
     * 
     * @return A deterministic non-cryptographic hash code for this object's defining properties.
     */
    @SuppressWarnings("deprecation")
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(343783303, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_isMaximumEnabled), getDefinitionHashCode(m_isMinimumEnabled), getDefinitionHashCode(m_maximumValue), getDefinitionHashCode(m_maximumTolerance), getDefinitionHashCode(m_minimumValue), getDefinitionHashCode(m_minimumTolerance));
    }

    /**
     * Gets or sets the minimum value that must be evaluated by the constraint.
     */
    public final double getMinimumValue()
    {
        return m_minimumValue;
    }
    public final void setMinimumValue(double value)
    {
        throwIfFrozen();
        // Setting a bound also enables it. For example, setMinimumValue(5) turns the minimum check
        // on, while setIsMinimumEnabled(false) turns it off again and leaves the value at 5.
        m_minimumValue = value;
        m_isMinimumEnabled = true;
    }

    /**
     * Gets or sets the maximum value that must be evaluated by the constraint.
     */
    public final double getMaximumValue()
    {
        return m_maximumValue;
    }
    public final void setMaximumValue(double value)
    {
        throwIfFrozen();
        m_maximumValue = value;
        m_isMaximumEnabled = true;
    }

    /**
     * Gets or sets whether the minimum extrema is enabled. The default is false.
     */
    public final boolean getIsMinimumEnabled()
    {
        return m_isMinimumEnabled;
    }
    public final void setIsMinimumEnabled(boolean value)
    {
        throwIfFrozen();
        // Disabling a bound keeps its value, so re-enabling it restores the earlier threshold.
        m_isMinimumEnabled = value;
    }

    /**
     * Gets or sets whether the maximum extrema is enabled. The default is false.
     */
    public final boolean getIsMaximumEnabled()
    {
        return m_isMaximumEnabled;
    }
    public final void setIsMaximumEnabled(boolean value)
    {
        throwIfFrozen();
        m_isMaximumEnabled = value;
    }

    /**
     * Gets or sets the smallest value close enough to the minimum that the evaluator will stop.
     */
    public final double getMinimumTolerance()
    {
        return m_minimumTolerance;
    }
    public final void setMinimumTolerance(double value)
    {
        throwIfFrozen();
        m_minimumTolerance = value;
    }

    /**
     * Gets or sets the smallest value close enough to the maximum that the evaluator will stop.
     */
    public final double getMaximumTolerance()
    {
        return m_maximumTolerance;
    }
    public final void setMaximumTolerance(double value)
    {
        throwIfFrozen();
        m_maximumTolerance = value;
    }

    /**
     * Both bounds start infinite and disabled, so a new constraint limits nothing until a bound is
     * set.
     */
    private double m_minimumValue = Double.NEGATIVE_INFINITY;
    private double m_maximumValue = Double.POSITIVE_INFINITY;
    private boolean m_isMinimumEnabled;
    private boolean m_isMaximumEnabled;
    /**
     * The default tolerance is 1E-08. The threshold evaluator rejects a tolerance that is zero or
     * negative.
     */
    private double m_minimumTolerance = 1E-08;
    private double m_maximumTolerance = 1E-08;

    protected static abstract class MinMaxThresholdEvaluator extends AccessConstraintEvaluator
    {
        private double m_threshold;
        private boolean m_isMinimum;

        protected MinMaxThresholdEvaluator(@Nonnull EvaluatorGroup group, @Nonnull MinimumMaximumAccessConstraint constraint, boolean isMinimum)
        {
            super(group);

            if(constraint == null)
            {
                throw new ArgumentNullException("constraint");
            }

            // The threshold is read once at construction. Later changes to the constraint do not
            // reach an evaluator that already exists.
            m_threshold = isMinimum ? constraint.getMinimumValue() : constraint.getMaximumValue();

            m_isMinimum = isMinimum;

            // Only the tolerance of the chosen bound is validated, so an invalid tolerance on the
            // other bound does not stop this evaluator.
            if(isMinimum)
            {
                PropertyInvalidException.validateGreaterThanZero(constraint.getMinimumTolerance(), "MinimumTolerance");
                setTolerance(constraint.getMinimumTolerance());
            }
            else
            {
                PropertyInvalidException.validateGreaterThanZero(constraint.getMaximumTolerance(), "MaximumTolerance");
                setTolerance(constraint.getMaximumTolerance());
            }
        }

        /**
         * Initializes a new instance of the MinMaxThresholdEvaluator class which is a copy of the
         * specified instance.
         * 
         * @param source The instance to copy.
         * @param context The CopyContext which tracks already-copied child objects.
         */
        protected MinMaxThresholdEvaluator(@Nonnull MinMaxThresholdEvaluator source, @Nonnull final CopyContext context)
        {
            super(source, context);
            m_threshold = source.m_threshold;
            m_isMinimum = source.m_isMinimum;
        }

        // Positive when the value lies on the satisfied side of the threshold.
        protected final double getConstraintValueFromFunctionValue(double value)
        {
            // With a minimum of 10, a value of 12 gives 2 and a value of 8 gives -2. With a
            // maximum of 10, a value of 12 gives -2.
            return m_isMinimum ? value - m_threshold : m_threshold - value;
        }
    }
}
