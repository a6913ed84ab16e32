package agi.internal.agi.foundation.core.agi.foundation.numericalmethods.advanced;

import agi.foundation.IEvaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

/**
 * A derived partial derivatives evaluator that caches its results and keeps references to its original evaluator so
 * that they can be reevaluated without redundant computation.  They cannot be used across threads. This class cannot be inherited.
 */
@Internal
public final class CachingPartialEvaluator extends PartialDerivativesEvaluator implements ICachingEvaluator {


    /**
     * Initializes a new instance of the {@link CachingPartialEvaluator} class that uses the provided evaluator  to compute values.
     *
     * @param evaluator The evaluator used to compute values.
     */
    public CachingPartialEvaluator(PartialDerivativesEvaluator evaluator) {
        // The dependent and independent variables come from the wrapped evaluator, so this wrapper
        // describes the same partials.
        super(evaluator.getGroup(), evaluator.getDependentVariable(), evaluator.getIndependentVariables());
        m_evaluator = evaluator;
        // A placeholder with the wrapped evaluator's dimensions, replaced by the first evaluate
        // call.
        m_lastValue = new DenseMatrix(m_evaluator.getRowDimension(), m_evaluator.getColumnDimension());
    }

    private CachingPartialEvaluator(CachingPartialEvaluator original, CopyContext context) {
        super(original, context);
        m_evaluator = original.m_evaluator;
        // The copy gets its own empty cache; m_lastDate starts as a default date, so cached
        // results are not carried across.
        m_lastValue = new DenseMatrix(m_evaluator.getRowDimension(), m_evaluator.getColumnDimension());

        // Lets the copy context swap in a copied wrapped evaluator when the whole graph is being
        // copied.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context) {

        m_evaluator = context.updateReference(m_evaluator);

    }

    /**
     * Returns a value indicating whether this evaluator can execute at  the given date.
     *
     * @param date The date to evaluate.
     */
    @Override
    public boolean isAvailable(JulianDate date) {
        return m_evaluator.isAvailable(date);
    }

    /**
     * Returns a collection of intervals containing the times at which this evaluator can execute.
     *
     * @param interval The interval to be intersected with the availabilities present in this evaluator.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection interval) {
        return m_evaluator.getAvailabilityIntervals(interval);
    }

    /**
     * Evaluates the partial derivatives at the specified date.
     *
     * @param date The date to evaluate the partial derivatives of the provided value.
     * @return The set of partial derivatives at the provided date.
     */
    @Override
    public Matrix evaluate(JulianDate date) {
        // Recomputes only when the date is not identical to the last one; repeated calls at one
        // date reuse the stored matrix.
        if (!date.isIdentical(m_lastDate)) {
            m_lastDate = date;
            m_lastValue = m_evaluator.evaluate(date);

            // Frozen because the same instance is handed to every caller for this date, and a
            // change by one caller would corrupt the cache.
            m_lastValue.freeze();
        }

        return m_lastValue;
    }

    /**
     * Evaluates the partials of the independent variables of the dependent variable at the specified date.
     *
     * @param date The date to evaluate the partial derivatives of the provided value.
     * @return The set of partial derivatives at the provided date.
     */
    @Override
    public Matrix evaluatePartialsOfChildren(JulianDate date) {
        // Uses its own date and matrix, independent of the evaluate cache.
        if (!date.isIdentical(m_lastDateOfChildren)) {
            m_lastDateOfChildren = date;
            m_lastPartialsOfChildren = m_evaluator.evaluatePartialsOfChildren(date);

            m_lastPartialsOfChildren.freeze();
        }

        return m_lastPartialsOfChildren;
    }

    /**
     * Returns a suggested date for collecting the next sample.
     *
     * @param previousSampleDate The date of the last collected sample.
     * @return The suggested date from the wrapped evaluator.
     */
    @Override
    public JulianDate getNextSampleSuggestion(JulianDate previousSampleDate) {
        return m_evaluator.getNextSampleSuggestion(previousSampleDate);
    }

    /**
     * Returns a caching wrapper around this evaluator. Since this evaluator already caches its values, this evaluator instance is returned.
     *
     * @return This evaluator instance.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        return this;
    }

    /**
     * Returns whether this evaluator can be used simultaneously on multiple threads of execution.
     * This evaluator always returns false.
     */
    @Override
    public boolean getIsThreadSafe() {
        // The cached dates and matrices are overwritten without synchronization, so sharing an
        // instance across threads is unsupported.
        return false;
    }

    @Override
    public Object clone(CopyContext context) {
        return new CachingPartialEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing) {
        // The wrapper owns the wrapped evaluator and disposes of it only on explicit disposal.
        if (disposing && m_evaluator != null) {
            m_evaluator.dispose();
        }
    }

    @Override
    public boolean getIsTimeVarying() {
        return m_evaluator.getIsTimeVarying();
    }

    /**
     * Clears the cache.
     */
    @Override
    public final void clearCache() {
        // Resets both the evaluate cache and the evaluatePartialsOfChildren cache.
        m_lastDate = new JulianDate();
        m_lastDateOfChildren = new JulianDate();
    }

    private PartialDerivativesEvaluator m_evaluator;

    private JulianDate m_lastDate = new JulianDate();
    private Matrix m_lastValue;
    private JulianDate m_lastDateOfChildren = new JulianDate();
    private Matrix m_lastPartialsOfChildren;
}
