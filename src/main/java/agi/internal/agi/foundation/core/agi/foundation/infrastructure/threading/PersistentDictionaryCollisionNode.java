/*
 * Holds two or more entries whose keys share one hash code, as a leaf of a hash tree whose nodes
 * are never changed once built. Every add or remove returns either this node unchanged or a new
 * node with a copied entry array, leaving older trees intact. When a new key's hash differs, add
 * builds interior nodes that separate this node from the new value by 5-bit slices of the hash.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

@Internal
public final class PersistentDictionaryCollisionNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue> {
	public PersistentDictionaryCollisionNode(PersistentDictionaryValueNode<TKey, TValue>[] valueNodes) {
		ValueNodes = valueNodes;
	}

	@Internal
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key) {
		// Matches by key equality only; the hash argument is not used.
		for (int ii = 0; ii < ValueNodes.length; ii++) {
			PersistentDictionaryValueNode<TKey, TValue> node = ValueNodes[ii];
			if (ObjectHelper.equals(key, node.Key)) {
				return node;
			}
		}

		return null;
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, boolean[] replaced) {
		// check if the hash matches.
		if (hash == ValueNodes[0].Key.hashCode()) {
			int index = -1;

			for (int ii = 0; ii < ValueNodes.length; ii++) {
				if (ObjectHelper.equals(ValueNodes[ii].Key, key)) {
					index = ii;
					break;
				}
			}

			// replace key if it already exists.
			if (index >= 0) {
				replaced[0] = true;

				// Same length with one slot swapped; replaced tells the caller the key already
				// existed.
				PersistentDictionaryValueNode<TKey, TValue>[] collision = new PersistentDictionaryValueNode[ValueNodes.length];
				ArrayHelper.copy(ValueNodes, (Object[])collision, ValueNodes.length);
				collision[index] = new PersistentDictionaryValueNode<>(key, value);

				// return new collision node.
				return new PersistentDictionaryCollisionNode(collision);
			} else // append the key to a new collision node.
			{
				replaced[0] = false;

				// One slot longer, with the new entry at the end.
				PersistentDictionaryValueNode<TKey, TValue>[] collision = (PersistentDictionaryValueNode<TKey, TValue>[]) new PersistentDictionaryValueNode[ValueNodes.length + 1];
				ArrayHelper.copy(ValueNodes, (Object[])collision, ValueNodes.length);
				collision[ValueNodes.length] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);

				// return new collision node.
				return new PersistentDictionaryCollisionNode(collision);
			}
		}

		// compute and compare partition.
		int partition0 = (hash >>> shift) & 31;
		// Each partition is a 5-bit slice of the hash at the current shift, from 0 to 31.
		int partition1 = (ValueNodes[0].Key.hashCode() >>> shift) & 31;

		PersistentDictionaryNode<TKey, TValue>[] children;

		// need to create new head node.
		if (partition0 > partition1) {
			// Children are ordered by ascending partition, matching the bit order in the bitmap.
			children = new PersistentDictionaryNode[]{
				this,
				new PersistentDictionaryValueNode<TKey, TValue>(key, value)
			};
		} else if (partition0 < partition1) {
			children = new PersistentDictionaryNode[]{
				new PersistentDictionaryValueNode<TKey, TValue>(key, value),
				this
			};
		} else {
			// Equal slices: wrap in a path node and retry this add at the next 5 bits, repeating
			// until the slices differ.
			return new PersistentDictionaryPathNode(
				partition0,
				add(hash, shift + 5, key, value, replaced));
		}

		// create nodes for the old and the new.
		replaced[0] = false;

		// E.g. partitions 3 and 9 give bits 8 and 512, so the bitmap is 520.
		int bitmap = (1 << partition0) | (1 << partition1);
		return new PersistentDictionaryIndexNode(bitmap, children);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key) {
		// key is not in the collision so just return.
		if (hash != ValueNodes[0].Key.hashCode()) {
			return this;
		}

		int index = -1;

		for (int ii = 0; ii < ValueNodes.length; ii++) {
			if (ObjectHelper.equals(key, ValueNodes[ii].Key)) {
				index = ii;
				break;
			}
		}

		// key was not found in the collision so just return.
		if (index < 0) {
			return this;
		}

		// got to the last two nodes so convert back to value node.
		if (ValueNodes.length == 2) {
			// With two entries, removing one leaves a single entry, returned as a plain value
			// node.
			return (index == 0) ? ValueNodes[1] : ValueNodes[0];
		}

		// remove key.
		PersistentDictionaryValueNode<TKey, TValue>[] collision = (PersistentDictionaryValueNode<TKey, TValue>[]) new PersistentDictionaryValueNode[ValueNodes.length - 1];

		// Copies the entries before and after index; e.g. removing index 1 of 3 keeps entries 0
		// and 2.
		ArrayHelper.copy(ValueNodes, 0, (Object[])collision, 0, index);
		ArrayHelper.copy(ValueNodes, index + 1, (Object[])collision, index, collision.length - index);

		return new PersistentDictionaryCollisionNode(collision);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes() {
		return ValueNodes;
	}

	/**
	 * The entries; all keys share one hash code.
	 */
	public final PersistentDictionaryValueNode<TKey, TValue>[] ValueNodes;
}
