package agi.internal.agi.foundation.core.agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Contains helper methods for working with binomials.
 * This class cannot be inherited.
 */
@Internal
public final class Binomial {

    // Private constructor so that this static class is not instantiated
    private Binomial() {
    }

    /**
     * Calculates the binomial coefficient.
     *
     * @param n The number of samples to choose from. This value must be greater than or equal to k.
     * @param k The number of samples to choose.
     * @return The calculated binomial coefficient.
     */
    // The use of ints for the inputs and doubles for the result might pose an issue for some use cases with very
    // high values of 'n'.
    public static double binomialCoefficient(int n, int k) {
        // Multiplies by (n-k+j)/j for j from 1 to k, so no full factorial is formed. For example, n=5 and k=2
        // give 4 / 1 * 5 / 2 = 10.
        double result = 1;
        for (int j = 1; j <= k; j++) {
            result *= n - k + j;
            result /= j;
        }
        return result;
    }

}
