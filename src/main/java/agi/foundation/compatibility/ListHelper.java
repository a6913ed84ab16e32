package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Contains methods for handling lists (<code>java.util.ArrayList</code>). */
public final class ListHelper
	{
	/**
	 * Static helpers only; no instances.
	 */
	private ListHelper()
		{

		}

	/**
	 Converts all the elements in the specified array to another type.

	 @param list The array to convert.
	 @param converter A function that converts each element from one type to another type.

	 @return An array of the target type containing the converted elements from the <code>list</code> parameter.
	 */
	@Nonnull public static <T, TOutput> ArrayList<TOutput> convertAll(@Nonnull ArrayList<T> list, @Nonnull Function<? super T, ? extends TOutput> converter)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(converter, "converter");

		// Sized to the source so adds do not regrow the array.
		ArrayList<TOutput> results = new ArrayList(list.size());
		for (T item : list)
			results.add(converter.apply(item));

		return results;
		}

	@Nonnull public static <T> ArrayList<T> create(@Nonnull Iterable<? extends T> iterable)
		{
		ArgumentNullException.assertNonNull(iterable, "iterable");

		// A Collection is copied in one step. Any other Iterable is walked element by element.
		if (iterable instanceof Collection)
			return new ArrayList(((Collection)iterable));

		ArrayList<T> results = new ArrayList<>();
		for (T element : iterable)
			results.add(element);

		return results;
		}
	@Nonnull public static <K, V> ArrayList<Map.Entry<K, V>> create(@Nonnull Map<K, V> map)
		{
		ArgumentNullException.assertNonNull(map, "map");

		// A new list of the map's entries, in the map's iteration order.
		return new ArrayList<>(map.entrySet());
		}

	/**
	 Searches for an element that matches the conditions defined by the specified predicate, and returns the first occurrence within the entire list.

	 @param list The list to search.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the element to search for.

	 @return The first element that matches the conditions defined by the specified predicate, if found; otherwise, the default value for type <code>T</code>.
	 */
	@Nullable public static <T> T find(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		for (T element : list)
			if (match.test(element))
				return element;

		// Null is returned both when nothing matches and when the first match is itself a null
		// element.
		return null;
		}
	/**
	 Retrieves all the elements that match the conditions defined by the specified predicate.

	 @param list The list of generic elements to search.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the elements to search for.

	 @return A list containing all the elements that match the conditions defined by the specified predicate, if found; otherwise, an empty list.
	 */
	@Nonnull public static <T> ArrayList<T> findAll(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		ArrayList<T> results = new ArrayList<>();

		for (T element : list)
			if (match.test(element))
				results.add(element);

		return results;
		}
	/**
	 Determines whether the specified list contains elements that match the conditions defined by the specified predicate.

	 @param list The list of generic elements to search.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the elements to search for.

	 @return <code>true</code> if the <code>list</code> contains one or more elements that match the conditions defined by the specified predicate; otherwise, <code>false</code>.
	 */
	public static <T> boolean exists(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		for (T element : list)
			if (match.test(element))
				return true;

		return false;
		}

	/**
	 Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based index of the first occurrence within the entire list.

	 @param list The list to search.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the element to search for.

	 @return The zero-based index of the first occurrence of an element that matches the conditions defined by <code>match</code>, if found; otherwise, -1.
	 */
	public static <T> int findIndex(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		// The size is read once, so match must not add to or remove from the list.
		for (int i = 0, size = list.size(); i < size; i++)
			if (match.test(list.get(i)))
				return i;

		return -1;
		}

	/**
	 Removes the elements that match the conditions defined by the specified predicate.

	 @param list The list to remove elements from.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the elements to remove.

	 @return The number of elements removed from the <code>list</code>.
	 */
	public static <T> int removeAll(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		int removeCount = 0;

		// Removing through the iterator avoids skipped elements and
		// ConcurrentModificationException. The list's iterator must support remove.
		for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); )
			if (match.test(iterator.next()))
				{
				iterator.remove();
				removeCount++;
				}

		return removeCount;
		}

	/**
	 Determines whether every element in the specified list matches the conditions defined by the specified predicate.

	 @param list The list of generic elements to search.
	 @param match The <code>Predicate</code> delegate that defines the conditions of the elements to search for.

	 @return <code>true</code> if every element in the <code>list</code> matches the conditions defined by the specified predicate; otherwise, <code>false</code>.
	 */
	public static <T> boolean trueForAll(@Nonnull List<T> list, @Nonnull Predicate<? super T> match)
		{
		ArgumentNullException.assertNonNull(list, "list");
		ArgumentNullException.assertNonNull(match, "match");

		for (T element : list)
			if (!match.test(element))
				return false;

		return true;
		}

	/**
	 Creates a shallow copy of a range of elements in the specified list.

	 @param list The list to copy elements from.
	 @param index The zero-based index at which the range starts.
	 @param count The number of elements in the range.

	 @return A shallow copy of a range of elements in the specified list.
	 */
	@Nonnull public static <T> ArrayList<T> getRange(@Nonnull ArrayList<T> list, int index, int count)
		{
		ArgumentNullException.assertNonNull(list, "list");
		// When both are negative, the error names index.
		if ((index < 0) || (count < 0))
			throw new ArgumentOutOfRangeException((index < 0 ? "index" : "count"), "Non-negative number required.");

		// Example: size 5, index 3, count 3 gives 2 < 3 and throws. An index past the end makes
		// the difference negative, so even count 0 fails. With these checks, index + count never
		// exceeds size.
		if ((list.size() - index) < count)
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

		ArrayList<T> ret = new ArrayList(index + count);
		for (int ii = index; ii < (index + count); ++ii)
			ret.add(list.get(ii));

		return ret;
		}

	/**
	 Removes a range of elements from the specified list.

	 @param list The list to remove elements from.
	 @param index The zero-based starting index of the range of elements to remove.
	 @param count The number of elements to remove.
	 */
	public static <T> void removeRange(@Nonnull ArrayList<T> list, int index, int count)
		{
		ArgumentNullException.assertNonNull(list, "list");
		if ((index < 0) || (count < 0))
			throw new ArgumentOutOfRangeException((index < 0 ? "index" : "count"), "Non-negative number required.");

		if ((list.size() - index) < count)
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

		// Removes from the highest index down, so removals do not shift the positions still to be
		// removed. Example: index 1, count 3 removes 3, 2, then 1.
		if (count > 0)
			for (int ii = (index + count) - 1; ii >= index; --ii)
				list.remove(ii);
		}

	/**
	 Adds the elements of the specified collection to the end of the specified list.

	 @param destinationList The list to add elements to.
	 @param iterable The collection whose elements should be added to the end of the list.
	 */
	public static <T> void addRange(@Nonnull ArrayList<T> destinationList, @Nonnull Iterable<? extends T> iterable)
		{
		// The null check reports the name "list" for destinationList.
		ArgumentNullException.assertNonNull(destinationList, "list");
		ArgumentNullException.assertNonNull(iterable, "iterable");

		if (iterable instanceof Collection)
			{
			// A list added to itself goes through a copy first, so [a, b] becomes [a, b, a, b].
			if (destinationList == iterable)
				destinationList.addAll(new ArrayList(((Collection)iterable)));
			else
				destinationList.addAll(((Collection)iterable));
			}
		else
			for (T element : iterable)
				destinationList.add(element);
		}

	private static final String OFFSET_AND_LENGTH_OUT_OF_BOUNDS = "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.";
	}
