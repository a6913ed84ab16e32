/*
 * Wraps a dynamic sensor field-of-view evaluator in a CachingEvaluator and forwards evaluation,
 * availability, time-varying and cache-clearing calls to that one held object. Cloning goes
 * through the private copy constructor, which takes the source's caching evaluator and then
 * replaces it with whatever the CopyContext maps it to. Disposing closes the caching evaluator.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.IEvaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CachingEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/// <include file="!!Caching.xml" path='doc/members/class[@name="ICachingEvaluatorOfT"]/*' />
@Deprecated
@Internal
public final class CachingDynamicSensorFieldOfViewEvaluator
    extends DynamicSensorFieldOfViewEvaluator
    implements ICachingEvaluator

{
    /**
     * Not final, because the copy constructor reassigns it through updateEvaluatorReferences.
     */
    @Nonnull
    private CachingEvaluator<SensorFieldOfView> m_cachingEvaluator;

    /// <include file="!!Caching.xml" path='doc/members/constructor[@name="ICachingEvaluatorOfT" and @exposure="internal"]/*' />
    public CachingDynamicSensorFieldOfViewEvaluator(
        @Nonnull final DynamicSensorFieldOfViewEvaluator source)
    {
        // The base class receives only the source's group; all field-of-view data is reached
        // through the caching evaluator built on the next line.
        super(source.getGroup());
        m_cachingEvaluator = new CachingEvaluator<SensorFieldOfView>(source);
    }

    /// <include file="!!Caching.xml" path='doc/members/copyConstructor[@name="ICachingEvaluatorOfT"]/*' />
    private CachingDynamicSensorFieldOfViewEvaluator(
        @Nonnull final CachingDynamicSensorFieldOfViewEvaluator source,
        @Nonnull final CopyContext context)
    {
        super(source, context);
        m_cachingEvaluator = source.m_cachingEvaluator;
        // Without this remapping the clone would keep the very same caching evaluator object as
        // the source.
        this.updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context)
    {
        // The result replaces the field, so a context that maps the reference elsewhere makes this
        // instance use the mapped evaluator.
        m_cachingEvaluator = context.<CachingEvaluator<SensorFieldOfView>>updateReference(m_cachingEvaluator);
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public Object clone(final CopyContext context)
    {
        return new CachingDynamicSensorFieldOfViewEvaluator(this, context);
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    protected void dispose(final boolean disposing)
    {
        if (disposing)
        {
            // Closing happens only when disposing is true; with false, nothing is released.
            m_cachingEvaluator.close();
        }
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="IEvaluatorOfT"]/*' />
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection resultBuffer)
    {
        return m_cachingEvaluator.getAvailabilityIntervals(resultBuffer);
    }

    @Override
    public boolean isAvailable(@Nonnull final JulianDate date)
    {
        return m_cachingEvaluator.isAvailable(date);
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public boolean getIsTimeVarying()
    {
        return m_cachingEvaluator.getIsTimeVarying();
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public boolean getIsThreadSafe()
    {
        // Reports false whatever the wrapped evaluator reports.
        return false;
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public IEvaluator getCachingWrapper()
    {
        // Returns itself rather than creating another wrapper.
        return this;
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public SensorFieldOfView evaluate(@Nonnull final JulianDate date)
    {
        // The source evaluator is only ever reached through the caching evaluator, never called
        // directly here.
        return m_cachingEvaluator.evaluate(date);
    }

    /// <include file="!!Caching.xml" path='doc/members/method[@name="ICachingEvaluatorOfT"]/*' />
    @Override
    public final void clearCache()
    {
        m_cachingEvaluator.clearCache();
    }
}
