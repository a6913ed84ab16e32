package agi.foundation.compatibility;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Set whose element equality and hashing come from an IEqualityComparer instead of the elements'
 * own equals and hashCode. The elements are the keys of an {@link EqualityComparerHashMap}.
 */
public class EqualityComparerHashSet<T> extends AbstractSet<T>
{
    private final EqualityComparerHashMap<T, Boolean> map;

    public EqualityComparerHashSet(IEqualityComparer<T> comparer)
    {
        this.map = new EqualityComparerHashMap<>(comparer);
    }

    public EqualityComparerHashSet(Iterable<? extends T> iterable, IEqualityComparer<T> comparer)
    {
        this(comparer);
        for (T item : iterable)
        {
            add(item);
        }
    }

    @Override
    public boolean add(T item)
    {
        return map.put(item, Boolean.TRUE) == null;
    }

    @Override
    public boolean contains(Object item)
    {
        return map.containsKey(item);
    }

    @Override
    public boolean remove(Object item)
    {
        return map.remove(item) != null;
    }

    @Override
    public void clear()
    {
        map.clear();
    }

    @Override
    public Iterator<T> iterator()
    {
        return map.keySet().iterator();
    }

    @Override
    public int size()
    {
        return map.size();
    }
}
