package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import javax.annotation.Nonnull;

/**
 * Newton's method for finding the root of a single variable scalar function.
 */
public class NewtonFindRoot {
    /**
     * Initializes a new instance of the {@link NewtonFindRoot} class.
     *
     * @param function Scalar function used to solve the nonlinear equation.
     * @param functionTolerance The tolerance at which function value is close enough to zero.
     * @param derivativeFunction Derivative of the {@code function}.
     * @param derivativeTolerance The tolerance at which derivative value is close enough to zero.
     * @param lowerBound The lower bound of acceptable values.
     * @param upperBound The upper bound of acceptable values.
     */
    public NewtonFindRoot(RealValuedScalarFunction function, double functionTolerance, RealValuedScalarFunction derivativeFunction, double derivativeTolerance, double lowerBound, double upperBound) {
        // The license is checked on construction, before any field is set.
        ComponentLibrary.getCore().validateLicense();

        m_function = function;
        m_functionTolerance = functionTolerance;
        m_derivative = derivativeFunction;
        m_derivativeTolerance = derivativeTolerance;
        m_lowerBound = lowerBound;
        m_upperBound = upperBound;
        // The root stays NaN until an initial guess is set, and findRoot throws until then.
        m_root = Double.NaN;
        m_valueFunction = Double.NaN;
        m_valueDerivative = Double.NaN;
        // By default the step size is unlimited. A variable tolerance of 0 stops early only on
        // exactly repeated values.
        m_maxStep = Double.MAX_VALUE;
        m_variableTolerance = 0;
    }

    /**
     * Finds the root of the function using Newton's method.
     *
     * @param maximumIterations Maximum number of iterations before giving up.
     * @return True if root found successfully; otherwise, false.
     */
    public final boolean findRoot(int maximumIterations) {
        if (m_lowerBound >= m_upperBound) {
            throw new PropertyInvalidException("LowerBound", Localization.getLowerBoundMustBeLessThanUpperBound());
        }

        // Bounds and the guess are checked here rather than in their setters, so they may be set
        // in any order.
        if (Double.isNaN(m_root) || m_root < m_lowerBound || m_root > m_upperBound) {
            throw new PropertyInvalidException("Root", Localization.getRootGuessMustBeWithinBounds());
        }

        if (m_function == null) {
            throw new PropertyInvalidException("Function", PropertyInvalidException.PropertyCannotBeNull);
        }

        if (m_derivative == null) {
            throw new PropertyInvalidException("DerivativeFunction", PropertyInvalidException.PropertyCannotBeNull);
        }

        double xPrev = 0.0;
        double x = 0.0;
        double xK = m_root;
        double f = 0.0;
        double fPrime = 0.0;
        int i = 0;

        // NaN history makes the stall checks false until real earlier values exist. The
        // two-steps-back check can first fire on the second iteration.
        x = xK;
        xPrev = Double.NaN;
        xK = Double.NaN;
        f = m_function.invoke(x);
        fPrime = m_derivative.invoke(x);

        // If the guess already meets the tolerance, no step is taken and the result is
        // FOUND_SOLUTION.
        for (i = 0; Math.abs(f) > m_functionTolerance; i++) {
            // test for horizontal slope
            if (Math.abs(fPrime) < m_derivativeTolerance) {
                m_resultType = NewtonRootType.SOLVER_FAILED_DUE_TO_HORIZONTAL_SLOPE;
                // Iteration counts add to earlier calls and are reset only by
                // setInitialGuessOfRootLocation. A repeated call continues from the last root.
                m_iterations = m_iterations + i;
                m_root = x;
                m_valueFunction = f;
                m_valueDerivative = fPrime;
                return false;
            }

            xK = xPrev;
            xPrev = x;

            // update estimate for root
            x = x - f / fPrime;
            // Clamps to the bounds first. Because xPrev is always in bounds, the step limit below
            // cannot move x back out. For example, with xPrev = 1, a Newton estimate of 10 and a
            // maximum step of 2, x becomes 3.
            x = Math.max(Math.min(x, m_upperBound), m_lowerBound);
            if (x > xPrev) {
                x = Math.min(x, xPrev + m_maxStep);
            } else {
                x = Math.max(x, xPrev - m_maxStep);
            }

            f = m_function.invoke(x);
            fPrime = m_derivative.invoke(x);

            // check if number of iterations exceeded
            if (i + 1 >= maximumIterations && Math.abs(f) > m_functionTolerance) {
                m_resultType = NewtonRootType.SOLUTION_DID_NOT_CONVERGE;
                m_iterations = m_iterations + i + 1;
                m_root = x;
                m_valueFunction = f;
                m_valueDerivative = fPrime;
                return false;
            }

            // check if the change in the variable is within the variable tolerance
            if (equalsEpsilon(x, xPrev, m_variableTolerance)) {
                m_resultType = NewtonRootType.SOLUTION_DID_NOT_CONVERGE;
                m_iterations = m_iterations + i + 1;
                m_root = x;
                m_valueFunction = f;
                m_valueDerivative = fPrime;
                return false;
            }

            // check if the iteration returned to the value from two steps back
            if (equalsEpsilon(x, xK, m_variableTolerance)) {
                m_resultType = NewtonRootType.SOLUTION_DID_NOT_CONVERGE;
                m_iterations = m_iterations + i + 1;
                m_root = x;
                m_valueFunction = f;
                m_valueDerivative = fPrime;
                return false;
            }
        }

        m_resultType = NewtonRootType.FOUND_SOLUTION;
        m_iterations = m_iterations + i;
        m_root = x;
        m_valueFunction = f;
        m_valueDerivative = fPrime;
        return true;
    }

    /**
     * Absolute comparison; a NaN on either side returns false.
     */
    private static boolean equalsEpsilon(double x, double y, double absEpsilon) {
        double diff = Math.abs(x - y);
        if (diff <= absEpsilon) {
            return true;
        }

        return false;
    }

    /**
     * Gets or sets the tolerance at which function values must be less than in order to be considered zero.
     */
    public final double getFunctionTolerance() {
        return m_functionTolerance;
    }

    /**
     * Zero is allowed, which requires an exact zero function value.
     */
    public final void setFunctionTolerance(double value) {
        if (value < 0.0) {
            throw new PropertyInvalidException("FunctionTolerance", PropertyInvalidException.PropertyCannotBeNegative);
        }

        m_functionTolerance = value;
    }

    /**
     * Gets or sets the absolute tolerance at which derivative function values must be less than in order to be considered zero.
     */
    public final double getDerivativeTolerance() {
        return m_derivativeTolerance;
    }

    public final void setDerivativeTolerance(double value) {
        if (value < 0.0) {
            throw new PropertyInvalidException("DerivativeTolerance", PropertyInvalidException.PropertyCannotBeNegative);
        }

        m_derivativeTolerance = value;
    }

    /**
     * Gets or sets the absolute tolerance at which difference in independent variable values between iterations must be less than in order to be considered zero.
     */
    public final double getVariableTolerance() {
        return m_variableTolerance;
    }

    public final void setVariableTolerance(double value) {
        if (value < 0.0) {
            throw new PropertyInvalidException("VariableTolerance", PropertyInvalidException.PropertyCannotBeNegative);
        }

        m_variableTolerance = value;
    }

    /**
     * Gets or sets the maximum change in the independent variable that is allowed between
     * iterations.
     */
    public final double getMaximumStepsize() {
        return m_maxStep;
    }

    /**
     * Zero is rejected because it would pin x to its previous value.
     */
    public final void setMaximumStepsize(double value) {
        if (value <= 0.0) {
            throw new PropertyInvalidException("MaximumStepsize", PropertyInvalidException.PropertyMustBePositive);
        }

        m_maxStep = value;
    }

    /**
     * Gets the number of iterations required to find the root.
     */
    public final int getIterations() {
        return m_iterations;
    }

    /**
     * Gets the function variable value at which the function value is found to be zero.
     */
    public final double getRoot() {
        return m_root;
    }

    /**
     * Resets the state and evaluates whichever functions are set. It does not check the bounds;
     * findRoot does.
     */
    public final void setInitialGuessOfRootLocation(double value) {
        m_root = value;
        m_resultType = NewtonRootType.INITIAL_GUESS;
        m_iterations = 0;

        if (m_function != null) {
            m_valueFunction = m_function.invoke(value);
        }

        if (m_derivative != null) {
            m_valueDerivative = m_derivative.invoke(value);
        }
    }

    /**
     * Gets the value of the function at the root.
     */
    public final double getFunctionValue() {
        return m_valueFunction;
    }

    /**
     * Gets the value of the derivative of the function at the root.
     */
    public final double getDerivativeValue() {
        return m_valueDerivative;
    }

    /**
     * Gets the status of the solution to the newton method algorithm.
     */
    @Nonnull
    public final NewtonRootType getResultType() {
        return m_resultType;
    }

    private double m_functionTolerance;

    private double m_derivativeTolerance;

    private double m_variableTolerance;

    private double m_maxStep;

    private int m_iterations;

    private double m_root;

    private double m_valueFunction;

    private double m_valueDerivative;

    /**
     * Reports INITIAL_GUESS even before any guess is set.
     */
    @Nonnull
    private NewtonRootType m_resultType = NewtonRootType.getDefault();

    /**
     * Gets or sets the lower bound.
     */
    public final double getLowerBound() {
        return m_lowerBound;
    }

    public final void setLowerBound(double value) {
        m_lowerBound = value;
    }

    private double m_lowerBound;

    /**
     * Gets or sets the upper bound.
     */
    public final double getUpperBound() {
        return m_upperBound;
    }

    public final void setUpperBound(double value) {
        m_upperBound = value;
    }

    private double m_upperBound;

    /**
     * Gets the function for which roots will be searched.
     */
    public final RealValuedScalarFunction getFunction() {
        return m_function;
    }

    private RealValuedScalarFunction m_function;

    /**
     * Gets the derivative function for the function.
     */
    public final RealValuedScalarFunction getDerivativeFunction() {
        return m_derivative;
    }

    private RealValuedScalarFunction m_derivative;
}
