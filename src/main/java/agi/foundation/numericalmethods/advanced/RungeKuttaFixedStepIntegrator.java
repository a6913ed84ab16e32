package agi.foundation.numericalmethods.advanced;

import agi.foundation.PropertyInvalidException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.IntegrationSense;
import agi.foundation.numericalmethods.NumericalIntegrator;

import javax.annotation.Nonnull;

/**
 * Integrates an ordinary differential equation using an Explicit Runge-Kutta (ERK) technique.
 */
public abstract class RungeKuttaFixedStepIntegrator extends NumericalIntegrator {

    /**
     * Initializes a new instance of the {@link RungeKuttaFixedStepIntegrator} class.
     * 
     * @param tableau The algorithm utilized to step through the differential equation.
     */
    protected RungeKuttaFixedStepIntegrator(RungeKuttaAlgorithm tableau) {
        // The algorithm is shared with the caller, not copied.
        m_helper = tableau;
    }
    
    /**
     * Initializes a new instance of the {@link RungeKuttaFixedStepIntegrator} class.
     * 
     * @param tableau The algorithm utilized to step through the differential equation.
     * 
     * @param systemOfEquations The function that computes the derivatives of the state at any point in time.
     */
    protected RungeKuttaFixedStepIntegrator(RungeKuttaAlgorithm tableau, DependentVariableDerivatives systemOfEquations) {
        m_helper = tableau;
        setSystemOfEquations(systemOfEquations);
    }

    /**
     * Initializes a new instance of the {@link RungeKuttaFixedStepIntegrator} class by copying an existing instance.
     * 
     * @param existingInstance An existing instance to copy.
     * @param context          A {@link CopyContext} to track which objects have already been copied.
     */
    protected RungeKuttaFixedStepIntegrator(@Nonnull final RungeKuttaFixedStepIntegrator existingInstance, @Nonnull final CopyContext context) {
        super(existingInstance, context);
        // The algorithm is copied through the context so each integrator has its own scratch
        // arrays.
        m_helper = (RungeKuttaAlgorithm)existingInstance.m_helper.clone(context);
    }

    /**
     * Gets or sets the algorithm utilized to step through the differential equation.
     */
    protected final RungeKuttaAlgorithm getTableau() {
        return m_helper;
    }
    protected final void setTableau(RungeKuttaAlgorithm value) {
        m_helper = value;
    }
    private RungeKuttaAlgorithm m_helper;

    /**
     * Gets a value indicating the current time step being taken by the solver algorithm.
     */
    public double getCurrentStepSize() {
        // The step never changes, so the current step is always the initial step size.
        return getInitialStepSize();
    }

    /**
     * Initializes the numerical integration of a system of differential equations.
     * 
     * @param currentIndependentVariableValue The value of the independent value at the initial point of the integration.
     * @param currentDependentVariableValues  The values of the dependent variables at the initial point of the integration.
     */
    @Override
    public void initialize(double currentIndependentVariableValue, double[] currentDependentVariableValues) {
        super.initialize(currentIndependentVariableValue, currentDependentVariableValues);

        // The step size must be a positive magnitude. Direction is applied by sign in reintegrate.
        if (getInitialStepSize() <= 0) {
            throw new PropertyInvalidException("InitialStepSize", PropertyInvalidException.PropertyMustBePositive);
        }

        // The scratch arrays are sized to the state length given here.
        m_helper.initialize(currentDependentVariableValues.length, getSystemOfEquations());
    }

    @Override
    public void reintegrate(double stepSize) {
        if (getDirection() == IntegrationSense.DECREASING) {
            // For example, a step of 60 with decreasing sense from 0 ends at -60.
            stepSize = -stepSize;
        }

        m_helper.integrate(stepSize, getInitialIndependentVariableValue(), getInitialDependentVariableValues(), getFinalDependentVariableValues());
        setFinalIndependentVariableValue(getInitialIndependentVariableValue() + stepSize);
    }
}
