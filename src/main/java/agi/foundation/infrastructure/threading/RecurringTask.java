/*
 * Defines a periodic task as a Delegate with one abstract invoke method. The of factories wrap a
 * Function, such as a lambda, in a private subclass whose invoke forwards to it. The overloads
 * that take a target or class and a method name also pass those to the Delegate constructor.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/// <summary>A delegate for a task that runs periodically. </summary>
public abstract class RecurringTask extends Delegate
{
	public RecurringTask()
	{
	}

	public RecurringTask(@Nonnull Object target, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
	{
		super(target, methodName, parameterTypes);
	}

	public RecurringTask(@Nonnull java.lang.Class<?> cls, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
	{
		super(cls, methodName, parameterTypes);
	}

	/// <summary>Invokes the task.</summary>
	public abstract void invoke();

	/**
	 * Identity matches at once. Any other RecurringTask is compared by the Delegate rules, and
	 * objects that are not a RecurringTask never match.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}

		if (!(o instanceof RecurringTask))
		{
			return false;
		}

		return super.equals(o);
	}

	@Nonnull
	public static RecurringTask of(@Nonnull Function f)
	{
		return new FunctionImpl(f);
	}

	@Nonnull
	public static RecurringTask of(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
	{
		return new FunctionImpl(f, target, methodName, parameterTypes);
	}

	@Nonnull
	public static RecurringTask of(@Nonnull Function f, @Nonnull java.lang.Class<?> cls, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
	{
		return new FunctionImpl(f, cls, methodName, parameterTypes);
	}

	/**
	 * Keeps the Function alongside the Delegate state; invoke calls only the Function.
	 */
	private static final class FunctionImpl extends RecurringTask
	{
		@Nonnull
		private final Function f;

		public FunctionImpl(@Nonnull Function f)
		{
			this.f = f;
		}

		public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
		{
			super(target, methodName, parameterTypes);
			this.f = f;
		}

		public FunctionImpl(@Nonnull Function f, @Nonnull java.lang.Class<?> cls, @Nonnull String methodName, @Nonnull java.lang.Class<?>... parameterTypes)
		{
			super(cls, methodName, parameterTypes);
			this.f = f;
		}

		@Override
		public void invoke()
		{
			f.invoke();
		}
	}

	@FunctionalInterface
	public interface Function
	{
		void invoke();
	}
}
