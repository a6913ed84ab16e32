package agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Wraps a PointEvaluator so that evaluation, availability, time variation and sample suggestions
 * are answered by a CachingMotionEvaluator1 built over it. Only the defined-in intervals are read
 * from the wrapped evaluator directly.
 */
@Deprecated
@Internal
public final class CachingPointEvaluator extends PointEvaluator implements ICachingEvaluator {

    /**
     * Copy constructor behind clone. Both references are copied first and then remapped through
     * the context, so a copy made within a CopyContext can point at that context's copies instead
     * of the originals.
     */
    private CachingPointEvaluator(@Nonnull CachingPointEvaluator value, @Nonnull CopyContext context) {
        super(value, context);

        m_pointEvaluator = value.m_pointEvaluator;
        m_cachingEvaluator = value.m_cachingEvaluator;

        // Must run after both fields are assigned, because it reads them to look up their
        // replacements.
        updateEvaluatorReferences(context);
    }
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        // The wrapped evaluator and the cache are remapped together, so the copy's defined-in
        // intervals and cached results keep coming from matching objects.
        m_pointEvaluator = context.updateReference(m_pointEvaluator);
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new CachingPointEvaluator(this, context);
    }

    @Nonnull
    private PointEvaluator m_pointEvaluator;
    @Nonnull
    private CachingMotionEvaluator1<Cartesian> m_cachingEvaluator;

    /**
     * Initializes a new instance of this class.
     * This is used to create a caching evaluator for an existing {@link PointEvaluator}.
     * 
     * @param evaluator The evaluator to cache.
     */
    public CachingPointEvaluator(@Nonnull PointEvaluator evaluator) {
        // The wrapper joins the wrapped evaluator's group rather than taking one of its own.
        super(evaluator.getGroup());
        m_pointEvaluator = evaluator;
        // The cache wraps the same evaluator kept in m_pointEvaluator, so both paths answer for
        // one source.
        m_cachingEvaluator = new CachingMotionEvaluator1<Cartesian>(evaluator);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only the cache is closed, and only on explicit disposal; the wrapped evaluator is not
        // closed here.
        if (disposing)
            m_cachingEvaluator.close();
    }

    /**
     * Returns the collection of TimeInterval instances representing valid availability data
     * for this motion.
     *
     * @param result An existing collection used to store the result.
     * @return A collection that represents valid availability data for this motion.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
        return m_cachingEvaluator.getAvailabilityIntervals(result);
    }

    /**
     * Determines if valid motion data exists for this evaluator and the specified date and time.
     * 
     * @param date The date and time to check for motion data.
     * @return         {@code true} if valid motion data exists at the specified date
     *                 and time and can be evaluated.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return m_cachingEvaluator.isAvailable(date);
    }

    /**
     * Gets whether this object is time-varying.  If an object is time-varying, each call to
     * its evaluate method will produce different values.
     */
    @Override
    public boolean getIsTimeVarying() {
        return m_cachingEvaluator.getIsTimeVarying();
    }

    /**
     * Gets whether this object is considered thread safe.
     */
    @Override
    public boolean getIsThreadSafe() {
        // Always false, whatever the wrapped evaluator reports, since the cache is state held by
        // this instance.
        return false;
    }

    /**
     * Returns this instance, which is already caching.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        // Already caching, so returning itself avoids stacking a second cache on top.
        return this;
    }

    /**
     * Gets the interval or collection of intervals in which this point evaluator is defined.
     */
    @Override
    public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
        // Bypasses the cache; the reference-frame intervals are taken straight from the wrapped
        // evaluator.
        return m_pointEvaluator.getDefinedInIntervals();
    }

    /**
     * Evaluates this instance at an instant in time and returns all the components of this instance
     * at that time as a {@link Motion1} at the derivative level specified in the
     * {@code motionDescriptor}.
     * 
     * @param date The instant in time to produce the result for.
     * @param motionDescriptor The derivative level of the components to return.
     * @return         A {@link Motion1} containing the evaluated values of this instance
     *                and its derivatives to the requested level.
     */
    @Override
    @Nonnull
    public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int motionDescriptor) {
        return m_cachingEvaluator.evaluate(date, motionDescriptor);
    }

    /**
     * Evaluates the instance at an instant in time.
     * 
     * @param date The instant in time to produce the result for.
     * @return         The evaluated {@link Cartesian} at the requested instant in time.
     */
    @Override
    @Nonnull
    public Cartesian evaluate(@Nonnull JulianDate date) {
        return m_cachingEvaluator.evaluate(date);
    }

   /**
    * Gets the time of the next interesting date after the specified date.
    * 
    * @param previousDate The date after which to get the next interesting date.
    * @return The date of the next interesting date.
    */
    @Override
    @Nonnull
    public JulianDate getNextSampleSuggestion(@Nonnull JulianDate previousDate) {
        return m_cachingEvaluator.getNextSampleSuggestion(previousDate);
    }

    /**
     * @see ICachingEvaluator#clearCache
     */
    @Override
    public final void clearCache() {
        m_cachingEvaluator.clearCache();
    }
    
}
