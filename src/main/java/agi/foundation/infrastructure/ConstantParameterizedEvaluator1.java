package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator1} returns constant value.
 * 
 * 
 * @param <TParameter1>
 *            The type of the first parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator1<TParameter1, TResult> extends ParameterizedEvaluator1<TParameter1, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator1} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator1(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is not checked, so a null value is kept and
        // returned as is.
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
    protected ConstantParameterizedEvaluator1(@Nonnull final ConstantParameterizedEvaluator1<TParameter1, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The clone shares the same value object rather than copying it through the context, so a
        // mutable result is shared by both instances.
        m_value = source.m_value;
        // The override below does nothing. A subclass override would run here, before the subclass
        // constructor body.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator1} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator1<TParameter1, TResult>(this, context);
    }

    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Available at every time, so the availability is exactly the requested interval
        // collection, returned as the same instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // The only state is a final field set at construction, so concurrent calls need no
        // locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // Caching a constant gains nothing, so this evaluator serves as its own caching wrapper.
        return this;
    }

    /**
     * Finds the value at at the provided time.
     * 
     * @param time
     *            The time of the evaluation request.
     * @param parameter1
     *            The first parameter to be evaluated.
     * @return The value at the provided time and parameter.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1) {
        // Both the time and the parameter are ignored.
        return m_value;
    }

    private final TResult m_value;
}
