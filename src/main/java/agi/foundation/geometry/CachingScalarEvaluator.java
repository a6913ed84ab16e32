package agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Caches results computed by a {@link ScalarEvaluator}.
 */
@Deprecated
@Internal
public final class CachingScalarEvaluator extends ScalarEvaluator implements ICachingEvaluator {

    /**
     * Copy constructor behind clone. The cache reference is copied and then remapped through the
     * context, so a copy made within a CopyContext can use that context's copy of the cache.
     */
    private CachingScalarEvaluator(@Nonnull CachingScalarEvaluator value, @Nonnull CopyContext context) {
        super(value, context);

        m_cachingEvaluator = value.m_cachingEvaluator;

        // Must run after the field is assigned, because it reads it to look up the replacement.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new CachingScalarEvaluator(this, context);
    }

    /**
     * The only link to the wrapped evaluator. No separate reference to it is kept, so every query
     * goes through the cache.
     */
    @Nonnull
    private CachingMotionEvaluator1<Double> m_cachingEvaluator;

    /**
     * Initializes a new instance of this class.
     * This is used to create a caching evaluator for an existing {@link ScalarEvaluator}.
     *
     * @param evaluator The evaluator to cache.
     */
    public CachingScalarEvaluator(@Nonnull ScalarEvaluator evaluator) {
        // Only the group is taken from the wrapped evaluator; the cache is the sole holder of the
        // evaluator itself.
        super(evaluator.getGroup());
        m_cachingEvaluator = new CachingMotionEvaluator1<Double>(evaluator);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only the cache is closed, and only on explicit disposal; the finalizer path does
        // nothing.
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
     * Evaluates the scalar value and all of its derivatives at the specified JulianDate,
     * returning the result as a Motion instance.  The motionDescriptor parameter allows for the
     * specification of what derivatives are included in the result.
     *
     * @param date The date and time at which to evaluate the scalar value.
     * @param motionDescriptor A set of flags desribing the information to return.
     * @return The computed value and derivatives.
     */
    @Override
    @Nonnull
    public final Motion1<Double> evaluate(@Nonnull JulianDate date, int motionDescriptor) {
        // Both evaluate overloads, availability and sample suggestions all go to the same cache.
        return m_cachingEvaluator.evaluate(date, motionDescriptor);
    }

    /**
     * Evaluates the scalar value at the specified JulianDate.
     *
     * @param date The date and time at which to evaluate this parameter.
     * @return The computed value at the given date.
     */
    @Override
    public final Double evaluate(@Nonnull JulianDate date) {
        // Returns the boxed Double exactly as the cache hands it back; no unboxing or conversion
        // happens here.
        return m_cachingEvaluator.evaluate(date);
    }

    /**
     * Gets the time of the next interesting date after the specified date.
     *
     * @param previousDate The date time after which to get the next suggested date time.
     * @return A JulianDate of the time of the next interesting date.
     */
    @Override
    @Nonnull
    public final JulianDate getNextSampleSuggestion(@Nonnull JulianDate previousDate) {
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
