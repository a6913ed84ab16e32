package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

/**
 * An interior node that has 32 children (the root of each sub-tree).
 */
@Internal
public final class PersistentDictionaryFullNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue> {
	/**
	 * Children must have exactly 32 entries, indexed directly by partition; the copies below
	 * assume 32.
	 */
	public PersistentDictionaryFullNode(PersistentDictionaryNode<TKey, TValue>[] children) {
		Children = children;
	}

	@Internal
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key) {
		// get the partition for the branch
		int partition = hash & 31;
		// find expects a hash already shifted to this level. It uses the low 5 bits here and
		// passes hash >>> 5 down, while add and remove pass shift instead.
		PersistentDictionaryNode<TKey, TValue> child = Children[partition];

		// traverse down the tree until the key is found.
		return child.find(hash >>> 5, key);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, boolean[] replaced) {
		// get the partition for the branch
		int partition = (hash >>> shift) & 31;

		// traverse down the tree and replace value nodes.
		PersistentDictionaryNode<TKey, TValue> child = Children[partition].add(hash, shift + 5, key, value, replaced);

		// copy node and replace the changed child node.
		PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[32];
		// The array is copied so the previous version of the tree stays intact.
		ArrayHelper.copy(Children, (Object[])children, 32);

		children[partition] = child;

		return new PersistentDictionaryFullNode<TKey, TValue>(children);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key) {
		// get the partition for the branch
		int partition = (hash >>> shift) & 31;

		// traverse down the tree and remove value nodes.
		PersistentDictionaryNode<TKey, TValue> child = Children[partition].remove(hash, shift + 5, key);

		// the old child no longer exists.
		if (child == null) {
			// convert to index node.
			PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[31];
			// When a child vanishes, the remaining 31 children are compacted. Example: for
			// partition 4, slots 0..3 are copied as is and 5..31 move to 4..30.
			ArrayHelper.copy(Children, (Object[])children, partition);
			ArrayHelper.copy(Children, partition + 1, (Object[])children, partition, 31 - partition);

			// create a new index node with the new bitmap.
			int bitmap = 0xFFFFFFFF;
			// All bits are set except the removed partition, keeping the bit count equal to 31
			// children.
			bitmap &= ~(1 << partition);

			return new PersistentDictionaryIndexNode<TKey, TValue>(bitmap, children);
		}

		// the child changed so create a new full node.
		if (child != Children[partition]) {
			// copy node and replace the changed child node.
			PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[32];
			// A copy with one slot replaced; other versions keep the old array.
			ArrayHelper.copy(Children, (Object[])children, 32);

			children[partition] = child;

			return new PersistentDictionaryFullNode<TKey, TValue>(children);
		}

		// nothing changed.
		return this;
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes() {
		return Children;
	}

	// The child nodes of the node.
	public final PersistentDictionaryNode<TKey, TValue>[] Children;
}
