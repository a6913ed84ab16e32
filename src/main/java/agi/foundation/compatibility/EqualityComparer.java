/*
 * Supplies one shared default comparer. Two nulls are equal and a single null is unequal. An
 * IEquatable first argument decides through equalsType, and anything else falls back to equals,
 * with null hashing to 0.
 */
package agi.foundation.compatibility;

import javax.annotation.Nonnull;

public abstract class EqualityComparer<T> implements IEqualityComparer<T>
{
    private final static class DefaultEqualityComparer<T> extends EqualityComparer<T>
    {
        @Override
        public boolean equals(T x, T y)
        {
            if (x == null && y == null)
            {
                return true;
            }

            if (x == null || y == null)
            {
                return false;
            }

            if (x instanceof IEquatable)
            {
                return ((IEquatable<Object>)x).equalsType(y);
            }

            return x.equals(y);
        }

        @Override
        public int getHashCode(T o)
        {
            return o == null ? 0 : o.hashCode();
        }
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    public static <T> EqualityComparer<T> getDefault()
    {
        // The default holds no state, so the one instance is cast to whatever T the caller asks
        // for.
        return (EqualityComparer<T>)s_default;
    }

    @Nonnull
    private static final EqualityComparer<?> s_default = new DefaultEqualityComparer();
}
