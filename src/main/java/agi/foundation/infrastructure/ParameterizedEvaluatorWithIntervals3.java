/*
 * Wraps an evaluator that can be evaluated at a single date or over time intervals so that it can
 * be called with three parameter values. Each evaluation clears the caches of the caching
 * evaluators found inside the wrapped evaluator, writes the three values into activated parameter
 * evaluators that the wrapped evaluator can read, and then delegates. The constructor rejects
 * nulls and any parameter object given twice, then optimizes the group, gets the three parameter
 * evaluators, finds the caching evaluators, validates against the missing-value policy and only
 * then activates the parameters. Copies go through a CopyContext that maps the original to the
 * copy before references are redirected. Per-call writes to shared state make the instance not
 * thread-safe.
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

@SuppressWarnings({"UnusedDeclaration"})
public final class ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> implements IParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals>
{
    // Receives every evaluate and availability call; it is replaced with its counterpart when a
    // copy updates its references.
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;
    // Activated evaluator for the first parameter; setValues writes the first value into it on
    // every call.
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    // Activated evaluator for the second parameter; setValues writes the second value into it on
    // every call.
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    // Activated evaluator for the third parameter; setValues writes the third value into it on
    // every call.
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull
    private final EvaluatorGroup m_group;
    // Caching evaluators found inside the wrapped evaluator; each is cleared on every setValues
    // call and released in dispose.
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    // Set by the first dispose call so that later calls close nothing a second time.
    private boolean m_isDisposed;

    //**************************************************************************
    // Constructor: ParameterizedEvaluatorWithIntervals3
    //**************************************************************************
    @Deprecated
    @Internal
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ParameterizedEvaluatorWithIntervals3(@Nonnull EvaluatorGroup group,
                                                @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize, 
                                                @Nonnull IEvaluatorParameter<TParameter1> parameter1, 
                                                @Nonnull IEvaluatorParameter<TParameter2> parameter2, 
                                                @Nonnull IEvaluatorParameter<TParameter3> parameter3, 
                                                @Nonnull ParameterAction missingValuePolicy)
    {
        // All argument checks run before the group is optimized, so a rejected call leaves the
        // group untouched.
        if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");
        if (parameter1 == null) throw new ArgumentNullException("parameter1");
        if (parameter2 == null) throw new ArgumentNullException("parameter2");
        if (parameter3 == null) throw new ArgumentNullException("parameter3");

        // The three checks cover each of the three pairs, comparing by reference; for example,
        // passing one object as both parameter1 and parameter3 passes the first check and fails
        // the second, whose message names parameter1 and parameter3.
        if (ObjectHelper.referenceEquals(parameter1, parameter2)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        if (ObjectHelper.referenceEquals(parameter1, parameter3)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        if (ObjectHelper.referenceEquals(parameter2, parameter3)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));

        // Runs before the parameter evaluators are fetched and before the search, so both see the
        // group only after optimization.
        group.optimizeEvaluators();

        // The parameter evaluators for this group are fetched first so all three can be passed to
        // validation, in argument order.
        ParameterEvaluator param1Eval = parameter1.getEvaluator(group);
        ParameterEvaluator param2Eval = parameter2.getEvaluator(group);
        ParameterEvaluator param3Eval = parameter3.getEvaluator(group);

        // The group fills in the found evaluators through these single-element arrays.
        ArrayList[] parameterEvaluators = { null };
        ArrayList[] cachingEvaluators = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // The parameters found inside the wrapped evaluator are validated together with the three
        // supplied parameters and the missing-value policy; the found list is not kept afterwards.
        group.validateParameters(parameterEvaluators[0], missingValuePolicy, param1Eval, param2Eval, param3Eval);

        m_group = group;
        m_evaluatorToParameterize = evaluatorToParameterize;
        // Activation comes only after validation has passed; the returned evaluators are the ones
        // setValues writes into.
        m_parameter1 = group.activateParameter(param1Eval);
        m_parameter2 = group.activateParameter(param2Eval);
        m_parameter3 = group.activateParameter(param3Eval);
    }

    //**************************************************************************
    // Method: ParameterizedEvaluatorWithIntervals3 (cloning constructor)
    //**************************************************************************
    @SuppressWarnings("unchecked")
    private ParameterizedEvaluatorWithIntervals3(@Nonnull ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> existingInstance, @Nonnull CopyContext copyContext)
    {
        // Checked only when assertions are enabled; without them a null existing instance fails
        // later, when its fields are read.
        assert (existingInstance != null) : "existingInstance != null";

        // A null context is reported under the name context.
        if (copyContext == null) throw new ArgumentNullException("context");

        // The mapping is registered before any reference is updated, so the context already knows
        // this copy as the counterpart of the existing instance.
        copyContext.addObjectMapping(existingInstance, this);

        // The group is shared with the original rather than taken through the copy context.
        m_group = existingInstance.m_group;
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        // The three parameter evaluators are copied as plain references here and redirected by
        // updateEvaluatorReferences below.
        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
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
        // All three parameters are redirected too, or the copy would write values into the
        // original's parameter evaluators while evaluating its own wrapped evaluator.
        m_parameter1 = (EvaluatableParameterEvaluator<TParameter1>)copyContext.updateReference(m_parameter1);
        m_parameter2 = (EvaluatableParameterEvaluator<TParameter2>)copyContext.updateReference(m_parameter2);
        m_parameter3 = (EvaluatableParameterEvaluator<TParameter3>)copyContext.updateReference(m_parameter3);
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
        return new ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals>(this, copyContext);
    }

    //**************************************************************************
    // Method: dispose
    //**************************************************************************
    public final void dispose()
    {
        if (m_isDisposed)
            return;        
        m_isDisposed = true;
        // The wrapped evaluator is closed first, then the three parameters in order, then every
        // caching evaluator through the helper.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: getAvailabilityIntervals
    //**************************************************************************
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsToTest)
    {
        // The wrapped evaluator and all three parameters are tested against the given intervals
        // first; only the intervals that come back are then used to test the caching evaluators.
        TimeIntervalCollection theseIntervals = EvaluatorHelper.getAvailabilityIntervals(intervalsToTest, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3);
        return EvaluatorHelper.getAvailabilityIntervals(theseIntervals, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isAvailable
    //**************************************************************************
    public final boolean isAvailable(@Nonnull JulianDate date)
    {
        // The && short-circuits, so the caching evaluators are checked only when the wrapped
        // evaluator and all three parameters are available at the date.
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3) &&
               EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isThreadSafe
    //**************************************************************************
    public final boolean getIsThreadSafe()
    {
        // Each call clears caches and overwrites parameter values held by this instance, so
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
    public final TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
    {
        // All three values must be in place before delegation, because the wrapped evaluator reads
        // them through the activated parameter evaluators rather than as arguments.
        setValues(parameter1, parameter2, parameter3);
        return m_evaluatorToParameterize.evaluate(date);
    }

    //**************************************************************************
    // Method: evaluate
    //**************************************************************************
    public final TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection intervals, ITrackCalculationProgress progress, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
    {
        // Same setup as the single-date form; the values stay set for the whole interval
        // evaluation.
        setValues(parameter1, parameter2, parameter3);
        return m_evaluatorToParameterize.evaluate(intervals, progress);
    }

    //**************************************************************************
    // Method: setValues
    //**************************************************************************
    public final void setValues(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
    {
        // Caches are emptied before any new value is written, so no result computed under earlier
        // values is reused.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }    

        // Values are written in argument order, each to the parameter at the same position; null
        // values are passed on as given.
        m_parameter1.setValue(parameter1);
        m_parameter2.setValue(parameter2);
        m_parameter3.setValue(parameter3);
    }
}
