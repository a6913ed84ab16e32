/*
 * Holds a single key and value and serves both as a trie leaf and as a one-entry dictionary.
 * Adding a second key compares 5-bit chunks of the two hashes level by level. The result is an
 * index node where the chunks first differ, with path nodes above it, or a replacement leaf for an
 * equal key, or a collision node for unequal keys with equal hashes.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.annotation.Nonnull;

/** @deprecated internal use only*/
@Internal
@Deprecated
public final class PersistentDictionaryValueNode<TKey, TValue> extends PersistentDictionary<TKey, TValue>
{
	public final TKey Key;
	public final TValue Value;

	public PersistentDictionaryValueNode(TKey key, TValue value)
	{
		Key = key;
		Value = value;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
	{
		return Objects.equals(Key, key) ? this : null;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] replaced)
	{
		// These are the chunks of the incoming hash and of the stored key's hash at this level;
		// for example, at shift 0 the hashes 0x21 and 0x41 both give chunk 1.
		int thisHash = (hash >>> shift) & 0x1f;
		int thisKeyHash = Key.hashCode();
		int thisKeyHash5Bit = (thisKeyHash >>> shift) & 0x1f;

		PersistentDictionary<TKey, TValue>[] children;
		// When the chunks differ, both leaves go into a two-child index node, ordered by chunk to
		// match its packed array.
		if (thisHash > thisKeyHash5Bit)
		{
			children = new PersistentDictionary[2];
			children[0] = this;
			children[1] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
		}
		else if (thisHash < thisKeyHash5Bit)
		{
			children = new PersistentDictionary[2];
			children[0] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
			children[1] = this;
		}
		else
		{
			// Down the path.
			if (hash != thisKeyHash)
			{
				return new PersistentDictionaryPathNode<TKey, TValue>(
					thisHash,
					add(hash, shift + 5, key, value, replaced));
			}
			else
			{
				// When the hashes are equal, an equal key replaces the value, and an unequal key
				// joins this leaf in a collision node.
				if (Objects.equals(key, Key))
				{
					// Replacing the value.
					replaced[0] = true;
					return new PersistentDictionaryValueNode<TKey, TValue>(key, value);
				}
				else
				{
					// The key is a collision.
					replaced[0] = false;
					return new PersistentDictionaryCollisionNode<TKey, TValue>(new PersistentDictionaryValueNode[]{this, new PersistentDictionaryValueNode<TKey, TValue>(key, value)});
				}
			}
		}

		replaced[0] = false;
		return new PersistentDictionaryIndexNode<TKey, TValue>(
			(1 << thisHash) | (1 << thisKeyHash5Bit),
			children);
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key)
	{
		return Objects.equals(key, Key) ? null : this;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		return null;
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public boolean tryGetValue(TKey key, @Nonnull TValue[] value)
	{
		if (Objects.equals(key, Key))
		{
			value[0] = Value;
			return true;
		}
		else
		{
			value[0] = null;
			return false;
		}
	}

	@Override
	public PersistentDictionary<TKey, TValue> add(final TKey key, final TValue value, @Nonnull PersistentDictionaryAddResult[] addResult)
	{
		int hash = 0;
		boolean[] replaced = new boolean[]{false};
		PersistentDictionaryNode<TKey, TValue> newNode = add(key.hashCode(), 0, key, value, replaced);
		// An overwrite keeps one entry, so the new leaf is itself the dictionary; otherwise there
		// are two entries, and a root carries the count.
		if (replaced[0])
		{
			addResult[0] = PersistentDictionaryAddResult.EXISTING_KEY_NEW_VALUE;
			return (PersistentDictionary<TKey, TValue>) newNode;
		}
		else
		{
			addResult[0] = PersistentDictionaryAddResult.NEW_KEY;
			return new PersistentDictionaryRootNode<TKey, TValue>(newNode, 2);
		}
	}

	@Override
	public PersistentDictionary<TKey, TValue> remove(TKey key)
	{
		return Objects.equals(key, Key) ? Empty : this;
	}

	@Override
	public Iterator<Map.Entry<TKey, TValue>> iterator()
	{
		return new OneElementEnumerator<TKey, TValue>(new SimpleEntry<TKey, TValue>(Key, Value));
	}

	private static final class OneElementEnumerator<TKey, TValue> implements Iterator<Map.Entry<TKey, TValue>>
	{
		@Nonnull
		private Map.Entry<TKey, TValue> m_value;
		/**
		 * Set once the single entry has been handed out; getCurrent throws until then.
		 */
		private boolean m_enumerated;
		// 0 = not yet advanced, 1 = current element available, 2 = finished
		private int m_state;

		public OneElementEnumerator(@Nonnull Map.Entry<TKey, TValue> value)
		{
			m_value = value;
		}

		public void dispose()
		{
		}

		private Map.Entry<TKey, TValue> getCurrent()
		{
			if (m_enumerated)
			{
				return m_value;
			}
			else {
				throw new IllegalStateException();
			}
		}

		private boolean moveNext()
		{
			if (m_enumerated)
			{
				return false;
			}
			else
			{
				m_enumerated = true;
				return true;
			}
		}

		public void reset()
		{
			m_enumerated = false;
		}

		@Override
		public boolean hasNext()
		{
			if (m_state == 0)
			{
				m_state = moveNext() ? 1 : 2;
			}
			return m_state == 1;
		}

		@Override
		public Map.Entry<TKey, TValue> next()
		{
			if (m_state == 0)
			{
				if (moveNext())
				{
					return getCurrent();
				}
			}
			else if (m_state == 1)
			{
				m_state = 0;
				return getCurrent();
			}
			throw new NoSuchElementException();
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException("Method not implemented.");
		}
	}
}
