package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.Motion2;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.Covariance3By3Evaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.internal.agi.foundation.core.agi.foundation.infrastructure.CachingMotionEvaluator2;

@Internal
public class CachingCovariance3By3Evaluator extends Covariance3By3Evaluator {
	
	private CachingMotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_cachingEvaluator;
	private Covariance3By3Evaluator m_wrappedEval;
	
	public CachingCovariance3By3Evaluator(Covariance3By3Evaluator evaluator) {
		m_cachingEvaluator = new CachingMotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(evaluator);
		m_wrappedEval = evaluator;
	}
	
	private CachingCovariance3By3Evaluator(CachingCovariance3By3Evaluator copySource, CopyContext context) {
		super(copySource, context);
		m_cachingEvaluator = copySource.m_cachingEvaluator;
		m_wrappedEval = copySource.m_wrappedEval;
		updateEvaluatorReferences(context);
	}
	
	@Override
	public Axes getDefinedIn() {
		// The reference axes come from the wrapped evaluator, since the cache holds only motion
		// values.
		return m_wrappedEval.getDefinedIn();
	}
	
	@Override
	public boolean isAvailable(JulianDate time) {
		// Available only when both the wrapped evaluator and the cache report availability.
		return m_wrappedEval.isAvailable(time) && m_cachingEvaluator.isAvailable(time);
	}
	
	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals) {
		// The cache narrows the intervals first, and the wrapped evaluator narrows the result
		// further.
		return m_wrappedEval.getAvailabilityIntervals(m_cachingEvaluator.getAvailabilityIntervals(startingIntervals));
	}
	
	@Override
	public void updateEvaluatorReferences(CopyContext context) {
		m_cachingEvaluator = context.updateReference(m_cachingEvaluator);
		m_wrappedEval = context.updateReference(m_wrappedEval);
	}
	
	@Override
	public boolean getIsTimeVarying() {
		// Time varying if either one reports it.
		return m_wrappedEval.getIsTimeVarying() || m_cachingEvaluator.getIsTimeVarying();
	}
	
	/** 
	 Evaluates the covariance at a given time, optionally calculating 
	            time derivatives.
	 @param time The time to compute the covariance at.
	 @param derivativesToEvaluate The number of time-derivative levels to evaluate. For example, 2 computes
	            the covariance and its 1st and 2nd derivatives.
	 @return The covariance and its time derivatives.
	*/
	@Override
	public Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> evaluate(JulianDate time, int derivativesToEvaluate) {
		return m_cachingEvaluator.evaluate(time, derivativesToEvaluate);
	}
	
	/** 
	 Gets a value indicating if the evaluator can be shared across threads.
	*/
	@Override
	public boolean getIsThreadSafe() {
		// Thread safe only if both are, unlike the other caching evaluators, which always report
		// false.
		return m_wrappedEval.getIsThreadSafe() && m_cachingEvaluator.getIsThreadSafe();
	}
	
	/** 
	 Copies the object.
	 @param context Specifies how to handle object references during the copy.
	 @return The copy.
	*/
	@Override
	public Object clone(CopyContext context) {
		return new CachingCovariance3By3Evaluator(this, context);
	}
	
	@Override
	protected void dispose(boolean disposing) {
		if (disposing) {
			m_cachingEvaluator.dispose();
			// Unlike the axes cache, this disposes the wrapped evaluator as well.
			m_wrappedEval.dispose();
		}
	}
}
