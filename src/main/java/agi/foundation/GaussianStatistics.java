package agi.foundation;

import agi.foundation.compatibility.ArgumentOutOfRangeException;

/**
 * Represents Gaussian (normal) distributions.
 */
public final class GaussianStatistics
{
    /**
     * Only static members; no instances are created.
     */
    private GaussianStatistics()
    {
    }
    
    // Complementary error function for non-negative arguments, via a Chebyshev series.
    private static double erfChebyshev(double z)
    {
        double t, ty, y, d = 0, dd = 0;
        // t = 2 / (2 + z) maps z in [0, inf) onto (0, 1], and ty = 4t - 2 maps that onto (-2, 2].
        // For z = 0, t = 1 and ty = 2. Valid only for z >= 0, so callers pass a magnitude.
        t = 2.0 / (2.0 + z);
        ty = 4.0 * t - 2.0;
        // Clenshaw recurrence from the last coefficient down to index 1; coefficient 0 is added
        // with half weight afterwards.
        for (int j = s_chebCoefs.length - 1; j > 0; j--)
        {
            double t0 = d;
            d = ty * d - dd + s_chebCoefs[j];
            dd = t0;
        }
        
        y = t * Math.exp(-z * z + 0.5 * (s_chebCoefs[0] + ty * d) - dd);
        return y;
    }
    
    /**
     * Calculates the error function.
     *
     * @param x The value to calculate the error function of.
     * @return The error function of `x`.
     */
    public static double errorFunction(double x)
    {
        if (x == 0)
        {
            return 0;
        }
        // The odd symmetry erf(-x) = -erf(x) keeps the series argument non-negative.
        if (x > 0)
        {
            return 1.0 - erfChebyshev(x);
        }
        return erfChebyshev(-x) - 1.0;
    }
    
    /**
     * Calculates the complement of the error function.
     *
     * @param x the value to calculate the complementary error function of.
     * @return the complement of the error function of `x`.
     */
    public static double complementaryErrorFunction(double x)
    {
        return 1.0 - errorFunction(x);
    }
    
    /**
     * Get the inverse of the complement of the error function.
     *
     * @param p The value to calculate.
     * @return The inverse of the complement of the error function of `p`
     */
    public static double inverseComplementaryErrorFunction(double p)
    {
        
        // The domain is (0, 2). The ends map to infinities, and 1 maps exactly to 0.
        if (p >= 2.0)
        {
            return Double.NEGATIVE_INFINITY;
        }
        if (p <= 0.0)
        {
            return Double.POSITIVE_INFINITY;
        }
        if (p == 1.0)
        {
            return 0.0;
        }
        
        double q = p;
        // Uses the reflection erfc(-x) = 2 - erfc(x). Work is done with q in (0, 1], where the
        // root is non-negative, and the result is negated at the end for p above 1.
        if (p >= 1.0)
        {
            q = 2.0 - p;
        }
        
        // Rational starting guess, followed by a fixed two correction steps.
        double x = Math.sqrt(-2.0 * Math.log(q / 2.0));
        x = -0.70711 * ((2.30753 + x * 0.27061) / (1.0 + x * (0.99229 + x * 0.04481)) - x);
        
        // Newton refinement
        for (int i = 0; i < 2; i++)
        {
            double err = complementaryErrorFunction(x) - q;
            // 1.1283791670955126 is 2 / sqrt(pi). The slope of erfc is -2/sqrt(pi) exp(-x^2), and
            // the -x * err term makes this a Halley step.
            x += err / (1.1283791670955126 * Math.exp(-x * x) - x * err);
        }
        
        if (p < 1.0)
        {
            return x;
        }
        return -x;
    }
    
    /**
     * Gets the inverse of the error function.
     *
     * @param p the value to calculate the inverse error function of.
     * @return the inverse of the error function of `p`
     */
    public static double inverseErrorFunction(double p)
    {
        // erf(x) = 1 - erfc(x). Inputs of 1 and -1 give positive and negative infinity.
        return inverseComplementaryErrorFunction(1.0 - p);
    }
    
    /**
     * Calculates the probability that a set of values generated from a Gaussian or normal distribution of a given dimensionality
     * are all within a set of sigma values of their means. If the set of values are generated from positions whose components
     * are distributed as independent one-dimensional Gaussian distributions or normal distributions, then the distance from zero
     * of the scalar length of the d-dimensional position will follow a Chi distribution with d degrees of freedom.
     *
     * @param dimension The dimensionality of the position.
     * @param sigmas    The maximum number of standard deviations from the mean they may each be.
     * @return The cumulative distribution of a Chi distribution with `dimension` degrees of freedom at
     * `sigmas`.
     */
    public static double multiDimensionalConfidenceIntervals(int dimension, double sigmas)
    {
        if (dimension < 1)
        {
            throw new ArgumentOutOfRangeException("dimension", Localization.getDimensionMustBeAtLeastOne());
        }
        if (sigmas < 0)
        {
            throw new ArgumentOutOfRangeException("sigmas", Localization.getValueCannotBeNegative());
        }
        
        // A zero radius encloses no probability.
        if (sigmas == 0)
        {
            return 0;
        }
        
        // Parity is found by integer halving: 3 gives 1 * 2 = 2, not 3, so it is odd.
        boolean odd = ((int) (dimension / 2.0) * 2) != dimension;
        double sigmasSquared = sigmas * sigmas;
        double gammaFunction = Math.exp(-sigmasSquared / 2.0);
        
        // Odd dimensions start from the one-dimensional probability erf(s / sqrt 2); even ones
        // start from 1.
        double result = odd ? errorFunction(sigmas / Math.sqrt(2)) : 1.0;
        
        double conditional;
        if (odd)
        {
            // Sum of s, s^3/3, s^5/(3*5), and so on, with one term per two dimensions past the
            // first. For d = 3 the result is erf(s / sqrt 2) - sqrt(2/pi) s exp(-s^2/2).
            conditional = 0.0;
            double dimensionCumulative = sigmas;
            double dimensionTermCoefficient = 1.0;
            for (int dimensionIndex = 1; dimensionIndex < dimension; dimensionIndex += 2)
            {
                conditional += dimensionCumulative / dimensionTermCoefficient;
                dimensionCumulative *= sigmasSquared;
                dimensionTermCoefficient *= (dimensionIndex + 2);
            }
            conditional *= Math.sqrt(2 / Math.PI);
        }
        else
        {
            // Sum of 1, s^2/2, s^4/(2*4), and so on. For d = 2 only the 1 remains, giving 1 -
            // exp(-s^2/2).
            conditional = 1.0;
            double dimensionCumulative = sigmasSquared;
            double dimensionTermCoefficient = 2.0;
            for (int dimensionIndex = 2; dimensionIndex < dimension; dimensionIndex += 2)
            {
                conditional += dimensionCumulative / dimensionTermCoefficient;
                dimensionCumulative *= sigmasSquared;
                dimensionTermCoefficient *= (dimensionIndex + 2);
            }
        }
        
        result -= gammaFunction * (conditional);
        return result;
    }
    
    /**
     * Calculates the multidimensional standard deviation factor that would generate approximately the given
     * probability of all component values of a multidimensional value being within that many standard
     * deviations of their means. If the set of values are generated from positions whose components
     * are distributed as independent one-dimensional Gaussian distributions or normal distributions, then the distance from zero
     * of the scalar length of the d-dimensional position will follow a Chi distribution with d degrees of freedom.
     *
     * @param dimension   the dimensionality of the position
     * @param probability the approximate probability
     * @return the standard deviation factor giving approximately the probability of all `dimension` components being within that many standard deviations of their means.
     */
    public static double multiDimensionalStandardDeviationFactor(int dimension, double probability)
    {
        if (dimension < 1)
        {
            throw new ArgumentOutOfRangeException("dimension", Localization.getDimensionMustBeAtLeastOne());
        }
        if (probability < 0.0 || probability > 1.0)
        {
            throw new ArgumentOutOfRangeException("probability", Localization.getProbabilityOutOfRange());
        }
        
        // One dimension has a closed form; a probability of 1 gives infinity here.
        if (dimension == 1)
        {
            return Math.sqrt(2.0) * inverseErrorFunction(probability);
        }
        
        // Only reached for two or more dimensions.
        if (probability == 0.0)
        {
            return 0.0;
        }
        
        // Bisection search for the sigma giving the requested probability
        int maxIterations = 50;
        // Bisection relies on the probability rising with sigma: a positive difference means sigma
        // is too large. Sigma starts at 1 and always stays within [0, 8.4]. The search stops
        // within 1e-7 of the target or after 50 halvings.
        double confidence = 0.0;
        double sigma = 1.0;
        double lower = 0.0;
        double upper = 8.4;
        int iteration = 0;
        confidence = multiDimensionalConfidenceIntervals(dimension, sigma) - probability;
        for (; Math.abs(confidence) > 1e-7 && iteration < maxIterations; iteration++)
        {
            if (confidence > 0.0)
            {
                upper = sigma;
            }
            else
            {
                lower = sigma;
            }
            sigma = 0.5 * (lower + upper);
            confidence = multiDimensionalConfidenceIntervals(dimension, sigma) - probability;
        }
        
        return sigma;
    }
    
    /**
     * Order matters: index 0 gets half weight in the final step, and the rest are consumed from
     * the last entry down.
     */
    private static double[] s_chebCoefs = new double[]{-1.3026537197817094, 0.6419697923564902,
                                                       0.019476473204185836, -0.00956151478680863, -0.000946595344482036,
                                                       0.000366839497852761, 4.2523324806907e-05, -2.0278578112534e-05, -1.624290004647e-06,
                                                       1.30365583558e-06, 1.5626441722e-08, -8.5238095915e-08, 6.529054439e-09, 5.059343495e-09,
                                                       -9.91364156e-10, -2.27365122e-10, 9.6467911e-11, 2.394038e-12, -6.886027e-12,
                                                       8.94487e-13, 3.13092e-13, -1.12708e-13, 3.81e-16, 7.106e-15, -1.523e-15, -9.4e-17,
                                                       1.21e-16, -2.8e-17};
}
