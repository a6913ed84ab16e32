package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQuery;
import agi.foundation.access.AccessQueryExactlyN;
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
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

/**
 * Determines when exactly a given number of sub-queries result in access.
 */
@Internal
public final class AccessQueryExactlyNEvaluator extends AccessEvaluator
{
    /**
     * Sub-evaluators in ascending evaluation order, one per query. Clones keep the same order.
     */
    private ArrayList<AccessEvaluator> m_evaluators;
    private int m_n;

    /**
     * (Internal) Constructor
     * @param group The group constructing this evaluator.
     * @param n The settings for the query that defines the access intervals.
     * @param provider The provider that may be queried for source sub-evaluators. 
     * @param logger The logger being used while evaluation is performed.
     */
    public AccessQueryExactlyNEvaluator(final EvaluatorGroup group, final AccessQueryExactlyN n,
            final IServiceProvider provider, final HierarchicalLogger logger)
    {
        {
            this.setDebuggingLogger(logger);
        }

        // Sort the queries by their evaluation order.
        AccessQuery[] queries = new AccessQuery[n.getQueries().size()];
        // The queries are copied into an array so they can be sorted without changing the query's
        // own collection.
        CollectionsHelper.copyTo(n.getQueries(), queries, 0);

        ArrayHelper.sort(queries, new Comparison<AccessQuery>()
        {
            public int invoke(final AccessQuery a, final AccessQuery b)
            {
                return IntHelper.compareTo(a.getEvaluationOrder(), b.getEvaluationOrder());
            }
        }
        );

        // The exact number of sub-queries that must have access at once. Having more than N is
        // treated the same as having fewer.
        m_n = n.getN();
        m_evaluators = new ArrayList<AccessEvaluator>(queries.length);
        for (AccessQuery query : queries)
        {
            m_evaluators.add(query.getEvaluator(provider, group));
        }

    }

    public AccessQueryExactlyNEvaluator(final AccessQueryExactlyNEvaluator original, final CopyContext copyContext)
    {
        super(original, copyContext);

        m_n = original.m_n;
        // The list is copied so the clone does not share it with the original. The entries still
        // point at the original sub-evaluators until updateEvaluatorReferences swaps in their
        // clones.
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
     * @see IEvaluator#evaluate(JulianDate)
     */
    @Override
    public AccessClassification evaluate(final JulianDate epoch)
    {
        // Counts are three-valued. For example, with N = 2 and results exists, exists, unknown,
        // the count is 2 satisfied and 1 unknown. That gives ACCESS_UNKNOWN, because the unknown
        // one could make it 3. With no sub-evaluators, access exists only when N is 0.
        int fulfilled = 0;
        int unknown = 0;
        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            AccessEvaluator evaluator = m_evaluators.get(i);
            // The logger is pushed down on every call, so sub-evaluators log under whatever logger
            // this evaluator has now, not the one given at construction.
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessClassification evaluatorResult = evaluator.evaluate(epoch);
            if (evaluatorResult == AccessClassification.ACCESS_EXISTS)
            {
                ++fulfilled;
            } else if (evaluatorResult == AccessClassification.ACCESS_UNKNOWN)
            {
                ++unknown;
            }
        }

        // If we have exactly N, return true.
        if (fulfilled == m_n && unknown == 0)
        {
            return AccessClassification.ACCESS_EXISTS;
        } 
        // If we might have exactly N, return unknown.
        else if (fulfilled <= m_n && fulfilled + unknown >= m_n)
        {
            return AccessClassification.ACCESS_UNKNOWN;
        } 
        // If we don't have exactly N and cannot possibly reach N, return false.
        else
        {
            return AccessClassification.NO_ACCESS;
        }

    }

    /**
     * (Internal) Evaluates whether access exists at a particular epoch, without considering availability.
     * @param epoch The epoch.
     * @return The type of access that exists.
     */
    public AccessClassification evaluateIgnoringAvailability(final JulianDate epoch)
    {
        // Availability is ignored, so only ACCESS_EXISTS is counted and the answer is never
        // unknown.
        int fulfilled = 0;

        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            AccessEvaluator evaluator = m_evaluators.get(i);

            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessClassification evaluatorResult = evaluator.evaluateIgnoringAvailability(epoch);

            if (evaluatorResult == AccessClassification.ACCESS_EXISTS)
            {
                ++fulfilled;
            }
        }

        // If we have exactly N, return true.
        if (fulfilled == m_n)
        {
            return AccessClassification.ACCESS_EXISTS;
        } 
        // Otherwise, return false.
        else
        {
            return AccessClassification.NO_ACCESS;
        }

    }
    
    /**
     * Running tallies attached to each time interval. A new instance is made for every change and
     * never edited in place, because the starting instance is attached to every query interval at
     * once.
     */
    private static class Counts
    {
        public int Satisfied;
        public int Unknown;
    }

    /**
     * @see IEvaluator#evaluate(TimeIntervalCollection, ITrackCalculationProgress)
     */
    @Override
    public AccessQueryResult evaluate(final TimeIntervalCollection queryIntervals, final ITrackCalculationProgress progress)
    {
        // Every query interval starts with 0 satisfied and 0 unknown.
        TimeIntervalCollection1 counted = queryIntervals.addData(new Counts());
        AverageSubCalculationProgress average = new AverageSubCalculationProgress(progress);
        ITrackCalculationProgress[] subCalculations = new ITrackCalculationProgress[m_evaluators.size()];

        // Allocate 1 progress step for each sub-query.
        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            // Each sub-query gets an equal share of the overall progress.
            subCalculations[i] = average.forSubCalculation(1.0);
        }

        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessQueryResult subResult = evaluator.evaluate(queryIntervals, subCalculations[i]);
            // On cancellation nothing is merged and null is returned.
            if (average.getCancellationPending())
            {
                return null;
            }

            // Where this sub-query is satisfied, the overlapping pieces of the tally are added
            // back with one more satisfied.
            for (TimeInterval1 interval : (Iterable<TimeInterval1>) counted.intersect(subResult.getSatisfactionIntervals()))
            {

                Counts counts = new Counts();
                counts.Satisfied = ((Counts) interval.getData()).Satisfied + 1;
                counts.Unknown = ((Counts) interval.getData()).Unknown;
                counted.add(interval.changeData(counts));
            }

            // The same is done for unknown spans, with one more unknown.
            for (TimeInterval1 interval : (Iterable<TimeInterval1>) counted.intersect(subResult.getUnknownIntervals()))
            {

                Counts counts = new Counts();
                counts.Satisfied = ((Counts) interval.getData()).Satisfied;
                counts.Unknown = ((Counts) interval.getData()).Unknown + 1;
                counted.add(interval.changeData(counts));
            }
        }

        AccessQueryResult result = new AccessQueryResult();
        // Intervals with more than N satisfied, or that cannot reach N even counting unknowns, go
        // into neither collection, which means no access.
        for (TimeInterval1 interval : (Iterable<TimeInterval1>) counted)
        {
            // If we have exactly N, return true.
            if (((Counts) interval.getData()).Satisfied == m_n && ((Counts) interval.getData()).Unknown == 0)
            {
                result.getSatisfactionIntervals().add(interval.removeData());
            } 
            // If we might have exactly N, return unknown.
            else if (((Counts) interval.getData()).Satisfied <= m_n
                    && ((Counts) interval.getData()).Satisfied + ((Counts) interval.getData()).Unknown >= m_n)
            {
                result.getUnknownIntervals().add(interval.removeData());
            }
            // We do not have exactly N and cannot reach N.
        }

        // Progress may be null. The wrapper above was still given it.
        if (progress != null)
        {
            if (progress.getCancellationPending())
            {
                result = null;
            } else
            {
                progress.reportProgress(100, null);
            }
        }

        return result;

    }

    /**
     * @see IEvaluator#getAvailabilityIntervals(TimeIntervalCollection)
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection queryIntervals)
    {
        // Unavailability of the sub-queries already shows up in their results, so this evaluator
        // places no limit of its own.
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
     * @see IEvaluator#getIsTimeVarying()
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Always reported as time-varying, whatever the sub-evaluators report.
        return true;
    }

    /**
     * @see IClonable#clone(CopyContext)
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new AccessQueryExactlyNEvaluator(this, copyContext);
    }

    /**
     * @see IDisposable#dispose(boolean)
     */
    @Override
    protected void dispose(final boolean disposing)
    {
        if (disposing)
        {
            // The sub-evaluators are owned here and disposed with this evaluator.
            for (AccessEvaluator evaluator : m_evaluators)
            {
                evaluator.dispose();
            }
        }
    }

    /**
     * (Internal) Gets a value indicating whether this evaluator is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_evaluators);
    }
}
