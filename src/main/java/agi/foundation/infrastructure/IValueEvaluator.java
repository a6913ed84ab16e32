package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;

/**
 * An evaluator that produces a value which does not depend on time.
 *
 * @param <T> The type of value produced.
 */
public interface IValueEvaluator<T> extends IEvaluator
{
    /**
     * Evaluates the value.
     *
     * @return The value.
     */
    T evaluate();
}
