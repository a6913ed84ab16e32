/*
 * Names four convergence criteria, each tied to a fixed integer that getValue returns and
 * getFromValue maps back to the same constant, with EITHER as the default.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum ConvergenceCriteria implements Enumeration
{
    EITHER(0),

    VARIABLE(1),

    FUNCTION(2),

    BOTH(3);

    private final int value;

    /* Enum constructor */
    ConvergenceCriteria(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static ConvergenceCriteria getFromValue(int value)
    {
        switch (value)
        {
            case 0:
                return EITHER;
            case 1:
                return VARIABLE;
            case 2:
                return FUNCTION;
            case 3:
                return BOTH;
            default:
                // Only the integers 0 through 3 map to a constant; any other value, such as 4 or
                // -1, throws instead of falling back to the default.
                throw new java.lang.IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static ConvergenceCriteria getDefault()
    {
        return EITHER;
    }
}
