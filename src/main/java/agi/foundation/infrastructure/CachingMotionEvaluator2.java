/*
 * Wraps a MotionEvaluator2 and remembers the last date evaluated, whether that call produced a
 * full motion or a bare value, and the derivative order of the motion, so repeated calls at an
 * identical date skip the wrapped evaluator. The two evaluate overloads share these fields: a
 * cached motion of high enough order or a cached value can satisfy either call, and a value
 * request at a new date refetches motion at the last order when motion was cached. Availability,
 * time variance and sample suggestions pass straight through to the wrapped evaluator. Instances
 * report themselves as not thread safe and act as their own caching wrapper.
 */
package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Caches the most recent evaluation by a MotionEvaluator{@literal <T, TDerivative>}.
 * @param T
 * The type of value produced by the evaluator.
 * @param TDerivative
 * The type of derivative value produced by the evaluator.
 */
@Internal
@Deprecated
public final class CachingMotionEvaluator2<T, TDerivative> extends MotionEvaluator2<T, TDerivative> implements ICachingEvaluator
{
    /**
     * Initializes a new instance of CachingMotionEvaluator{@literal <T, TDerivative>}.
     * @param evaluator
     * The evaluator to wrap with caching support.
     */
    public CachingMotionEvaluator2(@Nonnull MotionEvaluator2<T, TDerivative> evaluator) {
        super(evaluator.getGroup());

        m_evaluator = evaluator;
    }

    private CachingMotionEvaluator2(@Nonnull CachingMotionEvaluator2<T, TDerivative> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);

        m_evaluator = existingInstance.m_evaluator;
        // The field first takes the original's evaluator so that updateEvaluatorReferences can
        // replace it with whatever the CopyContext returns for it.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_evaluator = context.<MotionEvaluator2<T, TDerivative>>updateReference(m_evaluator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new CachingMotionEvaluator2<T, TDerivative>(this, context);
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing && m_evaluator != null)
            m_evaluator.close();
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchIntervalBase) {
        return m_evaluator.getAvailabilityIntervals(searchIntervalBase);
    }

    @Override
    public boolean getIsTimeVarying() {
        return m_evaluator.getIsTimeVarying();
    }

    @Override
    public boolean getIsThreadSafe() {
        return false;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        return this;
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return m_evaluator.isAvailable(date);
    }

    @Override
    @Nonnull
    public Motion2<T, TDerivative> evaluate(@Nonnull JulianDate date, int maximumDerivativeOrder) {
        if (date.isIdentical(m_lastDate)) {
            // A cached motion answers any request of equal or lower order; for example, a cached
            // order of 2 serves a request for order 1, while a request for order 3 falls through
            // to a fresh evaluation.
            if ((m_lastType == LastType.MOTION) && (m_lastOrder >= maximumDerivativeOrder))
                return m_lastMotion;
            else if ((m_lastType == LastType.VALUE) && (maximumDerivativeOrder == 0)) {
                m_lastMotion = new Motion2<T, TDerivative>(m_lastValue);
                m_lastOrder = maximumDerivativeOrder;
                m_lastType = LastType.MOTION;
                return m_lastMotion;
            }
        }

        // Reached on a different date, on a NONE cache, or when the cache lacks the requested
        // order; the new motion replaces any cached value state.
        m_lastMotion = m_evaluator.evaluate(date, maximumDerivativeOrder);
        m_lastDate = date;
        m_lastOrder = maximumDerivativeOrder;
        m_lastType = LastType.MOTION;
        return m_lastMotion;
    }

    @Override
    public T evaluate(@Nonnull JulianDate date) {
        // After construction or clearCache the date is a default JulianDate and the type is NONE,
        // so even an identical date falls through both inner checks to a plain evaluation.
        if (date.isIdentical(m_lastDate)) {
            if (m_lastType == LastType.VALUE)
                return m_lastValue;
            else if (m_lastType == LastType.MOTION)
                return m_lastMotion.getValue();
        }
        else if (m_lastType == LastType.MOTION) {
            m_lastMotion = m_evaluator.evaluate(date, m_lastOrder);
            m_lastDate = date;
            m_lastType = LastType.MOTION;
            return m_lastMotion.getValue();
        }

        m_lastValue = m_evaluator.evaluate(date);
        m_lastDate = date;
        m_lastType = LastType.VALUE;
        return m_lastValue;
    }

    @Override
    @Nonnull
    public JulianDate getNextSampleSuggestion(@Nonnull JulianDate date) {
        return m_evaluator.getNextSampleSuggestion(date);
    }

    @Nonnull
    private JulianDate m_lastDate = new JulianDate();
    @Nonnull
    private Motion2<T, TDerivative> m_lastMotion = new Motion2<T, TDerivative>();
    private int m_lastOrder;
    private T m_lastValue;
    @Nonnull
    private LastType m_lastType = LastType.NONE;

    /**
     * Records which cached field is valid for m_lastDate; getFromValue maps 0, 1 and 2 back to
     * constants and throws for anything else.
     */
    private enum LastType implements Enumeration {
        NONE(0),
        MOTION(1),
        VALUE(2);

        private final int value;

        private LastType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        @Nonnull
        public static LastType getFromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return MOTION;
                case 2:
                    return VALUE;
                default:
                    throw new IllegalArgumentException("Undefined enum value.");
            }
        }

        @Nonnull
        public static LastType getDefault() {
            return NONE;
        }
    }
    /**
     * Clears any cached objects.
     */
    @Override
    public final void clearCache() {
        // Setting NONE makes both evaluate methods bypass the cached fields; the old motion and
        // value objects stay in place but are no longer used.
        m_lastDate = new JulianDate();
        m_lastType = LastType.NONE;
    }

    private MotionEvaluator2<T, TDerivative> m_evaluator;
}
