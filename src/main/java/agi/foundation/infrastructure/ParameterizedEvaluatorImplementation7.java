/*
 * Evaluates a wrapped evaluator with seven caller-supplied values, each written into its own
 * activated parameter evaluator. Construction checks that all seven parameters are present and
 * pairwise distinct, and asks the group to optimize. It then unwraps each parameter against the
 * group and validates them with the action against the parameters and caching evaluators found
 * under the wrapped evaluator, and activates each. Every evaluate call runs setValues first, which
 * clears each found cache and writes the seven values, and then evaluates the wrapped evaluator at
 * the given time. Clone remaps all references through a CopyContext; dispose closes everything
 * once.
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
public final class ParameterizedEvaluatorImplementation7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>
	extends ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>
{
	/**
	 * Guards dispose: once true, further dispose calls return immediately.
	 */
	private boolean m_isDisposed;
	/**
	 * The evaluator evaluate runs after the seven values are written; a copy replaces it with the
	 * context's mapped reference.
	 */
	@Nonnull
	private IEvaluator1<TResult> m_evaluatorToParameterize;	
	/**
	 * Activated evaluator for parameter 1: setValues writes into it, availability queries include
	 * it and dispose closes it. Parameters 2 to 7 follow the same pattern.
	 */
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
	/**
	 * Caching evaluators found under the wrapped evaluator; setValues clears each one's cache
	 * before writing new values.
	 */
	@Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

	/**
	 * Null arguments are rejected first, one by one, so the exception names the missing argument
	 * before any pair check can run.
	 */
	@Deprecated
	@Internal
	public ParameterizedEvaluatorImplementation7(@Nonnull EvaluatorGroup group, @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7, @Nonnull ParameterAction action)
	{
		// The super call must come first in Java, so the group reaches the base class before any
		// validation.
		super(group);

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

		if (parameter5 == null)
		{
			throw new ArgumentNullException("parameter5");
		}

		if (parameter6 == null)
		{
			throw new ArgumentNullException("parameter6");
		}

		if (parameter7 == null)
		{
			throw new ArgumentNullException("parameter7");
		}

		// Twenty-one pairs (7·6/2) are compared by reference, in order. If parameter3 and
		// parameter7 are the same object, every check up to (3,6) passes and the (3,7) check
		// throws naming those two. Equal but distinct objects are accepted.
		if (ObjectHelper.referenceEquals(parameter1, parameter2))
		{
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

		if (ObjectHelper.referenceEquals(parameter1, parameter5))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter1, parameter6))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
		}

		if (ObjectHelper.referenceEquals(parameter1, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter3))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter4))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter5))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter6))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter4))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter5))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter6))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter4, parameter5))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter4, parameter6))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
		}

		if (ObjectHelper.referenceEquals(parameter4, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter5, parameter6))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));
		}

		if (ObjectHelper.referenceEquals(parameter5, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter7"));
		}

		if (ObjectHelper.referenceEquals(parameter6, parameter7))
		{
			throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter6", "parameter7"));
		}

		// Optimization happens before the parameters are unwrapped and before the wrapped
		// evaluator is searched, so both use the optimized group.
		group.optimizeEvaluators();

		// getEvaluator resolves each parameter against this group; the seven results are validated
		// and then activated below.
		ParameterEvaluator unwrappedParameter1 = parameter1.getEvaluator(group);
		ParameterEvaluator unwrappedParameter2 = parameter2.getEvaluator(group);
		ParameterEvaluator unwrappedParameter3 = parameter3.getEvaluator(group);
		ParameterEvaluator unwrappedParameter4 = parameter4.getEvaluator(group);
		ParameterEvaluator unwrappedParameter5 = parameter5.getEvaluator(group);
		ParameterEvaluator unwrappedParameter6 = parameter6.getEvaluator(group);
		ParameterEvaluator unwrappedParameter7 = parameter7.getEvaluator(group);
		// Single-element arrays receive the lists found by the group.
		ArrayList[] parameters = { null };
		ArrayList[] finalCachingEvaluators = { null };
		// Index 0 of each array receives what the group finds under the wrapped evaluator: its
		// parameters and its caching evaluators.
		group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, finalCachingEvaluators);

		// The final field takes the group's list directly; this is its only assignment in this
		// constructor.
		m_cachingEvaluators = finalCachingEvaluators[0];
		// The seven unwrapped parameters are checked with the action before any of them is
		// activated, so a throw here activates none.
		group.validateParameters(parameters[0], action, unwrappedParameter1, unwrappedParameter2, unwrappedParameter3, unwrappedParameter4, unwrappedParameter5, unwrappedParameter6, unwrappedParameter7);

		m_evaluatorToParameterize = evaluatorToParameterize;
		// Each activated evaluator is what setValues writes into and what dispose later closes.
		m_parameter1 = group.activateParameter(unwrappedParameter1);
		m_parameter2 = group.activateParameter(unwrappedParameter2);
		m_parameter3 = group.activateParameter(unwrappedParameter3);
		m_parameter4 = group.activateParameter(unwrappedParameter4);
		m_parameter5 = group.activateParameter(unwrappedParameter5);
		m_parameter6 = group.activateParameter(unwrappedParameter6);
		m_parameter7 = group.activateParameter(unwrappedParameter7);
	}

	/**
	 * Copy constructor used by clone: it copies the source's references, then remaps them through
	 * the context.
	 */
	private ParameterizedEvaluatorImplementation7(@Nonnull ParameterizedEvaluatorImplementation7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> source, @Nonnull CopyContext context)

	{
		super(source, context);

		m_evaluatorToParameterize = source.m_evaluatorToParameterize;
		m_parameter1 = source.m_parameter1;
		m_parameter2 = source.m_parameter2;
		m_parameter3 = source.m_parameter3;
		m_parameter4 = source.m_parameter4;
		m_parameter5 = source.m_parameter5;
		m_parameter6 = source.m_parameter6;
		m_parameter7 = source.m_parameter7;
		// Copying into a new list keeps the remapping below from altering the source's caching
		// list.
		m_cachingEvaluators = new ArrayList<ICachingEvaluator>(source.m_cachingEvaluators);
		// Must follow all assignments above, since it reads and replaces every one of those
		// fields.
		updateEvaluatorReferences(context);
	}

	/**
	 * Swaps the wrapped evaluator, all seven parameter evaluators and every caching evaluator for
	 * the references the context maps them to.
	 */
	@Override
	public void updateEvaluatorReferences(@Nonnull CopyContext context)
	{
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
	public Object clone(@Nonnull CopyContext context)
	{
		// The private copy constructor does the copying and the reference remapping.
		return new ParameterizedEvaluatorImplementation7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, context);
	}

	/**
	 * Closes the wrapped evaluator, then parameters 1 to 7 in order, then disposes the caching
	 * evaluators; a second call returns at the flag check.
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
		m_parameter2.close();
		m_parameter3.close();
		m_parameter4.close();
		m_parameter5.close();
		m_parameter6.close();
		m_parameter7.close();
		EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	/**
	 * Starts from the base intervals, applies the helper across the wrapped evaluator and all
	 * seven parameters, then applies it again across the caching evaluators to the first result.
	 */
	@Override
	public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection baseAvailabilityIntervals)
	{
		TimeIntervalCollection intervals = EvaluatorHelper.getAvailabilityIntervals(baseAvailabilityIntervals, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7);
		intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_cachingEvaluators);
		return intervals;
	}

	@Override
	public boolean isAvailable(@Nonnull final JulianDate time)
	{
		// The caching evaluators are queried only when the wrapped evaluator and all seven
		// parameters report available, since && stops at the first false.
		return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7) && EvaluatorHelper.allEvaluatorsAreAvailable(time, m_cachingEvaluators);
	}

	@Override
	public boolean getIsTimeVarying()
	{
		// Always true, independent of the wrapped evaluator.
		return true;
	}

	@Override
	public boolean getIsThreadSafe()
	{
		// Each evaluation mutates the shared parameter evaluators and caches, so two threads on
		// one instance would overwrite each other's values.
		return false;
	}

	@Override
	public IEvaluator getCachingWrapper()
	{
		// This instance serves as its own caching wrapper; no new object is created.
		return this;
	}

	@Override
	public TResult evaluate(@Nonnull JulianDate time, TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value, TParameter5 parameter5Value, TParameter6 parameter6Value, TParameter7 parameter7Value)

	{
		// The values are written first; the wrapped evaluator then runs at the given time against
		// them.
		setValues(parameter1Value, parameter2Value, parameter3Value, parameter4Value, parameter5Value, parameter6Value, parameter7Value);

		return m_evaluatorToParameterize.evaluate(time);
	}

	/**
	 * Clears each cache first, then writes the seven values in parameter order, so the next
	 * evaluation cannot reuse a result cached under earlier values.
	 */
	public final void setValues(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value, TParameter5 parameter5Value, TParameter6 parameter6Value, TParameter7 parameter7Value)

	{
		for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
		{
			cachingEvaluator.clearCache();
		}

		m_parameter1.setValue(parameter1Value);
		m_parameter2.setValue(parameter2Value);
		m_parameter3.setValue(parameter3Value);
		m_parameter4.setValue(parameter4Value);
		m_parameter5.setValue(parameter5Value);
		m_parameter6.setValue(parameter6Value);
		m_parameter7.setValue(parameter7Value);
	}
}
