package agi.foundation.numericalmethods.advanced;

public final class Combinatorics
{
    /* Suppress default constructor for noninstantiability */
    private Combinatorics()
    {
    }

    /**
     * Computes the binomial coefficient Cn,k = n! / (k! (n - k)!).
     */
    public static double binomialCoefficient(int n, int k)
    {
        // Multiplies out n! first, then divides by k! and (n-k)!. For example, n=4, k=2 gives
        // 24/2/2 = 6.
        double total = 1.0;

        for (int i = n; i > 0; --i)
        {
            total *= i;
        }

        for (int i = k; i > 0; --i)
        {
            total /= i;
        }

        for (int i = n - k; i > 0; --i)
        {
            total /= i;
        }

        return total;
    }
}
