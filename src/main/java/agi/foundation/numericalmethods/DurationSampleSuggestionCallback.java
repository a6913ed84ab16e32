package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Delegate;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * A callback that accepts the earliest, current and suggested next argument of a function
 * and returns an updated suggestion for the next value at which the function should be evaluated.
 */
public abstract class DurationSampleSuggestionCallback
    extends Delegate
{
    /**
     * FunctionImpl(f) uses this constructor. It sets no reflective target, and invoke is supplied
     * by the subclass.
     */
    public DurationSampleSuggestionCallback()
    {
    }

    /**
     * The target and method are bound through Delegate. Subclasses still have to implement invoke.
     */
    public DurationSampleSuggestionCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?> ... parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public DurationSampleSuggestionCallback(@Nonnull Class<?> targetType, @Nonnull String staticMethodName, @Nonnull Class<?> ... parameterTypes)
    {
        super(targetType, staticMethodName, parameterTypes);
    }

    /**
     * Invokes this method with the specified arguments.
     *
     * @param minimum The earliest allowable argument.
     * @param currentArgument The current argument.
     * @param suggestedMaximum The suggested next maximum.
     * @return The updated suggestion for the next argument at which the function should be evaluated.
     */
    @Nonnull
    public abstract Duration invoke(@Nonnull Duration minimum, @Nonnull Duration currentArgument, @Nonnull Duration suggestedMaximum);

    /**
     * The type check keeps delegates of other callback types from comparing equal through
     * Delegate's comparison of target and method.
     */
    @Override public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof DurationSampleSuggestionCallback))
            return false;
        return super.equals(obj);
    }

    /**
     * Creates a new delegate from the specified function.
     *
     * @param function A {@link Function} which the delegate should invoke.
     * @return A new <code>DurationSampleSuggestionCallback</code> which invokes the specified function.
     */
    @Nonnull
    public static DurationSampleSuggestionCallback of(@Nonnull Function function)
    {
        return new FunctionImpl(function);
    }

    /**
     * Creates a new delegate from the specified function and target instance.
     *
     * @param function A {@link Function} which the delegate should invoke.
     * @param target An object to which the specified function will be invoked. This may be null if the function
     *               specifies an implementation of a static method, but only if its implementation completely ignores
     *               the value of this argument.
     * @param methodName The name with which to register the specified function as a target method.
     * @param parameterTypes The target method's parameter types, or an empty array if it takes no parameters.
     * @return A new <code>DurationSampleSuggestionCallback</code> which invokes the specified function.
     */
    @Nonnull
    public static DurationSampleSuggestionCallback of(@Nonnull Function function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?> ... parameterTypes)
    {
        // The target and method name are registered with Delegate. The call itself always runs the
        // supplied function, never the named method.
        return new FunctionImpl(function, target, methodName, parameterTypes);
    }

    /**
     * Creates a new delegate from the specified function and target class.
     *
     * @param function A {@link Function} which the delegate should invoke.
     * @param targetType The class in which the specified method appears.
     * @param staticMethodName The name with which to register the specified function as a target method.
     * @param parameterTypes The target method's parameter types, or an empty array if it takes no parameters.
     * @return A new <code>DurationSampleSuggestionCallback</code> which invokes the specified function.
     */
    @Nonnull
    public static DurationSampleSuggestionCallback of(@Nonnull Function function, @Nonnull Class<?> targetType, @Nonnull String staticMethodName, @Nonnull Class<?> ... parameterTypes)
    {
        return new FunctionImpl(function, targetType, staticMethodName, parameterTypes);
    }

    /**
     * This adapts a lambda or method reference to the delegate type. The arguments are forwarded
     * in the same order.
     */
    private static final class FunctionImpl extends DurationSampleSuggestionCallback
    {
        @Nonnull
        private final Function f;

        public FunctionImpl(@Nonnull Function f)
        {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?> ... parameterTypes)
        {
            super(target, methodName, parameterTypes);
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Class<?> targetType, @Nonnull String staticMethodName, @Nonnull Class<?> ... parameterTypes)
        {
            super(targetType, staticMethodName, parameterTypes);
            this.f = f;
        }

        @Override
        @Nonnull
        public Duration invoke(@Nonnull Duration minimum, @Nonnull Duration currentArgument, @Nonnull Duration suggestedMaximum)
        {
            // The result of f is returned unchanged. The @Nonnull contract is not enforced here.
            return f.invoke(minimum, currentArgument, suggestedMaximum);
        }
    }

    /**
     * Represents a callback that accepts the earliest, current and suggested next argument of a function
     * and returns an updated suggestion for the next value at which the function should be evaluated.
     */
    @FunctionalInterface
    public interface Function
    {
        /**
         * Invokes this method with the specified arguments.
         *
         * @param minimum The earliest allowable argument.
         * @param currentArgument The current argument.
         * @param suggestedMaximum The suggested next maximum.
         * @return The updated suggestion for the next argument at which the function should be evaluated.
         */
        @Nonnull
        Duration invoke(@Nonnull Duration minimum, @Nonnull Duration currentArgument, @Nonnull Duration suggestedMaximum);
    }
}
