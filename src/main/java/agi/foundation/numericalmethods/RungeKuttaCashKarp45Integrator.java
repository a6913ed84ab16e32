package agi.foundation.numericalmethods;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.DependentVariableDerivatives;
import agi.foundation.numericalmethods.advanced.RungeKuttaAdaptiveStepIntegrator;
import agi.foundation.numericalmethods.advanced.RungeKuttaAlgorithm;

import javax.annotation.Nonnull;

/**
 * Provides methods for integration of dependent variable differential equations using
 * the Runge-Kutta Cash-Karp 4(5), adaptive-step (RKF45) algorithm.
 */
public class RungeKuttaCashKarp45Integrator extends RungeKuttaAdaptiveStepIntegrator
{
    /**
     * Initializes a new instance of the {@code RungeKuttaCashKarp45Integrator} class.
     */
    public RungeKuttaCashKarp45Integrator()
    {
        super(getCoefficients());
        // These defaults apply only through this constructor. The cloning constructor takes its
        // values from the original instead.
        setMaximumIterations(100);
        setStepDeflationFactor(0.9);
        setStepInflationFactor(0.9);
        setStepDeflationExponent(0.2);
        setStepInflationExponent(0.2);
        setMinimumStepSize(1.0e-5);
        setMaximumStepSize(86400.0);
    }

    /**
     * Initializes a new instance of the {@code RungeKuttaCashKarp45Integrator}
     * @param sysEquns A system of differential equations that will be integrated.
     * @param initialStepSize The initial integration step size.
     */
    public RungeKuttaCashKarp45Integrator(DependentVariableDerivatives sysEquns, double initialStepSize)
    {
        // The default setup runs first, so the system and initial step set below are applied on
        // top of the defaults rather than overwritten by them.
        this();

        setSystemOfEquations(sysEquns);

        setInitialStepSize(initialStepSize);
    }

    /**
     * Initializes a new instance of the {@code RungeKuttaCashKarp45Integrator} class based on another instance.
     * @param original The instance to clone.
     * @param context The source context.
     */
    protected RungeKuttaCashKarp45Integrator(@Nonnull RungeKuttaCashKarp45Integrator original, @Nonnull CopyContext context)
    {
        super(original, context);
        if (original.m_componentError != null)
        {
            // Cloned so the copy does not share the per-component error buffer with the original.
            // The buffer stays null if the original was never initialized.
            m_componentError = original.m_componentError.clone();
        }
        // The tolerances are copied by value, so the copy keeps the original's settings rather
        // than the field defaults.
        m_maxAbsError = original.m_maxAbsError;
        m_maxRelError = original.m_maxRelError;
    }

    /**
     * Creates a deep copy of this {@code RungeKuttaCashKarp45Integrator}.
     * @param context The controller of the copy operation.
     * @return A deep copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new RungeKuttaCashKarp45Integrator(this, context); 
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
    public void initialize(double independentVariableInit, /* readonly */ double[] dependentVariablesInit)
    {
        super.initialize(independentVariableInit, dependentVariablesInit);

        // Reallocated on every initialize with the current dimension. adaptStep indexes this
        // array, so initialize must run before it.
        m_componentError = new double[getDimension()];
    }

    /**
     * Adapts the step size after each integration step.
     * @return A value indicating whether the step size is converged and no adjustment is necessary.
     */
    @Override
    public boolean adaptStep()
    {
        double error;
        double trialStepSize;
        double cumulativeError;
        double actualStepSize;
        int componentIndex;
        int functionIndex;

        // The signed step is positive when integrating forward and negative otherwise, whatever
        // sign the stored step size has.
        actualStepSize = (getDirection() == IntegrationSense.INCREASING ? Math.abs(getCurrentStepSize()) : (-Math.abs(getCurrentStepSize())));
        for (componentIndex = 0; componentIndex < getDimension(); componentIndex++)
        {
            cumulativeError = 0.0;
            for (functionIndex = 0; functionIndex < getTableau().getNumberOfStages(); functionIndex++)
            {
                // Combines each stage's derivative for this component with the matching s_err
                // entry. s_err must have one entry per stage, six here.
                cumulativeError += s_err[functionIndex] * getTableau().getDerivatives()[functionIndex][componentIndex];
            }
            m_componentError[componentIndex] = cumulativeError * actualStepSize * getAdaptiveWeights()[componentIndex];
        }

        error = 0.0;
        for (componentIndex = 0; componentIndex < getDimension(); componentIndex++)
        {
            // Mixed tolerance: each component error is divided by rel*|y0| + abs, and the largest
            // ratio is kept. With the defaults and y0 = 1000, the denominator is 1e-10 + 1e-10 =
            // 2e-10, so a component error of 2e-10 gives exactly 1. The initial, not the current,
            // dependent values set the relative part.
            cumulativeError = Math.abs(m_componentError[componentIndex]) / (Math.abs(m_maxRelError * getInitialDependentVariableValues()[componentIndex]) + m_maxAbsError);
            if (cumulativeError > error)
            {
                error = cumulativeError;
            }
        }

        trialStepSize = adjustStep(getCurrentStepSize(), error);

        // When both the current and the proposed step are at or below the minimum, the step is
        // left unchanged and false is returned.
        if (getCurrentStepSize() <= getMinimumStepSize() && trialStepSize <= getMinimumStepSize())
        {
            return false;
        }// Can't go any smaller, don't change any data members & return that we can't do anything more
        else
        {
            setCurrentStepSize(trialStepSize);

            // True only when the largest scaled error exceeds 1. The new step size is stored in
            // either case.
            return (error > 1.0);
        }
    }

    /**
     * Gets the default set of coefficients for the Cash-Karp 4(5) algorithm.
     * @return The default set of coefficients.
     */
    @Nonnull
    private static RungeKuttaAlgorithm getCoefficients()
    {
        //Designate the Cash-Karp coefficients
        double[] nodes =
        {
            0.0, 0.2, 0.3, 0.6, 1.0, 7.0 / 8.0
        };

        // Six stages, matching the six nodes. Row i has i entries and sums to node i; for example,
        // 0.075 + 0.225 = 0.3 and 0.3 - 0.9 + 1.2 = 0.6.
        double[][] coefficients =
        {

            new double[]
            {
            },

            new double[]
            {
                0.2
            },

            new double[]
            {
                0.075, 0.225
            },

            new double[]
            {
                0.3, -0.9, 1.2
            },

            new double[]
            {
                -0.2037037037037037, 2.5, -2.5925925925925926, 1.2962962962962963
            },

            new double[]
            {
                0.029495804398148147, 0.341796875, 0.041594328703703706, 0.40034541377314814, 0.061767578125
            }
        };

        // One weight per stage. The second weight is zero, so stage two only feeds later stages.
        double[] weights =
        {
            0.10217737268518519, 0.0, 0.38390790343915343, 0.24459273726851852, 0.019321986607142856, 0.25
        };

        return new RungeKuttaAlgorithm(nodes, weights, coefficients); 
    }

    /**
     * Indexed in step with the stages in adaptStep, so its length must equal the stage count of
     * the tableau.
     */
    private static final double[] s_err =
    {
        -0.004293774801587311, 0.0, 0.018668586093857853, -0.034155026830808066, -0.019321986607142856, 0.03910220214568039
    };

    private double[] m_componentError;

    /**
     * Used by adaptStep as the relative part of the tolerance. Zero makes the test purely
     * absolute.
     */
    private double m_maxRelError = 1.0e-13;

    private double m_maxAbsError = 1.0e-10;
}
