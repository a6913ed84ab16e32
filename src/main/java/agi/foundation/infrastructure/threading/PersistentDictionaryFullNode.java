package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Array of 32 nodes. This allows for up to 32 perfect branches with no
 * collisions.
 * 
 * @param <TKey> Key type.
 * @param <TValue> Value type.
 */
@Deprecated
@Internal
public final class PersistentDictionaryFullNode<TKey, TValue>
      extends PersistentDictionaryNode<TKey, TValue>
{
   /**
    * Creates an array node.
    * 
    * @param children The children for the node.
    */
   @Deprecated
   @Internal
   public PersistentDictionaryFullNode(@Nonnull PersistentDictionaryNode<TKey, TValue>[] children)
   {
      // Expects exactly 32 children, one per 5-bit bucket, since add and remove copy 32 slots.
      // Slots are used without null checks.
      m_children = children;
   }

   /**
    * Searches for an existing value node. Will return null if no value is
    * found.
    * 
    * @param hash The hash of the key.
    * @param key The key to find.
    * @return Returns the value node or null if it doesn't exist.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
   {
      // Get the node and recurse.
      PersistentDictionaryNode<TKey, TValue> node = m_children[hash & 0x1f];
      // The low 5 bits are consumed and shifted away, so the next level reads the following 5
      // bits. For example, hash 0x45 selects slot 5 and passes on 0x2.
      hash = hash >>> 5;
      return node.find(hash, key);
   }

   /**
    * Adds a given value to the map under the given key. If the key exists,
    * the existing value is written over. A new node in the tree is created
    * copying all nodes on the path back to the root. All nodes not on this
    * path are shared with the input node.
    * 
    * @param hash The hash of the key.
    * @param shift How much to shift the hash to get the current virtual bucket.
    * @param key The key to use.
    * @param value The value to set.
    * @param added Indicates if a new key and value were added.
    * @return The new node incorporating the value and key.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] added)
   {
      // Get the index.
      int index = (hash >>> shift) & 0x1f;

      // Create a new node or overwrite the existing node in the index.
      shift += 5;
      // The child receives the shift already advanced by 5, so it reads the next 5 bits of the
      // hash.
      PersistentDictionaryNode<TKey, TValue> node = m_children[index].add(hash, shift, key, value, added);

      // Clone the map with the updated node and return.
      @SuppressWarnings("unchecked")
      PersistentDictionaryNode<TKey, TValue>[] clone = new PersistentDictionaryNode[32];
      // Copy-on-write: only the slot at index is replaced, and the other 31 children are shared
      // with this node.
      ArrayHelper.copy(m_children, clone, 32);
      clone[index] = node;
      return new PersistentDictionaryFullNode<TKey, TValue>(clone);
   }

   /**
    * Removes the given key from the dictionary. If the key exists, it is
    * removed. A new node is created copying every node on the path back to
    * the root. All nodes not on the path are shared with the input node.
    * 
    * @param hash The hash of the key.
    * @param shift How much to shift the hash to get the current virtual bucket.
    * @param key The key to remove.
    * @return The node with the removed key set.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue> remove(int hash, int shift, TKey key)
   {
      // Get the index.
      int index = (hash >>> shift) & 0x1f;

      // Modify the node.
      PersistentDictionaryNode<TKey, TValue> node = m_children[index].remove(hash, shift + 5, key);

      // If node is null just remove the node, otherwise make a new array node with a cloned map.
      if (node == null)
      {
         @SuppressWarnings("unchecked")
         PersistentDictionaryNode<TKey, TValue>[] clone = new PersistentDictionaryNode[31];
         // The emptied slot is dropped: slots before index are copied as is and later slots shift
         // down one. For index 4, slots 0..3 are copied, then 5..31 move into 4..30. The bitmap
         // ~(1 << index) has every bit set except index.
         ArrayHelper.copy(m_children, clone, index);
         ArrayHelper.copy(m_children, index + 1, clone, index, 31 - index);
         return new PersistentDictionaryIndexNode<TKey, TValue>(~(1 << index), clone);
      }

      // Reference comparison: a child that returns itself had no such key, so this node is
      // returned without copying.
      if (node != m_children[index])
      {
         @SuppressWarnings("unchecked")
         PersistentDictionaryNode<TKey, TValue>[] clone = new PersistentDictionaryNode[32];
         ArrayHelper.copy(m_children, clone, 32);
         clone[index] = node;
         return new PersistentDictionaryFullNode<TKey, TValue>(clone);
      }

      return this;
   }

   /**
    * Gets the child nodes.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
   {
      // Returns the stored array, not a copy, so callers must not write to it.
      return m_children;
   }

   // The hash to node map.
   private final @Nonnull PersistentDictionaryNode<TKey, TValue>[] m_children;
}
