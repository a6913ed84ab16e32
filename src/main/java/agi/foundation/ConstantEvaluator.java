/*
 * Evaluator that returns one fixed value for every date, reports itself as always available, not
 * time-varying and thread-safe, and returns itself as its own caching wrapper.
 */
package agi.foundation;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

public class ConstantEvaluator<T> extends Evaluator<T>
{
    private final T m_value;

    public ConstantEvaluator(@Nonnull final EvaluatorGroup group, final T value) {
        super(group);
        m_value = value;
    }

    /**
     * The copy holds the same value reference as the source evaluator.
     */
    protected ConstantEvaluator(@Nonnull final ConstantEvaluator<T> evaluator, @Nonnull final CopyContext context) {
        super(evaluator, context);
        m_value = evaluator.m_value;
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    @Override
    public Object clone(final CopyContext context) {
        return new ConstantEvaluator<T>(this, context);
    }

    @Override
    protected void dispose(final boolean disposing) {
    }

    /**
     * Returns the caller's collection as it was passed, without adding any intervals to it.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(
            final TimeIntervalCollection resultReuseCollection) {
        return resultReuseCollection;
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate date) {
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        return false;
    }

    @Override
    public boolean getIsThreadSafe() {
        return true;
    }

    /**
     * The result never changes between dates, so there is nothing to cache.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        return this;
    }

    @Override
    public T evaluate(@Nonnull final JulianDate date) {
        return m_value;
    }
}
