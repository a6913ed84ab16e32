package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Represents the method that executes on a Thread.
 */
public abstract class ParameterizedThreadStart extends Delegate {

  /** Initializes a new instance of the ParameterizedThreadStart class. */
  public ParameterizedThreadStart() {

  }

  /**
   * Initializes a new instance of the ParameterizedThreadStart class.
   * @param target The listener on which the delegate is invoked.
   * @param methodName The name of the method (instance or static) to which the delegate refers.
   * @param methodArguments The listener's method arguments, if any.
   */
  public ParameterizedThreadStart(@Nonnull Object target, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    // Hands the target, method name and parameter types to the Delegate base.
    super(target, methodName, methodArguments);
  }
  /**
   * Initializes a new instance of the ParameterizedThreadStart class.
   * @param targetClass The class type on which the delegate refers to its methods.
   * @param methodName The name of the method (static or instance) to which the delegate refers.
   * @param methodArguments The method's arguments, if any.
   */
  public ParameterizedThreadStart(@Nonnull Class<?> targetClass, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    super(targetClass, methodName, methodArguments);
  }

  /** Allows this object to act as a method delegate. */
  public abstract void invoke(Object obj);

  /**
   * Only another ParameterizedThreadStart can be equal; after that the Delegate base decides. A
   * delegate of another type with the same target never matches.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ParameterizedThreadStart)) {
      return false;
    }

    return super.equals(other);
  }

  /** A delegate that calls a lambda. */
  @FunctionalInterface
  public interface Function {
    /** Invokes the lambda for this delegate. */
    void invoke(Object obj);
  }

  /** Wraps your lambda in a delegate. */
  @Nonnull
  public static ParameterizedThreadStart of(@Nonnull Function function) {
    // The wrapper made here carries no target or method name in the base.
    return new FunctionImpl(function);
  }

  /** Wraps your lambda in a delegate. */
  @Nonnull
  public static ParameterizedThreadStart of(@Nonnull Function function, @Nonnull Object target,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl(function, target, methodName, methodArguments);
  }

  /** Wraps your lambda in a delegate. */
  @Nonnull
  public static ParameterizedThreadStart of(@Nonnull Function function, @Nonnull Class<?> targetClass,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl(function, targetClass, methodName, methodArguments);
  }

  /**
   * Adapts a lambda to this delegate type. The target and method constructors only record identity
   * in the base for equality.
   */
  private static final class FunctionImpl extends ParameterizedThreadStart {
    @Nonnull private final Function function;

    public FunctionImpl(@Nonnull Function function) {
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Object target,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(target, methodName, methodArguments);
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> targetClass,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(targetClass, methodName, methodArguments);
      this.function = function;
    }

    @Override
    public void invoke(Object obj) {
      // Invocation always runs the wrapped lambda, never the method named in the base constructor.
      function.invoke(obj);
    }
  }
}
