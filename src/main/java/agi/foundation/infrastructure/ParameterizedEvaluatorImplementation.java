/*
 * Wraps an evaluator that takes no parameters so that each evaluate call first empties the caches
 * of the caching evaluators found beneath it and then evaluates it at the given date. The
 * constructor has the EvaluatorGroup optimize, find the parameter and caching evaluators under the
 * wrapped evaluator, and check those parameters against the ParameterAction. Cloning, availability
 * and disposal cover the wrapped evaluator together with those caching evaluators.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public final class ParameterizedEvaluatorImplementation<TResult> extends ParameterizedEvaluator<TResult>
{
	/**
	 * Caching evaluators the group reported for the wrapped evaluator; each one is cleared before
	 * every evaluation.
	 */
	@Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
	/**
	 * Set by the first dispose, so later calls return at once and nothing is closed twice.
	 */
	private boolean m_isDisposed;
	@Nonnull
	private IEvaluator1<TResult> m_evaluatorToParameterize;

	@Deprecated
	@Internal
	public ParameterizedEvaluatorImplementation(
		@Nonnull EvaluatorGroup group,
		@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
		@Nonnull ParameterAction action)
	{
		super(group);

		if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");

		group.optimizeEvaluators();

		// Single-element arrays receive the results found by the group.
		ArrayList[] parameterEvaluators = { null };
		ArrayList[] cachingEvaluators = { null };
		group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
		m_cachingEvaluators = cachingEvaluators[0];
		// Having no parameters of its own, this wrapper passes only the parameters found under the
		// wrapped evaluator, plus the action, to validation.
		group.validateParameters(parameterEvaluators[0], action);

		m_evaluatorToParameterize = evaluatorToParameterize;
	}

	private ParameterizedEvaluatorImplementation(
		@Nonnull ParameterizedEvaluatorImplementation<TResult> implementation,
		@Nonnull CopyContext context)
	{
		super(implementation, context);

		m_evaluatorToParameterize = implementation.m_evaluatorToParameterize;
		// A fresh list, so the clone never shares a list object with the original; its entries are
		// remapped just below.
		m_cachingEvaluators = new ArrayList<ICachingEvaluator>(implementation.m_cachingEvaluators);

		updateEvaluatorReferences(context);
	}

	@Override
	public void updateEvaluatorReferences(CopyContext context)
	{
		m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
		EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
	}

	@Override
	public Object clone(CopyContext context)
	{
		return new ParameterizedEvaluatorImplementation<TResult>(this, context);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (m_isDisposed) return;
		m_isDisposed = true;

		m_evaluatorToParameterize.close();
		agi.foundation.infrastructure.EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
	{
		// The first call's result is fed to the second, so both the wrapped evaluator and the
		// caching evaluators shape the returned intervals.
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_evaluatorToParameterize);
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_cachingEvaluators);
		return intervals;
	}

	@Override
	public boolean isAvailable(@Nonnull JulianDate date)
	{
		// Because && short-circuits, the caching evaluators are checked only when the wrapped
		// evaluator is available at date.
		return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
	}

	@Override
	public boolean getIsTimeVarying()
	{
		return true;
	}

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
	public TResult evaluate(@Nonnull JulianDate date)
	{
		// Caches are emptied first so that values stored during an earlier call are not reused by
		// this one.
		setValues();

		return m_evaluatorToParameterize.evaluate(date);
	}

	private final void setValues()
	{
		for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
		{
			cachingEvaluator.clearCache();
		}
	}
}
