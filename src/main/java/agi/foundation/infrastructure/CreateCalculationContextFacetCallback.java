/*
 * Wraps a no-argument function that returns a CalculationContextFacet as a delegate object. The
 * `of` factories put a lambda or method reference into a private subclass whose `invoke` forwards
 * to it. The optional target, method name and parameter types go only to the Delegate base and
 * never take part in `invoke`. Equality first requires the other object to be of this callback
 * type, then defers to the base comparison.
 */
package agi.foundation.infrastructure;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/** 
 A delegate that creates an instance of a <arginline>CalculationContextFacet</arginline> derived class to facet an
 <arginline>ICalculationContext</arginline> provider.
*/
public abstract class CreateCalculationContextFacetCallback extends Delegate {

  /**
   * Used by the one-argument FunctionImpl constructor, which passes no target, method name or
   * parameter types to the base.
   */
  public CreateCalculationContextFacetCallback() {
  }

  public CreateCalculationContextFacetCallback(@Nonnull final Object target, @Nonnull final String methodName, @Nonnull final Class<?> ... paramTypes) {
    super(target, methodName, paramTypes);
  }

  public CreateCalculationContextFacetCallback(@Nonnull final Class<?> target, @Nonnull final String methodName, @Nonnull final Class<?> ... paramTypes) {
    super(target, methodName, paramTypes);
  }

  /**
   * When implemented in a derived class, invokes this delegate.
   * 
   * @return result
   */
  public abstract CalculationContextFacet invoke();

  @Override
  public boolean equals(Object callback) {
    if (callback == this)
      return true;
    // Objects of any other type are rejected here, so the base comparison only ever sees another
    // callback of this type.
    if (!(callback instanceof CreateCalculationContextFacetCallback)) {
      return false;
    }
    return super.equals(callback);
  }

  /** 
   A functional interface that creates an instance of a <arginline>CalculationContextFacet</arginline> derived class
   to facet an <arginline>ICalculationContext</arginline> provider.
  */
  @FunctionalInterface
  public static interface Function {

    /**
     * Implement this method in a derived class which takes no arguments.
     * 
     * @return result
     */
    CalculationContextFacet invoke();

  } // End of Function.

  /**
   * Each constructor stores the same function, and `invoke` forwards to it. The constructors
   * differ only in what they pass to the base, which affects equality but not the result.
   */
  private static final class FunctionImpl extends CreateCalculationContextFacetCallback {
    public FunctionImpl(@Nonnull final Function target) {
      m_internal = target;
    }

    public FunctionImpl(@Nonnull final Function target, @Nonnull final Object function, @Nonnull final String methodName, @Nonnull final Class<?> ... paramTypes) {
      super(function, methodName, paramTypes);
      m_internal = target;
    }

    public FunctionImpl(@Nonnull final Function target, @Nonnull final Class<?> clazz, @Nonnull final String methodName, @Nonnull final Class<?> ... paramTypes) {
      super(clazz, methodName, paramTypes);
      m_internal = target;
    }

    @Nonnull
    private final Function m_internal;

    @Override
    public CalculationContextFacet invoke() {
      // Returns whatever the wrapped function returns, with no null check.
      return m_internal.invoke();
    }
  }

  @Nonnull
  public static CreateCalculationContextFacetCallback of(@Nonnull final CreateCalculationContextFacetCallback.Function function) {
    return new FunctionImpl(function);
  }

  /**
   * Use this overload or the next one when `equals` should compare by a target object or class
   * plus a method signature.
   */
  @Nonnull
  public static CreateCalculationContextFacetCallback of(@Nonnull final CreateCalculationContextFacetCallback.Function function, @Nonnull final Object target, @Nonnull final String methodName, @Nonnull final Class<?>... paramTypes) {
    return new FunctionImpl(function, target, methodName, paramTypes);
  }

  @Nonnull
  public static CreateCalculationContextFacetCallback of(@Nonnull final CreateCalculationContextFacetCallback.Function function, @Nonnull final Class<?> target, @Nonnull final String methodName, @Nonnull final Class<?> ... paramTypes) {
    return new FunctionImpl(function, target, methodName, paramTypes);
  }


}
