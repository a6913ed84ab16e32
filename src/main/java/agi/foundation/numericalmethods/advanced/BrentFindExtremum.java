package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import javax.annotation.Nonnull;

/**
 * Locates an extremum of a scalar function using Brent's method. Parabolic interpolation is used to speed up convergence and the golden section method to guarantee convergence. The solution converges to the local extremum of the function. The converged solution could be a minimum or a maximum depending on the initial guess points.
 */
public class BrentFindExtremum
{
	/**
     * Initializes a new instance of the BrentFindExtremum class.
     */
	public BrentFindExtremum(@Nonnull RealValuedScalarFunction function, double variableTolerance, double functionTolerance, @Nonnull ConvergenceCriteria convergenceCriteria)
	{
		if (function == null)
		{
			throw new ArgumentNullException("function");
		}

		// A tolerance is checked only when the chosen criteria uses it. The unused one may be zero
		// or negative.
		if ((convergenceCriteria != ConvergenceCriteria.FUNCTION) && variableTolerance <= 0)
		{
			throw new ArgumentOutOfRangeException("variableTolerance", PropertyInvalidException.PropertyMustBePositive);
		}

		if ((convergenceCriteria != ConvergenceCriteria.VARIABLE) && functionTolerance <= 0)
		{
			throw new ArgumentOutOfRangeException("functionTolerance", PropertyInvalidException.PropertyMustBePositive);
		}

		// The license is checked after argument validation and before any field is set.
		ComponentLibrary.getCore().validateLicense();

		m_function = function;
		m_variableTolerance = variableTolerance;
		m_functionTolerance = functionTolerance;
		m_criteria = convergenceCriteria;
	}

	/** 
	 * Gets the best estimate of the extremum; i.e., the transition point.
	 */
	public final double getExtremum()
	{
		return m_middle;
	}

	/** 
	 * Gets the function evaluated at the best estimate of the extremum point.
	 */
	public final double getValue()
	{
		return m_functionAtMiddle;
	}

	/** 
	 * Gets the number of iterations completed since search initialization.
	 */
	public final int getIterations()
	{
		return m_iterations;
	}

	/** 
	 * Gets the tolerance used for the x-coordinate of the solution.
	 */
	public final double getVariableTolerance()
	{
		return m_variableTolerance;
	}

	/** 
	 * Gets the tolerance used for the y-coordinate of the solution.
	 */
	public final double getFunctionTolerance()
	{
		return m_functionTolerance;
	}

	/** 
	 * Gets the criteria to use when checking for convergence.
	 */
	@Nonnull
	public final ConvergenceCriteria getConvergenceCriteria()
	{
		return m_criteria;
	}

	/** 
	 * Gets a value indicating whether the method has converged.
	 */
	public final boolean getHasConverged()
	{
		return m_converged;
	}

	/** 
	 * Gets the current error in the solution.
	 */
	public final double getError()
	{
		return m_error;
	}

	/** 
	 * Gets the type of the extremum (maximum or minimum) expected.
	 */
	@Nonnull
	public final ExtremumKind getExtremumKind()
	{
		return m_kind;
	}

	/** 
	 * Gets the function by evaluating which the method is finding the region where the extremum exists.
	 */
	public final RealValuedScalarFunction getFunction()
	{
		return m_function;
	}

	/** 
	 * Checks if the provided points bracket an maximum or a minimum.
	 * @param x1 User-specified x value a.
	 * @param x2 User-specified x value b.
	 * @param x3 User-specified x value c.
	 * @return The kind of extremum (maximum or minimum) bracketed by the input points.
	 */
	@Nonnull
	public final ExtremumKind checkInitialBracketingPoints(double x1, double x2, double x3)
	{
		// This makes three function evaluations and changes no state of this instance.
		return BrentFindExtremum.checkInitialBracketingPoints(x1, m_function.invoke(x1), x2, m_function.invoke(x2), x3, m_function.invoke(x3), m_variableTolerance);
	}

	/**
	 * Checks if the provided points bracket an extremum.
	 * @param xa User-specified x value a.
	 * @param fa User-specified function(xa).
	 * @param xb User-specified x value b.
	 * @param fb User-specified function(xb).
	 * @param xc User-specified x value c.
	 * @param fc User-specified function(xc).
	 * @param variableTolerance Tolerance used on x points.
	 * @return The kind of extremum (maximum or minimum) bracketed by the input points.
	 */
	@Nonnull
	public static ExtremumKind checkInitialBracketingPoints(double xa, double fa, double xb, double fb, double xc, double fc, double variableTolerance)
	{
		// Copy points to local variables.
		double left;
		double fa1;
		double right;
		double fb1;
		if (xa < xc)
		{
			left = xa;
			fa1 = fa;
			right = xc;
			fb1 = fc;
		}
		else
		{
			left = xc;
			fa1 = fc;
			right = xa;
			fb1 = fa;
		}

		// If x = guess is equal to left or right then we need to quit
		if ((xb <= left) || (xb >= right))
		{
			return ExtremumKind.INVALID;
		}
		else if ((fa1 == fb) && (fb == fb1))
		{
			return ExtremumKind.INVALID;
		}
		else if ((fa1 >= fb) && (fb <= fb1))
		{
			return ExtremumKind.MINIMUM;
		}
		else if ((fa1 <= fb) && (fb >= fb1))
		{
			return ExtremumKind.MAXIMUM;
		}
		else
		{
			return ExtremumKind.INVALID;
		}
	}

	/** 
	 * Sets the initial bracketing points and evaluates the function at each point.
	 * @param xa User-specified x value a.
	 * @param xb User-specified x value b. Extremum of the function should lie in the vicinity of this point.
	 * @param xc User-specified x value c.
	 */
	public final void setInitialBracketingPoints(double xa, double xb, double xc)
	{
		setInitialBracketingPoints(xa, m_function.invoke(xa), xb, m_function.invoke(xb), xc, m_function.invoke(xc));
	}

	/** 
	 * Sets the initial bracketing points.
	 * @param xa User-specified x value a.
	 * @param fa User-specified function(xa).
	 * @param xb User-specified x value b. Extremum of the function should lie in the vicinity of this point.
	 * @param fb User-specified function(xb).
	 * @param xc User-specified x value c.
	 * @param fc User-specified function(xc).
	 */
	public final void setInitialBracketingPoints(double xa, double fa, double xb, double fb, double xc, double fc)
	{
		initializePoints(xa, fa, xb, fb, xc, fc);
	}

	/** 
	 * Finds the extremum region for the defined function.
	 * @return Have we converged to a solution.
	 */
	public final boolean findExtremum(int maximumIteration)
	{
		// Target iteration for this call to function.
		int maxIteration = m_iterations + maximumIteration;

		// While we have not converged.
		while ((!m_converged) && (m_iterations < maxIteration))
		{
			// Do the real work
			performOneIteration();

			// Check if we are converged and save the flag.
			m_converged = testConvergence();
		}
		return m_converged;
	}
	/**
	 * Tests whether or not the current solution has converged.
	 * @return boolean indicating whether or not the method meets the convergnce criteria.
	 */
	private boolean testConvergence()
	{
		boolean fixConvergence = (m_right - m_left) <= m_variableTolerance;
		// m_error is infinite until the first iteration, so the function criterion cannot pass
		// before then.
		boolean rootConvergence = Math.abs(m_error) <= m_functionTolerance;

		switch (m_criteria)
		{
			case VARIABLE:
			return fixConvergence;
			case FUNCTION:
			return rootConvergence;
			case BOTH:
			return fixConvergence && rootConvergence;
			case EITHER:
			return fixConvergence || rootConvergence;
			default:
			throw new UnsupportedCaseException();
		}
	}

	/**
	 * Performs one iteration of the Brent algorithm.
	 */
	private void performOneIteration()
	{
		// One iteration finished.
		m_iterations++;

		// Initialize lower gap d1, higher gap d2, end point for new step newStep.
		double d1 = m_middle - m_left;
		double d2 = m_right - m_middle;
		double newStep;

		// New point and the function value at it.
		double u;
		double fu;

		// d1, d2 and basis stay positive only while m_left < m_middle < m_right.
		double basis = m_right - m_left;

		// Variables used to compute the parabola coefficients.
		double t1 = m_functionAtMiddle - m_functionAtLeft;
		double t2 = d1 * (m_functionAtMiddle - m_functionAtRight);
		double t3 = d2 * t1;
		double t5 = d1 * t2;
		double t6 = d2 * t3;

		//If function previously moved either left or right stationary point, skip the work of finding the parabolic step.
		if (m_stationaryForTwoConsecutiveIterations && m_stationaryPoint == StationaryPoint.LEFT)
		{
			if (d1 < m_variableTolerance && d1 < d2)
			{
				m_delta = s_goldenStep * d2;
			}
			else
			{
				m_delta = -d1 * s_goldenStep;
			}
		}
		else if (m_stationaryForTwoConsecutiveIterations && m_stationaryPoint == StationaryPoint.RIGHT)
		{
			if (d2 < m_variableTolerance && d2 < d1)
			{
				m_delta = -d1 * s_goldenStep;
			}
			else
			{
				m_delta = s_goldenStep * d2;
			}
		}
		else
		{
			// Compute the parabolic interpolation step.
			t5 = t6 - t5;
			t6 = t2 + t3;

			// Fall back to a golden section step when the parabolic step is unusable.
			m_delta = 0.5 * t5 / t6;
			// A 0/0 gives NaN, and a zero denominator is caught explicitly. The step must stay
			// strictly inside the bracket and be no smaller than the variable tolerance. Otherwise
			// a golden-section step is taken into the larger gap.
			if (Double.isNaN(m_delta) || m_delta <= -d1 || m_delta >= d2 || (t6 == 0.0) || Math.abs(m_delta) < m_variableTolerance)
			{
				m_delta = s_goldenStep * (d1 > d2 ? -d1 : d2);
			}
		}

		// New point found. Evaluate the function at this new point.
		newStep = m_middle + m_delta;
		t6 = m_function.invoke(newStep);
		t3 = newStep - m_left;
		double t4 = newStep - m_right;
		double q = t6 - m_functionAtMiddle;
		// m_error is the interpolating parabola through left, middle and right, evaluated at the
		// new point, minus the actual function value there.
		m_error = (m_delta / d1) * (t4 / basis) * (m_functionAtLeft - m_functionAtMiddle) + (t3 / basis) * (m_delta / d2) * (m_functionAtRight - m_functionAtMiddle) - q;

		u = newStep;
		fu = t6;

		// Update the bracket depending on whether the new point improves on the middle point.

		if (m_kind == ExtremumKind.MAXIMUM && q > 0 || m_kind == ExtremumKind.MINIMUM && q < 0)
		{
			if (m_delta > 0.0)
			{
				m_left = m_middle;
				m_functionAtLeft = m_functionAtMiddle;
				m_middle = u;
				m_functionAtMiddle = fu;
				if (m_stationaryPoint == StationaryPoint.RIGHT)
				{
					m_stationaryForTwoConsecutiveIterations = true;
				}
				else
				{
					m_stationaryForTwoConsecutiveIterations = false;
					m_stationaryPoint = StationaryPoint.RIGHT;
				}
			}
			else
			{
				m_right = m_middle;
				m_functionAtRight = m_functionAtMiddle;
				m_middle = u;
				m_functionAtMiddle = fu;
				if (m_stationaryPoint == StationaryPoint.LEFT)
				{
					m_stationaryForTwoConsecutiveIterations = true;
				}
				else
				{
					m_stationaryForTwoConsecutiveIterations = false;
					m_stationaryPoint = StationaryPoint.LEFT;
				}
			}
		}
		else
		{
			if (m_delta > 0.0)
			{
				m_right = u;
				m_functionAtRight = fu;
				if (m_stationaryPoint == StationaryPoint.LEFT)
				{
					m_stationaryForTwoConsecutiveIterations = true;
				}
				else
				{
					m_stationaryForTwoConsecutiveIterations = false;
					m_stationaryPoint = StationaryPoint.LEFT;
				}
			}
			else
			{
				m_left = u;
				m_functionAtLeft = fu;
				if (m_stationaryPoint == StationaryPoint.RIGHT)
				{
					m_stationaryForTwoConsecutiveIterations = true;
				}
				else
				{
					m_stationaryForTwoConsecutiveIterations = false;
					m_stationaryPoint = StationaryPoint.RIGHT;
				}
			}
		}
	}

	/**
	 * Sets the initial bracketing points.
	 */
	private void initializePoints(double xa, double fa, double xb, double fb, double xc, double fc)
	{
		// After initialization, m_middle contains the guess point.
		m_middle = xb;
		m_functionAtMiddle = fb;

		// Copy points to local variables.
		if (xa < xc)
		{
			m_left = xa;
			m_functionAtLeft = fa;
			m_right = xc;
			m_functionAtRight = fc;
		}
		else
		{
			m_left = xc;
			m_functionAtLeft = fc;
			m_right = xa;
			m_functionAtRight = fa;
		}

		// If x = guess is equal to left or right then we need to quit
		if ((m_middle <= m_left) || (m_middle >= m_right))
		{
			throw new ArgumentOutOfRangeException("fb", Localization.getBrentFindExtremumNonBracketing());
		}
		else if ((m_functionAtLeft == m_functionAtMiddle) && (m_functionAtMiddle == m_functionAtRight))
		{
			throw new ArgumentOutOfRangeException("fb", Localization.getBrentFindExtremumNonExtremum());
		}
		else if ((m_functionAtLeft >= m_functionAtMiddle) && (m_functionAtMiddle <= m_functionAtRight))
		{
			m_kind = ExtremumKind.MINIMUM;
		}
		else if ((m_functionAtLeft <= m_functionAtMiddle) && (m_functionAtMiddle >= m_functionAtRight))
		{
			m_kind = ExtremumKind.MAXIMUM;
		}
		else
		{
			throw new ArgumentOutOfRangeException("fb", Localization.getBrentFindExtremumNonExtremum());
		}

		// Set the algorithm property values.
		m_error = Double.POSITIVE_INFINITY;
		m_iterations = 0;
		m_converged = testConvergence();

		// Reset flags on stationary points.
		m_stationaryPoint = StationaryPoint.MIDDLE;
		m_stationaryForTwoConsecutiveIterations = false;
	}

	/**
	 * The golden section step fraction.
	 */
	private static double s_goldenStep = 0.3819660112501052;

	/**
	 * Function whose extremum is sought.
	 */
	private RealValuedScalarFunction m_function;

	/**
	 * Leftmost point of the bracketing interval.
	 */
	private double m_left;

	/**
	 * Function value at leftmost point of the bracketing interval.
	 */
	private double m_functionAtLeft;

	/**
	 * Middle point of the bracketing interval.
	 */
	private double m_middle;

	/**
	 * Function value at middle point of the bracketing interval.
	 */
	private double m_functionAtMiddle;

	/**
	 * Rightmost point of the bracketing interval.
	 */
	private double m_right;

	/**
	 * Function value at rightmost point of the bracketing interval.
	 */
	private double m_functionAtRight;

	/**
	 * Tolerance for locating the extremum.
	 */
	private double m_variableTolerance;

	/**
	 * Tolerance for evaluating the function at the extremum.
	 */
	private double m_functionTolerance;

	/**
	 * Difference between new guess and middle point.
	 */
	private double m_delta;

	/**
	 * Residual from function evaluated at solution.
	 */
	private double m_error = Double.POSITIVE_INFINITY;

	/**
	 * Number of iterations performed while locating the extremum.
	 */
	private int m_iterations;

	/**
	 * True if some convergence criteria has been met.
	 */
	private boolean m_converged;

	/**
	 * Type of convergence criteria we wish to use.
	 */
	@Nonnull
	private ConvergenceCriteria m_criteria = ConvergenceCriteria.getDefault();

	/**
	 * Type of extremum we are bracketing.
	 */
	@Nonnull
	private ExtremumKind m_kind = ExtremumKind.getDefault();

	/**
	 * Indicates whether LEFT or RIGHT stationary point traversed on last iteration.
	 */
	@Nonnull
	private StationaryPoint m_stationaryPoint = StationaryPoint.getDefault();

	/**
	 * Used to tell if moved either left or right stationary point for consecutive iterations.
	 */
	private boolean m_stationaryForTwoConsecutiveIterations;

	/**
	 * Indicates whether LEFT or RIGHT stationary point traversed on last iteration.
	 */
	private enum StationaryPoint implements Enumeration
	{
		/**
		 * LEFT stationary point was most recently found stationary point.
		 */
		LEFT(-1),

		/**
		 * MIDDLE stationary point was most recently found stationary point.
		 */
		MIDDLE(0),

		/**
		 * RIGHT stationary point was most recently found stationary point.
		 */
		RIGHT(1);

		/**
		 * Initializes a new instance of the StationaryPoint class.
		 */
		private StationaryPoint(int value)
		{
			this.value = value;
		}

		/**
		 * Gets the numeric value associated with this enumeration element.
		 */
		@Override
		public int getValue()
		{
			return value;
		}

		private final int value;

		/**
		 * Gets the StationaryPoint instance associated with a specified integer value.
		 * @param value An integer value.
		 * @return The value associated with value
		 */
		@Nonnull
		public static StationaryPoint getFromValue(int value)
		{
			switch(value)
			{
				case -1: return LEFT;
				case 0: return MIDDLE;
				case 1: return RIGHT;

				default: throw new IllegalArgumentException("Undefined enum value.");
			}
		}

		/**
		 * The default enum value.
		 */
		@Nonnull
		public static StationaryPoint getDefault()
		{
			return MIDDLE;
		}
	}
}
