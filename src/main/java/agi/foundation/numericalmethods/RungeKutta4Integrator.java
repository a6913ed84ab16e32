package agi.foundation.numericalmethods;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.DependentVariableDerivatives;
import agi.foundation.numericalmethods.advanced.RungeKuttaAlgorithm;
import agi.foundation.numericalmethods.advanced.RungeKuttaFixedStepIntegrator;

import javax.annotation.Nonnull;

/**
 * Provides methods for the fixed-step integration of dependent variable differential equations using
 * the Runge-Kutta fourth-order, fixed-step (RK4) algorithm.
 */
public class RungeKutta4Integrator extends RungeKuttaFixedStepIntegrator {

    /**
     * Initializes a new instance of the RungeKutta4Integrator class.
     */
    public RungeKutta4Integrator() {
        // getCoefficients builds new arrays on every call, so instances never share a tableau.
        super(getCoefficients());
    }

    /**
     * Initializes a new instance of the RungeKutta4Integrator class with a set of differential equations.
     *
     * @param sysEquns
     *     A system of differential equations that will be integrated.
     */
    public RungeKutta4Integrator(DependentVariableDerivatives sysEquns) {
        super(getCoefficients(), sysEquns);
    }

    /**
     * Initializes a new instance of the {@code RungeKutta4Integrator} class based on another instance.
     *
     * @param original
     *     The instance to clone.
     * @param context
     *     The source context.
     */
    protected RungeKutta4Integrator(@Nonnull RungeKutta4Integrator original, @Nonnull CopyContext context) {
        super(original, context);
    }

    /**
     * Creates a deep copy of this {@code RungeKutta4Integrator}.
     *
     * @param context
     *     The controller of the copy operation.
     * @return A deep copy of this instance.
     */
    @Override
    public Object clone(CopyContext context) {
        return new RungeKutta4Integrator(this, context);
    }

    /**
     * Gets the default set of coefficients for the RK4 algorithm.
     *
     * @return The default set of coefficients.
     */
    @Nonnull
    private static RungeKuttaAlgorithm getCoefficients() {
        //Designate the RK4 coefficients
        double[] nodes =
        {
            0.0, 0.5, 0.5, 1.0
        };
        // Row i holds the i coefficients of stage i, so the table is lower-triangular with an
        // empty first row. Each row sums to its node: 0.5, 0.0 + 0.5 = 0.5, and 0.0 + 0.0 + 1.0 =
        // 1.0.
        double[][] coefficients =
        {
            new double[]
            {
            },
            new double[]
            {
                0.5
            },
            new double[]
            {
                0.0, 0.5
            },
            new double[]
            {
                0.0, 0.0, 1.0
            }
        };
        // The weights sum to 1 (1/6 + 1/3 + 1/3 + 1/6), so a constant derivative is integrated
        // exactly.
        double[] weights =
        {
            1.0 / 6.0,
            1.0 / 3.0,
            1.0 / 3.0,
            1.0 / 6.0
        };

        // Nodes, weights and coefficient rows must all describe the same four stages.
        return new RungeKuttaAlgorithm(nodes, weights, coefficients);
    }
}
