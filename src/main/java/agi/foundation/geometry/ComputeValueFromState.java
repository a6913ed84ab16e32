package agi.foundation.geometry;

import agi.foundation.compatibility.Delegate;
import agi.foundation.coordinates.ITimeBasedState;

import javax.annotation.Nonnull;

/**
 * Represents a delegate for which the only invocation signature is to compute
 * a custom result value from a time-based state.
 *
 * @param <T>   The type of value to return
 */
public abstract class ComputeValueFromState<T> extends Delegate {
  /**
   * Lambda-friendly form of invoke, wrapped by the of factories.
   */
  @FunctionalInterface
  public static interface Function<T> {
    T invoke(ITimeBasedState state);
  }

  public ComputeValueFromState() {}

  public ComputeValueFromState(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
    super(target, methodName, parameterTypes);
  }

  public ComputeValueFromState(@Nonnull Class<?> targetType, @Nonnull String privateStaticMethodName, @Nonnull Class<?>... parameterTypes) {
    super(targetType, privateStaticMethodName, parameterTypes);
  }

  /**
   * Implements the computed value evaluation from the specified input data.
   *
   * @param state The state from which to compute the value.
   * @return The computed value.
   */
  public abstract T invoke(ITimeBasedState state);

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof ComputeValueFromState)) {
      return false;
    }

    return super.equals(other);
  }

  @Nonnull
  public static <T> ComputeValueFromState<T> of(@Nonnull Function<T> func) {
    // Wraps func with no Delegate target or method.
    return new FunctionImpl<>(func);
  }

  @Nonnull
  public static <T> ComputeValueFromState<T> of(@Nonnull Function<T> func, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
    return new FunctionImpl<>(func, target, methodName, parameterTypes);
  }

  @Nonnull
  public static <T> ComputeValueFromState<T> of(@Nonnull Function<T> func, @Nonnull Class<?> targetType, @Nonnull String privateStaticMethodName, @Nonnull Class<?>... parameterTypes) {
    return new FunctionImpl<>(func, targetType, privateStaticMethodName, parameterTypes);
  }

  private static final class FunctionImpl<T> extends ComputeValueFromState<T> {
    @Nonnull
    private final Function<T> func;

    public FunctionImpl(@Nonnull Function<T> func) {
      this.func = func;
    }

    public FunctionImpl(@Nonnull Function<T> func, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
      super(target, methodName, parameterTypes);
      this.func = func;
    }

    public FunctionImpl(@Nonnull Function<T> func, @Nonnull Class<?> targetType, @Nonnull String privateStaticMethodName, @Nonnull Class<?>... parameterTypes) {
      super(targetType, privateStaticMethodName, parameterTypes);
      this.func = func;
    }

    @Override
    public T invoke(ITimeBasedState state) {
      // The state is forwarded unchanged, and func's result is returned as is.
      return func.invoke(state);
    }
  }
}
