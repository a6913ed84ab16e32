/*
 * Holds the outcome of one corrector step: the variable change, the function and derivative
 * results, and the convergence and abort flags. All of these are fixed at construction, with no
 * setters. Only the warnings list can change, because getWarnings returns the stored list itself.
 */
package agi.foundation.numericalmethods;

import agi.foundation.numericalmethods.advanced.MultivariableFunctionSolverWarning;

import javax.annotation.Nonnull;

public class DifferentialCorrectorStepResult {
    private double[] m_variableDelta;
    private SolvableMultivariableFunctionDerivativeResults m_derivativeResults;
    private boolean m_converged;
    private boolean m_aborted;
    private SolvableMultivariableFunctionResults m_functionValue;
    /**
     * Starts empty and is never reassigned, since the constructor takes no warnings and callers
     * add to it through getWarnings.
     */
    @Nonnull
    private java.util.ArrayList<MultivariableFunctionSolverWarning> m_warnings = new java.util.ArrayList<MultivariableFunctionSolverWarning>();

    public DifferentialCorrectorStepResult(double[] variableDelta,
            SolvableMultivariableFunctionResults functionValue,
            SolvableMultivariableFunctionDerivativeResults derivativeResults, boolean converged,
            boolean aborted) {
        m_variableDelta = variableDelta;
        m_converged = converged;
        m_aborted = aborted;
        m_functionValue = functionValue;
        m_derivativeResults = derivativeResults;
    }

    public final double[] getVariableDelta() {
        return m_variableDelta;
    }

    public final SolvableMultivariableFunctionDerivativeResults getDerivativeResults() {
        return m_derivativeResults;
    }

    public final boolean getConverged() {
        return m_converged;
    }

    /**
     * A step is finished once it has converged or aborted. A loop can stop on this flag alone and
     * then check getConverged to tell success from abort.
     */
    public final boolean getFinished() {
        return m_aborted || m_converged;
    }

    public final boolean getAborted() {
        return m_aborted;
    }

    public final SolvableMultivariableFunctionResults getFunctionValue() {
        return m_functionValue;
    }

    @Nonnull
    public final java.util.ArrayList<MultivariableFunctionSolverWarning> getWarnings() {
        return m_warnings;
    }
}
