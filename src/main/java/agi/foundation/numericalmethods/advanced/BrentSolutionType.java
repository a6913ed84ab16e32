package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Defines the type of solution being searched for by {@link BrentFindRoot}.
 *
 * @remarks The solution type determines on which side of zero the function value of the returned solution may lie, and by default which bracketing point the search favors.
 */
public enum BrentSolutionType implements Enumeration
{

	// The function value of the solution is zero or below zero.
	ON_OR_BELOW_ZERO(-1),

	// The function value of the solution may lie on either side of zero.
	ABOVE_OR_BELOW_ZERO(0),

	/**
	 The function value of the solution is zero or above zero.
	*/
	ON_OR_ABOVE_ZERO(1);

	private BrentSolutionType(int value)
	{
		this.intValue = value;
    }

    private final int intValue;

	@Override
	public int getValue()
	{
		return intValue;
	}

    @Nonnull
    public static BrentSolutionType getFromValue(int value)
    {
        // Inverse of getValue: -1, 0 and 1 map back to the constants built with those values, and
        // any other integer throws.
        switch (value)
        {
            case -1: return ON_OR_BELOW_ZERO;
            case 0: return ABOVE_OR_BELOW_ZERO;
            case 1: return ON_OR_ABOVE_ZERO;
            default: throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Matches the solution type for which the five-argument constructor chooses EARLIEST.
     */
    @Nonnull
    public static BrentSolutionType getDefault()
    {
        return ABOVE_OR_BELOW_ZERO;
    }
}
