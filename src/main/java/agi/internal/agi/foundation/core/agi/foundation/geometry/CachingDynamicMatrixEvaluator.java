package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Matrix;
import agi.foundation.geometry.DynamicMatrixEvaluator;
import agi.foundation.infrastructure.CachingMotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

@Internal
public final class CachingDynamicMatrixEvaluator extends DynamicMatrixEvaluator implements ICachingEvaluator {
	private CachingMotionEvaluator1<Matrix> m_evaluator;
	public CachingDynamicMatrixEvaluator(DynamicMatrixEvaluator evaluator) {
		// Row and column sizes are taken from the wrapped evaluator once and are not updated
		// afterwards.
		super(evaluator.getRowDimension(), evaluator.getColumnDimension());
		m_evaluator = new CachingMotionEvaluator1<Matrix>(evaluator);
	}
	private CachingDynamicMatrixEvaluator(CachingDynamicMatrixEvaluator copySource, CopyContext context) {
		super(copySource, context);
		m_evaluator = copySource.m_evaluator;
		// The cache reference is mapped through the copy context after the plain field copy.
		updateEvaluatorReferences(context);
	}
	@Override
	public void updateEvaluatorReferences(CopyContext context) {
		m_evaluator = context.updateReference(m_evaluator);
	}
	/** 
	 Determines if a value can be obtained at this time. Some evaluators may only be able to evaluate at 
	              certain times, so this returns the truth depending on the time.
	 @param date The time to test.
	 @return true if the evaluator can evaluate at the given time. false if requesting a value at the given time
	            is expected to raise <see cref="AgiFoundation.CannotEvaluateException" />.
	*/
	@Override
	public boolean isAvailable(JulianDate date) {
		return m_evaluator.isAvailable(date);
	}
	/** 
	 Computes the intervals of availability for this evaluator.
	 @param startingIntervals The time intervals to consider in the calculation.
	 @return The intervals of availability of the evaluator.
	*/
	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startingIntervals) {
		return m_evaluator.getAvailabilityIntervals(startingIntervals);
	}
	/** 
	 Evaluates the matrix at a given time, optionally calculating 
	            time derivatives.
	 @param date The time to compute the matrix at.
	 @param derivativesToEvaluate The number of time-derivative levels to evaluate. For example, 2 computes
	            the matrix and its 1st and 2nd derivatives.
	 @return The matrix and its time derivatives.
	*/
	@Override
	public Motion1<Matrix> evaluate(JulianDate date, int derivativesToEvaluate) {
		return m_evaluator.evaluate(date, derivativesToEvaluate);
	}
	/** 
	 Evaluates the matrix at a given time.
	 @param date The time to compute the matrix at.
	 @return The matrix.
	*/
	@Override
	public Matrix evaluate(JulianDate date) {
		return m_evaluator.evaluate(date);
	}
	/** 
	 Suggests the best time at which evaluate() should be called next. This can be used by 
	        caching evaluators to improve performance during evaluation.
	 @param time The time to pass into evaluate.
	 @return The suggested next time to evaluate.
	*/
	@Override
	public JulianDate getNextSampleSuggestion(JulianDate time) {
		return m_evaluator.getNextSampleSuggestion(time);
	}
	/** 
	 Returns this evaluator, which already caches.
	 @return A caching evaluator.
	*/
	@Override
	public IEvaluator getCachingWrapper() {
		// Wrapping again would only add a second layer of cache.
		return this;
	}
	/** 
	 Gets a value indicating if the evaluator can be shared across threads.
	 @return true if the evaluator is thread-safe; otherwise false.
	*/
	@Override
	public boolean getIsThreadSafe() {
		// Always false; each thread needs its own copy of the cache.
		return false;
	}
	/** 
	 Creates a new instance.
	 @param context Specifies how to handle object references during the copy.
	 @return The new instance.
	*/
	@Override
	public Object clone(CopyContext context) {
		return new CachingDynamicMatrixEvaluator(this, context);
	}
	/** 
	 Disposes of the resources.
	 @param disposing If true, both managed and unmanaged resources are disposed; otherwise, only unmanged resources are.
	*/
	@Override
	protected void dispose(boolean disposing) {
		if (disposing) {
			// Skips disposal when no cache is present.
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
		// Forces later evaluate calls to recompute instead of returning stored matrices.
		m_evaluator.clearCache();
	}
}
