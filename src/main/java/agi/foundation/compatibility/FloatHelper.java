package agi.foundation.compatibility;

/**
 * Provides constants and methods for the {@code float} type.
 */
public final class FloatHelper
{
	/**
	 * Prevent instantiation of this class.
	 */
	private FloatHelper( )
	{
	}

    /** The smallest finite value of a {@code float}. */
	public static final float MIN_VALUE = -Float.MAX_VALUE;

    /**
	 * Returns true if the specified number is infinitely large in a positive direction; otherwise, false.
	 *
	 * @param f A {@code float}.
	 * @return true if the {@code float} is a value representing {@link Float#POSITIVE_INFINITY}.
	 */
	public static boolean isPositiveInfinity( float f )
	{
		// NaN never compares equal, so NaN gives false here and in isNegativeInfinity.
		return f == Float.POSITIVE_INFINITY;
	}

	/**
	 * Returns true if the specified number is infinitely large in a negative direction; otherwise, false.
	 *
	 * @param f A {@code float}.
	 * @return true if the {@code float} is a value representing {@link Float#NEGATIVE_INFINITY}.
	 */
	public static boolean isNegativeInfinity( float f )
	{
		return f == Float.NEGATIVE_INFINITY;
	}
}
