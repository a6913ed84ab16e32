/*
 * Checks the coordinate types against each other. A Cartesian vector is turned into every other
 * 3-D form and back, and 2-D rectangular and polar forms do the same. Unit vectors and their
 * motions are compared with finite differences. Other tests cover normalization, dihedral angles,
 * bounds and cartographic extents, and the rule that values which compare equal hash alike even
 * with -0.0 or NaN components. Results are compared at tolerance Epsilon unless a looser one is
 * given.
 */
package agi.foundation.coordinates;

import agi.foundation.Motion1;
import agi.foundation.Motion2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoordinateConversionsTest {
    /**
     * Tolerance for the exact conversions; the finite-difference checks below use looser ones,
     * since their truncation and rounding error is far above 1e-12.
     */
    private static final double Epsilon = 1e-12;

    /**
     * Puts both vectors in the failure message, since equalsEpsilon alone only yields true or
     * false.
     */
    private static void assertCartesian(Cartesian expected, Cartesian actual, double epsilon) {
        assertTrue(expected + " but was " + actual, expected.equalsEpsilon(actual, epsilon));
    }

    @Test
    public void cartesianConvertsToAndFromTheOtherCoordinates() {
        // The point has magnitude sqrt(1 + 4 + 9) = sqrt(14) and lies in the fourth XY quadrant,
        // so its clock angle is atan2(-2, 1), about -1.107 rad.
        Cartesian c = new Cartesian(1.0, -2.0, -3.0);
        Spherical spherical = new Spherical(c);
        assertEquals(Math.atan2(-2.0, 1.0), spherical.getClock(), Epsilon);
        assertEquals(Math.sqrt(14.0), spherical.getMagnitude(), Epsilon);
        assertCartesian(c, new Cartesian(spherical), Epsilon);
        // Each form is converted back to Cartesian, so a mismatch points at the forward or reverse
        // conversion of that one type.
        assertCartesian(c, new Cartesian(new Cylindrical(c)), Epsilon);
        assertCartesian(c, new Cartesian(new LongitudeLatitudeRadius(c)), Epsilon);
        AzimuthElevationRange aer = new AzimuthElevationRange(c);
        assertTrue(aer.getElevation() > 0.0); // below the XY plane is a positive elevation
        assertCartesian(c, new Cartesian(aer), Epsilon);
        // Spherical is also built directly from each other form and compared with the one built
        // from c, which checks those constructors too.
        assertTrue(spherical.equalsEpsilon(new Spherical(aer), Epsilon));
        assertTrue(spherical.equalsEpsilon(new Spherical(new Cylindrical(c)), Epsilon));
        assertTrue(spherical.equalsEpsilon(new Spherical(new LongitudeLatitudeRadius(c)), Epsilon));

        // Normalizing the Cartesian and the spherical forms must give the same direction, (1, -2,
        // -3)/sqrt(14), in either unit representation.
        UnitCartesian unit = c.normalize();
        UnitSpherical direction = spherical.normalize();
        assertTrue(unit.equalsEpsilon(new UnitCartesian(direction), Epsilon));
        assertTrue(direction.equalsEpsilon(new UnitSpherical(unit), Epsilon));

        // (-3, 4) is a 3-4-5 triangle: its radial length is 5 and its unit vector is (-3/5, 4/5) =
        // (-0.6, 0.8).
        Rectangular r = new Rectangular(-3.0, 4.0);
        Polar polar = new Polar(r);
        assertEquals(5.0, polar.getRadial(), Epsilon);
        assertTrue(r.equalsEpsilon(new Rectangular(polar), Epsilon));
        UnitRectangular unitRectangular = new UnitRectangular(r);
        assertTrue(Rectangular.toRectangular(unitRectangular).equalsEpsilon(new Rectangular(-0.6, 0.8), Epsilon));
        // A 2-D unit vector lifts into 3-D with Z = 0, and UnitCartesian(-3, 4, 0) must equal
        // (-0.6, 0.8, 0), so that constructor scales its inputs to unit length.
        assertTrue(new UnitCartesian(unitRectangular).equalsEpsilon(new UnitCartesian(-3.0, 4.0, 0.0), Epsilon));
    }

    @Test
    public void normalizingReportsMagnitudeAndRejectsZero() {
        // normalize writes the magnitude it divided by into element 0 of this one-element array.
        double[] magnitude = new double[1];
        UnitCartesian unit = new Cartesian(0.0, 3.0, 4.0).normalize(magnitude);
        // |(0, 3, 4)| = 5, so the unit vector is (0, 3/5, 4/5); the magnitude is compared with
        // zero tolerance.
        assertEquals(5.0, magnitude[0], 0.0);
        assertTrue(unit.equalsEpsilon(new UnitCartesian(0.0, 0.6, 0.8), Epsilon));
        // In both cases the expected axis is the one holding the smallest absolute component:
        // |0.1| in (0.1, -5, 2) and |2| in (3, -5, 2).
        assertEquals(UnitCartesian.getUnitX(), new Cartesian(0.1, -5.0, 2.0).getMostOrthogonalAxis());
        assertEquals(UnitCartesian.getUnitZ(), new Cartesian(3.0, -5.0, 2.0).getMostOrthogonalAxis());
        // A zero vector must throw ArithmeticException; the AssertionError after it is not caught
        // by that handler, so it fails the test if normalize returns.
        try {
            Cartesian.getZero().normalize();
            throw new AssertionError("zero vector normalized");
        } catch (ArithmeticException expected) {
            // a direction needs a magnitude
        }
    }

    @Test
    public void unitVectorMotionMatchesItsChange() {
        // r(t) = (t, 1 + t^2, 2 - t) at t = 0.5; its unit vector rates against finite differences.
        double t = 0.5;
        // Central differences with step h have truncation error near h squared, 1e-8; the second
        // difference also divides rounding noise by h squared, hence the looser 1e-6 tolerance
        // below.
        double h = 1e-4;
        // convertMotion takes the position with two derivatives and returns the unit vector with
        // its first and second rates.
        Motion2<UnitCartesian, Cartesian> motion = UnitCartesian.convertMotion(positionAt(t), 2);
        // The neighbouring samples are normalized from their values alone, so they check the rates
        // independently of convertMotion.
        Cartesian before = Cartesian.toCartesian(positionAt(t - h).getValue().normalize());
        Cartesian now = Cartesian.toCartesian(motion.getValue());
        Cartesian after = Cartesian.toCartesian(positionAt(t + h).getValue().normalize());
        // (u(t+h) - u(t-h)) / 2h estimates du/dt.
        assertCartesian(Cartesian.subtract(after, before).divide(2.0 * h), motion.get(1), 1e-8);
        // (u(t+h) - 2u(t) + u(t-h)) / h^2 estimates the second derivative.
        assertCartesian(Cartesian.add(Cartesian.subtract(after, now.multiply(2.0)), before).divide(h * h), motion.get(2), 1e-6);
        // A motion holding only a value and one derivative yields order 1 even though order 2 is
        // asked for, so the result's order is capped by what the input carries.
        assertEquals(1, UnitCartesian.convertMotion(new Motion1<Cartesian>(new Cartesian[] { now, now }), 2).getOrder());
    }

    private static Motion1<Cartesian> positionAt(double t) {
        // The value comes with its analytic first and second derivatives, (1, 2t, -1) and (0, 2,
        // 0).
        return new Motion1<Cartesian>(new Cartesian(t, 1.0 + t * t, 2.0 - t), new Cartesian(1.0, 2.0 * t, -1.0), new Cartesian(0.0, 2.0, 0.0));
    }

    @Test
    public void dihedralAngleAndItsRates() {
        // From +X to +Y about +Z is a quarter turn; about -Z it is a quarter turn the other way.
        assertEquals(Math.PI / 2.0, UnitCartesian.dihedralAngle(UnitCartesian.getUnitX(), UnitCartesian.getUnitY(), UnitCartesian.getUnitZ()), Epsilon);
        // Inverting the axis reverses the sense of rotation, so the same pair of vectors gives
        // -pi/2.
        assertEquals(-Math.PI / 2.0, UnitCartesian.dihedralAngle(UnitCartesian.getUnitX(), UnitCartesian.getUnitY(), UnitCartesian.getUnitZ().invert()), Epsilon);

        // A vector turning at 0.3 rad/s about +Z, seen from +X: the angle grows at that rate.
        double t = 1.0;
        // At t = 1 the vector is (cos 0.3, sin 0.3, 0.5), with the derivatives of circular motion
        // in XY; the constant Z part leaves its angle about Z at 0.3 rad from +X.
        Motion2<UnitCartesian, Cartesian> to = UnitCartesian.convertMotion(new Motion1<Cartesian>(
                new Cartesian(Math.cos(0.3 * t), Math.sin(0.3 * t), 0.5),
                new Cartesian(-0.3 * Math.sin(0.3 * t), 0.3 * Math.cos(0.3 * t), 0.0),
                new Cartesian(-0.09 * Math.cos(0.3 * t), -0.09 * Math.sin(0.3 * t), 0.0)), 2);
        // The reference vector and the axis have zero rates, so every rate of the angle comes from
        // the moving vector.
        Motion2<UnitCartesian, Cartesian> fixed = new Motion2<UnitCartesian, Cartesian>(UnitCartesian.getUnitX(), new Cartesian[] { Cartesian.getZero(), Cartesian.getZero() });
        Motion2<UnitCartesian, Cartesian> axis = new Motion2<UnitCartesian, Cartesian>(UnitCartesian.getUnitZ(), new Cartesian[] { Cartesian.getZero(), Cartesian.getZero() });
        Motion1<Double> angle = UnitCartesian.dihedralAngle(fixed, to, axis, 2);
        assertEquals(0.3, angle.getValue(), Epsilon);
        assertEquals(0.3, angle.get(1), Epsilon);
        // The turn rate is constant, so the angle's second derivative is zero.
        assertEquals(0.0, angle.get(2), Epsilon);
    }

    @Test
    public void boundsAndExtents() {
        // Undefined bounds pass; reversed bounds do not.
        new CartesianBounds(Cartesian.getUndefined(), Cartesian.getUndefined());
        try {
            // A lower bound of 2 above an upper bound of 1 must throw ArgumentException.
            new agi.foundation.Bounds(2.0, 1.0);
            throw new AssertionError("reversed bounds accepted");
        } catch (agi.foundation.compatibility.ArgumentException expected) {
            // lower must not exceed upper
        }

        // An extent across the antimeridian holds longitudes on both sides of it.
        CartographicExtent acrossAntimeridian = new CartographicExtent(3.0, -0.5, -3.0, 0.5);
        // The arguments read as west 3, south -0.5, east -3 and north 0.5, matching the getters in
        // the union check below. Because west exceeds east, the extent wraps across +/-pi, so pi
        // and -3.1 are inside and 0 is not.
        assertTrue(acrossAntimeridian.isInsideExtent(Math.PI, 0.0));
        assertTrue(acrossAntimeridian.isInsideExtent(-3.1, 0.4));
        assertTrue(!acrossAntimeridian.isInsideExtent(0.0, 0.0));
        // 2.99 lies 0.01 west of the west edge and 0.5 sits on the north edge, so a tolerance of
        // 0.02 admits the point.
        assertTrue(acrossAntimeridian.isInsideExtentEpsilon(2.99, 0.5, 0.02));

        // The union takes the shorter arc over both extents.
        CartographicExtent union = new CartographicExtent(2.0, 0.0, 3.0, 0.1).union(new CartographicExtent(-3.0, -0.2, -2.5, 0.0));
        // Going east from 2 through pi to -2.5 spans 2*pi - 4.5, about 1.78 rad, against 6 rad the
        // other way, so west stays 2 and east becomes -2.5. South and north are the minimum and
        // maximum of the two extents.
        assertEquals(2.0, union.getWestLongitude(), Epsilon);
        assertEquals(-2.5, union.getEastLongitude(), Epsilon);
        assertEquals(-0.2, union.getSouthLatitude(), Epsilon);
        assertEquals(0.1, union.getNorthLatitude(), Epsilon);

        // Longitudes a full turn apart, or any longitude at a pole, are the same place.
        assertTrue(new Cartographic(-Math.PI, 0.2, 10.0).isEquivalent(new Cartographic(Math.PI, 0.2, 10.0)));
        // At latitude pi/2 the longitudes 1 and -2 name the same pole point.
        assertTrue(new Cartographic(1.0, Math.PI / 2.0, 0.0).isEquivalent(new Cartographic(-2.0, Math.PI / 2.0, 0.0), 1e-12));
        // A height difference of 1 exceeds the 1e-12 tolerance, so equal angles alone do not make
        // two points equivalent.
        assertTrue(!new Cartographic(1.0, 0.0, 0.0).isEquivalent(new Cartographic(1.0, 0.0, 1.0), 1e-12));
    }

    @Test
    public void equalValuesHashAlike() {
        // Inverting zero gives -0.0 components, which == counts as equal to 0.0.
        assertEquals(Cartesian.getZero().hashCode(), Cartesian.getZero().invert().hashCode());
        // Double.hashCode differs for 0.0 and -0.0, so hashCode has to treat them alike for it to
        // agree with equals.
        assertEquals(new Cylindrical(0.0, 1.0, 0.0).hashCode(), new Cylindrical(-0.0, 1.0, -0.0).hashCode());
        // Undefined bounds are all equal, whichever components are NaN.
        CartesianBounds cartesian = new CartesianBounds(new Cartesian(Double.NaN, 0.0, 0.0), Cartesian.getZero());
        CartesianBounds otherCartesian = new CartesianBounds(new Cartesian(0.0, Double.NaN, 0.0), Cartesian.getZero());
        // One bound has NaN in X and the other has it in Y; both count as undefined and so compare
        // equal.
        assertEquals(cartesian, otherCartesian);
        assertEquals(cartesian.hashCode(), otherCartesian.hashCode());
        SphericalBounds spherical = new SphericalBounds(new Spherical(Double.NaN, 0.0, 0.0), new Spherical(1.0, 1.0, 1.0));
        SphericalBounds otherSpherical = new SphericalBounds(new Spherical(0.0, Double.NaN, 0.0), new Spherical(1.0, 1.0, 1.0));
        assertEquals(spherical, otherSpherical);
        assertEquals(spherical.hashCode(), otherSpherical.hashCode());
        // NaN components count as equal, so such a value equals itself.
        AzimuthElevationRange aer = new AzimuthElevationRange(Double.NaN, 0.2, 3.0);
        // NaN != NaN under ==, so a component-wise == test would make this value unequal to
        // itself.
        assertEquals(aer, aer);
    }
}
