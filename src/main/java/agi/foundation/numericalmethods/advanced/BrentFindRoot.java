package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import javax.annotation.Nonnull;

/** 
	 Solves a one-dimensional root-finding problem using the Brent method.
*/
public class BrentFindRoot
{

	// Initializes a new instance of the {@link BrentFindRoot} class. The bracketing direction is derived from the solution type.
	//
	// @param function Scalar function for which to find a root.
	// @param variableTolerance Desired termination tolerance for the variable value.
	// @param functionTolerance Desired termination tolerance for the function value.
	// @param brentSolutionType Whether the function value of the returned solution may lie on either side of zero, must be on or above zero, or must be on or below zero.
	// @param convergenceCriteria Whether the convergence for the algorithm is based on the independent variable, the function value, both, or either.
	//
	// <exception cref="agi.Foundation.Compatibility.ArgumentNullException"><paramref name="function"/> is null.</exception>
	// <exception cref="agi.Foundation.Compatibility.UnsupportedCaseException">An invalid case was encountered.</exception>
	// <exception cref="agi.Foundation.Compatibility.ArgumentOutOfRangeException">
	// <paramref name="variableTolerance"/> is not positive and <paramref name="convergenceCriteria"/> is not <see cref="agi.Foundation.Numerical.Advanced.ConvergenceCriteria.Function"/>.
	// </exception>
	// <exception cref="agi.Foundation.Compatibility.ArgumentOutOfRangeException">
	// <paramref name="functionTolerance"/> is negative and <paramref name="convergenceCriteria"/> is not <see cref="agi.Foundation.Numerical.Advanced.ConvergenceCriteria.Variable"/>.
	// </exception>
	// <overloads>
	// Constructs a new instance of the {@link BrentFindRoot} class.
	// </overloads>
    public BrentFindRoot(@Nonnull RealValuedScalarFunction function, double variableTolerance, double functionTolerance, @Nonnull BrentSolutionType brentSolutionType, @Nonnull ConvergenceCriteria convergenceCriteria)
        {
            // The bracket direction follows from the solution type: ABOVE_OR_BELOW_ZERO gives
            // EARLIEST, ON_OR_ABOVE_ZERO gives NEGATIVE and ON_OR_BELOW_ZERO gives POSITIVE.
            this(function, variableTolerance, functionTolerance, brentSolutionType, convergenceCriteria, bracketTowardFromSolutionType(brentSolutionType));
        }

	/**
	 Initializes a new instance of the {@link BrentFindRoot} class.
	 
	 @param function Scalar function for which to find a root.
	 @param variableTolerance Desired termination tolerance for the variable value.
	 @param functionTolerance Desired termination tolerance for the function value.
	 @param brentSolutionType Whether the function value of the returned solution may lie on either side of zero, must be on or above zero, or must be on or below zero.
	 @param convergenceCriteria Whether the convergence for the algorithm is based on the independent variable, the function value, both, or either.
	 @param bracketToward Whether the best estimate should be the earliest/latest bracketing point, or should be the positive/negative point.
	 
	<exception cref="agi.Foundation.Compatibility.ArgumentNullException"><paramref name="function"/> is null.</exception>
	<exception cref="agi.Foundation.Compatibility.UnsupportedCaseException">An invalid case was encountered.</exception>
	<exception cref="agi.Foundation.Compatibility.ArgumentOutOfRangeException">
	<para><paramref name="variableTolerance"/> is not positive and <paramref name="convergenceCriteria"/> is not <see cref="agi.Foundation.Numerical.Advanced.ConvergenceCriteria.Function"/>.</para>
	</exception>	<exception cref="agi.Foundation.Compatibility.ArgumentOutOfRangeException">
	<para><paramref name="functionTolerance"/> is negative and <paramref name="convergenceCriteria"/> is not <see cref="agi.Foundation.Numerical.Advanced.ConvergenceCriteria.Variable"/>.</para>
	</exception>
	*/
	public BrentFindRoot(@Nonnull RealValuedScalarFunction function, double variableTolerance, double functionTolerance, @Nonnull BrentSolutionType brentSolutionType, @Nonnull ConvergenceCriteria convergenceCriteria, @Nonnull BracketToward bracketToward)
    {
		if (function == null)
			throw new ArgumentNullException("function");

        // Each tolerance is checked only when the chosen criteria use it. Under FUNCTION any
        // variable tolerance is accepted, and under VARIABLE any function tolerance is. A zero
        // function tolerance is allowed, and then only an exact zero counts as converged.
        if (convergenceCriteria != ConvergenceCriteria.FUNCTION && variableTolerance <= 0.0)
			throw new ArgumentOutOfRangeException("variableTolerance", PropertyInvalidException.PropertyMustBePositive);
        if (convergenceCriteria != ConvergenceCriteria.VARIABLE && functionTolerance < 0.0)
			throw new ArgumentOutOfRangeException("functionTolerance", PropertyInvalidException.PropertyCannotBeNegative);

        // The license check runs only after the argument checks have passed.
        ComponentLibrary.getCore().validateLicense();

        // These switches reject constants outside the listed ones. A null enumeration fails at the
        // switch itself with NullPointerException and never reaches default.
        switch (brentSolutionType)
        {
            case ABOVE_OR_BELOW_ZERO:
            case ON_OR_ABOVE_ZERO:
            case ON_OR_BELOW_ZERO:
				break;

			default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }

        switch (convergenceCriteria)
        {
            case BOTH:
            case EITHER:
            case VARIABLE:
            case FUNCTION:
                break;

            default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }

        switch (bracketToward)
        {
            case EARLIEST:
            case LATEST:
            case NEGATIVE:
            case POSITIVE:
                break;

            default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }

        m_function = function;
        m_variableTolerance = variableTolerance;
        m_functionTolerance = functionTolerance;
        m_solutionType = brentSolutionType;
        m_criteria = convergenceCriteria;
        m_bracketToward = bracketToward;
    }

    /**
     * Gives the bracket direction used when none is passed. Unlisted values fall back to EARLIEST,
     * the same as ABOVE_OR_BELOW_ZERO.
     */
    @Nonnull
    private static BracketToward bracketTowardFromSolutionType(@Nonnull BrentSolutionType brentSolutionType)
    {
        switch (brentSolutionType)
        {
            case ABOVE_OR_BELOW_ZERO:
                return BracketToward.EARLIEST;

            case ON_OR_ABOVE_ZERO:
                return BracketToward.NEGATIVE;

            case ON_OR_BELOW_ZERO:
                return BracketToward.POSITIVE;

            default:
                return BracketToward.EARLIEST;
        }
    }

	/** 
	 Gets the computed value of the independent variable when the algorithm terminated.
	*/
	public final double getRoot()
    {
        // For a one-sided solution type, a best estimate on the wrong side of zero is replaced by
        // the bracket, which the iteration keeps on the other side of zero or at zero. Example:
        // ON_OR_ABOVE_ZERO with best value -1e-12 and bracket value 3e-11 returns the bracket,
        // even though its value is larger in magnitude.
        if ((m_solutionType == BrentSolutionType.ON_OR_ABOVE_ZERO && m_bestEstimateFunctionValue < 0.0) ||
            (m_solutionType == BrentSolutionType.ON_OR_BELOW_ZERO && m_bestEstimateFunctionValue > 0.0))
        {
            return m_bracket;
        }

        return m_bestEstimate;
    }

	/** 
	 Gets the function value corresponding to a root (computed independent variable value).
	*/
	public final double getValue()
    {
        // Uses the same condition as getRoot, so the returned value always belongs to the returned
        // root.
        if ((m_solutionType == BrentSolutionType.ON_OR_ABOVE_ZERO && m_bestEstimateFunctionValue < 0.0) ||
            (m_solutionType == BrentSolutionType.ON_OR_BELOW_ZERO && m_bestEstimateFunctionValue > 0.0))
        {
            return m_bracketFunctionValue;
        }

        return m_bestEstimateFunctionValue;
    }

	/** 
	 Gets the desired termination tolerance for the variable value.
	*/
	public final double getVariableTolerance()
    {
        return m_variableTolerance;
    }

	/** 
	 Gets the desired termination tolerance for the function value.
	*/
	public final double getFunctionTolerance()
    {
        return m_functionTolerance;
    }

	/** 
	 Gets whether the convergence for the algorithm is based on the independent variable, the function value, both, or either.
	*/
	@Nonnull
	public final ConvergenceCriteria getConvergenceCriteria()
    {
        return m_criteria;
    }

	/** 
		 Gets whether the initial domain variable bracketing the eventual representative domain variable (the estimate) should be the place where the function value corresponding to that variable is positive/negative or is the earliest/latest variable.
	*/
	@Nonnull
	public final BracketToward getBracketToward()
    {
        return m_bracketToward;
    }

	/** 
		 Gets the number of iterations performed by {@link #findRoot(int)} since the bracketing points were last set.
	*/
	public final int getIterations()
    {
        // Reset to zero whenever bracketing points are set, and accumulated across findRoot calls.
        return m_iterations;
    }

	/**
	 The current best estimate has converged (i.e, the corresponding function value is either within the function tolerance and/or the estimate and bracketing variable values are within the variable tolerance).
	*/
	public final boolean getHasConverged()
    {
        // The function check goes through getValue, so for one-sided solution types it tests the
        // value getRoot would report rather than the raw best estimate.
        switch (m_criteria)
        {
            case BOTH:
                return isVariableValueWithinTolerance() && isFunctionValueWithinTolerance();

            case EITHER:
                return isVariableValueWithinTolerance() || isFunctionValueWithinTolerance();

            case VARIABLE:
                return isVariableValueWithinTolerance();

            case FUNCTION:
                return isFunctionValueWithinTolerance();

            default:
                throw new UnsupportedCaseException();
        }
    }

	/** 
	 Gets the scalar function for which to find a root.
	*/
	public final RealValuedScalarFunction getFunction()
    {
        return m_function;
    }

    /**
     * Checks the validity of the initial bracketing points, returning true if the points are valid and false otherwise.
     *
     * @param variable1 The first variable of the bracketing points.
     * @param variable2 The second variable of the bracketing points.
     *
     * @return True if the points bracket a root.
     *
     * @remarks If {@code convergenceCriteria} is {@code ConvergenceCriteria.EITHER} or {@code ConvergenceCriteria.FUNCTION}, then only the signs of the function values at the variables matter. Otherwise, which points are valid also depends on the bracket-toward setting.
     */
    public final boolean checkInitialBracketingPoints(double variable1, double variable2)
    {
        // Evaluates the function at both points on every call; the four-argument overload avoids
        // this when the values are already known.
        return this.checkInitialBracketingPoints(variable1, m_function.invoke(variable1), variable2, m_function.invoke(variable2));
    }

    /**
     * Checks the validity of the initial bracketing points, returning true if the points are valid and false otherwise.
     *
     * @param variable1 The first variable of the bracketing points.
     * @param function1 The function value of the first bracketing variable.
     * @param variable2 The second variable of the bracketing points.
     * @param function2 The function value of the second bracketing variable.
     *
     * @return True if the points bracket a root.
     *
     * @remarks If {@code convergenceCriteria} is {@code ConvergenceCriteria.EITHER} or {@code ConvergenceCriteria.FUNCTION}, then only the signs of the function values at the variables matter. Otherwise, which points are valid also depends on the bracket-toward setting.
     */
    public final boolean checkInitialBracketingPoints(double variable1, double function1, double variable2, double function2)
    {
        // Shares its rules with setInitialBracketingPoints, which throws the returned exception
        // instead.
        return validateInitialBracketingPoints(variable1, function1, variable2, function2) == null;
    }

    /**
     * Returns the exception for the first rule that fails, or null when the points bracket a root,
     * so the checking overloads can turn it into a boolean. The swaps and clamps here change only
     * local copies.
     */
    private RuntimeException validateInitialBracketingPoints(double variable1, double function1, double variable2, double function2)
    {
        // Order the points so that x1 is less than or equal to x2.
        if (variable1 > variable2)
        {
            // Swap points.
            double temp;
            temp = variable2;
            variable2 = variable1;
            variable1 = temp;

            temp = function2;
            function2 = function1;
            function1 = temp;
        }

        // Equal variables span no interval, even when the function is zero there.
        if (variable1 == variable2)
            return new ArithmeticException(Localization.getBrentFindRootNonBracketing());

        // Replace infinite function values with the largest finite value of the same sign.
        function1 = Double.isInfinite(function1)
            ? (DoubleHelper.isPositiveInfinity(function1) ? Double.MAX_VALUE : -Double.MAX_VALUE)
            : function1;
        // Clamping keeps the sign tests below meaningful for infinite values. NaN passes through
        // unchanged and is rejected next.
        function2 = Double.isInfinite(function2)
            ? (DoubleHelper.isPositiveInfinity(function2) ? Double.MAX_VALUE : -Double.MAX_VALUE)
            : function2;

        if (Double.isNaN(function1) || Double.isNaN(function2))
            return new ArithmeticException(Localization.getBrentFindRootFunctionNaN());

        boolean isValidBracketingInterval;

        // Under EITHER or FUNCTION a zero endpoint already meets the function tolerance, so only
        // opposite signs are required.
        if (m_criteria == ConvergenceCriteria.EITHER || m_criteria == ConvergenceCriteria.FUNCTION)
        {
            // A bracketing interval is determined solely by
            // whether the function values are of opposite sign.
            isValidBracketingInterval = MathHelper.sign(function1) != MathHelper.sign(function2);
        }
        else
        {
            switch (m_bracketToward)
            {
                // After sorting, function1 belongs to the smaller variable. Under EARLIEST a zero
                // there is rejected whatever the other value is; LATEST applies the same rule to
                // the larger variable.
                case EARLIEST:
                    // The interval is valid if the function value of the
                    // initial point is nonzero and the function values are
                    // of opposite sign.
                    isValidBracketingInterval = function1 != 0.0 && MathHelper.sign(function1) != MathHelper.sign(function2);
                    break;

                case LATEST:
                    // The interval is valid if the function value of the
                    // last point is nonzero and the function values are
                    // of opposite sign.
                    isValidBracketingInterval = function2 != 0.0 && MathHelper.sign(function1) != MathHelper.sign(function2);
                    break;

                // The test admits a zero endpoint only beside a strictly negative value. Example:
                // (0, -3) goes on to the sign test, while (0, 2) and (0, 0) are rejected.
                case NEGATIVE:
                    // If the function value of any points are zero and the
                    // other is negative, then it is okay to include that zero
                    // point to be on the negative side in a positive/negative
                    // bracketing interval.
                    if ((function1 < 0.0 || function2 != 0) && (function2 < 0.0 || function1 != 0))
                    {
                        // If the function values are of opposite sign,
                        // return a valid interval.
                        isValidBracketingInterval = !(MathHelper.sign(function1) == MathHelper.sign(function2));
                    }
                    else
                    {
                        isValidBracketingInterval = false;
                    }

                    break;

                // This mirrors NEGATIVE. Example: (0, 5) goes on to the sign test, while (0, -5)
                // and (0, 0) are rejected.
                case POSITIVE:
                    // If the function value of any points are zero and the
                    // other is positive, then it is okay to include that zero
                    // point to be on the positive side in a positive/negative
                    // bracketing interval.
                    if ((function1 > 0.0 || function2 != 0) && (function2 > 0.0 || function1 != 0))
                    {
                        // If the function values are of opposite sign,
                        // return a valid interval.
                        isValidBracketingInterval = !(MathHelper.sign(function1) == MathHelper.sign(function2));
                    }
                    else
                    {
                        isValidBracketingInterval = false;
                    }

                    break;

                default:
                    throw new UnsupportedCaseException();
            }
        }

        if (!isValidBracketingInterval)
        {
            return new ArithmeticException(Localization.getBrentFindRootNonBracketing());
        }

        return null;
    }

	/**
         Sets the initial bracketing points.
	 @param variable1 The first variable of the bracketing points.
	 @param variable2 The second variable of the bracketing points.
	 @remarks
	 The points must satisfy the same conditions as in {@link #checkInitialBracketingPoints(double, double)}; otherwise an exception is thrown.
	*/
	public final void setInitialBracketingPoints(double variable1, double variable2)
    {
        this.setInitialBracketingPoints(variable1, m_function.invoke(variable1), variable2, m_function.invoke(variable2));
    }

	/**
         Sets the initial bracketing points.
	 @param variable1 The first variable of the bracketing points.
	 @param function1 The function value of the first bracketing variable.
	 @param variable2 The second variable of the bracketing points.
	 @param function2 The function value of the second bracketing variable.
	 
	 @remarks
	 The points must satisfy the same conditions as in {@link #checkInitialBracketingPoints(double, double, double, double)}; otherwise an exception is thrown.
	*/
	public final void setInitialBracketingPoints(double variable1, double function1, double variable2, double function2)
    {
        initializePoints(variable1, function1, variable2, function2);
    }

    private void initializePoints(double variable1, double function1, double variable2, double function2)
    {
        // Validation worked on copies, so the clamping below must be repeated for the stored
        // values. The caller's unsorted argument order is kept here.
        RuntimeException ex = validateInitialBracketingPoints(variable1, function1, variable2, function2);
        if (ex != null)
        {
            throw ex;
        }

        // Replace infinite function values with the largest finite value of the same sign.
        function1 = Double.isInfinite(function1)
            ? (DoubleHelper.isPositiveInfinity(function1) ? Double.MAX_VALUE : -Double.MAX_VALUE)
            : function1;
        function2 = Double.isInfinite(function2)
            ? (DoubleHelper.isPositiveInfinity(function2) ? Double.MAX_VALUE : -Double.MAX_VALUE)
            : function2;

        // The point with the smaller function magnitude becomes the best estimate.
        // If the absolute values are the same then the first bracketing point
        // is always chosen as the best estimate.
        if (Math.abs(function1) <= Math.abs(function2))
        {
            m_bestEstimate = variable1;
            m_bestEstimateFunctionValue = function1;
            m_bracket = variable2;
            m_bracketFunctionValue = function2;

            // Starting the previous estimate at the bracket leaves only two distinct points. The
            // first findRoot step can therefore only interpolate linearly or bisect.
            m_previousBestEstimate = variable2;
            m_previousBestEstimateFunctionValue = function2;
        }
        else
        {
            m_bestEstimate = variable2;
            m_bestEstimateFunctionValue = function2;
            m_bracket = variable1;
            m_bracketFunctionValue = function1;

            m_previousBestEstimate = variable1;
            m_previousBestEstimateFunctionValue = function1;
        }

        // Setting new points restarts the iteration count.
        m_iterations = 0;
    }

    private boolean isVariableValueWithinTolerance()
    {
        // This is the width of the current bracketing interval.
        return Math.abs(m_bestEstimate - m_bracket) <= m_variableTolerance;
    }

	/**
	 Whether the current function's value is within the specified tolerance.
	*/
	public final boolean isFunctionValueWithinTolerance()
    {
        return Math.abs(getValue()) <= m_functionTolerance;
    }

	// Computes up to maxIterations successive best estimates for the solution that is bracketed between the two variables.
	//
	// @param maxIterations Maximum number of iterations to perform in the search.
	//
	// @return If the algorithm has converged on a solution.
	//
	// @remarks
	// Each step uses inverse quadratic interpolation, or linear interpolation when only two distinct points are available,
	// and falls back to bisection when the interpolated step is unsuitable.
    public final boolean findRoot(int maxIterations)
    {
        // previousStep starts at the full interval width, so the first interpolation is judged
        // against the whole bracket.
        double previousStep = m_bestEstimate - m_bracket;
        double step = previousStep;
        double componentThreshold;
        double termination;
        double interpolationMagnitude, interpolationDenominator;
        double constraintProximity, initialProximity, initialBestPointProximity;

        // Under BOTH or FUNCTION the minimum step comes from rounding: 2^-53 times the larger
        // endpoint magnitude. Example: best 1.0 and bracket 3.0 give a threshold of about 3.3e-16
        // and a termination of about 6.7e-16. Otherwise the minimum step is half the variable
        // tolerance. Both values stay fixed for the whole call, even as the interval shrinks.
        if (m_criteria == ConvergenceCriteria.BOTH || m_criteria == ConvergenceCriteria.FUNCTION)
        {
            componentThreshold = s_relativeMachineEpsilon * Math.max(Math.abs(m_bestEstimate), Math.abs(m_bracket));
            termination = 2.0 * componentThreshold;
        }
        else
        {
            componentThreshold = m_variableTolerance * 0.5;
            termination = m_variableTolerance;
        }

        // Iterate calculation for root finding.
        int iterations = 0;

        // A maxIterations of zero or less performs no steps and only reports the convergence
        // state.
        while (iterations < maxIterations && !getHasConverged())
        {
            iterations++;

            // Set up the interval which contains the solution.
            double bestEstimateBracketDistance = m_bracket - m_bestEstimate;

            // Interpolation is tried only when the last step was not below termination, the
            // previous estimate was strictly worse than the current one, and its value is finite.
            // An infinite previous value would make the ratio below zero.
            if (!(Math.abs(previousStep) < termination ||
                  Math.abs(m_previousBestEstimateFunctionValue) <= Math.abs(m_bestEstimateFunctionValue) ||
                  Double.isInfinite(m_previousBestEstimateFunctionValue)))
            {
                // Calculate what the result of the calculation would be if inverse
                // quadratic interpolation was used.
                interpolationDenominator = m_bestEstimateFunctionValue / m_previousBestEstimateFunctionValue;
                // Example of the linear case: best x = 1 with f = 1; bracket and previous x = 3
                // with f = -3. The ratio is -1/3, the magnitude is 2 × -1/3 = -2/3 and the
                // denominator is 4/3. After the sign flip the step is (2/3)/(4/3) = 0.5, landing
                // at 1.5, where the line through both points crosses zero.
                if (m_previousBestEstimate == m_bracket)
                {
                    // If there are only two distinct points, then linear
                    // interpolation is used.
                    double interpolation = bestEstimateBracketDistance * interpolationDenominator;
                    interpolationMagnitude = interpolation;
                    interpolationDenominator = 1.0 - interpolationDenominator;
                }
                else
                {
                    // Inverse quadratic interpolation.
                    constraintProximity = m_previousBestEstimateFunctionValue / m_bracketFunctionValue;
                    initialProximity = m_bestEstimateFunctionValue / m_bracketFunctionValue;
                    // Numerator of the step through the previous estimate, the best estimate and
                    // the bracket; the next line forms its denominator.
                    initialBestPointProximity = interpolationDenominator * (bestEstimateBracketDistance * constraintProximity * (constraintProximity - initialProximity) - (m_bestEstimate - m_previousBestEstimate) * (initialProximity - 1.0));
                    interpolationDenominator = (constraintProximity - 1.0) * (initialProximity - 1.0) * (interpolationDenominator - 1.0);
                    interpolationMagnitude = initialBestPointProximity;
                }

                // Adjust the sign.
                if (interpolationMagnitude > 0.0)
                {
                    // Maintain the positiveness of the beststep.
                    interpolationDenominator = -interpolationDenominator;
                }
                else
                {
                    interpolationMagnitude = -interpolationMagnitude;
                }

                // The beststep is the step with the smaller magnitude as compared to
                // the interval and the half interval.
                if (interpolationMagnitude == 0 || 2.0 * interpolationMagnitude >= 1.5 * bestEstimateBracketDistance * interpolationDenominator - Math.abs(termination * interpolationDenominator) || interpolationMagnitude >= Math.abs(0.5 * previousStep * interpolationDenominator))
                {
                    // Bisection method. This method always selects the midpoint of any
                    // two bracketing points.
                    step = 0.5 * bestEstimateBracketDistance;
                    previousStep = step;
                }
                else
                {
                    // previousStep keeps the step before this one, which the next acceptance test
                    // compares against.
                    previousStep = step;
                    step = interpolationMagnitude / interpolationDenominator;
                }
            }
            else
            {
                // Interpolation is not usable, so default to the midpoint.
                step = 0.5 * bestEstimateBracketDistance;
                previousStep = step;
            }

            // Set up the previous best point to be for the next iteration.
            m_previousBestEstimate = m_bestEstimate;
            m_previousBestEstimateFunctionValue = m_bestEstimateFunctionValue;

            // Adjustment on the beststep to determine the actual next point at
            // which to evaluate the function.
            // If the step is greater than the threshold or the threshold is at least
            // the bracket distance, then adjust the best estimate by the step.
            // Otherwise, move the best estimate by the threshold toward the bracket.
            if (Math.abs(step) > componentThreshold || termination >= Math.abs(bestEstimateBracketDistance))
            {
                m_bestEstimate += step;
            }
            else
            {
                if (bestEstimateBracketDistance > 0.0)
                {
                    m_bestEstimate += componentThreshold;
                }
                else
                {
                    m_bestEstimate -= componentThreshold;
                }
            }

            // Evaluate the function at the new best point.
            m_bestEstimateFunctionValue = m_function.invoke(m_bestEstimate);

            // Adjust the bracketing point.
            if (m_bestEstimateFunctionValue == 0.0 && (m_criteria == ConvergenceCriteria.BOTH || m_criteria == ConvergenceCriteria.VARIABLE))
            {
                // If the function value is zero, move the bracket to the previous
                // best point when it lies on the requested side.
                if ((m_bracketToward == BracketToward.EARLIEST && m_previousBestEstimate < m_bracket) ||
                    (m_bracketToward == BracketToward.LATEST && m_previousBestEstimate > m_bracket) ||
                    (m_bracketToward == BracketToward.NEGATIVE && m_previousBestEstimateFunctionValue < 0.0) ||
                    (m_bracketToward == BracketToward.POSITIVE && m_previousBestEstimateFunctionValue > 0.0))
                {
                    m_bracket = m_previousBestEstimate;
                    m_bracketFunctionValue = m_previousBestEstimateFunctionValue;

                    // Calculate the new bracket distance.
                    step = m_bestEstimate - m_bracket;
                    // Resetting previousStep as well means the next interpolation is judged
                    // against the new width, not against the old step.
                    previousStep = step;
                }
            }
            else if ((m_bestEstimateFunctionValue > 0.0 && m_bracketFunctionValue > 0.0) ||
                     (m_bestEstimateFunctionValue < 0.0 && m_bracketFunctionValue < 0.0))
            {
                // If the best estimate and bracket functions are of the same sign,
                // then set the bracket to the previous best estimate.
                m_bracket = m_previousBestEstimate;
                m_bracketFunctionValue = m_previousBestEstimateFunctionValue;

                // Calculate the new bracket distance.
                step = m_bestEstimate - m_bracket;
                previousStep = step;
            }

            // Keeps the rule that the best estimate has the smaller function magnitude. After the
            // swap the previous estimate equals the bracket, so the next step can only interpolate
            // linearly.
            if (Math.abs(m_bracketFunctionValue) < Math.abs(m_bestEstimateFunctionValue))
            {
                // The bracketing point is closer/better so make it the next best
                // point.
                m_previousBestEstimate = m_bestEstimate;
                m_previousBestEstimateFunctionValue = m_bestEstimateFunctionValue;
                m_bestEstimate = m_bracket;
                m_bestEstimateFunctionValue = m_bracketFunctionValue;
                m_bracket = m_previousBestEstimate;
                m_bracketFunctionValue = m_previousBestEstimateFunctionValue;
            }
        }

        // Added to the running total, so repeated calls with small limits accumulate.
        m_iterations += iterations;

        // Also false when maxIterations ran out before convergence.
        return getHasConverged();
    }

    /**
     * 2^-53, the unit roundoff of an IEEE double, about 1.11e-16.
     */
    private static double s_relativeMachineEpsilon = Math.pow(2.0, -53.0);

    private double m_variableTolerance;
    private double m_functionTolerance;

    @Nonnull
	private ConvergenceCriteria m_criteria = ConvergenceCriteria.getDefault();
    @Nonnull
	private BrentSolutionType m_solutionType = BrentSolutionType.getDefault();
    @Nonnull
	private BracketToward m_bracketToward = BracketToward.getDefault();

	private RealValuedScalarFunction m_function;

    private int m_iterations;

    /**
     * After setup, the bracket's function value is opposite in sign to the best estimate's, or one
     * of them is zero, so a root lies between them.
     */
    private double m_bracket;
    private double m_bracketFunctionValue;
    private double m_bestEstimate;
    private double m_bestEstimateFunctionValue;

    /**
     * The estimate before the latest step. It equals m_bracket whenever only two distinct points
     * are known.
     */
    private double m_previousBestEstimate;
    private double m_previousBestEstimateFunctionValue;
}
