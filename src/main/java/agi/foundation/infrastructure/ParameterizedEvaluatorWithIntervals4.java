/*
 * Lets a single-date or over-intervals evaluator be run repeatedly with four parameter values
 * supplied on each call. The constructor checks the four parameters, asks the group for their
 * evaluators, collects the caching evaluators reached from the wrapped evaluator, validates the
 * setup and then activates the parameters. Each evaluate call goes through setValues, which clears
 * those caches and stores the new values before delegating to the wrapped evaluator. The parameter
 * values and the caches are therefore state shared by every call on one instance. The copy
 * constructor and updateEvaluatorReferences remap each held evaluator through a CopyContext, and
 * dispose closes them once.
 */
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

public final class ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals>
    implements IParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals>
{
    private final EvaluatorGroup m_group;
    /**
     * Not final because updateEvaluatorReferences replaces it with the context's mapping; the same
     * holds for the four parameter fields.
     */
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;
    /**
     * Caching evaluators found under the wrapped evaluator; every setValues call clears each of
     * them before the new values are stored.
     */
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * Set on the first dispose call so that later calls return at once.
     */
    private boolean m_isDisposed;

    /**
     * Checks run in a fixed order: nulls, then pairwise identity, then the group work. A failure
     * at any step throws before any parameter is activated.
     */
    @Deprecated
    @Internal
    public ParameterizedEvaluatorWithIntervals4(EvaluatorGroup group,
        final IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize,
        final IEvaluatorParameter<TParameter1> parameter1, final IEvaluatorParameter<TParameter2> parameter2,
        final IEvaluatorParameter<TParameter3> parameter3, final IEvaluatorParameter<TParameter4> parameter4,
        ParameterAction action)
    {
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

        // Make sure each parameter is unique.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
            // Identity is compared with referenceEquals, so two distinct but equal parameter
            // objects pass. The six checks cover every pair among the four parameters (4 × 3 / 2 =
            // 6).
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
        if (ObjectHelper.referenceEquals(parameter2, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        }

        // Optimize the group's Evaluators before taking them over.
        group.optimizeEvaluators();

        // The evaluators are fetched after optimizeEvaluators, from the same group, and are the
        // objects that are later validated and activated.
        ParameterEvaluator evaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator evaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator evaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator evaluator4 = parameter4.getEvaluator(group);

        // Find the parameters and the caching Evaluators, and validate the parameters.
        ArrayList parameters[] = { null }, cachingEvaluators[] = { null };
        // One-element arrays act as out parameters: the call stores its results in slot 0, which
        // is read just below.
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];
        // The parameters found in the wrapped evaluator's tree are checked together with the
        // action and the four evaluators. If this throws, no parameter gets activated.
        group.validateParameters(parameters[0], action, evaluator1, evaluator2, evaluator3, evaluator4);

        // Everything is validated; set our fields.
        m_group = group;

        // Activate the parameters.
        m_evaluatorToParameterize = evaluatorToParameterize;
        // activateParameter returns the settable evaluator that setValues later writes to.
        // Activation happens only after every check above has passed.
        m_parameter1 = group.activateParameter(evaluator1);
        m_parameter2 = group.activateParameter(evaluator2);
        m_parameter3 = group.activateParameter(evaluator3);
        m_parameter4 = group.activateParameter(evaluator4);
    }

    /**
     * Used only by clone. It copies the fields from the existing instance and then remaps them
     * through the context.
     */
    private ParameterizedEvaluatorWithIntervals4(
        @Nonnull ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals> existingInstance,
        @Nonnull CopyContext context)
    {
        // Checked only when assertions are enabled, whereas a null context always throws.
        assert existingInstance != null : "existingInstance != null";
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Register this copy with the context before updating references.
        context.addObjectMapping(existingInstance, this);

        // Because the mapping is registered first, any reference back to the existing instance
        // that is met during remapping resolves to this copy.
        m_group = existingInstance.m_group;
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
        m_parameter4 = existingInstance.m_parameter4;

        // Share the existing references; they are remapped through the context below.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // The caching list was copied into a new ArrayList, so remapping rewrites this copy's
        // entries without changing the existing instance's list. Until this call, every field
        // still points at the original objects.
        updateEvaluatorReferences(context);
    }

    /**
     * Replaces each held evaluator with the object the context maps it to; the caching list is
     * updated in place.
     */
    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluatorToParameterize = context.<IEvaluatorOverIntervals<TResult, TResultOverIntervals>>updateReference(
            m_evaluatorToParameterize);
        m_parameter1 = context.<EvaluatableParameterEvaluator<TParameter1>>updateReference(m_parameter1);
        m_parameter2 = context.<EvaluatableParameterEvaluator<TParameter2>>updateReference(m_parameter2);
        m_parameter3 = context.<EvaluatableParameterEvaluator<TParameter3>>updateReference(m_parameter3);
        m_parameter4 = context.<EvaluatableParameterEvaluator<TParameter4>>updateReference(m_parameter4);
        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    public Object clone(CopyContext context)
    {
        return new ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult,
            TResultOverIntervals>(this, context);
    }

    /**
     * The flag is set before anything is closed, so a repeated call does nothing. Closing the
     * wrapped evaluator and each parameter deactivates them, and then the caching evaluators are
     * disposed.
     */
    public void dispose()
    {
        if (m_isDisposed)
        {
            return;
        }
        m_isDisposed = true;

        // Deactivate the Evaluators by closing them.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();
        m_parameter4.close();

        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    /**
     * The result is computed in two stages. The inner call works on the base intervals with the
     * wrapped evaluator and the four parameters, and its result becomes the base for the outer
     * call over the caching evaluators.
     */
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection baseInterval)
    {
        return EvaluatorHelper
            .getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(baseInterval,
                m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4),
                m_cachingEvaluators);
    }

    /**
     * The && short-circuits, so the caching evaluators are consulted only when the wrapped
     * evaluator and all four parameters are available at the date.
     */
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2,
            m_parameter3, m_parameter4) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    /**
     * Always false: every evaluate call writes shared parameter values and clears shared caches,
     * so concurrent calls could see each other's values.
     */
    public boolean getIsThreadSafe()
    {
        return false;
    }

    public EvaluatorGroup getGroup()
    {
        return m_group;
    }

    /**
     * Returns this instance itself rather than a separate wrapper.
     */
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * The values remain stored in the parameters after the call returns, until the next setValues.
     */
    public TResult evaluate(@Nonnull JulianDate date, final TParameter1 parameterValue1,
        final TParameter2 parameterValue2, final TParameter3 parameterValue3, final TParameter4 parameterValue4)
    {
        // Set the values accordingly.
        setValues(parameterValue1, parameterValue2, parameterValue3, parameterValue4);

        // Evaluate the actual Evaluator.
        return m_evaluatorToParameterize.evaluate(date);
    }

    /**
     * Works like the single-date overload but passes the interval collection and the progress
     * tracker to the wrapped evaluator's interval evaluation.
     */
    public TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection timeIntervals,
        ITrackCalculationProgress trackProgress, final TParameter1 parameterValue1, final TParameter2 parameterValue2,
        final TParameter3 parameterValue3, final TParameter4 parameterValue4)
    {
        // Set the values accordingly.
        setValues(parameterValue1, parameterValue2, parameterValue3, parameterValue4);

        // Evaluate the actual Evaluator.
        return m_evaluatorToParameterize.evaluate(timeIntervals, trackProgress);
    }

    /**
     * Caches are cleared before the new values are stored, so no result computed with earlier
     * values is reused. Calling this method alone changes what the next evaluation of the wrapped
     * evaluator sees.
     */
    public void setValues(final TParameter1 parameterValue1, final TParameter2 parameterValue2,
        final TParameter3 parameterValue3, final TParameter4 parameterValue4)
    {
        // Clear the caches as necessary.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        // Set the values accordingly.
        m_parameter1.setValue(parameterValue1);
        m_parameter2.setValue(parameterValue2);
        m_parameter3.setValue(parameterValue3);
        m_parameter4.setValue(parameterValue4);
    }
}
