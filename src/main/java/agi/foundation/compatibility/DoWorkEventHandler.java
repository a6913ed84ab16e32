/*
 * Defines a delegate type for handlers that take a sender and a DoWorkEventArgs, with null
 * standing for an empty handler list. Lambdas become handlers through of, which wraps them in
 * FunctionImpl and can also record a target and method name on the Delegate base. combine joins
 * two non-null handlers into a Multicast that calls its list in order. remove hands the work to
 * removeImpl, so a single handler and a Multicast chain each decide what removal returns.
 */
package agi.foundation.compatibility;

import agi.foundation.compatibility.annotations.Internal;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({
        "EqualsAndHashcode",
        "HashCodeUsesNonFinalVariable",
        "EqualsUsesNonFinalVariable"
})
public abstract class DoWorkEventHandler extends Delegate
{
    public DoWorkEventHandler()
    {
        super();
    }

    public DoWorkEventHandler(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(target, methodName, parameterTypes);
    }

    public DoWorkEventHandler(@Nonnull Class<?> clazz, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
    {
        super(clazz, methodName, parameterTypes);
    }

    public abstract void invoke(Object sender, DoWorkEventArgs e);

    @Nullable
    public static DoWorkEventHandler combine(@Nullable DoWorkEventHandler a, @Nullable DoWorkEventHandler b)
    {
        if (a == null)
        {
            return b;
        }
        else if (b == null)
        {
            return a;
        }
        else
        {
            return new Multicast(a, b);
        }
    }

    @Nullable
    public static DoWorkEventHandler remove(@Nullable DoWorkEventHandler list, @Nullable DoWorkEventHandler value)
    {
        if (list == null)
        {
            return null;
        }
        if (value == null)
        {
            return list;
        }
        return list.removeImpl(value);
    }

    @Deprecated
    @Internal
    protected DoWorkEventHandler removeImpl(DoWorkEventHandler value)
    {
        if (equals(value))
        {
            return null;
        }
        return this;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof DoWorkEventHandler))
        {
            return false;
        }

        return super.equals(o);
    }

    @FunctionalInterface
    public interface Function
    {
        void invoke(Object sender, DoWorkEventArgs e);
    }

    @Nonnull
    public static DoWorkEventHandler of(@Nonnull Function f)
    {
        return new FunctionImpl(f);
    }

    @Nonnull
    public static DoWorkEventHandler of(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes)
    {
        return new FunctionImpl(f, target, methodName, parameterTypes);
    }

    @Nonnull
    public static DoWorkEventHandler of(@Nonnull Function f, @Nonnull Class<?> clazz, @Nonnull String methodName,
        @Nonnull Class<?>... parameterTypes)
    {
        return new FunctionImpl(f, clazz, methodName, parameterTypes);
    }

    // Chain built by combine; its list is final and only read here.
    private static final class Multicast extends DoWorkEventHandler implements MulticastDelegate<DoWorkEventHandler>
    {
        private final @Nonnull MulticastList<DoWorkEventHandler> delegates;

        public Multicast(@Nonnull DoWorkEventHandler a, @Nonnull DoWorkEventHandler b)
        {
            delegates = new MulticastList<DoWorkEventHandler>(a, b);
        }

        public Multicast(@Nonnull MulticastList<DoWorkEventHandler> delegates)
        {
            this.delegates = delegates;
        }

        @Override
        public void invoke(Object sender, DoWorkEventArgs e)
        {
            for (DoWorkEventHandler h : delegates.list())
            {
                h.invoke(sender, e);
            }
        }

        @Override
        public Method getMethod()
        {
            return delegates.last().getMethod();
        }

        @Override
        public Object getTarget()
        {
            return delegates.last().getTarget();
        }

        @Nonnull
        @Override
        public MulticastList<DoWorkEventHandler> list()
        {
            return delegates;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == this)
            {
                return true;
            }

            if (!(o instanceof Multicast))
            {
                return false;
            }

            Multicast other = (Multicast)o;
            return delegates.equals(other.delegates);
        }

        @Override
        public int hashCode()
        {
            return delegates.hashCode();
        }

        @Override
        protected DoWorkEventHandler removeImpl(DoWorkEventHandler value)
        {
            // An equal chain removes entirely. Otherwise a new Multicast wraps the list that
            // removeLast returns, or its sole handler (or null) when fewer than two remain, so
            // this instance is never changed.
            if (equals(value))
            {
                return null;
            }
            return delegates.removeLast(value).toDelegate(Multicast::new);
        }
    }

    private static final class FunctionImpl extends DoWorkEventHandler
    {
        private final @Nonnull Function f;

        public FunctionImpl(@Nonnull Function f)
        {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes)
        {
            super(target, methodName, parameterTypes);

            this.f = f;
        }

        public FunctionImpl(@Nonnull Function f, @Nonnull Class<?> clazz, @Nonnull String methodName,
            @Nonnull Class<?>... parameterTypes)
        {
            super(clazz, methodName, parameterTypes);

            this.f = f;
        }

        @Override
        public void invoke(Object sender, DoWorkEventArgs e)
        {
            f.invoke(sender, e);
        }
    }
}
