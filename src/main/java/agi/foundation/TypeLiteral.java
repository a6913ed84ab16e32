package agi.foundation;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import javax.annotation.Nonnull;

/**
 * Holds a full generic type, which a plain class object cannot because of erasure. Create one as an
 * anonymous subclass, e.g. {@code new TypeLiteral<List<String>>() {}}, whose type argument is the
 * type held.
 *
 * @param <T> The type held.
 */
public class TypeLiteral<T>
{
    @Nonnull
    private final Type type;

    /**
     * Captures the type argument given by the anonymous subclass.
     */
    protected TypeLiteral()
    {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType))
        {
            throw new IllegalStateException("A TypeLiteral must be created with a type argument.");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    private TypeLiteral(@Nonnull Type type)
    {
        this.type = type;
    }

    /**
     * Creates a literal for the given type.
     */
    @Nonnull
    public static TypeLiteral<?> create(@Nonnull Type type)
    {
        return new TypeLiteral<Object>(type);
    }

    /**
     * Gets the type held, with its type arguments.
     */
    @Nonnull
    public Type getType()
    {
        return type;
    }

    /**
     * Gets the class of the type held, without its type arguments.
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    public Class<T> asClass()
    {
        return (Class<T>) rawClass(type);
    }

    @Nonnull
    private static Class<?> rawClass(@Nonnull Type type)
    {
        if (type instanceof Class<?>)
        {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType)
        {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType)
        {
            return java.lang.reflect.Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable<?>)
        {
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof WildcardType)
        {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
}
