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
import agi.foundation.numericalmethods.advanced.DynamicallyGrowingList;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionCollection;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExplorerProgress;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionFinding;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingIndicated;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class for performing adaptive discretization and analysis of one- or multi-dimensional
 * functions of time. The functions should provide values of either scalar or vector type.
 * Differentiable functions are equipped with appropriate algorithms to detect threshold
 * crossings or local extrema of the function or specific components of the function. The
 * explorer is designed to assist in the evaluation and refinement of complicated designs.
 */
public class JulianDateFunctionExplorer {
    /**
     * Initializes a new instance of the JulianDateFunctionExplorer class.
     */
    public JulianDateFunctionExplorer() {
        // The license check runs before any field is assigned, so the explorer's state is only
        // built once validation has returned.
        ComponentLibrary.getCore().validateLicense();
        m_currentStepFindings = new DynamicallyGrowingList<JulianDateFunctionFinding>();
        // The collection is handed this explorer and is created after the findings list, so that
        // list already exists when the collection is built.
        m_functions = new JulianDateFunctionCollection(this);
    }

    /**
     * Occurs when the explorer indicates that a threshold crossing was found for one of
     * its functions. Threshold crossings are indicated when the value of a function
     * reaches the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    private final AtomicReference<EventHandler<JulianDateThresholdCrossingIndicatedEventArgs>> ThresholdCrossingIndicated = new AtomicReference<EventHandler<JulianDateThresholdCrossingIndicatedEventArgs>>();

    /**
     * Occurs when the explorer indicates that a threshold crossing was found for one of
     * its functions. Threshold crossings are indicated when the value of a function
     * reaches the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    public final void addThresholdCrossingIndicated(
            EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> handler) {
        // Lock-free subscribe: the current handler is read and combined with the new one, and the
        // swap succeeds only if no other add or remove changed the reference in between. Otherwise
        // the loop retries, so concurrent subscriptions are not lost.
        EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> oldHandler;
        EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> newHandler;
        do {
            oldHandler = ThresholdCrossingIndicated.get();
            newHandler = EventHandler.combine(
                    oldHandler,
                    handler);
        } while (!ThresholdCrossingIndicated.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer indicates that a threshold crossing was found for one of
     * its functions. Threshold crossings are indicated when the value of a function
     * reaches the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    public final void removeThresholdCrossingIndicated(
            EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> handler) {
        // Same compare-and-set retry as the add method, so a concurrent add or remove is never
        // overwritten by a stale value.
        EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> oldHandler;
        EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> newHandler;
        do {
            oldHandler = ThresholdCrossingIndicated.get();
            newHandler = EventHandler.remove(oldHandler, handler);
        } while (!ThresholdCrossingIndicated.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer indicates that a local extremum was found for one of its
     * functions. Local extrema are indicated when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    private final AtomicReference<EventHandler<JulianDateExtremumIndicatedEventArgs>> LocalExtremumIndicated =
            new AtomicReference<EventHandler<JulianDateExtremumIndicatedEventArgs>>();

    /**
     * Occurs when the explorer indicates that a local extremum was found for one of its
     * functions. Local extrema are indicated when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    public final void addLocalExtremumIndicated(EventHandler<JulianDateExtremumIndicatedEventArgs> handler) {
        // Same compare-and-set retry pattern as the threshold crossing events.
        EventHandler<JulianDateExtremumIndicatedEventArgs> oldHandler;
        EventHandler<JulianDateExtremumIndicatedEventArgs> newHandler;
        do {
            oldHandler = LocalExtremumIndicated.get();
            newHandler = EventHandler.combine(
                    oldHandler,
                    handler);
        } while (!LocalExtremumIndicated.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer indicates that a local extremum was found for one of its
     * functions. Local extrema are indicated when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    public final void removeLocalExtremumIndicated(EventHandler<JulianDateExtremumIndicatedEventArgs> handler) {
        // Same compare-and-set retry pattern as the other remove methods.
        EventHandler<JulianDateExtremumIndicatedEventArgs> oldHandler;
        EventHandler<JulianDateExtremumIndicatedEventArgs> newHandler;
        do {
            oldHandler = LocalExtremumIndicated.get();
            newHandler = EventHandler.remove(oldHandler, handler);
        } while (!LocalExtremumIndicated.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer determines that a threshold crossing was found for one of
     * its functions. Threshold crossings are found when the value of a function reaches
     * the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    private final AtomicReference<EventHandler<JulianDateThresholdCrossingFoundEventArgs>> ThresholdCrossingFound =
            new AtomicReference<EventHandler<JulianDateThresholdCrossingFoundEventArgs>>();

    /**
     * Occurs when the explorer determines that a threshold crossing was found for one of
     * its functions. Threshold crossings are found when the value of a function reaches
     * the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    public final void addThresholdCrossingFound(EventHandler<JulianDateThresholdCrossingFoundEventArgs> handler) {
        // Same compare-and-set retry pattern as the other add methods.
        EventHandler<JulianDateThresholdCrossingFoundEventArgs> oldHandler;
        EventHandler<JulianDateThresholdCrossingFoundEventArgs> newHandler;
        do {
            oldHandler = ThresholdCrossingFound.get();
            newHandler = EventHandler.combine(
                    oldHandler,
                    handler);
        } while (!ThresholdCrossingFound.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer determines that a threshold crossing was found for one of
     * its functions. Threshold crossings are found when the value of a function reaches
     * the defined threshold, enters in to the range of values that the crossing
     * indicates, or crosses a zero value (only for functions whose threshold is zero).
     * Note that this event is raised while the sampling is still proceeding. Also note
     * that the event can be raised multiple times for the same crossing; the order in
     * which various event observers are notified is unspecified.
     */
    public final void removeThresholdCrossingFound(EventHandler<JulianDateThresholdCrossingFoundEventArgs> handler) {
        // Same compare-and-set retry pattern as the other remove methods.
        EventHandler<JulianDateThresholdCrossingFoundEventArgs> oldHandler;
        EventHandler<JulianDateThresholdCrossingFoundEventArgs> newHandler;
        do {
            oldHandler = ThresholdCrossingFound.get();
            newHandler = EventHandler.remove(oldHandler, handler);
        } while (!ThresholdCrossingFound.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer determines that a local extremum was found for one of its
     * functions. Local extrema are found when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    private final AtomicReference<EventHandler<JulianDateExtremumFoundEventArgs>> LocalExtremumFound =
            new AtomicReference<EventHandler<JulianDateExtremumFoundEventArgs>>();

    /**
     * Occurs when the explorer determines that a local extremum was found for one of its
     * functions. Local extrema are found when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    public final void addLocalExtremumFound(EventHandler<JulianDateExtremumFoundEventArgs> handler) {
        // Same compare-and-set retry pattern as the other add methods.
        EventHandler<JulianDateExtremumFoundEventArgs> oldHandler;
        EventHandler<JulianDateExtremumFoundEventArgs> newHandler;
        do {
            oldHandler = LocalExtremumFound.get();
            newHandler = EventHandler.combine(
                    oldHandler,
                    handler);
        } while (!LocalExtremumFound.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs when the explorer determines that a local extremum was found for one of its
     * functions. Local extrema are found when the slope of the norm of a function
     * reaches zero or components of the function appear to have local maximums or local
     * minimums. Note that this event is raised while the sampling is still proceeding.
     * Also note that the event can be raised multiple times for the same extremum; the order
     * in which various event observers are notified is unspecified.
     */
    public final void removeLocalExtremumFound(EventHandler<JulianDateExtremumFoundEventArgs> handler) {
        // Same compare-and-set retry pattern as the other remove methods.
        EventHandler<JulianDateExtremumFoundEventArgs> oldHandler;
        EventHandler<JulianDateExtremumFoundEventArgs> newHandler;
        do {
            oldHandler = LocalExtremumFound.get();
            newHandler = EventHandler.remove(oldHandler, handler);
        } while (!LocalExtremumFound.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs each time a sample is taken of any of the explorer's functions. Note that
     * this event is raised while the sampling is still proceeding.
     */
    private final AtomicReference<EventHandler<JulianDateFunctionSampledEventArgs>> FunctionSampled =
            new AtomicReference<EventHandler<JulianDateFunctionSampledEventArgs>>();

    /**
     * Occurs each time a sample is taken of any of the explorer's functions. Note that
     * this event is raised while the sampling is still proceeding.
     */
    public final void addFunctionSampled(EventHandler<JulianDateFunctionSampledEventArgs> handler) {
        // Same compare-and-set retry pattern as the other add methods.
        EventHandler<JulianDateFunctionSampledEventArgs> oldHandler;
        EventHandler<JulianDateFunctionSampledEventArgs> newHandler;
        do {
            oldHandler = FunctionSampled.get();
            newHandler = EventHandler.combine(
                    oldHandler,
                    handler);
        } while (!FunctionSampled.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Occurs each time a sample is taken of any of the explorer's functions. Note that
     * this event is raised while the sampling is still proceeding.
     */
    public final void removeFunctionSampled(EventHandler<JulianDateFunctionSampledEventArgs> handler) {
        // Same compare-and-set retry pattern as the other remove methods.
        EventHandler<JulianDateFunctionSampledEventArgs> oldHandler;
        EventHandler<JulianDateFunctionSampledEventArgs> newHandler;
        do {
            oldHandler = FunctionSampled.get();
            newHandler = EventHandler.remove(oldHandler, handler);
        } while (!FunctionSampled.compareAndSet(oldHandler, newHandler));
    }

    /**
     * Gets the collection of functions that the explorer will analyze. This property
     * must be set before calling the Explore method, but the functions may be changed
     * interactively after sampling has begun.
     */
    @Nonnull
    public final JulianDateFunctionCollection getFunctions() {
        return m_functions;
    }

    @Nonnull
    private JulianDateFunctionCollection m_functions;

    /**
     * Gets or sets the callback used to determine when the next sample of the functions
     * should be taken. This property must be set before calling the Explore method.
     */
    public final JulianDateSampleSuggestionCallback getSampleSuggestionCallback() {
        return m_sampleSuggestionCallback;
    }

    /**
     * Gets or sets the callback used to determine when the next sample of the functions
     * should be taken. This property must be set before calling the Explore method.
     */
    public final void setSampleSuggestionCallback(JulianDateSampleSuggestionCallback value) {
        m_sampleSuggestionCallback = value;
    }

    /**
     * This is null until it is set. The explore method checks it before sampling, but
     * stepInteractively never uses it.
     */
    private JulianDateSampleSuggestionCallback m_sampleSuggestionCallback;

    /**
     * Gets or sets a value indicating whether all threshold crossings must be yielded as
     * precisely as possible (that is, accurate to within <see
     * cref="ExtremumDateTolerance"/> and <see cref="CrossingDateTolerance"/>). When this
     * property is false only threshold crossings that coincide with local extrema will
     * be precisely found. If true, then many extra steps may be taken to find all
     * crossings.
     */
    public final boolean getFindAllCrossingsPrecisely() {
        return m_findAllCrossings;
    }

    /**
     * Gets or sets a value indicating whether all threshold crossings must be yielded as
     * precisely as possible (that is, accurate to within <see
     * cref="ExtremumDateTolerance"/> and <see cref="CrossingDateTolerance"/>). When this
     * property is false only threshold crossings that coincide with local extrema will
     * be precisely found. If true, then many extra steps may be taken to find all
     * crossings.
     */
    public final void setFindAllCrossingsPrecisely(boolean value) {
        m_findAllCrossings = value;
    }

    private boolean m_findAllCrossings;

    /**
     * Gets or sets a value indicating whether all local extrema must be yielded as
     * precisely as possible (that is, accurate to within <see
     * cref="ExtremumDateTolerance"/> and <see cref="CrossingDateTolerance"/>). When this
     * property is false only local extrema will only be precisely found if they coincide
     * with threshold crossings. If true, then many extra steps may be taken to find all
     * extrema.
     */
    public final boolean getFindAllExtremaPrecisely() {
        return m_findAllExtrema;
    }

    /**
     * Gets or sets a value indicating whether all local extrema must be yielded as
     * precisely as possible (that is, accurate to within <see
     * cref="ExtremumDateTolerance"/> and <see cref="CrossingDateTolerance"/>). When this
     * property is false only local extrema will only be precisely found if they coincide
     * with threshold crossings. If true, then many extra steps may be taken to find all
     * extrema.
     */
    public final void setFindAllExtremaPrecisely(boolean value) {
        m_findAllExtrema = value;
    }

    private boolean m_findAllExtrema;

    /**
     * Gets or sets a value indicating whether the explorer should search
     * &quot;upstream&quot; for threshold crossings that lead to a local extremum that is
     * near a threshold without actually causing a crossing. Enabling this property will
     * make the explorer much more robust to the cases where a discrete sampling
     * &quot;leaps over&quot; a crossing without actually sampling inside of an interval
     * containing a crossing. Enabling this property in combination with the <see
     * cref="ExtremaCrossingUncertaintyFactor"/> may also increase the number of local
     * extrema that are detected, possibly annoyingly large amounts.
     */
    public final boolean getExploreExtremaToFindCrossings() {
        return m_exploreExtremaToFindCrossings;
    }

    /**
     * Gets or sets a value indicating whether the explorer should search
     * &quot;upstream&quot; for threshold crossings that lead to a local extremum that is
     * near a threshold without actually causing a crossing. Enabling this property will
     * make the explorer much more robust to the cases where a discrete sampling
     * &quot;leaps over&quot; a crossing without actually sampling inside of an interval
     * containing a crossing. Enabling this property in combination with the <see
     * cref="ExtremaCrossingUncertaintyFactor"/> may also increase the number of local
     * extrema that are detected, possibly annoyingly large amounts.
     */
    public final void setExploreExtremaToFindCrossings(boolean value) {
        m_exploreExtremaToFindCrossings = value;
    }

    /**
     * The upstream crossing search is on by default.
     */
    private boolean m_exploreExtremaToFindCrossings = true;

    /**
     * Gets or sets a factor that controls how aggressively the explorer looks for
     * upstream crossings of near-crossing local extrema when the <see
     * cref="ExploreExtremaToFindCrossings"/> property is true. By default, the value is
     * positive infinity, meaning that the explorer will search for crossings no matter
     * how closely a local extremum impacts near the threshold. Increasing the value will
     * make the explorer search less aggressively, but this may also increase the number
     * of local extrema that are detected, possibly annoyingly large amounts.
     */
    public final double getExtremaCrossingUncertaintyFactor() {
        return m_extremaCrossingUncertaintyFactor;
    }

    /**
     * Gets or sets a factor that controls how aggressively the explorer looks for
     * upstream crossings of near-crossing local extrema when the <see
     * cref="ExploreExtremaToFindCrossings"/> property is true. By default, the value is
     * positive infinity, meaning that the explorer will search for crossings no matter
     * how closely a local extremum impacts near the threshold. Increasing the value will
     * make the explorer search less aggressively, but this may also increase the number
     * of local extrema that are detected, possibly annoyingly large amounts.
     */
    public final void setExtremaCrossingUncertaintyFactor(double value) {
        m_extremaCrossingUncertaintyFactor = value;
    }

    /**
     * Positive infinity is the default, so the search is not limited by how close an extremum
     * comes to the threshold.
     */
    private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

    /**
     * Gets or sets a value indicating whether the sampling should report extrema at the
     * beginning and end of the interval. By default, the value is true. Set to false to
     * have the properties place closer attention on the core part of the interval, while
     * still allowing it to consider the ends to refine the core.
     */
    public final boolean getReportExtremaAtEndpoints() {
        return m_reportExtremaAtEndpoints;
    }

    /**
     * Gets or sets a value indicating whether the sampling should report extrema at the
     * beginning and end of the interval. By default, the value is true. Set to false to
     * have the properties place closer attention on the core part of the interval, while
     * still allowing it to consider the ends to refine the core.
     */
    public final void setReportExtremaAtEndpoints(boolean value) {
        m_reportExtremaAtEndpoints = value;
    }

    /**
     * Endpoint extrema are reported by default.
     */
    private boolean m_reportExtremaAtEndpoints = true;

    /**
     * Gets or sets the duration indicating the minimum time between extrema. When two
     * extrema of a function are close together, the sampling will stop seeking extrema
     * after an extremum that is within this tolerance of its reference Julian date.
     */
    @Nonnull
    public final Duration getExtremumDateTolerance() {
        return m_extremumDateTolerance;
    }

    /**
     * Gets or sets the duration indicating the minimum time between extrema. When two
     * extrema of a function are close together, the sampling will stop seeking extrema
     * after an extremum that is within this tolerance of its reference Julian date.
     */
    public final void setExtremumDateTolerance(@Nonnull Duration value) {
        m_extremumDateTolerance = value;
    }

    @Nonnull
    private Duration m_extremumDateTolerance = Duration.fromSeconds(0.005);

    /**
     * Gets or sets the duration indicating the minimum time between threshold crossings.
     * When two crossings of a function are close together, the sampling will stop
     * seeking crossings after a crossing that is within this tolerance of its reference
     * Julian date.
     */
    @Nonnull
    public final Duration getCrossingDateTolerance() {
        return m_crossingDateTolerance;
    }

    /**
     * Gets or sets the duration indicating the minimum time between threshold crossings.
     * When two crossings of a function are close together, the sampling will stop
     * seeking crossings after a crossing that is within this tolerance of its reference
     * Julian date.
     */
    public final void setCrossingDateTolerance(@Nonnull Duration value) {
        m_crossingDateTolerance = value;
    }

    @Nonnull
    private Duration m_crossingDateTolerance = Duration.fromSeconds(0.005);

    /**
     * Gets the current date and time being sampled.
     */
    @Nonnull
    public final JulianDate getCurrentDate() {
        return m_currentDate;
    }

    /**
     * Gets a value indicating whether the current date has been sampled.
     */
    public final boolean getCurrentDateIsValid() {
        return m_currentIsValid;
    }

    /**
     * This is false until the first step, and reset sets it back to false. The date beside it
     * means nothing while this flag is false.
     */
    private boolean m_currentIsValid;

    @Nonnull
    private JulianDate m_currentDate = new JulianDate();

    /**
     * Gets the most recent date and time that was fully sampled.
     */
    @Nonnull
    public final JulianDate getPreviousDate() {
        return m_previousDate;
    }

    /**
     * Gets a value indicating whether the previous date has been sampled.
     */
    public final boolean getPreviousDateIsValid() {
        return m_previousIsValid;
    }

    /**
     * This becomes true only after two steps have been taken since the last reset.
     */
    private boolean m_previousIsValid;

    @Nonnull
    private JulianDate m_previousDate = new JulianDate();

    /**
     * Gets the date and time of the sample before the most recent one.
     */
    @Nonnull
    public final JulianDate getPreviousPreviousDate() {
        return m_previousPreviousDate;
    }

    /**
     * Gets a value indicating whether the previous previous date has been sampled.
     */
    public final boolean getPreviousPreviousDateIsValid() {
        return m_previousPreviousIsValid;
    }

    /**
     * This becomes true only after three steps have been taken since the last reset.
     */
    private boolean m_previousPreviousIsValid;

    @Nonnull
    private JulianDate m_previousPreviousDate = new JulianDate();

    /**
     * Gets or sets a HierarchicalLogger that the explorer will log information to. Note
     * that the details of the logged information are subject to change.
     */
    public final HierarchicalLogger getDebuggingLogger() {
        return m_debuggingLogger;
    }

    /**
     * Gets or sets a HierarchicalLogger that the explorer will log information to. Note
     * that the details of the logged information are subject to change.
     */
    public final void setDebuggingLogger(HierarchicalLogger value) {
        m_debuggingLogger = value;
    }

    private HierarchicalLogger m_debuggingLogger;

    /**
     * Explores the area around the functions over a specified interval. This method is
     * only appropriate when the functions can be sampled quickly; otherwise, the <see
     * cref="StepInteractively"/> method is more appropriate.
     */
    public final void explore(@Nonnull JulianDate start, @Nonnull JulianDate stop) {
        // Only this overload logs the interval, so callers of the three-argument overload get no
        // interval line.
        if (m_debuggingLogger != null) {
            m_debuggingLogger.writeLine("Evaluating interval: {0} to {1}", start, stop);
        }

        explore(start, stop, null);
    }

    /**
     * Explores the area around the functions over a specified interval. This method is
     * only appropriate when the functions can be sampled quickly; otherwise, the <see
     * cref="StepInteractively"/> method is more appropriate.
     */
    public final void explore(@Nonnull JulianDate start, @Nonnull JulianDate stop,
            @Nullable ITrackCalculationProgress progress) {
        // The stop date must be strictly after start. Equal dates are rejected as well, which also
        // keeps totalDuration above zero for the percentage division.
        if (JulianDate.lessThanOrEqual(stop, start)) {
            throw new ArgumentException(Localization.getStopMustBeAfterStart(), "stop");
        }

        // Both checks run before reset, so an invalid setup throws without clearing the state of
        // any earlier run.
        PropertyInvalidException.validateNotEmpty(
                this.getFunctions(),
                "Functions",
                Localization.getMustExploreAtLeastOneFunction());
        PropertyInvalidException.validateNonNull(this.getSampleSuggestionCallback(), "SampleSuggestionCallback");

        // This clears the sample history, so dates from a previous run are never paired with this
        // interval's first step.
        reset();

        JulianDate currentStep = start;
        Duration totalDuration = JulianDate.subtract(stop, start);
        // Starting at the current time makes the first pass through the loop report progress right
        // away.
        ZonedDateTime nextProgressTime = DateTimeHelper.utcNow();

        boolean canceled = false;

        // Loop until the end or until cancelled.
        while (JulianDate.lessThan(currentStep, stop)) {
            step(currentStep);

            // limit the rate of progress reporting from the explore
            if (progress != null) {
                // Cancellation is polled only after a step completes. A run is therefore always
                // sampled at start at least once, and a step in progress is never interrupted.
                canceled = progress.getCancellationPending();

                if (canceled) {
                    break;
                }

                if (ObjectHelper.greaterThanOrEqual(DateTimeHelper.utcNow(), nextProgressTime)) {
                    Duration elapsedDuration = JulianDate.subtract(currentStep, start);
                    // The elapsed fraction is scaled to a percentage and truncated. For example,
                    // 10 hours total with 2.59 hours elapsed gives 259 / 10 = 25.9, which becomes
                    // 25. Inside the loop currentStep is before stop, so this value stays below
                    // 100.
                    int percentComplete =
                        (int) Duration.divide(Duration.multiply(elapsedDuration, 100.0), totalDuration);
                    progress.reportProgress(
                        percentComplete,
                        new JulianDateFunctionExplorerProgress(this, start, stop, elapsedDuration, percentComplete));

                    // Progress is reported at most about every 100 ms of wall-clock time, however
                    // fast the steps run.
                    nextProgressTime = DateTimeHelper.addMilliseconds(DateTimeHelper.utcNow(), 100.0);
                }
            }

            // Compute the next step after the progress reporting.
            JulianDate nextStep = m_sampleSuggestionCallback.invoke(start, stop, currentStep);

            // A suggestion equal to the current date would repeat the same step forever, so it
            // throws instead.
            if (JulianDate.equals(nextStep, currentStep)) {
                throw new IllegalStateException(Localization.getSamplingStepTooSmall());
            }

            // A suggestion at or past stop ends the loop. The stop date itself is still stepped
            // below.
            currentStep = nextStep;
        }

        // The && binds tighter than the ||, so this reads as canceled || (progress != null &&
        // pending). The second test catches a cancellation that arrived after the last poll,
        // including one made during the final callback.
        if (!(canceled || progress != null && progress.getCancellationPending())) {
            // Complete the final bit of stepping as though the stop point is another step and let the
            // functions check for a local extremum. This call will allow the function to verify if
            // they have the crossing they found at the very stop point. Let's only do this in the
            // case that the progress did not indicate canceled though.
            step(stop);

            // Any findings from step(stop) were already raised inside step. Clearing here keeps
            // the loop below from raising them a second time.
            m_currentStepFindings.clear();
            for (JulianDateFunctionDetails function : m_functions) {
                function.checkForStopPointExtremum();
            }

            // These are raised only after every function has done its stop-point check, in the
            // order they were added to the list.
            for (JulianDateFunctionFinding finding : m_currentStepFindings) {
                finding.raise();
            }

            // Report 100% completion.
            if (progress != null) {
                // 100% is reported only when the run was not canceled. A canceled run ends with
                // whatever percentage was last reported.
                progress.reportProgress(
                    100,
                    new JulianDateFunctionExplorerProgress(this, start, stop, JulianDate.subtract(stop, start), 100));
            }
        }
    }

    /**
     * Causes the explorer to advance the sampling to the given date. See the <see
     * cref="StepInteractively(JulianDate)"/> method for a version that returns a
     * collection of findings immediately.
     */
    public final void step(@Nonnull JulianDate date) {
        // Findings are raised in the order stepInteractively returns them, before this method
        // returns.
        for (JulianDateFunctionFinding finding : stepInteractively(date)) {
            finding.raise();
        }
    }

    /**
     * Causes the explorer to advance the sampling to the given date, returning any
     * detected crossings or extrema immediately. When sampling very quickly, it could be
     * faster to sample as many times as possible and then use the <see cref="Findings"/>
     * property, avoiding repeated method calls.
     */
    @Nonnull
    public final Iterable<JulianDateFunctionFinding> stepInteractively(@Nonnull JulianDate date) {
        // Shift things along.
        m_previousPreviousDate = m_previousDate;
        // Each slot is copied from the newer one before that one is overwritten. Reversing the
        // order would leave all three dates equal. The validity flags move along with their dates.
        m_previousPreviousIsValid = m_previousIsValid;
        m_previousDate = m_currentDate;
        m_previousIsValid = m_currentIsValid;
        m_currentDate = date;
        // The new date is marked valid before any function is stepped, so handlers raised during
        // the step see it as sampled.
        m_currentIsValid = true;

        // The list is emptied on every step, so it only ever holds the findings of the latest
        // date.
        m_currentStepFindings.clear();

        for (JulianDateFunctionDetails function : m_functions) {
            // The logger is passed on every step, so changing it takes effect from the next step
            // onward.
            function.setDebuggingLogger(m_debuggingLogger);
            function.step(date);
        }
        // This is the explorer's own list rather than a snapshot. The next call to
        // stepInteractively, step or explore empties it, so callers must consume it before
        // stepping again.
        return m_currentStepFindings;
    }

    /**
     * Gets the threshold crossings and local extrema that have been reported since the
     * last call to the method <see cref="StepInteractively(JulianDate)"/>. This property
     * is read only and is meant to be used to recapture the result of <see
     * cref="StepInteractively(JulianDate)"/> that was discarded the first time around.
     * This property is marked internal as it directly returns a field that is modified
     * on every step interactively step.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DynamicallyGrowingList<JulianDateFunctionFinding> getFindings() {
        // This is the same list instance that stepInteractively returns, and it changes on every
        // step.
        return m_currentStepFindings;
    }

    @Nonnull
    private DynamicallyGrowingList<JulianDateFunctionFinding> m_currentStepFindings;

    /**
     * Resets the explorer's sampling and analysis state. After calling this method, the
     * explorer acts as if it were just created.
     */
    public final void reset() {
        // Only the validity flags are cleared. The dates keep their old values but are treated as
        // unsampled until stepped again.
        m_currentIsValid = false;
        m_previousIsValid = false;
        m_previousPreviousIsValid = false;

        // Each function resets its own state as well, so nothing carries over into the next
        // exploration.
        for (JulianDateFunctionDetails function : m_functions) {
            function.reset();
        }
    }

    @Deprecated
    @Internal
    public final void onThresholdCrossingIndicated(JulianDateFunctionThresholdCrossingIndicated e) {
        // The handler is read once into a local, so a concurrent remove cannot set it to null
        // between the null check and the invoke.
        EventHandler<JulianDateThresholdCrossingIndicatedEventArgs> eventHandler = ThresholdCrossingIndicated.get();
        if (eventHandler != null) {
            eventHandler.invoke(this, new JulianDateThresholdCrossingIndicatedEventArgs(e));
        }
    }

    @Deprecated
    @Internal
    public final void onThresholdCrossingFound(JulianDateFunctionThresholdCrossingFound e) {
        // The handler is read once into a local, so a concurrent remove cannot set it to null
        // between the null check and the invoke.
        EventHandler<JulianDateThresholdCrossingFoundEventArgs> eventHandler = ThresholdCrossingFound.get();
        if (eventHandler != null) {
            eventHandler.invoke(this, new JulianDateThresholdCrossingFoundEventArgs(e));
        }
    }

    @Deprecated
    @Internal
    public final void onLocalExtremumIndicated(JulianDateFunctionExtremumIndicated e) {
        // The handler is read once into a local, so a concurrent remove cannot set it to null
        // between the null check and the invoke.
        EventHandler<JulianDateExtremumIndicatedEventArgs> eventHandler = LocalExtremumIndicated.get();
        if (eventHandler != null) {
            eventHandler.invoke(this, new JulianDateExtremumIndicatedEventArgs(e));
        }
    }

    @Deprecated
    @Internal
    public final void onLocalExtremumFound(JulianDateFunctionExtremumFound e) {
        // The handler is read once into a local, so a concurrent remove cannot set it to null
        // between the null check and the invoke.
        EventHandler<JulianDateExtremumFoundEventArgs> eventHandler = LocalExtremumFound.get();
        if (eventHandler != null) {
            eventHandler.invoke(this, new JulianDateExtremumFoundEventArgs(e));
        }
    }

    @Deprecated
    @Internal
    public final void onFunctionSampled(JulianDateFunctionDetails function, @Nonnull JulianDate date, double value) {
        // The handler is read once into a local. The event arguments are built only when someone
        // is subscribed, which avoids an allocation per sample otherwise.
        EventHandler<JulianDateFunctionSampledEventArgs> eventHandler = FunctionSampled.get();
        if (eventHandler != null) {
            eventHandler.invoke(this, new JulianDateFunctionSampledEventArgs(function, date, value));
        }
    }
}
