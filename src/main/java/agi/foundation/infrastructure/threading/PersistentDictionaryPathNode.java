/*
 * Represents a trie level that holds one child under a single 5-bit chunk value, so a lone branch
 * needs no bitmap or array. When the chunk matches, the operation passes to the child. When add
 * finds a different chunk, this level becomes an index node with two children.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/** @deprecated internal use only*/
@Internal
@Deprecated
public final class PersistentDictionaryPathNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue>
{
	/**
	 * This is compared with one 5-bit chunk of the hash, so only values 0..31 can match.
	 */
	private final int m_hash;
	@Nonnull
	private final PersistentDictionaryNode<TKey, TValue> m_node;

	public PersistentDictionaryPathNode(int hash, @Nonnull PersistentDictionaryNode<TKey, TValue> node)
	{
		m_hash = hash;
		m_node = node;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
	{
		return (hash & 0x1f) == m_hash
			? m_node.find(hash >>> 5, key)
			: null;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] replaced)
	{
		int thisHash = (hash >>> shift) & 0x1f;
		if (thisHash == m_hash)
		{
			// Continue down the path.
			return new PersistentDictionaryPathNode<TKey, TValue>(m_hash, m_node.add(hash, shift + 5, key, value, replaced));
		}
		else
		{
			PersistentDictionaryNode<TKey, TValue>[] children;
			// Children are ordered by chunk to match the index node's packed order. For example,
			// m_hash 3 and chunk 9 give bitmap (1 << 9) | (1 << 3), with the existing child first.
			if (thisHash > m_hash)
			{
				children = new PersistentDictionaryNode[2];
				children[0] = m_node;
				children[1] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
			}
			else
			{
				children = new PersistentDictionaryNode[2];
				children[0] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
				children[1] = m_node;
			}

			replaced[0] = false;
			return new PersistentDictionaryIndexNode<TKey, TValue>((1 << thisHash) | (1 << m_hash), children);
		}
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key)
	{
		int thisHash = (hash >>> shift) & 0x1f;
		if (thisHash == m_hash)
		{
			PersistentDictionaryNode<TKey, TValue> newChild = m_node.remove(hash, shift + 5, key);
			// A null result means the path is empty, so the parent drops this level. A leaf or
			// collision result needs no path above it and is returned bare.
			if (newChild == null)
			{
				// Remove the child value.
				return null;
			}
			else if (newChild != m_node)
			{
				// The child value was removed.
				if (newChild instanceof PersistentDictionaryValueNode || newChild instanceof PersistentDictionaryCollisionNode)
					return newChild;

				// A new child was created.
				return new PersistentDictionaryPathNode<TKey, TValue>(m_hash, newChild);
			}
		}

		// This is reached when the chunk differs or the child is unchanged, so callers can detect
		// that nothing changed by identity.
		return this;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		PersistentDictionaryNode<TKey, TValue>[] childNodes = new PersistentDictionaryNode[1];
		childNodes[0] = m_node;
		return childNodes;
	}
}
