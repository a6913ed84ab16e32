package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.ObjectFrozenException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Comparer;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.HashSetHelper;
import agi.foundation.compatibility.IEqualityComparer;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.PrimitiveHelper;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for objects that define their equality based on the definition of the objects rather than identity (reference equality).
 *
 */
public abstract class DefinitionalObject
    implements ICloneWithContext, IFreezable, IEquatableDefinition, IEnumerateDependencies
{
    // The lock object is used to ensure thread safety for read-only objects.  This is used anywhere that an object could possibly be accessed from multiple
    // threads at one time:  when using a cache and an object could be placed in the cache from one thread and being accessed from another thread, or when an
    // object may be accessed from multiple threads, such as a static object.
    // NOTE IF ADDING ANYTHING USING THIS:  The lock must be released before calling any external code, or else there may be a deadlock.  External code would be
    // calling a virtual method, or any method on another object or a delegate provided by another object.  When external code is called, any other locks should
    // be acquired before acquiring s_lockObj to ensure there is no deadlock situation.  The lock is acquired last.
    private @Nonnull static Object s_lockObj = new Object();

    // A special value of m_hashCode.  If computing the hash code, this is the value used to denote that fact (to prevent re-entrance problems).
    private static final int HASHCODEBEINGCOMPUTED = 1;

    /**
     * <p>
     * Initializes a new instance of the {@link DefinitionalObject} class.
     * </p>
     */
    protected DefinitionalObject()
    {
        // Every new instance runs the core license check. The copy constructor below does not
        // repeat it.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * <p>
     * Initializes a new instance of the {@link DefinitionalObject} class from an existing instance.
     * </p>
     * <p>
     * This constructor should be used as part of the <tt>clone</tt> method implementation.
     * </p>
     *
     * @param existingInstance An object to copy.
     * @param context Context required to enable the cloning process.
     */
    protected DefinitionalObject(@Nonnull DefinitionalObject existingInstance, @Nonnull CopyContext context)
    {
        // Both arguments are checked before anything is registered, so a bad call leaves the
        // context untouched.
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");

        if (context == null)
            throw new ArgumentNullException("context");

        // The mapping is registered before a subclass copies its fields, so references back to the
        // original met later in the copy can resolve to this instance. The frozen flag is not
        // copied, so a clone of a frozen object starts unfrozen.
        context.addObjectMapping(existingInstance, this);

        // Copying the cached hash spares the clone a recomputation. A value of 0 is copied as is
        // and computed later.
        m_hashCode = existingInstance.m_hashCode;
        // A value of 1 means a holder of s_lockObj is computing the source's hash. Taking the lock
        // waits for that holder and then re-reads the finished value.
        if (m_hashCode == HASHCODEBEINGCOMPUTED)
        {
            synchronized (s_lockObj)
            {
                m_hashCode = existingInstance.m_hashCode;
            }
        }
    }

    /**
     * Implementations call the copy constructor above, so that the mapping and the cached hash
     * carry over.
     */
    @Override
    public abstract Object clone(CopyContext context);

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  Equality
    //                                                                            
    //  This equality implementation is based on the definition of the objects
    //  rather than on reference equality.  This definition of equality
    //  essentially means that the value of two objects is identical.  The
    //  isSameDefinition and getDefinitionHashCode methods are used for this
    //  equality instead of equals() and hashCode().
    //                                                                            
    //  For example if two people create two identical expressions by hand, their 
    //  expressions should be equal.  The concept of "SameDefinition" can also be 
    //  thought of as "SimilarAlgorithm," as if the two objects computed their    
    //  definition using the exact same algorithm they should result in the same
    //  value.
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * The set of object pairs currently being compared.  If a pair is encountered again while it is
     * still being compared, the cycle is broken by treating the pair as being of the same definition.
     * </p>
     *
     */
    private static Set<SameDefinitionObjectPair> s_isSameDefinitionVisitedObjects;

    /**
     * <p>
     * Indicates if this definitional object is of the same definition as another one.
     * </p>
     *
     * @param other The object to compare against this one.
     * @return True if the two objects are of the same definition.
     * @see #equals
     */
    public final boolean isSameDefinition(Object other)
    {
        // Test for reference equality first.
        if (ObjectHelper.referenceEquals(this, other))
            return true;

        // One static lock serialises every comparison in the process. That keeps the shared
        // visited set consistent, and it is why checkForSameDefinition may assume the lock is
        // held. Nested calls re-enter the same monitor.
        synchronized (s_lockObj)
        {
            // Only the outermost call on the stack creates the set, and only that call clears it.
            // Nested calls made from checkForSameDefinition reuse it.
            boolean startingTopLevel = false;
            if (s_isSameDefinitionVisitedObjects == null)
            {
                startingTopLevel = true;
                s_isSameDefinitionVisitedObjects = HashSetHelper.create(SameDefinitionObjectPairEqualityComparer.Instance);
            }

            // Pairs are ordered, so (a, b) and (b, a) are separate entries.
            SameDefinitionObjectPair visitedObject = new SameDefinitionObjectPair(this, other);
            // A pair already present is being compared further up the stack, and answering true
            // breaks the cycle. Entries are not removed when a nested comparison returns, so any
            // repeat of a pair within one top-level comparison also returns true.
            if (s_isSameDefinitionVisitedObjects.contains(visitedObject))
                return true;

            s_isSameDefinitionVisitedObjects.add(visitedObject);

            // A null other, or one that is not a DefinitionalObject, gives false without calling
            // checkForSameDefinition.
            DefinitionalObject otherAsDefinitionalObject = other instanceof DefinitionalObject ? (DefinitionalObject) other : null;
            boolean result;
            try
            {
                result = otherAsDefinitionalObject != null && checkForSameDefinition(otherAsDefinitionalObject);
            }
            finally
            {
                // Clearing the set only at the outermost level lets the next independent comparison
                // start empty.
                if (startingTopLevel)
                {
                    s_isSameDefinitionVisitedObjects = null;
                }
            }

            return result;
        }
    }

    /**
     * Pairs match by reference on both members, never by definition, because definition equality
     * would recurse into the comparison being tracked.
     */
    private static final class SameDefinitionObjectPairEqualityComparer implements IEqualityComparer<SameDefinitionObjectPair>
    {
        private SameDefinitionObjectPairEqualityComparer()
        {
        }

        /**
         * <p>
         * Instance of the class.  Since there is no data used by this class, there is only a single instance needed.
         * </p>
         */
        public static final SameDefinitionObjectPairEqualityComparer Instance = new SameDefinitionObjectPairEqualityComparer();

        public final boolean equals(SameDefinitionObjectPair x, SameDefinitionObjectPair y)
        {
            return ObjectHelper.referenceEquals(x.Self, y.Self) && ObjectHelper.referenceEquals(x.Other, y.Other);
        }

        public final int getHashCode(SameDefinitionObjectPair obj)
        {
            // The order-sensitive mix of identity hashes wraps silently on overflow. For example,
            // identity hashes 5 and 9 give (629 + 5) * 37 + 9 = 23467.
            return (17 * 37 + System.identityHashCode(obj.Self)) * 37 + System.identityHashCode(obj.Other);
        }
    }

    /**
     * This holds one comparison in progress. Its equality comes only from the comparer above.
     */
    private static final class SameDefinitionObjectPair
    {
        public SameDefinitionObjectPair(Object self, Object other)
        {
            Self = self;
            Other = other;
        }

        public final Object Self;
        public final Object Other;
    }

    /**
     * <p>
     * Indicates if this definitional object is of the same definition as another one.
     * </p>
     * <p>
     * This method is assumed to be called with the s_lockObj object locked.
     * </p>
     *
     * @param other The object to compare against this one.
     * @return True if the two objects are of the same definition.
     */
    protected abstract boolean checkForSameDefinition(DefinitionalObject other);

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  Hashcode
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Definition hash code for the current object.
     * </p>
     * <p>
     * Zero means the hash code has not been computed yet.
     * </p>
     */
    private int m_hashCode;

    /**
     * <p>
     * Definition hash code for the current object.
     * </p>
     * <p>
     * The <tt>hashCode()</tt> and <tt>equals()</tt> object methods are not used by the classes that derive
     * from {@link DefinitionalObject} since those methods are reserved to giving abstractly unique hash
     * codes and by default equality is determined by reference.  These methods {@link #getDefinitionHashCode}
     * and {@link #isSameDefinition} are used instead.  If desired, the object can still be used in a hash
     * code-based collection.
     * </p>
     * <p>
     * This {@link #getDefinitionHashCode} method is used along with the {@link #isSameDefinition}
     * method for definition-based equality testing instead of the <tt>hashCode()</tt> and
     * <tt>equals()</tt> methods.
     * </p>
     */
    public final int getDefinitionHashCode()
    {
        // Delay hash code computation until it is requested.
        if ((m_hashCode == 0) || (m_hashCode == HASHCODEBEINGCOMPUTED))
        {
            // The unlocked test above skips locking once a real hash is cached. The value is
            // re-tested here because another thread may have finished in between.
            synchronized (s_lockObj)
            {
                // Under the lock, a value of 1 marks a computation already under way for this
                // object, as when a cycle leads back to it. That value is returned for the cyclic
                // reference.
                if (m_hashCode == HASHCODEBEINGCOMPUTED)
                    return HASHCODEBEINGCOMPUTED; // Re-entrant call
                if (m_hashCode == 0)
                {
                    // Marking the field first is what lets a re-entrant call see 1 instead of
                    // starting a second computation and recursing without end.
                    m_hashCode = HASHCODEBEINGCOMPUTED;
                    // Values 0 and 1 are reserved, so a computed 0 is stored as 2 and a computed 1
                    // as 3.
                    m_hashCode = computeCurrentDefinitionHashCode();

                    // Ensure hash code is not one of the special values
                    if ((m_hashCode == 0) || (m_hashCode == HASHCODEBEINGCOMPUTED))
                        m_hashCode += 2;
                }
            }
        }

        // Nothing in this class clears the cached value, so definition changes after the first
        // call do not change the hash.
        return m_hashCode;
    }

    /**
     * <p>
     * Gets the definition hash code for a definitional object.
     * </p>
     * <p>
     * By definition, the hash code of a null reference is zero.
     * </p>
     *
     * @param definition The definitional object.
     * @return Zero if the definition is a null reference. Otherwise the hash code for the object.
     */
    public static int getDefinitionHashCode(@Nullable IEquatableDefinition definition)
    {
        // A null hashes to 0, the same as in the Object overload below.
        if (definition == null)
            return 0;

        return definition.getDefinitionHashCode();
    }

    /**
     * <p>
     * Gets the definition hash code for an object.
     * </p>
     * <p>
     * By definition, the hash code of a null reference is zero.
     * </p>
     * <p>
     * This static method will return the definition hash code for types implementing {@link
     * IEquatableDefinition} and will use the normal <tt>hashCode()</tt> method otherwise.
     * </p>
     *
     * @param <T> The type of object.
     * @param obj The object.
     * @return Zero if the object is a null reference. Otherwise the hash code for the object.
     */
    public static <T> int getDefinitionHashCode(@Nullable T obj)
    {
        if (obj == null)
            return 0;

        // Definitional types use their definition hash. Anything else falls back to hashCode(), so
        // both kinds can sit in one collection.
        IEquatableDefinition equatableDefinition = obj instanceof IEquatableDefinition ? (IEquatableDefinition) obj : null;
        if (equatableDefinition != null)
            return equatableDefinition.getDefinitionHashCode();

        return obj.hashCode();
    }

    /**
     * <p>
     * Gets the definition hash code for a <tt>double</tt> value.
     * </p>
     *
     * @param x The value to compute the hash code for.
     * @return The hash code for the value.
     */
    public static int getDefinitionHashCode(double x)
    {
        // Values that areSameDefinition(double, double) treats as equal must hash alike here.
        // Double.hashCode works on the bit pattern, so 0.0 and -0.0 hash differently.
        return Double.hashCode(x);
    }

    /**
     * <p>
     * Gets the definition hash code for an <tt>int</tt> value.
     * </p>
     *
     * @param x The value to compute the hash code for.
     * @return The hash code for the value.
     */
    public static int getDefinitionHashCode(int x)
    {
        return Integer.hashCode(x);
    }

    /**
     * <p>
     * Gets the definition hash code for a <tt>boolean</tt> value.
     * </p>
     *
     * @param x The value to compute the hash code for.
     * @return The hash code for the value.
     */
    public static int getDefinitionHashCode(boolean x)
    {
        return Boolean.hashCode(x);
    }

    /**
     * <p>
     * Definition hash code for the current object.
     * </p>
     * <p>
     * This method is assumed to be called with the s_lockObj object locked.
     * </p>
     *
     * @return The hash value.
     */
    protected int computeCurrentDefinitionHashCode()
    {
        // This is the seed for subclasses. Any result is acceptable, because getDefinitionHashCode
        // remaps 0 and 1.
        return 100; // Starting hash code for base class
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  IEnumerateDependencies Interface
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Enumerates the dependencies of the current object.
     * </p>
     *
     * @param enumerator The enumerator to provide the dependencies to.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  IFreezable Interface
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Indicates if the object has been frozen and cannot be modified, as opposed to just being configured to
     * be read-only.
     * </p>
     */
    private boolean m_isFrozen;

    /**
     * <p>
     * Virtual method used to internally freeze each of the objects that are aggregated by this one.
     * </p>
     * <p>
     * This method will do nothing if the {@link DefinitionalObject} has no objects that are aggregated.
     * </p>
     */
    protected void freezeAggregatedObjects()
    {
    }

    /**
     * <p>
     * Freezes the object so that changes can no longer be made to the object.
     * </p>
     * <p>
     * This method is idempotent. Freezing the object multiple times will have no effect.
     * </p>
     */
    public final void freeze()
    {
        // The flag is set before the aggregates are frozen, so throwIfFrozen already fails while
        // freezeAggregatedObjects runs. Calling freeze again only reruns the aggregate step.
        m_isFrozen = true;

        // Freeze aggregated objects
        freezeAggregatedObjects();
    }

    /**
     * <p>
     * Indicates if the object has been frozen and cannot be modified or the object is just configured to be
     * read-only.
     * </p>
     */
    public final boolean getIsFrozen()
    {
        return m_isFrozen;
    }

    /**
     * <p>
     * Throws an exception if the current object is frozen.
     * </p>
     * <p>
     * This method should be called at the top of all the methods in the inherited class that could potentially
     * modify state.
     * </p>
     *
     * @throws ObjectFrozenException If the current object is frozen.
     */
    protected final void throwIfFrozen()
    {
        if (m_isFrozen)
            throw new ObjectFrozenException(this);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  Static Utility Methods
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Checks if two definitional objects are of the same definition.
     * </p>
     * <p>
     * If the object implements the {@link IEquatableDefinition} interface, then the definition
     * of the objects will be used as the test for equality.
     * </p>
     *
     * @param first The first object to test.
     * @param second The second object to test.
     * @return True if the two objects are of the same definition.
     */
    public static boolean areSameDefinition(@Nullable IEquatableDefinition first, @Nullable Object second)
    {
        // Nulls are both null references
        if (first == null)
            return second == null;

        // Here first is non-null. DefinitionalObject.isSameDefinition answers false for a null
        // second.
        return first.isSameDefinition(second);
    }

    /**
     * <p>
     * Checks if two definitional objects are of the same definition.
     * </p>
     * <p>
     * If the objects implement the {@link IEquatableDefinition} interface, then the definition
     * of the objects will be used as the test for equality.
     * </p>
     *
     * @param first The first object to test.
     * @param second The second object to test.
     * @return True if the two objects are of the same definition.
     */
    public static boolean areSameDefinition(@Nullable Object first, @Nullable Object second)
    {
        // Only the type of first is examined. A plain first with a definitional second falls back
        // to Objects.equals, which accepts nulls on either side.
        IEquatableDefinition firstAsDefinition = first instanceof IEquatableDefinition ? (IEquatableDefinition) first : null;
        if (firstAsDefinition != null)
            return areSameDefinition(firstAsDefinition, second);

        return Objects.equals(first, second);
    }

    /**
     * <p>
     * Checks if two <tt>double</tt> values are of the same definition.
     * </p>
     *
     * @param first The first value to test.
     * @param second The second value to test.
     * @return True if the two values are of the same definition.
     */
    public static boolean areSameDefinition(double first, double second)
    {
        return PrimitiveHelper.equals(first, second);
    }

    /**
     * <p>
     * Checks if two <tt>int</tt> values are of the same definition.
     * </p>
     *
     * @param first The first value to test.
     * @param second The second value to test.
     * @return True if the two values are of the same definition.
     */
    public static boolean areSameDefinition(int first, int second)
    {
        return first == second;
    }

    /**
     * <p>
     * Checks if two <tt>boolean</tt> values are of the same definition.
     * </p>
     *
     * @param first The first value to test.
     * @param second The second value to test.
     * @return True if the two values are of the same definition.
     */
    public static boolean areSameDefinition(boolean first, boolean second)
    {
        return first == second;
    }

    /**
     * Because T is erased, the two calls below bind to the Object overloads, which dispatch on
     * runtime type. This lets definition equality be passed wherever an IEqualityComparer is
     * taken.
     */
    private static final class DefinitionalObjectComparer<T> implements IEqualityComparer<T>
    {
        private DefinitionalObjectComparer()
        {
        }

        /**
         * <p>
         * Instance of the class.  Since there is no data used by this class, there is only a single instance needed.
         * </p>
         */
        public static final DefinitionalObjectComparer Instance = new DefinitionalObjectComparer();

        public final boolean equals(T x, T y)
        {
            return areSameDefinition(x, y);
        }

        public final int getHashCode(T obj)
        {
            return getDefinitionHashCode(obj);
        }
    }

    /**
     * <p>
     * Checks if two collections are of the same definition.
     * </p>
     *
     * @param <T> The non-nullable type of collection.
     * @param first The first item to test.
     * @param second The second item to test.
     * @return True if the two collections are of the same definition.
     */
    public static <T> boolean collectionItemsAreSameDefinition(@Nullable Iterable<T> first, @Nullable Iterable<T> second)
    {
        if (first == null)
            return second == null;

        if (second == null)
            return false;

        // Sizes are compared only when both first and second are Collections. Otherwise the items
        // are compared one by one below.
        Collection<?> firstAsIList = first instanceof Collection ? (Collection<?>) first : null;
        if (firstAsIList != null)
        {
            Collection<?> secondAsIList = second instanceof Collection ? (Collection<?>) second : null;
            if (secondAsIList != null && firstAsIList.size() != secondAsIList.size())
                return false;
        }

        Iterator<T> firstEnumerator = first.iterator();
        try
        {
            Iterator<T> secondEnumerator = second.iterator();
            try
            {
                // Both iterators advance in lockstep, and lengths differ exactly when one runs out
                // first. Order matters: [a, b] does not match [b, a].
                while (true)
                {
                    boolean firstMoveNext = firstEnumerator.hasNext();
                    if (firstMoveNext != secondEnumerator.hasNext())
                        return false;

                    if (!firstMoveNext)
                        break;

                    if (!areSameDefinition(firstEnumerator.next(), secondEnumerator.next()))
                        return false;
                }

                return true;
            }
            finally
            {
                // Iterators are released in the reverse order of creation, including on early
                // return.
                DisposeHelper.dispose(secondEnumerator);
            }
        }
        finally
        {
            DisposeHelper.dispose(firstEnumerator);
        }
    }

    /**
     * <p>
     * Checks if two <tt>TimeIntervalCollection</tt>s are of the same definition.
     * </p>
     *
     * @param <T> The non-nullable type of collection.
     * @param first The first item to test.
     * @param second The second item to test.
     * @return True if the two collections are of the same definition.
     */
    public static <T> boolean collectionItemsAreSameDefinition(@Nullable TimeIntervalCollection1<T> first, @Nullable TimeIntervalCollection1<T> second)
    {
        if (first == null)
            return second == null;

        if (second == null)
            return false;

        if (first.size() != second.size())
            return false;

        // The raw singleton is reused for every T, since it holds no state.
        @SuppressWarnings("unchecked")
        DefinitionalObjectComparer<T> comparer = DefinitionalObjectComparer.Instance;

        Iterator<TimeInterval1<T>> firstEnumerator = first.iterator();
        try
        {
            Iterator<TimeInterval1<T>> secondEnumerator = second.iterator();
            try
            {
                while (true)
                {
                    boolean firstMoveNext = firstEnumerator.hasNext();
                    if (firstMoveNext != secondEnumerator.hasNext())
                        return false;

                    if (!firstMoveNext)
                        break;

                    // Each interval is compared with definition equality supplied for its data.
                    if (!firstEnumerator.next().equals(secondEnumerator.next(), comparer))
                        return false;
                }

                return true;
            }
            finally
            {
                DisposeHelper.dispose(secondEnumerator);
            }
        }
        finally
        {
            DisposeHelper.dispose(firstEnumerator);
        }
    }

    /**
     * <p>
     * Checks if two collections are of the same definition.
     * </p>
     *
     * @param <TKey> The type used as keys.
     * @param <TValue> The type used as vaules.
     * @param first The first item to test.
     * @param second The second item to test.
     * @return True if the two collections are of the same definition.
     */
    public static <TKey, TValue> boolean dictionaryItemsAreSameDefinition(@Nullable Map<TKey, TValue> first, @Nullable Map<TKey, TValue> second)
    {
        if (first == null)
            return second == null;

        if (second == null)
            return false;

        // Equal sizes, plus every key of first being found in second, means the key sets match one
        // to one.
        if (first.size() != second.size())
            return false;

        for (Map.Entry<TKey, TValue> firstItem : first.entrySet())
        {
            TValue secondItem = null;
            // The one-element array serves as the out parameter of tryGetValue. The boolean result
            // separates a missing key from a key mapped to null.
            @SuppressWarnings("unchecked")
            TValue[] secondItemRef = (TValue[]) new Object[] { secondItem };
            // Keys are looked up with second's own key equality; only the values are compared by
            // definition.
            if (MapHelper.tryGetValue(second, firstItem.getKey(), secondItemRef))
            {
                secondItem = secondItemRef[0];
                if (!areSameDefinition(firstItem.getValue(), secondItem))
                    return false;
            }
            else
                return false;
        }

        return true;
    }

    /**
     * <p>
     * Get the hash code for a collection.
     * </p>
     *
     * @param <T> The non-nullable type of collection.
     * @param collection Collection to get hash code for.
     * @return New hash code for collection.
     */
    public static <T> int getCollectionHashCode(Iterable<T> collection)
    {
        return HashCode.getHashCode(collection, new HashCode.GetHashCodeFunction<T>() {
            @Override
            public int invoke(T obj)
            {
                // A null element contributes 0, and definitional elements contribute their
                // definition hash.
                return getDefinitionHashCode(obj);
            }
        });
    }

    /**
     * <p>
     * Get the hast code for a dictionary.
     * </p>
     *
     * @param <TKey> The type used as keys.
     * @param <TValue> The type used as vaules.
     * @param dictionary Dictionary to get hash code for.
     * @return New hash code for dictionary.
     */
    public static <TKey, TValue> int getDictionaryHashCode(Map<TKey, TValue> dictionary)
    {
        if (dictionary == null)
            return 0;

        // Sort the keys so the hash code does not depend on the iteration order of the map.
        ArrayList<TKey> keys = new ArrayList<TKey>(dictionary.keySet());

        Collections.sort(keys, Comparer.getDefault());

        return HashCode.getHashCode(keys, new HashCode.GetHashCodeFunction<TKey>()
        {
            @Override
            public int invoke(TKey obj)
            {
                // Each sorted key is hashed together with its value, read through dictionary.get.
                return HashCode.combine(getDefinitionHashCode(obj), getDefinitionHashCode(dictionary.get(obj)));
            }
        });
    }
}
