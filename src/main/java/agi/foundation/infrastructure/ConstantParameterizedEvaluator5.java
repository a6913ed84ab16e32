package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator5} returns constant value.
 * 
 * 
 * @param <TParameter1>
 *            The type of the first parameter.
 * @param <TParameter2>
 *            The type of the second parameter.
 * @param <TParameter3>
 *            The type of the third parameter.
 * @param <TParameter4>
 *            The type of the fourth parameter.
 * @param <TParameter5>
 *            The type of the fifth parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> extends ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator5} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator5(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is stored without any check, so null is
        // accepted and returned as the constant.
        super(groupEvaluator);
        this.m_value = value;
    }

    /**
     * Initializes a new instance that is a clone of an existing instance.
     * 
     * @param source
     *            The instance to clone.
     * @param context
     *            The context for the copy operation.
     */
    protected ConstantParameterizedEvaluator5(@Nonnull final ConstantParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The clone shares this exact value object with the source, because the value is assigned
        // directly and not passed through the context. Mutating a returned result therefore
        // affects both.
        m_value = source.m_value;
        // Calls the empty override below. Inside a constructor this dispatches to a subclass
        // override, which would run before the subclass constructor body sets its fields.
        updateEvaluatorReferences(context);
    }

    /**
     * There are no evaluator references to update; the only field is the constant value.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator5} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(this, context);
    }

    /**
     * There are no resources to release.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Every time is available, so the requested intervals are returned unchanged, as the same
        // collection instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // evaluate never reads the time, so the result does not vary with time.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // The only field is final and set once at construction. Concurrent calls read it without
        // locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // A constant gains nothing from caching, so the evaluator is returned as its own caching
        // wrapper.
        return this;
    }

    /**
     * Finds the value at at the provided time.
     * 
     * @param time
     *            The time of the evaluation request.
     * @param parameter1
     *            The first parameter to be evaluated.
     * @param parameter2
     *            The second parameter to be evaluated.
     * @param parameter3
     *            The third parameter to be evaluated.
     * @param parameter4
     *            The fourth parameter to be evaluated.
     * @param parameter5
     *            The fifth parameter to be evaluated.
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2, final TParameter3 parameter3, final TParameter4 parameter4, final TParameter5 parameter5) {
        // The time and all five parameters are ignored; every call returns the same stored value.
        return m_value;
    }

    private final TResult m_value;
}
