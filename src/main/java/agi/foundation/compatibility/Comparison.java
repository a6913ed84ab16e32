package agi.foundation.compatibility;

import java.util.Comparator;

import javax.annotation.Nonnull;

/**
 * Represents a method that compares two objects of the same type.
 * @param <T> The type of objects to compare.
 */
@SuppressWarnings({ "ClassReferencesSubclass", "Nonnull" })
public abstract class Comparison<T> extends Delegate implements Comparator<T>
{
	/**
	 * Initializes a new instance of the {@link Comparison} class.
	 */
	public Comparison()
	{
	}

	/**
	 * Initializes a new instance of the {@link Comparison} class.
	 * @param target The object on which given method listed.
	 * @param method Name of the method to invoke.
	 * @param parameterTypes Parameter types of the method signature. Used to differentiate between methods with the same name.
	 */
	public Comparison(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		super(target, method, parameterTypes);
	}

	/**
	 * Initializes a new instance of the {@link Comparison} class.
	 * @param type The class on which given method exists.
	 * @param method Name of the static method to invoke.
	 * @param parameterTypes Parameter types of the method signature. Used to differentiate between methods with the same name.
	 */
	public Comparison(@Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		super(type, method, parameterTypes);
	}

	/**
	 * Compares two objects of the same type.
	 * @param x The first object to compare.
	 * @param y The second object to compare.
	 * @return A value that indicates the relative order of the objects being compared.
	 */
	public abstract int invoke(T x, T y);

	// Final, so that sorting through the Comparator interface always goes through invoke.
	@Override
	public final int compare(T o1, T o2)
	{
		return invoke(o1, o2);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof Comparison))
		{
			return false;
		}

		// Only another Comparison can be equal; the rest of the test is left to Delegate.equals.
		return super.equals(obj);
	}

	// Wraps a lambda. The overloads below also pass target, method and parameter types to the
	// Delegate constructor.
	@Nonnull
	public static <T> Comparison<T> of(@Nonnull Function<T> delegate)
	{
		return new FunctionImpl<>(delegate);
	}

	@Nonnull
	public static <T> Comparison<T> of(@Nonnull Function<T> delegate, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		return new FunctionImpl<>(delegate, target, method, parameterTypes);
	}

	@Nonnull
	public static <T> Comparison<T> of(@Nonnull Function<T> delegate, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
	{
		return new FunctionImpl<>(delegate, type, method, parameterTypes);
	}

	/**
	 * Represents a method that compares two objects of the same type.
	 * @param <T> The type of objects to compare.
	 */
	@FunctionalInterface
	public interface Function<T>
	{
		/**
		 * Compares two objects of the same type.
		 * @param x The first object to compare.
		 * @param y The second object to compare.
		 * @return A value that indicates the relative order of the objects being compared.
		 */
		int invoke(T x, T y);
	}

	/**
	 * Represents the implementation for the {@link Function} interface.
	 * @param <T> The type of objects to compare.
	 */
	private static final class FunctionImpl<T> extends Comparison<T>
	{
		/**
		 * All comparing is done by this function. The Delegate state holds only what the chosen
		 * constructor passed on.
		 */
		@Nonnull
		private final Function<T> delegate;

		/**
		 * Uses the Delegate no-argument constructor, so no target or method is recorded.
		 */
		public FunctionImpl(@Nonnull Function<T> delegate)
		{
			this.delegate = delegate;
		}

		public FunctionImpl(@Nonnull Function<T> delegate, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
		{
			super(target, method, parameterTypes);
			this.delegate = delegate;
		}

		public FunctionImpl(@Nonnull Function<T> delegate, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
		{
			super(type, method, parameterTypes);
			this.delegate = delegate;
		}

		@Override
		public int invoke(T x, T y)
		{
			return this.delegate.invoke(x, y);
		}
	}
}
