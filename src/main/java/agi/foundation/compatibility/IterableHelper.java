package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Query operations over {@link Iterable}. select and skip are lazy: they read the source each time
 * their result is iterated.
 */
public final class IterableHelper {
    private IterableHelper() {
    }

    /**
     * Returns whether any item satisfies the predicate.
     */
    public static <T> boolean any(@Nonnull Iterable<T> source, @Nonnull Func2<? super T, Boolean> predicate) {
        for (T item : source) {
            if (predicate.invoke(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item that satisfies the predicate, or null if none does.
     */
    @Nullable
    public static <T> T firstOrDefault(@Nonnull Iterable<T> source, @Nonnull Func2<? super T, Boolean> predicate) {
        for (T item : source) {
            if (predicate.invoke(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the items projected by the selector.
     */
    @Nonnull
    public static <T, TResult> Iterable<TResult> select(@Nonnull Iterable<T> source, @Nonnull Func2<? super T, ? extends TResult> selector) {
        return () -> new Iterator<TResult>() {
            private final Iterator<T> iterator = source.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public TResult next() {
                return selector.invoke(iterator.next());
            }
        };
    }

    /**
     * Returns the items after the first count.
     */
    @Nonnull
    public static <T> Iterable<T> skip(@Nonnull Iterable<T> source, int count) {
        return () -> {
            Iterator<T> iterator = source.iterator();
            for (int i = 0; i < count && iterator.hasNext(); i++) {
                iterator.next();
            }
            return iterator;
        };
    }

    /**
     * Returns the items in an array, which is the given one if it is large enough.
     */
    @Nonnull
    public static <T> T[] toArray(@Nonnull Iterable<? extends T> source, @Nonnull T[] array) {
        ArrayList<T> list = new ArrayList<>();
        for (T item : source) {
            list.add(item);
        }
        return list.toArray(array);
    }
}
