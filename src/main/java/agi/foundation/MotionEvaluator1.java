package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IIsTimeVarying;
import agi.foundation.infrastructure.threading.ThreadedCalculation;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeGenerator;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A function that computes an estimate of the value of another function at a given date.
 */
public abstract class MotionEvaluator1<T> extends Function2<JulianDate, T> implements IEvaluator1<T>, IIsTimeVarying
{
    /**
     * Initializes a new instance of the <see cref="MotionEvaluator1&lt;(Of &lt;(T&gt;)&gt;)"/> class.
     *
     * @param group the evaluator group to which this evaluator belongs.
     */
    protected MotionEvaluator1(@Nonnull final EvaluatorGroup group)
    {
        // The group is required, so any instance built by this constructor always has a non-null
        // group.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        m_group = group;
    }

    /**
     * Initializes a new instance of the <see cref="MotionEvaluator1&lt;(Of &lt;(T&gt;)&gt;)"/> class.
     *
     * @param evaluator An existing instance from which this instance is being cloned.
     * @param context The copy context
     */
    protected MotionEvaluator1(@Nonnull final MotionEvaluator1<T> evaluator, @Nonnull final CopyContext context)
    {
        super(evaluator, context);

        // The copy keeps a reference to the same group object as the source evaluator rather than
        // taking a copy of it.
        m_group = evaluator.m_group;
    }

    @Override
    public abstract void updateEvaluatorReferences(final CopyContext context);

    /**
     * Gets the set of time intervals when this evaluator is valid for given definitional path.
     *
     * @param pathCollection A TimeIntervalCollection with which to filter the returned intervals.
     * @return A collection of time intervals when this evaluator is valid for given definitional path.
     */
    @Override
    public abstract TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection pathCollection);

    /**
     * Gets whether this evaluator is valid for of given calculation time.
     *
     * @param calculationTime The calculation time.
     * @return A value indicating whether this evaluator is valid for given calculation time.
     */
    @Override
    public abstract boolean isAvailable(@Nonnull final JulianDate calculationTime);

    /**
     * Gets a value indicating whether this instance is time varying.
     *
     * @return a value indicating whether this instance is time varying.
     */
    @Override
    public abstract boolean getIsTimeVarying();

    /**
     * Gets the evaluator group to which this evaluator belongs.
     *
     * @return the evaluator group to which this evaluator belongs.
     */
    @Override
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    /**
     * Returns a wrapper around the current <see cref="IEvaluator"/> that caches the result at commonly-used times,
     * and returns a quick estimate (e.g. based on a low-order Taylor series) instead of exactly evaluating the type.
     *
     * @return a wrapper around the current <see cref="IEvaluator"/> that caches the result at commonly-used times, and returns a quick estimate
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        return new CachingMotionEvaluator1<T>(this);
    }

    /**
     * Gets the set of time intervals when this evaluator is valid over the infinite interval.
     *
     * @return a collection of time intervals when this evaluator is valid over the infinite interval.
     */
    @Nonnull
    public final TimeIntervalCollection getAvailabilityIntervals()
    {
        // Filtering by the infinite collection places no time restriction, so this returns the
        // evaluator's full availability.
        return this.getAvailabilityIntervals(TimeIntervalCollection.getInfinite());
    }

    /**
     * Computes an estimate of the value of the type at the given date.
     *
     * @param date The date on which to evaluate the function.
     * @param order The order of the estimate to be made.  0 indicates the value itself,
     *              1 indicates the first derivative, 2 indicates the second derivative,
     *              and so on.  Some types may not support estimating up to the given order,
     *              and in this case an exception may be thrown.
     * @return A motion, containing an estimate of the value of the type at the given date.
     */
    @Override
    @Nonnull
    public abstract Motion1<T> evaluate(@Nonnull JulianDate date, int order);

    /**
     * Computes an estimate of the value of the type at the given date.
     *
     * @param date The date on which to evaluate the function.
     * @return the value of the function at the given date.
     */
    @Override
    public T evaluate(@Nonnull final JulianDate date)
    {
        // This requests order 0 and keeps only the value, discarding any derivative information in
        // the motion.
        return evaluate(date, 0).getValue();
    }

    /**
     * Computes estimates of the value of the function at the given dates.
     *
     * @param startDate The first date at which to evaluate the state.
     * @param stopDate The last date at which to evaluate the state.
     * @param duration The duration between successive Motion estimates.  The total number of estimates will be
     *                 (stopDate minus startDate)/duration)+1.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @return A collection of motions, containing estimates of the position, velocity, and
     *         possibly higher derivatives of this trajectory at the given dates.  The derivative
     *         order of the resulting motions may be less than <paramref name="initialOrder"/> if,
     *         for example, the evaluator does not support computing position directly,
     *         but can compute velocity, and an order of 1 or higher was requested.
     */
    @Nonnull
    public final DateMotionCollection1<T> evaluate(@Nonnull final JulianDate startDate, @Nonnull final JulianDate stopDate, @Nonnull final Duration duration, final int initialOrder)
    {
        return evaluate(startDate, stopDate, duration, initialOrder, null);
    }

    /**
     * Computes estimates of the value of the function at the given dates.
     *
     * @param startDate The first date at which to evaluate the state.
     * @param stopDate The last date at which to evaluate the state.
     * @param duration The duration between successive Motion estimates.  The total number of estimates will be
     *                 (stopDate minus startDate)/duration)+1.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @param progress the progress information / cancellation interface
     * @return A collection of motions, containing estimates of the position, velocity, and
     *         possibly higher derivatives of this trajectory at the given dates.  The derivative
     *         order of the resulting motions may be less than <paramref name="initialOrder"/> if,
     *         for example, the evaluator does not support computing position directly,
     *         but can compute velocity, and an order of 1 or higher was requested.
     */
    public final DateMotionCollection1<T> evaluate(@Nonnull final JulianDate startDate, @Nonnull final JulianDate stopDate, @Nonnull final Duration duration, final int initialOrder, @Nullable final ITrackCalculationProgress progress)
    {
        // The start and stop dates become one interval, and all of the sampling work is done by
        // the interval overload.
        return evaluate(new TimeInterval(startDate, stopDate), duration, initialOrder, progress);
    }

    /**
     * Computes estimates of the value of the function at the given dates.
     *
     * @param interval The time interval at which to compute estimates.
     * @param duration The duration between successive Motion estimates.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @return A collection of motions of varying order, containing estimates of the value of the function
     *         at the given dates.  The derivative order of the resulting motions may be less
     *         than <paramref name="initialOrder"/> if, for example, the evaluator does not support computing
     *         position directly, but can compute velocity, and an order of 1 or higher was requested.
     */
    @Nonnull
    public final DateMotionCollection1<T> evaluate(@Nonnull final TimeInterval interval, @Nonnull final Duration duration, final int initialOrder)
    {
        return evaluate(interval, duration, initialOrder, null);
    }

    /**
     * Computes estimates of the value of the function at the given dates.
     *
     * @param interval The time interval at which to compute estimates.
     * @param duration The duration between successive Motion estimates.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @param progress the progress information / cancellation interface
     * @return A collection of motions of varying order, containing estimates of the value of the function
     *         at the given dates.  The derivative order of the resulting motions may be less
     *         than <paramref name="initialOrder"/> if, for example, the evaluator does not support computing
     *         position directly, but can compute velocity, and an order of 1 or higher was requested.
     */
    public final DateMotionCollection1<T> evaluate(@Nonnull final TimeInterval interval, @Nonnull final Duration duration, final int initialOrder, @Nullable final ITrackCalculationProgress progress)
    {
        // The order is held in a one-element array so the anonymous callback below can read the
        // value after it is adjusted. Java lets inner classes capture only effectively final
        // locals.
        final int[] order = { initialOrder };

        final List<JulianDate> times = TimeGenerator.fromInterval(interval, duration);

        // With no sample times, the method returns an empty collection and never calls the
        // evaluator.
        if (times.size() == 0)
        {
            return new DateMotionCollection1<T>();
        }

        try
        {
            // The first date is evaluated once, serially, to learn the order the evaluator
            // actually returns, which may be lower than the requested order. For example, a
            // request for order 2 that comes back as order 1 makes every later evaluation ask for
            // order 1, so all items share one order. The motion computed here is discarded, and
            // index 0 is evaluated again inside the loop.
            order[0] = evaluate(times.get(0), order[0]).getOrder();
        }
        catch (RuntimeException e)
        {
            // Only runtime exceptions from this probe are caught, and they are rethrown wrapped in
            // ThreadException.
            throw new ThreadException(e);
        }

        // The result is sized to the number of times and fixed to the probed order, so each slot
        // can be filled by index in any order.
        final DateMotionCollection1<T> result = new DateMotionCollection1<T>(times.size(), order[0]);

        // The loop covers indexes 0 through size minus 1. The body uses the evaluator instance it
        // is handed, not this.
        ThreadedCalculation._for(0, times.size(), this, progress, new ThreadedCalculation.BodyCallback<MotionEvaluator1<T>>()
        {
            @Override
            public void invoke(final MotionEvaluator1<T> evaluator, final int i)
            {
                final JulianDate curDate = times.get(i);

                final Motion1<T> motion = evaluator.evaluate(curDate, order[0]);

                // Each iteration writes only its own index, so no two iterations write the same
                // slot.
                result.setItem(i, curDate, motion);
            }
        });

        // Cancellation is checked only after the loop finishes. A cancelled run returns null
        // instead of a partial result, so callers that pass a progress object must handle null.
        if (progress != null && progress.getCancellationPending())
        {
            return null;
        }

        return result;
    }

    /**
     * This is assigned only in the constructors.
     */
    @Nonnull
    private EvaluatorGroup m_group;
}
