package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator4} returns constant value.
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
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> extends ParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator4} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator4(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is not validated, so a null constant is
        // stored and later returned unchanged.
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
    protected ConstantParameterizedEvaluator4(@Nonnull final ConstantParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The value is assigned directly, not copied through the context, so the clone and the
        // source share the same result object. Mutating it affects both.
        m_value = source.m_value;
        // Calls the empty override below. Because this runs in the constructor, a subclass
        // override would execute before the subclass constructor body.
        updateEvaluatorReferences(context);
    }

    /**
     * Nothing to remap: the constant value is the only field.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator4} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>(this, context);
    }

    /**
     * There are no resources to release.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Available everywhere, so the requested interval collection is itself the answer and is
        // returned as the same instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // Time is ignored by evaluate, so the result is the same at every instant.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // No state changes after construction, since the only field is final, so concurrent calls
        // need no locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // Caching a fixed value saves nothing, so the evaluator is its own caching wrapper.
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
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2, final TParameter3 parameter3, final TParameter4 parameter4) {
        // The time and all four parameters are ignored; every call returns the stored value.
        return m_value;
    }

    private final TResult m_value;
}
