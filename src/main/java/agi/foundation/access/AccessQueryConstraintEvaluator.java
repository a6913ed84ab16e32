/*
 * Classifies access for one constraint at a single date, and over a set of intervals finds where
 * the wrapped constraint evaluator is satisfied and where its availability leaves access unknown.
 * For a link constraint whose time observer differs from its required observer, query dates are
 * shifted by one link-delay evaluator into the wrapped evaluator's time frame, and satisfaction
 * intervals are shifted back by the other. Interval queries subtract what earlier calls already
 * sampled and sample the rest with a TimeIntervalFinder inside a nested threaded calculation. They
 * then merge the cached satisfaction intervals back in; clearCache empties those caches. The
 * nested calculation hands interval indices to workers through an atomic counter, copies a
 * non-thread-safe evaluator or sampler per worker, and gathers results in one collection under a
 * lock.
 */
package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.CopyForAnotherThread;
import agi.foundation.infrastructure.EvaluatorHelper;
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

// Internal evaluator that finds the satisfaction intervals of an access constraint.
@Deprecated
@Internal
public final class AccessQueryConstraintEvaluator extends AccessEvaluator implements ICachingEvaluator
{
	/**
	 * Initializes a new instance.
	 */
	public AccessQueryConstraintEvaluator(
		@Nonnull EvaluatorGroup group,
		IServiceProvider timeObserver, //Nullable
		@Nonnull AccessConstraint parentConstraint,
		AccessConstraintEvaluator evaluatorToInitialize,
		IServiceProvider requiredObserver, //Nullable
		JulianDateFunctionSampling samplingStrategy,
		HierarchicalLogger debugger) {
		super(group);
		setDebuggingLogger(debugger);

		// A null observer falls back to the constrained object for a single-object constraint, or
		// to the participant at the constrained link end for a link constraint; for any other
		// constraint kind the default is null and neither check below runs.
		IServiceProvider defaultTimeObserver = getDefaultTimeObserver(parentConstraint);

		if (timeObserver == null) {
			timeObserver = defaultTimeObserver;
		}

		if (requiredObserver == null) {
			requiredObserver = defaultTimeObserver;
		}

		// If the constraint implemented both interfaces, the single-object branch below would win
		// because it is tested first.
		ISingleObjectConstraint singleObjectConstraint = parentConstraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint) parentConstraint : null;
		ILinkConstraint linkConstraint = parentConstraint instanceof ILinkConstraint ? (ILinkConstraint) parentConstraint : null;

		// Make sure the required observer and the time observer are valid.
		if (singleObjectConstraint != null) {
			// A single-object constraint accepts only its constrained object as either observer,
			// compared by reference rather than by equals.
			if (!ObjectHelper.referenceEquals(requiredObserver, singleObjectConstraint.getConstrainedObject())) {
				throw new IllegalStateException(Localization.getSingleObjectRequiredObserverInvalid());
			}

			if (!ObjectHelper.referenceEquals(timeObserver, singleObjectConstraint.getConstrainedObject())) {
				throw new IllegalStateException(Localization.getSingleObjectTimeObserverInvalid());
			}
		}
		else if (linkConstraint != null) {
			ILinkService linkService = LinkHelper.getLinkService(linkConstraint.getConstrainedLink());

			LinkRole constrainedLinkEnd = linkConstraint.getConstrainedLinkEnd();
			LinkRole oppositeLinkEnd = LinkHelper.getOppositeLinkEnd(constrainedLinkEnd);

			IServiceProvider constrainedParticipant = LinkHelper.getParticipantByRole(linkService, constrainedLinkEnd);
			IServiceProvider oppositeParticipant = LinkHelper.getParticipantByRole(linkService, oppositeLinkEnd);

			// For a link, either participant may act as either observer, so four combinations
			// pass; only two of them need the delay evaluators below.
			if (!ObjectHelper.referenceEquals(requiredObserver, constrainedParticipant) && !ObjectHelper.referenceEquals(requiredObserver, oppositeParticipant)) {
				throw new IllegalStateException(Localization.getLinkRequiredObserverInvalid());
			}

			if (!ObjectHelper.referenceEquals(timeObserver, constrainedParticipant) && !ObjectHelper.referenceEquals(timeObserver, oppositeParticipant)) {
				throw new IllegalStateException(Localization.getLinkTimeObserverInvalid());
			}

			// If the required observer and the time observer are not the same, we must create an evaluator to adjust dates into the required observers time frame.
			if (!ObjectHelper.referenceEquals(timeObserver, requiredObserver)) {
				LinkRole timeObserverRole = LinkHelper.getRoleOfParticipant(linkService, timeObserver);

				// The adjuster takes a date in the time observer's frame to the opposite link end,
				// and the unadjuster performs the reverse shift for results; both stay null when
				// the two observers coincide.
				if (timeObserverRole == LinkRole.TRANSMITTER) {
					m_timeAdjuster = linkService.getOffsetToReceptionTimeEvaluator(group);
					m_timeUnadjuster = linkService.getOffsetToTransmissionTimeEvaluator(group);
				}
				else {
					m_timeAdjuster = linkService.getOffsetToTransmissionTimeEvaluator(group);
					m_timeUnadjuster = linkService.getOffsetToReceptionTimeEvaluator(group);
				}
			}
		}

		m_evaluator = evaluatorToInitialize;
		// The sampler is built over m_evaluator, so the copy constructor and
		// updateEvaluatorReferences remap both together to keep them paired.
		m_sampler = samplingStrategy.getFunctionSampler(m_evaluator);

		m_timeTolerance = samplingStrategy.getTolerance();
		m_extremaCrossingUncertaintyFactor = samplingStrategy.getExtremaCrossingUncertaintyFactor();
	}

	/**
	 * The interval caches are not carried over, so a copy starts with no previously considered
	 * intervals and samples its first window in full.
	 */
	private AccessQueryConstraintEvaluator(@Nonnull AccessQueryConstraintEvaluator copyFrom, @Nonnull CopyContext context) {
		super(copyFrom, context);

		m_evaluator = copyFrom.m_evaluator;
		m_sampler = copyFrom.m_sampler;
		m_timeTolerance = copyFrom.m_timeTolerance;
		m_extremaCrossingUncertaintyFactor = copyFrom.m_extremaCrossingUncertaintyFactor;
		m_timeAdjuster = copyFrom.m_timeAdjuster;
		m_timeUnadjuster = copyFrom.m_timeUnadjuster;

		updateEvaluatorReferences(context);
	}

	@Override
	public void updateEvaluatorReferences(CopyContext context) {
		m_evaluator = context.updateReference(m_evaluator);
		m_sampler = context.updateReference(m_sampler);
		m_timeAdjuster = context.updateReference(m_timeAdjuster);
		m_timeUnadjuster = context.updateReference(m_timeUnadjuster);
	}

	@Override
	public Object clone(CopyContext context) {
		return new AccessQueryConstraintEvaluator(this, context);
	}

	@Override
	protected void dispose(boolean disposing) {
		// Closes the wrapped evaluator and whichever delay evaluators exist; the sampler is not
		// closed here.
		if (disposing) {
			m_evaluator.close();

			if (m_timeAdjuster != null) {
				m_timeAdjuster.close();
			}

			if (m_timeUnadjuster != null) {
				m_timeUnadjuster.close();
			}
		}
	}

	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
		// Returns the requested intervals unchanged, because gaps in the wrapped evaluator's
		// availability are reported as unknown intervals by evaluate rather than trimmed here.
		return intervals;
	}

	@Override
	public boolean isAvailable(@Nonnull JulianDate date) {
		// Always reported as available; unavailable times are classified as unknown by evaluate.
		return true;
	}

	@Override
	public boolean getIsTimeVarying() {
		// The result can be time varying even when the wrapped evaluator is constant, because link
		// delay evaluators count too.
		return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluator, m_timeAdjuster, m_timeUnadjuster);
	}

	@Override
	public boolean getIsThreadSafe() {
		return false;
	}

	@Override
	public IEvaluator getCachingWrapper() {
		// Acts as its own caching wrapper since it keeps its own caches of sampled intervals and
		// their results.
		return this;
	}

	@Nullable
	private static IServiceProvider getDefaultTimeObserver(AccessConstraint parentConstraint) {
		ISingleObjectConstraint singleObjectConstraint = parentConstraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint) parentConstraint : null;
		if (singleObjectConstraint != null) {
			return singleObjectConstraint.getConstrainedObject();
		}

		ILinkConstraint linkConstraint = parentConstraint instanceof ILinkConstraint ? (ILinkConstraint) parentConstraint : null;
		if (linkConstraint != null) {
			return LinkHelper.getParticipantByRole(linkConstraint.getConstrainedLink(), linkConstraint.getConstrainedLinkEnd());
		}

		return null;
	}

	private final void writeDebuggerMessage(String formatString, Object... args) {
		// With no debugging logger the message is dropped, so the format arguments cost only their
		// boxing.
		HierarchicalLogger debugger = getDebuggingLogger();

		if (debugger != null) {
			debugger.writeLine(formatString, args);
		}
	}

	@Override
	@Nonnull
	public AccessClassification evaluate(@Nonnull JulianDate date) {
		// The adjuster's availability is checked at the date as given, the evaluator's at the
		// shifted date; failing either check yields ACCESS_UNKNOWN rather than NO_ACCESS.
		if (m_timeAdjuster != null) {
			if (!m_timeAdjuster.isAvailable(date)) {
				writeDebuggerMessage("Access unknown for: {0}", date);
				return AccessClassification.ACCESS_UNKNOWN;
			}

			date = m_timeAdjuster.adjustDate(date, false);
		}

		if (!m_evaluator.isAvailable(date)) {
			writeDebuggerMessage("Access unknown for: {0}", date);
			return AccessClassification.ACCESS_UNKNOWN;
		}

		if (m_evaluator.isSatisfied(date)) {
			writeDebuggerMessage("Access satisfied for: {0}", date);
			return AccessClassification.ACCESS_EXISTS;
		}

		writeDebuggerMessage("No access for: {0}", date);
		return AccessClassification.NO_ACCESS;
	}

	@Override
	@Nonnull
	public AccessClassification evaluateIgnoringAvailability(@Nonnull JulianDate date) {
		// Same date shift as evaluate but with no availability checks, so the answer comes
		// straight from isSatisfied even where evaluate would report unknown.
		if (m_timeAdjuster != null) {
			date = m_timeAdjuster.adjustDate(date, false);
		}

		return m_evaluator.isSatisfied(date) ? AccessClassification.ACCESS_EXISTS : AccessClassification.NO_ACCESS;
	}

	@Override
	public AccessQueryResult evaluate(TimeIntervalCollection intervals, ITrackCalculationProgress progress) {
		// A constant result is sampled once at J2000 and that one classification is applied to
		// every requested interval; NO_ACCESS yields two empty collections.
		if (!getIsTimeVarying()) {
			writeDebuggerMessage("Evaluating non time-varying evaluator: {0}", m_evaluator);

			switch (evaluate(TimeConstants.J2000)) {
				case ACCESS_EXISTS:
					writeDebuggerMessage("Non time-varying - Access satisfied for {0}", intervals);
					return new AccessQueryResult(intervals, TimeIntervalCollection.getEmpty());

				case ACCESS_UNKNOWN:
					writeDebuggerMessage("Non time-varying - Access unknown for {0}", intervals);
					return new AccessQueryResult(TimeIntervalCollection.getEmpty(), intervals);

				case NO_ACCESS:
					writeDebuggerMessage("Non time-varying - No access");
					return new AccessQueryResult(TimeIntervalCollection.getEmpty(), TimeIntervalCollection.getEmpty());

				default:
					throw new UnsupportedCaseException();
			}
		}

		writeDebuggerMessage("Evaluating {0} over the following intervals: {1}", m_evaluator, intervals);

		// Nothing to examine - we're done.
		if (intervals.getIsEmpty()) {
			// An empty request still reports completion so progress trackers reach 100.
			if (progress != null) {
				progress.reportProgress(100, null);
			}

			writeDebuggerMessage("No intervals to examine...");
			return new AccessQueryResult(TimeIntervalCollection.getEmpty(), TimeIntervalCollection.getEmpty());
		}

		// Cache the time adjustments made while this query runs.
		IDisposable timeAdjusterCache = m_timeAdjuster == null ? null : m_timeAdjuster.pushAdjustmentCache();

		// The adjustment cache pushed above is disposed in the finally block on every exit,
		// including exceptions and the null return on cancellation.
		try {
			TimeIntervalCollection availableIntervals;
			if (m_timeAdjuster == null) {
				// Without a time adjuster, the query frame and the evaluator frame coincide, so
				// availability is taken over the requested intervals directly.
				availableIntervals = m_evaluator.getAvailabilityIntervals(intervals);
			}
			else {
				// Compute the evaluator's availability over all time, then let the time adjuster
				// find the availability of the requested intervals from it.
				availableIntervals = m_timeAdjuster.getAvailability(intervals, m_evaluator.getAvailabilityIntervals(TimeIntervalCollection.getInfinite()));
			}

			// Setup the default "unknown" intervals as these are the compliments of the applied intervals (along the original intervals).
			TimeIntervalCollection unknownIntervals = new TimeIntervalCollection(intervals);
			// For example, a request of 0 to 100 with availability from 20 onward leaves the part
			// from 0 to 20 in unknownIntervals, which stays in the query frame throughout.
			unknownIntervals.remove(availableIntervals);

			// Now that the unknown intervals have been calculated, scale back the availability "window" to the original interval limits.
			TimeIntervalCollection timeWindowToRun = availableIntervals.intersect(intervals);
			availableIntervals = timeWindowToRun;

			// If necessary, adjust all available intervals into the time frame of the enclosed evaluator.
			if (m_timeAdjuster != null) {
				availableIntervals = m_timeAdjuster.adjustIntervals(availableIntervals, true);
			}

			// Now that the availability intervals are in the time frame of the evaluator,
			// remove intervals and endpoints which were previously considered by this
			// evaluator (to avoid recalculating them). For example, if the window
			// goes from 0 - 100 and a subsequent call is made for the same constraint
			// during 0 - 200, only the time window from 100 - 200 will need to be sampled.
			TimeIntervalCollection alreadyConsideredIntervals = null;
			// On the first uncancelled query there is no cache and the whole window is sampled; in
			// both branches alreadyConsideredIntervals holds the part of the window still to be
			// sampled.
			if (m_previouslyConsideredIntervals != null) {
				alreadyConsideredIntervals = new TimeIntervalCollection(availableIntervals);
				// Removing while leaving endpoints can keep boundary points of cached intervals as
				// zero-length intervals; the loop below drops those whose point was already
				// cached.
				alreadyConsideredIntervals.removeLeavingEndpoints(m_previouslyConsideredIntervals);

				// Next, also remove any zero-length intervals at points which were already considered.
				for (int i = 0; i < alreadyConsideredIntervals.size(); ++i) {
					TimeInterval interval = alreadyConsideredIntervals.get(i);
					if (JulianDate.equals(interval.getStart(), interval.getStop()) && m_previouslyConsideredIntervals.contains(interval.getStart())) {
						// The decrement keeps the index on the element that shifts into the
						// removed slot, so none is skipped.
						alreadyConsideredIntervals.remove(i--);
					}
				}
			}
			else {
				alreadyConsideredIntervals = availableIntervals;
			}

			TimeIntervalCollection result;

			// Only go into the thread calc class if intervals actually need to be considered.
			if (alreadyConsideredIntervals.size() > 0) {
				ConstraintThreadCalculation threadCalc = new ConstraintThreadCalculation(alreadyConsideredIntervals, m_evaluator, m_sampler, m_timeTolerance, m_extremaCrossingUncertaintyFactor, progress, getDebuggingLogger());

				try {
					// One interval, or one worker thread, runs on the calling thread with
					// sub-calculations allowed to multithread; otherwise the intervals are spread
					// across worker threads.
					if ((alreadyConsideredIntervals.size() == 1) || (threadCalc.getNumberOfThreads() == 1)) {
						threadCalc.setMultithreadSubCalculations(true);
						threadCalc.executeInOneThread();
					}
					else {
						threadCalc.start();
					}

					// Get the results...
					result = threadCalc.getResult();
				}
				finally {
					// The calculation is disposed even when getResult throws.
					DisposeHelper.dispose(threadCalc);
				}
			}
			else {
				if (progress != null) {
					progress.reportProgress(100, null);
				}

				result = new TimeIntervalCollection();
			}

			// Combine the satisfaction intervals with the unknown intervals.
			AccessQueryResult convertedResult = new AccessQueryResult(result, unknownIntervals);
			// When cancelled, the caches below are left unchanged, because the sampled result may
			// be incomplete.
			boolean cancelled = (progress != null) && progress.getCancellationPending();

			if (m_previouslyConsideredIntervals != null) {
				// Update the current results with the cached intervals (if any).
				convertedResult.getSatisfactionIntervals().add(m_previousSatisfactionIntervals.intersect(availableIntervals));

				if (!cancelled) {
					// Caches only grow until clearCache, holding the sampled window and the
					// satisfaction intervals found inside it.
					m_previouslyConsideredIntervals.add(alreadyConsideredIntervals);
					m_previousSatisfactionIntervals.add(result);
				}
			}
			else if (!cancelled) {
				// Separate collections are built here, so later merges into the cache do not go
				// through the collections held by the result.
				m_previouslyConsideredIntervals = new TimeIntervalCollection(alreadyConsideredIntervals);
				m_previousSatisfactionIntervals = new TimeIntervalCollection(result);
			}

			// Abort if requested.
			if ((progress != null) && progress.getCancellationPending()) {
				// On cancellation the method returns null instead of a partial result, and the
				// partial result is not cached.
				convertedResult = null;
			}

			// If necessary, adjust all satisfaction intervals back into the time frame requested.
			if (m_timeUnadjuster != null && convertedResult != null) {
				// Unknown intervals were never shifted, so only the satisfaction intervals pass
				// through the unadjuster before the result is rebuilt.
				result = m_timeUnadjuster.adjustIntervals(convertedResult.getSatisfactionIntervals(), true);

				convertedResult = new AccessQueryResult(result, unknownIntervals);
			}

			// Summarises the final result in the query's time frame, after the unadjustment above.
			if (getDebuggingLogger() != null && convertedResult != null) {
				if (convertedResult.getSatisfactionIntervals().size() > 0) {
					writeDebuggerMessage("Access satisfied for the following times: {0}", convertedResult.getSatisfactionIntervals());
				}

				if (convertedResult.getUnknownIntervals().size() > 0) {
					writeDebuggerMessage("Access unknown for the following times: {0}", convertedResult.getUnknownIntervals());
				}

				if ((convertedResult.getSatisfactionIntervals().size() == 0) && (convertedResult.getUnknownIntervals().size() == 0)) {
					writeDebuggerMessage("No access found.");
				}
			}

			return convertedResult;
		}
		finally {
			DisposeHelper.dispose(timeAdjusterCache);
		}
	}

	@Override
	public final void clearCache() {
		// Clearing keeps the collections non-null, so the next query takes the merge path with
		// empty caches, which samples the full window just as a first call would.
		if (m_previouslyConsideredIntervals != null) {
			m_previouslyConsideredIntervals.clear();
		}

		if (m_previousSatisfactionIntervals != null) {
			m_previousSatisfactionIntervals.clear();
		}
	}

	@Nonnull
	private Duration m_timeTolerance = new Duration();
	private double m_extremaCrossingUncertaintyFactor;
	private AccessConstraintEvaluator m_evaluator;
	private IJulianDateFunctionSampler m_sampler;
	/**
	 * Both caches stay null until the first uncancelled interval query and are kept in the wrapped
	 * evaluator's time frame.
	 */
	private TimeIntervalCollection m_previouslyConsideredIntervals;
	private TimeIntervalCollection m_previousSatisfactionIntervals;
	/**
	 * Null unless a link constraint's time observer differs from its required observer; the
	 * adjuster shifts query dates into the evaluator's frame and the unadjuster shifts results
	 * back.
	 */
	private LinkDelayEvaluator m_timeAdjuster;
	private LinkDelayEvaluator m_timeUnadjuster;

	/**
	 * Samples each interval of the collection independently; because indices come from a shared
	 * atomic counter, each interval is taken by exactly one worker.
	 */
	private static class ConstraintThreadCalculation extends ThreadedCalculation {
		public ConstraintThreadCalculation(TimeIntervalCollection intervals, AccessConstraintEvaluator evaluator, IJulianDateFunctionSampler sampler, @Nonnull Duration timeTolerance, double extremaCrossingUncertaintyFactor, ITrackCalculationProgress progress, HierarchicalLogger debugger) {
			m_intervals = intervals;
			m_evaluator = evaluator;
			m_sampler = sampler;
			m_timeTolerance = timeTolerance;
			m_extremaCrossingUncertaintyFactor = extremaCrossingUncertaintyFactor;
			m_debuggingLogger = debugger;

			// Without a progress tracker the array stays null and workers pass null progress down
			// to the finder.
			if (progress != null) {
				AverageSubCalculationProgress averageProgress = new AverageSubCalculationProgress(progress);
				m_subCalculationProgress = new ITrackCalculationProgress[m_intervals.size()];

				// Weight each interval's progress by its duration.
				for (int i = 0; i < m_intervals.size(); ++i) {
					double duration = m_intervals.get(i).toDuration().getTotalSeconds();
					// A zero-length interval gets a weight of one second so it still counts;
					// intervals of 0 and 99 seconds weigh 1 and 99.
					if (duration <= 0.0) {
						duration = 1.0;
					}
					m_subCalculationProgress[i] = averageProgress.forSubCalculation(duration);
				}
			}
		}

		@Override
		protected void executeWorker(int workerId) {
			// Each worker writes to its own pushed child logger, which is disposed in the outer
			// finally.
			HierarchicalLogger workerLogger = m_debuggingLogger != null ? m_debuggingLogger.push() : null;
			try {
				if (workerLogger != null) {
					workerLogger.writeLine("Thread {0} starting...", workerId);
				}

				// Copy the evaluator and sampler for this thread if they are not thread-safe.
				AccessConstraintEvaluator evaluator = m_evaluator;
				boolean evaluatorCopied = false;

				IJulianDateFunctionSampler sampler = m_sampler;
				boolean samplerCopied = false;

				try {
					// Copies are made only when more than one thread runs; a single thread uses
					// the shared evaluator and sampler directly.
					if (getNumberOfThreads() > 1) {
						CopyForAnotherThread copyMachine = null;

						if (!evaluator.getIsThreadSafe()) {
							copyMachine = new CopyForAnotherThread();
							evaluator = copyMachine.updateReference(evaluator);
							// A null copy means the evaluator is neither thread safe nor copyable,
							// which the calculation cannot work around.
							if (evaluator == null) {
								throw new IllegalStateException(Localization.getAccessConstraintNotThreadSafeOrCopyable());
							}
							evaluatorCopied = true;
						}

						if ((sampler != null) && !sampler.getIsThreadSafe()) {
							if (copyMachine == null) {
								copyMachine = new CopyForAnotherThread();
							}

							sampler = copyMachine.updateReference(sampler);
							if (sampler == null) {
								throw new IllegalStateException(Localization.getSamplingStrategyNotThreadSafeOrCopyable());
							}
							samplerCopied = true;
						}
					}

					// Create the time interval finder with the given tolerances.
					TimeIntervalFinder intervalFinder = new TimeIntervalFinder();
					// The finder searches against a constraint value of 0, using the wrapped
					// evaluator's own value tolerance and the strategy's time tolerance.
					intervalFinder.setConstraintValue(0.0);
					intervalFinder.setSampler(sampler);
					intervalFinder.setFunction(evaluator);
					// Finder-level multithreading is switched on only when this calculation runs
					// one thread, so parallelism happens at one level only.
					intervalFinder.setMultithreadFindIntervals(getNumberOfThreads() == 1);
					intervalFinder.setValueTolerance(evaluator.getTolerance());
					intervalFinder.setTimeTolerance(m_timeTolerance);
					intervalFinder.setDebuggingLogger(workerLogger);
					intervalFinder.setExtremaCrossingUncertaintyFactor(m_extremaCrossingUncertaintyFactor);

					TimeIntervalFinder localFinder = intervalFinder;

					int index;
					// The counter starts at -1 so the first incrementAndGet yields index 0; the
					// loop also stops between intervals once getContinueExecution returns false.
					while (((index = m_currentIndex.incrementAndGet()) < m_intervals.size()) && getContinueExecution()) {
						// Get the next interval for this worker.
						TimeInterval interval = m_intervals.get(index);
						JulianDate start = interval.getStart();
						JulianDate stop = interval.getStop();
						boolean isStartTimeIncluded = interval.getIsStartIncluded();
						boolean isStopTimeIncluded = interval.getIsStopIncluded();
						// Progress is looked up by the interval's index, matching the weights set
						// in the constructor.
						ITrackCalculationProgress progress = (m_subCalculationProgress == null) ? null : m_subCalculationProgress[index];

						// Skip intervals whose start is after their stop.
						if (JulianDate.lessThanOrEqual(start, stop)) {
							TimeIntervalCollection intervals;

							// Check for intervals of duration 0.
							if (JulianDate.equals(start, stop)) {
								// Test the start time.
								if (evaluator.isSatisfied(start)) {
									// A zero-length interval needs only one evaluation; the point
									// is kept with the start's inclusion flag on both ends.
									intervals = new TimeIntervalCollection(new TimeInterval(start, start, isStartTimeIncluded, isStartTimeIncluded));
								}
								else {
									intervals = new TimeIntervalCollection();
								}

								if (progress != null) {
									progress.reportProgress(100, null);
								}
							}
							else {
								// Sample this interval.
								intervals = localFinder.findIntervals(start, isStartTimeIncluded, stop, isStopTimeIncluded, progress);
							}

							// Add the intervals to the collection.
							if (intervals.size() > 0) {
								// Correct the first transition if start time wasn't included.
								if (!isStartTimeIncluded) {
									if (JulianDate.equals(intervals.get(0).getStart(), start)) {
										intervals.add(new TimeInterval(interval.getStart(), start, false, true));
									}
								}

								// Correct the last transition if the stop time wasn't included.
								if (!isStopTimeIncluded) {
									if (JulianDate.equals(intervals.get(intervals.size() - 1).getStop(), stop)) {
										intervals.add(new TimeInterval(stop, interval.getStop(), true, false));
									}
								}

								// Lock on m_result since several worker threads may add to it.
								synchronized (m_result) {
									// Several workers may add at once, and TimeIntervalCollection
									// is mutated here without its own locking.
									m_result.add(intervals);
								}
							}
						}
						else {
							// An interval whose start is after its stop is not sampled, only
							// reported complete so overall progress still reaches 100.
							if (progress != null) {
								progress.reportProgress(100, null);
							}
						}
					}
				}
				finally {
					// Only per-thread copies are closed; the shared evaluator and sampler belong
					// to the outer evaluator.
					if (evaluatorCopied && evaluator != null) {
						evaluator.close();
					}

					if (samplerCopied && sampler != null) {
						// A copied sampler is closed only if it implements IDisposable.
						IDisposable disposableSampler = sampler instanceof IDisposable ? (IDisposable) sampler : null;
						if (disposableSampler != null) {
							disposableSampler.close();
						}
					}
				}
			}
			finally {
				DisposeHelper.dispose(workerLogger);
			}
		}

		public final TimeIntervalCollection getResult() {
			// Waits for the workers before returning, so m_result is complete when it is read.
			waitUntilDone();
			return m_result;
		}

		private TimeIntervalCollection m_intervals;
		private TimeIntervalCollection m_result = new TimeIntervalCollection();
		private ITrackCalculationProgress[] m_subCalculationProgress;

		private AccessConstraintEvaluator m_evaluator;
		private IJulianDateFunctionSampler m_sampler;
		@Nonnull
		private Duration m_timeTolerance = new Duration();
		private double m_extremaCrossingUncertaintyFactor;
		private HierarchicalLogger m_debuggingLogger;
		/**
		 * Shared work cursor; incrementAndGet gives each worker a distinct index without locking.
		 */
		private final AtomicInteger m_currentIndex = new AtomicInteger(-1);
	}
}
