package agi.foundation.compatibility;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * <para>
 * A function that takes no arguments and returns a result.
 * </para>
 *
 * <typeparam name="TResult">Type returned by the function.</typeparam>
 */
public abstract class Func1<TResult> extends Delegate implements Supplier<TResult> {

    /**
     * <para>
     * Instantiates a new instance of a function delegate.
     * </para>
     */
    public Func1() {
    }


    /**
     * <para>
     * Invokes the function.
     * </para>
     *
     * @return The resulting value.
     */
    public abstract TResult invoke();

    /**
     * Final so that callers going through Supplier always reach invoke; subclasses supply
     * behaviour by overriding invoke only.
     */
    @Override
    public final TResult get() {
        return this.invoke();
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
    public Func1(@Nonnull final Object target, @Nonnull final String method, @Nonnull final Class<?>... types) {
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
    public Func1(@Nonnull final Class<?> target, @Nonnull final String method, @Nonnull final Class<?>... types) {
        super(target, method, types);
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

        // A Func2 or other Delegate with the same binding is never equal to a Func1. The type
        // argument is erased at run time, so this check cannot tell a Func1 of String from a Func1
        // of Integer; the rest is decided by Delegate.equals.
        if (!(obj instanceof Func1<?>)) {
            return false;
        }

        return super.equals(obj);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @return A new function.
     */
    @Nonnull
    public static <TResult> Func1<TResult> of(@Nonnull final Function<TResult> function) {
        // Wraps the body with no target or method name, so the no-argument Delegate constructor is
        // the one that runs.
        return new FunctionImpl<TResult>(function);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @param target    The target object.
     * @param method    The name of the method provided by the target object.
     * @param types     The types of the arguments if method has multiple overloads.
     * @return A new function.
     */
    @Nonnull
    public static <TResult> Func1<TResult> of(@Nonnull final Function<TResult> function, @Nonnull final Object target, @Nonnull final String method, @Nonnull final Class<?>... types) {
        // Only the body runs when invoked; the target, method and types are handed to Delegate,
        // and invoke never reads them.
        return new FunctionImpl<TResult>(function, target, method, types);
    }

    /**
     * <para>
     * Retrieves a new function from the specified function-backed method.
     * </para>
     *
     * @param <TResult> The type returned by the function.
     * @param function  The function to operate against the object.
     * @param target    The target class.
     * @param method    The name of the method provided by the target class.
     * @param types     The types of the arguments if method has multiple overloads.
     * @return A new function.
     */
    @Nonnull
    public static <TResult> Func1<TResult> of(@Nonnull final Function<TResult> function, @Nonnull final Class<?> target, @Nonnull final String method, @Nonnull final Class<?>... types) {
        return new FunctionImpl<TResult>(function, target, method, types);
    }

    /**
     * <para>
     * Delegates functions to a provided logic implementation.
     * </para>
     *
     * @param <TResult> Type returned by the function.
     */
    private static final class FunctionImpl<TResult> extends Func1<TResult> {
        /**
         * <para>
         * The function body.
         * </para>
         */
        @Nonnull
        private final Function<TResult> f;

        /**
         * <para>
         * Instantiates a new instance of a function via its body.
         * </para>
         *
         * @param f The function body.
         */
        public FunctionImpl(@Nonnull final Function<TResult> f) {
            // No binding is passed, so Delegate's no-argument constructor runs implicitly.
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
        public FunctionImpl(@Nonnull final Function<TResult> f, @Nonnull final Object target, @Nonnull final String method, @Nonnull final Class<?>... types) {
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
        public FunctionImpl(@Nonnull final Function<TResult> f, @Nonnull final Class<?> target, @Nonnull final String method, @Nonnull final Class<?>... types) {
            super(target, method, types);
            this.f = f;
        }

        @Override
        public TResult invoke() {
            // Runs the body on every call; no result is kept, so any side effects of the body
            // repeat each time.
            return this.f.invoke();
        }
    }

    /**
     * <para>
     * Encapsulates a method that has no arguments and returns a value of the type specified by the TResult parameter.
     * </para>
     * <para>
     * This delegate can be used to represent the method that can be passed as a parameter without explicitly declaring a custom delegate.
     * </para>
     *
     * @param <TResult> The type of the return value of the method that this delegate encapsulates.
     */
    @FunctionalInterface
    public interface Function<TResult> {

        /**
         * <para>
         * Invokes the function.
         * </para>
         *
         * @return The function result.
         */
        TResult invoke();

    }

}
