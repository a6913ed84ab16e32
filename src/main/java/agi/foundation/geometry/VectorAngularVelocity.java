package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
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
	Represents the angular velocity of a set of {@link Axes},
	with respect to another set of {@link Axes}, and expressed in the latter
	set of {@link Axes}.
*/
public class VectorAngularVelocity extends Vector {
	private Axes m_rotatingAxes;
	private Axes m_referenceAxes;

	/**
		Initializes a new instance of the {@link VectorAngularVelocity} type.
	*/
	public VectorAngularVelocity() {
	}

    /**
        Initializes a new instance of the {@link VectorAngularVelocity} type.
        @param rotatingAxes The {@link Axes} whose angular velocity is being measured.
        @param referenceAxes The {@link Axes} with respect to which the angular velocity is measured.
    */
	public VectorAngularVelocity(Axes rotatingAxes, Axes referenceAxes) {
		this.m_rotatingAxes = rotatingAxes;
		this.m_referenceAxes = referenceAxes;
	}

	/**
	 * Copy constructor for clone: both axes are mapped through the context, so a deep copy refers
	 * to the context's replacements.
	 */
	protected VectorAngularVelocity(@Nonnull VectorAngularVelocity source, @Nonnull CopyContext context) {
		super(source, context);

		this.m_rotatingAxes = context.updateReference(source.m_rotatingAxes);
		this.m_referenceAxes = context.updateReference(source.m_referenceAxes);
	}

	/**
		Creates a copy of this object and all of its dependencies.
		@param context Tracks all of the referenced objects that need to be cloned as well.
		@return Object
	*/
	@Override
	public Object clone(CopyContext context) {
		return new VectorAngularVelocity(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(Vector value) {
		VectorAngularVelocity vector = value instanceof VectorAngularVelocity ? (VectorAngularVelocity)value : null;
		// Both axes are compared by definition first; the type-specific overload then gets the
		// final say.
		return vector != null
				&& areSameDefinition(this.m_rotatingAxes, vector.m_rotatingAxes)
				&& areSameDefinition(this.m_referenceAxes, vector.m_referenceAxes)
				&& checkForSameDefinition(vector);
	}

	/**
		Gets a value indicating whether this object defines the same
		geometry as another VectorAngularVelocity.
		@param value Another object to test.
		@return true if the two objects define the same geometry.
	*/
	protected boolean checkForSameDefinition(VectorAngularVelocity value) {
		// Only true when the other object is exactly this class, so a subclass instance compares
		// unequal unless the subclass overrides this method.
		return value != null && value.getClass() == VectorAngularVelocity.class;
	}

	/**
		Gets a hash code for this vector that examines
		the properties of the vector and produces a hash code
		that is independent of reference.
		@return The hash code.
	*/
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// The constant seed separates this type's hash from other vectors on the same two axes,
		// such as the angular acceleration. Fields are hashed by definition, matching
		// checkForSameDefinition.
		return HashCode.combine(1777671921, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(this.m_rotatingAxes), DefinitionalObject.getDefinitionHashCode(this.m_referenceAxes));
	}

	/**
		Enumerates all first-order dependencies of this object using the supplied dependency enumerator.
		@param enumerator The dependency enumerator.
	*/
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(this.m_rotatingAxes);
		enumerator.enumerate(this.m_referenceAxes);
	}

	/**
		Gets or sets the {@link Axes} whose angular velocity is being measured.
		@return The {@link Axes} whose angular velocity is being measured.
	*/
	public final Axes getRotatingAxes() {
		return this.m_rotatingAxes;
	}

	public final void setRotatingAxes(Axes value) {
		throwIfFrozen();
		this.m_rotatingAxes = value;
	}

	/**
		Gets or sets the {@link Axes} with respect to which the rotation velocity is measured
		@return The {@link Axes} with respect to which the rotation velocity is measured
	*/
	public final Axes getReferenceAxes() {
		return this.m_referenceAxes;
	}

	public final void setReferenceAxes(Axes value) {
		throwIfFrozen();
		this.m_referenceAxes = value;
	}

    /**
        Gets a {@link VectorEvaluator} for the angular velocity of a set of {@link Axes} with respect to another set of {@link Axes}.
        @param group Container of reused evaluators for sharing intermediate data among vector geometry.
        @return A {@link VectorEvaluator} for the angular velocity of a set of {@link Axes}, with respect to another set of {@link Axes}.
    */
	@Override
	public VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
		// Both axes are validated before the group is asked for anything, so a missing property
		// fails at request time.
		PropertyInvalidException.validateNonNull(getRotatingAxes() ,"RotatingAxes");
		PropertyInvalidException.validateNonNull(getReferenceAxes() ,"ReferenceAxes");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup group) {
                return VectorAngularVelocity.this.createEvaluator(group);
            }
        });
	}

	@Nonnull
	private final VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
		// Note the argument order: the transformation runs from the reference axes to the rotating
		// axes. Order 1 of its motion is read as the angular velocity.
		AxesEvaluator axesEvaluator =
				GeometryTransformer.getAxesTransformation(this.getReferenceAxes(), this.getRotatingAxes(), group);
		return new Evaluator(group, axesEvaluator);
	}

	private static final class Evaluator extends VectorEvaluator {
        @Nonnull
        private AxesEvaluator m_axesEvaluator;
		private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull AxesEvaluator axesEvaluator) {
            super(group);
            if (axesEvaluator == null) {
                throw new ArgumentNullException("axesEvaluator");
            }

            this.m_axesEvaluator = axesEvaluator;
        }

		private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
			super(source, context);

			this.m_axesEvaluator = source.m_axesEvaluator;

			// The axes evaluator was copied as-is above; this maps it through the context so the
			// copy uses the context's replacement when one exists.
			updateEvaluatorReferences(context);
		}

		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			this.m_axesEvaluator = context.updateReference(this.m_axesEvaluator);
		}

		@Override
		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// Closing happens once, and only on an explicit dispose. A repeat call, or a call with
			// disposing false, leaves the axes evaluator open.
			if (this.m_isDisposed || !disposing) {
                return;
            }

			this.m_isDisposed = true;
			this.m_axesEvaluator.close();
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intersectWith) {
			return this.m_axesEvaluator.getAvailabilityIntervals(intersectWith);
		}

		@Override
		public boolean isAvailable(@Nonnull JulianDate time) {
			return this.m_axesEvaluator.isAvailable(time);
		}

		@Override
		public boolean getIsTimeVarying() {
			return this.m_axesEvaluator.getIsTimeVarying();
		}

		@Override
		public boolean getIsThreadSafe() {
			return this.m_axesEvaluator.getIsThreadSafe();
		}

		@Nonnull
		@Override
		public Cartesian evaluate(@Nonnull JulianDate time) {
			Motion2 values = this.m_axesEvaluator.evaluate(time, 1);
			// Only one order is requested here; if the first derivative is absent there is no
			// angular velocity, so this throws.
			if (values.getOrder() < 1) {
				throw new DataUnavailableException(Localization.getAxesVelocityInfoNotFound());
            }

			return (Cartesian) values.getFirstDerivative();
		}

		@Nonnull
		@Override
		public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder) {
			// One extra order is requested because order 1 of the axes motion is the angular
			// velocity itself.
			Motion2 acceleration = this.m_axesEvaluator.evaluate(time, derivativeOrder + 1);
			if (acceleration.getOrder() < 1) {
				throw new DataUnavailableException(Localization.getAxesVelocityInfoNotFound());
            }

			// Clamps to what was delivered. Example: derivativeOrder 1 asks for order 2; if only
			// order 1 comes back, this is min(1, 0) = 0 and the result holds just the angular
			// velocity.
			int actualDerivativeOrder = Math.min(derivativeOrder, acceleration.getOrder() - 1);
			Cartesian[] newCoefficients = new Cartesian[actualDerivativeOrder + 1];
			for (int i = 0; i <= actualDerivativeOrder; ++i) {
				// Motion2 entries need a cast to Cartesian. The index shifts down by one, so index
				// 0 is the angular velocity and index 1 the angular acceleration.
				newCoefficients[i] = (Cartesian) acceleration.get(i + 1);
			}

			return new Motion1<Cartesian>(newCoefficients);
		}

		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// The expressing axes come from the axes evaluator rather than from a fixed value.
			return this.m_axesEvaluator.getDefinedInIntervals();
		}
	}
}
