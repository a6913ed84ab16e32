package agi.foundation.numericalmethods.advanced;

import agi.foundation.IEvaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Wraps another partial derivatives evaluator and remembers its most recent result for one date.
 * Results from evaluate and from evaluatePartialsOfChildren are cached separately, each with its
 * own date.
 */
@Deprecated
@Internal
public final class CachingPartialDerivativesEvaluator extends PartialDerivativesEvaluator implements ICachingEvaluator
{
    @Nonnull
    private PartialDerivativesEvaluator m_partialDerivativesEvaluator;

    /**
     * Wraps the specified partial derivatives evaluator and caches its most recent results.
     */
    public CachingPartialDerivativesEvaluator(@Nonnull PartialDerivativesEvaluator partialDerivativesEvaluator)
    {
        super(partialDerivativesEvaluator.getGroup(),
            partialDerivativesEvaluator.getDependentVariable(),
            partialDerivativesEvaluator.getIndependentVariables());

        m_partialDerivativesEvaluator = partialDerivativesEvaluator;
        // Placeholder with the wrapped evaluator's shape, so m_lastValue is never null before the
        // first evaluate call.
        m_lastValue = new DenseMatrix(m_partialDerivativesEvaluator.getRowDimension(), m_partialDerivativesEvaluator.getColumnDimension());
    }

    private CachingPartialDerivativesEvaluator(@Nonnull CachingPartialDerivativesEvaluator existingPartialDerivativesEvaluator, @Nonnull CopyContext copyContext)
    {
        super(existingPartialDerivativesEvaluator, copyContext);

        // The copy first shares the wrapped evaluator, then updateEvaluatorReferences maps it
        // through the copy context.
        m_partialDerivativesEvaluator = existingPartialDerivativesEvaluator.m_partialDerivativesEvaluator;
        m_lastValue = new DenseMatrix(m_partialDerivativesEvaluator.getRowDimension(), m_partialDerivativesEvaluator.getColumnDimension());

        updateEvaluatorReferences(copyContext);
    }

    public void updateEvaluatorReferences(CopyContext copyContext)
    {
        m_partialDerivativesEvaluator = copyContext.updateReference(m_partialDerivativesEvaluator);
    }

    public Object clone(CopyContext copyContext)
    {
        return new CachingPartialDerivativesEvaluator(this, copyContext);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            m_partialDerivativesEvaluator.close();
        }
    }

    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection gated)
    {
        return m_partialDerivativesEvaluator.getAvailabilityIntervals(gated);
    }

    public boolean isAvailable(@Nonnull JulianDate atTime)
    {
        return m_partialDerivativesEvaluator.isAvailable(atTime);
    }

    public boolean getIsTimeVarying()
    {
        return m_partialDerivativesEvaluator.getIsTimeVarying();
    }

    public boolean getIsThreadSafe()
    {
        // Not thread-safe, because evaluate and evaluatePartialsOfChildren write the cached dates
        // and matrices.
        return false;
    }

    /**
     * Returns this 'cached' evaluator’s caching wrapper (which is just itself).
     */
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Evaluates the partials at the specified Julian date value.
     * @param julianDate The Julian date at which to evaluate the partials.
     * @return A matrix whose rows iterate over partial derivatives of the dependent variable and whose columns iterate
     * over partial derivatives taken with respect to the independent variables.
     */
    public Matrix evaluate(@Nonnull JulianDate julianDate)
    {
        // Recompute only when the requested date is not identical to the cached one. The
        // default-constructed date marks an empty cache.
        if (!julianDate.isIdentical(m_lastDate))
        {
            m_lastDate = julianDate;
            m_lastValue = m_partialDerivativesEvaluator.evaluate(julianDate);
            // Frozen because the same instance is handed to every caller asking for this date.
            m_lastValue.freeze();
        }

        // All operations on the result must treat it as read-only.
        return m_lastValue;
    }

    /**
     * Evaluates the partials of the children at the specified Julian date value.
     * @param julianDate The Julian date at which to evaluate the partials of the children.
     * @return A block diagonal matrix whose block diagonals are the partials of each child evaluated at the specified date.
     */
    @Override public Matrix evaluatePartialsOfChildren(@Nonnull JulianDate julianDate)
    {
        // Kept apart from the evaluate cache, so calls to the two methods do not evict each
        // other's result.
        if (!julianDate.isIdentical(m_lastDateOfChildren))
        {
            m_lastDateOfChildren = julianDate;
            m_lastPartialsOfChildren = m_partialDerivativesEvaluator.evaluatePartialsOfChildren(julianDate);
            m_lastPartialsOfChildren.freeze();
        }

        // All operations on the result must treat it as read-only.
        return m_lastPartialsOfChildren;
    }

    /**
     * Returns the next date on which this evaluator is expected to change.
     * @param julianDate A <see cref="JulianDate"/> from which to compute the next sample suggestion.
     * @return A <see cref="JulianDate"/> indicating the next sampling suggestion after the given date.
     */
    @Nonnull
    @Override public JulianDate getNextSampleSuggestion(@Nonnull JulianDate julianDate)
    {
        return m_partialDerivativesEvaluator.getNextSampleSuggestion(julianDate);
    }

    /**
     * Clears the cached date so that the next call to {@link #evaluate} is recomputed.
     */
    public final void clearCache()
    {
        // Resets both the evaluate cache and the children cache.
        m_lastDate = new JulianDate();
        m_lastDateOfChildren = new JulianDate();
    }

    @Nonnull
    private JulianDate m_lastDate = new JulianDate();
    private Matrix m_lastValue;
    @Nonnull
    private JulianDate m_lastDateOfChildren = new JulianDate();
    private Matrix m_lastPartialsOfChildren;
}
