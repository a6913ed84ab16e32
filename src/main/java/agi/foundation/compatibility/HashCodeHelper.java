package agi.foundation.compatibility;

/**
 * Helper class for constructing hash codes.
 */
final class HashCodeHelper
{
    private HashCodeHelper()
    {
        super();
    }

    /**
     * Implementation for hashing N values
     *
     * @param a The first value.
     * @param b The second value.
     * @return The hash code.
     */
    static int combine(int a, int b)
    {
        // (a << 5) + a equals a * 33 and wraps silently on int overflow. For example, combine(1,
        // 2) = 33 ^ 2 = 35.
        return ((a << 5) + a) ^ b;
    }

    /**
     * Implementation for hashing N values
     *
     * @param a The first value.
     * @param b The second value.
     * @param c The third value.
     * @return The hash code.
     */
    static int combine(int a, int b, int c)
    {
        return combine(combine(a, b), c);
    }

    /**
     * Implementation for hashing N values
     *
     * @param a The first value.
     * @param b The second value.
     * @param c The third value.
     * @param d The fourth value.
     * @return The hash code.
     */
    static int combine(int a, int b, int c, int d)
    {
        // Pairs are combined first, so this is not a left fold, and argument order changes the
        // result.
        return combine(combine(a, b), combine(c, d));
    }

    /**
     * Implementation for hashing N values
     *
     * @param a The first value.
     * @param b The second value.
     * @param c The third value.
     * @param d The fourth value.
     * @param e The fifth value.
     * @return The hash code.
     */
    static int combine(int a, int b, int c, int d, int e)
    {
        // Folds the first four values as above, then mixes in e.
        return combine(combine(a, b, c, d), e);
    }
}
