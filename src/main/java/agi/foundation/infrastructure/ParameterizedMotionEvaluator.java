package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * A motion evaluator that was parameterized during construction to depend on the value of zero
 * other evaluators.
 * 
 * @param <TResult>
 *            The result type of the evaluator
 */
public final class ParameterizedMotionEvaluator<TResult> extends ParameterizedEvaluator<TResult>
{
    /**
     * Caching evaluators under the parameterized evaluator. They are cleared on every evaluate
     * call.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    private boolean m_isDisposed;

    /**
     * Not final because a clone replaces it with its counterpart.
     */
    @Nonnull
    private MotionEvaluator1<TResult> m_evaluatorToParameterize;

    /**
     * Initializes a new instance of ParameterizedMotionEvaluator class.
     * 
     * @param group
     *            The group into which the evaluator is being parameterized.
     * @param evaluatorToParameterize
     *            The evaluator to be parameterized.
     * @param action
     *            Specifies the action to perform when a misused parameter is encountered.
     */
    @Internal
    @Deprecated
    public ParameterizedMotionEvaluator(
        @Nonnull EvaluatorGroup group,
        @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
        @Nonnull ParameterAction action)
    {
        // Java requires super to come first, so the group is handed on before
        // evaluatorToParameterize is checked.
        super(group);

        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        // Optimize the group before searching it for parameters and caching evaluators.
        group.optimizeEvaluators();

        // Out-parameters filled in by findParametersAndCachingEvaluators.
        ArrayList[] parameters = { null };
        ArrayList[] cachingEvaluatorsToProcess = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluatorsToProcess);
        m_cachingEvaluators = cachingEvaluatorsToProcess[0];
        // No parameters are bound here, so any parameter found in the evaluator tree has no bound
        // counterpart, and action decides what happens.
        group.validateParameters(parameters[0], action);

        this.m_evaluatorToParameterize = evaluatorToParameterize;
    }

    private ParameterizedMotionEvaluator(
        @Nonnull ParameterizedMotionEvaluator<TResult> existingInstance,
        @Nonnull CopyContext context)
    {
        super(existingInstance, context);

        // The referenced evaluator is shared first and then replaced through
        // updateEvaluatorReferences at the end of this constructor.
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;

        // A separate list, so updating references in the clone leaves the original's list
        // unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        this.updateEvaluatorReferences(context);
    }

    /**
     * Updates and replaces any evaluator references that this instance may have with any cloned
     * counterparts.
     * 
     * @param context
     *            contains the state of cloning the current object.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        this.m_evaluatorToParameterize = context.updateReference(this.m_evaluatorToParameterize);
        EvaluatorHelper.updateCollectionReferences(this.m_cachingEvaluators, context);
    }

    /**
     * Returns a deep clone of the current instance.
     * 
     * @param context
     *            contains the state of cloning the current object
     * @return a deep clone of the current instance
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedMotionEvaluator<TResult>(this, context);
    }

    /**
     * Disposes the parameterized evaluator and its caching evaluators, once.
     * 
     * @param disposing
     *            If this method is being called explicitly or implicitly.
     */
    @Override
    protected void dispose(boolean disposing)
    {
        // Runs at most once. The disposing argument is not read, so explicit and implicit disposal
        // do the same work.
        if (this.m_isDisposed)
        {
            return;
        }

        this.m_isDisposed = true;

        this.m_evaluatorToParameterize.close();

        EvaluatorHelper.dispose(this.m_cachingEvaluators);
    }

    /**
     * Gets the intervals over which the parameterized evaluator and its caching evaluators are
     * all available.
     * 
     * @param intervalWhereEvaluatorsAreNeeded
     *            The interval collection for which to compute the available interval
     *            collection
     * @return the interval collection
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalWhereEvaluatorsAreNeeded)
    {
        return EvaluatorHelper.getAvailabilityIntervals(
            EvaluatorHelper.getAvailabilityIntervals(intervalWhereEvaluatorsAreNeeded, this.m_evaluatorToParameterize),
            this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the parameterized evaluator and its caching evaluators are
     * all available at the given time.
     * 
     * @param time
     *            The desired time to query.
     * @return True if the time is valid; otherwise, false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
        // The caching evaluators are queried only when the wrapped evaluator is available.
        return EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_evaluatorToParameterize) && EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the evaluator depends on time. Always true.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Always reported as time-varying, whatever the wrapped evaluator is.
        return true;
    }

    /**
     * Gets a value indicating whether the evaluator may be safely evaluated on multiple threads
     * simultaneously. This evaluator is never thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // evaluate clears shared caches before each call, so concurrent calls would clear each
        // other's results.
        return false;
    }

    /**
     * Returns this instance.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Clears the caches and evaluates the value at a time.
     * 
     * @param time
     *            The time to calculate the result.
     * @return The value at time.
     */
    @Override
    public TResult evaluate(@Nonnull JulianDate time)
    {
        // Even with no parameters the caches are cleared, so each call recomputes instead of
        // reusing earlier results.
        this.setValues();
        return this.m_evaluatorToParameterize.evaluate(time);
    }

    /**
     * Clears the caches and evaluates the value and its derivatives at a time.
     * 
     * @param time
     *            The time to calculate the result.
     * @param motionOrder
     *            The order of the returned series
     * @return A motion with the specified motion order
     */
    @Nonnull
    public final Motion1<TResult> evaluate(@Nonnull JulianDate time, int motionOrder)
    {
        this.setValues();
        return this.m_evaluatorToParameterize.evaluate(time, motionOrder);
    }

    /**
     * With zero parameters, setting values reduces to clearing the caches.
     */
    private final void setValues()
    {
        for (ICachingEvaluator cachingEvaluator : this.m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }
    }
}
