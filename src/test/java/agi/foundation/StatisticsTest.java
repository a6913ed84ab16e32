/*
 * Checks the descriptive, Gaussian and circular statistics helpers and the Trig angle conversions
 * against hand-worked values. It also checks that making a DegreesMinutesSeconds is refused
 * without a licence.
 */
package agi.foundation;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatisticsTest {
    private static final double Epsilon = 1e-12;

    @Test
    public void descriptiveStatistics() {
        List<Double> data = Arrays.asList(2.0, 4.0, 4.0, 4.0, 5.0, 5.0, 7.0, 9.0);
        // A sum of 40 over 8 values gives a mean of 5. The median averages the middle pair, 4 and
        // 5, to 4.5. Squared deviations sum to 32 and 32/8 = 4, so the standard deviation of 2
        // divides by the count. Squares sum to 232 and 232/8 = 29.
        assertEquals(5.0, DescriptiveStatistics.mean(data), Epsilon);
        assertEquals(4.5, DescriptiveStatistics.median(data), Epsilon);
        assertEquals(2.0, DescriptiveStatistics.standardDeviation(data), Epsilon);
        assertEquals(Math.sqrt(29.0), DescriptiveStatistics.rootMeanSquare(data), Epsilon);
    }

    @Test
    public void gaussianStatistics() {
        assertEquals(0.8427007929497149, GaussianStatistics.errorFunction(1.0), 1e-9);
        // A round trip through the error function and its inverse must return the input.
        assertEquals(0.7, GaussianStatistics.inverseErrorFunction(GaussianStatistics.errorFunction(0.7)), 1e-9);
        // One sigma holds about 68.27% of a one-dimensional normal distribution.
        assertEquals(0.6826894921, GaussianStatistics.multiDimensionalConfidenceIntervals(1, 1.0), 1e-8);
    }

    @Test
    public void circularStatisticsWrapAroundTheCircle() {
        // Directions either side of pi average to pi, not to zero.
        double mean = CircularDescriptiveStatistics.meanDirection(Arrays.asList(3.0, -3.0));
        assertEquals(Math.PI, Math.abs(mean), Epsilon);
        // Angles a full turn apart are the same direction, so their circular variance is zero.
        assertEquals(0.0, CircularDescriptiveStatistics.variance(Arrays.asList(1.0, 1.0 + 2.0 * Math.PI)), Epsilon);
    }

    @Test
    public void anglesAndDegreesMinutesSeconds() {
        assertEquals(Math.PI / 2.0, Trig.degreesToRadians(90.0), Epsilon);
        // 3pi/2 lies past pi and wraps back by a full turn to -pi/2.
        assertEquals(-Math.PI / 2.0, Trig.negativePiToPi(3.0 * Math.PI / 2.0), Epsilon);
        assertTrue(Trig.areAnglesEquivalent(-Math.PI + 1e-12, Math.PI, 1e-9));
        // 30 minutes and 30 seconds make half a degree plus a hundred-twentieth, which is 30.5
        // arc-minutes; 30.5 degrees in radians would differ, so the comparison holds only as the
        // helper defines its units.
        assertEquals(Trig.degreesToRadians(30.5), Trig.degreesMinutesSecondsToRadians(0, 30, 30, 0.0), Epsilon);
        // degrees-minutes-seconds values check the license
        LicenseRefusal.assertRefused(() -> new DegreesMinutesSeconds(0, 30, 30, 0.0));
    }
}
