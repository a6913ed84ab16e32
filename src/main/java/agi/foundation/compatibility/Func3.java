package agi.foundation.compatibility;

import java.util.function.BiFunction;

import javax.annotation.Nonnull;

/**
 * Encapsulates a method that has two parameters and a return value.
 *
 * @param <T1> The type of the first parameter of the method that this Func3 encapsulates.
 * @param <T2> The type of the second parameter of the method that this Func3 encapsulates.
 * @param <TResult> The type of the return value of the method that this Func3 encapsulates.
 */
public abstract class Func3<T1, T2, TResult> extends Delegate implements BiFunction<T1, T2, TResult>
{
    /**
     * Initializes a new instance of the {@link Func3} class.
     */
    public Func3()
    {
        super();
    }

    /**
     * Initializes a new instance of the {@link Func3} class without specifying a delegate (i.e. that calls methods on a
     * known class).
     *
     * @param type The type that this {@link Delegate} represents.
     * @param method Name of the method to call on the type represented by this {@link Delegate}.
     * @param parameterTypes Types of the parameters of the specified method. Required to match overloaded method names.
     */
    public Func3(@Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
    {
        super(type, method, parameterTypes);
    }

    /**
     * Initializes a new instance of the {@link Func3} class without specifying a static delegate (i.e. uses reflection
     * to call the specified method).
     *
     * @param target The object to invoke the delegate on.
     * @param method Name of the method to call on the specified object.
     * @param parameterTypes Types of the parameters of the specified method. Required to match overloaded method names.
     */
    public Func3(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
    {
        super(target, method, parameterTypes);
    }

    /**
     * Subclasses implement the call here. apply forwards to it, so a Func3 can be passed wherever
     * a BiFunction is expected.
     */
    public abstract TResult invoke(T1 arg1, T2 arg2);

    /**
     * Final so that invoke stays the only override point, and apply and invoke always give the
     * same result.
     */
    @Override
    public final TResult apply(T1 t1, T2 t2)
    {
        return invoke(t1, t2);
    }

    /**
     * Identical references are equal at once. Any object that is not a Func3 is unequal. Otherwise
     * the result is whatever Delegate.equals decides.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Func3<?, ?, ?>))
        {
            return false;
        }

        return super.equals(obj);
    }

    /**
     * Creates a {@link Func3} from the given {@link Function}.
     *
     * @param <T1> the param type 1
     * @param <T2> the param type 2
     * @param <TResult> the return type
     * @param function the function
     * @return the func 3
     */
    @Nonnull
    public static <T1, T2, TResult> Func3<T1, T2, TResult> of(@Nonnull Function<T1, T2, TResult> function)
    {
        // The wrapper is built with the Delegate no-argument constructor. Every call goes to the
        // given lambda or method reference.
        return new FunctionImpl<>(function);
    }

    @Nonnull
    public static <T1, T2, TResult> Func3<T1, T2, TResult> of(@Nonnull Function<T1, T2, TResult> function, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
    {
        // The lambda still performs the call. Target, method and parameter types go only to the
        // Delegate constructor, since FunctionImpl.invoke never looks at them.
        return new FunctionImpl<>(function, target, method, parameterTypes);
    }

    @Nonnull
    public static <T1, T2, TResult> Func3<T1, T2, TResult> of(@Nonnull Function<T1, T2, TResult> function, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
    {
        // As with the target overload, the lambda performs the call. The type, method name and
        // parameter types go only to the Delegate constructor.
        return new FunctionImpl<>(function, type, method, parameterTypes);
    }

    /**
     * Acts as a wrapper for a {@link Function} of a corresponding type.
     */
    private static final class FunctionImpl<T1, T2, TResult> extends Func3<T1, T2, TResult>
    {
        /**
         * Every invoke goes here, whichever constructor was used.
         */
        @Nonnull private final Function<T1, T2, TResult> function;

        /**
         * Initializes a new instance of the {@link FunctionImpl} class.
         *
         * @param function the function
         */
        public FunctionImpl(@Nonnull Function<T1, T2, TResult> function)
        {
            super();
            this.function = function;
        }

        /**
         * Initializes a new instance of the {@link FunctionImpl} class.
         *
         * @param function the function
         * @param target the target to call the method on
         * @param method the method name
         * @param parameterTypes the type of the parameters of the method to call
         */
        public FunctionImpl(@Nonnull Function<T1, T2, TResult> function, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
        {
            super(target, method, parameterTypes);
            this.function = function;
        }

        /**
         * Initializes a new instance of the {@link FunctionImpl} class.
         *
         * @param function the function
         * @param type the type that this {@link Delegate} represents
         * @param method the method name
         * @param parameterTypes the type of the parameters of the method to call
         */
        public FunctionImpl(@Nonnull Function<T1, T2, TResult> function, @Nonnull Class<?> type, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
        {
            super(type, method, parameterTypes);
            this.function = function;
        }

        /**
         * Delegates the call to the underlying {@link #function}.
         */
        @Override
        public TResult invoke(T1 arg1, T2 arg2)
        {
            return function.invoke(arg1, arg2);
        }
    }

    /**
     * This is a functional interface, so lambdas and method references convert to it. The of
     * factories wrap one into a Func3.
     */
    @FunctionalInterface
    public interface Function<T1, T2, TResult>
    {
        TResult invoke(T1 arg1, T2 arg2);
    }
}
