package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;

/**
 * A parameter evaluator that always evaluates to a settable value.
 * @param <T> The type of parameters. Setting this type parameter will expose evaluation methods strongly typed for the parameter.
 */
@Internal
public final class EvaluatableParameterEvaluator<T> extends ParameterEvaluator<T>
{
	/**
	 * Initializes a new instance of the EvaluatableParameterEvaluator class.
	 * @param group The group in which this evaluator is created.
	 */
	public EvaluatableParameterEvaluator(EvaluatorGroup group)
	{
		super(group);
	}

	/**
	 * Initializes a new instance of the EvaluatableParameterEvaluator class whose value starts as the default value.
	 * @param group The group in which this evaluator is created.
	 * @param defaultValue The default value.
	 */
	public EvaluatableParameterEvaluator(EvaluatorGroup group, T defaultValue)
	{
		super(group, defaultValue);
		m_value = defaultValue;
	}

	/**
	 * Initializes a new instance of the EvaluatableParameterEvaluator class as an exact copy of an existing instance.
	 * @param original The original object to be copied.
	 * @param context The CopyContext instance to control the copy operation.
	 */
	private EvaluatableParameterEvaluator(EvaluatableParameterEvaluator<T> original, CopyContext context)
	{
		super(original, context);

		// The copy shares the value reference with the original. It is not copied through the
		// context.
		m_value = original.m_value;
	}

	/**
	 * Gets the value returned by the evaluate method.
	 * @return The value.
	 */
	public final T getValue()
	{
		return m_value;
	}
	/**
	 * Sets the value returned by the evaluate method.
	 * @param value The value.
	 */
	public final void setValue(T value)
	{
		m_value = value;
	}
	private T m_value;

	@Override
	public T evaluate(JulianDate date)
	{
		// The date is ignored, so every date yields the same stored value.
		return m_value;
	}

	@Override
	public IEvaluator getCachingWrapper()
	{
		// Caching adds nothing for a stored field, so this instance serves as its own wrapper.
		return this;
	}

	/**
	 * Creates an exact copy of this object.
	 * @param context The CopyContext instance to control the copy operation.
	 * @return The object this method creates.
	 */
	@Override
	public Object clone(CopyContext context)
	{
		return new EvaluatableParameterEvaluator<T>(this, context);
	}
}
