package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator whose value at a time also depends on 3 parameter values given with each call.
 *
 * @param <TParameter1> The type of the first parameter.
 * @param <TParameter2> The type of the second parameter.
 * @param <TParameter3> The type of the third parameter.
 * @param <TResult> The type of the result.
 */
public interface IParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> extends IEvaluator
{
    /**
     * Evaluates at the given time with the given parameter values.
     *
     * @param date The time at which to evaluate.
     * @param parameter1 The first parameter.
     * @param parameter2 The second parameter.
     * @param parameter3 The third parameter.
     * @return The result.
     */
    TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3);
}
