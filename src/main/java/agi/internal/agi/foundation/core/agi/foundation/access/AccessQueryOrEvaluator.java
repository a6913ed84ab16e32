/*
 * Combines several access sub-queries so that access exists wherever any one of them has access.
 * The constructor sorts the queries by evaluation order and flattens nested OR evaluators into one
 * flat list, which every other method then walks in that order. Interval evaluation passes each
 * sub-evaluator only the time not yet satisfied by earlier ones, and per-epoch evaluation stops at
 * the first sub-evaluator that reports access. Cloning copies the list and then redirects each
 * entry to its copy in the CopyContext.
 */
package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQuery;
import agi.foundation.access.AccessQueryOr;
import agi.foundation.access.AccessQueryResult;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.IntHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

/**
 * Determines when any sub-query results in access.
 */
@Internal
public final class AccessQueryOrEvaluator extends AccessEvaluator
{
    /**
     * Flat list in ascending evaluation order, filled only through addSubEvaluator, so an OR
     * evaluator is never stored directly as an entry.
     */
    private ArrayList<AccessEvaluator> m_evaluators;

    /**
     * Initializes a new instance of the {@link AccessQueryOrEvaluator} class.
     * @param group The group constructing this evaluator.
     * @param orQuery The settings for the query that defines the access intervals.
     * @param provider The provider that may be queried for source sub-evaluators.
     * @param logger The logger being used while evaluation is performed.
     */
    public AccessQueryOrEvaluator(final EvaluatorGroup group, final AccessQueryOr orQuery,
            final IServiceProvider provider, final HierarchicalLogger logger)
    {
        {
            // The logger is stored before the sub-evaluators are built; each evaluate call passes
            // it down to them again.
            this.setDebuggingLogger(logger);
        }

        // Sort the queries by their evaluation order.
        AccessQuery[] queries = new AccessQuery[orQuery.getQueries().size()];
        // The queries are copied into an array so they can be sorted without changing the order
        // held by the query settings.
        CollectionsHelper.copyTo(orQuery.getQueries(), queries, 0);

        // Sorts ascending by getEvaluationOrder; orders 3, 1, 2 become 1, 2, 3. Order matters
        // because later sub-evaluators only see intervals that earlier ones left unsatisfied.
        ArrayHelper.sort(queries, new Comparison<AccessQuery>()
        {
            public int invoke(final AccessQuery a, final AccessQuery b)
            {
                return IntHelper.compareTo(a.getEvaluationOrder(), b.getEvaluationOrder());
            }
        }
        );

        m_evaluators = new ArrayList<AccessEvaluator>(queries.length);
        for (AccessQuery query : queries)
        {
            addSubEvaluator(query.getEvaluator(provider, group));
        }

    }

    /**
     * Recursive flattening: for A OR (B OR C) the list becomes [A, B, C], however deep the
     * nesting.
     */
    private void addSubEvaluator(final AccessEvaluator evaluator)
    {
        // Sub-evaluators that are themselves OR evaluators are flattened into this one.
        AccessQueryOrEvaluator subQueryEvaluator = evaluator instanceof AccessQueryOrEvaluator
                ? (AccessQueryOrEvaluator) evaluator : null;
        if (subQueryEvaluator != null)
        {
            for (AccessEvaluator subEvaluator : subQueryEvaluator.m_evaluators)
            {
                addSubEvaluator(subEvaluator);
            }

        } else
        {
            m_evaluators.add(evaluator);
        }
    }

    /**
     * The list is copied first and then updateEvaluatorReferences swaps each entry for its
     * counterpart in the copy operation, so the clone does not share sub-evaluators unless the
     * CopyContext maps them to themselves.
     */
    private AccessQueryOrEvaluator(final AccessQueryOrEvaluator original, final CopyContext copyContext)
    {
        super(original, copyContext);

        m_evaluators = new ArrayList<AccessEvaluator>(original.m_evaluators);
        this.updateEvaluatorReferences(copyContext);
    }

    /**
     * (Internal) Updates any references to other evaluators to the cloned copy of that evaluator.
     * @param copyContext Provides context information about the overall copy operation in progress.
     */
    public void updateEvaluatorReferences(final CopyContext copyContext)
    {
        EvaluatorHelper.updateCollectionReferences(m_evaluators, copyContext);
    }

    /**
     * @see IEvaluator#evaluate(TimeIntervalCollection, ITrackCalculationProgress)
     */
    @Override
    public AccessQueryResult evaluate(final TimeIntervalCollection queryIntervals, final ITrackCalculationProgress progress)
    {
        AccessQueryResult result = new AccessQueryResult();
        // A copy is taken because the loop shrinks it, and the caller's queryIntervals must not
        // change.
        TimeIntervalCollection remainingIntervals = new TimeIntervalCollection(queryIntervals);

        AverageSubCalculationProgress average = new AverageSubCalculationProgress(progress);
        ITrackCalculationProgress[] subCalculations = new ITrackCalculationProgress[m_evaluators.size()];

        // Allocate 1 progress step for each sub-query.
        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            // Every sub-evaluator gets the same weight of 1.0 in the combined progress.
            subCalculations[i] = average.forSubCalculation(1.0);
        }

        // Stops starting new sub-evaluations once cancellation is pending.
        for (int i = 0; (i < m_evaluators.size()) && !average.getCancellationPending(); ++i)
        {
            ITrackCalculationProgress subCalculation = subCalculations[i];

            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            // Only time not yet satisfied by an earlier sub-evaluator is evaluated, so later
            // sub-queries skip time already known to have access.
            AccessQueryResult subResult = evaluator.evaluate(remainingIntervals, subCalculation);
            // A cancelled sub-evaluation makes the whole result null rather than partial.
            if ((progress != null) && progress.getCancellationPending())
            {
                return null;
            }

            result.getSatisfactionIntervals().add(subResult.getSatisfactionIntervals());
            result.getUnknownIntervals().add(subResult.getUnknownIntervals());

            // Time now satisfied is removed from what later sub-evaluators must check.
            remainingIntervals.removeLeavingEndpoints(result.getSatisfactionIntervals());
        }

        if (progress != null)
        {
            if (progress.getCancellationPending())
            {
                return null;
            }

            progress.reportProgress(100, null);
        }

        // Satisfaction wins over unknown: if one sub-query is unknown over 0 to 10 and another is
        // satisfied over 5 to 10, only 0 to 5 stays unknown.
        result.getUnknownIntervals().remove(result.getSatisfactionIntervals());
        return result;

    }

    /**
     * @see IEvaluator#evaluate(JulianDate)
     */
    @Override
    public AccessClassification evaluate(final JulianDate epoch)
    {
        // With no sub-evaluators, or none reporting access or unknown, the result stays NO_ACCESS.
        AccessClassification classification = AccessClassification.NO_ACCESS;

        for (AccessEvaluator evaluator : m_evaluators)
        {
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessClassification evaluatorResult = evaluator.evaluate(epoch);
            if (evaluatorResult == AccessClassification.ACCESS_EXISTS)
            {
                // One sub-evaluator with access decides the result, so the rest are not evaluated.
                return AccessClassification.ACCESS_EXISTS;
            } else if (evaluatorResult == AccessClassification.ACCESS_UNKNOWN)
            {
                // Unknown is remembered but the loop continues, because a later sub-evaluator may
                // still report access.
                classification = evaluatorResult;
            }
        }

        return classification;

    }

    /**
     * (Internal) Evaluates whether access exists at a particular epoch, without considering availability.
     * @param epoch The epoch.
     * @return The type of access that exists.
     */
    public AccessClassification evaluateIgnoringAvailability(final JulianDate epoch)
    {
        // Unlike evaluate, unknown results are not tracked here; anything other than access counts
        // as no access.
        AccessClassification classification = AccessClassification.NO_ACCESS;

        for (AccessEvaluator evaluator : m_evaluators)
        {
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessClassification evaluatorResult = evaluator.evaluateIgnoringAvailability(epoch);
            if (evaluatorResult == AccessClassification.ACCESS_EXISTS)
            {
                return AccessClassification.ACCESS_EXISTS;
            }

        }

        return classification;

    }

    /**
     * @see AccessEvaluator#isAvailable(JulianDate)
     */
    @Override
    public boolean isAvailable(final JulianDate epoch)
    {
        // This evaluator places no availability limit of its own; only the sub-evaluators' results
        // restrict access.
        return true;
    }

    /**
     * @see IEvaluator#getAvailabilityIntervals(TimeIntervalCollection)
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection queryIntervals)
    {
        // Matches isAvailable: the whole time span is reported as available.
        return TimeIntervalCollection.getInfinite();
    }

    /**
     * (Internal) Gets a value indicating whether this evaluator is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_evaluators);
    }

    /**
     * @see IEvaluator#getIsTimeVarying()
     */
    @Override
    public boolean getIsTimeVarying()
    {
        return EvaluatorHelper.evaluatorCollectionIsTimeVarying(m_evaluators);
    }

    /**
     * @see IClonable#clone(CopyContext)
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new AccessQueryOrEvaluator(this, copyContext);
    }

    /**
     * @see IDisposable#dispose(boolean)
     */
    @Override
    protected void dispose(final boolean disposing)
    {
        if (disposing)
        {
            for (AccessEvaluator evaluator : m_evaluators)
            {
                evaluator.dispose();
            }
        }
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (AccessEvaluator evaluator : m_evaluators)
        {
            // A length above 1 means an entry follows the opening parenthesis, so a separator is
            // needed; three entries print as "(a | b | c)" and an empty list as "()".
            if (builder.length() > 1)
            {
                builder.append(" | ");
            }
            builder.append(evaluator);
        }
        builder.append(")");
        return builder.toString();

    }
}
