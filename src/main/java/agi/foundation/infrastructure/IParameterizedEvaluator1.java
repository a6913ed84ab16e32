package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator whose value at a time also depends on 1 parameter value given with each call.
 *
 * @param <TParameter1> The type of the first parameter.
 * @param <TResult> The type of the result.
 */
public interface IParameterizedEvaluator1<TParameter1, TResult> extends IEvaluator
{
    /**
     * Evaluates at the given time with the given parameter value.
     *
     * @param date The time at which to evaluate.
     * @param parameter1 The first parameter.
     * @return The result.
     */
    TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1);
}
