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
 * Provides a way to change parameter values for an evaluator in an evaluator group.
 * 
 * @param <TParameter1> A parameter 1 type.
 * @param <TParameter2> A parameter 2 type.
 * @param <TParameter3> A parameter 3 type.
 * @param <TParameter4> A parameter 4 type.
 * @param <TParameter5> A parameter 5 type.
 * @param <TParameter6> A parameter 6 type.
 * @param <TResult> The result type.
 * @param <TResultOverIntervals> Result type for evaluating over intervals.
 */
public final class ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> implements IParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals>
{
    /**
     * Gets the evaluator group with which this evaluator is associated.
     */
    @Nonnull
    private final EvaluatorGroup m_group;

    /**
     * Gets whether the current instance has been disposed.
     */
    private boolean m_isDisposed;

    /**
     * The evaluator within a group that is parameterized by this class.
     */
    @Nonnull
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;

    /**
     * Gets the caching evaluators dependent on this parameter set.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    /**
     * Activated parameter evaluators. setValues writes into them, and they are closed in dispose.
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

    /**
     * Initializes a new instance of the ParameterizedEvaluatorWithIntervals6 class.
     * 
     * @param group The evaluator group to which this evaluator group instance will be associated.
     * @param evaluatorToParameterize The evaluator to parameterize.
     * @param parameter1 The first parameter to use.
     * @param parameter2 The second parameter to use.
     * @param parameter3 The third parameter to use.
     * @param parameter4 The fourth parameter to use.
     * @param parameter5 The fifth parameter to use.
     * @param parameter6 The sixth parameter to use.
     * @param action What to do if a parameter is not returned.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @Internal
    public ParameterizedEvaluatorWithIntervals6(@Nonnull final EvaluatorGroup group, @Nonnull final IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize, @Nonnull final IEvaluatorParameter<TParameter1> parameter1, @Nonnull final IEvaluatorParameter<TParameter2> parameter2, @Nonnull final IEvaluatorParameter<TParameter3> parameter3, @Nonnull final IEvaluatorParameter<TParameter4> parameter4, @Nonnull final IEvaluatorParameter<TParameter5> parameter5, @Nonnull final IEvaluatorParameter<TParameter6> parameter6, @Nonnull final ParameterAction action)
    {
        if (evaluatorToParameterize == null)
            throw new ArgumentNullException("evaluatorToParameterize");
        if (parameter1 == null)
            throw new ArgumentNullException("parameter1");
        if (parameter2 == null)
            throw new ArgumentNullException("parameter2");
        if (parameter3 == null)
            throw new ArgumentNullException("parameter3");
        if (parameter4 == null)
            throw new ArgumentNullException("parameter4");
        if (parameter5 == null)
            throw new ArgumentNullException("parameter5");
        if (parameter6 == null)
            throw new ArgumentNullException("parameter6");

        // Parameters are compared by reference, and each of the 15 pairs among six parameters is
        // checked, so one parameter object can never drive two slots.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        if (ObjectHelper.referenceEquals(parameter1, parameter3))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        if (ObjectHelper.referenceEquals(parameter1, parameter4))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
        if (ObjectHelper.referenceEquals(parameter1, parameter5))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
        if (ObjectHelper.referenceEquals(parameter1, parameter6))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
        if (ObjectHelper.referenceEquals(parameter2, parameter3))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        if (ObjectHelper.referenceEquals(parameter2, parameter4))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        if (ObjectHelper.referenceEquals(parameter2, parameter5))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
        if (ObjectHelper.referenceEquals(parameter2, parameter6))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
        if (ObjectHelper.referenceEquals(parameter3, parameter4))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        if (ObjectHelper.referenceEquals(parameter3, parameter5))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
        if (ObjectHelper.referenceEquals(parameter3, parameter6))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
        if (ObjectHelper.referenceEquals(parameter4, parameter5))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
        if (ObjectHelper.referenceEquals(parameter4, parameter6))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
        if (ObjectHelper.referenceEquals(parameter5, parameter6))
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));

        // Runs before the parameter evaluators are looked up and before the dependency search, so
        // both work on the group as it stands after optimization.
        group.optimizeEvaluators();

        // Find which evaluators to swap out for each parameter
        ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator parameterEvaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator parameterEvaluator4 = parameter4.getEvaluator(group);
        ParameterEvaluator parameterEvaluator5 = parameter5.getEvaluator(group);
        ParameterEvaluator parameterEvaluator6 = parameter6.getEvaluator(group);

        // See if any of these evaluators impact evaluators in the 
        // collection that can be cached
        @SuppressWarnings("unused")
        IEvaluator unused = null;

        // Java cannot create generic arrays, so raw one-element arrays serve as out parameters
        // that findParametersAndCachingEvaluators fills.
        ArrayList<IParameterEvaluator>[] parameters = new ArrayList[] { null };
        ArrayList<ICachingEvaluator>[] cachingEvaluators = new ArrayList[] { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluators);
        // The caching evaluators found here are the ones whose caches setValues clears before each
        // new set of parameter values.
        m_cachingEvaluators = cachingEvaluators[0];

        // This throws exceptions if there are any invalid parameters.
        group.validateParameters(parameters[0], action, parameterEvaluator1, parameterEvaluator2, parameterEvaluator3, parameterEvaluator4, parameterEvaluator5, parameterEvaluator6);

        // Fields are assigned and parameters activated only after validateParameters returns, so
        // an invalid parameter set throws before any parameter is activated.
        m_group = group;
        m_evaluatorToParameterize = evaluatorToParameterize;
        m_parameter1 = group.activateParameter(parameterEvaluator1);
        m_parameter2 = group.activateParameter(parameterEvaluator2);
        m_parameter3 = group.activateParameter(parameterEvaluator3);
        m_parameter4 = group.activateParameter(parameterEvaluator4);
        m_parameter5 = group.activateParameter(parameterEvaluator5);
        m_parameter6 = group.activateParameter(parameterEvaluator6);
    }

    /**
     * Initializes a new instance of the ParameterizedEvaluatorWithIntervals6 class as a copy of an existing instance.
     * 
     * @param existingInstance The existing instance to make a copy of.
     * @param context Contains information about an in-progress copying operation.
     */
    private ParameterizedEvaluatorWithIntervals6(@Nonnull final ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> existingInstance, @Nonnull final CopyContext context)
    {
        // Only the private clone method calls this constructor, and it always passes a non-null
        // instance, so an assert is enough here while context is checked at run time.
        assert existingInstance != null : "existingInstance != null";

        if (context == null)
            throw new ArgumentNullException("context");

        // The mapping is registered before the fields are copied and before
        // updateEvaluatorReferences runs, so references that lead back to the existing instance
        // resolve to this copy.
        context.addObjectMapping(existingInstance, this);

        m_group = existingInstance.m_group;
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
        m_parameter4 = existingInstance.m_parameter4;
        m_parameter5 = existingInstance.m_parameter5;
        m_parameter6 = existingInstance.m_parameter6;

        // A new list is needed because updateCollectionReferences rewrites the entries in place,
        // and sharing the list would redirect the existing instance's caching evaluators too.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        updateEvaluatorReferences(context);
    }

    /**
     * Sets the parameter values and evaluates the parameterized evaluator at the given date.
     * 
     * @param date The date at which to evaluate.
     * @param value1 The parameter value.
     * @param value2 The parameter value.
     * @param value3 The parameter value.
     * @param value4 The parameter value.
     * @param value5 The parameter value.
     * @param value6 The parameter value.
     * @return The result of the evaluation.
     */
    @Override
    public final TResult evaluate(@Nonnull final JulianDate date, final TParameter1 value1, final TParameter2 value2, final TParameter3 value3, final TParameter4 value4, final TParameter5 value5, final TParameter6 value6)
    {
        // The values stay set after the call returns, so a later evaluation through the group sees
        // them until setValues is called again.
        setValues(value1, value2, value3, value4, value5, value6);
        return m_evaluatorToParameterize.evaluate(date);
    }

    @Override
    public final TResultOverIntervals evaluate(@Nonnull final TimeIntervalCollection timeIntervals, final ITrackCalculationProgress progress, final TParameter1 value1, final TParameter2 value2, final TParameter3 value3, final TParameter4 value4, final TParameter5 value5, final TParameter6 value6)
    {
        // Same as the single-date overload: values are set and caches cleared first, then the
        // whole interval collection is evaluated with those values.
        setValues(value1, value2, value3, value4, value5, value6);
        return m_evaluatorToParameterize.evaluate(timeIntervals, progress);
    }

    public final void dispose()
    {
        // Repeated calls do nothing, so each evaluator and parameter is closed at most once.
        if (m_isDisposed)
            return;

        // The flag is set before anything is closed, so a call back into dispose while closing
        // returns at once.
        m_isDisposed = true;

        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();
        m_parameter4.close();
        m_parameter5.close();
        m_parameter6.close();

        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    /**
     * Each reference is replaced with its counterpart in the copy context, including the entries
     * of the caching evaluator list.
     */
    public final void updateEvaluatorReferences(final CopyContext context)
    {
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.updateReference(m_parameter1);
        m_parameter2 = context.updateReference(m_parameter2);
        m_parameter3 = context.updateReference(m_parameter3);
        m_parameter4 = context.updateReference(m_parameter4);
        m_parameter5 = context.updateReference(m_parameter5);
        m_parameter6 = context.updateReference(m_parameter6);
        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    public final Object clone(final CopyContext context)
    {
        return new ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals>(this, context);
    }

    /**
     * Gets a value indicating whether this evaluator is safe for any thread to evaluate at any time.
     * @return {@code true} if this evaluator is thread-safe; otherwise, {@code false}.
     */
    public final boolean getIsThreadSafe()
    {
        // Evaluation writes parameter values and clears shared caches, so two threads evaluating
        // at once would overwrite each other's parameters.
        return false;
    }

    @Nonnull
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    public final IEvaluator getCachingWrapper()
    {
        // This evaluator wraps itself rather than returning a separate caching wrapper.
        return this;
    }

    public final TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection parentAvailabilityIntervals)
    {
        // The intervals for the evaluator and its parameters are computed first and then passed as
        // the parent intervals for the caching evaluators.
        return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(parentAvailabilityIntervals, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6), m_cachingEvaluators);
    }

    /**
     * Determines whether this instance is available at the specified julianDate.
     *
     * @param julianDate The JulianDate to evaluate.
     * @return {@code true} if available, otherwise, {@code false}.
     */
    public final boolean isAvailable(@Nonnull final JulianDate julianDate)
    {
        // The caching evaluators are checked only when the evaluator and all six parameters are
        // available, because && short-circuits.
        return EvaluatorHelper.allEvaluatorsAreAvailable(julianDate, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6)
            && EvaluatorHelper.allEvaluatorsAreAvailable(julianDate, m_cachingEvaluators);
    }

    /**
     * All six values are always set together. There is no way to change a single parameter without
     * supplying the others.
     */
    public final void setValues(final TParameter1 value1, final TParameter2 value2, final TParameter3 value3, final TParameter4 value4, final TParameter5 value5, final TParameter6 value6)
    {
        // Changing the parameters invalidates the caches of the dependent caching evaluators.
        for (ICachingEvaluator cachingEvaluatorToDirty : m_cachingEvaluators)
            cachingEvaluatorToDirty.clearCache();

        // Caches are cleared before any value is written, so no caching evaluator keeps a result
        // computed from the old values.
        m_parameter1.setValue(value1);
        m_parameter2.setValue(value2);
        m_parameter3.setValue(value3);
        m_parameter4.setValue(value4);
        m_parameter5.setValue(value5);
        m_parameter6.setValue(value6);
    }
}
