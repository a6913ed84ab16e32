package agi.foundation.infrastructure;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Flags telling what a parameterized evaluator accepts when the parameters it is given do not
 * match the parameters found in the evaluator it wraps.
 */
public enum ParameterAction implements Enumeration
{
    /**
     * Accept no special case: every required parameter must be given, and nothing else.
     */
    THROW_FOR_ALL_SPECIAL_CASES(0),
    /**
     * Accept given parameters that the wrapped evaluator does not use.
     */
    ALLOW_SURPLUS_PARAMETERS(1),
    /**
     * Accept that required parameters of the wrapped evaluator are not given.
     */
    ALLOW_MISSING_PARAMETERS(2);

    private final int value;

    ParameterAction(int value)
    {
        this.value = value;
    }

    /**
     * Gets the flag bits of this action.
     */
    @Override
    public int getValue()
    {
        return value;
    }

    /**
     * Indicates whether all the flags of another action are set in this one.
     *
     * @param flag The action whose flags to test.
     * @return {@code true} if every flag of {@code flag} is set here.
     */
    public final boolean contains(@Nonnull ParameterAction flag)
    {
        return (value & flag.value) == flag.value;
    }
}
