package agi.foundation.numericalmethods.advanced;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.IntegrationSense;

import javax.annotation.Nonnull;

/**
 * Abstract base class for the Runge-Kutta family of adaptive step integrators.
 */
public abstract class RungeKuttaAdaptiveStepIntegrator extends AdaptiveNumericalIntegrator
{
	/**
	 * The algorithm for this Runge-Kutta adaptive step integrator.
	 */
	private RungeKuttaAlgorithm m_helper;

	/**
	 * Initializes a new instance of the RungeKuttaAdaptiveStepIntegrator class.
	 * 
	 * @param tableau The algorithm used by this Runge-Kutta adaptive step integrator.
	 */
	protected RungeKuttaAdaptiveStepIntegrator(final RungeKuttaAlgorithm tableau)
	{
		this.setTableau(tableau);
	}

    /**
     * Initializes a new instance of the RungeKuttaAdaptiveStepIntegrator class.
     * 
     * @param source Instance to clone
     * @param context Context during the copy operation
     */
    protected RungeKuttaAdaptiveStepIntegrator(
        @Nonnull final RungeKuttaAdaptiveStepIntegrator source,
        @Nonnull final CopyContext context)
    {
        super(source, context);

        // The algorithm is cloned so that the copy does not share its working state with the
        // source.
        this.m_helper = (RungeKuttaAlgorithm)source.m_helper.clone(context);
    }

    /**
     * Gets the algorithm used by this Runge-Kutta integrator.
     * 
     * @return The algorithm used by this Runge-Kutta integrator.
     */
	protected final RungeKuttaAlgorithm getTableau()
	{
		return this.m_helper;
	}

	/**
	 * Sets the algorithm used by this Runge-Kutta integrator.
	 * 
	 * @param value The algorithm used by this Runge-Kutta integrator.
	 */
    protected final void setTableau(final RungeKuttaAlgorithm value)
	{
		this.m_helper = value;
	}

	/**
	 * Prepares the integrator for a new set of required integration values and initial conditions.
	 */
	@Override
    public void initialize(final double intialIndependentVariableValue, final double[] initialDependentVariableValues)
	{
        super.initialize(intialIndependentVariableValue, initialDependentVariableValues);

		// This runs after the base initialization so that the algorithm is sized from the state
		// vector length and uses the system of equations.
		this.m_helper.initialize(initialDependentVariableValues.length, this.getSystemOfEquations());
	}

	/**
	 * Computes new dependent variable values for the specified independent variable interval.
	 */
    @Override
    public void reintegrate(final double subSpan)
	{
        // Only the magnitude of subSpan is used, and the direction sets the sign. For example, -10
        // with INCREASING gives a step of +10.
        double independentVariableStep = (this.getDirection() == IntegrationSense.INCREASING) ? Math.abs(subSpan) : -Math.abs(subSpan);

        // The algorithm writes its result into the array of final dependent values.
        this.m_helper.integrate(independentVariableStep, this.getInitialIndependentVariableValue(), this.getInitialDependentVariableValues(), this.getFinalDependentVariableValues());

		// Update the independent variable.
        this.setFinalIndependentVariableValue(this.getInitialIndependentVariableValue() + independentVariableStep);
	}
}
