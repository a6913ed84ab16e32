package agi.foundation.infrastructure;

import agi.foundation.IMotion;
import agi.foundation.Motion2;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nonnull;

/** 
 Adapts a motion of a collection of objects to a read-only collection of individual motions. This class is meant to
 make converting from Date motions to old style motions easy.
 
 <typeparam name="T">The type of the value of motion.</typeparam>
 <typeparam name="TDerivative">The type of the first derivative of the motion.</typeparam>
 
 <exclude/>
*/
@Deprecated
@Internal
public class DateMotionCollectionMotionAdapter2<T, TDerivative> implements List<Motion2<T, TDerivative>> {
  /** 
   The two-dimensional motion to adapt.
  */
  @Nonnull
  private Motion2<List<T>, List<TDerivative>> m_collectionToAdapt = new Motion2<List<T>, List<TDerivative>>();

  /** 
   Initializes a new instance of the DateMotionCollectionMotionAdapter2 class for an existing motion of collections.
   
   <param name="collectionMotionToAdapt">The motion to adapt.</param>
  */
  public DateMotionCollectionMotionAdapter2(@Nonnull final Motion2<List<T>, List<TDerivative>> collectionMotionToAdapt) {
    // The motion is stored, not copied, so changes to its lists show through this adapter.
    m_collectionToAdapt = collectionMotionToAdapt;
  }

  /** 
   Initializes a new instance of the DateMotionCollectionMotionAdapter2 class for a Date-based motion of collections.
   
   <param name="motion">The motion to adapt.</param>
  */
  public DateMotionCollectionMotionAdapter2(final IMotion<ArrayList<T>, ArrayList<TDerivative>> motion) {
    // The array has order slots, derivatives only, since the value is passed separately. For
    // example, order 2 gives derivatives[0] = motion.get(1) and derivatives[1] = motion.get(2).
    final List<TDerivative>[] derivatives = new List[motion.getOrder()];
    for (int i = 0; i < motion.getOrder(); i++) {
      derivatives[i] = motion.get(i + 1);
    }
    // The value list is taken from getValue, not from the derivatives array.
    m_collectionToAdapt = new Motion2<>(motion.getValue(), derivatives);
  }

  /** 
   Returns a zero-based index for a motion object that matches the search object.
   
   <param name="item">
   The motion to find within the collection.
   </param>
   
   <returns>
   The zero-based index of the first occurrence of the item found; otherwise, -1.
   </returns>
  */
  public final int indexOf(@Nonnull final Object item) {
    // A non-Motion2 argument throws ClassCastException instead of returning -1.
    final Motion2<T, TDerivative> castItem = (Motion2<T, TDerivative>)item;

    // An item whose order differs from the adapted motion never matches, and -1 is returned.
    if (castItem.getOrder() == m_collectionToAdapt.getOrder()) {
      for (int itemNumber = 0; itemNumber < m_collectionToAdapt.getValue().size(); itemNumber++) {
        // The value is compared separately first. Derivatives start at order 1 and stop at the
        // first mismatch.
        boolean match = castItem.getValue().equals(m_collectionToAdapt.getValue().get(itemNumber));
        for (int order = 1; match && (order <= castItem.getOrder()); order++) {
          match = (castItem.get(order).equals(m_collectionToAdapt.get(order).get(itemNumber)));
        }

        if (match) {
          return itemNumber;
        }
      }
    }

    return -1;
  }

  /** 
   Throws an exception as the motion cannot be edited.
  */
  public final void add(final int index, @Nonnull final Motion2<T, TDerivative> item) {
    throw new UnsupportedOperationException();
  }

  /** 
   Throws an exception as the  motion cannot be edited.
  */
  public final Motion2<T, TDerivative> remove(final int index) {
    throw new UnsupportedOperationException();
  }

  /** 
   Throws an exception as the motion cannot be edited.
  */
  public final Motion2<T, TDerivative> set(final int index, final Motion2<T, TDerivative> item) {
    throw new UnsupportedOperationException();
  }

  /** 
   Gets an index in the motion.
   
   <param name="index">
   The zero-based index of the motion object to get.
   </param>
  */
  public final Motion2<T, TDerivative> get(final int index) {
    // Erasure lets an Object array serve as TDerivative[]. The slots are shifted by one: order 1
    // goes to slot 0. Order 2 gives two slots.
    final TDerivative[] derivatives = (TDerivative[])new Object[m_collectionToAdapt.getOrder()];
    for (int order = 1; order <= m_collectionToAdapt.getOrder(); order++) {
      derivatives[order - 1] = m_collectionToAdapt.get(order).get(index);
    }
    // The value comes from the value list at the same index. A new Motion2 is built on every call.
    return new Motion2<>(m_collectionToAdapt.getValue().get(index), derivatives);
  }

  /** 
   Throws an exception as the motion cannot be edited.
  */
  public final boolean add(@Nonnull final Motion2<T, TDerivative> item) {
    throw new UnsupportedOperationException();
  }

  /** 
   Throws an exception as the motion cannot be edited.
  */
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  /** 
   Checks a motion object to see if it is included in the motion.
   
   <param name="item">
   The motion object to check.
   </param>
   
   <returns>
   Returns true if a motion object with the same order and values is in the motion; otherwise, false.
   </returns>
  */
  public final boolean contains(@Nonnull final Object item) {
    // A non-Motion2 argument throws ClassCastException from the cast.
    return this.indexOf((Motion2<T, TDerivative>)item) >= 0;
  }

  /** 
   Copies the entire motion to a compatible one-dimensional array, starting at the specified index of the target array.
   
   <param name="array">
   The one-dimensional array that is the destination of the objects copied from the motion, which must have 
   zero-based indexing.
   </param>
   <param name="arrayIndex">
   The zero-based index in array at which copying begins.
   </param>
  */
  public final void copyTo(final Motion2<T, TDerivative>[] array, final int arrayIndex) {
    // array must hold arrayIndex + size() elements, or an ArrayIndexOutOfBoundsException is thrown
    // partway through.
    for (int index = 0; index < this.size(); index++) {
      array[index + arrayIndex] = this.get(index);
    }
  }

  /** 
   Gets the number of motion objects in the motion.
  */
  public final int size() {
    // The count comes from the value list. Derivative lists are read at the same indexes and must
    // be at least this long.
    return m_collectionToAdapt.getValue().size();
  }

  /** 
   Indicates that the collection cannot be edited.
  */
  public final boolean getIsReadOnly() {
    return true;
  }

  /** 
   Throws an exception as the motion cannot be edited.
  */
  public final boolean remove(@Nonnull final Object item) {
    // The cast runs first, so a non-Motion2 argument throws ClassCastException rather than
    // UnsupportedOperationException.
    final Motion2<T, TDerivative> castItem = (Motion2<T, TDerivative>)item;
    throw new UnsupportedOperationException();
  }

  /** 
   Returns an iterator over the motions in the collection.
   
   <returns>
   An iterator that can be used to iterate through the collection.
   </returns>
  */
  public final Iterator<Motion2<T, TDerivative>> iterator() {
    // Motions are built lazily, one get call per step.
    return new _GeneratorIterator();
  }

  /** 
   Yields each motion of the collection in order.
  */
  private class _GeneratorIterator extends GeneratorIterator<Motion2<T, TDerivative>> {
    @SuppressWarnings("unused")
    private static final String ___$$$CONT$$$___ = "A";

    // Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
    @Override
    protected void generate() {
      _GeneratorIterator self = this;
      StackRecorder recorder;
      int index;
      _GeneratorIterator yielder = null;
      Motion2<T, TDerivative> item = null;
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
        // size is read again on each step, so the iterator follows changes to the underlying value
        // list.
        if (index >= DateMotionCollectionMotionAdapter2.this.size()) {
          return;
        }
        yielder = self;
        item = DateMotionCollectionMotionAdapter2.this.get(index);
        state = 1;
      }
    }
  }

  /** 
   Indicates whether the collection contains no motions.
  */
  public final boolean isEmpty() {
    return size() == 0;
  }

  /** 
   Adds the collection of passed elements to the instance.
   
   <param name="collection">
   The collection of objects to add.
   </param>
  */
  public final boolean addAll(final Collection<? extends Motion2<T, TDerivative>> c) {
    boolean any = false;
    for (final Motion2<T, TDerivative> e : c) {
      // add always throws, so any non-empty collection throws. An empty collection returns false.
      if (add(e)) {
        any = true;
      }
    }

    return any;
  }

  /** 
   Inserts the collection of passed elements to the instance.
   
   <param name="collection">
   The collection of objects to insert.
   </param>
  */
  public final boolean addAll(int index, final Collection<? extends Motion2<T, TDerivative>> c) {
    boolean any = false;
    // add always throws, so only an empty collection completes, returning false.
    for (final Iterator<? extends Motion2<T, TDerivative>> i = c.iterator(); i.hasNext(); index++, any = true) {
      add(index, i.next());
    }

    return any;
  }

  /** 
   Determines whether the collection contains all of the collection of elements.
   
   <param name="collection">
   The collection of objects to search for in the collection.
   </param>
   
   <returns>
   True if all of the elements are found in the collection; otherwise, false.
   </returns>
  */
  public final boolean containsAll(final Collection<?> c) {
    // An empty collection returns true.
    for (final Object e : c) {
      if (!contains(e)) {
        return false;
      }
    }
    return true;
  }

  /** 
   Returns an array of the contained elements.
   
   <returns>An array of elements.</returns>
  */
  public final Object[] toArray() {
    final Object[] result = new Object[size()];
    int index = 0;
    for (final Motion2<T, TDerivative> e : this) {
      result[index++] = e;
    }
    return result;
  }

  /** 
   Returns an array of the contained elements.
   
   <typeparam name="T">The type to return.</typeparam>
   <param name="array">The original array.</param>
   
   <returns>An array of elements of type <typeparamref name="T"/>.</returns>
  */
  public final <T> T[] toArray(final T[] array) {
    final int size = size();
    // The given array is reused when large enough. Otherwise a new array of the same component
    // type is made. For example, length 0 with size 3 gives a new array of length 3.
    final Object[] result = array.length >= size ? (Object[])array : (Object[])Array.newInstance(array.getClass().getComponentType(), size);

    int index = 0;
    for (final Object e : this) {
      // An incompatible component type throws ArrayStoreException.
      result[index++] = e;
    }

    return (T[])result;
  }

  /** 
   Not implemented; always throws.
  */
  public final int lastIndexOf(final Object o) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  /** 
   Not implemented; always throws.
  */
  public final ListIterator<Motion2<T, TDerivative>> listIterator() {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  /** 
   Not implemented; always throws.
  */
  public final ListIterator<Motion2<T, TDerivative>> listIterator(final int index) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  /** 
   Not implemented; always throws.
  */
  public final List<Motion2<T, TDerivative>> subList(final int fromIndex, final int toIndex) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  /** 
   Not implemented; always throws.
  */
  public final boolean removeAll(final Collection<?> c) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

  /** 
   Not implemented; always throws.
  */
  public final boolean retainAll(final Collection<?> c) {
    throw new UnsupportedOperationException("Method not implemented.");
  }

}
