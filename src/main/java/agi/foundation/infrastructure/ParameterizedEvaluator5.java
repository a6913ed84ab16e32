package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An abstract base class that evaluates an expression given an input value of type {@code JulianDate} and five additional input parameters.
 *
 * @param <TParameter1> The type of the first input parameter.
 * @param <TParameter2> The type of the second input parameter.
 * @param <TParameter3> The type of the third input parameter.
 * @param <TParameter4> The type of the fourth input parameter.
 * @param <TParameter5> The type of the fifth input parameter.
 * @param <TResult> The type of the result.
 */
public abstract class ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> implements IParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>, IIsTimeVarying
{
    /**
     * Set once at construction. Copies made through the copy constructor share this same group
     * instead of copying it.
     */
    private final @Nonnull EvaluatorGroup m_group;

    /**
     * Initializes a new instance of the {@code ParameterizedEvaluator5} class.
     *
     * @param group The {@link EvaluatorGroup} used for scheduling this evaluator.
     */
    protected ParameterizedEvaluator5(@Nonnull EvaluatorGroup group)
    {
        // This check runs before the license call, so a null group is reported before any license
        // validation happens.
        if (group == null) throw new ArgumentNullException("group");
        // Only this constructor validates the license. Instances built by the copy constructor
        // skip this check.
        ComponentLibrary.getCore().validateLicense();
        m_group = group;
    }

    /**
     * Initializes a new instance as a copy of an existing instance.
     *
     * @param existingInstance The existing instance to copy.
     * @param context A {@code CopyContext} that controls the depth of the copy.
     */
    protected ParameterizedEvaluator5(@Nonnull ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null) throw new ArgumentNullException("existingInstance");
        if (context == null) throw new ArgumentNullException("context");
        // The mapping is registered before any derived class copies its own fields. References
        // back to the source that are resolved through the context during that copy then point at
        // this new instance.
        context.addObjectMapping(existingInstance, this);
        // The group is shared with the source, not cloned.
        m_group = existingInstance.m_group;
    }

    /**
     * Called by the {@code CopyContext} to update an object's references to other objects that need to be copied as well.
     * This method allows such references to be updated to point to the new copies of the object being copied (if such copies were made).
     *
     * @param context A {@code CopyContext} used to configure the cloning operation.
     */
    public abstract void updateEvaluatorReferences(CopyContext context);

    /**
     * Creates a deep clone of this object using the specified {@code CopyContext}.
     * Derived classes must override this method to perform any additional copying operations.
     * Constructors of all derived classes must accept an instance of the {@code Object} and
     * a {@code CopyContext} and initialize the base class with the protected base class constructor
     * before performing cloning of instance fields of their own.
     *
     * @param context A {@code CopyContext} used to configure the cloning operation.
     *
     * @return The new object that is a deep clone of this instance.
     */
    public abstract Object clone(CopyContext context);

    /**
     * Release all resources used by the {@code ParameterizedEvaluator5} instance.
     */
    public final void dispose() {
        // Always passes true, so public disposal releases both managed and unmanaged resources.
        dispose(true);
    }

    /**
     * Release all resources used by the {@code ParameterizedEvaluator5} instance.
     *
     * @param disposing {@code true} to release both managed and unmanaged resources. {@code false} to release only unmanaged resources
     */
    protected abstract void dispose(boolean disposing);

    /**
     * Returns the time intervals within a given interval for which this evaluator can produce data.
     *
     * @param intervals An interval of time over which to query availability.
     * @return The time intervals within the specified interval for which this instance can produce data.
     */
    public abstract TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals);

    /**
     * Indicates whether this evaluator can produce data at the specified date.
     *
     * @param date The point in time for which to query data availability.
     * @return {@code true} if data is available at the specifies date; otherwise, {@code false}.
     */
    public abstract boolean isAvailable(@Nonnull JulianDate date);

    /**
     * Gets a value indicating whether this object's data varies with time.
     * If this property returns false, the object's value is constant for all time.
     * This property is always true, except for rare cases, such as an evaluator
     * formed by converting a constant value to an evaluator.
     * This property can be used to optimize the treatment of an evaluator.
     *
     * @return {@code true} if the data varies with time; otherwise, {@code false}.
     */
    public abstract boolean getIsTimeVarying();

    /**
     * Gets a value indicating whether this evaluator is safe to call from any {@link EvaluatorGroup}.
     * If this property is true, the evaluator can be scheduled by any group without force synchronization.
     *
     * @return {@code true} if this property is true, the evaluator can be scheduled by any group without force synchronization; otherwise, {@code false}.
     */
    public abstract boolean getIsThreadSafe();

    /**
     * Gets the {@link EvaluatorGroup} used for scheduling this instance.
     *
     * @return The {@link EvaluatorGroup} used for scheduling this instance.
     */
    public final EvaluatorGroup getGroup() {
        return m_group;
    }

    /**
     * Gets an evaluator wrapper that flushes the cache when computing values.
     *
     * @return an evaluator wrapper that flushes the cache when computing values.
     */
    public abstract IEvaluator getCachingWrapper();

    /**
     * Evaluates the expression given the specified parameters
     *
     * @param date The date at which to evaluate the expression.
     * @param parameter1 The first input parameter.
     * @param parameter2 The second input parameter.
     * @param parameter3 The third input parameter.
     * @param parameter4 The fourth input parameter.
     * @param parameter5 The fifth input parameter.
     *
     * @return The result of the expression.
     */
    public abstract TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5);

    /**
     * Returns the time intervals within the infinite interval for which this evaluator can produce data.
     *
     * @return The time intervals within the infinite interval for which this instance can produce data.
     */
    public final TimeIntervalCollection getAvailabilityIntervals() {
        // The infinite collection is used as the query range, so the result covers every interval
        // this evaluator can produce data for.
        return getAvailabilityIntervals(TimeIntervalCollection.getInfinite());
    }

    /**
     * Creates a new evaluator that wraps an existing evaluator, ignoring all input arguments sent to the newly created evaluator.
     *
     * @param <TParameter1> The type of the first argument.
     * @param <TParameter2> The type of the second argument.
     * @param <TParameter3> The type of the third argument.
     * @param <TParameter4> The type of the fourth argument.
     * @param <TParameter5> The type of the fifth argument.
     * @param <TResult> The type of the evaluator result.
     *
     * @param evaluator The evaluator to wrap.
     *
     * @return A parameterized evaluator whose date-dependent data is controlled by the existing evaluator.
     */
    public static <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> @Nonnull ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> wrap(@Nonnull IEvaluator1<TResult> evaluator)
    {
        // Checked here because the wrapper's constructor calls evaluator.getGroup() inside its
        // super call. There a null would fail with a NullPointerException instead of this
        // exception.
        if (evaluator == null) throw new ArgumentNullException("evaluator");
        return new EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(evaluator);
    }

    /**
     * Adapts a date-only evaluator to the five-parameter form. All five parameters are discarded.
     * Availability, thread safety and the scheduling group all come from the wrapped evaluator.
     */
    private static final class EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> extends ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>
    {
        private @Nonnull IEvaluator1<TResult> m_evaluator;

        public EvaluatorWrapper(@Nonnull IEvaluator1<TResult> evaluator)
        {
            // The wrapper is scheduled in the wrapped evaluator's own group, so both share one
            // group.
            super(evaluator.getGroup());
            m_evaluator = evaluator;
        }

        private EvaluatorWrapper(@Nonnull EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> existingInstance, @Nonnull CopyContext context)
        {
            super(existingInstance, context);
            m_evaluator = existingInstance.m_evaluator;
            // This runs after super has mapped the source to this instance. The copied reference
            // is then either kept or swapped for the copy the context maps it to.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Replaces the wrapped evaluator with whatever the context maps it to. If no copy was
            // made, the original reference stays.
            m_evaluator = context.<IEvaluator1<TResult>>updateReference(m_evaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // The wrapper owns the wrapped evaluator. Disposing with true closes it, so an
            // evaluator also used elsewhere is closed with the wrapper. Disposing with false
            // releases nothing.
            if (disposing)
                m_evaluator.close();
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
        {
            // Availability is passed through unchanged, since the wrapper produces a value exactly
            // when the wrapped evaluator does.
            return m_evaluator.getAvailabilityIntervals(intervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return m_evaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            IIsTimeVarying isTimeVarying =  m_evaluator instanceof IIsTimeVarying ? (IIsTimeVarying)m_evaluator : null;
            return isTimeVarying == null || isTimeVarying.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_evaluator.getIsThreadSafe();
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // Returns the wrapper itself rather than building a new object. Evaluation still goes
            // straight to the wrapped evaluator.
            return this;
        }

        @Override
        public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5)
        {
            // Only the date reaches the wrapped evaluator. The five parameters, null included,
            // have no effect on the result.
            return m_evaluator.evaluate(date);
        }
    }

}
