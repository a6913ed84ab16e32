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

/**
 An evaluator for an {@link AccessQueryExactlyN} instance.
 */
@Deprecated
@Internal
public final class AccessQueryExactlyNEvaluator extends AccessEvaluator
{
    @Nonnull
    private ArrayList<AccessEvaluator> m_evaluators;
    private int m_n;
    
    /**
     * Running tally for one time interval: how many children are satisfied there and how many are
     * unknown.
     */
    private static class Counts
    {
        public int Satisfied;
        public int Unknown;        
    }

    /**
     Initializes a new instance of the {@link AccessQueryExactlyNEvaluator} class.
     @param group A evaluator group to which this evaluator belongs.
     @param source A exactly n query to evaluate.
     @param provider Service Provider class.
     @param logger A hierarchical logger to which debugging and tracing information will be logged.
    */
    public AccessQueryExactlyNEvaluator(@Nonnull EvaluatorGroup group, @Nonnull AccessQueryExactlyN source, final IServiceProvider provider, HierarchicalLogger logger)
    {
        super(group);

        if (source == null)
        {
            throw new ArgumentNullException("exactlyN");
        }

        AccessQuery[] subQueries = new AccessQuery[source.getQueries().size()];
        CollectionsHelper.copyTo(source.getQueries(),  subQueries, 0);
        // Children are sorted by cost, cheapest first. Every child is always evaluated, so the
        // order affects only the work sequence, not the result.
        ArrayHelper.sort(subQueries, new Comparison<AccessQuery>(){ public int invoke(AccessQuery left, AccessQuery right) { return Integer.compare(left.getEvaluationOrder(), right.getEvaluationOrder()); }});

        m_n = source.getN();

        m_evaluators = new ArrayList<AccessEvaluator>(subQueries.length);

        for (AccessQuery query : subQueries)
        {
            // Evaluators are obtained through the group, so identical sub-queries may share one
            // evaluator.
            AccessEvaluator evaluator = query.getEvaluator(provider, group);

            m_evaluators.add(evaluator);
        }
        setDebuggingLogger(logger);
    }

    /**
     Clone Initializes a new instance of the {@link AccessQueryExactlyNEvaluator} class by
     copying another instance.
     @param source The instance to copy.
     @param cloneContext The clone context.
     */
    public AccessQueryExactlyNEvaluator(@Nonnull AccessQueryExactlyNEvaluator source, @Nonnull CopyContext cloneContext)
    {
        super(source, cloneContext);

        m_n = source.m_n;
        // The list is copied into a new ArrayList. updateEvaluatorReferences then maps each
        // element through the context, so the source's list is left untouched.
        m_evaluators = new ArrayList<AccessEvaluator>(source.m_evaluators);

        updateEvaluatorReferences(cloneContext);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext cloneContext)
    {
        EvaluatorHelper.updateCollectionReferences(m_evaluators, cloneContext);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryExactlyNEvaluator(this, context);
    }

    private boolean m_isDisposed;

    /**
     Releases the unmanaged resources used by the {@link AccessQueryExactlyNEvaluator} class and optionally
     releases the managed resources.
     @param manual {@code true} to release both managed and unmanaged resources;
    {@code false} to release only unmanaged resources.
     */
    @Override
    protected void dispose(boolean manual)
    {
        // Children are disposed at most once, and only on a manual dispose.
        if (!m_isDisposed && manual)
        {
            m_isDisposed = true;

            // Delete all the inner query evaluators
            EvaluatorHelper.dispose(m_evaluators);
        }
    }

    /**
     Gets an array of availability intervals for this instance.
     @param area The area for which to compute availability.
     @return A {@link TimeIntervalCollection} with the availability times of this instance.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection area)
    {
        // AccessQuery evaluation is always available
        return area;
    }

    /**
     Determines if data for a JulianDate exists for this instance.
     @param date JulianDate that specifies the date and time to evaluate.
     @return True if the data for the date is available; otherwise, false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return true;
    }

    /**
     Gets the value which indicates whether this instance is time varying.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // This evaluator always reports itself as time-varying, whatever its children report.
        return true;
    }

    /**
     Gets a value which indicates whether this class is thread-safe for evaluate operations.
     @return True if this {@link AccessQueryExactlyNEvaluator} is thread-safe; otherwise, false.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
    }

    /**
     Evaluates access at a single time.
     @param date If the value of date is not within the evaluator's IEvaluator.availability intervals, {@link agi.foundation.access.AccessClassification#NO_ACCESS} will be returned.
     @return Returns the type of access between two objects at a specified time.
     */
    @Override
    @Nonnull
    public AccessClassification evaluate(@Nonnull JulianDate date)
    {
        int trueCount = 0;
        int unknownCount = 0;

        // There is no early exit: a later child can push the count past n, so every child must be
        // counted.
        for (int i = 0; i < m_evaluators.size(); i++)
        {
            AccessEvaluator evaluator = m_evaluators.get(i);
            // The logger is pushed to each child before every call, so a logger set on this
            // evaluator after construction still reaches the children.
            evaluator.setDebuggingLogger(getDebuggingLogger());

            AccessClassification access = evaluator.evaluate(date);

            if (access == AccessClassification.ACCESS_EXISTS)
            {
                trueCount++;
            }
            else if (access == AccessClassification.ACCESS_UNKNOWN)
            {
                unknownCount++;
            }
        }

        // Example with n = 2: 2 true and 0 unknown gives EXISTS. 1 true and 1 unknown gives
        // UNKNOWN, since the count could be 1 or 2. 3 true gives NO_ACCESS, since there are
        // already too many. 0 true and 1 unknown gives NO_ACCESS, since the count is at most 1.
        if (trueCount == m_n && unknownCount == 0)
        {
            return AccessClassification.ACCESS_EXISTS;
        }
        else if (trueCount <= m_n && trueCount + unknownCount >= m_n)
        {
            return AccessClassification.ACCESS_UNKNOWN;
        }

        return AccessClassification.NO_ACCESS;
    }

    /**
     Evaluates access at a single time, ignoring the availability intervals for the primary object.
     @param date Specifies the date and time of the evaluation.
     @return Returns the type of access between two objects at a specified time.
     */
    @Override
    @Nonnull
    public AccessClassification evaluateIgnoringAvailability(@Nonnull JulianDate date)
    {
        // Only ACCESS_EXISTS is counted, so an unknown child counts as unsatisfied and the result
        // here is two-valued.
        int trueCount = 0;

        for (int i = 0; i < m_evaluators.size(); i++)
        {
            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(getDebuggingLogger());

            AccessClassification access = evaluator.evaluateIgnoringAvailability(date);

            if (access == AccessClassification.ACCESS_EXISTS)
            {
                trueCount++;
            }
        }

        return trueCount == m_n ? AccessClassification.ACCESS_EXISTS : AccessClassification.NO_ACCESS;
    }

    /**
     Evaluates access over a time range.
     @param searchIntervals Specifies the time intervals to search over.
     @param progress An object to report progress and check for cancellation.
     @return {@link AccessQueryResult} - A new instance of {@link AccessQueryResult} representing the time intervals of access and/or unknown access.
     */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection searchIntervals, ITrackCalculationProgress progress)
    {
        // Every search interval starts with zero counts. This one Counts instance is shared by all
        // of them, which is why the updates below build a new Counts instead of mutating it.
        TimeIntervalCollection1<Counts> countIntervals = searchIntervals.addData(new Counts());

        int totalWork = m_evaluators.size();
        ITrackCalculationProgress[] subProgress = null;

        if (progress != null)
        {
            subProgress = new ITrackCalculationProgress[totalWork];

            AverageSubCalculationProgress averageProgress = new AverageSubCalculationProgress(progress);

            for (int i = 0; i < totalWork; i++)
            {
                // Each child receives an equal share of the overall progress.
                subProgress[i] = averageProgress.forSubCalculation(1);
            }
        }

        for (int i = 0; i < totalWork; i++)
        {
            // If progress is provided and cancel has been pressed, return null
            if (progress != null && progress.getCancellationPending())
            {
                // On cancellation the result is null, never a partial result.
                return null;
            }

            AccessEvaluator evaluator = m_evaluators.get(i);
            evaluator.setDebuggingLogger(getDebuggingLogger());

            AccessQueryResult evaluatedInterval;

            if (progress == null)
            {
                evaluatedInterval = evaluator.evaluate(searchIntervals);
            }
            else
            {
                evaluatedInterval = evaluator.evaluate(searchIntervals, subProgress[i]);

                // If progress is provided and cancel has been pressed, return null
                if (progress.getCancellationPending())
                {
                    return null;
                }
            }

            assert evaluatedInterval != null;

            // Each piece of the count intervals that overlaps this child's satisfied times is
            // added back with Satisfied raised by one. Unknown is carried over.
            for (TimeInterval1<Counts> timeInterval: countIntervals.intersect(evaluatedInterval.getSatisfactionIntervals()))
            {
                Counts revisedData = new Counts();
                revisedData.Satisfied = timeInterval.getData().Satisfied + 1;
                revisedData.Unknown = timeInterval.getData().Unknown;
                countIntervals.add(timeInterval.<Counts>changeData(revisedData));
            }

            // The same is done for the child's unknown times, raising Unknown and leaving
            // Satisfied as it was.
            for (TimeInterval1<Counts> timeInterval: countIntervals.intersect(evaluatedInterval.getUnknownIntervals()))
            {
                Counts revisedData = new Counts();
                revisedData.Satisfied = timeInterval.getData().Satisfied;
                revisedData.Unknown = timeInterval.getData().Unknown + 1;
                countIntervals.add(timeInterval.<Counts>changeData(revisedData));
            }
        }

        AccessQueryResult result = new AccessQueryResult();

        // This applies the same three-way rule as the single-time evaluate. Intervals that match
        // neither test are left out, which means no access there.
        for (TimeInterval1<Counts> timeInterval: countIntervals)
        {
            if (timeInterval.getData().Satisfied == m_n && timeInterval.getData().Unknown == 0)
            {
                // removeData strips the Counts, because the result holds plain intervals.
                result.getSatisfactionIntervals().add(((TimeInterval1)timeInterval).<Object>removeData());
            }
            else if (timeInterval.getData().Satisfied <= m_n && timeInterval.getData().Satisfied + timeInterval.getData().Unknown >= m_n)
            {
                result.getUnknownIntervals().add(((TimeInterval1)timeInterval).<Object>removeData());
            }
        }

        if (progress != null)
        {
            if (progress.getCancellationPending())
            {
                return null;
            }
            // 100 percent is reported only after the result is complete and no cancellation is
            // pending.
            progress.reportProgress(100, null);
        }

        return result;
    }
}
