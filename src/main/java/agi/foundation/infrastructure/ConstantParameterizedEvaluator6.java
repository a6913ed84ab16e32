package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator6} returns constant value.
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
 * @param <TParameter6>
 *            The type of the sixth parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> extends ParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator6} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator6(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is stored unchecked, so a null constant is
        // accepted and every evaluation then returns null.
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
    protected ConstantParameterizedEvaluator6(@Nonnull final ConstantParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The value is assigned directly rather than copied through the context, so the source and
        // the clone share one result object. A change to that object shows through both.
        m_value = source.m_value;
        // Calls the empty override below. From a constructor the call dispatches to any subclass
        // override, which runs before the subclass constructor body has set its own fields.
        updateEvaluatorReferences(context);
    }

    /**
     * There are no evaluator references to remap; the constant value is the only field.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator6} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, context);
    }

    /**
     * There are no resources to release.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // There is no time when this evaluator is unavailable, so the interest collection is
        // returned unchanged, as the same instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // Time never enters the result, so the evaluator is not time-varying.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // The final value field is the only state and never changes after construction, so calls
        // need no locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // Caching a constant gains nothing, so this instance is its own caching wrapper.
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
     * @param parameter6
     *            The sixth parameter to be evaluated.
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2, final TParameter3 parameter3, final TParameter4 parameter4, final TParameter5 parameter5, final TParameter6 parameter6) {
        // The time and all six parameters are ignored; every call returns the value given at
        // construction.
        return m_value;
    }

    private final TResult m_value;
}
