package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQueryResult;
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

/**
 * Evaluates whether all of the access evaluators specified in the constructor are satisfied for the specified date/time.
 */

@Internal
public final class AccessQueryAndEvaluator
    extends AccessEvaluator
{
///#region Fields

    private ArrayList<AccessEvaluator> m_evaluators;

    /**
     * Parallel to m_evaluators: entry i belongs to evaluator i. A null entry means no time
     * translation for that evaluator.
     */
    private ArrayList<LinkDelayEvaluator> m_observerToConstraintEvaluators;

    /**
     * Same indexing and null rule as m_observerToConstraintEvaluators.
     */
    private ArrayList<LinkDelayEvaluator> m_constraintToObserverEvaluators;

///#endregion

///#region Constructors

    /**
     * Initializes a new instance of the class.
     */
    public AccessQueryAndEvaluator(ArrayList<AccessEvaluator> evaluators, HierarchicalLogger logger)
    {
        setDebuggingLogger(logger);
        m_evaluators = evaluators;
        // Nulls are added, not just capacity reserved, so get(i) is valid for every evaluator
        // index.
        m_constraintToObserverEvaluators = new ArrayList<LinkDelayEvaluator>(m_evaluators.size());
        m_observerToConstraintEvaluators = new ArrayList<LinkDelayEvaluator>(m_evaluators.size());
        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            m_constraintToObserverEvaluators.add(null); // no translation necessary
            m_observerToConstraintEvaluators.add(null); // no translation necessary
        }
    }

    /**
     * Initializes a new instance of the class.
     */
    public AccessQueryAndEvaluator(ArrayList<AccessEvaluator> evaluators, ArrayList<LinkDelayEvaluator> observerToConstraintEvaluators, ArrayList<LinkDelayEvaluator> constraintToObserverEvaluators, HierarchicalLogger logger)
    {
        setDebuggingLogger(logger);
        // The lists are kept by reference, not copied. All three must have the same size.
        m_evaluators = evaluators;
        m_constraintToObserverEvaluators = constraintToObserverEvaluators;
        m_observerToConstraintEvaluators = observerToConstraintEvaluators;
    }

///#endregion

///#region Copy Constructor

    private AccessQueryAndEvaluator(AccessQueryAndEvaluator copy, CopyContext context)
    {
        super(copy, context);
        // Copies the list objects, not their elements. updateEvaluatorReferences then swaps each
        // element for its counterpart in the copy context.
        m_evaluators = (ArrayList<AccessEvaluator>)copy.m_evaluators.clone();
        m_constraintToObserverEvaluators = (ArrayList<LinkDelayEvaluator>)copy.m_constraintToObserverEvaluators.clone();
        m_observerToConstraintEvaluators = (ArrayList<LinkDelayEvaluator>)copy.m_observerToConstraintEvaluators.clone();
        updateEvaluatorReferences(context);
    }

///#endregion

///#region Methods

    //region AccessEvaluator Overrides

    @Override
    public boolean isAvailable(JulianDate date)
    {
        // The composite is always available. Per-evaluator availability from the link evaluators
        // is folded into the unknown intervals during evaluation.
        return true;
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchIntervals)
    {
        return TimeIntervalCollection.getInfinite();
    }

    @Override
    public boolean getIsThreadSafe()
    {
        // Thread-safe only if every evaluator in all three lists is.
        return EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_evaluators) &&
                EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_constraintToObserverEvaluators) &&
                EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_observerToConstraintEvaluators);
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return EvaluatorHelper.evaluatorCollectionIsTimeVarying(m_evaluators) ||
               EvaluatorHelper.evaluatorCollectionIsTimeVarying(m_constraintToObserverEvaluators) ||
               EvaluatorHelper.evaluatorCollectionIsTimeVarying(m_observerToConstraintEvaluators);
    }

    /**
     * Evaluate if access exists for this A and B combination across the specified TimeIntervals.
     * @param intervals The intervals.
     * @param progress If not null, progress will be reported and the operation can be canceled.
     */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection intervals, ITrackCalculationProgress progress)
    {
        // Copied so the caller's collection is never modified.
        TimeIntervalCollection remainingIntervals = new TimeIntervalCollection(intervals);
        TimeIntervalCollection unknownIntervals = new TimeIntervalCollection();

        AverageSubCalculationProgress avgProgress = null;
        ITrackCalculationProgress[] subProgress = null;
        if (progress != null)
        {
            avgProgress = new AverageSubCalculationProgress(progress);
            subProgress = new ITrackCalculationProgress[m_evaluators.size()];
            for (int i = 0; i < m_evaluators.size(); ++i)
            {
                // not tracking intermediate steps, give each equal weight
                subProgress[i] = avgProgress.forSubCalculation(1);
            }
        }

        // Each evaluator only sees the intervals still satisfied or unknown after the ones before
        // it, so the order of m_evaluators affects how much each one evaluates.
        for (int i = 0; i < m_evaluators.size() && (avgProgress == null || !avgProgress.getCancellationPending()); ++i)
        {
            // The cache stays pushed for this whole iteration and is popped in the finally block,
            // even on continue or return.
            IDisposable adjustmentCachePopToken = m_observerToConstraintEvaluators.get(i) == null ? null : m_observerToConstraintEvaluators.get(i).pushAdjustmentCache();
            try
            {
                TimeIntervalCollection unavailableIntervals;
                TimeIntervalCollection adjustedIntervals;
                if (m_observerToConstraintEvaluators.get(i) != null)
                {
                    // Where the link cannot be computed, access is unknown, not denied. Those
                    // intervals go to unknownIntervals and are carried forward.
                    TimeIntervalCollection availabilityIntervals = m_observerToConstraintEvaluators.get(i).getAvailabilityIntervals(remainingIntervals);

                    unavailableIntervals = new TimeIntervalCollection(remainingIntervals);
                    unavailableIntervals.remove(availabilityIntervals);
                    unknownIntervals.add(unavailableIntervals);

                    availabilityIntervals = availabilityIntervals.intersect(remainingIntervals);
                    adjustedIntervals = m_observerToConstraintEvaluators.get(i).adjustIntervals(availabilityIntervals, true);
                }
                else
                {
                    adjustedIntervals = remainingIntervals;
                    unavailableIntervals = TimeIntervalCollection.getEmpty();
                }

                ITrackCalculationProgress evaluatorProgress = subProgress == null ? null : subProgress[i];
                // Skipped evaluators still report 100 so the averaged progress can reach
                // completion.
                if (adjustedIntervals.getIsEmpty() || (progress != null && progress.getCancellationPending()))
                {
                    if (evaluatorProgress != null)
                    {
                        evaluatorProgress.reportProgress(100, null);
                    }

                    continue;
                }

                m_evaluators.get(i).setDebuggingLogger(getDebuggingLogger());
                AccessQueryResult result = m_evaluators.get(i).evaluate(adjustedIntervals, evaluatorProgress);
                if (avgProgress != null && avgProgress.getCancellationPending())
                {
                    // Cancellation is signalled by returning null, not a partial result.
                    return null;
                }

                if (m_constraintToObserverEvaluators.get(i) != null)
                {
                    // Maps both result sets back to observer times so they can be combined with
                    // remainingIntervals.
                    result = new AccessQueryResult(m_constraintToObserverEvaluators.get(i).adjustIntervals(result.getSatisfactionIntervals(), false),
                                                   m_constraintToObserverEvaluators.get(i).adjustIntervals(result.getUnknownIntervals(), false));
                }

                // The results are now viewed from the observer's point of view, so add them to the running lists.
                remainingIntervals = new TimeIntervalCollection(result.getSatisfactionIntervals());
                // Unknown and link-unavailable intervals stay in play, so later evaluators can
                // still turn them into denied time.
                remainingIntervals.add(result.getUnknownIntervals());
                remainingIntervals.add(unavailableIntervals);

                unknownIntervals.add(result.getUnknownIntervals());
            }
            finally
            {
                DisposeHelper.dispose(adjustmentCachePopToken);
            }
        }

        if (avgProgress != null && avgProgress.getCancellationPending())
        {
            return null;
        }

        // Only unknown intervals that are still within the remaining intervals stay unknown.
        unknownIntervals = unknownIntervals.intersect(remainingIntervals);
        remainingIntervals.remove(unknownIntervals);

        return new AccessQueryResult(remainingIntervals, unknownIntervals);
    }

    /**
     * Evaluate if access exists for this A and B combination at the specified date.
     * @param julianDate The date for which to evaluate access.
     */
    @Override
    public AccessClassification evaluate(JulianDate julianDate)
    {
        // Default to access exists, just in case there are no evaluators below.
        AccessClassification returnValue = AccessClassification.ACCESS_EXISTS;

        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            // This initial value is always overwritten by one of the branches below.
            JulianDate jdRelativeToConstraint = new JulianDate();
            if (m_observerToConstraintEvaluators.get(i) != null)
            {
                if (!m_observerToConstraintEvaluators.get(i).isAvailable(julianDate))
                {
                    // Another sub-constraint may still yield NO_ACCESS, so keep going.
                    returnValue = AccessClassification.ACCESS_UNKNOWN;
                    // ACCESS_UNKNOWN can still be overridden by a later NO_ACCESS, but never by
                    // ACCESS_EXISTS.
                    continue;
                }

                jdRelativeToConstraint = m_observerToConstraintEvaluators.get(i).adjustDate(julianDate, false);
            }
            else
            {
                jdRelativeToConstraint = julianDate;
            }

            m_evaluators.get(i).setDebuggingLogger(getDebuggingLogger());
            AccessClassification result = m_evaluators.get(i).evaluate(jdRelativeToConstraint);
            if (result == AccessClassification.NO_ACCESS)
            {
                // If any sub-constraint fails then NO_ACCESS, regardless of what others are
                return AccessClassification.NO_ACCESS;
            }

            if (result == AccessClassification.ACCESS_UNKNOWN)
            {
                returnValue = result;
            }
        }

        // With no evaluators the result is ACCESS_EXISTS.
        return returnValue;
    }

    /**
     * Evaluate if access exists for ignoring availability of underlying calculations at the specified date.
     * @param julianDate The date for which to evaluate access.
     */
    @Override
    public AccessClassification evaluateIgnoringAvailability(JulianDate julianDate)
    {
        // All sub-evaluators need to be satisfied in order to have access exist for this.
        // Default to access exists, just in case there are no evaluators below.
        AccessClassification returnValue = AccessClassification.ACCESS_EXISTS;

        for (int i = 0; i < m_evaluators.size(); ++i)
        {
            JulianDate jdRelativeToConstraint = new JulianDate();
            if (m_observerToConstraintEvaluators.get(i) != null)
            {
                // Link availability is not checked here, unlike in evaluate(JulianDate).
                jdRelativeToConstraint = m_observerToConstraintEvaluators.get(i).adjustDate(julianDate, false);
            }
            else
            {
                jdRelativeToConstraint = julianDate;
            }

            m_evaluators.get(i).setDebuggingLogger(getDebuggingLogger());
            AccessClassification result = m_evaluators.get(i).evaluateIgnoringAvailability(jdRelativeToConstraint);
            // ACCESS_UNKNOWN from a sub-evaluator is not recorded. The result is only ever
            // ACCESS_EXISTS or NO_ACCESS.
            if (result == AccessClassification.NO_ACCESS)
            {
                // If any sub-constraint fails then NO_ACCESS, regardless of what others are
                return AccessClassification.NO_ACCESS;
            }
        }

        return returnValue;
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        // Must cover all three lists so a clone never keeps a reference to the source's
        // evaluators.
        EvaluatorHelper.updateCollectionReferences(m_evaluators, context);
        EvaluatorHelper.updateCollectionReferences(m_constraintToObserverEvaluators, context);
        EvaluatorHelper.updateCollectionReferences(m_observerToConstraintEvaluators, context);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryAndEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            // Evaluators must be non-null here. The link lists may hold nulls, which are skipped.
            for (AccessEvaluator evaluator : m_evaluators)
            {
                evaluator.dispose();
            }

            for (LinkDelayEvaluator evaluator : m_observerToConstraintEvaluators)
            {
                if (evaluator != null)
                {
                    evaluator.dispose();
                }
            }

            for (LinkDelayEvaluator evaluator : m_constraintToObserverEvaluators)
            {
                if (evaluator != null)
                {
                    evaluator.dispose();
                }
            }
        }
    }

    //endregion

///#endregion
}
