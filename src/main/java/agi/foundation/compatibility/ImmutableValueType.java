package agi.foundation.compatibility;

/**
 * A marker interface for a type that has immutable structure.
 */
public interface ImmutableValueType extends ValueType
{
    // Intentionally left blank.
}
