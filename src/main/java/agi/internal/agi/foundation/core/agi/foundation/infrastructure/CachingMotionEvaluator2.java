package agi.internal.agi.foundation.core.agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

/**
 * Encapsulates another IEvaluator to extend it's functionality to include caching functionality.
 *
 * @param <T> Type of value type being evaluated.
 * @param <TDerivative> Type of derivatives of <T> to support first and second derivatives.
 *
 */
@Internal
public final class CachingMotionEvaluator2<T, TDerivative> extends MotionEvaluator2<T, TDerivative> implements ICachingEvaluator {
    /**
     * Records which cache field, if any, holds the result for m_lastDate.
     */
    private enum LastType implements Enumeration {
        NONE(0),
        MOTION(1),
        VALUE(2);

        private final int value;
        LastType(int value) { this.value = value; }

        public int getValue()
        {
            return value;
        }

        public static LastType getFromValue(int value)
        {
            switch (value)
            {
                case 0:
                    return LastType.NONE;
                case 1:
                    return LastType.MOTION;
                case 2:
                    return LastType.VALUE;
            }
            // Only 0, 1 and 2 map to a constant; any other value throws.
            throw new IllegalArgumentException("Undefined enum value.");
        }

        public static LastType getDefault() {
            return NONE;
        }
    }

    /**
     * Initializes a new instance of the CachingMotionEvaluator2 class.
     * @param evaluator The evaluator to encapsulate.
     */
    public CachingMotionEvaluator2(MotionEvaluator2<T, TDerivative> evaluator) {
        m_evaluator = evaluator;
    }

    /**
     * Initializes a new instance of the CachingMotionEvaluator2 class based on another evaluator.
     * @param source The evaluator to clone.
     */
    private CachingMotionEvaluator2(CachingMotionEvaluator2<T, TDerivative> source, CopyContext context) {
        // Field initializers run after this call, so the copy starts with an empty cache and only
        // shares the wrapped evaluator.
        super(source, context);

        m_evaluator = source.m_evaluator;
        // Lets the copy context substitute its own copy of the wrapped evaluator, if it has one.
        updateEvaluatorReferences(context);
    }

    /**
     * Gets a value indicating whether the evaluator will return useful values for the given time.
     * @param date The time at which to ask whether a useful value can be generated.
     * @return true if the evaluator will return useful values for the given time; otherwise, false.
     */
    public boolean isAvailable(JulianDate date) {
        return m_evaluator.isAvailable(date);
    }

    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
        return m_evaluator.getAvailabilityIntervals(result);
    }

    public void updateEvaluatorReferences(CopyContext context) {
        m_evaluator = context.updateReference(m_evaluator);
    }

    /**
     * Caches the last result. A cached motion is reused for any order up to the one it was
     * computed with, so the result may carry more derivatives than asked for.
     */
    public Motion2<T, TDerivative> evaluate(JulianDate date, int order) {
        if (date.isIdentical(m_lastDate)) {
            if (m_lastType == LastType.MOTION && m_lastOrder >= order) {
                return m_lastMotion;
            }
            else if (m_lastType == LastType.VALUE && order == 0) {
                m_lastMotion = new Motion2<T, TDerivative>(m_lastValue);
                m_lastOrder = 0;
                m_lastType = LastType.MOTION;
                return m_lastMotion;
            }
        }

        m_lastMotion = m_evaluator.evaluate(date, order);
        m_lastDate = date;
        m_lastOrder = order;
        m_lastType = LastType.MOTION;
        return m_lastMotion;
    }

    /**
     * At a new date after a motion call, this evaluates the full motion at the previous order
     * rather than just the value. For example, evaluate(t1, 2) then evaluate(t2) computes order 2
     * at t2, so a following evaluate(t2, 2) is served from cache.
     */
    public T evaluate(JulianDate date) {
        if (date.isIdentical(m_lastDate)) {
            if (m_lastType == LastType.VALUE) {
                return m_lastValue;
            }
            else if (m_lastType == LastType.MOTION) {
                return m_lastMotion.getValue();
            }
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

    public IEvaluator getCachingWrapper() {
        return this;
    }

    /**
     * Gets the next date that the evaluator would suggest should be sampled in order
     * to produce better values for <paramref name="date" />.
     * @param date The date at which to query the next sample suggestion.
     * @return the next suggestion of the encapsulated evaluator.
     */
    public JulianDate getNextSampleSuggestion(JulianDate date) {
        return m_evaluator.getNextSampleSuggestion(date);
    }

    /**
     * Gets a value indicating whether this instance is thread safe. The <code>evaluate</code>
     * method of a thread safe evaluator instance may be called from multiple threads
     * concurrently.
     */
    public boolean getIsThreadSafe() {
        // The cache fields are read and written without synchronization.
        return false; // Caching evaluation is not thread-safe.
    }

    public Object clone(CopyContext context) {
        return new CachingMotionEvaluator2<T, TDerivative>(this, context);
    }

    /**
     * The wrapper owns the encapsulated evaluator and disposes it with itself.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (m_evaluator != null) {
                m_evaluator.dispose();
            }
        }
    }

    /**
     * Gets a value indicating whether this instance is time varying.
     * If an evaluator is not time varying it means that it is constant.
     * Thus it is of the upmost importance to implement this property
     * correctly to handle many scenarios involving caching and optimizing of objects.
     */
    public boolean getIsTimeVarying() {
        return m_evaluator.getIsTimeVarying();
    }

    /**
     * With the type NONE, neither cache branch matches, so the next call always goes to the
     * wrapped evaluator.
     */
    public final void clearCache() {
        m_lastDate = new JulianDate();
        m_lastType = LastType.NONE;
    }

    // Last value cache.
    private JulianDate m_lastDate = new JulianDate();
    private Motion2<T, TDerivative> m_lastMotion = new Motion2<T, TDerivative>();
    private int m_lastOrder;
    private T m_lastValue;
    private LastType m_lastType = LastType.NONE;
    private MotionEvaluator2<T, TDerivative> m_evaluator;
}
