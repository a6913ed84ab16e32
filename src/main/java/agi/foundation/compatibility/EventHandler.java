package agi.foundation.compatibility;

import agi.foundation.compatibility.annotations.Internal;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents the method that will handle an event, receiving the sender and event data of type <code>TEventArgs</code>.
 */
public abstract class EventHandler<TEventArgs extends EventArgs> extends Delegate {
	/**
	 * Create an EventHandler instance that is not associated with any method.
	 */
	public EventHandler() {
	}
	/**
	 * Create a delegate instance that can invoke a function with the specified parameter types.
	 *
	 * @param object the object targeted by the event handler.
	 * @param functionName the name of the event handler implementation.
	 * @param functionParameterTypes the types of the parameters known by the event handler implementation.
	 */
	public EventHandler(@Nonnull Object object, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
		super(object, functionName, functionParameterTypes);
	}
	/**
	 * Create a delegate instance that can invoke a function with the specified parameter types.
	 *
	 * @param type the class targeted by the event handler.
	 * @param functionName the name of the event handler implementation.
	 * @param functionParameterTypes the types of the parameters known by the event handler implementation.
	 */
	public EventHandler(@Nonnull Class<?> type, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
		super(type, functionName, functionParameterTypes);
	}
	/**
	 * Perform the action of this event handler.
	 *
	 * @param sender the object that will raise the event.
	 * @param eventArgs an instance of {@link EventArgs} class that contains the event data.
	 */
	public abstract void invoke(Object sender, TEventArgs eventArgs);
	/**
	 * Combines the invocation lists of the specified delegates.
	 *
	 * @param x the first delegate whose invocation list will be combined or <code>null</code>.
	 * @param y the second delegate whose invocation list will be combined or <code>null</code>.
	 * @return a new delegate with an invocation list that is the concatenation of the invocation lists of the <code>x</code> and <code>y</code> delegates;
	 *         if one of them is <code>null</code>, the other one is returned.
	 */
	@Nullable
	public static <TEventArgs extends EventArgs> EventHandler<TEventArgs> combine(@Nullable EventHandler<TEventArgs> x, @Nullable EventHandler<TEventArgs> y) {
		// Either side may be null, so combining into an empty field just returns the other
		// handler. Two nulls give null.
		if (x == null) {
			return y;
		}
		if (y == null) {
			return x;
		}
		// Two non-null handlers always yield a new Multicast, with x passed ahead of y. Neither
		// argument is changed.
		return new Multicast<TEventArgs>(x, y);
	}
	/**
	 * Removes an invocation list of a delegate from another invocation list of a delegate.
	 *
	 * @param source the <code>EventHandler</code> from which the invocation list of <code>value</code> is to be removed.
	 * @param value the <code>EventHandler</code> that supplies the invocation list to remove from the invocation list of <code>source</code>.
	 * @return the <code>EventHandler</code> formed from the invocation list of <code>source</code> after the invocation list of <code>value</code> was removed,
		 * or <code>null</code> if the invocation list of <code>value</code> and the invocation list of <code>source</code> are equivalent.
		 * If <code>value</code> is <code>null</code>, returns <code>source</code>;
		 * if <code>source</code> is <code>null</code>, returns <code>null</code>.
	 * @see EventHandler#combine
	 */
	@Nullable
	public static <TEventArgs extends EventArgs> EventHandler<TEventArgs> remove(@Nullable EventHandler<TEventArgs> source, @Nullable EventHandler<TEventArgs> value) {
		// A null source stays null whatever value is. A null value leaves source as it is.
		if (source == null) {
			return null;
		}
		if (value == null) {
			return source;
		}
		// Dispatches on the runtime type, so a Multicast source can take a handler out of its
		// list.
		return source.removeImpl(value);
	}
	@Deprecated @Internal protected EventHandler<TEventArgs> removeImpl(EventHandler<TEventArgs> value) {
		// A single handler can only remove itself. Any other value returns this unchanged.
		if (equals(value)) {
			return null;
		}
		return this;
	}
	@Override public boolean equals(Object obj) {
		// Identity shortcut. Otherwise equality is decided by the Delegate state, after the type
		// check.
		if (obj == this) {
			return true;
		}
		// Anything that is not an EventHandler is unequal before the Delegate comparison runs.
		if (!(obj instanceof EventHandler<?>)) {
			return false;
		}
		return super.equals(obj);
	}
	@Nonnull
	public static <TEventArgs extends EventArgs> EventHandler<TEventArgs> of(@Nonnull Function<TEventArgs> function) {
		// This handler records no target or method name, and invocation goes straight to the
		// function.
		return new FunctionImpl<TEventArgs>(function);
	}
	@Nonnull
	public static <TEventArgs extends EventArgs> EventHandler<TEventArgs> of(@Nonnull Function<TEventArgs> function, @Nonnull Object object, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
		return new FunctionImpl<TEventArgs>(function, object, functionName, functionParameterTypes);
	}
	@Nonnull
	public static <TEventArgs extends EventArgs> EventHandler<TEventArgs> of(@Nonnull Function<TEventArgs> function, @Nonnull Class<?> type, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
		return new FunctionImpl<TEventArgs>(function, type, functionName, functionParameterTypes);
	}
	private static final class FunctionImpl<TEventArgs extends EventArgs> extends EventHandler<TEventArgs> {
		@Nonnull private final Function<TEventArgs> function;
		/**
		 * Implicitly uses the no-argument EventHandler constructor, so no target or method is
		 * recorded.
		 */
		public FunctionImpl(@Nonnull Function<TEventArgs> function) {
			this.function = function;
		}
		public FunctionImpl(@Nonnull Function<TEventArgs> function, @Nonnull Object object, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
			super(object, functionName, functionParameterTypes);
			this.function = function;
		}
		public FunctionImpl(@Nonnull Function<TEventArgs> function, @Nonnull Class<?> type, @Nonnull String functionName, @Nonnull Class<?>... functionParameterTypes) {
			super(type, functionName, functionParameterTypes);
			this.function = function;
		}
		/**
		 * Calls the function directly. The recorded target and name play no part in invocation.
		 */
		@Override public void invoke(Object sender, TEventArgs eventArgs) {
			function.invoke(sender, eventArgs);
		}
	}
	/**
	 * Represents the method that will handle an event.
	 * @param <TEventArgs> The type of data that is transmitted when the event is raised.
	 */
	@FunctionalInterface
	public interface Function<TEventArgs extends EventArgs> {
		/**
		 * Performs this operation on the given arguments.
		 * @param sender The sender.
		 * @param eventArgs The event data.
		 */
		void invoke(Object sender, TEventArgs eventArgs);
	}
	/**
	 * Handler built by combine. It holds the list and invokes every entry with the same sender and
	 * event data.
	 */
	private static final class Multicast<TEventArgs extends EventArgs> extends EventHandler<TEventArgs> implements MulticastDelegate<EventHandler<TEventArgs>> {
		@Nonnull private final MulticastList<EventHandler<TEventArgs>> delegates;
		public Multicast(@Nonnull EventHandler<TEventArgs> delegate1, @Nonnull EventHandler<TEventArgs> delegate2) {
			delegates = new MulticastList<EventHandler<TEventArgs>>(delegate1, delegate2);
		}
		public Multicast(@Nonnull MulticastList<EventHandler<TEventArgs>> delegates) {
			this.delegates = delegates;
		}
		@Override public void invoke(Object sender, TEventArgs eventArgs) {
			// An exception from one handler ends the loop, so later handlers are not called.
			for (EventHandler<TEventArgs> delegate : delegates.list()) {
				delegate.invoke(sender, eventArgs);
			}
		}
		@Override public Method getMethod() {
			// A combined handler has no single method, so the last entry in the list stands for
			// it. getTarget follows the same rule.
			return delegates.last().getMethod();

		}
		@Override public Object getTarget() {
			return delegates.last().getTarget();
		}
		@Override @Nonnull public MulticastList<EventHandler<TEventArgs>> list() {
			return delegates;
		}
		@Override public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			// Only another Multicast can be equal, compared by list content. hashCode uses the
			// same list, so equal instances hash alike.
			if (!(obj instanceof Multicast<?>)) {
				return false;
			}
			final Multicast<?> other = (Multicast<?>)obj;
			return delegates.equals(other.delegates);
		}
		@Override public int hashCode() {
			return delegates.hashCode();
		}
		@Override protected EventHandler<TEventArgs> removeImpl(EventHandler<TEventArgs> value) {
			// Removing a list equal to the whole list leaves nothing, giving null.
			if (equals(value)) {
				return null;
			}
			// Otherwise the result is built from what removeLast returns: null when it is empty,
			// the sole entry when one is left, else a new Multicast. This instance keeps its own field.
			return delegates.removeLast(value).toDelegate(Multicast<TEventArgs>::new);
		}
	}
}
