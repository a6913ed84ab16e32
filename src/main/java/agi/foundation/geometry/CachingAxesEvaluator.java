package agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CachingMotionEvaluator2;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Wraps an AxesEvaluator so that evaluation, availability, time variation and sample suggestions
 * are all answered by a CachingMotionEvaluator2 built over it. Only the defined-in intervals are
 * read from the wrapped evaluator directly.
 */
@Deprecated
@Internal
public final class CachingAxesEvaluator extends AxesEvaluator implements ICachingEvaluator {

    /**
     * Copy constructor behind clone. Both references are copied first and then remapped through
     * the context, so a copy made within a CopyContext can point at that context's copies instead
     * of the originals.
     */
    private CachingAxesEvaluator(@Nonnull CachingAxesEvaluator value, @Nonnull CopyContext context) {
        super(value, context);

        m_axesEvaluator = value.m_axesEvaluator;
        m_cachingEvaluator = value.m_cachingEvaluator;

        // Must run after both fields are assigned, because it reads them to look up their
        // replacements.
        updateEvaluatorReferences(context);
    }
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        // The wrapped evaluator and the cache are remapped together, so the copy's defined-in
        // intervals and cached results keep coming from matching objects.
        m_axesEvaluator = context.updateReference(m_axesEvaluator);
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new CachingAxesEvaluator(this, context);
    }

    @Nonnull
    private AxesEvaluator m_axesEvaluator;
    @Nonnull
    private CachingMotionEvaluator2<UnitQuaternion, Cartesian> m_cachingEvaluator;

    /**
     * Initializes a new instance of this class.
     * This is used to create a caching evaluator for an existing {@link AxesEvaluator}.
     *
     * @param axesEvaluator The evaluator to cache.
     */
    @Deprecated
    @Internal
    public CachingAxesEvaluator(@Nonnull AxesEvaluator axesEvaluator) {
        // The wrapper joins the wrapped evaluator's group rather than taking one of its own.
        super(axesEvaluator.getGroup());
        m_axesEvaluator = axesEvaluator;
        // The cache wraps the same evaluator kept in m_axesEvaluator, so both paths answer for one
        // source.
        m_cachingEvaluator = new CachingMotionEvaluator2<UnitQuaternion, Cartesian>(axesEvaluator);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only the cache is closed, and only on explicit disposal; the wrapped evaluator is not
        // closed here.
        if (disposing) {
            m_cachingEvaluator.close();
        }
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
     * Gets the interval or collection of intervals in which this motion evaluator is defined.
     */
    @Override
    public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
        // Bypasses the cache; this value is taken straight from the wrapped evaluator.
        return m_axesEvaluator.getDefinedInIntervals();
    }

    /**
     * Gets a {@link Motion2} of {@link UnitQuaternion} and {@link Cartesian} describing this
     * {@link AxesEvaluator} at the specified date and time.
     *
     * @param date The date and time at which to evaluate this {@link AxesEvaluator}.
     * @param motionDescriptor A set of flags desribing the information to return.
     * @return The computed results.
     */
    @Override
    @Nonnull
    public final Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int motionDescriptor) {
        return m_cachingEvaluator.evaluate(date, motionDescriptor);
    }

    /**
     * Gets the orientation at the given date.
     *
     * @param date The date and time at which to evaluate the orientation.
     * @return The orientation of this {@code AxesEvaluator} at date.
     */
    @Override
    @Nonnull
    public final UnitQuaternion evaluate(@Nonnull JulianDate date) {
        return m_cachingEvaluator.evaluate(date);
    }

    /**
     * Gets the time of the next interesting date after the specified date.
     *
     * @param afterDate The date after which to get the next interesting date.
     * @return The date of the next interesting date.
     */
    @Override
    @Nonnull
    public final JulianDate getNextSampleSuggestion(@Nonnull JulianDate afterDate) {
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
