/*
 * Checks adaptive Simpson quadrature on sine and checks binomial coefficients, including arguments
 * past the point where factorials overflow a double.
 */
package agi.foundation.numericalmethods.advanced;

import static org.junit.Assert.assertEquals;

import agi.internal.agi.foundation.core.agi.foundation.numericalmethods.advanced.Binomial;

import org.junit.Test;

public class QuadratureAndCombinatoricsTest {
    @Test
    public void adaptiveSimpsonIntegratesSine() {
        // The integral of sin from 0 to pi is exactly 2. The 1e-10 tolerance is met within 30
        // levels.
        double value = BurdenFairesAdaptiveQuadrature.integrate(0, Math.PI, 1e-10, 30,
                BurdenFairesAdaptiveQuadrature.Integrand.of(Math::sin));
        assertEquals(2.0, value, 1e-9);
    }

    @Test(expected = ArithmeticException.class)
    public void integrateThrowsWhenLevelsRunOut() {
        // Two levels cannot reach a tolerance of 1e-10, so the integrator gives up with an
        // ArithmeticException rather than return an estimate.
        BurdenFairesAdaptiveQuadrature.integrate(0, Math.PI, 1e-10, 2, BurdenFairesAdaptiveQuadrature.Integrand.of(Math::sin));
    }

    @Test
    public void binomialCoefficient() {
        assertEquals(10.0, Combinatorics.binomialCoefficient(5, 2), 0);
        assertEquals(1.0, Combinatorics.binomialCoefficient(4, 0), 0);
    }

    @Test
    public void binomialCoefficientAboveOneHundredSeventyIsFinite() {
        // 171! overflows a double, so these finite results show the coefficient is not formed from
        // whole factorials.
        assertEquals(171.0, Combinatorics.binomialCoefficient(171, 1), 0);
        assertEquals(19900.0, Binomial.binomialCoefficient(200, 2), 0);
    }
}
