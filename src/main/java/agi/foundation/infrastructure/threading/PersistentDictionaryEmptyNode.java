package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

/**
 * Empty node for holding no elements.
 * 
 * @param <TKey> Key type.
 * @param <TValue> Value type.
 */
@Deprecated
@Internal
public final class PersistentDictionaryEmptyNode<TKey, TValue>
      extends PersistentDictionary<TKey, TValue>
{
   /**
    * Constructs an empty node.
    */
   public PersistentDictionaryEmptyNode()
   {
   }

   /**
    * Gets the count.
    */
   @Override public final int getCount()
   {
      return 0;
   }

   /**
    * Tries to get the value for a given key.
    * 
    * @param key The key to lookup.
    * @param value The variable which is set to the value.
    * @return Returns true if the key was found or false if not.
    */
   @Override public final boolean tryGetValue(TKey key, @Nonnull TValue[] value)
   {
      // The out slot is cleared so a caller never reads a value left over from an earlier lookup.
      value[0] = null;
      return false;
   }

   /**
    * Adds a given value to the map under the given key.
    * 
    * @param key The key to use.
    * @param value The value to set.
    * @param state The state of the result.
    * @return New node with key added.
    */
   @Override public final PersistentDictionary<TKey, TValue> add(TKey key, TValue value, @Nonnull PersistentDictionaryAddResult[] state)
   {
      // Any add to an empty dictionary creates a key, so the outcome is always NEW_KEY and the
      // result is a single value node.
      state[0] = PersistentDictionaryAddResult.NEW_KEY;
      return new PersistentDictionaryValueNode<TKey, TValue>(key, value);
   }

   /**
    * Removes the given key from the dictionary.
    * 
    * @param key The key to remove.
    * @return The node with the removed key set.
    */
   @Override public final PersistentDictionary<TKey, TValue> remove(TKey key)
   {
      // Removing from an empty dictionary changes nothing and returns this same instance.
      return this;
   }

   /**
    * Gets an iterator that yields no elements.
    */
   @Override public final Iterator<Entry<TKey, TValue>> iterator()
   {
      return new EmptyEnumerator<TKey, TValue>();
   }

   /**
    * Searches for an existing value node.
    * 
    * @param hash Of the key to find.
    * @param key The key.
    * @return Null if it was not found.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryValueNode<TKey, TValue> find(int hash, TKey key)
   {
      return null;
   }

   /**
    * Adds a given value to the map under the given key.
    * 
    * @param hash The hash of the key.
    * @param shift How much to shift the hash to get the current virtual bucket.
    * @param key The key to use.
    * @param value The value to set.
    * @param added The state of the result.
    * @return New node with key added.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue> add(int hash, int shift, TKey key, TValue value, @Nonnull boolean[] added)
   {
      // Reports false in added and returns a single value node holding the pair.
      added[0] = false;
      return new PersistentDictionaryValueNode<TKey, TValue>(key, value);
   }

   /**
    * Removes the given key from the dictionary.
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
      return this;
   }

   /**
    * Gets the child nodes.
    */
   @Deprecated
   @Internal
   @Override public final PersistentDictionaryNode<TKey, TValue>[] getChildNodes()
   {
      // Has no children. Callers walking the tree get null here, not an empty array.
      return null;
   }

   /**
    * Fast enumerator for empty nodes. An exception is always thrown when
    * items are accessed since no elements exist.
    */
   private static final class EmptyEnumerator<TKey, TValue>
         implements Iterator<Entry<TKey, TValue>>
   {
      /**
       * Disposes the enumerator.
       */
      public final void dispose()
      {
      }

      /**
       * Removal is not supported.
       */
      @Override public final void remove()
      {
         throw new UnsupportedOperationException("Method not implemented.");
      }

      /**
       * Gets the current key value pair in the dictionary.
       */
      private final Entry<TKey, TValue> getCurrent()
      {
         throw new IllegalStateException();
      }

      /**
       * Moves to the next item in the collection.
       */
      private final boolean moveNext()
      {
         return false;
      }

      /**
       * Resets the enumeration.
       */
      public final void reset()
      {
      }

      // Internal state.
      private int state;

      @Override
      public final boolean hasNext()
      {
         // State 0 means not yet advanced, 1 means an element is ready, and 2 means exhausted.
         // moveNext always returns false, so the first call sets state 2 and every later call
         // returns false.
         if (state == 0)
         {
            state = moveNext() ? 1 : 2;
         }
         return state == 1;
      }

      @Override
      public final Entry<TKey, TValue> next()
      {
         // With no elements, every call ends in NoSuchElementException and getCurrent is never
         // reached.
         if (state == 0)
         {
            if (moveNext())
            {
               return getCurrent();
            }
         }
         else if (state == 1)
         {
            state = 0;
            return getCurrent();
         }

         throw new NoSuchElementException();
      }
   }
}
