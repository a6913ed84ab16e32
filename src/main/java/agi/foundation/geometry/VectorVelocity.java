package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Defines a vector representing a point's velocity in a reference frame.
 */
public class VectorVelocity extends Vector {
	/**
	 * Creates a new instance of this class.
	 */
	public VectorVelocity() {

	}

	/**
	 * Creates a new instance of this class.
	 *
	 * @param point Defines the point to apply position and velocity from.
	 * @param frame  Specifies the frame to describe the position and velocity in.
	 */
	public VectorVelocity(Point point, ReferenceFrame frame) {
		// No null check here; a missing point or frame is rejected only when an evaluator is
		// requested.
		this.m_point = point;
		this.m_frame = frame;
	}

	protected VectorVelocity(@Nonnull VectorVelocity source, @Nonnull CopyContext context) {
		super(source, context);
		this.m_point = context.updateReference(source.m_point);
		this.m_frame = context.updateReference(source.m_frame);
	}

	public Object clone(CopyContext context) {
		return new VectorVelocity(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(Vector other) {
		VectorVelocity o = other instanceof VectorVelocity ? (VectorVelocity)other : null;
		// Equal only when point and frame have the same definition; the final call then requires
		// an exact type match.
		return o != null && areSameDefinition(this.m_point, o.m_point) && areSameDefinition(this.m_frame, o.m_frame) && checkForSameDefinition(o);
	}

	protected boolean checkForSameDefinition(VectorVelocity other) {
		return other != null && other.getClass() == VectorVelocity.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Mixes a type-specific constant with the same members compared in checkForSameDefinition,
		// so equal definitions hash equally.
		return HashCode.combine(421708453, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(this.m_point), DefinitionalObject.getDefinitionHashCode(this.m_frame));
	}

	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(this.m_point);
		enumerator.enumerate(this.m_frame);
	}

	private Point m_point;
	/**
	 * Gets the {@link Point} defining position and velocity information.
	 *
	 * @return the point.
	 * 
	 * This returns the current value of the {@link #getPoint() Point} property
	 * @see #getPoint()
	 * @see #setPoint(Point)
	 */
	public final Point getPoint() {
		return m_point;
	}
	
	/**
	 * Sets the {@link Point} defining position and velocity information.
	 *
	 * @param  value The new {@link #getPoint() Point} value
	 *
	 * @see #getPoint()
	 *
	 */
	public final void setPoint(Point value) {
		throwIfFrozen();

		m_point = value;
	}

	private ReferenceFrame m_frame;
	/**
	 * Gets the {@link ReferenceFrame} for the current {@link Vector}.
	 *
	 * @return the frame property.
	 * 
	 * This returns the current value of the {@link #getReferenceFrame() ReferenceFrame} property
	 * @see #getReferenceFrame()
	 * @see #setReferenceFrame(ReferenceFrame)
	 */
	public final ReferenceFrame getReferenceFrame() {
		return m_frame;
	}
	
	/**
	 * Sets the {@link ReferenceFrame} for the current {@link Vector}.
	 *
	 * @param  value The new {@link #getReferenceFrame() ReferenceFrame} value
	 *
	 * @see #getReferenceFrame()
	 *
	 */
	public final void setReferenceFrame(ReferenceFrame value) {
		throwIfFrozen();

		m_frame = value;
	}

	/**
	 * Creates a new instance of the {@link VectorEvaluator} class which can be used to efficiently evaluate this vector instance.
	 *
	 * @param group Specifies which other evaluators will be instantiate in order to evaluate this evaluator.
	 * @return the evaluator
	 */
	@Override
	public VectorEvaluator getEvaluator(EvaluatorGroup group) {
		if(group == null) {
			throw new ArgumentNullException("group");
		}

		// Both properties are checked when the evaluator is requested, so a missing value fails
		// here rather than inside the group's callback.
		PropertyInvalidException.validateNonNull(this.getPoint(), "Point");
		PropertyInvalidException.validateNonNull(this.getReferenceFrame(), "ReferenceFrame");

		return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
			@Override
			public VectorEvaluator invoke(EvaluatorGroup group) {
				return VectorVelocity.this.createEvaluator(group);
			}
		});
	}

	@Nonnull
	private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {

		// The point is observed in ReferenceFrame, so its velocity is the one seen in that frame.
		PointEvaluator pointEvaluator = GeometryTransformer.observePoint(this.getPoint(), this.getReferenceFrame(), group);

		// The frame's axes are captured when the evaluator is created; changing ReferenceFrame
		// later does not affect existing evaluators.
		return new Evaluator(group,
			pointEvaluator,
			this.getReferenceFrame().getAxes());
	}

	private static final class Evaluator extends VectorEvaluator {
		private boolean m_isDisposed;
		@Nonnull
		private PointEvaluator m_pointEvaluator;
		private Axes m_definedIn;

		public Evaluator(@Nonnull EvaluatorGroup group,
						@Nonnull PointEvaluator pointEvaluator,
						Axes definedInAxes) {
			super(group);
			if(pointEvaluator == null) {
				throw new ArgumentNullException("pointEvaluator");
			}
			this.m_pointEvaluator = pointEvaluator;
			this.m_definedIn = definedInAxes;
		}

		private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
			super(source, context);
			this.m_pointEvaluator = source.m_pointEvaluator;
			this.m_definedIn = context.updateReference(source.m_definedIn);
			updateEvaluatorReferences(context);
		}

		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			this.m_pointEvaluator = context.updateReference(this.m_pointEvaluator);
		}

		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// The flag makes repeated disposal a no-op.
			if (!this.m_isDisposed && disposing) {
				m_isDisposed = true;
				this.m_pointEvaluator.close();
			}
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
			// Availability is taken from the point evaluator alone, since it is the only input.
			return this.m_pointEvaluator.getAvailabilityIntervals(intervals);
		}

		@Override
		public boolean isAvailable(@Nonnull JulianDate time) {
			return this.m_pointEvaluator.isAvailable(time);
		}

		@Override
		public boolean getIsTimeVarying() {
			return this.m_pointEvaluator.getIsTimeVarying();
		}

		@Override
		public boolean getIsThreadSafe() {
			return this.m_pointEvaluator.getIsThreadSafe();
		}

		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			return createConstantDefinedIn(this.m_definedIn);
		}

		@Nonnull
		public Cartesian evaluate(@Nonnull JulianDate time) {
			// Velocity is coefficient 1 of the point's motion; order 1 is requested and checked
			// because the point may return position only.
			Motion1<Cartesian> positionAndVeclocity = this.m_pointEvaluator.evaluate(time, 1);
			if (positionAndVeclocity.getOrder() < 1) {
				throw new DataUnavailableException(Localization.getVectorVelocityInfoNotFound());
			}
			return positionAndVeclocity.get(1);
		}

		@Nonnull
		public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int order) {
			// One extra derivative is requested because the n-th derivative of velocity is the
			// (n+1)-th derivative of position.
			Motion1<Cartesian> positionAndVeclocity = this.m_pointEvaluator.evaluate(time, order + 1);
			// Order 0 means the point supplied position only, so no velocity can be formed.
			if (positionAndVeclocity.getOrder() < 1) {
				throw new DataUnavailableException(Localization.getVectorVelocityInfoNotFound());
			}

			// Coefficients shift down by one. For example, with order 1 requested the point is
			// asked for order 2; if it returns order 2, the result is velocity and acceleration
			// (order 1). If it returns only order 1, resultOrder is min(1, 0) = 0 and the result
			// is velocity alone.
			int resultOrder = Math.min(order, positionAndVeclocity.getOrder() - 1);
			Cartesian[] resultCoefficients = new Cartesian[resultOrder + 1];

			for (int i = 0; i <= resultOrder; i++) {
				resultCoefficients[i] = positionAndVeclocity.get(i + 1);
			}

			return new Motion1<Cartesian>(resultCoefficients);
		}
	}
}
