/*
 * Decides whether one access constraint is satisfied, either at a single date or over a collection
 * of time intervals, and sorts each request into satisfied, unsatisfied and unknown time. For a
 * link constraint whose time observer differs from the required observer, dates are shifted by a
 * link delay evaluator before the constraint evaluator is queried, and satisfaction intervals are
 * shifted back afterward by a second delay evaluator. Interval queries take out the time where the
 * constraint evaluator is unavailable as unknown. The remaining intervals go to a threaded worker
 * that runs a time interval finder per interval against a constraint value of zero. Computed spans
 * and their satisfaction results are cached between calls until clearCache, so repeated queries
 * only compute time not seen before.
 */
package agi.internal.agi.foundation.core.agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Function2;
import agi.foundation.IEvaluator;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessConstraint;
import agi.foundation.access.AccessConstraintEvaluator;
import agi.foundation.access.AccessEvaluator;
import agi.foundation.access.AccessQueryResult;
import agi.foundation.access.CoreLocalization;
import agi.foundation.access.ILinkConstraint;
import agi.foundation.access.ILinkService;
import agi.foundation.access.ISingleObjectConstraint;
import agi.foundation.access.LinkHelper;
import agi.foundation.access.LinkRole;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.CopyForAnotherThread;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.infrastructure.threading.ThreadedCalculation;
import agi.foundation.numericalmethods.JulianDateFunctionSampling;
import agi.foundation.numericalmethods.TimeIntervalFinder;
import agi.foundation.numericalmethods.advanced.IJulianDateFunctionSampler;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeConstants;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps a constraint evaluator as an access evaluator. Interval queries write the cache fields, so
 * an instance must not be shared between threads, and it serves as its own caching wrapper.
 */
@Internal
public final class AccessQueryConstraintEvaluator extends AccessEvaluator implements ICachingEvaluator
{

    /**
     * Null observers default to the constrained object, or for a link constraint to the
     * participant at the constrained end. A single-object constraint needs both observers to be
     * that exact object. A link constraint needs each observer to be one of the two link
     * participants; otherwise an IllegalStateException is thrown. Delay evaluators are created
     * only when the two observers differ. If the constraint is neither kind, the default is null,
     * no checks run and no delay evaluators are made.
     */
    public AccessQueryConstraintEvaluator(EvaluatorGroup evaluatorFactory,
                                          IServiceProvider timeObserver,
                                          AccessConstraint constraint,
                                          AccessConstraintEvaluator evaluator,
                                          IServiceProvider requiredObserver,
                                          JulianDateFunctionSampling samplingStrategy,
                                          HierarchicalLogger debuggingLogger)
    {
        setDebuggingLogger(debuggingLogger);

        // Looked up once and used for both null observers, so omitting both makes them the same
        // object and no time shifting is set up.
        IServiceProvider defaultTimeObserver = getDefaultTimeObserver(constraint);

        if (timeObserver == null)
        {
            timeObserver = defaultTimeObserver;
        }

        if (requiredObserver == null)
        {
            requiredObserver = defaultTimeObserver;
        }

        ISingleObjectConstraint singleObjectConstraint = constraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)constraint : null;
        ILinkConstraint linkConstraint = constraint instanceof ILinkConstraint ? (ILinkConstraint)constraint : null;

        if (singleObjectConstraint != null)
        {
            // Compares by reference, so an equal but distinct object is rejected.
            if (!ObjectHelper.referenceEquals(requiredObserver, singleObjectConstraint.getConstrainedObject()))
            {
                throw new IllegalStateException(CoreLocalization.getSingleObjectRequiredObserverInvalid());
            }

            if (!ObjectHelper.referenceEquals(timeObserver, singleObjectConstraint.getConstrainedObject()))
            {
                throw new IllegalStateException(CoreLocalization.getSingleObjectTimeObserverInvalid());
            }
        }
        else if (linkConstraint != null)
        {
            // Resolves both link participants so that either end is accepted below as an observer.
            ILinkService linkService = LinkHelper.getLinkService(linkConstraint.getConstrainedLink());
            LinkRole constrainedEnd = linkConstraint.getConstrainedLinkEnd();
            LinkRole oppositeEnd = LinkHelper.getOppositeLinkEnd(constrainedEnd);
            IServiceProvider constrainedObject = LinkHelper.getParticipantByRole(linkService, constrainedEnd);
            IServiceProvider oppositeObject = LinkHelper.getParticipantByRole(linkService, oppositeEnd);

            if (!ObjectHelper.referenceEquals(requiredObserver, constrainedObject) && !ObjectHelper.referenceEquals(requiredObserver, oppositeObject))
            {
                throw new IllegalStateException(CoreLocalization.getLinkRequiredObserverInvalid());
            }

            if (!ObjectHelper.referenceEquals(timeObserver, constrainedObject) && !ObjectHelper.referenceEquals(timeObserver, oppositeObject))
            {
                throw new IllegalStateException(CoreLocalization.getLinkTimeObserverInvalid());
            }

            // With identical observers the constraint time and the observer time match, and both
            // delay evaluators stay null.
            if (!ObjectHelper.referenceEquals(timeObserver, requiredObserver))
            {
                // The adjuster moves an observer date to the other end's time, and the unadjuster
                // moves it back. Example: if the time observer is the transmitter, the adjuster
                // gives reception time for the constraint evaluator, and results are mapped back
                // to transmission time.
                if (LinkHelper.getRoleOfParticipant(linkService, timeObserver) == LinkRole.TRANSMITTER)
                {
                    m_timeAdjuster = linkService.getOffsetToReceptionTimeEvaluator(evaluatorFactory);
                    m_timeUnadjuster = linkService.getOffsetToTransmissionTimeEvaluator(evaluatorFactory);
                }
                else
                {
                    m_timeAdjuster = linkService.getOffsetToTransmissionTimeEvaluator(evaluatorFactory);
                    m_timeUnadjuster = linkService.getOffsetToReceptionTimeEvaluator(evaluatorFactory);
                }
            }
        }

        m_evaluator = evaluator;
        // The sampler is built for the constraint evaluator itself and is what the interval finder
        // steps with when searching each interval.
        m_sampler = samplingStrategy.getFunctionSampler(m_evaluator);
        m_timeTolerance = samplingStrategy.getTolerance();
        m_extremaCrossingTolerance = samplingStrategy.getExtremaCrossingUncertaintyFactor();
    }

    /**
     * Returns the constrained object for a single-object constraint, the participant at the
     * constrained end for a link constraint, and null for any other constraint.
     */
    private static IServiceProvider getDefaultTimeObserver(AccessConstraint constraint)
    {
        ISingleObjectConstraint singleObjectConstraint = constraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)constraint : null;
        ILinkConstraint linkConstraint = constraint instanceof ILinkConstraint ? (ILinkConstraint)constraint : null;

        if (singleObjectConstraint != null)
        {
            return singleObjectConstraint.getConstrainedObject();
        }
        else if (linkConstraint != null)
        {
            return LinkHelper.getParticipantByRole(linkConstraint.getConstrainedLink(), linkConstraint.getConstrainedLinkEnd());
        }
        else
        {
            return null;
        }
    }

    /**
     * Does nothing when no logger is set. Callers guard calls whose messages need costly interval
     * formatting behind their own logger check.
     */
    private void writeDebuggerMessage(String message)
    {
        if (getDebuggingLogger() != null)
        {
            getDebuggingLogger().writeLine(message);
        }
    }


    /**
     * Copies each reference and then remaps it through the context. The cache collections are left
     * null, so the copy starts with no computed spans.
     */
    private AccessQueryConstraintEvaluator(AccessQueryConstraintEvaluator copyFrom, CopyContext context)
    {
        super(copyFrom, context);
        m_evaluator = copyFrom.m_evaluator;
        m_sampler = copyFrom.m_sampler;
        m_timeTolerance = copyFrom.m_timeTolerance;
        m_extremaCrossingTolerance = copyFrom.m_extremaCrossingTolerance;
        m_timeAdjuster = copyFrom.m_timeAdjuster;
        m_timeUnadjuster = copyFrom.m_timeUnadjuster;
        updateEvaluatorReferences(context);
    }

    /**
     * The adjuster's availability is checked at the observer date, before shifting. The
     * constraint's availability is checked at the shifted date. Failing either check gives
     * ACCESS_UNKNOWN, never NO_ACCESS.
     */
    @Override
    public AccessClassification evaluate(JulianDate date)
    {
        if (m_timeAdjuster != null)
        {
            if (!m_timeAdjuster.isAvailable(date))
            {
                writeDebuggerMessage("Access unknown for: " + date);
                return AccessClassification.ACCESS_UNKNOWN;
            }

            // From here on the date is in the constraint evaluator's time, which is the time that
            // isAvailable and isSatisfied below are asked about.
            date = m_timeAdjuster.adjustDate(date, false);
        }

        if (!m_evaluator.isAvailable(date))
        {
            writeDebuggerMessage("Access unknown for: " + date);
            return AccessClassification.ACCESS_UNKNOWN;
        }

        if (m_evaluator.isSatisfied(date))
        {
            writeDebuggerMessage("Access satisfied for: " + date);
            return AccessClassification.ACCESS_EXISTS;
        }
        else
        {
            writeDebuggerMessage("No access for: " + date);
            return AccessClassification.NO_ACCESS;
        }
    }

    /**
     * Skips both availability checks, so the result is only ACCESS_EXISTS or NO_ACCESS, and the
     * shift is applied even where the adjuster reports no availability.
     */
    @Override
    public AccessClassification evaluateIgnoringAvailability(JulianDate date)
    {
        if (m_timeAdjuster != null)
        {
            date = m_timeAdjuster.adjustDate(date, false);
        }

        if (m_evaluator.isSatisfied(date))
        {
            return AccessClassification.ACCESS_EXISTS;
        }
        else
        {
            return AccessClassification.NO_ACCESS;
        }
    }

    /**
     * Returns satisfied and unknown intervals in the caller's time, or null when the progress
     * tracker reports cancellation. Uncancelled results are merged into the instance's cache.
     */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection intervals, ITrackCalculationProgress calculationProgress)
    {
        // A constant result is evaluated once at J2000 and applied to every requested interval.
        // Example: ACCESS_EXISTS makes the whole request satisfied with nothing unknown, while
        // ACCESS_UNKNOWN makes the whole request unknown.
        if (!getIsTimeVarying())
        {
            writeDebuggerMessage("Evaluating non time-varying evaluator: " + m_evaluator);

            switch (evaluate(TimeConstants.J2000))
            {
                case ACCESS_EXISTS:
                    if (getDebuggingLogger() != null)
                    {
                        writeDebuggerMessage("Non time-varying - Access satisfied for " + intervals.toString());
                    }
                    return new AccessQueryResult(intervals, TimeIntervalCollection.getEmpty());

                case ACCESS_UNKNOWN:
                    if (getDebuggingLogger() != null)
                    {
                        writeDebuggerMessage("Non time-varying - Access unknown for " + intervals.toString());
                    }
                    return new AccessQueryResult(TimeIntervalCollection.getEmpty(), intervals);

                case NO_ACCESS:
                    writeDebuggerMessage("Non time-varying - No access");
                    return new AccessQueryResult(TimeIntervalCollection.getEmpty(), TimeIntervalCollection.getEmpty());

                default:
                    throw new UnsupportedCaseException();
            }
        }

        if (getDebuggingLogger() != null)
        {
            writeDebuggerMessage("Evaluating " + m_evaluator + " over the following intervals: " + intervals.toString());
        }

        // An empty request still reports full progress so that callers waiting on the tracker see
        // completion.
        if (intervals.getIsEmpty())
        {
            if (calculationProgress != null)
            {
                calculationProgress.reportProgress(100, null);
            }

            writeDebuggerMessage("No intervals to examine...");
            return new AccessQueryResult(TimeIntervalCollection.getEmpty(), TimeIntervalCollection.getEmpty());
        }

        // The adjustment cache is pushed for the length of this query and popped in the finally
        // block, even when the query throws.
        IDisposable adjustmentCachePopDisposable2 = m_timeAdjuster == null ? null : m_timeAdjuster.pushAdjustmentCache();
        try
        {
            // Always get remaining availability intervals even if progress will be stopped.
            // This ensures that the unknown intervals are correct.
            TimeIntervalCollection availabilityIntervals;
            if (m_timeAdjuster == null)
            {
                availabilityIntervals = m_evaluator.getAvailabilityIntervals(intervals);
            }
            else
            {
                // The constraint's availability is taken over all time in constraint time and
                // given to the adjuster with the requested intervals, which yields the
                // availability used below.
                availabilityIntervals = m_timeAdjuster.getAvailability(intervals, m_evaluator.getAvailabilityIntervals(TimeIntervalCollection.getInfinite()));
            }

            // Unknown time is the requested time minus available time. Example: a request of 0 to
            // 10 with availability from 2 to 10 leaves 0 up to 2 as unknown.
            TimeIntervalCollection unknownIntervals = new TimeIntervalCollection(intervals);
            unknownIntervals.remove(availabilityIntervals);

            // Only requested time that is also available is searched. After adjustment these
            // intervals are in constraint time, the same time as the cache.
            TimeIntervalCollection intervalsToCalculate = availabilityIntervals.intersect(intervals);
            if (m_timeAdjuster != null)
            {
                // The exact conversion values at the endpoints will not matter for what we do below - the main
                // difference will be that our calculation intervals will use inclusive endpoints where necessary
                // to avoid possible rounding errors.
                intervalsToCalculate = m_timeAdjuster.adjustIntervals(intervalsToCalculate, true);
            }

            TimeIntervalCollection intervalsToFilter;
            if (m_previouslyConsideredIntervals != null)
            {
                // Skip what was already considered, including zero-length intervals at already considered times.
                intervalsToFilter = new TimeIntervalCollection(intervalsToCalculate);
                // Removing while keeping endpoints can leave zero-length intervals at times
                // already in the cache, and the loop below drops them.
                intervalsToFilter.removeLeavingEndpoints(m_previouslyConsideredIntervals);
                for (int i = 0; i < intervalsToFilter.size(); i++)
                {
                    TimeInterval interval = intervalsToFilter.get(i);
                    if (JulianDate.equals(interval.getStart(), interval.getStop()) && m_previouslyConsideredIntervals.contains(interval.getStart()))
                    {
                        intervalsToFilter.remove(i);
                        // Steps back because the removal shifted the following interval into index
                        // i.
                        i--;
                    }
                }
            }
            else
            {
                intervalsToFilter = intervalsToCalculate;
            }

            TimeIntervalCollection result;
            if (intervalsToFilter.size() > 0)
            {
                ConstraintThreadCalculation calculation = new ConstraintThreadCalculation(intervalsToFilter, m_evaluator, m_sampler, m_timeTolerance, m_extremaCrossingTolerance, calculationProgress, getDebuggingLogger());
                // With one interval or one worker, the work runs on the calling thread and the
                // interval finder may use threads itself. Otherwise workers are started, and
                // getResult blocks until they finish.
                if (intervalsToFilter.size() == 1 || calculation.getNumberOfThreads() == 1)
                {
                    calculation.setMultithreadSubCalculations(true);
                    calculation.executeInOneThread();
                }
                else
                {
                    calculation.start();
                }
                result = calculation.getResult();
            }
            else
            {
                // Report completion even when there is nothing to calculate.
                if (calculationProgress != null)
                {
                    calculationProgress.reportProgress(100, null);
                }

                // An empty collection stands for no newly found satisfaction when all calculable
                // time was already cached.
                result = new TimeIntervalCollection();
            }

            AccessQueryResult queryResult = new AccessQueryResult(result, unknownIntervals);
            // On cancellation the cache is left untouched, so partial results are never remembered
            // as computed time.
            boolean cancelled = calculationProgress != null && calculationProgress.getCancellationPending();
            if (m_previouslyConsideredIntervals != null)
            {
                // Satisfaction cached from earlier calls, limited to this call's calculation
                // intervals, is merged in, so time skipped by the filter still shows up as
                // satisfied.
                queryResult.getSatisfactionIntervals().add(m_previousSatisfactionIntervals.intersect(intervalsToCalculate));
                if (!cancelled)
                {
                    m_previouslyConsideredIntervals.add(intervalsToFilter);
                    m_previousSatisfactionIntervals.add(result);
                }
            }
            else if (!cancelled)
            {
                // The first uncancelled call seeds the cache with new collections made from this
                // call's intervals and results.
                m_previouslyConsideredIntervals = new TimeIntervalCollection(intervalsToFilter);
                m_previousSatisfactionIntervals = new TimeIntervalCollection(result);
            }

            // A cancelled query returns null rather than a partial result, after the cache step
            // above has already been skipped.
            if (calculationProgress != null && calculationProgress.getCancellationPending())
            {
                queryResult = null;
            }

            // Only satisfaction is shifted back to observer time. The unknown intervals were
            // worked out from the requested intervals and are reused as they are.
            if (m_timeUnadjuster != null && queryResult != null)
            {
                queryResult = new AccessQueryResult(m_timeUnadjuster.adjustIntervals(queryResult.getSatisfactionIntervals(), true), unknownIntervals);
            }

            if (getDebuggingLogger() != null && queryResult != null)
            {
                if (queryResult.getSatisfactionIntervals().size() > 0)
                {
                    writeDebuggerMessage("Access satisfied for the following times: " + queryResult.getSatisfactionIntervals().toString());
                }

                if (queryResult.getUnknownIntervals().size() > 0)
                {
                    writeDebuggerMessage("Access unknown for the following times: " + queryResult.getUnknownIntervals().toString());
                }

                if (queryResult.getSatisfactionIntervals().size() == 0 && queryResult.getUnknownIntervals().size() == 0)
                {
                    writeDebuggerMessage("No access found.");
                }
            }
            return queryResult;
        }
        finally
        {
            // Pops the adjustment cache pushed before the try block. A null disposable is passed
            // through when there is no adjuster.
            DisposeHelper.dispose(adjustmentCachePopDisposable2);
        }
    }

    /**
     * Swaps each held evaluator and the sampler for the context's counterpart, so a copy works
     * with the objects the context maps them to.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluator = context.<AccessConstraintEvaluator>updateReference(m_evaluator);
        m_sampler = context.<IJulianDateFunctionSampler>updateReference(m_sampler);
        // The previously considered intervals are not copied.
        m_timeAdjuster = context.<LinkDelayEvaluator>updateReference(m_timeAdjuster);
        m_timeUnadjuster = context.<LinkDelayEvaluator>updateReference(m_timeUnadjuster);
    }

    /**
     * Always reports availability. Time where access cannot be decided is returned as
     * ACCESS_UNKNOWN or as unknown intervals instead.
     */
    @Override
    public boolean isAvailable(JulianDate date)
    {
        return true;
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
    {
        return TimeIntervalCollection.getInfinite();
    }

    /**
     * Interval queries read and write the cache fields without locking.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return false;
    }

    /**
     * Time-varying if the constraint evaluator or either delay evaluator varies with time. A null
     * member counts as not varying.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        return (m_evaluator != null && m_evaluator.getIsTimeVarying()) || (m_timeAdjuster != null && m_timeAdjuster.getIsTimeVarying()) || (m_timeUnadjuster != null && m_timeUnadjuster.getIsTimeVarying());
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryConstraintEvaluator(this, context);
    }

    /**
     * Runs the interval search over a fixed set of intervals. Workers claim interval indices from
     * a shared atomic counter and merge their satisfaction intervals into one shared collection
     * under a lock.
     */
    private static class ConstraintThreadCalculation extends ThreadedCalculation
    {
        public ConstraintThreadCalculation(TimeIntervalCollection intervals,
                                           AccessConstraintEvaluator evaluator,
                                           IJulianDateFunctionSampler sampler,
                                           Duration timeTolerance,
                                           double extremaCrossingTolerance,
                                           ITrackCalculationProgress calculationProgress,
                                           HierarchicalLogger debuggingLogger)
        {
            m_intervals = intervals;
            m_evaluator = evaluator;
            m_sampler = sampler;
            m_timeTolerance = timeTolerance;
            m_extremaCrossingTolerance = extremaCrossingTolerance;
            m_debuggingLogger = debuggingLogger;

            // Each interval gets a progress share weighted by its length in seconds. Example:
            // intervals of 30 s and 0 s get weights of 30 and 1, so the zero-length interval still
            // moves progress forward.
            if (calculationProgress != null)
            {
                AverageSubCalculationProgress averageProgress = new AverageSubCalculationProgress(calculationProgress);
                m_subCalculationProgress = new ITrackCalculationProgress[m_intervals.size()];
                for (int i = 0; i < m_intervals.size(); ++i)
                {
                    // If we have a zero-length interval, just give it 1 second to avoid breaking
                    // the calculation progress reporting.
                    double intervalLength = m_intervals.get(i).toDuration().getTotalSeconds();
                    if (intervalLength <= 0)
                    {
                        intervalLength = 1.0;
                    }
                    m_subCalculationProgress[i] = averageProgress.forSubCalculation(intervalLength);
                }
            }
        }


        /**
         * Each worker keeps claiming intervals until none are left or execution is stopped. Its
         * pushed logger is disposed when the worker ends.
         */
        @Override
        protected void executeWorker(int threadIndex)
        {
            HierarchicalLogger threadLogger = m_debuggingLogger == null ? null : m_debuggingLogger.push();
            try
            {
                if (threadLogger != null)
                {
                    threadLogger.writeLine("Thread " + threadIndex + " starting...");
                }

                boolean evaluatorIsNewInstance = false;
                boolean samplerIsNewInstance = false;
                Function2 localEvaluator = null;
                IJulianDateFunctionSampler localSampler = null;

                try
                {
                    localEvaluator = m_evaluator;
                    localSampler = m_sampler;

                    // Copies are made only when several workers run. A constraint evaluator or
                    // sampler that is not thread safe is copied once per worker, and a failed copy
                    // throws an IllegalStateException.
                    if (getNumberOfThreads() > 1)
                    {
                        CopyForAnotherThread copier = null;

                        if (!localEvaluator.getIsThreadSafe())
                        {
                            copier = new CopyForAnotherThread();
                            localEvaluator = copier.updateReference(localEvaluator);
                            if (localEvaluator == null)
                            {
                                throw new IllegalStateException(CoreLocalization.getFunctionNotThreadSafeOrCopyable());
                            }
                            evaluatorIsNewInstance = true;
                        }

                        if (localSampler != null && !localSampler.getIsThreadSafe())
                        {
                            if (copier == null)
                            {
                                copier = new CopyForAnotherThread();
                            }
                            localSampler = copier.updateReference(localSampler);
                            if (localSampler == null)
                            {
                                throw new IllegalStateException(CoreLocalization.getSamplingStrategyNotThreadSafeOrCopyable());
                            }
                            samplerIsNewInstance = true;
                        }
                    }

                    TimeIntervalFinder intervalFinder = new TimeIntervalFinder();
                    // The finder searches each interval relative to a constraint value of zero,
                    // using the constraint evaluator as its function and the sampler to step
                    // through time.
                    intervalFinder.setConstraintValue(0);
                    intervalFinder.setSampler(localSampler);
                    intervalFinder.setFunction(localEvaluator);
                    // The finder uses threads only when this calculation runs a single worker, so
                    // the two levels of threading are not used together.
                    intervalFinder.setMultithreadFindIntervals(getNumberOfThreads() == 1);
                    intervalFinder.setValueTolerance(m_evaluator.getTolerance());
                    intervalFinder.setTimeTolerance(m_timeTolerance);
                    intervalFinder.setDebuggingLogger(threadLogger);

                    int intervalIndex;
                    // The counter starts at -1, so the first claim is index 0. Each index is
                    // handed to exactly one worker, and the loop also stops once
                    // getContinueExecution turns false.
                    while ((intervalIndex = m_currentIndex.incrementAndGet()) < m_intervals.size() && getContinueExecution())
                    {
                        TimeInterval interval = m_intervals.get(intervalIndex);

                        JulianDate start = interval.getStart();
                        JulianDate stop = interval.getStop();
                        boolean isStartIncluded = interval.getIsStartIncluded();
                        boolean isStopIncluded = interval.getIsStopIncluded();
                        ITrackCalculationProgress progress = m_subCalculationProgress == null ? null : m_subCalculationProgress[intervalIndex];

                        // An interval whose start comes after its stop is not searched, but its
                        // progress share is still marked complete.
                        if (JulianDate.lessThanOrEqual(start, stop))
                        {
                            TimeIntervalCollection satisfactionIntervals;
                            // A zero-length interval is decided by one direct evaluation instead
                            // of a search. The result takes its start flag for both ends.
                            if (JulianDate.equals(start, stop))
                            {
                                if (((AccessConstraintEvaluator)localEvaluator).isSatisfied(start))
                                {
                                    satisfactionIntervals = new TimeIntervalCollection(new TimeInterval(start, start, isStartIncluded, isStartIncluded));
                                }
                                else
                                {
                                    satisfactionIntervals = new TimeIntervalCollection();
                                }

                                if (progress != null)
                                {
                                    progress.reportProgress(100, null);
                                }
                            }
                            else
                            {
                                satisfactionIntervals = intervalFinder.findIntervals(start, isStartIncluded, stop, isStopIncluded, progress);
                            }

                            if (satisfactionIntervals.size() > 0)
                            {
                                if (!isStartIncluded && JulianDate.equals(satisfactionIntervals.get(0).getStart(), start))
                                {
                                    satisfactionIntervals.add(new TimeInterval(interval.getStart(), start, false, true));
                                }

                                if (!isStopIncluded && JulianDate.equals(satisfactionIntervals.get(satisfactionIntervals.size() - 1).getStop(), stop))
                                {
                                    satisfactionIntervals.add(new TimeInterval(stop, interval.getStop(), true, false));
                                }

                                // Workers add results concurrently, so adding to the shared
                                // collection is serialized on that collection.
                                synchronized (m_result)
                                {
                                    // TODO: Verify that intervals are always already sorted so we don't
                                    // have to worry about how the order of execution is affecting the
                                    // order of results.
                                    m_result.add(satisfactionIntervals);
                                }
                            }
                        }
                        else if (progress != null)
                        {
                            progress.reportProgress(100, null);
                        }
                    }
                }
                finally
                {
                    // Only the copies made for this worker are disposed. The shared constraint
                    // evaluator and sampler belong to the enclosing evaluator.
                    if (evaluatorIsNewInstance)
                    {
                        if (localEvaluator != null)
                        {
                            localEvaluator.dispose();
                        }
                    }
                    if (samplerIsNewInstance)
                    {
                        if (localSampler != null)
                        {
                            IDisposable samplerAsDisposable2 = localSampler instanceof IDisposable ? (IDisposable)localSampler : null;
                            if (samplerAsDisposable2 != null)
                            {
                                samplerAsDisposable2.dispose();
                            }
                        }
                    }
                }
            }
            finally
            {
                DisposeHelper.dispose(threadLogger);
            }
        }

        /**
         * Blocks until every worker has finished, so the returned collection is complete unless
         * execution was stopped.
         */
        public TimeIntervalCollection getResult()
        {
            waitUntilDone();

            return m_result;
        }

        private TimeIntervalCollection m_intervals;

        /**
         * Shared by all workers and written only inside the synchronized block.
         */
        private TimeIntervalCollection m_result = new TimeIntervalCollection();

        private ITrackCalculationProgress[] m_subCalculationProgress;

        private AccessConstraintEvaluator m_evaluator;
        private IJulianDateFunctionSampler m_sampler;
        private Duration m_timeTolerance = new Duration();
        private double m_extremaCrossingTolerance;

        /**
         * Shared claim counter. Its starting value of -1 makes the first claimed index 0.
         */
        private final AtomicInteger m_currentIndex = new AtomicInteger(-1);

        private HierarchicalLogger m_debuggingLogger;
    }

    /**
     * Disposes the constraint evaluator and any delay evaluators when disposing is true.
     */
    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            m_evaluator.dispose();
            if (m_timeAdjuster != null)
            {
                (m_timeAdjuster).dispose();
            }
            if (m_timeUnadjuster != null)
            {
                (m_timeUnadjuster).dispose();
            }
        }
    }

    /**
     * The query cache already lives in this instance, so no separate wrapper is needed.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Empties the cache collections but leaves them in place, so later queries still take the
     * filtering branch, now against an empty cache.
     */
    @Override
    public final void clearCache()
    {
        if (m_previouslyConsideredIntervals != null)
        {
            m_previouslyConsideredIntervals.clear();
        }
        if (m_previousSatisfactionIntervals != null)
        {
            m_previousSatisfactionIntervals.clear();
        }
    }


    private AccessConstraintEvaluator m_evaluator;
    private IJulianDateFunctionSampler m_sampler;
    private Duration m_timeTolerance = new Duration();
    private double m_extremaCrossingTolerance;
    /**
     * Constraint-time spans already computed. It stays null until the first uncancelled interval
     * query.
     */
    private TimeIntervalCollection m_previouslyConsideredIntervals;
    /**
     * Satisfaction found within the computed spans, in constraint time and before shifting back.
     */
    private TimeIntervalCollection m_previousSatisfactionIntervals;
    /**
     * Non-null only for a link constraint whose observers differ. It maps observer dates into
     * constraint time.
     */
    private LinkDelayEvaluator m_timeAdjuster;
    /**
     * Set together with the adjuster, running the opposite way, to return satisfaction intervals
     * to observer time.
     */
    private LinkDelayEvaluator m_timeUnadjuster;
}
