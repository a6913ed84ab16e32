package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.AxesEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;
import agi.internal.agi.foundation.core.agi.foundation.infrastructure.CachingMotionEvaluator2;

@Internal
public final class CachingAxesEvaluator extends AxesEvaluator implements ICachingEvaluator {
	
	private AxesEvaluator m_axesEvaluator;
	private CachingMotionEvaluator2<UnitQuaternion, Cartesian> m_evaluator;
	
	public CachingAxesEvaluator(AxesEvaluator evaluator) {
		m_axesEvaluator = evaluator;
		// Evaluation, availability and time variation go through the cache; defined-in intervals
		// are read from the wrapped evaluator.
		m_evaluator = new CachingMotionEvaluator2<UnitQuaternion, Cartesian>(evaluator);
	}
	
	private CachingAxesEvaluator(CachingAxesEvaluator copySource, CopyContext context) {
		super(copySource, context);
		m_axesEvaluator = copySource.m_axesEvaluator;
		m_evaluator = copySource.m_evaluator;
		// Both references are mapped through the copy context after the shallow copy above.
		updateEvaluatorReferences(context);
	}
	
	@Override
	public void updateEvaluatorReferences(CopyContext context) {
		m_axesEvaluator = context.updateReference(m_axesEvaluator);
		m_evaluator = context.updateReference(m_evaluator);
	}
	
	@Override
	public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
		return m_axesEvaluator.getDefinedInIntervals();
	}
	
	@Override
	public boolean isAvailable(JulianDate time) {
		return m_evaluator.isAvailable(time);
	}
	
	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals) {
		return m_evaluator.getAvailabilityIntervals(startingIntervals);
	}
	
	/** 
	 Evaluates the transformation between the axes at a given time, optionally calculating 
	            time derivatives.
	 @param date The time to compute the transformation at.
	 @param derivativesToEvaluate The number of time-derivative levels to evaluate. For example, 2 computes
	            the transformation and its 1st and 2nd derivatives.
	 @return The transformation and its time derivatives.
	*/
	@Override
	public Motion2<UnitQuaternion, Cartesian> evaluate(JulianDate date, int derivativesToEvaluate) {
		return m_evaluator.evaluate(date, derivativesToEvaluate);
	}
	
	/** 
	 Evaluates the transformation between the axes at a given time, with suggestion about the next time
	            passed into evaluate. This can be used by a caching evaluator to do prefetching to improve performance.
	 @param date The time to compute the transformation at.
	 @return The transformation.
	*/
	@Override
	public UnitQuaternion evaluate(JulianDate date) {
		return m_evaluator.evaluate(date);
	}
	
	/** 
	 Suggests the best time at which evaluate() should be called next. This can be used by 
	        caching evaluators to improve performance during evaluation.
	 @param date The time to pass into evaluate.
	 @return The suggested next time to evaluate.
	*/
	@Override
	public JulianDate getNextSampleSuggestion(JulianDate date) {
		return m_evaluator.getNextSampleSuggestion(date);
	}
	
	@Override
	public IEvaluator getCachingWrapper() {
		// Returning itself keeps a second cache from being layered on top of this one.
		return this; //It already is!
	}
	
	/** 
	 Gets a value indicating if the evaluator can be shared across threads.
	*/
	@Override
	public boolean getIsThreadSafe() {
		// Always false, whatever the wrapped evaluator reports; each thread needs its own copy.
		return false;
	}
	
	/** 
	 Copies the object.
	 @param context Specifies how to handle object references during the copy.
	 @return The copy.
	*/
	@Override
	public Object clone(CopyContext context) {
		return new CachingAxesEvaluator(this, context);
	}
	
	@Override
	protected void dispose(boolean disposing) {
		// Only the cache is disposed here; m_axesEvaluator is not disposed directly.
		if (disposing) {
			if (m_evaluator != null) {
				m_evaluator.dispose();
			}
		}
	}
	
	/** 
	 Determines if the value and all derivatives are time dependent.
	 @return true if the value and all derivatives are time dependent; false if the value and all derivatives are constant.
	 This decision is not explicit but must be ascertained by attempting to evaluate the value and to compare the results from multiple different times.
	*/
	@Override
	public boolean getIsTimeVarying() {
		return m_evaluator.getIsTimeVarying();
	}
	
	@Override
	public final void clearCache() {
		// Drops cached results so the next evaluate call recomputes them.
		m_evaluator.clearCache();
	}
}
