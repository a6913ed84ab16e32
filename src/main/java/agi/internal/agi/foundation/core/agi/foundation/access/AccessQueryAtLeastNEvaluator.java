package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQuery;
import agi.foundation.access.AccessQueryAtLeastN;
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
 The evaluator used by AccessQueryAtLeastN.
*/
@Internal
public final class AccessQueryAtLeastNEvaluator extends AccessEvaluator
{
    private int m_n;
    private ArrayList<AccessEvaluator> m_evaluators;

    /** 
     Creates a new AccessQueryAtLeastNEvaluator.
     
     @param evaluatorGroup The evaluator group that manages the lifetime of the evaluator.
     @param toEvaluate The query whose results are to be evaluated.
     @param serviceProvider The service provider used to resolve objects referenced in the query.
     @param logger The logger used for debugging output.
    */
    public AccessQueryAtLeastNEvaluator(EvaluatorGroup evaluatorGroup, AccessQueryAtLeastN toEvaluate, IServiceProvider serviceProvider, HierarchicalLogger logger)
    {
        setDebuggingLogger(logger);

        // The queries are copied into an array so that sorting does not reorder the collection
        // held by the query.
        AccessQuery[] queries = new AccessQuery[toEvaluate.getQueries().size()];
        CollectionsHelper.copyTo(toEvaluate.getQueries(), queries, 0);
        // Evaluators are kept in evaluation order, so the early exits in the evaluate methods skip
        // the queries that sort later.
        ArrayHelper.sort(queries, new Comparison<AccessQuery>() {
                @Override
                public int invoke(AccessQuery query1, AccessQuery query2)
                {
                    return IntHelper.compareTo(query1.getEvaluationOrder(), query2.getEvaluationOrder());
                }
            });

        m_n = toEvaluate.getN();

        m_evaluators = new ArrayList<AccessEvaluator>(queries.length);
        for (AccessQuery query : queries)
        {
            AccessEvaluator evaluator = query.getEvaluator(serviceProvider, evaluatorGroup);
            m_evaluators.add(evaluator);
        }
    }

    public AccessQueryAtLeastNEvaluator(AccessQueryAtLeastNEvaluator toCopy, CopyContext context)
    {
        super(toCopy, context);
        m_n = toCopy.m_n;
        //Copy m_evaluators into a new ArrayList, then update the evaluator references.
        m_evaluators = new ArrayList<AccessEvaluator>(toCopy.m_evaluators);
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        EvaluatorHelper.updateCollectionReferences(m_evaluators, context);
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /** 
     Evaluates the AccessQueryAtLeastN at the specified time.
     
     @param time The time at which to evaluate access.
     @return The calculated access state.
    */
    @Override
    public AccessClassification evaluate(JulianDate time)
    {
        // If N = 0, the answer is always true
        if (m_n == 0) {
            return AccessClassification.ACCESS_EXISTS;
        }

        int numSatisfied = 0;
        int numNotSatisfied = 0;
        int numUnknowns = 0;
        // Stop once N are satisfied or too many have failed to ever reach N
        for (int i = 0; (i < m_evaluators.size()) && (numSatisfied < m_n) && (numNotSatisfied <= m_evaluators.size() - m_n); i++) {
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(getDebuggingLogger());
            AccessClassification accessCls = evaluator.evaluate(time);
            if (accessCls == AccessClassification.ACCESS_EXISTS) {
                numSatisfied++;
            }
            else if (accessCls == AccessClassification.ACCESS_UNKNOWN) {
                numUnknowns++;
            }
            else {
                numNotSatisfied++;
            }
        }

        if (numSatisfied >= m_n) {
            return AccessClassification.ACCESS_EXISTS;
        }
        else if (numSatisfied + numUnknowns >= m_n) {
            return AccessClassification.ACCESS_UNKNOWN;
        }
        return AccessClassification.NO_ACCESS;
    }

    /** 
     Evaluates the AccessQueryAtLeastN at the specified time.
     Availability of sub-queries should not be taken into account in this evaluation.
     
     @param time The time at which to evaluate access.
     @return The calculated access state.
    */
    @Override
    public AccessClassification evaluateIgnoringAvailability(JulianDate time)
    {
        // If N = 0, the answer is always true
        if (m_n == 0) {
            return AccessClassification.ACCESS_EXISTS;
        }

        int numSatisfied = 0;

        for (int i = 0; (i < m_evaluators.size()) && (numSatisfied < m_n); i++) {
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(getDebuggingLogger());
            // Only ACCESS_EXISTS counts here. Any other result, unknown included, counts as not
            // satisfied, and there is no early exit on failures.
            AccessClassification accessCls = evaluator.evaluateIgnoringAvailability(time);
            if (accessCls == AccessClassification.ACCESS_EXISTS) {
                numSatisfied++;
            }
        }

        if (numSatisfied >= m_n) {
            return AccessClassification.ACCESS_EXISTS;
        }
        return AccessClassification.NO_ACCESS;
    }

    private static class Counts
    {
       public int Satisfied;
       public int Unknown;
    }

    /** 
     Evaluates the AccessQuery over the specified time intervals.
     
     @param timeIntervals The intervals over which to evaluate access.
     @param progress The object that is used for progress tracking, pausing, and cancelling calculations.
             This value may be null if status reporting, pausing, and cancellation are not desired.
     @return An AccessQueryResult object containing the result of the query evaluation.
    */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection timeIntervals, ITrackCalculationProgress progress)
    {
        // If N = 0, the answer is always true
        if (m_n == 0) {
            // When N is 0, all the requested times are satisfied and none are unknown.
            return new AccessQueryResult(timeIntervals, TimeIntervalCollection.getEmpty());
        }

        // Keep track of all times that have not yet been proven to be satisfied or non-satisfiable 
        // for optimization purposes.  We do not even need to evaluate any times where we already know
        // for a fact that the query will be True
        TimeIntervalCollection toCheck = new TimeIntervalCollection(timeIntervals);
        // Keep track of how many access query instances are satisfied during which time intervals.
        TimeIntervalCollection1<Counts> satisfaction = toCheck.addData(new Counts());

        AverageSubCalculationProgress averageProgress = new AverageSubCalculationProgress(progress);
        // One sub-progress of equal weight is made per evaluator up front, so each evaluator has
        // its own share even when the loop exits early.
        ITrackCalculationProgress[] subProgresses = new ITrackCalculationProgress[m_evaluators.size()];
        for (int i = 0; i < m_evaluators.size(); i++) {
            subProgresses[i] = averageProgress.forSubCalculation(1.0);
        }

        // The loop ends once toCheck is empty, meaning every time has already been decided.
        for (int i = 0; ((i < m_evaluators.size()) && (toCheck.getIsEmpty() == false) && !averageProgress.getCancellationPending()); i++) {

            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(getDebuggingLogger());
            // Only times still in toCheck are passed on, so later evaluators skip the times
            // already decided.
            AccessQueryResult evalResult = evaluator.evaluate(toCheck, subProgresses[i]);
            // On cancellation the partial counts are dropped and null is returned.
            if (averageProgress.getCancellationPending()) {
                return null;
            }

            // Every part of satisfaction that the child reports as satisfied gets its Satisfied
            // count raised by one. A new Counts is stored through changeData rather than the held
            // one being changed in place.
            for (TimeInterval1<Counts> interval : satisfaction.intersect(evalResult.getSatisfactionIntervals())) {
                Counts counts = new Counts();
                counts.Satisfied = interval.getData().Satisfied + 1;
                counts.Unknown = interval.getData().Unknown;
                satisfaction.add(interval.changeData(counts));

                // With N reached, these times leave toCheck but keep their counts in satisfaction
                // for the final result.
                if (counts.Satisfied >= m_n) {
                    // These are automatically true
                    toCheck.removeLeavingEndpoints(interval.removeData());
                }
            }

            for (TimeInterval1<Counts> interval : satisfaction.intersect(evalResult.getUnknownIntervals())) {
                Counts counts = new Counts();
                counts.Satisfied = interval.getData().Satisfied;
                counts.Unknown = interval.getData().Unknown + 1;
                satisfaction.add(interval.changeData(counts));

                // The count i + 1 - Satisfied - Unknown is how many of the first i + 1 evaluators
                // gave neither satisfaction nor unknown over this interval. Once it exceeds the
                // count of evaluators minus N, N can no longer be reached. For example, with 5
                // evaluators and N = 3, two failures are tolerated, and a third removes the
                // interval from further checking.
                if (i + 1 - counts.Satisfied - counts.Unknown > m_evaluators.size() - m_n) {
                    // These are automatically false, because too many queries have failed to make N positives
                    toCheck.removeLeavingEndpoints(interval.removeData());
                }
            }

        }

        // Create the final result
        AccessQueryResult result = new AccessQueryResult();
        // Times where satisfied plus unknown stays below N go into neither collection, so they are
        // read as no access.
        for (TimeInterval1<Counts> interval : satisfaction) {
            if (interval.getData().Satisfied >= m_n) {
                result.getSatisfactionIntervals().add(interval.removeData());
            }
            else if (interval.getData().Satisfied + interval.getData().Unknown >= m_n) {
                result.getUnknownIntervals().add(interval.removeData());
            }
        }

        // The progress argument may be null. If it is not null, a cancellation seen here also
        // yields null.
        if (progress != null) {
            if (progress.getCancellationPending()) {
                result = null;
            }
            else {
                progress.reportProgress(100, null);
            }
        }

        return result;
    }

    /** 
     Gets the time intervals from within the specified intervals for which this access 
     query is available for evaluation.  Availability does not include observer or 
     target existence checks.
     
     @param timeIntervals The time intervals.
     @return The sub intervals of the specified time intervals during which this 
     query is available for evaluation.
    */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
    {
        //We are always available up to the number of acceptable satisfactions and
        // we can fall short without any problem at all
        return TimeIntervalCollection.getInfinite();
    }

    /** 
     Indicates whether the evaluator can be evaluated at the specified time.
     
     @param time The time of interest.
     @return true if the evaluator can be evaluated at the specified time.
    */
    @Override
    public boolean isAvailable(JulianDate time)
    {
        // This stays true whatever the sub-queries report.
        return true;
    }

    /** 
     Returns a new AccessQueryAtLeastN evaluator that is a deep copy of this one.
     
     @param context Provides remapping for references to IEvaluator objects.
     @return A copy of this evaluator.
    */
    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryAtLeastNEvaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing) {
            for (AccessEvaluator evaluator : m_evaluators) {
                evaluator.dispose();
            }
        }
    }

    @Override
    public boolean getIsThreadSafe()
    {
        // This is thread safe only if every evaluator in the collection is.
        return EvaluatorHelper.evaluatorCollectionIsThreadSafe(m_evaluators);
    }

}
