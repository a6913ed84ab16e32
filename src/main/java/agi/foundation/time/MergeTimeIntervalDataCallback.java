package agi.foundation.time;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
* Delegate used to merge two values of type T into a single value of type T.
*/
public abstract class MergeTimeIntervalDataCallback<T> extends agi.foundation.compatibility.Delegate
{
    /**
     * Creates a Delegate that represents a static Function.
     */
    public MergeTimeIntervalDataCallback()
    {
    }

    /**
     * Creates a Delegate that represents a member Function.
     *
     * @param target The object to which the Delegate is bound, or <code>null</code> if an open Delegate was created.
     * @param methodName The name of the Function to invoke.
     * @param parameterTypes The types of the parameters used to resolve the correct overload, or an empty array if there is no parameter list.
     */
    public MergeTimeIntervalDataCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    /**
     * Creates a Delegate that represents a static Function.
     *
     * @param targetType The type of which the static Function is a member.
     * @param methodName The name of the Function to invoke.
     * @param parameterTypes The types of the parameters used to resolve the correct overload, or an empty array if there is no parameter list.
     */
    public MergeTimeIntervalDataCallback(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(targetType, methodName, parameterTypes);
    }

    /**
     * This Function merges two values of type T into one.
     * @param left The left value of type T to merge.
     * @param right The right value of type T to merge.
     * @return The value resulting from merging the left and right arguments.
     */
    public abstract T invoke(T left, T right);

    @Override
    public boolean equals(Object obj)
    {
        // Equal when it is the same object, or another MergeTimeIntervalDataCallback that the base
        // Delegate considers equal. FunctionImpl's wrapped function takes no part in the
        // comparison.
        return obj == this || (obj instanceof MergeTimeIntervalDataCallback && super.equals((agi.foundation.compatibility.Delegate)obj));
    }

    @Nonnull
    public static <T> MergeTimeIntervalDataCallback<T> of(@Nonnull Function<T> target)
    {
        // Wraps a lambda through the Delegate no-argument constructor, with no target or method
        // name.
        return new FunctionImpl<T>(target);
    }

    /**
     * This Function merges two values of type T into one.
     * @param <T> The type of the values to be merged.
     */
    @FunctionalInterface
    public interface Function<T>
    {
        T invoke(T left, T right);
    }

    @Nonnull
    public static <T> MergeTimeIntervalDataCallback<T> of(@Nonnull Function<T> target, @Nonnull Object object, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        // invoke always calls the supplied function. The object, method name and parameter types
        // go only to the base Delegate.
        return new FunctionImpl<T>(target, object, methodName, parameterTypes);
    }

    @Nonnull
    public static <T> MergeTimeIntervalDataCallback<T> of(@Nonnull Function<T> target, @Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        return new FunctionImpl<T>(target, type, methodName, parameterTypes);
    }

    /**
     * Adapts a Function to the abstract invoke, so that callers can pass lambdas.
     */
    private static final class FunctionImpl<T> extends MergeTimeIntervalDataCallback<T>
    {
        @Nonnull
        private final Function<T> function;

        public FunctionImpl(@Nonnull Function<T> function)
        {
            super();
            this.function = function;
        }

        public FunctionImpl(@Nonnull Function<T> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
            this.function = function;
        }

        public FunctionImpl(@Nonnull Function<T> function, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(targetType, methodName, parameterTypes);
            this.function = function;
        }

        @Override
        public T invoke(T left, T right)
        {
            // Arguments and result pass through unchanged, including nulls.
            return function.invoke(left, right);
        }
    }
}
