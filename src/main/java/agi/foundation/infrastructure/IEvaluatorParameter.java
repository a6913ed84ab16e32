package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;

import javax.annotation.Nonnull;

/**
 * A parameter whose value is supplied each time a parameterized evaluator is evaluated.
 *
 * @param <T> The type of the parameter's value.
 */
public interface IEvaluatorParameter<T>
{
    /**
     * Gets the evaluator that stands for this parameter in the given group.
     *
     * @param group The group in which to create or share the evaluator.
     * @return The parameter's evaluator.
     */
    ParameterEvaluator<T> getEvaluator(@Nonnull EvaluatorGroup group);
}
