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
 * A motion evaluator that was parameterized during construction to depend on the value of one
 * other evaluator.
 * 
 * @param <TParameter1>
 *            The result type of the first evaluator on which the evaluator depends
 * @param <TResult>
 *            The result type of the evaluator
 */
public final class ParameterizedMotionEvaluator1<TParameter1, TResult>
                extends ParameterizedEvaluator1<TParameter1, TResult>
{
    /**
     * Caching evaluators under the parameterized evaluator. They are cleared every time the
     * parameter value is set.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    private boolean m_isDisposed;

    /**
     * Not final because a clone replaces it with its counterpart. The same applies to
     * m_parameter1.
     */
    @Nonnull
    private MotionEvaluator1<TResult> m_evaluatorToParameterize;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

    /**
     * Initializes a new instance of ParameterizedMotionEvaluator1 class.
     * 
     * @param group
     *            The group into which the evaluator is being parameterized.
     * @param evaluatorToParameterize
     *            The evaluator to be parameterized.
     * @param parameter1
     *            The first evaluator that is bound to a real parameter.
     * @param action
     *            Specifies the action to perform when a misused parameter is encountered.
     */
    @Internal
    @Deprecated
    public ParameterizedMotionEvaluator1(
        @Nonnull EvaluatorGroup group,
        @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
        @Nonnull IEvaluatorParameter<TParameter1> parameter1,
        @Nonnull ParameterAction action)
    {
        // Java requires super to come first, so the group is handed on before the arguments are
        // checked.
        super(group);

        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        if (parameter1 == null)
        {
            throw new ArgumentNullException("parameter1");
        }

        // Optimize the group before searching it for parameters and caching evaluators.
        group.optimizeEvaluators();

        // Looked up after optimizeEvaluators, in the same group that is searched and validated
        // below.
        ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);

        // Out-parameters filled in by findParametersAndCachingEvaluators.
        ArrayList[] parameters = { null };
        ArrayList[] cachingEvaluatorsToProcess = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluatorsToProcess);
        m_cachingEvaluators = cachingEvaluatorsToProcess[0];
        // The found parameters are validated against parameterEvaluator1 before it is activated.
        // On failure nothing is activated and no field is assigned.
        group.validateParameters(parameters[0], action, parameterEvaluator1);

        this.m_evaluatorToParameterize = evaluatorToParameterize;
        // The activated form is the one that setValues writes v1 into.
        this.m_parameter1 = group.activateParameter(parameterEvaluator1);
    }

    private ParameterizedMotionEvaluator1(
        @Nonnull ParameterizedMotionEvaluator1<TParameter1, TResult> existingInstance,
        @Nonnull CopyContext context)
    {
        super(existingInstance, context);

        // The referenced evaluators are shared first and then replaced through
        // updateEvaluatorReferences at the end of this constructor.
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;

        // The original's parameter is copied here and then mapped to its counterpart by
        // updateEvaluatorReferences.
        this.m_parameter1 = existingInstance.m_parameter1;

        // A separate list, so updating references in the clone leaves the original's list
        // unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // Must stay last, since it rewrites the fields assigned above.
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
        this.m_parameter1 = context.updateReference(this.m_parameter1);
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
        return new ParameterizedMotionEvaluator1<TParameter1, TResult>(this, context);
    }

    /**
     * Disposes the parameterized evaluator, its parameter and its caching evaluators, once.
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

        // Closes the evaluator first, then the parameter, then the caching evaluators.
        this.m_evaluatorToParameterize.close();

        this.m_parameter1.close();

        EvaluatorHelper.dispose(this.m_cachingEvaluators);
    }

    /**
     * Gets the intervals over which the parameterized evaluator, its parameter and its caching
     * evaluators are all available.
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
            EvaluatorHelper.getAvailabilityIntervals(
                intervalWhereEvaluatorsAreNeeded,
                this.m_evaluatorToParameterize,
                this.m_parameter1),
            this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the parameterized evaluator, its parameter and its caching
     * evaluators are all available at the given time.
     * 
     * @param time
     *            The desired time to query.
     * @return True if the time is valid; otherwise, false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
        // The caching evaluators are queried only when the evaluator and the parameter are both
        // available.
        return EvaluatorHelper.allEvaluatorsAreAvailable(
            time,
            this.m_evaluatorToParameterize,
            this.m_parameter1) && EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the evaluator depends on time. Always true.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /**
     * Gets a value indicating whether the evaluator may be safely evaluated on multiple threads
     * simultaneously. This evaluator is never thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // Each evaluate call writes the parameter value and clears shared caches, so concurrent
        // calls would overwrite each other's value.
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
     * Sets the parameter value and evaluates the value at a time.
     * 
     * @param time
     *            The time to calculate the result.
     * @param v1
     *            The value for the first parameterized evaluator.
     * @return The value at time.
     */
    @Override
    public TResult evaluate(@Nonnull JulianDate time, TParameter1 v1)
    {
        // The value is set first, so this evaluation sees v1 and no result cached under an earlier
        // value.
        this.setValues(v1);
        return this.m_evaluatorToParameterize.evaluate(time);
    }

    /**
     * Sets the parameter value and evaluates the value and its derivatives at a time.
     * 
     * @param time
     *            The time to calculate the result.
     * @param motionOrder
     *            The order of the returned series
     * @param v1
     *            The value for the first parameterized evaluator.
     * @return A Motion with the specified motion order
     */
    @Nonnull
    public final Motion1<TResult> evaluate(@Nonnull JulianDate time, int motionOrder, TParameter1 v1)
    {
        this.setValues(v1);
        // motionOrder is passed to the wrapped evaluator unchanged.
        return this.m_evaluatorToParameterize.evaluate(time, motionOrder);
    }

    /**
     * Clears the caches and sets the value of the first parameter without evaluating the
     * underlying evaluator.
     * 
     * @param v1
     *            The value for the first parameterized evaluator.
     */
    public final void setValues(TParameter1 v1)
    {
        // Caches are cleared before the new value is written, so nothing computed with the
        // previous value is reused.
        for (ICachingEvaluator cachingEvaluator : this.m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        this.m_parameter1.setValue(v1);
    }
}
