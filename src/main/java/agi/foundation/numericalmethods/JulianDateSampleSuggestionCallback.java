package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
  A delegate that can be used with a JulianDateFunction. This delegate should return a suggestion for the sample point to look at next. In order to return optimum suggestions, details regarding when the function is changing rapidly should be carefully considered.
 This method is passed the minimum and maximum bounds that the function being sampled falls between. It is guaranteed that the internal sampling strategy will not accept a point outside of these bounds,
 but the callback is allowed to return a value outside the bounds to handle cases where points well beyond these times should be derivatively included because crossing details in the bounds needs to be avoided (for example)
*/
public abstract class JulianDateSampleSuggestionCallback extends Delegate {
    /**
     Initializes a new instance of the JulianDateSampleSuggestionCallback class.
     Used by object derivations.
    */
    public JulianDateSampleSuggestionCallback() {
    }

    /**
     Initializes a new instance of the JulianDateSampleSuggestionCallback class.
     Used to bind the delegate to an instance method.

     @param target The instance of the class on which the method is defined.
     @param method The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
    */
    public JulianDateSampleSuggestionCallback(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(target, method, argumentTypes);
    }

    /**
     Initializes a new instance of the JulianDateSampleSuggestionCallback class.
     Used to bind the delegate to a static method.

     @param targetType The type with the static method to use
     @param method The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
    */
    public JulianDateSampleSuggestionCallback(@Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(targetType, method, argumentTypes);
    }

    /**
     Invokes the delegate to get the next sample point to interpolate between using a minimum step size, a maximum step size, and/or a next step size suggestion callback.

     @param current The current sample point being tested.
     @param earliest The absolute earliest possible sample point to return.
     @param latest The absolute latest possible sample point to return.
     @return The most recent suggestion of where to sample next.
    */
    @Nonnull
    public abstract JulianDate invoke(@Nonnull JulianDate current, @Nonnull JulianDate earliest, @Nonnull JulianDate latest);

    /**
     Determines whether the current JulianDateSampleSuggestionCallback and the specified object are equal.

     @param o The object to compare to the current object.
     @return true if the specified object equals the current object; otherwise, false.
    */
    @Override
    public boolean equals(Object o) {
        // Using the == operator prevents recursion.
        if (o == this) {
            return true;
        }

        // Other delegate types are rejected, so a JulianDateSimpleFunction bound to the same
        // method never equals this callback.
        if (!(o instanceof JulianDateSampleSuggestionCallback)) {
            return false;
        }

        // Between two callbacks, equality is left to the Delegate comparison.
        return super.equals(o);
    }

    /**
     Creates an JulianDateSampleSuggestionCallback that encapsulates the specified method.

     @param method The method to be called when the delegate is called. It is expected to have the following form:
     <code>
     public JulianDate invoke(JulianDate current, JulianDate earliest, JulianDate latest) {
     }
     </code>
     @return An JulianDateSampleSuggestionCallback that represents the delegate created for the specified method.
     */
    @Nonnull
    public static JulianDateSampleSuggestionCallback of(@Nonnull Function method) {
          // The lambda is held directly, and no target or method is bound in the base Delegate.
          return new FunctionImpl(method);
    }

    /**
     Creates an JulianDateSampleSuggestionCallback that encapsulates the specified method for the instance.

     @param method The method to be called when the delegate is called.
     @param target The instance on which the method is defined.
     @param methodName The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
     @return An JulianDateSampleSuggestionCallback that represents the delegate created for the specified instance method.
    */
    @Nonnull
    public static JulianDateSampleSuggestionCallback of(@Nonnull Function method, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... argumentTypes) {
        // The target and method name go to the base Delegate, but invoke still calls the lambda.
        return new FunctionImpl(method, target, methodName, argumentTypes);
    }

    /**
     Creates an JulianDateSampleSuggestionCallback that encapsulates the static method for the specified class.

     @param method The method to be called when the delegate is called.
     @param target The type on which the method is defined.
     @param methodName The name of the method. The method must have a JulianDate as the first argument,
     another any number of arguments may follow.
     @param argumentTypes The types of the method arguments.
     @return An JulianDateSampleSuggestionCallback that represents the delegate created for the specified static method.
    */
    @Nonnull
    public static JulianDateSampleSuggestionCallback of(@Nonnull Function method, @Nonnull Class<?> target, @Nonnull String methodName, @Nonnull Class<?>... argumentTypes) {
        return new FunctionImpl(method, target, methodName, argumentTypes);
    }

    // Implementation for the Function delegate.
    private static final class FunctionImpl extends JulianDateSampleSuggestionCallback {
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
        @Nonnull
        public JulianDate invoke(@Nonnull JulianDate current, @Nonnull JulianDate earliest, @Nonnull JulianDate latest) {
            // The result is returned as is. Nothing here keeps it between earliest and latest.
            return this.function.invoke(current, earliest, latest);
        }

        @Nonnull
        private final Function function;
    }

    /**
     The functional interface wrapped by a JulianDateSampleSuggestionCallback.
    */
    @FunctionalInterface
    public interface Function {
        /**
         Gets the next sample point to interpolate between using a minimum step size, a maximum step size, and/or a next step size suggestion callback.

         @param current The current sample point being tested.
         @param earliest The absolute earliest possible sample point to return.
         @param latest The absolute latest possible sample point to return.
         @return The most recent suggestion of where to sample next.
        */
        @Nonnull
        JulianDate invoke(@Nonnull JulianDate current, @Nonnull JulianDate earliest, @Nonnull JulianDate latest);
    }
}
