package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.PersistentDictionaryNode;

/**
 * A sparse interior node. Bitmap has one bit per occupied partition, and Children holds only those
 * children in ascending partition order.
 */
@Internal
public final class PersistentDictionaryIndexNode<TKey, TValue> extends PersistentDictionaryNode<TKey, TValue> {
	public PersistentDictionaryIndexNode(int bitmap, PersistentDictionaryNode<TKey, TValue>[] children) {
		Bitmap = bitmap;
		Children = children;
	}

	@Internal
	@Override
	public PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key) {
		// get the partition for the branch
		int partition = 1 << (hash & 31);

		// key was not found.
		if ((Bitmap & partition) == 0) {
			// The bit is clear, so no child exists for this partition.
			return null;
		}

		// get the index of the child node in the dense array.
		int index = countBits(Bitmap & (partition - 1));

		// traverse down the tree until the key is found.
		return Children[index].find(hash >>> 5, key);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, boolean[] replaced) {
		// get the bit for the partition in the bitmap.
		int partition = hash >>> shift;

		// The child index is the count of set bits below this one. Example: Bitmap 0b10110 and
		// partition 4 give 0b00110, so index 2.
		partition = 1 << (partition & 31);

		// get the index of the child node in the dense array.
		int index = countBits(Bitmap & (partition - 1));

		// insert the key and create a value node if the key did not exist in the dense array.
		if ((Bitmap & partition) == 0) {
			// create a new array with the inserts the new value node.
			PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[Children.length + 1];
			// Insert at index, copying before and after it, to keep partition order.
			ArrayHelper.copy(Children, (Object[])children, index);
			children[index] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
			ArrayHelper.copy(Children, index, (Object[])children, index + 1, Children.length - index);

			// the key is new.
			replaced[0] = false;

			// replace with a full node.
			if (children.length == 32) {
				// 32 children means every bit is set, so a full node indexed directly replaces
				// this one.
				return new PersistentDictionaryFullNode<TKey, TValue>(children);
			}

			// return the updated index node.
			return new PersistentDictionaryIndexNode<TKey, TValue>(Bitmap | partition, children);
		}

		// create a new array that replaces the existing value.
		PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[Children.length];
		// The child's add sets replaced; this node passes it through unchanged.
		ArrayHelper.copy(Children, (Object[])children, children.length);

		// replace the value in an existing child.
		children[index] = children[index].add(hash, shift + 5, key, value, replaced);

		// return the updated index node.
		return new PersistentDictionaryIndexNode<TKey, TValue>(Bitmap, children);
	}

	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key) {

		// get the bit for the partition in the bitmap.
		int partition = hash >>> shift;

		partition = 1 << (partition & 31);

		// key was not found since the bit is not set.
		if ((Bitmap & partition) == 0) {
			// Returning this same instance tells the caller nothing changed.
			return this;
		}

		// get the index of the child node in the dense array.
		int index = countBits(Bitmap & (partition - 1));

		// traverse down the tree and remove value nodes.
		PersistentDictionaryNode<TKey, TValue> child = Children[index].remove(hash, shift + 5, key);

		// the old child no longer exists.
		if (child == null) {
			// only one other child remains.
			if (Children.length == 2) {
				// Only one child would remain, so this index node collapses.
				PersistentDictionaryNode<TKey, TValue> other = (index == 0) ? Children[1] : Children[0];

				// if the other child is a leaf just return it.
				if (other instanceof PersistentDictionaryValueNode || other instanceof PersistentDictionaryCollisionNode) {
					return other;
				}

				// create a new path to the sub-tree.
				return new PersistentDictionaryPathNode<TKey, TValue>(countTrailingZeros(Bitmap & (~partition)), other);
			}

			// convert to index node.
			PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[Children.length - 1];
			// Drops the removed child and shifts the later ones down to match the cleared bit.
			ArrayHelper.copy(Children, 0, (Object[])children, 0, index);
			ArrayHelper.copy(Children, index + 1, (Object[])children, index, children.length - index);

			// create a new index node with the new bitmap.
			return new PersistentDictionaryIndexNode<TKey, TValue>(Bitmap & ~partition, children);
		}

		// the child changed so create a new index node.
		if (child != Children[index]) {
			// copy node and replace the changed child node.
			PersistentDictionaryNode<TKey, TValue>[] children = (PersistentDictionaryNode<TKey, TValue>[]) new PersistentDictionaryNode[Children.length];
			// Copy-on-write so older versions keep their child.
			ArrayHelper.copy(Children, (Object[])children, children.length);

			children[index] = child;

			return new PersistentDictionaryIndexNode<TKey, TValue>(Bitmap, children);
		}

		// nothing changed.
		return this;
	}

	// The child nodes of the node.
	@Internal
	@Override
	public PersistentDictionaryNode<TKey, TValue>[] getChildNodes() {
		return Children;
	}

	/**
	 * Invariant: the number of set bits in Bitmap equals Children.length.
	 */
	public final int Bitmap;
	public final PersistentDictionaryNode<TKey, TValue>[] Children;
}
