package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Specifies the algebraic form used to derive a finite difference of a series.
 */
public enum FiniteDifferenceMethod
        implements Enumeration
{
    /**
     * f'(n) = [f(n+1) - f(n)] / h {lim(h->0) = f'(n)}.
     */
    FORWARD(0),
    /**
     * f'(n) = [f(n) - f(n-1)] / h {lim(h->0) = f'(n)}.
     */
    BACKWARD(1),
    /**
     * f'(n) = sign * [f(n+1) - f(n)] / h {lim(h->0) = f'(n)}.
     */
    SIGNED(2),
    /**
     * f'(n) = [f(n+1) - f(n-1)] / 2h {lim(h->0) = f'(n)}.
     */
    CENTRAL(3);

    private final int value;

    /**
     * getFromValue maps 0 to 3 back to these constants, so the numbering must stay contiguous and
     * unchanged.
     */
    private FiniteDifferenceMethod(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static FiniteDifferenceMethod getFromValue(int value)
    {
        switch (value)
        {
        case 0:
            return FiniteDifferenceMethod.FORWARD;
        case 1:
            return FiniteDifferenceMethod.BACKWARD;
        case 2:
            return FiniteDifferenceMethod.SIGNED;
        case 3:
            return FiniteDifferenceMethod.CENTRAL;
        default:
            // Integers outside 0 to 3 throw rather than falling back to the default.
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static FiniteDifferenceMethod getDefault()
    {
        // The default is FORWARD, the constant whose value is 0.
        return FORWARD;
    }
}
