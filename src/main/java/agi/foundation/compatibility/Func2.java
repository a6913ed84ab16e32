package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * <para>
 * A function that takes one argument and returns one result as appropriate.
 * </para>
 *
 * <typeparam name="T">Type of the first parameter.</typeparam>
 * <typeparam name="TResult">Type returned by the function.</typeparam>
 */
public abstract class Func2<T, TResult> extends Delegate implements java.util.function.Function<T, TResult> {
    private static final String ___$$$CONT$$$___ = "A";

    /**
     * <para>
     * Instantiates a new instance of a function delegate.
     * </para>
     */
    public Func2() {
    }

    /**
     * <para>
     * Instantiates a new instance of a function delegate.
     * </para>
     *
     * @param target The object to which the delegate is bound.
     * @param method the name of the bound method.
     * @param types  The parameter types of the method, if any.
     */
    public Func2(final @Nonnull Object target, final @Nonnull String method, final @Nonnull Class<?>... types) {
        // The target, method name and parameter types go to Delegate unchanged.
        super(target, method, types);
    }

    /**
     * <para>
     * Instantiates a new instance of a function delegate.
     * </para>
     *
     * @param target The class to which the delegate is bound.
     * @param method the name of the bound method.
     * @param types  The parameter types of the method, if any.
     */
    public Func2(final @Nonnull Class<?> target, final @Nonnull String method, final @Nonnull Class<?>... types) {
        super(target, method, types);
    }

    /**
     * <para>
     * Invokes the function.
     * </para>
     *
     * @param value The first parameter.
     * @return The resulting value.
     */
    public abstract TResult invoke(T value);

    /**
     * Final so that callers going through java.util.function.Function, including its default
     * helpers such as andThen, always reach invoke; subclasses override invoke only.
     */
    @Override
    public final TResult apply(final T value) {
        return this.invoke(value);
    }

    /**
     * <para>
     * Compares this function with the wrappedDelegate specified for equality.
     * </para>
     *
     * @param obj The wrappedDelegate to compare against the current binding.
     * @return true if the wrappedDelegate is valid and binds to the same method and target as this wrappedDelegate.
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity is checked first, so an instance always equals itself without consulting
        // Delegate.
        if (obj == this) {
            return true;
        }

        // A Func1 or other Delegate with the same binding is never equal to a Func2. Both type
        // arguments are erased at run time, so this check cannot tell functions of different types
        // apart; the rest is decided by Delegate.equals.
        if (!(obj instanceof Func2<?, ?>)) {
            return false;
        }

        return super.equals(obj);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <T>       The first parameter of the function.
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @return A new function.
     */
    @Nonnull
    public static <T, TResult> Func2<T, TResult> of(final @Nonnull Function<T, TResult> function) {
        // Function here names the nested interface, not java.util.function.Function, which this
        // class implements under its full name; a lambda passed here must fit the nested
        // interface's invoke.
        return new FunctionImpl<T, TResult>(function);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <T>       The first parameter of the function.
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @param target    The target object.
     * @param method    The name of the method provided by the target object.
     * @param types     The types of the arguments if method has multiple overloads.
     * @return A new function.
     */
    @Nonnull
    public static <T, TResult> Func2<T, TResult> of(final @Nonnull Function<T, TResult> function, final @Nonnull Object target, final @Nonnull String method, final @Nonnull Class<?>... types) {
        // Only the body runs when invoked; the target, method and types are handed to Delegate,
        // and invoke never reads them.
        return new FunctionImpl<T, TResult>(function, target, method, types);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <T>       The first parameter of the function.
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @param target    The target class.
     * @param method    The name of the method provided by the target class.
     * @param types     The types of the arguments if method has multiple overloads.
     * @return A new function.
     */
    @Nonnull
    public static <T, TResult> Func2<T, TResult> of(final @Nonnull Function<T, TResult> function, final @Nonnull Class<?> target, final @Nonnull String method, final @Nonnull Class<?>... types) {
        // Same as the object overload, but the binding is given by class, so no target instance is
        // needed.
        return new FunctionImpl<T, TResult>(function, target, method, types);
    }

    /**
     * <para>
     * Delegates functions to a provided logic implementation.
     * </para>
     *
     * @param <T>       The first parameter type for the function.
     * @param <TResult> Type returned by the function.
     */
    private static final class FunctionImpl<T, TResult> extends Func2<T, TResult> {
        /**
         * <para>
         * The function body.
         * </para>
         */
        private final @Nonnull
        Function<T, TResult> f;
        private static final String ___$$$CONT$$$___ = "A";

        /**
         * <para>
         * Instantiates a new instance of a function via its body.
         * </para>
         *
         * @param f The function body.
         */
        public FunctionImpl(final @Nonnull Function<T, TResult> f) {
            // No binding is passed, so Delegate's no-argument constructor runs implicitly and this
            // instance is not bound to any target.
            this.f = f;
        }

        /**
         * <para>
         * Instantiates a new instance of a function via its body.
         * </para>
         *
         * @param f      The function body.
         * @param target The target object.
         * @param method The name of the method provided by the target object.
         * @param types  The types of the arguments if method has multiple overloads.
         */
        public FunctionImpl(final @Nonnull Function<T, TResult> f, final @Nonnull Object target, final @Nonnull String method, final @Nonnull Class<?>... types) {
            super(target, method, types);
            this.f = f;
        }

        /**
         * <para>
         * Instantiates a new instance of a function via its body.
         * </para>
         *
         * @param f      The function body.
         * @param target The target class.
         * @param method The name of the method provided by the target class.
         * @param types  The types of the arguments if method has multiple overloads.
         */
        public FunctionImpl(final @Nonnull Function<T, TResult> f, final @Nonnull Class<?> target, final @Nonnull String method, final @Nonnull Class<?>... types) {
            super(target, method, types);
            this.f = f;
        }

        @Override
        public TResult invoke(final T value) {
            // The argument goes to the body exactly as given, including null; nothing is checked
            // here and no result is kept between calls.
            return this.f.invoke(value);
        }
    }

    /**
     * <para>
     * Encapsulates a method that has one argument and returns a value of the type specified by the TResult parameter.
     * </para>
     * <para>
     * This delegate can be used to represent the method that can be passed as a parameter without explicitly declaring a custom delegate.
     * </para>
     *
     * @param <T>       The type of the parameter of the method that this delegate encapsulates.
     * @param <TResult> The type of the return value of the method that this delegate encapsulates.
     */
    @FunctionalInterface
    public interface Function<T, TResult> {

        /**
         * <para>
         * Invokes the function.
         * </para>
         *
         * @param value The first parameter of the function.
         * @return The function result.
         */
        TResult invoke(T value);

    }
}
