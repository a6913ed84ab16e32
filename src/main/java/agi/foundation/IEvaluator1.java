package agi.foundation;

import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator that produces a value of a given type at a given time.
 *
 * @param <T> the type of value produced.
 */
public interface IEvaluator1<T> extends IEvaluator
{
    /**
     * Evaluates the object at the specified time.
     *
     * @param date The time at which to evaluate.
     * @return The value at the specified time.
     */
    T evaluate(@Nonnull JulianDate date);
}
