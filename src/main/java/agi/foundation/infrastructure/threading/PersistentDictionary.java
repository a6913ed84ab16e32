package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.EqualityComparer;
import agi.foundation.compatibility.Func2;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.IterableHelper;
import agi.foundation.compatibility.KeyNotFoundException;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.annotation.Nonnull;

/**
 * An immutable persistent dictionary for key/values. Any mutative
 * operation will result in a copy.
 *
 * @param <TKey> The type of key for looking up items.
 * @param <TValue> The type of value associated with a key.
 */
public abstract class PersistentDictionary<TKey, TValue>
      extends PersistentDictionaryNode<TKey, TValue>
      implements Iterable<Entry<TKey, TValue>>
{
   /// <summary>
   /// The count of items.
   /// </summary>
   public abstract int getCount();
   
   /// <summary>
   /// Adds the given value to this map with the given key.
   /// </summary>
   /// <param name="key">The key to add the value under. Cannot be null.</param>
   /// <param name="value">The value to add. Can be null.</param>
   /// <returns>The new persistent dictionary with the key/value added.</returns>
   public final @Nonnull PersistentDictionary<TKey, TValue> add(TKey key, TValue value)
   {
      // The one-element array acts as an out parameter. The callee writes into slot 0 whether the
      // key was new or an existing value was overwritten.
      PersistentDictionaryAddResult[] result = { null };
      PersistentDictionary<TKey, TValue> node = this.add(key, value, result);
      // The add outcome is read and then dropped, so this overload reports only the resulting
      // dictionary.
      @SuppressWarnings("unused")
      PersistentDictionaryAddResult ignored = result[0];
      return node;
   }
   
   /**
    * Implementations store the outcome in result[0] and return the dictionary that holds the pair.
    * Callers use the returned instance rather than this one.
    */
   public abstract @Nonnull PersistentDictionary<TKey, TValue> add(TKey key, TValue value, @Nonnull PersistentDictionaryAddResult[] result);
   
   /// <summary>
   /// If the dictionary has the given key, the associated value is returned.
   /// </summary>
   /// <param name="key">The key to find the value for. Cannot be null.</param>
   /// <param name="value">The associated value if found. Null if not found.</param>
   /// <returns>True if the value was returned or false if not.</returns>
   public abstract boolean tryGetValue(TKey key, @Nonnull TValue[] value);
   
   /// <summary>
   /// If the dictionary has the given key, the associated value is returned.
   /// </summary>
   /// <param name="key">The key to find the value for. Cannot be null.</param>
   /// <returns>The associated value. If not found a KeyNotFoundException will be thrown.</returns>
   public final TValue get(TKey key)
   {
      // Generic arrays cannot be created, so an Object array is cast to TValue[]. This works only
      // while the array stays local and is not handed to code expecting a real TValue[] runtime
      // type.
      TValue[] values = (TValue[])new Object[] { null };
      boolean result = tryGetValue(key, values);
      @SuppressWarnings("unused")
      TValue value = values[0];
      // A key stored with a null value still counts as found, so the boolean decides whether to
      // throw, not the value.
      if (!result)
         throw new KeyNotFoundException();
   
      return value;
   }
   
   /// <summary>
   /// Tests if the given key exists in the dictionary.
   /// </summary>
   /// <param name="key">The key to test.</param>
   /// <returns>True if it exists or false if not.</returns>
   public final boolean containsKey(TKey key)
   {
      // This is the same out-parameter lookup as get. Only the found flag is used, so a key mapped
      // to null counts as present.
      TValue[] values = (TValue[])new Object[] { null };
      boolean result = this.tryGetValue(key, values);
      @SuppressWarnings("unused")
      TValue value = values[0];
      return result;
   }
   
   /// <summary>
   /// The collection of keys.
   /// </summary>
   public final @Nonnull Collection<TKey> getKeys()
   {
      // Returns a view backed by this instance, not a snapshot copy of the keys.
      return new KeyCollection<TKey, TValue>(this);
   }
   
   /// <summary>
   /// The collection of values.
   /// </summary>
   public final @Nonnull Collection<TValue> getValues()
   {
      // Returns a view backed by this instance, not a snapshot copy of the values.
      return new ValueCollection<TKey, TValue>(this);
   }
   
   /// <summary>
   /// Removes a key from this collection.
   /// </summary>
   /// <param name="key">The key to lookup and remove.</param>
   /// <returns>The modified map. The original map if the key does not exist.</returns>
   public abstract @Nonnull PersistentDictionary<TKey, TValue> remove(TKey key);
   
   /// <summary>
   /// Returns an iterator over the key/value pairs in the dictionary.
   /// </summary>
   /// <returns>The iterator.</returns>
   @Override public abstract Iterator<Entry<TKey, TValue>> iterator();
   
   // Empty map node instance used for emptying maps.
   public static final @Nonnull PersistentDictionary Empty = new PersistentDictionaryEmptyNode();

   // Private class for the keys collection.
   private static final class KeyCollection<TKey, TValue>
         implements Collection<TKey>
   {
      /**
       * Read-only Collection view of the keys. add, remove, removeAll, retainAll and clear all
       * throw UnsupportedOperationException.
       */
      public KeyCollection(@Nonnull PersistentDictionary< TKey, TValue> dictionary)
      {
         m_dictionary = dictionary;
      }

      /**
       * Keys are produced lazily from the dictionary's entry iterator, so every call to iterator
       * starts a fresh walk.
       */
      private final class KeyIterator
            extends GeneratorIterator<TKey>
      {
         private static final String ___$$$CONT$$$___ = "A";

         // Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
         @Override
         @SuppressWarnings("unchecked")
         protected void generate()
         {
            KeyIterator self = this;
            StackRecorder recorder;
            Iterator<Entry<TKey, TValue>> iterator;
            KeyIterator yielder = null;
            TKey item = null;
            int state;
            if ((recorder = StackRecorder.get()) != null && recorder.isRestoring)
            {
               switch (recorder.popInt())
               {
                  // Marker 0 resumes after the yield with the saved entry iterator; any other marker
                  // restarts the walk.
                  case 0:
                     iterator = (Iterator<Entry<TKey, TValue>>) recorder.popObject();
                     self = (KeyIterator) recorder.popObject();
                     yielder = (KeyIterator) recorder.popReference();
                     item = null;
                     state = 1;
                     break;
                  default:
                     iterator = m_dictionary.iterator();
                     state = 0;
                     break;
               }
            }
            else
            {
               iterator = m_dictionary.iterator();
               state = 0;
            }
            while (true)
            {
               if (state != 0)
               {
                  yielder.yield(item);
                  if (recorder != null && recorder.isCapturing)
                  {
                     // Pushed in the reverse order of the pops in the restore branch; the
                     // trailing 0 marks the single resume point.
                     recorder.pushReference(self);
                     recorder.pushObject(self);
                     recorder.pushObject(iterator);
                     recorder.pushInt(0);
                     return;
                  }
                  state = 0;
                  continue;
               }
               if (!iterator.hasNext())
               {
                  return;
               }
               Entry<TKey, TValue> entry = iterator.next();
               yielder = self;
               item = entry.getKey();
               state = 1;
            }
         }
      }

      @Override
      public final Iterator<TKey> iterator()
      {
         return new KeyIterator();
      }

      @Override public final @Nonnull Object[] toArray()
      {
         // The length comes from getCount, so the array is filled correctly only while the count
         // matches the number of entries the iterator yields.
         Object[] array = new Object[size()];
         int i = 0;
         for (Iterator<TKey> iterator = iterator(); iterator.hasNext(); )
         {
            array[i++] = iterator.next();
         }
         return array;
      }

      @Override public final <T> @Nonnull T[] toArray(@Nonnull T[] a)
      {
         int size = size();
         @SuppressWarnings("unchecked")
         T[] array = a.length >= size ? a : (T[])Array.newInstance(a.getClass().getComponentType(), size);
         int i = 0;
         for (Iterator<TKey> iterator = iterator(); iterator.hasNext(); )
         {
            // The cast is unchecked, so an incompatible component type surfaces as an
            // ArrayStoreException at this store.
            array[i++] = (T)iterator.next();
         }
         return array;
      }

      @Override public final boolean add(TKey e) { throw new UnsupportedOperationException(); }
      @Override public final boolean remove(Object e) { throw new UnsupportedOperationException(); }

      @Override public final boolean containsAll(@Nonnull Collection<?> c)
      {
         for (Object e : c)
         {
            if (!contains(e))
               return false;
         }

         return true;
      }

      @Override public final boolean addAll(@Nonnull Collection<? extends TKey> c)
      {
         boolean result = false;
         for (TKey e : c)
         {
            // add always throws, so addAll throws UnsupportedOperationException for any non-empty
            // input and returns false for an empty one.
            boolean changed = add(e);
            if (changed)
               result = true;
         }

         return result;
      }

      @Override public final boolean removeAll(@Nonnull Collection<?> c)
      {
         throw new UnsupportedOperationException("Method not implemented.");
      }

      @Override public final boolean retainAll(@Nonnull Collection<?> c)
      {
         throw new UnsupportedOperationException("Method not implemented.");
      }

      @Override public final void clear() { throw new UnsupportedOperationException(); }

      @Override public final boolean isEmpty()
      {
         return size() == 0;
      }

      @Override public final boolean contains(Object item)
      {
         // The unchecked cast lets an item of any type reach containsKey unchanged, where it is
         // matched by hash and equality.
         return m_dictionary.containsKey((TKey)item);
      }

      /**
       * Keys are written starting at index. The array needs room for getCount() elements from
       * there, or an ArrayIndexOutOfBoundsException is thrown partway through.
       */
      public final void copyTo(TKey[] array, int index)
      {
         for (Iterator<TKey> iterator = iterator(); iterator.hasNext(); )
         {
            TKey item = iterator.next();
            array[index] = item;
            index++;
         }
      }

      public final int size()
      {
         return m_dictionary.getCount();
      }

      public final boolean getIsReadOnly()
      {
         return true;
      }

      private final @Nonnull PersistentDictionary<TKey, TValue> m_dictionary;
   }

   // Private class for the values collection.
   private static final class ValueCollection<TKey, TValue>
         implements Collection<TValue>
   {
      /**
       * Read-only Collection view of the values. A value held under several keys appears once for
       * each key.
       */
      public ValueCollection(@Nonnull PersistentDictionary<TKey, TValue> dictionary)
      {
         m_dictionary = dictionary;
      }

      private final class ValueIterator
            extends GeneratorIterator<TValue>
      {
         private static final String ___$$$CONT$$$___ = "A";

         // Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
         @Override
         @SuppressWarnings("unchecked")
         protected void generate()
         {
            ValueIterator self = this;
            StackRecorder recorder;
            Iterator<Entry<TKey, TValue>> iterator;
            ValueIterator yielder = null;
            TValue item = null;
            int state;
            if ((recorder = StackRecorder.get()) != null && recorder.isRestoring)
            {
               switch (recorder.popInt())
               {
                  // Marker 0 resumes after the yield with the saved entry iterator; any other marker
                  // restarts the walk.
                  case 0:
                     iterator = (Iterator<Entry<TKey, TValue>>) recorder.popObject();
                     self = (ValueIterator) recorder.popObject();
                     yielder = (ValueIterator) recorder.popReference();
                     item = null;
                     state = 1;
                     break;
                  default:
                     iterator = m_dictionary.iterator();
                     state = 0;
                     break;
               }
            }
            else
            {
               iterator = m_dictionary.iterator();
               state = 0;
            }
            while (true)
            {
               if (state != 0)
               {
                  yielder.yield(item);
                  if (recorder != null && recorder.isCapturing)
                  {
                     // Pushed in the reverse order of the pops in the restore branch; the
                     // trailing 0 marks the single resume point.
                     recorder.pushReference(self);
                     recorder.pushObject(self);
                     recorder.pushObject(iterator);
                     recorder.pushInt(0);
                     return;
                  }
                  state = 0;
                  continue;
               }
               if (!iterator.hasNext())
               {
                  return;
               }
               Entry<TKey, TValue> entry = iterator.next();
               yielder = self;
               item = entry.getValue();
               state = 1;
            }
         }
      }

      @Override
      public final Iterator<TValue> iterator()
      {
         return new ValueIterator();
      }

      @Override public final @Nonnull Object[] toArray()
      {
         Object[] array = new Object[size()];
         int i = 0;
         for (Iterator<TValue> iterator = iterator(); iterator.hasNext(); )
         {
            array[i++] = iterator.next();
         }
         return array;
      }

      @Override public final <T> @Nonnull T[] toArray(@Nonnull T[] a)
      {
         int size = size();
         @SuppressWarnings("unchecked")
         T[] array = a.length >= size ? a : (T[])Array.newInstance(a.getClass().getComponentType(), size);
         int i = 0;
         for (Iterator<TValue> iterator = iterator(); iterator.hasNext(); )
         {
            array[i++] = (T)iterator.next();
         }
         return array;
      }

      @Override public final boolean add(TValue e) { throw new UnsupportedOperationException(); }
      @Override public final boolean remove(Object e) { throw new UnsupportedOperationException(); }

      @Override public final boolean containsAll(@Nonnull Collection<?> c)
      {
         for (Object e : c)
         {
            if (!contains(e))
               return false;
         }

         return true;
      }

      @Override public final boolean addAll(@Nonnull Collection<? extends TValue> c)
      {
         boolean result = false;
         for (TValue e : c)
         {
            // add always throws, so addAll throws for any non-empty input and returns false for an
            // empty one.
            boolean changed = add(e);
            if (changed)
               result = true;
         }

         return result;
      }

      @Override public final boolean removeAll(@Nonnull Collection<?> c)
      {
         throw new UnsupportedOperationException("Method not implemented.");
      }

      @Override public final boolean retainAll(@Nonnull Collection<?> c)
      {
         throw new UnsupportedOperationException("Method not implemented.");
      }

      @Override public final void clear() { throw new UnsupportedOperationException(); }

      @Override public final boolean isEmpty()
      {
         return size() == 0;
      }

      @Override public final boolean contains(Object item)
      {
         // Values are not indexed, so contains scans every entry with the default equality
         // comparer, and its cost grows with the count.
         final Object item_2 = item;
         final EqualityComparer<Object> comparer = EqualityComparer.getDefault();
         return IterableHelper.any(this, new Func2<TValue, Boolean>()
         {
            @Override public Boolean invoke(TValue v)
            {
               return comparer.equals(v, item_2);
            }
         });
      }

      /**
       * Values are written starting at index. The array needs room for getCount() elements from
       * there, or an ArrayIndexOutOfBoundsException is thrown partway through.
       */
      public final void copyTo(TValue[] array, int index)
      {
         for (Iterator<TValue> iterator = iterator(); iterator.hasNext(); )
         {
            TValue item = iterator.next();
            array[index] = item;
            index++;
         }
      }

      public final int size()
      {
         return m_dictionary.getCount();
      }

      public final boolean getIsReadOnly()
      {
         return true;
      }

      private final @Nonnull PersistentDictionary<TKey, TValue> m_dictionary;
   }
}
