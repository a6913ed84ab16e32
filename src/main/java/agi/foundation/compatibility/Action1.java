/*
 * Wraps a callback that takes one argument and returns nothing as a Delegate, and implements
 * Consumer so it can be passed wherever a Consumer is expected. accept forwards to the abstract
 * invoke, and the of factories adapt a Function lambda through FunctionImpl. They optionally pass
 * a target or target type, method name and parameter types up to Delegate.
 */
package agi.foundation.compatibility;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Encapsulates a method that has a single parameter and does not return a value.
 *
 * @param <T> Type of parameter 1.
 */
public abstract class Action1<T> extends Delegate implements Consumer<T> {
    public Action1() {
    }

    public Action1(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        super(target, method, parameterTypes);
    }

    public Action1(@Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        super(targetType, method, parameterTypes);
    }

    public abstract void invoke(T t);

    /**
     * Final so subclasses override only invoke; calls through Consumer and direct invoke calls
     * then always run the same code.
     */
    @Override
    public final void accept(T t) {
        invoke(t);
    }

    /**
     * The instanceof check cannot see T because of erasure, so it does not tell apart actions that
     * differ only in parameter type; Delegate.equals compares the rest.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Action1)
                && super.equals(o);
    }

    /**
     * Encapsulates a method that has a single parameter and does not return a value.
     *
     * @param <T> Type of parameter 1.
     */
    @FunctionalInterface
    public interface Function<T> {
        void invoke(T t);
    }

    @Nonnull
    public static <T> Action1<T> of(@Nonnull final Function<T> f) {
        return new FunctionImpl<>(f);
    }

    /**
     * The target and method are stored only for Delegate; invoke still calls f with the argument.
     */
    @Nonnull
    public static <T> Action1<T> of(@Nonnull final Function<T> f, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl<>(f, target, method, parameterTypes);
    }

    @Nonnull
    public static <T> Action1<T> of(@Nonnull final Function<T> f, @Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl<>(f, targetType, method, parameterTypes);
    }

    private static final class FunctionImpl<T> extends Action1<T> {
        @Nonnull
        private final Function<T> f;

        public FunctionImpl(@Nonnull Function<T> f) {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<T> f, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(target, method, parameterTypes);
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<T> f, @Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(targetType, method, parameterTypes);
            this.f = f;
        }

        @Override
        public void invoke(T t) {
            this.f.invoke(t);
        }
    }
}
