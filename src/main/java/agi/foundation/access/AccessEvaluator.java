package agi.foundation.access;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluatorOverIntervals;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class that provides an Evaluator that determines the state of access at one or more times.
 */
public abstract class AccessEvaluator extends Evaluator<AccessClassification> implements IEvaluatorOverIntervals<AccessClassification, AccessQueryResult> {
	/**
	 * Null unless set; null means no debug logging.
	 */
	@Nullable
	private HierarchicalLogger debuggingLogger;


	/**
	 * Initializes a new instance of this class.
	 * @param group The EvaluatorGroup that will maintain this instance.
	 */
	protected AccessEvaluator(@Nonnull EvaluatorGroup group) {
		super(group);
	}

	/**
	 * Initializes a new instance of this class as a copy of an existing instance.
	 * @param source The other object to copy
	 * @param context A context containing information about the clone operation in progress.
	 */
	protected AccessEvaluator(@Nonnull AccessEvaluator source, @Nonnull CopyContext context) {
		super(source, context);
		// The copy shares the same logger instance with its source.
		this.setDebuggingLogger(source.getDebuggingLogger());
	}

	/**
	 * Gets the caching wrapper; this evaluator is returned as-is.
	 */
	public IEvaluator getCachingWrapper() {
		// No separate caching layer is created; this evaluator serves as its own wrapper.
		return this;
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param startTime A date in the beginning of the interval to sample.
	 * @param stopTime A date in the end of the interval to sample.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	@Nonnull
	public final AccessQueryResult evaluate(@Nonnull final JulianDate startTime,
											@Nonnull final JulianDate stopTime) {
		// Every convenience overload ends in the abstract evaluate(TimeIntervalCollection,
		// ITrackCalculationProgress). The cast picks that progress overload for the null argument,
		// and null means no progress reporting.
		return evaluate(new TimeInterval(startTime, stopTime), (ITrackCalculationProgress)null);
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param startTime A date in the beginning of the interval to sample.
	 * @param stopTime A date in the end of the interval to sample.
	 * @param progress Returns information about the progress of the calculation.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	public final AccessQueryResult evaluate(@Nonnull final JulianDate startTime,
											@Nonnull final JulianDate stopTime,
											@Nullable ITrackCalculationProgress progress) {
		// The two dates form one interval, which is then sampled like any other.
		return evaluate(new TimeInterval(startTime, stopTime), progress);
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param interval The TimeInterval to sample.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	@Nonnull
	@Override
	public final AccessQueryResult evaluate(@Nonnull final TimeInterval interval) {
		// A single interval is wrapped in a one-element collection.
		return evaluate(new TimeIntervalCollection(interval), (ITrackCalculationProgress)null);
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param interval The TimeInterval to sample.
	 * @param progress Returns information about the progress of the calculation.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	@Override
	public final AccessQueryResult evaluate(@Nonnull final TimeInterval interval, @Nullable ITrackCalculationProgress progress) {
		return evaluate(new TimeIntervalCollection(interval), progress);
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param intervals The TimeIntervalCollection to sample.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	@Nonnull
	@Override
	public final AccessQueryResult evaluate(@Nonnull final TimeIntervalCollection intervals) {
		return evaluate(intervals, (ITrackCalculationProgress)null);
	}

	/**
	 * Samples time intervals and returns the state of access implied by the access constraints.
	 * @param intervals The TimeIntervalCollection to sample.
	 * @param progress Optional. Returns information about the progress of the calculation.
	 * @return An AccessQueryResult over the sampled intervals.
	 */
	@Override
	public abstract AccessQueryResult evaluate(@Nonnull TimeIntervalCollection intervals, @Nullable ITrackCalculationProgress progress);

	/**
	 * Evaluates Access without regard to the association's TimeIntervalCollection.
	 * @param date A date to evaluate.
	 * @return The state of access.
	 */
	@Nonnull
	public abstract AccessClassification evaluateIgnoringAvailability(@Nonnull JulianDate date);

	/**
	 * Gets an optional logger, that if implemented, can allow access calculation logging for debugging.
	 * Note that resulting output can be very extensive.
	 *
	 */
	@Nullable
	public final HierarchicalLogger getDebuggingLogger() {
		// Output can be very large, so set this only while debugging.
		return this.debuggingLogger;
	}

	/**
	 * Sets an optional logger, that if implemented, can allow access calculation logging for debugging.
	 * Note that resulting output can be very extensive.
	 *
	 */
	public final void setDebuggingLogger(@Nullable HierarchicalLogger value) {
		this.debuggingLogger = value;
	}
}
