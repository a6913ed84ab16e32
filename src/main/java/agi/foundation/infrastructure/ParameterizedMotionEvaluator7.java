/*
 * Wraps a motion evaluator so it can be evaluated with seven caller-supplied parameter values on
 * each call. The constructor first checks that the seven parameters are non-null and are distinct
 * objects. It then asks the group for the parameter and caching evaluators reachable from the
 * wrapped evaluator, validates them with the given action, and activates one evaluator per
 * parameter. Each evaluate call clears every found cache, writes the seven values into the
 * activated parameter evaluators, and only then delegates to the wrapped evaluator. Copying,
 * disposal and availability all cover the same set of held evaluators: the wrapped one, the seven
 * parameters and the caching list.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Generic in the seven parameter types and the result type; the plain evaluate returns TResult and
 * the derivative-aware overload returns a Motion1 of TResult.
 */
public final class ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>
	extends ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>
{
    /**
     * Caching evaluators found under the wrapped evaluator; their caches are cleared before every
     * parameter change so no result computed with old values is kept.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * Set on the first dispose so that later calls do nothing.
     */
    private boolean m_isDisposed;
    /**
     * The evaluator that actually computes results; evaluate calls reach it only after the
     * parameter values have been written.
     */
    @Nonnull private MotionEvaluator1<TResult> m_evaluatorToParameterize;
    /**
     * One activated parameter evaluator per type parameter, in matching order; setValues writes
     * each call's value into the matching one.
     */
    @Nonnull private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    @Nonnull private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull private EvaluatableParameterEvaluator<TParameter4> m_parameter4;
    @Nonnull private EvaluatableParameterEvaluator<TParameter5> m_parameter5;
    @Nonnull private EvaluatableParameterEvaluator<TParameter6> m_parameter6;
    @Nonnull private EvaluatableParameterEvaluator<TParameter7> m_parameter7;

	/// <internal>For internal use only.</internal>
    @Internal
    @Deprecated
	public ParameterizedMotionEvaluator7(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7, @Nonnull ParameterAction action)
	{
		// Arguments are checked first. Then the group is optimized, the parameter evaluators are
		// obtained, the wrapped evaluator is searched and validation runs; parameters are
		// activated last, so a failed validation throws before this constructor activates any of
		// them.
		super(group);

		// Null checks run in argument order, so when several arguments are null the exception
		// names the first: with parameter3 and parameter6 both null it reports parameter3.
		if (null == evaluatorToParameterize)
		{
            throw new ArgumentNullException("evaluatorToParameterize");
		}
		if (null == parameter1)
		{
            throw new ArgumentNullException("parameter1");
		}
		if (null == parameter2)
		{
            throw new ArgumentNullException("parameter2");
		}
		if (null == parameter3)
		{
            throw new ArgumentNullException("parameter3");
		}
		if (null == parameter4)
		{
            throw new ArgumentNullException("parameter4");
		}
		if (null == parameter5)
		{
            throw new ArgumentNullException("parameter5");
		}
		if (null == parameter6)
		{
            throw new ArgumentNullException("parameter6");
		}
		if (null == parameter7)
		{
            throw new ArgumentNullException("parameter7");
		}
		// All 21 pairs are compared by reference, not by equals. Passing the same object as
		// parameter2 and parameter5 throws naming those two, while two separate but equal objects
		// pass.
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

        // Runs before any parameter evaluator is requested or the wrapped evaluator is searched.
        group.optimizeEvaluators();

        // Each parameter is turned into its evaluator within this group; these evaluators feed
        // validation and are activated only after it passes.
        ParameterEvaluator parameter1Evaluator = parameter1.getEvaluator(group);
        ParameterEvaluator parameter2Evaluator = parameter2.getEvaluator(group);
        ParameterEvaluator parameter3Evaluator = parameter3.getEvaluator(group);
        ParameterEvaluator parameter4Evaluator = parameter4.getEvaluator(group);
        ParameterEvaluator parameter5Evaluator = parameter5.getEvaluator(group);
        ParameterEvaluator parameter6Evaluator = parameter6.getEvaluator(group);
        ParameterEvaluator parameter7Evaluator = parameter7.getEvaluator(group);

        // The one-element arrays act as out parameters: the search stores each of its two lists in
        // slot 0.
        @Nonnull ArrayList<IParameterEvaluator>[] parameterEvaluators = new ArrayList[] { null };
        @Nonnull ArrayList<ICachingEvaluator>[] cachingEvaluators = new ArrayList[] { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        // The list becomes this object's own; every later setValues call clears the cache of each
        // entry.
        m_cachingEvaluators = cachingEvaluators[0];

        // Checks the parameters found under the wrapped evaluator against the seven supplied ones,
        // passing the action along; an exception here ends construction before any parameter is
        // activated.
        group.validateParameters(parameterEvaluators[0], action, parameter1Evaluator, parameter2Evaluator, parameter3Evaluator, parameter4Evaluator, parameter5Evaluator, parameter6Evaluator, parameter7Evaluator);

		m_evaluatorToParameterize = evaluatorToParameterize;
		// The activated evaluators, not the ones returned by getEvaluator, are what setValues
		// writes to and dispose closes.
		m_parameter1 = group.activateParameter(parameter1Evaluator);
		m_parameter2 = group.activateParameter(parameter2Evaluator);
		m_parameter3 = group.activateParameter(parameter3Evaluator);
		m_parameter4 = group.activateParameter(parameter4Evaluator);
		m_parameter5 = group.activateParameter(parameter5Evaluator);
		m_parameter6 = group.activateParameter(parameter6Evaluator);
		m_parameter7 = group.activateParameter(parameter7Evaluator);
	}

    /**
     * Copy constructor used by clone: fields start as the original's references and are then
     * remapped through the context.
     */
    private ParameterizedMotionEvaluator7(@Nonnull ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> toCopy, @Nonnull CopyContext context)
    {
        super(toCopy, context);

        m_evaluatorToParameterize = toCopy.m_evaluatorToParameterize;
        m_parameter1 = toCopy.m_parameter1;
        m_parameter2 = toCopy.m_parameter2;
        m_parameter3 = toCopy.m_parameter3;
        m_parameter4 = toCopy.m_parameter4;
        m_parameter5 = toCopy.m_parameter5;
        m_parameter6 = toCopy.m_parameter6;
        m_parameter7 = toCopy.m_parameter7;
        // A fresh list, so remapping its entries for the copy works on this list rather than on
        // the one the original still uses.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(toCopy.m_cachingEvaluators);

        // Must follow the field assignments, because it rewrites exactly those fields.
        updateEvaluatorReferences(context);
    }

    /**
     * Replaces each held evaluator, including every entry of the caching list, with whatever the
     * context maps it to.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        m_evaluatorToParameterize = context.<MotionEvaluator1<TResult>>updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.<EvaluatableParameterEvaluator<TParameter1>>updateReference(m_parameter1);
        m_parameter2 = context.<EvaluatableParameterEvaluator<TParameter2>>updateReference(m_parameter2);
        m_parameter3 = context.<EvaluatableParameterEvaluator<TParameter3>>updateReference(m_parameter3);
        m_parameter4 = context.<EvaluatableParameterEvaluator<TParameter4>>updateReference(m_parameter4);
        m_parameter5 = context.<EvaluatableParameterEvaluator<TParameter5>>updateReference(m_parameter5);
        m_parameter6 = context.<EvaluatableParameterEvaluator<TParameter6>>updateReference(m_parameter6);
        m_parameter7 = context.<EvaluatableParameterEvaluator<TParameter7>>updateReference(m_parameter7);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

	/**
	 * Delegates to the copy constructor, which performs the reference remapping.
	 */
	@Override
    public Object clone(@Nonnull CopyContext context)
    {
        return new ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, context);
    }

    /**
     * Closes the wrapped evaluator, all seven parameter evaluators and the caching evaluators it
     * found, so this object owns them.
     */
    @Override
    protected void dispose(boolean disposing)
    {
        // Second and later calls return at once, so nothing is closed twice.
        if (m_isDisposed)
        {
            return;
        }

        // Set before anything is closed, so a re-entrant dispose during the closes also returns
        // early.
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
     * The inner call combines the caller's intervals with those of the wrapped evaluator and the
     * seven parameters; that result is then combined with the caching evaluators' intervals.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection otherIntervals)
    {
    	return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(otherIntervals, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7), m_cachingEvaluators);
    }

    /**
     * The && short-circuits: caching evaluators are queried only when the wrapped evaluator and
     * every parameter evaluator are available at the date.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6, m_parameter7) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    /**
     * Reported as time-varying whatever the wrapped evaluator reports.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        return true;
    }

    /**
     * Not thread-safe: each evaluate writes values into shared parameter evaluators and clears
     * shared caches, so concurrent calls would overwrite each other's values.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return false;
    }

	/**
	 * Returns itself; no separate caching layer is added on top.
	 */
	@Override
    public IEvaluator getCachingWrapper()
	{
		return this;
	}

	/**
	 * Sets the values first so the wrapped evaluator sees them; returns only the value, with no
	 * derivatives.
	 */
	@Override
	public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6, TParameter7 parameter7)
	{
		setValues(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7);
		return m_evaluatorToParameterize.evaluate(date);
	}

	/**
	 * Same sequence as the plain overload, but asks the wrapped evaluator for the requested
	 * derivative order and returns its Motion1 unchanged.
	 */
	@Nonnull
	public final Motion1<TResult> evaluate(@Nonnull JulianDate date, int derivativeOrder, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6, TParameter7 parameter7)
	{
		setValues(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7);
		return m_evaluatorToParameterize.evaluate(date, derivativeOrder);
	}

	/**
	 * Public, so callers can set values without evaluating; the next evaluation through the
	 * wrapped evaluator then uses them.
	 */
	public final void setValues(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6, TParameter7 parameter7)
	{
		// Caches are cleared before the new values are written, so a result cached for the
		// previous values cannot come back for the new ones, even if only one value changed.
		for (ICachingEvaluator caching : m_cachingEvaluators)
		{
			caching.clearCache();
		}

		// Values go to the activated evaluators in argument order: this call's parameter1 maps to
		// the constructor's parameter1, and so on.
		m_parameter1.setValue(parameter1);
		m_parameter2.setValue(parameter2);
		m_parameter3.setValue(parameter3);
		m_parameter4.setValue(parameter4);
		m_parameter5.setValue(parameter5);
		m_parameter6.setValue(parameter6);
		m_parameter7.setValue(parameter7);
	}
}
