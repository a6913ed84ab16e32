package agi.foundation.compatibility;

import java.io.Serializable;
import java.util.Comparator;

import javax.annotation.Nonnull;

/**
 * Compares two objects for ordering, based on the implementation of the {@link Comparable} interface.
 * @param <T> The type of objects to compare.
 */
@SuppressWarnings("NullableProblems")
public abstract class Comparer<T> implements Comparator<T>
{
	protected Comparer()
	{
	}

	@Override
	public abstract int compare(T o1, T o2);

	@Nonnull
	public static <T> Comparer<T> getDefault()
	{
		// Returns a new instance on each call.
		return new DefaultComparer<>();
	}

	/**
	 * Provides a default implementation for the {@link Comparer} abstract class.
	 * @param <T> The type of objects to compare.
	 */
	private static final class DefaultComparer<T> extends Comparer<T> implements Serializable
	{
		private static final long serialVersionUID = 1L;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public int compare(T x, T y)
		{
			// Identical references, including two nulls, compare equal. A null orders before any
			// non-null value.
			if (x == y)
			{
				return 0;
			}

			if (x == null)
			{
				return -1;
			}

			if (y == null)
			{
				return 1;
			}

			if (x instanceof Comparable)
			{
				return ((Comparable)x).compareTo(y);
			}

			// Only y is Comparable, so compare in reverse and flip the sign, normalized to -1, 0
			// or 1.
			if (y instanceof Comparable)
			{
				int result = ((Comparable)y).compareTo(x);
				return result > 0 ? -1 : result < 0 ? 1 : 0;
			}

			throw new ArgumentException("At least one object must implement Comparable.");
		}
	}
}
