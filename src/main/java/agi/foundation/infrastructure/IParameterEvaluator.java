package agi.foundation.infrastructure;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Interface used for setting default values for coverage parameters.
 */
@Internal
public abstract interface IParameterEvaluator
{
	/**
	 * Gets a value indicating whether a parameter value has a default value defined by its evaluator.
	 * @return true if a parameter value has a default value defined by its evaluator; otherwise, false.
	 */
	public boolean getHasDefaultValue();

	/**
	 * Gets an evaluatable copy of the evaluator.
	 * This property must be implemented if the evaluator wants to provide an IEvaluator implementation that can be evaluated.
	 * @return A copy that can be evaluated.
	 */
	public IParameterEvaluator getEvaluatableInstance();
}
