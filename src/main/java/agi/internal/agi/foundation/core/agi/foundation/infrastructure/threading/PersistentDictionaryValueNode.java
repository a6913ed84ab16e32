/*
 * Holds a single key/value pair and serves both as a one-entry dictionary and as a leaf of the
 * hash trie. Adding a second key compares five-bit slices of the two hash codes to choose what
 * replaces the leaf. It becomes an index node when the slices differ, or a path node that descends
 * five bits deeper when only the slices match. Matching full hash codes give a collision node, and
 * an equal key gives a fresh leaf. Removing its own key yields Empty at dictionary level, or null
 * inside the trie.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionary;
import agi.foundation.infrastructure.threading.PersistentDictionaryAddResult;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.NoSuchElementException;

@Internal
public final class PersistentDictionaryValueNode<TKey, TValue> extends PersistentDictionary<TKey, TValue>
{
	public final TKey Key;
	public final TValue Value;
	
	public PersistentDictionaryValueNode(TKey key, TValue value)
	{
		Key = key;
		Value = value;
	}

	public int getCount()
	{
		return 1;
	}
	
	public boolean tryGetValue(TKey key, TValue[] value)
	{
		if (ObjectHelper.equals(key, Key))
		{
			value[0] = Value;
			return true;
		}
		
		value[0] = null;	
		return false;
	}

	public PersistentDictionary<TKey, TValue> add(TKey key, TValue value, PersistentDictionaryAddResult[] addResult)
	{
		boolean[] sameKey = new boolean[]{false};
		
		// Uses the trie add at shift 0. A new key means two entries, so the result is wrapped in a
		// root with count 2; a replaced value leaves a single leaf, returned as the dictionary.
		PersistentDictionaryNode<TKey, TValue> child = add(key.hashCode(), 0, key, value, sameKey);
		
		if (sameKey[0] != false)
		{
			addResult[0] = PersistentDictionaryAddResult.EXISTING_KEY_NEW_VALUE;
			return (PersistentDictionary<TKey, TValue>) child;
		}
			
		addResult[0] = PersistentDictionaryAddResult.NEW_KEY;
		return new PersistentDictionaryRootNode<TKey, TValue>(child, 2);
	}
	
	public PersistentDictionary<TKey, TValue> remove(TKey key)
	{
		if (ObjectHelper.equals(key, Key))
			return Empty;
	
		return this;
	}

	public Iterator<Entry<TKey, TValue>> iterator()
	{
		return new OneElementEnumerator<TKey, TValue>(new SimpleEntry<TKey, TValue>(Key, Value));
	}
	
	public PersistentDictionaryValueNode<TKey, TValue> find(int hashCode, TKey key)
	{
		if (ObjectHelper.equals(Key, key))
			return this;
		
		return null;
	}

	public PersistentDictionaryNode<TKey, TValue> add(int hashCode, int shift, TKey key, TValue value, boolean[] sameKey)
	{
		// Five bits of the hash code select the slot at each level.
		int newHashBits = (hashCode >>> shift) & ((1 << 5) - 1);
		int keyHashCode = Key.hashCode();
		// Example at shift 0: if the new key's low five bits are 3 and this key's are 7, the
		// second branch orders the children as [new, this], and the bitmap is (1 << 3) | (1 << 7)
		// = 136.
		int oldHashBits = (keyHashCode >>> shift) & ((1 << 5) - 1);
		
		PersistentDictionary<TKey, TValue>[] children;
		int bitmap;
		
		// Children are listed in ascending slot order, matching the order of the set bits in the
		// bitmap.
		if (newHashBits > oldHashBits)
		{
			children = new PersistentDictionary[]{this, new PersistentDictionaryValueNode<TKey, TValue>(key, value)};
			bitmap = (1 << newHashBits) | (1 << oldHashBits);
		}
		else if (newHashBits < oldHashBits)
		{
			children = new PersistentDictionary[]{new PersistentDictionaryValueNode<TKey, TValue>(key, value), this};
			bitmap = (1 << newHashBits) | (1 << oldHashBits);
		}
		else if (hashCode != keyHashCode)
		{
			// Same slot at this level but different hash codes: recurse five bits further down and
			// wrap the result in a path node for this slot, repeating until the slices diverge.
			return new PersistentDictionaryPathNode<TKey, TValue>(newHashBits, add(hashCode, shift + 5, key, value, sameKey));
		}
		else if (ObjectHelper.equals(key, Key) == false)
		{
			// Identical full hash codes with unequal keys cannot be split by more bits, so both
			// leaves go into a collision node.
			PersistentDictionaryValueNode<TKey, TValue>[] collisions = new PersistentDictionaryValueNode[]{this, new PersistentDictionaryValueNode<TKey, TValue>(key, value)};
			sameKey[0] = false;
			return new PersistentDictionaryCollisionNode<TKey, TValue>(collisions);
		}
		else
		{
			// Equal key: a new leaf replaces this one, and this leaf, whose fields are final,
			// stays as it was for holders of the old dictionary.
			sameKey[0] = true;
			return new PersistentDictionaryValueNode<TKey, TValue>(key, value);
		}
		
		sameKey[0] = false;
		return new PersistentDictionaryIndexNode<TKey, TValue>(bitmap, children);
	}

	public PersistentDictionaryNode<TKey, TValue> remove(int hashCode, int shift, TKey key)
	{
		if (ObjectHelper.equals(key, Key))
			return null;
			
		return this;
	}

	/**
	 * Returning null marks this node as a leaf, which the root's enumerator yields as an entry.
	 */
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		return null;
	}
	
	/**
	 * Yields the single entry once, with m_enumerated recording that it has been taken; hasNext
	 * and next use the same three-state scheme as the root's enumerator.
	 */
	private static class OneElementEnumerator<TKey, TValue> implements Iterator<Entry<TKey, TValue>>
	{	
		public OneElementEnumerator(Entry<TKey, TValue> value)
		{
			m_value = value;
		}
	
		private Entry<TKey, TValue> getCurrent()
		{
			if (m_enumerated)
				return m_value;
			else
				throw new IllegalStateException();
		}
		
		public final void dispose()
		{
		}
	
		private final boolean moveNext()
		{
			if (m_enumerated)
				return false;
	
			m_enumerated = true;
			return true;
		}
	
		public final void reset()
		{
			m_enumerated = false;
		}
	
		private Entry<TKey, TValue> m_value = new SimpleEntry<TKey, TValue>();
		private boolean m_enumerated;
		
		private int state = 0;
		
		public final boolean hasNext()
		{
			if (state == 0)
				state = moveNext() ? 1 : 2;
			return state == 1;
		}
		
		public final Entry<TKey, TValue> next()
		{
			if (state == 0)
			{
				if (moveNext())
					return getCurrent();
			}
			else if (state == 1)
			{
				state = 0;
				return getCurrent();
			}
			throw new NoSuchElementException();
		}
		
		public final void remove()
		{
			throw new UnsupportedOperationException("Method not implemented.");
		}
	}
}
