package agi.foundation.numericalmethods;

import agi.foundation.LicenseException;
import agi.foundation.numericalmethods.advanced.OrdinaryDifferentialEquationFunction;
import agi.foundation.numericalmethods.advanced.OrdinaryDifferentialEquationSystem;

import org.junit.Test;

public class IntegratorsTest {
    @Test(expected = LicenseException.class)
    public void differentialEquationSystemNeedsLicense() {
        new OrdinaryDifferentialEquationSystem(OrdinaryDifferentialEquationFunction.of((t, y) -> new double[] { -y[0] }), 2);
    }

    @Test(expected = LicenseException.class)
    public void rungeKutta4NeedsLicense() {
        new RungeKutta4Integrator();
    }

    @Test(expected = LicenseException.class)
    public void rungeKuttaFehlberg78NeedsLicense() {
        new RungeKuttaFehlberg78Integrator();
    }

    @Test(expected = LicenseException.class)
    public void rungeKuttaCashKarp45NeedsLicense() {
        new RungeKuttaCashKarp45Integrator();
    }

    @Test(expected = LicenseException.class)
    public void bulirschStoerNeedsLicense() {
        new BulirschStoerIntegrator();
    }

    @Test(expected = LicenseException.class)
    public void gaussJacksonNeedsLicense() {
        new GaussJacksonIntegrator();
    }
}
