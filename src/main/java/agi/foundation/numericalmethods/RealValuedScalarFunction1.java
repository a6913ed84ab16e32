package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * Defines a representation of a scalar function with real-valued inputs and outputs.
 * Functions with complex values should be handled manually.
 *
 * @param <T>
 *     The type of the input of the function
 */
public abstract class RealValuedScalarFunction1<T> extends Delegate {
    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction1} class with a delegate. This should
     * only be used if the class properties and methods are not used
     */
    public RealValuedScalarFunction1() {
    }

    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction1} class with a known method name.
     *
     * @param instance
     *     The object the delegate calls
     * @param methodName
     *     The method name referred to
     * @param parameterTypes
     *     An array of parameter types
     */
    public RealValuedScalarFunction1(
        @Nonnull Object instance,
        @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes) {
        super(instance, methodName, parameterTypes);
    }

    /**
     * Initializes a new instance of the {@code RealValuedScalarFunction1} class with a known method name.
     *
     * @param declaringClass
     *     The Class The delegate calls
     * @param methodName
     *     The method name referred to
     * @param parameterTypes
     *     An array of parameter types
     */
    public RealValuedScalarFunction1(
        @Nonnull Class<?> declaringClass,
        @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes) {
        super(declaringClass, methodName, parameterTypes);
    }

    /**
     * Invokes the function with passed argument and returns the result.
     *
     * @param argument
     *     Value of the argument to pass to the function.
     * @return The function result.
     */
    public abstract double invoke(T argument);

    /**
     * Determines whether an object is equivalent to the current instance of RealValuedScalarFunction1.
     *
     * @param other
     *     An object to compare with the current instance.
     * @return {@code true} if {@code other} refers to the current instance (identity check); {@code false} if
     *     {@code other} is not a RealValuedScalarFunction1 implementation. Otherwise, returns the value from super.equals(other).
     */
    @Override
    public boolean equals(Object other) {
        // An instance always equals itself; this holds before the type test or the base comparison
        // is consulted.
        if (other == this) {
            return true;
        }
        // The type argument is erased, so a RealValuedScalarFunction1 of any T passes this test.
        // Functions over different input types are told apart only by the base comparison.
        if (!(other instanceof RealValuedScalarFunction1)) {
            return false;
        }
        // Past the type test, equality is whatever Delegate decides. This class compares no fields
        // of its own, and the wrapped function f in FunctionImpl is not compared either.
        return super.equals(other);
    }

    /**
     * Creates the correct Delegate for the given method. This should only be used if the class properties and methods are not used.
     *
     * @param <T>
     *     The type of the input of the function
     * @param func
     *     Method to be converted to a {@link RealValuedScalarFunction1}.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static <T> RealValuedScalarFunction1<T> of(@Nonnull Function<T> func) {
        // The result has no method target, only the wrapped function. It is built through the base
        // class's no-argument constructor.
        return new FunctionImpl<T>(func);
    }

    /**
     * Creates the correct Delegate for the given method.
     *
     * @param <T>
     *     The type of the input of the function
     * @param func
     *     Method to be converted to a {@link RealValuedScalarFunction1}.
     * @param methodInstance
     *     The object the delegate calls.
     * @param methodName
     *     The method name referred to.
     * @param methodParameterTypes
     *     An array of parameter types.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static <T> RealValuedScalarFunction1<T> of(
        @Nonnull Function<T> func,
        @Nonnull Object methodInstance,
        @Nonnull String methodName,
        @Nonnull Class<?>... methodParameterTypes) {
        // The method described by methodInstance, methodName and the parameter types is never
        // invoked through this object. Only func runs when invoke is called.
        return new FunctionImpl<T>(func, methodInstance, methodName, methodParameterTypes);
    }

    /**
     * Creates the correct Delegate for the given method.
     *
     * @param <T>
     *     The type of the input of the function
     * @param function
     *     Method to be converted to a {@link RealValuedScalarFunction1}.
     * @param declaringClass
     *     The class declaring the method
     * @param methodName
     *     The method name referred to.
     * @param methodParameterTypes
     *     An array of parameter types.
     * @return Delegate construction based on the given method.
     */
    @Nonnull
    public static <T> RealValuedScalarFunction1<T> of(
        @Nonnull Function<T> function,
        @Nonnull Class<?> declaringClass,
        @Nonnull String methodName,
        @Nonnull Class<?>... methodParameterTypes) {
        return new FunctionImpl<T>(function, declaringClass, methodName, methodParameterTypes);
    }

    /**
     * Adapts a lambda or method reference to this abstract class. Evaluation always goes through
     * f. The method name and types given to the base constructor only describe the delegate and
     * are never called by invoke.
     */
    private static final class FunctionImpl<T> extends RealValuedScalarFunction1<T> {
        @Nonnull
        private final Function<T> f;

        public FunctionImpl(@Nonnull Function<T> function) {
            f = function;
        }

        public FunctionImpl(
            @Nonnull Function<T> function,
            @Nonnull Object instance,
            @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes) {
            // The base constructor runs first, as Java requires, and f is assigned after it, so f
            // cannot be used from the base constructor.
            super(instance, methodName, parameterTypes);
            f = function;
        }

        public FunctionImpl(
            @Nonnull Function<T> function,
            @Nonnull Class<?> declaringClass,
            @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes) {
            super(declaringClass, methodName, parameterTypes);
            f = function;
        }

        @Override
        public double invoke(T argument) {
            // The argument is passed through as is, including null. Whether null is accepted is up
            // to f.
            return f.invoke(argument);
        }
    }

    /**
     * Possible method to be converted to a RealValuedScalarFunction1.
     *
     * @param <T>
     *     The type of the input of the function
     */
    @FunctionalInterface
    public interface Function<T> {
        /**
         * Invokes the function with passed argument and returns the result.
         *
         * @param argument
         *     Value of the argument to pass to the function.
         * @return The function result.
         */
        double invoke(T argument);
    }
}
