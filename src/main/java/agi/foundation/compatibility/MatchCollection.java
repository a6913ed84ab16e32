package agi.foundation.compatibility;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * Represents the set of successful matches found by iteratively applying a regular expression
 * pattern to the input string.
 *
 *
 */
public class MatchCollection
	extends AbstractCollection<Match>
{
	/**
	 * Initializes a new instance of the MatchCollection class.
	 *
	 * @param matcher The matcher with which to initialize the collection.
	 */
	MatchCollection(@Nonnull Matcher matcher)
	{
		ArrayList<Match> list = new ArrayList<Match>();
		// Each find() resumes after the previous match, and the whole input is consumed here. A
		// Match must be built inside the loop, while the matcher still points at that match.
		while (matcher.find())
		{
			list.add(new Match(matcher));
		}
		// The matches are fixed at construction, and removal through the iterator throws
		// UnsupportedOperationException.
		matches = Collections.unmodifiableList(list);
	}

	/**
	 * Gets an individual member of the collection.
	 *
	 * @param i The zero-based index of the member to retrieve from the collection.
	 *
	 * @return A single member from the collection.
	 */
	public Match get(int i)
	{
		// Any index on an empty collection fails this check.
		if (i < 0 || i > matches.size() - 1)
		{
			throw new ArgumentOutOfRangeException("i");
		}

		return matches.get(i);
	}

	/**
	 * Returns an iterator over the elements in this collection.
	 *
	 * @return an <tt>Iterator</tt> over the elements in this collection.
	 */
	@Override
	public Iterator<Match> iterator()
	{
		return matches.iterator();
	}

	/**
	 * Returns the number of elements in this collection.
	 *
	 * @return the number of elements in this collection.
	 */
	@Override
	public int size()
	{
		return matches.size();
	}

	/**
	 * The collection of matches.
	 */
	@Nonnull
	private final List<Match> matches;
}
