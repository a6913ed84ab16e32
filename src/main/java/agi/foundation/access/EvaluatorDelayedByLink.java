package agi.foundation.access;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An evaluator that is delayed by the light time across a link (or by an application specific time delay).
 *
 * @param <T> The output of the evaluator.
 */
public final class EvaluatorDelayedByLink<T> extends Evaluator<T> {
    /**
     * Initializes a new instance of EvaluatorDelayedByLink.
     *
     * @param group The group.
     * @param evaluator         The evaluator being delayed.
     * @param linkDelayEvaluator The link delay evaluator.
     */
    public EvaluatorDelayedByLink(@Nonnull EvaluatorGroup group, @Nonnull Evaluator<T> evaluator, @Nonnull LinkDelayEvaluator linkDelayEvaluator) {
        // Java requires the super call first, so null arguments are rejected only after the group
        // has been passed on.
        super(group);
        if (evaluator == null) {
            throw new ArgumentNullException("evaluator");
        }

        if (linkDelayEvaluator == null) {
            throw new ArgumentNullException("linkDelayEvaluator");
        }

        m_linkDelayEvaluator = linkDelayEvaluator;
        m_evaluator = evaluator;
    }

    private EvaluatorDelayedByLink(@Nonnull EvaluatorDelayedByLink<T> evaluator, @Nonnull CopyContext context) {
        super(evaluator, context);
        m_linkDelayEvaluator = evaluator.m_linkDelayEvaluator;
        m_evaluator = evaluator.m_evaluator;
        // References are first shared with the source and then remapped. When the context also
        // copies the inner evaluators, this copy uses those copies.
        updateEvaluatorReferences(context);
    }

    /**
     * Updates the references to the evaluator to account for a copy operation.
     *
     * @param context the context to use for handling copy operations.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_linkDelayEvaluator = (LinkDelayEvaluator) context.updateReference(m_linkDelayEvaluator);
        // The cast to Evaluator<T> is unchecked because the generic type is erased at run time.
        m_evaluator = (Evaluator<T>) context.updateReference(m_evaluator);
    }

    /**
     * Returns a new instance of EvaluatorDelayedByLink that is configured the
     * same as this instance.
     *
     * @param context the context to use for handling copy operations.
     *
     * @return A copy of this instance.
     */
    @Override    @Nonnull
    public Object clone(CopyContext context) {
        return new EvaluatorDelayedByLink<T>(this, context);
    }

    /**
     * Disposes of this object's resources.
     *
     * @param disposing Indicates whether resources should be disposed.
     */
    @Override
    protected void dispose(boolean disposing) {
        // The flag makes repeat calls do nothing, so neither evaluator is closed twice. It is set
        // before either close call.
        if (!m_isDisposed && disposing) {
            m_isDisposed = true;
            m_linkDelayEvaluator.close();
            m_evaluator.close();
        }
    }

    /**
     * Fills the given {@link TimeIntervalCollection} with the set of intervals can be
     * represented by this evaluator.
     *
     * @param intervals The container for calculated intervals. If null, one is created.
     *
     * @return The container of the calculated intervals.
     *         The <paramref name="intervals"/> are not frozen, allowing the caller the opportunity
     *         to modify or decompose the collection.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
        // The inner evaluator's own availability is fetched fresh and handed to the delay
        // evaluator to combine into the result.
        return m_linkDelayEvaluator.getAvailability(intervals, m_evaluator.getAvailabilityIntervals());
    }

    /**
     * Returns whether this evaluator has valid data for the given date.
     *
     * @param date The date on which to return a value.
     *
     * @return true if <paramref name="date"/> falls inside an interval for which there is data;
     *         otherwise false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        // The evaluator isn't available for a given date if the signal won't have
        // arrived yet or if the delayed evaluator isn't available at the 'delayed' time.
        return m_linkDelayEvaluator.isAvailable(date) && m_evaluator.isAvailable(m_linkDelayEvaluator.adjustDate(date, false));
    }

    /**
     * Returns whether the value will vary over time.
     */
    @Override
    public boolean getIsTimeVarying() {
        // The value varies over time if either evaluator does.
        return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_linkDelayEvaluator, m_evaluator);
    }

    /**
     * Returns whether this instance is thread safe.
     */
    @Override
    public boolean getIsThreadSafe() {
        // This is thread safe only when both evaluators are.
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_linkDelayEvaluator, m_evaluator);
    }

    /**
     * The evaluator for the delay induced by the link.
     */
    public final LinkDelayEvaluator getLinkDelay() {
        return m_linkDelayEvaluator;
    }

    /**
     * The evaluator that this is delaying.
     */
    public final Evaluator<T> getInnerEvaluator() {
        return m_evaluator;
    }

    /**
     * Evaluates the current value at the given date after it has been delayed.
     *
     * @param date A date on which to base the calculation.
     *
     * @return The current value of the evaluator at the given date.
     */
    @Override
    public T evaluate(@Nonnull JulianDate date) {
        // This uses the same adjustDate(date, false) call as isAvailable, so a date reported
        // available is evaluated at the date that was checked.
        JulianDate correctedDate = m_linkDelayEvaluator.adjustDate(date, false);
        return m_evaluator.evaluate(correctedDate);
    }

    @Nonnull
    private LinkDelayEvaluator m_linkDelayEvaluator;
    @Nonnull
    private Evaluator<T> m_evaluator;
    private boolean m_isDisposed;
}
