package agi.foundation.access;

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
 * An {@link AccessConstraintEvaluator} that caches its data to improve performance.
 * @deprecated This class should not be used directly.
 */
@Deprecated
@Internal
public final class CachingAccessConstraintEvaluator extends AccessConstraintEvaluator implements ICachingEvaluator {
    /**
     * Initializes a new instance of the <see cref="CachingAccessConstraintEvaluator"/> class.
     * 
     * @param evaluator The evaluator to cache.
     */
    public CachingAccessConstraintEvaluator(@Nonnull AccessConstraintEvaluator evaluator) {
        // The wrapper joins the wrapped evaluator's group rather than starting a new one.
        super(evaluator.getGroup());
        m_evaluator = evaluator;
        setTolerance(evaluator.getTolerance());
        // Values, motion and availability go through this cache. isSatisfied below bypasses it and
        // asks the wrapped evaluator directly.
        m_cachingEvaluator = new CachingMotionEvaluator1<Double>(evaluator);
    }

    /**
     * Initializes a new instance as a copy of another instance.
     */
    private CachingAccessConstraintEvaluator(@Nonnull CachingAccessConstraintEvaluator evaluator, @Nonnull CopyContext context) {
        super(evaluator, context);
        m_evaluator = evaluator.m_evaluator;
        m_cachingEvaluator = evaluator.m_cachingEvaluator;
        // References are first shared with the source and then remapped. When the context also
        // copies the inner evaluators, this copy points at those copies.
        updateEvaluatorReferences(context);
    }

    /**
     * Updates the references to the evaluator to account for a copy operation.
     * @param context The <see cref="CopyContext"/> to be used for handling copy operations.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context){
        // The cache and the evaluator it wraps are remapped independently by the context.
        m_evaluator = context.updateReference(m_evaluator);
        m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
    }

    /**
     * Returns a new evaluator that can be used in the specified context.
     * 
     * @param context The CopyContext to be used for handling copy operations.
     * @return A copy of this instance.
     */
    @Override
    @Nonnull
    public Object clone(CopyContext context) {
        return new CachingAccessConstraintEvaluator(this, context);
    }

    /**
     * Disposes of this object's resources.
     * 
     * @param disposing Indicates whether resources should be disposed.
     */
    @Override
    protected void dispose(boolean disposing){
        if (disposing) {
            // Only the cache is closed, and only when disposing is true. The wrapped evaluator is
            // not closed here.
            m_cachingEvaluator.close();
        }
    }
    
    /**
     * Fills the given collection with the intervals over which the cached evaluator is available.
     * @param intervals The container for calculated intervals.
     * @return The container of the calculated intervals.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
        return m_cachingEvaluator.getAvailabilityIntervals(intervals);
    }

    /**
     * Returns whether this evaluator has valid data for the given date.
     * 
     * @param date The date on which to return a value.
     * @return true if <paramref name="date"/> falls inside an interval for which there is data; otherwise, false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return m_cachingEvaluator.isAvailable(date);
    }

    /**
     * Returns whether the value will vary over time.
     * 
     */
    @Override
    public boolean getIsTimeVarying(){
        return m_cachingEvaluator.getIsTimeVarying();
    }

    /**
     * Returns whether this instance is thread safe.
     * 
     * @return false.
     */
    @Override
    public boolean getIsThreadSafe(){
        // Stores state in a cache, which may not be thread-safe.
        return false;
    }

    /**
     * Returns the caching wrapper used to implement the <see cref="ICachingEvaluator"/> interface.
     *
     * @return The caching wrapper used to implement <see cref="ICachingEvaluator"/>.
     * @remarks Returns this instance.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        //This implements caching by itself
        return this;
    }

    /**
     * Evaluates the current value at the given date.
     * 
     */
    @Override
    public Double evaluate(@Nonnull JulianDate date) {
        return m_cachingEvaluator.evaluate(date);
    }
    
    /**
     * Computes an unbounded motion estimation at the specified date and detail level.
     * 
     * @param date The date at which to evaluate the motion.
     * @param detailLevel A non-negative integer that identifies what level of detail to use for the computation. A value of zero will compute zero'th order motion. 
     * @return The computed position and all of its derivatives at the requested date are returned in an instance of the {@link Motion1} class
     */
    @Override
    @Nonnull
    public Motion1<Double> evaluate(@Nonnull JulianDate date, int detailLevel) {
        return m_cachingEvaluator.evaluate(date, detailLevel);
    }

    /**
     * Evaluates a value that represents whether the given object is satisfied at the given date.
     * 
     */
    @Override
    public boolean isSatisfied(@Nonnull JulianDate date) {
        // Satisfaction is read from the wrapped evaluator directly, not from cached values.
        return m_evaluator.isSatisfied(date);
    }
    /**
     * Returns the next date that the evaluator suggests be sampled.
     */
    @Override
    @Nonnull
    public JulianDate getNextSampleSuggestion(@Nonnull JulianDate date) {
        return m_cachingEvaluator.getNextSampleSuggestion(date);
    }
    /**
     * Clears the cache.
     */
    @Override
    public final void clearCache() {
        m_cachingEvaluator.clearCache();
    }

    @Nonnull
    private AccessConstraintEvaluator m_evaluator;
    @Nonnull
    private CachingMotionEvaluator1<Double> m_cachingEvaluator;
}
