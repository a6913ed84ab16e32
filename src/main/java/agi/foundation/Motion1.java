package agi.foundation;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Holds a value at an instant together with its time derivatives, all of the same type.
 * Index 0 is the value, index 1 the first derivative, and so on.
 *
 * @param <T> The type of the value and of its derivatives.
 */
public final class Motion1<T> implements IMotion<T, T>, IEquatable<Motion1<T>>, ImmutableValueType
{
    /**
     * Initializes a motion that holds no value (its order is -1).
     */
    @SuppressWarnings("unchecked")
    public Motion1()
    {
        m_values = (T[]) new Object[0];
    }

    /**
     * Initializes a motion from its value followed by its derivatives in increasing order.
     *
     * @param values The value, first derivative, second derivative, and so on.
     */
    @SafeVarargs
    public Motion1(@Nonnull T... values)
    {
        m_values = values;
    }

    /**
     * Gets the value.
     */
    @Override
    public final T getValue()
    {
        return m_values[0];
    }

    /**
     * Gets the first derivative.
     */
    @Override
    public final T getFirstDerivative()
    {
        return m_values[1];
    }

    /**
     * Gets the second derivative.
     */
    @Override
    public final T getSecondDerivative()
    {
        return m_values[2];
    }

    /**
     * Gets the value (order 0) or the derivative of the indicated order.
     *
     * @param order The derivative order to get.
     * @return The value or derivative at that order.
     */
    @Override
    public final T get(int order)
    {
        return m_values[order];
    }

    /**
     * Gets the highest derivative order this motion holds.
     */
    @Override
    public final int getOrder()
    {
        return m_values.length - 1;
    }

    /**
     * Indicates whether another motion holds the same order and equal values and derivatives.
     *
     * @param other The motion to compare to.
     * @return {@code true} if the motions are equal.
     */
    @Override
    public final boolean equalsType(Motion1<T> other)
    {
        if (other == null || other.m_values.length != m_values.length)
            return false;
        for (int i = 0; i < m_values.length; i++)
        {
            if (!ObjectHelper.equals(m_values[i], other.m_values[i]))
                return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        return obj instanceof Motion1 && equalsType((Motion1<T>) obj);
    }

    @Override
    public int hashCode()
    {
        return HashCode.getHashCode(m_values);
    }

    @Nonnull
    private final T[] m_values;
}
