package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.Function2;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.PropertyInvalidException;
import agi.foundation.ThreadException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.infrastructure.threading.ThreadedCalculation;
import agi.foundation.infrastructure.threading.ThreadingPolicy;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.IJulianDateFunctionSampler;
import agi.foundation.numericalmethods.advanced.TimeIntervalFinderProgress;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides a means to find intervals in time where a given function is greater than a given value. The program attempts
 * to split the input interval into smaller chunks and works with each chunk simultaneously.
 */
public class TimeIntervalFinder
{
    /**
     * Per-call working state handed to each chunk evaluation. The explorer is cached here so that
     * one ThreadData builds it once and reuses it for every chunk it handles.
     */
    private static class ThreadData implements IThreadAware
    {
        public Function2<JulianDate, Double> Function;
        public IJulianDateFunctionSampler Sampler;
        public JulianDateFunctionExplorer Explorer;
        public HierarchicalLogger DebuggingLogger;

        /**
         * Clones the object.
         *
         * @param context Context for the cloning operation.
         * @return The cloned object.
         */
        public final Object clone(CopyContext context)
        {
            ThreadData data = new ThreadData();
            context.addObjectMapping(this, data);

            // Explorer is deliberately not copied, so a clone starts with a null explorer and
            // evaluateInterval builds a fresh one for it on first use.
            data.Function = context.updateReference(this.Function);
            data.Sampler = context.updateReference(this.Sampler);
            data.DebuggingLogger = context.updateReference(this.DebuggingLogger);

            return data;
        }

        /**
         * Gets a value indicating whether this object is thread safe, that is,
         * if it is safe to access concurrently.  If false, simultaneous access
         * by multiple threads is not allowed.
         *
         * @return true if this object is thread safe, otherwise false.
         */
        public final boolean getIsThreadSafe()
        {
            // Not thread safe because the cached explorer holds mutable exploration state and
            // event handlers, so one instance must not serve two chunks at the same time.
            return false;
        }
    }

    private static class ProgressAdapter implements ITrackCalculationProgress
    {
        public ProgressAdapter(@Nonnull TimeIntervalFinder timeIntervalFinder, @Nonnull TimeInterval interval,
            @Nonnull ITrackCalculationProgress tracker)
        {
            m_timeIntervalFinder = timeIntervalFinder;
            m_interval = interval;
            m_tracker = tracker;
        }

        @Nonnull
        private TimeIntervalFinder m_timeIntervalFinder;
        @Nonnull
        private TimeInterval m_interval;
        @Nonnull
        private ITrackCalculationProgress m_tracker;

        /**
         * Provides the results of an operation.
         *
         * @param percentComplete The percentage of the task that is complete.
         * @param state An object of progress information.  The actual type of the object 
         * depends on the function that notifies the progress.  This value can be
         *          <see langword="null"/>.
         */
        public final void reportProgress(int percentComplete, Object state)
        {
            // Turns a percentage into elapsed time across the whole search interval. For example,
            // a one-day interval at 25 percent reports six hours past the start.
            TimeIntervalFinderProgress progress = new TimeIntervalFinderProgress(m_timeIntervalFinder,
                m_interval.getStart(), m_interval.getStop(),
                Duration.multiply(m_interval.toDuration(), percentComplete / 100.0));

            m_tracker.reportProgress(progress.getPercentComplete(), progress);
        }

        /**
         * Gets a value indicating method cancellation is requested.
         *
         * @return <see langword="true"/> if the method is to cancel the operation; <see langword="false"/>,
         * to continue the operation.
         */
        @Override
        public final boolean getCancellationPending()
        {
            return m_tracker.getCancellationPending();
        }
    }

    /**
     * Initializes a new instance of the <see cref="TimeIntervalFinder"/> class.
     */
    public TimeIntervalFinder()
        {
        // Leaves the function null and the constraint at zero, so a function must be set before
        // findIntervals is called.
        this(null, 0);
    }


    /**
     * Initializes a new instance of the <see cref="TimeIntervalFinder"/> class.
     *
     * @param function          Function to be evaluated over the range of interest.
     * @param constraintValue   The constraint value.  Intervals with function values greater than or equal to this value maintain the constraint.
     */
    public TimeIntervalFinder(Function2<JulianDate, Double> function, double constraintValue)
        {
        // Default sampling step is 60 seconds when no sampler is supplied.
        this(function, constraintValue, Duration.fromSeconds(60));
    }


    /**
     * Initializes a new instance of the <see cref="TimeIntervalFinder"/> class.
     *
     * @param function          Function to be evaluated over the range of interest.
     * @param constraintValue   The constraint value.  Intervals with function values greater than or equal to this value maintain the constraint.
     * @param samplingInterval  The sampling interval used to evaluate the function over the range of interest.
     */
    public TimeIntervalFinder(Function2<JulianDate, Double> function, double constraintValue,
        @Nonnull Duration samplingInterval)
        {
        ComponentLibrary.getCore().validateLicense();

        m_function = function;
        m_constraintValue = constraintValue;
        m_samplingInterval = samplingInterval;
    }

    /**
     * Gets or sets the function to be evaluated over the range of interest.
     */
    private Function2<JulianDate, Double> m_function;

    public final Function2<JulianDate, Double> getFunction()
        {
        return m_function;
    }

    public final void setFunction(Function2<JulianDate, Double> value)
        {
        m_function = value;
    }

    /**
     * Gets or sets the constraint value.
     * This is the value such that intervals with function values greater than or equal to this value maintain the constraint.
     */
    private double m_constraintValue;

    public final double getConstraintValue()
        {
        return m_constraintValue;
    }

    public final void setConstraintValue(double value)
        {
        m_constraintValue = value;
    }

    /**

     Gets or sets the sampling interval.
     This is the interval to use to sample the function over the time range of interest.
     */
    @Nonnull
    private Duration m_samplingInterval = new Duration();

    @Nonnull
    public final Duration getSamplingInterval()
        {
        return m_samplingInterval;
    }

    public final void setSamplingInterval(@Nonnull Duration value)
        {
        m_samplingInterval = value;
    }

    /**
     * Gets or sets a function that, given a <see cref="JulianDate"/> returns the next in a sequence of Julian dates that can be
     * used for sampling a function.
     * This is a more general version of <see cref="SamplingInterval"/>, which samples at uniformly spaced intervals.
     */
    private IJulianDateFunctionSampler m_sampler;

    public final IJulianDateFunctionSampler getSampler()
        {
        return m_sampler;
    }

    public final void setSampler(IJulianDateFunctionSampler value)
        {
        m_sampler = value;
    }

    /**
     * Gets or sets the time tolerance used for finding interval boundaries precisely.
     */
    @Nonnull
    private Duration m_timeTolerance = Duration.fromSeconds(0.005);

    @Nonnull
    public final Duration getTimeTolerance()
        {
        return m_timeTolerance;
    }

    public final void setTimeTolerance(@Nonnull Duration value)
        {
        // Zero or negative tolerances are rejected. The same tolerance bounds both extremum and
        // crossing dates in the explorer.
        if (value.getTotalSeconds() <= 0.0)
        {
            throw new ArgumentOutOfRangeException(
                "value",
                PropertyInvalidException.PropertyMustBePositive);
        }

        m_timeTolerance = value;
    }

    /**
     * Gets or sets the value tolerance used for finding extrema-crossing intervals.
     */
    private double m_valueTolerance = 1.0E-8;

    public final double getValueTolerance()
        {
        return m_valueTolerance;
    }

    public final void setValueTolerance(double value)
        {
        if (value <= 0.0)
        {
            throw new ArgumentOutOfRangeException(
                "value",
                PropertyInvalidException.PropertyMustBePositive);
        }

        m_valueTolerance = value;
    }

    /**
     * Gets or sets the uncertainty factor used when exploring the function for local extrema
     * in order to detect additional crossings of the threshold value of interest.
     */
    private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

    public final double getExtremaCrossingUncertaintyFactor()
        {
        return m_extremaCrossingUncertaintyFactor;
    }

    public final void setExtremaCrossingUncertaintyFactor(double value)
        {
        m_extremaCrossingUncertaintyFactor = value;
    }

    /**
     * Gets or sets a value indicating whether to employ multithreading when finding intervals.
     */
    private boolean m_multithreadFindIntervals = true;

    public final boolean getMultithreadFindIntervals()
        {
        return m_multithreadFindIntervals;
    }

    public final void setMultithreadFindIntervals(boolean value)
        {
        m_multithreadFindIntervals = value;
    }

    /**
     * Gets or sets a reference to a logger that records debugging information.
     * This property is for debugging purposes only.
     */
    private HierarchicalLogger m_debuggingLogger;

    public final HierarchicalLogger getDebuggingLogger()
        {
        return m_debuggingLogger;
    }

    public final void setDebuggingLogger(HierarchicalLogger value)
        {
        m_debuggingLogger = value;
    }

    /**
     * Finds time intervals contained within the given interval where the function
     * of interest evaluates to a value greater than a constraint value.
     *
     * @param startDate               Start Julian date of the interval of interest.
     * @param stopDate                Stop Julian date of the interval of interest.
     *
     * @return The intervals where the function is greater than or equal to a value.
     */
    public final TimeIntervalCollection findIntervals(
        @Nonnull JulianDate startDate,
        @Nonnull JulianDate stopDate)
        {
        return findIntervals(startDate, stopDate, null);
    }

    /**
     * Finds time intervals contained within the given interval where the function
     * of interest evaluates to a value greater than a constraint value.
     *
     * @param startDate               Start Julian date of the interval of interest.
     * @param stopDate                Stop Julian date of the interval of interest.
     * @param progress                An object that tracks progress.  This value can be null.
     *
     * @return The intervals where the function is greater than or equal to a value.
     */
    public final TimeIntervalCollection findIntervals(
        @Nonnull JulianDate startDate,
        @Nonnull JulianDate stopDate,
        @Nullable ITrackCalculationProgress progress)
        {
        return findIntervals(startDate, true, stopDate, true, progress);
    }

    /**
     * Finds time intervals contained within the given interval where the function of interest evaluates to a value
     * greater than a constraint value.
     *
     * @param startDate               Start Julian date of the interval of interest.
     * @param stopDate                Stop Julian date of the interval of interest.
     * @param isStartIncluded         A value indicating whether the start date is included in the interval.
     * @param isStopIncluded          A value indicating whether the stop date is included in the interval.
     *
     * @return The intervals where the function is greater than or equal to a value.
     */
    public final TimeIntervalCollection findIntervals(
        @Nonnull JulianDate startDate,
        boolean isStartIncluded,
        @Nonnull JulianDate stopDate,
        boolean isStopIncluded)
        {
        return findIntervals(startDate, isStartIncluded, stopDate, isStopIncluded, null);
    }

    /**
     * Finds time intervals contained within the given interval where the function of interest evaluates to a value
     * greater than a constraint value.
     *
     * @param startDate               Start Julian date of the interval of interest.
     * @param stopDate                Stop Julian date of the interval of interest.
     * @param isStartIncluded         A value indicating whether the start date is included in the interval.
     * @param isStopIncluded          A value indicating whether the stop date is included in the interval.
     * @param progress                An object that tracks progress.  This value can be null.
     *
     * @return The intervals where the function is greater than or equal to a value.
     */
    public final TimeIntervalCollection findIntervals(
        @Nonnull JulianDate startDate,
        boolean isStartIncluded,
        @Nonnull JulianDate stopDate,
        boolean isStopIncluded,
        @Nullable ITrackCalculationProgress progress)
        {
        // Bring both dates into the same, arithmetic-safe time standard.
        if (startDate.getStandard().getArithmeticSafeStandard() != null)
        {
            startDate = startDate.toTimeStandard(startDate.getStandard().getArithmeticSafeStandard());
        }

        // Standards are compared by reference. Converting the stop date into the start date's
        // standard keeps the chunk arithmetic and comparisons in one time standard.
        if (!ObjectHelper.referenceEquals(startDate.getStandard(), stopDate.getStandard()))
        {
            stopDate = stopDate.toTimeStandard(startDate.getStandard());
        }

        final TimeInterval interval = new TimeInterval(startDate, stopDate, isStartIncluded, isStopIncluded);
        // With no tracker the adapter stays null, and null is passed through to the explorer.
        ProgressAdapter adapter = (progress == null) ? null : new ProgressAdapter(this, interval, progress);

        // Initialize the thread data.
        final ThreadData threadData = new ThreadData();
        threadData.Function = m_function;
        threadData.Sampler = m_sampler;
        threadData.DebuggingLogger = m_debuggingLogger;

        final ThreadData threadDataFinal = threadData;

        // Divide the time range into multiple chunks.
        int numberThreads = ThreadingPolicy.getNumberOfThreads();
        // With multithreading off or only one thread, the whole interval is evaluated directly.
        // Failures are still reported as ThreadException.
        if (!this.getMultithreadFindIntervals() || numberThreads == 1)
        {
            try
            {
                return evaluateInterval(interval, threadDataFinal, adapter);
            }
            catch (RuntimeException e)
            {
                throw new ThreadException(e);
            }
        }

        final TimeIntervalCollection satisfactionIntervals = new TimeIntervalCollection();

        // Five chunks per thread. For example, 4 threads give 20 chunks, and a one-day interval
        // then gives 72-minute chunks.
        int chunkCount = numberThreads * 5;
        final int chunks = chunkCount;
        final Duration durationPerChunk = Duration.divide(interval.toDuration(), chunks);

        ThreadedCalculation._for(
            0,
            chunks,
            threadDataFinal,
            adapter,
            new ThreadedCalculation.BodyCallbackWithProgress<ThreadData>()
            {
                public void invoke(
                    ThreadData threadData,
                    int chunkIndex,
                    ITrackCalculationProgress progress)
                {
                    JulianDate start = new JulianDate();
                    JulianDate stop = new JulianDate();

                    boolean chunkIsStartIncluded;
                    // Only the first chunk keeps the caller's start inclusion. Interior boundaries
                    // are included on both sides, so adjacent chunks share each boundary instant.
                    if (chunkIndex == 0)
                    {
                        start = interval.getStart();
                        chunkIsStartIncluded = isStartIncluded;
                    }
                    else
                    {
                        start = JulianDate.add(interval.getStart(), Duration.multiply(durationPerChunk, chunkIndex));
                        chunkIsStartIncluded = true;
                    }

                    boolean chunkIsStopIncluded;
                    // The last chunk ends at the exact stop date rather than start plus chunks
                    // times durationPerChunk. This avoids any rounding drift from the
                    // multiplication and keeps the caller's stop inclusion.
                    if (chunkIndex == chunks - 1)
                    {
                        stop = interval.getStop();
                        chunkIsStopIncluded = isStopIncluded;
                    }
                    else
                    {
                        stop = JulianDate.add(interval.getStart(),
                            Duration.multiply(durationPerChunk, chunkIndex + 1));
                        chunkIsStopIncluded = true;
                    }

                    TimeInterval chunkInterval =
                        new TimeInterval(start, stop, chunkIsStartIncluded, chunkIsStopIncluded);
                    TimeIntervalCollection chunkResult = evaluateInterval(chunkInterval, threadData,
                        progress);

                    // If we found some satisfaction intervals then add them to the total
                    // collection of satisfaction intervals for this function.
                    if (chunkResult.size() > 0)
                    {
                        // Chunks finish concurrently, so additions to the shared result are
                        // serialized on the collection itself.
                        synchronized (satisfactionIntervals)
                        {
                            satisfactionIntervals.add(chunkResult);
                        }
                    }
                }
            }
        );

        return satisfactionIntervals;
    }

    /**
     * Finds the satisfaction intervals within one interval using the thread's cached explorer.
     * Results are local to this call and returned as a new collection.
     */
    private TimeIntervalCollection evaluateInterval(
        TimeInterval interval,
        final ThreadData threadData,
        @Nullable ITrackCalculationProgress progress)
    {
        // Initialize the function explorer for the thread.
        if (threadData.Explorer == null)
        {
            JulianDateFunctionExplorer explorer = new JulianDateFunctionExplorer();
            explorer.setFindAllCrossingsPrecisely(true);
            explorer.setExploreExtremaToFindCrossings(true);
            explorer.setExtremumDateTolerance(m_timeTolerance);
            explorer.setCrossingDateTolerance(m_timeTolerance);
            explorer.setExtremaCrossingUncertaintyFactor(m_extremaCrossingUncertaintyFactor);
            explorer.setDebuggingLogger(threadData.DebuggingLogger);
            JulianDateFunctionExplorer functionExplorer = explorer;

            // A supplied sampler takes precedence over SamplingInterval.
            if (threadData.Sampler != null)
            {
                functionExplorer.setSampleSuggestionCallback(new JulianDateSampleSuggestionCallback(
                    threadData.Sampler,
                    "getNextSample",
                    JulianDate.class, JulianDate.class, JulianDate.class)
                {
                    public JulianDate invoke(
                        JulianDate date1,
                        JulianDate date2,
                        JulianDate date3)
                    {
                        return threadData.Sampler.getNextSample(date1, date2, date3);
                    }
                });
            }
            else
            {
                functionExplorer.setSampleSuggestionCallback(new JulianDateSampleSuggestionCallback()
                {
                    public JulianDate invoke(
                        JulianDate date1,
                        JulianDate date2,
                        JulianDate date3)
                    {
                        // Uniform sampling: the next sample is one sampling interval after the
                        // latest date, date3.
                        return JulianDate.add(date3, m_samplingInterval);
                    }
                });
            }

            JulianDateFunctionDetails functionDetails = functionExplorer.getFunctions().add(new
                JulianDateSimpleFunction(
                threadData.Function, "evaluate", JulianDate.class)
            {
                public double invoke(JulianDate date)
                {
                    return threadData.Function.evaluate(date).doubleValue();
                }
            }, m_constraintValue);

            functionDetails.setExtremumValueTolerance(m_valueTolerance);
            functionDetails.setExtremumConvergenceCriteria(ConvergenceCriteria.EITHER);
            // Index 0 is the single threshold registered by the add call above with
            // m_constraintValue.
            functionDetails.getThresholds().get(0).setValueTolerance(m_valueTolerance);
            functionDetails.getThresholds().get(0).setConvergenceCriteria(ConvergenceCriteria.EITHER);

            threadData.Explorer = functionExplorer;
        }
        else
        {
            threadData.Explorer.reset();
        }

        // Shorten the current interval by a tiny bit - if it's an open interval.
        final double epsilon = 2.0E-10;

        JulianDate start = interval.getStart();
        if (!interval.getIsStartIncluded())
        {
            start = start.addSeconds(epsilon);
        }

        JulianDate stop = interval.getStop();
        if (!interval.getIsStopIncluded())
        {
            stop = stop.subtractSeconds(epsilon);
        }

        final TimeIntervalCollection satisfactionIntervals = new TimeIntervalCollection();

        // State of the satisfaction interval currently being built by the crossing handler.
        final JulianDate[] intervalStart = {interval.getStart()};
        final boolean[] intervalStartIsIncluded = {interval.getIsStartIncluded()};
        final boolean[] intervalIsOpen = {false};

        // An empty interval, or one narrower than twice epsilon, skips exploration and falls
        // through to the midpoint check.
        if (JulianDate.greaterThan(stop, start))
        {
            EventHandler<JulianDateThresholdCrossingFoundEventArgs> thresholdHandler =
                new EventHandler<JulianDateThresholdCrossingFoundEventArgs>()
                {
                    public void invoke(
                        Object sender,
                        JulianDateThresholdCrossingFoundEventArgs e)
                    {
                        // Crossings are expected in time order, with an increasing crossing
                        // opening an interval and a decreasing one closing it. Both crossing dates
                        // are included in the result.
                        if (e.getFinding().getSlope() == FunctionSegmentSlope.INCREASING)
                        {
                            // The function is increasing, so it must be going from less-than-to-satisfy-constraint to satisfy-constraint.
                            // Start a new satisfaction interval.
                            intervalStart[0] = e.getFinding().getCrossingDate();
                            intervalStartIsIncluded[0] = true;
                            intervalIsOpen[0] = true;
                        }
                        else
                        {
                            // The function is decreasing, so it must be going from satisfy-constraint to less-than-satisfy-constraint.
                            // Terminate the in-progress satisfaction interval.
                            satisfactionIntervals.add(
                                new TimeInterval(
                                    intervalStart[0],
                                    e.getFinding().getCrossingDate(),
                                    intervalStartIsIncluded[0],
                                    true));

                            intervalIsOpen[0] = false;
                        }
                    }
                };
            // The handler is removed in finally because the explorer is reused across chunks. A
            // leftover handler would keep writing into an earlier chunk's collection.
            threadData.Explorer.addThresholdCrossingFound(thresholdHandler);
            try
            {
                // Find the threshold crossings over the interval.
                threadData.Explorer.explore(start, stop, progress);
            }
            finally
            {
                threadData.Explorer.removeThresholdCrossingFound(thresholdHandler);
            }
        }

        //noinspection ConstantConditions
        if (intervalIsOpen[0])
        {
            // A satisfaction interval is still open; close it at the end of the interval.
            satisfactionIntervals.add(new TimeInterval(intervalStart[0],
                interval.getStop(),
                intervalStartIsIncluded[0],
                interval.getIsStopIncluded()));
        }
        else if (satisfactionIntervals.size() == 0)
        {
            // No crossings were found; check the midpoint to see whether the whole interval satisfies the constraint.
            Double functionValue = threadData.Function.evaluate(JulianDate.add(interval.getStart(),
                Duration.divide(interval.toDuration(), 2.0)));
            if (functionValue >= m_constraintValue)
            {
                satisfactionIntervals.add(interval);
            }
        }

        return satisfactionIntervals;
    }
}
