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
        // Multiplies and divides term by term over the smaller of k and n-k, so intermediate values
        // stay near the result. For example, n=4, k=2 gives 3/1 * 4/2 = 6.
        double total = 1.0;
        int m = Math.min(k, n - k);

        for (int i = 1; i <= m; ++i)
        {
            total = total * (n - m + i) / i;
        }

        return total;
    }
}
