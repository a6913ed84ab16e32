package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Computes interpolated ephemeris points for an elliptic orbit using variation of parameters,
 * updating a Lagrange approximation method.
 * <p>
 * This interpolation method requires a gravitational parameter.
 */
public class LagrangeOrbitVariationOfParameters extends InterpolationAlgorithm
{
	/**
	 * Initializes a new instance.
	 */
	public LagrangeOrbitVariationOfParameters()
	{
	}

	/**
	 * Initializes a new instance from the specified gravitational parameter.
	 * @param gravitationalParameter the gravitational parameter.
	 */
	public LagrangeOrbitVariationOfParameters(double gravitationalParameter)
	{
		m_gravitationalParameter = gravitationalParameter;
	}

	/**
	 * Initializes a new instance that is a clone of an existing instance.
	 * @param original original.
	 * @param context The context that keeps track of the cloned objects to maintain a valid object graph.
	 */
	protected LagrangeOrbitVariationOfParameters(@Nonnull LagrangeOrbitVariationOfParameters original, @Nonnull CopyContext context)
	{
		super(original, context);
		m_gravitationalParameter = original.m_gravitationalParameter;
	}

	/**
	 * Creates a new object that is a copy of the current instance.
	 * @param context The context that keeps track of the cloned objects to maintain a valid object graph.
	 * @return A clone of this instance.
	 */
	@Override
	public Object clone(CopyContext context)
	{
		return new LagrangeOrbitVariationOfParameters(this, context);
	}

	/**
	 * When overridden in a derived class, provides a strongly-typed definition
	 * similarity comparison with another algorithm.
	 * @param algorithm algorithm to check.
	 * @return <c>true</c> if the other algorithm represents the same algorithm
	 * definition, <c>false</c> otherwise.
	 */
	@Override
	protected final boolean checkForSameDefinition(InterpolationAlgorithm algorithm)
	{
		LagrangeOrbitVariationOfParameters laVopAlgorithm
			= (algorithm instanceof LagrangeOrbitVariationOfParameters ? (LagrangeOrbitVariationOfParameters)algorithm : null);
		// A match needs the same runtime type and the same gravitational parameter; the typed
		// overload then confirms the exact class.
		return ((laVopAlgorithm != null) && (areSameDefinition(m_gravitationalParameter, laVopAlgorithm.m_gravitationalParameter)) && checkForSameDefinition(laVopAlgorithm));
	}

	/**
	 * When overridden in a derived class, provides a strongly-typed definition
	 * similarity comparison with another algorithm of the same type.
	 * @param algorithm Algorithm to check.
	 * @return {@code true} if the other algorithm represents the same algorithm
	 * definition, {@code false} otherwise.
	 */
	protected boolean checkForSameDefinition(LagrangeOrbitVariationOfParameters algorithm)
	{
		// The exact-class test makes any subclass compare unequal unless it overrides this method.
		return ((algorithm != null) && (algorithm.getClass() == LagrangeOrbitVariationOfParameters.class));
	}

	/**
	 * Calculates a hashcode for the current algorithm definition; to be called for an algorithm without a cached hashcode.
	 * If overridden in a derived class, {@link #checkForSameDefinition} should be overridden to verify definition equality for any algorithm for which this method
	 * produces the same hashcode.
	 * @return A hashcode for the current algorithm definition.
	 */
	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		// Instances that compare as the same definition must hash equally, so any field added to
		// the comparison must also be added here.
		return HashCode.combine(
			18728737,
			super.computeCurrentDefinitionHashCode(),
			Double.hashCode(m_gravitationalParameter));
	}

	/**
	 * Gets the gravitational parameter (used for universal variable two-body propagation with variation of parameters).
	 */
    private double m_gravitationalParameter;
	public final double getGravitationalParameter()
	{
		return m_gravitationalParameter;
	}
	/**
	 * Sets the gravitational parameter (used for universal variable two-body propagation with variation of parameters).
	 */
	public final void setGravitationalParameter(double value)
	{
		// A frozen instance rejects changes, so a definition already shared stays stable.
		throwIfFrozen();
		m_gravitationalParameter = value;
	}

	/**
	 * Gets the order of the derivatives required beyond the function's value.
	 */
	@Override
	public int getOrderRequired()
	{
		// Order 1 means each data point must supply position and its first derivative, velocity.
		return 1;
	}

	/**
	 * Gets the number of derivative orders in each dimension (often the same as the order of the derivative).
	 */
	@Override
	public int getDegreeRequired()
	{
		return 1;
	}

	/**
	 * Creates an interpolator for the specified dataPoints, order, and degree.
	 * @param dataPoints A set of points representing the function to interpolate.
	 * @return An interpolator.
	 */
	@Override
	public Interpolator getInterpolator(EvaluatorGroup dataPoints)
	{
		// The square root and the divisions by the parameter need it to be strictly positive.
		if (getGravitationalParameter() <= 0d)
		{
			throw new PropertyInvalidException("GravitationalParameter", PropertyInvalidException.PropertyMustBePositive);
		}
		return new VopInterpolator(dataPoints, getGravitationalParameter());
	}

	/**
	 * The cached delta arrays make instances stateful between calls, which is why getIsThreadSafe
	 * reports false.
	 */
	private static final class VopInterpolator extends Interpolator
	{

		private final double m_gravitationalParameter;

		private final double m_squareRootOfGravitationalParameter;

		private int m_cacheIndex;

		private double[] m_positions;

		private double[] m_velocities;

		/**
		 * Initializes a new instance.
		 * @param dataPoints A set of points representing the function to interpolate.
		 * @param gravitationalParameter Gravitational parameter to use.
		 */
		public VopInterpolator(@Nonnull EvaluatorGroup dataPoints, double gravitationalParameter)
		{
			super(dataPoints);
			m_gravitationalParameter = gravitationalParameter;
			// The square root is computed once because every propagation scales time and
			// position-velocity terms by it.
			m_squareRootOfGravitationalParameter = Math.sqrt(gravitationalParameter);
		}

		/**
		 * Initializes a new instance that is a clone of an existing instance.
		 * @param original original.
		 * @param context The context that keeps track of the cloned objects to maintain a valid object graph.
		 */
		private VopInterpolator(@Nonnull VopInterpolator original, @Nonnull CopyContext context)
		{
			super(original, context);
			// A clone copies only the parameter. Its cache arrays start null, so its first
			// interpolate call allocates them and forces a full recompute.
			m_gravitationalParameter = original.m_gravitationalParameter;
			m_squareRootOfGravitationalParameter = original.m_squareRootOfGravitationalParameter;
		}

		/**
		 * The fields shown hold no evaluator references, so there is nothing to remap.
		 */
		@Override
		public void updateEvaluatorReferences(CopyContext context)
		{
		}

		/**
		 * Creates a new object that is a copy of the current instance.
		 * @param context The context that keeps track of the cloned objects to maintain a valid object graph.
		 * @return A clone of this instance.
		 */
		@Override
		public Object clone(CopyContext context)
		{
			return new VopInterpolator(this, context);
		}

		/**
		 * Releases the resources used by this interpolator; it holds none.
		 * @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources.
		 */
		@Override
		protected void dispose(boolean disposing)
		{
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection iterator)
		{
			// Two-body propagation is defined at any time, so availability is not narrowed.
			return iterator;
		}

		@Override
		public boolean isAvailable(@Nonnull JulianDate time)
		{
			return true;
		}

		@Override
		public boolean getIsThreadSafe()
		{
			return false;
		}

		/**
		 * Gets the number of data points (Value/Derivative1/.../DerivativeT) the interpolator will read given an order and degree.
		 * @param inputOrder Order of data.
		 * @param inputDegree Degree of data.
		 * @return The required number of data points.
		 */
		@Override
		public int getRequiredDataPoints(int inputOrder, int inputDegree)
		{
			// For inputOrder 1, each point needs 2 entries: position and velocity.
			return inputOrder + 1;
		}

		/**
		 * Computes the interpolated value and derivatives.
		 * @param xBrentDekker Independent variable value.
		 * @param xData Independent variable data array.
		 * @param yData Data values; each data point holds a value followed by its derivatives, one entry per dimension.
		 * @param yStride Number of dimensions in each value.
		 * @param inputOrder Order of dependent data.
		 * @param inputDegree Degree of dependent data.
		 * @param inputStartIndex Start index of input array for the specified number of data points.
		 * @param knownDataPoints Number of data points in use in the data arrays.
		 * @return The interpolated position followed by the interpolated velocity.
		 */
		@Override
		public double[] interpolate(double xBrentDekker, double[] xData, double[] yData, int yStride, int inputOrder, int inputDegree,
			int inputStartIndex, int knownDataPoints)
		{
			if (xData == null)
			{
				throw new ArgumentNullException("xTable");
			}
			if (yData == null)
			{
				throw new ArgumentNullException("yTable");
			}
			if (inputOrder < 1)
			{
				// At least velocity is required, because each point is propagated as a full
				// two-body state.
				throw new ArgumentOutOfRangeException("inputOrder",
					Localization.getLagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity());
			}
			if (yStride != 3)
			{
				// Positions and velocities are read as three Cartesian components each.
				throw new ArgumentOutOfRangeException("yStride",
					Localization.getLagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree());
			}
			// Setup the two quantity arrays to interpolate.
			if ((m_positions == null) || (m_positions.length != knownDataPoints))
			{
				m_positions = new double[knownDataPoints * 3];
				m_velocities = new double[knownDataPoints * 3];
				// The index -1 never equals a valid start index, so new arrays are always filled
				// before use.
				m_cacheIndex = -1;
			}
			// Each point occupies 3 values per derivative level. For inputOrder 1 the stride is 6,
			// with position at offsets 0 to 2 and velocity at 3 to 5; only these six are read.
			int availableDataStride = yStride * (inputOrder + 1);
			int lastIndex = knownDataPoints - 1;
			// Integer division picks the lower middle point. With 7 points the reference is start
			// + 3; with 8 it is also start + 3.
			int index0 = inputStartIndex + lastIndex / 2;
			int indexN = inputStartIndex + lastIndex;
			int index0YOffset = index0 * availableDataStride;
			// The point nearest the middle of the data range serves as the reference state.
			Cartesian referenceQuantity = new Cartesian(yData[index0YOffset], yData[index0YOffset + 1], yData[index0YOffset + 2]);
			// Velocity sits directly after position in the same point's block.
			Cartesian referenceQuantityDerivative = new Cartesian(yData[index0YOffset + 3], yData[index0YOffset + 4], yData[index0YOffset + 5]);
			// Only re-compute the deltas if the start index of the input is different from the cached index.
			if (inputStartIndex != m_cacheIndex)
			{
				// Propagate each point to the reference time and record its difference from the reference state.
				int uvIndex = 0;
				// The cache is keyed only by start index and size, so this assumes the data at a
				// given start index does not change between calls.
				int yIndex = inputStartIndex * availableDataStride;
				for (int i = inputStartIndex; i <= indexN; i++, uvIndex += 3)
				{
					// The reference point is not propagated, since its difference from itself is
					// zero.
					if (i != index0)
					{
						// Propagate the current point to the reference time using universal variables.
						agAs1PtUnivVarTwoBodyProp(
							// r0.
							new Cartesian(yData[yIndex], yData[yIndex + 1], yData[yIndex + 2]),
							// v0.
							new Cartesian(yData[yIndex + 3], yData[yIndex + 4], yData[yIndex + 5]),
							// Time of flight.
							xData[index0] - xData[i],
							m_positions,
							m_velocities,
							uvIndex);
						// Subtract the reference position.
						m_positions[uvIndex] -= referenceQuantity.getX();
						m_positions[uvIndex + 1] -= referenceQuantity.getY();
						m_positions[uvIndex + 2] -= referenceQuantity.getZ();
						// Subtract the reference velocity.
						m_velocities[uvIndex] -= referenceQuantityDerivative.getX();
						m_velocities[uvIndex + 1] -= referenceQuantityDerivative.getY();
						m_velocities[uvIndex + 2] -= referenceQuantityDerivative.getZ();
					}
					else
					{
						m_positions[uvIndex] = 0;
						m_positions[uvIndex + 1] = 0;
						m_positions[uvIndex + 2] = 0;
						m_velocities[uvIndex] = 0;
						m_velocities[uvIndex + 1] = 0;
						m_velocities[uvIndex + 2] = 0;
					}
					// This advances to the next point's block even when the reference point is
					// skipped.
					yIndex += availableDataStride;
				}
				// The index is recorded only after every delta is written, so a partial fill is
				// never treated as cached.
				m_cacheIndex = inputStartIndex;
			}
			// Use Lagrange interpolation on position deltas.
			double[] windowTimes = Arrays.copyOfRange(xData, inputStartIndex, inputStartIndex + knownDataPoints);
			double[] interpPosDeltas = LagrangePolynomialApproximation.interpolate(xBrentDekker, windowTimes, m_positions, 3, 0, 0, 0, knownDataPoints);
			// Use Lagrange interpolation on velocity deltas.
			double[] velocityDeltas = LagrangePolynomialApproximation.interpolate(xBrentDekker, windowTimes, m_velocities, 3, 0, 0, 0, knownDataPoints);
			// Add the reference state back in and propagate from the reference time to the requested time
			// using universal variable two-body propagation.
			agAs1PtUnivVarTwoBodyProp(
				Cartesian.add(referenceQuantity, new Cartesian(interpPosDeltas[0], interpPosDeltas[1], interpPosDeltas[2])),
				Cartesian.add(referenceQuantityDerivative, new Cartesian(velocityDeltas[0], velocityDeltas[1], velocityDeltas[2])),
				xBrentDekker - xData[index0],
				interpPosDeltas,
				velocityDeltas,
				0);
			// The delta arrays were reused as output buffers for the final propagation. This is
			// safe because its inputs were built into new Cartesian values before the call.
			return new double[] { interpPosDeltas[0], interpPosDeltas[1], interpPosDeltas[2], velocityDeltas[0], velocityDeltas[1], velocityDeltas[2] };
		}

		/**
		 * Single point universal variable two-body state propagator.
		 * @param position Original position.
		 * @param velocity Original velocity.
		 * @param deltaT Time difference from position/velocity (positive for future propagation, negative for past propagation).
		 * @param positions Position output array.
		 * @param velocities Velocity output array.
		 * @param outputIndex Array index offset at which to record the results.
		 */
		private void agAs1PtUnivVarTwoBodyProp(@Nonnull Cartesian position, @Nonnull Cartesian velocity,
			double deltaT, @Nonnull double[] positions, @Nonnull double[] velocities, int outputIndex)
		{
			double radius = position.getMagnitude();
			// For an ellipse this is negative; at the boundary value of zero, the orbit is
			// parabolic.
			double alpha = velocity.getMagnitudeSquared() / m_gravitationalParameter - 2d / radius; // Negative inverse of semimajor axis.
			// This equals 1 - r/a, since alpha = -1/a.
			double beta = 1d + radius * alpha;
			// This scales time into the universal-variable units used by the series.
			double chi = m_squareRootOfGravitationalParameter * deltaT;
			if (alpha < 0d)
			{
				// Elliptic orbit--remove whole periods from chi.
				double semiMajorAxis = Math.sqrt(-1d / alpha);
				// With a = 4 (alpha = -0.25), this gives 2π·8 ≈ 50.27, which equals the square
				// root of the parameter times the orbital period.
				double period = 2d * Math.PI * semiMajorAxis * semiMajorAxis * semiMajorAxis; // Orbit period scaled by the square root of the gravitational parameter.
				// Whole periods are removed only when |chi| is at least one period. For chi = -60
				// and period 50.27, floor gives -2, so chi becomes about 40.5. Smaller chi,
				// including negative values, is left unchanged.
				chi -= (Math.abs(chi) >= period ? period * Math.floor(chi / period) : 0d);
			}
			// This is the radial velocity term r·v, divided by the square root of the parameter.
			double sigma = position.dot(velocity) / m_squareRootOfGravitationalParameter;
			double chat = 0d;
			double uhat = 0d;
			double[] chatReference = new double[1];
			double[] uhatReference = new double[1];
			double chi2 = agAsUnivVarKeplerEq(chi, alpha, radius, sigma, beta, chatReference, uhatReference);
			uhat = uhatReference[0];
			chat = chatReference[0];
			// This combination is reused for both the new radius and the velocity coefficient
			// f-dot.
			double chii = chi2 + alpha * chat;
			double r = radius + sigma * chii + beta * uhat;
			double f = 1d - uhat / radius;
			// f, g, f-dot and g-dot are the Lagrange coefficients that map the initial state to
			// the propagated one.
			double g = (chi - chat) / m_squareRootOfGravitationalParameter;
			double fdot = (-m_squareRootOfGravitationalParameter * chii) / (r * radius);
			double gdot = 1d - uhat / r;
			positions[outputIndex] = (f * position.getX() + g * velocity.getX());
			positions[outputIndex + 1] = (f * position.getY() + g * velocity.getY());
			positions[outputIndex + 2] = (f * position.getZ() + g * velocity.getZ());
			velocities[outputIndex] = (fdot * position.getX() + gdot * velocity.getX());
			velocities[outputIndex + 1] = (fdot * position.getY() + gdot * velocity.getY());
			velocities[outputIndex + 2] = (fdot * position.getZ() + gdot * velocity.getZ());
		}
		/**
		 * Universal variable two-body propagation Kepler equation solution.
		 * @param chi Universal variable.
		 * @param alpha Negative inverse of semimajor axis.
		 * @param radius Radius.
		 * @param sigma Sigma parameter.
		 * @param beta Beta parameter.
		 * @param chat Outputted chat parameter.
		 * @param uhat Outputted uhat parameter.
		 * @return The final universal variable.
		 */
		private static double agAsUnivVarKeplerEq(double chi, double alpha, double radius, double sigma, double beta, @Nonnull double[] chat, @Nonnull double[] uhat)
		{
			double chi2 = 0d;
			double dchi2 = 0d;
			// Initial guess.
			chi2 = chi / radius;
			double chi0;
			int n = 0;
			do // Newton's iteration.
			{
				computeUhatChat(chi2, alpha, chat, uhat);
				chi0 = chi2 + alpha * chat[0];
				// Each step is a Newton correction, using the derivative of the universal Kepler
				// equation (the new radius) as its denominator.
				dchi2 = (radius * chi2 + sigma * uhat[0] + beta * chat[0] - chi) / (radius + sigma * chi0 + beta * uhat[0]);
				chi2 -= dchi2;
				n++;
			}
			while (Math.abs(dchi2) >= 1e-13 && n < 20);
			// Adjust chat, uhat for the final chi.
			computeUhatChat(chi2, alpha, chat, uhat);
			return chi2;
		}

		/**
		 * Given an input universal variable, computes its associated uhat and chat terms which are used in later universal variable two-body propagation.
		 * @param chi Input universal variable.
		 * @param alpha Negative inverse of semimajor axis.
		 * @param chat Outputted chat parameter.
		 * @param uhat Outputted uhat parameter.
		 */
		private static void computeUhatChat(double chi, double alpha, @Nonnull double[] chat, @Nonnull double[] uhat)
		{
			// The terms are summed as series, each term built from the previous one.
			double chi2 = chi * chi;
			chat[0] = 1d / 6d;
			uhat[0] = 1d / 2d;
			double term = alpha * chi2;
			double n = 1d;
			// With x = alpha·chi², the series run uhat = 1/2 + x/24 + x²/720 + … and chat = 1/6 +
			// x/120 + x²/5040 + …
			term /= (4d * 6d);
			uhat[0] += term;
			chat[0] += term / 5d;
			while (Math.abs(term) > 1E-14)
			{
				// Each term is the previous one times x/((2n+3)(2n+4)). For n = 1 this is x/30,
				// turning x/24 into x²/720.
				term *= (alpha * chi2 / ((2d * n + 3d) * (2d * n + 4d)));
				n++;
				uhat[0] += term;
				// Dividing by 2n+3 turns each uhat term into its chat counterpart. For n = 2,
				// x²/720 divided by 7 gives x²/5040.
				chat[0] += (term / (2d * n + 3d));
				// A large |alpha·chi²| needs many terms. Beyond 200 terms this throws instead of
				// looping on.
				if (n > 200)
				{
					throw new IllegalStateException(Localization.getLagrangeOrbitVariationOfParametersFailedToConverge());
				}
			}
			// The series give the coefficients only; the final values are scaled by chi³ and chi².
			chat[0] = chat[0] * chi2 * chi;
			uhat[0] = uhat[0] * chi2;
		}
	}	
}
