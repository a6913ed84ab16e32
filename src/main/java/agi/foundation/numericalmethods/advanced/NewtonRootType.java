package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Contains an enumeration of the different states of the {@link NewtonFindRoot} class.
 */
public enum NewtonRootType implements Enumeration
{
    /**
     * Just the initial guess of root; Newton's method not yet invoked.
     */
    INITIAL_GUESS(0),

    /**
     * Solution was found.
     */
    FOUND_SOLUTION(1),

    /**
     * Maximum iterations exceeded or solution has stalled.
     */
    SOLUTION_DID_NOT_CONVERGE(2),

    /**
     * Local minimum or maximum was encountered.
     */
    SOLVER_FAILED_DUE_TO_HORIZONTAL_SLOPE(3);

    /**
     * A stable integer code, independent of declaration order.
     */
    private final int value;

    NewtonRootType(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Nonnull
    public static NewtonRootType getFromValue(int value)
    {
        // These cases must match the codes passed to the constructors; any other code throws.
        switch (value)
        {
            case 0:
                return INITIAL_GUESS;
            case 1:
                return FOUND_SOLUTION;
            case 2:
                return SOLUTION_DID_NOT_CONVERGE;
            case 3:
                return SOLVER_FAILED_DUE_TO_HORIZONTAL_SLOPE;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Used by NewtonFindRoot before any guess is set.
     */
    @Nonnull
    public static NewtonRootType getDefault() { return INITIAL_GUESS; }
}
