/*
 * Wraps a value evaluator from an evaluator group so its result can be computed as a function of
 * two parameter values. The constructor gets the group's evaluators for the two parameters,
 * collects the parameters and caching evaluators reachable from the wrapped evaluator, has the
 * group validate them against the given action, and then activates both parameters. Each evaluate
 * call goes through setValues, which clears every collected cache, writes both values into the
 * activated parameters, and only then asks the wrapped evaluator for its result. Cloning copies
 * all references and then remaps them through the copy context.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/// <summary>
/// Encapsulates the operation of a two-parameter <see cref="IValueEvaluator&lt;TResult&gt;"/>.
/// </summary>
/// <typeparam name="TParameter1">The type of the first parameter.</typeparam>
/// <typeparam name="TParameter2">The type of the second parameter.</typeparam>
/// <typeparam name="TResult">The type of the resulting value produced by the evaluator.</typeparam>
public final class ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult>
			implements IEvaluator {
	
	/**
	 * The group passed to the constructor; getGroup returns it, and clones share it unchanged.
	 */
	@Nonnull
	private EvaluatorGroup m_group;
	/**
	 * Caching evaluators found under the wrapped evaluator; setValues clears each one before new
	 * values are written, and dispose releases them.
	 */
	@Nonnull
	private ArrayList<ICachingEvaluator> m_cachingEvaluators;
	/**
	 * Set by the first dispose call so that any later call returns at once.
	 */
	private boolean m_isDisposed;
	
	@Nonnull
	private IValueEvaluator<TResult> m_evaluatorToParameterize;
	/**
	 * Activated parameter evaluators that receive the values given to setValues, in the same order
	 * as the constructor's parameters.
	 */
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
	
	@Internal
	@Deprecated
	public ParameterizedValueEvaluator2(
			@Nonnull final EvaluatorGroup group,
			@Nonnull final IValueEvaluator<TResult> evaluatorToParameterize,
			@Nonnull final IEvaluatorParameter<TParameter1> parameter1,
			@Nonnull final IEvaluatorParameter<TParameter2> parameter2,
			@Nonnull final ParameterAction action) {
		// Null is rejected for the evaluator and both parameters, but group is not checked; a null
		// group fails at its first method call with a NullPointerException.
		if (evaluatorToParameterize == null)
			throw new ArgumentNullException("evaluatorToParameterize");
		if (parameter1 == null)
			throw new ArgumentNullException("parameter1");
		if (parameter2 == null)
			throw new ArgumentNullException("parameter2");
		// Compared by reference, so two distinct parameter objects pass even if they are equal by
		// value; the same instance in both slots is rejected.
		if (ObjectHelper.referenceEquals(parameter1, parameter2))
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
	
		// Runs before the parameter evaluators are obtained and before the evaluator tree is
		// searched, so both steps see the group after optimization.
		group.optimizeEvaluators();
	
		final ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
		final ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
		
		// Single-element arrays act as out-parameters: findParametersAndCachingEvaluators fills
		// slot 0 of each, and the code reads that slot back below.
		ArrayList<IParameterEvaluator> parameters[] = new ArrayList[] { null };
		ArrayList<ICachingEvaluator> cachingEvaluators[] = new ArrayList[] { null };
		group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluators);
		this.m_cachingEvaluators = cachingEvaluators[0];
	
		// The parameters found under the wrapped evaluator are checked against the action and the
		// two requested parameter evaluators before anything is activated.
		group.validateParameters(parameters[0], action, parameterEvaluator1, parameterEvaluator2);
	
		this.m_group = group;
		this.m_evaluatorToParameterize = evaluatorToParameterize;
		// The activated forms returned by the group, not the raw parameter evaluators, are what
		// setValues writes into.
		this.m_parameter1 = group.activateParameter(parameterEvaluator1);
		this.m_parameter2 = group.activateParameter(parameterEvaluator2);
	}	
	
	// Clone constructor.
	private ParameterizedValueEvaluator2(
			@Nonnull final ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult> existingInstance,
			@Nonnull final CopyContext context) {
		assert(existingInstance != null) : "existingInstance != null";
		if (context == null)
			throw new ArgumentNullException("context");
	
		// The mapping is registered before updateEvaluatorReferences runs, so during that
		// remapping the context already maps the existing instance to this copy.
		context.addObjectMapping(existingInstance, this);
	
		this.m_group = existingInstance.m_group;
	
		this.m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
		this.m_parameter1 = existingInstance.m_parameter1;
		this.m_parameter2 = existingInstance.m_parameter2;
	
		// A fresh list, so that changes made while remapping reach only this copy and not the
		// existing instance's list.
		this.m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);
	
		// Fields start as the existing instance's references; here each is swapped for what the
		// context maps it to.
		this.updateEvaluatorReferences(context);
	}
	
	/// <seealso cref="IEvaluator.updateEvaluatorReferences(CopyContext)"/>
	@Override
	public final void updateEvaluatorReferences(CopyContext context) {
		this.m_evaluatorToParameterize = context.updateReference(this.m_evaluatorToParameterize);
		this.m_parameter1 = context.updateReference(this.m_parameter1);
		this.m_parameter2 = context.updateReference(this.m_parameter2);
	
		// The caching evaluator list is remapped entry by entry, just as the single fields above
		// are.
		EvaluatorHelper.updateCollectionReferences(this.m_cachingEvaluators, context);
	}
	
	/// <seealso cref="IEvaluator.clone(CopyContext)"/>
	@Override
	public final Object clone(CopyContext context) {
		return new ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult>(this, context);
	}
	
	/// <seealso cref="IEvaluator.dispose()"/>
	@Override
	public final void dispose() {
		if (this.m_isDisposed) return;
		this.m_isDisposed = true;
		// Closes the wrapped evaluator and both parameters, then disposes the caching evaluators.
		this.m_evaluatorToParameterize.close();
		this.m_parameter1.close();
		this.m_parameter2.close();
	
		EvaluatorHelper.dispose(this.m_cachingEvaluators);
	}
	
	/// <seealso cref="IEvaluator.getAvailabilityIntervals(TimeIntervalCollection)"/>
	@Override
	public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsToTest) {
		// Narrows the requested intervals by the wrapped evaluator and both parameters first, then
		// narrows that result again by the caching evaluators.
		TimeIntervalCollection intervals = EvaluatorHelper.getAvailabilityIntervals(intervalsToTest, this.m_evaluatorToParameterize, this.m_parameter1, this.m_parameter2);
		return EvaluatorHelper.getAvailabilityIntervals(intervals, this.m_cachingEvaluators);
	}
	
	/// <seealso cref="IEvaluator&lt;T&gt;.isAvailable(JulianDate)"/>
	@Override
	public final boolean isAvailable(@Nonnull final JulianDate date) {
		// Because && short-circuits, the caching evaluators are checked only when the wrapped
		// evaluator and both parameters are available at date.
		return	EvaluatorHelper.allEvaluatorsAreAvailable(date, this.m_evaluatorToParameterize, this.m_parameter1, this.m_parameter2) &&
				EvaluatorHelper.allEvaluatorsAreAvailable(date, this.m_cachingEvaluators);
	}
	
	/// <seealso cref="IEvaluator.getIsThreadSafe()"/>
	@Override
	public final boolean getIsThreadSafe() { return false; }

	/// <seealso cref="IEvaluator.getGroup()"/>
	@Override
	public final EvaluatorGroup getGroup() { return this.m_group; }
	
	/// <seealso cref="IEvaluator.getCachingWrapper()"/>
	@Override
	public final IEvaluator getCachingWrapper() { return this; }
	
	/// <summary>
	/// Evaluates the result value based on the specified parameters.
	/// </summary>
	/// <param name="parameter1">The first parameter to evaluate.</param>
	/// <param name="parameter2">The second parameter to evaluate.</param>
	/// <returns>The resulting value.</returns>
	public final TResult evaluate(final TParameter1 parameter1, final TParameter2 parameter2) {
		// setValues changes shared parameter state before evaluating, which is why getIsThreadSafe
		// reports false and one instance must not be used by two threads at once.
		this.setValues(parameter1, parameter2);
		return this.m_evaluatorToParameterize.evaluate();
	}
	
	/// <summary>
	/// Sets the parameter values for this <see cref="ParameterizedValueEvaluator2&lt;TParameter1,TParameter2,TResult&gt;"/>,
	/// clearing the caches of the caching evaluators first.
	/// </summary>
	/// <param name="parameter1">The first parameter to evaluate.</param>
	/// <param name="parameter2">The second parameter to evaluate.</param>
	public final void setValues(final TParameter1 parameter1, final TParameter2 parameter2) {
		// Clearing comes before the new values are written so that no caching evaluator hands back
		// a result it stored for the previous parameter values.
		for (ICachingEvaluator evaluator : this.m_cachingEvaluators) {
			evaluator.clearCache();
		}
		// Values are only stored here; the wrapped evaluator is not run until evaluate calls it.
		this.m_parameter1.setValue(parameter1);
		this.m_parameter2.setValue(parameter2);
	}
}
