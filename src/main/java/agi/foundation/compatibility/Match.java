package agi.foundation.compatibility;

import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * Represents the result of a single regular expression matching operation.
 *
 */
public class Match
{
	/**
	 * Gets the substring that was matched in the input string.
	 *
	 *
	 * @return A string that consists of the characters in the input string that were matched by this
	 * match.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Gets the character position in the input string at which the current match begins.
	 *
	 *
	 * @return The zero-based character position in the input string at which the current match
	 * begins.
	 */
	public int getIndex()
	{
		return startIndex;
	}

	/**
	 * Gets the length of the substring in the input string that was matched by the current match.
	 *
	 *
	 * @return The number of characters in the substring that was matched, or 0 if the match is
	 * empty.
	 */
	public int getLength()
	{
		// The end index is exclusive, so an empty match has equal indices and length 0. For
		// example, start 3 and end 7 give length 4.
		return endIndex - startIndex;
	}

	/**
	 * Gets the collection of captured groups that are matched by a regular expression in a single
	 * match.
	 *
	 *
	 * @return The collection of captured groups.
	 */
	public GroupCollection getGroups()
	{
		return groups;
	}

	/**
	 * The part of the input string that was matched.
	 */
	private final String value;

	/**
	 * The captured groups of the match.
	 *
	 */
	private final GroupCollection groups;

	/**
	 * The start index in the input string.
	 */
	private final int startIndex;

	/**
	 * The end index in the input string.
	 */
	private final int endIndex;

	/**
	 * Initializes a new instance of the Match class.
	 *
	 * @param matcher The matcher with which to initialize the match.
	 */
	Match(@Nonnull Matcher matcher)
	{
		// These calls read the matcher's current match, so the caller must have just had a
		// successful find(); otherwise they throw IllegalStateException. Copying value and indices
		// here keeps them fixed after the matcher moves on.
		this.value = matcher.group();
		this.startIndex = matcher.start();
		this.endIndex = matcher.end();
		groups = new GroupCollection(matcher);
	}
}
