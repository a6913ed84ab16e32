package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.IEvaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.shapes.DynamicSensorFieldOfViewEvaluator;
import agi.foundation.geometry.shapes.SensorFieldOfView;
import agi.foundation.infrastructure.CachingEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

/**
 * A dynamic sensor field of view evaluator that caches the results of another such evaluator.
 */
@Internal
public final class CachingDynamicSensorFieldOfViewEvaluator extends DynamicSensorFieldOfViewEvaluator
{

    /**
     * Results from the given evaluator are cached by CachingEvaluator until clearCache is called.
     */
    public CachingDynamicSensorFieldOfViewEvaluator(DynamicSensorFieldOfViewEvaluator dynamicFieldOfViewEvaluator)
    {
        m_evaluator = new CachingEvaluator<SensorFieldOfView>(dynamicFieldOfViewEvaluator);
    }

    private CachingDynamicSensorFieldOfViewEvaluator(CachingDynamicSensorFieldOfViewEvaluator evaluator, CopyContext copyContext)
    {
	super(evaluator, copyContext);

        // Assigned here, then remapped through the copy context by updateEvaluatorReferences.
        m_evaluator = evaluator.m_evaluator;

        updateEvaluatorReferences(copyContext);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext copyContext)
    {
        m_evaluator = copyContext.updateReference(m_evaluator);
    }

    @Override
    public boolean isAvailable(JulianDate date)
    {
        return m_evaluator.isAvailable(date);
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection referenceIntervals)
    {
        return m_evaluator.getAvailabilityIntervals(referenceIntervals);
    }

    @Override
    public SensorFieldOfView evaluate(JulianDate date)
    {
        return m_evaluator.evaluate(date);
    }

    /**
     * Gets an IEvaluator{SensorFieldOfView} that wraps this evaluator instance such that repeated
     * calls to the evaluator's Evaluate method are cached.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // This evaluator already caches, so wrapping it again would only add a second cache.
        return this;
    }

    /**
     * Gets a value indicating whether calls to Evaluate are guaranteed to be threadsafe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // Always false, whatever the wrapped evaluator reports, because the cache is shared
        // mutable state.
        return false;
    }

    @Override
    public Object clone(CopyContext copyContext)
    {
        return new CachingDynamicSensorFieldOfViewEvaluator(this, copyContext);
    }

    @Override
    protected void dispose(boolean disposing)
    {

        // The caching evaluator is owned here and disposed with this one.
        if (disposing && m_evaluator != null)
        {
            m_evaluator.dispose();
        }
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return m_evaluator.getIsTimeVarying();
    }

    private CachingEvaluator<SensorFieldOfView> m_evaluator;

    /**
     * Clears the cache of calculated values.
     */
    public final void clearCache()
    {
        m_evaluator.clearCache();
    }
}
