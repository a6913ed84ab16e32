package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * STK/Foundation proxy for a DelegateSimpleFunction.
 */
public abstract class DoubleSimpleFunction extends Delegate {

    /**
     * Creates a new instance of the
     * {@link DoubleSimpleFunction} delegate type.
     */
    public DoubleSimpleFunction() {
    }

    /**
     * Creates a new instance of the
     * {@link DoubleSimpleFunction}
     * delegate type.
     *
     * @param target     The target object of the delegate.
     * @param methodName The name of a method implemented on the target object.
     *                   The signature of this method must match the signature of the
     *                   delegate type.
     * @param arguments  The parameter types of the method.
     */
    public DoubleSimpleFunction(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... arguments) {
        super(target, methodName, arguments);
    }

    /**
     * Creates a new instance of the
     * {@link DoubleSimpleFunction}
     * delegate type.
     *
     * @param targetType The type from which the target method should be obtained.
     * @param methodName The name of a static method implemented on the target type.
     *                   The signature of this method must match the signature of the
     *                   delegate type.
     * @param arguments  The parameter types of the method.
     */
    public DoubleSimpleFunction(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... arguments) {
        super(targetType, methodName, arguments);
    }

    /**
     * This method is called when this delegate is invoked.
     *
     * @param input The input value.
     * @return The result of the invocation.
     */
    public abstract double invoke(double input);

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuits to true. Any object that is not a DoubleSimpleFunction is never
        // equal; otherwise the Delegate equality decides.
        return obj == this ? true : obj instanceof DoubleSimpleFunction ? super.equals(obj) : false;
    }

    /**
     * Creates a DoubleSimpleFunction from a lambda.
     *
     * @param method The method.
     * @return A DoubleSimpleFunction with the invocation list defined as the specified method.
     */
    @Nonnull
    public static DoubleSimpleFunction of(@Nonnull Function method) {
        // The wrapper has no target or method name, and invoking it runs the lambda directly.
        return new FunctionImpl(method);
    }

    /**
     * Creates a DoubleSimpleFunction from a lambda.
     *
     * @param method    The method.
     * @param target    The target.
     * @param eventName The method name.
     * @param args      The parameter types of the method.
     * @return A DoubleSimpleFunction with the invocation list defined as the specified method.
     */
    @Nonnull
    public static DoubleSimpleFunction of(@Nonnull Function method, @Nonnull Object target, @Nonnull String eventName, @Nonnull Class<?>... args) {
        // The target, name and parameter types only go to the Delegate constructor. Invoking still
        // runs the lambda, not the named method.
        return new FunctionImpl(method, target, eventName, args);
    }

    /**
     * Creates a DoubleSimpleFunction from a lambda.
     *
     * @param method    The method.
     * @param target    The target type.
     * @param eventName The method name.
     * @param args      The parameter types of the method.
     * @return A DoubleSimpleFunction with the invocation list defined as the specified method.
     */
    @Nonnull
    public static DoubleSimpleFunction of(@Nonnull Function method, @Nonnull Class<?> target, @Nonnull String eventName, @Nonnull Class<?>... args) {
        // Same as the overload above, but for a static method on a type; the lambda is still what
        // runs.
        return new FunctionImpl(method, target, eventName, args);
    }

    /**
     * Interface to describe a method for the DoubleSimpleFunction.
     */
    @FunctionalInterface
    public interface Function {
        /**
         * Lets a plain double-to-double lambda back a DoubleSimpleFunction.
         */
        double invoke(double value);
    }

    /**
     * Implements the function for the DoubleSimpleFunction.
     */
    private final static class FunctionImpl extends DoubleSimpleFunction {
        @Nonnull
        private final Function f;

        /**
         * Uses the no-argument Delegate constructor, so no target or method name is recorded.
         */
        public FunctionImpl(@Nonnull Function method) {
            this.f = method;
        }

        public FunctionImpl(@Nonnull Function method, @Nonnull Object target, @Nonnull String eventName, @Nonnull Class<?>... args) {
            super(target, eventName, args);
            this.f = method;
        }

        public FunctionImpl(@Nonnull Function method, @Nonnull Class<?> target, @Nonnull String eventName, @Nonnull Class<?>... args) {
            super(target, eventName, args);
            this.f = method;
        }

        @Override
        public double invoke(double value) {
            // Forwards the input unchanged to the wrapped lambda and returns its result as is.
            return this.f.invoke(value);
        }
    }
}
