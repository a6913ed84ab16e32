/*
 * Wraps an evaluator so it can be evaluated with one parameter value. Each call empties the caches
 * of the caching evaluators found beneath it, stores the value in an activated parameter
 * evaluator, then evaluates the wrapped evaluator at the date. The constructor gets the
 * parameter's evaluator from the group and validates it together with the parameters found under
 * the wrapped evaluator and the action. Only after that does it activate the parameter. Cloning,
 * availability and disposal treat this parameter evaluator alongside the wrapped and caching
 * evaluators.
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
public final class ParameterizedEvaluatorImplementation1<TParameter1, TResult> extends ParameterizedEvaluator1<TParameter1, TResult>
{
	@Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
	private boolean m_isDisposed;
	@Nonnull
	private IEvaluator1<TResult> m_evaluatorToParameterize;
	/**
	 * Activated form of parameter1; setValues writes each call's value into it.
	 */
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

	@Deprecated
	@Internal
	public ParameterizedEvaluatorImplementation1(
		@Nonnull EvaluatorGroup group,
		@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
		@Nonnull IEvaluatorParameter<TParameter1> parameter1,
		@Nonnull ParameterAction action)
	{
		super(group);

		if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");
		if (parameter1 == null) throw new ArgumentNullException("parameter1");

		group.optimizeEvaluators();

		// Fetched before the search so it can be handed to validateParameters alongside the
		// parameters found under the wrapped evaluator.
		ParameterEvaluator parameter1Evaluator = parameter1.getEvaluator(group);

		// Single-element arrays receive the results found by the group.
		ArrayList[] parameterEvaluators = { null };
		ArrayList[] cachingEvaluators = { null };
		group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
		m_cachingEvaluators = cachingEvaluators[0];
		group.validateParameters(parameterEvaluators[0], action, parameter1Evaluator);

		m_evaluatorToParameterize = evaluatorToParameterize;

		// Reached only if validateParameters returned without throwing, so a rejected parameter is
		// never activated.
		m_parameter1 = group.activateParameter(parameter1Evaluator);
	}

	private ParameterizedEvaluatorImplementation1(
		@Nonnull ParameterizedEvaluatorImplementation1<TParameter1, TResult> implementation,
		@Nonnull CopyContext context)
	{
		super(implementation, context);

		m_evaluatorToParameterize = implementation.m_evaluatorToParameterize;
		// Copied as it stands, then swapped for the context's counterpart by
		// updateEvaluatorReferences below.
		m_parameter1 = implementation.m_parameter1;
		m_cachingEvaluators = new ArrayList<ICachingEvaluator>(implementation.m_cachingEvaluators);

		updateEvaluatorReferences(context);
	}

	@Override
	public void updateEvaluatorReferences(CopyContext context)
	{
		m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
		m_parameter1 = context.updateReference(m_parameter1);
		EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
	}

	@Override
	public Object clone(CopyContext context)
	{
		return new ParameterizedEvaluatorImplementation1<TParameter1, TResult>(this, context);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (m_isDisposed) return;
		m_isDisposed = true;

		m_evaluatorToParameterize.close();
		m_parameter1.close();
		agi.foundation.infrastructure.EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
	{
		// The parameter evaluator is checked along with the wrapped evaluator, and that result is
		// then passed through the caching evaluators' check.
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_evaluatorToParameterize, m_parameter1);
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_cachingEvaluators);
		return intervals;
	}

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

	@Override
	public boolean getIsThreadSafe()
	{
		// Each evaluate writes the parameter value and clears caches on shared objects, so one
		// instance cannot serve concurrent calls.
		return false;
	}

	@Override
	public IEvaluator getCachingWrapper()
	{
		return this;
	}

	@Override
	public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter)
	{
		setValues(parameter);

		return m_evaluatorToParameterize.evaluate(date);
	}

	/**
	 * Public, so a value can be stored without evaluating. Caches are cleared before the new value
	 * is written, so nothing cached under the old value survives into the next evaluate.
	 */
	public final void setValues(TParameter1 parameter)
	{
		for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
		{
			cachingEvaluator.clearCache();
		}

		m_parameter1.setValue(parameter);
	}
}
