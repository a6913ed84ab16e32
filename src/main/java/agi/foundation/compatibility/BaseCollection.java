package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Provides a class that can be used as a base class for generic list collections.
 * <p>
 * Insertion, single removal, replacement and clearing go through overridable methods so that derived classes can
 * perform additional processing.
 * 
 * @tparam E     The type of elements to be contained in the collection.
 */
public class BaseCollection<E> implements List<E>
{
	private final List<E> items;

	/**
	 * Creates a new instance of a collection that is empty and has default starting capacity.
	 */
	public BaseCollection()
	{
		items = new ArrayList<E>();
	}
	
	/**
	 * Creates a new instance of a collection that wraps the specified list.
	 * @param list The list to use to contain the elements of the collection.
	 */
	public BaseCollection(List<E> list)
	{
		// The list is kept as given, not copied. Changes made directly to it bypass insertItem,
		// removeItem, setItem and clearItems, and changes made here show up in it.
		items = list;
	}

	/**
	 * Adds an element to the end of the list.
	 * @param item The element to add to the list.
	 */
	public boolean add(E item)
	{
		int count = items.size();
		insertItem(count, item);
		// An override of insertItem may skip the insertion, so the result compares sizes before
		// and after rather than always returning true.
		return (items.size() > count);
	}

	/**
	 * Inserts an element to the collection at the specified index. Calls the overridable method insertItem.
	 * @param index The index within the list where the element is to be inserted.
	 * @param value The element to insert in the list.
	 */
	public void add(int index, E value)
	{
		// The bounds check runs before insertItem, so overrides never see an index outside 0 to
		// size(). An index equal to size() appends.
		if ((index < 0) || (index > size()))
			throw new ArgumentOutOfRangeException("index", "Index must be within the bounds of the List.");
		insertItem(index, value);
	}

	/**
	 * Removes all elements. Calls the overridable method clearItems.
	 */
	public void clear()
	{
		clearItems();
	}

	/**
	 * Removes all elements from the collection. Override this method to perform additional processing when the collection is cleared.
	 */
	protected void clearItems()
	{
		items.clear();
	}

	/**
	 * Checks whether the collection contains the item at least once.
	 * @param item The element to find in the list.
	 * @return Returns true if the specified item was found in the collection.
	 */
	public boolean contains(Object item)
	{
		return items.contains(item);
	}

	/**
	 * Inserts an element at the specified index. May be overridden in derived classes. 
	 * @param index The index within the list where the item is to be inserted.
	 * @param item The item to insert in the list.
	 */
	protected void insertItem(int index, E item)
	{
		items.add(index, item);
	}

	public boolean addAll(Collection<? extends E> c)
	{
		// Bulk operations go straight to the list and never call the overridable hooks.
		return items.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends E> c)
	{
		return items.addAll(index, c);
	}

	public boolean containsAll(Collection<?> c)
	{
		return items.containsAll(c);
	}

	public E get(int index)
	{
		return items.get(index);
	}

	public int indexOf(Object o)
	{
		return items.indexOf(o);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public Iterator<E> iterator()
	{
		// Removals through iterators, list iterators or subList also bypass removeItem.
		return items.iterator();
	}

	public int lastIndexOf(Object o)
	{
		return items.lastIndexOf(o);
	}

	public ListIterator<E> listIterator()
	{
		return items.listIterator();
	}

	public ListIterator<E> listIterator(int i)
	{
		return items.listIterator(i);
	}

	/**
	 * Removes the first occurrence of this item from the collection. Calls the overridable method removeItem.
	 * @param item The item to be removed from the collection.
	 * @return true if item is successfully removed; otherwise, false. This method also returns false if item is not found in the original collection.
	 */
	public boolean remove(Object item)
	{
		// Only the first element equal to item is removed, using the same equality as
		// List.indexOf.
		int index = items.indexOf(item);
		if (index < 0)
			return false;
		removeItem(index);
		return true;
	}

	/**
	 * Removes the element at the specified index. May be overridden in derived classes.
	 * @param index The zero-based index of the element to remove.
	 */
	protected void removeItem(int index)
	{
		items.remove(index);
	}

	/**
	 * Removes the element at the specified index. Calls the overridable method removeItem.
	 * @param index The zero-based index of the element to remove.
	 * @return The element that was removed.
	 */
	public E remove(int index)
	{
		// get runs first, so an out-of-range index throws before removeItem is called.
		E item = get(index);
		removeItem(index);
		return item;
	}

	public boolean removeAll(Collection<?> c)
	{
		return items.removeAll(c);
	}

	public boolean retainAll(Collection<?> c)
	{
		return items.retainAll(c);
	}

	public E set(int index, E item)
	{
		// The old element is read before setItem, so it can be returned even if an override
		// changes the slot.
		E oldItem = get(index);
		setItem(index, item);
		return oldItem;
	}

	/**
	 * Replaces the element at the specified index. May be overridden in derived classes.
	 * @param index The zero-based index of the element to replace in the list.
	 * @param item The new value of the element at index.
	 */
	protected void setItem(int index, E item)
	{
		items.set(index, item);
	}

	public int size()
	{
		return items.size();
	}

	public List<E> subList(int fromIndex, int toIndex)
	{
		return items.subList(fromIndex, toIndex);
	}

	public Object[] toArray()
	{
		return items.toArray();
	}

	public <T> T[] toArray(T[] a)
	{
		return items.toArray(a);
	}
	
	/**
	 * Gets the collection items.
	 * @return The underlying list where items in the collection are stored.
	 */
	public List<E> getItems()
	{
		return items;
	}
}
