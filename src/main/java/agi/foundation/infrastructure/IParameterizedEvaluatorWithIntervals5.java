package agi.foundation.infrastructure;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A parameterized evaluator that can also evaluate over intervals.
 *
 * @param <TParameter1> The type of the first parameter.
 * @param <TParameter2> The type of the second parameter.
 * @param <TParameter3> The type of the third parameter.
 * @param <TParameter4> The type of the fourth parameter.
 * @param <TParameter5> The type of the fifth parameter.
 * @param <TResult> The type of the result at a time.
 * @param <TResultOverIntervals> The type of the result over intervals.
 */
public interface IParameterizedEvaluatorWithIntervals5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals> extends IParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>
{
    /**
     * Evaluates over the given intervals with the given parameter values.
     *
     * @param intervals The intervals over which to evaluate.
     * @param progress Reports and controls the progress; may be {@code null}.
     * @param parameter1 The first parameter.
     * @param parameter2 The second parameter.
     * @param parameter3 The third parameter.
     * @param parameter4 The fourth parameter.
     * @param parameter5 The fifth parameter.
     * @return The result over the intervals.
     */
    TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection intervals, ITrackCalculationProgress progress, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5);
}
