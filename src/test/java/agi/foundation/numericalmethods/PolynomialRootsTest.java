package agi.foundation.numericalmethods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class PolynomialRootsTest {
    @Test
    public void quadraticRootsAscendingWithLinearAndNearDoubleCases() {
        assertArrayEquals(new double[] { 1, 2 }, QuadraticRealPolynomial.realRoots(1, -3, 2), 1e-15);
        assertArrayEquals(new double[] { -2, -1 }, QuadraticRealPolynomial.realRoots(1, 3, 2), 1e-15);
        assertArrayEquals(new double[] { -2 }, QuadraticRealPolynomial.realRoots(0, 2, 4), 0);
        assertEquals(0, QuadraticRealPolynomial.realRoots(1, 0, 4).length);
        // b^2 - 4ac cancels to within 1e-14 of b^2: reported as a double root.
        assertArrayEquals(new double[] { -1, -1 }, QuadraticRealPolynomial.realRoots(1, 2, 1 - 1e-16), 1e-15);
    }

    @Test
    public void cubicRootsThreeOneAndFactoredZero() {
        assertArrayEquals(new double[] { 1, 2, 3 }, CubicRealPolynomial.realRoots(1, -6, 11, -6), 1e-12);
        assertArrayEquals(new double[] { 1 }, CubicRealPolynomial.realRoots(1, -1, 1, -1), 1e-12);
        assertArrayEquals(new double[] { -1, 0, 1 }, CubicRealPolynomial.realRoots(1, 0, -1, 0), 1e-15);
        assertArrayEquals(new double[] { -2, 0, 0 }, CubicRealPolynomial.realRoots(1, 2, 0, 0), 0);
        // x^3 - 8 has one real root, not a triple one.
        assertArrayEquals(new double[] { 2 }, CubicRealPolynomial.realRoots(1, 0, 0, -8), 1e-15);
        assertEquals(4.0, CubicRealPolynomial.discriminant(1, 0, -1, 0), 0);
    }

    @Test
    public void quarticRootsByBothAlgorithmsAndBiquadratic() {
        // (x-1)(x-2)(x-3)(x-4): sign pattern 10, Ferrari-style path.
        assertArrayEquals(new double[] { 1, 2, 3, 4 }, QuarticRealPolynomial.realRoots(1, -10, 35, -50, 24), 1e-9);
        // (x+1)(x-1)(x+2)(x+3): pattern 3; x^4 - 5x^2 + 4 has q = 0 (biquadratic branch).
        assertArrayEquals(new double[] { -3, -2, -1, 1 }, QuarticRealPolynomial.realRoots(1, 5, 5, -5, -6), 1e-9);
        assertArrayEquals(new double[] { -2, -1, 1, 2 }, QuarticRealPolynomial.realRoots(1, 0, -5, 0, 4), 1e-12);
        // (x-1)(x+2)(x^2+1) = x^4 + x^3 - x^2 + x - 2: pattern 5, Neumark path.
        assertArrayEquals(new double[] { -2, 1 }, QuarticRealPolynomial.realRoots(1, 1, -1, 1, -2), 1e-9);
        // Leading zero falls back to the cubic.
        assertArrayEquals(new double[] { 1, 2, 3 }, QuarticRealPolynomial.realRoots(0, 1, -6, 11, -6), 1e-12);
    }

    @Test
    public void polynomialInstancesNeedLicense() {
        LicenseRefusal.assertRefused(() -> new QuarticRealPolynomial(24, -50, 35, -10, 1));
    }
}
