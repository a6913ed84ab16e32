package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluatorOverIntervals;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * An evaluator that was parameterized during construction to depend on the value of 7 other
 * evaluators.
 * 
 * @param <TParameter1>
 *            is the result of the first evaluator on which the evaluator depends
 * @param <TParameter2>
 *            is the result of the second evaluator on which the evaluator depends
 * @param <TParameter3>
 *            is the result of the third evaluator on which the evaluator depends
 * @param <TParameter4>
 *            is the result of the fourth evaluator on which the evaluator depends
 * @param <TParameter5>
 *            is the result of the fifth evaluator on which the evaluator depends
 * @param <TParameter6>
 *            is the result of the sixth evaluator on which the evaluator depends
 * @param <TParameter7>
 *            is the result of the seventh evaluator on which the evaluator depends
 * @param <TResult>
 *            is the result of the evaluator
 * @param <TResultOverIntervals>
 *            is the collection of results over an interval
 */
public final class ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals>
                implements
                IParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals>
{
    /**
     * Group in which the parameters were activated. getGroup returns it, and clones share it
     * rather than mapping it through the context.
     */
    @Nonnull
    private final EvaluatorGroup m_group;

    /**
     * Caching evaluators found under the parameterized evaluator. Every one is cleared whenever
     * parameter values are set, so no result cached for earlier values survives into the next
     * evaluation.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    /**
     * Guards dispose so the evaluators below are closed at most once.
     */
    private boolean m_isDisposed;

    /**
     * Not final because updateEvaluatorReferences replaces it with its cloned counterpart. The
     * same applies to the seven parameters.
     */
    @Nonnull
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;

    /**
     * Activated parameters 1 to 7. setValues writes v1 to v7 into them in this same order.
     */
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter5> m_parameter5;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter6> m_parameter6;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter7> m_parameter7;

    /**
     * Initializes a new instance of the {@link ParameterizedEvaluatorWithIntervals7} class.
     * 
     * @param group
     *            is the group into which the evaluator is being parameterized
     * @param evaluatorToParameterize
     *            is the evaluator to be parameterized
     * @param parameter1
     *            is the first evaluator that is bound to a real parameter
     * @param parameter2
     *            is the second evaluator that is bound to a real parameter
     * @param parameter3
     *            is the third evaluator that is bound to a real parameter
     * @param parameter4
     *            is the fourth evaluator that is bound to a real parameter
     * @param parameter5
     *            is the fifth evaluator that is bound to a real parameter
     * @param parameter6
     *            is the sixth evaluator that is bound to a real parameter
     * @param parameter7
     *            is the seventh evaluator that is bound to a real parameter
     * @param action
     *            specifies the action to perform when a misused parameter is encountered
     */
    @Deprecated
    @Internal
    public ParameterizedEvaluatorWithIntervals7(
        @Nonnull EvaluatorGroup group,
        @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize,
        @Nonnull IEvaluatorParameter<TParameter1> parameter1,
        @Nonnull IEvaluatorParameter<TParameter2> parameter2,
        @Nonnull IEvaluatorParameter<TParameter3> parameter3,
        @Nonnull IEvaluatorParameter<TParameter4> parameter4,
        @Nonnull IEvaluatorParameter<TParameter5> parameter5,
        @Nonnull IEvaluatorParameter<TParameter6> parameter6,
        @Nonnull IEvaluatorParameter<TParameter7> parameter7,
        @Nonnull ParameterAction action)
    {
        // Arguments are checked one at a time, so the exception names the first null argument. The
        // group is not touched until every check has passed.
        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        if (parameter1 == null)
        {
            throw new ArgumentNullException("parameter1");
        }

        if (parameter2 == null)
        {
            throw new ArgumentNullException("parameter2");
        }

        if (parameter3 == null)
        {
            throw new ArgumentNullException("parameter3");
        }

        if (parameter4 == null)
        {
            throw new ArgumentNullException("parameter4");
        }

        if (parameter5 == null)
        {
            throw new ArgumentNullException("parameter5");
        }

        if (parameter6 == null)
        {
            throw new ArgumentNullException("parameter6");
        }

        if (parameter7 == null)
        {
            throw new ArgumentNullException("parameter7");
        }

        // All 21 pairs of the seven parameters (7 × 6 / 2) are compared by reference, in the order
        // 1-2, 1-3 through 6-7, and the first match is reported. Each position is activated and
        // given its own value, so binding one parameter object to two positions is rejected.
        // Distinct objects that are merely equal pass these checks.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter7"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter7"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter7"));
        }
        if (ObjectHelper.referenceEquals(parameter4, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter4, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter4, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter7"));
        }
        if (ObjectHelper.referenceEquals(parameter5, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter5, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter7"));
        }
        if (ObjectHelper.referenceEquals(parameter6, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter6", "parameter7"));
        }

        // Optimize the group before searching it for parameters and caching evaluators.
        group.optimizeEvaluators();

        // The parameter evaluators are looked up after optimizeEvaluators, in the same group that
        // is searched and validated below.
        ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator parameterEvaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator parameterEvaluator4 = parameter4.getEvaluator(group);
        ParameterEvaluator parameterEvaluator5 = parameter5.getEvaluator(group);
        ParameterEvaluator parameterEvaluator6 = parameter6.getEvaluator(group);
        ParameterEvaluator parameterEvaluator7 = parameter7.getEvaluator(group);

        // Out-parameters filled in by findParametersAndCachingEvaluators.
        ArrayList[] parameters = { null };
        ArrayList[] cachingEvaluatorsToProcess = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluatorsToProcess);
        // Keeps the list that the search produced. setValues, dispose and both availability
        // queries all walk this same list.
        m_cachingEvaluators = cachingEvaluatorsToProcess[0];
        // Compares the parameters found in the evaluator tree with the seven bound ones, and
        // action decides how a misused parameter is handled. This runs before any field is
        // assigned or any parameter is activated, so a failure here leaves nothing activated.
        group.validateParameters(
            parameters[0],
            action,
            parameterEvaluator1,
            parameterEvaluator2,
            parameterEvaluator3,
            parameterEvaluator4,
            parameterEvaluator5,
            parameterEvaluator6,
            parameterEvaluator7);

        m_group = group;
        m_evaluatorToParameterize = evaluatorToParameterize;
        // activateParameter returns the settable form of each parameter. Positions 1 to 7 must
        // stay aligned with v1 to v7 in setValues.
        m_parameter1 = group.activateParameter(parameterEvaluator1);
        m_parameter2 = group.activateParameter(parameterEvaluator2);
        m_parameter3 = group.activateParameter(parameterEvaluator3);
        m_parameter4 = group.activateParameter(parameterEvaluator4);
        m_parameter5 = group.activateParameter(parameterEvaluator5);
        m_parameter6 = group.activateParameter(parameterEvaluator6);
        m_parameter7 = group.activateParameter(parameterEvaluator7);
    }

    /**
     * Copy constructor used only by clone. It registers the mapping, copies every reference from
     * the original, and then swaps each one for the counterpart the context knows.
     */
    private ParameterizedEvaluatorWithIntervals7(
        @Nonnull ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals> existingInstance,
        @Nonnull CopyContext context)
    {
        // Only asserted, because clone always passes this. The context comes from the caller and
        // is checked explicitly.
        assert existingInstance != null : "existingInstance != null";

        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // The mapping is added before updateEvaluatorReferences runs, so the context already knows
        // this copy as the counterpart of existingInstance while references are being replaced.
        context.addObjectMapping(existingInstance, this);

        // The group is shared with the original and is never passed through the context.
        this.m_group = existingInstance.m_group;

        // The referenced evaluators are shared first and then replaced through
        // updateEvaluatorReferences at the end of this constructor.
        this.m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;

        this.m_parameter1 = existingInstance.m_parameter1;
        this.m_parameter2 = existingInstance.m_parameter2;
        this.m_parameter3 = existingInstance.m_parameter3;
        this.m_parameter4 = existingInstance.m_parameter4;
        this.m_parameter5 = existingInstance.m_parameter5;
        this.m_parameter6 = existingInstance.m_parameter6;
        this.m_parameter7 = existingInstance.m_parameter7;

        // A separate list, so the in-place update of caching evaluators at the end changes this
        // copy's list and leaves the original's list unchanged.
        this.m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // Must stay last, since it rewrites the fields assigned above.
        this.updateEvaluatorReferences(context);
    }

    /**
     * Updates and replaces any evaluator references that this instance may have with any cloned
     * counterparts.
     * 
     * @param context
     *            contains the state of cloning the current object
     */
    @Override
    public final void updateEvaluatorReferences(CopyContext context)
    {
        // Each reference is replaced with whatever the context maps it to, and the caching list is
        // rewritten in place. m_group is left as it is.
        this.m_evaluatorToParameterize = context.updateReference(this.m_evaluatorToParameterize);
        this.m_parameter1 = context.updateReference(this.m_parameter1);
        this.m_parameter2 = context.updateReference(this.m_parameter2);
        this.m_parameter3 = context.updateReference(this.m_parameter3);
        this.m_parameter4 = context.updateReference(this.m_parameter4);
        this.m_parameter5 = context.updateReference(this.m_parameter5);
        this.m_parameter6 = context.updateReference(this.m_parameter6);
        this.m_parameter7 = context.updateReference(this.m_parameter7);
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
    public final Object clone(CopyContext context)
    {
        return new ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals>(
            this,
            context);
    }

    /**
     * Disposes the evaluator and its reference to other evaluators.
     */
    @Override
    public final void dispose()
    {
        // Dispose is idempotent. The flag is set before anything is closed, so a repeated or
        // re-entrant call returns at once.
        if (this.m_isDisposed)
        {
            return;
        }

        this.m_isDisposed = true;

        // Closes the evaluator first, then the seven parameters, then the caching evaluators.
        this.m_evaluatorToParameterize.close();

        this.m_parameter1.close();
        this.m_parameter2.close();
        this.m_parameter3.close();
        this.m_parameter4.close();
        this.m_parameter5.close();
        this.m_parameter6.close();
        this.m_parameter7.close();

        EvaluatorHelper.dispose(this.m_cachingEvaluators);
    }

    /**
     * Gets the intervals over which the parameterized evaluator, its parameters and its caching
     * evaluators are all available.
     * 
     * @param intervalWhereEvaluatorsAreNeeded
     *            is the interval during which this {@link IEvaluator} is used.
     * @return the intervals over which this {@link IEvaluator} can be evaluated.
     */
    @Override
    public final TimeIntervalCollection getAvailabilityIntervals(
        TimeIntervalCollection intervalWhereEvaluatorsAreNeeded)
    {
        // The inner call applies the evaluator and its seven parameters, and the outer call then
        // applies the caching evaluators to that result.
        return EvaluatorHelper.getAvailabilityIntervals(
            EvaluatorHelper.getAvailabilityIntervals(
                intervalWhereEvaluatorsAreNeeded,
                this.m_evaluatorToParameterize,
                this.m_parameter1,
                this.m_parameter2,
                this.m_parameter3,
                this.m_parameter4,
                this.m_parameter5,
                this.m_parameter6,
                this.m_parameter7),
            this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the parameterized evaluator, its parameters and its caching
     * evaluators are all available at the given time.
     * 
     * @param time
     *            is the time to be checked for validity.
     * @return True if the time is valid; otherwise, False.
     */
    @Override
    public final boolean isAvailable(@Nonnull JulianDate time)
    {
        // Because && short-circuits, the caching evaluators are queried only when the evaluator
        // and all seven parameters are available.
        return EvaluatorHelper.allEvaluatorsAreAvailable(
            time,
            this.m_evaluatorToParameterize,
            this.m_parameter1,
            this.m_parameter2,
            this.m_parameter3,
            this.m_parameter4,
            this.m_parameter5,
            this.m_parameter6,
            this.m_parameter7) && EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_cachingEvaluators);
    }

    /**
     * Gets a value indicating whether the evaluator may be safely evaluated on multiple threads
     * simultaneously. This evaluator is never thread-safe.
     */
    @Override
    public final boolean getIsThreadSafe()
    {
        // Every evaluate call writes parameter values and clears shared caches before evaluating.
        // Two threads would therefore overwrite each other's values.
        return false;
    }

    /**
     * Gets the group in which result caches are locked.
     */
    @Override
    public final EvaluatorGroup getGroup()
    {
        return this.m_group;
    }

    /**
     * Returns this instance.
     */
    @Override
    public final IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Sets the parameter values and evaluates the parameterized evaluator at the specified time.
     * 
     * @param time
     *            Time to evaluate.
     * @param v1
     *            The value for the first parameterized evaluator.
     * @param v2
     *            The value for the second parameterized evaluator.
     * @param v3
     *            The value for the third parameterized evaluator.
     * @param v4
     *            The value for the fourth parameterized evaluator.
     * @param v5
     *            The value for the fifth parameterized evaluator.
     * @param v6
     *            The value for the sixth parameterized evaluator.
     * @param v7
     *            The value for the seventh parameterized evaluator.
     * @return An instance of TResult.
     */
    @Override
    public final TResult evaluate(
        @Nonnull JulianDate time,
        TParameter1 v1,
        TParameter2 v2,
        TParameter3 v3,
        TParameter4 v4,
        TParameter5 v5,
        TParameter6 v6,
        TParameter7 v7)
    {
        // Values are set first, so this evaluation sees v1 to v7 and no result cached under
        // earlier values.
        this.setValues(v1, v2, v3, v4, v5, v6, v7);
        return this.m_evaluatorToParameterize.evaluate(time);
    }

    /**
     * Sets the parameter values and evaluates the parameterized evaluator over the specified
     * intervals.
     * 
     * @param timesToSample
     *            Times to evaluate.
     * @param progress
     *            An object to aid in reporting progress.
     * @param v1
     *            The value for the first parameterized evaluator.
     * @param v2
     *            The value for the second parameterized evaluator.
     * @param v3
     *            The value for the third parameterized evaluator.
     * @param v4
     *            The value for the fourth parameterized evaluator.
     * @param v5
     *            The value for the fifth parameterized evaluator.
     * @param v6
     *            The value for the sixth parameterized evaluator.
     * @param v7
     *            The value for the seventh parameterized evaluator.
     * @return Intervals containing values.
     */
    @Override
    public final TResultOverIntervals evaluate(
        @Nonnull TimeIntervalCollection timesToSample,
        ITrackCalculationProgress progress,
        TParameter1 v1,
        TParameter2 v2,
        TParameter3 v3,
        TParameter4 v4,
        TParameter5 v5,
        TParameter6 v6,
        TParameter7 v7)
    {
        // Same order as the single-time overload. Every sample time in timesToSample uses the same
        // v1 to v7.
        this.setValues(v1, v2, v3, v4, v5, v6, v7);
        return this.m_evaluatorToParameterize.evaluate(timesToSample, progress);
    }

    /**
     * Clears the caches and sets the values of all parameters without evaluating the underlying
     * evaluator.
     * 
     * @param v1
     *            The value for the first parameterized evaluator.
     * @param v2
     *            The value for the second parameterized evaluator.
     * @param v3
     *            The value for the third parameterized evaluator.
     * @param v4
     *            The value for the fourth parameterized evaluator.
     * @param v5
     *            The value for the fifth parameterized evaluator.
     * @param v6
     *            The value for the sixth parameterized evaluator.
     * @param v7
     *            The value for the seventh parameterized evaluator.
     */
    public final void setValues(TParameter1 v1, TParameter2 v2, TParameter3 v3, TParameter4 v4, TParameter5 v5, TParameter6 v6, TParameter7 v7)
    {
        // Caches are cleared before the new values are written, so nothing computed with the
        // previous values is reused. An empty list goes straight to setting the values.
        for (ICachingEvaluator cachingEvaluator : this.m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        this.m_parameter1.setValue(v1);
        this.m_parameter2.setValue(v2);
        this.m_parameter3.setValue(v3);
        this.m_parameter4.setValue(v4);
        this.m_parameter5.setValue(v5);
        this.m_parameter6.setValue(v6);
        this.m_parameter7.setValue(v7);
    }
}
