/*
 * Computes the logical AND of several access evaluators, each optionally paired with link-delay
 * evaluators that move times from the observer's frame into that constraint's frame and move
 * results back. The interval form of evaluate narrows a running set of candidate intervals one
 * sub-evaluator at a time, so each later sub-evaluator only sees time still in play; unknown and
 * link-unavailable time is kept alongside and split off at the end. The single-date forms walk the
 * same index-aligned lists and stop at the first NO_ACCESS. The three lists are read by shared
 * index i, so they are expected to hold the same number of entries.
 */
package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** An and access evaluator. */
@Deprecated
@Internal
public final class AccessQueryAndEvaluator extends AccessEvaluator
{
    /**
     * Initializes a new instance.
     *
     * @param evaluatorGroup
     * @param evaluators
     * @param debuggingLogger
     */
    public AccessQueryAndEvaluator(EvaluatorGroup evaluatorGroup, ArrayList<AccessEvaluator> evaluators, HierarchicalLogger debuggingLogger)
    {
        super(evaluatorGroup);

        if (evaluators == null)
        {
            throw new ArgumentNullException("evaluators");
        }

        m_evaluators = evaluators;
        // Both link lists are filled with nulls to the same size as m_evaluators, so every get(i)
        // in the evaluate methods finds an entry and null means no link delay for that
        // sub-evaluator.
        m_constraintToObserverEvaluators = new ArrayList<LinkDelayEvaluator>(m_evaluators.size());
        m_observerToConstraintEvaluators =  new ArrayList<LinkDelayEvaluator>(m_evaluators.size());

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            m_constraintToObserverEvaluators.add(null);
            m_observerToConstraintEvaluators.add(null);
        }

        this.setDebuggingLogger(debuggingLogger);
    }

    /**
     * Initializes a new instance.
     *
     * @param evaluatorGroup
     * @param evaluators
     * @param observerToConstraintEvaluators
     * @param constraintToObserverEvaluators
     * @param debuggingLogger
     */
    public AccessQueryAndEvaluator(EvaluatorGroup evaluatorGroup, ArrayList<AccessEvaluator> evaluators, ArrayList<LinkDelayEvaluator> observerToConstraintEvaluators, ArrayList<LinkDelayEvaluator> constraintToObserverEvaluators, HierarchicalLogger debuggingLogger)
    {
        super(evaluatorGroup);

        if (evaluators == null)
        {
            throw new ArgumentNullException("evaluators");
        }
        if (observerToConstraintEvaluators == null)
        {
            throw new ArgumentNullException("observerToConstraintEvaluators");
        }
        if (constraintToObserverEvaluators == null)
        {
            throw new ArgumentNullException("constraintToObserverEvaluators");
        }

        // The caller's lists are stored as given; they are indexed up to m_evaluators.size(), so a
        // shorter link list makes get(i) throw IndexOutOfBoundsException during evaluation.
        m_evaluators = evaluators;
        m_constraintToObserverEvaluators = constraintToObserverEvaluators;
        m_observerToConstraintEvaluators = observerToConstraintEvaluators;

        this.setDebuggingLogger(debuggingLogger);
    }

    /// <summary>
    /// The copy constructor has the same behaviour as the Clone method but has the advantage of returning
    /// the correct type, rather than just Object.
    /// </summary>
    private AccessQueryAndEvaluator(AccessQueryAndEvaluator description, CopyContext context)
    {
        super(description, context);

        // New lists are made so that updateEvaluatorReferences can replace entries through the
        // context without changing the lists held by the source instance.
        m_evaluators = new ArrayList<AccessEvaluator>(description.m_evaluators);
        m_constraintToObserverEvaluators = new ArrayList<LinkDelayEvaluator>(description.m_constraintToObserverEvaluators);
        m_observerToConstraintEvaluators = new ArrayList<LinkDelayEvaluator>(description.m_observerToConstraintEvaluators);

        this.updateEvaluatorReferences(context);
    }

    /// <summary>
    /// Updates the evaluator references.
    /// </summary>
    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        // Each list is updated in place, which keeps the three lists aligned by index.
        EvaluatorHelper.updateCollectionReferences(m_evaluators, context);
        EvaluatorHelper.updateCollectionReferences(m_constraintToObserverEvaluators, context);
        EvaluatorHelper.updateCollectionReferences(m_observerToConstraintEvaluators, context);
    }

    /**
     * {@inheritDoc}
     */
    public Object clone(CopyContext context)
    {
        return new AccessQueryAndEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (!m_isDisposed && disposing)
        {
            // The flag is set before the children are disposed, so a second call does nothing.
            m_isDisposed = true;

            EvaluatorHelper.dispose(m_evaluators);
            EvaluatorHelper.dispose(m_observerToConstraintEvaluators);
            EvaluatorHelper.dispose(m_constraintToObserverEvaluators);
        }
    }

    /**
     * {@inheritDoc}
     */
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection period)
    {
        // The availability intervals for an AndEvaluator don't depend on the period.
        //
        return period;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAvailable(JulianDate time)
    {
        // The availability intervals for an AndEvaluator don't depend on the period.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getIsTimeVarying()
    {
        // Null entries in the link lists come from the first constructor.
        return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators) ||
               EvaluatorHelper.anyEvaluatorIsTimeVarying(m_constraintToObserverEvaluators) ||
               EvaluatorHelper.anyEvaluatorIsTimeVarying(m_observerToConstraintEvaluators);
    }

    /**
     * {@inheritDoc}
     */
    public boolean getIsThreadSafe()
    {
        // The result is true only when every member of all three lists passes the helper's check.
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators) &&
               EvaluatorHelper.allEvaluatorsAreThreadSafe(m_constraintToObserverEvaluators) &&
               EvaluatorHelper.allEvaluatorsAreThreadSafe(m_observerToConstraintEvaluators);
    }

    /**
     * {@inheritDoc}
     */
    public AccessQueryResult evaluate(TimeIntervalCollection period, ITrackCalculationProgress progress)
    {
        // Consider the available times as our satisfaction intervals - as they are accurate.
        TimeIntervalCollection constraintSatisfactionIntervals = new TimeIntervalCollection(period);

        // Collects time that any step reports as unknown, plus time where a link evaluator is
        // unavailable; it is restricted to the final candidates at the end.
        TimeIntervalCollection unknownIntervals = new TimeIntervalCollection();

        int progressCount = m_evaluators.size();
        ITrackCalculationProgress[] progresses = null;
        if (progress != null)
        {
            progresses = new ITrackCalculationProgress[progressCount];
            // Each sub-evaluator gets an equal 1.0 share of the parent's progress, so with four
            // sub-evaluators each one accounts for a quarter.
            AverageSubCalculationProgress average = new AverageSubCalculationProgress(progress);
            for (int i = 0; i < progressCount; ++i)
            {
                progresses[i] = average.forSubCalculation(1.0);
            }
        }

        // Cancellation is checked before each sub-evaluator; stopping early leads to the null
        // return after the loop.
        for (int i = 0; i < m_evaluators.size() && (progress == null || !progress.getCancellationPending()); i++)
        {
            // The cache pushed here is disposed in the finally block, including on the early null
            // return inside the try.
            IDisposable cache = m_observerToConstraintEvaluators.get(i) == null ? null :
                        m_observerToConstraintEvaluators.get(i).pushAdjustmentCache();

            try
            {
                TimeIntervalCollection disqualifiedByExceptions;
                TimeIntervalCollection constraintPeriod;
                if (m_observerToConstraintEvaluators.get(i) != null)
                {
                    // Candidate time where the link cannot be evaluated cannot be judged, so it
                    // becomes unknown and is still carried forward as a candidate through
                    // disqualifiedByExceptions.
                    TimeIntervalCollection nonstandardObserverPeriod = m_observerToConstraintEvaluators.get(i).getAvailabilityIntervals(constraintSatisfactionIntervals);
                    disqualifiedByExceptions = new TimeIntervalCollection(constraintSatisfactionIntervals);
                    disqualifiedByExceptions.remove(nonstandardObserverPeriod);
                    unknownIntervals.add(disqualifiedByExceptions);

                    constraintPeriod = nonstandardObserverPeriod.intersect(constraintSatisfactionIntervals);
                    // Only the available part of the candidates is moved into the constraint's
                    // frame before evaluation.
                    constraintPeriod = m_observerToConstraintEvaluators.get(i).adjustIntervals(constraintPeriod, true);
                }
                else
                {
                    constraintPeriod = constraintSatisfactionIntervals;
                    disqualifiedByExceptions = TimeIntervalCollection.getEmpty();
                }

                // When nothing is left to evaluate, this sub-evaluator's progress share is marked
                // complete and the candidates stay as they are.
                if (constraintPeriod.getIsEmpty() || progress != null && progress.getCancellationPending())
                {
                    if (progress != null)
                    {
                        progresses[i].reportProgress(100, null);
                    }
                    continue;
                }

                AccessEvaluator evaluator = m_evaluators.get(i);
                // The sub-evaluator is given this evaluator's logger before every use.
                evaluator.setDebuggingLogger(this.getDebuggingLogger());

                AccessQueryResult result;
                if (progress == null)
                {
                    result = evaluator.evaluate(constraintPeriod);
                }
                else
                {
                    result = evaluator.evaluate(constraintPeriod, progresses[i]);
                    if (progress.getCancellationPending())
                    {
                        // Returning null on cancellation skips building a partial result.
                        return null;
                    }
                }

                assert result != null;

                LinkDelayEvaluator linkEvaluator = m_constraintToObserverEvaluators.get(i);
                if (linkEvaluator != null)
                {
                    // Results are moved back into the observer's frame so they can be combined
                    // with the running candidates.
                    result = new AccessQueryResult(
                        linkEvaluator.adjustIntervals(result.getSatisfactionIntervals(), false),
                        linkEvaluator.adjustIntervals(result.getUnknownIntervals(), false));
                }

                // The next candidate set is satisfied plus unknown plus link-unavailable time;
                // time this step reports in none of them is dropped for good. Example: period
                // [0,10], step one satisfies [0,4] and reports [6,7] unknown, so step two only
                // evaluates [0,4]∪[6,7].
                TimeIntervalCollection allPeriod = new TimeIntervalCollection(result.getSatisfactionIntervals());
                allPeriod.add(result.getUnknownIntervals());
                allPeriod.add(disqualifiedByExceptions);

                constraintSatisfactionIntervals = allPeriod;
                unknownIntervals.add(result.getUnknownIntervals());
            }
            finally
            {
                DisposeHelper.dispose(cache);
            }
        }

        if (progress != null && progress.getCancellationPending())
        {
            return null;
        }

        // Continuing that example, if step two satisfies [1,3]∪[6,7], the candidates become
        // [1,3]∪[6,7] and [6,7] is unknown, giving satisfied [1,3] and unknown [6,7]. With no
        // sub-evaluators, the whole period is returned as satisfied.
        TimeIntervalCollection unknownAccessIntervals = unknownIntervals.intersect(constraintSatisfactionIntervals);
        constraintSatisfactionIntervals.remove(unknownAccessIntervals);

        return new AccessQueryResult(constraintSatisfactionIntervals, unknownAccessIntervals);
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public AccessClassification evaluate(JulianDate date)
    {
        // Starts at ACCESS_EXISTS, is lowered to ACCESS_UNKNOWN by any unknown or link-unavailable
        // sub-result, and the first NO_ACCESS returns immediately.
        AccessClassification result = AccessClassification.ACCESS_EXISTS;

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            JulianDate localDate = new JulianDate();
            if (m_observerToConstraintEvaluators.get(i) != null)
            {
                // If the link cannot be evaluated at this date, the sub-evaluator is skipped and
                // the date counts as unknown, not denied.
                if (!m_observerToConstraintEvaluators.get(i).isAvailable(date))
                {
                    result = AccessClassification.ACCESS_UNKNOWN;
                    continue;
                }

                // Each sub-evaluator is evaluated at its own link-adjusted date rather than at the
                // caller's date.
                localDate = m_observerToConstraintEvaluators.get(i).adjustDate(date, false);
            }
            else
            {
                localDate = date;
            }

            // Evaluate the local date.
            m_evaluators.get(i).setDebuggingLogger(this.getDebuggingLogger());
            AccessClassification tempResult = m_evaluators.get(i).evaluate(localDate);
            if (tempResult == AccessClassification.NO_ACCESS)
            {
                // A single denial decides the AND, so the remaining sub-evaluators are not
                // evaluated.
                return AccessClassification.NO_ACCESS;
            }
            if (tempResult == AccessClassification.ACCESS_UNKNOWN)
            {
                result = tempResult;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public AccessClassification evaluateIgnoringAvailability(JulianDate date)
    {
        // Unknown sub-results are not tracked here, so the answer is ACCESS_EXISTS unless some
        // sub-evaluator returns NO_ACCESS.
        AccessClassification result = AccessClassification.ACCESS_EXISTS;

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            JulianDate localDate = new JulianDate();
            if (m_observerToConstraintEvaluators.get(i) != null)            
            {
                // Link availability is not checked; the date is adjusted regardless.
                localDate = m_observerToConstraintEvaluators.get(i).adjustDate(date, false);
            }
            else
            {
                localDate = date;
            }

            // Evaluate the local date.
            m_evaluators.get(i).setDebuggingLogger(this.getDebuggingLogger());
            AccessClassification tempResult = m_evaluators.get(i).evaluateIgnoringAvailability(localDate);
            if (tempResult == AccessClassification.NO_ACCESS)
            {
                return AccessClassification.NO_ACCESS;
            }
        }

        return result;
    }

    /**
     * The collection of evaluators which will be used to calculate the evaluation.
     */
    @Nonnull
    private ArrayList<AccessEvaluator> m_evaluators;

    /**
     * The collection of link delay evaluators used when progressing the dates on which the sub-evaluations are performed,
     * from the observer's frame of reference to the constraint's frame of reference, where the link delay is applied.
     */
    @Nonnull
    private ArrayList<LinkDelayEvaluator> m_observerToConstraintEvaluators;

    /**
     * The collection of link delay evaluators used when progressing the intervals when sub-evaluations are performed,
     * from the constraint's frame of reference to the observer's frame of reference, where the link delay is applied.
     */
    @Nonnull
    private ArrayList<LinkDelayEvaluator> m_constraintToObserverEvaluators;

    /**
     * Guards dispose so the child evaluators are disposed at most once.
     */
    private boolean m_isDisposed;
}
