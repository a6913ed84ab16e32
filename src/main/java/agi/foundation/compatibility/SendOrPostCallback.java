/*
 * Defines a callback that receives one state object, as an abstract Delegate with one invoke
 * method. Callers build it from a Function lambda through the of overloads. These return a private
 * FunctionImpl that forwards invoke to the lambda. There is no combine or remove here, so these
 * callbacks are not chained.
 */
package agi.foundation.compatibility;

import javax.annotation.Nonnull;

public abstract class SendOrPostCallback extends Delegate {
    @FunctionalInterface
    public interface Function {
        void invoke(Object state);
    }

    public SendOrPostCallback() {
    }

    public SendOrPostCallback(@Nonnull Object target, @Nonnull String methodName,
                              @Nonnull Class<?>... parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public SendOrPostCallback(@Nonnull Class<?> type, @Nonnull String methodName,
                              @Nonnull Class<?>... parameterTypes) {
        super(type, methodName, parameterTypes);
    }

    public abstract void invoke(Object state);

    /**
     * Returns true at once for the same object and rejects anything that is not a
     * SendOrPostCallback; otherwise Delegate.equals decides, so an object of another Delegate type
     * is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof SendOrPostCallback))
            return false;

        return super.equals(o);
    }

    /**
     * Records no target or method; the other two overloads also pass a target object or type, a
     * method name and parameter types to the Delegate constructor.
     */
    @Nonnull
    public static SendOrPostCallback of(@Nonnull Function function) {
        return new FunctionImpl(function);
    }

    @Nonnull
    public static SendOrPostCallback of(@Nonnull Function function, @Nonnull Object target,
                                                           @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(function, target, methodName, parameterTypes);
    }

    @Nonnull
    public static SendOrPostCallback of(@Nonnull Function function, @Nonnull Class<?> type,
                                                           @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(function, type, methodName, parameterTypes);
    }

    /**
     * Keeps the lambda in a final field set once by each constructor; invoke passes the state
     * argument straight through to it.
     */
    private static final class FunctionImpl extends SendOrPostCallback {
        public FunctionImpl(@Nonnull Function function) {
            this.function = function;
        }
        public FunctionImpl(@Nonnull Function function, @Nonnull Object target,
                            @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
            super(target, methodName, parameterTypes);
            this.function = function;
        }
        public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> type,
                            @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
            super(type, methodName, parameterTypes);
            this.function = function;
        }
        @Nonnull
        private final Function function;

        @Override
        public void invoke(Object state) {
            function.invoke(state);
        }
    }
}
