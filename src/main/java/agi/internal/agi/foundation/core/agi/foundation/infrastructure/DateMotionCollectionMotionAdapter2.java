/*
 * Presents a motion whose value and derivatives are parallel lists as a read-only list of
 * per-index motions. Element i is built on demand by get from item i of the value list and item i
 * of each derivative list up to the stored order. The size comes from the value list alone, so
 * each derivative list must hold at least that many items. indexOf, contains, copyTo, the iterator
 * and both toArray methods all read through get or the same index scan, and the mutating methods
 * throw UnsupportedOperationException.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure;

import agi.foundation.IMotion;
import agi.foundation.Motion2;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.bytecode.Continuable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapts a collection of dates and derivatives to a read-only collection of Motion2 instances.
 */
@Internal
public class DateMotionCollectionMotionAdapter2<T,TDerivative> implements List<Motion2<T,TDerivative>>
{

	/**
	 * Initializes a new instance of the DateMotionCollectionMotionAdapter2 class.
	 * @param collectionToAdapt The collection to adapt.
	 */
	public DateMotionCollectionMotionAdapter2( Motion2<List<T>,List<TDerivative>> collectionToAdapt)
	{
		m_collectionToAdapt = collectionToAdapt;
	}

	/**
	 * Initializes a new instance of the DateMotionCollectionMotionAdapter2 class.
	 * @param motion The Motion to adapt.
	 */
	@SuppressWarnings("unchecked")
	public DateMotionCollectionMotionAdapter2(IMotion<ArrayList<T>,ArrayList<TDerivative>> motion)
	{
		// Builds one list per derivative order from the given motion. Derivative slots on the
		// motion start at 1, so array slot i holds derivative i + 1; for order 2 the array is
		// {get(1), get(2)}.
		List<TDerivative>[] derivatives;
		derivatives = new List[motion.getOrder()];
		for (int i = 0; i < motion.getOrder(); i++)
		{
			derivatives[ i ] = motion.get(i + 1);
		}
		m_collectionToAdapt = new Motion2<List<T>,List<TDerivative>>(motion.getValue(), (List<TDerivative>[])derivatives);
	}

	@SuppressWarnings("unchecked")
	public final int indexOf(Object item)
	{
		Motion2<T, TDerivative> result = (Motion2<T, TDerivative>) item;
		// Only a motion of the same order can match; otherwise the scan is skipped and -1 is
		// returned.
		if (result.getOrder() == m_collectionToAdapt.getOrder())
		{
			for (int i = 0; i < m_collectionToAdapt.getValue().size(); i++)
			{
                boolean equal = result.getValue().equals(m_collectionToAdapt.getValue().get(i));
				// Compares derivative j of the item with entry i of derivative list j for j = 1
				// through the order, stopping at the first mismatch, so the first index where the
				// value and every derivative are equal is returned.
				for (int j = 1; equal && j <= result.getOrder(); j++)
				{
					equal = result.get(j).equals(m_collectionToAdapt.get(j).get(i));
				}
				if (equal)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public final void add(int index, Motion2<T,TDerivative> item)
	{
		throw new UnsupportedOperationException();
	}

	public final Motion2<T,TDerivative> remove(int index)
	{
		throw new UnsupportedOperationException();
	}

	public final Motion2<T,TDerivative> set(int index, Motion2<T,TDerivative> element)
	{
		throw new UnsupportedOperationException();
	}

	public final Motion2<T,TDerivative> get(int index)
	{
		// The array length equals the order, and values[i - 1] holds derivative i at the requested
		// index. For order 2 and index 3 it is {get(1).get(3), get(2).get(3)}, paired with item 3
		// of the value list.
		Object[] values = new Object[m_collectionToAdapt.getOrder()];
		for (int i = 1; i <= m_collectionToAdapt.getOrder(); i++)
		{
			values[i - 1] = m_collectionToAdapt.get(i).get(index);
		}
        return new Motion2<T, TDerivative>(m_collectionToAdapt.getValue().get(index), values);
	}

	public final int size()
	{
		// Only the value list decides the count; the derivative lists are not checked.
		return m_collectionToAdapt.getValue().size();
	}

	public final boolean isEmpty()
	{
        return size() == 0;
	}

	public final boolean getIsReadOnly()
	{
		return true;
	}

	public final boolean add(Motion2<T,TDerivative> item)
	{
		throw new UnsupportedOperationException();
	}

	public final void clear()
	{
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public final boolean contains(Object item)
	{
		return indexOf((Motion2<T,TDerivative>) item) >= 0;
	}

	public final void copyTo(Motion2<T,TDerivative>[] array, int arrayIndex)
	{
		// Writes size() motions starting at arrayIndex, so the array needs room for arrayIndex +
		// size() entries; each element is a new motion built by get.
		for (int i = 0; i < size(); i++)
		{
			array[i + arrayIndex] = get(i);
		}
	}

	@SuppressWarnings("unchecked")
	public final boolean remove(Object item)
	{
		Motion2<T, TDerivative> result = (Motion2<T, TDerivative>) item;
		throw new UnsupportedOperationException();
	}

    public final Iterator<Motion2<T, TDerivative>> iterator() {
        return new _GeneratorIterator();
    }

    /**
     * Yields one freshly built motion per index through yield, reading size() again on each step
     * instead of keeping a snapshot.
     */
    private class _GeneratorIterator extends GeneratorIterator<Motion2<T, TDerivative>> implements Continuable {
        public _GeneratorIterator()
        {
        }

        protected void generate() {
            Motion2<T, TDerivative> motion;
            for (int i = 0; i < size(); i++) {
                motion = get(i);
                this.yield(motion);
            }
        }
    }

	/**
	 * Both constructors assign this field, so the initial empty motion is always replaced.
	 */
	private Motion2<List<T>,List<TDerivative>> m_collectionToAdapt = new Motion2<List<T>, List<TDerivative>>();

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
        // Reuses the caller's array when it is large enough; otherwise creates a new array of the
        // same component type with exactly size() slots.
        Object[] result = (a.length >= n) ? (Object[]) a : (Object[]) Array.newInstance(a.getClass().getComponentType(), n);
        int index = 0;
        Iterator<?> it = this.iterator();
        while (it.hasNext()) {
            result[index++] = it.next();
        }
        return (T[]) result;
    }

    public final boolean addAll(int index, Collection<? extends Motion2<T,TDerivative>> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final int lastIndexOf(Object o) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final ListIterator<Motion2<T,TDerivative>> listIterator() {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final ListIterator<Motion2<T,TDerivative>> listIterator(int index) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final List<Motion2<T,TDerivative>> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean addAll(Collection<? extends Motion2<T,TDerivative>> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    public final boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
}
