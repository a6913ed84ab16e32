package agi.foundation.compatibility;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A helper class for working with collections.
 */
public final class CollectionsHelper
{
	/**
	 * Static helpers only; no instances are created.
	 */
	private CollectionsHelper()
	{
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param <T> The element type of the collection.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static <T> void copyTo(@Nonnull Collection<T> source, @Nonnull T[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		// An arrayIndex equal to array.length is accepted, so an empty source can be copied at the
		// end. Any nonempty source then fails the length check below.
		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		// Both operands are in range here, so the subtraction cannot overflow. For example, length
		// 10 and index 7 leave room for 3 elements, so a 4-element source is rejected before
		// anything is written.
		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// Elements go in the source's iteration order. Slots after the last copied element keep
		// their old values.
		for (T item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Boolean> source, @Nonnull boolean[] array, int arrayIndex)
	{
		// The checks are the same as in the generic overload.
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// Each element is unboxed, so a null element throws NullPointerException after the earlier
		// elements were already written.
		for (boolean item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Byte> source, @Nonnull byte[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (byte item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Character> source, @Nonnull char[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (char item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Double> source, @Nonnull double[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (double item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Float> source, @Nonnull float[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (float item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Integer> source, @Nonnull int[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (int item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Long> source, @Nonnull long[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (long item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<Short> source, @Nonnull short[] array, int arrayIndex)
	{
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > array.length)
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (array.length - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		// A null element fails on unboxing after the earlier slots were written.
		for (short item : source)
		{
			array[index++] = item;
		}
	}

	/**
	 * Copies the elements of the collection to an array, starting at a particular array index.
	 * @param source The collection whose elements are copied.
	 * @param array The one-dimensional array that is the destination of the elements copied from {@code source}.
	 * @param arrayIndex The array index at which copying begins.
	 */
	public static void copyTo(@Nonnull Collection<?> source, @Nonnull Object array, int arrayIndex)
	{
		// The array may be any Java array, including a primitive one, reached through reflection.
		// If it is not an array, Array.getLength throws IllegalArgumentException.
		ArgumentNullException.assertNonNull(source, "source");
		ArgumentNullException.assertNonNull(array, "array");

		if (arrayIndex < 0 || arrayIndex > Array.getLength(array))
		{
			throw new ArgumentOutOfRangeException("index", "Number was less than the array's lower bound.");
		}

		if (Array.getLength(array) - arrayIndex < source.size())
		{
			throw new ArgumentException("Destination array was not long enough.", "array");
		}

		int index = arrayIndex;
		for (Object item : source)
		{
			// Array.set unwraps boxed values for primitive arrays. It throws
			// IllegalArgumentException when an element does not fit the component type, and the
			// earlier slots stay written.
			Array.set(array, index++, item);
		}
	}

	/**
	 * If the given array is large enough it is filled and returned; otherwise a new array of
	 * exactly source.size() is allocated. Slots past the copied count keep their values, so 3
	 * elements into a length-5 array leave indices 3 and 4 unchanged. There are no null checks: a
	 * null argument or a null element throws NullPointerException.
	 */
	@Nonnull
	public static boolean[] toArray(@Nonnull Collection<Boolean> source, @Nonnull boolean[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new boolean[count];
		}

		int index = 0;
		for (Boolean item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static byte[] toArray(@Nonnull Collection<Byte> source, @Nonnull byte[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new byte[count];
		}

		int index = 0;
		for (Byte item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static char[] toArray(@Nonnull Collection<Character> source, @Nonnull char[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new char[count];
		}

		int index = 0;
		for (Character item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static double[] toArray(@Nonnull Collection<Double> source, @Nonnull double[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new double[count];
		}

		int index = 0;
		for (Double item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static float[] toArray(@Nonnull Collection<Float> source, @Nonnull float[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new float[count];
		}

		int index = 0;
		for (Float item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static int[] toArray(@Nonnull Collection<Integer> source, @Nonnull int[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new int[count];
		}

		int index = 0;
		for (Integer item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static long[] toArray(@Nonnull Collection<Long> source, @Nonnull long[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new long[count];
		}

		int index = 0;
		for (Long item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * Same contract as the boolean overload.
	 */
	@Nonnull
	public static short[] toArray(@Nonnull Collection<Short> source, @Nonnull short[] array)
	{
		int count = source.size();

		if (array.length < count)
		{
			array = new short[count];
		}

		int index = 0;
		for (Short item : source)
		{
			array[index++] = item;
		}

		return array;
	}

	/**
	 * A Set source is returned as is. Anything else is wrapped, not copied, so later changes to
	 * source show through the result and any duplicates it holds are kept.
	 */
	@Nonnull
	public static <E> Set<E> asSet(@Nonnull Collection<E> source)
	{
		if (source instanceof Set)
		{
			return (Set<E>)source;
		}

		return new SetWrapper<>(source);
	}

	/**
	 * Every call is forwarded to the wrapped collection, and mutations write through to it.
	 */
	@SuppressWarnings({ "unused", "WeakerAccess" })
	private static final class SetWrapper<E> implements Set<E>
	{
		@SuppressWarnings("Nonnull")
		@Nonnull
		private final Collection<E> collection;

		@SuppressWarnings({ "unused", "Nonnull" })
		public SetWrapper(@Nonnull Collection<E> collection)
		{
			this.collection = collection;
		}

		@Override
		public int size()
		{
			return this.collection.size();
		}

		@Override
		public boolean isEmpty()
		{
			return this.collection.isEmpty();
		}

		@Override
		public boolean contains(Object o)
		{
			return this.collection.contains(o);
		}

		@Nonnull
		@Override
		public Iterator<E> iterator()
		{
			return this.collection.iterator();
		}

		@Nonnull
		@Override
		public Object[] toArray()
		{
			return this.collection.toArray();
		}

		@Nonnull
		@Override
		public <T> T[] toArray(@Nonnull T[] a)
		{
			return this.collection.toArray(a);
		}

		@Override
		public boolean add(E e)
		{
			return this.collection.add(e);
		}

		@Override
		public boolean remove(Object o)
		{
			return this.collection.remove(o);
		}

		@Override
		public boolean containsAll(@Nonnull Collection<?> c)
		{
			return this.collection.containsAll(c);
		}

		@Override
		public boolean addAll(@Nonnull Collection<? extends E> c)
		{
			return this.collection.addAll(c);
		}

		@Override
		public boolean retainAll(@Nonnull Collection<?> c)
		{
			return this.collection.retainAll(c);
		}

		@Override
		public boolean removeAll(@Nonnull Collection<?> c)
		{
			return this.collection.removeAll(c);
		}

		@Override
		public void clear()
		{
			this.collection.clear();
		}
	}
}
