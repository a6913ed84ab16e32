package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * The immutable invocation list of a combined delegate. Combined delegates given to it are
 * flattened into their own lists.
 */
public final class MulticastList<T> {
    @Nonnull
    private final List<T> delegates;

    /**
     * Creates the list of the first delegate's delegates followed by the second's.
     */
    public MulticastList(@Nonnull T first, @Nonnull T second) {
        List<T> list = new ArrayList<>(expand(first));
        list.addAll(expand(second));
        this.delegates = Collections.unmodifiableList(list);
    }

    private MulticastList(@Nonnull List<T> delegates) {
        this.delegates = Collections.unmodifiableList(delegates);
    }

    /**
     * Gets the delegates in invocation order.
     */
    @Nonnull
    public List<T> list() {
        return delegates;
    }

    /**
     * Gets the delegate that is called last.
     */
    @Nonnull
    public T last() {
        return delegates.get(delegates.size() - 1);
    }

    /**
     * Returns the list without the last occurrence of the value's delegates, or this list if they do
     * not occur in it.
     */
    @Nonnull
    public MulticastList<T> removeLast(@Nonnull T value) {
        List<T> toRemove = expand(value);
        for (int i = delegates.size() - toRemove.size(); i >= 0; i--) {
            if (delegates.subList(i, i + toRemove.size()).equals(toRemove)) {
                List<T> rest = new ArrayList<>(delegates.subList(0, i));
                rest.addAll(delegates.subList(i + toRemove.size(), delegates.size()));
                return new MulticastList<>(rest);
            }
        }
        return this;
    }

    /**
     * Gets the delegate that this list stands for: null when it is empty, its sole delegate when it
     * holds one, and otherwise the combined delegate that the given constructor wraps around it.
     */
    public T toDelegate(@Nonnull Function<MulticastList<T>, ? extends T> combine) {
        if (delegates.size() > 1) {
            return combine.apply(this);
        }
        return delegates.isEmpty() ? null : delegates.get(0);
    }

    @SuppressWarnings("unchecked")
    @Nonnull
    private static <T> List<T> expand(@Nonnull T delegate) {
        return delegate instanceof MulticastDelegate<?> ? ((MulticastDelegate<T>) delegate).list().list() : Collections.singletonList(delegate);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MulticastList<?> && delegates.equals(((MulticastList<?>) obj).delegates);
    }

    @Override
    public int hashCode() {
        return delegates.hashCode();
    }
}
