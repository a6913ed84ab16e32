package agi.foundation.compatibility;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents helper methods for common arrays.
 */
public final class ArrayHelper
{
	/**
	 * Error messages.
	 */
	@Nonnull
	private static final String COUNT_OUT_OF_RANGE = "Count must be positive and count must refer to a location within the array.";

	/**
	 * Message used when findIndex or findLastIndex rejects startIndex.
	 */
	@Nonnull
	private static final String INDEX_OUT_OF_RANGE = "Index was out of range. Must be non-negative and less than the size of the array.";

	/**
	 * Message used by every resize overload for a negative size.
	 */
	@Nonnull
	private static final String NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO = "New size can not be less than zero";

	/**
	 * Used only by the generic resize, which has no other way to learn the component type when
	 * array[0] is null.
	 */
	@Nonnull
	private static final String CANNOT_RESIZE_A_NULL_ARRAY =
			"Cannot resize a null array.  The type of the requested array is not available at runtime, so an array cannot be constructed.";

	/**
	 * A shared empty object array.
	 */
	@Nonnull
	static final Object[] empty = new Object[0];

	/**
	 * Private constructor.
	 */
	private ArrayHelper()
	{
	}

	/**
	 * A fixed-size List view over an existing E[]. Reads and writes go straight to that array, and
	 * add or remove throw UnsupportedOperationException from AbstractList. RandomAccess lets
	 * java.util algorithms use indexed loops on it.
	 */
	private static class ArrayList<E> extends AbstractList<E> implements RandomAccess
	{
		private final @Nonnull E[] array;

		public ArrayList(@Nonnull E[] array)
		{
			// The array is wrapped, not copied, so the caller and the list keep sharing it.
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			// Delegates with an exactly sized Object[], so the trailing null marker of the
			// two-argument form is never written here.
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			// A target that is too small is replaced by a new array with the same runtime
			// component type, as the Collection.toArray contract requires.
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			// Copying goes through ArrayHelper.copy. When E is a mutable value type, the returned
			// array holds clones rather than the list's own elements. A target component type that
			// cannot hold the elements makes the copy throw.
			ArrayHelper.copy(this.array, 0, array, 0, size);
			if (array.length > size)
			{
				// When the target is longer than the list, only the slot right after the last
				// element is set to null. Slots beyond it keep their values.
				array[size] = null;
			}

			return array;
		}

		@Override
		public E get(int index)
		{
			// An out-of-range index throws ArrayIndexOutOfBoundsException, a subclass of the
			// IndexOutOfBoundsException the List contract asks for.
			return (E)this.array[index];
		}

		@Override
		public E set(int index, E element)
		{
			Object oldValue = this.array[index];
			// The store is checked against the array's runtime component type, so an element of
			// the wrong class throws ArrayStoreException even though E is erased.
			this.array[index] = element;
			return (E)oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			Object[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Objects.equals lets null be searched for and found.
				if (Objects.equals(o, a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public Spliterator<E> spliterator()
		{
			// Spliterators.spliterator reports SIZED and SUBSIZED in addition to ORDERED.
			return Spliterators.spliterator(this.array, Spliterator.ORDERED);
		}

		@Override
		public void forEach(Consumer<? super E> action)
		{
			// A null action is rejected even when the array is empty.
			Objects.requireNonNull(action);
			for (Object e : this.array)
			{
				action.accept((E)e);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<E> operator)
		{
			Objects.requireNonNull(operator);
			Object[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Results are written back one at a time. If operator throws, the earlier slots
				// have already been replaced.
				a[i] = operator.apply((E)a[i]);
			}
		}

		@Override
		public void sort(Comparator<? super E> c)
		{
			// Sorts the backing array in place. A null comparator means natural ordering, which
			// requires the elements to be Comparable. Arrays.sort on objects is stable.
			Arrays.sort(this.array, c);
		}
	}

	/**
	 * A fixed-size List<Boolean> over a boolean[]. get boxes, set unboxes, and add or remove are
	 * unsupported. Collections.sort works on it because set is overridden.
	 */
	private static class BooleanArrayList extends AbstractList<Boolean> implements RandomAccess
	{
		private final @Nonnull boolean[] array;

		public BooleanArrayList(@Nonnull boolean[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				// Each element is boxed with Boolean.valueOf. A target whose component type cannot
				// hold a Boolean throws ArrayStoreException.
				array[i] = (T)Boolean.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Boolean get(int index)
		{
			return this.array[index];
		}

		@Override
		public Boolean set(int index, Boolean element)
		{
			boolean oldValue = this.array[index];
			// Unboxing a null element throws NullPointerException before anything is written.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			// The backing array cannot hold null, so null is never found.
			if (o == null)
			{
				return -1;
			}

			boolean[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// o.equals receives a boxed Boolean, so only a Boolean argument can match.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Boolean> action)
		{
			Objects.requireNonNull(action);
			for (boolean b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Boolean> operator)
		{
			Objects.requireNonNull(operator);
			boolean[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// A null result from operator fails on unboxing, after earlier slots have already
				// been updated.
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a byte[].
	 */
	private static class ByteArrayList extends AbstractList<Byte> implements RandomAccess
	{
		private final @Nonnull byte[] array;

		public ByteArrayList(@Nonnull byte[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Byte.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Byte get(int index)
		{
			return this.array[index];
		}

		@Override
		public Byte set(int index, Byte element)
		{
			byte oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			byte[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Byte.equals matches only Byte arguments, so an Integer 1 is not found even when
				// the array holds 1.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Byte> action)
		{
			Objects.requireNonNull(action);
			for (byte b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Byte> operator)
		{
			Objects.requireNonNull(operator);
			byte[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// A null result from operator fails on unboxing, after earlier slots have already
				// been updated.
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a char[].
	 */
	private static class CharacterArrayList extends AbstractList<Character> implements RandomAccess
	{
		private final @Nonnull char[] array;

		public CharacterArrayList(@Nonnull char[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Character.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Character get(int index)
		{
			return this.array[index];
		}

		@Override
		public Character set(int index, Character element)
		{
			char oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			char[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Character.equals matches only Character arguments, so searching with an Integer
				// code point finds nothing.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Character> action)
		{
			Objects.requireNonNull(action);
			for (char b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Character> operator)
		{
			Objects.requireNonNull(operator);
			char[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a double[].
	 */
	private static class DoubleArrayList extends AbstractList<Double> implements RandomAccess
	{
		private final @Nonnull double[] array;

		public DoubleArrayList(@Nonnull double[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Double.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Double get(int index)
		{
			return this.array[index];
		}

		@Override
		public Double set(int index, Double element)
		{
			double oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			double[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Double.equals compares bit patterns, so NaN is found and 0.0 does not match
				// -0.0. This differs from the == test in indexOf(double[], double).
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Double> action)
		{
			Objects.requireNonNull(action);
			for (double b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Double> operator)
		{
			Objects.requireNonNull(operator);
			double[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a float[].
	 */
	private static class FloatArrayList extends AbstractList<Float> implements RandomAccess
	{
		private final @Nonnull float[] array;

		public FloatArrayList(@Nonnull float[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Float.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Float get(int index)
		{
			return this.array[index];
		}

		@Override
		public Float set(int index, Float element)
		{
			float oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			float[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Float.equals compares bit patterns, so NaN is found and 0.0f does not match
				// -0.0f, unlike the == test in indexOf(float[], float).
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Float> action)
		{
			Objects.requireNonNull(action);
			for (float b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Float> operator)
		{
			Objects.requireNonNull(operator);
			float[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over an int[].
	 */
	private static class IntegerArrayList extends AbstractList<Integer> implements RandomAccess
	{
		private final @Nonnull int[] array;

		public IntegerArrayList(@Nonnull int[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Integer.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Integer get(int index)
		{
			return this.array[index];
		}

		@Override
		public Integer set(int index, Integer element)
		{
			int oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			int[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Only an Integer argument can match. A Long or Short with the same value does
				// not.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Integer> action)
		{
			Objects.requireNonNull(action);
			for (int b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Integer> operator)
		{
			Objects.requireNonNull(operator);
			int[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a long[].
	 */
	private static class LongArrayList extends AbstractList<Long> implements RandomAccess
	{
		private final @Nonnull long[] array;

		public LongArrayList(@Nonnull long[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Long.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Long get(int index)
		{
			return this.array[index];
		}

		@Override
		public Long set(int index, Long element)
		{
			long oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			long[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Only a Long argument can match, so searching with an Integer 5 finds nothing
				// even when the array holds 5L.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Long> action)
		{
			Objects.requireNonNull(action);
			for (long b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Long> operator)
		{
			Objects.requireNonNull(operator);
			long[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * Same shape as BooleanArrayList, over a short[].
	 */
	private static class ShortArrayList extends AbstractList<Short> implements RandomAccess
	{
		private final @Nonnull short[] array;

		public ShortArrayList(@Nonnull short[] array)
		{
			this.array = Objects.requireNonNull(array);
		}

		@Override
		public int size()
		{
			return this.array.length;
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.array.length]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.array.length;
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Short.valueOf(this.array[i]);
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Short get(int index)
		{
			return this.array[index];
		}

		@Override
		public Short set(int index, Short element)
		{
			short oldValue = this.array[index];
			// A null element fails on unboxing before the write.
			this.array[index] = element;
			return oldValue;
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			short[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				// Only a Short argument can match. An Integer with the same value does not.
				if (o.equals(a[i]))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Short> action)
		{
			Objects.requireNonNull(action);
			for (short b : this.array)
			{
				action.accept(b);
			}
		}

		@Override
		public void replaceAll(UnaryOperator<Short> operator)
		{
			Objects.requireNonNull(operator);
			short[] a = this.array;
			for (int i = 0; i < a.length; i++)
			{
				a[i] = operator.apply(a[i]);
			}
		}
	}

	/**
	 * A read-only List<Character> over a CharSequence. set is not overridden, so set, add and
	 * remove all throw UnsupportedOperationException from AbstractList.
	 */
	private static class CharSequenceList extends AbstractList<Character> implements RandomAccess
	{
		private final @Nonnull CharSequence sequence;

		public CharSequenceList(@Nonnull CharSequence sequence)
		{
			// The sequence is held by reference, and size and get read it again on every call.
			this.sequence = Objects.requireNonNull(sequence);
		}

		@Override
		public int size()
		{
			return this.sequence.length();
		}

		@Override
		public Object[] toArray()
		{
			return toArray(new Object[this.sequence.length()]);
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			int size = this.sequence.length();
			if (array.length < size)
			{
				array = (T[])Array.newInstance(array.getClass().getComponentType(), size);
			}

			for (int i = 0; i < size; i++)
			{
				array[i] = (T)Character.valueOf(this.sequence.charAt(i));
			}

			if (array.length > size)
			{
				array[size] = null;
			}

			return array;
		}

		@Override
		public Character get(int index)
		{
			// charAt throws IndexOutOfBoundsException for a bad index, as the List contract
			// expects.
			return this.sequence.charAt(index);
		}

		@Override
		public int indexOf(Object o)
		{
			if (o == null)
			{
				return -1;
			}

			CharSequence s = this.sequence;
			for (int i = 0; i < s.length(); i++)
			{
				// charAt is boxed before equals, so only a Character argument can match.
				if (o.equals(s.charAt(i)))
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public boolean contains(Object o)
		{
			return indexOf(o) != -1;
		}

		@Override
		public void forEach(Consumer<? super Character> action)
		{
			Objects.requireNonNull(action);
			CharSequence s = this.sequence;
			for (int i = 0; i < s.length(); i++)
			{
				action.accept(s.charAt(i));
			}
		}
	}

    /**
     * Searches a sorted one-dimensional array for the specified element, and returns the index of the element, using the default comparer.
     *
     * @param array The sorted one-dimensional array.
     * @param value The object to search for.
     * @return The index of the specified value; otherwise a negative number.
     */
    public static <T> int binarySearch(@Nonnull T[] array, T value)
    {
        ArgumentNullException.assertNonNull(array, "array");
        // The array must already be sorted by this same comparer. On a miss the result is
        // -(insertion point) - 1, so a value that belongs at index 2 yields -3. With duplicates,
        // any one of the matching indexes may be returned.
        return Arrays.binarySearch(array, value, Comparer.getDefault());
    }

	/**
     * Searches a range of a sorted one-dimensional array for the specified element, and returns the index of the element, using the default comparer.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static <T> int binarySearch(@Nonnull T[] array, int indexFirst, int length, T value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Delegates to the comparator overload with the default comparer. Indexes in the result
		// are absolute, not relative to indexFirst.
		return binarySearch(array, indexFirst, length, value, Comparer.getDefault());
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element, using the specified {@link Comparator} interface.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @param comparator The {@link Comparator} interface to use when comparing elements.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static <T> int binarySearch(@Nonnull T[] array, int indexFirst, int length, T value, Comparator<? super T> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end index indexFirst + length is exclusive, so indexFirst 2 with length 3 searches
		// positions 2 to 4. A negative length throws IllegalArgumentException, and a range past
		// the array throws ArrayIndexOutOfBoundsException.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value, comparator);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull byte[] array, byte value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses natural byte order, so the array must be sorted ascending.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull byte[] array, int indexFirst, int length, byte value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses the same exclusive end, indexFirst + length, as the object overload. A hit returns
		// an absolute index.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull char[] array, char value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses natural char order, so the array must be sorted ascending.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull char[] array, int indexFirst, int length, char value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, and a hit returns an absolute index.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull double[] array, double value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Arrays.binarySearch orders doubles the way Double.compare does: -0.0 sorts before 0.0,
		// NaN sorts after every other value, and all NaNs are equal. This differs from the == test
		// in indexOf(double[], double).
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull double[] array, int indexFirst, int length, double value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, with the same Double.compare ordering.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull float[] array, float value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Floats are ordered the way Float.compare does, so NaN is last and -0.0f precedes 0.0f.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull float[] array, int indexFirst, int length, float value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, with the same Float.compare ordering.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull int[] array, int value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses natural int order. A miss returns -(insertion point) - 1.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull int[] array, int indexFirst, int length, int value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, and a hit returns an absolute index.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull long[] array, long value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses natural long order. A miss returns -(insertion point) - 1.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull long[] array, int indexFirst, int length, long value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, and a hit returns an absolute index.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Searches a one-dimensional array for the specified element, and returns the index of the element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull short[] array, short value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Uses natural short order. A miss returns -(insertion point) - 1.
		return Arrays.binarySearch(array, value);
	}

	/**
	 * Searches a range of elements in the one-dimensional array for the specified element.
	 *
	 * @param array The sorted one-dimensional array.
	 * @param indexFirst The starting index of the range to search.
	 * @param length The length of the range to search.
	 * @param value The object to search for.
	 * @return The index of the specified value; otherwise a negative number.
	 */
	public static int binarySearch(@Nonnull short[] array, int indexFirst, int length, short value)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The end is exclusive at indexFirst + length, and a hit returns an absolute index.
		return Arrays.binarySearch(array, indexFirst, indexFirst + length, value);
	}

	/**
	 * Gets the value of the array using the given indices.
	 *
	 * @param array The array.
	 * @param indices The indices into the array.
	 * @return The value.
	 */
	public static Object getValue(Object array, int... indices)
	{
		// Walk down the indices, getting each components, until the last index.
		Object value = array;
		// Each index selects one level, so indices (1, 2) on an int[][] return the boxed value at
		// row 1, column 2. Fewer indices than dimensions return a sub-array, and no indices return
		// array itself.
		for (int i = 0; i < indices.length; i++)
		{
			// Array.get boxes primitive elements. It throws ArrayIndexOutOfBoundsException for a
			// bad index and IllegalArgumentException once value is no longer an array.
			value = Array.get(value, indices[i]);
		}

		return value;
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static <T> int indexOf(@Nonnull T[] array, T value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static <T> int indexOf(@Nonnull T[] array, T value, int startIndex)
	{
		// startIndex may equal array.length, which gives an empty range and -1. A larger
		// startIndex makes count negative, but the startIndex check runs first and is the one
		// reported.
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static <T> int indexOf(@Nonnull T[] array, T value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// startIndex == array.length is allowed so that an empty tail range can be searched.
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		// Comparing count with array.length - startIndex, rather than testing startIndex + count,
		// keeps this check free of int overflow for large counts.
		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		EqualityComparer<T> comparer = EqualityComparer.getDefault();
		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (comparer.equals(array[i], value))
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull boolean[] array, boolean value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull boolean[] array, boolean value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull boolean[] array, boolean value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The range rules match the generic overload: startIndex may equal array.length, and count
		// must fit in what remains.
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (array[i] == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull byte[] array, byte value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull byte[] array, byte value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull byte[] array, byte value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The range rules match the generic overload: with length 5 and startIndex 3, count may be
		// at most 2.
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (array[i] == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull char[] array, char value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull char[] array, char value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull char[] array, char value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			// == on char compares UTF-16 code units.
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull double[] array, double value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull double[] array, double value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull double[] array, double value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			// Matching uses ==, so NaN is never found and 0.0 matches -0.0.
			// DoubleArrayList.indexOf behaves the other way because it goes through Double.equals.
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull float[] array, float value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull float[] array, float value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull float[] array, float value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			// Matching uses ==, so NaN is never found and 0.0f matches -0.0f.
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull int[] array, int value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull int[] array, int value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull int[] array, int value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			// Plain == on int values. With startIndex 2 and count 3, positions 2, 3 and 4 are
			// checked.
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull long[] array, long value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull long[] array, long value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull long[] array, long value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the entire array.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull short[] array, short value)
	{
		return indexOf(array, value, 0, array.length);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that extends from the specified index to the last
	 * element.
	 *
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull short[] array, short value, int startIndex)
	{
		return indexOf(array, value, startIndex, array.length - startIndex);
	}

	/**
	 * Searches for the specified object and returns the index of the first occurrence within the range of elements in the array that starts at the specified index and contains the
	 * specified number of elements.
	 * 
	 * @param array The array to search.
	 * @param value The value to find.
	 * @param startIndex The index into the array to start search.
	 * @param count The number of elements to search.
	 * @return The index of value if it is found; otherwise -1.
	 */
	public static int indexOf(@Nonnull short[] array, short value, int startIndex, int count)
	{
		ArgumentNullException.assertNonNull(array, "array");
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex");
		}

		if (count < 0 || count > array.length - startIndex)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Search for the item.
		for (int i = startIndex; i < startIndex + count; i++)
		{
			if ((array[i]) == value)
			{
				return i;
			}
		}

		return -1;

	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull Object[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Swapping from both ends until the indexes meet leaves the middle element of an
		// odd-length array in place. Lengths 0 and 1 run no iterations, because j starts at -1 or
		// 0.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			Object temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull boolean[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Uses the same two-ended swap as reverse(Object[]), so the middle of an odd length stays
		// put.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			boolean temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull byte[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			byte temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull char[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			char temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull double[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			double temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull float[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			float temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull int[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. For {1, 2, 3} only positions 0 and 2 are exchanged.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			int temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull long[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			long temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Reverses the order of the elements in the entire one-dimensional Array.
	 *
	 * @param array The array object to reverse.
	 */
	public static void reverse(@Nonnull short[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");

		// Same two-ended swap. An empty array runs no iterations.
		for (int i = 0, j = array.length - 1; i < j; i++, j--)
		{
			short temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static <T> void resize(T[][] array, int newSize)
	{
		// The size check runs before the null check, so a negative size is reported even when
		// array[0] is null.
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// If the array does not exist, we can't allocate it since we do not have the component type.
		T[] inner = array[0];
		// array is a one-element holder. The resized array is stored back into array[0], which
		// gives callers the effect of a by-reference parameter. A null holder throws
		// NullPointerException here, and an empty holder throws ArrayIndexOutOfBoundsException.
		if (inner == null)
		{
			throw new IllegalArgumentException(CANNOT_RESIZE_A_NULL_ARRAY);
		}

		// Only resize if the size is changing.
		if (inner.length != newSize)
		{
			// Arrays.copyOf keeps the runtime component type of inner. It truncates when shrinking
			// and pads with null when growing: 3 elements resized to 5 become those 3 followed by
			// two nulls. An unchanged size keeps the very same instance in array[0].
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(boolean[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		boolean[] inner = array[0];
		// Unlike the generic overload, a null inner array is not an error here. The primitive
		// element type is known, so a fresh array of newSize false values is created.
		if (inner == null)
		{
			array[0] = new boolean[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(byte[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		byte[] inner = array[0];
		// A null inner array becomes newSize zero bytes. Growing an existing array pads it with
		// zeros, and shrinking drops the tail.
		if (inner == null)
		{
			array[0] = new byte[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(char[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		char[] inner = array[0];
		// A null inner array becomes newSize zero chars. Growing pads with zero chars, and an
		// unchanged size keeps the same instance.
		if (inner == null)
		{
			array[0] = new char[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(double[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		double[] inner = array[0];
		// A null inner array becomes newSize 0.0 values. Growing pads with 0.0.
		if (inner == null)
		{
			array[0] = new double[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(float[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		float[] inner = array[0];
		// A null inner array becomes newSize 0.0f values. Growing pads with 0.0f.
		if (inner == null)
		{
			array[0] = new float[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(int[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		int[] inner = array[0];
		// A null inner array becomes newSize zeros. Growing from 2 elements to 4 appends two
		// zeros.
		if (inner == null)
		{
			array[0] = new int[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(long[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		long[] inner = array[0];
		// A null inner array becomes newSize 0L values. Growing pads with 0L.
		if (inner == null)
		{
			array[0] = new long[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Resizes the array.
	 *
	 * @param array The array to resize.
	 * @param newSize The new size of the array.
	 */
	public static void resize(short[][] array, int newSize)
	{
		if (newSize < 0)
		{
			throw new IllegalArgumentException(NEW_SIZE_CAN_NOT_BE_LESS_THAN_ZERO);
		}

		// Create a new array if one does not exist.
		short[] inner = array[0];
		// A null inner array becomes newSize zero shorts. Growing pads with zeros.
		if (inner == null)
		{
			array[0] = new short[newSize];
		}
		else if (inner.length != newSize)
		{
			// Only resize if the size is changing.
			array[0] = Arrays.copyOf(inner, newSize);
		}
	}

	/**
	 * Gets the number of elements in the specified dimension of the Array.
	 *
	 * @param array The array to get the length of.
	 * @param dimension A zero-based dimension of the array whose length needs to be determined.
	 * @return The length of the dimension.
	 */
	public static int getLength(Object array, int dimension)
	{
		// Validate the dimension.
		if (dimension < 0)
		{
			throw new ArrayIndexOutOfBoundsException("dimension is less than zero");
		}

		// Find the desired dimension.
		Object node = array;
		// The walk follows element 0 at every level. For a jagged array such as {{1, 2, 3}, {4,
		// 5}}, dimension 1 therefore reports 3, the length of the first row.
		int nodeIndex = 0;
		// A null array, or a null element 0 at some level, ends the walk. It falls through to the
		// out-of-range exception below rather than a NullPointerException.
		while (node != null)
		{
			// Validate the dimension.
			Class<?> nodeClass = node.getClass();
			// Reaching a non-array before the requested dimension means there are fewer dimensions
			// than asked for. For an int[][], only dimensions 0 and 1 are accepted; dimension 2
			// lands on a boxed int here.
			if (!nodeClass.isArray())
			{
				throw new ArrayIndexOutOfBoundsException("dimension is out of range");
			}

			// This check comes before descending, so an existing dimension is measured even when
			// its length is 0. Only asking for a dimension below an empty level makes
			// Array.get(node, 0) throw.
			if (nodeIndex == dimension)
			{
				return Array.getLength(node);
			}

			// Go down a dimension.
			node = Array.get(node, 0);
			nodeIndex++;
		}

		// We didn't find the dimension, so throw an exception.
		throw new ArrayIndexOutOfBoundsException("dimension is out of range");
	}

	/**
	 * Gets the number of elements in the specified dimension of the Array.
	 *
	 * @param array The array to get the length of.
	 * @param dimension A zero-based dimension of the array whose length needs to be determined.
	 * @return The length of the dimension.
	 */
	public static int getLongLength(Object array, int dimension)
	{
		// Gives the same result as getLength(array, dimension).
		return getLength(array, dimension);
	}

	/**
	 * Gets a 64-bit integer that represents the number of elements in the first dimension of the Array.
	 *
	 * @param array The array to get the length of.
	 * @return The length of the first dimension.
	 */
	public static long getLongLength(Object array)
	{
		// Widens the length of the first dimension to long. It cannot exceed Integer.MAX_VALUE.
		return getLength(array, 0);
	}

	/**
	 * Gets the total number of elements in all the dimensions of the Array.
	 *
	 * @param array The array to get the length of.
	 * @return The length of the array.
	 */
	public static int getMultidimensionalLength(Object array)
	{
		// If the array is null, we need to throw a null pointer exception.
		if (array == null)
		{
			// Without this check, a null array would skip the loop below and report a length of 1.
			throw new NullPointerException();
		}

		// Get the length of each dimension.
		int length = 1;
		Object node = array;
		// The product follows element 0 at each level, so jagged arrays are measured by their
		// first rows. It stops at the first non-array, including the boxed value Array.get returns
		// from a primitive row.
		while (node != null && node.getClass().isArray())
		{
			int componentLength = Array.getLength(node);
			// For new int[2][3] the product is 2 * 3 = 6. For new int[2][0][4] it becomes 2 * 0 =
			// 0 at the second level.
			length *= componentLength;

			// If we go down any further in the dimensions, lengths are 0 so we can stop here.
			if (componentLength <= 0)
			{
				// Breaking here also keeps Array.get(node, 0) from being called on an empty level,
				// where it would throw ArrayIndexOutOfBoundsException.
				break;
			}

			// Go down a dimension.
			node = Array.get(node, 0);
		}

		return length;
	}

	/**
	 * Gets the total number of elements in all the dimensions of the Array.
	 *
	 * @param array The array to get the length of.
	 * @return The length of the array.
	 */
	public static long getMultidimensionalLongLength(Object array)
	{
		// Widens the int result of getMultidimensionalLength.
		return getMultidimensionalLength(array);
	}

	/**
	 * Gets the rank (number of dimensions) of the Array.
	 *
	 * @param array The array to get the rank of.
	 * @return The number of dimensions.
	 */
	public static int getMultidimensionalRank(Object array)
	{
		// Count how many arrays deep the type is.
		int rank = 0;
		// Rank comes from the runtime type alone. An int[][] gives 2 whatever its contents, an
		// Object[] holding arrays gives 1, and a non-array gives 0. A null array throws
		// NullPointerException here.
		Class<?> node = array.getClass();
		while (node.isArray())
		{
			rank++;
			node = node.getComponentType();
		}

		return rank;
	}

	/**
	 * Gets the rank of a one-dimensional Array.
	 *
	 * @param array The array to get the rank of.
	 * @return Always 1.
	 */
	public static int getRank(Object array)
	{
		// The argument is not inspected. getMultidimensionalRank gives the actual number of
		// dimensions.
		return 1;
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull T[] array, Comparator<? super T> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Arrays.sort on objects is stable. A null comparator sorts by natural order.
		Arrays.sort(array, comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull boolean[] array, Comparator<Boolean> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// Collections.sort goes through List.sort, which sorts a boxed copy and writes each value
		// back through set, so array ends up sorted in place. A null comparator means natural
		// order, and the sort is stable.
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull byte[] array, Comparator<Byte> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull char[] array, Comparator<Character> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull double[] array, Comparator<Double> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// With natural order, Double.compareTo puts -0.0 before 0.0 and NaN last.
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull float[] array, Comparator<Float> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// With natural order, Float.compareTo puts -0.0f before 0.0f and NaN last.
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull int[] array, Comparator<Integer> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull long[] array, Comparator<Long> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in an entire one-dimensional array using the specified comparator.
	 *
	 * @param array The array to sort.
	 * @param comparator The comparator used to compare elements.
	 */
	public static <T> void sort(@Nonnull short[] array, Comparator<Short> comparator)
	{
		ArgumentNullException.assertNonNull(array, "array");
		Collections.sort(arrayAsList(array), comparator);
	}

	/**
	 * Sorts the elements in a one-dimensional array into ascending order based on an array of keys, using the default comparer.
	 *
	 * @param keysToSort The keys to sort.
	 * @param items The items associated with the keys.
	 */
	public static <TKey, TValue> void sort(@Nonnull TKey[] keysToSort, @Nonnull TValue[] items)
	{
		// Sort using naturally ordered default keys comparator
		sort(keysToSort, items, Comparer.getDefault());
	}

	/**
	 * Sorts the elements in a one-dimensional array into ascending order based on an array of keys, using the specified comparator.
	 * 
	 * @param keysToSort The keys to sort.
	 * @param items The items associated with the keys.
	 * @param comparator The comparator to use to compare keys.
	 */
	public static <TKey, TValue> void sort(@Nonnull TKey[] keysToSort, @Nonnull TValue[] items, Comparator<? super TKey> comparator)
	{
		// Both null checks run before the length test, so a null array is rejected even when the
		// other array is empty.
		ArgumentNullException.assertNonNull(keysToSort, "keys");
		ArgumentNullException.assertNonNull(items, "items");
		// Zero or one key is already in order, so the arrays are left untouched and the comparator
		// is never called.
		if (keysToSort.length > 1)
		{
			// Only positions 0 to keysToSort.length - 1 take part. items may be longer, and its
			// extra elements stay where they are. A shorter items array throws
			// ArrayIndexOutOfBoundsException on the first swap past its end.
			quickSort(keysToSort, items, 0, keysToSort.length - 1, comparator);
		}
	}

	/**
	 * Sorts keysToSort[left..right] in place with a Hoare-style quicksort. Every key swap is
	 * applied to items at the same positions, so items[k] stays paired with keysToSort[k]
	 * throughout. Keys that compare equal may change relative order. Both arrays must hold at
	 * least right + 1 elements.
	 */
	private static <TKey, TValue> void quickSort(@Nonnull TKey[] keysToSort, @Nonnull TValue[] items, int left, int right, Comparator<? super TKey> comparator)
	{
		int i = left, j = right;
		// The unsigned shift halves the sum as if it were unsigned, so the midpoint stays correct
		// even when i + j passes Integer.MAX_VALUE. For left 0 and right 9 the pivot index is 4.
		int pivotIndex = (i + j) >>> 1;
		// These three compare-and-swap steps move the smallest of the left, middle and right keys
		// to left and the largest to right. That leaves keys[left] <= keys[pivotIndex] <=
		// keys[right]. The two ends then stop both scans below before they can leave the range on
		// the first pass.
		if (comparator.compare(keysToSort[pivotIndex], keysToSort[i]) < 0)
		{
			swap(keysToSort, items, i, pivotIndex);
		}

		if (comparator.compare(keysToSort[j], keysToSort[i]) < 0)
		{
			swap(keysToSort, items, i, j);
		}

		// This step must come last. By now the first two swaps have put the minimum at i, so only
		// the middle and right keys still need ordering.
		if (comparator.compare(keysToSort[j], keysToSort[pivotIndex]) < 0)
		{
			swap(keysToSort, items, pivotIndex, j);
		}

		// While not every item is sorted.
		TKey pivot = keysToSort[pivotIndex];
		// The pivot value is kept in a local because the swaps below can move the element at
		// pivotIndex. Reading keysToSort[pivotIndex] inside the loop would change the partition
		// value mid-pass.
		do
		{
			// Both scans use strict comparisons, so a key equal to the pivot stops them. Runs of
			// equal keys are therefore still swapped and split near the middle instead of all
			// falling to one side. After the first swap, every key left of i is not greater than
			// the pivot, which stops the j scan in the same way.
			while (comparator.compare(keysToSort[i], pivot) < 0)
			{
				// Skip items less than the pivot.
				i++;
			}

			// If we actually find items greater than the pivot, let's swap them.
			while (comparator.compare(pivot, keysToSort[j]) < 0)
			{
				// Skip items greater then the pivot.
				j--;
			}

			// When i == j, both scans stopped on the same key, and that key equals the pivot.
			// Stepping past it leaves the key between the two sub-ranges, where it is already in
			// its final place.
			if (i <= j)
			{
				// If our keys are not the same, swap them with each other.
				if (i != j)
				{
					swap(keysToSort, items, i, j);
				}

				// Increment and decrement to avoid checking the same keys again.
				i++;
				j--;
			}
		}
		while (i <= j);

		// When the loop ends, j < i. The range left..j holds keys not greater than the pivot, and
		// i..right holds keys not less than it. Anything strictly between j and i equals the pivot
		// and is never revisited. Ranges of a single element are not recursed into.
		if (j > left)
		{
			quickSort(keysToSort, items, left, j, comparator);
		}

		if (i < right)
		{
			quickSort(keysToSort, items, i, right, comparator);
		}
	}

	/**
	 * Swaps positions index0 and index1 in both arrays together. This is the only place keys move,
	 * which is what keeps items aligned with their keys.
	 */
	private static <TKey, TValue> void swap(@Nonnull TKey[] keysToSort, @Nonnull TValue[] items, int index0, int index1)
	{
		TKey keyTemp = keysToSort[index0];
		keysToSort[index0] = keysToSort[index1];
		keysToSort[index1] = keyTemp;
		TValue valueTemp = items[index0];
		items[index0] = items[index1];
		items[index1] = valueTemp;
	}

	/**
	 * Sorts the elements in a one-dimensional array into ascending order based on an array of keys.
	 * 
	 * @param keysToSort The keys to sort.
	 * @param items The items associated with the keys.
	 */
	public static void sort(@Nonnull double[] keysToSort, @Nonnull int[] items)
	{
		ArgumentNullException.assertNonNull(keysToSort, "keys");
		ArgumentNullException.assertNonNull(items, "items");
		// An empty or single-key array needs no work and is returned unchanged.
		if (keysToSort.length > 1)
		{
			quickSort(keysToSort, items, 0, keysToSort.length - 1);
		}
	}

	/**
	 * Uses the same partitioning as the comparator overload, but compares double keys with <. The
	 * int items move together with their keys.
	 */
	private static void quickSort(@Nonnull double[] keysToSort, @Nonnull int[] items, int left, int right)
	{
		int i = left, j = right;
		// This is the overflow-safe midpoint, as in the comparator overload.
		int pivotIndex = (i + j) >>> 1;
		// The three steps give keys[left] <= keys[pivotIndex] <= keys[right], which bounds the
		// scans on the first pass.
		if (keysToSort[pivotIndex] < keysToSort[i])
		{
			swap(keysToSort, items, i, pivotIndex);
		}

		if (keysToSort[j] < keysToSort[i])
		{
			swap(keysToSort, items, i, j);
		}

		if (keysToSort[j] < keysToSort[pivotIndex])
		{
			swap(keysToSort, items, pivotIndex, j);
		}

		// While not every item is sorted.
		double pivot = keysToSort[pivotIndex];
		do
		{
			// The pivot local is fixed for the whole pass, even though swaps can move the element
			// it came from.
			while (keysToSort[i] < pivot)
			{
				// Skip items less than the pivot.
				i++;
			}

			// If we actually find items greater than the pivot, let's swap them.
			while (pivot < keysToSort[j])
			{
				// Skip items greater then the pivot.
				j--;
			}

			// When i == j, both scans stopped on a key equal to the pivot, so that key is already
			// in place.
			if (i <= j)
			{
				// If our keys are not the same, swap them with each other.
				if (i != j)
				{
					swap(keysToSort, items, i, j);
				}

				// Increment and decrement to avoid checking the same keys again.
				i++;
				j--;
			}
		}
		while (i <= j);

		// Only ranges of two or more elements are sorted further. Keys equal to the pivot that lie
		// between j and i stay put.
		if (j > left)
		{
			quickSort(keysToSort, items, left, j);
		}

		if (i < right)
		{
			quickSort(keysToSort, items, i, right);
		}
	}

	/**
	 * Keys and items are swapped together, so each int item follows its double key.
	 */
	private static void swap(@Nonnull double[] keysToSort, @Nonnull int[] items, int index0, int index1)
	{
		double keyTemp = keysToSort[index0];
		keysToSort[index0] = keysToSort[index1];
		keysToSort[index1] = keyTemp;
		int valueTemp = items[index0];
		items[index0] = items[index1];
		items[index1] = valueTemp;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int findIndex(@Nonnull T[] array, @Nonnull Predicate<? super T> match)
	{
		// Searches the whole array, with startIndex 0 and count array.length.
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static <T> int findIndex(@Nonnull T[] array, int startIndex, @Nonnull Predicate<? super T> match)
	{
		// count covers everything from startIndex to the end. startIndex equal to array.length
		// gives an empty range and -1.
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int findIndex(@Nonnull T[] array, int startIndex, int count, @Nonnull Predicate<? super T> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		// startIndex equal to array.length passes, so an empty range at the end is allowed.
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Written as startIndex > array.length - count so the test cannot overflow. With length 5
		// and startIndex 3, count 2 passes and count 3 fails.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			// The (T) cast is erased and does nothing at run time. match sees each element as
			// stored, including null.
			if (match.test((T)array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int findLastIndex(@Nonnull T[] array, @Nonnull Predicate<? super T> match)
	{
		// Searches backward over the whole array, starting from the last index and covering
		// array.length elements.
		if (array.length == 0)
		{
			return -1;
		}

		return findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static <T> int findLastIndex(@Nonnull T[] array, int startIndex, @Nonnull Predicate<? super T> match)
	{
		// count is startIndex + 1, so the search runs from startIndex down to index 0.
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	@SuppressWarnings("unchecked")
	public static <T> int findLastIndex(@Nonnull T[] array, int startIndex, int count, @Nonnull Predicate<? super T> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		// Unlike findIndex, startIndex must name an existing element, because the search begins by
		// reading it.
		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The range runs from startIndex - count + 1 to startIndex. startIndex 4 with count 3
		// covers 4, 3 and 2, and count may be at most startIndex + 1.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		// Walks downward, so the first match found is the last one in the range.
		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test((T)array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull boolean[] array, @Nonnull Predicate<Boolean> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull boolean[] array, int startIndex, @Nonnull Predicate<Boolean> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull boolean[] array, int startIndex, int count, @Nonnull Predicate<Boolean> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		// Same range rules as the generic findIndex. Each element is autoboxed before match sees
		// it.
		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull boolean[] array, @Nonnull Predicate<Boolean> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull boolean[] array, int startIndex, @Nonnull Predicate<Boolean> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull boolean[] array, int startIndex, int count, @Nonnull Predicate<Boolean> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		// Same range rules as the generic findLastIndex: startIndex must be a valid index.
		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull byte[] array, @Nonnull Predicate<Byte> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull byte[] array, int startIndex, @Nonnull Predicate<Byte> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull byte[] array, int startIndex, int count, @Nonnull Predicate<Byte> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count, as in the generic overload.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull byte[] array, @Nonnull Predicate<Byte> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull byte[] array, int startIndex, @Nonnull Predicate<Byte> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull byte[] array, int startIndex, int count, @Nonnull Predicate<Byte> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull char[] array, @Nonnull Predicate<Character> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull char[] array, int startIndex, @Nonnull Predicate<Character> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull char[] array, int startIndex, int count, @Nonnull Predicate<Character> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count, as in the generic overload.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull char[] array, @Nonnull Predicate<Character> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull char[] array, int startIndex, @Nonnull Predicate<Character> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull char[] array, int startIndex, int count, @Nonnull Predicate<Character> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull double[] array, @Nonnull Predicate<Double> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull double[] array, int startIndex, @Nonnull Predicate<Double> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull double[] array, int startIndex, int count, @Nonnull Predicate<Double> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count. match receives each double boxed.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull double[] array, @Nonnull Predicate<Double> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull double[] array, int startIndex, @Nonnull Predicate<Double> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull double[] array, int startIndex, int count, @Nonnull Predicate<Double> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull float[] array, @Nonnull Predicate<Float> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull float[] array, int startIndex, @Nonnull Predicate<Float> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull float[] array, int startIndex, int count, @Nonnull Predicate<Float> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count. match receives each float boxed.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull float[] array, @Nonnull Predicate<Float> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull float[] array, int startIndex, @Nonnull Predicate<Float> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull float[] array, int startIndex, int count, @Nonnull Predicate<Float> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull int[] array, @Nonnull Predicate<Integer> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull int[] array, int startIndex, @Nonnull Predicate<Integer> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull int[] array, int startIndex, int count, @Nonnull Predicate<Integer> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count. match receives each int boxed.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull int[] array, @Nonnull Predicate<Integer> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull int[] array, int startIndex, @Nonnull Predicate<Integer> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull int[] array, int startIndex, int count, @Nonnull Predicate<Integer> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull long[] array, @Nonnull Predicate<Long> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull long[] array, int startIndex, @Nonnull Predicate<Long> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull long[] array, int startIndex, int count, @Nonnull Predicate<Long> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count. match receives each long boxed.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull long[] array, @Nonnull Predicate<Long> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull long[] array, int startIndex, @Nonnull Predicate<Long> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull long[] array, int startIndex, int count, @Nonnull Predicate<Long> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull short[] array, @Nonnull Predicate<Short> match)
	{
		return findIndex(array, 0, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that extends from the specified index to the last element.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull short[] array, int startIndex, @Nonnull Predicate<Short> match)
	{
		return findIndex(array, startIndex, array.length - startIndex, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the range of elements in
	 * the {@link Array} that starts at the specified index and contains the specified number of elements.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the first item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findIndex(@Nonnull short[] array, int startIndex, int count, @Nonnull Predicate<Short> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}
		// Uses the overflow-free form array.length - count. match receives each short boxed.
		if (count < 0 || startIndex > array.length - count)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i < startIndex + count; i++)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the entire
	 * {@link Array}.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull short[] array, @Nonnull Predicate<Short> match)
	{
		return array.length == 0 ? -1 : findLastIndex(array, array.length - 1, array.length, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that extends from the first element to the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull short[] array, int startIndex, @Nonnull Predicate<Short> match)
	{
		return findLastIndex(array, startIndex, startIndex + 1, match);
	}

	/**
	 * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the last occurrence within the range of elements in
	 * the {@link Array} that contains the specified number of elements and ends at the specified index.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param startIndex The zero-based starting index of the backward search.
	 * @param count The number of elements in the section to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The index of the last item for which predicate method returns true, if found; otherwise -1.
	 */
	public static int findLastIndex(@Nonnull short[] array, int startIndex, int count, @Nonnull Predicate<Short> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		if (startIndex < 0 || startIndex >= array.length)
		{
			throw new ArgumentOutOfRangeException("startIndex", INDEX_OUT_OF_RANGE);
		}

		// The lowest index searched is startIndex - count + 1, which must not be negative.
		if (count < 0 || startIndex - count + 1 < 0)
		{
			throw new ArgumentOutOfRangeException("count", COUNT_OUT_OF_RANGE);
		}

		for (int i = startIndex; i > startIndex - count; i--)
		{
			if (match.test(array[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(@Nonnull T[] array, @Nonnull Predicate<? super T> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			T element = (T)array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// null is returned both when nothing matches and when the matching element is itself null.
		// findIndex tells these cases apart.
		return null;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T findLast(@Nonnull T[] array, @Nonnull Predicate<? super T> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		// Walks backward, so the first hit is the last match in the array.
		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test((T)array[i]))
			{
				return (T)array[i];
			}
		}

		// As with find, null can mean either no match or a matching null element.
		return null;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise false.
	 */
	public static boolean find(@Nonnull boolean[] array, @Nonnull Predicate<Boolean> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			boolean element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// false is returned both for no match and for a matching false element. findIndex
		// separates the two.
		return false;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise false.
	 */
	public static boolean findLast(@Nonnull boolean[] array, @Nonnull Predicate<Boolean> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// false can mean either no match or a matching false element.
		return false;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static byte find(@Nonnull byte[] array, @Nonnull Predicate<Byte> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			byte element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0 is also what a matching zero element returns, so the result alone cannot tell a miss
		// from a hit.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static byte findLast(@Nonnull byte[] array, @Nonnull Predicate<Byte> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0 can mean either no match or a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static char find(@Nonnull char[] array, @Nonnull Predicate<Character> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			char element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// The char 0 is returned both for no match and for a matching zero char.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static char findLast(@Nonnull char[] array, @Nonnull Predicate<Character> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// The char 0 can mean either no match or a matching zero char.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static double find(@Nonnull double[] array, @Nonnull Predicate<Double> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			double element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0.0 is returned both for no match and for a matching 0.0 element.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static double findLast(@Nonnull double[] array, @Nonnull Predicate<Double> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0.0 can mean either no match or a matching 0.0 element.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static float find(@Nonnull float[] array, @Nonnull Predicate<Float> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			float element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0.0f is returned both for no match and for a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static float findLast(@Nonnull float[] array, @Nonnull Predicate<Float> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0.0f can mean either no match or a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static int find(@Nonnull int[] array, @Nonnull Predicate<Integer> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			int element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0 is returned both for no match and for a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static int findLast(@Nonnull int[] array, @Nonnull Predicate<Integer> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0 can mean either no match or a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static long find(@Nonnull long[] array, @Nonnull Predicate<Long> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			long element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0L is returned both for no match and for a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static long findLast(@Nonnull long[] array, @Nonnull Predicate<Long> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0L can mean either no match or a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the first element that matches the conditions defined by the specified predicate.
	 * 
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The first element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static short find(@Nonnull short[] array, @Nonnull Predicate<Short> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = 0; i < array.length; i++)
		{
			short element = array[i];
			if (match.test(element))
			{
				return element;
			}
		}

		// 0 is returned both for no match and for a matching zero element.
		return 0;
	}

	/**
	 * Retrieves the last element that matches the conditions defined by the specified predicate.
	 *
	 * @param array The one-dimensional array to search.
	 * @param match The {@link Predicate} that defines the conditions of the element to search for.
	 * @return The last element that matches the conditions defined by the specified predicate, if found; otherwise 0.
	 */
	public static short findLast(@Nonnull short[] array, @Nonnull Predicate<Short> match)
	{
		ArgumentNullException.assertNonNull(array, "array");
		ArgumentNullException.assertNonNull(match, "match");

		for (int i = array.length - 1; i >= 0; i--)
		{
			if (match.test(array[i]))
			{
				return array[i];
			}
		}

		// 0 can mean either no match or a matching zero element.
		return 0;
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull <T> Iterator<T> iterator(@Nonnull T[] array)
	{
		// Arrays.asList gives a write-through view over array. Its iterator does not support
		// remove.
		return Arrays.asList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Boolean> iterator(@Nonnull boolean[] array)
	{
		// The iterator comes from AbstractList. remove throws UnsupportedOperationException
		// because these lists do not implement remove(int).
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Byte> iterator(@Nonnull byte[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Character> iterator(@Nonnull char[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Double> iterator(@Nonnull double[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Float> iterator(@Nonnull float[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Integer> iterator(@Nonnull int[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Long> iterator(@Nonnull long[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Returns an {@link Iterator} for iterating through a one-dimensional array.
	 * 
	 * @param array The one-dimensional array to iterator through.
	 * @return An {@link Iterator} that can be used to iterate through the collection.
	 */
	public static @Nonnull Iterator<Short> iterator(@Nonnull short[] array)
	{
		return arrayAsList(array).iterator();
	}

	/**
	 * Copies a multi-dimensional array.
	 *
	 * @param source The source array to copy from.
	 * @param destination The destination array to copy to.
	 * @param length Number of elements to copy.
	 */
	public static void multidimensionalCopy(Object source, Object destination, int length)
	{
		// length counts leaf elements in row-major order, not top-level rows. The count returned
		// by copyHelper is not needed here.
		copyHelper(source, destination, length);
	}

	/**
	 * Copies up to length leaf elements from source to destination, descending into nested arrays
	 * in index order, and returns how many leaf elements it copied. For an int[2][3] source and
	 * length 4, row 0 copies 3 elements and row 1 copies min(1, 3) = 1, for a result of 4.
	 */
	private static int copyHelper(Object source, Object destination, int length)
	{
		// Get the length of this dimension.
		int sourceLength = Array.getLength(source);
		int lengthCopied = 0;
		Class<?> node = source.getClass().getComponentType();
		// Recursion follows the declared component type, not the elements. An Object[] that
		// happens to hold arrays is copied as a single level of references.
		boolean isInnerArray = node.isArray();

		// The components are arrays themselves, so copy each of them recursively.
		if (isInnerArray)
		{
			for (int i = 0; i < sourceLength; i++)
			{
				// Each recursive call gets only the remaining budget, length - lengthCopied.
				// destination must have a matching sub-array at every index visited, or Array.get
				// returns something that is not an array.
				lengthCopied += copyHelper(Array.get(source, i), Array.get(destination, i), length - lengthCopied);
				// Returning here leaves later rows untouched once the budget is spent. With length
				// 0, the first row still runs, copies nothing, and the method returns 0.
				if (lengthCopied >= length)
				{
					return lengthCopied;
				}
			}
		}
		else
		{
			// We have an inner array.
			lengthCopied = Math.min(length, sourceLength);
			// Leaf rows go through copy, so mutable value-type elements are cloned here as well.
			copy(source, 0, destination, 0, lengthCopied);
		}

		return lengthCopied;
	}

	/**
	 * Creates a shallow copy of the object. Multi dimensional copies are deep copies.
	 *
	 * @param source The source array to clone.
	 * @return The new cloned array.
	 */
	public static Object multidimensionalClone(Object source)
	{
		// Array.getLength throws for a non-array source. It also throws for a null sub-array
		// reached through the recursion.
		int length = Array.getLength(source);
		Class<?> componentType = source.getClass().getComponentType();
		// Recursion is decided by type. For int[][], the component int[] is an array, so each row
		// is cloned. For int[], the component int is not an array, so values are copied as they
		// are.
		boolean isArray = componentType.isArray();

		// Create a single dimension for the array since getLength(array, 0) tells us the length of the first dimension.
		Object destination = Array.newInstance(componentType, length);

		// Dig into the source and copy each object.
		for (int i = 0; i < length; i++)
		{
			// Array.get boxes primitive elements and Array.set unboxes them into the new array, so
			// primitive rows round-trip without change.
			Object value = Array.get(source, i);

			// If this is a multi dimensional array, copy each component.
			if (isArray)
			{
				// Every nested array level gets a new instance. Elements whose component type is
				// not an array, such as the objects in an Object[] row, are the same references in
				// the source and the result.
				value = multidimensionalClone(value);
			}

			// Set the result array.
			Array.set(destination, i, value);
		}

		return destination;
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Character> arrayAsList(@Nullable String values)
	{
		// A String is viewed through CharSequenceList, so the list reads characters straight from
		// it and set throws UnsupportedOperationException.
		return values == null ? null : new CharSequenceList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	@SafeVarargs
	public static @Nullable <T> List<T> arrayAsList(@Nullable T... values)
	{
		// Wraps values without copying, so set, replaceAll and sort write into the caller's array.
		// Called with no arguments, values is an empty array and the list is empty. Only an
		// explicit null array returns null.
		return values == null ? null : new ArrayList<T>(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Boolean> arrayAsList(@Nullable boolean... values)
	{
		// Each get boxes the stored boolean, and set unboxes the value and writes it back into
		// values.
		return values == null ? null : new BooleanArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Byte> arrayAsList(@Nullable byte... values)
	{
		return values == null ? null : new ByteArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Character> arrayAsList(@Nullable char... values)
	{
		return values == null ? null : new CharacterArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Double> arrayAsList(@Nullable double... values)
	{
		return values == null ? null : new DoubleArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Float> arrayAsList(@Nullable float... values)
	{
		return values == null ? null : new FloatArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Integer> arrayAsList(@Nullable int... values)
	{
		// The int[] is shared, so writes through the list appear in values and the other way
		// round.
		return values == null ? null : new IntegerArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Long> arrayAsList(@Nullable long... values)
	{
		return values == null ? null : new LongArrayList(values);
	}

	/**
	 * Returns a fixed-size list backed by the specified array. The list is indistinguishable from the array.
	 *
	 * @param values The array to wrap as a {@link List}.
	 * @return The resulting {@link List} or null if the input is null.
	 */
	public static @Nullable List<Short> arrayAsList(@Nullable short... values)
	{
		return values == null ? null : new ShortArrayList(values);
	}

	/**
	 * Copies a range of elements from an {@link Array} starting at the first element and pastes them into another {@link Array} starting at the first element. The length is
	 * specified as a 32-bit integer.
	 * 
	 * @param sourceArray The array that contains the data to copy.
	 * @param destinationArray The array that receives the data.
	 * @param length A 32-bit integer that represents the number of elements to copy.
	 */
	public static void copy(Object sourceArray, Object destinationArray, int length)
	{
		// Both arrays start at index 0. The cloning rule of the five-argument overload applies
		// here too.
		copy(sourceArray, 0, destinationArray, 0, length);
	}

	/**
	 * Copies a range of elements from an {@link Object} starting at the specified source index and pastes them to another {@link Object} starting at the specified destination
	 * index. The length and the indexes are specified as 32-bit integers.
	 * 
	 * @param sourceArray The array that contains the data to copy.
	 * @param sourceIndex A 32-bit integer that represents the index in the sourceArray at which copying begins.
	 * @param destinationArray The array that receives the data.
	 * @param destinationIndex A 32-bit integer that represents the index in the destinationArray at which storing begins.
	 * @param length A 32-bit integer that represents the number of elements to copy.
	 */
	public static void copy(Object sourceArray, int sourceIndex, Object destinationArray, int destinationIndex, int length)
	{
		// Mutable value types are cloned item by item; everything else is copied directly.
		Class<?> componentType = sourceArray.getClass().getComponentType();
		// A component type that is a ValueType but not an ImmutableValueType takes the
		// element-by-element path. There, each destination slot receives the element's clone()
		// result instead of the element itself. Primitive component types such as int.class are
		// not assignable to ValueType, so they always take the arraycopy branch.
		if (ValueType.class.isAssignableFrom(componentType) && !ImmutableValueType.class.isAssignableFrom(componentType))
		{
			// The end bound sourceIndex + length is fixed before the loop. Indexes are not
			// range-checked up front on this path, so a bad index or length fails inside Array.get
			// or Array.set after earlier slots have already been written.
			for (int i = sourceIndex, j = destinationIndex, end = sourceIndex + length; i < end; i++, j++)
			{
				// Every element of such an array must implement ICloneable, or this cast throws
				// ClassCastException. A null element throws NullPointerException on the clone()
				// call.
				ICloneable cloneable = (ICloneable)Array.get(sourceArray, i);
				Array.set(destinationArray, j, cloneable.clone());
			}
		}
		else
		{
			// System.arraycopy checks indexes and length before writing anything. It copies
			// overlapping ranges within one array as if through a temporary buffer. For reference
			// arrays it copies references, not objects.
			System.arraycopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
		}
	}

	/**
	 * Copies all the elements of the current one-dimensional {@link Object} to the specified one-dimensional {@link Object} starting at the specified destination index of the
	 * target array, which will use the entire Length of the current array.
	 * 
	 * @param source The array that contains the data to copy.
	 * @param destination The array that receives the data.
	 * @param index 32-bit integer that represents the index in the destinationArray at which storing begins.
	 */
	public static void copyTo(Object source, Object destination, int index)
	{
		// getLength(source, 0) reads the first dimension reflectively, so this overload accepts
		// primitive arrays as well as object arrays.
		copy(source, 0, destination, index, getLength(source, 0));
	}

	/**
	 * Copies all the elements of the current one-dimensional {@link Object} to the specified one-dimensional {@link Object} starting at the specified destination index of the
	 * target array, which will use the entire Length of the current array.
	 *
	 * @param source The array that contains the data to copy.
	 * @param destination The array that receives the data.
	 * @param index 32-bit integer that represents the index in the destinationArray at which storing begins.
	 */
	public static <TSource, TDestination> void copyTo(TSource[] source, TDestination[] destination, int index)
	{
		// Copies all source.length elements. destination needs room for them starting at index.
		copy(source, 0, destination, index, source.length);
	}

	/**
	 * consumer is not checked, so a null consumer throws only when the array has at least one
	 * element.
	 */
	public static <T> void forEach(@Nonnull T[] array, Consumer<T> consumer)
	{
		ArgumentNullException.assertNonNull(array, "array");

		for (T element : array)
		{
			consumer.accept(element);
		}
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull <T> List<T> asReadOnly(@Nonnull T[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		// The result is a view. Later writes made directly to array show through it, but the list
		// itself rejects set and sort.
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Boolean> asReadOnly(@Nonnull boolean[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Byte> asReadOnly(@Nonnull byte[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Character> asReadOnly(@Nonnull char[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Double> asReadOnly(@Nonnull double[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Float> asReadOnly(@Nonnull float[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Integer> asReadOnly(@Nonnull int[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Long> asReadOnly(@Nonnull long[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}

	/**
	 * Returns a read-only view of a one-dimensional array.
	 *
	 * @param array The array whose read-only view is retrieved.
	 * @return A read-only view of the original source array.
	 */
	public static @Nonnull List<Short> asReadOnly(@Nonnull short[] array)
	{
		ArgumentNullException.assertNonNull(array, "array");
		return Collections.unmodifiableList(arrayAsList(array));
	}
}
