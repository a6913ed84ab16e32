package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQueryNot;
import agi.foundation.access.AccessQueryResult;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

/**
 * Determines when a sub-query does not result in access.
 */
@Internal
public final class AccessQueryNotEvaluator extends AccessEvaluator
{
    /**
     * The sub-evaluator whose result is inverted.
     */
    private AccessEvaluator m_evaluator;

    /**
     * (Internal) Constructor
     * @param group The group constructing this evaluator.
     * @param notQuery The settings for the query that defines the access intervals.
     * @param provider The provider that may be queried for source sub-evaluators.
     * @param logger The logger being used while evaluation is performed.
     */
    public AccessQueryNotEvaluator(final EvaluatorGroup group, final AccessQueryNot notQuery, final IServiceProvider provider,
            final HierarchicalLogger logger)
    {
        {
            this.setDebuggingLogger(logger);
        }
        m_evaluator = notQuery.getInvertedQuery().getEvaluator(provider, group);
        // The logger is set only once, at construction. Unlike the other combiners, it is not
        // passed down again on each evaluation.
        m_evaluator.setDebuggingLogger(this.getDebuggingLogger());
    }

    private AccessQueryNotEvaluator(final AccessQueryNotEvaluator original, final CopyContext copyContext)
    {
        super(original, copyContext);

        // Points at the original's sub-evaluator until updateEvaluatorReferences replaces it with
        // its clone.
        m_evaluator = original.m_evaluator;
        this.updateEvaluatorReferences(copyContext);

    }

    /**
     * (Internal) Updates any references to other evaluators to the cloned copy of that evaluator.
     * @param copyContext Provides context information about the overall copy operation in progress.
     */
    public void updateEvaluatorReferences(final CopyContext copyContext)
    {
        m_evaluator = copyContext.updateReference(m_evaluator);
    }

    /**
     * @see IEvaluator#evaluate(JulianDate)
     */
    @Override
    public AccessClassification evaluate(final JulianDate epoch)
    {
        AccessClassification evaluatorResult = m_evaluator.evaluate(epoch);

        // Inverts only definite answers. An unknown stays unknown.
        switch (evaluatorResult)
        {
            case NO_ACCESS: return AccessClassification.ACCESS_EXISTS;
            case ACCESS_EXISTS: return AccessClassification.NO_ACCESS;
            default:
                return AccessClassification.ACCESS_UNKNOWN;
        }

    }

    /**
     * (Internal) Evaluates whether access exists at a particular epoch, without considering availability.
     * @param epoch The epoch.
     * @return The type of access that exists.
     */
    public AccessClassification evaluateIgnoringAvailability(final JulianDate epoch)
    {
        AccessClassification evaluatorResult = m_evaluator.evaluateIgnoringAvailability(epoch);

        // Availability is ignored here, so any result other than ACCESS_EXISTS, unknown included,
        // becomes ACCESS_EXISTS.
        switch (evaluatorResult)
        {
            case ACCESS_EXISTS:
                return AccessClassification.NO_ACCESS;

            default:
                return AccessClassification.ACCESS_EXISTS;

        }
    }

    /**
     * @see IEvaluator#evaluate(TimeIntervalCollection, ITrackCalculationProgress)
     */
    @Override
    public AccessQueryResult evaluate(final TimeIntervalCollection queryPeriods, final ITrackCalculationProgress progress)
    {
        AccessQueryResult source = m_evaluator.evaluate(queryPeriods, progress);
        if (progress != null && progress.getCancellationPending())
        {
            return null;
        }

        // Start with the whole query period as satisfied and keep the source's unknown spans as
        // they are. Then take away everything the source satisfied or left unknown. Example: query
        // 0–10 with source satisfied 2–4 and unknown 6–7 gives satisfied 0–2, 4–6 and 7–10, and
        // unknown 6–7.
        AccessQueryResult notResult = new AccessQueryResult(new TimeIntervalCollection(queryPeriods), source.getUnknownIntervals());
        notResult.getSatisfactionIntervals().remove(source.getSatisfactionIntervals());
        notResult.getSatisfactionIntervals().remove(source.getUnknownIntervals());
        return notResult;

    }

    /**
     * @see IEvaluator#getAvailabilityIntervals(TimeIntervalCollection)
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection queryIntervals)
    {
        return TimeIntervalCollection.getInfinite();
    }

    /**
     * @see AccessEvaluator#isAvailable(JulianDate)
     */
    @Override
    public boolean isAvailable(final JulianDate epoch)
    {
        return true;
    }

    /**
     * @see IClonable#clone(CopyContext)
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new AccessQueryNotEvaluator(this, copyContext);
    }

    /**
     * @see IDisposable#dispose(boolean)
     */
    @Override
    protected void dispose(final boolean disposing)
    {
        if (disposing)
        {
            m_evaluator.dispose();
        }
    }
    
    /**
     * (Internal) Gets a value indicating whether this evaluator is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return m_evaluator.getIsThreadSafe();
    }

    /**
     * @see IEvaluator#getIsTimeVarying()
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Time-varying exactly when the inverted query is.
        return m_evaluator.getIsTimeVarying();
    }
}
