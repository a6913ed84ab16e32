package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Represents the Method that executes on a Java Thread.
 *
 */
public abstract class ThreadStart extends Delegate implements Runnable {
	/**
	 * Initializes a new instance of the ThreadStart class.
	 */
	public ThreadStart() {
	}

	/**
	 * Initializes a new instance of the ThreadStart that represents an instance or static (Shared in Visual Basic) method on the specified class type.
	 * @param target If <i>methodName</i> represents an instance method, <i>target</i> must be an instance of that method's class. If <i>methodName</i> represents a static method, <i>target</i> can be an instance of any class.
	 * @param methodName The name of the method that this delegate instance will bind to if invoked.
	 * @param parameterTypes The declared parameter types of the method to which this delegate will bind.
	 * @throws ArgumentNullException <i>target</i> is null.
	 * @throws ArgumentNullException <i>methodName</i> is null.
	 * @throws NoSuchMethodException A method satisfying the specification for <i>methodName</i> cannot be found in the specified class.
	 */
	public ThreadStart(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		super(target, methodName, parameterTypes);
	}

	/**
	 * Initializes a new instance of the ThreadStart that represents a static (Shared in Visual Basic) method on the specified class.
	 * @param targetClass The class where <i>methodName</i> is defined as a static function.
	 * @param methodName The name of the static method that this delegate instance will bind to if invoked.
	 * @param parameterTypes The declared parameter types of the method to which this delegate will bind.
	 * @throws ArgumentNullException <i>targetClass</i> is null.
	 * @throws ArgumentNullException <i>methodName</i> is null.
	 * @throws NoSuchMethodException A method satisfying the specification for <i>methodName</i> cannot be found in the specified class.
	 */
	public ThreadStart(@Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		super(targetClass, methodName, parameterTypes);
	}

	/**
	 * Invokes the method this ThreadStart represents.
	 */
	public abstract void invoke();

	/**
	 * Invokes the method this ThreadStart represents.
	 */
	public final void run() {
		// Final, so a Thread running this always goes through invoke; subclasses customize invoke
		// only.
		invoke();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}

		// Requires another ThreadStart, so a different Delegate subtype never compares equal, even
		// with the same binding. The remaining comparison is left to Delegate.equals.
		if (!(other instanceof ThreadStart)) {
			return false;
		}

		return super.equals(other);
	}

	/**
	 * Wraps a lambda or method reference. The result is built with the no-argument constructor, so
	 * it carries no reflective binding.
	 */
	@Nonnull
	public static ThreadStart of(@Nonnull Function function) {
		return new FunctionImpl(function);
	}

	/**
	 * The target and method go only to the Delegate constructor. invoke still runs function, not
	 * the bound method.
	 */
	@Nonnull
	public static ThreadStart of(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		return new FunctionImpl(function, target, methodName, parameterTypes);
	}

	@Nonnull
	public static ThreadStart of(@Nonnull Function function, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
		return new FunctionImpl(function, targetClass, methodName, parameterTypes);
	}

	/**
	 * A single void method with no arguments, so any matching lambda or method reference converts
	 * to it.
	 */
	@FunctionalInterface
	public interface Function {
		void invoke();
	}

	/**
	 * A ThreadStart that forwards invocation to a {@link Function}.
	 */
	private static final class FunctionImpl extends ThreadStart {
		@Nonnull
		private final Function function;

		/**
		 * Initializes a new instance wrapping the given {@link Function}.
		 * @param function A function that returns void and takes no parameters.
		 */
		public FunctionImpl(@Nonnull Function function) {
			super();
			// function is not null-checked here; a null one fails only when invoke runs.
			this.function = function;
		}

		/**
		 * Initializes a new instance wrapping the given {@link Function} that represents an instance or static (Shared in Visual Basic) method on the specified class type.
		 * @param function A void function that takes no parameters.
		 * @param target If <i>methodName</i> represents an instance method, <i>target</i> must be an instance of that method's class. If <i>methodName</i> represents a static method, <i>target</i> can be an instance of any class.
		 * @param methodName The name of the method that this delegate instance will bind to if invoked.
		 * @param parameterTypes The declared parameter types of the method to which this delegate will bind.
		 * @throws ArgumentNullException <i>target</i> is null.
		 * @throws ArgumentNullException <i>methodName</i> is null.
		 * @throws NoSuchMethodException A method satisfying the specification for <i>methodName</i> cannot be found in the specified class.
		 */
		public FunctionImpl(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			super(target, methodName, parameterTypes);
			this.function = function;
		}

		/**
		 * Initializes a new instance wrapping the given {@link Function} that represents a static (Shared in Visual Basic) method on the specified class.
		 * @param function A void function that takes no parameters.
		 * @param targetClass The class where <i>methodName</i> is defined as a static function.
		 * @param methodName The name of the static method that this delegate instance will bind to if invoked.
		 * @param parameterTypes The declared parameter types of the method to which this delegate will bind.
		 * @throws ArgumentNullException <i>targetClass</i> is null.
		 * @throws ArgumentNullException <i>methodName</i> is null.
		 * @throws NoSuchMethodException A method satisfying the specification for <i>methodName</i> cannot be found in the specified class.
		 */
		public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
			super(targetClass, methodName, parameterTypes);
			this.function = function;
		}

		/**
		 * Invokes the method this delegate represents.
		 */
		@Override
		public void invoke() {
			// All three constructors end up here, whatever binding was passed to Delegate.
			this.function.invoke();
		}
	}
}
