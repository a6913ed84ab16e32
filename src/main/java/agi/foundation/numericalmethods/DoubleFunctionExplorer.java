package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.numericalmethods.advanced.DoubleFunctionCollection;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExplorerProgress;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.DoubleFunctionFinding;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingIndicated;
import agi.foundation.numericalmethods.advanced.DynamicallyGrowingList;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper class for efficiently exploring functions.  This class looks for local extrema and
 * threshold crossings while sampling a parameter space as efficiently as possible.
 * 
 */
public class DoubleFunctionExplorer
{
	/**
	 * Validates the license before any state is built, so an unlicensed caller fails before it
	 * gets a usable explorer. The function collection is given this explorer so it can refer back
	 * to it.
	 */
	public DoubleFunctionExplorer()
	{
		// Validate
		ComponentLibrary.getCore().validateLicense();
		m_currentStepFindings = new DynamicallyGrowingList<DoubleFunctionFinding>();
		m_functions = new DoubleFunctionCollection(this);
	}

	private final AtomicReference<agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs>> ThresholdCrossingIndicated = new AtomicReference<agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs>>();

	/**
	 * Raised when a threshold crossing is indicated.
	 */
	public final void addThresholdCrossingIndicated(agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs> handler) {

		// Lock-free subscribe: read the current handler, build the combined one, and swap it in
		// only if no other thread has replaced the handler meanwhile. Otherwise retry with the
		// newer value.
		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs> handler1, handler2;
		do
		{
			handler1 = ThresholdCrossingIndicated.get();
			handler2 = agi.foundation.compatibility.EventHandler.combine(handler1, handler);
		} while (!ThresholdCrossingIndicated.compareAndSet(handler1, handler2));
	}
	public final void removeThresholdCrossingIndicated(agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs> handler) {

		// Same retry loop as subscribing, so a concurrent add and remove cannot overwrite each
		// other's change.
		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs> handler1, handler2;
		do
		{
			handler1 = ThresholdCrossingIndicated.get();
			handler2 = agi.foundation.compatibility.EventHandler.remove(handler1, handler);
		} while (!ThresholdCrossingIndicated.compareAndSet(handler1, handler2));
	}

	private final AtomicReference<agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs>> LocalExtremumIndicated = new AtomicReference<agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs>>();

	/**
	 * Raised when a function might contain a local extremum at sampleVariable.  Since round off errors can occur, other extrema may be evaluated
	 * and a better search will occur before calling <see cref="DoubleFunctionExplorer.LocalExtremumFound"/>.
	 */
	public final void addLocalExtremumIndicated(agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs> handler1, handler2;
		do
		{
			handler1 = LocalExtremumIndicated.get();
			handler2 = agi.foundation.compatibility.EventHandler.combine(handler1, handler);
		} while (!LocalExtremumIndicated.compareAndSet(handler1, handler2));
	}
	public final void removeLocalExtremumIndicated(agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs> handler1, handler2;
		do
		{
			handler1 = LocalExtremumIndicated.get();
			handler2 = agi.foundation.compatibility.EventHandler.remove(handler1, handler);
		} while (!LocalExtremumIndicated.compareAndSet(handler1, handler2));
	}

	private final AtomicReference<agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs>> ThresholdCrossingFound = new AtomicReference<agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs>>();

	/**
	 * Raised when a threshold crossing is found where thresholdVariable falls between sampleVariable and previousVariable.
	 */
	public final void addThresholdCrossingFound(agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs> handler1, handler2;
		do
		{
			handler1 = ThresholdCrossingFound.get();
			handler2 = agi.foundation.compatibility.EventHandler.combine(handler1, handler);
		} while (!ThresholdCrossingFound.compareAndSet(handler1, handler2));
	}
	public final void removeThresholdCrossingFound(agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs> handler1, handler2;
		do
		{
			handler1 = ThresholdCrossingFound.get();
			handler2 = agi.foundation.compatibility.EventHandler.remove(handler1, handler);
		} while (!ThresholdCrossingFound.compareAndSet(handler1, handler2));
	}

	private final AtomicReference<agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs>> LocalExtremumFound = new AtomicReference<agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs>>();

	/**
	 * Raised when a local extremum is found where extremumVariable lies between sampleVariable and previousVariable.
	 */
	public final void addLocalExtremumFound(agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs> handler1, handler2;
		do
		{
			handler1 = LocalExtremumFound.get();
			handler2 = agi.foundation.compatibility.EventHandler.combine(handler1, handler);
		} while (!LocalExtremumFound.compareAndSet(handler1, handler2));
	}
	public final void removeLocalExtremumFound(agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs> handler1, handler2;
		do
		{
			handler1 = LocalExtremumFound.get();
			handler2 = agi.foundation.compatibility.EventHandler.remove(handler1, handler);
		} while (!LocalExtremumFound.compareAndSet(handler1, handler2));
	}

	private final AtomicReference<agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs>> FunctionSampled = new AtomicReference<agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs>>();

	/**
	 * Raised when a function is sampled.
	 */
	public final void addFunctionSampled(agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs> handler1, handler2;
		do
		{
			handler1 = FunctionSampled.get();
			handler2 = agi.foundation.compatibility.EventHandler.combine(handler1, handler);
		} while (!FunctionSampled.compareAndSet(handler1, handler2));
	}
	public final void removeFunctionSampled(agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs> handler) {

		agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs> handler1, handler2;
		do
		{
			handler1 = FunctionSampled.get();
			handler2 = agi.foundation.compatibility.EventHandler.remove(handler1, handler);
		} while (!FunctionSampled.compareAndSet(handler1, handler2));
	}

	/**
	 * Cache for current findings.  Returned by <see cref="DoubleFunctionExplorer.StepInteractively"/>.
	 */
	@Nonnull
	private DynamicallyGrowingList<DoubleFunctionFinding> m_currentStepFindings;

	@Nonnull
	private DoubleFunctionCollection m_functions;

	/**
	 * Gets the collection of scalar functions to explore.
	 */
	@Nonnull
	public final DoubleFunctionCollection getFunctions() {
		return m_functions;
	}

	/**
	 * Must be set before explore is called. It is not needed when driving step or
	 * stepInteractively directly.
	 */
	private DoubleSampleSuggestionCallback m_sampleSuggestionCallback;

	/**
	 * Gets or sets the callback used to identify sample points while <see cref="DoubleFunctionExplorer.Explore"/> is looking for crossings and extrema.  The
	 * explorer class can be used without invoking the <see cref="DoubleFunctionExplorer.Explore()"/> method if you implement your own sampling algorithm, but
	 * <see cref="DoubleFunctionExplorer.Step"/> requires that sampleVariable monotonically increases as a precondition.
	 */
	public final DoubleSampleSuggestionCallback getSampleSuggestionCallback() {
		return m_sampleSuggestionCallback;
	}
	public final void setSampleSuggestionCallback(DoubleSampleSuggestionCallback value) {

		m_sampleSuggestionCallback = value;
	}

	private boolean m_findAllCrossings;

	/**
	 * Gets or sets whether this explorer should scan all of the space, checking for more potential crossings.
	 * All functions must be valid for this to have an effect.  If your functions throw this will not work properly.
	 */
	public final boolean getFindAllCrossingsPrecisely() {
		return m_findAllCrossings;
	}
	public final void setFindAllCrossingsPrecisely(boolean value) {

		m_findAllCrossings = value;
	}

	private boolean m_findAllExtrema;

	/**
	 * Gets or sets whether this explorer should search in-between extrema to look for more.
	 * All functions must be valid for this to have an effect.  If your functions throw this will not work properly.
	 */
	public final boolean getFindAllExtremaPrecisely() {
		return m_findAllExtrema;
	}
	public final void setFindAllExtremaPrecisely(boolean value) {

		m_findAllExtrema = value;
	}

	/**
	 * See <see cref="DoubleFunctionExplorer.setExploreExtremaToFindCrossings()"/>.
	 */
	private boolean m_exploreExtremaToFindCrossings = true;

	/**
	 * Gets or sets whether we should search in-between extrema.  Setting true allows more crossings to be found.
	 */
	public final boolean getExploreExtremaToFindCrossings() {
		return m_exploreExtremaToFindCrossings;
	}
	public final void setExploreExtremaToFindCrossings(boolean value) {

		m_exploreExtremaToFindCrossings = value;
	}

	/**
	 * See <see cref="DoubleFunctionExplorer.setExtremaCrossingUncertaintyFactor()"/>.
	 */
	private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

	/**
	 * Gets or sets a relative factor allowed for crossings in between extrema in addition to extrema.
	 */
	public final double getExtremaCrossingUncertaintyFactor() {
		return m_extremaCrossingUncertaintyFactor;
	}
	public final void setExtremaCrossingUncertaintyFactor(double value) {

		m_extremaCrossingUncertaintyFactor = value;
	}

	/**
	 * See <see cref="DoubleFunctionExplorer.setReportExtremaAtEndpoints()"/>.
	 */
	private boolean m_reportExtremaAtEndpoints = true;

	/**
	 * Gets or sets whether we should report extrema at endpoints when instantaneous rates of change are zero but expected.
	 */
	public final boolean getReportExtremaAtEndpoints() {
		return m_reportExtremaAtEndpoints;
	}
	public final void setReportExtremaAtEndpoints(boolean value) {

		m_reportExtremaAtEndpoints = value;
	}

	/**
	 * See <see cref="DoubleFunctionExplorer.setExtremumVariableTolerance()"/>.
	 */
	private double m_extremumVariableTolerance = 0.005;

	/**
	 * Defines a tolerance for determining the time of a minimum or maximum.
	 * By default, this is a relative value, and determines a tolerance of the the last two sampleVariable values that
	 * bounded a maximum or minimum.  For example, if set to 0.005 (the default), an extremum would be found
	 * if its variable lay within a tolerance of zero to 0.5% of the interval between the last two sampled variables.
	 *
	 * If during an update, the extremum between those bounding points lies further than this tolerance away from both,
	 * another sample with the "previous" variable will be requested to continue searching.
	 */
	public final double getExtremumVariableTolerance() {
		return m_extremumVariableTolerance;
	}
	public final void setExtremumVariableTolerance(double value) {

		m_extremumVariableTolerance = value;
	}

	/**
	 * See <see cref="DoubleFunctionExplorer.setCrossingVariableTolerance()"/>.
	 */
	private double m_crossingVariableTolerance = 0.005;

	/**
	 * Defines a tolerance for determining the time of a threshold crossing.
	 * By default, this is a relative value, and determines a tolerance of the the last two thresholdVariable values that
	 * bounded a threshold crossing.  For example, if set to 0.005 (the default), a threshold crossing would be found
	 * if its variable lay within a tolerance of zero to 0.5% of the interval between the last two sampled variables.
	 *
	 * If during an update, the threshold crossing between those bounding points lies further than this tolerance away
	 * from both, another sample with the "previous" variable will be requested to continue searching.
	 */
	public final double getCrossingVariableTolerance() {
		return m_crossingVariableTolerance;
	}
	public final void setCrossingVariableTolerance(double value) {

		m_crossingVariableTolerance = value;
	}

	private boolean m_currentIsValid;

	/**
	 * Gets the variable being evaluated in an interactive explore loop.  Used by <see cref="DoubleFunctionExplorer.Step"/>.
	 */
	public final double getCurrentVariable() {
		return m_currentVariable;
	}
	private double m_currentVariable;

	/**
	 * Indicates whether CurrentVariable is valid (set and has not been reset).
	 */
	public final boolean getCurrentVariableIsValid() {
		return m_currentIsValid;
	}

	private boolean m_previousIsValid;

	/**
	 * Gets the value prior to the current variable.  Used by <see cref="DoubleFunctionExplorer.Step"/>.
	 */
	public final double getPreviousVariable() {
		return m_previousVariable;
	}
	private double m_previousVariable;

	/**
	 * Indicates whether PreviousVariable is valid (set and has not been reset).
	 */
	public final boolean getPreviousVariableIsValid() {
		return m_previousIsValid;
	}

	private boolean m_previousPreviousIsValid;

	/**
	 * Gets the value prior to the previous variable.  Used by <see cref="DoubleFunctionExplorer.Step"/>.
	 */
	public final double getPreviousPreviousVariable() {
		return m_previousPreviousVariable;
	}
	private double m_previousPreviousVariable;

	/**
	 * Indicates whether PreviousPreviousVariable is valid (set and has not been reset).
	 */
	public final boolean getPreviousPreviousVariableIsValid() {
		return m_previousPreviousIsValid;
	}

	/**
	 * A logging utility that indicates what samples were evaluated and other useful information.
	 */
	private HierarchicalLogger m_debuggingLogger;

	public final HierarchicalLogger getDebuggingLogger() {
		return m_debuggingLogger;
	}
	public final void setDebuggingLogger(HierarchicalLogger value) {

		m_debuggingLogger = value;
	}

	/**
	 * Executes the search for local extrema in the specified range of the independent value.
	 * @param start The start of the interval.
	 * @param stop The end of the interval; must be greater than start.
	 */
	public final void explore(double start, double stop)
	{
		if (m_debuggingLogger != null)
		{
			m_debuggingLogger.writeLine("Evaluating interval: {0} to {1}", start, stop);
		}

		explore(start, stop, null);
	}

	/**
	 * Executes the search for local extrema in the specified range of the independent value.
	 * This version of the <see cref="DoubleFunctionExplorer.Explore()"/> method supports progressing reporting and
	 * cancellation through an implementation of <see cref="ITrackCalculationProgress"/>.
	 * @param start The start of the interval.
	 * @param stop The end of the interval; must be greater than start.
	 * @param progress The object that tracks the calculation's progress and whether it should be cancelled.  If this is a null reference then no progress will be reported and the calculation cannot be cancelled.
	 */
	public final void explore(double start, double stop, @Nullable ITrackCalculationProgress progress)
	{
		// Rejects both an empty interval (stop equal to start) and a reversed one.
		if (stop <= start)
		{
			throw new ArgumentException(Localization.getStopMustBeAfterStart(), "stop");
		}
		PropertyInvalidException.validateNotEmpty(getFunctions(), "Functions", Localization.getMustExploreAtLeastOneFunction());
		PropertyInvalidException.validateNonNull(getSampleSuggestionCallback(), "SampleSuggestionCallback");

		// Clears the previous and current validity flags so the first step in this interval is not
		// compared against samples from an earlier exploration.
		reset();

		// Divisor for the progress percentage. It is never zero here because of the check above.
		double range = stop - start;

		// Start things off with a minimal interval.
		double sampleVariable = start;

		// Initialised to now so the first pass through the loop reports progress straight away.
		// Later reports are throttled to one per 100 ms.
		ZonedDateTime lastProgressUpdateTime = DateTimeHelper.utcNow();
		boolean stopping = false;
		// The loop only evaluates points strictly below stop. A suggested point at or past stop
		// ends the loop without being sampled, and stop itself is sampled once after the loop.
		while (sampleVariable < stop)
		{
			// Every function is evaluated here and the findings from this step are raised before
			// the next sample is chosen.
			step(sampleVariable); // Will raise the extreme event

			if (progress != null)
			{
				// Check if the user has cancelled the progress.
				stopping = progress.getCancellationPending();
				if (stopping)
				{
					// Early out. Do not report 100% progress as this will be done later.
					break;
				}

				// Check if enough time has elapsed to send an update.
				if (ObjectHelper.greaterThanOrEqual(DateTimeHelper.utcNow(), lastProgressUpdateTime))
				{
					double distanceInRange = sampleVariable - start;
					// The cast truncates. For start 0, stop 300 and sample 100, this gives (100 *
					// 100) / 300 = 33.3, reported as 33.
					int approximatePercentComplete = (int)((distanceInRange * 100) / range);
					progress.reportProgress(approximatePercentComplete, new DoubleFunctionExplorerProgress(this, start, stop, distanceInRange, approximatePercentComplete));

					// Next update no sooner than 1/10th of a second from now.
					lastProgressUpdateTime = DateTimeHelper.addMilliseconds(DateTimeHelper.utcNow(), 100.0);
				}
			}

			double epoch = sampleVariable;
			// The callback decides the next point from the whole interval and the current sample.
			// Step expects these points to increase monotonically.
			sampleVariable = m_sampleSuggestionCallback.invoke(start, stop, sampleVariable);
			// A callback that returns the same variable would never advance the loop, so this
			// throws instead of spinning forever.
			if (sampleVariable == epoch)
			{
				throw new IllegalStateException(Localization.getSamplingStepTooSmall());
			}
		}

		// We need to do the last call at the end of the range or it won't succeed.
		// If we got an early out, the user didn't want us to go any further anyway, so we don't need to check the endpoint.
		if (!stopping && (progress == null || !progress.getCancellationPending()))
		{
			// Perform one final test in case we stepped past the stop point.
			step(stop);
			// Look for additional extrema at the "stop" variable as an endpoint
			// If we find one, add it to the list of new findings.
			// We don't really have a lot of data for looking for an actual minimum,
			// but this is better than not reporting the endpoint.

			// Clear the list of previous findings first, we'll overwrite them later
			m_currentStepFindings.clear();
			// The findings list was just cleared. Whatever the functions add during these endpoint
			// checks is what the loop below raises, so findings from the final step are not raised
			// a second time.
			for (DoubleFunctionDetails function : m_functions)
			{
				function.checkForStopPointExtremum();
			}

			for (DoubleFunctionFinding finding : m_currentStepFindings)
			{
				finding.raise();
			}

			if (progress != null)
			{
				// Only reached without cancellation, so 100% is reported exactly once and never
				// after a cancel.
				progress.reportProgress(100, new DoubleFunctionExplorerProgress(this, start, stop, stop - start, 100));
			}
		}
	}

	/**
	 * Steps the explorer interactively at a requested point in the domain.  This method requires that sampleVariable is a monotonically increasing value.
	 * Logs can be enabled during the call to the Step method to inform you what was sampled.
	 * @param sampleVariable The point at which to sample.
	 */
	public final void step(double sampleVariable)
	{
		// Findings are raised only after every function has stepped, so handlers see a consistent
		// state for this sample across all functions.
		for (DoubleFunctionFinding finding : stepInteractively(sampleVariable))
		{
			finding.raise();
		}
	}

	@Nonnull
	public final Iterable<DoubleFunctionFinding> stepInteractively(double sampleVariable)
	{
		// The order matters. Each slot must be copied down before it is overwritten, from oldest
		// to newest, or the older values are lost. Each validity flag moves together with its
		// value.
		m_previousPreviousVariable = m_previousVariable;
		m_previousPreviousIsValid = m_previousIsValid;
		m_previousVariable = m_currentVariable;
		m_previousIsValid = m_currentIsValid;
		m_currentVariable = sampleVariable; // Saves the reference we'll need to figure out when the extremum happens
		m_currentIsValid = true;

		// Resets the cache of future findings.  We gather them as we step and raise the events at the end of the method,
		// rather than for each function above, to ensure that events are raised from the current step when Explore() is
		// invoked (rather than raising events from one sample state behind).
		m_currentStepFindings.clear();

		// The logger is pushed to every function on each step, so changing the explorer's logger
		// takes effect from the next step.
		for (DoubleFunctionDetails function : m_functions)
		{
			function.setDebuggingLogger(m_debuggingLogger);
			function.step(sampleVariable);
		}

		// Returns the shared cache, not a copy. The next call to stepInteractively clears it, so
		// callers must finish with these findings before stepping again.
		return m_currentStepFindings;
	}

	/**
	 * Cached, cleared list of findings from the current step.
	 * 
	 *        This is a derivative of the findings from the last call to <see cref="DoubleFunctionExplorer.Step"/>, it is not a cumulative record.
	 *        It is provided for use within <see cref="DoubleFunctionExplorer.Explore()"/> and may contain inaccurate information if called later on.
	 */
	@Deprecated
	@Nonnull
	@Internal
	public final DynamicallyGrowingList<DoubleFunctionFinding> getFindings()
	{
		return m_currentStepFindings;
	}

	/**
	 * Resets the explorer.  This clears all cached values.  Calls the same function on all DoubleFunctionDetails objects.
	 */
	public final void reset()
	{
		// Only the validity flags are cleared. The stored variables keep their old values, so
		// callers must check the matching IsValid getter before trusting a variable.
		m_currentIsValid = false;
		m_previousIsValid = false;
		m_previousPreviousIsValid = false;

		// Each function clears its own sampled history as well, so the explorer and its functions
		// start over together.
		for (DoubleFunctionDetails function : m_functions)
		{
			function.reset();
		}
	}

	@Deprecated
	@Internal
	public final void onThresholdCrossingIndicated(DoubleFunctionThresholdCrossingIndicated thresholdCrossing)
	{
		// The handler is read once into a local, so a concurrent remove between the null check and
		// the invoke cannot leave a null to call.
		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingIndicatedEventArgs> handler = ThresholdCrossingIndicated.get();
		if (handler != null)
		{
			handler.invoke(this,
					new DoubleThresholdCrossingIndicatedEventArgs(thresholdCrossing));
		}
	}

	@Deprecated
	@Internal
	public final void onThresholdCrossingFound(DoubleFunctionThresholdCrossingFound thresholdCrossing)
	{
		agi.foundation.compatibility.EventHandler<DoubleThresholdCrossingFoundEventArgs> handler = ThresholdCrossingFound.get();
		if (handler != null)
		{
			handler.invoke(this,
					new DoubleThresholdCrossingFoundEventArgs(thresholdCrossing));
		}
	}

	@Deprecated
	@Internal
	public final void onLocalExtremumIndicated(DoubleFunctionExtremumIndicated localExtremum)
	{
		agi.foundation.compatibility.EventHandler<DoubleExtremumIndicatedEventArgs> handler = LocalExtremumIndicated.get();
		if (handler != null)
		{
			handler.invoke(this,
					new DoubleExtremumIndicatedEventArgs(localExtremum));
		}
	}

	@Deprecated
	@Internal
	public final void onLocalExtremumFound(DoubleFunctionExtremumFound localExtremum)
	{
		agi.foundation.compatibility.EventHandler<DoubleExtremumFoundEventArgs> handler = LocalExtremumFound.get();
		if (handler != null)
		{
			handler.invoke(this,
					new DoubleExtremumFoundEventArgs(localExtremum));
		}
	}

	@Deprecated
	@Internal
	public final void onFunctionSampled(DoubleFunctionDetails function, double sampleVariable, double sampleIndependent)
	{
		// Only allocates event arguments when someone is subscribed, since this is raised for
		// every function on every sample.
		agi.foundation.compatibility.EventHandler<agi.foundation.numericalmethods.DoubleFunctionSampledEventArgs> handler = FunctionSampled.get();
		if (handler != null)
		{
			handler.invoke(this,
					new DoubleFunctionSampledEventArgs(function, sampleVariable, sampleIndependent));
		}
	}
}
