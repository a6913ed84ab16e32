package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * Defines a representation of a scalar function with one real-valued input and one real-valued output.
 * Functions with complex values should be handled manually.
 */
public abstract class RealValuedScalarFunction extends Delegate {
    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction} class with a delegate. This should
     * only be used if the class properties and methods are not used
     */
    public RealValuedScalarFunction() {
    }

    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction} class with a known method name.
     *
     * @param instance
     *     The object the delegate calls
     * @param methodName
     *     The method name referred to
     * @param parameterTypes
     *     An array of parameter types
     */
    public RealValuedScalarFunction(
        @Nonnull Object instance,
        @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes) {
        super(instance, methodName, parameterTypes);
    }

    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction} class with a known method name.
     *
     * @param declaringClass
     *     The Class The delegate calls
     * @param methodName
     *     The method name referred to
     * @param parameterTypes
     *     An array of parameter types
     */
    public RealValuedScalarFunction(
        @Nonnull Class<?> declaringClass,
        @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes) {
        super(declaringClass, methodName, parameterTypes);
    }

    /**
     * Evaluates the function at a given value for the independent variable.
     *
     * @param independentVariable
     *     Value of the independent variable at which to evaluate the function
     * @return The function value.
     */
    public abstract double invoke(double independentVariable);

    /**
     * Determines whether an object is equivalent to the current instance of RealValuedScalarFunction.
     *
     * @param other
     *     An object to compare with the current instance.
     * @return {@code true} if {@code other} refers to the current instance (identity check); {@code false} if
     *     {@code other} is not a RealValuedScalarFunction implementation. Otherwise, returns the value from super.equals(other).
     */
    @Override
    public boolean equals(Object other) {
        // An instance always equals itself; this holds before the type test or the base comparison
        // is consulted.
        if (other == this) {
            return true;
        }

        // Objects that are not a RealValuedScalarFunction are rejected here without reaching the
        // base comparison, so a Delegate of another kind never compares equal.
        if (!(other instanceof RealValuedScalarFunction)) {
            return false;
        }

        // Past the type test, equality is whatever Delegate decides. This class compares no fields
        // of its own, and the function f wrapped by FunctionImpl is not compared either.
        return super.equals(other);
    }

    /**
     * Creates the correct Delegate for the given method. This should only be used if the class properties and methods are not used.
     *
     * @param function
     *     Method to be converted to a {@link RealValuedScalarFunction}.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static RealValuedScalarFunction of(@Nonnull Function function) {
        // The result has no method target, only the wrapped function. It is built through the base
        // class's no-argument constructor.
        return new FunctionImpl(function);
    }

    /**
     * Creates the correct Delegate for the given method.
     *
     * @param function
     *     Method to be converted to a {@link RealValuedScalarFunction}.
     * @param methodInstance
     *     The object the delegate calls.
     * @param methodName
     *     The method name referred to.
     * @param methodParameterTypes
     *     An array of parameter types.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static RealValuedScalarFunction of(
        @Nonnull Function function,
        @Nonnull Object methodInstance,
        @Nonnull String methodName,
        @Nonnull Class<?>... methodParameterTypes) {
        return new FunctionImpl(function, methodInstance, methodName, methodParameterTypes);
    }

    /**
     * Creates the correct Delegate for the given method.
     *
     * @param function
     *     Method to be converted to a {@link RealValuedScalarFunction}.
     * @param declaringClass
     *     The class creating the delegate for this method.
     * @param methodName
     *     The method name referred to.
     * @param methodParameterTypes
     *     An array of parameter types.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static RealValuedScalarFunction of(
        @Nonnull Function function,
        @Nonnull Class<?> declaringClass,
        @Nonnull String methodName,
        @Nonnull Class<?>... methodParameterTypes) {
        return new FunctionImpl(function, declaringClass, methodName, methodParameterTypes);
    }

    /**
     * Adapts a lambda or method reference to this abstract class. Evaluation always goes through
     * f. The method name and parameter types passed to the base constructor are never called by
     * invoke; they only describe the delegate.
     */
    private static final class FunctionImpl extends RealValuedScalarFunction {
        @Nonnull
        private final Function f;

        /**
         * Leaves the base delegate without an instance, class or method name, matching the
         * no-argument base constructor.
         */
        public FunctionImpl(@Nonnull Function function) {
            f = function;
        }

        public FunctionImpl(
            @Nonnull Function function,
            @Nonnull Object instance,
            @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes) {
            // The base constructor runs first, as Java requires, and f is assigned after it, so f
            // cannot be used from the base constructor.
            super(instance, methodName, parameterTypes);
            f = function;
        }

        public FunctionImpl(
            @Nonnull Function function,
            @Nonnull Class<?> declaringClass,
            @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes) {
            super(declaringClass, methodName, parameterTypes);
            f = function;
        }

        @Override
        public double invoke(double independentVariable) {
            // No checks are made here. NaN and infinite inputs pass to f unchanged, and f's result
            // is returned as is.
            return f.invoke(independentVariable);
        }
    }

    /**
     * Possible method to be converted to a RealValuedScalarFunction.
     */
    @FunctionalInterface
    public interface Function {
        /**
         * Evaluates the function at a given value for the independent variable.
         *
         * @param independentVariable
         *     Value of the independent variable at which to evaluate the function.
         * @return The function value.
         */
        double invoke(double independentVariable);
    }
}
