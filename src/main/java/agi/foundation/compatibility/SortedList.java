/*
 * Stores key/value pairs in two parallel arrays kept sorted by a comparator, so lookups use binary
 * search while inserts and removals shift the tail of both arrays together. Only slots below size
 * hold live entries; removal and clear null out the slots they vacate. keySet/keys, values and
 * entrySet return views that are created once, cached in fields, and read the same arrays
 * directly, so later changes to the map show through them. Storage starts at the shared empty
 * arrays and grows by doubling from a capacity of 4.
 */
package agi.foundation.compatibility;

import java.util.AbstractList;
import java.util.AbstractMap.SimpleEntry;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Spliterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SortedList<TKey, TValue> implements Map<TKey, TValue>
{
    /**
     * Slots 0 to size-1 are sorted by comparer and values[i] always belongs to keys[i]; every
     * shift and resize touches both arrays the same way.
     */
    @Nonnull
    private TKey[] keys;
    @Nonnull
    private TValue[] values;
    /**
     * Number of live entries; slots from here up to the array length are unused.
     */
    private int size;

    @Nonnull
    private final Comparator<? super TKey> comparer;

    /**
     * View objects are built on first request and reused; keySet() and keys() hand out the same
     * Keys instance.
     */
    private SortedList<TKey, TValue>.Keys keySet;
    private SortedList<TKey, TValue>.Values valuesCollection;
    private SortedList<TKey, TValue>.Entries entrySet;

    private static final int DefaultCapacity = 4;

    /**
     * Shared zero-length arrays used at construction and whenever capacity is set to 0, instead of
     * allocating a new empty array each time.
     */
    @Nonnull
    private final TKey[] emptyKeys = (TKey[])ArrayHelper.empty;
    @Nonnull
    private final TValue[] emptyValues = (TValue[])ArrayHelper.empty;

    public SortedList()
    {
        // The cast makes this call pick the comparator constructor; a bare null would match the
        // map constructor as well.
        this((Comparer)null);
    }

    public SortedList(int capacity)
    {
        this(capacity, null);
    }

    public SortedList(@Nullable Comparator<? super TKey> comparator)
    {
        this.keys = emptyKeys;
        this.values = emptyValues;
        // A null comparator falls back to Comparer.getDefault().
        this.comparer = comparator != null ? comparator : Comparer.getDefault();
    }

    public SortedList(int capacity, @Nullable Comparator<? super TKey> comparator)
    {
        this(comparator);
        // A negative capacity is below the current size of 0, so setCapacity throws
        // ArgumentOutOfRangeException.
        setCapacity(capacity);
    }

    public SortedList(@Nonnull Map<TKey, TValue> map)
    {
        this(map, null);
    }

    public SortedList(@Nonnull Map<TKey, TValue> map, @Nullable Comparator<? super TKey> comparator)
    {
        this(comparator);
        ArgumentNullException.assertNonNull(map, "dictionary");
        // The arrays are sized to exactly map.size(), so toArray fills them in place; the keys are
        // then sorted with their values carried along.
        setCapacity(map.size());
        map.keySet().toArray(keys);
        map.values().toArray(values);
        ArrayHelper.sort(keys, values, comparer);
        size = map.size();
    }

    /**
     * A missing key gives -1 rather than the negative search result, so callers cannot get an
     * insertion point from it. With keys [2, 5, 9], key 5 gives 1 and key 6 gives -1; a null key
     * throws.
     */
    public final int indexOfKey(@Nonnull TKey key)
    {
        ArgumentNullException.assertNonNull(key, "key");

        int ret = ArrayHelper.binarySearch(keys, 0, size, key, comparer);

        return ret >= 0 ? ret : -1;
    }

    /**
     * Linear scan over live slots only, returning the first matching index or whatever the helper
     * reports for no match.
     */
    public final int indexOfValue(TValue value)
    {
        return ArrayHelper.indexOf(values, value, 0, size);
    }

    public int size()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    @SuppressWarnings("unchecked")
    public boolean containsKey(Object key)
    {
        return indexOfKey((TKey)key) >= 0;
    }

    @SuppressWarnings("unchecked")
    public boolean containsValue(Object value)
    {
        return indexOfValue((TValue)value) >= 0;
    }

    /**
     * A missing key throws KeyNotFoundException; null is returned only when the stored value is
     * null.
     */
    @SuppressWarnings("unchecked")
    public TValue get(Object key)
    {
        int i = indexOfKey((TKey)key);

        if (i >= 0)
        {
            return values[i];
        }

        throw new KeyNotFoundException();
    }

    /**
     * An existing key has its value replaced and the old value returned. A new key goes in at ~i,
     * the complement of the negative search result. With keys [2, 5, 9], putting 6 searches to ~2,
     * inserts at index 2 giving [2, 5, 6, 9], and returns null.
     */
    public TValue put(TKey key, TValue value)
    {
        ArgumentNullException.assertNonNull(key, "key");

        int i = ArrayHelper.binarySearch(keys, 0, size, key, comparer);

        if (i >= 0)
        {
            TValue ret = values[i];
            values[i] = value;
            return ret;
        }

        insert(~i, key, value);

        return null;
    }

    /**
     * Capacity is grown before shifting so index+size always fits. Inserting at the end skips the
     * copy; otherwise both arrays move their tail one slot right to open the gap.
     */
    private final void insert(int index, TKey key, TValue value)
    {
        if (size == keys.length)
        {
            ensureCapacity(size + 1);
        }

        if (index < size)
        {
            ArrayHelper.copy(keys, index, keys, index + 1, size - index);
            ArrayHelper.copy(values, index, values, index + 1, size - index);
        }

        keys[index] = key;
        values[index] = value;

        size++;
    }

    /**
     * The new capacity is 4 from empty, otherwise double the current length, raised to min if that
     * is still short. A length of 4 becomes 8; a min of 20 with length 4 becomes 20.
     */
    private final void ensureCapacity(int min)
    {
        int newCapacity = keys.length == 0 ? DefaultCapacity : keys.length * 2;
        if (newCapacity < min)
        {
            newCapacity = min;
        }
        setCapacity(newCapacity);
    }

    public final int getCapacity()
    {
        return keys.length;
    }

    /**
     * Same capacity is a no-op and a value below size throws. Any positive value copies both
     * arrays to that length, padding with nulls or dropping unused slots; 0 switches back to the
     * shared empty arrays.
     */
    public final void setCapacity(int value)
    {
        if (value == keys.length)
        {
            return;
        }
        if (value < size)
        {
            throw new ArgumentOutOfRangeException("value", "capacity was less than the current size.");
        }
        if (value > 0)
        {
            keys = Arrays.copyOf(keys, value);
            values = Arrays.copyOf(values, value);
        }
        else
        {
            keys = emptyKeys;
            values = emptyValues;
        }

    }

    /**
     * Decrementing size first makes size-index the number of entries after index. With size 5 and
     * index 1, size becomes 4, slots 2..4 move to 1..3, and slot 4 is nulled so it no longer holds
     * the old reference.
     */
    public final void remove(int index)
    {
        if (index < 0 || index >= size)
        {
            throw new ArgumentOutOfRangeException("index", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }

        size--;
        if (index < size)
        {
            ArrayHelper.copy(keys, index + 1, keys, index, size - index);
            ArrayHelper.copy(values, index + 1, values, index, size - index);
        }
        keys[size] = null;
        values[size] = null;
    }

    /**
     * Returns the removed value, or null when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public TValue remove(Object oKey)
    {
        TKey key = (TKey)oKey;
        int i = indexOfKey(key);
        TValue ret = null;
        if (i >= 0)
        {
            ret = values[i];
            remove(i);
        }
        return ret;
    }

    /**
     * Each entry goes through put, so each costs a binary search plus a possible shift.
     */
    public void putAll(Map<? extends TKey, ? extends TValue> m)
    {
        for (Entry<? extends TKey, ? extends TValue> tEntry : m.entrySet())
        {
            put(tEntry.getKey(), tEntry.getValue());
        }
    }

    /**
     * Only live slots are nulled; capacity is unchanged.
     */
    @Override public void clear()
    {
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(values, 0, size, null);

        size = 0;
    }

    @Override public Set<TKey> keySet()
    {
        if (keySet == null)
        {
            keySet = new Keys();
        }
        return keySet;
    }

    public List<TKey> keys()
    {
        if (keySet == null)
        {
            keySet = new Keys();
        }
        return keySet;
    }

    /**
     * List view of the live key slots that also serves as the map's key Set; removal and clear
     * pass through to the map.
     */
    private final class Keys extends AbstractList<TKey> implements Set<TKey>
    {
        public int size()
        {
            return SortedList.this.size();
        }

        @SuppressWarnings("unchecked")
        public boolean contains(Object o)
        {
            return containsKey(o);
        }

        public Iterator<TKey> iterator()
        {
            return new KeysIterator();
        }

        /**
         * Reads size and keys on every call, so changes made between calls are seen directly, with
         * no modification check.
         */
        private final class KeysIterator implements Iterator<TKey>
        {
            private int index;

            private KeysIterator()
            {
                index = 0;
            }

            public boolean hasNext()
            {
                return index < size;
            }

            public TKey next()
            {
                if (hasNext())
                {
                    return keys[index++];
                }
                throw new NoSuchElementException();
            }
        }

        /**
         * Removing a key removes its whole entry from the map.
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean remove(Object o)
        {
            return SortedList.this.remove(o) != null;
        }

        @Override
        public void clear()
        {
            SortedList.this.clear();
        }

        @Override
        public TKey get(int index)
        {
            return keys[index];
        }

        /**
         * List and Set both supply a default spliterator, so this override is needed to choose
         * one; it uses the one inherited through AbstractList.
         */
        @Override
        public Spliterator<TKey> spliterator()
        {
            return super.spliterator();
        }
    }

    public List<TValue> values()
    {
        if (valuesCollection == null)
        {
            valuesCollection = new Values();
        }
        return valuesCollection;
    }

    /**
     * List view of the values in key order; removing a value removes the first entry holding it,
     * key included.
     */
    private class Values extends AbstractList<TValue>
    {

        public Iterator<TValue> iterator()
        {
            return new ValuesIterator();
        }

        private final class ValuesIterator implements Iterator<TValue>
        {
            private int index;

            private ValuesIterator()
            {
                index = 0;
            }

            public boolean hasNext()
            {
                return index < size;
            }

            public TValue next()
            {
                if (hasNext())
                {
                    return values[index++];
                }
                throw new NoSuchElementException();
            }
        }

        public int size()
        {
            return SortedList.this.size();
        }

        @SuppressWarnings("unchecked")
        public boolean contains(Object o)
        {
            return containsValue((TValue)o);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean remove(Object o)
        {
            int i = indexOfValue((TValue)o);
            if (i < 0)
            {
                return false;
            }
            SortedList.this.remove(i);
            return true;
        }

        @Override
        public void clear()
        {
            SortedList.this.clear();
        }

        @Override
        public TValue get(int index)
        {
            return values[index];
        }
    }

    /**
     * Entries are built on demand from the parallel arrays rather than stored.
     */
    @Override public Set<Entry<TKey, TValue>> entrySet()
    {
        if (entrySet == null)
        {
            entrySet = new Entries();
        }
        return entrySet;
    }

    private final class Entries extends AbstractSet<Entry<TKey, TValue>>
    {

        public Iterator<Entry<TKey, TValue>> iterator()
        {
            return new EntriesIterator();
        }

        private final class EntriesIterator implements Iterator<Entry<TKey, TValue>>
        {
            private int index;

            private EntriesIterator()
            {
                index = 0;
            }

            public boolean hasNext()
            {
                return index < size;
            }

            /**
             * Each call makes a new SimpleEntry copy of the current slot, so setValue on it
             * changes only that entry and not the map.
             */
            public Entry<TKey, TValue> next()
            {
                if (hasNext())
                {
                    Entry<TKey, TValue> ret = new SimpleEntry<TKey, TValue>(keys[index], values[index]);
                    index++;
                    return ret;
                }
                throw new NoSuchElementException();
            }
        }

        @Override public int size()
        {
            return SortedList.this.size();
        }

        /**
         * Anything that is not an Entry is rejected; a match needs the key present and its stored
         * value equal under EqualityComparer.getDefault().
         */
        @SuppressWarnings("unchecked")
        public boolean contains(Object o)
        {
            if (!(o instanceof Entry))
            {
                return false;
            }
            Entry match = (Entry)o;
            TKey key = (TKey)match.getKey();
            int index = indexOfKey(key);
            return index >= 0 && EqualityComparer.getDefault().equals(values[index], match.getValue());
        }

        /**
         * Removes only when both key and value match, using the same test as contains.
         */
        @SuppressWarnings("unchecked")
        public boolean remove(Object o)
        {
            if (!(o instanceof Entry))
            {
                return false;
            }
            Entry match = (Entry)o;
            TKey key = (TKey)match.getKey();
            int index = indexOfKey(key);
            if (index >= 0 && EqualityComparer.getDefault().equals(values[index], match.getValue()))
            {
                SortedList.this.remove(index);
                return true;
            }
            return false;
        }

        @Override
        public void clear()
        {
            SortedList.this.clear();
        }
    }
}
