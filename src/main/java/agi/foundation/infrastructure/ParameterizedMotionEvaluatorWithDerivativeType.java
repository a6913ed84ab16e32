/*
 * Wraps a motion evaluator that has a separate derivative type so it can be evaluated as a
 * parameterized evaluator that takes no caller values. The constructor searches the wrapped
 * evaluator for parameter and caching evaluators and validates the found parameters with the given
 * action and no supplied parameters. Each evaluate then clears every found cache and delegates.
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

public final class ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative>
	extends ParameterizedEvaluator<TResult>
{
    @Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    private boolean m_isDisposed;
    /**
     * The wrapped evaluator; the derivative-aware evaluate returns its Motion2 unchanged.
     */
    @Nonnull private MotionEvaluator2<TResult, TResultDerivative> m_evaluatorToParameterize;

	/// <internal>For internal use only.</internal>
    @Internal
    @Deprecated
	public ParameterizedMotionEvaluatorWithDerivativeType(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull ParameterAction action)
	{
		super(group);

		if (null == evaluatorToParameterize)
		{
            throw new ArgumentNullException("evaluatorToParameterize");
		}

        group.optimizeEvaluators();

        // The one-element arrays act as out parameters; the search fills slot 0 of each.
        @Nonnull ArrayList<IParameterEvaluator>[] parameterEvaluators = new ArrayList[] { null };
        @Nonnull ArrayList<ICachingEvaluator>[] cachingEvaluators = new ArrayList[] { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // No supplied parameters are passed, so the found parameters are validated with only the
        // action.
        group.validateParameters(parameterEvaluators[0], action);

		m_evaluatorToParameterize = evaluatorToParameterize;
	}

    private ParameterizedMotionEvaluatorWithDerivativeType(@Nonnull ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative> toCopy, @Nonnull CopyContext context)
    {
        super(toCopy, context);

        m_evaluatorToParameterize = toCopy.m_evaluatorToParameterize;
        // A fresh list, so remapping its entries for the copy leaves the original's list
        // unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(toCopy.m_cachingEvaluators);

        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluatorToParameterize = context.<MotionEvaluator2<TResult, TResultDerivative>>updateReference(m_evaluatorToParameterize);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

	@Override
    public Object clone(@Nonnull CopyContext context)
    {
        return new ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative>(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Repeat calls return at once, so the wrapped and caching evaluators are not closed twice.
        if (m_isDisposed)
        {
            return;
        }

        m_isDisposed = true;

        m_evaluatorToParameterize.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection otherIntervals)
    {
    	return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(otherIntervals, m_evaluatorToParameterize), m_cachingEvaluators);
    }

	/**
	 * Caching evaluators are checked only if the wrapped evaluator is available, because &&
	 * short-circuits.
	 */
	@Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /**
     * Not thread-safe, since each evaluate clears caches shared by every caller.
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

	/**
	 * Caches are cleared on every call, so no result cached by an earlier call is kept when the
	 * wrapped evaluator runs.
	 */
	@Override
	public TResult evaluate(@Nonnull JulianDate date)
	{
		setValues();
		return m_evaluatorToParameterize.evaluate(date);
	}

	@Nonnull
	public final Motion2<TResult, TResultDerivative> evaluate(@Nonnull JulianDate date, int derivativeOrder)
	{
		setValues();
		return m_evaluatorToParameterize.evaluate(date, derivativeOrder);
	}

	/**
	 * With no parameters to set, this only clears the caches.
	 */
	private void setValues()
	{
		for (ICachingEvaluator caching : m_cachingEvaluators)
		{
			caching.clearCache();
		}
	}
}
