package agi.foundation.numericalmethods;

import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection2;
import agi.foundation.EvaluatorGroup;
import agi.foundation.ImmutableDateMotionCollection2;
import agi.foundation.Localization;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.AngleAxisRotation;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CollectionAlgorithms;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.Interpolator;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents interpolators that compute motion based on motion samples of the object that is changing over time. Motion
 * is comprised of a value that is a quaternion, and an angular velocity that is a cartesian vector.
 */
public class RotationalMotionInterpolator extends DefinitionalObject {
	/**
	 * Initializes an empty instance of the <see cref="RotationalMotionInterpolator" /> class.
	 */
	public RotationalMotionInterpolator()
	{
	}

	public RotationalMotionInterpolator(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType, int degree, DateMotionCollection2<UnitQuaternion, Cartesian> data)
	{
		// Constructing by type creates a new algorithm instance each time, so no algorithm is
		// shared between interpolators.
		this(getInterpolationAlgorithm(interpolationAlgorithmType), degree, data, null);
	}

	public RotationalMotionInterpolator(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType, int degree, DateMotionCollection2<UnitQuaternion, Cartesian> data, List<JulianDate> segmentBoundaryTimes)
	{
		this(getInterpolationAlgorithm(interpolationAlgorithmType), degree, data, segmentBoundaryTimes);
	}

	/**
	 * Initializes a new instance of the <see cref="RotationalMotionInterpolator" /> class with the
	 * specified parameters.
	 * <param name="interpolator">The <see cref="InterpolationAlgorithm"/> used to interpolate new points.</param>
	 * <param name="degree">The degree of the interpolation.</param>
	 * <param name="data">The data to interpolate from.</param>
	 */
	public RotationalMotionInterpolator(InterpolationAlgorithm interpolator, int degree, DateMotionCollection2<UnitQuaternion, Cartesian> data)
	{
		this(interpolator, degree, data, null);
	}

	/**
	 * Initializes a new instance of the <see cref="RotationalMotionInterpolator" /> class with the
	 * specified parameters.
	 * <param name="interpolator">The <see cref="InterpolationAlgorithm"/> used to interpolate new points.</param>
	 * <param name="degree">The degree of the interpolation.</param>
	 * <param name="data">The data to interpolate from.</param>
	 * <param name="segmentBoundaryTimes">The time boundaries.</param>
	 */
	public RotationalMotionInterpolator(InterpolationAlgorithm interpolator, int degree, DateMotionCollection2<UnitQuaternion, Cartesian> data, List<JulianDate> segmentBoundaryTimes)
	{
		m_interpolationAlgorithm = interpolator;
		m_degree = degree;
		m_data = data;
		m_segmentBoundaryTimes = segmentBoundaryTimes;
	}

	/**
	 * Initializes a new instance of the <see cref="RotationalMotionInterpolator" />
	 * class as a clone of the specified <see cref="RotationalMotionInterpolator" />.
	 * <param name="copyFrom">The instance to copy.</param>
	 * <param name="context">The context controlling the clone operation.</param>
	 * <RequiredArguments>
	 * <paramref name="copyFrom"/> cannot be <see langword="null"/>.
	 * <paramref name="context"/> cannot be <see langword="null"/>.
	 * </RequiredArguments>
	 */
	protected RotationalMotionInterpolator(@Nonnull RotationalMotionInterpolator copyFrom, @Nonnull CopyContext context)
	{
		super(copyFrom, context);
		m_data = context.updateReference(copyFrom.m_data);
		m_degree = copyFrom.m_degree;
		m_interpolationAlgorithm = context.updateReference(copyFrom.m_interpolationAlgorithm);
		// The boundary list is copied rather than shared, so the clone and the original can be
		// edited independently. Data and algorithm go through the copy context.
		m_segmentBoundaryTimes = copyFrom.m_segmentBoundaryTimes == null ? null : new ArrayList<JulianDate>(copyFrom.m_segmentBoundaryTimes);
	}

	/**
	 * Creates a copy of the current <see cref="RotationalMotionInterpolator" />.
	 * @param context The context controlling the clone operation.
	 * @return A copy of the current <see cref="RotationalMotionInterpolator" />.
	 */
	public Object clone(CopyContext context)
	{
		return new RotationalMotionInterpolator(this, context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject obj)
	{
		RotationalMotionInterpolator interpolator = obj instanceof RotationalMotionInterpolator ? (RotationalMotionInterpolator)obj : null;

		// All definitional fields take part here. Adding a field requires updating both this
		// comparison and computeCurrentDefinitionHashCode.
		return interpolator != null && areSameDefinition(m_data, interpolator.m_data) && areSameDefinition(m_interpolationAlgorithm, interpolator.m_interpolationAlgorithm) && areSameDefinition(m_degree, interpolator.m_degree) && DefinitionalObject.collectionItemsAreSameDefinition(m_segmentBoundaryTimes, interpolator.m_segmentBoundaryTimes) && checkForSameDefinition(interpolator);
	}

	/**
	 * This returns true only for this exact class. A subclass must override it to compare its own
	 * state, or it will never match another instance.
	 */
	protected boolean checkForSameDefinition(RotationalMotionInterpolator interpolator)
	{
		return interpolator != null && interpolator.getClass() == RotationalMotionInterpolator.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		// This must stay consistent with checkForSameDefinition: objects that compare equal must
		// produce equal hashes.
		return HashCode.combine(-1534472849, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_data), DefinitionalObject.getDefinitionHashCode(m_interpolationAlgorithm), DefinitionalObject.getDefinitionHashCode(m_degree), DefinitionalObject.getCollectionHashCode(m_segmentBoundaryTimes));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator)
	{
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(m_interpolationAlgorithm);
	}

	@Nonnull
	private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType)
	{
		switch (interpolationAlgorithmType)
		{
			case LAGRANGE:
				return new LagrangePolynomialApproximation();

			case HERMITE:
				return new HermitePolynomialApproximation();

			case LINEAR:
				return new LinearApproximation();

			default:
				// Any enum value without a case here fails at construction time.
				throw new UnsupportedCaseException();
		}
	}

	/**
	 * Gets time values indicating times at which piecewise interpolation should occur between data. The interpolation
	 * will be specific to each interval between the times indicated.
	 */
	public final List<JulianDate> getSegmentBoundaryTimes()
	{
		return m_segmentBoundaryTimes;
	}

	/**
	 * Sets time values indicating times at which piecewise interpolation should occur between data. The interpolation
	 * will be specific to each interval between the times indicated.
	 */
	public final void setSegmentBoundaryTimes(List<JulianDate> value)
	{
		throwIfFrozen();
		m_segmentBoundaryTimes = value;
	}

	@Nullable
	private List<JulianDate> m_segmentBoundaryTimes;

	/**
	 * Gets the degree of the polynomial.
	 */
	public final int getDegree()
	{
		return m_degree;
	}

	/**
	 * Sets the degree of the polynomial.
	 */
	public final void setDegree(int value)
	{
		throwIfFrozen();
		m_degree = value;
	}

	/**
	 * The degree defaults to 5 when the empty constructor is used.
	 */
	private int m_degree = 5;

	/**
	 * Gets the interpolation algorithm to use for interpolation.
	 */
	public final InterpolationAlgorithm getInterpolationAlgorithm()
	{
		return m_interpolationAlgorithm;
	}

	/**
	 * Sets the interpolation algorithm to use for interpolation.
	 */
	public final void setInterpolationAlgorithm(InterpolationAlgorithm value)
	{
		throwIfFrozen();
		m_interpolationAlgorithm = value;
	}

	private InterpolationAlgorithm m_interpolationAlgorithm;

	/**
	 * Gets the set of data to use for the interpolation.
	 */
	public final DateMotionCollection2<UnitQuaternion, Cartesian> getData()
	{
		return m_data;
	}

	/**
	 * Sets the set of data to use for the interpolation.
	 */
	public final void setData(DateMotionCollection2<UnitQuaternion, Cartesian> value)
	{
		throwIfFrozen();
		m_data = value;
	}

	private DateMotionCollection2<UnitQuaternion, Cartesian> m_data;

	/**
	 * Get an object that can be used to evaluate this object efficiently.
	 * @return An instance of <see cref="MotionEvaluator2{UnitQuaternion,Cartesian}" /> configured by this object.
	 */
	@Nonnull
	public final MotionEvaluator2<UnitQuaternion, Cartesian> getEvaluator()
	{
		return EvaluatorGroup.<MotionEvaluator2<UnitQuaternion, Cartesian>>getOptimized(new EvaluatorGroup.Callback0<MotionEvaluator2<UnitQuaternion, Cartesian>>() {
			public MotionEvaluator2<UnitQuaternion, Cartesian> invoke(EvaluatorGroup group)
			{
				return RotationalMotionInterpolator.this.getEvaluator(group);
			}
		});
	}

	/**
	 * Get an object that can be used to evaluate this object efficiently.
	 * @param group Assigns the returned evaluator to a collection so that it can participate in common update scopes.
	 * @return An instance of <see cref="MotionEvaluator2{UnitQuaternion,Cartesian}" /> configured by this object.
	 */
	@Nonnull
	public final MotionEvaluator2<UnitQuaternion, Cartesian> getEvaluator(@Nonnull EvaluatorGroup group)
	{
		if (group == null)
		{
			throw new ArgumentNullException("group");
		}

		PropertyInvalidException.validateNonNull(getData(), "Data");
		// A degree below one is rejected before any evaluator is built.
		PropertyInvalidException.validateGreaterThanZero(getDegree(), "Degree", PropertyInvalidException.PropertyCannotBeLessThanOne);
		PropertyInvalidException.validateNonNull(getInterpolationAlgorithm(), "InterpolationAlgorithm");
		// The data must carry at least as many derivatives as the algorithm consumes. Otherwise
		// its tables could not be filled.
		if (getData().getOrder() < getInterpolationAlgorithm().getOrderRequired())
		{
			throw new IllegalStateException(Localization.interpolatorRequiresHigherOrderDerivative(getInterpolationAlgorithm().getOrderRequired(), getData().getOrder()));
		}

		return group.<MotionEvaluator2<UnitQuaternion, Cartesian>>createEvaluator(new EvaluatorGroup.Callback0<MotionEvaluator2<UnitQuaternion, Cartesian>>(this, "createEvaluator", EvaluatorGroup.class) {
			public MotionEvaluator2<UnitQuaternion, Cartesian> invoke(EvaluatorGroup group)
			{
				return RotationalMotionInterpolator.this.createEvaluator(group);
			}
		});
	}

	@Nonnull
	private MotionEvaluator2<UnitQuaternion, Cartesian> createEvaluator(@Nonnull EvaluatorGroup group)
	{
		// The evaluator gets its own copy of the boundary list, so later changes to this object's
		// list do not reach an existing evaluator.
		ArrayList<JulianDate> segmentBoundaryTimes = m_segmentBoundaryTimes == null ? null : new ArrayList<JulianDate>(m_segmentBoundaryTimes);
		Interpolator interpolator = getInterpolationAlgorithm().getInterpolator(group);
		// An immutable view fixes the samples the evaluator sees, even if the source collection is
		// changed later.
		ImmutableDateMotionCollection2<UnitQuaternion, Cartesian> data = getData().createImmutableView();
		return new Evaluator(group, interpolator, getDegree(), data, segmentBoundaryTimes);
	}

	private static final class Evaluator extends MotionEvaluator2<UnitQuaternion, Cartesian>
	{
		public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull Interpolator interpolator, int degree, @Nonnull ImmutableDateMotionCollection2<UnitQuaternion, Cartesian> data, @Nullable ArrayList<JulianDate> segmentBoundaryTimes)
		{
			super(group);
			if (interpolator == null)
			{
				throw new ArgumentNullException("interpolator");
			}

			if (data == null)
			{
				throw new ArgumentNullException("data");
			}

			m_interpolator = interpolator;
			m_degree = degree;
			m_data = data;
			m_segmentBoundaryTimes = segmentBoundaryTimes;
			m_inputOrder = data.getOrder();
		}

		private Evaluator(@Nonnull Evaluator copyFrom, @Nonnull CopyContext context)
		{
			super(copyFrom, context);
			m_interpolator = context.updateReference(copyFrom.m_interpolator);
			m_degree = copyFrom.m_degree;
			m_data = context.updateReference(copyFrom.m_data);
			m_segmentBoundaryTimes = context.updateReference(copyFrom.m_segmentBoundaryTimes);
			m_inputOrder = copyFrom.m_inputOrder;
			m_quaternion0 = copyFrom.m_quaternion0;
		}

		public void updateEvaluatorReferences(CopyContext context)
		{
		}

		public Object clone(CopyContext context)
		{
			return new Evaluator(this, context);
		}

		protected void dispose(boolean disposing)
		{
		}

		@Nonnull
		private Interpolator m_interpolator;
		private int m_degree;
		@Nonnull
		private ImmutableDateMotionCollection2<UnitQuaternion, Cartesian> m_data;
		@Nullable
		private ArrayList<JulianDate> m_segmentBoundaryTimes;

		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
		{
			// Availability spans the first to the last sample date, inclusive. An empty collection
			// is never available.
			if (m_data.getCount() == 0)
			{
				return TimeIntervalCollection.getEmpty();
			}

			JulianDate startTime = m_data.getDates().get(0);
			JulianDate stopTime = m_data.getDates().get(m_data.getCount() - 1);
			return new TimeIntervalCollection(new TimeInterval(startTime, stopTime));
		}

		/**
		 * Determines whether a value for <see cref="Evaluate(JulianDate)"/> is available for the specified
		 * <see cref="JulianDate"/>.
		 * @param date The <see cref="JulianDate"/> to check for availability.
		 * @return <see langword="true" /> if a <see cref="Evaluate(JulianDate)"/> is available for the
		 * specified <see cref="JulianDate"/>, <see langword="false" /> otherwise.
		 */
		public boolean isAvailable(@Nonnull JulianDate date)
		{
			if (m_data.getCount() == 0)
			{
				return false;
			}

			return JulianDate.lessThanOrEqual(m_data.getDates().get(0), date) && JulianDate.greaterThanOrEqual(m_data.getDates().get(m_data.getCount() - 1), date);
		}

		/**
		 * Gets a value indicating whether <see cref="Evaluate(JulianDate)"/> results can change over time.
		 * @return <see langword="true" /> if a <see cref="Evaluate(JulianDate)"/> results can change over time,
		 * <see langword="false" /> otherwise.
		 */
		public boolean getIsTimeVarying()
		{
			return true;
		}

		/**
		 * Gets a value indicating whether this object is safe to use from multiple threads.
		 * @return <see langword="true" /> if this object is safe to use from multiple threads, <see langword="false" /> otherwise.
		 */
		public boolean getIsThreadSafe()
		{
			// Evaluation mutates the cached tables and reference quaternion, so one instance
			// cannot be shared across threads.
			return false;
		}

		/**
		 * Evaluates the object for a specific <see cref="JulianDate"/>.
		 * @param date The <see cref="JulianDate"/> for which to evaluate.
		 * @return An instance of type <typeparam name="TValue"/> computed for the date <paramref name="date"/>.
		 * @see IsAvailable
		 */
		@Nonnull
		public UnitQuaternion evaluate(@Nonnull JulianDate date)
		{
			if (m_data.getDates().size() == 0)
			{
				throw new DataUnavailableException();
			}

			UnitQuaternion quaternion;

			// A negative result is the bitwise complement of the insertion point. After
			// complementing, index is the first sample later than the date, which is 0 for dates
			// before the data.
			int index = CollectionAlgorithms.binarySearch(m_data.getDates(), date);
			if (index >= 0)
			{
				quaternion = m_data.getMotions().get(index).getValue();
			}
			else
			{
				// Clamp to the last sample if the date is past the end of the data
				index = ~index;
				if (index >= m_data.getCount())
				{
					index = m_data.getCount() - 1;
				}

				createInterpolationTables(date, index);

				// This uses the same time origin as the x table, the reference sample's date, so
				// table and query agree on where zero is.
				double dSeconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);
				// Three components per point, m_inputOrder derivatives per point in the table, and
				// 0 requests the value only. The first three results are the angle-scaled axis
				// offset.
				double[] result = m_interpolator.interpolate(dSeconds, m_xTableDouble, m_yTableDouble, 3, m_inputOrder, 0);

				Cartesian angleScaledAxis = new Cartesian(result[0], result[1], result[2]);

				AngleAxisRotation angleAxis;
				// A zero vector has no direction to normalize, so it maps to the identity
				// rotation.
				if (angleScaledAxis.getHasZeroMagnitude())
				{
					angleAxis = AngleAxisRotation.getZero();
				}
				else
				{
					angleAxis = new AngleAxisRotation(angleScaledAxis.getMagnitude(), angleScaledAxis.normalize());
				}
				UnitQuaternion q0Offset = new UnitQuaternion(angleAxis);

				quaternion = UnitQuaternion.multiply(q0Offset, m_quaternion0);
			}

			return quaternion;
		}

		/**
		 * Evaluates the object for the specified <see cref="JulianDate"/> and the
		 * specified <paramref name="derivativeOrder"/>.
		 * @param date The <see cref="JulianDate"/> for which to evaluate.
		 * @param derivativeOrder The order of the derivative to compute. May be 0
		 * for the value only; 1 for the value and first derivative; 2 for the value and
		 * first two derivatives, and so on.
		 * @return A <see cref="Motion{UnitQuaternion}"/> object with the requested time derivative
		 * components available.
		 */
		@Nonnull
		public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
		{
			if (m_data.getDates().size() == 0)
			{
				throw new DataUnavailableException();
			}

			UnitQuaternion quaternion;
			int index;
			double dSeconds;
			UnitCartesian axisOfRotation;
			double angle;
			double radOffset;
			double scalar;

			index = CollectionAlgorithms.binarySearch(m_data.getDates(), date);

			// On an exact match, the sample is returned only if it holds the requested derivatives;
			// otherwise the derivatives are interpolated.
			if (index < 0)
			{
				index = ~index;

				// Clamp to the last sample if the date is past the end of the data
				if (index >= m_data.getCount())
				{
					index = m_data.getCount() - 1;
				}
			}
			else // actually matched
			{
				// An exact hit returns the stored motion unchanged, with all of its stored
				// derivatives, when these cover the request. Otherwise the derivatives are
				// interpolated around that sample.
				if (derivativeOrder <= m_data.getOrder())
				{
					// Use index as is
					return m_data.getMotions().get(index);
				}

				// Fall through
			}

			createInterpolationTables(date, index);

			dSeconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);

			// The result is the angle-scaled axis of the rotation relative to the reference quaternion, followed by its derivatives
			double[] angleAxis = m_interpolator.interpolate(dSeconds, m_xTableDouble, m_yTableDouble, 3, m_inputOrder, derivativeOrder);

			Cartesian angleScaledAxis = new Cartesian(angleAxis[0], angleAxis[1], angleAxis[2]);
			AngleAxisRotation angleAxisRotation;
			if (angleScaledAxis.getHasZeroMagnitude())
			{
				angleAxisRotation = AngleAxisRotation.getZero();
			}
			else
			{
				angleAxisRotation = new AngleAxisRotation(angleScaledAxis.getMagnitude(), angleScaledAxis.normalize());
			}
			UnitQuaternion q0Offset2 = new UnitQuaternion(angleAxisRotation);
			quaternion = UnitQuaternion.multiply(q0Offset2, m_quaternion0);

			// This is the number of derivative triples the interpolator returned. For example, a
			// length of 9 gives 2: velocity and acceleration.
			int angleAxisValuesPerDerivative = angleAxis.length / 3 - 1;
			if (angleAxisValuesPerDerivative > 0)
			{
				// First derivative
				Cartesian angleScaledAxisDot = new Cartesian(angleAxis, 3);
				angle = angleAxisRotation.getAngle();
				radOffset = angle / 2.0;
				axisOfRotation = angleAxisRotation.getAxis();
				scalar = q0Offset2.getW();
				// scalar is cos(angle/2) and vectorMag is sin(angle/2). term2 then equals
				// sin(angle)/angle, about 0.637 for an angle of pi/2.
				double vectorMag = Math.sqrt(q0Offset2.getX() * q0Offset2.getX() + q0Offset2.getY() * q0Offset2.getY() + q0Offset2.getZ() * q0Offset2.getZ());
				double scalarVectorRatio = scalar * vectorMag;
				double term2 = scalarVectorRatio / radOffset;
				double scalarVelocityScalar = axisOfRotation.dot(angleScaledAxisDot);
				Cartesian scalarVelocityTerm = UnitCartesian.multiply((1.0 - term2) * scalarVelocityScalar, axisOfRotation);

				Cartesian term3 = Cartesian.multiply(term2, angleScaledAxisDot);

				Cartesian vectorMagDot1 = Cartesian.multiply(vectorMag * vectorMag / radOffset, axisOfRotation.cross(angleScaledAxisDot));

				Cartesian unrotatedAngularVelocity = angleScaledAxis.getHasZeroMagnitude() ? angleScaledAxisDot : Cartesian.add(Cartesian.add(term3, scalarVelocityTerm), vectorMagDot1);

				// Angular velocity wrt rotated reference frame
				Cartesian angularVelocity = unrotatedAngularVelocity.rotate(m_quaternion0.conjugate());

				if (angleAxisValuesPerDerivative > 1)
				{
					// Second derivative
					Cartesian angledScaledAxisDDot = new Cartesian(angleAxis, 6);
					double scalarVelocityTerm1 = (angleScaledAxisDot.getMagnitudeSquared() - scalarVelocityScalar * scalarVelocityScalar);
					double scalarVelocityDot = scalarVelocityTerm1 / angle + axisOfRotation.dot(angledScaledAxisDDot);

					Cartesian vectorMagTerm4b = Cartesian.divide(Cartesian.subtract(angleScaledAxisDot, UnitCartesian.multiply(scalarVelocityScalar, axisOfRotation)), radOffset);

					Cartesian angularAccelerationTermB = Cartesian.add(Cartesian.add(UnitCartesian.multiply(scalarVelocityDot, axisOfRotation), Cartesian.multiply(scalarVelocityScalar * scalar * scalar, vectorMagTerm4b)), Cartesian.multiply(scalarVelocityScalar * term2, axisOfRotation.cross(angleScaledAxisDot)));

					Cartesian angularAccelerationTermC = Cartesian.multiply(term2, Cartesian.subtract(Cartesian.subtract(angledScaledAxisDDot, UnitCartesian.multiply(scalarVelocityDot, axisOfRotation)), Cartesian.multiply(scalarVelocityScalar, vectorMagTerm4b)));

					Cartesian angularAccelerationTermD = Cartesian.multiply(vectorMag * vectorMag / radOffset, Cartesian.subtract(axisOfRotation.cross(angledScaledAxisDDot), Cartesian.divide(Cartesian.multiply(scalarVelocityScalar, axisOfRotation.cross(angleScaledAxisDot)), radOffset)));

					// Angular acceleration term
					Cartesian st = Cartesian.add(angularAccelerationTermB, angularAccelerationTermC);
					Cartesian unrotatedAngularAcceleration = angleScaledAxis.getHasZeroMagnitude() ? angledScaledAxisDDot : Cartesian.add(st, angularAccelerationTermD);

					return new Motion2<UnitQuaternion, Cartesian>(quaternion,
					new Cartesian[] { angularVelocity, unrotatedAngularAcceleration.rotate(m_quaternion0.conjugate()) });
				}

				return new Motion2<UnitQuaternion, Cartesian>(quaternion,
				new Cartesian[] { angularVelocity });
			}

			return new Motion2<UnitQuaternion, Cartesian>(quaternion, new Cartesian[] { });
		}

		private final void createInterpolationTables(@Nonnull JulianDate date, int index)
		{
			// See what boundary time to use if we need to limit the index sample points.
			int useSegmentIndex = 0;
			if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0)
			{
				// The segment is identified by the position of the first boundary at or after the
				// date. This position becomes part of the cache key.
				useSegmentIndex = CollectionAlgorithms.binarySearch(m_segmentBoundaryTimes, date);
				if (useSegmentIndex < 0)
				{
					useSegmentIndex = ~useSegmentIndex;
				}
			}

			// Tables are rebuilt only when the nearest sample or the segment containing the date
			// changes. Repeated evaluations near one sample reuse the cached tables and reference
			// quaternion.
			boolean segmentTimesDifferent = m_lastBoundaryTimeIndex != useSegmentIndex;
			if (!(m_lastIndex == index && !segmentTimesDifferent))
			{
				m_lastIndex = index;
				m_lastBoundaryTimeIndex = useSegmentIndex;

				int maxIndex = Integer.MAX_VALUE;
				int minIndex = 0;

				if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0)
				{
					if (m_lastBoundaryTimeIndex < m_segmentBoundaryTimes.size())
					{
						JulianDate maxBoundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex);
						maxIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), maxBoundaryTime);

						if (maxIndex < 0)
						{
							maxIndex = ~maxIndex;
						}

						if (maxIndex >= m_data.getCount())
						{
							maxIndex = m_data.getCount() - 1;
						}

						// If the binary search found a hit, but there are multiple points with the same time, go back to first one.
						if (maxIndex > 0 && m_data.getDates().get(maxIndex).isIdentical(m_data.getDates().get(maxIndex - 1)))
						{
							--maxIndex;
						}
					}
					if (m_lastBoundaryTimeIndex > 0)
					{
						JulianDate minBoundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex - 1);
						minIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), minBoundaryTime);

						if (minIndex < 0)
						{
							minIndex = ~minIndex;
						}

						// If there are multiple points with the same time, move past the first one.
						if (minIndex + 1 < m_data.getCount() && m_data.getDates().get(minIndex).isIdentical(m_data.getDates().get(minIndex + 1)))
						{
							++minIndex;
						}
					}
				}

				// The point count depends on both the degree and how many derivatives each sample
				// supplies.
				int dataPointCount = m_interpolator.getRequiredDataPoints(m_degree, m_inputOrder);
				int maxData = dataPointCount - 1;

				int minSampleIndex = 0;
				int maxSampleIndex = 0;

				maxIndex = Math.min(maxIndex, m_data.getCount() - 1);
				int ds = maxIndex - minIndex + 1;
				// With fewer samples in the segment than the interpolator needs, all of them are
				// used. The resulting fit has fewer points than the requested degree implies.
				if (ds < dataPointCount)
				{
					minSampleIndex = minIndex;
					maxSampleIndex = maxIndex;
				}
				else
				{
					// Places a window of dataPointCount samples roughly centred on the nearest
					// sample, then shifts it back inside the segment at either end. For example,
					// with dataPointCount 6 and m_lastIndex 10, samples 7 to 12 are used; with only
					// 12 samples and m_lastIndex 11, samples 6 to 11 are used.
					minSampleIndex = m_lastIndex - maxData / 2 - 1;
					if (minSampleIndex < minIndex)
					{
						minSampleIndex = minIndex;
					}

					maxSampleIndex = minSampleIndex + maxData;
					if (maxSampleIndex > maxIndex)
					{
						maxSampleIndex = maxIndex;
						minSampleIndex = maxSampleIndex - maxData;
					}
				}

				int indexRange = maxSampleIndex - minSampleIndex + 1;

				// Tables are reallocated only when the window size changes, and the input order is
				// read again from the data at that point. The data is an immutable view, so its
				// order does not change during the evaluator's life.
				if (m_xTableDouble == null || m_xTableDouble.length != indexRange)
				{
					m_inputOrder = m_data.getOrder();
					m_xTableDouble = new double[indexRange];
					m_yTableDouble = new double[indexRange * 3 * (m_inputOrder + 1)];
				}

				// Every table row and every interpolated result is a rotation relative to this
				// reference quaternion, the sample at m_lastIndex. Evaluation multiplies the
				// interpolated offset back onto it, so both must use the same reference.
				m_quaternion0 = m_data.getValues().get(m_lastIndex);
				for (int i = 0; i < indexRange; ++i)
				{
					// Rotation of each sample relative to the reference quaternion
					m_xTableDouble[i] = m_data.getDates().get(m_lastIndex).secondsDifference(m_data.getDates().get(minSampleIndex + i));
					// q is the sample's rotation relative to the reference, defined so that q
					// times m_quaternion0 gives the sample again. This matches the
					// offset-then-reference product in evaluate.
					UnitQuaternion q = UnitQuaternion.multiply(m_data.getValues().get(minSampleIndex + i), m_quaternion0.conjugate());

					AngleAxisRotation aa;

					// Use the shorter of the two equivalent rotations
					if (q.getW() < 0.0)
					{
						// canonize
						aa = new AngleAxisRotation(UnitQuaternion.negate(q));
					}
					else
					{
						aa = new AngleAxisRotation(q);
					}
					// Convert to angle scaled axis and put in m_yTableDouble.
					Cartesian angleScaledAxis = UnitCartesian.multiply(aa.getAngle(), aa.getAxis());

					// Each sample row holds three components for the value, then three for each
					// available derivative. The stride is 3 * (m_inputOrder + 1); with
					// m_inputOrder = 1, row i starts at 6 * i.
					int valIndex = i * 3 * (m_inputOrder + 1);
					m_yTableDouble[valIndex + 0] = angleScaledAxis.getX();
					m_yTableDouble[valIndex + 1] = angleScaledAxis.getY();
					m_yTableDouble[valIndex + 2] = angleScaledAxis.getZ();
					if (m_inputOrder > 0)
					{
						valIndex += 3;
						// Rotate the angular velocity and acceleration into the reference frame and convert them
						// to derivatives of the angle scaled axis.
						Cartesian firstDeriv1v13 = m_data.getFirstDerivatives().get(minSampleIndex + i);
						// Input angular rates are rotated into the reference frame here. Evaluate
						// rotates the interpolated rates back with the conjugate of the same
						// quaternion.
						Cartesian firstDeriv = firstDeriv1v13.rotate(m_quaternion0);
						// When the offset is essentially zero, its axis is undefined. To first
						// order the angle-scaled axis rates equal the rotated angular rates, so
						// they are stored directly. The reference sample itself always takes this
						// path.
						if (angleScaledAxis.equalsEpsilon(Cartesian.getZero(), 1e-15))
						{
							m_yTableDouble[valIndex + 0] = firstDeriv.getX();
							m_yTableDouble[valIndex + 1] = firstDeriv.getY();
							m_yTableDouble[valIndex + 2] = firstDeriv.getZ();

							if (m_inputOrder > 1)
							{
								valIndex += 3;
								Cartesian secondDeriv1v13 = m_data.getSecondDerivatives().get(minSampleIndex + i);
								Cartesian secondDeriv = secondDeriv1v13.rotate(m_quaternion0);
								m_yTableDouble[valIndex + 0] = secondDeriv.getX();
								m_yTableDouble[valIndex + 1] = secondDeriv.getY();
								m_yTableDouble[valIndex + 2] = secondDeriv.getZ();
							}
						}
						else
						{
							double rot = aa.getAngle();
							UnitCartesian axis = aa.getAxis();
							double rotHalf = rot / 2.0;
							double qScalar = q.getW();
							double qVectorComponents = q.getX() * q.getX() + q.getY() * q.getY() + q.getZ() * q.getZ();
							// For a canonical unit quaternion, W is cos(angle/2) and the vector
							// length is sin(angle/2). This factor is therefore cot(angle/2), and
							// the length is nonzero because the zero-offset case was handled
							// above.
							double qScalarFactor = qScalar / Math.sqrt(qVectorComponents);
							double firstDeriv_Axis = axis.dot(firstDeriv);
							// This is 1 - (angle/2)cot(angle/2), which scales the part of the rate
							// along the axis. For an angle of pi/2 it is 1 - (pi/4)(1) = about
							// 0.215.
							double appendAxis = 1.0 - rotHalf * qScalarFactor;
							Cartesian secondTerm = Cartesian.multiply(rotHalf, firstDeriv.cross(Cartesian.toCartesian(axis)));

							Cartesian thirdTerm = Cartesian.multiply(rotHalf * qScalarFactor, firstDeriv);

							Cartesian concat = UnitCartesian.multiply(appendAxis * firstDeriv_Axis, axis);
							Cartesian omega = Cartesian.add(Cartesian.add(concat, secondTerm), thirdTerm);

							m_yTableDouble[valIndex + 0] = omega.getX();
							m_yTableDouble[valIndex + 1] = omega.getY();
							m_yTableDouble[valIndex + 2] = omega.getZ();

							if (m_inputOrder > 1)
							{
								valIndex += 3;
								Cartesian secondDeriv1v13 = m_data.getSecondDerivatives().get(minSampleIndex + i);
								Cartesian secondDeriv = secondDeriv1v13.rotate(m_quaternion0);

								double halfFirstDerivSquared = firstDeriv.getMagnitudeSquared() / 2.0;
								double omegaSquared = omega.getMagnitudeSquared();
								double halfOmegaSquared = omegaSquared / 2.0;
								// Converts the rotated angular acceleration into the second
								// derivative of the angle-scaled axis, using the same axis,
								// half-angle and cotangent factor as the first derivative.
								double beContinued4 = (secondDeriv.dot(Cartesian.toCartesian(axis)) + qScalarFactor * (halfFirstDerivSquared - halfOmegaSquared)) * appendAxis
										- halfFirstDerivSquared * rotHalf - omegaSquared * qScalarFactor
										+ halfOmegaSquared * rotHalf * (1.0 + 2.0 * qScalarFactor * qScalarFactor);
								concat = UnitCartesian.multiply(beContinued4, axis);
								secondTerm = Cartesian.multiply(firstDeriv_Axis * (appendAxis), firstDeriv.cross(Cartesian.toCartesian(axis)));

								Cartesian thirdTerm4 = secondDeriv.cross(Cartesian.toCartesian(axis));
								thirdTerm4 = Cartesian.multiply(rotHalf, thirdTerm4);

								Cartesian fourthTerm = Cartesian.multiply(firstDeriv_Axis * appendAxis * qScalarFactor, firstDeriv);
								Cartesian fifthTerm = Cartesian.multiply(rotHalf * qScalarFactor, secondDeriv);

								Cartesian omegaDot = Cartesian.add(Cartesian.add(Cartesian.add(Cartesian.add(concat, secondTerm), thirdTerm4), fourthTerm), fifthTerm);

								m_yTableDouble[valIndex + 0] = omegaDot.getX();
								m_yTableDouble[valIndex + 1] = omegaDot.getY();
								m_yTableDouble[valIndex + 2] = omegaDot.getZ();
							}
						}
					}
				}
			}
		}

		/**
		 * The initial -1 values never match a real index, so the first evaluation always builds
		 * the tables.
		 */
		private int m_lastIndex = -1;
		private int m_lastBoundaryTimeIndex = -1;
		private int m_inputOrder;
		private double[] m_xTableDouble;
		private double[] m_yTableDouble;
		@Nonnull
		private UnitQuaternion m_quaternion0 = new UnitQuaternion();
	}
}
