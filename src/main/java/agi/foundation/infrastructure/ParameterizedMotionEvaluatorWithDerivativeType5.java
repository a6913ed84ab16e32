package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Creates a new {@link IEvaluator} with implicit parameters from an existing evaluator by
 * associating it with parameter evaluators.
 */
public final class ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative>
					    extends ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>
{
    @Nonnull
	private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    @Nonnull
	private MotionEvaluator2<TResult, TResultDerivative> m_evaluatorToParameterize;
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
    private boolean m_isDisposed;

	@Override 
	public Object clone(final CopyContext context)
	{
	    // Copies through the private copy constructor, which remaps the held evaluators through
	    // the context.
	    return new ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative>(this, context);
	}

    @Deprecated
    @Internal
    public ParameterizedMotionEvaluatorWithDerivativeType5(@Nonnull final EvaluatorGroup group,
			@Nonnull final MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize,
			@Nonnull final IEvaluatorParameter<TParameter1> parameter1,
			@Nonnull final IEvaluatorParameter<TParameter2> parameter2,
			@Nonnull final IEvaluatorParameter<TParameter3> parameter3,
			@Nonnull final IEvaluatorParameter<TParameter4> parameter4,
			@Nonnull final IEvaluatorParameter<TParameter5> parameter5,
			@Nonnull final ParameterAction action)
	{
		super(group);

		// Nulls are rejected before the group is optimized or searched.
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

		// Uniqueness is checked by reference across all ten pairs of the five parameters. Two
		// distinct parameter objects that compare equal are accepted.
		if (ObjectHelper.referenceEquals(parameter1, parameter2))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
		}

		if (ObjectHelper.referenceEquals(parameter1, parameter3))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
		}

		if (ObjectHelper.referenceEquals(parameter1, parameter4))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
		}

		if (ObjectHelper.referenceEquals(parameter1, parameter5))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter3))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter4))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
		}

		if (ObjectHelper.referenceEquals(parameter2, parameter5))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter4))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
		}

		if (ObjectHelper.referenceEquals(parameter3, parameter5))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
		}

		if (ObjectHelper.referenceEquals(parameter4, parameter5))
		{
			throw new ArgumentException(agi.foundation.Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
		}

		// The group is optimized before the parameter evaluators are obtained and before it
		// searches the wrapped evaluator, so both steps see the optimized group.
		group.optimizeEvaluators();

        ParameterEvaluator parameterEvaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator parameterEvaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator parameterEvaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator parameterEvaluator4 = parameter4.getEvaluator(group);
        ParameterEvaluator parameterEvaluator5 = parameter5.getEvaluator(group);

	    // One-element arrays receive the lists found by the group.
	    ArrayList[] parameters = { null };
	    ArrayList[] cachingEvaluators = { null };
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parameters, cachingEvaluators);
        // The list found by the group is kept as is, not copied.
        m_cachingEvaluators = cachingEvaluators[0];

        // Validation runs before any parameter is activated. If it throws, no field has been
        // assigned and this constructor has activated nothing.
        group.validateParameters(parameters[0], action, parameterEvaluator1, parameterEvaluator2, parameterEvaluator3, parameterEvaluator4, parameterEvaluator5);

        m_evaluatorToParameterize = evaluatorToParameterize;
        m_parameter1 = group.activateParameter(parameterEvaluator1);
        m_parameter2 = group.activateParameter(parameterEvaluator2);
        m_parameter3 = group.activateParameter(parameterEvaluator3);
        m_parameter4 = group.activateParameter(parameterEvaluator4);
        m_parameter5 = group.activateParameter(parameterEvaluator5);
	}

	/**
	 * Initializes a new instance of this object.
	 *
	 * @param source
	 *            The object to copy.
	 * @param context
	 *            Provides service(s) and data for cloning operations.
	 */
	private ParameterizedMotionEvaluatorWithDerivativeType5(
			@Nonnull final ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative> source,
			@Nonnull final CopyContext context)
	{
		super(source, context);

		m_evaluatorToParameterize = source.m_evaluatorToParameterize;
		m_parameter1 = source.m_parameter1;
		m_parameter2 = source.m_parameter2;
		m_parameter3 = source.m_parameter3;
		m_parameter4 = source.m_parameter4;
		m_parameter5 = source.m_parameter5;
		// The list is copied so that updateEvaluatorReferences can replace entries in this clone's
		// list without altering the source's list.
		m_cachingEvaluators = new ArrayList<ICachingEvaluator>(source.m_cachingEvaluators);

		// Until this call the fields still point at the source's evaluators. Here they are swapped
		// for the copies the context supplies.
		updateEvaluatorReferences(context);
	}

	@Override
	public void updateEvaluatorReferences(final CopyContext context)
	{
		m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
		m_parameter1 = context.updateReference(m_parameter1);
		m_parameter2 = context.updateReference(m_parameter2);
		m_parameter3 = context.updateReference(m_parameter3);
		m_parameter4 = context.updateReference(m_parameter4);
		m_parameter5 = context.updateReference(m_parameter5);
		EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
	}

	@Override
	protected void dispose(final boolean disposing)
	{
		// Repeated calls return here, so this object closes each held evaluator at most once.
		if (m_isDisposed || !disposing)
		{
			return;
		}

		m_isDisposed = true;

		// The wrapped evaluator and every parameter evaluator are closed only when disposing
		// is true.
		m_evaluatorToParameterize.close();
		m_parameter1.close();
		m_parameter2.close();
		m_parameter3.close();
		m_parameter4.close();
		m_parameter5.close();

		EvaluatorHelper.dispose(m_cachingEvaluators);
	}

	@Override
	public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection existingAvailability)
	{
		// The inner call narrows the availability by the wrapped evaluator and the five parameter
		// evaluators. Its result is then passed through the caching evaluators.
		return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(existingAvailability, m_evaluatorToParameterize, 
				m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5), m_cachingEvaluators);
	}

	@Override
	public boolean getIsTimeVarying()
	{
		// Always reported as time varying, without asking the wrapped evaluator.
		return true;
	}

	@Override
	public boolean isAvailable(@Nonnull final JulianDate date)
	{
		// The caching evaluators are checked only when the wrapped evaluator and every parameter
		// are available at the date, because && short-circuits.
		return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2,
				m_parameter3, m_parameter4, m_parameter5) &&
				EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
	}

	@Override
	public boolean getIsThreadSafe()
	{
		// Not thread safe: setValues writes shared parameter state, so two threads evaluating with
		// different values can overwrite each other's values between setting and evaluating.
		return false;
	}

	@Override
	public IEvaluator getCachingWrapper()
	{
		// This evaluator serves as its own caching wrapper, and no separate wrapper object is
		// created.
		return this;
	}

	@Override
	public TResult evaluate(@Nonnull final JulianDate date, final TParameter1 parameterValue1, final TParameter2 parameterValue2, final TParameter3 parameterValue3, final TParameter4 parameterValue4, final TParameter5 parameterValue5)
	{
		// The values are stored in the parameter evaluators before the wrapped evaluator runs,
		// because it reads them from there and not from these arguments. They stay set after this
		// call returns.
		setValues(parameterValue1, parameterValue2, parameterValue3, parameterValue4, parameterValue5);

		return m_evaluatorToParameterize.evaluate(date);
	}

	/**
	 * Returns this evaluator's value and derivatives at the specified date.
	 *
	 * @param date The Julian date at which to compute the motion.
	 * @param order The number of derivatives to compute (0 for the position only, 1 for position and first derivative, etc.).
	 * @param parameterValue1 The value of the first parameter.
	 * @param parameterValue2 The value of the second parameter.
	 * @param parameterValue3 The value of the third parameter.
	 * @param parameterValue4 The value of the fourth parameter.
	 * @param parameterValue5 The value of the fifth parameter.
	 *
	 * @return The value and derivatives at the specified date.
	 */
	@Nonnull
	public final Motion2<TResult, TResultDerivative> evaluate(@Nonnull final JulianDate date, final int order, final TParameter1 parameterValue1, final TParameter2 parameterValue2, final TParameter3 parameterValue3, final TParameter4 parameterValue4, final TParameter5 parameterValue5)
	{
		// Same as the value overload, but asks the wrapped evaluator for order derivatives along
		// with the value.
		setValues(parameterValue1, parameterValue2, parameterValue3, parameterValue4, parameterValue5);

		return m_evaluatorToParameterize.evaluate(date, order);
	}

	/**
	 * Clears the caches and sets the parameter values used by subsequent evaluations.
	 * These values are retained until the parameters are changed again via another call to this method.
	 * @param parameterValue1 The value for the first parameter.
	 * @param parameterValue2 The value for the second parameter.
	 * @param parameterValue3 The value for the third parameter.
	 * @param parameterValue4 The value for the fourth parameter.
	 * @param parameterValue5 The value for the fifth parameter.
	 */
	public final void setValues(final TParameter1 parameterValue1, final TParameter2 parameterValue2, final TParameter3 parameterValue3, final TParameter4 parameterValue4, final TParameter5 parameterValue5)
	{
		// Caches are cleared on every call, even when the new values equal the old ones, so no
		// result computed under earlier parameter values can be returned later.
		for (final ICachingEvaluator evaluator : m_cachingEvaluators)
		{
			evaluator.clearCache();
		}

		m_parameter1.setValue(parameterValue1);
		m_parameter2.setValue(parameterValue2);
		m_parameter3.setValue(parameterValue3);
		m_parameter4.setValue(parameterValue4);
		m_parameter5.setValue(parameterValue5);
	}
}
