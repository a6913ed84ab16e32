/*
 * Wraps the top trie node of a dictionary with several entries and keeps the entry count, which
 * the trie nodes do not store. The public add, remove and tryGetValue methods hash the key and run
 * the node-level operation from shift 0. They then build a root with the adjusted count, or return
 * a bare node when one entry is left. Iteration walks the trie depth first with an explicit stack.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.Stack;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

/** @deprecated internal use only*/
@Internal
@Deprecated
public final class PersistentDictionaryRootNode<TKey, TValue> extends PersistentDictionary<TKey, TValue>
{
	private PersistentDictionaryNode<TKey, TValue> m_child;
	private int m_count;

	public PersistentDictionaryRootNode(PersistentDictionaryNode<TKey, TValue> child, int count)
	{
		super();
		m_child = child;
		m_count = count;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
	{
		return m_child.find(hash, key);
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] replaced)
	{
		// Hashes the key itself and passes the caller's shift to the top node.
		return m_child.add(key.hashCode(), shift, key, value, replaced);
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key)
	{
		// This is the root specific remove logic.
		PersistentDictionaryNode<TKey, TValue> newChild = m_child.remove(hash, 0, key);
		// Returning this when nothing changed lets the public remove recognize a missing key by
		// identity.
		return newChild == m_child
			? this
			: newChild;
	}

	@Internal
	@Deprecated
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
	{
		return m_child.getChildNodes();
	}

	@Override
	public int getCount()
	{
		return m_count;
	}

	@Override
	public boolean tryGetValue(TKey key, @Nonnull TValue[] value)
	{
		int hash = key.hashCode();
		// The result comes back through the out-array: value[0] gets the stored value, or null
		// when the key is absent.
		PersistentDictionaryValueNode<TKey, TValue> result = find(hash, key);
		if (result == null)
		{
			value[0] = null;
			return false;
		}

		value[0] = result.Value;
		return true;
	}

	@Override
	public PersistentDictionary<TKey, TValue> add(final TKey key, final TValue value, @Nonnull PersistentDictionaryAddResult[] addResult)
	{
		int hash = 0;
		boolean[] replaced = new boolean[]{false};
		PersistentDictionaryNode<TKey, TValue> newChild = add(key.hashCode(), 0, key, value, replaced);

		boolean replacedValue = replaced[0];
		addResult[0] = PersistentDictionaryAddResult.EXISTING_KEY_NEW_VALUE;

		// The count rises only for a new key. For example, 3 entries plus a new key give a root of
		// 4, while an overwrite keeps 3.
		int newCount = getCount();
		if (!replacedValue)
		{
			addResult[0] = PersistentDictionaryAddResult.NEW_KEY;
			newCount++;
		}

		return newCount > 1
			? new PersistentDictionaryRootNode<TKey, TValue>(newChild, newCount)
			: (PersistentDictionary<TKey, TValue>) newChild;
	}

	@Override
	public PersistentDictionary<TKey, TValue> remove(TKey key)
	{
		PersistentDictionaryNode<TKey, TValue> result = remove(key.hashCode(), 0, key);
		// If the result is unchanged, the key was absent. If it is null, the trie is empty. If the
		// count was 2, the remaining node becomes the dictionary itself; otherwise a new root gets
		// the count minus one.
		if (result == this)
		{
			return this;
		}
		else if (result == null)
		{
			return Empty;
		}
		else if (getCount() == 2)
		{
			return (PersistentDictionary<TKey, TValue>) result;
		}

		return new PersistentDictionaryRootNode<TKey, TValue>(result, getCount() - 1);
	}

	@Override
	public Iterator<Map.Entry<TKey, TValue>> iterator()
	{
		return new Enumerator<TKey, TValue>(m_child);
	}

	/**
	 * Walks the trie depth first. The stack holds the positions of the ancestor arrays, and each
	 * position's Index is the cursor into its array.
	 */
	private static final class Enumerator<TKey, TValue> implements Iterator<Map.Entry<TKey, TValue>>
	{
		private PersistentDictionaryNode<TKey, TValue> m_root;
		private Stack<PersistentDictionaryPosition<TKey, TValue>> m_positionStack;
		private PersistentDictionaryPosition<TKey, TValue> m_currentPosition;
		// 0 = not yet advanced, 1 = current element available, 2 = finished
		private int m_state;

		public Enumerator(PersistentDictionaryNode<TKey, TValue> root)
		{
			m_root = root;

			reset();
		}

		public void dispose()
		{
		}

		private Map.Entry<TKey, TValue> getCurrent()
		{
			// Valid only after moveNext returns true, because moveNext stops only on a node whose
			// getChildNodes is null, and the cast expects that node to be a leaf.
			PersistentDictionaryValueNode<TKey, TValue> current = (PersistentDictionaryValueNode<TKey, TValue>)m_currentPosition.Children[m_currentPosition.Index];
			return new SimpleEntry<TKey, TValue>(current.Key, current.Value);
		}

		private boolean moveNext()
		{
			while (true)
			{
				// Advances the cursor. A node that has children is entered by pushing the current
				// position and starting a new one at -1, so its first child is examined next.
				while (++m_currentPosition.Index < m_currentPosition.Children.length)
				{
					PersistentDictionaryNode<TKey, TValue>[] children = m_currentPosition.Children[m_currentPosition.Index].getChildNodes();
					if (children == null)
					{
						return true;
					}

					PersistentDictionaryPosition<TKey, TValue> newPosition = new PersistentDictionaryPosition<TKey, TValue>(children);
					m_positionStack.push(m_currentPosition);
					m_currentPosition = newPosition;
				}

				// When the array is used up, the parent's array resumes at its saved cursor; the
				// walk ends when no parent remains.
				if (m_positionStack.size() == 0)
				{
					return false;
				}

				m_currentPosition = m_positionStack.pop();
			}
		}

		public void reset()
		{
			m_positionStack = new Stack<PersistentDictionaryPosition<TKey, TValue>>();
			// The root position is pushed as well, so once its array is used up it is popped
			// again, with its cursor already past the end, before the empty stack ends the walk.
			m_currentPosition = new PersistentDictionaryPosition<TKey, TValue>(m_root.getChildNodes());
			m_positionStack.push(m_currentPosition);
		}

		@Override
		public boolean hasNext()
		{
			if (m_state == 0)
			{
				// Caching the moveNext outcome here keeps repeated hasNext calls from skipping
				// elements; next uses it up by setting the state back to 0.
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

	private static final class PersistentDictionaryPosition<TKey, TValue>
	{
		public final PersistentDictionaryNode<TKey, TValue>[] Children;
		/**
		 * Starts at -1 so that the first pre-increment in moveNext lands on child 0.
		 */
		public int Index = -1;

		public PersistentDictionaryPosition(PersistentDictionaryNode<TKey, TValue>[] children)
		{
			Children = children;
		}
	}
}
