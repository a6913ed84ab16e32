package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionary;
import agi.foundation.infrastructure.threading.PersistentDictionaryAddResult;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The dictionary with no entries. Lookups report absent, removes return this same node, and adds
 * produce a single value node.
 */
@Internal
public final class PersistentDictionaryEmptyNode<TKey, TValue> extends PersistentDictionary<TKey, TValue> {
	@Override
	public int getCount() {
		return 0;
	}

	/**
	 * Tries to get the value for the key.
	 */
	@Override
	public boolean tryGetValue(TKey key, TValue[] result) {
		// The out slot is cleared so callers never read a stale value.
		result[0] = null;
		return false;
	}

	/**
	 * Adds the key/value, producing a dictionary with a single value node.
	 */
	@Override
	public PersistentDictionary<TKey, TValue> add(TKey key, TValue value, PersistentDictionaryAddResult[] result) {
		// Always NEW_KEY: there is nothing to replace.
		result[0] = PersistentDictionaryAddResult.NEW_KEY;
		return new PersistentDictionaryValueNode<>(key, value);
	}

	/**
	 * Removes the key/value from the dictionary.
	 */
	@Override
	public PersistentDictionary<TKey, TValue> remove(TKey key) {
		// key was not found so just return the input.
		return this;
	}

	/**
	 * Returns an enumerator that iterates through the key/value pairs in the dictionary.
	 */
	@Override
	public Iterator<Map.Entry<TKey, TValue>> iterator() {
		return new EmptyEnumerator<>();
	}

	/**
	 * Finds the key in the dictionary.
	 */
	@Internal
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key) {
		return null;
	}

	/**
	 * Adds the key/value to the dictionary and returns the new root.
	 */
	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, boolean[] replaced) {
		// key did not exist in the dictionary.
		replaced[0] = false;

		// create a new value node for the key/value pair.
		return new PersistentDictionaryValueNode<>(key, value);
	}

	/**
	 * Removes the key/value from the dictionary and returns the new root.
	 */
	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key) {
		// key was not found so just return the input.
		return this;
	}

	/**
	 * Returns the child nodes of the node.
	 */
	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes() {
		// Returns null rather than an empty array, so code walking child nodes must handle null.
		return null;
	}

	/**
	 * An enumerator that returns no values.
	 */
	private final static class EmptyEnumerator<TKey, TValue> implements Iterator<Map.Entry<TKey, TValue>>
	{
		/**
		 * This tracks the iteration position; the comment lists the meaning of each value.
		 */
		private int state; // 0 -> start, 1 -> running, 2 -> finished

		private final Map.Entry<TKey, TValue> getCurrent()
		{
			throw new IllegalStateException();
		}

		public final void dispose()
		{
		}

		private final boolean moveNext()
		{
			return false;
		}

		public final void reset()
		{
		}

		@Override
		public final boolean hasNext() {
			// moveNext always returns false, so state becomes 2 and hasNext is always false.
			if (this.state == 0)
			{
				this.state = this.moveNext() ? 1 : 2;
			}
			return this.state == 1;
		}

		@Override
		public final Map.Entry<TKey, TValue> next() {
			if (this.state == 0)
			{
				if (this.moveNext())
				{
					return this.getCurrent();
				}
			}
			else if (this.state == 1)
			{
				this.state = 0;
				return this.getCurrent();
			}
			// Every call ends here: moveNext never succeeds, so state never becomes 1.
			throw new NoSuchElementException();
		}

		@Override
		public final void remove() {
			// Entries cannot be removed through the iterator; removal goes through remove(key),
			// which returns a new dictionary.
			throw new UnsupportedOperationException("Method not implemented.");
		}
	}
}
