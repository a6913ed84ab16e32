package agi.foundation.compatibility;

/**
 * Represents an instance that can be queried for equality between two objects.
 *
 * @param <T> The type of objects to compare with equality.
 */
public interface IEqualityComparer<T>
{
    /**
     * Checks whether two objects are equal.
     *
     * @param a The first object to compare.
     * @param b The second object to compare.
     * @return A value of {@code true} if the corresponding objects are equal.
     */
    boolean equals(T a, T b);

    /**
     * Returns a hash code for the specified object.
     *
     * @param obj The object whose hash code will be queried.
     * @return The hash code for the object.
     */
    int getHashCode(T obj);
}
