package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * A callback that takes three double values and returns a suggested double value.
 */
public abstract class DoubleSampleSuggestionCallback extends Delegate {
    /**
     * Initializes a new empty instance of the suggestion callback type.
     */
    public DoubleSampleSuggestionCallback() {
    }

    /**
     * Initializes a new instance of the suggestion callback type with a given target, method name and
     * parameters.
     *
     * @param target The object containing the method.
     * @param methodName Name of the method.
     * @param types The types of parameters to search for, in order.
     */
    public DoubleSampleSuggestionCallback(
            @Nonnull
            final Object target,
            @Nonnull
            final String methodName,
            @Nonnull
            final Class<?>... types) {
        // Passes target, method name and parameter types to Delegate. Its equality decides equals
        // below.
        super(target, methodName, types);
    }

    /**
     * Initializes a new instance of the suggestion callback type with a given method name and parameters.
     *
     * @param type Type declaring the method.
     * @param methodName Name of the method.
     * @param types The types of parameters to search for, in order.
     */
    public DoubleSampleSuggestionCallback(
            @Nonnull
            final Class<?> type,
            @Nonnull
            final String methodName,
            @Nonnull
            final Class<?>... types) {
        super(type, methodName, types);
    }

    /**
     * Invokes the callback.
     *
     * @param time The first argument.
     * @param leftBoundValue The second argument.
     * @param rightBoundValue The third argument.
     * @return The new suggestion.
     */
    public abstract double invoke(final double time, final double leftBoundValue, final double rightBoundValue);

    /**
     * Determines whether a given delegate is equal to this delegate.
     *
     * @param other The delegate to check for equality.
     * @return true if the two delegates are equal, otherwise false.
     */
    @Override
    public boolean equals(final Object other) {
        // The identity check short-circuits before the type check and the Delegate comparison.
        if (other == this) {
            return true;
        }

        // Only another suggestion callback can be equal. Other Delegate types with the same method
        // never match.
        if (!(other instanceof DoubleSampleSuggestionCallback)) {
            return false;
        }

        // Past the type check, equality is entirely Delegate's comparison.
        return super.equals(other);
    }

    /**
     * An interface type that describes the signature of the method the DoubleSampleSuggestionCallback type can use.
     */
    @FunctionalInterface
    public interface Function {
        /**
         * Invokes the callback.
         *
         * @param time The first argument.
         * @param leftBoundValue The second argument.
         * @param rightBoundValue The third argument.
         * @return The new suggestion.
         */
        double invoke(final double time, final double leftBoundValue, final double rightBoundValue);
    }

    /**
     * Creates a delegate based on an appropriate interface type.
     *
     * @param function A lambda to be wrapped by a suggestion callback.
     * @return A suggestion callback that is equivalent to the callback called by the lambda.
     */
    @Nonnull
    public static DoubleSampleSuggestionCallback of(
            @Nonnull
            final Function function) {
        // Wraps the lambda without a target or method name. invoke forwards straight to it.
        return new DoubleSampleSuggestionCallback.FunctionImpl(function);
    }

    /**
     * Creates a delegate based on an appropriate interface type.
     *
     * @param function A lambda to be wrapped by a suggestion callback.
     * @param target The object containing the method. Cannot be null.
     * @param methodName Name of the method.
     * @param types The types of parameters to search for, in order.
     * @return A suggestion callback that is equivalent to the callback called by the lambda.
     */
    @Nonnull
    public static DoubleSampleSuggestionCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            final Object target,
            @Nonnull
            final String methodName,
            @Nonnull
            final Class<?>... types) {
        // Attaches a target, method name and parameter types so that Delegate has identity data to
        // compare in equals. The lambda still does the work.
        return new DoubleSampleSuggestionCallback.FunctionImpl(function, target, methodName, types);
    }

    /**
     * Creates a delegate based on an appropriate interface type.
     *
     * @param function A lambda to be wrapped by a suggestion callback.
     * @param type Type declaring the method.
     * @param methodName Name of the method.
     * @param types The types of parameters to search for, in order.
     * @return A suggestion callback that is equivalent to the callback called by the lambda.
     */
    @Nonnull
    public static DoubleSampleSuggestionCallback of(
            @Nonnull
            final Function function,
            @Nonnull
            final Class<?> type,
            @Nonnull
            final String methodName,
            @Nonnull
            final Class<?>... types) {
        // Same as the target overload, but identifies the method by its declaring type instead of
        // an instance.
        return new DoubleSampleSuggestionCallback.FunctionImpl(function, type, methodName, types);
    }

    /**
     * A suggestion callback that wraps a Function.
     */
    private static final class FunctionImpl extends DoubleSampleSuggestionCallback {
        /**
         * Initializes a new instance of the FunctionImpl class.
         *
         * @param function A lambda to be invoked by this callback.
         */
        public FunctionImpl(
                @Nonnull
                final Function function) {
            // The Delegate no-argument constructor runs implicitly, so this wrapper carries no
            // target or method information.
            _function = function;
        }

        /**
         * Initializes a new instance of the FunctionImpl class with a target and method name.
         *
         * @param function A lambda to be invoked by this callback.
         * @param target The object containing the method. Cannot be null.
         * @param methodName Name of the method.
         * @param types The types of parameters to search for, in order.
         */
        public FunctionImpl(
                @Nonnull
                final Function function,
                @Nonnull
                final Object target,
                @Nonnull
                final String methodName,
                @Nonnull
                final Class<?>... types) {
            super(target, methodName, types);

            _function = function;
        }

        /**
         * Initializes a new instance of the FunctionImpl class with a declaring type and method name.
         *
         * @param function A lambda to be invoked by this callback.
         * @param type The type declaring the method.
         * @param methodName Name of the method.
         * @param types The types of parameters to search for, in order.
         */
        public FunctionImpl(
                @Nonnull
                final Function function,
                @Nonnull
                final Class<?> type,
                @Nonnull
                final String methodName,
                @Nonnull
                final Class<?>... types) {
            super(type, methodName, types);

            _function = function;
        }

        /**
         * Invokes the wrapped function.
         *
         * @param time The first argument.
         * @param leftBoundValue The second argument.
         * @param rightBoundValue The third argument.
         * @return The new suggestion.
         */
        @Override
        public double invoke(final double time, final double leftBoundValue, final double rightBoundValue) {
            // Arguments pass through unchanged and in order: the time, then the left bound value,
            // then the right bound value.
            return _function.invoke(time, leftBoundValue, rightBoundValue);
        }

        /**
         * Set once in every constructor and never reassigned.
         */
        @Nonnull
        private final Function _function;
    }
}
