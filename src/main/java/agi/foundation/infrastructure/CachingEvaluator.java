package agi.foundation.infrastructure;

import agi.foundation.Evaluator;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A wrapper around an {@code IEvaluator1} instance that caches the most recent value and avoids
 * re-evaluating the wrapped object for the same input.
 * @param T
 * The type of value returned by the evaluator.
 */
public final class CachingEvaluator<T> extends Evaluator<T> implements ICachingEvaluator
{
    /**
     * Initializes a new instance of CachingEvaluator.
     * @param evaluator
     * The evaluator to wrap with caching support.
     */
    public CachingEvaluator(@Nonnull IEvaluator1<T> evaluator) {
        // The wrapper joins the wrapped evaluator's group.
        super(evaluator.getGroup());

        m_evaluator = evaluator;
    }

    /**
     * Copy constructor.
     */
    private CachingEvaluator(@Nonnull CachingEvaluator<T> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);

        m_evaluator = existingInstance.m_evaluator;

        // The reference copied above is passed through the context, so a copy made during a deep
        // copy uses the copied evaluator where the context maps one.
        updateEvaluatorReferences(context);
    }

    /**
     * Replaces any IEvaluator instances referred to by this object with new evaluator instances provided by the CopyContext
     * during resource cloning.  Implementors should call {@link CopyContext#updateReference} for each IEvaluator they use.
     * @param context
     * The context for resource cloning.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_evaluator = context.updateReference(m_evaluator);
    }

    /**
     * Creates a new instance of the object as part of a deep copy operation.
     * @param context
     * Provides deep copy information.
     * @return
     * The new copy of the object.
     */
    @Override
    public Object clone(CopyContext context) {
        return new CachingEvaluator<T>(this, context);
    }

    /**
     * Disposes of any resources (memory, file handles, etc.) used by the Disposable object.
     * @param disposing
     * Whether the wrapped evaluator should be disposed as well.
     */
    @Override
    protected void dispose(boolean disposing) {
        // The wrapped evaluator is owned by this wrapper and is closed along with it.
        if (disposing)
            m_evaluator.close();
    }

    /**
     * Gets an interval collection describing when the input parameters to the evaluator are available.
     * @param searchIntervalBase
     * The broad span to search within for intervals of availability.
     * @return
     * The calculated collection of availability intervals.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchIntervalBase) {
        return m_evaluator.getAvailabilityIntervals(searchIntervalBase);
    }

    /**
     * Gets a value indicating whether the wrapped evaluator's value changes as time passes.
     */
    @Override
    public boolean getIsTimeVarying() {
        IIsTimeVarying isTimeVaryingEvaluator = m_evaluator instanceof IIsTimeVarying ? (IIsTimeVarying)m_evaluator : null;
        if (isTimeVaryingEvaluator != null)
            return isTimeVaryingEvaluator.getIsTimeVarying();
        else // The IsTimeVarying property is conservative by default:  If the wrapped object does not implement IIsTimeVarying then this never reports false.
            return true;
    }

    /**
     * Gets a value indicating whether two copies of this object can be used simultaneously by different threads.
     */
    @Override
    public boolean getIsThreadSafe() {
        // evaluate writes the cached date and value without locking, so one instance cannot be
        // shared between threads.
        return false;
    }

    /**
     * Gets a thread-specific caching wrapper for the evaluator, returning either an existing value that is appropriate for this thread (for thread-safe implementations) or a new instance.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        // This object already caches, so it serves as its own caching wrapper.
        return this;
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return m_evaluator.isAvailable(date);
    }

    @Override
    public T evaluate(@Nonnull JulianDate date) {
        // A null date means nothing is cached, as at construction or after clearCache. A hit
        // requires isIdentical, not merely an equal instant.
        if ((m_lastDate != null) && date.isIdentical(m_lastDate))
            return m_lastValue;
        else {
            m_lastValue = m_evaluator.evaluate(date);
            m_lastDate = date;
            return m_lastValue;
        }
    }

    @Nullable
    private JulianDate m_lastDate = null;
    private T m_lastValue;

    /**
     * Clears any cached objects.
     */
    @Override
    public final void clearCache() {
        // Clearing only the date is enough, because m_lastValue is never returned while m_lastDate
        // is null.
        m_lastDate = null;
    }

    @Nonnull
    private IEvaluator1<T> m_evaluator;
}
