/*
 * Steps a double to the adjacent representable value toward a target, handling equal, NaN,
 * infinite and zero inputs before adjusting the raw IEEE 754 bits.
 */
package agi.foundation.internal;

import agi.foundation.compatibility.annotations.Internal;

/** For internal use only.  Floating point helper.  @deprecated Internal only. */
@Deprecated
@Internal
public final class FloatingPoint
{
	private FloatingPoint()
	{
	}

	private static final double MinDouble = Double.longBitsToDouble(1);

	public static double nextAfter(double start, double direction)
	{
		if (start == direction)
		{
			return start;
		}
		else if (Double.isNaN(start))
		{
			return start;
		}
		else if (Double.isNaN(direction))
		{
			return direction;
		}
		else if (Double.isInfinite(start))
		{
			return start;
		}
		else if (start == 0)
		{
			return direction > 0 ? Double.MIN_VALUE : -MinDouble;
		}
		else
		{
			// IEEE 754
			long bits = Double.doubleToRawLongBits(start);
			// Raw bits grow with magnitude for either sign, so the XOR is true exactly when the
			// target lies farther from zero; start 1.0 toward 2.0 increments to the next double
			// above 1.0.
			if ((start > 0) ^ (start > direction))
			{
				// Away from zero
				bits++;
			}
			else
			{
				// Toward zero
				bits--;
			}
			return Double.longBitsToDouble(bits);
		}
	}
}
