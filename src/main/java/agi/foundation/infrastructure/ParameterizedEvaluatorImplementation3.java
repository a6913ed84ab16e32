/*
 * Wraps an evaluator so it can be evaluated with three parameter values. Each call empties the
 * caches of the caching evaluators found beneath it, writes the three values into activated
 * parameter evaluators in order, and evaluates the wrapped evaluator at the date. The constructor
 * rejects null arguments and any parameter object given twice. It then gets the three parameter
 * evaluators from the group and validates them with those found under the wrapped evaluator and
 * the action. Only then does it activate them. Cloning, availability and disposal include all
 * three parameter evaluators.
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
public final class ParameterizedEvaluatorImplementation3<TParameter1, TParameter2, TParameter3, TResult> extends ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult>
{
	@Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
	private boolean m_isDisposed;
	@Nonnull
	private IEvaluator1<TResult> m_evaluatorToParameterize;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
	/**
	 * Activated form of parameter3, written last by setValues on each call.
	 */
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter3> m_parameter3;

	@Deprecated
	@Internal
	public ParameterizedEvaluatorImplementation3(
		@Nonnull EvaluatorGroup group,
		@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
		@Nonnull IEvaluatorParameter<TParameter1> parameter1,
		@Nonnull IEvaluatorParameter<TParameter2> parameter2,
		@Nonnull IEvaluatorParameter<TParameter3> parameter3,
		@Nonnull ParameterAction action)
	{
		super(group);

		if (evaluatorToParameterize == null) throw new ArgumentNullException("evaluatorToParameterize");
		if (parameter1 == null) throw new ArgumentNullException("parameter1");
		if (parameter2 == null) throw new ArgumentNullException("parameter2");
		if (parameter3 == null) throw new ArgumentNullException("parameter3");
		// Each of the three pairs is compared by reference. For example, if one object is passed
		// as parameter1 and parameter3, this first check passes and the next throws an
		// ArgumentException naming parameter1 and parameter3. Distinct objects that compare equal
		// are accepted.
		if (ObjectHelper.referenceEquals(parameter1, parameter2)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
		if (ObjectHelper.referenceEquals(parameter1, parameter3)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
		if (ObjectHelper.referenceEquals(parameter2, parameter3)) throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));

		// Optimization and evaluator lookup start only after every null and distinctness check has
		// passed.
		group.optimizeEvaluators();

		ParameterEvaluator parameter1Evaluator = parameter1.getEvaluator(group);
		ParameterEvaluator parameter2Evaluator = parameter2.getEvaluator(group);
		ParameterEvaluator parameter3Evaluator = parameter3.getEvaluator(group);

		// Single-element arrays receive the results found by the group.
		ArrayList[] parameterEvaluators = { null };
		ArrayList[] cachingEvaluators = { null };
		group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
		m_cachingEvaluators = cachingEvaluators[0];
		// All three parameter evaluators are validated together with the parameters found beneath
		// the wrapped evaluator, under the given action.
		group.validateParameters(parameterEvaluators[0], action, parameter1Evaluator, parameter2Evaluator, parameter3Evaluator);

		m_evaluatorToParameterize = evaluatorToParameterize;

		// Activated in argument order after validation; if validateParameters throws, none of the
		// three is activated.
		m_parameter1 = group.activateParameter(parameter1Evaluator);
		m_parameter2 = group.activateParameter(parameter2Evaluator);
		m_parameter3 = group.activateParameter(parameter3Evaluator);
	}

	private ParameterizedEvaluatorImplementation3(
		@Nonnull ParameterizedEvaluatorImplementation3<TParameter1, TParameter2, TParameter3, TResult> implementation,
		@Nonnull CopyContext context)
	{
		super(implementation, context);

		m_evaluatorToParameterize = implementation.m_evaluatorToParameterize;
		m_parameter1 = implementation.m_parameter1;
		m_parameter2 = implementation.m_parameter2;
		m_parameter3 = implementation.m_parameter3;
		// A fresh list, so the clone never shares a list object with the source.
		m_cachingEvaluators = new ArrayList<ICachingEvaluator>(implementation.m_cachingEvaluators);

		// Every field copied above still points at the source's evaluators until this call maps
		// each one, and each list entry, through the context.
		updateEvaluatorReferences(context);
	}

	@Override
	public void updateEvaluatorReferences(CopyContext context)
	{
		m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
		m_parameter1 = context.updateReference(m_parameter1);
		m_parameter2 = context.updateReference(m_parameter2);
		m_parameter3 = context.updateReference(m_parameter3);
		EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
	}

	@Override
	public Object clone(CopyContext context)
	{
		return new ParameterizedEvaluatorImplementation3<TParameter1, TParameter2, TParameter3, TResult>(this, context);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (m_isDisposed) return;
		m_isDisposed = true;

		// The wrapped evaluator, each parameter evaluator and the caching evaluators are closed in
		// turn; the flag above stops a second dispose from repeating this.
		m_evaluatorToParameterize.close();
		m_parameter1.close();
		m_parameter2.close();
		m_parameter3.close();
		agi.foundation.infrastructure.EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
	{
		// The wrapped evaluator and all three parameters are checked first; the caching evaluators
		// are then applied to that result.
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3);
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_cachingEvaluators);
		return intervals;
	}

	@Override
	public boolean isAvailable(@Nonnull JulianDate date)
	{
		// Because && short-circuits, the caching evaluators are consulted only when the wrapped
		// evaluator and all three parameters are available at date.
		return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
	}

	@Override
	public boolean getIsTimeVarying()
	{
		return true;
	}

	@Override
	public boolean getIsThreadSafe()
	{
		// evaluate writes three parameter values and clears caches on shared objects, so one
		// instance cannot serve concurrent calls.
		return false;
	}

	@Override
	public IEvaluator getCachingWrapper()
	{
		return this;
	}

	@Override
	public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
	{
		setValues(parameter1, parameter2, parameter3);

		return m_evaluatorToParameterize.evaluate(date);
	}

	/**
	 * Caches are cleared before any value is written, then the parameters are set in order. For
	 * example, setValues(a, b, c) leaves parameter1 holding a, parameter2 holding b and parameter3
	 * holding c for the next evaluation of the wrapped evaluator.
	 */
	public final void setValues(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
	{
		for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
		{
			cachingEvaluator.clearCache();
		}

		m_parameter1.setValue(parameter1);
		m_parameter2.setValue(parameter2);
		m_parameter3.setValue(parameter3);
	}
}
