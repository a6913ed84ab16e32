package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Represents a method that converts an object to other type.
 * @param <TInput> The type of the input value.
 * @param <TOutput> The type of the converted value.
 */
@SuppressWarnings({ "ClassReferencesSubclass", "Nonnull" })
public abstract class Converter<TInput, TOutput> extends Delegate implements java.util.function.Function<TInput, TOutput>
{
	/**
	 * Initializes a new instance of the {@link Converter} class.
	 */
	public Converter()
	{
	}

	/**
	 * Initializes a new instance of the {@link Converter} class.
	 * @param target The object on which given method listed.
	 * @param method Name of the method to invoke.
	 * @param parameterTypes Parameter types of the method signature. Used to differentiate between methods with the same name.
	 */
	public Converter(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		super(target, method, parameterTypes);
	}

	/**
	 * Initializes a new instance of the {@link Converter} class.
	 * @param type The class on which given method exists.
	 * @param method Name of the static method to invoke.
	 * @param parameterTypes Parameter types of the method signature. Used to differentiate between methods with the same name.
	 */
	public Converter(@Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		super(type, method, parameterTypes);
	}

	/**
	 * Converts an object to other type.
	 * @param input The value to convert.
	 * @return The converted value.
	 */
	public abstract TOutput invoke(TInput input);

	// Final, so that use as a java.util.function.Function always goes through invoke. The nested
	// Function interface shadows that type inside this class, which is why the extends clause
	// names it in full.
	@Override
	public final TOutput apply(TInput input)
	{
		return invoke(input);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof Converter))
		{
			return false;
		}

		// Only another Converter can be equal; the rest of the test is left to Delegate.equals.
		return super.equals(obj);
	}

	// Wraps a lambda. The overloads below also pass target, method and parameter types to the
	// Delegate constructor.
	@Nonnull
	public static <TInput, TOutput> Converter<TInput, TOutput> of(@Nonnull Function<TInput, TOutput> delegate)
	{
		return new FunctionImpl<>(delegate);
	}

	@Nonnull
	public static <TInput, TOutput> Converter<TInput, TOutput> of(@Nonnull Function<TInput, TOutput> delegate, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		return new FunctionImpl<>(delegate, target, method, parameterTypes);
	}

	@Nonnull
	public static <TInput, TOutput> Converter<TInput, TOutput> of(@Nonnull Function<TInput, TOutput> delegate, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		return new FunctionImpl<>(delegate, type, method, parameterTypes);
	}

	/**
	 * Represents a method that converts an object to other type.
	 * @param <TInput> The type of the input value.
	 * @param <TOutput> The type of the converted value.
	 */
	@FunctionalInterface
	public interface Function<TInput, TOutput>
	{
		/**
		 * Converts an object to other type.
		 * @param input The value to convert.
		 * @return The converted value.
		 */
		TOutput invoke(TInput input);
	}

	/**
	 * Represents the implementation for the {@link Function} interface.
	 * @param <TInput> The type of the input value.
	 * @param <TOutput> The type of the converted value.
	 */
	private static final class FunctionImpl<TInput, TOutput> extends Converter<TInput, TOutput>
	{
		/**
		 * All converting is done by this function. The Delegate state holds only what the chosen
		 * constructor passed on.
		 */
		@Nonnull
		private final Function<TInput, TOutput> delegate;

		/**
		 * Uses the Delegate no-argument constructor, so no target or method is recorded.
		 */
		public FunctionImpl(@Nonnull Function<TInput, TOutput> delegate)
		{
			this.delegate = delegate;
		}

		public FunctionImpl(@Nonnull Function<TInput, TOutput> delegate, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
		{
			super(target, method, parameterTypes);
			this.delegate = delegate;
		}

		public FunctionImpl(@Nonnull Function<TInput, TOutput> delegate, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
		{
			super(type, method, parameterTypes);
			this.delegate = delegate;
		}

		@Override
		public TOutput invoke(TInput input)
		{
			return this.delegate.invoke(input);
		}
	}
}
