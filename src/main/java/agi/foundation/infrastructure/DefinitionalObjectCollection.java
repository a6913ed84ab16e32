package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.ObjectFrozenException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.BaseCollection;
import agi.foundation.compatibility.ObjectHelper;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * <p>
 * Collection that contains <tt>DefinitionalObject</tt>s.
 * </p>
 *
 * @see DefinitionalObject
 */
public class DefinitionalObjectCollection<T>
    extends BaseCollection<T>
    implements ICloneWithContext, IFreezable, IEquatableDefinition, IEnumerateDependencies
{
    /**
     * This per-instance lock guards only this collection's hash cache. Item hashes computed under
     * it may take DefinitionalObject's static lock, so that static lock is always acquired second.
     */
    private @Nonnull Object m_lockObj = new Object();

    /**
     * <p>
     * Definition hash code for the current object.  The <tt>hashCode()</tt> and <tt>equals(Object)</tt> methods are not used by the collection classes 
     * since those methods are reserved to giving an abstractly unique hash code and by default equality is determined by reference.  These methods <tt>{@link #getDefinitionHashCode()}</tt>
     * and <tt>{@link #isSameDefinition(Object)}</tt> are used instead.  If desired, the object can still be used in a hash code-based collection.
     * </p>
     * <p>
     * This <tt>{@link #getDefinitionHashCode()}</tt> method is used along with the <tt>{@link #isSameDefinition(Object)}</tt> method for definition-based equality testing
     * instead of the <tt>{@link Object#hashCode()}</tt> and <tt>{@link Object#equals(Object)}</tt> methods.
     * </p>
     */
    private int m_hashCode;

    // A special value of <tt>m_hashCode</tt>.  If computing the hash code, this is the value used to denote that fact (to prevent re-entrance problems).
    private static final int HASHCODE_BEING_COMPUTED = 1;

    /**
     * <p>
     * Indicates if the object has been frozen to prevent writing to this object.
     * </p>
     */
    private boolean m_isFrozen;

    /**
     * <p>
     * Initializes a new instance of the <tt>DefinitionalObjectCollection</tt> class.
     * </p>
     */
    public DefinitionalObjectCollection()
    {
        // Every new instance runs the core license check. The copy constructors do not repeat it.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * <p>
     * Initializes a new instance of the <tt>DefinitionalObjectCollection</tt> object.
     * </p>
     * <p>
     * This constructor is used to control how the list is stored internally due to them being stored with
     * primitive value types.
     * </p>
     *
     * @param list List to store the data in.
     */
    public DefinitionalObjectCollection(@Nonnull List<T> list)
    {
        super(list);
        // The supplied list becomes the backing store, so the list passed in determines how items
        // are held.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * <p>
     * Initializes a new instance of the <tt>DefinitionalObjectCollection</tt> object from an existing instance.
     * </p>
     * <p>
     * This constructor should be used as part of the <tt>clone</tt> method implementation.  It assumes the newly cloned objects in
     * the collection are of identical type to the orignal objects, since they were copied in the collection.
     * </p>
     *
     * @param existingInstance An object to copy.
     * @param context The mapping used to update any references.
     */
    protected DefinitionalObjectCollection(@Nonnull DefinitionalObjectCollection<T> existingInstance, @Nonnull CopyContext context)
    {
        // Items are not cloned here. An item with no mapping in the context is shared with the
        // original.
        this(existingInstance, context, false);
    }

    /**
     * <p>
     * Initializes a new instance of the <tt>DefinitionalObjectCollection</tt> object from an existing instance.
     * </p>
     * <p>
     * This constructor should be used as part of the <tt>clone</tt> method implementation.
     * </p>
     *
     * @param existingInstance An object to copy.
     * @param context The mapping used to update any references.
     * @param cloneItems Indicates if the items in the collection should be cloned.
     */
    protected DefinitionalObjectCollection(@Nonnull DefinitionalObjectCollection<T> existingInstance, @Nonnull CopyContext context, boolean cloneItems)
    {
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");
        if (context == null)
            throw new ArgumentNullException("context");

        // The mapping is registered before the items are copied, so an item that refers back to
        // the source collection can resolve to this one.
        context.addObjectMapping(existingInstance, this);

        for (T item : existingInstance)
        {
            // A result identical to item means no copy is mapped yet. With cloneItems set, such an
            // item is cloned; otherwise it is shared.
            @SuppressWarnings("unchecked")
            T newItem = (T)context.updateReference(item);

            if (cloneItems && ObjectHelper.referenceEquals(newItem, item))
            {
                // An item needing a clone that does not implement ICloneWithContext stops the copy
                // with IllegalStateException.
                ICloneWithContext cloneItem = item instanceof ICloneWithContext ? (ICloneWithContext) item : null;
                if (cloneItem != null)
                {
                    @SuppressWarnings("unchecked")
                    T clonedItem = (T)cloneItem.clone(context);
                    newItem = clonedItem;
                }
                else
                    throw new IllegalStateException(Localization.getObjectsInDefinitionalObjectCollectionShouldImplementICloneWithContext());
            }

            // The new collection is not frozen, so adding succeeds even when the source is. The
            // frozen flag is not copied.
            add(newItem);
        }

        // Set the hashcode
        m_hashCode = existingInstance.m_hashCode;
        // A value of 1 means the source is computing its hash under its own lock. Taking that lock
        // waits for the result.
        if (m_hashCode == HASHCODE_BEING_COMPUTED)
        {
            synchronized (existingInstance.m_lockObj)
            {
                m_hashCode = existingInstance.m_hashCode;
            }
        }
    }

    /**
     * <p>
     * Creates a deep copy of the object without referencing back to the original object.
     * </p>
     *
     * @param context The mapping used to update any references. Cloning an object puts the object and its clone into this mapping from the source object to the destination object.
     * @return The cloned object.
     */
    @Override
    public Object clone(CopyContext context)
    {
        // This clones with item cloning off, so items already mapped in the context are swapped in
        // and all others are shared.
        return new DefinitionalObjectCollection<T>(this, context);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                      
    //  Equality
    //                                                                                      
    //  This equality implementation is based on the definition of the objects rather than
    //  on reference equality.  This definition of equality essentially means that the value
    //  of two objects is identical.  The isSameDefinition and getDefinitionHashCode methods
    //  are used for this equality instead of equals() and hashCode().
    //                                                                                      
    //////////////////////////////////////////////////////////////////////////////////////////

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

        // Only DefinitionalObjectCollection instances can match. Any other Iterable gives false,
        // even with equal items.
        @SuppressWarnings("unchecked")
        DefinitionalObjectCollection<T> otherAsCollection = other instanceof DefinitionalObjectCollection
                ? (DefinitionalObjectCollection<T>) other : null;
        // Items are compared in order first. checkForSameDefinition then covers whatever a
        // subclass adds.
        if (otherAsCollection == null || !DefinitionalObject.collectionItemsAreSameDefinition(this, otherAsCollection))
            return false;

        return checkForSameDefinition(otherAsCollection);
    }

    /**
     * <p>
     * Indicates if this definitional object is of the same definition as another one.
     * </p>
     *
     * @param other The object to compare against this one.
     * @return True if the two objects are of the same definition.
     */
    protected boolean checkForSameDefinition(DefinitionalObjectCollection<T> other)
    {
        // This is an exact class test. A subclass that does not override it never matches, not
        // even another instance of itself.
        return (other != null) && (other.getClass() == DefinitionalObjectCollection.class);
    }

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
     * The <tt>hashCode()</tt> and <tt>equals(Object)</tt> methods are not used by the collection classes
     * since those methods are reserved to giving an abstractly unique hash code and by default equality is determined by reference.  These methods <tt>{@link #getDefinitionHashCode()}</tt>
     * and <tt>{@link #isSameDefinition}</tt> are used instead.  If desired, the object can still be used in a hash code-based collection.
     * </p>
     * <p>
     * This <tt>{@link #getDefinitionHashCode()}</tt> method is used along with the <tt>{@link #isSameDefinition(Object)}</tt> method for definition-based equality testing
     * instead of the <tt>{@link Object#hashCode()}</tt> and <tt>{@link Object#equals(Object)}</tt> methods.
     * </p>
     */
    public final int getDefinitionHashCode()
    {
        // Delay hash code computation until it is requested.
        if ((m_hashCode == 0) || (m_hashCode == HASHCODE_BEING_COMPUTED))
        {
            synchronized (m_lockObj)
            {
                // A value of 1 seen under the lock means a cycle has led back to this collection
                // during its own computation.
                if (m_hashCode == HASHCODE_BEING_COMPUTED)
                    return HASHCODE_BEING_COMPUTED; // Re-entrant call
                if (m_hashCode == 0)
                {
                    m_hashCode = HASHCODE_BEING_COMPUTED;
                    // Unlike DefinitionalObject, a computed 0 or 1 is stored as is. A 0 is
                    // recomputed on the next call, and a 1 is then returned as if re-entrant.
                    m_hashCode = computeCurrentDefinitionHashCode();
                }
            }
        }

        // Adding or removing items does not reset the cached value.
        return m_hashCode;
    }

    /**
     * <p>
     * Definition hash code for the current object.
     * </p>
     * <p>
     * This method is assumed to be called with the <tt>m_lockObj</tt> object locked.
     * </p>
     *
     * @return The hash value.
     */
    protected int computeCurrentDefinitionHashCode()
    {
        // Items hash in iteration order, and the result is combined with the fixed seed.
        return HashCode.combine(1131547506, DefinitionalObject.getCollectionHashCode(this));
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
        // Null items are skipped. Each other item is classified by its runtime type.
        for (T item : this)
        {
            if (item != null)
                enumerator.enumerateAnyObject(item);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                                                                            
    //  IFreezable Interface
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Virtual method used to internally freeze each of the objects that are aggregated by this one.
     * </p>
     * <p>
     * This method will do nothing if the {@link DefinitionalObjectCollection} has no objects that are aggregated.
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
        // Items are not frozen unless a subclass overrides freezeAggregatedObjects.
        m_isFrozen = true;

        // Freeze aggregated objects
        freezeAggregatedObjects();
    }

    /**
     * <p>
     * Indicates if the object has been frozen and cannot be modified or the object is just
     * configured to be read-only.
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
     * This method should be called at the top of all the methods in the inherited class that could
     * potentially modify state.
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
    //  Overrides from ICollection<T>
    //                                                                            
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * <p>
     * Adds a range of items to the end of the collection.
     * </p>
     *
     * @param values Values to store in the collection.
     */
    public final void addRange(@Nonnull Iterable<? extends T> values)
    {
        if (values == null)
            throw new ArgumentNullException("values");

        // Items are added one at a time. If an add throws, the items added before it stay.
        for (T value : values)
        {
            add(value);
        }
    }

    /**
     * <p>
     * Removes all items from the collection.
     * </p>
     */
    protected void clearItems()
    {
        // Every mutation hook checks the flag before touching storage, so a frozen collection
        // cannot change through this class.
        throwIfFrozen();
        super.clearItems();
    }

    /**
     * <p>
     * Inserts an item into the collection at the specified index.
     * </p>
     *
     * @param index The index at which to insert <tt>item</tt>.
     * @param item The object to insert.
     */
    protected void insertItem(int index, T item)
    {
        throwIfFrozen();
        super.insertItem(index, item);
    }

    /**
     * <p>
     * Removes the item at the specified index.
     * </p>
     *
     * @param index The zero-based index of the item to remove.
     */
    protected void removeItem(int index)
    {
        throwIfFrozen();
        super.removeItem(index);
    }

    /**
     * Replaces the element at the specified index.
     */
    protected void setItem(int index, T item)
    {
        throwIfFrozen();
        super.setItem(index, item);
    }
}
