package agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.infrastructure.CachingMotionEvaluator2;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Wraps a Covariance3By3Evaluator so that evaluation, availability and time variation are answered
 * by a CachingMotionEvaluator2 built over it. Only the defined-in axes are read from the wrapped
 * evaluator directly.
 */
@Deprecated
@Internal
public final class CachingCovariance3By3Evaluator
        extends Covariance3By3Evaluator
        implements ICachingEvaluator {

    /**
     * Copy constructor behind clone. Both references are copied first and then remapped through
     * the context, so a copy made within a CopyContext can point at that context's copies instead
     * of the originals.
     */
    private CachingCovariance3By3Evaluator(
            @Nonnull final CachingCovariance3By3Evaluator value,
            @Nonnull final CopyContext context) {
        super(value, context);

        m_covariance3By3Evaluator = value.m_covariance3By3Evaluator;
        m_cachingEvaluator = value.m_cachingEvaluator;

        // Must run after both fields are assigned, because it reads them to look up their
        // replacements.
        this.updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
        // The wrapped evaluator and the cache are remapped together, so the copy's defined-in axes
        // and cached results keep coming from matching objects.
        m_covariance3By3Evaluator = context.updateReference(m_covariance3By3Evaluator);
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    @Override
    public Object clone(final CopyContext context) {
        return new CachingCovariance3By3Evaluator(this, context);
    }

    @Nonnull
    private Covariance3By3Evaluator m_covariance3By3Evaluator;
    @Nonnull
    private CachingMotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_cachingEvaluator;

    /**
     * Initializes a new instance of this class.
     * This is used to create a caching evaluator for an existing {@link Covariance3By3Evaluator}.
     *
     * @param evaluator The evaluator to cache.
     */
    @Deprecated
    @Internal
    public CachingCovariance3By3Evaluator(@Nonnull final Covariance3By3Evaluator evaluator) {
        // The wrapper joins the wrapped evaluator's group rather than taking one of its own.
        super(evaluator.getGroup());
        m_covariance3By3Evaluator = evaluator;
        // The cache wraps the same evaluator kept in m_covariance3By3Evaluator, so both paths
        // answer for one source.
        m_cachingEvaluator = new CachingMotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(
                evaluator);
    }

    @Override
    protected void dispose(final boolean disposing) {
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
     * Gets the {@link Axes} in which this instance is defined.
     */
    @Override
    public Axes getDefinedIn() {
        // Bypasses the cache; the axes are taken straight from the wrapped evaluator.
        return m_covariance3By3Evaluator.getDefinedIn();
    }

    /**
     * Evaluates this instance at an instant in time and returns all the components of this instance
     * at that time as a {@link Motion2} at the derivative level specified in the
     * {@code motionDescriptor}.
     *
     * @param date The instant in time to produce the result for.
     * @param motionDescriptor The derivative level of the components to return.
     * @return         {@link Motion2} containing the evaluated values of this instance
     *                and its derivatives to the requested level.
     */
    @Override
    @Nonnull
    public Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> evaluate(@Nonnull final JulianDate date,
                                                                                        final int motionDescriptor) {
        return m_cachingEvaluator.evaluate(date, motionDescriptor);
    }

    /**
     * Evaluates the instance at an instant in time.
     *
     * @param date The instant in time to produce the result for.
     * @return         The evaluated {@link Covariance3By3SizeAndOrientation} at the requested instant in time.
     */
    @Override
    public Covariance3By3SizeAndOrientation evaluate(@Nonnull final JulianDate date) {
        return m_cachingEvaluator.evaluate(date);
    }

    /**
     * @see ICachingEvaluator#clearCache
     */
    @Override
    public final void clearCache() {
        m_cachingEvaluator.clearCache();
    }
}
