package agi.internal.agi.foundation.core.agi.foundation.infrastructure;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.bytecode.Continuable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Presents the first elements of a List as a read-only list.
 * @param <T> The type of the elements of the list.
 */
@Internal
public class ReadOnlyListSubset<T> implements List<T>
{
	/**
	 * Initializes a new instance of the ReadOnlyListSubset class.
	 * @param list The list that is used to create the subset.
	 * @param count The number of elements presented on the ReadOnlyListSubset.
	 */
	public ReadOnlyListSubset( List<T> list,  int count)
	{
		// The list is held by reference, and count is not checked against its size. Elements at or
		// beyond count stay hidden but still exist.
		m_list = list;
		m_count = count;
	}

	private List<T> m_list;
	private int m_count;

	/**
	 * Determines the index of a specific item in the list.
	 * @param item The object to locate in the list.
	 * @return The index of item if found in the list; otherwise, -1.
	 */
	public final int indexOf( Object item)
	{
		int index;
		// indexOf returns the first occurrence, so a hit at or past count means no match within
		// the subset. For example, with [a, b, c] and count 2, c gives index 2 and becomes -1.
		index = m_list.indexOf(item);
		if (index >= m_count)
		{
			index = -1;
		}
		return index;
	}

	/**
	 * Inserts an item at the specified index; not supported.
	 * @param index The zero-based index at which item should be inserted.
	 * @param item The object to insert into the list.
	 */
	public final void add( int index,  T item)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes the item at the specified index; not supported.
	 * @param index The zero-based index of the item to remove.
	 */
	public final T remove( int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the element at the specified index.
	 * @param index The index.
	 * @return The element at the specified index.
	 */
	public final T get( int index)
	{
		// The bound is count, not the list size. With count 2, index 2 throws even if the list
		// holds more.
		if (index < m_count && index >= 0)
		{
			return m_list.get(index);
		}
		throw new ArgumentOutOfRangeException("index");
	}

	/**
	 * Sets the element at the specified index; not supported.
	 * @param index The index.
	 * @param value The value of the element at the specified index.
	 */
	public final T set( int index, T value)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the number of elements contained in the subset.
	 * @return The number of elements contained in the subset.
	 */
	public final int size()
	{
		// This reports count as given, even if the underlying list is shorter.
		return m_count;
	}

	public final boolean isEmpty()
	{
        return size() == 0;
	}

	/**
	 * Gets a value indicating whether the collection is read-only; this will always return true for classes that inherit from this class.
	 * @return Returns true always.
	 */
	public final boolean getIsReadOnly()
	{
		return true;
	}

	/**
	 * Adds an item to the collection; not supported for classes that inherit from this class.
	 * @param item The object to add to the collection.
	 */
	public final boolean add(T item)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes all elements from the collection; not supported for classes that inherit from this class.
	 */
	public final void clear()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Determines whether the collection contains an element.
	 * @param item The object to locate in the collection.
	 * @return True if item is found in the collection; otherwise, false.
	 */
	public final boolean contains(Object item)
	{
		int index;
		// This uses the same first-occurrence rule as indexOf, so a match beyond count does not
		// count.
		index = m_list.indexOf(item);
		if (index >= 0 && index < m_count)
		{
            return true;
		}
        return false;
    }

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param array The one-dimensional array that is the destination of the elements copied from the collection.
	 * @param arrayIndex The zero-based index in array at which copying begins.
	 */
	public final void copyTo(T[] array, int arrayIndex)
	{
		// Exactly count elements are copied. The array must have room up to arrayIndex + count.
		for (int i = 0; i < m_count; i++)
		{
			array[arrayIndex + i] = m_list.get(i);
		}
	}

	/**
	 * Removes the first occurrence of a specific object from the collection; not supported for classes that inherit from this class.
	 * @param item The object to remove from the collection.
	 * @return Never returns; always throws.
	 */
	public final boolean remove(Object item)
	{
        Object value = item;
        throw new UnsupportedOperationException();
	}

	/**
	 * Returns an iterator over the elements of the subset.
	 * @return An iterator that can be used to iterate through the collection.
	 */
    public final Iterator<T> iterator() {
        return new _GeneratorIterator();
    }

    private class _GeneratorIterator extends GeneratorIterator<T> implements Continuable {
        public _GeneratorIterator()
        {
        }

        protected void generate() {
            T item = null;
            for (int i = 0; i < m_count; i++) {
                // The list is read lazily, so changes made during iteration are visible.
                item = m_list.get(i);
                this.yield(item);
            }
        }
    }

    public final boolean containsAll(Collection<?> c) {
        for (Object obj : c) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    public final Object[] toArray() {
        Object[] result = new Object[size()];
        int index = 0;
        for (Object obj : this) {
            result[index++] = obj;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public final <T> T[] toArray(T[] a) {
        int n = size();
        // The caller's array is reused when it is long enough. Otherwise a new array of the same
        // component type and length n is created.
        Object[] result = (a.length >= n) ? (Object[]) a : (Object[]) Array.newInstance(a.getClass().getComponentType(), n);
        int index = 0;

        Iterator<?> it=this.iterator();
        while(it.hasNext()){
            result[index++] = it.next();
        }

        return (T[])result;
    }

    public final boolean addAll(int index, Collection<? extends T> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final int lastIndexOf(Object o) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final ListIterator<T> listIterator() {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final ListIterator<T> listIterator(int index) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final List<T> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean addAll(Collection<? extends T> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
}
