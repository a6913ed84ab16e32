/*
 * Builds each kind of geometry object the way a caller would and runs it up to evaluation at one
 * fixed Julian date inside assertRefused, so every job must stop at the licence refusal. Small
 * fixture helpers at the end build fresh objects on each call: a root frame, a frame offset and
 * turned about Z, fixed points and vectors. They also build two-sample position, rotation and
 * value tables 60 seconds apart for the interpolators. One test checks the output of the static
 * convex hull method directly, outside assertRefused.
 */
package agi.foundation.geometry;

import static agi.foundation.LicenseRefusal.assertRefused;
import static org.junit.Assert.assertEquals;

import agi.foundation.DateMotionCollection1;
import agi.foundation.DateMotionCollection2;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.DelaunayElement;
import agi.foundation.coordinates.EquinoctialElement;
import agi.foundation.coordinates.KeplerianElement;
import agi.foundation.coordinates.KozaiIzsakMeanElement;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.SphericalElement;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidGeodesic;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Each job of the geometry part, built and evaluated at a date as a user would. Every geometric
 * object and evaluator group checks the licence when it is made, so each job ends at the refusal.
 */
public class GeometryJobsTest {
    /**
     * Gravitational parameter handed to every orbital element scalar and dynamic element set.
     */
    private static final double Mu = 3.986004418e14;

    /** Job: points and vectors, evaluated at a date; licensed. */
    @Test
    public void pointsAndVectorsStopAtTheLicence() {
        // Each lambda carries the whole chain from construction through evaluate, and fixture
        // calls such as root() sit inside it too. A refusal raised at any of those steps therefore
        // falls inside assertRefused.
        assertRefused(() -> new PointFixedOffset(root(), new Cartesian(1.0, 2.0, 3.0)).getEvaluator().evaluate(date()));
        assertRefused(() -> new PointInReferenceFrame(point(), turned()).getEvaluator().evaluate(date(), 1));
        // Lagrange interpolation over the two samples from positions().
        assertRefused(() -> new PointInterpolator(root(), InterpolationAlgorithmType.LAGRANGE, 1, positions()).getEvaluator().evaluate(date()));
        assertRefused(() -> new PointVectorToPoint(vector(), point()).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorFixed(Axes.getRoot(), new Cartesian(0.0, 1.0, 0.0)).getEvaluator().evaluate(date()));
        // Displacement between point(), at (11, 0, 0) in the root frame, and the root point.
        assertRefused(() -> new VectorTrueDisplacement(point(), Point.getRoot()).getEvaluator().evaluate(date()));
        // The root axes' Z vector element serves as the second operand.
        assertRefused(() -> new VectorCrossProduct(vector(), Axes.getRoot().getVectorElement(CartesianElement.Z)).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorSum(vector(), vector()).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorScaled(vector(), 2.0).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorNormalized(vector()).getEvaluator().evaluate(date(), 1));
        assertRefused(() -> new VectorVelocity(point(), turned()).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorAcceleration(point(), turned()).getEvaluator().evaluate(date()));
        assertRefused(() -> new VectorDerivative(vector(), 1, turned().getAxes()).getEvaluator().evaluate(date()));
    }

    /** Job: axes and reference frames, and observing a point, vector or axes in others; licensed. */
    @Test
    public void axesFramesAndObservationsStopAtTheLicence() {
        // quarterTurn() about Z is the fixed offset of these axes from the root axes.
        assertRefused(() -> new AxesFixedOffset(Axes.getRoot(), quarterTurn()).getEvaluator().evaluate(date(), 1));
        // Axes starting at the identity at date() and turning about +Z.
        assertRefused(() -> new AxesLinearRate(Axes.getRoot(), date(), UnitQuaternion.getIdentity(), UnitCartesian.getUnitZ(), 1e-3, 0.0).getEvaluator().evaluate(date()));
        // The primary is vector(), along +X, constrained by the root Z axis.
        assertRefused(() -> new AxesAlignedConstrained(vector(), Axes.getRoot().getVectorElement(CartesianElement.Z)).getEvaluator().evaluate(date()));
        // Rotations from rotations(): the identity, then a quarter turn 60 s later.
        assertRefused(() -> new AxesInterpolator(Axes.getRoot(), InterpolationAlgorithmType.LAGRANGE, 1, rotations()).getEvaluator().evaluate(date()));
        // One set of root axes over an infinite interval, so any date falls inside it.
        assertRefused(() -> new CompositeAxes(TimeIntervalCollection.getInfinite().addData(Axes.getRoot())).getEvaluator().evaluate(date()));
        // Even the fixture frame's own evaluator is a job here.
        assertRefused(() -> turned().getEvaluator().evaluate(date(), 1));
        // The four transformer calls express a point, a vector, axes and a frame in the turned
        // ones, each evaluated at date().
        assertRefused(() -> GeometryTransformer.observePoint(point(), turned()).evaluate(date(), 1));
        assertRefused(() -> GeometryTransformer.observeVector(vector(), turned().getAxes()).evaluate(date()));
        assertRefused(() -> GeometryTransformer.getAxesTransformation(Axes.getRoot(), turned().getAxes()).evaluate(date()));
        assertRefused(() -> GeometryTransformer.getReferenceFrameTransformation(root(), turned()).evaluate(date(), 1));
    }

    /** Job: scalars, their arithmetic and the orbital and spherical element scalars; licensed. */
    @Test
    public void scalarsStopAtTheLicence() {
        // A scalar with a constant value still needs the licence.
        assertRefused(() -> new ScalarFixed(2.0).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarSum(new ScalarFixed(2.0), new ScalarFixed(3.0)).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarProduct(new ScalarFixed(2.0), new ScalarFixed(3.0)).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarAngleBetweenVectors(vector(), Axes.getRoot().getVectorElement(CartesianElement.Z)).getEvaluator().evaluate(date(), 1));
        assertRefused(() -> new ScalarDotProduct(vector(), vector()).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarDerivative(new ScalarFixed(2.0), 1).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarMinimumValue(new ScalarFixed(2.0), new ScalarFixed(3.0)).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarMaximumValue(new ScalarFixed(2.0), new ScalarFixed(3.0)).getEvaluator().evaluate(date()));
        // Linear interpolation between 1.0 and 2.0 over the 60 s span of values().
        assertRefused(() -> new ScalarInterpolator(InterpolationAlgorithmType.LINEAR, 1, values()).getEvaluator().evaluate(date()));
        // Each element scalar takes Mu, the orbit() point and root() as its frame, and picks its
        // element by enum.
        assertRefused(() -> new ScalarDelaunayElement(Mu, orbit(), DelaunayElement.ANGULAR_MOMENTUM, root()).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarEquinoctialElement(Mu, orbit(), EquinoctialElement.ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS, root()).getEvaluator().evaluate(date()));
        // The Kozai-Izsak mean element also takes two more constants, passed here as 1.08e-3 and
        // 6.378e6.
        assertRefused(() -> new ScalarKozaiIzsakMeanElement(Mu, orbit(), KozaiIzsakMeanElement.INCLINATION, root(), 1.08e-3, 6.378e6).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarModifiedKeplerianElement(Mu, orbit(), KeplerianElement.RADIUS_OF_PERIAPSIS, root()).getEvaluator().evaluate(date()));
        assertRefused(() -> new ScalarSphericalElement(orbit(), root(), SphericalElement.CONE).getEvaluator().evaluate(date()));
    }

    /** Job: dynamic orbital elements and covariance; licensed. */
    @Test
    public void dynamicElementsAndCovarianceStopAtTheLicence() {
        // The dynamic element sets take the same orbit, Mu and frame as the element scalars above.
        assertRefused(() -> new DynamicDelaunayElements(orbit(), Mu, root()).getEvaluator().evaluate(date()));
        assertRefused(() -> new DynamicEquinoctialElements(orbit(), Mu, root()).getEvaluator().evaluate(date()));
        assertRefused(() -> new DynamicKozaiIzsakMeanElements(orbit(), Mu, root(), 1.08e-3, 6.378e6).getEvaluator().evaluate(date()));
        assertRefused(() -> new DynamicModifiedKeplerianElements(orbit(), Mu, root()).getEvaluator().evaluate(date()));
        // The same constant covariance is evaluated two ways: in the turned axes, and through its
        // ellipsoid size evaluator with ScalarFixed(3.0).
        assertRefused(() -> new ConstantCovariance3By3(new Cartesian(1.0, 2.0, 3.0), Axes.getRoot()).getEvaluator(turned().getAxes()).evaluate(date()));
        assertRefused(() -> new ConstantCovariance3By3(new Cartesian(1.0, 2.0, 3.0), Axes.getRoot()).getEllipsoidSizeEvaluator(new ScalarFixed(3.0)).evaluate(date()));
    }

    /** Job: surface regions built from nodes, a curve, an extent or a convex hull; licensed. */
    @Test
    public void surfaceRegionsStopAtTheLicence() {
        // Three nodes within 0.1 rad of longitude and latitude zero, at height zero.
        List<Cartographic> nodes = Arrays.asList(new Cartographic(0.0, 0.0, 0.0), new Cartographic(0.1, 0.0, 0.0), new Cartographic(0.0, 0.1, 0.0));
        assertRefused(() -> new ConvexBoundaryEllipsoidSurfaceRegionBuilder(new Ellipsoid(6.378e6), nodes).getEllipsoidSurfaceRegion());
        assertRefused(() -> new SpecifiedNodesEllipsoidSurfaceRegionBuilder(new Ellipsoid(6.378e6), nodes).getEllipsoidSurfaceRegion());
        assertRefused(() -> new SpecifiedExtentEllipsoidSurfaceRegionBuilder(new CartographicExtent(0.0, 0.0, 0.1, 0.1)).getEllipsoidSurfaceRegion());
        // The curve is the geodesic between the first two nodes.
        assertRefused(() -> new SpecifiedCurveEllipsoidSurfaceRegionBuilder(new Ellipsoid(6.378e6),
                new EllipsoidGeodesic(new Ellipsoid(6.378e6), nodes.get(0), nodes.get(1))).getEllipsoidSurfaceRegion());
        // Constructing the hull object is a job too, while the static
        // createTwoDimensionalConvexHull below runs without assertRefused.
        assertRefused(() -> new TwoDimensionalConvexHull(new ArrayList<Rectangular>(Arrays.asList(
                new Rectangular(0.0, 0.0), new Rectangular(1.0, 0.0), new Rectangular(0.2, 0.2), new Rectangular(0.0, 1.0)))).getHullVertices());
    }

    /** The hull a TwoDimensionalConvexHull keeps: counter-clockwise from the lowest x, inner and collinear points dropped. */
    @Test
    public void convexHullKeepsTheOuterVerticesCounterClockwise() {
        // (0.5, 0) lies on the bottom edge between (0, 0) and (1, 0), and (0.4, 0.6) is inside the
        // square, so only the four corners remain.
        ArrayList<Rectangular> hull = TwoDimensionalConvexHull.createTwoDimensionalConvexHull(new ArrayList<Rectangular>(Arrays.asList(
                new Rectangular(1.0, 1.0), new Rectangular(0.5, 0.0), new Rectangular(0.0, 1.0), new Rectangular(0.4, 0.6),
                new Rectangular(0.0, 0.0), new Rectangular(1.0, 0.0))));
        // List equality compares element by element with Rectangular.equals, so both the vertex
        // values and their counter-clockwise order from (0, 0) must match.
        assertEquals(Arrays.asList(new Rectangular(0.0, 0.0), new Rectangular(1.0, 0.0), new Rectangular(1.0, 1.0), new Rectangular(0.0, 1.0)), hull);
    }

    /** Job: geometry whose value comes from a parameter, a state or an evaluator; licensed. */
    @Test
    public void parameterizedGeometryStopsAtTheLicence() {
        // These chains end at getEvaluator and never call evaluate.
        assertRefused(() -> new ParameterizedPoint(new CartesianParameter(), root()).getEvaluator());
        assertRefused(() -> new ParameterizedVector(new CartesianParameter(), Axes.getRoot()).getEvaluator());
        assertRefused(() -> new ParameterizedScalar(new DoubleParameter()).getEvaluator());
        assertRefused(() -> new ParameterizedOnStatePoint(new TimeBasedStateParameter(), root(), "Position").getEvaluator());
        assertRefused(() -> new ParameterizedOnStateVector(new TimeBasedStateParameter(), Axes.getRoot(), "Velocity").getEvaluator());
        assertRefused(() -> new ParameterizedOnStateScalar(new TimeBasedStateParameter(), "Mass").getEvaluator());
        assertRefused(() -> new ParameterizedOnEvaluatorPoint(new PointEvaluatorParameter(), root()).getEvaluator());
    }

    private static JulianDate date() {
        // The single evaluation date; every sample table begins at it.
        return new JulianDate(2451545.0);
    }

    private static ReferenceFrame root() {
        // A new frame is made on each call, from the root point and the root axes.
        return new ReferenceFrame(Point.getRoot(), Axes.getRoot());
    }

    /** A frame whose origin is offset from the root frame's and whose axes are turned about Z. */
    private static ReferenceFrame turned() {
        // The origin is offset to (10, 0, 0) from the root frame, and the axes are turned by
        // quarterTurn().
        return new ReferenceFrame(new PointFixedOffset(root(), new Cartesian(10.0, 0.0, 0.0)), new AxesFixedOffset(Axes.getRoot(), quarterTurn()));
    }

    private static UnitQuaternion quarterTurn() {
        // W = cos(pi/4) and Z = sin(pi/4), both sqrt(0.5), give a rotation by twice pi/4, a
        // quarter turn, about Z.
        return new UnitQuaternion(Math.sqrt(0.5), 0.0, 0.0, Math.sqrt(0.5));
    }

    private static Point point() {
        // Offset 1 past the turned frame's origin along root X, at (11, 0, 0).
        return new PointFixedOffset(root(), new Cartesian(11.0, 0.0, 0.0));
    }

    private static Point orbit() {
        // Hermite interpolation over positions(), whose samples carry velocities as well as
        // positions, gives the moving point for the orbital element jobs.
        return new PointInterpolator(root(), InterpolationAlgorithmType.HERMITE, 1, positions());
    }

    private static Vector vector() {
        return new VectorFixed(Axes.getRoot(), new Cartesian(1.0, 0.0, 0.0));
    }

    private static DateMotionCollection1<Cartesian> positions() {
        DateMotionCollection1<Cartesian> positions = new DateMotionCollection1<Cartesian>();
        // Two samples 60 s apart, each with a position and a velocity.
        positions.add(date(), new Cartesian(7.0e6, 0.0, 0.0), new Cartesian(0.0, 7.5e3, 0.0));
        positions.add(date().addSeconds(60.0), new Cartesian(6.99e6, 4.5e5, 0.0), new Cartesian(-4.8e2, 7.48e3, 0.0));
        return positions;
    }

    private static DateMotionCollection2<UnitQuaternion, Cartesian> rotations() {
        DateMotionCollection2<UnitQuaternion, Cartesian> rotations = new DateMotionCollection2<UnitQuaternion, Cartesian>();
        // The identity at the first date and quarterTurn() 60 s later.
        rotations.add(date(), UnitQuaternion.getIdentity());
        rotations.add(date().addSeconds(60.0), quarterTurn());
        return rotations;
    }

    private static DateMotionCollection1<Double> values() {
        DateMotionCollection1<Double> values = new DateMotionCollection1<Double>();
        // Values 1.0 and 2.0, 60 s apart.
        values.add(date(), 1.0);
        values.add(date().addSeconds(60.0), 2.0);
        return values;
    }
}
