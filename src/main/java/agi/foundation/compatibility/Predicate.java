package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Represents a method that evaluates an object to determine if it meets some criteria.
 * @param <T> The type of object this predicate operates on.
 */
public abstract class Predicate<T> extends Delegate implements java.util.function.Predicate<T> {
  private static final String ___$$$CONT$$$___ = "A";

  /** Initializes a new instance of the Predicate class. */
  public Predicate() {

  }

  /**
   * Initializes a new instance of the Predicate class.
   * @param target The listener on which the delegate is invoked.
   * @param methodName The name of the method (instance or static) to which the delegate refers.
   * @param methodArguments The method's arguments, if any.
   */
  public Predicate(@Nonnull Object target, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    // Hands the target, method name and parameter types to the Delegate base.
    super(target, methodName, methodArguments);
  }

  /**
   * Initializes a new instance of the Predicate class.
   * @param targetClass The class type on which the delegate refers to its methods.
   * @param methodName The name of the method (static or instance) to which the delegate refers.
   * @param methodArguments The method's arguments, if any.
   */
  public Predicate(@Nonnull Class<?> targetClass, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    super(targetClass, methodName, methodArguments);
  }

  /** Allows this object to act as a method delegate. */
  public abstract boolean invoke(T obj);

  /**
   * Final, so callers using java.util.function.Predicate and callers using the delegate always run
   * the same invoke.
   */
  @Override
  public final boolean test(T obj) {
    return invoke(obj);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Any Predicate can compare equal whatever its T, because generics are erased at run time. The
    // Delegate base decides the rest.
    if (!(other instanceof Predicate)) {
      return false;
    }

    return super.equals(other);
  }

  /** A lambda expression for Predicate. */
  @FunctionalInterface
  public interface Function<T> {
    /** Invokes the lambda for this delegate. */
    boolean invoke(T obj);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static <T> Predicate<T> of(@Nonnull Function<T> function) {
    // T is inferred from the lambda or the assignment target.
    return new FunctionImpl<>(function);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static <T> Predicate<T> of(@Nonnull Function<T> function, @Nonnull Object target,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl<>(function, target, methodName, methodArguments);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static <T> Predicate<T> of(@Nonnull Function<T> function, @Nonnull Class<?> targetClass,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl<>(function, targetClass, methodName, methodArguments);
  }

  /**
   * Adapts a lambda to Predicate. The target and method constructors only record identity in the
   * base for equality.
   */
  private static final class FunctionImpl<T> extends Predicate<T> {
    @Nonnull private final Function<T> function;
    private static final String ___$$$CONT$$$___ = "A";

    public FunctionImpl(@Nonnull Function<T> function) {
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function<T> function, @Nonnull Object target,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(target, methodName, methodArguments);
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function<T> function, @Nonnull Class<?> targetClass,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(targetClass, methodName, methodArguments);
      this.function = function;
    }

    @Override
    public boolean invoke(T obj) {
      // Always evaluates the wrapped lambda, never the method named in the base.
      return function.invoke(obj);
    }
  }
}
