package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.numericalmethods.RealValuedScalarFunction;
import agi.foundation.numericalmethods.advanced.BrentFindExtremum;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ExtremumKind;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Statistics for angles in radians, where values wrap around the circle. Each method throws
 * ArgumentNullException for a null list and ArgumentException for an empty one; variance and
 * standardDeviation do so through meanResultantLength.
 */
public final class CircularDescriptiveStatistics
{
    private CircularDescriptiveStatistics() {} // Prevent instantiation of this class.

    /**
     Determines the mean direction in a set of directions given in [rad].
    
     @param dataList The list of sample directions.
    
     @return
     The mean direction.
    
     @diagram The mean direction of the sample set for circular data is determined as:
    
     !(meandirection.bmp)<![[CircularDescriptiveStatistics]]>
    
     
     where the mean of the cosines is
     
     !(meancosines.bmp)<![[CircularDescriptiveStatistics]]>
     
     and the mean of the sines is
     
     !(meansines.bmp)<![[CircularDescriptiveStatistics]]>
    */
    public static double meanDirection (@Nonnull final List<Double> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        final double cosineModifier = meanCosine(dataList);
        final double sineModifier = meanSine(dataList);

        // atan2 returns a direction in [-pi, pi]. When the mean sine and cosine nearly cancel, the
        // direction is ill-defined and dominated by rounding.
        return Math.atan2(sineModifier, cosineModifier);
    }

    /**
     Determines the mean resultant length in a set of directions given in [rad].
    
     @param dataList The list of sample directions.
    
     @return
     The mean resultant length.
    
     @diagram The mean resultant length of the sample set for circular data is calculated
     based on the following formula:
    
     !(resultantlength.bmp)<![[CircularDescriptiveStatistics]]>
    
     
     The mean cosine in a circular distribution of sample directions is defined as:
    
     !(meancosines.bmp)<![[CircularDescriptiveStatistics]]>
    
     
     The mean sine in a circular distribution of sample directions is defined as:
     
     !(meansines.bmp)<![[CircularDescriptiveStatistics]]>
    */
    public static double meanResultantLength (@Nonnull final List<Double> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        final double cosMean = meanCosine(dataList);
        final double sineMean = meanSine(dataList);

        // Length of the mean unit vector, in [0, 1]. It is 1 when all directions coincide and near
        // 0 when they cancel out.
        return Math.sqrt((cosMean * cosMean) + (sineMean * sineMean));
    }

    public static double variance (@Nonnull final List<Double> dataList) {
        // Circular variance, in [0, 1]. It is 0 when all samples point the same way.
        return 1.0 - meanResultantLength(dataList);
    }

    public static double medianDirection (@Nonnull final List<Double> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        final MedianExpectationValue medianObjectiveFunction = new MedianExpectationValue(
                dataList);

        final double areaFactor = 0.1;
        final double rangeFactor = 0.1;

        final BrentFindExtremum minimumSeeker = new BrentFindExtremum(
                new RealValuedScalarFunction(medianObjectiveFunction, "expectationValue",
                        double.class) {
                    @Override
                    public double invoke (final double value0) {
                        return medianObjectiveFunction.expectationValue(value0);
                    }
                }, areaFactor, rangeFactor, ConvergenceCriteria.VARIABLE);

        // The median minimises the summed arc distance to the samples. The search is bracketed by
        // 0, pi and 2pi. An invalid bracket, or no result within 50 iterations, yields NaN rather
        // than an exception.
        if (minimumSeeker.checkInitialBracketingPoints(0.0, Math.PI, 2.0 * Math.PI) == ExtremumKind.INVALID) {
            return Double.NaN;
        }

        minimumSeeker.setInitialBracketingPoints(0.0, Math.PI, 2.0 * Math.PI);

        if (!minimumSeeker.findExtremum(50) ||
            minimumSeeker.getExtremumKind() == ExtremumKind.INVALID) {
            return Double.NaN;
        }

        double median = minimumSeeker.getExtremum();

        // If maximum is found instead of a minimum, subtract pi from result
        if (minimumSeeker.getExtremumKind() == ExtremumKind.MAXIMUM) {
            median -= Math.PI;
        }

        // Reports the median in the -pi to pi convention instead of the 0 to 2pi search range.
        return Trig.negativePiToPi(median);
    }

    public static double standardDeviation (@Nonnull final List<Double> dataList) {
        // sqrt(-2 ln R). R = 1 gives 0, and R = 0 gives infinity because log(0) is negative
        // infinity. Example: R = 0.607 gives about 1.
        return Math.sqrt(-2 * Math.log(meanResultantLength(dataList)));
    }

    public static double meanDifference (@Nonnull final List<Double> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        final int n = dataList.size();
        if (n == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        double diff = 0.0;
        for (final Double v : dataList) {
            for (final Double value : dataList) {
                // pi - |pi - |a - b|| is the shorter arc between two angles, in [0, pi]. Example:
                // 0.1 and 6.2 differ by 6.1, giving pi - (6.1 - pi), about 0.183.
                diff += Math.PI -
                        Math.abs(Math.PI - Math.abs(Trig.zeroToTwoPi(v) - Trig.zeroToTwoPi(value)));
            }
        }

        // All n*n ordered pairs are counted, including each sample with itself at distance 0. n *
        // n is int arithmetic and overflows for n above 46340.
        diff /= (double)(n * n);
        return diff;
    }

    public static double dispersionAboutAngle (@Nonnull final List<Double> dataList, final double angle) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        final int n = dataList.size();
        if (n == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        double sum = 0.0;

        for (final double value : dataList) {
            sum += Math.PI -
                    Math.abs(Math.PI - Math.abs(Trig.zeroToTwoPi(value) - Trig.zeroToTwoPi(angle)));
        }

        // Mean shorter-arc distance from the given angle, in [0, pi].
        sum /= n;
        return sum;
    }

    /**
     * No empty check here. Callers must reject empty lists, or the division gives 0/0, which is
     * NaN.
     */
    private static double meanCosine (@Nonnull final Collection<Double> dataList) {
        final int n = dataList.size();
        double spha = 0.0;

        for (final double value : dataList) {
            spha += Math.cos(value);
        }

        spha /= n;
        return spha;
    }

    private static double meanSine (@Nonnull final Collection<Double> dataList) {
        final int n = dataList.size();
        double chsp = 0.0;

        for (final double value : dataList) {
            chsp += Math.sin(value);
        }

        chsp /= n;
        return chsp;
    }

    /**
     * Objective for the median search. It keeps a reference to the caller's list rather than a
     * copy.
     */
    private static class MedianExpectationValue
    {
        @Nonnull
        private List<Double> m_dataList;

        public MedianExpectationValue(@Nonnull final List<Double> dataList) {
            m_dataList = dataList;
        }

        public final double expectationValue (final double value0) {
            double diff = 0.0;
            for (final double val : m_dataList) {
                diff += Math.PI -
                        Math.abs(Math.PI - Math.abs(Trig.zeroToTwoPi(val) - Trig.zeroToTwoPi(value0)));
            }

            return diff;
        }
    }
}
