/*
 * Wraps a motion evaluator with a separate derivative type so it can be evaluated with one
 * caller-supplied parameter value on each call. The constructor checks its arguments, obtains the
 * parameter's evaluator in the group, finds the parameter and caching evaluators under the wrapped
 * evaluator, validates them with the given action, and activates the parameter last. Each evaluate
 * clears every found cache, writes the value, then delegates to the wrapped evaluator.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public final class ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative>
	extends ParameterizedEvaluator1<TParameter1, TResult>
{
    @Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    private boolean m_isDisposed;
    @Nonnull private MotionEvaluator2<TResult, TResultDerivative> m_evaluatorToParameterize;
    /**
     * The activated parameter evaluator; setValues writes into it and dispose closes it.
     */
    @Nonnull private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

	/// <internal>For internal use only.</internal>
    @Internal
    @Deprecated
	public ParameterizedMotionEvaluatorWithDerivativeType1(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull ParameterAction action)
	{
		super(group);

		if (null == evaluatorToParameterize)
		{
            throw new ArgumentNullException("evaluatorToParameterize");
		}
		// The wrapped evaluator is checked first, so when both are null the exception names
		// evaluatorToParameterize.
		if (null == parameter1)
		{
            throw new ArgumentNullException("parameter1");
		}

        group.optimizeEvaluators();

        // Obtained after the group is optimized, and activated only once validation passes.
        ParameterEvaluator parameter1Evaluator = parameter1.getEvaluator(group);

        @Nonnull ArrayList<IParameterEvaluator>[] parameterEvaluators = new ArrayList[] { null };
        @Nonnull ArrayList<ICachingEvaluator>[] cachingEvaluators = new ArrayList[] { null };
        // Fills slot 0 of each one-element array with the found parameter and caching evaluators.
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // Passes the one supplied parameter evaluator along with the found ones and the action.
        group.validateParameters(parameterEvaluators[0], action, parameter1Evaluator);

		m_evaluatorToParameterize = evaluatorToParameterize;
		m_parameter1 = group.activateParameter(parameter1Evaluator);
	}

    private ParameterizedMotionEvaluatorWithDerivativeType1(@Nonnull ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative> toCopy, @Nonnull CopyContext context)
    {
        super(toCopy, context);

        m_evaluatorToParameterize = toCopy.m_evaluatorToParameterize;
        m_parameter1 = toCopy.m_parameter1;
        // A fresh list, so remapping its entries for the copy leaves the original's list
        // unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(toCopy.m_cachingEvaluators);

        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluatorToParameterize = context.<MotionEvaluator2<TResult, TResultDerivative>>updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.<EvaluatableParameterEvaluator<TParameter1>>updateReference(m_parameter1);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

	@Override
    public Object clone(@Nonnull CopyContext context)
    {
        return new ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative>(this, context);
    }

    /**
     * Closes the wrapped evaluator, the parameter and every caching evaluator; the flag makes
     * repeat calls return at once.
     */
    @Override
    protected void dispose(boolean disposing)
    {
        if (m_isDisposed)
        {
            return;
        }

        m_isDisposed = true;

        m_evaluatorToParameterize.close();
        m_parameter1.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection otherIntervals)
    {
    	return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(otherIntervals, m_evaluatorToParameterize, m_parameter1), m_cachingEvaluators);
    }

	/**
	 * The && short-circuits, so caching evaluators are checked only after the wrapped evaluator
	 * and the parameter are available.
	 */
	@Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /**
     * Not thread-safe, since each evaluate writes a shared parameter value and clears shared
     * caches.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return false;
    }

	@Override
    public IEvaluator getCachingWrapper()
	{
		return this;
	}

	@Override
	public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1)
	{
		setValues(parameter1);
		return m_evaluatorToParameterize.evaluate(date);
	}

	/**
	 * Sets the value, then returns the wrapped evaluator's Motion2 for the requested derivative
	 * order unchanged.
	 */
	@Nonnull
	public final Motion2<TResult, TResultDerivative> evaluate(@Nonnull JulianDate date, int derivativeOrder, TParameter1 parameter1)
	{
		setValues(parameter1);
		return m_evaluatorToParameterize.evaluate(date, derivativeOrder);
	}

	public final void setValues(TParameter1 parameter1)
	{
		// Caches are cleared before the value is written, so no result cached for the previous
		// value is returned for the new one.
		for (ICachingEvaluator caching : m_cachingEvaluators)
		{
			caching.clearCache();
		}

		m_parameter1.setValue(parameter1);
	}
}
