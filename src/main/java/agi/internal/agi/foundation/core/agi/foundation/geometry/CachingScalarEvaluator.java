/*
 * Presents a scalar evaluator that forwards every query to a CachingMotionEvaluator1 built from
 * the wrapped scalar evaluator, including availability, evaluation, sample suggestions, time
 * variance and cache clearing. The wrapped evaluator is not kept in a field of its own. A
 * CopyContext copy starts by sharing the caching layer and then remaps it through the context.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.ScalarEvaluator;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

/**
 * Wraps a <see cref="Agi.Foundation.Geometry.ScalarEvaluator"/> with a cached evaluator.
 */
@Internal
public final class CachingScalarEvaluator extends ScalarEvaluator implements ICachingEvaluator
{
    private CachingMotionEvaluator1<Double> m_evaluator;

    /**
     * The wrapped evaluator is reachable only through the caching layer built here.
     */
    public CachingScalarEvaluator(ScalarEvaluator evaluator)
    {
        m_evaluator = new CachingMotionEvaluator1<Double>(evaluator);
    }

    private CachingScalarEvaluator(CachingScalarEvaluator evaluator, CopyContext context)
    {
        super(evaluator, context);

        // The field is shared first and then remapped by updateEvaluatorReferences, which relies
        // on it already being set.
        m_evaluator = evaluator.m_evaluator;

        updateEvaluatorReferences(context);
    }

    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluator = context.updateReference(m_evaluator);
    }

    @Override
    public boolean isAvailable(JulianDate date)
    {
        return m_evaluator.isAvailable(date);
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeInterval)
    {
        return m_evaluator.getAvailabilityIntervals(timeInterval);
    }

    @Override
    public Motion1<Double> evaluate(JulianDate date, int derivative)
    {
        return m_evaluator.evaluate(date, derivative);
    }

    @Override
    public Double evaluate(JulianDate date)
    {
        return m_evaluator.evaluate(date);
    }

    @Override
    public JulianDate getNextSampleSuggestion(JulianDate date)
    {
        return m_evaluator.getNextSampleSuggestion(date);
    }

    /**
     * The object is its own caching wrapper, so a caller asking for one gets this instance back.
     */
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Returns false regardless of the wrapped evaluator.
     */
    public boolean getIsThreadSafe()
    {
        return false;
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new CachingScalarEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Disposes the caching layer only when disposing is true and the field is not null.
        if (disposing)
        {
            if (m_evaluator != null)
            {
                m_evaluator.dispose();
            }
        }
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return m_evaluator.getIsTimeVarying();
    }

    @Override
    public final void clearCache()
    {
        m_evaluator.clearCache();
    }
}
