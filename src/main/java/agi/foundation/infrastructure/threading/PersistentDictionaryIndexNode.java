/*
 * Implements a sparse level of a hash trie. A 32-bit bitmap marks which 5-bit hash chunks have a
 * child, and the children sit packed in the array in ascending chunk order. Each operation takes
 * one chunk of the hash, tests its bit, and finds the array slot by counting the set bits below
 * it. Nodes are never changed: add and remove copy the array and return a new node that reuses the
 * untouched children.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/** @deprecated internal use only*/
@Internal
@Deprecated
public final class PersistentDictionaryIndexNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue>
{
	/**
	 * Bit i set means a child exists for chunk value i, and the packed array holds one entry per
	 * set bit.
	 */
	private final int m_bitmap;
	@Nonnull
	private final PersistentDictionaryNode<TKey, TValue>[] m_children;

	@Internal
	@Deprecated
	public PersistentDictionaryIndexNode(int bitmap, @Nonnull PersistentDictionaryNode<TKey, TValue>[] children)
	{
		m_bitmap = bitmap;
		m_children = children;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
	{
		// find uses the hash from its low end and shifts it right by five per level. Example:
		// bitmap 0b10110 and chunk 4 give bit 0b10000; bitmap & 0b01111 is 0b00110, which has two
		// bits, so the child is children[2].
		int bit = 1 << (hash & 0x1f);
		return (m_bitmap & bit) == 0
			? null
			: m_children[countBits(m_bitmap & (bit - 1))].find(hash >>> 5, key);
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] replaced)
	{
		int bit = 1 << ((hash >>> shift) & 0x1f);
		int index = countBits(m_bitmap & (bit - 1));
		// For an empty slot, the new leaf goes in at the ranked index and later children move
		// right, which keeps chunk order. replaced[0] is false because the key is new.
		if ((m_bitmap & bit) == 0)
		{
			// Add a new value node.
			PersistentDictionaryNode<TKey, TValue>[] newChildren = new PersistentDictionaryNode[m_children.length + 1];
			ArrayHelper.copy(m_children, newChildren, index);
			newChildren[index] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
			ArrayHelper.copy(m_children, index, newChildren, index + 1, m_children.length - index);
			replaced[0] = false;
			// A 32-entry array means every chunk is occupied, so the bitmap is no longer needed.
			if (newChildren.length == 32)
			{
				return new PersistentDictionaryFullNode<TKey, TValue>(newChildren);
			}

			return new PersistentDictionaryIndexNode<TKey, TValue>(m_bitmap | bit, newChildren);
		}
		else
		{
			// Replace an existing node.
			PersistentDictionaryNode<TKey, TValue>[] newChildren = new PersistentDictionaryNode[m_children.length];
			ArrayHelper.copy(m_children, newChildren, newChildren.length);
			// For an occupied slot, the existing child takes the key one level deeper (shift + 5)
			// and sets replaced itself.
			newChildren[index] = newChildren[index].add(hash, shift + 5, key, value, replaced);
			return new PersistentDictionaryIndexNode<TKey, TValue>(m_bitmap, newChildren);
		}
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key)
	{
		int bit = 1 << ((hash >>> shift) & 0x1f);
		if ((m_bitmap & bit) == 0)
		{
			return this;
		}

		int index = countBits(m_bitmap & (bit - 1));
		PersistentDictionaryNode<TKey, TValue> newChild = m_children[index].remove(hash, shift + 5, key);
		if (newChild == null)
		{
			// When a child empties and only two children exist, a leaf or collision survivor is
			// returned bare. Any other survivor goes under a path node whose chunk is the position
			// of the remaining bit: with bits 3 and 7 and bit 3 removed, 0b10000000 gives 7.
			if (m_children.length == 2)
			{
				PersistentDictionaryNode<TKey, TValue> sibling = index == 0 ? m_children[1] : m_children[0];
				if (sibling instanceof PersistentDictionaryValueNode || sibling instanceof PersistentDictionaryCollisionNode)
					return sibling;

				// Single child left.
				return new PersistentDictionaryPathNode<>(countTrailingZeros(m_bitmap & ~bit), sibling);
			}
			else
			{
				// Remove the value from the array.
				PersistentDictionaryNode<TKey, TValue>[] newChildren = new PersistentDictionaryNode[m_children.length - 1];
				ArrayHelper.copy(m_children, 0, newChildren, 0, index);
				ArrayHelper.copy(m_children, index + 1, newChildren, index, newChildren.length - index);
				return new PersistentDictionaryIndexNode<TKey, TValue>(m_bitmap & ~bit, newChildren);
			}
		}
		else if (newChild != m_children[index])
		{
			// Replace an existing node.
			PersistentDictionaryNode<TKey, TValue>[] newChildren = new PersistentDictionaryNode[m_children.length];
			ArrayHelper.copy(m_children, newChildren, newChildren.length);
			newChildren[index] = newChild;
			return new PersistentDictionaryIndexNode<TKey, TValue>(m_bitmap, newChildren);
		}
		else
		{
			return this;
		}
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		return m_children;
	}
}
