package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

/**
 *     A helper class for Explicit Runge-Kutta (ERK) techniques.
 *     
 * 
 *  	An ERK technique is defined by a Butcher tableau.  This may
 * 	    be set up for anything from Euler's method to higher order methods such as 
 *     Dormand-Prince 4/5.
 *     <p>
 *       This class does not require the coefficients, weights, or stages to be scaled by the step size.
 *     </p>
 *    
 */
public class RungeKuttaAlgorithm implements IThreadAware {
    /** RungeKuttaAlgorithm
     * 
     *  @param stages A vector of points at which the derivative function 
     *  			  is to be evaluated.
     *  
     *  @param weights A vector of weights to be applied to the 
     *  			   derivatives of the function at the given 
     *  			   stages.
     *                 <p>
     *                     This class does not require the coefficients, weights, or stages to be scaled by the step size. 
     *                 </p>
     *    
     *  @param  coefficients A vector of coefficients to be applied to the 
     *          previously evaluated derivatives.
     *           <p>
     *               This class does not require the coefficients, weights, or stages to be scaled by the step size.
     *           </p>
     */
    public RungeKuttaAlgorithm(double[] stages, double[] weights, double[][] coefficients)
    {
    	// The arrays are stored without copying, so later changes to them by the caller change
    	// this tableau. Row i of the coefficients holds the factors for the derivatives of stages
    	// before i. In integrate, an entry at or past i reads a derivative left over from the
    	// previous step.
    	ComponentLibrary.getCore().validateLicense();

    	m_stages = stages;
        m_weights = weights;
        m_coefficients = coefficients;
    }

    /**
     * Initializes a new instance of the {@link RungeKuttaAlgorithm} class by copying an existing instance.
     * 
     * @param existingInstance An existing instance to copy.
     * @param context          A {@link CopyContext} to track which objects have already been copied.
     */
    protected RungeKuttaAlgorithm(@Nonnull final RungeKuttaAlgorithm existingInstance, @Nonnull final CopyContext context) {
        if (existingInstance == null) {
            throw new ArgumentNullException("existingInstance");
        }

        if (context == null) {
            throw new ArgumentNullException("context");
        }

        // The mapping is registered before any field is copied, so references back to the existing
        // instance resolve to this copy.
        context.addObjectMapping(existingInstance, this);

        m_stages = existingInstance.m_stages.clone();
        m_weights = existingInstance.m_weights.clone();

        // Each row is cloned separately because clone on a jagged array copies only the outer
        // array.
        m_coefficients = new double[existingInstance.m_coefficients.length][];
        for (int i = 0; i < m_coefficients.length; i++) {
            m_coefficients[i] = existingInstance.m_coefficients[i].clone();

        }

        // The working array is non-null only after initialize. An uninitialized instance copies
        // just the tableau and leaves its derivative function null.
        if (existingInstance.getWorkingArray() != null) {
            m_working = existingInstance.getWorkingArray().clone();
            m_derivatives = (double[][]) ArrayHelper.multidimensionalClone(existingInstance.m_derivatives);

            m_currentDerivatives = existingInstance.m_currentDerivatives.clone();

            // The derivative function becomes whatever copy the context maps it to.
            setDerivativeFunction(context.updateReference(existingInstance.getDerivativeFunction()));
        }
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * 
     * @param context A {@link CopyContext} to track which objects have already been copied.
     * 
     * @return A new object that is a copy of this instance.
     */
    public final Object clone(final CopyContext context) {
        return new RungeKuttaAlgorithm(this, context);
    }

    public final boolean getIsThreadSafe() {
        // integrate writes to the shared scratch arrays, so one instance cannot step two
        // integrations at once.
        return false;
    }

    /**
     * Gets the number of stages in the Butcher tableau.
     */
    public final int getNumberOfStages() {
        return getStages().length;
    }

    /**
     * Gets the stages in the Butcher tableau.
     */
    public final double[] getStages() {
        return m_stages;
    }

    /**
     * Gets the weights in the Butcher tableau.
     */
    public final double[] getWeights() {
        return m_weights;
    }

    /**
     * Gets the coefficients in the Butcher tableau.
     */
    public final double[][] getCoefficients() {
        return m_coefficients;
    }

    /**
     * Gets the derivatives computed at each stage during the most
     * recent step.
     */
    public final double[][] getDerivatives() {
        return m_derivatives;
    }
    
    /** Gets a working array with the number of elements equal to the number of dependent variables. */
	protected final double[] getWorkingArray() {
		return m_working;
	}

    /**
     * Gets the function that computes derivatives of the dependent
     * variables for a system of equations.  All independent variables
     * should be in the same order and have the same units in the values
     * array.
     */
    public final DependentVariableDerivatives getDerivativeFunction() {
        return derivativeFunction;
    }
    private final void setDerivativeFunction(DependentVariableDerivatives value) {
        derivativeFunction = value;
    }

    /** Initializes the algorithm. */
    public final void initialize(int numberOfVariables, DependentVariableDerivatives systemOfEquations) {
        setDerivativeFunction(systemOfEquations);

        // initialize must run before integrate. integrate takes its variable count from the input
        // array, which must not be longer than numberOfVariables.
        m_working = new double[numberOfVariables];

        m_derivatives = new double[getNumberOfStages()][numberOfVariables];
        m_currentDerivatives = new double[numberOfVariables];
    }

    /**
     * Performs a single step of the Runge-Kutta algorithm.
     * 
     *  @param stepSize The step taken during the integration.
     *  @param  independentVariableValue The initial value of the independent variable.
     *  @param  dependentVariableValues The initial values of the dependent variables.
     *  @param  finalDependentVariableValues The final values of the dependent variables.
     */
    public final void integrate(double stepSize, double independentVariableValue, double[] dependentVariableValues, double[] finalDependentVariableValues) {
        // The output array doubles as the accumulator for the weighted sum. It is zeroed first
        // while the input is read at every stage, so the two must be different arrays.
        int numberOfVariables = dependentVariableValues.length;

        // Initially, set the sum to zero.
        for (int j = 0; j < numberOfVariables; j++) {
            finalDependentVariableValues[j] = 0;
        }

        for (int i = 0; i < getNumberOfStages(); i++) {
            // Stages are fractions of the step. For example, stage 0.5 with step 10 at 100
            // evaluates at 105.
            double time = independentVariableValue + stepSize * m_stages[i];

            double[] coefficients = getCoefficients()[i];

            for (int arrayIndex = 0; arrayIndex < numberOfVariables; arrayIndex++) {
                // Compute the state at the current evaluation time, given the coefficients and previous steps.
                m_working[arrayIndex] = 0;
                for (int i2 = 0; i2 < coefficients.length; i2++) {
                    m_working[arrayIndex] += coefficients[i2]*m_derivatives[i2][arrayIndex];
                }

                // The stage state is y0 + h * sum(a_ij * k_j). An empty coefficient row, as for
                // the first stage, gives y0 itself.
                m_working[arrayIndex] = dependentVariableValues[arrayIndex] + stepSize * m_working[arrayIndex];
            }

            // Compute the derivative at the current evaluation time.
            getDerivativeFunction().computeDerivatives(time, m_working, m_currentDerivatives);

            // Store the current derivatives that were evaluated.
            for (int k = 0; k < numberOfVariables; k++) {
                // Later stages in this step read these values, and getDerivatives exposes them
                // after the step.
                m_derivatives[i][k] = m_currentDerivatives[k];

                // Add the derivatives, multiplied by weights, to the sum.
                finalDependentVariableValues[k] = finalDependentVariableValues[k] + m_weights[i] * m_currentDerivatives[k];
            }
        }

        for (int i = 0; i < numberOfVariables; i++) {
            // The result is y1 = y0 + h * sum(b_i * k_i). With Euler (weight 1), y0 1, derivative
            // 2 and step 0.5, y1 is 2.
            finalDependentVariableValues[i] = dependentVariableValues[i] + stepSize * finalDependentVariableValues[i];
        }
    }
    
	/** The function that computes the derivatives of the dependent variables. */
	private DependentVariableDerivatives derivativeFunction;
	
	private double[] m_stages;
	private double[] m_weights;
	private double[][] m_coefficients;
	/** Gets the derivatives computed during the most recent step. */	
	private double[][] m_derivatives;
	private double[] m_working;
	private double[] m_currentDerivatives;
}
