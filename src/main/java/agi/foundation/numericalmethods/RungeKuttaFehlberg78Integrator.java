package agi.foundation.numericalmethods;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.DependentVariableDerivatives;
import agi.foundation.numericalmethods.advanced.RungeKuttaAdaptiveStepIntegrator;
import agi.foundation.numericalmethods.advanced.RungeKuttaAlgorithm;

import javax.annotation.Nonnull;

/**
 * Provides methods for integration of dependent variable differential equations using
 * the Runge-Kutta-Fehlberg 7(8), adaptive-step (RKF78) algorithm.
 */
public class RungeKuttaFehlberg78Integrator extends RungeKuttaAdaptiveStepIntegrator
{
    /**
     * Initializes a new instance of the {@code RungeKuttaFehlberg78Integrator} class.
     */
    public RungeKuttaFehlberg78Integrator()
    {
        super(getCoefficients());
        setMaximumIterations(100);
        setStepDeflationFactor(0.9);
        setStepInflationFactor(0.9);
        setStepDeflationExponent(0.125);
        setStepInflationExponent(0.125);
        setMinimumStepSize(1.0e-5);
        setMaximumStepSize(86400.0);
    }

    /**
     * Initializes a new instance of the {@code RungeKuttaFehlberg78Integrator}
     * @param sysEquns A system of differential equations that will be integrated.
     * @param initialStepSize The initial integration step size.
     */
    public RungeKuttaFehlberg78Integrator(DependentVariableDerivatives sysEquns, double initialStepSize)
    {
        this();

        setSystemOfEquations(sysEquns);

        setInitialStepSize(initialStepSize);
    }

    /**
     * Initializes a new instance of the {@code RungeKuttaFehlberg78Integrator} class based on another instance.
     * @param original The instance to clone.
     * @param context The source context.
     */
    protected RungeKuttaFehlberg78Integrator(@Nonnull RungeKuttaFehlberg78Integrator original, @Nonnull CopyContext context)
    {
        super(original, context);
        if (original.m_componentError != null)
        {
            m_componentError = original.m_componentError.clone();
        }
        m_maxAbsError = original.m_maxAbsError;
        m_maxRelError = original.m_maxRelError;
    }

    /**
     * Creates a deep copy of this {@code RungeKuttaFehlberg78Integrator}.
     * @param context The controller of the copy operation.
     * @return A deep copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new RungeKuttaFehlberg78Integrator(this, context);
    }

    /**
     * Gets/Sets The absolute error tolerance for adaptive-step integrators.
     */
    public final double getAbsoluteTolerance()
    {
        return m_maxAbsError;
    }

    public final void setAbsoluteTolerance(double value)
    {
        m_maxAbsError = value;
    }

    /**
     * Gets/Sets The relative error tolerance for adaptive-step integrators.
     */
    public final double getRelativeTolerance()
    {
        return m_maxRelError;
    }

    public final void setRelativeTolerance(double value)
    {
        m_maxRelError = value;
    }

    /**
     * Initializes the numerical integrator with initial values for the independent and dependent variables.
     * @param independentVariableInit Initial value for the independent variable.
     * @param dependentVariablesInit Initial values for the dependent variables.
     */
    @Override
    public void initialize(double independentVariableInit, double[] dependentVariablesInit)
    {
        super.initialize(independentVariableInit, dependentVariablesInit);

        m_componentError = new double[getDimension()];
    }

    /**
     * Adapts the step size after each integration step.
     * @return A value indicating whether the step size is converged and no adjustment is necessary.
     */
    @Override
    public boolean adaptStep()
    {
        double actualStepSize = (getDirection() == IntegrationSense.INCREASING ? Math.abs(getCurrentStepSize()) : (-Math.abs(getCurrentStepSize())));
        for (int componentIndex = 0; componentIndex < getDimension(); componentIndex++)
        {
            double cumulativeError = 0.0;
            for (int functionIndex = 0; functionIndex < getTableau().getNumberOfStages(); functionIndex++)
            {
                cumulativeError += s_err[functionIndex] * getTableau().getDerivatives()[functionIndex][componentIndex];
            }
            m_componentError[componentIndex] = cumulativeError * actualStepSize * getAdaptiveWeights()[componentIndex];
        }

        // Largest component error relative to the mixed tolerance rel*|y0| + abs.
        double error = 0.0;
        for (int componentIndex = 0; componentIndex < getDimension(); componentIndex++)
        {
            double ratio = Math.abs(m_componentError[componentIndex]) / (Math.abs(m_maxRelError * getInitialDependentVariableValues()[componentIndex]) + m_maxAbsError);
            if (ratio > error)
            {
                error = ratio;
            }
        }

        double trialStepSize = adjustStep(getCurrentStepSize(), error);

        if (getCurrentStepSize() <= getMinimumStepSize() && trialStepSize <= getMinimumStepSize())
        {
            return false;
        }// Can't go any smaller, don't change any data members & return that we can't do anything more
        else
        {
            setCurrentStepSize(trialStepSize);
            return (error > 1.0);
        }
    }

    /**
     * Gets the Fehlberg 7(8) coefficients. The seventh-order solution is propagated.
     * @return The default set of coefficients.
     */
    @Nonnull
    private static RungeKuttaAlgorithm getCoefficients()
    {
        double[] nodes =
        {
            0.0, 2.0 / 27.0, 1.0 / 9.0, 1.0 / 6.0, 5.0 / 12.0, 0.5, 5.0 / 6.0, 1.0 / 6.0, 2.0 / 3.0, 1.0 / 3.0, 1.0, 0.0, 1.0
        };

        double[][] coefficients =
        {
            new double[] {},
            new double[] { 2.0 / 27.0 },
            new double[] { 1.0 / 36.0, 1.0 / 12.0 },
            new double[] { 1.0 / 24.0, 0.0, 1.0 / 8.0 },
            new double[] { 5.0 / 12.0, 0.0, -25.0 / 16.0, 25.0 / 16.0 },
            new double[] { 1.0 / 20.0, 0.0, 0.0, 1.0 / 4.0, 1.0 / 5.0 },
            new double[] { -25.0 / 108.0, 0.0, 0.0, 125.0 / 108.0, -65.0 / 27.0, 125.0 / 54.0 },
            new double[] { 31.0 / 300.0, 0.0, 0.0, 0.0, 61.0 / 225.0, -2.0 / 9.0, 13.0 / 900.0 },
            new double[] { 2.0, 0.0, 0.0, -53.0 / 6.0, 704.0 / 45.0, -107.0 / 9.0, 67.0 / 90.0, 3.0 },
            new double[] { -91.0 / 108.0, 0.0, 0.0, 23.0 / 108.0, -976.0 / 135.0, 311.0 / 54.0, -19.0 / 60.0, 17.0 / 6.0, -1.0 / 12.0 },
            new double[] { 2383.0 / 4100.0, 0.0, 0.0, -341.0 / 164.0, 4496.0 / 1025.0, -301.0 / 82.0, 2133.0 / 4100.0, 45.0 / 82.0, 45.0 / 164.0, 18.0 / 41.0 },
            new double[] { 3.0 / 205.0, 0.0, 0.0, 0.0, 0.0, -6.0 / 41.0, -3.0 / 205.0, -3.0 / 41.0, 3.0 / 41.0, 6.0 / 41.0, 0.0 },
            new double[] { -1777.0 / 4100.0, 0.0, 0.0, -341.0 / 164.0, 4496.0 / 1025.0, -289.0 / 82.0, 2193.0 / 4100.0, 51.0 / 82.0, 33.0 / 164.0, 12.0 / 41.0, 0.0, 1.0 }
        };

        double[] weights =
        {
            41.0 / 840.0, 0.0, 0.0, 0.0, 0.0, 34.0 / 105.0, 9.0 / 35.0, 9.0 / 35.0, 9.0 / 280.0, 9.0 / 280.0, 41.0 / 840.0, 0.0, 0.0
        };

        return new RungeKuttaAlgorithm(nodes, weights, coefficients);
    }

    /**
     * The seventh-order weights less the eighth-order ones, one entry per stage.
     */
    private static final double[] s_err =
    {
        41.0 / 840.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 41.0 / 840.0, -41.0 / 840.0, -41.0 / 840.0
    };

    private double[] m_componentError;

    private double m_maxRelError = 1.0e-13;

    private double m_maxAbsError = 1.0e-10;
}
