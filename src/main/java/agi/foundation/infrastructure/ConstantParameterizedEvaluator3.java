package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator3} returns constant value.
 * 
 * 
 * @param <TParameter1>
 *            The type of the first parameter.
 * @param <TParameter2>
 *            The type of the second parameter.
 * @param <TParameter3>
 *            The type of the third parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> extends ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator3} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator3(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is stored unchecked, so null is a valid
        // constant and is returned as is.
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
    protected ConstantParameterizedEvaluator3(@Nonnull final ConstantParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The value reference is shared with the source rather than copied through the context.
        // Mutating a result object affects the original and the clone alike.
        m_value = source.m_value;
        // The override below is empty. If a subclass overrides it, that override runs here, before
        // the subclass constructor has set its own fields.
        updateEvaluatorReferences(context);
    }

    /**
     * No evaluator references are held, so there is nothing to update.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator3} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult>(this, context);
    }

    /**
     * There are no resources to release.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Valid at all times, so the requested intervals are exactly the available ones, returned
        // as the same instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // The time argument is never used, so the result cannot change over time.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // The only state is a final field assigned once at construction, so concurrent evaluation
        // needs no locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // A constant gains nothing from caching, so this instance acts as its own caching wrapper.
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
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2, final TParameter3 parameter3) {
        // The time and all three parameters are ignored.
        return m_value;
    }

    private final TResult m_value;
}
