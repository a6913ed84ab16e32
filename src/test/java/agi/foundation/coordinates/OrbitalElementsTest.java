/*
 * Tests orbital element sets against one position, velocity and gravitational parameter. Building
 * the Cartesian-derived sets stops at the licence check, and Delaunay construction enforces its
 * angular momentum ranges. The static helpers for the perifocal rotation, anomaly conversion and
 * period are checked numerically.
 */
package agi.foundation.coordinates;

import agi.foundation.LicenseRefusal;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentOutOfRangeException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class OrbitalElementsTest {
    /**
     * Gravitational parameter shared by every element set; computePeriod below uses it as mu in
     * 2*pi*sqrt(a^3/mu).
     */
    private static final double Mu = 3.986004418e14;
    private static final Cartesian Position = new Cartesian(7.0e6, 1.0e5, -2.0e5);
    private static final Cartesian Velocity = new Cartesian(-100.0, 7.2e3, 1.0e3);

    @Test
    public void elementSetsFromCartesianMotionNeedLicense() {
        Motion1<Cartesian> motion = new Motion1<Cartesian>(Position, Velocity);
        LicenseRefusal.assertRefused(() -> new KeplerianElements(motion, Mu));
        LicenseRefusal.assertRefused(() -> new ModifiedKeplerianElements(Position, Velocity, Mu));
        LicenseRefusal.assertRefused(() -> new EquinoctialElements(Position, Velocity, Mu));
        LicenseRefusal.assertRefused(() -> new DelaunayElements(motion, Mu));
        LicenseRefusal.assertRefused(() -> new KozaiIzsakMeanElements(motion, Mu, 1.0826e-3, 6378137.0));
    }

    @Test
    public void delaunayElementsRejectAngularMomentaOutOfRange() {
        // The angular momentum G cannot exceed L = sqrt(mu a), nor can its Z part H lie outside [-G, G].
        assertThrows(ArgumentOutOfRangeException.class, () -> new DelaunayElements(0.0, 0.0, 0.0, 1.0, 2.0, 0.0, Mu));
        // Read as L = 2, G = 1 and H = -1.5, H lies below -G = -1.
        assertThrows(ArgumentOutOfRangeException.class, () -> new DelaunayElements(0.0, 0.0, 0.0, 2.0, 1.0, -1.5, Mu));
    }

    @Test
    public void perifocalFrameAndAnomalies() {
        // The perifocal-to-Cartesian matrix is a rotation; its third column is the orbit normal.
        double argumentOfPeriapsis = 0.4;
        double inclination = 0.9;
        double node = -1.3;
        Matrix3By3 perifocal = OrbitalElements.perifocalToCartesianMatrix(argumentOfPeriapsis, inclination, node);
        // A rotation matrix times its transpose is the identity, and 1e-15 allows only rounding.
        assertTrue(Matrix3By3.multiply(perifocal, perifocal.transpose()).equalsEpsilon(Matrix3By3.getIdentity(), 1e-15));
        Cartesian normal = Matrix3By3.multiply(perifocal, new Cartesian(0.0, 0.0, 1.0));
        // The normal's Z part is cos(inclination), cos 0.9, about 0.622.
        assertEquals(Math.cos(inclination), normal.getZ(), 1e-15);
        // Periapsis lies argumentOfPeriapsis past the ascending node, which lies in the XY plane.
        Cartesian ascendingNode = new Cartesian(Math.cos(node), Math.sin(node), 0.0);
        // The periapsis direction is the first perifocal axis; its dot product with the unit node
        // direction is cos 0.4, about 0.921.
        assertEquals(Math.cos(argumentOfPeriapsis), Matrix3By3.multiply(perifocal, new Cartesian(1.0, 0.0, 0.0)).dot(ascendingNode), 1e-15);

        // Anomalies convert back and forth, for ellipses and hyperbolas.
        for (double eccentricity : new double[] { 0.0, 0.3, 0.95, 1.7 }) {
            double mean = OrbitalElements.convertTrueAnomalyToMeanAnomaly(1.2, eccentricity);
            assertEquals(1.2, OrbitalElements.convertMeanAnomalyToTrueAnomaly(mean, eccentricity), 1e-10);
        }
        // For a = 7e6 the period 2*pi*sqrt(a^3/mu) is about 5828.5.
        assertEquals(2.0 * Math.PI * Math.sqrt(Math.pow(7.0e6, 3) / Mu), OrbitalElements.computePeriod(7.0e6, Mu), 1e-9);
    }
}
