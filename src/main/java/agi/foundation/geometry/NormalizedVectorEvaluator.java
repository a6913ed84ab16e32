package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Utility evaluator to normalize the output of a {@link VectorEvaluator}.
 */
public class NormalizedVectorEvaluator extends MotionEvaluator2<UnitCartesian, Cartesian> {
    /**
     * Guards against closing the wrapped evaluator more than once.
     */
    private boolean m_isDisposed;

    /**
     * The {@link VectorEvaluator} from which to normalize values.
     */
    @Nonnull
    private VectorEvaluator m_vectorEvaluator;

    /**
     * Initializes a new instance of the {@link NormalizedVectorEvaluator} class.
     *
     * @param evaluatorGroup The group into which the evaluator will be added.
     * @param vectorEvaluator The {@link VectorEvaluator} from which to extract values.
     */
    public NormalizedVectorEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull VectorEvaluator vectorEvaluator) {
        super(evaluatorGroup);
        if (vectorEvaluator == null) {
            throw new ArgumentNullException("vectorEvaluator");
        }

        m_vectorEvaluator = vectorEvaluator;
    }

    /**
     * Initializes a new instance of the {@link NormalizedVectorEvaluator} class.
     *
     * @param original The original object being cloned.
     * @param context The copy context.
     */
    protected NormalizedVectorEvaluator(@Nonnull NormalizedVectorEvaluator original, @Nonnull CopyContext context) {
        super(original, context);
        m_vectorEvaluator = original.m_vectorEvaluator;
        // The reference is first copied from the original, then remapped through the context. If
        // the context copies the wrapped evaluator, the clone points at that copy instead of
        // sharing it.
        updateEvaluatorReferences(context);
    }

    /**
     * Updates the evaluator's references to other evaluators.
     * Derived evaluators should override this method to insure that their
     * evaluator references to other evaluators are updated during a copy
     * operation.
     *
     * @param context The copy context.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @param context The copy context.
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone(CopyContext context) {
        return new NormalizedVectorEvaluator(this, context);
    }

    /**
     * Disposes the evaluator.
     */
    @Override
    protected void dispose(boolean disposing) {
        // The flag is set only on an explicit dispose (disposing true). A call with disposing
        // false neither closes the wrapped evaluator nor marks this one disposed.
        if (!m_isDisposed) {
            if (disposing) {
                m_isDisposed = true;
                // This evaluator owns the wrapped evaluator and closes it when disposed.
                m_vectorEvaluator.close();
            }
        }
    }

    /**
     * Determines the intervals for which the vector evaluator has data available within the intervals of time specified.
     *
     * @param intervals The <see cref="TimeIntervalCollection"/> in which to determine if data exists.
     * @return The <see cref="TimeIntervalCollection"/> representing the availability of data within the specified time period.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
        // Availability, time variation and thread safety are all forwarded, because normalizing
        // adds no state or time dependence of its own.
        return m_vectorEvaluator.getAvailabilityIntervals(intervals);
    }

    /**
     * Returns a value indicating whether the evaluator can supply data for the specified <see cref="JulianDate"/>.
     *
     * @param date The date to verify.
     * @return True if the <c>date</c> falls within any of the intervals for which the evaluator has data, false if it does not.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return m_vectorEvaluator.isAvailable(date);
    }

    /**
     * Gets a value indicating whether the evaluator's value changes over time.
     */
    @Override
    public boolean getIsTimeVarying() {
        return m_vectorEvaluator.getIsTimeVarying();
    }

    /**
     * Gets a value indicating whether calls to evaluate are thread safe or whether they need to be synchronized.
     */
    @Override
    public boolean getIsThreadSafe() {
        return m_vectorEvaluator.getIsThreadSafe();
    }

    /**
     * Evaluates the normalized vector at the specified date.
     *
     * @param date The date for which to return a value.
     * @return The evaluated value.
     */
    @Nonnull
    @Override
    public UnitCartesian evaluate(@Nonnull JulianDate date) {
        Cartesian vector = m_vectorEvaluator.evaluate(date);
        // Only an exactly zero vector is caught, because it has no direction. Any non-zero vector,
        // however small, is normalized.
        if (Cartesian.equals(vector, Cartesian.getZero())) {
            return UnitCartesian.getUndefined();
        }

        return vector.normalize();
    }

    /**
     * Evaluates the normalized vector and its derivatives at the specified date.
     *
     * @param date The date for which to return a state.
     * @param relativeDerivativeOrder The relative derivative order from which to return derivatives.
     * @return The motion evaluated at the specified location.
     */
    @Nonnull
    @Override
    public Motion2<UnitCartesian, Cartesian> evaluate(@Nonnull JulianDate date, int relativeDerivativeOrder) {
        Motion1 vectorState = m_vectorEvaluator.evaluate(date, relativeDerivativeOrder);

        //  With a zero vector, there's no notion of the angle not moving, so
        //  our best estimate is to just return all undefined values.
        if (Cartesian.equals((Cartesian) vectorState.getValue(), Cartesian.getZero())) {
            int order = vectorState.getOrder();
            // The undefined derivatives keep the order of the input motion. For example, order 2
            // gives two undefined Cartesian derivatives alongside an undefined value.
            Cartesian[] derivatives = new Cartesian[order];
            for (int i = 0; i < order; i++) {
                derivatives[i] = Cartesian.getUndefined();
            }
            return new Motion2<UnitCartesian, Cartesian>(UnitCartesian.getUndefined(), derivatives);
        }

        // Normalizing the value and transforming its derivatives is left to
        // UnitCartesian.convertMotion.
        return UnitCartesian.convertMotion(vectorState, relativeDerivativeOrder);
    }
}
