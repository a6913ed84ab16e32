/*
 * Presents a vector evaluator whose availability, evaluation, sample suggestions and time-variance
 * queries all go through a CachingMotionEvaluator1 built around the wrapped evaluator. The axes it
 * is defined in are read straight from the wrapped evaluator instead. A CopyContext copy first
 * shares both fields with the source and then remaps them. Disposal and clearCache act only on the
 * caching layer.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.VectorEvaluator;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

/**
 * Wraps a <see cref="Agi.Foundation.Geometry.VectorEvaluator"/> with a cached evaluator.
 */
@Internal
public final class CachingVectorEvaluator extends VectorEvaluator implements ICachingEvaluator
{
    /**
     * Used only to answer getDefinedInIntervals; every other query goes through m_evaluator.
     */
    private VectorEvaluator m_vectorEvaluator;
    private CachingMotionEvaluator1<Cartesian> m_evaluator;

    /**
     * The same evaluator is both stored and handed to the caching layer, so both fields refer to
     * one underlying evaluator.
     */
    public CachingVectorEvaluator(VectorEvaluator vectorEvaluator)
    {
        m_vectorEvaluator = vectorEvaluator;
        m_evaluator = new CachingMotionEvaluator1<Cartesian>(vectorEvaluator);
    }

    private CachingVectorEvaluator(CachingVectorEvaluator evaluator, CopyContext context)
    {
        super(evaluator, context);

        // Both fields are shared with the source first; updateEvaluatorReferences then replaces
        // them with the context's mapped references, which needs them already set.
        m_vectorEvaluator = evaluator.m_vectorEvaluator;
        m_evaluator = evaluator.m_evaluator;

        updateEvaluatorReferences(context);
    }

    public void updateEvaluatorReferences(CopyContext context)
    {
        m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        m_evaluator = context.updateReference(m_evaluator);
    }

    @Override
    public TimeIntervalCollection1<Axes> getDefinedInIntervals()
    {
        // Reads the wrapped evaluator directly, so these intervals do not come from the caching
        // layer.
        return m_vectorEvaluator.getDefinedInIntervals();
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
    public Motion1<Cartesian> evaluate(JulianDate date, int derivative)
    {
        return m_evaluator.evaluate(date, derivative);
    }

    @Override
    public Cartesian evaluate(JulianDate date)
    {
        return m_evaluator.evaluate(date);
    }

    @Override
    public JulianDate getNextSampleSuggestion(JulianDate date)
    {
        return m_evaluator.getNextSampleSuggestion(date);
    }

    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Reports false whatever the wrapped evaluator reports.
     */
    public boolean getIsThreadSafe()
    {
        return false;
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new CachingVectorEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Only the caching layer is disposed, and only on an explicit dispose with a non-null
        // field; the wrapped evaluator field is left alone.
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
