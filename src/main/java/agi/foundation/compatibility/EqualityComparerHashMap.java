/*
 * Implements a Map whose keys are matched by an IEqualityComparer rather than by their own equals
 * and hashCode. Each key is stored in a HashMap inside a Wrapper that carries the comparer, and
 * every lookup wraps its argument the same way, so the HashMap's hashing and equality end up in
 * the comparer. Incoming maps are adapted by WrappingMapView, whose entries hand out wrapped keys
 * for the HashMap to copy. entrySet and keySet return unwrapping views that read and remove
 * through the backing map instead of copying it.
 */
package agi.foundation.compatibility;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EqualityComparerHashMap<K, V> implements Map<K, V>
{
    /**
     * Backing store; every key in it is a Wrapper built with this map's comparer.
     */
    private final HashMap<Wrapper<K>, V> map;
    /**
     * Passed to every Wrapper. Keys that it calls equal must get equal hash codes from it, or the
     * HashMap looks in the wrong bucket and misses them.
     */
    private final IEqualityComparer<K> comparer;

    /**
     * Adapter used only for its entry set, which exposes the backing entries with their keys
     * unwrapped.
     */
    @SuppressWarnings("completeness")
    private static final class UnwrappingMapView<K, V> extends AbstractMap<K, V>
    {
        private final Map<Wrapper<K>, V> map;

        @SuppressWarnings("completeness")
        private static final class UnwrappingEntrySetView<K, V> extends AbstractSet<Entry<K, V>>
        {
            private final Set<Entry<Wrapper<K>, V>> entrySet;

            @SuppressWarnings("completeness")
            private static final class UnwrappingEntrySetViewIterator<K, V> implements Iterator<Entry<K, V>>
            {
                private final Iterator<Entry<Wrapper<K>, V>> iterator;

                /**
                 * Live entry: getKey unwraps the stored Wrapper, and setValue writes through, so
                 * the new value appears in the map. It equals only another UnwrappingEntry, so it
                 * never equals a plain Map.Entry with the same key and value.
                 */
                public static final class UnwrappingEntry<K, V> implements Entry<K, V>
                {
                    private final Entry<Wrapper<K>, V> entry;

                    public UnwrappingEntry(Entry<Wrapper<K>, V> entry)
                    {
                        this.entry = entry;
                    }

                    @Override
                    public K getKey()
                    {
                        return entry.getKey().value;
                    }

                    @Override
                    public V getValue()
                    {
                        return entry.getValue();
                    }

                    @Override
                    public V setValue(V value)
                    {
                        return entry.setValue(value);
                    }

                    @Override
                    public boolean equals(Object obj)
                    {
                        if (!(obj instanceof UnwrappingEntry))
                        {
                            return false;
                        }

                        UnwrappingEntry other = (UnwrappingEntry)obj;
                        return entry.equals(other.entry);
                    }

                    @Override
                    public int hashCode()
                    {
                        return entry.hashCode();
                    }
                }

                public UnwrappingEntrySetViewIterator(Iterator<Entry<Wrapper<K>, V>> iterator)
                {
                    this.iterator = iterator;
                }

                @Override
                public boolean hasNext()
                {
                    return iterator.hasNext();
                }

                @Override
                public Entry<K, V> next()
                {
                    // Each call wraps the next backing entry in a new view object; remove below
                    // deletes that entry from the map.
                    return new UnwrappingEntry(iterator.next());
                }

                @Override
                public void remove()
                {
                    iterator.remove();
                }
            }

            public UnwrappingEntrySetView(Set<Entry<Wrapper<K>, V>> entrySet)
            {
                this.entrySet = entrySet;
            }

            @Override
            public Iterator<Entry<K, V>> iterator()
            {
                return new UnwrappingEntrySetViewIterator<K, V>(entrySet.iterator());
            }

            @Override
            public int size()
            {
                return entrySet.size();
            }
        }

        public UnwrappingMapView(Map<Wrapper<K>, V> map)
        {
            this.map = map;
        }

        @Override
        public Set<Entry<K, V>> entrySet()
        {
            return new UnwrappingEntrySetView<K, V>(map.entrySet());
        }
    }

    /**
     * Non-static, so its entries can reach this map's comparer. The constructor and putAll hand it
     * to HashMap, which copies by iterating the entry set and reading each wrapped key and value.
     */
    @SuppressWarnings("completeness")
    private final class WrappingMapView extends AbstractMap<Wrapper<K>, V>
    {
        private final Map<? extends K, ? extends V> map;

        @SuppressWarnings("completeness")
        private final class WrappingEntrySetView extends AbstractSet<Entry<Wrapper<K>, V>>
        {
            private final Set<? extends Entry<? extends K, ? extends V>> entrySet;

            @SuppressWarnings("completeness")
            private final class WrappingEntrySetViewIterator implements Iterator<Entry<Wrapper<K>, V>>
            {
                private final Iterator<? extends Entry<? extends K, ? extends V>> iterator;

                public final class WrappingEntry implements Entry<Wrapper<K>, V>
                {
                    private final Entry<? extends K, ? extends V> entry;

                    public WrappingEntry(Entry<? extends K, ? extends V> entry)
                    {
                        this.entry = entry;
                    }

                    @Override
                    public Wrapper<K> getKey()
                    {
                        // A new Wrapper on every call, so two source keys that the comparer calls
                        // equal collapse into one entry when copied.
                        return new Wrapper(entry.getKey(), comparer);
                    }

                    @Override
                    public V getValue()
                    {
                        return entry.getValue();
                    }

                    @Override
                    public V setValue(V value)
                    {
                        // Read-only: copying only reads entries, so writing a value back is
                        // refused.
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public boolean equals(Object obj)
                    {
                        if (!(obj instanceof EqualityComparerHashMap.WrappingMapView.WrappingEntrySetView.WrappingEntrySetViewIterator.WrappingEntry))
                        {
                            return false;
                        }

                        WrappingEntry other = (WrappingEntry)obj;
                        return entry.equals(other.entry);
                    }

                    @Override
                    public int hashCode()
                    {
                        return entry.hashCode();
                    }
                }

                private WrappingEntrySetViewIterator(Iterator<? extends Entry<? extends K, ? extends V>> iterator)
                {
                    this.iterator = iterator;
                }

                @Override
                public boolean hasNext()
                {
                    return iterator.hasNext();
                }

                @Override
                public Entry<Wrapper<K>, V> next()
                {
                    Entry<? extends K, ? extends V> entry = iterator.next();
                    return new WrappingEntry(entry);
                }

                @Override
                public void remove()
                {
                    iterator.remove();
                }
            }

            public WrappingEntrySetView(Set<? extends Entry<? extends K, ? extends V>> entrySet)
            {
                this.entrySet = entrySet;
            }

            @Override
            public Iterator<Entry<Wrapper<K>, V>> iterator()
            {
                return new WrappingEntrySetViewIterator(entrySet.iterator());
            }

            @Override
            public int size()
            {
                return entrySet.size();
            }
        }

        private WrappingMapView(Map<? extends K, ? extends V> map)
        {
            this.map = map;
        }

        @Override
        public Set<Entry<Wrapper<K>, V>> entrySet()
        {
            return new WrappingEntrySetView(map.entrySet());
        }
    }

    /**
     * Key set view: iteration yields unwrapped keys, and iterator removal deletes from the map.
     * contains is inherited from AbstractCollection, which iterates and compares with the
     * argument's own equals rather than the comparer.
     */
    @SuppressWarnings("completeness")
    private static final class UnwrappingSetView<K> extends AbstractSet<K>
    {
        private final Set<Wrapper<K>> set;

        @SuppressWarnings("completeness")
        private static final class UnwrappingSetViewIterator<K> implements Iterator<K>
        {
            private final Iterator<Wrapper<K>> iterator;

            public UnwrappingSetViewIterator(Iterator<Wrapper<K>> iterator)
            {
                this.iterator = iterator;
            }

            @Override
            public boolean hasNext()
            {
                return iterator.hasNext();
            }

            @Override
            public K next()
            {
                return iterator.next().value;
            }

            @Override
            public void remove()
            {
                iterator.remove();
            }
        }

        public UnwrappingSetView(Set<Wrapper<K>> set)
        {
            this.set = set;
        }

        @Override
        public Iterator<K> iterator()
        {
            return new UnwrappingSetViewIterator<K>(set.iterator());
        }

        @Override
        public int size()
        {
            return set.size();
        }
    }

    /**
     * Holds a key whose equality and hash both come from its comparer. The value may be null as
     * long as the comparer accepts it; the default comparer hashes null to 0.
     */
    private static final class Wrapper<K>
    {
        private final K value;
        private final IEqualityComparer<K> comparer;

        public Wrapper(K value, IEqualityComparer<K> comparer)
        {
            this.value = value;
            this.comparer = comparer;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof Wrapper))
            {
                return false;
            }

            // The raw cast accepts any Wrapper, and only this wrapper's comparer is consulted; the
            // other wrapper's comparer is ignored.
            Wrapper<K> other = (Wrapper)obj;
            return comparer.equals(value, other.value);
        }

        @Override
        public int hashCode()
        {
            return comparer.getHashCode(value);
        }
    }

    public EqualityComparerHashMap(IEqualityComparer<K> comparer)
    {
        this.comparer = comparer;
        map = new HashMap<Wrapper<K>, V>();
    }

    public EqualityComparerHashMap(Map<K, V> map, IEqualityComparer<K> comparer)
    {
        this.comparer = comparer;
        // Copies the entries of map with their keys wrapped; later changes to map are not seen
        // here.
        this.map = new HashMap<Wrapper<K>, V>(new WrappingMapView(map));
    }

    /**
     * Takes Object because Map lookups do. The raw construction lets a key of any type reach the
     * comparer as it is.
     */
    private Wrapper<K> wrap(Object value)
    {
        return new Wrapper(value, comparer);
    }

    @Override
    public void clear()
    {
        map.clear();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return map.containsKey(wrap(key));
    }

    @Override
    public boolean containsValue(Object value)
    {
        // Values are stored unwrapped, so this uses the values' own equals.
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<K, V>> entrySet()
    {
        // Live view over the backing map; a new adapter is built on each call.
        return new UnwrappingMapView<K, V>(map).entrySet();
    }

    @Override
    public V get(Object key)
    {
        return map.get(wrap(key));
    }

    @Override
    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    @Override
    public Set<K> keySet()
    {
        return new UnwrappingSetView<K>(map.keySet());
    }

    @Override
    public V put(K key, V value)
    {
        // When a comparer-equal key is already present, HashMap keeps that stored key, replaces
        // only the value, and returns the old value.
        return map.put(wrap(key), value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        // Keys of m are wrapped with this map's comparer as the HashMap copies them.
        map.putAll(new WrappingMapView(m));
    }

    @Override
    public V remove(Object key)
    {
        return map.remove(wrap(key));
    }

    @Override
    public int size()
    {
        return map.size();
    }

    @Override
    public Collection<V> values()
    {
        // Values need no unwrapping, so the backing map's own view is returned directly.
        return map.values();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        // Equal only to another EqualityComparerHashMap with equal backing maps, where keys are
        // compared through the wrappers' comparers. A plain Map with the same content is never
        // equal.
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof EqualityComparerHashMap))
        {
            return false;
        }

        EqualityComparerHashMap<K, V> other = (EqualityComparerHashMap)obj;
        return map.equals(other.map);
    }

    @Override
    public int hashCode()
    {
        // Derived from the backing map, so each key's contribution comes from the comparer's hash
        // code.
        return map.hashCode();
    }
}
