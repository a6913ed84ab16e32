package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Helpers that evaluators use to answer availability, time variation and thread safety for the
 * evaluators they are built from, and to copy and dispose of lists of them. Null evaluators (an
 * optional input that is not set) are skipped.
 */
public final class EvaluatorHelper
{
    private EvaluatorHelper()
    {
    }

    /**
     * Narrows the intervals to those where every evaluator is available.
     *
     * @param intervals  The intervals to search.
     * @param evaluators The evaluators.
     * @return The intervals where all the evaluators are available.
     */
    public static TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals, IEvaluator... evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null)
                intervals = evaluator.getAvailabilityIntervals(intervals);
        }
        return intervals;
    }

    /**
     * Narrows the intervals to those where every evaluator of the collection is available.
     *
     * @param intervals  The intervals to search.
     * @param evaluators The evaluators.
     * @return The intervals where all the evaluators are available.
     */
    public static TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals, @Nonnull Iterable<? extends IEvaluator> evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null)
                intervals = evaluator.getAvailabilityIntervals(intervals);
        }
        return intervals;
    }

    /**
     * Indicates whether every evaluator is available at a date.
     *
     * @param date       The date.
     * @param evaluators The evaluators.
     * @return {@code true} if all of them are available.
     */
    public static boolean allEvaluatorsAreAvailable(@Nonnull JulianDate date, IEvaluator... evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null && !evaluator.isAvailable(date))
                return false;
        }
        return true;
    }

    /**
     * Indicates whether every evaluator of the collection is available at a date.
     *
     * @param date       The date.
     * @param evaluators The evaluators.
     * @return {@code true} if all of them are available.
     */
    public static boolean allEvaluatorsAreAvailable(@Nonnull JulianDate date, @Nonnull Iterable<? extends IEvaluator> evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null && !evaluator.isAvailable(date))
                return false;
        }
        return true;
    }

    /**
     * Indicates whether any of the evaluators changes with time. An evaluator that does not tell
     * ({@link IIsTimeVarying}) counts as changing.
     *
     * @param evaluators The evaluators.
     * @return {@code true} if any of them changes with time.
     */
    public static boolean anyEvaluatorIsTimeVarying(IEvaluator... evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (isTimeVarying(evaluator))
                return true;
        }
        return false;
    }

    /**
     * Indicates whether any evaluator of the collection changes with time.
     *
     * @param evaluators The evaluators.
     * @return {@code true} if any of them changes with time.
     */
    public static boolean anyEvaluatorIsTimeVarying(@Nonnull Iterable<? extends IEvaluator> evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (isTimeVarying(evaluator))
                return true;
        }
        return false;
    }

    /**
     * Indicates whether any evaluator held as interval data changes with time.
     *
     * @param evaluators The intervals and their evaluators.
     * @return {@code true} if any of them changes with time.
     */
    public static <T extends IEvaluator> boolean anyEvaluatorIsTimeVarying(@Nonnull TimeIntervalCollection1<T> evaluators)
    {
        for (TimeInterval1<T> interval : evaluators)
        {
            if (isTimeVarying(interval.getData()))
                return true;
        }
        return false;
    }

    /**
     * Indicates whether every evaluator may be used by several threads at once.
     *
     * @param evaluators The evaluators.
     * @return {@code true} if all of them are thread safe.
     */
    public static boolean allEvaluatorsAreThreadSafe(IEvaluator... evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null && !evaluator.getIsThreadSafe())
                return false;
        }
        return true;
    }

    /**
     * Indicates whether every evaluator of the collection may be used by several threads at once.
     *
     * @param evaluators The evaluators.
     * @return {@code true} if all of them are thread safe.
     */
    public static boolean allEvaluatorsAreThreadSafe(@Nonnull Iterable<? extends IEvaluator> evaluators)
    {
        for (IEvaluator evaluator : evaluators)
        {
            if (evaluator != null && !evaluator.getIsThreadSafe())
                return false;
        }
        return true;
    }

    /**
     * Indicates whether every evaluator held as interval data may be used by several threads at once.
     *
     * @param evaluators The intervals and their evaluators.
     * @return {@code true} if all of them are thread safe.
     */
    public static <T extends IEvaluator> boolean allEvaluatorsAreThreadSafe(@Nonnull TimeIntervalCollection1<T> evaluators)
    {
        for (TimeInterval1<T> interval : evaluators)
        {
            T evaluator = interval.getData();
            if (evaluator != null && !evaluator.getIsThreadSafe())
                return false;
        }
        return true;
    }

    /**
     * Replaces each item of the list by its counterpart in the copy context.
     *
     * @param list    The list to update in place.
     * @param context The copy context.
     */
    public static <T> void updateCollectionReferences(@Nonnull List<T> list, @Nonnull CopyContext context)
    {
        for (int i = 0; i < list.size(); i++)
        {
            list.set(i, context.updateReference(list.get(i)));
        }
    }

    /**
     * Disposes of each item of the collection.
     *
     * @param items The items to dispose of.
     */
    public static void dispose(@Nonnull Iterable<? extends IDisposable> items)
    {
        for (IDisposable item : items)
        {
            if (item != null)
                item.dispose();
        }
    }

    private static boolean isTimeVarying(IEvaluator evaluator)
    {
        if (evaluator == null)
            return false;
        return !(evaluator instanceof IIsTimeVarying) || ((IIsTimeVarying) evaluator).getIsTimeVarying();
    }
}
