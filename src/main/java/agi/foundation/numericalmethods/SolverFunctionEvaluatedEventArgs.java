package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;

/**
 Arguments for when the function of the solver has been evaluated
 */
public class SolverFunctionEvaluatedEventArgs extends EventArgs
{
    private SolvableMultivariableFunctionResults m_results;

    /**
     Initializes a new instance
     */
    public SolverFunctionEvaluatedEventArgs(SolvableMultivariableFunctionResults results)
    {
        m_results = results;
    }

    /**
     Gets the instance that holds all the values related to the function and its current state of variables
     */
    public final SolvableMultivariableFunctionResults getResults()
    {
        return m_results;
    }
}
