package agi.foundation;

import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An evaluator that can also be evaluated over intervals.
 *
 * @param <TResult>              The evaluator's result type.
 * @param <TResultOverIntervals> The result type when evaluating over an interval.
 * @see Evaluator
 */
public interface IEvaluatorOverIntervals<TResult, TResultOverIntervals> extends IEvaluator1<TResult>
{
    /**
     * Evaluates the object's value over an interval.
     *
     * @param startTime The start time.
     * @param stopTime  The stop time.
     * @return The computed values.
     */
    @Nonnull
    TResultOverIntervals evaluate(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime);
    
    /**
     * Evaluates the object's value over an interval.
     *
     * @param startTime The start time.
     * @param stopTime  The stop time.
     * @param progress  An object used to track and report the progress of the operation. This parameter can be <code>null</code>.
     * @return The computed values.
     */
    TResultOverIntervals evaluate(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime,
                                  @Nullable ITrackCalculationProgress progress);
    
    /**
     * Evaluates the object's value over an interval.
     *
     * @param interval The time interval.
     * @return The computed values.
     */
    @Nonnull
    TResultOverIntervals evaluate(@Nonnull TimeInterval interval);
    
    /**
     * Evaluates the object's value over an interval.
     *
     * @param interval The time interval.
     * @param progress An object used to report and control the progress of the operation. This parameter can be <code>null</code>.
     * @return The computed values.
     */
    TResultOverIntervals evaluate(@Nonnull TimeInterval interval, @Nullable ITrackCalculationProgress progress);
    
    /**
     * Evaluates the object's value over multiple intervals.
     *
     * @param timeIntervals The collection of time intervals.
     * @return The computed values.
     */
    @Nonnull
    TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection timeIntervals);
    
    /**
     * Evaluates the object's value over multiple intervals.
     *
     * @param timeIntervals The collection of time intervals.
     * @param progress      An object used to report and control the progress of the operation. This parameter can be <code>null</code>.
     * @return The computed values.
     */
    TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection timeIntervals, @Nullable ITrackCalculationProgress progress);
}
