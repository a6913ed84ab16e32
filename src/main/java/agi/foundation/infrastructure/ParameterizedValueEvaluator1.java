/*
 * Wraps a value evaluator so one parameter value can be supplied on each evaluate call. Unlike the
 * motion and derivative wrappers, it implements IEvaluator directly and so stores the group itself
 * for getGroup. Construction finds the parameters and caching evaluators for the wrapped
 * evaluator, validates and activates the single parameter. Each evaluate clears those caches, sets
 * the value and calls the wrapped evaluator, which takes no time.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * ParameterizedValueEvaluator1&lt;T1, TResult&gt; wraps a value evaluator with one parameter.&lt;br&gt;
 * &lt;br&gt;
 * In the evaluator system, a &lt;I&gt;parameter&lt;/I&gt; is a point in the evaluator
 * graph where the value can be changed after evaluators have been created. The
 * parameter stores a value that is propagated to other evaluators when the
 * evaluate methods are called.&lt;br&gt;
 * &lt;br&gt;
 * The ParameterizedEvaluator types allow these values to be updated so that
 * sections of the evaluator graph can be reused.
 * 
 */
public final class ParameterizedValueEvaluator1<TParameter1, TResult>
    implements IEvaluator
{
    /**
     * @exclude Internal constructor. Do not document in javadoc.
     */
    @Deprecated
    @Internal
    public ParameterizedValueEvaluator1(
        @Nonnull
        EvaluatorGroup group,
        @Nonnull
        IValueEvaluator<TResult> evaluatorToParameterize,
        @Nonnull
        IEvaluatorParameter<TParameter1> parameter1,
        @Nonnull
        ParameterAction missingParameterAction)
    {
        // The group is not checked like the other arguments, so a null group fails at
        // optimizeEvaluators with a NullPointerException.
        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        if (parameter1 == null)
        {
            throw new ArgumentNullException("parameter1");
        }

        group.optimizeEvaluators();

        ParameterEvaluator<TParameter1> parameter1Evaluator = parameter1.getEvaluator(group);

        // Single-element arrays receive the lists found by the group.
        ArrayList[] parameters = { null };
        ArrayList[] cachingEvaluators = { null };

        // Same out-array pattern: the group writes its found lists into element 0 of each array.
        group.findParametersAndCachingEvaluators(
            evaluatorToParameterize,
            parameters,
            cachingEvaluators);

        m_cachingEvaluators = cachingEvaluators[0];

        group.validateParameters(
            parameters[0],
            missingParameterAction,
            parameter1Evaluator);

        // Stored because getGroup must return it and there is no superclass to hold it.
        m_group = group;

        m_evaluatorToParameterize = evaluatorToParameterize;

        m_parameter1 = group.activateParameter(parameter1Evaluator);
    }

    /**
     * Copy constructor.
     */
    private ParameterizedValueEvaluator1(
        @Nonnull
        ParameterizedValueEvaluator1<TParameter1, TResult> existingInstance,
        @Nonnull
        CopyContext context)
    {
        // The assert is checked only when assertions are enabled. A null context is always
        // rejected.
        assert (existingInstance != null) : "existingInstance != null";
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // The mapping is registered before any field is remapped, so a reference the context
        // resolves back to the source instance yields this copy.
        context.addObjectMapping(existingInstance, this);
        // The group reference is shared as it is and is not passed through the context.
        m_group = existingInstance.m_group;
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;

        m_parameter1 = existingInstance.m_parameter1;

        // A new list, so remapping its entries leaves the source instance's list unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        updateEvaluatorReferences(context);
    }

    @Override
    public final void updateEvaluatorReferences(
        CopyContext context)
    {
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);

        m_parameter1 = context.updateReference(m_parameter1);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    @Override
    public final Object clone(
        CopyContext context)
    {
        return new ParameterizedValueEvaluator1<TParameter1, TResult>(this, context);
    }

    @Override
    public final void dispose()
    {
        // Runs once; a second dispose call does nothing.
        if (!m_isDisposed)
        {
            m_isDisposed = true;

            m_evaluatorToParameterize.close();

            m_parameter1.close();

            EvaluatorHelper.dispose(m_cachingEvaluators);
        }
    }

    @Override
    public final TimeIntervalCollection getAvailabilityIntervals(
        TimeIntervalCollection result)
    {
        result = EvaluatorHelper.getAvailabilityIntervals(
            result,
            m_evaluatorToParameterize,
            m_parameter1);

        return EvaluatorHelper.getAvailabilityIntervals(result, m_cachingEvaluators);
    }

    @Override
    public final boolean isAvailable(
        @Nonnull
        JulianDate time)
    {
        // True only when the wrapped evaluator, the parameter and every caching evaluator are
        // available at the time given.
        return
            EvaluatorHelper.allEvaluatorsAreAvailable(time,
                m_evaluatorToParameterize,
                m_parameter1)
            && EvaluatorHelper.allEvaluatorsAreAvailable(time, m_cachingEvaluators);
    }

    @Override
    public final boolean getIsThreadSafe()
    {
        // Each evaluate writes the shared parameter value and clears shared caches, so the wrapper
        // reports itself as not thread-safe.
        return false;
    }

    @Override
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    @Override
    public final IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * There is no time argument, so the wrapped evaluator is evaluated once the value is set.
     */
    public final TResult evaluate(
        TParameter1 value1)
    {
        setValues(value1);

        return this.m_evaluatorToParameterize.evaluate();
    }

    public final void setValues(TParameter1 value1)
    {
        // Clearing comes before setting the value so no cached result computed from the previous
        // value survives.
        for (ICachingEvaluator evaluator : m_cachingEvaluators)
        {
            evaluator.clearCache();
        }

        m_parameter1.setValue(value1);
    }

    @Nonnull
    private EvaluatorGroup m_group;

    @Nonnull
    private IValueEvaluator<TResult> m_evaluatorToParameterize;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

    @Nonnull
    private ArrayList<ICachingEvaluator> m_cachingEvaluators;
    private boolean m_isDisposed;
}
