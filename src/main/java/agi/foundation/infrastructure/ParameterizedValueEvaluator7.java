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

/**
 * Wraps one value evaluator and binds seven parameters whose values are supplied per call. It
 * reports itself as its own caching wrapper and as not thread-safe, because every call rewrites
 * shared parameter state.
 */
public final class ParameterizedValueEvaluator7<
	TParameter1,
	TParameter2,
	TParameter3,
	TParameter4,
	TParameter5,
	TParameter6,
	TParameter7,
	TResult
> implements IEvaluator {
	@Nonnull
	private EvaluatorGroup m_group;
	@Nonnull
	private ArrayList<ICachingEvaluator> m_cachingEvaluators;
	/**
	 * Set on the first dispose so that later calls return at once.
	 */
	private boolean m_isDisposed;	
	@Nonnull
	private IValueEvaluator<TResult> m_evaluatorToParameterize;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter4> m_parameter4;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter5> m_parameter5;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter6> m_parameter6;
	@Nonnull
	private EvaluatableParameterEvaluator<TParameter7> m_parameter7;

	@Internal
	@Deprecated
	public ParameterizedValueEvaluator7(@Nonnull EvaluatorGroup group,
										@Nonnull IValueEvaluator<TResult> evaluatorToParameterize,
										@Nonnull IEvaluatorParameter<TParameter1> parameter1,
										@Nonnull IEvaluatorParameter<TParameter2> parameter2,
										@Nonnull IEvaluatorParameter<TParameter3> parameter3,
										@Nonnull IEvaluatorParameter<TParameter4> parameter4,
										@Nonnull IEvaluatorParameter<TParameter5> parameter5,
										@Nonnull IEvaluatorParameter<TParameter6> parameter6,
										@Nonnull IEvaluatorParameter<TParameter7> parameter7,
										@Nonnull ParameterAction parameterAction) {
		// All argument checks run before the group is touched, so a rejected call leaves the group
		// as it was.
		if (evaluatorToParameterize == null) {
			throw new ArgumentNullException("evaluatorToParameterize");
		}
		if (parameter1 == null) { throw new ArgumentNullException("parameter1"); }
		if (parameter2 == null) { throw new ArgumentNullException("parameter2"); }
		if (parameter3 == null) { throw new ArgumentNullException("parameter3"); }
		if (parameter4 == null) { throw new ArgumentNullException("parameter4"); }
		if (parameter5 == null) { throw new ArgumentNullException("parameter5"); }
		if (parameter6 == null) { throw new ArgumentNullException("parameter6"); }
		if (parameter7 == null) { throw new ArgumentNullException("parameter7"); }

		// Each pair is checked once: seven parameters give 7*6/2 = 21 checks. Only the identical
		// instance is rejected; distinct but equal parameters pass. A new parameter must be
		// checked against every earlier one.
		if (ObjectHelper.referenceEquals(parameter1, parameter2)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
		}
		if (ObjectHelper.referenceEquals(parameter1, parameter3)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
		}
		if (ObjectHelper.referenceEquals(parameter1, parameter4)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
		}
		if (ObjectHelper.referenceEquals(parameter1, parameter5)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
		}
		if (ObjectHelper.referenceEquals(parameter1, parameter6)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
		}
		if (ObjectHelper.referenceEquals(parameter1, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter3)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
		}
		if (ObjectHelper.referenceEquals(parameter2, parameter4)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
		}
		if (ObjectHelper.referenceEquals(parameter2, parameter5)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
		}
		if (ObjectHelper.referenceEquals(parameter2, parameter6)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
		}
		if (ObjectHelper.referenceEquals(parameter2, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter4)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
		}
		if (ObjectHelper.referenceEquals(parameter3, parameter5)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
		}
		if (ObjectHelper.referenceEquals(parameter3, parameter6)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
		}
		if (ObjectHelper.referenceEquals(parameter3, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter4, parameter5)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
		}
		if (ObjectHelper.referenceEquals(parameter4, parameter6)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
		}
		if (ObjectHelper.referenceEquals(parameter4, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter5, parameter6)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));
		}
		if (ObjectHelper.referenceEquals(parameter5, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter6, parameter7)) {
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter6", "parameter7"));
		}

		// Optimize the evaluators in the group before getting the parameter evaluators.
		group.optimizeEvaluators();

		// Now get our actual evaluators
		ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
		ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
		ParameterEvaluator parameterEvaluator3 = parameter3.getEvaluator(group);
		ParameterEvaluator parameterEvaluator4 = parameter4.getEvaluator(group);
		ParameterEvaluator parameterEvaluator5 = parameter5.getEvaluator(group);
		ParameterEvaluator parameterEvaluator6 = parameter6.getEvaluator(group);
		ParameterEvaluator parameterEvaluator7 = parameter7.getEvaluator(group);

		ArrayList<IParameterEvaluator> parameters;
		{
			// One-element arrays act as out parameters; the group call fills slot 0 of each.
			final ArrayList<IParameterEvaluator>[] outParameters =
				new ArrayList[] { null };
			final ArrayList<ICachingEvaluator>[] outCachingEvaluators =
				new ArrayList[] { null };
			group.findParametersAndCachingEvaluators(evaluatorToParameterize, outParameters, outCachingEvaluators);
			parameters = outParameters[0];
			// This list is cleared on every setValues and disposed with this instance.
			m_cachingEvaluators = outCachingEvaluators[0];
		}

		// Matches the parameters found in the wrapped evaluator's tree against the seven supplied,
		// under parameterAction. If this throws, no field has been assigned yet.
		group.validateParameters(parameters, parameterAction,
								parameterEvaluator1, parameterEvaluator2, parameterEvaluator3,
								parameterEvaluator4, parameterEvaluator5, parameterEvaluator6,
								parameterEvaluator7);

		// Now that everything is validated and setup without any errors,
		// initialize the fields in this instance that may have exceptions thrown from the group.
		m_group = group;

		m_evaluatorToParameterize = evaluatorToParameterize;
		// The activated evaluators receive the values in setValues. The order here must keep
		// parameterN paired with TParameterN.
		m_parameter1 = group.activateParameter(parameterEvaluator1);
		m_parameter2 = group.activateParameter(parameterEvaluator2);
		m_parameter3 = group.activateParameter(parameterEvaluator3);
		m_parameter4 = group.activateParameter(parameterEvaluator4);
		m_parameter5 = group.activateParameter(parameterEvaluator5);
		m_parameter6 = group.activateParameter(parameterEvaluator6);
		m_parameter7 = group.activateParameter(parameterEvaluator7);
	}

	/**
	 * Copy constructor. The mapping is registered before references are updated, so any reference
	 * back to the original resolves to this copy.
	 */
	private ParameterizedValueEvaluator7(@Nonnull ParameterizedValueEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> existingInstance, @Nonnull CopyContext context) {
		assert existingInstance != null : "existingInstance != null";
		if (context == null) {
			throw new ArgumentNullException("context");
		}

		context.addObjectMapping(existingInstance, this);

		this.m_group = existingInstance.m_group;
		this.m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
		this.m_parameter1 = existingInstance.m_parameter1;
		this.m_parameter2 = existingInstance.m_parameter2;
		this.m_parameter3 = existingInstance.m_parameter3;
		this.m_parameter4 = existingInstance.m_parameter4;
		this.m_parameter5 = existingInstance.m_parameter5;
		this.m_parameter6 = existingInstance.m_parameter6;
		this.m_parameter7 = existingInstance.m_parameter7;
		// A new list, so the copy never shares the list object with the original. Its elements are
		// remapped by updateEvaluatorReferences below.
		this.m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

		this.updateEvaluatorReferences(context);
	}

	@Override
	public final void updateEvaluatorReferences(CopyContext context) {
		// Each reference is replaced with whatever the context maps it to. The caching list is
		// remapped in place.
		m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
		m_parameter1 = context.updateReference(m_parameter1);
		m_parameter2 = context.updateReference(m_parameter2);
		m_parameter3 = context.updateReference(m_parameter3);
		m_parameter4 = context.updateReference(m_parameter4);
		m_parameter5 = context.updateReference(m_parameter5);
		m_parameter6 = context.updateReference(m_parameter6);
		m_parameter7 = context.updateReference(m_parameter7);
		EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
	}

	@Override
	public final Object clone(CopyContext context) {
		return new ParameterizedValueEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, context);
	}

	//
	//	IDisposableObject
	//

	@Override
	public final void dispose() {
		if (m_isDisposed) {
			return;
		}

		// The flag is set before anything is closed, so a re-entrant dispose returns instead of
		// closing twice.
		m_isDisposed = true;

		m_evaluatorToParameterize.close();
		m_parameter1.close();
		m_parameter2.close();
		m_parameter3.close();
		m_parameter4.close();
		m_parameter5.close();
		m_parameter6.close();
		m_parameter7.close();

		EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	//
	//	IAvailable
	//

	@Override
	public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals) {
		// The intervals are narrowed first by the wrapped evaluator and the seven parameters, then
		// by the caching evaluators.
		return EvaluatorHelper.getAvailabilityIntervals(
			EvaluatorHelper.getAvailabilityIntervals(timeIntervals, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7),
			m_cachingEvaluators);
	}

	@Override
	public final boolean isAvailable(@Nonnull JulianDate time) {
		// Short-circuits: the caching evaluators are consulted only if everything else is
		// available at time.
		return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7) &&
			EvaluatorHelper.allEvaluatorsAreAvailable(time, m_cachingEvaluators);
	}

	//
	//	IEvaluator
	//

	@Override
	public final boolean getIsThreadSafe() {
		// setValues mutates the parameter evaluators and clears caches, so concurrent callers
		// would overwrite each other's values.
		return false;
	}

	@Override
	public final EvaluatorGroup getGroup() {
		return m_group;
	}

	@Override
	public final IEvaluator getCachingWrapper() {
		return this;	// Already a caching wrapper, no further caching needed.
	}

	//
	//  Methods
	//

	/**
	 * Evaluates using specific parameter values.
	 * <p>
	 * Unlike most evaluators, derived ParameterizedValueEvaluator values can be mutated using this method.
	 * Calling this method has two effects:
	 * <ol>
	 * <li value="1">The new parameter values are used for future calls to {@link IValueEvaluator#evaluate()}.
	 * <li value="2">Any cached result values are discarded by calling {@link ICachingEvaluator#clearCache()} on
     *     all caching evaluators in the chain.
     * </ol>
	 * </p>
	 * <p>
	 * This method is useful when evaluating multiple properties using the same core calculation method, but the
	 * core calculation itself does not benefit from caching results.
	 * </p>
	 *
	 * @param parameter1 The first evaluator parameter value to use when evaluating
	 * @param parameter2 The second evaluator parameter value to use when evaluating
	 * @param parameter3 The third evaluator parameter value to use when evaluating
	 * @param parameter4 The fourth evaluator parameter value to use when evaluating
	 * @param parameter5 The fifth evaluator parameter value to use when evaluating
	 * @param parameter6 The sixth evaluator parameter value to use when evaluating
	 * @param parameter7 The seventh evaluator parameter value to use when evaluating
	 * @return The result of the evaluation
	 */
	public final TResult evaluate(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6, TParameter7 parameter7) {
		// Values are set first, so the result always reflects this call's arguments, not the
		// previous ones.
		setValues(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7);
		return m_evaluatorToParameterize.evaluate();
	}

	/**
	 * Sets new parameter values to use when {@link IValueEvaluator#evaluate()} is called.
	 * <p>
	 * Unlike most evaluators, derived ParameterizedValueEvaluator values can be mutated using this method.
	 * Calling this method has two effects:
	 * <ol>
	 * <li value="1">The new parameter values are used for future calls to {@link IValueEvaluator#evaluate()}.
	 * <li value="2">Any cached result values are discarded by calling {@link ICachingEvaluator#clearCache()} on
	 *     all caching evaluators in the chain.
	 * </ol>
	 * </p>
	 * <p>
	 * This method is useful when evaluating multiple properties using the same core calculation method, but the
	 * core calculation itself does not benefit from caching results.
	 * </p>
	 *
	 * @param parameter1 The first evaluator parameter value to use when evaluating
	 * @param parameter2 The second evaluator parameter value to use when evaluating
	 * @param parameter3 The third evaluator parameter value to use when evaluating
	 * @param parameter4 The fourth evaluator parameter value to use when evaluating
	 * @param parameter5 The fifth evaluator parameter value to use when evaluating
	 * @param parameter6 The sixth evaluator parameter value to use when evaluating
	 * @param parameter7 The seventh evaluator parameter value to use when evaluating
	 */
	public final void setValues(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6, TParameter7 parameter7) {
		// Caches are cleared before the new values are stored, so no result computed from the old
		// values survives into the next evaluate.
		for (ICachingEvaluator evaluator : m_cachingEvaluators) {
			evaluator.clearCache();
		}

		m_parameter1.setValue(parameter1);
		m_parameter2.setValue(parameter2);
		m_parameter3.setValue(parameter3);
		m_parameter4.setValue(parameter4);
		m_parameter5.setValue(parameter5);
		m_parameter6.setValue(parameter6);
		m_parameter7.setValue(parameter7);
	}

}
