package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Scalar made from one element of a point observed in a reference frame: its X, Y or Z component,
 * or its magnitude.
 */
public class ScalarPointElement extends Scalar {
	private static final class Evaluator extends ScalarEvaluator {
		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			m_pointEvaluator = context.updateReference(m_pointEvaluator);
		}

		@Override
		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		/**
		 * Copies the fields, then remaps the point evaluator through the context so that the copy
		 * refers to the copied evaluator.
		 */
		private Evaluator(Evaluator evaluator, CopyContext context) {
			super(evaluator, context);
			m_pointEvaluator = evaluator.m_pointEvaluator;
			m_element = evaluator.m_element;
			updateEvaluatorReferences(context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// Runs at most once, and only for an explicit dispose; the point evaluator is closed
			// with this evaluator.
			if (m_isDisposed || !disposing) {
				return;
			}
			m_isDisposed = true;

			m_pointEvaluator.close();
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection results) {
			// Availability, time variation and thread safety all come from the point evaluator,
			// the only input this evaluator has.
			return m_pointEvaluator.getAvailabilityIntervals(results);
		}

		@Override
		public boolean isAvailable(JulianDate date) {
			return m_pointEvaluator.isAvailable(date);
		}

		@Override
		public boolean getIsTimeVarying() {
			return m_pointEvaluator.getIsTimeVarying();
		}

		@Override
		public boolean getIsThreadSafe() {
			return m_pointEvaluator.getIsThreadSafe();
		}

		@Override
		public Motion1<Double> evaluate(JulianDate date, int order) {
			Motion1<Cartesian> result = m_pointEvaluator.evaluate(date, order);

			// Only as many derivatives as the point evaluator provides are returned.
			int actualOrder = Math.min(order, result.getOrder());

			// One slot for the value plus one per derivative; for example, order 2 against a point
			// giving only first derivatives yields 2 values.
			double[] values = new double[actualOrder + 1];
			switch (m_element) {
				case MAGNITUDE:
					values[0] = result.getValue().getMagnitude();
					if (order >= 1 && actualOrder >= 1) {
						values[1] = result.getFirstDerivative().dot(result.getValue()) / values[0];
					}
					if (order >= 2 && actualOrder >= 2) {
						values[2] = (result.getFirstDerivative().dot(result.getFirstDerivative()) + result.getSecondDerivative().dot(result.getValue()) - values[1] * values[1]) / values[0];
					}
					break;
				case X:
					// Takes the chosen component from each derivative order, from the value up to
					// actualOrder.
					for (int i = 0, derivativeIindex = 0; derivativeIindex <= actualOrder; derivativeIindex++) {
						values[i++] = result.get(derivativeIindex).getX();
					}
					break;
				case Y:
					for (int i = 0, derivativeIndex = 0; derivativeIndex <= actualOrder; derivativeIndex++) {
						values[i++] = result.get(derivativeIndex).getY();
					}
					break;
				case Z:
					for (int i = 0, derivativeIndex = 0; derivativeIndex <= actualOrder; derivativeIndex++) {
						values[i++] = result.get(derivativeIndex).getZ();
					}
					break;
				default:
					// An element value with no case here is rejected rather than returning an
					// empty result.
					throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
			}

			return new Motion1<Double>(ArrayConverter.<Double>convertArray(values));
		}

		@Nonnull
		private CartesianElement m_element = CartesianElement.getDefault();
		private boolean m_isDisposed;

		@Nonnull
		private PointEvaluator m_pointEvaluator;

		public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, @Nonnull CartesianElement element) {
			super(group);
			// Only the point evaluator is checked for null; the element is stored as given.
			if (pointEvaluator == null) {
				throw new ArgumentNullException("pointEvaluator");
			}

			m_pointEvaluator = pointEvaluator;
			m_element = element;
		}
	}

	@Override
	public Object clone(CopyContext context) {
		return new ScalarPointElement(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(Scalar other) {
		ScalarPointElement that = (other instanceof ScalarPointElement) ? (ScalarPointElement)other : null;
		// Same definition only when location, frame and element all match and the overload below
		// also agrees.
		return that != null &&
				areSameDefinition(that.m_location, m_location) &&
				areSameDefinition(that.m_frame, m_frame) &&
				areSameDefinition(m_element, that.m_element) &&
				checkForSameDefinition(that);
	}

	protected boolean checkForSameDefinition(ScalarPointElement that) {
		// True only for this exact class, so a subclass never matches unless it overrides this.
		return that != null && that.getClass() == ScalarPointElement.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		return HashCode.combine(5714524, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_location), DefinitionalObject.getDefinitionHashCode(m_frame),
				DefinitionalObject.getDefinitionHashCode(
						m_element));
	}

	/**
	 * Adds all properties or collections of properties that are considered when performing operations such as evaluating
	 * and attaching an object to a parent or scenario.
	 *
	 * @param enumerator The enumerator to which the properties are passed.
	 */
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);

		// Location and frame are the only properties passed to the enumerator.
		enumerator.enumerate(m_location);
		enumerator.enumerate(m_frame);
	}

	/**
	 * Default constructor.
	 */
	public ScalarPointElement() {
	}

	protected ScalarPointElement(@Nonnull ScalarPointElement source, @Nonnull CopyContext context) {
		super(source, context);

		// Location and frame are remapped through the context; the element is copied as is.
		m_location = context.updateReference(source.m_location);
		m_frame = context.updateReference(source.m_frame);
		m_element = source.m_element;
	}

	/**
	 * Initializes a new instance.
	 *
	 * @param location Location of the origin of the vector within the from frame.
	 * @param element The element to use.
	 * @param frame Orientation of transformed point.
	 */
	public ScalarPointElement(Point location, @Nonnull CartesianElement element, ReferenceFrame frame) {
		m_location = location;
		m_frame = frame;
		m_element = element;
	}

	private Point m_location;
	/**
	 * Gets the location of the origin of the vector within the from frame.
	 */
	public final Point getReferencePoint() {
		return m_location;
	}
	public final void setReferencePoint(Point value) {
		// Every setter throws once the object is frozen.
		throwIfFrozen();
		m_location = value;
	}

	private ReferenceFrame m_frame;
	/**
	 * Gets the orientation of the transformed point.
	 */
	public final ReferenceFrame getFrame() {
		return m_frame;
	}
	public final void setFrame(ReferenceFrame value) {
		throwIfFrozen();
		m_frame = value;
	}

	/**
	 * Gets or sets the element of the point to use.
	 */
	@Nonnull
	public final CartesianElement getElement() {
		return m_element;
	}
	public final void setElement(@Nonnull CartesianElement value) {
		throwIfFrozen();
		m_element = value;
	}

	@Nonnull
	private CartesianElement m_element = CartesianElement.getDefault();

	/**
	 * For the property whose value is passed to this method, returns the single instance of an evaluator that can be shared.
	 *
	 * @param group The group to which the new evaluator will belong and whose lifetime should be controlled.
	 * @return An evaluator.
	 */
	@Override
	public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
		if (group == null) {
			throw new ArgumentNullException("group");
		}

		// Checked here so that a missing frame or point fails when the evaluator is requested, not
		// later inside the group callback.
		PropertyInvalidException.validateNonNull(getFrame(), "Frame");
		PropertyInvalidException.validateNonNull(getReferencePoint(), "ReferencePoint");

		// The group calls createEvaluator when it needs an evaluator for this definition.
		return group.<ScalarEvaluator>createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
			@Override
			public ScalarEvaluator invoke(EvaluatorGroup group) {
				return ScalarPointElement.this.createEvaluator(group);
			}});
	}

	@Nonnull
	private final Evaluator createEvaluator(@Nonnull EvaluatorGroup group) {
		// The point is observed in the frame, so X, Y and Z are components along that frame's
		// axes.
		PointEvaluator pointEvaluator = GeometryTransformer.observePoint(getReferencePoint(), getFrame(), group);
		return new Evaluator(group, pointEvaluator, getElement());
	}
}
