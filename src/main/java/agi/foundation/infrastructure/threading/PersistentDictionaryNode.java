/*
 * Defines the node contract for an immutable hash trie. find looks up a key by hash, add and
 * remove return the resulting node, and getChildNodes exposes children for iteration.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class PersistentDictionaryNode<TKey, TValue>
{
	@Internal
	@Deprecated
	public PersistentDictionaryNode()
	{
	}

	@Nullable
	@Internal
	@Deprecated
	public abstract PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key);

	@Nonnull
	@Internal
	@Deprecated
	public abstract PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] replaced);

	@Nullable
	@Internal
	@Deprecated
	public abstract PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key);

	@Nullable
	@Internal
	@Deprecated
	public abstract PersistentDictionaryNode<TKey, TValue>[] getChildNodes();

	/**
	 * Counts the set bits by summing pairs, then nibbles, then bytes; for example, 0b1011 gives 3.
	 */
	@Internal
	@Deprecated
	public static int countBits(int value)
	{
		value -= (value >>> 1) & 0x55555555;
		value = (value & 0x33333333) + ((value >>> 2) & 0x33333333);
		return (((value + (value >>> 4)) & 0xf0f0f0f) * 0x1010101) >>> 24;
	}

	/**
	 * ~value & (value - 1) keeps only the bits below the lowest set bit: 0b1000 gives 0b0111, so
	 * the result is 3. Zero gives 32.
	 */
	@Internal
	@Deprecated
	public static int countTrailingZeros(int value)
	{
		return countBits(~value & (value - 1));
	}
}
