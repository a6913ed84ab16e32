package agi.foundation.geometry;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A base class for computing any delay that results from the time it takes a signal to make a connection.
 */
public abstract class LinkDelayEvaluator extends Evaluator<Duration> {

    /**
     * Initializes a new instance of the {@link LinkDelayEvaluator} class
     *
     * @param evaluatorGroup The {@link EvaluatorGroup} in which to place the {@link LinkDelayEvaluator}.
     */
    protected LinkDelayEvaluator(@Nonnull EvaluatorGroup evaluatorGroup) {
        super(evaluatorGroup);
    }

    /**
     * Initializes a new instance of the {@link LinkDelayEvaluator} class.
     *
     * @param original The {@link LinkDelayEvaluator} to be copied.
     * @param context The copy context.
     */
    protected LinkDelayEvaluator(@Nonnull LinkDelayEvaluator original, @Nonnull CopyContext context) {
        super(original, context);
    }

    /**
     * Gets a caching wrapper for this evaluator.
     *
     * @return This evaluator.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        // This evaluator serves as its own caching wrapper.
        return this;
    }

    /**
     * Returns the intervals of time for which the link is available.
     *
     * @param from The first collection of intervals.
     * @param to The second collection of intervals.
     * @return The intervals of time for which the link is available.
     */
    @Nonnull
    public abstract TimeIntervalCollection getAvailability(@Nonnull TimeIntervalCollection from, @Nonnull TimeIntervalCollection to);

    /**
     * Returns the delay of the signal at the specified date.
     *
     * @param date The date for which to evaluate the delay.
     * @return The delay of the signal at that time.
     */
    @Nonnull
    public Duration evaluateAndRemember(@Nonnull JulianDate date) {
        // In this base class nothing is remembered, so the result always equals evaluate(date).
        // Subclasses may override this.
        return evaluate(date);
    }

    /**
     * Determines when the signal arrives given the time at which it departed.
     *
     * @param disposition The time at which the signal departs.
     * @param lookupAvailability If true, the delay is computed by {@link #evaluateAndRemember(JulianDate)}.
     * @return The arrival time of the signal.
     */
    @Nonnull
    public final JulianDate adjustDate(@Nonnull JulianDate disposition, boolean lookupAvailability) {
        // When lookupAvailability is false, evaluate is called directly and any override of
        // evaluateAndRemember is bypassed. For example, a departure at t with a 0.5 s delay
        // arrives at t + 0.5 s.
        if (lookupAvailability) {
            return disposition.add(evaluateAndRemember(disposition));
        }

        return disposition.add(evaluate(disposition));
    }

    /**
     * Determines when the signal arrives given the interval in which it departed.
     *
     * @param disposition The interval in which the signal departs.
     * @param lookupAvailability If true, the delay is computed by {@link #evaluateAndRemember(JulianDate)}.
     * @return The interval in which the signal arrives.
     */
    @Nonnull
    public final TimeInterval adjustInterval(@Nonnull TimeInterval disposition, boolean lookupAvailability) {
        if (disposition == null) {
            throw new ArgumentNullException("interval");
        }

        // Start and stop are each shifted by the delay at that instant, so the length can change.
        // For example, [0 s, 10 s] with delays of 1 s and 1.2 s becomes [1 s, 11.2 s]. The
        // inclusion flags are carried over.
        return new TimeInterval(adjustDate(disposition.getStart(), lookupAvailability), adjustDate(disposition.getStop(), lookupAvailability),
                disposition.getIsStartIncluded(), disposition.getIsStopIncluded());
    }

    /**
     * Determines when the signal arrives given the intervals in which it departed.
     *
     * @param disposition The intervals in which the signal departs.
     * @param lookupAvailability If true, the delay is computed by {@link #evaluateAndRemember(JulianDate)}.
     * @return The intervals in which the signal arrives.
     */
    @Nonnull
    public final TimeIntervalCollection adjustIntervals(@Nonnull TimeIntervalCollection disposition, boolean lookupAvailability) {
        if (disposition == null) {
            throw new ArgumentNullException("intervals");
        }

        TimeIntervalCollection advancedIntervals = new TimeIntervalCollection();

        // Each interval is adjusted on its own, and an empty input yields an empty collection.
        for (TimeInterval interval : disposition) {
            advancedIntervals.add(adjustInterval(interval, lookupAvailability));
        }

        return advancedIntervals;
    }

    /**
     * Clearing the reference after the first pop means repeated dispose calls pop the cache only
     * once.
     */
    private static final class AdjustmentCachePopper implements IDisposable {

        private LinkDelayEvaluator m_evaluator;

        public AdjustmentCachePopper(@Nonnull LinkDelayEvaluator evaluator) {
            m_evaluator = evaluator;
        }

        @Override
        public final void dispose() {
            if (m_evaluator != null) {
                m_evaluator.popAdjustmentCache();
                m_evaluator = null;
            }
        }
    }

    /**
     * Begins to use an adjustment cache.
     *
     * @return An object that, when disposed, will pop this adjustment cache.
     */
    @Nonnull
    public IDisposable pushAdjustmentCache() {
        // The base class pushes nothing, so disposing the popper reaches the no-op
        // popAdjustmentCache unless a subclass overrides it.
        return new AdjustmentCachePopper(this);
    }

    /**
     * No-op here; it is called at most once per popper disposal.
     */
    public void popAdjustmentCache() {
    }
}
