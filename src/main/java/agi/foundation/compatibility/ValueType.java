package agi.foundation.compatibility;

/**
 * This is used to provide a default constructor method for {@link TypeHelper#defaultValue(agi.foundation.TypeLiteral)}. It is conceptually
 * the same as .NET value types.
 * 
 * <p>Classes that implement this should also override equality semantics (equals and hashCode), as
 * well as implement ToString.
 */
public interface ValueType
{
}
