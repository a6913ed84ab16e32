/*
 * Wraps an evaluator that takes no parameters and can be evaluated at a single date or over time
 * intervals. Every evaluation first clears the caches of the caching evaluators found inside it
 * and then delegates to it. The constructor asks the group to optimize its evaluators, then to
 * find the wrapped evaluator's parameters and caching evaluators, then validates those parameters
 * against the missing-value policy; only the caching list is kept. Copies are made through a
 * CopyContext, which learns the original-to-copy mapping before any evaluator reference is
 * redirected. Evaluation mutates shared caches, so the instance reports itself as not thread-safe,
 * and dispose releases what it holds once.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.IEvaluatorOverIntervals;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

@SuppressWarnings("UnusedDeclaration")
public final class ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals> implements IEvaluator1<TResult>
{
    /**
     * Receives every evaluate and availability call; it is not final because
     * updateEvaluatorReferences replaces it with its counterpart from a copy context.
     */
    private IEvaluatorOverIntervals<TResult, TResultOverIntervals> m_evaluatorToParameterize;
    @Nonnull
    private final EvaluatorGroup m_group;
    /**
     * Caching evaluators that the group found inside the wrapped evaluator; each is cleared before
     * every evaluation and released in dispose, and every instance, a copy included, owns its own
     * list object.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * Set by the first dispose call so that later calls return at once instead of closing the
     * evaluators a second time.
     */
    private boolean m_isDisposed;

    //**************************************************************************
    // Method: ParameterizedEvaluatorWithIntervals
    //**************************************************************************
    @Deprecated
    @Internal
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ParameterizedEvaluatorWithIntervals(@Nonnull EvaluatorGroup group, @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> evaluatorToParameterize, @Nonnull ParameterAction missingValuePolicy)
    {
        // A null wrapped evaluator is rejected before the group is touched, so a call that fails
        // here leaves the group unoptimized.
        if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");

        // Runs before the search for parameters and caching evaluators, so that search sees the
        // group only after optimization.
        group.optimizeEvaluators();

        // The group fills in the found evaluators through these single-element arrays.
        ArrayList[] parameterEvaluators = { null };
        ArrayList[] cachingEvaluators = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // Validates the parameters found inside the wrapped evaluator against the policy, with no
        // parameter supplied by this wrapper; the found list itself is not kept afterwards.
        group.validateParameters(parameterEvaluators[0], missingValuePolicy);

        m_group = group;
        m_evaluatorToParameterize = evaluatorToParameterize;
    }

    //**************************************************************************
    // Method: ParameterizedEvaluatorWithIntervals (cloning constructor)
    //**************************************************************************
    @SuppressWarnings("unchecked")
    private ParameterizedEvaluatorWithIntervals(@Nonnull ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals> existingInstance, @Nonnull CopyContext copyContext)
    {
        // Checked only when assertions are enabled; without them a null existing instance fails
        // later, when its group is read.
        assert (existingInstance != null) : "existingInstance != null";

        // A null context is reported under the name context, not copyContext.
        if (copyContext == null) throw new ArgumentNullException("context");

        // The mapping is registered before any reference is updated, so the context already knows
        // this copy as the counterpart of the existing instance when updateEvaluatorReferences
        // runs.
        copyContext.addObjectMapping(existingInstance, this);

        // The group is shared with the original; it is not passed through the copy context.
        m_group = existingInstance.getGroup();
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        // A new list is made so that replacing its entries during the reference update changes
        // this copy only and leaves the original's list as it was.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // Until this call the fields hold the original's references; afterwards they hold whatever
        // counterparts the context supplies.
        updateEvaluatorReferences(copyContext);
    }

    //**************************************************************************
    // Method: updateEvaluatorReferences
    //**************************************************************************
    @SuppressWarnings("unchecked")
    public final void updateEvaluatorReferences(CopyContext copyContext)
    {
        // The context returns the counterpart of the wrapped evaluator, which is cast back to the
        // field's generic type; the cast is unchecked, hence the suppression on the method.
        m_evaluatorToParameterize = (IEvaluatorOverIntervals<TResult, TResultOverIntervals>)copyContext.updateReference((IEvaluator)m_evaluatorToParameterize);
        // The caching list is updated through the helper without reassigning the field, so any
        // redirected entries land in this instance's own list.
        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, copyContext);
    }

    //**************************************************************************
    // Method: clone
    //**************************************************************************
    public final Object clone(CopyContext copyContext)
    {
        // All copying work, including registering the mapping, happens in the private constructor.
        return new ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals>(this, copyContext);
    }

    //**************************************************************************
    // Method: dispose
    //**************************************************************************
    public final void dispose()
    {
        if (m_isDisposed)
            return;        
        m_isDisposed = true;
        // The wrapped evaluator is closed first, then every caching evaluator is released through
        // the helper.
        m_evaluatorToParameterize.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: getAvailabilityIntervals
    //**************************************************************************
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsToTest)
    {
        // Availability is found in two steps: the wrapped evaluator is tested against the given
        // intervals, and only the intervals returned by that test are then used to test the
        // caching evaluators.
        TimeIntervalCollection theseIntervals = EvaluatorHelper.getAvailabilityIntervals(intervalsToTest, m_evaluatorToParameterize);
        return EvaluatorHelper.getAvailabilityIntervals(theseIntervals, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isAvailable
    //**************************************************************************
    public final boolean isAvailable(@Nonnull JulianDate date)
    {
        // The && short-circuits, so when the wrapped evaluator is unavailable at the date the
        // caching evaluators are not checked at all.
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize) &&
               EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    //**************************************************************************
    // Method: isThreadSafe
    //**************************************************************************
    public final boolean getIsThreadSafe()
    {
        // Every evaluate call clears caches held by this instance, so calls running at the same
        // time could clear each other's cached results.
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
        // The instance acts as its own caching wrapper; no further wrapper object is created.
        return this;
    }

    //**************************************************************************
    // Method: evaluate
    //**************************************************************************
    public final TResult evaluate(@Nonnull JulianDate date)
    {
        // Caches are cleared first so the wrapped evaluator cannot reuse a result cached by an
        // earlier call.
        setValues();
        return this.m_evaluatorToParameterize.evaluate(date);
    }

    //**************************************************************************
    // Method: evaluate
    //**************************************************************************
    public final TResultOverIntervals evaluate(@Nonnull TimeIntervalCollection intervals, ITrackCalculationProgress progress)
    {
        // Same clearing as the single-date form, then the interval collection and the progress
        // tracker go unchanged to the wrapped evaluator.
        setValues();
        return m_evaluatorToParameterize.evaluate(intervals, progress);
    }

    //**************************************************************************
    // Method: setValues
    //**************************************************************************
    private void setValues()
    {
        // With no parameter to set, this only empties every cache found at construction; an empty
        // list makes it a no-op.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }
    }
}
