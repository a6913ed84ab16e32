package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.IEquatableDefinition;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Interface for partial differentiable functions.
 *
 */
public interface IPartialDifferentiable extends IEquatableDefinition
{
  /**
   * Gets the number of dimensions of the function.
   *
   * @return The number of dimensions of the function.
   */
  int getDimension();

  /**
   * Gets an evaluator of a function's one-stage partial derivatives.
   *
   * @param dependencies A list of this function's dependencies. Each dependency must return an
   *                     evaluator from this method before one will be created for this function.
   * @param outputGroup The group that this function should be created in.
   *
   * @return An evaluator of a function's one-stage partial derivatives.
   */
  @Nonnull PartialDerivativesEvaluator getPartialDerivativesEvaluator(@Nonnull List<IPartialDifferentiable> dependencies, @Nonnull EvaluatorGroup outputGroup);
}
