package agi.foundation.infrastructure;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** The ReadOnlyListSubset class is used to create a one/time readonly subset of an already existing list. */
@Deprecated
@Internal
public class ReadOnlyListSubset<T> implements List<T> {
	/**
	 * A view of the first m_count elements of m_list. Nothing is copied, so changes to m_list show
	 * through.
	 */
	private List<T> m_list;
	private int m_count;

	/**
	 * Initializes a new instance of the ReadOnlyListSubset class using the existing list and
	 * the number of elements that should be in this subset.
	 *
	 * @param list The list and all its elements.
	 * @param count The number of elements in this subset.
	 */
	public ReadOnlyListSubset(List<T> list, int count) {
		m_list = list;
		// count is not checked against list.size(). An index below count but past the end of the
		// list fails inside m_list.get.
		m_count = count;
	}

	@Override
	public final int indexOf(Object item) {
		// Searches the whole list, then hides matches outside the subset. For example, with list
		// [a, b, c] and count 2, indexOf(c) is 2 and becomes -1.
		int index = m_list.indexOf(item);
		if (index >= m_count) {
			index = -1;
		}
		return index;
	}

	@Override
	public final void add(int index, T element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final T remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final T set(int index, T element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final T get(int index) {
		// Bounds are the subset's, not the list's. With count 2, index 2 is rejected even if the
		// list holds more elements.
		if (index >= m_count || index < 0) {
			throw new ArgumentOutOfRangeException("index");
		}

		return m_list.get(index);
	}

	@Override
	public final boolean add(T item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean contains(Object item) {
		int index = m_list.indexOf(item);
		if (index >= 0 && index < m_count) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the items in the ReadOnlyListSubset to array starting at a particular array index
	 *
	 * @param array array that receives the copied elements
	 * @param arrayIndex index of the first copied element in the array
	 */
	public final void copyTo(T[] array, int arrayIndex) {
		// The caller's array must have room for m_count elements starting at arrayIndex.
		for (int i = 0; i < m_count; i++) {
			array[arrayIndex + i] = m_list.get(i);
		}
	}

	/** Gets the size of this ReadOnlyListSubset. */
	@Override
	public final int size() {
		return m_count;
	}

	/** Gets whether this ReadOnlyListSubset is readonly. */
	public final boolean getIsReadOnly() {
		return true;
	}

	@Override
	public final boolean remove(Object item) {
		throw new UnsupportedOperationException();
	}

	/** Returns an enumerator that iterates through the ReadOnlyListSubset. */
	@Override
	public final Iterator<T> iterator() {
		return new _GeneratorIterator();
	}

	@Override
	public final boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public final boolean addAll(Collection<? extends T> collection) {
		// add always throws, so this throws on the first item. An empty collection returns false
		// without throwing.
		boolean changed = false;
		for (T item : collection) {
			if (add(item)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public final boolean addAll(int index, Collection<? extends T> collection) {
		// Same as above: the first item throws, and an empty collection returns false.
		boolean changed = false;
		Iterator<? extends T> iterator = collection.iterator();
		for (T item; iterator.hasNext(); index++) {
			item = iterator.next();
			add(index, item);
			changed = true;
		}

		return changed;
	}

	@Override
	public final boolean containsAll(Collection<?> collection) {
		for (Object item : collection) {
			if (!contains(item)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final Object[] toArray() {
		Object[] array = new Object[size()];
		int i = 0;
		for(T object : this) {
			array[i++] = object;
		}

		return array;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T> T[] toArray(T[] array) {
		int size = size();
		if(array.length < size) {
			// A smaller array is replaced by a new one of the same component type and exact size.
			// A larger array is filled from index 0, and its slots past size are left untouched.
			array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
		}

		int i = 0;
		for(Object object : this) {
			array[i++] = (T)object;
		}

		return array;
	}

	@Override
	public final int lastIndexOf(Object o) {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	@Override
	public final ListIterator<T> listIterator() {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	@Override
	public final ListIterator<T> listIterator(int index) {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	@Override
	public final List<T> subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	@Override
	public final boolean removeAll(Collection<?> collection) {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	@Override
	public final boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException("Method not implemented.");
	}

	/**
	 * Yields the first m_count elements lazily, one per step of the iteration.
	 */
	private class _GeneratorIterator extends GeneratorIterator<T> {
		private static final String ___$$$CONT$$$___ = "A";

		// Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
		@Override
		protected void generate() {
			_GeneratorIterator self = this;
			StackRecorder recorder;
			int index;
			_GeneratorIterator yielder = null;
			T item = null;
			int state;
			if ((recorder = StackRecorder.get()) != null && recorder.isRestoring) {
				switch (recorder.popInt()) {
					// Marker 0 resumes after the yield at the saved index; any other marker
					// restarts from index 0.
					case 0:
						index = recorder.popInt();
						self = (_GeneratorIterator) recorder.popObject();
						yielder = (_GeneratorIterator) recorder.popReference();
						item = null;
						state = 1;
						break;
					default:
						index = 0;
						state = 0;
						break;
				}
			} else {
				index = 0;
				state = 0;
			}
			while (true) {
				if (state != 0) {
					yielder.yield(item);
					if (recorder != null && recorder.isCapturing) {
						// Pushed in the reverse order of the pops in the restore branch; the
						// trailing 0 marks the single resume point.
						recorder.pushReference(self);
						recorder.pushObject(self);
						recorder.pushInt(index);
						recorder.pushInt(0);
						return;
					}
					index++;
					state = 0;
					continue;
				}
				if (index >= m_count) {
					return;
				}
				yielder = self;
				item = m_list.get(index);
				state = 1;
			}
		}}}
