package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link ParameterizedEvaluator7} returns constant value.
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
 * @param <TParameter7>
 *            The type of the seventh parameter.
 * @param <TResult>
 *            The type of the result.
 *
 */

public class ConstantParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> extends ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> {
    /**
     * Initializes a new instance of the {@link ConstantParameterizedEvaluator7} class.
     * 
     * @param groupEvaluator
     *            The evaluator group that computes the intervals where this evaluator is valid.
     * @param value
     *            The constant value.
     */
    public ConstantParameterizedEvaluator7(@Nonnull final EvaluatorGroup groupEvaluator, final TResult value) {
        // The group goes to the base class. The value is not checked, so null is a valid constant;
        // it is stored as given and returned by every evaluation.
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
    protected ConstantParameterizedEvaluator7(@Nonnull final ConstantParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> source, @Nonnull final CopyContext context) {
        super(source, context);

        // The value is assigned directly rather than passed through the context, so the source and
        // the clone refer to the same result object. A mutation made through one is visible
        // through the other.
        m_value = source.m_value;
        // Calls the empty override below. Because this happens inside a constructor, a subclass
        // override would run before the subclass constructor body has initialized its own fields.
        updateEvaluatorReferences(context);
    }

    /**
     * Nothing to update: the class holds no evaluator references, only the constant value.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /**
     * Creates a copy of this {@link ConstantParameterizedEvaluator7} instance.
     * 
     * @param context
     *            The context for the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ConstantParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, context);
    }

    /**
     * There are no resources to release, so disposing does nothing.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection interest) {
        // Every time is available, so the available intervals are exactly the requested ones,
        // returned as the same collection instance.
        return interest;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate time) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        // evaluate never uses its time argument, so the result is the same at every instant.
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        // The only state is a final field written once at construction, so concurrent evaluations
        // need no locking.
        return true;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // A constant gains nothing from caching, so the evaluator returns itself as its own
        // caching wrapper.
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
     * @param parameter7
     *            The seventh parameter to be evaluated.
     * @return The value at the provided time and parameters.
     */
    @Override
    public TResult evaluate(@Nonnull final JulianDate time, final TParameter1 parameter1, final TParameter2 parameter2, final TParameter3 parameter3, final TParameter4 parameter4, final TParameter5 parameter5, final TParameter6 parameter6, final TParameter7 parameter7) {
        // The time and all seven parameters are ignored; every call returns the value given at
        // construction.
        return m_value;
    }

    private final TResult m_value;
}
