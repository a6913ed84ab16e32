package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.EvaluatableParameterEvaluator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.IParameterEvaluator;
import agi.foundation.infrastructure.IValueEvaluator;
import agi.foundation.infrastructure.ParameterAction;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.infrastructure.ParameterizedEvaluator;
import agi.foundation.infrastructure.ParameterizedEvaluator1;
import agi.foundation.infrastructure.ParameterizedEvaluator2;
import agi.foundation.infrastructure.ParameterizedEvaluator3;
import agi.foundation.infrastructure.ParameterizedEvaluator4;
import agi.foundation.infrastructure.ParameterizedEvaluator5;
import agi.foundation.infrastructure.ParameterizedEvaluator6;
import agi.foundation.infrastructure.ParameterizedEvaluator7;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation1;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation2;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation3;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation4;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation5;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation6;
import agi.foundation.infrastructure.ParameterizedEvaluatorImplementation7;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals1;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals2;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals3;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals4;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals5;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals6;
import agi.foundation.infrastructure.ParameterizedEvaluatorWithIntervals7;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator1;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator2;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator3;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator4;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator5;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator6;
import agi.foundation.infrastructure.ParameterizedMotionEvaluator7;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType1;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType2;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType3;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType4;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType5;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType6;
import agi.foundation.infrastructure.ParameterizedMotionEvaluatorWithDerivativeType7;
import agi.foundation.infrastructure.ParameterizedValueEvaluator1;
import agi.foundation.infrastructure.ParameterizedValueEvaluator2;
import agi.foundation.infrastructure.ParameterizedValueEvaluator3;
import agi.foundation.infrastructure.ParameterizedValueEvaluator4;
import agi.foundation.infrastructure.ParameterizedValueEvaluator5;
import agi.foundation.infrastructure.ParameterizedValueEvaluator6;
import agi.foundation.infrastructure.ParameterizedValueEvaluator7;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Removes the need to manually track and properly dispose of Evaluators by allowing an arbitrary number of Evaluators
 * to be created and then 'cleaned up' by disposing of the EvaluatorGroup.
 * <p>
 * The next time an Evaluator is created with an equivalent callback and equivalent parameter(s), the previously-created
 * Evaluator will be returned. In this way, an EvaluatorGroup can also be used to 'optimize' Evaluators so that there is
 * only a single instance of Evaluators that perform equivalent operations, and Evaluators that are shared are wrapped
 * in caching Evaluators.
 * <p>
 * To make use of an EvaluatorGroup, a method should be written that takes an EvaluatorGroup (and optionally up to five
 * other parameters, which must not be Evaluators) and returns the Evaluator that should be returned to the caller.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public final class EvaluatorGroup implements IDisposable
{
  /**
   * Creates a new instance of EvaluatorGroup.
   */
  public EvaluatorGroup()
  {
    // License Check:
    ComponentLibrary.getCore().validateLicense();

    // Instance field initializers run before this body, so m_rootNode already exists when the
    // license check and this assignment run. The root never gets an evaluator and is never put
    // into the maps; every top-level request hangs under it.
    m_currentNode = m_rootNode;
  }

  /**
   * Immediately disposes any evaluators created with this group.
   */
  public final void dispose()
  {
    // Iterates in registration order. A callback's nested evaluators finish registering before the
    // callback's own result does, so each evaluator is closed after the evaluators it obtained
    // from this group.
    for (EvaluatorNode nodeToDispose : m_keyToNode.values())
    {
      nodeToDispose.Evaluator.close();
      // CachingEvaluator stays null unless optimizeEvaluators wrapped this node.
      if (nodeToDispose.CachingEvaluator != null)
      {
        nodeToDispose.CachingEvaluator.close();
      }
    }
    // After clearing, a request with a previously used key runs its callback again. m_rootNode,
    // m_currentNode and m_updates are left as they are.
    m_keyToNode.clear();
    m_evaluatorToNode.clear();
    // Memoized results are dropped without being closed; callAndMemoize never stores an
    // IEvaluator.
    m_memoizedResults.clear();
  }

  // Insertion order is the order in which constructions finished, which dispose relies on. Keys
  // compare by definition of their target and parameters.
  private Map<EvaluatorKey, EvaluatorNode> m_keyToNode = new LinkedHashMap<EvaluatorKey, EvaluatorNode>();
  // Reverse lookup from an evaluator to its node, used by the methods that take an evaluator. It
  // holds the evaluator as the callback returned it, never its caching wrapper.
  private Map<IEvaluator, EvaluatorNode> m_evaluatorToNode = new LinkedHashMap<IEvaluator, EvaluatorNode>();
  // Sentinel parent of every top-level construction. Its Evaluator stays null, which
  // optimizeEvaluators relies on to skip it.
  private EvaluatorNode m_rootNode = new EvaluatorNode();
  // Values may be null; a stored null still counts as memoized.
  private Map<EvaluatorKey, Object> m_memoizedResults = new LinkedHashMap<EvaluatorKey, Object>();

  // Wraps a creation method as a Delegate. The group keys its caches on the target and method this
  // Delegate reports, not on the Callback0 instance, so the way a callback is constructed decides
  // which requests count as equivalent.
  public static abstract class Callback0<TEvaluator> extends Delegate
  {
    /**
     * Defines a method that takes only an EvaluatorGroup.
     */
    @FunctionalInterface
    public interface Function<TEvaluator>
    {
      public TEvaluator invoke(EvaluatorGroup group);
    }

    public Callback0()
    {
    }

    public Callback0(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback0(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      // Narrows Delegate equality to callbacks of the same arity, so a Callback1 over the same
      // method is never equal to a Callback0. hashCode is inherited from Delegate. That stays
      // consistent because this check can only turn a pair Delegate considers equal into an
      // unequal one.
      if (!(o instanceof Callback0<?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback0} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    @SuppressWarnings("overloads")
    public static <TEvaluator> Callback0<TEvaluator> of(Function<TEvaluator> theFunction)
    {
      // This overload hands Delegate no target, method name or parameter types.
      return new FunctionImpl<TEvaluator>(theFunction);
    }

    /**
     * Creates a {@link Callback0} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator> Callback0<TEvaluator> of(Function<TEvaluator> theFunction, Object target, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback0} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator> Callback0<TEvaluator> of(Function<TEvaluator> theFunction, Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator>(theFunction, clazz, methodName, parameterTypes);
    }

    /**
     * Forwards invoke to the stored function. f is not checked for null, so a null function fails
     * only when invoked.
     */
    private static final class FunctionImpl<TEvaluator> extends Callback0<TEvaluator>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator> f;

      public FunctionImpl(Function<TEvaluator> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator> f, Object target, String methodName, Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator> f, Class<?> clazz, String methodName, Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group)
      {
        return f.invoke(group);
      }
    }

  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have a single
   * parameter of type EvaluatorGroup as its only parameter. If an Evaluator was already created in this group with an
   * equivalent callback, that Evaluator is returned instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback.
   */
  public final <TEvaluator extends IEvaluator> TEvaluator createEvaluator(@Nonnull Callback0<TEvaluator> callback)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // The key holds the callback's target and method with an empty parameter array. The Callback0
    // instance itself is not part of the key, so two separate callbacks reporting the same target
    // and method share one evaluator.
    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod());
    IEvaluator result = getEvaluator(key);
    if (result == null)
    {
      // Pushes before invoking so that evaluators created inside the callback become children of
      // this construction's node.
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        // Restores m_currentNode even if the callback or setConstructedEvaluator throws, so later
        // requests are not attached under the failed node.
        endEvaluatorConstruction();
      }
    }
    else
    {
      // Unchecked cast. Generics are erased, so a cached evaluator of another type under an
      // equivalent key surfaces as a ClassCastException only where the caller uses the result.
      return (TEvaluator)result;
    }
  }

  // Returns null as the not-found signal. A registered node never has a null Evaluator, because
  // setConstructedEvaluator rejects null before storing anything.
  @Nullable
  private IEvaluator getEvaluator(@Nonnull EvaluatorKey key)
  {
    if (key == null)
    {
      throw new ArgumentNullException("key");
    }

    IEvaluator result = null;
    EvaluatorNode[] temp = {null};
    if (MapHelper.tryGetValue(m_keyToNode, key, temp))
    {
      // A hit means an equivalent evaluator already exists. It is reused and its node is linked
      // under the node now being built. The links are appended without a duplicate check, so a
      // second request for the same key from the same callback adds a second entry to both lists,
      // and optimizeEvaluators counts that as a second reference.
      EvaluatorNode node = temp[0];

      // Make sure the current node knows about this relationship.
      node.Parents.add(m_currentNode);
      m_currentNode.Children.add(node);

      // If the previously-defined evaluator depended on a parameter, then this node does also.
      if (node.DependsOnParameter)
      {
        // The reused node's subtree is not rebuilt, so its endEvaluatorConstruction will not run
        // again. Its dependence must be copied to the current node here, or the current node would
        // appear parameter-free.
        m_currentNode.DependsOnParameter = true;
      }

      result = node.Evaluator;
    }
    return result;
  }

  // Pushes a new node under the current one and marks any earlier optimization as stale. It must
  // be paired with endEvaluatorConstruction, which every caller does in a finally block.
  private void startEvaluatorConstruction()
  {
    // Any previously computed optimization is no longer valid.
    m_updates = null;

    // Set up the current node for this Evaluator Construction.
    EvaluatorNode node = new EvaluatorNode();
    // The node is linked before the callback runs, so nested createEvaluator calls made by the
    // callback attach their nodes as its children. If the callback then throws or returns null,
    // this node stays in the tree with a null Evaluator.
    m_currentNode.Children.add(node);
    node.Parents.add(m_currentNode);
    m_currentNode = node;
  }

  // Runs after the callback has returned, by which time every nested construction has ended, so
  // m_currentNode is again the node pushed for this callback.
  private void setConstructedEvaluator(@Nonnull EvaluatorKey key, @Nonnull IEvaluator evaluator)
  {
    if (key == null)
    {
      throw new ArgumentNullException("key");
    }

    if (evaluator == null)
    {
      throw new IllegalStateException(Localization.getNullEvaluatorCreated());
    }
    // Add the newly created Evaluator to the tracked list in the group.
    m_currentNode.Evaluator = evaluator;
    // The key becomes findable only now, after the callback has returned. A callback that asks for
    // its own key, directly or through other callbacks, will not find it and will run again.
    m_keyToNode.put(key, m_currentNode);
    // Only the evaluator as the callback returned it is registered. Caching wrappers made later by
    // optimizeEvaluators are not registered, so any lookup by a wrapper fails.
    m_evaluatorToNode.put(evaluator, m_currentNode);
    // The flag is set on this node only. endEvaluatorConstruction carries it to the ancestors one
    // level at a time.
    if (evaluator instanceof IParameterEvaluator)
    {
      m_currentNode.DependsOnParameter = true;
    }
  }

  private void endEvaluatorConstruction()
  {
    // A node pushed by startEvaluatorConstruction always has at least one parent. An empty Parents
    // list therefore means m_currentNode is the root, which signals an end without a matching
    // start. Throwing here keeps m_currentNode from moving off the tree.
    if (m_currentNode.Parents.size() == 0)
    {
      throw new IllegalStateException(Localization.getEvaluatorGroupNoParentNode());
    }
    // The parent that started this construction is the last entry in Parents. Other code appends
    // parents only to nodes found through m_keyToNode or m_evaluatorToNode. The node being built
    // enters those maps only in setConstructedEvaluator, just before this call, so nothing can
    // have been appended after that parent.
    EvaluatorNode parent = m_currentNode.Parents.get(m_currentNode.Parents.size() - 1);
    final EvaluatorNode nullNode = null;
    // Parameter dependence climbs one level per finished construction. Example: A's callback
    // creates B and B's creates parameter P. P's end marks B, B's end marks A, and A's end marks
    // the root. Strict nesting guarantees a node's flag is final before its parent's construction
    // ends.
    if (parent != nullNode && m_currentNode.DependsOnParameter)
    {
      parent.DependsOnParameter = true;
    }
    // Pops back to the caller's node. Callers run this from a finally block, so it also happens
    // when the callback throws.
    m_currentNode = parent;
  }

  // Same pattern as Callback0, with one value passed through to the function. The group keys on
  // the reported target and method plus that value.
  public static abstract class Callback1<TEvaluator, TParameter1> extends Delegate
  {
    /**
     * Defines a method that has one parameter.
     *
     * @param <TParameter1>
     *            The first parameter type.
     * @param <TEvaluator>
     *            The return type of the function.
     */
    @FunctionalInterface
    public interface Function<TEvaluator, TParameter1>
    {
      @SuppressWarnings("overloads")
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1);
    }

    public Callback1()
    {
    };

    public Callback1(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback1(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof Callback1<?, ?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback1} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    @SuppressWarnings("overloads")
    public static <TEvaluator, TParameter1> Callback1<TEvaluator, TParameter1> of(Function<TEvaluator, TParameter1> theFunction)
    {
      return new FunctionImpl<TEvaluator, TParameter1>(theFunction);
    }

    /**
     * Creates a {@link Callback1} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1> Callback1<TEvaluator, TParameter1> of(Function<TEvaluator, TParameter1> theFunction, Object target, String methodName,
        Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback1} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1> Callback1<TEvaluator, TParameter1> of(Function<TEvaluator, TParameter1> theFunction, Class<?> clazz, String methodName,
        Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1>(theFunction, clazz, methodName, parameterTypes);
    }

    private static final class FunctionImpl<TEvaluator, TParameter1> extends Callback1<TEvaluator, TParameter1>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator, TParameter1> f;

      public FunctionImpl(Function<TEvaluator, TParameter1> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1> f, Object target, String methodName, Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1> f, Class<?> clazz, String methodName, Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1)
      {
        return f.invoke(group, parameter1);
      }
    }

  }

  // Same pattern as Callback1, with a second value passed through.
  public static abstract class Callback2<TEvaluator, TParameter1, TParameter2> extends Delegate
  {
    /**
     * Defines a method that has two parameters.
     *
     * @param <TParameter1>
     *            The first parameter type.
     * @param <TParameter2>
     *            The second parameter type.
     * @param <TEvaluator>
     *            The return type of the function.
     */
    @FunctionalInterface
    public interface Function<TEvaluator, TParameter1, TParameter2>
    {
      @SuppressWarnings("overloads")
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2);
    }

    public Callback2()
    {
    };

    public Callback2(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback2(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof Callback2<?, ?, ?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback2} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    @SuppressWarnings("overloads")
    public static <TEvaluator, TParameter1, TParameter2> Callback2<TEvaluator, TParameter1, TParameter2> of(Function<TEvaluator, TParameter1, TParameter2> theFunction)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2>(theFunction);
    }

    /**
     * Creates a {@link Callback2} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2> Callback2<TEvaluator, TParameter1, TParameter2> of(Function<TEvaluator, TParameter1, TParameter2> theFunction,
        Object target, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback2} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2> Callback2<TEvaluator, TParameter1, TParameter2> of(Function<TEvaluator, TParameter1, TParameter2> theFunction,
        Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2>(theFunction, clazz, methodName, parameterTypes);
    }

    private static final class FunctionImpl<TEvaluator, TParameter1, TParameter2> extends Callback2<TEvaluator, TParameter1, TParameter2>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator, TParameter1, TParameter2> f;

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2> f, Object target, String methodName, Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2> f, Class<?> clazz, String methodName, Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2)
      {
        return f.invoke(group, parameter1, parameter2);
      }
    }

  }

  // Same pattern as Callback1, with three values passed through.
  public static abstract class Callback3<TEvaluator, TParameter1, TParameter2, TParameter3> extends Delegate
  {
    /**
     * Defines a method that has three parameters.
     *
     * @param <TParameter1>
     *            The first parameter type.
     * @param <TParameter2>
     *            The second parameter type.
     * @param <TParameter3>
     *            The third parameter type.
     * @param <TEvaluator>
     *            The return type of the function.
     */
    @FunctionalInterface
    public interface Function<TEvaluator, TParameter1, TParameter2, TParameter3>
    {
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3);
    }

    public Callback3()
    {
    };

    public Callback3(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback3(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof Callback3<?, ?, ?, ?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback3} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3> Callback3<TEvaluator, TParameter1, TParameter2, TParameter3> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3> theFunction)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3>(theFunction);
    }

    /**
     * Creates a {@link Callback3} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3> Callback3<TEvaluator, TParameter1, TParameter2, TParameter3> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3> theFunction, Object target, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback3} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3> Callback3<TEvaluator, TParameter1, TParameter2, TParameter3> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3> theFunction, Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3>(theFunction, clazz, methodName, parameterTypes);
    }

    private static final class FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3>
        extends Callback3<TEvaluator, TParameter1, TParameter2, TParameter3>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator, TParameter1, TParameter2, TParameter3> f;

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3> f, Object target, String methodName, Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3> f, Class<?> clazz, String methodName, Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
      {
        return f.invoke(group, parameter1, parameter2, parameter3);
      }
    }

  }

  // Same pattern as Callback1, with four values passed through.
  public static abstract class Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> extends Delegate
  {
    /**
     * Defines a method that has four parameters.
     *
     * @param <TParameter1>
     *            The first parameter type.
     * @param <TParameter2>
     *            The second parameter type.
     * @param <TParameter3>
     *            The third parameter type.
     * @param <TParameter4>
     *            The fourth parameter type.
     * @param <TEvaluator>
     *            The return type of the function.
     */
    @FunctionalInterface
    public interface Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>
    {
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4);
    }

    public Callback4()
    {
    };

    public Callback4(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback4(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof Callback4<?, ?, ?, ?, ?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback4} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> theFunction)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>(theFunction);
    }

    /**
     * Creates a {@link Callback4} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> theFunction, Object target, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback4} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> of(
        Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> theFunction, Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>(theFunction, clazz, methodName, parameterTypes);
    }

    private static final class FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>
        extends Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> f;

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> f, Object target, String methodName, Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> f, Class<?> clazz, String methodName, Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4)
      {
        return f.invoke(group, parameter1, parameter2, parameter3, parameter4);
      }
    }

  }

  // Same pattern as Callback1, with five values passed through, the most the group's
  // createEvaluator and callAndMemoize accept.
  public static abstract class Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> extends Delegate
  {
    /**
     * Defines a method that has five parameters.
     *
     * @param <TParameter1>
     *            The first parameter type.
     * @param <TParameter2>
     *            The second parameter type.
     * @param <TParameter3>
     *            The third parameter type.
     * @param <TParameter4>
     *            The fourth parameter type.
     * @param <TParameter5>
     *            The fifth parameter type.
     * @param <TEvaluator>
     *            The return type of the function.
     */
    @FunctionalInterface
    public interface Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>
    {
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5);
    }

    public Callback5()
    {
    };

    public Callback5(Object target, String methodName, Class<?>... parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }

    public Callback5(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
      super(clazz, methodName, parameterTypes);
    }

    public abstract TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5);

    @Override
    public boolean equals(Object o)
    {
      if (o == this)
      {
        return true;
      }
      if (!(o instanceof Callback5<?, ?, ?, ?, ?, ?>))
      {
        return false;
      }
      return super.equals(o);
    }

    /**
     * Creates a {@link Callback5} instance backed by given function.
     * @param theFunction Underlying function.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4,
        TParameter5> of(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> theFunction)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>(theFunction);
    }

    /**
     * Creates a {@link Callback5} instance backed by given function.
     * @param theFunction Underlying function.
     * @param target An object the method is on or null for static methods.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4,
        TParameter5> of(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> theFunction, Object target, String methodName,
            Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>(theFunction, target, methodName, parameterTypes);
    }

    /**
     * Creates a {@link Callback5} instance backed by given function.
     * @param theFunction Underlying function.
     * @param clazz Class the method is on.
     * @param methodName Name of the method.
     * @param parameterTypes Types of parameters used in method.
     * @return {@code Callback}
     */
    public static <TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4,
        TParameter5> of(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> theFunction, Class<?> clazz, String methodName,
            Class<?>... parameterTypes)
    {
      return new FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>(theFunction, clazz, methodName, parameterTypes);
    }

    private static final class FunctionImpl<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>
        extends Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5>
    {
      @SuppressWarnings("hiding")
      private final Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> f;

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> f)
      {
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> f, Object target, String methodName,
          Class<?>... parameterTypes)
      {
        super(target, methodName, parameterTypes);
        this.f = f;
      }

      public FunctionImpl(Function<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> f, Class<?> clazz, String methodName,
          Class<?>... parameterTypes)
      {
        super(clazz, methodName, parameterTypes);
        this.f = f;
      }

      @Override
      public TEvaluator invoke(EvaluatorGroup group, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5)
      {
        return f.invoke(group, parameter1, parameter2, parameter3, parameter4, parameter5);
      }
    }

  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have two
   * parameters of type EvaluatorGroup and TParameter1, respectively. The parameter must not be an Evaluator. If an
   * Evaluator was already created in this group with an equivalent callback and parameter, that Evaluator is returned
   * instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   * @param <TParameter1>
   *            The first type of parameter to the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @param parameter1
   *           The value to be used as the first parameter to callback.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback and parameter.
   */
  @Nonnull
  public final <TEvaluator extends IEvaluator, TParameter1> TEvaluator createEvaluator(@Nonnull Callback1<TEvaluator, TParameter1> callback, TParameter1 parameter1)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // Only values that are themselves IEvaluator are rejected; null passes and becomes part of the
    // key. An evaluator passed this way would reach the callback without going through
    // getEvaluator. No link would be recorded, and optimizeEvaluators could not see the
    // dependency.
    if (parameter1 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter1");
    }

    // Parameters are compared by definition (see EvaluatorKey), so two distinct parameter objects
    // with the same definition lead to a single evaluator.
    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1);
    IEvaluator result = getEvaluator(key);

    if (result == null)
    {
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this, parameter1);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        // As in the parameterless overload, this runs even when the callback throws, keeping
        // m_currentNode on the caller's node.
        endEvaluatorConstruction();
      }
    }
    else
    {
      return (TEvaluator)result;
    }
  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have three
   * parameters of types EvaluatorGroup, TParameter1 and TParameter2, respectively. The parameters must not be
   * Evaluators. If an Evaluator was already created in this group with an equivalent callback and parameters, that
   * Evaluator is returned instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   * @param <TParameter1>
   *            The first type of parameter to the method.
   * @param <TParameter2>
   *            The second type of parameter to the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @param parameter1
   *           The value to be used as the first parameter to callback.
   * @param parameter2
   *           The value to be used as the second parameter to callback.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback and parameters.
   */
  @Nonnull
  public final <TEvaluator extends IEvaluator, TParameter1, TParameter2> TEvaluator createEvaluator(@Nonnull Callback2<TEvaluator, TParameter1, TParameter2> callback,
      TParameter1 parameter1, TParameter2 parameter2)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // Each parameter is checked separately so the exception names the offending one, e.g.
    // "parameter2". Apart from that, every multi-parameter overload follows the steps of the
    // one-parameter version.
    if (parameter1 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter1");
    }

    if (parameter2 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter2");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2);
    IEvaluator result = getEvaluator(key);

    if (result == null)
    {
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this, parameter1, parameter2);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        endEvaluatorConstruction();
      }
    }
    else
    {
      return (TEvaluator)result;
    }
  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have four
   * parameters of types EvaluatorGroup, TParameter1, TParameter2 and TParameter3, respectively. The parameters must
   * not be Evaluators. If an Evaluator was already created in this group with an equivalent callback and parameters,
   * that Evaluator is returned instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   * @param <TParameter1>
   *            The first type of parameter to the method.
   * @param <TParameter2>
   *            The second type of parameter to the method.
   * @param <TParameter3>
   *            The third type of parameter to the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @param parameter1
   *           The value to be used as the first parameter to callback.
   * @param parameter2
   *           The value to be used as the second parameter to callback.
   * @param parameter3
   *           The value to be used as the third parameter to callback.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback and parameters.
   */
  @Nonnull
  public final <TEvaluator extends IEvaluator, TParameter1, TParameter2, TParameter3> TEvaluator createEvaluator(
      @Nonnull Callback3<TEvaluator, TParameter1, TParameter2, TParameter3> callback, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    if (parameter1 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter1");
    }

    if (parameter2 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter2");
    }

    if (parameter3 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter3");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3);
    IEvaluator result = getEvaluator(key);

    if (result == null)
    {
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this, parameter1, parameter2, parameter3);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        endEvaluatorConstruction();
      }
    }
    else
    {
      return (TEvaluator)result;
    }
  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have five
   * parameters of types EvaluatorGroup, TParameter1, TParameter2, TParameter3 and TParameter4, respectively. The
   * parameters must not be Evaluators. If an Evaluator was already created in this group with an equivalent callback
   * and parameters, that Evaluator is returned instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   * @param <TParameter1>
   *            The first type of parameter to the method.
   * @param <TParameter2>
   *            The second type of parameter to the method.
   * @param <TParameter3>
   *            The third type of parameter to the method.
   * @param <TParameter4>
   *            The fourth type of parameter to the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @param parameter1
   *           The value to be used as the first parameter to callback.
   * @param parameter2
   *           The value to be used as the second parameter to callback.
   * @param parameter3
   *           The value to be used as the third parameter to callback.
   * @param parameter4
   *           The value to be used as the fourth parameter to callback.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback and parameters.
   */
  @Nonnull
  public final <TEvaluator extends IEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> TEvaluator createEvaluator(
      @Nonnull Callback4<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4> callback, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3,
      TParameter4 parameter4)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    if (parameter1 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter1");
    }

    if (parameter2 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter2");
    }

    if (parameter3 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter3");
    }

    if (parameter4 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter4");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3, parameter4);
    IEvaluator result = getEvaluator(key);

    if (result == null)
    {
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this, parameter1, parameter2, parameter3, parameter4);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        endEvaluatorConstruction();
      }
    }
    else
    {
      return (TEvaluator)result;
    }
  }

  /**
   * Creates an Evaluator using the provided method that produces that Evaluator. The provided method must have six
   * parameters of types EvaluatorGroup, TParameter1, TParameter2, TParameter3, TParameter4 and TParameter5,
   * respectively. The parameters must not be Evaluators. If an Evaluator was already created in this group with an
   * equivalent callback and parameters, that Evaluator is returned instead.
   *
   * @param <TEvaluator>
   *            The return type of the method.
   * @param <TParameter1>
   *            The first type of parameter to the method.
   * @param <TParameter2>
   *            The second type of parameter to the method.
   * @param <TParameter3>
   *            The third type of parameter to the method.
   * @param <TParameter4>
   *            The fourth type of parameter to the method.
   * @param <TParameter5>
   *            The fifth type of parameter to the method.
   *
   * @param callback The function that will be used to create the Evaluator.
   * @param parameter1
   *           The value to be used as the first parameter to callback.
   * @param parameter2
   *           The value to be used as the second parameter to callback.
   * @param parameter3
   *           The value to be used as the third parameter to callback.
   * @param parameter4
   *           The value to be used as the fourth parameter to callback.
   * @param parameter5
   *           The value to be used as the fifth parameter to callback.
   * @return The Evaluator created, or the previously created Evaluator for an equivalent callback and parameters.
   */
  @Nonnull
  public final <TEvaluator extends IEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> TEvaluator createEvaluator(
      @Nonnull Callback5<TEvaluator, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> callback, TParameter1 parameter1, TParameter2 parameter2,
      TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    if (parameter1 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter1");
    }

    if (parameter2 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter2");
    }

    if (parameter3 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter3");
    }

    if (parameter4 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter4");
    }

    if (parameter5 instanceof IEvaluator)
    {
      throw new ArgumentTypeInvalidException(Localization.getEvaluatorParametersMustNotBeEvaluators(), "parameter5");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3, parameter4, parameter5);
    IEvaluator result = getEvaluator(key);

    if (result == null)
    {
      startEvaluatorConstruction();
      try
      {
        IEvaluator evaluator = callback.invoke(this, parameter1, parameter2, parameter3, parameter4, parameter5);
        setConstructedEvaluator(key, evaluator);
        return (TEvaluator)evaluator;
      }
      finally
      {
        endEvaluatorConstruction();
      }
    }
    else
    {
      return (TEvaluator)result;
    }
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback, the
   * previously computed result is returned. This must not be used with Evaluators (use the createEvaluator method
   * instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult> TResult callAndMemoize(@Nonnull Callback0<TResult> callback)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // Same key shape as createEvaluator, but the result goes into m_memoizedResults. A callback
    // used both for memoizing and for creating evaluators therefore cannot collide across the two
    // maps.
    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod());
    TResult result = null;
    Object[] memoizedResult = {null};
    // The boolean, not the value, decides a hit, so a callback that returns null is stored and not
    // run again. Example: the first call stores null under key K. The second call finds K and
    // returns null without invoking the callback.
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      // No node is pushed here. Any evaluator the callback creates through createEvaluator is
      // linked under whichever node is currently being built, or under the root when none is.
      result = callback.invoke(this);
      // Checked before storing, so after this exception nothing is cached for the key and the next
      // call runs the callback again. Evaluators the callback created through createEvaluator stay
      // registered in the group.
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback and
   * parameter, the previously computed result is returned. This must not be used with Evaluators (use the
   * createEvaluator method instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @param parameter1 The first parameter to the method.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult, TParameter1> TResult callAndMemoize(@Nonnull Callback1<TResult, TParameter1> callback, TParameter1 parameter1)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // Unlike createEvaluator, this does not check whether the parameters are evaluators.
    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1);
    TResult result = null;
    Object[] memoizedResult = {null};
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      result = callback.invoke(this, parameter1);
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback and
   * parameters, the previously computed result is returned. This must not be used with Evaluators (use the
   * createEvaluator method instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @param parameter1 The first parameter to the method.
   * @param parameter2 The second parameter to the method.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult, TParameter1, TParameter2> TResult callAndMemoize(@Nonnull Callback2<TResult, TParameter1, TParameter2> callback, TParameter1 parameter1,
      TParameter2 parameter2)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2);
    TResult result = null;
    Object[] memoizedResult = {null};
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      result = callback.invoke(this, parameter1, parameter2);
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback and
   * parameters, the previously computed result is returned. This must not be used with Evaluators (use the
   * createEvaluator method instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @param parameter1 The first parameter to the method.
   * @param parameter2 The second parameter to the method.
   * @param parameter3 The third parameter to the method.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult, TParameter1, TParameter2, TParameter3> TResult callAndMemoize(@Nonnull Callback3<TResult, TParameter1, TParameter2, TParameter3> callback,
      TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3);
    TResult result = null;
    Object[] memoizedResult = {null};
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      result = callback.invoke(this, parameter1, parameter2, parameter3);
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback and
   * parameters, the previously computed result is returned. This must not be used with Evaluators (use the
   * createEvaluator method instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @param parameter1 The first parameter to the method.
   * @param parameter2 The second parameter to the method.
   * @param parameter3 The third parameter to the method.
   * @param parameter4 The fourth parameter to the method.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult, TParameter1, TParameter2, TParameter3, TParameter4> TResult callAndMemoize(
      @Nonnull Callback4<TResult, TParameter1, TParameter2, TParameter3, TParameter4> callback, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3,
      TParameter4 parameter4)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3, parameter4);
    TResult result = null;
    Object[] memoizedResult = {null};
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      result = callback.invoke(this, parameter1, parameter2, parameter3, parameter4);
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Invokes the given callback and memoizes the result. If this is called again with an equivalent callback and
   * parameters, the previously computed result is returned. This must not be used with Evaluators (use the
   * createEvaluator method instead); an exception is thrown if the callback returns an Evaluator.
   *
   * @param <TResult> Return type of the method that will be invoked.
   * @param callback Method to invoke and memoize.
   * @param parameter1 The first parameter to the method.
   * @param parameter2 The second parameter to the method.
   * @param parameter3 The third parameter to the method.
   * @param parameter4 The fourth parameter to the method.
   * @param parameter5 The fifth parameter to the method.
   * @return The result of the method (taken from the cache when possible).
   */
  public final <TResult, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> TResult callAndMemoize(
      @Nonnull Callback5<TResult, TParameter1, TParameter2, TParameter3, TParameter4, TParameter5> callback, TParameter1 parameter1, TParameter2 parameter2,
      TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    EvaluatorKey key = new EvaluatorKey(callback.getTarget(), callback.getMethod(), parameter1, parameter2, parameter3, parameter4, parameter5);
    TResult result = null;
    Object[] memoizedResult = {null};
    final boolean hadValue = MapHelper.tryGetValue(m_memoizedResults, key, memoizedResult);
    if (hadValue)
    {
      result = (TResult)memoizedResult[0];
    }
    else
    {
      result = callback.invoke(this, parameter1, parameter2, parameter3, parameter4, parameter5);
      if (result instanceof IEvaluator)
      {
        throw new IllegalStateException(Localization.getCallAndMemoizeShouldNotBeUsedWithEvaluators());
      }

      m_memoizedResults.put(key, result);
    }

    return result;
  }

  /**
   * Given an Evaluator existing within this group, the Parameters and Caching Evaluators used by that Evaluator will
   * be determined.
   *
   * @param evaluatorToParameterize This Evaluator must have been created by this group.
   * @param parameters Receives, in its first element, the list of Parameters the Evaluator depends upon.
   * @param cachingEvaluators Receives, in its first element, the list of Caching Evaluators the Evaluator uses.
   */
  @Deprecated
  @Internal
  public final void findParametersAndCachingEvaluators(@Nonnull IEvaluator evaluatorToParameterize, @Nonnull ArrayList<IParameterEvaluator>[] parameters,
      @Nonnull ArrayList<ICachingEvaluator> [] cachingEvaluators)
  {
    // Both outputs are replaced with new lists before the lookup, so the caller's first elements
    // are overwritten even when the lookup then throws.
    parameters[0] = new ArrayList<IParameterEvaluator>();
    cachingEvaluators[0] = new ArrayList<ICachingEvaluator>();

    EvaluatorNode node = null;
    EvaluatorNode[] temp = {null};
    // Looks up the evaluator as registered; a caching wrapper returned by updateReference is not
    // found.
    if (MapHelper.tryGetValue(m_evaluatorToNode, evaluatorToParameterize, temp))
    {
      node = temp[0];
    }
    else
    {
      throw new ArgumentException(Localization.getEvaluatorNotCreatedInGroup(), "evaluatorToParameterize");
    }

    // Only the subtree below this node is searched; its parents and siblings are not.
    findParametersAndCachingEvaluators(node, parameters[0], cachingEvaluators[0]);
  }

  /**
   * Removes the dependency of the Evaluator currently being constructed on the given Evaluator.
   *
   * @param currentEvaluator The Evaluator whose dependency should be forgotten.
   */
  public final void forgetDependency(@Nonnull IEvaluator currentEvaluator)
  {
    // An evaluator not created in this group is ignored silently, unlike forceEvaluatorToBeCached,
    // which throws.
    EvaluatorNode[] temp = {null};
    if (MapHelper.tryGetValue(m_evaluatorToNode, currentEvaluator, temp))
    {
      EvaluatorNode node = temp[0];
      // ArrayList.remove(Object) drops only the first match. If the evaluator was requested twice
      // during this construction, one link remains. Parameter dependence already copied to the
      // current node by getEvaluator is not undone.
      m_currentNode.Children.remove(node);
      node.Parents.remove(m_currentNode);
    }
  }

  /**
   * Forces the given Evaluator to be cached - regardless if it would be cached automatically or not.
   * An exception is thrown if the Evaluator was not created in this group.
   *
   * @param currentEvaluator The Evaluator to cache even when it would typically not be cached.
   */
  public final void forceEvaluatorToBeCached(@Nonnull IEvaluator currentEvaluator)
  {
    EvaluatorNode node = null;
    EvaluatorNode[] temp = {null};
    // Only evaluators registered through createEvaluator are found; any other evaluator causes an
    // ArgumentException.
    if (MapHelper.tryGetValue(m_evaluatorToNode, currentEvaluator, temp))
    {
      node = temp[0];
    }
    else
    {
      throw new ArgumentException(Localization.getEvaluatorNotFound(), "evaluator");
    }

    // An extra parent makes the node count as referenced more than once.
    node.Parents.add(m_rootNode);
  }

  // Null means stale. Otherwise it holds the original-to-wrapper mappings from the last
  // optimization.
  private CopyContext m_updates;
  // The node whose callback is running now, or the root when no construction is in progress.
  private EvaluatorNode m_currentNode;

  /**
   * Performs optimization of all Evaluators involved in this group. Evaluators that are referenced by two or more
   * Evaluators, or that do not depend on a parameter but are used by an Evaluator that does, are wrapped in a
   * caching Evaluator and all references to them are updated. Nothing is done if the group has already been
   * optimized since the last Evaluator was constructed.
   */
  public final void optimizeEvaluators()
  {
    // A non-null m_updates means the mapping covers every evaluator created so far.
    // startEvaluatorConstruction resets it to null, so any creation after an optimization makes
    // the next optimizeEvaluators or updateReference run the full pass again.
    if (m_updates == null)
    {
      m_updates = new CopyContext();
      // Update all Evaluators that are being referenced more than once.
      boolean changesMade = false;
      // Collects every node reachable from the root, the root included. EvaluatorNode does not
      // override equals, so nodes are told apart by identity. The values are unused; the
      // LinkedHashMap acts as an insertion-ordered set, which fixes the order in which mappings
      // are added.
      Map<EvaluatorNode, Object> nodesMap = new LinkedHashMap<EvaluatorNode, Object>();
      addNodesToDictionary(nodesMap, m_rootNode);
      // Each reachable node is examined once, however many paths lead to it, because repeated puts
      // of the same node collapse into one entry.
      for (EvaluatorNode node : nodesMap.keySet())
      {
        int count = 0;
        boolean hasDependantParent = false;
        // Counting stops at two because two references already qualify a node for caching.
        // hasDependantParent may therefore miss a parameter-dependent third parent. That does not
        // change the outcome, since with count at two the node is wrapped anyway.
        for (int i = 0; i < node.Parents.size() && count < 2; i++)
        {
          EvaluatorNode parent = node.Parents.get(i);
          // Only parents reachable from the root are counted. The root is itself in nodesMap, so
          // it counts as a parent too. Example: the caller requests X directly, which makes root
          // its parent. It then requests Y, whose callback requests X again, adding Y's node as a
          // parent. X.Parents is now [root, Y], count reaches 2, and X is wrapped even though only
          // one evaluator uses it.
          if (nodesMap.containsKey(parent))
          {
            // Duplicate entries count separately. If one callback requests the same key twice,
            // getEvaluator appends the same parent twice, so a single parent can push count to 2.
            count++;
            if (parent.DependsOnParameter)
            {
              hasDependantParent = true;
            }
          }
        }

        // Nodes with a null Evaluator are skipped. These are the root and any node whose callback
        // threw or returned null, because startEvaluatorConstruction links a node before its
        // evaluator exists. The second condition covers a parameter-free evaluator that feeds a
        // parameter-dependent one. Example: constant C is requested only by P's callback, and P
        // depends on a parameter. C has one counted parent, C.DependsOnParameter is false and P's
        // is true, so C is wrapped.
        if (node.Evaluator != null
            && (count >= 2 || (!node.DependsOnParameter && hasDependantParent)))
        {
          // The wrapper is created at most once per node and kept in the node. A later
          // re-optimization, after more evaluators were added, reuses the same wrapper instead of
          // making another.
          if (node.CachingEvaluator == null)
          {
            node.CachingEvaluator = (IEvaluator)node.Evaluator.getCachingWrapper();
          }
          // getCachingWrapper may hand back the evaluator itself. In that case no mapping is
          // recorded for this node and changesMade is left as it was.
          if (!ObjectHelper.referenceEquals(node.Evaluator, node.CachingEvaluator))
          {
            // m_updates is a fresh CopyContext on every run, so the mappings for all
            // still-qualifying nodes are added again, including those whose wrapper an earlier run
            // created.
            m_updates.addObjectMapping(node.Evaluator, node.CachingEvaluator);
            changesMade = true;
          }
        }
      }
      // When nothing was mapped, no evaluator is walked at all.
      if (changesMade)
      {
        for (EvaluatorNode node : nodesMap.keySet())
        {
          // Every node's original evaluator is re-pointed, including originals that were
          // themselves wrapped, so their own inputs switch to the wrappers as well. The wrappers
          // held in CachingEvaluator are never passed to updateEvaluatorReferences, so each keeps
          // referring to the original it wraps.
          if (node.Evaluator != null)
          {
            node.Evaluator.updateEvaluatorReferences(m_updates);
          }
        }
      }
    }
  }

  /**
   * When an Evaluator has been optimized (Evaluators that are used multiple times and therefore locally cached), the
   * optimized Evaluator can be obtained by using this function to update the original evaluator to the optimized one.
   * The group is optimized first if necessary.
   *
   * @param originalEvaluator The original Evaluator requested.
   * @param <T> The Evaluator type.
   * @return The optimized Evaluator.
   */
  public final <T> T updateReference(T originalEvaluator)
  {
    // Optimizes lazily, so the mapping covers every evaluator created so far. A later
    // createEvaluator resets m_updates, and references obtained before that may no longer match a
    // later optimization.
    if (m_updates == null)
    {
      optimizeEvaluators();
    }
    return m_updates.<T>updateReference(originalEvaluator);
  }

  // Recurses without a visited check. The links cannot form a cycle: a node is linked as a child
  // only after it is registered, and a registered node's construction has already ended, so it can
  // never be an ancestor of a node still being built. A node reached through k paths is walked k
  // times; the repeated puts just overwrite.
  private static void addNodesToDictionary(Map<EvaluatorNode, Object> nodesMap, EvaluatorNode currentNode)
  {
    nodesMap.put(currentNode, null);
    for (EvaluatorNode child : currentNode.Children)
    {
      addNodesToDictionary(nodesMap, child);
    }
  }

  /**
   * Invokes the callback with a new EvaluatorGroup and returns the optimized version of the Evaluator it creates.
   *
   * @param callback The method that creates the Evaluator using the provided EvaluatorGroup.
   * @param <TEvaluator> The return type of the method and how it will be returned from this method.
   * @return The optimized Evaluator equivalent to the one created by callback.
   */
  @Nonnull
  public static <TEvaluator> TEvaluator getOptimized(@Nonnull Callback0<TEvaluator> callback)
  {
    if (callback == null)
    {
      throw new ArgumentNullException("callback");
    }

    // A fresh group per call, so nothing is shared with other groups. This method does not dispose
    // the group; the evaluators it holds stay open and in use by the returned evaluator.
    EvaluatorGroup group = new EvaluatorGroup();
    // The callback is invoked directly, without startEvaluatorConstruction, so the returned
    // evaluator itself is not registered. Only evaluators it obtained through
    // group.createEvaluator are nodes, and they hang under the root.
    Object result = callback.invoke(group);
    if (result == null)
    {
      // Checked here because setConstructedEvaluator, which normally rejects a null result, is
      // never reached on this path.
      throw new IllegalStateException(Localization.getNullEvaluatorCreated());
    }
    // updateReference runs optimizeEvaluators first. Only registered evaluators have their inputs
    // re-pointed. If the callback returned an evaluator it built directly rather than through
    // createEvaluator, its own references stay as they were.
    return group.<TEvaluator>updateReference((TEvaluator)result);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedValueEvaluator1<TParameter1, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1)
  {
    // Overloads without parameterValidation pass THROW_FOR_ALL_SPECIAL_CASES.
    return parameterize(evaluatorToParameterize, parameter1, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedValueEvaluator1<TParameter1, TResult> parameterize(@Nonnull IValueEvaluator<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull ParameterAction parameterValidation)
  {
    // The new evaluator receives this group. Nothing is added to the group's node tree here, so it
    // is tracked only if a createEvaluator callback returns it.
    return new ParameterizedValueEvaluator1<TParameter1, TResult>(this, evaluatorToParameterize, parameter1, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator2<TParameter1, TParameter2, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedValueEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedValueEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator3<TParameter1, TParameter2, TParameter3, TResult>(this, evaluatorToParameterize, parameter1, parameter2,
        parameter3, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedValueEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedValueEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameter3,
        parameter4, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedValueEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedValueEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(this, evaluatorToParameterize, parameter1, parameter2,
        parameter3, parameter4, parameter5, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TParameter6> Type of the sixth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TParameter6> Type of the sixth parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, evaluatorToParameterize, parameter1,
        parameter2, parameter3, parameter4, parameter5, parameter6, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TParameter6> Type of the sixth parameter.
   * @param <TParameter7> Type of the seventh parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedValueEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given value evaluator and parameters.
   *
   * @param evaluatorToParameterize The value evaluator to parameterize.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> Type of the first parameter.
   * @param <TParameter2> Type of the second parameter.
   * @param <TParameter3> Type of the third parameter.
   * @param <TParameter4> Type of the fourth parameter.
   * @param <TParameter5> Type of the fifth parameter.
   * @param <TParameter6> Type of the sixth parameter.
   * @param <TParameter7> Type of the seventh parameter.
   * @param <TResult> The result type of returned evaluator and parameter evaluators.
   * @return A parameterized evaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedValueEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull IValueEvaluator<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedValueEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, evaluatorToParameterize,
        parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult> ParameterizedEvaluator<TResult> parameterize(@Nonnull IEvaluator1<TResult> evaluatorToParameterize)
  {
    return parameterize(evaluatorToParameterize, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult> ParameterizedEvaluator<TResult> parameterize(@Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull ParameterAction parameterValidation)
  {
    // Same as the value-evaluator overloads: the new evaluator receives this group, and no node is
    // pushed here.
    return new ParameterizedEvaluatorImplementation<TResult>(this, evaluatorToParameterize, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedEvaluator1<TParameter1, TResult> parameterize(@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1)
  {
    return parameterize(evaluatorToParameterize, parameter1, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedEvaluator1<TParameter1, TResult> parameterize(@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation1<TParameter1, TResult>(this, evaluatorToParameterize, parameter1, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedEvaluator2<TParameter1, TParameter2, TResult> parameterize(@Nonnull IEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedEvaluator2<TParameter1, TParameter2, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation2<TParameter1, TParameter2, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation3<TParameter1, TParameter2, TParameter3, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameter3,
        parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>(this, evaluatorToParameterize, parameter1, parameter2,
        parameter3, parameter4, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(this, evaluatorToParameterize, parameter1,
        parameter2, parameter3, parameter4, parameter5, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, evaluatorToParameterize,
        parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator from the given evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull IEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorImplementation7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this,
        evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult> ParameterizedMotionEvaluator<TResult> parameterize(@Nonnull MotionEvaluator1<TResult> evaluatorToParameterize)
  {
    return parameterize(evaluatorToParameterize, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult> ParameterizedMotionEvaluator<TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull ParameterAction parameterValidation)
  {
    // Same as the other parameterize overloads; no node is pushed here.
    return new ParameterizedMotionEvaluator<TResult>(this, evaluatorToParameterize, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedMotionEvaluator1<TParameter1, TResult> parameterize(@Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1)
  {
    return parameterize(evaluatorToParameterize, parameter1, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult> ParameterizedMotionEvaluator1<TParameter1, TResult> parameterize(@Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator1<TParameter1, TResult>(this, evaluatorToParameterize, parameter1, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedMotionEvaluator2<TParameter1, TParameter2, TResult> parameterize(@Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult> ParameterizedMotionEvaluator2<TParameter1, TParameter2, TResult> parameterize(@Nonnull MotionEvaluator1<TResult> evaluatorToParameterize,
      @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator2<TParameter1, TParameter2, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult> ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameter3,
        parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedMotionEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult> ParameterizedMotionEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult>(this, evaluatorToParameterize, parameter1, parameter2, parameter3,
        parameter4, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedMotionEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> ParameterizedMotionEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult>(this, evaluatorToParameterize, parameter1, parameter2,
        parameter3, parameter4, parameter5, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, evaluatorToParameterize, parameter1,
        parameter2, parameter3, parameter4, parameter5, parameter6, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @return ParameterizedMotionEvaluator that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult> parameterize(
      @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2,
      @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5,
      @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>(this, evaluatorToParameterize,
        parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize)
  {
    return parameterize(evaluatorToParameterize, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given base evaluator.
   */
  @Nonnull
  public final <TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull ParameterAction parameterValidation)
  {
    // Same as the other parameterize overloads; no node is pushed here.
    return new ParameterizedMotionEvaluatorWithDerivativeType<TResult, TResultDerivative>(this, evaluatorToParameterize, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1)
  {
    return parameterize(evaluatorToParameterize, parameter1, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType1<TParameter1, TResult, TResultDerivative>(this, evaluatorToParameterize, parameter1, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType2<TParameter1, TParameter2, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType2<TParameter1, TParameter2, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType2<TParameter1, TParameter2, TResult, TResultDerivative>(this, evaluatorToParameterize, parameter1, parameter2,
        parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType3<TParameter1, TParameter2, TParameter3, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType3<TParameter1, TParameter2, TParameter3, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType3<TParameter1, TParameter2, TParameter3, TResult, TResultDerivative>(this, evaluatorToParameterize, parameter1,
        parameter2, parameter3, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative>(this, evaluatorToParameterize,
        parameter1, parameter2, parameter3, parameter4, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultDerivative>(this,
        evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultDerivative>(this,
        evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameterValidation);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7)
  {
    return parameterize(evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized motion evaluator from the given motion evaluator with a derivative type and parameters.
   *
   * @param evaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultDerivative> The type of the result derivative (time derivative).
   * @return ParameterizedMotionEvaluatorWithDerivativeType that uses the given parameters and base evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative> ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative> parameterize(
      @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative>(
        this, evaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given base interval evaluator.
   */
  @Nonnull
  public final <TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize)
  {
    return parameterize(intervalEvaluatorToParameterize, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given base interval evaluator.
   */
  @Nonnull
  public final <TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull ParameterAction parameterValidation)
  {
    // Same as the other parameterize overloads; no node is pushed here.
    return new ParameterizedEvaluatorWithIntervals<TResult, TResultOverIntervals>(this, intervalEvaluatorToParameterize, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals1<TParameter1, TResult, TResultOverIntervals>(this, intervalEvaluatorToParameterize, parameter1, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals2<TParameter1, TParameter2, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals2<TParameter1, TParameter2, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals2<TParameter1, TParameter2, TResult, TResultOverIntervals>(this, intervalEvaluatorToParameterize, parameter1, parameter2,
        parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals3<TParameter1, TParameter2, TParameter3, TResult, TResultOverIntervals>(this, intervalEvaluatorToParameterize, parameter1,
        parameter2, parameter3, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultOverIntervals>(this, intervalEvaluatorToParameterize,
        parameter1, parameter2, parameter3, parameter4, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals5<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TResult, TResultOverIntervals>(this,
        intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult, TResultOverIntervals>(this,
        intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameterValidation);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7)
  {
    return parameterize(intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7,
        ParameterAction.THROW_FOR_ALL_SPECIAL_CASES);
  }

  /**
   * Creates a parameterized evaluator with intervals from the given evaluator over intervals and parameters.
   *
   * @param intervalEvaluatorToParameterize The base Evaluator to be used.
   * @param parameter1 The first parameter.
   * @param parameter2 The second parameter.
   * @param parameter3 The third parameter.
   * @param parameter4 The fourth parameter.
   * @param parameter5 The fifth parameter.
   * @param parameter6 The sixth parameter.
   * @param parameter7 The seventh parameter.
   * @param parameterValidation Indicates the action the constructed ParameterizedEvaluator should take when a special case parameter is provided.
   * @param <TParameter1> The type of the first parameter.
   * @param <TParameter2> The type of the second parameter.
   * @param <TParameter3> The type of the third parameter.
   * @param <TParameter4> The type of the fourth parameter.
   * @param <TParameter5> The type of the fifth parameter.
   * @param <TParameter6> The type of the sixth parameter.
   * @param <TParameter7> The type of the seventh parameter.
   * @param <TResult> The return type of the Evaluator and ParameterizedEvaluator.
   * @param <TResultOverIntervals> The type of the result over intervals.
   * @return ParameterizedEvaluatorWithIntervals that uses the given parameters and base interval evaluator.
   */
  @Nonnull
  public final <TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals> ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals> parameterize(
      @Nonnull IEvaluatorOverIntervals<TResult, TResultOverIntervals> intervalEvaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1,
      @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
      @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull IEvaluatorParameter<TParameter7> parameter7,
      @Nonnull ParameterAction parameterValidation)
  {
    return new ParameterizedEvaluatorWithIntervals7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultOverIntervals>(
        this, intervalEvaluatorToParameterize, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameterValidation);
  }

  // Walks the subtree in pre-order. A node shared by several parents is visited once per path.
  // contains() keeps each list free of repeats at the cost of a linear scan per add.
  private static void findParametersAndCachingEvaluators(@Nonnull EvaluatorNode current, ArrayList<IParameterEvaluator> parameters, ArrayList<ICachingEvaluator> cachingEvaluators)
  {
    // A node whose own evaluator is a caching evaluator is collected whether or not it depends on
    // a parameter.
    ICachingEvaluator cachingEvaluator = (ICachingEvaluator)((current.Evaluator instanceof ICachingEvaluator) ? current.Evaluator : null);
    if (cachingEvaluator != null && !cachingEvaluators.contains(cachingEvaluator))
    {
      cachingEvaluators.add(cachingEvaluator);
    }
    ICachingEvaluator nodeCachingEvaluator = (ICachingEvaluator)((current.CachingEvaluator instanceof ICachingEvaluator) ? current.CachingEvaluator : null);
    // The wrapper made by optimizeEvaluators is collected only for parameter-dependent nodes;
    // wrappers of parameter-free nodes are left out.
    if (current.DependsOnParameter && nodeCachingEvaluator != null && !cachingEvaluators.contains(nodeCachingEvaluator))
    {
      cachingEvaluators.add(nodeCachingEvaluator);
    }
    IParameterEvaluator parameterEvaluator = (IParameterEvaluator)((current.Evaluator instanceof IParameterEvaluator) ? current.Evaluator : null);
    if (parameterEvaluator != null && !parameters.contains(parameterEvaluator))
    {
      parameters.add(parameterEvaluator);
    }
    for (EvaluatorNode node : current.Children)
    {
      findParametersAndCachingEvaluators(node, parameters, cachingEvaluators);
    }
  }

  // Re-points only the direct parents' Evaluator objects. Their caching wrappers and both maps
  // keep the original parameter. A parameter that was not created in this group is skipped without
  // error.
  private final void activateParameter(@Nonnull IParameterEvaluator parameter)
  {
    EvaluatorNode[] temp = {null};
    if (MapHelper.tryGetValue(m_evaluatorToNode, (IEvaluator) parameter, temp))
    {
      EvaluatorNode node = temp[0];
      IParameterEvaluator clonedParameter = parameter.getEvaluatableInstance();
      // A separate CopyContext holding just this one mapping, so m_updates is left unchanged.
      CopyContext context = new CopyContext();
      context.addObjectMapping(parameter, clonedParameter);
      for (EvaluatorNode parent : node.Parents)
      {
        if (parent.Evaluator != null)
        {
          parent.Evaluator.updateEvaluatorReferences(context);
        }
      }
    }
  }

  /**
   * Replaces the given parameter with its evaluatable instance in all Evaluators of this group that directly
   * reference it.
   * @param parameter Parameter evaluator which will be replaced by the created {@code EvaluatableParameterEvaluator}.
   *                  It must have been created in this group.
   * @param <T> The value type of the parameter evaluator.
   * @return The evaluatable instance of the parameter evaluator.
   */
  @Deprecated
  @Nonnull
  @Internal
  public final <T> EvaluatableParameterEvaluator<T> activateParameter(@Nonnull ParameterEvaluator<T> parameter)
  {
    // Unlike the private overload, an unknown parameter throws here instead of being skipped.
    EvaluatorNode node = null;
    EvaluatorNode[] temp = {null};
    if (MapHelper.tryGetValue(m_evaluatorToNode, parameter, temp))
    {
      node = temp[0];
    }
    else
    {
      throw new ArgumentException(Localization.getEvaluatorNotCreatedInGroup(), "parameter");
    }

    // The cast relies on getEvaluatableInstance of a ParameterEvaluator returning an
    // EvaluatableParameterEvaluator of the same T.
    EvaluatableParameterEvaluator<T> result = (EvaluatableParameterEvaluator<T>)parameter.getEvaluatableInstance();
    CopyContext context = new CopyContext();
    context.addObjectMapping(parameter, result);
    for (EvaluatorNode parent : node.Parents)
    {
      if (parent.Evaluator != null)
      {
        parent.Evaluator.updateEvaluatorReferences(context);
      }
    }

    return result;
  }

  // Checks a supplied parameter list against the parameters found for an evaluator, then activates
  // the defaulted parameters that were not supplied. ALLOW_SURPLUS_PARAMETERS lets extra
  // parameters through; ALLOW_MISSING_PARAMETERS lets required parameters be left out.
  @Deprecated
  @Internal
  public final void validateParameters(@Nonnull ArrayList<IParameterEvaluator> definedParameters, @Nonnull ParameterAction parameterValidation,
      @Nonnull IParameterEvaluator... parameters)
  {
    boolean allowSupplemental = parameterValidation.contains(ParameterAction.ALLOW_SURPLUS_PARAMETERS);
    boolean allowMissing = parameterValidation.contains(ParameterAction.ALLOW_MISSING_PARAMETERS);
    ArrayList<IParameterEvaluator> missingParameters = new ArrayList<IParameterEvaluator>();
    ArrayList<IParameterEvaluator> defaultedParameters = new ArrayList<IParameterEvaluator>();
    // Required parameters start out as missing, and defaulted parameters start out as candidates
    // for activation. Supplying a parameter removes it from whichever list holds it.
    for (IParameterEvaluator parameter : definedParameters)
    {
      if (parameter.getHasDefaultValue())
      {
        defaultedParameters.add(parameter);
      }
      else
      {
        missingParameters.add(parameter);
      }
    }
    // Captured before any removals so the message can report both the required count and how many
    // of those were supplied.
    int totalRequired = missingParameters.size();
    int definedParameterCount = 0;
    for (IParameterEvaluator parameterHelper : parameters)
    {
      // Counted before the check so the name in the exception is 1-based: the second supplied
      // parameter is reported as "parameter2".
      definedParameterCount++;
      // Example: defined [A (default), B, C], supplied [B, A]. missingParameters becomes [C] and
      // defaultedParameters becomes [].
      if (definedParameters.contains(parameterHelper))
      {
        missingParameters.remove(parameterHelper);
        defaultedParameters.remove(parameterHelper);
      }
      else if (!allowSupplemental)
      {
        throw new ArgumentException(Localization.getParameterIsNotAParameter(), "parameter" + definedParameterCount);
      }
    }
    // Reachable only through duplicates, since every supplied parameter has already passed the
    // contains check when surplus is disallowed. Example: defined [A, B], supplied [A, A, B] gives
    // 3 > 2.
    if (!allowSupplemental && parameters.length > definedParameters.size())
    {
      throw new ArgumentException(
          Localization.evaluatorParametersTooMany(definedParameters.size(), parameters.length),
          "evaluatorToParameterize");
    }
    // Example: defined [A (default), B, C], supplied [B]. totalRequired is 2 and missingParameters
    // is [C], so the message reports 2 required and 1 supplied.
    if (!allowMissing && missingParameters.size() > 0)
    {
      throw new ArgumentException(Localization.evaluatorParametersRequiredParametersMissing(totalRequired, totalRequired - missingParameters.size()),
          "evaluatorToParameterize");
    }

    // Parameters with default values that were not supplied are made evaluatable.
    for (IParameterEvaluator parameter : defaultedParameters)
    {
      // Runs only after every check has passed, so a rejected list activates nothing. In the
      // example above, A has a default and was not supplied, so A is activated.
      activateParameter(parameter);
    }
  }

  // The identity of a request: target, method and parameters. Target and parameters compare by
  // definition rather than by reference. They must not change definition while the key sits in a
  // map, or its hash would no longer match its bucket.
  private static final class EvaluatorKey implements IEquatable<EvaluatorKey>
  {
    private Object m_target;
    private Method m_method;
    private Object[] m_parameters;

    /**
     * For parameterless requests, parameters is an empty array, which matches any other empty
     * parameter array.
     */
    public EvaluatorKey(Object target, Method method, Object... parameters)
    {
      m_target = target;
      m_method = method;
      m_parameters = parameters;
    }

    /**
     * The method is compared with equals first, then the target by definition, then the parameters
     * item by item by definition.
     */
    @Override
    public final boolean equalsType(EvaluatorKey other)
    {
      if (other != null && m_method.equals(other.m_method) && DefinitionalObject.areSameDefinition(m_target, other.m_target))
      {
        return DefinitionalObject.collectionItemsAreSameDefinition(ArrayHelper.arrayAsList(m_parameters), // Parameters
            ArrayHelper.arrayAsList(other.m_parameters));
      }

      return false;
    }

    /**
     * Anything that is not an EvaluatorKey becomes null, which equalsType rejects.
     */
    @Override
    public boolean equals(Object obj)
    {
      return equalsType(obj instanceof EvaluatorKey ? (EvaluatorKey)obj : null);
    }

    /**
     * The method is left out of the hash. Keys that differ only in method share a hash and are
     * told apart by equals. This stays consistent as long as the DefinitionalObject hashes agree
     * with areSameDefinition.
     */
    @Override
    public int hashCode()
    {
      return HashCode.combine(DefinitionalObject.getDefinitionHashCode(m_target),
          DefinitionalObject.getCollectionHashCode(ArrayHelper.arrayAsList(m_parameters)));
    }

  }

  // One node per request whose callback ran, plus the root.
  private static final class EvaluatorNode
  {
    /**
     * The nodes that requested this one. The same node may appear twice.
     */
    public final ArrayList<EvaluatorNode> Parents = new ArrayList<EvaluatorNode>();
    /**
     * The nodes requested while this one was being built, in request order; repeats are possible.
     */
    public final ArrayList<EvaluatorNode> Children = new ArrayList<EvaluatorNode>();
    /**
     * Null for the root and for nodes whose construction threw or returned null.
     */
    public IEvaluator Evaluator;
    /**
     * Set only by optimizeEvaluators, and may be the same object as Evaluator.
     */
    public IEvaluator CachingEvaluator;
    /**
     * Only ever set to true; nothing in this class clears it.
     */
    public boolean DependsOnParameter;
  }
}
