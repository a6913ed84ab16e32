package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Provides a way to use delegates as wait callbacks when a parameters is specified.
 * 
 * <p>Wait callbacks can be used directly whenever a {@link WaitCallback} is required, or it can
 * be used as callbacks handlers.
 */
public abstract class WaitCallback extends Delegate
{
  /**
   * Initializes a new instance of the {@link WaitCallback} class.
   */
  public WaitCallback()
  {
  }

  /**
   * Initializes a new instance of the {@link Delegate} class over a method of the Java reflection
   * framework, that is specified by its name and its parameter classes.
   * 
   * <p>This constructor and its child constructors are heavier in terms of execution time and memory
   * usage when compared to the delegates that are always bound. Existing delegates should be
   * preferred.
   * 
   * <p>The target can be {@code null} when creating an unbound delegates. If that is the case, the
   * constructor expects the type on which the method is declared. The type uniquely define the
   * method being targeted, since a type can only contain one method with a specific signature. If the
   * target is not {@code null}, the type is not required because the operation is implicitly applied
   * to the specified target.
   * 
   * <p>In both the static and unbound delegates, the expected arguments to provide when invoking the
   * delegate do not include the target in which the method is declared. In the case of a bound
   * delegate, the target should not be specified in the parameter list when invoking the delegate.
   * 
   * @param target The target on which the method is defined (on which the delegate will be called if
   * it is over an instance method), or {@code null} to get an unbound delegate.
   * @param methodName Name of the method on which the delegate points.
   * @param parameterTypes The parameter classes of the method to get.
   */
  public WaitCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
  {
    // Method lookup by name and parameter classes is done by Delegate.
    super(target, methodName, parameterTypes);
  }

  /**
   * Initializes a new instance of the {@link Delegate} class over a method of the Java reflection
   * framework, that is specified by its name and its parameter classes.
   * 
   * <p>This constructor and its child constructors are heavier in terms of execution time and memory
   * usage when compared to the delegates that are always bound. Existing delegates should be
   * preferred.
   * 
   * <p>The target can be {@code null} when creating an unbound delegates. If that is the case, the
   * constructor expects the type on which the method is declared. The type uniquely define the
   * method being targeted, since a type can only contain one method with a specific signature. If the
   * target is not {@code null}, the type is not required because the operation is implicitly applied
   * to the specified target.
   * 
   * <p>In both the static and unbound delegates, the expected arguments to provide when invoking the
   * delegate do not include the target in which the method is declared. In the case of a bound
   * delegate, the target should not be specified in the parameter list when invoking the delegate.
   * 
   * @param type Type containing the method on which points the delegate.
   * @param methodName Name of the method on which the delegate points.
   * @param parameterTypes The parameter classes of the method to get.
   */
  public WaitCallback(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
  {
    // With a type instead of a target, the delegate is unbound or refers to a static method.
    super(type, methodName, parameterTypes);
  }

  /**
   * Method defined to be compatible with Microsoft delegates.
   * 
   * @param argument The arguments to provide to the method.
   */
  public abstract void invoke(Object argument);

  /**
   * Operator equals defined by comparing whether the two delegates are pointing to the same method
   * or not.
   * 
   * @param obj Object to compare to this instance.
   * @return {@code true} if the object is equal to this instance; otherwise, {@code false}.
   */
  @Override
  public boolean equals(Object obj)
  {
    // The identity check avoids the full Delegate comparison.
    if (obj == this)
    {
      return true;
    }

    // Only another WaitCallback can be equal, even if a different delegate type points to the same
    // method.
    if (!(obj instanceof WaitCallback))
    {
      return false;
    }

    // Which method the two delegates point to is decided by Delegate.
    return super.equals(obj);
  }

  /**
   * Interface of the function to pass as a wait callback.
   * 
   * <p>This allows compatibility with functions, and should be used where lambdas or methods
   * references can be used.
   */
  @FunctionalInterface
  public interface Function
  {
    /**
     * Method defined to be compatible with Microsoft delegates.
     * 
     * @param argument The arguments to provide to the method.
     */
    public void invoke(Object argument);
  }

  // region Wrapper
  
  /**
   * Internal class handling the assignment of the delegate.
   */
  private final static class FunctionImpl extends WaitCallback
  {
    /**
     * This is the code that invoke actually runs. Any reflected method passed to a constructor
     * only describes it.
     */
    @Nonnull
    private final Function function;

    /**
     * No reflected method is attached, so only the function defines this delegate.
     */
    public FunctionImpl(@Nonnull Function function)
    {
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
      // The reflected method is looked up for description and equality, and the function still
      // runs on invoke.
      super(target, methodName, parameterTypes);

      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
      super(type, methodName, parameterTypes);

      this.function = function;
    }

    @Override
    public void invoke(Object argument)
    {
      // The function receives the argument unchanged. The reflected method from the super
      // constructor is never called here.
      this.function.invoke(argument);
    }
  }
  
  /**
   * Wraps a function into a delegate.
   * 
   * @param function Function to wrap and expose as a delegate.
   * @return Delegate that can be invoked to run the encapsulated function.
   */
  @Nonnull
  public static WaitCallback of(@Nonnull Function function)
  {
    // FunctionImpl is private, so callers only ever see the WaitCallback type.
    return new WaitCallback.FunctionImpl(function);
  }
  
  /**
   * Wraps a function into a delegate. The delegate is used to provide information about the
   * function, but does not do anything else, and the encapsulated function is executed directly
   * when calling the delegate.
   * 
   * @param function Function to wrap and expose as a delegate.
   * @param target Target on which the method is declared.
   * @param methodName Name of the method contained in the function.
   * @param parameterTypes Parameter types of the method to get.
   * @return Delegate that can be invoked to run the encapsulated function.
   */
  @Nonnull
  public static WaitCallback of(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
  {
    // The target and method name must name a method that exists, because the lookup happens at
    // construction even though invoke never calls it.
    return new WaitCallback.FunctionImpl(function, target, methodName, parameterTypes);
  }
  
  /**
   * Wraps a function into a delegate. The delegate is used to provide information about the
   * function, but does not do anything else, and the encapsulated function is executed directly
   * when calling the delegate.
   * 
   * @param function Function to wrap and expose as a delegate.
   * @param type Type containing the method contained in the function.
   * @param methodName Name of the method contained in the function.
   * @param parameterTypes Parameter types of the method to get.
   * @return Delegate that can be invoked to run the encapsulated function.
   */
  @Nonnull
  public static WaitCallback of(@Nonnull Function function, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
  {
    // The type and method name must name a method that exists, because the lookup happens at
    // construction even though invoke never calls it.
    return new WaitCallback.FunctionImpl(function, type, methodName, parameterTypes);
  }
  
  // endregion
}
