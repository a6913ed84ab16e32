package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
  A delegate that can be used with a JulianDateFunction.
*/
public abstract class JulianDateSimpleFunction extends Delegate {
    /**
     Initializes a new instance of the JulianDateSimpleFunction class.
     Used by object derivations.
    */
    public JulianDateSimpleFunction() {
    }

    /**
     Initializes a new instance of the JulianDateSimpleFunction class.
     Used to bind the delegate to an instance method.

     @param target The instance of the class on which the method is defined.
     @param method The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
    */
    public JulianDateSimpleFunction(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(target, method, argumentTypes);
    }

    /**
     Initializes a new instance of the JulianDateSimpleFunction class.
     Used to bind the delegate to a static method.

     @param targetType The type with the static method to use
     @param method The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
    */
    public JulianDateSimpleFunction(@Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(targetType, method, argumentTypes);
    }

    /**
     Invokes the delegate to get the function value at a specified time.

     @param dateTime The time at which the function value is requested.
     @return The function's value at the specified time.
    */
    public abstract double invoke(@Nonnull JulianDate dateTime);

    /**
     Determines whether the current JulianDateSimpleFunction and the specified object are equal.

     @param o The object to compare to the current object.
     @return true if the specified object equals the current object; otherwise, false.
    */
    @Override
    public boolean equals(Object o) {
        // Using the == operator prevents recursion.
        if (o == this) {
            return true;
        }

        // Other delegate types are rejected, so a JulianDateSampleSuggestionCallback bound to the
        // same method never equals this function.
        if (!(o instanceof JulianDateSimpleFunction)) {
            return false;
        }

        // Between two functions, equality is left to the Delegate comparison.
        return super.equals(o);
    }

    /**
     Creates an JulianDateSimpleFunction that encapsulates the specified method.

     @param method The method to be called when the delegate is called. It is expected to have the following form:
     <code>
     public double invoke(JulianDate dateTime) {
     }
     </code>
     @return An JulianDateSimpleFunction that represents the delegate created for the specified method.
     */
    @Nonnull
    public static JulianDateSimpleFunction of(@Nonnull Function method) {
          // The lambda is held directly, and no target or method is bound in the base Delegate.
          return new FunctionImpl(method);
    }

    /**
     Creates an JulianDateSimpleFunction that encapsulates the specified method for the instance.

     @param method The method to be called when the delegate is called.
     @param target The instance on which the method is defined.
     @param methodName The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
     @return An JulianDateSimpleFunction that represents the delegate created for the specified instance method.
    */
    @Nonnull
    public static JulianDateSimpleFunction of(@Nonnull Function method, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... argumentTypes) {
        // The target and method name go to the base Delegate, but invoke still calls the lambda.
        return new FunctionImpl(method, target, methodName, argumentTypes);
    }

    /**
     Creates an JulianDateSimpleFunction that encapsulates the static method for the specified class.

     @param method The method to be called when the delegate is called.
     @param target The type on which the method is defined.
     @param methodName The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
     @return An JulianDateSimpleFunction that represents the delegate created for the specified static method.
    */
    @Nonnull
    public static JulianDateSimpleFunction of(@Nonnull Function method, @Nonnull Class<?> target, @Nonnull String methodName, @Nonnull Class<?>... argumentTypes) {
        return new FunctionImpl(method, target, methodName, argumentTypes);
    }

    // Implementation for the Function delegate.
    private static final class FunctionImpl extends JulianDateSimpleFunction {
        public FunctionImpl(@Nonnull Function function) {
            // Uses the base no-argument constructor, so the base Delegate holds no bound target.
            this.function = function;
        }

        public FunctionImpl(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... argumentTypes) {
            super(target, methodName, argumentTypes);
            this.function = function;
        }

        public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
            super(type, method, argumentTypes);
            this.function = function;
        }

        @Override
        public double invoke(@Nonnull JulianDate dateTime) {
            // The lambda's value is returned unchanged, NaN included.
            return this.function.invoke(dateTime);
        }

        @Nonnull
        private final Function function;
    }

    /**
     The functional interface wrapped by a JulianDateSimpleFunction.
    */
    @FunctionalInterface
    public interface Function {
        /**
         Gets the function value at a specified time.

         @param dateTime The time at which the function value is requested.
         @return The function's value at the specified time.
        */
        double invoke(@Nonnull JulianDate dateTime);
    }
}
