package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.numericalmethods.advanced.DurationFunctionCollection;
import agi.foundation.numericalmethods.advanced.DurationFunctionExplorerProgress;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.DurationFunctionFinding;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingIndicated;
import agi.foundation.numericalmethods.advanced.DynamicallyGrowingList;
import agi.foundation.time.Duration;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Scans Duration functions and identifies interesting aspects of the functions such as threshold crossing times and local extremum times.
 
 <p>
 <b>Licensing:</b> This type requires that you validate a runtime license. 
 */
public class DurationFunctionExplorer
{
    /**
     * Validates the runtime license before any state is built, so an unlicensed caller gets no
     * usable instance. The collection receives this explorer so its functions can report back to
     * it.
     */
    public DurationFunctionExplorer()
    {
        ComponentLibrary.getCore().validateLicense();
        m_currentStepFindings = new DynamicallyGrowingList<DurationFunctionFinding>();
        m_functions = new DurationFunctionCollection(this);
    }

    private final AtomicReference<EventHandler<DurationThresholdCrossingIndicatedEventArgs>> ThresholdCrossingIndicated = new AtomicReference<EventHandler<DurationThresholdCrossingIndicatedEventArgs>>();

    /**
     Occurs when a function's behavior indicates that a threshold crossing may have occurred during the previous step but the specific time cannot be determined with current knowledge.
     */
    public final void addThresholdCrossingIndicated(EventHandler<DurationThresholdCrossingIndicatedEventArgs> value)
    {
        // Lock-free subscribe: re-read and retry whenever another thread changed the handler chain
        // between the read and the compareAndSet, so no concurrent add or remove is lost.
        EventHandler<DurationThresholdCrossingIndicatedEventArgs> originalValue;
        do
        {
            originalValue = ThresholdCrossingIndicated.get();
            EventHandler<DurationThresholdCrossingIndicatedEventArgs> newValue = EventHandler.combine(originalValue, value);
            if (ThresholdCrossingIndicated.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     Occurs when a function's behavior indicates that a threshold crossing may have occurred during the previous step but the specific time cannot be determined with current knowledge.
     */
    public final void removeThresholdCrossingIndicated(EventHandler<DurationThresholdCrossingIndicatedEventArgs> value)
    {
        // Same retry loop as the add method. Removing a handler that is not subscribed still
        // succeeds and leaves the chain as EventHandler.remove returns it.
        EventHandler<DurationThresholdCrossingIndicatedEventArgs> originalValue;
        do
        {
            originalValue = ThresholdCrossingIndicated.get();
            EventHandler<DurationThresholdCrossingIndicatedEventArgs> newValue = EventHandler.remove(originalValue, value);
            if (ThresholdCrossingIndicated.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    private final AtomicReference<EventHandler<DurationExtremumIndicatedEventArgs>> LocalExtremumIndicated = new AtomicReference<EventHandler<DurationExtremumIndicatedEventArgs>>();

    /**
     Occurs when a function's behavior indicates that a local extremum may have occurred during the previous step but the specific time cannot be determined with current knowledge.
     */
    public final void addLocalExtremumIndicated(EventHandler<DurationExtremumIndicatedEventArgs> value)
    {
        EventHandler<DurationExtremumIndicatedEventArgs> originalValue;
        do
        {
            originalValue = LocalExtremumIndicated.get();
            EventHandler<DurationExtremumIndicatedEventArgs> newValue = EventHandler.combine(originalValue, value);
            if (LocalExtremumIndicated.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     Occurs when a function's behavior indicates that a local extremum may have occurred during the previous step but the specific time cannot be determined with current knowledge.
     */
    public final void removeLocalExtremumIndicated(EventHandler<DurationExtremumIndicatedEventArgs> value)
    {
        EventHandler<DurationExtremumIndicatedEventArgs> originalValue;
        do
        {
            originalValue = LocalExtremumIndicated.get();
            EventHandler<DurationExtremumIndicatedEventArgs> newValue = EventHandler.remove(originalValue, value);
            if (LocalExtremumIndicated.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    private final AtomicReference<EventHandler<DurationThresholdCrossingFoundEventArgs>> ThresholdCrossingFound = new AtomicReference<EventHandler<DurationThresholdCrossingFoundEventArgs>>();

    /**
     Occurs when a threshold crossing was found.
     */
    public final void addThresholdCrossingFound(EventHandler<DurationThresholdCrossingFoundEventArgs> value)
    {
        EventHandler<DurationThresholdCrossingFoundEventArgs> originalValue;
        do
        {
            originalValue = ThresholdCrossingFound.get();
            EventHandler<DurationThresholdCrossingFoundEventArgs> newValue = EventHandler.combine(originalValue, value);
            if (ThresholdCrossingFound.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     Occurs when a threshold crossing was found.
     */
    public final void removeThresholdCrossingFound(EventHandler<DurationThresholdCrossingFoundEventArgs> value)
    {
        EventHandler<DurationThresholdCrossingFoundEventArgs> originalValue;
        do
        {
            originalValue = ThresholdCrossingFound.get();
            EventHandler<DurationThresholdCrossingFoundEventArgs> newValue = EventHandler.remove(originalValue, value);
            if (ThresholdCrossingFound.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    private final AtomicReference<EventHandler<DurationExtremumFoundEventArgs>> LocalExtremumFound = new AtomicReference<EventHandler<DurationExtremumFoundEventArgs>>();

    /**
     Occurs when a local extremum was found.
     */
    public final void addLocalExtremumFound(EventHandler<DurationExtremumFoundEventArgs> value)
    {
        EventHandler<DurationExtremumFoundEventArgs> originalValue;
        do
        {
            originalValue = LocalExtremumFound.get();
            EventHandler<DurationExtremumFoundEventArgs> newValue = EventHandler.combine(originalValue, value);
            if (LocalExtremumFound.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     Occurs when a local extremum was found.
     */
    public final void removeLocalExtremumFound(EventHandler<DurationExtremumFoundEventArgs> value)
    {
        EventHandler<DurationExtremumFoundEventArgs> originalValue;
        do
        {
            originalValue = LocalExtremumFound.get();
            EventHandler<DurationExtremumFoundEventArgs> newValue = EventHandler.remove(originalValue, value);
            if (LocalExtremumFound.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    private final AtomicReference<EventHandler<DurationFunctionSampledEventArgs>> FunctionSampled = new AtomicReference<EventHandler<DurationFunctionSampledEventArgs>>();

    /**
     Occurs when a target function is sampled.
     */
    public final void addFunctionSampled(EventHandler<DurationFunctionSampledEventArgs> value)
    {
        EventHandler<DurationFunctionSampledEventArgs> originalValue;
        do
        {
            originalValue = FunctionSampled.get();
            EventHandler<DurationFunctionSampledEventArgs> newValue = EventHandler.combine(originalValue, value);
            if (FunctionSampled.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     Occurs when a target function is sampled.
     */
    public final void removeFunctionSampled(EventHandler<DurationFunctionSampledEventArgs> value)
    {
        EventHandler<DurationFunctionSampledEventArgs> originalValue;
        do
        {
            originalValue = FunctionSampled.get();
            EventHandler<DurationFunctionSampledEventArgs> newValue = EventHandler.remove(originalValue, value);
            if (FunctionSampled.compareAndSet(originalValue, newValue))
            {
                break;
            }
        }
        while (true);
    }

    /**
     List of functions we should explore.
     
     <p>
     Each step samples all functions in this collection,
     so that they stay in sync with each other.
     */
    @Nonnull
    public final DurationFunctionCollection getFunctions()
    {
        return m_functions;
    }

    @Nonnull
    private DynamicallyGrowingList<DurationFunctionFinding> m_currentStepFindings;

    @Nonnull
    private DurationFunctionCollection m_functions;

    /**
     Callback that suggests the next Duration for which DurationFunctionExplorer should consider sampling target functions.
     
     <p>
     This must be set before calling Explore.
     */
    public final DurationSampleSuggestionCallback getSampleSuggestionCallback()
    {
        return m_sampleSuggestionCallback;
    }

    public final void setSampleSuggestionCallback(DurationSampleSuggestionCallback value)
    {
        m_sampleSuggestionCallback = value;
    }

    private DurationSampleSuggestionCallback m_sampleSuggestionCallback;

    /**
     Whether all crossings should be found precisely.
     */
    public final boolean getFindAllCrossingsPrecisely()
    {
        return m_findAllCrossings;
    }

    public final void setFindAllCrossingsPrecisely(boolean value)
    {
        m_findAllCrossings = value;
    }

    private boolean m_findAllCrossings;

    /**
     Whether all local extremums should be found precisely.
     */
    public final boolean getFindAllExtremaPrecisely()
    {
        return m_findAllExtrema;
    }

    public final void setFindAllExtremaPrecisely(boolean value)
    {
        m_findAllExtrema = value;
    }

    private boolean m_findAllExtrema;

    /**
     Whether local extremums are used to find threshold crossings.
     <p>
     Default: true.
     */
    public final boolean getExploreExtremaToFindCrossings()
    {
        return m_exploreExtremaToFindCrossings;
    }

    public final void setExploreExtremaToFindCrossings(boolean value)
    {
        m_exploreExtremaToFindCrossings = value;
    }

    /**
     * When true (the default), local extremums are also used to find threshold crossings.
     */
    private boolean m_exploreExtremaToFindCrossings = true;

    /**
     Factor applied to the uncertainty when searching for likely crossings, given local extremums.
     <p>
     Default: positive infinity.
     */
    public final double getExtremaCrossingUncertaintyFactor()
    {
        return m_extremaCrossingUncertaintyFactor;
    }

    public final void setExtremaCrossingUncertaintyFactor(double value)
    {
        m_extremaCrossingUncertaintyFactor = value;
    }

    /**
     * The default of positive infinity leaves the uncertainty unbounded when searching for
     * crossings from extremums.
     */
    private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

    /**
     Should local extrema be reported at the start and stop times?
     <p>
     Default: true.
     */
    public final boolean getReportExtremaAtEndpoints()
    {
        return m_reportExtremaAtEndpoints;
    }

    public final void setReportExtremaAtEndpoints(boolean value)
    {
        m_reportExtremaAtEndpoints = value;
    }

    private boolean m_reportExtremaAtEndpoints = true;

    /**
     Tolerance within which we'll consider an extremum precise.
     <p>
     Default: 0.005 seconds.
     */
    @Nonnull
    public final Duration getExtremumDurationTolerance()
    {
        return m_extremumDurationTolerance;
    }

    public final void setExtremumDurationTolerance(@Nonnull Duration value)
    {
        m_extremumDurationTolerance = value;
    }

    @Nonnull
    private Duration m_extremumDurationTolerance = Duration.fromSeconds(0.005);

    @Nonnull
    public final Duration getCrossingDurationTolerance()
    {
        return m_crossingDurationTolerance;
    }

    public final void setCrossingDurationTolerance(@Nonnull Duration value)
    {
        m_crossingDurationTolerance = value;
    }

    @Nonnull
    private Duration m_crossingDurationTolerance = Duration.fromSeconds(0.005);

    /**
     Duration of the current step.
     */
    @Nonnull
    public final Duration getCurrentDuration()
    {
        return m_currentDuration;
    }

    /**
     Whether CurrentDuration is valid.
     */
    public final boolean getCurrentDurationIsValid()
    {
        return m_currentIsValid;
    }

    private boolean m_currentIsValid;

    @Nonnull
    private Duration m_currentDuration = new Duration();

    @Nonnull
    public final Duration getPreviousDuration()
    {
        return m_previousDuration;
    }

    /**
     Whether PreviousDuration is valid.
     
     <p>
     This will be false if this is the first Duration
     in the exploration, or after a reset.
     */
    public final boolean getPreviousDurationIsValid()
    {
        return m_previousIsValid;
    }

    private boolean m_previousIsValid;

    @Nonnull
    private Duration m_previousDuration = new Duration();

    @Nonnull
    public final Duration getPreviousPreviousDuration()
    {
        return m_previousPreviousDuration;
    }

    /**
     Whether PreviousPreviousDuration is valid.
     
     <p>
     This will be false if this is one of the first two Durations
     in the exploration, or after a reset.
     */
    public final boolean getPreviousPreviousDurationIsValid()
    {
        return m_previousPreviousIsValid;
    }

    private boolean m_previousPreviousIsValid;

    @Nonnull
    private Duration m_previousPreviousDuration = new Duration();

    /**
     Logger for debugging the explorer.
     <p>
     Default value is null (no logging).
     */
    public final HierarchicalLogger getDebuggingLogger()
    {
        return m_debuggingLogger;
    }

    public final void setDebuggingLogger(HierarchicalLogger value)
    {
        m_debuggingLogger = value;
    }

    private HierarchicalLogger m_debuggingLogger;

    /**
     Searches the specified interval.
     
     <p>
     The Explore method searches from Start to
     Stop, sampling each function in Functions at the
     durations suggested by SampleSuggestionCallback.
     <p>
     Logging: if DebuggingLogger is non-null, the interval will be logged.
     
     <exception cref="ArgumentException">
     Stop is before or equal to Start.
     </exception>
     */
    public final void explore(@Nonnull Duration start, @Nonnull Duration stop)
    {
        // Logs before delegating, so an invalid interval is still logged before the overload
        // throws.
        if (m_debuggingLogger != null)
        {
            m_debuggingLogger.writeLine("Evaluating interval: {0} to {1}", start, stop);
        }
        explore(start, stop, null);
    }

    /**
     Searches the specified interval.
     
     <p>
     This overload periodically reports progress to the specified ITrackCalculationProgress.
     
     <exception cref="ArgumentException">
     Stop is before or equal to Start.
     </exception>
     <exception cref="PropertyInvalidException">
     Functions is empty.
     </exception>
     <exception cref="PropertyInvalidException">
     SampleSuggestionCallback is null.
     </exception>
     */
    public final void explore(@Nonnull Duration start, @Nonnull Duration stop, @Nullable ITrackCalculationProgress progress)
    {
        // Check arguments.
        if (Duration.lessThanOrEqual(stop, start))
        {
            throw new ArgumentException(Localization.getStopMustBeAfterStart(), "stop");
        }
        PropertyInvalidException.validateNotEmpty(getFunctions(), "Functions", Localization.getMustExploreAtLeastOneFunction());
        PropertyInvalidException.validateNonNull(getSampleSuggestionCallback(), "SampleSuggestionCallback");

        // Clears the sampling history and every function's state, so no finding can span the
        // previous call and this one.
        this.reset();

        Duration duration = Duration.subtract(stop, start);

        ZonedDateTime previousTime = DateTimeHelper.utcNow();
        boolean isCancelled = false;
        Duration nextTime = start;

        // The loop runs at least once, so start is always sampled, even when the first suggestion
        // lands past stop.
        do
        {
            this.step(nextTime);

            if (progress != null)
            {
                isCancelled = progress.getCancellationPending();
                if (isCancelled)
                {
                    break;
                }

                // Report progress if real-time has passed.
                if (ObjectHelper.greaterThanOrEqual(DateTimeHelper.utcNow(), previousTime))
                {
                    Duration elapsed = Duration.subtract(nextTime, start);
                    // Percent of the interval covered. For start 0 s, stop 200 s and nextTime 50
                    // s: elapsed 50 s times 100 is 5000 s, divided by 200 s gives 25.
                    int percentage = (int)Duration.divide(Duration.multiply(elapsed, 100.0), duration);
                    progress.reportProgress(percentage, new DurationFunctionExplorerProgress(this, start, stop, elapsed, percentage));
                    previousTime = DateTimeHelper.addMilliseconds(DateTimeHelper.utcNow(), 100.0);
                }
            }

            Duration suggestedNextTime = m_sampleSuggestionCallback.invoke(start, stop, nextTime);

            // Need to make sure that we will make progress.
            if (Duration.equals(suggestedNextTime, nextTime))
            {
                throw new IllegalStateException(Localization.getSamplingStepTooSmall());
            }

            nextTime = suggestedNextTime;
        } while (Duration.lessThan(nextTime, stop));

        // Make sure to check the endpoint.
        if (!isCancelled && (progress == null || !progress.getCancellationPending()))
        {
            this.step(stop);

            // The findings from step(stop) have already been raised. Clearing leaves only the
            // findings added by the stop-point extremum checks, so nothing is raised twice.
            m_currentStepFindings.clear();
            for (DurationFunctionDetails function : m_functions)
            {
                function.checkForStopPointExtremum();
            }

            for (DurationFunctionFinding finding : m_currentStepFindings)
            {
                finding.raise();
            }

            if (progress != null)
            {
                // Reached only when the endpoint was processed, so a cancelled exploration never
                // reports 100 percent.
                progress.reportProgress(100, new DurationFunctionExplorerProgress(this, start, stop, Duration.subtract(stop, start), 100));
            }
        }
    }

    /**
     Evaluates the specified Duration and modifies state accordingly
     without looking ahead.
     
     <p>
     Calls Step on each function in Functions.
     <p>
     This method is exposed as public to allow for custom exploration
     schemes, but Explore should generally be used.
     */
    public final void step(@Nonnull Duration duration)
    {
        // Findings are raised only after all functions have stepped.
        for (DurationFunctionFinding finding : stepInteractively(duration))
        {
            finding.raise();
        }
    }

    /**
     Evaluates the specified Duration and modifies state accordingly
     without looking ahead. Returns the findings detected during
     this step without raising them.
     <p>
     Calls Step on each function in Functions.
     <p>
     This method is exposed as public to allow for custom exploration
     schemes.
     */
    @Nonnull
    public final Iterable<DurationFunctionFinding> stepInteractively(@Nonnull Duration duration)
    {
        // Shifts a three-deep history window. Validity flags move with their values, so after a
        // reset two steps are needed before previous is valid, and three before previous-previous
        // is.
        m_previousPreviousDuration = m_previousDuration;
        m_previousPreviousIsValid = m_previousIsValid;
        m_previousDuration = m_currentDuration;
        m_previousIsValid = m_currentIsValid;
        m_currentDuration = duration;
        m_currentIsValid = true;
        // Findings belong to one step only. The returned list is this same list, so callers must
        // use it before the next step clears it.
        m_currentStepFindings.clear();

        for (DurationFunctionDetails function : m_functions)
        {
            // Assigned on every step, so a logger set between steps takes effect at the next step.
            function.setDebuggingLogger(m_debuggingLogger);
            function.step(duration);
        }

        // This is the live internal list, not a snapshot.
        return m_currentStepFindings;
    }

    /**
     <p>
     This method should generally only be used by advanced users attempting to implement a custom style of exploration scheme.
     <p>
     Findings of the current step. Findings
     are added as they are detected.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DynamicallyGrowingList<DurationFunctionFinding> getFindings()
    {
        // The same list that stepInteractively returns. It is cleared at the start of each step.
        return m_currentStepFindings;
    }

    /**
     Discards all information in the functions,
     sampling states, etc.
     */
    public final void reset()
    {
        // Only the flags are reset. The stored durations and the current findings list are left as
        // they are.
        m_currentIsValid = false;
        m_previousIsValid = false;
        m_previousPreviousIsValid = false;

        for (DurationFunctionDetails function : m_functions)
        {
            function.reset();
        }
    }

    @Deprecated
    @Internal
    public final void onThresholdCrossingIndicated(DurationFunctionThresholdCrossingIndicated thresholdCrossingIndication)
    {
        // The chain is read once into a local, so a concurrent removal between the null test and
        // the invoke cannot make the invoke fail. Handlers removed after the read may still be
        // called once.
        EventHandler<DurationThresholdCrossingIndicatedEventArgs> temp = ThresholdCrossingIndicated.get();
        if (temp != null)
        {
            temp.invoke(this, new DurationThresholdCrossingIndicatedEventArgs(thresholdCrossingIndication));
        }
    }

    @Deprecated
    @Internal
    public final void onThresholdCrossingFound(DurationFunctionThresholdCrossingFound thresholdCrossingEvent)
    {
        EventHandler<DurationThresholdCrossingFoundEventArgs> temp = ThresholdCrossingFound.get();
        if (temp != null)
        {
            temp.invoke(this, new DurationThresholdCrossingFoundEventArgs(thresholdCrossingEvent));
        }
    }

    @Deprecated
    @Internal
    public final void onLocalExtremumIndicated(DurationFunctionExtremumIndicated extremumEvent)
    {
        EventHandler<DurationExtremumIndicatedEventArgs> temp = LocalExtremumIndicated.get();
        if (temp != null)
        {
            temp.invoke(this, new DurationExtremumIndicatedEventArgs(extremumEvent));
        }
    }

    @Deprecated
    @Internal
    public final void onLocalExtremumFound(DurationFunctionExtremumFound extremumEvent)
    {
        EventHandler<DurationExtremumFoundEventArgs> temp = LocalExtremumFound.get();
        if (temp != null)
        {
            temp.invoke(this, new DurationExtremumFoundEventArgs(extremumEvent));
        }
    }

    @Deprecated
    @Internal
    public final void onFunctionSampled(DurationFunctionDetails function, @Nonnull Duration sampleTime, double sampleValue)
    {
        // Reads the chain once into a local, like the other raise methods, and builds no event
        // args when nothing is subscribed.
        EventHandler<DurationFunctionSampledEventArgs> temp = FunctionSampled.get();
        if (temp != null)
        {
            temp.invoke(this, new DurationFunctionSampledEventArgs(function, sampleTime, sampleValue));
        }
    }
}
