/*
 * Binds caller-supplied values into an existing one-argument evaluator, so that it can be
 * evaluated as a function of a date plus four parameters. The constructor checks the arguments and
 * asks the evaluator group for one parameter evaluator per parameter. It also asks the group for
 * the parameters and caching evaluators reachable from the wrapped evaluator, validates them
 * against the requested action, and activates the four parameters. Each evaluate call clears those
 * caches, pushes the four values into the activated parameters, and evaluates the wrapped
 * evaluator at the date. Copying, disposal and availability queries all walk the same set of
 * objects: the wrapped evaluator, the four parameters and the caching evaluators.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public final class ParameterizedEvaluatorImplementation4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> extends ParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>
{
    /**
     * Caching evaluators found under the wrapped evaluator by the group. Their caches are emptied
     * before each new set of parameter values is applied.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * Set on the first dispose call, so that a later call returns at once and closes nothing a
     * second time.
     */
    private boolean m_isDisposed;

    @Deprecated
    @Internal
    public ParameterizedEvaluatorImplementation4(
        @Nonnull final EvaluatorGroup group,
        @Nonnull IEvaluator1<TResult> evaluatorToParameterize,
        @Nonnull IEvaluatorParameter<TParameter1> parameter1,
        @Nonnull IEvaluatorParameter<TParameter2> parameter2,
        @Nonnull IEvaluatorParameter<TParameter3> parameter3,
        @Nonnull IEvaluatorParameter<TParameter4> parameter4,
        @Nonnull final ParameterAction action)
    {
        super(group);

        // Nulls are rejected before the uniqueness checks, so two null parameters raise
        // ArgumentNullException instead of being reported as the same reference.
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

        //Preconditions: parameter1 != parameter2 != parameter3 != parameter4
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
            // Uniqueness is tested by reference, pairwise, in six checks, so two distinct but
            // equal objects pass. The message names the first clashing pair found. For example,
            // one object given as both parameter1 and parameter3 yields a message naming those
            // two.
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

        // Runs before any parameter evaluator is looked up or the wrapped evaluator is searched,
        // so those lookups see the group in its optimized state.
        group.optimizeEvaluators();

        ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator parameterEvaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator parameterEvaluator4 = parameter4.getEvaluator(group);

        // Single-element arrays receive the lists found by the group.
        ArrayList parameters = null;
        // Both arrays start out holding null, and only what the group stores into element 0 is
        // read back.
        ArrayList[] parametersList = new ArrayList[]{ parameters };
        ArrayList[] cachingEvaluatorsList = new ArrayList[]{ null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parametersList, cachingEvaluatorsList);
        parameters = parametersList[0];
        m_cachingEvaluators = cachingEvaluatorsList[0];

        // Checks the parameters found in the wrapped evaluator against the four requested ones,
        // according to action. It runs before any activation, so a failure here leaves no
        // parameter activated.
        group.validateParameters(parameters, action, parameterEvaluator1, parameterEvaluator2, parameterEvaluator3, parameterEvaluator4);

        m_evaluatorToParameterize = evaluatorToParameterize;
        // The activated evaluators, not the looked-up ParameterEvaluator objects, receive the
        // values in setValues and take part in disposal, copying and availability.
        m_parameter1 = group.activateParameter(parameterEvaluator1);
        m_parameter2 = group.activateParameter(parameterEvaluator2);
        m_parameter3 = group.activateParameter(parameterEvaluator3);
        m_parameter4 = group.activateParameter(parameterEvaluator4);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (this.m_isDisposed)
        {
            return;
        }

        this.m_isDisposed = true;
        // Closes the wrapped evaluator, then each parameter, then every caching evaluator. The
        // disposing flag does not change what gets closed.
        this.m_evaluatorToParameterize.close();
        this.m_parameter1.close();
        this.m_parameter2.close();
        this.m_parameter3.close();
        this.m_parameter4.close();
        EvaluatorHelper.dispose(this.m_cachingEvaluators);
    }

    /**
     * Replaces each reference with its counterpart in copyContext, which is why these fields are
     * not final. The caching list is updated in place through EvaluatorHelper.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext copyContext)
    {
        this.m_evaluatorToParameterize = copyContext.updateReference(this.m_evaluatorToParameterize);
        this.m_parameter1 = copyContext.updateReference(this.m_parameter1);
        this.m_parameter2 = copyContext.updateReference(this.m_parameter2);
        this.m_parameter3 = copyContext.updateReference(this.m_parameter3);
        this.m_parameter4 = copyContext.updateReference(this.m_parameter4);
        EvaluatorHelper.updateCollectionReferences(this.m_cachingEvaluators, copyContext);
    }

    @Override
    public Object clone(CopyContext copyContext)
    {
        return new ParameterizedEvaluatorImplementation4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>(this, copyContext);
    }

    /**
     * Copies the source's references first, then remaps them through updateEvaluatorReferences.
     * The caching list is a new ArrayList, so remapping its entries leaves the source's list
     * unchanged.
     */
    private ParameterizedEvaluatorImplementation4(@Nonnull final ParameterizedEvaluatorImplementation4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterizedEvaluatorImplementation4,
        @Nonnull CopyContext copyContext)
    {
        super(parameterizedEvaluatorImplementation4, copyContext);
        this.m_evaluatorToParameterize = parameterizedEvaluatorImplementation4.m_evaluatorToParameterize;

        this.m_parameter1 = parameterizedEvaluatorImplementation4.m_parameter1;
        this.m_parameter2 = parameterizedEvaluatorImplementation4.m_parameter2;
        this.m_parameter3 = parameterizedEvaluatorImplementation4.m_parameter3;
        this.m_parameter4 = parameterizedEvaluatorImplementation4.m_parameter4;

        this.m_cachingEvaluators = new ArrayList<ICachingEvaluator>(parameterizedEvaluatorImplementation4.m_cachingEvaluators);
        updateEvaluatorReferences(copyContext);
    }

    /**
     * Starts from existingIntervals and folds in the wrapped evaluator and the four parameters.
     * The caching evaluators are then folded into that intermediate result.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection existingIntervals)
    {
        TimeIntervalCollection collection = EvaluatorHelper.getAvailabilityIntervals(existingIntervals, this.m_evaluatorToParameterize, this.m_parameter1, this.m_parameter2, this.m_parameter3, this.m_parameter4);
        return EvaluatorHelper.getAvailabilityIntervals(collection, this.m_cachingEvaluators);
    }

    /**
     * True only when the wrapped evaluator, all four parameters and every caching evaluator are
     * available at time. The caching evaluators are not checked once the first call returns false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
        return EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_evaluatorToParameterize, this.m_parameter1, this.m_parameter2, this.m_parameter3, this.m_parameter4)
            && EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_cachingEvaluators);
    }

    /**
     * Always reported as time-varying, whatever the wrapped evaluator reports.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /**
     * Not thread-safe, because evaluate writes parameter values into shared parameter evaluators
     * and then reads them back through the wrapped evaluator.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return false;
    }

    /**
     * Returns this same instance, so no separate caching layer is built around it.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        return this;
    }

    /**
     * Not final, so that updateEvaluatorReferences can swap these for their copies.
     */
    @Nonnull
    private IEvaluator1<TResult> m_evaluatorToParameterize;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;

    /**
     * For example, evaluate(t, a, b, c, d) clears the caches, sets a, b, c and d into parameters
     * one to four, and then returns the wrapped evaluator's result at t.
     */
    @Override
    public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value)
    {
        setValues(parameter1Value, parameter2Value, parameter3Value, parameter4Value);
        return this.m_evaluatorToParameterize.evaluate(date);
    }

    public final void setValues(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value)
    {
        // Caches are cleared before the new values are set, so results computed under the previous
        // parameter values are not reused.
        for (ICachingEvaluator cachingEvaluator : this.m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        m_parameter1.setValue(parameter1Value);
        m_parameter2.setValue(parameter2Value);
        m_parameter3.setValue(parameter3Value);
        m_parameter4.setValue(parameter4Value);
    }
}
