/*
 * Wraps a hash trie node with a cached entry count, so the dictionary can report its size without
 * walking the tree. Lookups, adds and removes go to the child node. The root is then rebuilt
 * around the returned child, with the count raised or lowered by whether a key was added or
 * removed. When one entry or none is left, the root is dropped and the bare node or Empty is
 * returned. Iteration walks the trie depth-first with an explicit stack of positions and yields
 * the nodes whose getChildNodes returns null.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.Stack;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionary;
import agi.foundation.infrastructure.threading.PersistentDictionaryAddResult;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.NoSuchElementException;

@Internal
public final class PersistentDictionaryRootNode<TKey, TValue> extends PersistentDictionary<TKey, TValue>
{
	private PersistentDictionaryNode<TKey, TValue> m_child;
	/**
	 * Number of key/value entries below m_child; add and remove build a new root with the adjusted
	 * count rather than changing this one.
	 */
	private int m_count;
	
	public PersistentDictionaryRootNode(PersistentDictionaryNode<TKey, TValue> child, int count)
	{
		m_child = child;
		m_count = count;
	}

	public int getCount()
	{
		return m_count;
	}
	
	/**
	 * Looks up through the child using the key's hash code; value is a one-element out array, set
	 * to the found value or to null.
	 */
	public boolean tryGetValue(TKey key, TValue[] value)
	{
		PersistentDictionaryValueNode<TKey, TValue> node = m_child.find(key.hashCode(), key);
		
		if (node == null)
		{
			value[0] = null;
			return false;
		}
		
		value[0] = node.Value;
		return true;
	}
	
	public PersistentDictionary<TKey, TValue> add(TKey key, TValue value, PersistentDictionaryAddResult[] addResult)
	{
		boolean[] sameKey = new boolean[]{false};
		
		PersistentDictionaryNode<TKey, TValue> newChild = m_child.add(key.hashCode(), 0, key, value, sameKey);
		
		// Starts by assuming a replaced value; the sameKey flag set by the child's add decides
		// whether the count grows. For example, a root of 5 entries adding a new key returns a
		// root of 6, while overwriting an existing key keeps 5.
		addResult[0] = PersistentDictionaryAddResult.EXISTING_KEY_NEW_VALUE;
		int count = getCount();
		
		if (sameKey[0] == false)
		{
			addResult[0] = PersistentDictionaryAddResult.NEW_KEY;
			count++;
		}
		
		// A result holding at most one entry needs no count wrapper, so the child itself is
		// returned as the dictionary.
		if (count <= 1)
			return (PersistentDictionary<TKey, TValue>) newChild;
			
		return new PersistentDictionaryRootNode<TKey, TValue>(newChild, count);
	}
	
	public PersistentDictionary<TKey, TValue> remove(TKey key)
	{
		PersistentDictionaryNode<TKey, TValue> newChild = remove(key.hashCode(), 0, key);
		
		// remove(int, int, TKey) returns this when the child did not change, meaning the key was
		// absent and the same dictionary is returned.
		if (newChild != this)
		{	
			if (newChild == null)
				return Empty;
	
			// Going from two entries to one leaves a single node, which is returned unwrapped
			// instead of a root with count 1.
			if (getCount() == 2)
				return (PersistentDictionary<TKey, TValue>) newChild;
				
			return new PersistentDictionaryRootNode<TKey, TValue>(newChild, getCount() - 1);
		}

		return this;
	}

	public PersistentDictionaryNode<TKey, TValue> add(int hashCode, int shift, TKey key, TValue value, boolean[] sameKey)
	{
		return m_child.add(key.hashCode(), shift, key, value, sameKey);
	}
	
	public PersistentDictionaryValueNode<TKey, TValue> find(int hashCode, TKey key)
	{
		return m_child.find(hashCode, key);
	}
	
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		return m_child.getChildNodes();
	}
	
	public Iterator<Entry<TKey, TValue>> iterator()
	{
		return new Enumerator<TKey, TValue>(m_child);
	}
	
	public PersistentDictionaryNode<TKey, TValue> remove(int hashCode, int shift, TKey key)
	{
		PersistentDictionaryNode<TKey, TValue> newChild = m_child.remove(hashCode, 0, key);
		
		if (newChild == m_child)
			return this;
			
		return newChild;
	}
	
	/**
	 * Depth-first iterator: m_currentPosition holds the child array and index being scanned, and
	 * m_positionStack holds the parent levels to resume once a level runs out.
	 */
	private static class Enumerator<TKey, TValue> implements Iterator<Entry<TKey, TValue>>
	{
		private static class PersistentDictionaryPosition<TKey, TValue>
		{
			public PersistentDictionaryPosition(PersistentDictionaryNode<TKey, TValue>[] children)
			{
				Children = children;
			}
	
			public int Index = -1;
	
			public PersistentDictionaryNode<TKey, TValue>[] Children;
		}

		private PersistentDictionaryNode<TKey, TValue> m_root;
		private Stack<PersistentDictionaryPosition<TKey, TValue>> m_positionStack;
		private PersistentDictionaryPosition<TKey, TValue> m_currentPosition;
	
		public Enumerator(PersistentDictionaryNode<TKey, TValue> root)
		{
			m_root = root;
			reset();
		}
	
		private final Entry<TKey, TValue> getCurrent()
		{
			PersistentDictionaryValueNode<TKey, TValue> keyValueNode = (PersistentDictionaryValueNode<TKey, TValue>) m_currentPosition.Children[m_currentPosition.Index];
			return new SimpleEntry<TKey, TValue>(keyValueNode.Key, keyValueNode.Value);
		}
		
		public final void dispose()
		{
		}
	
		private final boolean moveNext()
		{
			for (;;)
			{
				// Steps forward within the current level and descends into any node that has
				// children, pushing the current level first. When a level runs out it pops back
				// up, and it returns false once the stack is empty.
				int index = ++m_currentPosition.Index;
	
				if (index < m_currentPosition.Children.length)
				{
					PersistentDictionaryNode<TKey, TValue>[] children = m_currentPosition.Children[index].getChildNodes();
					
					// Leaf nodes have no children and are the values to yield.
					if (children == null)
						return true;
	
					PersistentDictionaryPosition<TKey, TValue> position = new PersistentDictionaryPosition<TKey, TValue>(children);
					m_positionStack.push(m_currentPosition);
					m_currentPosition = position;
				}
				else
				{
					if (m_positionStack.size() == 0)
						return false;
	
					m_currentPosition = m_positionStack.pop();
				}
			}
		}
	
		public final void reset()
		{
			m_positionStack = new Stack<PersistentDictionaryPosition<TKey, TValue>>();
			m_currentPosition = new PersistentDictionaryPosition<TKey, TValue>(m_root.getChildNodes());
			m_positionStack.push(m_currentPosition);
		}
		
		/**
		 * 0 means no element is fetched yet, 1 means moveNext found one that is not yet returned,
		 * and 2 means iteration has ended.
		 */
		private int state = 0;
		
		public final boolean hasNext()
		{
			if (state == 0)
				state = moveNext() ? 1 : 2;
			return state == 1;
		}
		
		public final Entry<TKey, TValue> next()
		{
			// When called without hasNext, next advances by itself and leaves state at 0, so the
			// following call advances again.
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
