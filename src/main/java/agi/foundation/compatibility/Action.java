/*
 * Wraps a callback that takes no arguments and returns nothing as a Delegate, so it can carry a
 * target and method alongside the code it runs. The of factories adapt a Function lambda through
 * the private FunctionImpl, optionally passing a target or target type, method name and parameter
 * types up to Delegate. combine and remove build and shrink chains: two non-null actions become a
 * Multicast backed by a MulticastList, and removal dispatches to each instance's removeImpl. A
 * single action removes itself only when equal to the value; a Multicast defers to its list.
 */
package agi.foundation.compatibility;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Encapsulates a method that takes no parameters and does not return a value.
 */
@SuppressWarnings("InterfaceNeverImplemented")
public abstract class Action extends Delegate {
    public Action() {
    }

    public Action(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        super(target, method, parameterTypes);
    }

    public Action(@Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        super(targetType, method, parameterTypes);
    }

    /**
     * Calls this delegate.
     */
    public abstract void invoke();

    /**
     * Null acts as the empty action, so combine(null, x) returns x itself. When both are non-null
     * a new Multicast is built even if a equals b, so invoking it runs the same code twice.
     */
    @Nullable
    public static Action combine(@Nullable Action a, @Nullable Action b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }

        return new Multicast(a, b);
    }

    /**
     * A null source stays null and a null value leaves the source unchanged. Otherwise the
     * source's own removeImpl decides, which lets a Multicast drop a single member.
     */
    @Nullable
    public static Action remove(@Nullable Action source, @Nullable Action value) {
        if (source == null) {
            return null;
        }
        if (value == null) {
            return source;
        }

        return source.removeImpl(value);
    }

    /**
     * A plain action matches only when equal to the value, so removing an unrelated action returns
     * this unchanged.
     */
    Action removeImpl(Action value) {
        return this.equals(value) ? null : this;
    }

    /**
     * The instanceof check keeps an Action from equaling another Delegate subclass such as Action1
     * before Delegate.equals compares the rest.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Action)
                && super.equals(o);
    }

    /**
     * Encapsulates a method that has no parameters and does not return a value.
     */
    @FunctionalInterface
    public interface Function {
        void invoke();
    }

    @Nonnull
    public static Action of(@Nonnull final Function f) {
        return new FunctionImpl(f);
    }

    /**
     * The target and method only feed Delegate's reflective data; invoke still runs f, never the
     * named method.
     */
    @Nonnull
    public static Action of(@Nonnull final Function f, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(f, target, method, parameterTypes);
    }

    @Nonnull
    public static Action of(@Nonnull final Function f, @Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(f, targetType, method, parameterTypes);
    }

    private static final class FunctionImpl extends Action {
        @Nonnull
        private final Function f;

        public FunctionImpl(@Nonnull Function f) {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(target, method, parameterTypes);
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Class<?> targetType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(targetType, method, parameterTypes);
            this.f = f;
        }

        @Override
        public void invoke() {
            this.f.invoke();
        }
    }

    private static final class Multicast extends Action implements MulticastDelegate<Action> {
        @Nonnull
        private final MulticastList<Action> delegates;

        public Multicast(@Nonnull Action a, @Nonnull Action b) {
            this.delegates = new MulticastList<>(a, b);
        }

        public Multicast(@Nonnull MulticastList<Action> delegates) {
            this.delegates = delegates;
        }

        @Override
        public void invoke() {
            // Members run in list order; there is no catch, so an exception from one member stops
            // the ones after it.
            for (Action delegate : this.delegates.list()) {
                delegate.invoke();
            }
        }

        /**
         * Both getMethod and getTarget report the last member, so combine(a, b) reports b's method
         * and target.
         */
        @Override
        public Method getMethod() {
            return this.delegates.last().getMethod();
        }

        @Override
        public Object getTarget() {
            return this.delegates.last().getTarget();
        }

        @Nonnull
        @Override
        public MulticastList<Action> list() {
            return this.delegates;
        }

        /**
         * Equality holds only against another Multicast with an equal list. A single action never
         * matches here, so removing one goes through removeLast.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof Multicast)) {
                return false;
            }

            Multicast that = (Multicast) o;
            return this.delegates.equals(that.delegates);
        }

        /**
         * Hashing the same list that equals compares keeps equal Multicasts hashing alike.
         */
        @Override
        public int hashCode() {
            return this.delegates.hashCode();
        }

        @Override
        Action removeImpl(Action value) {
            // Removing the whole combination yields null. Otherwise what removeLast leaves is
            // wrapped in a new Multicast, or returned alone (or as null) when fewer than two remain.
            if (this.equals(value)) {
                return null;
            }
            return this.delegates.removeLast(value).toDelegate(Multicast::new);
        }
    }
}
