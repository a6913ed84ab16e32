/*
 * Exposes the orientation of a covariance interpolator as an Axes. getEvaluator checks that the
 * interpolator and its defined-in axes are set, then asks the evaluator group to build an
 * OrientationEvaluator through createEvaluator. That evaluator passes availability, time variance
 * and thread safety on to the interpolator's evaluator. Its evaluate turns the interpolated
 * rotation and rotation derivatives into a quaternion with angular-velocity derivatives. Each
 * evaluator keeps the interpolator evaluator and defined-in axes it was built with, so a later
 * setInterpolator affects only evaluators created afterwards.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.AxesEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.Covariance3By3SizeAndOrientationInterpolator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

/** 
 An implementation of <see cref="AgiFoundation.Geometry.Axes" /> in which the orientation is defined using a <see cref="AgiFoundation.Numerical.Covariance3By3SizeAndOrientationInterpolator" />.  
*/
@Internal
public class AxesCovarianceOrientationFromInterpolator extends Axes {
	
	private Covariance3By3SizeAndOrientationInterpolator m_interpolator;
	
	/** 
	 Initializes a new instance of the <see cref="AxesCovarianceOrientationFromInterpolator" /> class. 
	 
	*/
	public AxesCovarianceOrientationFromInterpolator() {
	}
	
	/** 
	 Initializes a new instance of the <see cref="AxesCovarianceOrientationFromInterpolator" /> class. 
	 @param interpolator Specification that defines the Axes's motion.  
	*/
	public AxesCovarianceOrientationFromInterpolator(Covariance3By3SizeAndOrientationInterpolator interpolator) {
		m_interpolator = interpolator;
	}
	
	protected AxesCovarianceOrientationFromInterpolator(AxesCovarianceOrientationFromInterpolator copySource, CopyContext context) {
		super(copySource, context);
		// The copy context decides whether the copy shares the source's interpolator or gets a
		// replacement for it.
		m_interpolator = context.updateReference(copySource.m_interpolator);
	}
	
	/** 
	 Creates a new instance of the AxesCovarianceOrientationFromInterpolator type. 
	 @param context Specifies how to handle object references during the copy.
	 @return The new instance.
	*/
	@Override
	public Object clone(CopyContext context) {
		return new AxesCovarianceOrientationFromInterpolator(this, context);
	}
	
	/** 
	 Compares an object for equivalence, return true if it is considered to be the same.
	*/
	@Override
	protected final boolean checkForSameDefinition(Axes other) {
		AxesCovarianceOrientationFromInterpolator otherDerived = other instanceof AxesCovarianceOrientationFromInterpolator ? (AxesCovarianceOrientationFromInterpolator)other : (AxesCovarianceOrientationFromInterpolator)null;
		// Equality needs an equivalent interpolator and then the derived-level check, so a
		// subclass can add its own field comparisons there.
		return otherDerived != null && areSameDefinition(m_interpolator, otherDerived.m_interpolator) && checkForSameDefinition(otherDerived);
	}
	
	protected boolean checkForSameDefinition(AxesCovarianceOrientationFromInterpolator derivedOther) {
		// The exact class match makes a subclass instance unequal unless that subclass overrides
		// this check.
		return derivedOther != null && derivedOther.getClass() == AxesCovarianceOrientationFromInterpolator.class;
	}
	
	/** 
	 Returns a hash code for the object.
	*/
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// The hash combines the same parts that checkForSameDefinition compares, so equal
		// definitions give equal hashes.
		return HashCode.combine(1921606516, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode((Object) m_interpolator));
	}
	
	@Override
	public void enumerateDependencies(DependencyEnumerator context) {
		super.enumerateDependencies(context);
		// The interpolator is reported as a dependency of this definition, next to whatever the
		// base class reports.
		context.enumerate(m_interpolator);
	}
	
	/** 
	 Gets the object that provides the orientation information.
	*/
	public final Covariance3By3SizeAndOrientationInterpolator getInterpolator() {
		return m_interpolator;
	}
	
	/** 
	 Sets the object that provides the orientation information.
	*/
	public final void setInterpolator(Covariance3By3SizeAndOrientationInterpolator value) {
		// Once the object is frozen, setting the interpolator throws instead of changing the
		// definition.
		throwIfFrozen();
		m_interpolator = value;
	}
	
	/** 
	 Initializes the axes time-varying hierarchical data.
	 @param group The group to associate with the evaluation.
	 @return The new evaluator.
	*/
	@Override
	public AxesEvaluator getEvaluator(EvaluatorGroup group) {
		// Both null checks run before any evaluator is built, so a missing setting fails at
		// getEvaluator and not later inside evaluate.
		if (m_interpolator == null) {
			throw new PropertyInvalidException("Interpolator", PropertyInvalidException.PropertyCannotBeNull);
		}
		if (m_interpolator.getDefinedInAxes() == null) {
			throw new PropertyInvalidException("Interpolator.DefinedInAxes", PropertyInvalidException.PropertyCannotBeNull);
		}
		// The callback names createEvaluator and its parameter types, which tells the group which
		// factory builds the evaluator.
		return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", new Class[]{EvaluatorGroup.class}) {
			@Override
			public AxesEvaluator invoke(EvaluatorGroup group) {
				return AxesCovarianceOrientationFromInterpolator.this.createEvaluator(group);
			}
		});
	}
	
	private AxesEvaluator createEvaluator(EvaluatorGroup group) {
		// The defined-in axes are read once here and fixed for the life of the evaluator.
		return new OrientationEvaluator(m_interpolator.getEvaluator(group), m_interpolator.getDefinedInAxes());
	}
	
	private static class OrientationEvaluator extends AxesEvaluator {
		private MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_interpolator;
		private TimeIntervalCollection1<Axes> m_definedIn;
		public OrientationEvaluator(MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> interpolator, Axes definedInAxes) {
			m_interpolator = interpolator;
			// The defined-in intervals come from this single axes, so getDefinedInIntervals never
			// changes for this evaluator.
			m_definedIn = createConstantDefinedIn(definedInAxes);
		}
		
		private OrientationEvaluator(OrientationEvaluator copySource, CopyContext context) {
			super(copySource, context);
			m_definedIn = context.updateReference(copySource.m_definedIn);
			// The reference is copied as-is first, and updateEvaluatorReferences below then lets
			// the context remap it.
			m_interpolator = copySource.m_interpolator;
			
			updateEvaluatorReferences(context);
		}
		
		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			return m_definedIn;
		}
		
		@Override
		public boolean isAvailable(JulianDate time) {
			return m_interpolator.isAvailable(time);
		}
		
		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals) {
			return m_interpolator.getAvailabilityIntervals(startingIntervals);
		}
		
		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			m_interpolator = context.updateReference(m_interpolator);
		}
		
		@Override
		public boolean getIsTimeVarying() {
			return m_interpolator.getIsTimeVarying();
		}
		
		@Override
		public Motion2<UnitQuaternion, Cartesian> evaluate(JulianDate atTime, int derivativesToEvaluate) {
			Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> interpolatedValue = m_interpolator.evaluate(atTime, derivativesToEvaluate);
			Cartesian[] angularVelocity = null;
			// Count the leading derivatives whose rotation part is defined.
			int someDerivativeUsed = 1;
			// With order 3 and derivative 2 undefined, the loop stops at 2, and only derivative 1
			// is used. If none are undefined, it ends at order + 1.
			for (; someDerivativeUsed <= interpolatedValue.getOrder(); someDerivativeUsed++) {
				if (interpolatedValue.get(someDerivativeUsed).getRotationDerivative().getIsUndefined()) {
					break;
				}
			}
			
			// The array length equals the number of leading defined derivatives. It is zero when
			// the order is 0 or the first derivative is undefined.
			angularVelocity = new Cartesian[someDerivativeUsed - 1];
			for (int i = 0; i < someDerivativeUsed - 1; i++) {
				angularVelocity[i] = new Cartesian();
			}
			for (int i = 1; i < someDerivativeUsed; i++) {
				// Each rotation derivative is inverted to match the conjugated rotation returned
				// below, so the rates describe the same direction of transformation.
				angularVelocity[i - 1] = interpolatedValue.get(i).getRotationDerivative().invert();
			}
			
			// Conjugating the interpolated rotation gives the transformation in the opposite
			// direction to the interpolator's rotation.
			return new Motion2<UnitQuaternion, Cartesian>(interpolatedValue.getValue().getRotation().conjugate(), angularVelocity);
		}
		
		@Override
		public boolean getIsThreadSafe() {
			return m_interpolator.getIsThreadSafe();
		}
		
		@Override
		public Object clone(CopyContext context) {
			return new OrientationEvaluator(this, context);
		}
		
		@Override
		protected void dispose(boolean disposing) {
			if (disposing) {
				// Disposing releases the interpolator evaluator that this evaluator was built
				// with.
				m_interpolator.dispose();
			}
		}
	}
}
