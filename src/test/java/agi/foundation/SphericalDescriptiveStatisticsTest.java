/*
 * Checks the mean direction and the mean resultant length of the unit X and unit Y vectors.
 */
package agi.foundation;

import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SphericalDescriptiveStatisticsTest {
    @Test
    public void meanDirectionOfUnitVectors() {
        List<UnitCartesian> data = Arrays.asList(UnitCartesian.getUnitX(), UnitCartesian.getUnitY());
        UnitSpherical mean = SphericalDescriptiveStatistics.meanDirection(data);
        // Their sum (1, 1, 0) points midway between X and Y in the XY plane, giving clock pi/4 and
        // cone pi/2. Its length sqrt(2), divided over two vectors, gives sqrt(0.5).
        assertEquals(Math.PI / 4.0, mean.getClock(), 1e-12);
        assertEquals(Math.PI / 2.0, mean.getCone(), 1e-12);
        assertEquals(Math.sqrt(0.5), SphericalDescriptiveStatistics.meanResultantLength(data), 1e-12);
    }
}
