/*
 * Defines the callback for a finished background operation as an abstract Delegate with one invoke
 * method. Handlers are made from a Function lambda through the of overloads. combine chains them:
 * it wraps two non-null handlers in a Multicast that invokes each in the order its MulticastList
 * returns them. remove takes them apart by dispatching to removeImpl on the left operand. In both
 * combine and remove, null stands for an empty chain.
 */
package agi.foundation.compatibility;

import agi.foundation.compatibility.annotations.Internal;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Handles the completion of a background operation.
 */
public abstract class RunWorkerCompletedEventHandler extends Delegate {
    @FunctionalInterface
    public interface Function {
        void invoke(Object sender, RunWorkerCompletedEventArgs e);
    }

    public RunWorkerCompletedEventHandler() {
    }

    public RunWorkerCompletedEventHandler(@Nonnull Object target, @Nonnull String methodName,
                                          @Nonnull Class<?>... parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public RunWorkerCompletedEventHandler(@Nonnull Class<?> type, @Nonnull String methodName,
                                          @Nonnull Class<?>... parameterTypes) {
        super(type, methodName, parameterTypes);
    }

    public abstract void invoke(Object sender, RunWorkerCompletedEventArgs e);

    @Nullable
    public static RunWorkerCompletedEventHandler combine(@Nullable RunWorkerCompletedEventHandler a,
                                                      @Nullable RunWorkerCompletedEventHandler b) {
        // Null acts as the empty chain: combine(null, b) is b, combine(a, null) is a, and two
        // nulls give null.
        if (a == null)
            return b;

        if (b == null)
            return a;

        return new Multicast(a, b);
    }

    @Nullable
    public static RunWorkerCompletedEventHandler remove(@Nullable RunWorkerCompletedEventHandler a,
                                                        @Nullable RunWorkerCompletedEventHandler b) {
        // Removing anything from an empty chain leaves it empty, and removing null returns a
        // unchanged.
        if (a == null)
            return null;

        if (b == null)
            return a;

        return a.removeImpl(b);
    }

    @Deprecated
    protected @Internal
    RunWorkerCompletedEventHandler removeImpl(RunWorkerCompletedEventHandler b) {
        // A single handler is removed only when it equals b; otherwise the same handler comes
        // back.
        if (this.equals(b))
            return null;

        return  this;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check stops handlers of other Delegate types from matching before
        // Delegate.equals is consulted.
        if (o == this)
            return true;

        if (!(o instanceof RunWorkerCompletedEventHandler))
            return false;

        return super.equals(o);
    }

    /**
     * Wraps a lambda with no target or method recorded; the other two overloads also pass a target
     * object or type, a method name and parameter types to the Delegate constructor.
     */
    @Nonnull
    public static RunWorkerCompletedEventHandler of(@Nonnull Function function) {
        return new FunctionImpl(function);
    }

    @Nonnull
    public static RunWorkerCompletedEventHandler of(@Nonnull Function function, @Nonnull Object target,
                                                    @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(function, target, methodName, parameterTypes);
    }

    @Nonnull
    public static RunWorkerCompletedEventHandler of(@Nonnull Function function, @Nonnull Class<?> type,
                                                    @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl(function, type, methodName, parameterTypes);
    }

    /**
     * A chained handler backed by a MulticastList; it holds no Function of its own, so every call
     * is forwarded to the listed handlers.
     */
    private static final class Multicast extends RunWorkerCompletedEventHandler implements MulticastDelegate<RunWorkerCompletedEventHandler> {
        public Multicast(@Nonnull RunWorkerCompletedEventHandler a, @Nonnull RunWorkerCompletedEventHandler b) {
            delegates = new MulticastList<>(a, b);
        }
        public Multicast(@Nonnull MulticastList<RunWorkerCompletedEventHandler> delegates) {
            this.delegates = delegates;
        }
        @Nonnull
        private final MulticastList<RunWorkerCompletedEventHandler> delegates;

        @Override
        public void invoke(Object sender, RunWorkerCompletedEventArgs e) {
            // Handlers run one after another on the caller's thread, so an exception from one
            // stops the later ones from running.
            for (RunWorkerCompletedEventHandler delegate : delegates.list()) {
                delegate.invoke(sender, e);
            }
        }

        /**
         * Reports the last listed handler's method, and getTarget likewise reports that handler's
         * target, so a chain describes itself by its last member.
         */
        @Override
        public Method getMethod() {
            return delegates.last().getMethod();
        }

        @Override
        public Object getTarget() {
            return delegates.last().getTarget();
        }

        @Nonnull
        @Override
        public MulticastList<RunWorkerCompletedEventHandler> list() {
            return delegates;
        }

        /**
         * Two chains are equal only when their MulticastLists are equal; this is what lets remove
         * take out a whole chain that is passed back in.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;

            if (!(o instanceof Multicast))
                return false;

            Multicast b = (Multicast)o;
            return delegates.equals(b.delegates);
        }

        @Override
        public int hashCode() {
            return delegates.hashCode();
        }

        @Override
        protected RunWorkerCompletedEventHandler removeImpl(RunWorkerCompletedEventHandler b) {
            // Removing an equal Multicast removes everything and gives null. Otherwise a new
            // Multicast wraps the list returned by removeLast, or its sole handler (or null) when
            // fewer than two remain.
            if (this.equals(b))
                return null;

            return delegates.removeLast(b).toDelegate(Multicast::new);
        }
    }

    /**
     * Adapts a Function lambda to the handler type; invoke forwards sender and event arguments to
     * it unchanged, and the target constructors only add what the Delegate constructors record.
     */
    private static final class FunctionImpl extends RunWorkerCompletedEventHandler {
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
        public void invoke(Object sender, RunWorkerCompletedEventArgs e) {
            function.invoke(sender, e);
        }
    }
}
