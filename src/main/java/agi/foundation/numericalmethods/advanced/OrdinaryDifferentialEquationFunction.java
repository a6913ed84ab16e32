package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * Delegate for the right-hand side of an ODE system: it is called with the independent variable
 * and the current state, and returns the derivative values.
 */
public abstract class OrdinaryDifferentialEquationFunction extends Delegate {
        /**
     * Initializes a new instance of OrdinaryDifferentialEquationFunction.
     */
    public OrdinaryDifferentialEquationFunction() {
    }

    /**
     * Initializes a new instance of OrdinaryDifferentialEquationFunction.
     *
     * @param object The object to which this delegate is bound.
     * @param method The name of the method this delegate is bound to.
     * @param argumentTypes Specific types which may match parameters for an overloaded method
     */
    public OrdinaryDifferentialEquationFunction(@Nonnull Object object, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(object, method, argumentTypes);
    }

    /**
     * Initializes a new instance of OrdinaryDifferentialEquationFunction.
     *
     * @param type The class to which this delegate is bound.
     * @param method The name of the method this delegate is bound to.
     * @param argumentTypes Specific types which may match parameters for an overloaded method
     */
    public OrdinaryDifferentialEquationFunction(@Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        super(type, method, argumentTypes);
    }
    
    /**
     * Subclasses evaluate the system here. arg1 is the independent variable and arg2 is the state.
     * The returned array holds one value per variable of the system.
     */
    public abstract double[] invoke(double arg1, double... arg2);

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal without consulting the binding.
        if (obj == this)
            return true;
        // Only other ODE functions can be equal. Any other Delegate type is rejected before
        // Delegate's own comparison runs.
        if (!(obj instanceof OrdinaryDifferentialEquationFunction))
            return false;

        return super.equals(obj);
    }

    /**
     * Creates an instance of the {@link OrdinaryDifferentialEquationFunction} which calls func
     *
     * @param func The function to call when this instance of {@link OrdinaryDifferentialEquationFunction} is called.
     *
     * @return A new instance of the {@link OrdinaryDifferentialEquationFunction} class.
     */
    @Nonnull
    public static OrdinaryDifferentialEquationFunction of(@Nonnull Function func) {
        // Unbound: no object or method is given to Delegate, and every call goes to func.
        return new FunctionImpl(func);
    }

    /**
     * Creates an instance of the {@link OrdinaryDifferentialEquationFunction} class.
     *
     * @param func The function to call when this instance of {@link OrdinaryDifferentialEquationFunction} is called.
     * @param object The object to which this delegate is bound.
     * @param method The name of the method this delegate is bound to.
     * @param argumentTypes Specific types required for matching the correct overload of an overloaded method.
     *
     * @return A new instance of the {@link OrdinaryDifferentialEquationFunction} class.
     */
    @Nonnull
    public static OrdinaryDifferentialEquationFunction of(@Nonnull Function func, @Nonnull Object object, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        // The object and method go only to Delegate. invoke still calls func, never the named
        // method.
        return new FunctionImpl(func, object, method, argumentTypes);
    }

    /**
     * Creates an instance of the {@link OrdinaryDifferentialEquationFunction} class.
     *
     * @param func The function to call when this instance of {@link OrdinaryDifferentialEquationFunction} is called.
     * @param type The type to which this delegate is bound.
     * @param method The name of the method this delegate is bound to.
     * @param argumentTypes Specific types required for matching the correct overload of an overloaded method.
     *
     * @return A new instance of the {@link OrdinaryDifferentialEquationFunction} class.
     */
    @Nonnull
    public static OrdinaryDifferentialEquationFunction of(@Nonnull Function func, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... argumentTypes) {
        return new FunctionImpl(func, type, method, argumentTypes);
    }

    /**
     * Interface used to implement a function which calls a lambda.
     */
    @FunctionalInterface
    public interface Function {
        /**
         * @param arg1 First argument for the function.
         * @param arg2 Second argument for the function.
         */
        double[] invoke(double arg1, double... arg2);
    }

    /**
     * Adapts a Function lambda to the abstract delegate type.
     */
    private static final class FunctionImpl extends OrdinaryDifferentialEquationFunction {

        @Nonnull
        private final OrdinaryDifferentialEquationFunction.Function f;

        /**
         * Initializes a new instance of the FunctionImpl class.
         * @param f The function to call when this instance is called.
         */
        public FunctionImpl(@Nonnull OrdinaryDifferentialEquationFunction.Function f) {
            this.f = f;
        }
        
        /**
         * Initializes a new instance of the FunctionImpl class.
         * @param f The function to call when this instance is called.
         * @param o The object to which this delegate is bound.
         * @param method The name of the method this delegate is bound to.
         * @param arg2 Specific type required for matching the correct overload of an overloaded method
         */
        public FunctionImpl(@Nonnull OrdinaryDifferentialEquationFunction.Function f, @Nonnull Object o, @Nonnull String method, @Nonnull Class<?>... arg2) {
            super(o, method, arg2);
            this.f = f;
        }

        /**
         * Initializes a new instance of the FunctionImpl class.
         * @param f The function to call when this instance is called.
         * @param c The class to which this delegate is bound.
         * @param method The name of the method this delegate is bound to.
         * @param arg2 Specific type required for matching the correct overload of an overloaded method
         */
        public FunctionImpl(@Nonnull OrdinaryDifferentialEquationFunction.Function f, @Nonnull Class<?> c, @Nonnull String method, @Nonnull Class<?>... arg2) {
            super(c, method, arg2);
            this.f = f;
        }

        @Override
        public double[] invoke(double arg1, double... arg2) {
            // Arguments and result pass through unchanged, and the state array is handed to f as
            // is.
            return this.f.invoke(arg1, arg2);
        }
    }
}
