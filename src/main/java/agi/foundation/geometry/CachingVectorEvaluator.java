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
 * Wraps a VectorEvaluator so that evaluation, availability, time variation and sample suggestions
 * are answered by a CachingMotionEvaluator1 built over it. Only the defined-in intervals are read
 * from the wrapped evaluator directly.
 */
@Deprecated
@Internal
public final class CachingVectorEvaluator
        extends VectorEvaluator
        implements ICachingEvaluator {
    /**
     * Copy constructor behind clone. Both references are copied first and then remapped through
     * the context, so a copy made within a CopyContext can point at that context's copies instead
     * of the originals.
     */
    private CachingVectorEvaluator(
            @Nonnull final CachingVectorEvaluator value, @Nonnull final CopyContext context) {
        super(value, context);

        m_vectorEvaluator = value.m_vectorEvaluator;
        m_cachingEvaluator = value.m_cachingEvaluator;

        // Must run after both fields are assigned, because it reads them to look up their
        // replacements.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
        // The wrapped evaluator and the cache are remapped together, so the copy's defined-in
        // intervals and cached results keep coming from matching objects.
        m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    @Override
    public Object clone(final CopyContext context) {
        return new CachingVectorEvaluator(this, context);
    }

    @Nonnull
    private VectorEvaluator m_vectorEvaluator;
    @Nonnull
    private CachingMotionEvaluator1<Cartesian> m_cachingEvaluator;

    /**
     * Initializes a new instance of this class.  This is used to create a caching evaluator for
     * an existing {@link VectorEvaluator}.
     *
     * @param evaluator The evaluator to cache.
     */
    public CachingVectorEvaluator(@Nonnull final VectorEvaluator evaluator) {
        // The wrapper joins the wrapped evaluator's group rather than taking one of its own.
        super(evaluator.getGroup());
        m_vectorEvaluator = evaluator;
        // The cache wraps the same evaluator kept in m_vectorEvaluator, so both paths answer for
        // one source.
        m_cachingEvaluator = new CachingMotionEvaluator1<Cartesian>(evaluator);
    }

    @Override
    protected void dispose(final boolean disposing) {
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
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection result) {
        return m_cachingEvaluator.getAvailabilityIntervals(result);
    }

    /**
     * Determines if valid motion data exists for this evaluator and the specified date and time.
     *
     * @param date The date and time to check for motion data.
     * @return         true if valid motion data exists at the specified date
     *                 and time and can be evaluated.
     */
    @Override
    public boolean isAvailable(@Nonnull final JulianDate date) {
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
     * Gets the interval or collection of intervals in which this vector evaluator is defined.
     */
    @Override
    public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
        // Bypasses the cache; the axes intervals are taken straight from the wrapped evaluator.
        return m_vectorEvaluator.getDefinedInIntervals();
    }

    /**
     * Evaluates the vector value and all of its derivatives at the specified JulianDate,
     * returning the result as a Motion instance.  The motionDescriptor parameter allows for the
     * specification of what derivatives are included in the result.
     *
     * @param date The date and time at which to evaluate the vector.
     * @param motionDescriptor A set of flags desribing the information to return.
     * @return The computed vector.
     */
    @Override
    @Nonnull
    public final Motion1<Cartesian> evaluate(@Nonnull final JulianDate date,
                                             final int motionDescriptor) {
        return m_cachingEvaluator.evaluate(date, motionDescriptor);
    }

    /**
     * Evaluates the vector value at the specified JulianDate.
     *
     * @param date The date and time at which to evaluate the vector.
     * @return The computed vector.
     */
    @Override
    @Nonnull
    public final Cartesian evaluate(@Nonnull final JulianDate date) {
        return m_cachingEvaluator.evaluate(date);
    }

    /**
     * Gets the time of the next interesting date after the specified date.
     *
     * @param afterDate The date time after which to get the next suggested date time.
     * @return A JulianDate of the time of the next suggested date and time.
     */
    @Override
    @Nonnull
    public final JulianDate getNextSampleSuggestion(
            @Nonnull final JulianDate afterDate) {
        return m_cachingEvaluator.getNextSampleSuggestion(afterDate);
    }

    /**
     * @see ICachingEvaluator#clearCache
     */
    @Override
    public final void clearCache() {
        m_cachingEvaluator.clearCache();
    }
}
