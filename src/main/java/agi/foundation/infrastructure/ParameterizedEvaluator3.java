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
 * Provides evaluation of a data value that is a function of time.
 * 
 * @param <TParameter1> The type of the first parameter.
 * @param <TParameter2> The type of the second parameter.
 * @param <TParameter3> The type of the third parameter.
 * @param <TResult> The result type.
 * 
 * @see EvaluatorGroup
 */
public abstract class ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> implements IIsTimeVarying, IParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult>
{
    protected ParameterizedEvaluator3(@Nonnull EvaluatorGroup group)
    {
        // Checked before the license, so a null group fails with ArgumentNullException. This
        // includes a null group obtained from a wrapped evaluator.
        if (group == null)
            throw new ArgumentNullException("group");

        ComponentLibrary.getCore().validateLicense();
        m_group = group;
    }

    protected ParameterizedEvaluator3(@Nonnull ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");
        if (context == null)
            throw new ArgumentNullException("context");

        // The mapping is added here, before any subclass constructor copies its own fields and
        // updates references.
        context.addObjectMapping(existingInstance, this);
        // The group is shared with the original, not mapped through the context.
        m_group = existingInstance.m_group;
    }

    public abstract void updateEvaluatorReferences(CopyContext context);

    public abstract Object clone(CopyContext context);

    public final void dispose()
    {
        dispose(true);
    }

    protected abstract void dispose(boolean disposing);

    public final TimeIntervalCollection getAvailabilityIntervals()
    {
        // With no intervals given, availability is asked over the infinite collection.
        return getAvailabilityIntervals(TimeIntervalCollection.getInfinite());
    }

    public abstract TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals);

    public abstract boolean isAvailable(@Nonnull JulianDate time);

    /** 
     * Gets a value indicating whether the evaluator is time varying.
     * 
     * @see IIsTimeVarying
     */
    public abstract boolean getIsTimeVarying();

    public abstract boolean getIsThreadSafe();

    /** 
     * The group that defines how this evaluator is managed.
     */
    private final EvaluatorGroup m_group;

    /** 
     * Gets the group that defines how this evaluator is managed.
     * 
     * @see IEvaluator
     */
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    public abstract IEvaluator getCachingWrapper();

    public abstract TResult evaluate(@Nonnull JulianDate time, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3);

    /** 
     * Wraps an evaluator with a <code>ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult></code>.
     * A new wrapper is always created around the argument; the parameters are ignored
     * during evaluation.
     * 
     * @param evaluator The generic evaluator.
     * @return The <code>ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult></code> wrapping the argument.
     */
    public static @Nonnull <TParameter1, TParameter2, TParameter3, TResult> ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> wrap(@Nonnull IEvaluator1<TResult> evaluator)
    {
        if (evaluator == null)
            throw new ArgumentNullException("evaluator");

        return new EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TResult>(evaluator);
    }

    private static final class EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TResult> extends ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult>
    {
        @Nonnull
        private IEvaluator1<TResult> m_evaluator;

        public EvaluatorWrapper(@Nonnull IEvaluator1<TResult> evaluator)
        {
            // The group is taken from the wrapped evaluator, so wrapper and wrapped report the
            // same group.
            super(evaluator.getGroup());
            m_evaluator = evaluator;
        }

        private EvaluatorWrapper(@Nonnull EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TResult> existingInstance, @Nonnull CopyContext context)
        {
            super(existingInstance, context);
            m_evaluator = existingInstance.m_evaluator;
            // Runs after the field is copied, so the wrapped evaluator is replaced by its mapped
            // counterpart.
            updateEvaluatorReferences(context);
        }

        public void updateEvaluatorReferences(CopyContext context)
        {
            m_evaluator = context.updateReference(m_evaluator);
        }

        public Object clone(CopyContext context)
        {
            return new EvaluatorWrapper<TParameter1, TParameter2, TParameter3, TResult>(this, context);
        }
 
        protected void dispose(boolean disposing)
        {
            // The wrapper owns the wrapped evaluator. Disposing the wrapper closes it, even if
            // other code still holds it.
            if (disposing)
                m_evaluator.close();    
        }

        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals)
        {
            return m_evaluator.getAvailabilityIntervals(startingIntervals);
        }

        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_evaluator.isAvailable(time);
        }

        public boolean getIsTimeVarying()
        {
            // An evaluator that does not implement IIsTimeVarying is reported as time varying.
            IIsTimeVarying itv = (IIsTimeVarying)((m_evaluator instanceof IIsTimeVarying) ? m_evaluator : null);
            if (itv != null)
                return itv.getIsTimeVarying();
            else
                return true;
        }

        public boolean getIsThreadSafe()
        {
            return m_evaluator.getIsThreadSafe();
        }

        public IEvaluator getCachingWrapper()
        {
            // Returns the wrapper itself, not the wrapped evaluator's caching wrapper.
            return this;
        }

        public TResult evaluate(@Nonnull JulianDate time, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
        {
            // None of the three parameters is passed on, so calls at the same time with different
            // parameters give the same result.
            return m_evaluator.evaluate(time);
        }
    }
}
