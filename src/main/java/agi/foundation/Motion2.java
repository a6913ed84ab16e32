package agi.foundation;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Holds a value at an instant together with its time derivatives, where the derivatives have a
 * type of their own (for example a rotation and its angular rates).
 *
 * @param <T>           The type of the value.
 * @param <TDerivative> The type of the derivatives.
 */
public final class Motion2<T, TDerivative> implements IMotion<T, TDerivative>, IEquatable<Motion2<T, TDerivative>>, ImmutableValueType
{
    /**
     * Initializes a motion that holds no value (its order is -1).
     */
    public Motion2()
    {
        this(null, null, false);
    }

    /**
     * Initializes a motion with a value and no derivatives.
     *
     * @param value The value.
     */
    public Motion2(T value)
    {
        this(value, null, true);
    }

    /**
     * Initializes a motion with a value and its derivatives in increasing order.
     *
     * @param value       The value.
     * @param derivatives The first derivative, second derivative, and so on.
     */
    public Motion2(T value, @Nonnull TDerivative[] derivatives)
    {
        this(value, derivatives, true);
    }

    @SuppressWarnings("unchecked")
    private Motion2(T value, TDerivative[] derivatives, boolean hasValue)
    {
        m_value = value;
        m_derivatives = derivatives == null ? (TDerivative[]) new Object[0] : derivatives;
        m_hasValue = hasValue;
    }

    /**
     * Gets the value.
     */
    @Override
    public final T getValue()
    {
        return m_value;
    }

    /**
     * Gets the first derivative.
     */
    @Override
    public final TDerivative getFirstDerivative()
    {
        return get(1);
    }

    /**
     * Gets the second derivative.
     */
    @Override
    public final TDerivative getSecondDerivative()
    {
        return get(2);
    }

    /**
     * Gets the value (order 0) or the derivative of the indicated order.
     *
     * @param order The derivative order to get.
     * @return The value or derivative at that order.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final TDerivative get(int order)
    {
        return order == 0 ? (TDerivative) m_value : m_derivatives[order - 1];
    }

    /**
     * Gets the highest derivative order this motion holds.
     */
    @Override
    public final int getOrder()
    {
        return m_hasValue ? m_derivatives.length : -1;
    }

    /**
     * Indicates whether another motion holds the same order and equal value and derivatives.
     *
     * @param other The motion to compare to.
     * @return {@code true} if the motions are equal.
     */
    @Override
    public final boolean equalsType(Motion2<T, TDerivative> other)
    {
        if (other == null || other.getOrder() != getOrder() || !ObjectHelper.equals(m_value, other.m_value))
            return false;
        for (int i = 0; i < m_derivatives.length; i++)
        {
            if (!ObjectHelper.equals(m_derivatives[i], other.m_derivatives[i]))
                return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        return obj instanceof Motion2 && equalsType((Motion2<T, TDerivative>) obj);
    }

    @Override
    public int hashCode()
    {
        return HashCode.combine(HashCode.getHashCode(m_value), HashCode.getHashCode(m_derivatives));
    }

    private final T m_value;
    @Nonnull
    private final TDerivative[] m_derivatives;
    private final boolean m_hasValue;
}
