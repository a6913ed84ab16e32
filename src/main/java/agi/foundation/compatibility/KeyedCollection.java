package agi.foundation.compatibility;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 Provides key-based access to objects stored in a collection. That is, the class allows code to get an item using either a key or an index. Items are accessed by using a key, and they are automatically assigned zero-based indexes when added to the collection.
 
 @param <TKey> The type of the key.
 @param <TItem> The type of the items stored in the collection.
 */
public abstract class KeyedCollection<TKey, TItem> extends BaseCollection<TItem>
	{
	/**
	 Initializes a new instance of the <code>KeyedCollection</code> class that uses the default equality comparer.
	 */
	protected KeyedCollection()
		{
		this(null, 0);
		}

	/**
	 Initializes a new instance of the <code>KeyedCollection</code> class that uses the specified equality comparer.
	 
	 @param comparer The implementation of the <code>IEqualityComparer_Class</code> interface to use when comparing keys, or <code>null</code> to use the default equality comparer <code>EqualityComparer_GetDefault</code> for the type of the key.
	 */
	protected KeyedCollection(@Nullable IEqualityComparer<TKey> comparer)
		{
		this(comparer, 0);
		}

	/**
	 Initializes a new instance of the <code>KeyedCollection</code> class that uses the specified equality comparer and creates a lookup dictionary when the specified threshold is exceeded.
	 
	 @param comparer The implementation of the <code>IEqualityComparer_Class</code> interface to use when comparing keys, or <code>null</code> to use the default equality comparer <code>EqualityComparer_GetDefault</code> for the type of the key.
	 @param dictionaryCreationThreshold The number of elements the collection can hold without creating a lookup dictionary (0 creates the lookup dictionary when the first item is added), or -1 to specify that a lookup dictionary is never created.
	 */
	protected KeyedCollection(@Nullable IEqualityComparer<TKey> comparer, int dictionaryCreationThreshold)
		{
		// Only -1 is allowed below zero, since it alone has a meaning: never create the lookup
		// map.
		if (dictionaryCreationThreshold < -1)
			throw new ArgumentOutOfRangeException("dictionaryCreationThreshold");
		
		// -1 becomes Integer.MAX_VALUE, so the size()==threshold test in addKey is in practice
		// never met. A threshold of 0 builds the map on the first add, because size() is still 0
		// then.
		this.mapCreationThreshold = (dictionaryCreationThreshold == -1) ? Integer.MAX_VALUE : dictionaryCreationThreshold;
		// A null comparer becomes the default one, so this.comparer is never null after
		// construction.
		this.comparer = (comparer == null) ? EqualityComparer.<TKey>getDefault() : comparer;
		}
	
	/**
	 Gets the generic equality comparer that is used to determine equality of keys in the collection.
	 
	 @return The implementation of the <code>IEqualityComparer_Class</code> interface that is used to determine equality of keys for the collection.
	 */
	@Nonnull public final IEqualityComparer<TKey> getComparer()
		{
		return this.comparer;
		}
	
	/**
	 Gets the lookup dictionary of the <code>KeyedCollection_Class</code>.
	 */
	@Nullable protected final Map<TKey, TItem> getDictionary()
		{
		// Stays null until the item count reaches the creation threshold. Items whose key is null
		// are never entered in it.
		return this.map;
		}
	
	/**
	 Gets the key for an item in the <code>KeyedCollection_Class</code>.
	 
	 @param item The item in the collection to get the key for.
	 @return The generic type parameter for the key of the collection.
	 */
	@Nullable protected abstract TKey getKeyForItem(TItem item);
	
	/**
	 Determines whether the collection contains an item with the specified key.
	 
	 @param key The key to locate in the <code>KeyedCollection_Class</code>.
	 @return Whether an element with the specified key was found in the <code>KeyedCollection_Class</code>.
	 */
	@Override
	public final boolean contains(@Nonnull Object key)
		{
		ArgumentNullException.assertNonNull(key, "key");
		
		//noinspection SuspiciousMethodCalls
		if (this.map != null)
			return this.map.containsKey(key);
		else
			{
			Object tmpKey = key;
			Iterable<TItem> tmpItems = getItems();
			for (Object tmpItem : tmpItems)
				{
				Object itemKey1 = getKeyForItem(((TItem)tmpItem));
				//noinspection unchecked,SuspiciousMethodCalls
				if (this.comparer.equals(((TKey)itemKey1), ((TKey)tmpKey)))
					return true;
				}
			}

		return false;
		}
	
	/**
	 Removes the item with the specified key from the <code>KeyedCollection_Class</code>.
	 
	 @param key The key of the element to remove.
	 @return <code>true</code> if the element is successfully removed; otherwise, <code>false</code>. This method also returns <code>false</code> if an element with the specified key is not found in the <code>KeyedCollection_Class</code>.
	 */
	@Override
	public final boolean remove(@Nonnull Object key)
		{
		ArgumentNullException.assertNonNull(key, "key");

		Object tmpKey = key;
		EqualityComparerHashMap<TKey, TItem> tmpMap = this.map;
		// With a map, the stored item for the key is found and removed through the base item-based
		// remove.
		if (tmpMap != null)
			{
			//noinspection SuspiciousMethodCalls
			if (!tmpMap.containsKey((TKey)key))
				return false;

			//noinspection CastToConcreteClass,unchecked
			return super.remove(((EqualityComparerHashMap<Object, TItem>)tmpMap).get(tmpKey));
			}
		else
			{
			// Without a map, the first item whose key matches is removed by index through
			// removeItem.
			for (int i = 0; i < size(); i++)
				{
				Object itemKey1 = getKeyForItem(get(i));
				//noinspection unchecked
				if (this.comparer.equals(((TKey)itemKey1), ((TKey)tmpKey)))
					{
					removeItem(i);
					return true;
					}
				}
			}

		return false;
		}
	
	/**
	 Gets the element with the specified key.
	 
	 @param key The key of the element to get.
	 @return The element with the specified key.
	 
	 <p><span id="ArgumentException"></span><b>Exception Cases</b></p>
	 <table style="border-spacing: 15px 0px; border-collapse: separate;">
	 <tr><td><code><b>Exception</b></code></td><td><b>Condition</b></td></tr>
	 <tr><td><code>KeyNotFoundException</code></td><td>The property is retrieved and <code>key</code> does not exist in the collection.</td></tr>
	 </table>
	 */
	public final TItem get(@Nonnull TKey key)
		{
		ArgumentNullException.assertNonNull(key, "key");

		// The map path is used whenever the map exists; only the scan path reaches the
		// KeyNotFoundException below.
		if (this.map != null)
			return getFromMap(key);
		else
			{
			Iterable<TItem> tmpItems = getItems();
			for (Object tmpItem : tmpItems)
				{
				Object itemKey = getKeyForItem(((TItem)tmpItem));
				//noinspection unchecked
				if (this.comparer.equals(((TKey)itemKey), key))
					//noinspection unchecked
					return (TItem)tmpItem;
				}
			}

		throw new KeyNotFoundException("The given key was not present in the dictionary.");
		}

	/**
	 Modifies the key for the specified value in the <code>KeyedCollection_Class</code>.
	 
	 @param item The value to change the key for.
	 @param newKey The new key for <code>item</code>.
	 
	 <p><span id="ArgumentException"></span><b>Exception Cases</b></p>
	 <table style="border-spacing: 15px 0px; border-collapse: separate;">
	 <tr><td><code><b>Exception</b></code></td><td><b>Condition</b></td></tr>
	 <tr><td><code>ArgumentException</code></td><td><i id="newKey">newKey</i> already exists in the collection.<br /><br />-or-<br /><br /><i id="item">item</i> does not exist in the collection.</td></tr>
	 </table>
	 */
	protected final void changeItemKey(@Nonnull TItem item, @Nonnull TKey newKey)
		{
		ArgumentNullException.assertNonNull(item, "item");
		ArgumentNullException.assertNonNull(newKey, "newKey");

		// The item must already be in the collection. A lookup by its current key alone would
		// accept a different item with an equal key.
		if (!containsItem(item))
			throw new ArgumentException("The specified item does not exist in this KeyedCollection.");
		
		Object oldKey = getKeyForItem(item);
		// If the new key equals the old one under the comparer, nothing changes.
		if (this.comparer.equals((TKey)oldKey, newKey))
			return;

		// The new key is added before the old one is removed, so a duplicate newKey fails while
		// the old entry is still in place.
		if (newKey != null)
			addKey(newKey, item);
		if (oldKey != null)
            //noinspection unchecked
            removeKey((TKey) oldKey);
		}
	
	//Find the item in this collection
	private boolean containsItem(TItem item)
		{
		EqualityComparerHashMap<TKey, TItem> tmpMap = this.map;
		if (tmpMap == null)
			{
			// Without a map, membership falls back to the base item search.
			return super.contains(item);
			}
		else
			{
			Object tmpKey = getKeyForItem(item);
			if (tmpKey == null)
				{
				// Null-key items never enter the map, so they can only be found by the base
				// search.
				return super.contains(item);
				}

			if (!tmpMap.containsKey((TKey)tmpKey))
				return false;
			// The item stored under the key must equal this item by default equality. Another item
			// that shares the key does not count.
			return EqualityComparer.getDefault().equals((TItem)tmpMap.get((TKey)tmpKey), item);
			}
		}
	
	private void addKey(@Nonnull TKey key, TItem item)
		{
		// This runs before the base insert, so size() is the count before the new item. Example:
		// with threshold 2, the third insert sees size 2, builds the map from the two existing
		// items, then adds the third key.
		if (this.map == null && size() == this.mapCreationThreshold)
			createMap();
		
		// Without a map, duplicates are found by a linear contains and rejected before the list
		// changes.
		if (this.map != null)
			addToMap(key, item);
		else if (contains(key))
			throw new ArgumentException("An item with the same key has already been added.");
		}
	
	private void removeKey(TKey key)
		{
		// Without a map there is no key index to update.
		EqualityComparerHashMap<TKey, TItem> tmpMap = this.map;
		if (tmpMap != null)
			//noinspection SuspiciousMethodCalls
			tmpMap.remove(key);
		}
	
	private void createMap()
		{
		this.map = new EqualityComparerHashMap<TKey, TItem>(this.comparer);
		Iterable<TItem> tmpItems = getItems();
		// Builds the map from the current items, skipping null keys, the same rule insertItem
		// uses.
		for (Object tmpItem : tmpItems)
			{
			Object tmpKey = getKeyForItem(((TItem)tmpItem));
			if (tmpKey != null)
				//noinspection unchecked
				addToMap((TKey)tmpKey, (TItem)tmpItem);
			}
		}
	
	private TItem getFromMap(TKey key)
		{
		return MapHelper.get(this.map, key);
		}
	
	private void addToMap(@Nonnull TKey key, TItem item)
		{
		MapHelper.add(this.map, key, item);
		}
	
	/**
	 Removes all items from the collection. This method overrides <code>BaseCollection_Method(clearItems)</code>.
	 */
	@Override protected void clearItems()
		{
		// Once created, the map is emptied but kept, so later adds keep using it.
		super.clearItems();
		EqualityComparerHashMap<TKey, TItem> tmpMap = this.map;
		if (tmpMap != null)
			tmpMap.clear();
		}
	
	/**
	 Inserts an item into the collection at the specified index. This method overrides <code>BaseCollection_Method(insertItem)</code>.
	 
	 @param index The zero-based index at which <code>item</code> should be inserted.
	 @param item The object to insert.
	 */
	@Override protected void insertItem(int index, TItem item)
		{
		// The key is registered before the base insert, so a duplicate key leaves the list
		// unchanged.
		Object tmpKey = getKeyForItem(item);
		if (tmpKey != null)
			addKey((TKey)tmpKey, item);
		super.insertItem(index, item);
		}
	
	/**
	 Removes the item at the specified index of the collection. This method overrides <code>BaseCollection_Method(removeItem)</code>.
	 
	 @param index The zero-based index of the element to remove.
	 */
	@Override protected void removeItem(int index)
		{
		// The key is read from the item while it is still at the index, before the base removal.
		Object tmpKey = getKeyForItem(get(index));
		if (tmpKey != null)
			removeKey((TKey)tmpKey);
		super.removeItem(index);
		}
	
	/**
	 Replaces the item at the specified index with the specified item. This method overrides <code>BaseCollection_Method(setItem)</code>.
	 
	 @param index The zero-based index of the element to replace.
	 @param item The new value for the element at the specified index. The value can be <code>null</code> for reference types.
	 */
	@Override protected void setItem(int index, TItem item)
		{
		Object tmpKeyNew = getKeyForItem(item);
		Object tmpKeyOld = getKeyForItem(get(index));
		
		if (this.comparer.equals((TKey)tmpKeyOld, (TKey)tmpKeyNew))
			{
            //noinspection unchecked
            if (tmpKeyNew != null && this.map != null)
				{
				//keys equal under the comparer may still differ, so the new key replaces the old entry
                //noinspection unchecked
                this.map.put((TKey)tmpKeyNew, item);
				}
			}
		else
			{
			// As in changeItemKey, the new key is added first, so a duplicate throws before the
			// old key or the list is touched.
			if (tmpKeyNew != null)
                //noinspection unchecked
                addKey((TKey) tmpKeyNew, item);
            if (tmpKeyOld != null)
                //noinspection unchecked
                removeKey((TKey) tmpKeyOld);
			}
		
		super.setItem(index, item);
		}

	/** The equality comparer used by the collection to compare keys. */
	@Nonnull private IEqualityComparer<TKey> comparer;

	@Nullable private EqualityComparerHashMap<TKey, TItem> map;

	/** The number of elements the collection can hold without creating a map or MAX_VALUE to specify a map is never created. */
	private int mapCreationThreshold;
	}
