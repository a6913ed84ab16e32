package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

/**
 * A node that has a single child.
 */
@Internal
public final class PersistentDictionaryPathNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue> {
	/**
	 * Hash is a 5-bit partition number (0..31), not a full hash; the single child sits under that
	 * partition.
	 */
	public PersistentDictionaryPathNode(int hash, PersistentDictionaryNode<TKey, TValue> child) {
		Hash = hash;
		Node = child;
	}

	@Internal
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key) {
		// check for child.
		if ((hash & 31) == Hash) {
			// As with the other nodes, find receives a hash already shifted to this level.
			return Node.find(hash >>> 5, key);
		}

		// key was not found.
		return null;
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, boolean[] replaced) {
		int partition0 = (hash >>> shift) & 31;
		int partition1 = Hash;

		// the paths are the same.
		if (partition0 == partition1) {
			// Same partition: the path stays, and the new entry goes one level deeper.
			return new PersistentDictionaryPathNode<TKey, TValue>(partition1, Node.add(hash, shift + 5, key, value, replaced));
		}

		// create the children array.
		PersistentDictionaryNode<TKey, TValue>[] children;

		// Children are ordered by ascending partition, as the index node's dense array requires.
		if (partition0 > partition1) {
			children = new PersistentDictionaryNode[]{
				Node,
				new PersistentDictionaryValueNode<TKey, TValue>(key, value)};
		} else {
			children = new PersistentDictionaryNode[]{
				new PersistentDictionaryValueNode<TKey, TValue>(key, value),
				Node};
		}

		// create nodes for the old and the new.
		replaced[0] = false;

		// Example: partitions 1 and 9 give bitmap 0x202.
		int bitmap = (1 << partition0) | (1 << partition1);

		// replace with a new index node.
		return new PersistentDictionaryIndexNode<TKey, TValue>(bitmap, children);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key) {
		// check if the path is in the tree.
		if (((hash >>> shift) & 31) == Hash) {
			PersistentDictionaryNode<TKey, TValue> child = Node.remove(hash, shift + 5, key);

			// child was removed so path no longer exists.
			if (child == null) {
				// The whole path is empty now. The parent treats null as this branch being gone.
				return null;
			}

			// child was not replaced so no need to modify tree.
			if (child == Node) {
				// Returning the same instance tells the parent nothing changed.
				return this;
			}

			// child was replaced with a value node so just need to return the child.
			if (child instanceof PersistentDictionaryValueNode ||
					child instanceof PersistentDictionaryCollisionNode) {
				// A leaf needs no path above it, so it moves up to take this node's place.
				return child;
			}

			// replace the child.
			return new PersistentDictionaryPathNode<TKey, TValue>(Hash, child);
		}

		// nothing changed.
		return this;
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes() {
		// A new one-element array is built on each call.
		return new PersistentDictionaryNode[]{Node};
	}

	public final int Hash;
	public final PersistentDictionaryNode<TKey, TValue> Node;
}
