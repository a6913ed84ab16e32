package agi.foundation.geometry.shapes;

import static org.junit.Assert.assertEquals;

import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;

import java.util.Arrays;

import org.junit.Test;

public class EllipsoidSimpleMappedCurveTest {
    /** Maps longitude and latitude straight to x and y; the rest is never asked for. */
    private static final ICurveMappingStrategy PLATE_CARREE = new ICurveMappingStrategy() {
        @Override
        public Rectangular convertToMap(Cartographic c) {
            return new Rectangular(c.getLongitude(), c.getLatitude());
        }

        @Override
        public Cartographic convertFromMap(Rectangular point) {
            throw new UnsupportedOperationException();
        }

        @Override
        public EllipsoidMappedCurve convertSurfaceCurve(EllipsoidSurfaceCurve surfaceCurve) {
            throw new UnsupportedOperationException();
        }

        @Override
        public UnitRectangular suggestRayForBoundaryIntersection(Rectangular point) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean equals(ICurveMappingStrategy other) {
            return other == this;
        }
    };

    @Test
    public void regionTestsCountRayCrossingsAndNodeHitsOnTheMappedBoundary() {
        // A closed unit square, as a region's boundary is mapped before its inside tests.
        EllipsoidSimpleMappedCurve square = new EllipsoidSimpleMappedCurve(PLATE_CARREE, null, Arrays.asList(
                new Cartographic(0, 0, 0), new Cartographic(1, 0, 0), new Cartographic(1, 1, 0),
                new Cartographic(0, 1, 0), new Cartographic(0, 0, 0)));

        // From inside, straight up: one crossing of the top edge, 0.75 away.
        CurveIntersectionData up = square.doesRayIntersectCurve(new Rectangular(0.5, 0.25), new UnitRectangular(0, 1));
        assertEquals(1, up.NumberOfCurveIntersections);
        assertEquals(0, up.NumberOfNodeIntersections);
        assertEquals(0.75, up.MinimumDistanceAlongRay, 1e-15);
        // From outside, across the square: two crossings, the nearer 1 away.
        CurveIntersectionData across = square.doesRayIntersectCurve(new Rectangular(-1, 0.5), new UnitRectangular(1, 0));
        assertEquals(2, across.NumberOfCurveIntersections);
        assertEquals(1.0, across.MinimumDistanceAlongRay, 1e-15);
        // Through a corner: both edges that meet there report a node, so the pair counts once.
        CurveIntersectionData corner = square.doesRayIntersectCurve(new Rectangular(0.5, 0.5), new UnitRectangular(1, 1));
        assertEquals(0, corner.NumberOfCurveIntersections);
        assertEquals(2, corner.NumberOfNodeIntersections);
        // Interpolation runs along the mapped length of 4: halfway is the far corner.
        Rectangular half = square.interpolateUsingFraction(0.5);
        assertEquals(1.0, half.getX(), 1e-15);
        assertEquals(1.0, half.getY(), 1e-15);
    }
}
