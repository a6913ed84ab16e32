/*
 * Checks interpolation results against polynomials whose derivatives are known in closed form. The
 * y tables hold, for each abscissa, every component's value and then its rates. Each output array
 * lists every component at order 0, then every component at order 1, and so on. The last test
 * expects a licence refusal when an interpolator is built.
 */
package agi.foundation.numericalmethods.advanced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import agi.foundation.EvaluatorGroup;
import agi.foundation.LicenseRefusal;
import agi.foundation.compatibility.ArgumentOutOfRangeException;

import org.junit.Test;

public class InterpolationAlgorithmsTest {
    /**
     * Four abscissae, so a cubic is matched exactly when all four are used.
     */
    private static final double[] X = { 0, 1, 2, 3 };

    @Test
    public void lagrangeGivesCubicAndItsDerivatives() {
        // Two components, x^3 and x^2, values only; three derivative orders requested.
        double[] y = { 0, 0, 1, 1, 8, 4, 27, 9 };
        // At 1.5 the values are x^3 = 3.375 and x^2 = 2.25, the slopes are 3x^2 = 6.75 and 2x = 3,
        // the second derivatives are 9 and 2, and the third are 6 and 0.
        assertArrayEquals(new double[] { 3.375, 2.25, 6.75, 3, 9, 2, 6, 0 },
                LagrangePolynomialApproximation.interpolate(1.5, X, y, 2, 0, 3, 0, 4), 1e-12);
        // With first derivatives in the table, higher orders differentiate the given rates.
        double[] yd = { 0, 0, 1, 3, 8, 12, 27, 27 };
        // The pairs are (x^3, 3x^2) at 0, 1, 2 and 3, and one component is given with input order
        // 1. At 1.5 this yields 3.375, 6.75 and 9.
        assertArrayEquals(new double[] { 3.375, 6.75, 9 },
                LagrangePolynomialApproximation.interpolate(1.5, X, yd, 1, 1, 2, 0, 4), 1e-12);
    }

    @Test
    public void hermiteUsesRatesAndKeepsEveryComponentsDegree() {
        // x^3 from values and first derivatives at 0 and 1.
        assertArrayEquals(new double[] { 0.125, 0.75, 3 },
                HermitePolynomialApproximation.interpolate(0.5, new double[] { 0, 1 }, new double[] { 0, 0, 1, 3 }, 1, 1, 2, 0, 2), 1e-12);
        // A constant component beside x^2 must not lower the degree used for x^2.
        assertArrayEquals(new double[] { 5, 2.25, 0, 3 },
                HermitePolynomialApproximation.interpolate(1.5, X, new double[] { 5, 0, 5, 1, 5, 4 }, 2, 0, 1, 0, 3), 1e-12);
    }

    @Test
    public void linearGivesValueSlopeAndZeroHigherOrders() {
        // With the points (0, 1) and (2, 5) the slope is 2, so at x = 1 the value is 1 + 2 = 3.
        assertEquals(3.0, LinearApproximation.interpolate(1, 0, 1, 2, 5), 0);
        // The two components run from 1 to 5 and from 10 to 20 over x = 0 to 2.
        double[] y = { 1, 10, 5, 20 };
        // At x = 1 the values are 3 and 15, the slopes are 2 and 5, and every second derivative is
        // 0.
        assertArrayEquals(new double[] { 3, 15, 2, 5, 0, 0 },
                LinearApproximation.interpolate(1, new double[] { 0, 2 }, y, 2, 0, 2, 0, 2), 1e-15);
    }

    @Test(expected = ArgumentOutOfRangeException.class)
    public void linearRejectsOtherThanTwoPoints() {
        // A length of 3 asks for three points, and the linear method rejects anything other than
        // two.
        LinearApproximation.interpolate(1, X, new double[4], 1, 0, 0, 0, 3);
    }

    @Test(expected = IllegalStateException.class)
    public void linearRejectsEqualAbscissae() {
        // Both abscissae are 2, so the slope would divide by zero.
        LinearApproximation.interpolate(1, 2, 0, 2, 1);
    }

    @Test
    public void interpolatorNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new LagrangePolynomialApproximation().getInterpolator(new EvaluatorGroup()));
    }
}
