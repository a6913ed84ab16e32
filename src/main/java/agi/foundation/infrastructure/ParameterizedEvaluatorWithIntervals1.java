/*
 * Wraps an evaluator that can be evaluated at a single date or over time intervals so that it can
 * be called with one parameter value. Each evaluation clears the caches of the caching evaluators
 * found inside the wrapped evaluator, writes the value into an activated parameter evaluator that
 * the wrapped evaluator can read, and then delegates. The constructor optimizes the group, gets
 * the parameter's evaluator, finds the caching evaluators, validates against the missing-value
 * policy and only then activates the parameter. Copies go through a CopyContext that maps the
 * original to the copy before the wrapped evaluator, parameter and caching list are redirected.
 * Per-call writes to shared state make the instance not thread-safe.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluatorOverIntervals;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

@SuppressWarnings({"UnusedDeclaration"})
public final class ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals> implements IParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals>
{
    // Receives every evaluate and availability call; it is replaced with its counterpart when a
    // copy updates its references.
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;
    // Activated parameter evaluator returned by the group; setValues writes each call's value into
    // it before delegating.
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull
    private final EvaluatorGroup m_group;
    // Caching evaluators found inside the wrapped evaluator; each is cleared on every setValues
    // call and released in dispose.
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    // Set by the first dispose call so that later calls close nothing a second time.
    private boolean m_isDisposed;

    //**************************************************************************
    // Constructor: ParameterizedEvaluatorWithIntervals1
    //**************************************************************************
    @Deprecated
    @Internal
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ParameterizedEvaluatorWithIntervals1(@Nonnull EvaluatorGroup group,
                                                @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize, 
                                                @Nonnull IEvaluatorParameter<TParameter1> parameter1, 
                                                @Nonnull ParameterAction missingValuePolicy)
    {
        // Both arguments are checked before the group is optimized, so a null argument leaves the
        // group untouched.
        if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");
        if (parameter1 == null) throw new ArgumentNullException("parameter1");

        // Runs before the parameter's evaluator is fetched and before the search, so both see the
        // group only after optimization.
        group.optimizeEvaluators();

        // The parameter's evaluator for this group is obtained first so it can be passed to
        // validation as the one parameter this wrapper supplies.
        ParameterEvaluator param1Eval = parameter1.getEvaluator(group);

        // The group fills in the found evaluators through these single-element arrays.
        ArrayList[] parameterEvaluators = { null };
        ArrayList[] cachingEvaluators = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // The parameters found inside the wrapped evaluator are validated together with the
        // supplied parameter and the missing-value policy; the found list is not kept afterwards.
        group.validateParameters(parameterEvaluators[0], missingValuePolicy, param1Eval);

        m_group = group;
        m_evaluatorToParameterize = evaluatorToParameterize;
        // Activation comes last, after validation has passed, and the returned evaluator is the
        // one whose value setValues writes on each call.
        m_parameter1 = group.activateParameter(param1Eval);
    }

    //**************************************************************************
    // Method: ParameterizedEvaluatorWithIntervals1 (cloning constructor)
    //**************************************************************************
    @SuppressWarnings("unchecked")
    private ParameterizedEvaluatorWithIntervals1(@Nonnull ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals> existingInstance, @Nonnull CopyContext copyContext)
    {
        // Checked only when assertions are enabled; without them a null existing instance fails
        // later, when its group is read.
        assert (existingInstance != null) : "existingInstance != null";

        // A null context is reported under the name context.
        if (copyContext == null) throw new ArgumentNullException("context");

        // The mapping is registered before any reference is updated, so the context already knows
        // this copy as the counterpart of the existing instance.
        copyContext.addObjectMapping(existingInstance, this);

        // The group is shared with the original rather than taken through the copy context.
        m_group = existingInstance.getGroup();
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        // Copied as a plain reference here; updateEvaluatorReferences below replaces it with the
        // context's counterpart.
        m_parameter1 = existingInstance.m_parameter1;
        // A new list is made so that redirecting its entries changes this copy only and leaves the
        // original's list as it was.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        updateEvaluatorReferences(copyContext);
    }

    //**************************************************************************
    // Method: updateEvaluatorReferences
    //**************************************************************************
    @SuppressWarnings("unchecked")
    public final void updateEvaluatorReferences(CopyContext copyContext)
    {
        // The context returns the wrapped evaluator's counterpart, cast back to the field's
        // generic type; the cast is unchecked, hence the suppression.
        m_evaluatorToParameterize = (IEvaluatorOverIntervals<TResult, TResultOverIntervals>)copyContext.updateReference((IEvaluator)m_evaluatorToParameterize);
        // The parameter must be redirected as well, or the copy would write values into the
        // original's parameter evaluator while evaluating its own wrapped evaluator.
        m_parameter1 = (EvaluatableParameterEvaluator<TParameter1>)copyContext.updateReference(m_parameter1);
        // The caching list is updated through the helper without reassigning the field, so any
        // redirected entries stay in this instance's own list.
        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, copyContext);
    }

    //**************************************************************************
    // Method: clone
    //**************************************************************************
    public final Object clone(CopyContext copyContext)
    {
        // All copying work happens in the private constructor.
        return new ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals>(this, copyContext);
    }

    //**************************************************************************
    // Method: dispose
    //**************************************************************************
    public final void dispose()
    {
        if (m_isDisposed)
            return;        
        m_isDisposed = true;
        // The wrapped evaluator is closed first, then the parameter evaluator, then every caching
        // evaluator through the helper.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: getAvailabilityIntervals
    //**************************************************************************
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsToTest)
    {
        // The wrapped evaluator and the parameter are tested against the given intervals first;
        // only the intervals that come back are then used to test the caching evaluators.
        TimeIntervalCollection theseIntervals = EvaluatorHelper.getAvailabilityIntervals(intervalsToTest, m_evaluatorToParameterize, m_parameter1);
        return EvaluatorHelper.getAvailabilityIntervals(theseIntervals, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isAvailable
    //**************************************************************************
    public final boolean isAvailable(@Nonnull JulianDate date)
    {
        // The && short-circuits, so the caching evaluators are checked only when the wrapped
        // evaluator and the parameter are both available at the date.
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1) &&
               EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isThreadSafe
    //**************************************************************************
    public final boolean getIsThreadSafe()
    {
        // Each call clears caches and overwrites the parameter value held by this instance, so
        // concurrent calls could see each other's values.
        return false;
    }

    //**************************************************************************
    // Method: group
    //**************************************************************************
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    //**************************************************************************
    // Method: cachingWrapper
    //**************************************************************************
    public final IEvaluator getCachingWrapper()
    {
        // The instance acts as its own caching wrapper; no separate wrapper object is created.
        return this;
    }

    //**************************************************************************
    // Method: evaluate
    //**************************************************************************
    public final TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1)
    {
        // The value must be in place before delegation, because the wrapped evaluator reads it
        // through the activated parameter evaluator rather than receiving it as an argument.
        setValues(parameter1);
        return this.m_evaluatorToParameterize.evaluate(date);
    }

    //**************************************************************************
    // Method: evaluate
    //**************************************************************************
    public final TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection intervals, ITrackCalculationProgress progress, TParameter1 parameter1)
    {
        // Same setup as the single-date form; the value stays set for the whole interval
        // evaluation.
        setValues(parameter1);
        return m_evaluatorToParameterize.evaluate(intervals, progress);
    }

    //**************************************************************************
    // Method: setValues
    //**************************************************************************
    public final void setValues(TParameter1 parameter1)
    {
        // Caches are emptied before the new value is written, so no result computed under the
        // previous value is reused.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        // A null value is passed on as given; this method does not check it.
        m_parameter1.setValue(parameter1);
    }
}
