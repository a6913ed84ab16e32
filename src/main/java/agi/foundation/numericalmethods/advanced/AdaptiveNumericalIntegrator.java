package agi.foundation.numericalmethods.advanced;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.IntegrationSense;
import agi.foundation.numericalmethods.KindOfStepSize;
import agi.foundation.numericalmethods.NumericalIntegrator;
import agi.foundation.numericalmethods.StepSizeInformation;

import javax.annotation.Nonnull;

/**
 * The base class for adaptive step size numerical integrators.
 */
public abstract class AdaptiveNumericalIntegrator extends NumericalIntegrator
{
	/**
	 * Creates a new instance of AdaptiveNumericalIntegrator.
	 */
	protected AdaptiveNumericalIntegrator()
	{
		// The constructor caps adaptive retries at 100, replacing the field's Integer.MAX_VALUE
		// default. The copy constructor then overwrites this value with the source's limit.
		setMaximumIterations(100);
	}

	/**
	 * Copy constructor.
	 */
	protected AdaptiveNumericalIntegrator(@Nonnull AdaptiveNumericalIntegrator integrator, @Nonnull CopyContext context)
	{
		super(integrator, context);

		// A null source array stays null, so initialize later fills the copy with ones. A non-null
		// array is cloned so the copy and the source never share weights.
		if (integrator.getAdaptiveWeights() != null)
		{
			setAdaptiveWeights(integrator.getAdaptiveWeights().clone());
		}

		setMaximumStepSize(integrator.getMaximumStepSize());
		setMinimumStepSize(integrator.getMinimumStepSize());

		setStepSizeBehavior(integrator.getStepSizeBehavior());
		setStepTruncationOrder(integrator.getStepTruncationOrder());

		setStepDeflationFactor(integrator.getStepDeflationFactor());
		setStepDeflationExponent(integrator.getStepDeflationExponent());

		setStepInflationFactor(integrator.getStepInflationFactor());
		setStepInflationExponent(integrator.getStepInflationExponent());

		// The current step and iteration count are copied too, so the copy continues from the
		// source's present state.
		m_currentStepSize = integrator.m_currentStepSize;

		setIterations(integrator.getIterations());
		setMaximumIterations(integrator.getMaximumIterations());
	}

	/**
	 * Gets the integrator minimum step size.
	 * @return The minimum step size.
	 */
	public final double getMinimumStepSize()
	{
		return m_minimumStep;
	}
	/**
	 * Sets the integrator minimum step size.
	 */
	public final void setMinimumStepSize(double value)
	{
		// Only the magnitude is stored; boundAndTruncateStepSize takes the sign from getDirection.
		// The default Double.MIN_VALUE is the smallest positive double, so by default only an
		// essentially zero step is clamped to the minimum.
		m_minimumStep = Math.abs(value);
	}
	private double m_minimumStep = Double.MIN_VALUE;

	/**
	 * Gets the integrator maximum step size.
	 * @return The maximum step size.
	 */
	public final double getMaximumStepSize()
	{
		return m_maximumStep;
	}
	/**
	 * Sets the integrator Maximum step size.
	 */
	public final void setMaximumStepSize(double value)
	{
		m_maximumStep = Math.abs(value);
	}
	/**
	 * With an infinite default the maximum clamp never applies.
	 */
	private double m_maximumStep = Double.POSITIVE_INFINITY;

	/**
	 * Gets the integrator step truncation order.
	 * @return The step truncation order.
	 */
	public final int getStepTruncationOrder()
	{
		return m_stepTruncation;
	}
	/**
	 * Sets the number of decimal places needed for step size truncation.
	 */
	public final void setStepTruncationOrder(int value)
	{
		m_stepTruncation = value;
	}
	/**
	 * Integer.MIN_VALUE means no truncation; boundAndTruncateStepSize skips truncation only for
	 * this value.
	 */
	private int m_stepTruncation = Integer.MIN_VALUE;

	/**
	 * Gets the behavior of step size during integration.
	 * @return Step size behavior
	 */
	@Nonnull
	public final KindOfStepSize getStepSizeBehavior()
	{
		return m_stepSizeBehavior;
	}
	/**
	 * Sets the behavior of step size during integration.
	 */
	public final void setStepSizeBehavior(@Nonnull KindOfStepSize value)
	{
		m_stepSizeBehavior = value;
	}
	/**
	 * Under FIXED, integrate() makes exactly one attempt, and adaptStep is never called because of
	 * short-circuit evaluation.
	 */
	@Nonnull
	private KindOfStepSize m_stepSizeBehavior = KindOfStepSize.FIXED;

	/**
	 * Gets the multiplier used to reduce the integrator time step in certain situations.
	 * @return The step deflation factor.
	 */
	public final double getStepDeflationFactor()
	{
		return m_stepDeflationFactor;
	}
	/**
	 * Sets the multiplier used to reduce the integration time step in certain situations.
	 */
	public final void setStepDeflationFactor(double value)
	{
		m_stepDeflationFactor = Math.abs(value);
	}
	private double m_stepDeflationFactor = 1.0;

	/**
	 * Gets the exponent used to reduce the integration time step in certain situations.
	 * @return The step deflation exponent.
	 */
	public final double getStepDeflationExponent()
	{
		return m_stepDeflationExponent;
	}
	/**
	 * Sets the exponent used to reduce the integration time step in certain situations.
	 */
	public final void setStepDeflationExponent(double value)
	{
		m_stepDeflationExponent = Math.abs(value);
	}
	private double m_stepDeflationExponent = 1.0;

	/**
	 * Gets the multiplier used to increase the integration time step in certain situations.
	 * @return The step inflation factor.
	 */
	public final double getStepInflationFactor()
	{
		return m_stepInflationFactor;
	}
	/**
	 * Sets the multiplier used to increase the integration time step in certain situations.
	 */
	public final void setStepInflationFactor(double value)
	{
		m_stepInflationFactor = Math.abs(value);
	}
	private double m_stepInflationFactor = 1.0;

	/**
	 * Gets the exponent used to increase the integration time step in certain situations.
	 * @return The step inflation exponent.
	 */
	public final double getStepInflationExponent()
	{
		return m_stepInflationExponent;
	}
	/**
	 * Sets the exponent used to increase the integration time step in certain situations.
	 */
	public final void setStepInflationExponent(double value)
	{
		m_stepInflationExponent = Math.abs(value);
	}
	private double m_stepInflationExponent = 1.0;

	/**
	 * Gets the current step size used by the integrator.
	 * @return The current step size.
	 */
	@Override
	public double getCurrentStepSize()
	{
		return m_currentStepSize;
	}
	/**
	 * Sets the current step size used by the integrator.
	 */
	protected final void setCurrentStepSize(double value)
	{
		m_currentStepSize = value;
	}
	private double m_currentStepSize;

	/**
	 * Gets the number of iterations used in a step.
	 * @return The number of iterations for a step.
	 */
	public final int getIterations()
	{
		return m_iterations;
	}
	/**
	 * Sets the number of iterations used in a step.
	 */
	protected final void setIterations(int value)
	{
		m_iterations = value;
	}

	private int m_iterations;

	/**
	 * Gets the maximum number of iterations allowed in a step.
	 * @return The maximum number of iterations allowed in a step.
	 */
	public final int getMaximumIterations()
	{
		return m_maximumIterations;
	}
	/**
	 * Sets the maximum number of iterations allowed in a step.
	 */
	public final void setMaximumIterations(int value)
	{
		m_maximumIterations = value;
	}
	private int m_maximumIterations = Integer.MAX_VALUE;

	/**
	 * Gets weights on each of the state elements being integrated, which is useful when integrating state vectors that have elements of disparate order of magnitude.
	 * @return The adaptive weights.
	 */
	public final double[] getAdaptiveWeights()
	{
		return m_adaptiveWeights;
	}
	/**
	 * Sets weights on each of the state elements being integrated, which is useful when integrating state vectors that have elements of disparate order of magnitude.
	 */
	public final void setAdaptiveWeights(double[] value)
	{
		// The array is stored as given, not copied.
		m_adaptiveWeights = value;
	}
	private double[] m_adaptiveWeights;

	/**
	 * Initializes the integrator for integration.  Upon return, the system is at the initial time and ready to begin integration.
	 * @param initialTime The simulation initial time.
	 * @param initialState The simulation initial state.
	 */
	@Override
	public void initialize(double initialTime, double[] initialState)
	{
		super.initialize(initialTime, initialState);

		// The check runs after super.initialize. A zero or negative initial step is rejected
		// because direction comes from getDirection, not from the step's sign.
		if (getInitialStepSize() <= 0)
		{
			throw new PropertyInvalidException("CurrentStepSize", PropertyInvalidException.PropertyMustBePositive);
		}

		setCurrentStepSize(getInitialStepSize());

		// With no weights set, each of the getDimension() elements gets weight 1. An array set
		// earlier is kept whatever its length.
		if (m_adaptiveWeights == null)
		{
			m_adaptiveWeights = new double[getDimension()];
			for (int i = 0; i < getDimension(); i++)
			{
				m_adaptiveWeights[i] = 1;
			}
		}
	}

	/**
	 * Integrates according to behavior of current step size.
	 */
	@Override
	public final void integrate()
	{
		startNextStep(); // Setup start of step

		// Iterate on step size until satisfactory

		setIterations(-1);
		// Iterations starts at -1 so the first attempt counts as 0; it counts retries only.
		// adaptStep runs before the limit test. With the default limit of 100, attempts 0 through
		// 101 can run, which is 102 calls to reintegrate.
		do
		{
			setIterations(getIterations() + 1);
			reintegrate(getCurrentStepSize());
		}
		while (getStepSizeBehavior() != KindOfStepSize.FIXED && adaptStep() && getIterations() <= getMaximumIterations());
	}

	/**
	 * Integrates (explicit) from the current state/time forward by the specified step size.
	 * @param stepSize Integration period.
	 */
	@Override
	public void integrate(double stepSize)
	{
		startNextStep(); // Setup start of step

		// An explicit step size never goes through adaptStep, so it is not retried or adapted
		// here.
		setIterations(0);

		reintegrate(stepSize);
	}

	/**
	 * If the current step does not meet the adaptive step criteria, the derived class sets this step to the step just attempted, and returns true; otherwise, returns false. In addition, may record detailed information about the step truncation scheme.
	 */
	public abstract boolean adaptStep();

	/**
	 * Keep the step size between minimum step and maximum step.
	 * @param stepSize The size of the step.
	 * @return The step size, bounded and truncated.
	 */
	protected final double boundAndTruncateStepSize(double stepSize)
	{
		double value = stepSize;
		if (getStepSizeBehavior() != KindOfStepSize.FIXED)
		{
			double initialStepSize = Math.abs(getInitialStepSize());
			double trialStepSize = Math.abs(stepSize);

			// The step is classified against the initial step size, not the current one.
			setStepSizeInformation(StepSizeInformation.UNCHANGED);
			if (trialStepSize > initialStepSize)
			{
				setStepSizeInformation(StepSizeInformation.INCREASED);
			}
			else if (trialStepSize < initialStepSize)
			{
				setStepSizeInformation(StepSizeInformation.DECREASED);
			}

			if (trialStepSize <= getMinimumStepSize())
			{
				setStepSizeInformation(StepSizeInformation.USED_MINIMUM);
				value = (getDirection() == IntegrationSense.INCREASING ? Math.abs(getMinimumStepSize()) : -Math.abs(getMinimumStepSize()));
			}

			// This test follows the minimum test, so if both bounds apply the maximum wins. A
			// bound replaces the value with a direction-signed magnitude; otherwise the caller's
			// sign is kept.
			if (trialStepSize >= Math.abs(getMaximumStepSize()))
			{
				setStepSizeInformation(StepSizeInformation.USED_MAXIMUM);
				value = (getDirection() == IntegrationSense.INCREASING ? Math.abs(getMaximumStepSize()) : -Math.abs(getMaximumStepSize()));
			}

			// Truncate step
			if (getStepTruncationOrder() > Integer.MIN_VALUE)
			{
				// The magnitude is floored to a multiple of 10^order. For example, order -2 turns
				// 1.2345 into 1.23, and order 1 turns 37 into 30. A magnitude below the scale
				// becomes 0.
				double scale = Math.pow(10.0, getStepTruncationOrder());
				double truncate = Math.floor(Math.abs(value) / scale) * scale;
				if (truncate <= 0.0)
				{
					throw new PropertyInvalidException("StepTruncationOrder", Localization.getAdaptiveStepTruncationInvalid());
				}

				value = (getDirection() == IntegrationSense.INCREASING ? truncate : -truncate);
			}
		}
		return value;
	
	}

	/**
	 * Scale a step size by a factor.
	 * @param stepSize The step size to scale.
	 * @param factor The factor that determines whether the step is deflated or inflated.
	 * @return The adjusted step size.
	 */
	protected final double adjustStep(double stepSize, double factor)
	{
		double newStepSize = Math.abs(stepSize);

		// A factor above 1 shrinks the step. For example, step 10, factor 4, deflation factor 0.9
		// and exponent 0.5 give 10 * 0.9 * 4^-0.5 = 4.5. A factor in (0, 1] uses the inflation
		// terms; at exactly 1 only the inflation factor applies. A factor of zero or below, or
		// NaN, leaves the magnitude unchanged.
		if (factor > 1)
		{
			newStepSize = newStepSize * getStepDeflationFactor() * Math.pow(factor, -getStepDeflationExponent());
		}
		else if (factor > 0.0)
		{
			newStepSize = newStepSize * getStepInflationFactor() * Math.pow(factor, -getStepInflationExponent());
		}

		// The magnitude is passed in, so the result is positive unless a bound or truncation
		// applies the direction sign.
		return boundAndTruncateStepSize(newStepSize);
	}
}
