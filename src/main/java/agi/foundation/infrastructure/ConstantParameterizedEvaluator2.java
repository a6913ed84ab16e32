package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator2} returns constant value.
 * 
 * 
 * @param <TParameter1>
 *            The type of the first parameter.
 * @param <TParameter2>
 *            The type of the second parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator2<TParameter1, TParameter2, TResult> extends ParameterizedEvaluator2<TParameter1, TParameter2, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator2} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator2(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is stored without any check, so null is kept
        // and returned.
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
    protected ConstantParameterizedEvaluator2(@Nonnull final ConstantParameterizedEvaluator2<TParameter1, TParameter2, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // Both instances end up holding the same value object, since the value is assigned
        // directly and not copied through the context.
        m_value = source.m_value;
        // Calls the override below, which does nothing. A subclass override would run here, before
        // its own constructor body.
        updateEvaluatorReferences(context);
    }

    /**
     * There are no evaluator references to remap; the only field is the constant value.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator2} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator2<TParameter1, TParameter2, TResult>(this, context);
    }

    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Every time is available, so the requested interval collection is returned unchanged as
        // the same instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // The result never depends on time.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // After construction nothing is mutated, so calls from several threads need no locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // There is nothing to cache, so the evaluator is its own wrapper.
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
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2) {
        // The time and both parameters are ignored, so every call returns the same value.
        return m_value;
    }

    private final TResult m_value;
}
