/*
 * Computes the vector from an initial point to a final point by subtracting the initial point's
 * position from the final point's, after the final point has been observed in the initial point's
 * reference frame. getEvaluator checks both points, then passes the group a callback that builds
 * the nested Evaluator from the two point evaluators. That Evaluator takes its availability, time
 * variation and thread safety from both point evaluators together. It reports its axes as those of
 * the initial point's frame, interval by interval.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * True displacement between two points. Also known as the relative position of one object with respect to another.
 */
public class VectorTrueDisplacement extends VectorDisplacement {

	/**
	 * Creates a new instance of this class.
	 */
	public VectorTrueDisplacement() {
	}

	/**
	 * Creates a new instance of this class.
	 *
	 * @param initialPoint The initial point of the vector.
	 * @param finalPoint The final point of the vector.
	 */
	public VectorTrueDisplacement(Point initialPoint, Point finalPoint) {
		super(initialPoint, finalPoint);
	}

	protected VectorTrueDisplacement(@Nonnull VectorTrueDisplacement source, @Nonnull CopyContext context) {
		super(source, context);
	}

	public Object clone(CopyContext context) {
		return new VectorTrueDisplacement(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(VectorDisplacement other) {
		VectorTrueDisplacement o = other instanceof VectorTrueDisplacement ? (VectorTrueDisplacement)other : null;
		// Any instance that is not a VectorTrueDisplacement fails here. The protected overload
		// then accepts only the exact class, so a subclass instance compares unequal unless that
		// overload is overridden.
		return o != null && checkForSameDefinition(o);
	}

	protected boolean checkForSameDefinition(VectorTrueDisplacement other) {
		return other != null && other.getClass() == VectorTrueDisplacement.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// No fields are added because this class declares none of its own. The fixed constant only
		// distinguishes this type's hash from the base hash.
		return HashCode.combine(1606175564, super.computeCurrentDefinitionHashCode());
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

		// Both points are validated before the callback is handed to the group, so a missing point
		// fails at the getEvaluator call itself.
		PropertyInvalidException.validateNonNull(this.getInitialPoint(), "InitialPoint");
		PropertyInvalidException.validateNonNull(this.getFinalPoint(), "FinalPoint");

		return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
			@Override
			public VectorEvaluator invoke(EvaluatorGroup group) {
				return VectorTrueDisplacement.this.createEvaluator(group);
			}
		});
	}

	@Nonnull
	private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
		PointEvaluator initialPointEvaluator = this.getInitialPoint().getEvaluator(group);
		// Observing the final point in the initial point's frame gives both evaluators the same
		// frame, which the plain subtraction in evaluate relies on. The initial point's evaluator
		// needs no transformation.
		PointEvaluator finalPointEvaluator = GeometryTransformer.Advanced.observePointInOtherPointsFrame(this.getFinalPoint(), this.getInitialPoint(), group);
		return new Evaluator(group,
			initialPointEvaluator,
			finalPointEvaluator);
	}

	private static final class Evaluator extends VectorEvaluator {
		private boolean m_isDisposed;

		@Nonnull
		private PointEvaluator m_initialPointEvaluator;
		@Nonnull
		private PointEvaluator m_finalPointEvaluator;

		public Evaluator(@Nonnull EvaluatorGroup group,
						@Nonnull PointEvaluator initialPointEvaluator,
						@Nonnull PointEvaluator finalPointEvaluator) {
			super(group);
			if(initialPointEvaluator == null) {
				throw new ArgumentNullException("initialPointEvaluator");
			}
			this.m_initialPointEvaluator = initialPointEvaluator;
			if(finalPointEvaluator == null) {
				throw new ArgumentNullException("finalPointEvaluator");
			}
			this.m_finalPointEvaluator = finalPointEvaluator;
		}

		/**
		 * References are copied first and then swapped by updateEvaluatorReferences for whatever
		 * the copy context maps them to.
		 */
		private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
			super(source, context);
			this.m_initialPointEvaluator = source.m_initialPointEvaluator;
			this.m_finalPointEvaluator = source.m_finalPointEvaluator;
			updateEvaluatorReferences(context);
		}

		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			this.m_initialPointEvaluator = context.updateReference(this.m_initialPointEvaluator);
			this.m_finalPointEvaluator = context.updateReference(this.m_finalPointEvaluator);
		}

		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// The flag makes repeated disposal close the two point evaluators only once. A call
			// with disposing false does nothing.
			if (!this.m_isDisposed && disposing) {
				m_isDisposed = true;
				this.m_initialPointEvaluator.close();
				this.m_finalPointEvaluator.close();
			}
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
			return EvaluatorHelper.getAvailabilityIntervals(intervals, this.m_initialPointEvaluator, this.m_finalPointEvaluator);
		}

		@Override
		public boolean isAvailable(@Nonnull JulianDate time) {
			return EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_initialPointEvaluator, this.m_finalPointEvaluator);
		}

		@Override
		public boolean getIsTimeVarying() {
			return EvaluatorHelper.anyEvaluatorIsTimeVarying(this.m_initialPointEvaluator, this.m_finalPointEvaluator);
		}

		@Override
		public boolean getIsThreadSafe() {
			return EvaluatorHelper.allEvaluatorsAreThreadSafe(this.m_initialPointEvaluator, this.m_finalPointEvaluator);
		}

		@Nonnull
		@Override
		public Cartesian evaluate(@Nonnull JulianDate time) {
			// Final minus initial: a final position of (3, 4, 0) and an initial position of (1, 1,
			// 0) give (2, 3, 0).
			return Cartesian.subtract(this.m_finalPointEvaluator.evaluate(time), this.m_initialPointEvaluator.evaluate(time));
		}

		@Nonnull
		@Override
		public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int order) {
			Motion1<Cartesian> finalPositionAndVelocity = this.m_finalPointEvaluator.evaluate(time, order);
			Motion1<Cartesian> initialPositionAndVelocity = this.m_initialPointEvaluator.evaluate(time, order);

			// The result keeps the lowest of the requested order and the two returned orders. For
			// example, a request for order 2, with the final point returning 2 and the initial
			// point returning 1, yields two coefficients: the position difference and the velocity
			// difference. Because the derivative of a difference is the difference of the
			// derivatives, subtracting coefficient by coefficient is valid.
			int minOrder = Math.min(Math.min(order, finalPositionAndVelocity.getOrder()), initialPositionAndVelocity.getOrder());
			Cartesian[] data = new Cartesian[minOrder + 1];
			for (int i = 0; i <= minOrder; i++) {
				data[i] = Cartesian.subtract(finalPositionAndVelocity.get(i), initialPositionAndVelocity.get(i));
			}

			return new Motion1<Cartesian>(data);
		}

		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// Each interval's frame from the initial point becomes that frame's axes, matching the
			// frame the final point was observed in.
			return this.m_initialPointEvaluator.getDefinedInIntervals().convertData(new Converter<ReferenceFrame, Axes>() {
				public Axes invoke(ReferenceFrame value) {
					return value.getAxes();
				}
			});
		}
	}
}
