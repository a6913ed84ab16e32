package agi.foundation.infrastructure;

/**
 * An object whose equality is defined by its definition rather than by its identity.
 */
public interface IEquatableDefinition
{
    /**
     * Indicates whether another object has the same definition as this one.
     *
     * @param other The object to compare.
     * @return {@code true} if both have the same definition.
     */
    boolean isSameDefinition(Object other);

    /**
     * Gets a hash code that agrees with {@link #isSameDefinition(Object)}.
     *
     * @return The hash code of the definition.
     */
    int getDefinitionHashCode();
}
