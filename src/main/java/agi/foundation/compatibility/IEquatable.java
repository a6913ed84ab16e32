package agi.foundation.compatibility;

/**
 * Defines generalized methods of value and reference type comparison.
 *
 * @param <T> The type of objects to compare.
 */
public interface IEquatable<T>
{
    /**
     * Checks whether two objects of the same type are equal.
     *
     * @param other The object to compare for equality.
     * @return A value of {@code true} if the objects are equal.
     */
    boolean equalsType(T other);
}
