package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.Func2;
import agi.foundation.compatibility.IterableHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Hash collision node for resolving hash collisions.
 * 
 * @param <TKey> Key type.
 * @param <TValue> Value type.
 */
@Deprecated
@Internal
public final class PersistentDictionaryCollisionNode<TKey, TValue>
      extends PersistentDictionaryNode<TKey, TValue>
{
   /**
    * Constructs a collision node.
    * 
    * @param valueNodes Array of colliding value nodes.
    */
   @Deprecated
   @Internal
   public PersistentDictionaryCollisionNode(@Nonnull PersistentDictionaryValueNode<TKey, TValue>[] valueNodes)
   {
      // Every entry in the array shares one key hash code. add and remove read slot 0 as the
      // representative hash, so the array must not be empty.
      m_valueNodes = valueNodes;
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
   @Override public final PersistentDictionaryValueNode<TKey, TValue> find(int hash, final TKey key)
   {
      // Linear search by key equality. The hash argument is not consulted because all entries here
      // share it, and Objects.equals accepts a null key.
      return IterableHelper.firstOrDefault(ArrayHelper.arrayAsList(m_valueNodes), new Func2<PersistentDictionaryValueNode<TKey, TValue>, Boolean>()
      {
         @Override public Boolean invoke(PersistentDictionaryValueNode<TKey, TValue> node)
         {
            return Objects.equals(key, node.Key);
         }
      });
   }

   /**
    * Adds a given value to the map under the given key. If the key exists,
    * the existing value is written over. A new node in the tree is created
    * copying all nodes on the path back up to the root. All nodes not on
    * this path are shared with the input node.
    * 
    * @param hash The hash of the key.
    * @param shift How much to shift the hash to get the current virtual bucket.
    * @param key The key to use.
    * @param value The value to set.
    * @param added Indicates if a new key and value were added or just a new value.
    * @return The new node incorporating the value and key.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] added)
   {
      PersistentDictionaryNode<TKey, TValue> node;

      // Check if it updates an existing node.
      if (hash == m_valueNodes[0].Key.hashCode())
      {
         // Search for the key and update it.
         int foundIndex = -1;

         // The hash matches this node's shared hash, so the key is either already present or is
         // one more collider.
         for (int i = 0; i < m_valueNodes.length; i++)
         {
            if (Objects.equals(m_valueNodes[i].Key, key))
            {
               foundIndex = i;
               break;
            }
         }

         if (foundIndex >= 0)
         {
            // On this path, true is reported when an existing key's value is replaced. The append
            // path below reports false.
            added[0] = true;

            @SuppressWarnings("unchecked")
            PersistentDictionaryValueNode<TKey, TValue>[] valueNodes = new PersistentDictionaryValueNode[m_valueNodes.length];
            ArrayHelper.copy(m_valueNodes, valueNodes, m_valueNodes.length);
            valueNodes[foundIndex] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
            node = new PersistentDictionaryCollisionNode<TKey, TValue>(valueNodes);
            return node;
         }

         // Add it to the collision.
         added[0] = false;

         @SuppressWarnings("unchecked")
         PersistentDictionaryValueNode<TKey, TValue>[] valueNodes = new PersistentDictionaryValueNode[m_valueNodes.length + 1];
         ArrayHelper.copy(m_valueNodes, valueNodes, m_valueNodes.length);
         // A new key is appended at the end; for example, a node with three colliders becomes one
         // with four.
         valueNodes[m_valueNodes.length] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
         node = new PersistentDictionaryCollisionNode<TKey, TValue>(valueNodes);
      }
      else
      {
         // Compute our index.
         int index = (hash >>> shift) & 0x1f;
         // Both indexes take 5 bits of the hash at the current shift, giving a bucket from 0 to
         // 31. For example, hash 0x45 at shift 0 gives 0x45 & 0x1f = 5.
         int collisionIndex = (m_valueNodes[0].Key.hashCode() >>> shift) & 0x1f;

         // Children are ordered by bucket, lower bucket first, to match the bitmap. Buckets 3 and
         // 7 give the bitmap 0x88 with this node first.
         if (index > collisionIndex)
         {
            @SuppressWarnings("unchecked")
            PersistentDictionaryNode<TKey, TValue>[] childNodes = new PersistentDictionaryNode[2];
            childNodes[0] = this;
            childNodes[1] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
            node = new PersistentDictionaryIndexNode<TKey, TValue>(1 << collisionIndex | 1 << index, childNodes);
         }
         else if (index < collisionIndex)
         {
            @SuppressWarnings("unchecked")
            PersistentDictionaryNode<TKey, TValue>[] childNodes = new PersistentDictionaryNode[2];
            childNodes[0] = new PersistentDictionaryValueNode<TKey, TValue>(key, value);
            childNodes[1] = this;
            node = new PersistentDictionaryIndexNode<TKey, TValue>(1 << collisionIndex | 1 << index, childNodes);
         }
         else
         {
            // Same bucket at this level; descend one level deeper.
            return new PersistentDictionaryPathNode<TKey, TValue>(index, add(hash, shift + 5, key, value, added));
         }

         added[0] = false;
      }

      return node;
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
      PersistentDictionaryNode<TKey, TValue> node;

      // Check for matching hash and search collision nodes.
      if (hash == m_valueNodes[0].Key.hashCode())
      {
         // Only searched when the hash matches. A key with a different hash cannot be in this
         // node, so it is returned unchanged.
         for (int i = 0; i < m_valueNodes.length; i++)
         {
            if (Objects.equals(key, m_valueNodes[i].Key))
            {
               // Check if there are only 2 nodes. If so, return the remaining node.
               if (m_valueNodes.length == 2)
                  return i == 0 ? m_valueNodes[1] :  m_valueNodes[0];

               // Slot i is dropped by copying the parts before and after it. For example, with
               // length 4 and i = 1, slot 0 is copied, then slots 2..3 move into 1..2.
               @SuppressWarnings("unchecked")
               PersistentDictionaryValueNode<TKey, TValue>[] valueNodes = new PersistentDictionaryValueNode[m_valueNodes.length - 1];
               ArrayHelper.copy(m_valueNodes, 0, valueNodes, 0, i);
               ArrayHelper.copy(m_valueNodes, i + 1, valueNodes, i, valueNodes.length - i);
               node = new PersistentDictionaryCollisionNode<TKey, TValue>(valueNodes);
               return node;
            }
         }
      }

      // The key is absent, so this same instance is returned. FullNode detects "no change" by
      // comparing references.
      node = this;
      return node;
   }

   /**
    * Gets the child nodes.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
   {
      // The stored value-node array itself is returned through an Object cast, not a copy, so
      // callers must not write to it.
      return (PersistentDictionaryNode<TKey, TValue>[])(Object)m_valueNodes;
   }

   // The array of value nodes.
   private final @Nonnull PersistentDictionaryValueNode<TKey, TValue>[] m_valueNodes;
}
