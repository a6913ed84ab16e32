package agi.foundation.geometry.shapes.custompattern;

import static org.junit.Assert.assertEquals;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitSpherical;

import java.util.Arrays;

import org.junit.Test;

public class CustomEnclosureComputationTest {
    @Test
    public void enclosureIsTheSquaredDistanceToTheNearestEdgeSignedByInsideOrOutside() {
        // Cone 0.5 at four clock angles flattens to the diamond (±0.5, 0), (0, ±0.5), left open so
        // that the first point is appended to close it.
        CustomEnclosureComputation diamond = new CustomEnclosureComputation(Arrays.asList(
                new UnitSpherical(0.0, 0.5), new UnitSpherical(Math.PI / 2.0, 0.5),
                new UnitSpherical(Math.PI, 0.5), new UnitSpherical(3.0 * Math.PI / 2.0, 0.5)));

        // The boresight sits at the center, 0.5/√2 from every slanted edge.
        assertEquals(0.125, diamond.enclosureFunction(new Cartesian(0.0, 0.0, 1.0)), 1e-12);
        // Cone 0.4 toward +y is 0.1/√2 inside the edge x + y = 0.5.
        assertEquals(0.005, diamond.enclosureFunction(new Cartesian(0.0, Math.sin(0.4), Math.cos(0.4))), 1e-12);
        // Cone 1 toward +x is 0.5 beyond the corner (0.5, 0), and outside.
        assertEquals(-0.25, diamond.enclosureFunction(new Cartesian(Math.sin(1.0), 0.0, Math.cos(1.0))), 1e-12);
    }

    @Test
    public void aPointOnAPatternCornerIsOnTheBoundary() {
        // A triangle with its lowest corner at the boresight, so both edges from there start at it.
        CustomEnclosureComputation triangle = new CustomEnclosureComputation(Arrays.asList(
                new UnitSpherical(0.0, 0.0), new UnitSpherical(Math.atan2(0.3, 0.1), Math.sqrt(0.1)),
                new UnitSpherical(Math.atan2(0.3, -0.1), Math.sqrt(0.1))));

        assertEquals(0.0, triangle.enclosureFunction(new Cartesian(0.0, 0.0, 1.0)), 1e-12);
    }
}
