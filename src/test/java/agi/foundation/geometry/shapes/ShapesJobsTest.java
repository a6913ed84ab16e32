/*
 * Checks the licence gate across the shapes package, along with two pieces of behaviour that run
 * without it. Ellipsoid normals are computed by a static method and need no licence. Semiaxis
 * validation happens before the licence check. Surface curves, regions, sensor fields of view and
 * sensor projection are each expected to be refused through assertRefused. A separate test undoes
 * the only segment of a projection boundary and checks that the next segment starts a fresh chain.
 * A private subclass stands for a caller's own time-varying field of view.
 */
package agi.foundation.geometry.shapes;

import static agi.foundation.LicenseRefusal.assertRefused;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import agi.foundation.EvaluatorGroup;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;
import agi.foundation.infrastructure.CopyContext;

import java.util.Arrays;

import org.junit.Test;

/**
 * Each job of the shapes package runs with a licence only; without one it stops at the check.
 */
public class ShapesJobsTest {
    /**
     * Longitude and latitude in radians at zero height, matching the order that Cartographic's
     * getLongitude and getLatitude read back.
     */
    private static final Cartographic PARIS = new Cartographic(0.04, 0.85, 0.0);
    private static final Cartographic NEW_YORK = new Cartographic(-1.29, 0.71, 0.0);

    @Test
    public void ellipsoidNormalsAreUnlicensedAndTheEllipsoidItselfIsRefused() {
        // The geodetic normal depends on longitude and latitude alone.
        UnitCartesian normal = Ellipsoid.surfaceNormal(new Cartographic(Math.PI / 2.0, Math.PI / 4.0, 100.0));
        // At longitude π/2 and latitude π/4 the normal is (cos·cos, cos·sin, sin) = (0, √2/2,
        // √2/2), the direction of (0, 1, 1); the message shows the computed normal if the match
        // fails.
        assertTrue(normal.toString(), normal.equalsEpsilon(new UnitCartesian(0.0, 1.0, 1.0), 1e-15));
        // The semiaxes are checked before the licence.
        assertThrows(IllegalArgumentException.class, () -> new Ellipsoid(6378137.0, -1.0, AxisIndicator.THIRD));
        // These semiaxes are positive, so the argument check passes and the expected refusal comes
        // from the licence; the lambda covers both construction and conversion, so either step may
        // be the one refused.
        assertRefused(() -> new Ellipsoid(6378137.0, 6356752.314245, AxisIndicator.THIRD).cartographicToCartesian(PARIS));
    }

    @Test
    public void surfaceCurvesAndRegionsAreRefused() {
        // Every surface curve checks the licence before it reads its ellipsoid.
        assertRefused(() -> new EllipsoidGeodesic(null, PARIS, NEW_YORK));
        // The null ellipsoid here is the same device as for the geodesic: any use of it before the
        // licence check would fail with a different error.
        assertRefused(() -> new EllipsoidRhumbLine(null, PARIS, 0.3, 1000.0));
        assertRefused(() -> new EllipsoidSurfaceRegionHole(PARIS, null, null, null));
    }

    @Test
    public void sensorFieldsOfViewAreRefused() {
        // Construction and getEnclosureDescriptions sit in one lambda, so the test accepts the
        // refusal from either.
        assertRefused(() -> new RectangularPyramid(0.1, 0.2).getEnclosureDescriptions());
        assertRefused(() -> new ComplexConic(0.1, 0.4, 0.0, Math.PI));
        // Three corners at clock angles 0, 2 and 4 radians, all at cone 0.2, form a triangle
        // around the boresight.
        assertRefused(() -> new CustomSensorPattern(Arrays.asList(
                new UnitSpherical(0.0, 0.2), new UnitSpherical(2.0, 0.2), new UnitSpherical(4.0, 0.2))));
        assertRefused(() -> new SyntheticApertureRadarVolume(0.2, 0.6, 0.1, 0.1));
    }

    @Test
    public void sensorProjectionAndDynamicFieldOfViewAreRefused() {
        // The method reference runs the no-argument constructor, so the refusal must come from
        // construction itself.
        assertRefused(SensorProjection::new);
        assertRefused(() -> new SensorProjectionOptions(SensorSpaceProjection.PROJECT_TO_PLANE, 1000.0));
        // A caller's field of view over time is refused as it is made, before any evaluator.
        assertRefused(PyramidOverTime::new);
    }

    @Test
    public void projectionBoundaryStartsAfreshOnceItsOnlySegmentIsUndone() {
        // Passing null is enough here because the test only adds and removes segments.
        BoundaryWorkingData boundary = new BoundaryWorkingData(null);
        boundary.addNextSegment(new BoundarySegment(SensorProjectionBoundaryType.SURFACE));
        // Removing the only segment must clear the first-segment and first-surface-segment links.
        // Otherwise the SPACE segment added next would not become the first, and the removed
        // SURFACE segment would still be reported.
        boundary.removeLastSegment();

        BoundarySegment next = new BoundarySegment(SensorProjectionBoundaryType.SPACE);
        boundary.addNextSegment(next);
        assertSame(next, boundary.getFirstSegment());
        assertNull(boundary.getFirstSurfaceSegment());
    }

    /** A caller's field of view that is a rectangular pyramid at every time. */
    private static final class PyramidOverTime extends DynamicSensorFieldOfView {
        /**
         * Returning the same instance is enough, because this type holds no state to copy.
         */
        @Override
        public Object clone(CopyContext context) {
            return this;
        }

        /**
         * Any two instances count as the same definition, since the type holds no parameters.
         */
        @Override
        protected boolean checkForSameDefinition(DynamicSensorFieldOfView other) {
            return other instanceof PyramidOverTime;
        }

        /**
         * A fresh pyramid is built on each call, with the same angles as the pyramid refused
         * above.
         */
        @Override
        public SensorFieldOfView getRepresentativeFieldOfView() {
            return new RectangularPyramid(0.1, 0.2);
        }

        /**
         * Construction is refused before any evaluator could be asked for, so this body is not
         * reached in this file.
         */
        @Override
        public DynamicSensorFieldOfViewEvaluator getEvaluator(EvaluatorGroup group) {
            throw new UnsupportedOperationException();
        }
    }
}
