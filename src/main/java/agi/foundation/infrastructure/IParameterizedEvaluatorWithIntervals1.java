package agi.foundation.infrastructure;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A parameterized evaluator that can also evaluate over intervals.
 *
 * @param <TParameter1> The type of the first parameter.
 * @param <TResult> The type of the result at a time.
 * @param <TResultOverIntervals> The type of the result over intervals.
 */
public interface IParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals> extends IParameterizedEvaluator1<TParameter1, TResult>
{
    /**
     * Evaluates over the given intervals with the given parameter value.
     *
     * @param intervals The intervals over which to evaluate.
     * @param progress Reports and controls the progress; may be {@code null}.
     * @param parameter1 The first parameter.
     * @return The result over the intervals.
     */
    TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection intervals, ITrackCalculationProgress progress, TParameter1 parameter1);
}
