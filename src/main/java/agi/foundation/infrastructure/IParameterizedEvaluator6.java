package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator whose value at a time also depends on 6 parameter values given with each call.
 *
 * @param <TParameter1> The type of the first parameter.
 * @param <TParameter2> The type of the second parameter.
 * @param <TParameter3> The type of the third parameter.
 * @param <TParameter4> The type of the fourth parameter.
 * @param <TParameter5> The type of the fifth parameter.
 * @param <TParameter6> The type of the sixth parameter.
 * @param <TResult> The type of the result.
 */
public interface IParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> extends IEvaluator
{
    /**
     * Evaluates at the given time with the given parameter values.
     *
     * @param date The time at which to evaluate.
     * @param parameter1 The first parameter.
     * @param parameter2 The second parameter.
     * @param parameter3 The third parameter.
     * @param parameter4 The fourth parameter.
     * @param parameter5 The fifth parameter.
     * @param parameter6 The sixth parameter.
     * @return The result.
     */
    TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6);
}
