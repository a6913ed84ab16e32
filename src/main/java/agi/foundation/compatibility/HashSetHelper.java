/*
 * Static factories for sets. Without a comparer they return a plain HashSet; with one they return
 * an EqualityComparerHashSet built on an IEqualityComparer. The comparer overloads fall back to
 * the plain ones when the comparer is null.
 */
package agi.foundation.compatibility;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper class for convenience methods for creating HashSet (and HashSet-like) instances.
 *
 * @see java.util.HashSet
 */
public final class HashSetHelper
{
    /**
     * Prevent instantiation.
     */
    private HashSetHelper()
    {
        super();
    }

    @Nonnull
    public static <T> HashSet<T> create()
    {
        return new HashSet<>();
    }

    @Nonnull
    public static <T> HashSet<T> create(@Nonnull Iterable<? extends T> iterable)
    {
        ArgumentNullException.assertNonNull(iterable, "iterable");

        // A Collection goes straight to the HashSet copy constructor, while any other iterable is
        // added item by item; either way, duplicates collapse under equals.
        if (iterable instanceof Collection<?>)
        {
            return new HashSet<>((Collection<T>) iterable);
        }
        else
        {
            HashSet<T> set = new HashSet<>();
            for (T item : iterable)
            {
                set.add(item);
            }
            return set;
        }
    }

    @Nonnull
    public static <T> Set<T> create(@Nullable IEqualityComparer<T> comparer)
    {
        // A null comparer means default equality, so the result is an ordinary HashSet.
        if (comparer == null)
        {
            return create();
        }

        return new EqualityComparerHashSet<>(comparer);
    }

    @Nonnull
    public static <T> Set<T> create(@Nonnull Iterable<? extends T> iterable, @Nullable IEqualityComparer<T> comparer)
    {
        if (comparer == null)
        {
            return create(iterable);
        }

        return new EqualityComparerHashSet<>(iterable, comparer);
    }
}
