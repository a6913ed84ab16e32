package agi.foundation.infrastructure;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * Represents TryFormatConversionCallback.
 * 
 * @param <T> The type of the converted value.
 * @param <TFormatType> The type of the format.
 */
public abstract class TryFormatConversionCallback<T, TFormatType> extends Delegate
{
    @FunctionalInterface
    public interface Function<T, TFormatType>
    {
        /**
         * converted is an out parameter. The callee writes the converted value into it and returns
         * whether conversion succeeded.
         */
        boolean invoke(T value, TFormatType format, @Nonnull T[] converted);
    }

    /**
     * Initializes a new instance of TryFormatConversionCallback.
     */
    public TryFormatConversionCallback()
    {
    }

    /**
     * Initializes a new instance of TryFormatConversionCallback.
     * 
     * This constructor is to be used when the call target is an instance method of the declaring or a derived type.
     * @param target The target of the invocation.
     * @param methodName The name of the method to be invoked.
     * @param parameterTypes The types of parameters of the method to be invoked.
     */
    public TryFormatConversionCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    /**
     * Initializes a new instance of TryFormatConversionCallback.
     * 
     * This constructor is to be used when the call target is a static method of the declaring or a derived type.
     * @param targetClass The class on the target of the invocation.
     * @param methodName The name of the method to be invoked.
     * @param parameterTypes The types of parameters of the method to be invoked.
     */
    public TryFormatConversionCallback(@Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(targetClass, methodName, parameterTypes);
    }

    /**
     * Invokes the callback.
     * @param value The original value being converted.
     * @param format The format used to convert the value.
     * @param converted When this method returns, holds the converted value.
     * @return true if the value was converted successfully; otherwise, false.
     */
    public abstract boolean invoke(T value, TFormatType format, @Nonnull T[] converted);

    /**
     * Checks that the other object is also a TryFormatConversionCallback and then compares it as a delegate.
     * @param other The reference object with which to compare.
     * @return true if this object is the same as the obj argument; otherwise, false;  
    */
    @Override
    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        // The type check comes before the delegate comparison. Another delegate type with the same
        // target and method therefore never compares equal.
        if (!(other instanceof TryFormatConversionCallback))
            return false;
        return super.equals(other);
    }

    /**
     * Uses the parameterless base constructor, so no target or method name is recorded for the
     * base equality. The lambda alone does the work.
     */
    @Nonnull
    public static <T, TFormatType> TryFormatConversionCallback<T, TFormatType> of(@Nonnull Function<T, TFormatType> function)
    {
        return new FunctionImpl<>(function);
    }

    /**
     * The target, method name and parameter types go only to the base class for identity and
     * equality. invoke always runs function, and nothing checks that the two agree.
     */
    @Nonnull
    public static <T, TFormatType> TryFormatConversionCallback<T, TFormatType> of(@Nonnull Function<T, TFormatType> function,
        @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        return new FunctionImpl<>(function, target, methodName, parameterTypes);
    }

    @Nonnull
    public static <T, TFormatType> TryFormatConversionCallback<T, TFormatType> of(@Nonnull Function<T, TFormatType> function,
        @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        return new FunctionImpl<>(function, targetClass, methodName, parameterTypes);
    }

    /**
     * Adapts a Function lambda to the abstract callback. invoke forwards its arguments unchanged
     * and returns the function's result.
     */
    private static final class FunctionImpl<T, TFormatType> extends TryFormatConversionCallback<T, TFormatType>
    {
        @Nonnull
        private final Function<T, TFormatType> f;

        public FunctionImpl(@Nonnull Function<T, TFormatType> f)
        {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<T, TFormatType> f,
            @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<T, TFormatType> f,
            @Nonnull Class<?> targetClass, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
        {
            super(targetClass, methodName, parameterTypes);
            this.f = f;
        }

        @Override
        public boolean invoke(T value, TFormatType format, @Nonnull T[] converted)
        {
            return f.invoke(value, format, converted);
        }
    }
}
