package agi.foundation.compatibility;

import agi.foundation.compatibility.annotations.Internal;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Represents the method that will handle the ProgressChanged event of a BackgroundWorker object. */
public abstract class ProgressChangedEventHandler extends Delegate {

  /** Initializes a new instance of the ProgressChangedEventHandler class. */
  public ProgressChangedEventHandler() {

  }

  /**
   * Initializes a new instance of the ProgressChangedEventHandler class.
   * @param target The listener on which the delegate is invoked.
   * @param methodName The name of the method (instance or static) to which the delegate refers.
   * @param methodArguments The listener's method arguments, if any.
   */
  public ProgressChangedEventHandler(@Nonnull Object target, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    super(target, methodName, methodArguments);
  }

  /**
   * Initializes a new instance of the ProgressChangedEventHandler class.
   * @param targetClass The class type on which the delegate refers to its methods.
   * @param methodName The name of the method (static or instance) to which the delegate refers.
   * @param methodArguments The method's arguments, if any.
   */
  public ProgressChangedEventHandler(@Nonnull Class<?> targetClass, @Nonnull String methodName,
      @Nonnull Class<?>... methodArguments) {
    super(targetClass, methodName, methodArguments);
  }

  /** Allows this object to act as a method delegate. */
  public abstract void invoke(Object sender, ProgressChangedEventArgs arguments);

  /** Combines two delegates so that the first one is called before the second one. */
  @Nullable
  public static ProgressChangedEventHandler combine(@Nullable ProgressChangedEventHandler a,
      @Nullable ProgressChangedEventHandler b) {
    // Null acts as "no handler": combining with null returns the other argument unchanged, and two
    // nulls give null.
    if (a == null) {
      return b;
    }
    if (b == null) {
      return a;
    }
    // Order is kept, so a runs before b on every invoke.
    return new Multicast(a, b);
  }

  /** Removes the given delegate from the source delegate. */
  @Nullable
  public static ProgressChangedEventHandler remove(
      @Nullable ProgressChangedEventHandler source,
      @Nullable ProgressChangedEventHandler value) {
    // A null source stays null, and a null value removes nothing.
    if (source == null) {
      return null;
    }
    if (value == null) {
      return source;
    }
    // Dispatches on the source, so a Multicast can drop one entry while a single handler removes
    // only itself.
    return source.removeImpl(value);
  }

  /** Internal. Do not call. Override this method to remove the given handler. */
  @Internal
  @Deprecated
  protected ProgressChangedEventHandler removeImpl(ProgressChangedEventHandler value) {
    // A single handler removed by an equal delegate leaves null, meaning no handlers; otherwise it
    // is unchanged.
    if (this.equals(value)) {
      return null;
    }
    return this;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Only another ProgressChangedEventHandler can be equal; after that the Delegate base decides.
    if (!(other instanceof ProgressChangedEventHandler)) {
      return false;
    }

    return super.equals(other);
  }

  /** A lambda expression for ProgressChangedEventHandler. */
  @FunctionalInterface
  public interface Function {
    /** Invokes the lambda for this delegate. */
    void invoke(Object sender, ProgressChangedEventArgs arguments);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static ProgressChangedEventHandler of(@Nonnull Function function) {
    return new FunctionImpl(function);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static ProgressChangedEventHandler of(@Nonnull Function function, @Nonnull Object target,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl(function, target, methodName, methodArguments);
  }

  /** Wraps your lambda expression in a delegate. */
  @Nonnull
  public static ProgressChangedEventHandler of(@Nonnull Function function, @Nonnull Class<?> targetClass,
      @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
    return new FunctionImpl(function, targetClass, methodName, methodArguments);
  }

  private static final class FunctionImpl extends ProgressChangedEventHandler {
    @Nonnull private final Function function;

    public FunctionImpl(@Nonnull Function function) {
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Object target,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(target, methodName, methodArguments);
      this.function = function;
    }

    public FunctionImpl(@Nonnull Function function, @Nonnull Class<?> targetClass,
        @Nonnull String methodName, @Nonnull Class<?>... methodArguments) {
      super(targetClass, methodName, methodArguments);
      this.function = function;
    }

    @Override
    public void invoke(Object sender, ProgressChangedEventArgs arguments) {
      function.invoke(sender, arguments);
    }
  }

  /**
   * Holds the combined handlers in call order; combine creates it.
   */
  private static final class Multicast extends ProgressChangedEventHandler
      implements MulticastDelegate<ProgressChangedEventHandler> {
    @Nonnull private final MulticastList<ProgressChangedEventHandler> delegates;

    public Multicast(
        @Nonnull final ProgressChangedEventHandler a,
        @Nonnull final ProgressChangedEventHandler b) {
      delegates = new MulticastList<>(a, b);
    }

    public Multicast(@Nonnull final MulticastList<ProgressChangedEventHandler> l) {
      delegates = l;
    }

    @Override
    public void invoke(Object sender, ProgressChangedEventArgs arguments) {
      // Calls every handler in list order with the same sender and arguments. An exception from
      // one handler skips the rest.
      for (ProgressChangedEventHandler d : delegates.list()) {
        d.invoke(sender, arguments);
      }
    }

    @Override
    public Method getMethod() {
      // Method and target come from delegates.last(), so they describe one of the combined
      // handlers, not all of them.
      return delegates.last().getMethod();
    }

    @Override
    public Object getTarget() {
      return delegates.last().getTarget();
    }

    @Nonnull
    @Override
    public MulticastList<ProgressChangedEventHandler> list() {
      return delegates;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      // Equal only to another Multicast with an equal list, so a single handler never equals a
      // Multicast.
      if (!(obj instanceof Multicast)) {
        return false;
      }
      Multicast other = (Multicast)obj;
      return delegates.equals(other.delegates);
    }

    @Override
    public int hashCode() {
      // Hashes the same list that equals compares, keeping the two consistent.
      return delegates.hashCode();
    }

    @Override
    protected ProgressChangedEventHandler removeImpl(ProgressChangedEventHandler value) {
      // Removing an equal multicast clears everything. Otherwise delegates.removeLast gives the
      // remaining list, wrapped in a new Multicast, or its sole handler (or null) when fewer than
      // two remain.
      if (this.equals(value)) {
        return null;
      }
      return delegates.removeLast(value).toDelegate(Multicast::new);
    }
  }
}
