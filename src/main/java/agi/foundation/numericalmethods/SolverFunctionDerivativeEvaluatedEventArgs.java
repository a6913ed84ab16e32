package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;

/**
 Arguments for when the derivative of the solver's function has been evaluated
 */
public class SolverFunctionDerivativeEvaluatedEventArgs extends EventArgs
{
    private SolvableMultivariableFunctionDerivativeResults m_results;

    /**
     Initializes a new instance
     */
    public SolverFunctionDerivativeEvaluatedEventArgs(SolvableMultivariableFunctionDerivativeResults results)
    {
        m_results = results;
    }

    /**
     Gets the instance that holds the derivative results and the variables used
     */
    public final SolvableMultivariableFunctionDerivativeResults getResults()
    {
        return m_results;
    }
}
