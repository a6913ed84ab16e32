package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Comparison;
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

import javax.annotation.Nonnull;

/** An at-least-N access evaluator. */
@Deprecated
@Internal
public final class AccessQueryAtLeastNEvaluator extends AccessEvaluator
{
    /**
     * Per interval: how many sub-evaluators so far reported satisfied and how many reported
     * unknown. Denied is derived as the number evaluated minus both.
     */
    private static class Counts
    {
        public Counts()
        {
        }

        /// <summary>
        /// Gets or sets the 'Satisfied' field.
        /// </summary>
        public int Satisfied;

        /// <summary>
        /// Gets or sets the 'Unknown' field.
        /// </summary>
        public int Unknown;
    }

    /**
     * Initializes a new instance.
     *
     * @param evaluatorGroup
     * @param atLeastN
     * @param serviceProvider
     * @param debuggingLogger
     */
    public AccessQueryAtLeastNEvaluator(EvaluatorGroup evaluatorGroup, final AccessQueryAtLeastN atLeastN, IServiceProvider serviceProvider, HierarchicalLogger debuggingLogger)
    {
        super(evaluatorGroup);

        if (atLeastN == null)
        {
            throw new ArgumentNullException("atLeastN");
        }

        // Sort the sub-queries in order of increasing evaluation order.
        AccessQuery[] sortedSubQueries = new AccessQuery[atLeastN.getQueries().size()];
        CollectionsHelper.copyTo(atLeastN.getQueries(), sortedSubQueries, 0);
        // Ascending evaluation order, so lower-order sub-queries run first. The early exits may
        // then skip the ones that come later.
        ArrayHelper.sort(sortedSubQueries, new Comparison<AccessQuery>()
            {
                public int invoke(AccessQuery a, AccessQuery b)
                {
                    return Integer.compare(a.getEvaluationOrder(), b.getEvaluationOrder());
                }
            });

        // n is copied here, so a later setN on the query does not affect this evaluator.
        m_n = atLeastN.getN();
        m_evaluators = new ArrayList<AccessEvaluator>(sortedSubQueries.length);
        for (AccessQuery q : sortedSubQueries)
        {
            // Every child evaluator comes from the same group and service provider.
            m_evaluators.add(q.getEvaluator(serviceProvider, evaluatorGroup));
        }

        this.setDebuggingLogger(debuggingLogger);
    }

    /**
     * The copy constructor has the same behaviour as the Clone method but has the advantage of returning
     * the correct type, rather than just Object.
     */
    public AccessQueryAtLeastNEvaluator(final AccessQueryAtLeastNEvaluator description, CopyContext context)
    {
        super(description, context);

        m_n = description.m_n;
        // The list is copied before the references are updated, so the source's list is left
        // unchanged.
        m_evaluators = new ArrayList<AccessEvaluator>(description.m_evaluators);

        this.updateEvaluatorReferences(context);
    }

    /// <summary>
    /// Updates the evaluator references.
    /// </summary>
    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        EvaluatorHelper.updateCollectionReferences(m_evaluators, context);
    }

    /**
     * {@inheritDoc}
     */
    public Object clone(CopyContext context)
    {
        return new AccessQueryAtLeastNEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (!m_isDisposed && disposing)
        {
            m_isDisposed = true;

            EvaluatorHelper.dispose(m_evaluators);
        }
    }

    /**
     * {@inheritDoc}
     */
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection period)
    {
        // The availability intervals for an AtLeastN evaluator don't depend on the period.
        //
        return period;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAvailable(JulianDate time)
    {
        // The availability intervals for an AtLeastN evaluator don't depend on the period.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getIsTimeVarying()
    {
        // Always reported as time-varying, whatever the children report.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getIsThreadSafe()
    {
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public AccessClassification evaluate(JulianDate date)
    {
        // Zero required means access without evaluating any child.
        if (m_n == 0)
        {
            return AccessClassification.ACCESS_EXISTS;
        }

        AccessClassification result;
        int satisfiedCount = 0;
        int unknownCount = 0;
        int deniedCount = 0;

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            // The outcome is fixed once n are satisfied, or once more than size - n are denied.
            // Example: with 5 evaluators and n = 3, three denials leave at most 2 possible
            // successes, so the result is NO_ACCESS.
            if (satisfiedCount >= m_n || deniedCount >= m_evaluators.size() - m_n + 1)
            {
                // We know the classification is determined -
                //  We can stop looking for matches or denials.
                break;
            }

            // Evaluate the local date.
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());
            result = evaluator.evaluate(date);
            if (result == AccessClassification.ACCESS_EXISTS)
            {
                ++satisfiedCount;
            }
            else if (result == AccessClassification.ACCESS_UNKNOWN)
            {
                ++unknownCount;
            }
            else
            {
                ++deniedCount;
            }
        }

        if (satisfiedCount >= m_n)
        {
            return AccessClassification.ACCESS_EXISTS;
        }
        // Unknown results could still make up the shortfall.
        if (satisfiedCount + unknownCount >= m_n)
        {
            return AccessClassification.ACCESS_UNKNOWN;
        }
        else
        {
            return AccessClassification.NO_ACCESS;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public AccessClassification evaluateIgnoringAvailability(JulianDate date)
    {
        if (m_n == 0)
        {
            return AccessClassification.ACCESS_EXISTS;
        }

        int satisfiedCount = 0;
        AccessClassification result;

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            // Unknown counts as not satisfied here. There is no early exit on denials; the loop
            // only stops once n are satisfied.
            if (satisfiedCount >= m_n)
            {
                // We know the classification is determined -
                //  We can stop looking for matches.
                break;
            }

            // Evaluate the local date.
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());
            result = evaluator.evaluateIgnoringAvailability(date);
            if (result == AccessClassification.ACCESS_EXISTS)
            {
                ++satisfiedCount;
            }
        }

        return satisfiedCount >= m_n ? AccessClassification.ACCESS_EXISTS : AccessClassification.NO_ACCESS;
    }

    /**
     * {@inheritDoc}
     */
    public AccessQueryResult evaluate(TimeIntervalCollection period, ITrackCalculationProgress progress)
    {
        // Zero required means the whole period is satisfied and nothing is unknown.
        if (m_n == 0)
        {
            // Always satisfied
            return new AccessQueryResult(period, TimeIntervalCollection.getEmpty());
        }

        // Consider the available times as our satisfaction intervals - as they are accurate.
        TimeIntervalCollection constraintIntervals = new TimeIntervalCollection(period);

        // All of the period starts at zero counts. constraintIntervals shrinks as time is decided,
        // so later children only evaluate time that is still open.
        TimeIntervalCollection1<Counts> intervalCounts = constraintIntervals.addData(new Counts());

        int progressCount = m_evaluators.size();
        ITrackCalculationProgress[] progresses = null;
        if (progress != null)
        {
            progresses = new ITrackCalculationProgress[progressCount];
            AverageSubCalculationProgress average = new AverageSubCalculationProgress(progress);
            for (int i = 0; i < progressCount; ++i)
            {
                progresses[i] = average.forSubCalculation(1.0);
            }
        }

        // for each evaluator
        for (int i = 0; i < m_evaluators.size() && !constraintIntervals.getIsEmpty() &&
             (progress == null || !progress.getCancellationPending()); i++)
        {
            // Call the evaluator with the constraint period.
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessQueryResult result;
            if (progress == null)
            {
                result = evaluator.evaluate(constraintIntervals);
            }
            else
            {
                result = evaluator.evaluate(constraintIntervals, progresses[i]);
                if (progress.getCancellationPending())
                {
                    return null;
                }
            }

            assert result != null;

            // Modify constraint result
            // Update the intervals for each satisfied interval
            for (TimeInterval1<Counts> updatedCount : intervalCounts.intersect(result.getSatisfactionIntervals()))
            {
                Counts counts = new Counts();
                counts.Satisfied = updatedCount.getData().Satisfied + 1;
                counts.Unknown = updatedCount.getData().Unknown;

                // Don't need to use any return value as we're accessing the data itself within the collection
                intervalCounts.add(updatedCount.changeData(counts));

                // The interval is decided as satisfied, so it is removed from the time later
                // children evaluate. Its counts stay in intervalCounts for the final pass.
                if (counts.Satisfied >= m_n)
                {
                    // We know this section has been satisfied by N evaluators; we can manually remove it
                    //  from consideration by other evaluators.
                    //
                    constraintIntervals.removeLeavingEndpoints(updatedCount.removeData());
                }
            }

            // Update the intervals for each unknown interval
            for (TimeInterval1<Counts> updatedCount : intervalCounts.intersect(result.getUnknownIntervals()))
            {
                Counts counts = new Counts();
                counts.Satisfied = updatedCount.getData().Satisfied;
                counts.Unknown = updatedCount.getData().Unknown + 1;

                // Don't need to use any return value as we're accessing the data itself within the collection
                intervalCounts.add(updatedCount.changeData(counts));

                // Example: 5 evaluators, n = 3, after the 4th child (i = 3) with Satisfied 0 and
                // Unknown 1. Denied is 4 - 0 - 1 = 3, which is more than 2, so at most 2 can still
                // be satisfied or unknown and the interval is decided as no access.
                int deniedCount = (i + 1) - counts.Satisfied - counts.Unknown;
                if (deniedCount > m_evaluators.size() - m_n)
                {
                    // We know this section has been denied by at least:
                    //      (evaluator.Count - N) + 1
                    //  evaluators; we can manually remove it from consideration by other evaluators.
                    //
                    constraintIntervals.removeLeavingEndpoints(updatedCount.removeData());
                }
            }
        }

        AccessQueryResult atLeastNResult = new AccessQueryResult();

        // At least n satisfied counts as satisfied. Satisfied plus unknown of at least n counts as
        // unknown. Any other interval is left out, which means no access.
        for (TimeInterval1<Counts> tuple : intervalCounts)
        {
            if (tuple.getData().Satisfied >= m_n)
            {
                atLeastNResult.getSatisfactionIntervals().add(tuple.removeData());
            }
            else if (tuple.getData().Satisfied + tuple.getData().Unknown >= m_n)
            {
                atLeastNResult.getUnknownIntervals().add(tuple.removeData());
            }
        }

        if (progress != null)
        {
            if (progress.getCancellationPending())
            {
                return null;
            }
            // Children skipped once all time is decided never report progress, so the total is
            // completed here.
            progress.reportProgress(100, null);
        }

        return atLeastNResult;
    }

    /**
     * The collection of evaluators which will be used to calculate the evaluation.
     */
    @Nonnull
    private ArrayList<AccessEvaluator> m_evaluators;

    private int m_n;

    private boolean m_isDisposed;
}
