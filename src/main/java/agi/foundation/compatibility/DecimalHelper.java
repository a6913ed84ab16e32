package agi.foundation.compatibility;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class DecimalHelper
{
    private DecimalHelper()
    {
    }

    /**
     * The maximum scale that can be represented in a C# decimal.
     */
    private static final int SCALE_MAX = 28;

    /**
     * Scale is the power of ten that divides the 96-bit magnitude. For example, lo = 1, mid = 1,
     * hi = 0 gives 4294967297, which with scale 2 is 42949672.97.
     */
    public static BigDecimal bigDecimal(int lo, int mid, int hi, boolean negative, int scale)
    {
        if (scale > SCALE_MAX)
            throw new IndexOutOfBoundsException("Decimal's scale value must be between 0 and " + SCALE_MAX);


        /* The three 32-bit words are read as unsigned values and combined, least
           significant word first, into a single 96-bit unscaled value by shifting and adding.
         */

        Long lLow = ((long) lo) & 0x00000000FFFFFFFFL;
        Long lMid = ((long) mid) & 0x00000000FFFFFFFFL;
        Long lHi = ((long) hi) & 0x00000000FFFFFFFFL;

        // Because of the masks above, each word counts as unsigned, so lo = -1 becomes 4294967295
        // rather than -1.
        BigInteger biLow = new BigInteger(lLow.toString());
        BigInteger biMid = new BigInteger(lMid.toString());
        BigInteger biHi = new BigInteger(lHi.toString());

        biMid = biMid.shiftLeft(32);
        biHi = biHi.shiftLeft(64);
        biLow = biLow.add(biMid);
        biLow = biLow.add(biHi);

        // A zero magnitude stays zero, since BigDecimal has no negative zero.
        if (negative)
            return new BigDecimal(biLow, scale).negate();
        return new BigDecimal(biLow, scale);
    }
}
