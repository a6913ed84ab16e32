package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.AxesEvaluator;
import agi.foundation.geometry.CoreLocalization;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

/** 
 Represents the origin of the transformation between the Axes at the root of the <see cref="Axes" /> hierarhey and
  all axes. By definition, the AxesRoot does not transform from any other axes. 
*/
@Internal
public final class AxesRoot extends Axes {
	
	/** 
	 Returns this instance.
	 @param context Specifies how to handle object references during the copy.
	 @return This instance.
	*/
	@Override
	public Object clone(CopyContext context) {
		// Has no state, so a copy returns the same instance.
		return this;
	}
	
	/** 
	 Compares an object for equivalence, return true if it is considered to be the same.
	 @param other The other object with which to compare.
	 @return true if they are the same; otherwise false.
	*/
	@Override
	protected final boolean checkForSameDefinition(Axes other) {
		// Any AxesRoot matches any other AxesRoot.
		return (other instanceof AxesRoot ? (AxesRoot)other : (AxesRoot)null) != null;
	}
	
	/** 
	 Returns a hash code for the object.
	 @return An integer that represents the hash code for the object.
	*/
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Has no fields, so only the constant and the base hash contribute.
		return HashCode.combine(1324890162, super.computeCurrentDefinitionHashCode());
	}
	
	/** 
	 Initializes the axes time-varying hierarchical data.
	 @param group The group to associate with the evaluation.
	 @return The new evaluator.
	*/
	@Override
	public AxesEvaluator getEvaluator(EvaluatorGroup group) {
		if (group == null) {
			throw new ArgumentNullException("group");
		}
		return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", new Class[]{EvaluatorGroup.class}) {
			@Override
			public AxesEvaluator invoke(EvaluatorGroup group) {
				return AxesRoot.this.createEvaluator(group);
			}
		});
	}
	
	/**
	 * Each call builds a stateless evaluator; the group decides whether it is reused.
	 */
	private AxesEvaluator createEvaluator(EvaluatorGroup group) {
		return new Evaluator();
	}
	
	private static class Evaluator extends AxesEvaluator {
		public void updateEvaluatorReferences(CopyContext context) {
		}
		
		public Object clone(CopyContext context) {
			return this;
		}
		
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// Has no parent axes, so a walk up the defined-in chain produces no further links here
			// and stops.
			return TimeIntervalCollection1.getEmpty();
		}
		
		public Motion2<UnitQuaternion, Cartesian> evaluate(JulianDate atTime, int derivativesToEvaluate) {
			// Evaluation always throws, because the root transforms from no other axes; callers
			// must stop at the root rather than evaluate it.
			throw new IllegalStateException(CoreLocalization.getAxesRootNoTransformation());
		}
		
		public boolean isAvailable(JulianDate time) {
			// Never available at any time, which matches the empty availability intervals below.
			return false;
		}
		
		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals) {
			return TimeIntervalCollection.getEmpty();
		}
		
		@Override
		protected void dispose(boolean disposing) {
		}
		
		@Override
		public boolean getIsThreadSafe() {
			// Has no mutable state, so it may be shared across threads.
			return true;
		}
		
		@Override
		public boolean getIsTimeVarying() {
			return false;
		}
	}
}
