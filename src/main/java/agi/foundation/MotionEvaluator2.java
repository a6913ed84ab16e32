package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CachingMotionEvaluator2;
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
 * An evaluator that computes the value of a quantity at a given point in time.
 *
 * @typeparam T Type of value returned by the evaluator's functor.
 * @typeparam TDerivative Type of derivative returned by the evaluator's functor.
 */
public abstract class MotionEvaluator2<T, TDerivative> extends Function3<JulianDate, T, TDerivative> implements IEvaluator1<T>, IIsTimeVarying
{
    /**
     * Initializes a new instance of the <see cref="MotionEvaluator2&lt;T, TDerivative&gt;"/> class.
     *
     * @param group the evaluator group to which this evaluator belongs.
     */
    protected MotionEvaluator2(@Nonnull final EvaluatorGroup group)
    {
        if (group == null)
        {
            // The group is required, so an instance built by this constructor never returns a null
            // group.
            throw new ArgumentNullException("group");
        }

        m_group = group;
    }

    /**
     * Initializes a new instance of the <see cref="MotionEvaluator2&lt;(Of &lt;(T, TDerivative&gt;)&gt;"/> class.
     *
     * @param evaluator the evaluator to copy
     * @param context The copy context.
     */
    protected MotionEvaluator2(@Nonnull final MotionEvaluator2<T, TDerivative> evaluator, @Nonnull final CopyContext context)
    {
        super(evaluator, context);

        // The copy shares the source's group reference, so both evaluators report the same group.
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
        return new CachingMotionEvaluator2<T, TDerivative>(this);
    }

    /**
     * Gets the set of time intervals when this evaluator is valid over the infinite interval.
     *
     * @return a collection of time intervals when this evaluator is valid over the infinite interval.
     */
    @Nonnull
    public final TimeIntervalCollection getAvailabilityIntervals()
    {
        // The infinite collection imposes no filter, so this yields every interval in which the
        // evaluator is available.
        return this.getAvailabilityIntervals(TimeIntervalCollection.getInfinite());
    }

    /**
     * Computes an estimate of the value of the type at the given date.
     *
     * @param date The date on which to evaluate the functor.
     * @param order The order of the estimate to be made.  0 indicates the value itself,
     *              1 indicates the first derivative, 2 indicates the second derivative,
     *              and so on.  Some types may not support estimating up to the given order,
     *              and in this case an exception may be thrown.
     * @return A motion, containing an estimate of the value of the type at the given date.
     */
    @Override
    @Nonnull
    public abstract Motion2<T, TDerivative> evaluate(@Nonnull JulianDate date, int order);

    /**
     * Computes an estimate of the value of the type at the given date.
     *
     * @param date The date on which to evaluate the function.
     * @return the value of the function at the given date.
     */
    @Override
    public T evaluate(@Nonnull final JulianDate date)
    {
        // Order 0 is requested, and only the value of the resulting motion is returned.
        return this.evaluate(date, 0).getValue();
    }

    /**
     * Computes estimates of the value of the functor at the given dates.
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
    public final DateMotionCollection2<T, TDerivative> evaluate(@Nonnull JulianDate startDate, @Nonnull final JulianDate stopDate, @Nonnull final Duration duration, final int initialOrder)
    {
        return evaluate(startDate, stopDate, duration, initialOrder, null);
    }

    /**
     * Computes estimates of the value of the functor at the given dates.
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
    public final DateMotionCollection2<T, TDerivative> evaluate(@Nonnull final JulianDate startDate, @Nonnull final JulianDate stopDate, @Nonnull final Duration duration, final int initialOrder, @Nullable final ITrackCalculationProgress progress)
    {
        // The dates are packed into an interval, and the four-argument interval overload does the
        // actual sampling.
        return evaluate(new TimeInterval(startDate, stopDate), duration, initialOrder, progress);
    }

    /**
     * Computes estimates of the value of the functor at the given dates.
     *
     * @param interval The time interval at which to compute estimates.
     * @param duration The duration between successive Motion estimates.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @return A collection of motions of varying order, containing estimates of the value of the functor
     *         at the given dates.  The derivative order of the resulting motions may be less
     *         than <paramref name="initialOrder"/> if, for example, the evaluator does not support computing
     *         position directly, but can compute velocity, and an order of 1 or higher was requested.
     */
    @Nonnull
    public final DateMotionCollection2<T, TDerivative> evaluate(final TimeInterval interval, @Nonnull final Duration duration, final int initialOrder)
    {
        return evaluate(interval, duration, initialOrder, null);
    }

    /**
     * Computes estimates of the value of the functor at the given dates.
     *
     * @param interval The time interval at which to compute estimates.
     * @param duration The duration between successive Motion estimates.
     * @param initialOrder The order of the estimate to be made.  0 indicates the value itself,
     *                     1 indicates the first derivative, 2 indicates the second derivative,
     *                     and so on.  Some TrackCalculators may not support estimating up to the given order,
     *                     and in this case an exception may be thrown.
     * @param progress the progress information / cancellation interface
     * @return A collection of motions of varying order, containing estimates of the value of the functor
     *         at the given dates.  The derivative order of the resulting motions may be less
     *         than <paramref name="initialOrder"/> if, for example, the evaluator does not support computing
     *         position directly, but can compute velocity, and an order of 1 or higher was requested.
     */
    public final DateMotionCollection2<T, TDerivative> evaluate(final TimeInterval interval, @Nonnull final Duration duration, final int initialOrder, @Nullable final ITrackCalculationProgress progress)
    {
        // This one-element array lets the anonymous body read the order after it is reduced below.
        // Captured locals must be effectively final, but an array element can still change.
        final int[] order = { initialOrder };

        final List<JulianDate> times = TimeGenerator.fromInterval(interval, duration);

        // An empty list of times yields an empty collection without calling evaluate at all.
        if (times.size() == 0)
        {
            return new DateMotionCollection2<T, TDerivative>();
        }

        try
        {
            // A single serial evaluation at the first time finds the order the evaluator really
            // supports. For example, asking for order 3 and getting back order 2 makes every
            // sample use order 2. This motion is not stored, so the first time is evaluated twice
            // in total.
            order[0] = evaluate(times.get(0), order[0]).getOrder();
        }
        catch (RuntimeException e)
        {
            // A RuntimeException from this first evaluation is rethrown inside a ThreadException.
            // Other throwables are not caught here.
            throw new ThreadException(e);
        }

        // The capacity equals the number of times and the order is fixed up front, so the body can
        // place each motion by index.
        final DateMotionCollection2<T, TDerivative> result = new DateMotionCollection2<T, TDerivative>(times.size(), order[0]);

        // Iterations over [0, times.size()) go through ThreadedCalculation with this as the
        // evaluator. The body must call the evaluator argument it receives, not this.
        ThreadedCalculation._for(0, times.size(), this, progress, new ThreadedCalculation.BodyCallback<MotionEvaluator2<T, TDerivative>>()
        {
            @Override
            public void invoke(final MotionEvaluator2<T, TDerivative> evaluator, final int i)
            {
                final JulianDate curDate = times.get(i);

                final Motion2<T, TDerivative> motion = evaluator.evaluate(curDate, order[0]);

                // Each index writes only its own slot, so the result is filled by position,
                // independent of the order in which iterations run.
                result.setItem(i, curDate, motion);
            }
        });

        // The cancellation flag is read only once, after all iterations. If it is set, null is
        // returned and the filled collection is dropped.
        if (progress != null && progress.getCancellationPending())
        {
            return null;
        }

        return result;
    }

    /**
     * This is set once in each constructor and never reassigned.
     */
    @Nonnull
    private EvaluatorGroup m_group;
}
