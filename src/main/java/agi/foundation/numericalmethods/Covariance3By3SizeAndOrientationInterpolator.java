/*
 * Interpolates a time-tagged table of covariance ellipsoids, each given as three standard
 * deviations and an orientation quaternion, and evaluates the result at any date. getEvaluator
 * checks the settings. It then builds an evaluator from a regularized copy of the table, in which
 * each orientation is re-expressed as an equivalent one close to the orientation before it. The
 * default-axes evaluator interpolates sigmas and rotations separately from sample windows that it
 * caches and rebuilds only when the bracketing sample or the segment changes. Segment boundary
 * times keep each window inside one segment. The custom-axes evaluator combines a
 * standard-deviation evaluator with the orientation axes expressed in caller-given axes.
 */
package agi.foundation.numericalmethods;

import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection2;
import agi.foundation.EvaluatorGroup;
import agi.foundation.ImmutableDateMotionCollection2;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.AngleAxisRotation;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.AxesCovarianceOrientationFromInterpolator;
import agi.foundation.geometry.AxesEvaluator;
import agi.foundation.geometry.AxesInAxes;
import agi.foundation.geometry.Covariance3By3Evaluator;
import agi.foundation.geometry.DynamicCovariance3By3;
import agi.foundation.infrastructure.CollectionAlgorithms;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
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
 * Interpolates over a list of {@link Covariance3By3SizeAndOrientation} values.
 */
public class Covariance3By3SizeAndOrientationInterpolator extends DynamicCovariance3By3
{
	private int m_sigmaDegree;
	private int m_rotationDegree;
	/**
	 * Samples being interpolated, each with a date, a size-and-orientation value and optional
	 * derivatives up to the collection's order; getEvaluator rejects null here.
	 */
	private DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_data;
	/**
	 * Optional sorted dates that split the data into segments; interpolation windows never cross
	 * one of these dates, and null or empty means a single segment.
	 */
	private List<JulianDate> m_segmentBoundaryTimes;
	/**
	 * Axes reported by the default-axes evaluator's getDefinedIn; it is passed through unchanged
	 * and is not used to transform values.
	 */
	private Axes m_definedIn;

	/**
	 * Axes whose orientation comes from this interpolator; the custom-axes evaluator measures them
	 * against the requested axes to get the rotation.
	 */
	private AxesCovarianceOrientationFromInterpolator m_orientationAxes;

	private InterpolationAlgorithm m_sigmaInterpolationAlgorithm;
	/**
	 * Gets the interpolation algorithm for the standard deviations.
	 * The order of the sigma interpolations must be
	 * less than or equal to the order of the <see cref="CovarianceData"/>.
	 * @return The interpolation algorithm for the standard deviations.
	 */
	public final InterpolationAlgorithm getSigmaInterpolationAlgorithm()
	{
		return this.m_sigmaInterpolationAlgorithm;
	}
	/**
	 * Sets the interpolation algorithm for the standard deviations.
	 * The order of the sigma interpolations must be
	 * less than or equal to the order of the <see cref="CovarianceData"/>.
	 * @param value The interpolation algorithm for the standard deviations.
	 */
	public final void setSigmaInterpolationAlgorithm(InterpolationAlgorithm value)
	{
		throwIfFrozen();
		m_sigmaInterpolationAlgorithm = value;
	}

	private InterpolationAlgorithm m_rotationInterpolationAlgorithm;
	/**
	 * Gets the interpolation algorithm for the rotation.
	 * The order of the rotation interpolations must be
	 * less than or equal to the order of the <see cref="CovarianceData"/>.
	 * @return The interpolation algorithm for the rotation.
	 */
	public final InterpolationAlgorithm getRotationInterpolationAlgorithm()
	{
	    return this.m_rotationInterpolationAlgorithm;
	}
	/**
	 * Sets the interpolation algorithm for the rotation.
	 * The order of the rotation interpolations must be
	 * less than or equal to the order of the <see cref="CovarianceData"/>.
	 * @param value The interpolation algorithm for the rotation.
	 */
	public final void setRotationInterpolationAlgorithm(InterpolationAlgorithm value)
	{
		throwIfFrozen();
		m_rotationInterpolationAlgorithm = value;
	}
	
	/**
	 * Initializes a new instance of the <see cref="Covariance3By3SizeAndOrientationInterpolator"/> class.
	 */
	public Covariance3By3SizeAndOrientationInterpolator()
		{this(new LinearApproximation(),1,new LagrangePolynomialApproximation(),1,null,null);}
	/**
	 * Initializes a new instance of the <see cref="Covariance3By3SizeAndOrientationInterpolator"/> class.
	 * @param data The collection of interpolation points.
	 */
	public Covariance3By3SizeAndOrientationInterpolator(
			DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data)
		{this(new LinearApproximation(),1,new LagrangePolynomialApproximation(),1,data,null);}
	/**
	 * Initializes a new instance of the <see cref="Covariance3By3SizeAndOrientationInterpolator"/> class.
	 * @param sigmaInterpolationAlgorithm The interpolation algorithm for the standard deviations.
	 * @param sigmaDegree The degree of the sigma interpolating polynomial.
	 * @param rotationInterpolationAlgorithm The interpolation algorithm for the rotation.
	 * @param rotationDegree The degree of the rotation interpolating polynomial.
	 * @param data The collection of interpolation points.
	 */
	public Covariance3By3SizeAndOrientationInterpolator(
			InterpolationAlgorithm sigmaInterpolationAlgorithm,
			int sigmaDegree,
			InterpolationAlgorithm rotationInterpolationAlgorithm,
			int rotationDegree,
			DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data)
		{this(sigmaInterpolationAlgorithm,sigmaDegree,rotationInterpolationAlgorithm,rotationDegree,data,null);}
	/**
	 * Full constructor that the other constructors chain into; no argument is validated here,
	 * because nulls and non-positive degrees are only rejected when getEvaluator is called.
	 */
	public Covariance3By3SizeAndOrientationInterpolator(
			InterpolationAlgorithm sigmaInterpolationAlgorithm,
			int sigmaDegree,
			InterpolationAlgorithm rotationInterpolationAlgorithm,
			int rotationDegree,
			DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data, List<JulianDate> segmentBoundaryTimes)
	{
		this.m_sigmaInterpolationAlgorithm = sigmaInterpolationAlgorithm;
		this.m_sigmaDegree = sigmaDegree;
		this.m_rotationInterpolationAlgorithm = rotationInterpolationAlgorithm;
		this.m_rotationDegree = rotationDegree;
		this.m_data = data;
		this.m_segmentBoundaryTimes = segmentBoundaryTimes;
		// The orientation axes keep a reference back to this instance, so they must be created
		// after the fields above are assigned.
		this.m_orientationAxes=new AxesCovarianceOrientationFromInterpolator(this);
	}

	/**
	 * Initializes a new instance of the {@link Covariance3By3SizeAndOrientationInterpolator} class
	 * by copying the values of another {@code Covariance3By3SizeAndOrientationInterpolator}.
	 */
	protected Covariance3By3SizeAndOrientationInterpolator(@Nonnull
			Covariance3By3SizeAndOrientationInterpolator toCopy, @Nonnull CopyContext context)
	{
		super(toCopy, context);

		// Reference-typed fields go through the context so that a deep copy maps them to their
		// copies; the degrees are primitives and are copied directly.
		m_data = context.updateReference(toCopy.m_data);
		m_rotationDegree = toCopy.m_rotationDegree;
		m_rotationInterpolationAlgorithm = context.updateReference(toCopy.m_rotationInterpolationAlgorithm);
		m_segmentBoundaryTimes = context.updateReference(toCopy.m_segmentBoundaryTimes);
		m_sigmaDegree = toCopy.m_sigmaDegree;
		m_sigmaInterpolationAlgorithm = context.updateReference(toCopy.m_sigmaInterpolationAlgorithm);
		m_definedIn = context.updateReference(toCopy.m_definedIn);
		m_orientationAxes = context.updateReference(toCopy.m_orientationAxes);

		// If the context did not remap the orientation axes, the copy would share axes bound to
		// the original interpolator, so new axes bound to the copy are built instead.
		if (m_orientationAxes == toCopy.m_orientationAxes)
		{
			m_orientationAxes = new AxesCovarianceOrientationFromInterpolator(this);
		}
	}

	
	@Override
	public Object clone(CopyContext context) {
        return new Covariance3By3SizeAndOrientationInterpolator(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DynamicCovariance3By3 object)
	{
		Covariance3By3SizeAndOrientationInterpolator casted;
		// Yields null for any other type, so the chain below returns false before it touches any
		// field of the argument.
		casted = object instanceof Covariance3By3SizeAndOrientationInterpolator ? (Covariance3By3SizeAndOrientationInterpolator)((object instanceof Covariance3By3SizeAndOrientationInterpolator) ? object : null) : null;
		return casted != null
			&& areSameDefinition(this.m_data, casted.m_data)
			&& areSameDefinition(this.m_definedIn, casted.m_definedIn)
			&& areSameDefinition(this.m_sigmaDegree, casted.m_sigmaDegree)
			&& areSameDefinition(this.m_rotationDegree, casted.m_rotationDegree)
			&& DefinitionalObject.collectionItemsAreSameDefinition(this.getSegmentBoundaryTimes(), casted.getSegmentBoundaryTimes())
			&& areSameDefinition(this.m_sigmaInterpolationAlgorithm, casted.m_sigmaInterpolationAlgorithm)
			&& areSameDefinition(this.m_rotationInterpolationAlgorithm, casted.m_rotationInterpolationAlgorithm)
			&& this.checkForSameDefinition(casted);
	}
	
	/**
	 * Last step of the definition comparison; it accepts only an argument whose runtime class is
	 * exactly this class, so a subclass instance never matches unless a subclass overrides this.
	 */
	protected boolean checkForSameDefinition(Covariance3By3SizeAndOrientationInterpolator casted)
	{
		return casted != null &&
				casted.getClass() == Covariance3By3SizeAndOrientationInterpolator.class;
	}
	
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Hashes the same definitional fields that checkForSameDefinition compares, so objects
		// with the same definition get the same hash; the leading constant only seeds the
		// combination.
		return HashCode.combine(-149226350,
			super.computeCurrentDefinitionHashCode(),
			DefinitionalObject.getDefinitionHashCode(this.m_data),
			getDefinitionHashCode(this.m_rotationDegree),
			DefinitionalObject.getDefinitionHashCode(this.m_rotationInterpolationAlgorithm),
			DefinitionalObject.getCollectionHashCode(this.getSegmentBoundaryTimes()),
			getDefinitionHashCode(this.m_sigmaDegree),
			DefinitionalObject.getDefinitionHashCode(this.m_sigmaInterpolationAlgorithm),
			DefinitionalObject.getDefinitionHashCode(this.m_definedIn));
	}

	@Override
	public void enumerateDependencies(DependencyEnumerator dependencyEnumerator) {
		super.enumerateDependencies(dependencyEnumerator);
		// The orientation axes depend on this object and are reported as a dependency along with
		// the definition axes and both algorithms.
		dependencyEnumerator.enumerate(m_orientationAxes);
		dependencyEnumerator.enumerate(m_definedIn);
		dependencyEnumerator.enumerate(m_rotationInterpolationAlgorithm);
		dependencyEnumerator.enumerate(m_sigmaInterpolationAlgorithm);
	}

	/**
	 * Gets the optional segment boundary times helps with segmented interpolation.
	 * @return The optional segment boundary times.
	 */
	public final List<JulianDate> getSegmentBoundaryTimes()
	{
		return this.m_segmentBoundaryTimes;
	}
	/**
	 * Sets the segment boundary times; the list is stored by reference, and evaluators made later
	 * copy it when they are created.
	 */
	public final void setSegmentBoundaryTimes(List<JulianDate> value)
	{
		throwIfFrozen();
		m_segmentBoundaryTimes = value;
	}

	/**
	 * Gets the collection of interpolation points.
	 * @return The collection of interpolation points.
	 */
	public final DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> getCovarianceData()
	{
		return this.m_data;
	}
	/**
	 * Sets the collection of interpolation points.
	 * @param value The collection of interpolation points.
	 */
	public final void setCovarianceData(DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> value)
	{
		throwIfFrozen();
		m_data = value;
	}
	
	/**
	 * Gets the degree of the interpolating polynomial for the standard deviations.
	 * The degree of the interpolating polynomial must be greater than zero.
	 * @return The degree of the interpolating polynomial for the standard deviations.
	 */
	public final int getSigmaDegree()
	{
		return this.m_sigmaDegree;
	}
	/**
	 * Sets the degree of the interpolating polynomial for the standard deviations.
	 * The degree of the interpolating polynomial must be greater than zero.
	 * @param value The degree of the interpolating polynomial for the standard deviations.
	 */
	public final void setSigmaDegree(int value)
	{
		throwIfFrozen();
		m_sigmaDegree=value;
	}

	/**
	 * Gets the degree of the interpolating polynomial for the rotation.
	 * The degree of the interpolating polynomial must be greater than zero.
	 * @return The degree of the interpolating polynomial for the rotation.
	 */
	public final int getRotationDegree()
	{
	    return this.m_rotationDegree;
	}
	/**
	 * Sets the degree of the interpolating polynomial for the rotation.
	 * The degree of the interpolating polynomial must be greater than zero.
	 * @param value The degree of the interpolating polynomial for the rotation.
	 */
	public final void setRotationDegree(int value)
	{
		throwIfFrozen();
	    m_rotationDegree=value;
	}

	
	/**
	 * Gets the axes the result is defined in.
	 * Default is null which means the result is defined in the axes of this.
	 * @see Covariance3By3Evaluator#getDefinedIn()
	 */
	public final Axes getDefinedInAxes()
	{
		return this.m_definedIn;
	}
	/**
	 * Sets the axes the result is defined in.
	 * Default is null which means the result is defined in the axes of this.
	 * @see Covariance3By3Evaluator#getDefinedIn()
	 */
	public final void setDefinedInAxes(Axes value)
	{
		throwIfFrozen();
		m_definedIn=value;
	}

	
	/**
	 * Exposes the axes built in the constructor, which read their orientation from this
	 * interpolator.
	 */
	public Axes getOrientationAxes() { return m_orientationAxes; }

	/**
	 * Returns an evaluator for this <see cref="Covariance3By3SizeAndOrientationInterpolator"/> that can
	 * be used to efficiently evaluate the <see cref="Covariance3By3Evaluator"/>.
	 * @param group The group that will manage the life time of the evaluator created.
	 * @return An evaluator.
	 */
	public Covariance3By3Evaluator getEvaluator(EvaluatorGroup group)
	{
	    if (group == null)
	    {
	        throw new ArgumentNullException("group");
	    }
	
	    // Checks run in this order: data present, both degrees at least one, both algorithms
	    // present, so the first invalid property is the one reported.
	    PropertyInvalidException.validateNonNull(this.getCovarianceData(), "CovarianceData"); //$NON-NLS-1$
	    PropertyInvalidException.validateGreaterThanZero(this.getSigmaDegree(), "SigmaDegree", PropertyInvalidException.PropertyCannotBeLessThanOne); //$NON-NLS-1$
	    PropertyInvalidException.validateGreaterThanZero(this.getRotationDegree(), "RotationDegree", PropertyInvalidException.PropertyCannotBeLessThanOne); //$NON-NLS-1$
	    PropertyInvalidException.validateNonNull(this.getSigmaInterpolationAlgorithm(), "SigmaInterpolationAlgorithm"); //$NON-NLS-1$
	    PropertyInvalidException.validateNonNull(this.getRotationInterpolationAlgorithm(), "RotationInterpolationAlgorithm"); //$NON-NLS-1$
	
	    // The data must carry at least as many derivative orders as each algorithm requires; for
	    // example, data of order 0 with an algorithm that requires order 1 throws here.
	    if (this.getCovarianceData().getOrder() < this.getSigmaInterpolationAlgorithm().getOrderRequired())
	    {
	        throw new IllegalStateException(
	            Localization.interpolatorRequiresHigherOrderDerivative(
	                this.getSigmaInterpolationAlgorithm().getOrderRequired(),
	                this.getCovarianceData().getOrder()));
	    }
		
	    if (this.getCovarianceData().getOrder() < this.getRotationInterpolationAlgorithm().getOrderRequired())
	    {
	        throw new IllegalStateException(
	            Localization.interpolatorRequiresHigherOrderDerivative(
	                this.getRotationInterpolationAlgorithm().getOrderRequired(),
	                this.getCovarianceData().getOrder()));
	    }
	    // The group builds the evaluator through the callback, which calls the private
	    // createEvaluator with the group.
	    return group.createEvaluator(
			new EvaluatorGroup.Callback0<CovarianceEvaluatorInDefaultAxes>(this, "createEvaluator", EvaluatorGroup.class) { //$NON-NLS-1$
				public CovarianceEvaluatorInDefaultAxes invoke(EvaluatorGroup group) {
					return Covariance3By3SizeAndOrientationInterpolator.this.createEvaluator(group);
				}
			});
	}

	@Nonnull
	private final CovarianceEvaluatorInDefaultAxes createEvaluator(@Nonnull EvaluatorGroup group) {
		// The regularized copy is made once per evaluator, so later edits to the definition's data
		// do not reach an evaluator that already exists.
		ImmutableDateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data = decomposeSizeAndOrientationList(m_data).createImmutableView();
		// The boundary list is copied for the same reason; a null list stays null, which means no
		// segmentation.
		ArrayList<JulianDate> segmentBoundaryTimes = m_segmentBoundaryTimes == null ? null : new ArrayList<JulianDate>(m_segmentBoundaryTimes);
		Interpolator sigmaInterpolator = this.getSigmaInterpolationAlgorithm().getInterpolator(group);
		Interpolator rotationInterpolator = this.getRotationInterpolationAlgorithm().getInterpolator(group);
		return new CovarianceEvaluatorInDefaultAxes(
			group,
			sigmaInterpolator,
			getSigmaDegree(),
			rotationInterpolator,
			getRotationDegree(),
			data,
			segmentBoundaryTimes,
			m_definedIn);
	}

	/** 
	 Returns an evaluator for this {@link Covariance3By3SizeAndOrientationInterpolator} that can
	 be used to efficiently evaluate the {@link Covariance3By3Evaluator}.
	
	 @param group The group that will manage the life time of the evaluator created.
	 @return An evaluator.
	*/
	public Covariance3By3Evaluator getEvaluator(Axes definedIn, EvaluatorGroup group)
	{
	    if (definedIn == null)
	    {
	        throw new ArgumentNullException("definedIn"); //$NON-NLS-1$
	    }
		
	    if (group == null)
	    {
	        throw new ArgumentNullException("group"); //$NON-NLS-1$
	    }
		
	    return group.createEvaluator(
			new EvaluatorGroup.Callback1<CovarianceEvaluatorInCustomAxes, Axes>(this, "createEvaluator", EvaluatorGroup.class, Axes.class) { //$NON-NLS-1$
				public CovarianceEvaluatorInCustomAxes invoke(EvaluatorGroup group, Axes definedIn) {
					return Covariance3By3SizeAndOrientationInterpolator.this.createEvaluator(group, definedIn);
				}
			}, definedIn);
	}

	@Nonnull
	private final CovarianceEvaluatorInCustomAxes createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Axes definedIn) {
		// Pairs the requested axes with the orientation axes; evaluating this pair supplies the
		// rotation, while the sigmas come from the inherited standard-deviation evaluator.
		AxesInAxes axesInAxes = new AxesInAxes(definedIn, getOrientationAxes());
		AxesEvaluator bodyToDefined = axesInAxes.getEvaluator(group);
		MotionEvaluator1<Cartesian> sigmasEvaluator = this.getStandardDeviationEvaluator(group);
		return new CovarianceEvaluatorInCustomAxes(group, sigmasEvaluator, bodyToDefined, definedIn);
	}


	/**
	 * Builds a new collection with the same dates, in which each rotation after the first is
	 * replaced by an equivalent ellipsoid orientation nearest to the previous output rotation, so
	 * interpolation between neighbours does not pass through a large jump. Only the dates and
	 * values are added to the new collection.
	 */
	@Deprecated
	@Nonnull
	@Internal
	public static DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> decomposeSizeAndOrientationList(
			@Nonnull DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data) 
	{
		DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> regularizedData = new DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> ();

		// The undefined quaternion makes decomposeCovariance leave the first sample as it is; for
		// an empty input the loop does not run and an empty collection is returned.
		UnitQuaternion previousRotation = UnitQuaternion.getUndefined();
		for (int i = 0; i < data.getCount(); i++) 
		{
			Covariance3By3SizeAndOrientation values = data.getValues().get(i);
			regularizedData.add(data.getDates().get(i), decomposeCovariance(values, previousRotation));
			// The chain uses the adjusted rotation just added, not the input rotation, so each
			// sample is aligned with its already aligned predecessor.
			previousRotation = regularizedData.getValues().get(i).getRotation();
		}

		return regularizedData;
	}

	/**
	 * Returns the sigmas and rotation of one sample re-expressed to sit as close as possible to
	 * the rotation q1, choosing among orientations that describe the same ellipsoid.
	 */
	@Nonnull
	private static Covariance3By3SizeAndOrientation decomposeCovariance(@Nonnull Covariance3By3SizeAndOrientation values, @Nonnull UnitQuaternion q1) 
	{
		Cartesian sigmas = values.getSigmas();
		UnitQuaternion q2 = values.getRotation();

		// With no previous rotation there is nothing to align against, and the input is returned
		// unchanged.
		if (!q1.getIsUndefined()) 
		{
			UnitQuaternion[] holder = { q2 };
			double max = updateQuaternionForReflection(q1, holder);
			q2 = holder[0];

			// A unit quaternion with equal w and x parts and no y or z part is a quarter turn
			// about the x axis; it exchanges the body y and z axes, which is why the y and z
			// sigmas are swapped when this candidate is kept.
			UnitQuaternion rot = new UnitQuaternion(-1.0 / Math.sqrt(2.0), -1.0 / Math.sqrt(2.0), 0.0, 0.0);
			UnitQuaternion q3 = UnitQuaternion.multiply(q2, rot);

			UnitQuaternion[] holder2 = { q3 };
			double max2 = updateQuaternionForReflection(q1, holder2);
			q3 = holder2[0];

			// Keeps the quarter-turned candidate only if its relative rotation to q1 is strictly
			// smaller, measured by the larger absolute w; on a tie the unswapped orientation wins.
			if (max2 > max) 
			{
				q2 = q3;
				sigmas = new Cartesian(sigmas.getX(), sigmas.getZ(), sigmas.getY());
			}
		}

		return new Covariance3By3SizeAndOrientation(sigmas, q2);
	}

	/**
	 * Tries one half-turn of q2 about a body axis, which maps an ellipsoid onto itself, and keeps
	 * it if it brings q2 closer to q1. It writes the chosen quaternion back through the
	 * one-element array and returns the absolute w of the final relative rotation. A larger
	 * absolute w means a smaller rotation angle between the two.
	 */
	private static double updateQuaternionForReflection(@Nonnull UnitQuaternion q1, @Nonnull UnitQuaternion[] q2Holder) 
	{
		UnitQuaternion q2 = q2Holder[0];

		// Conjugate of a unit quaternion, which is its inverse, so the product below is the
		// rotation that takes q1 to q2.
		UnitQuaternion q1c = new UnitQuaternion(q1.getW(), -q1.getX(), -q1.getY(), -q1.getZ());
		UnitQuaternion q1cq2 = UnitQuaternion.multiply(q1c, q2);
		// Absolute value, because q and -q describe the same rotation.
		double w=Math.abs(q1cq2.getW());

		double fw = 0.0, fx = 0.0, fy = 0.0, fz = 0.0;
		// Picks the axis with the largest vector component of the relative rotation; ties fall
		// through to the later axes, so for example equal x and y components select y or z, and an
		// identity relative rotation selects z.
		if (Math.abs(q1cq2.getX()) > Math.abs(q1cq2.getY())) 
		{
			if (Math.abs(q1cq2.getX()) > Math.abs(q1cq2.getZ()))
				fx = 1;
			else
				fz = 1;
		} 
		else if (Math.abs(q1cq2.getY()) > Math.abs(q1cq2.getZ()))
			fy = 1;
		else
			fz = 1;

		// half-turn about the dominant axis of the relative rotation
		UnitQuaternion rotation = new UnitQuaternion(fw, fx, fy, fz);
		// A unit quaternion with zero w and one unit vector component is a half turn about that
		// axis, applied on the body side of q2.
		UnitQuaternion q2Rotation = UnitQuaternion.multiply(q2, rotation);
		UnitQuaternion q1cq2Rotation = UnitQuaternion.multiply(q1c, q2Rotation);

		double w2=Math.abs(q1cq2Rotation.getW());
		// Strict comparison, so on a tie q2 is left unchanged and the returned value equals the
		// original closeness.
		if (w2 > w) 
		{
			w = w2;
			q2Holder[0] = q2Rotation;
		}
		return w;
	}

	/**
	 * Evaluator that interpolates the regularized table directly. Both interpolators share a
	 * cached reference index and cached tables, which evaluate rebuilds only when the bracketing
	 * sample or the segment changes, and evaluateSigma and evaluateRotation read those caches.
	 */
	private static final class CovarianceEvaluatorInDefaultAxes extends Covariance3By3Evaluator
	{
		@Nonnull private Interpolator m_sigmaInterpolator;
		private int m_sigmaDegree;

		@Nonnull private Interpolator m_rotationInterpolator;
		private int m_rotationDegree;

		@Nonnull private ImmutableDateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_data;
		@Nullable private ArrayList<JulianDate> m_segmentBoundaryTimes;
		private Axes m_definedIn;


	    public CovarianceEvaluatorInDefaultAxes(
			@Nonnull EvaluatorGroup group,
			@Nonnull Interpolator sigmaInterpolator,
			int sigmaDegree,
			@Nonnull Interpolator rotationInterpolator,
			int rotationDegree,
			@Nonnull ImmutableDateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data,
			@Nullable ArrayList<JulianDate> segmentBoundaryTimes,
			Axes definedIn)
	    {
			super(group);

			if (sigmaInterpolator == null)
				throw new ArgumentNullException("sigmaInterpolator"); //$NON-NLS-1$
			if (rotationInterpolator == null)
				throw new ArgumentNullException("rotationInterpolator"); //$NON-NLS-1$
			if (data == null)
				throw new ArgumentNullException("data"); //$NON-NLS-1$

			m_sigmaInterpolator = sigmaInterpolator;
			m_sigmaDegree = sigmaDegree;
			m_rotationInterpolator = rotationInterpolator;
			m_rotationDegree = rotationDegree;
			m_data = data;
			m_segmentBoundaryTimes = segmentBoundaryTimes;
			m_definedIn = definedIn;
	    }

		private CovarianceEvaluatorInDefaultAxes(@Nonnull CovarianceEvaluatorInDefaultAxes toCopy, @Nonnull CopyContext context)
		{
			super(toCopy, context);
			m_sigmaInterpolator = context.updateReference(toCopy.m_sigmaInterpolator);
			m_sigmaDegree = toCopy.m_sigmaDegree;
			m_rotationInterpolator = context.updateReference(toCopy.m_rotationInterpolator);
			m_rotationDegree = toCopy.m_rotationDegree;
			m_data = context.updateReference(toCopy.m_data);
			m_segmentBoundaryTimes = context.updateReference(toCopy.m_segmentBoundaryTimes);
			m_definedIn = context.updateReference(toCopy.m_definedIn);
			
			// The cached tables and indices are not copied; the copy starts with a reference index
			// of -1, so its first interpolated evaluation rebuilds them.
			m_inputOrder = toCopy.m_inputOrder;
		}
		
		@Override
		public void updateEvaluatorReferences(CopyContext context)
		{
		}

		@Override
		public Object clone(CopyContext context)
		{
			return new CovarianceEvaluatorInDefaultAxes(this, context);
		}

		@Override
		protected void dispose(boolean disposing)
		{
			//No code to dispose
		}

	    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection evaluatorAvailability)
	    {
			if (m_data.getCount() == 0)
			{
		        return TimeIntervalCollection.getEmpty();
			}
	        JulianDate startTime = m_data.getDates().get(0);
	        JulianDate stopTime = m_data.getDates().get(m_data.getCount() - 1);
	        return new TimeIntervalCollection(new TimeInterval(startTime, stopTime));
	    }

	    public boolean isAvailable(@Nonnull JulianDate date) {
			if (m_data.getCount() == 0) {
				return false;
			}

			return JulianDate.lessThanOrEqual(m_data.getDates().get(0), date)
				&& JulianDate.greaterThanOrEqual(m_data.getDates().get(m_data.getCount() - 1), date);
	    }

	    public boolean getIsTimeVarying() { return true; }
		/**
		 * evaluate writes the cached index, tables and reference quaternion, so one instance
		 * cannot be shared between threads.
		 */
		public boolean getIsThreadSafe() { return false; }
		public Axes getDefinedIn() { return m_definedIn; }

		@Nonnull
		public Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> evaluate(@Nonnull JulianDate date, int derivativeOrder)
	    {
	        // The returned motion carries no derivatives whatever derivativeOrder is requested.
	        Covariance3By3Derivative[] derivatives = {};

			// With no samples there is nothing to return or interpolate, so evaluation fails
			// instead of indexing an empty list.
			if (m_data.getDates().size() == 0) {
				throw new DataUnavailableException();
			}

			boolean containtsDate = true;
			// A negative result is the bitwise complement of the insertion point, that is, the
			// index of the first date after the requested one.
			int index = CollectionAlgorithms.binarySearch(m_data.getDates(), date);
			if (index < 0)
			{
				containtsDate = false;
				index = ~index;
				
				// A date after the last sample gives an insertion point equal to the count, which
				// is clamped to the last sample; a date before the first gives index 0.
				if (index >= m_data.getCount())
				{
					index = m_data.getCount() - 1;
				}
			}
			else
			{
				// if m_data contains multiple values at the same time, use the latest one
				while (index < m_data.getCount() - 1 &&
					m_data.getDates().get(index).isIdentical(m_data.getDates().get(index + 1)))
				{
					index++;
				}
			}
	        
	        // An exact hit returns the stored value, which for duplicate dates is the last of them
	        // because of the loop above.
	        if (containtsDate)
	        {
				// just return the exact table point
				return new Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(m_data.getMotions().get(index).getValue(), derivatives);
	        }
			else
			{
	            // determine the segment boundary index
	            int segmentBoundaryIndex = 0;
	            int sigmaLowerIndex = 0;
	            int rotationLowerIndex = 0;
	            // Finds which segment the date lies in; a non-negative result means the date
	            // equals a boundary, and the increment then places it in the segment that starts
	            // there.
	            if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0)
	            {
	                segmentBoundaryIndex = CollectionAlgorithms.binarySearch(m_segmentBoundaryTimes, date);
	                if (segmentBoundaryIndex < 0)
	                {
	                    segmentBoundaryIndex = ~segmentBoundaryIndex;
	                }
	                else
	                {
	                    sigmaLowerIndex = index;
	                    rotationLowerIndex = index;

	                    segmentBoundaryIndex++;
	                }
	            }
				// The caches are rebuilt only when the bracketing sample or the segment changes,
				// so repeated evaluations between the same two samples reuse them.
				if (m_lastIndex != index || m_lastBoundaryTimeIndex != segmentBoundaryIndex)
				{
					m_lastIndex = index;
					m_lastBoundaryTimeIndex = segmentBoundaryIndex;

	                // Without boundaries the windows may use any sample from the first to the
	                // last.
	                int sigmaUpperIndex = m_data.getCount() - 1;
	                int rotationUpperIndex = m_data.getCount() - 1;
	                if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0)
	                {
	                    // This boundary is the first one after the date; a boundary index equal to
	                    // the list size means the date is in the last segment, and the upper limit
	                    // stays at the last sample.
	                    if (m_lastBoundaryTimeIndex < m_segmentBoundaryTimes.size())
	                    {
	                        JulianDate sTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex);
	                        sigmaUpperIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), sTime);
	                        if (sigmaUpperIndex < 0)
	                        {
	                            sigmaUpperIndex = ~sigmaUpperIndex;
	                        }
	                        if (sigmaUpperIndex >= m_data.getCount())
	                        {
	                            sigmaUpperIndex = m_data.getCount() - 1;
	                        }

	                        rotationUpperIndex = sigmaUpperIndex;

	                        // When several samples share the boundary date, the upper limit moves
	                        // back to the first of them, which belongs to the earlier segment.
	                        while (sigmaUpperIndex > 0 &&
	                            m_data.getDates().get(sigmaUpperIndex).isIdentical(m_data.getDates().get(sigmaUpperIndex - 1)))
	                        {
	                            sigmaUpperIndex--;
	                            rotationUpperIndex--;
	                        }
	                    }

	                    // The boundary before the date starts this segment; when the date comes
	                    // before every boundary, the lower limit stays as it is.
	                    if (m_lastBoundaryTimeIndex > 0)
	                    {
	                        JulianDate sTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex - 1);
	                        sigmaLowerIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), sTime);
	                        if (sigmaLowerIndex < 0)
	                        {
	                            sigmaLowerIndex = ~sigmaLowerIndex;
	                        }
	                        rotationLowerIndex = sigmaLowerIndex;
	                        // Among duplicates at the starting boundary the lower limit moves
	                        // forward to the last of them, which belongs to the later segment.
	                        while (sigmaLowerIndex < m_data.getCount() - 1 &&
	                            m_data.getDates().get(sigmaLowerIndex).isIdentical(m_data.getDates().get(sigmaLowerIndex + 1)))
	                        {
	                            sigmaLowerIndex++;
	                            rotationLowerIndex++;
	                        }
	                    }
	                }

	                // Evaluate the sigma interpolator
	                m_inputOrder = m_data.getOrder();
	                // Number of samples the interpolator needs for the given degree and input
	                // order; getIndicesFromCenter narrows the segment limits to a window of that
	                // many samples around the index.
	                int pointSpan = this.m_sigmaInterpolator.getRequiredDataPoints(this.m_sigmaDegree, m_inputOrder);
	                int[] sigmaLowerHolder = { sigmaLowerIndex };
	                int[] sigmaUpperHolder = { sigmaUpperIndex };
	                // Only the lower bound is read back; the window length is taken from the
	                // returned count.
	                int sigmaPointCount = getIndicesFromCenter(index, pointSpan - 1, sigmaLowerHolder, sigmaUpperHolder);
	                sigmaLowerIndex = sigmaLowerHolder[0];

	                //Evaluate the rotation interpolator
	                pointSpan = this.m_rotationInterpolator.getRequiredDataPoints(m_rotationDegree, m_inputOrder);
	                int[] rotationLowerHolder = { rotationLowerIndex };
	                int[] rotationUpperHolder = { rotationUpperIndex };
	                int rotationPointCount = getIndicesFromCenter(index, pointSpan - 1, rotationLowerHolder, rotationUpperHolder);
	                rotationLowerIndex = rotationLowerHolder[0];

					// The tables are reallocated only when a window size has changed; otherwise
					// the arrays are reused and overwritten.
					if (m_xTableSigmaDouble == null || m_xTableSigmaDouble.length != sigmaPointCount || m_xTableRotDouble == null || m_xTableRotDouble.length != rotationPointCount) {
						m_inputOrder = m_data.getOrder();
						m_xTableSigmaDouble = new double[sigmaPointCount];
						m_yTableSigmaDouble = new double[sigmaPointCount * 3 * (m_inputOrder + 1)];

						m_xTableRotDouble = new double[rotationPointCount];
						m_yTableRotDouble = new double[rotationPointCount * 3 * (m_inputOrder + 1)];
					}

					for (int dataIndex = 0; dataIndex < m_xTableSigmaDouble.length; ++dataIndex) {
						// Each x entry is the seconds offset of a sample from the reference sample
						// at m_lastIndex; evaluateSigma measures the requested date from the same
						// reference, so both use the same origin.
						m_xTableSigmaDouble[dataIndex] = m_data.getDates().get(m_lastIndex).secondsDifference(m_data.getDates().get(dataIndex + sigmaLowerIndex));

						for (int derivativeIndex = 0; derivativeIndex <= m_inputOrder; ++derivativeIndex) {
							// The y table holds, for each sample, order plus one groups of three;
							// for example, with order 1 the first derivative of sample 2 starts at
							// 2*3*2 + 1*3 = 15.
							int arrayIndex = dataIndex * 3 * (m_inputOrder + 1) + derivativeIndex * 3;
							Cartesian values = new Cartesian();

							if (derivativeIndex == 0) {
								values = m_data.getValues().get(dataIndex + sigmaLowerIndex).getSigmas();
							} else {
								values = m_data.get(derivativeIndex).get(dataIndex + sigmaLowerIndex).getSigmaDerivatives();
							}

							m_yTableSigmaDouble[arrayIndex + 0] = values.getX();
							m_yTableSigmaDouble[arrayIndex + 1] = values.getY();
							m_yTableSigmaDouble[arrayIndex + 2] = values.getZ();
						}
					}

					// Rotations are interpolated relative to the reference sample's rotation, so
					// the interpolated quantities stay small near it.
					m_quaternion0 = m_data.getValues().get(m_lastIndex).getRotation();

					for (int dataIndex = 0; dataIndex < m_xTableRotDouble.length; ++dataIndex) {
						m_xTableRotDouble[dataIndex] = m_data.getDates().get(m_lastIndex).secondsDifference(m_data.getDates().get(dataIndex + rotationLowerIndex));
						// The relative rotation of each sample from the reference quaternion,
						// found by multiplying by the reference's conjugate; evaluateRotation
						// reverses this by multiplying by the same quaternion.
						UnitQuaternion quaternion = UnitQuaternion.multiply(m_data.getValues().get(dataIndex + rotationLowerIndex).getRotation(), m_quaternion0.conjugate());
						// Negating a quaternion with negative w gives the same rotation with an
						// angle no larger than a half turn, so neighbouring samples do not jump to
						// the long way round.
						AngleAxisRotation rotationBase = (quaternion.getW() < 0) ? new AngleAxisRotation(UnitQuaternion.negate(quaternion)) : new AngleAxisRotation(quaternion);
						// The angle times the unit axis gives a rotation vector whose three
						// components can be interpolated like ordinary numbers; only the value
						// slots of the rotation table are written.
						Cartesian value = UnitCartesian.multiply(rotationBase.getAngle(), rotationBase.getAxis());
						int arrayIndex = dataIndex * 3 * (m_inputOrder + 1);
						m_yTableRotDouble[arrayIndex + 0] = value.getX();
						m_yTableRotDouble[arrayIndex + 1] = value.getY();
						m_yTableRotDouble[arrayIndex + 2] = value.getZ();
					}
				}

				// only the value is interpolated; no derivatives are returned
				Cartesian interpolatedSigma = evaluateSigma(date, 0);
				UnitQuaternion interpolatedRotation = evaluateRotation(date, 0);
				return new Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(new Covariance3By3SizeAndOrientation(interpolatedSigma, interpolatedRotation), derivatives);
			}
	    }

		
	    @Nonnull
		private final Cartesian evaluateSigma(@Nonnull JulianDate date, int derivativeOrder)
	    {
			 // The offset from the reference sample to the requested date, measured the same way
			 // as the x table.
			 double xValue = m_data.getDates().get(m_lastIndex).secondsDifference(date);

			 // The interpolator reads three dependent values for each derivative group and returns
			 // them in groups of three.
			 double[] sigmaValues = m_sigmaInterpolator.interpolate(xValue, m_xTableSigmaDouble, m_yTableSigmaDouble, 3, m_inputOrder, derivativeOrder);
	        Cartesian[] values = new Cartesian[sigmaValues.length / 3];
	        for (int index = 0; index < values.length; ++index)
	        {
	            values[index] = new Cartesian(sigmaValues[index * 3 + 0], sigmaValues[index * 3 + 1], sigmaValues[index * 3 + 2]);
	        }
	
	        // The first group is the interpolated value; any derivative groups after it are
	        // dropped.
	        return values[0];
	    }

	    @Nonnull
		private final UnitQuaternion evaluateRotation(@Nonnull JulianDate date, int derivativeOrder)
	    {
			double xValue = m_data.getDates().get(m_lastIndex).secondsDifference(date);

			
			// Interpolates the rotation vector relative to the reference quaternion; the first
			// three entries are the value.
			double[] returnValue = m_rotationInterpolator.interpolate(xValue, m_xTableRotDouble, m_yTableRotDouble, 3, m_inputOrder, derivativeOrder);

			Cartesian rotation = new Cartesian(returnValue[0], returnValue[1], returnValue[2]);
			AngleAxisRotation rotationBase;
			// A zero vector has no direction to normalize, so it is taken as no rotation, giving
			// back the reference quaternion itself.
			if (rotation.getHasZeroMagnitude()) {
				rotationBase = AngleAxisRotation.getZero();
			} else {
				rotationBase = new AngleAxisRotation(rotation.getMagnitude(), rotation.normalize());
			}

			// Converts the interpolated rotation vector back to a quaternion and reapplies the
			// reference rotation, reversing the step that built the table.
			UnitQuaternion interpolatedRotation = UnitQuaternion.multiply(new UnitQuaternion(rotationBase), m_quaternion0);

			return interpolatedRotation;
	    }

		/**
		 * Narrows the inclusive range held in beginIndex and endIndex to neededPointCount + 1
		 * samples around centerIndex and returns how many samples the range then holds. If the
		 * range is already too short it is left unchanged, and the smaller count is returned.
		 */
		private static int getIndicesFromCenter(int centerIndex,
												  int neededPointCount,
												  @Nonnull int[] beginIndex,
												  @Nonnull int[] endIndex)
	    {
			// Only narrows when the segment has enough samples; otherwise every sample in the
			// segment is used.
			if ((endIndex[0] - beginIndex[0] + 1) >= neededPointCount + 1)
	        {
	            int sampleWidth = neededPointCount;
	            // centerIndex is the first sample after the date, so the extra minus one puts the
	            // start at or before the sample before it. For example, with center 10 and two
	            // points the window is 9 to 10, and with center 10 and six points it is 7 to 12.
	            int begin = centerIndex - sampleWidth / 2 - 1;
	            if (begin < beginIndex[0])
	            {
	                begin = beginIndex[0];
	            }

	            int end = begin + sampleWidth;

	            // Near the upper limit the window is moved down to keep its width; for example,
	            // with center 19, six points and upper limit 20, the window becomes 15 to 20.
	            if (end > endIndex[0])
	            {
	                end = endIndex[0];
	                begin = end - sampleWidth;
	                if (begin < beginIndex[0])
	                {
	                    begin = beginIndex[0];
	                }
	            }

	            beginIndex[0] = begin;
	            endIndex[0] = end;
	        }

			return endIndex[0] - beginIndex[0] + 1;
	    }

		/**
		 * Starts at -1 so the first interpolated evaluation always builds the tables.
		 */
		private int m_lastIndex = -1;
	    private int m_lastBoundaryTimeIndex = -1;
	    /**
	     * Derivative order of the data, which sets how many groups of three each y table row
	     * holds.
	     */
	    private int m_inputOrder;
	    private double[] m_xTableSigmaDouble, m_xTableRotDouble;
	    private double[] m_yTableSigmaDouble, m_yTableRotDouble;
		/**
		 * Rotation of the sample at m_lastIndex; the rotation table stores offsets from it.
		 */
		@Nonnull private UnitQuaternion m_quaternion0 = new UnitQuaternion();

	} // End CovarianceEvaluatorInDefaultAxes

	/**
	 * Evaluator that reports the covariance in caller-given axes by evaluating the sigmas and the
	 * orientation-axes-in-defined-axes rotation separately and pairing them at each date. It owns
	 * both child evaluators and closes them when disposed.
	 */
	private static final class CovarianceEvaluatorInCustomAxes extends Covariance3By3Evaluator
	{
		@Nonnull private Axes m_definedIn;
		private boolean m_isDisposed;
		@Nonnull private MotionEvaluator1<Cartesian> m_sigmasEvaluator;
		@Nonnull private AxesEvaluator m_bodyToDefinedEvaluator;


	    public CovarianceEvaluatorInCustomAxes(
			@Nonnull EvaluatorGroup group,
			@Nonnull MotionEvaluator1<Cartesian> sigmasEvaluator,
			@Nonnull AxesEvaluator bodyToDefinedEvaluator,
			@Nonnull Axes definedIn)
	    {
			super(group);
			if (sigmasEvaluator == null)
				throw new ArgumentNullException("sigmasEvaluator"); //$NON-NLS-1$
			if (bodyToDefinedEvaluator == null)
				throw new ArgumentNullException("bodyToDefinedEvaluator"); //$NON-NLS-1$
			if (definedIn == null)
				throw new ArgumentNullException("definedIn"); //$NON-NLS-1$

			m_sigmasEvaluator = sigmasEvaluator;
			m_bodyToDefinedEvaluator = bodyToDefinedEvaluator;
			m_definedIn = definedIn;
	    }

		private CovarianceEvaluatorInCustomAxes(@Nonnull CovarianceEvaluatorInCustomAxes toCopy, @Nonnull CopyContext context)
		{
			super(toCopy, context);
			// The child evaluators are first copied as references, then updateEvaluatorReferences
			// replaces them with the context's copies.
			m_sigmasEvaluator = toCopy.m_sigmasEvaluator;
			m_bodyToDefinedEvaluator = toCopy.m_bodyToDefinedEvaluator;
			m_definedIn = context.updateReference(toCopy.m_definedIn);

			updateEvaluatorReferences(context);
		}
		
		@Override
		public void updateEvaluatorReferences(CopyContext context)
		{
			m_sigmasEvaluator = context.updateReference(m_sigmasEvaluator);
			m_bodyToDefinedEvaluator = context.updateReference(m_bodyToDefinedEvaluator);
		}
		
		@Override
		public Object clone(CopyContext context)
		{
			return new CovarianceEvaluatorInCustomAxes(this, context);
		}

		@Override
		protected void dispose(boolean disposing)
		{
			// The flag makes disposal close the two child evaluators at most once.
			if (!m_isDisposed)
			{
				if (disposing)
				{
					m_isDisposed = true;
					m_sigmasEvaluator.close();
					m_bodyToDefinedEvaluator.close();
				}
			}
		}
		
	    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection evaluatorAvailability)
	    {
	        // Availability is whatever the two child evaluators share, worked out by the helper.
	        return EvaluatorHelper.getAvailabilityIntervals(evaluatorAvailability, m_sigmasEvaluator, m_bodyToDefinedEvaluator);
	    }

	    public boolean isAvailable(@Nonnull JulianDate date) {
	        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_sigmasEvaluator, m_bodyToDefinedEvaluator);
	    }

	    public boolean getIsTimeVarying() {
	        return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_sigmasEvaluator, m_bodyToDefinedEvaluator);
	    }

		public boolean getIsThreadSafe() {
			return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_sigmasEvaluator, m_bodyToDefinedEvaluator);
		}

		public Axes getDefinedIn() { return m_definedIn; }

		@Nonnull
		public Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> evaluate(@Nonnull JulianDate date, int derivativeOrder)
	    {
			Motion1<Cartesian> sigmas = m_sigmasEvaluator.evaluate(date, derivativeOrder);
			Motion2<UnitQuaternion, Cartesian> rotation = m_bodyToDefinedEvaluator.evaluate(date, derivativeOrder);

			int sigmaDerivativeOrder = sigmas.getOrder();
			int rotationDerivativeOrder = rotation.getOrder();
			// The result carries as many derivatives as the richer of the two inputs; for example,
			// sigmas of order 1 and rotation of order 2 give two derivatives.
			int derivativeOrderToReturn = Math.max(sigmaDerivativeOrder, rotationDerivativeOrder);

			Covariance3By3SizeAndOrientation value = new Covariance3By3SizeAndOrientation(sigmas.getValue(), rotation.getValue());
			Covariance3By3Derivative[] derivativeArray = new Covariance3By3Derivative[derivativeOrderToReturn];
			for (int i = 0; i < derivativeArray.length; i++)
			{
				// An input with fewer derivatives fills the higher orders with undefined vectors;
				// in the example above, the second derivative has an undefined sigma part.
				Cartesian sigmaDerivative = i < sigmaDerivativeOrder ? sigmas.get(i + 1) : Cartesian.getUndefined();
				Cartesian rotationDerivative = i < rotationDerivativeOrder ? rotation.get(i + 1): Cartesian.getUndefined();

				derivativeArray[i] = new Covariance3By3Derivative(sigmaDerivative, rotationDerivative, i + 1);
			}

			return new Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(value, derivativeArray);
	    }
	}
}
