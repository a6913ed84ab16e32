package agi.foundation.numericalmethods.advanced;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.Stack;
import agi.foundation.compatibility.ValueType;

import javax.annotation.Nonnull;

/**
 * This class implements adaptive quadrature based on Simpson's rule.
 */
public final class BurdenFairesAdaptiveQuadrature
{
    private BurdenFairesAdaptiveQuadrature()
    {
    }

    /**
     * One pending subinterval from A to A + 2 × HalfSpan. Endpoint and midpoint values are stored,
     * so each subdivision needs only two new evaluations.
     */
    private static final class IntervalData implements ValueType, ICloneable
    {
        /**
         * Double precision value for the lower endpoint
         */
        public double A;

        /**
         * Double precision value for the half-span
         */
        public double HalfSpan;

        /**
         * Double precision value for the integrand's function value at the lower endpoint
         */
        public double FunctionValueAtA;

        /**
         * Double precision value for the integrand's function value at the mid-point
         */
        public double FunctionValueAtC;

        /**
         * Double precision value for the integrand's function value at the upper endpoint
         */
        public double FunctionValueAtB;

        /**
         * Double precision value for the current value of the integral
         */
        public double Integral;

        /**
         * Integer value for the current level
         */
        public int Level;

        /**
         * Double precision value for the current tolerance
         */
        public double Tolerance;

        public IntervalData()
        {
        }

        @Override
        @Nonnull
        public final IntervalData clone()
        {
            try
            {
                return (IntervalData) super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new AssertionError();
            }
        }

        @Override
        public boolean equals(Object other)
        {
            if (other == this)
                return true;

            if (!(other instanceof IntervalData))
                return false;

            IntervalData data = (IntervalData) other;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // agrees with Double.hashCode.
            return Double.compare(A, data.A) == 0 && Double.compare(HalfSpan, data.HalfSpan) == 0
                    && Double.compare(FunctionValueAtA, data.FunctionValueAtA) == 0
                    && Double.compare(FunctionValueAtC, data.FunctionValueAtC) == 0
                    && Double.compare(FunctionValueAtB, data.FunctionValueAtB) == 0
                    && Double.compare(Integral, data.Integral) == 0 && Level == data.Level
                    && Double.compare(Tolerance, data.Tolerance) == 0;
        }

        @Override
        public int hashCode()
        {
            // Combines the same fields as equals, so equal instances hash equally.
            return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * 17 + Double.hashCode(A)) + Double.hashCode(HalfSpan))
                    + Double.hashCode(FunctionValueAtA)) + Double.hashCode(FunctionValueAtC))
                    + Double.hashCode(FunctionValueAtB)) + Double.hashCode(Integral)) + Level)
                    + Double.hashCode(Tolerance);
        }
    }

	public static abstract class Integrand extends Delegate
	{
		public Integrand()
		{
		}

		public Integrand(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			super(target, methodName, parameterTypes);
		}

		public Integrand(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			super(targetType, methodName, parameterTypes);
		}

		public abstract double invoke(double x);

		@Override
		public boolean equals(Object other)
		{
			if (other == this)
				return true;

			if (!(other instanceof Integrand))
				return false;

			return super.equals(other);
		}

		@FunctionalInterface
		public interface Function
		{
			double invoke(double x);
		}

		@Nonnull
		public static Integrand of(@Nonnull Function f)
		{
			return new FunctionImpl(f);
		}

		@Nonnull
		public static Integrand of(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			return new FunctionImpl(f, target, methodName, parameterTypes);
		}

		@Nonnull
		public static Integrand of(@Nonnull Function f, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			return new FunctionImpl(f, targetType, methodName, parameterTypes);
		}

		private static final class FunctionImpl extends Integrand
		{
			@Nonnull
			private final Function f;

			public FunctionImpl(@Nonnull Function f)
			{
				this.f = f;
			}

			public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
			{
				super(target, methodName, parameterTypes);
				this.f = f;
			}

			public FunctionImpl(@Nonnull Function f, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
			{
				super(targetType, methodName, parameterTypes);
				this.f = f;
			}

			@Override
			public double invoke(double x)
			{
				return this.f.invoke(x);
			}
		}
	}

    /**
     * Perform an integration of the integrand function for the given limits and tolerance; provide an approximate value for the integral along with a success flag
     *
     * @param integrand the integrand to integrate
     * @param lowerEndPoint lower limit of integration
     * @param upperEndPoint upper limit of integration
     * @param tolerance the tolerance on the integral
     * @param maximumLevel the maximum level of subdivision at which the integral is estimated
     * @param integral receives the approximate value for the integral in its first element
     * @return true if the integral is successfully evaluated; false otherwise
     */
    public static boolean tryIntegrate(double lowerEndPoint, double upperEndPoint, double tolerance, int maximumLevel, @Nonnull Integrand integrand, @Nonnull double[] integral)
    {
        if (integrand == null)
		{
			throw new ArgumentNullException("integrand");
        }

        // The integral array must have at least one element; only index 0 is written. When the
        // upper limit is below the lower, halfSpan and every estimate are negative, and the
        // acceptance test still works through its absolute value.
        double endPointA = lowerEndPoint;
        double endPointB = upperEndPoint;

        // Create a local stack
        Stack<IntervalData> intervalStack = new Stack<IntervalData>();

        // Initialize the integral
        double previousIntegral = 0.0;

        // Calculate the half-span
        double halfSpan = (endPointB - endPointA) / 2.0;

        // Mid-point
        double midPoint = endPointA + halfSpan;

        // Function value at the lower endpoint
        // Function value at the midpoint
        // Function value at the upper endpoint
        double functionValueAtA, functionValueAtB, functionValueAtC;

		functionValueAtA = integrand.invoke(endPointA);
		functionValueAtC = integrand.invoke(midPoint);
		functionValueAtB = integrand.invoke(endPointB);

		// Get an initial estimate for the integral
		double estimate = halfSpan * (functionValueAtA + 4.0 * functionValueAtC + functionValueAtB) / 3.0;

		// Create first interval
		IntervalData intervalData = new IntervalData();

		// Set up the local quantities
		intervalData.Tolerance = tolerance;
		intervalData.A = endPointA;
		intervalData.HalfSpan = halfSpan;
		intervalData.FunctionValueAtA = functionValueAtA;
		intervalData.FunctionValueAtC = functionValueAtC;
		intervalData.FunctionValueAtB = functionValueAtB;
		intervalData.Integral = estimate;
		// Level 1 is the whole interval. With maximumLevel 1, a first interval that fails the test
		// returns false with an integral of 0.
		intervalData.Level = 1;

		// Push the interval on the stack
		intervalStack.push(intervalData);

		// Work on the stack until it is empty
		while (intervalStack.size() > 0)
		{
			// Localize the interval
			intervalData = intervalStack.pop();

			// Localize quantities from this interval
			halfSpan = intervalData.HalfSpan;

			// Calculate the new half-span
			double newHalfSpan = halfSpan / 2.0;

			// Function values at the midpoints of the two new intervals
			double functionValueAtLeftMid = integrand.invoke(intervalData.A + newHalfSpan);
			double functionValueAtRightMid = integrand.invoke(intervalData.A + 3.0 * newHalfSpan);

			// Get the new estimates
			double estimateLeft = halfSpan * (intervalData.FunctionValueAtA + 4.0 * functionValueAtLeftMid + intervalData.FunctionValueAtC) / 6.0;
			double estimateRight = halfSpan * (intervalData.FunctionValueAtC + 4.0 * functionValueAtRightMid + intervalData.FunctionValueAtB) / 6.0;

			// Test the current difference
			if (Math.abs(estimateLeft + estimateRight - intervalData.Integral) < intervalData.Tolerance)
			{
				// We were successful!
				previousIntegral += estimateLeft + estimateRight;
			}
			else
			{
				// Make sure we haven't gone too deep into the levels
				if (intervalData.Level >= maximumLevel)
				{
					// Holds only the pieces accepted so far. Intervals still on the stack are
					// dropped.
					integral[0] = previousIntegral;
					return false;
				}

				// Calculate the new tolerance
				double halfTolerance = intervalData.Tolerance / 2.0;

				// New level
				int newLevel = intervalData.Level + 1;

				// Setup the left interval
				IntervalData intervalLeft = new IntervalData();
				intervalLeft.A = intervalData.A;
				intervalLeft.FunctionValueAtA = intervalData.FunctionValueAtA;
				intervalLeft.FunctionValueAtC = functionValueAtLeftMid;
				// The parent's midpoint value is reused as this half's upper endpoint.
				intervalLeft.FunctionValueAtB = intervalData.FunctionValueAtC;
				intervalLeft.HalfSpan = newHalfSpan;
				intervalLeft.Tolerance = halfTolerance;
				intervalLeft.Integral = estimateLeft;
				intervalLeft.Level = newLevel;

				// Push left interval on the stack
				intervalStack.push(intervalLeft);

				// Setup the right interval
				IntervalData intervalRight = new IntervalData();
				// The right half starts at the parent's midpoint, whose value becomes its lower
				// endpoint.
				intervalRight.A = intervalData.A + halfSpan;
				intervalRight.FunctionValueAtA = intervalData.FunctionValueAtC;
				intervalRight.FunctionValueAtC = functionValueAtRightMid;
				intervalRight.FunctionValueAtB = intervalData.FunctionValueAtB;
				intervalRight.HalfSpan = newHalfSpan;
				intervalRight.Tolerance = halfTolerance;
				intervalRight.Integral = estimateRight;
				intervalRight.Level = newLevel;

				// Push right interval on the stack
				intervalStack.push(intervalRight);
            }
        }

        // Update the integral
		integral[0] = previousIntegral;

		return true;
    }

    /**
     * Perform an integration of the integrand function for the given limits and tolerance
     *
     * @param integrand the integrand to integrate
     * @param lowerEndPoint lower limit of integration
     * @param upperEndPoint upper limit of integration
     * @param tolerance the tolerance on the integral
     * @param maximumLevel the maximum level of subdivision at which the integral is estimated
     * @return approximate value for the integral
     */
    public static double integrate(double lowerEndPoint, double upperEndPoint, double tolerance, int maximumLevel, @Nonnull Integrand integrand)
    {
		double[] value = new double[] { 0.0 };
        // A failure throws ArithmeticException here, so a partial sum is never returned from this
        // method.
        boolean success = BurdenFairesAdaptiveQuadrature.tryIntegrate(lowerEndPoint, upperEndPoint, tolerance, maximumLevel, integrand, value);
		if (success == true)
		{
			// Return the integral
			return value[0];
		}

		throw new ArithmeticException(Localization.getTooManySteps());
	}
}
