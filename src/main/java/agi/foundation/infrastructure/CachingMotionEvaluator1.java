package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Caches the most recent evaluation by a {@link MotionEvaluator1 }.
 * @param T
 * The type of value produced by the evaluator.
 */
public final class CachingMotionEvaluator1<T> extends MotionEvaluator1<T> implements ICachingEvaluator
{
    /**
     * Initializes a new instance of CachingMotionEvaluator1.
     * @param evaluator
     * The base evaluator to wrap with caching support.
     */
    public CachingMotionEvaluator1(@Nonnull MotionEvaluator1<T> evaluator) {
        super(evaluator.getGroup());

        m_evaluator = evaluator;
    }

    /**
     * Copy constructor.
     */
    private CachingMotionEvaluator1(@Nonnull CachingMotionEvaluator1<T> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);

        m_evaluator = existingInstance.m_evaluator;

        updateEvaluatorReferences(context);
    }

    /**
     * Replaces any IEvaluator instances referred to by this object with new evaluator instances provided by the CopyContext
     * during resource cloning.  Implementors should call {@link CopyContext#updateReference} for each IEvaluator they use.
     * @param context
     * The context for resource cloning.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_evaluator = context.updateReference(m_evaluator);
    }

    /**
     * Creates a new instance of the object as part of a deep copy operation.
     * @param context
     * Provides deep copy information.
     * @return
     * The new copy of the object.
     */
    @Override
    public Object clone(CopyContext context) {
        return new CachingMotionEvaluator1<T>(this, context);
    }

    /**
     * Disposes of any resources (memory, file handles, etc.) used by the Disposable object.
     * @param disposing
     * Whether the wrapped evaluator should be disposed as well.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposing)
            m_evaluator.close();
    }

    /**
     * Gets an interval collection describing when the input parameters to the evaluator are available.
     * @param searchIntervalBase
     * The broad span to search within for intervals of availability.
     * @return
     * The calculated collection of availability intervals.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchIntervalBase) {
        return m_evaluator.getAvailabilityIntervals(searchIntervalBase);
    }

    /**
     * Gets a value indicating whether the wrapped evaluator's value changes as time passes.
     */
    @Override
    public boolean getIsTimeVarying() {
        return m_evaluator.getIsTimeVarying();
    }

    /**
     * Gets a value indicating whether two copies of this object can be used simultaneously by different threads.
     */
    @Override
    public boolean getIsThreadSafe() {
        return false;
    }

    /**
     * Gets a thread-specific caching wrapper for the evaluator, returning either an existing value that is appropriate for this thread (for thread-safe implementations) or a new instance.
     */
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
    public Motion1<T> evaluate(@Nonnull JulianDate date, int maximumDerivativeOrder) {
        // m_lastDate starts as a default JulianDate rather than null, so no null check is needed
        // here. A NONE type keeps that placeholder from producing a hit.
        if (date.isIdentical(m_lastDate)) {
            // A motion cached with a higher derivative order also answers lower-order requests and
            // is returned with its extra derivatives.
            if ((m_lastType == LastType.MOTION) && m_lastOrder >= maximumDerivativeOrder)
                return m_lastMotion;
            else if ((m_lastType == LastType.VALUE) && (maximumDerivativeOrder == 0)) {
                // A cached plain value can only answer an order 0 request; higher orders fall
                // through to a full evaluation.
                m_lastMotion = new Motion1<T>(m_lastValue);
                m_lastOrder = 0;
                m_lastType = LastType.MOTION;
                return m_lastMotion;
            }
        }
        m_lastMotion = m_evaluator.evaluate(date, maximumDerivativeOrder);
        m_lastDate = date;
        m_lastOrder = maximumDerivativeOrder;
        m_lastType = LastType.MOTION;
        return m_lastMotion;
    }

    @Override
    public T evaluate(@Nonnull JulianDate date) {
        if (date.isIdentical(m_lastDate)) {
            if (m_lastType == LastType.VALUE)
                return m_lastValue;
            else if (m_lastType == LastType.MOTION)
                return m_lastMotion.getValue();
        }
        else if (m_lastType == LastType.MOTION) {
            // After a motion evaluation, a value request at a new date re-evaluates a motion at
            // the last order. Later motion requests at that date up to that order then hit the
            // cache.
            m_lastMotion = m_evaluator.evaluate(date, m_lastOrder);
            m_lastDate = date;
            m_lastType = LastType.MOTION;
            return m_lastMotion.getValue();
        }
        // Reached when nothing is cached, or when the last result was a plain value at another
        // date.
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
    private Motion1<T> m_lastMotion = new Motion1<T>();
    private int m_lastOrder;
    private T m_lastValue;
    @Nonnull
    private LastType m_lastType = LastType.NONE;

    /**
     * Records which cache fields are valid: MOTION uses m_lastMotion and m_lastOrder, VALUE uses
     * m_lastValue, and NONE means neither.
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
        // Resetting the type to NONE alone blocks every hit; the date is reset too.
        m_lastDate = new JulianDate();
        m_lastType = LastType.NONE;
    }

    @Nonnull
    private MotionEvaluator1<T> m_evaluator;
}
