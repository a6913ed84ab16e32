package agi.internal.agi.foundation.core.agi.foundation.infrastructure;

import agi.foundation.IMotion;
import agi.foundation.Motion1;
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
 * Implements a read-only List&lt;Motion1&lt;T&gt;&gt; using an object that is a Motion1&lt;List&lt;T&gt;&gt;.
 * @param <T> Type of value to be returned.
 *
 */
@Internal
public class DateMotionCollectionMotionAdapter1<T> implements List<Motion1<T>> {
    /**
     * Initializes a new instance of the DateMotionCollectionMotionAdapter1 &lt;T&gt; class.
     * @param collectionToAdapt The collection to adapt.
     */
    public DateMotionCollectionMotionAdapter1(Motion1<List<T>> collectionToAdapt) {
        m_collectionToAdapt = collectionToAdapt;
    }

    /**
     * Copies the reference to each order's list, from 0 through getOrder(), into a new Motion1.
     */
    public DateMotionCollectionMotionAdapter1(IMotion<ArrayList<T>, ArrayList<T>> collectionToAdapt) {
        List<T>[] values = new List[collectionToAdapt.getOrder() + 1];
        for (int i = 0; i <= collectionToAdapt.getOrder(); i++) {
            values[i] = collectionToAdapt.get(i);
        }

        m_collectionToAdapt = new Motion1<List<T>>(values);
    }

    /**
     * Retrieves the index of a specific item that is compatible type.
     * @param o The object to locate.
     * @return The index of item if found in the list; otherwise, -1.
     */
    public final int indexOf(Object o) {
        // An argument that is not a Motion1 throws ClassCastException, and null throws
        // NullPointerException, instead of returning -1.
        Motion1<T> item = (Motion1<T>) o;
        // A motion of a different order never matches.
        if (item.getOrder() == m_collectionToAdapt.getOrder()) {
            for (int i = 0; i < m_collectionToAdapt.getValue().size(); i++) {
                boolean equal = true;
                for (int j = 0; equal && j <= item.getOrder(); j++) {
                    // Every order must be equal at index i; the first such index is returned.
                    equal = item.get(j).equals(m_collectionToAdapt.get(j).get(i));
                }
                
                if (equal) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Not supported; the list is read-only.
     */
    public final void add(int index, Motion1<T> item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; the list is read-only.
     */
    public final Motion1<T> remove(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; the list is read-only.
     */
    public final Motion1<T> set(int index, Motion1<T> item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the Motion1&lt;T&gt; at the given index.
     * @param index The zero-based index of the element to retrieve.
     * @return The element at the specified index.
     */
    public final Motion1<T> get(int index) {
        // A new Motion1 is built on each call. Every order's list must have more than index
        // elements, or the underlying list get throws.
        T[] values = (T[]) new Object[m_collectionToAdapt.getOrder() + 1];
        for (int i = 0; i <= m_collectionToAdapt.getOrder(); i++) {
            values[i] = m_collectionToAdapt.get(i).get(index);
        }

        return new Motion1<T>(values);
    }

    /**
     * Not supported; the list is read-only.
     */
    public final boolean add(Motion1<T> item) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; the list is read-only.
     */
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Determines whether the sequence contains a specific Motion1&lt;T&gt; value.
     * @param o The Motion1&lt;T&gt; to locate in the sequence.
     * @return true if value is found within the sequence; otherwise, false.
     */
    public final boolean contains(Object o) {
        return (indexOf((Motion1<T>) o) >= 0);
    }

    /**
     * Copies the sequence of pairs to an array, starting at a particular array index.
     * @param array The one-dimensional array that is the destination of the elements copied from the sequence. The array must have zero-based indexing.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    public final void copyTo(Motion1<T>[] array, int arrayIndex) {
        // Nothing is bounds-checked here; the array needs room for size() elements starting at
        // arrayIndex.
        for (int i = 0; i < size(); i++) {
            array[i + arrayIndex] = get(i);
        }
    }

    /**
     * Gets the number of pairs in the sequence.
     */
    public final int size() {
        // The length comes from the value (order 0) list only; the derivative lists are taken to
        // be at least as long.
        return m_collectionToAdapt.getValue().size();
    }

    /**
     * Gets a value indicating whether the sequence of pairs is read-only.
     */
    public final boolean getIsReadOnly() {
        return true;
    }

    /**
     * Not supported; the list is read-only.
     */
    public final boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }
    /**
     * Returns an iterator over the pairs in the sequence.
     */
    public final Iterator<Motion1<T>> iterator() {
        return new _GeneratorIterator();
    }
    private class _GeneratorIterator extends GeneratorIterator<Motion1<T>> implements Continuable {
        /**
         * Each yielded element is a fresh Motion1 from get, and size() is re-read on every step.
         */
        protected void generate() {
            for (int index = 0; index < size(); index++) {
                this.yield(get(index));
            }
        }
    }
    /**
     * Gets a value indicating whether the sequence of pairs is empty.
     */
    public final boolean isEmpty() {
        return size() == 0;
    }
    /**
     * Determines whether the sequence of pairs contains all of the given values.
     * @param c The collection to search for in the sequence.
     * @return true if all of the elements in c are within the sequence of pairs; otherwise, false.
     */
    public final boolean containsAll(Collection<?> c) {
        for (Object t : c) {
            if (!contains((Motion1<T>)t)) {
                return false;
            }
        }

        return true;
    }
    /**
     * Returns an array containing all of the elements in this list
     * in proper sequence (from first to last element).
     *
     * @return an array containing all of the elements in this list
     *         in proper sequence 
     *
     */
    public final Object[] toArray() {
        Object[] answer = new Object[size()];
        int i = 0;
        for (Iterator<Motion1<T>> it = iterator(); it.hasNext(); i++) {
            answer[i] = it.next();
        }
        return answer;
    }
    /**
     * Returns an array containing all of the elements in this list in
     * proper sequence. If the list fits in the specified array, it
     * is returned therein.  Otherwise, a new array is allocated with the
     * runtime type of the specified array and the size of this list.
     *
     * @param a the array into which the elements of this list are to
     *          be stored, if it is big enough; otherwise, a new array of the
     *          same runtime type is allocated for this purpose.
     * @return an array containing the elements of this list
     */
    public final <T> T[] toArray(T[] a) {
        // This T is the method's own type parameter and hides the class's T.
        int size = size();
        // A large enough array is filled in place; entries beyond size() keep their old contents.
        T[] r = a.length >= size ? a : (T[]) Array.newInstance(a.getClass().getComponentType(), size);
        int i = 0;
        // Stores go through an Object[] view, so an array whose component type cannot hold Motion1
        // throws ArrayStoreException.
        Object[] r2 = r;

        for (Iterator<?> it = iterator(); it.hasNext();) {
            r2[i++] = it.next();
        }

        return r;
    }
    /**
     * Not supported; the list is read-only.
     */
    public final boolean addAll(int index, Collection<? extends Motion1<T>> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported.
     */
    public final int lastIndexOf(Object o) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported.
     */
    public final ListIterator<Motion1<T>> listIterator() {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported.
     */
    public final ListIterator<Motion1<T>> listIterator(int index) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported.
     */
    public final List<Motion1<T>> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported; the list is read-only.
     */
    public final boolean addAll(Collection<? extends Motion1<T>> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported; the list is read-only.
     */
    public final boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    /**
     * Not supported; the list is read-only.
     */
    public final boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    /**
     * Both constructors replace this initial value.
     */
    private Motion1<List<T>> m_collectionToAdapt = new Motion1<List<T>>();
}
