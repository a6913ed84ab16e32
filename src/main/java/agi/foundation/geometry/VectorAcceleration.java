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
 * Represents the acceleration of a {@link Point},
 * with respect to a {@link ReferenceFrame}, and expressed in the {@link ReferenceFrame}'s defining
 * {@link Axes}.  Note that this type of acceleration would never be measured directly by an
 * observer and is therefore considered a "coordinate acceleration".  You can think of it as
 * linear acceleration along the coordinate axes only.  To get the total acceleration
 * seen by observer, you need to add a centripetal/centrifugal acceleration
 * term.  This vector does not contain this very important term, so it should not
 * generally be thought of as "acceleration" in the true sense of the word.
 *
 */

public class VectorAcceleration extends Vector {
	private Point m_point;
	private ReferenceFrame m_referenceFrame;

    /**
     * Initializes a new instance of the {@link VectorAcceleration} type.
     */
	public VectorAcceleration() {
	}

	/**
	 * Initializes a new instance of the {@link VectorAcceleration} type.
	 * 
	 * @param point The point whose acceleration is being measured.
	 * @param referenceFrame The reference frame with respect to which the acceleration
	 * is measured.
	 */
	public VectorAcceleration(Point point, ReferenceFrame referenceFrame) {
		this.m_point = point;
		this.m_referenceFrame = referenceFrame;
	}

	/**
	 * Copy constructor for clone: the point and frame are mapped through the context, so a deep
	 * copy refers to the context's replacements rather than the source's objects.
	 */
	protected VectorAcceleration(@Nonnull VectorAcceleration source, @Nonnull CopyContext context) {
		super(source, context);

		this.m_point = context.updateReference(source.m_point);
		this.m_referenceFrame = context.updateReference(source.m_referenceFrame);
	}

	/**
	 * Creates a copy of this object and all of its dependencies.
	 * 
	 * @param context Tracks all of the referenced objects that need to be cloned as well.
	 * @return Object
	 */
	@Override
	public Object clone(CopyContext context) {
		return new VectorAcceleration(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(Vector value) {
		VectorAcceleration vector = value instanceof VectorAcceleration ? (VectorAcceleration)value : null;
		// Point and frame are compared by definition first; the type-specific overload then gets
		// the final say.
		return vector != null
				&& areSameDefinition(this.m_point, vector.m_point)
				&& areSameDefinition(this.m_referenceFrame, vector.m_referenceFrame)
				&& checkForSameDefinition(vector);
	}

	/**
	 * Gets a value indicating whether this object defines the same
	 * geometry as another VectorAcceleration.
	 * 
	 * @param value Another object to test.
	 * @return true if the two objects define the same geometry.
	 */
	protected boolean checkForSameDefinition(VectorAcceleration value) {
		// Only true when the other object is exactly this class, so a subclass instance compares
		// unequal unless the subclass overrides this method.
		return value != null && value.getClass() == VectorAcceleration.class;
	}

	/**
	 * Gets a hash code for this vector that examines
	 * the properties of the vector and produces a hash code
	 * that is independent of reference.
	 * 
	 * @return The hash code.
	 */
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// The constant seed keeps this type's hash apart from other vector types built on the same
		// point and frame. Fields are hashed by definition, matching checkForSameDefinition.
		return HashCode.combine(-759520840, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(this.m_point), DefinitionalObject.getDefinitionHashCode(this.m_referenceFrame));
	}

	/**
	 * Enumerates all first-order dependencies of this object using the supplied dependency enumerator.
	 * 
	 * @param enumerator The dependency enumerator.
	 */
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(this.m_point);
		enumerator.enumerate(this.m_referenceFrame);
	}

	/**
	 * Gets or sets the point whose acceleration is being measured.
	 * 
	 * @return The point whose acceleration is being measured.
	 */
	public final Point getPoint() {
		return this.m_point;
	}

	/**
	 * Like setReferenceFrame, this fails once the object is frozen.
	 */
	public final void setPoint(Point value) {
		throwIfFrozen();
		this.m_point = value;
	}

	/**
	 * Gets or sets the reference frame with respect to which the
	 * acceleration is measured.
	 * 
	 * @return The reference frame with respect to which the
	 * acceleration is measured.
	 */
	public final ReferenceFrame getReferenceFrame() {
		return this.m_referenceFrame;
	}

	public final void setReferenceFrame(ReferenceFrame value) {
		throwIfFrozen();
		this.m_referenceFrame = value;
	}

    /**
     * Get a {@link VectorEvaluator} for the acceleration of a {@link Point}, with respect to a {@link ReferenceFrame}
     * @param group Container of reused evaluators for sharing intermediate data among vector geometry.
     * @return A {@link VectorEvaluator} for the acceleration of a {@link Point}, with respect to a {@link ReferenceFrame}.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Both properties are checked here, before the group builds anything, so a missing Point
        // or ReferenceFrame fails when the evaluator is requested rather than inside
        // createEvaluator.
        PropertyInvalidException.validateNonNull(getPoint(), "Point");
        PropertyInvalidException.validateNonNull(getReferenceFrame(), "ReferenceFrame");

        // Construction is routed through the group, which runs createEvaluator through this
        // callback.
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup group) {
                return VectorAcceleration.this.createEvaluator(group);
            }
        });
    }

	@Nonnull
	private final VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
		// The point is observed in the reference frame so that its derivatives are taken with
		// respect to that frame.
		PointEvaluator pointEvaluator = GeometryTransformer.observePoint(this.getPoint(), this.getReferenceFrame(), group);
		return new Evaluator(group, pointEvaluator, this.getReferenceFrame().getAxes());
	}

	private static final class Evaluator extends VectorEvaluator {
		// Fields
		@Nonnull
        private PointEvaluator m_pointEvaluator;

		/**
		 * The frame's axes, captured once at creation; every result is expressed in them.
		 */
		private Axes m_definedIn;
		private boolean m_isDisposed;

		// Methods
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, Axes definedIn) {
            super(group);
            if (pointEvaluator == null) {
                throw new ArgumentNullException("pointEvaluator");
            }

            this.m_pointEvaluator = pointEvaluator;
            this.m_definedIn = definedIn;
        }

		private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
			super(source, context);

			this.m_pointEvaluator = source.m_pointEvaluator;
			this.m_definedIn = context.updateReference(source.m_definedIn);

			// The point evaluator was copied as-is above; this maps it through the context so the
			// copy uses the context's replacement when one exists.
			updateEvaluatorReferences(context);
		}

		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			this.m_pointEvaluator = context.updateReference(this.m_pointEvaluator);
		}

		@Override
		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// Closing happens once, and only on an explicit dispose. A repeat call, or a call with
			// disposing false, leaves the point evaluator open.
			if (this.m_isDisposed || !disposing)
				return;

			this.m_isDisposed = true;
			this.m_pointEvaluator.close();
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intersectWith) {
			// Availability follows the point evaluator entirely; this vector adds no limits of its
			// own.
			return this.m_pointEvaluator.getAvailabilityIntervals(intersectWith);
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
			return m_pointEvaluator.getIsThreadSafe();
		}

		@Nonnull
		@Override
		public Cartesian evaluate(@Nonnull JulianDate time) {
			Motion1<Cartesian> values = this.m_pointEvaluator.evaluate(time, 2);
			// The point evaluator may return fewer orders than the 2 requested. Without a second
			// derivative there is no acceleration, so this throws instead of reading a missing
			// term.
			if (values.getOrder() < 2) {
				throw new DataUnavailableException(Localization.getVectorAccelerationInfoNotFound());
            }
			return values.getSecondDerivative();
		}

		@Nonnull
		@Override
		public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder) {
			// Two extra orders are requested because orders 0 and 1 of the point's motion are
			// position and velocity; only order 2 onward belongs to this vector.
			Motion1<Cartesian> acceleration = this.m_pointEvaluator.evaluate(time, derivativeOrder + 2);
			// At least the second derivative must come back, whatever derivativeOrder was asked
			// for.
			if (acceleration.getOrder() < 2) {
				throw new DataUnavailableException(Localization.getVectorAccelerationInfoNotFound());
            }

			// Clamps to what was actually delivered. Example: derivativeOrder 1 asks for order 3;
			// if only order 2 comes back, this is min(1, 0) = 0 and the result holds just the
			// acceleration.
			int actualDerivativeOrder = Math.min(derivativeOrder, acceleration.getOrder() - 2);
			Cartesian[] newCoefficients = new Cartesian[actualDerivativeOrder + 1];
			for (int i = 0; i <= actualDerivativeOrder; ++i) {
				// Indices shift down by two: index 0 of the result is the point's second
				// derivative, index 1 its third.
				newCoefficients[i] = acceleration.get(i + 2);
			}

			return new Motion1<Cartesian>(newCoefficients);
		}

		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// The axes captured at creation apply for all time, so the defined-in collection is
			// constant.
			return createConstantDefinedIn(this.m_definedIn);
		}
	}
}
