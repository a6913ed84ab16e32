/*
 * Expects each of the ordinary differential equation system, the fourth-order Runge-Kutta
 * integrator and the Gauss-Jackson integrator to be refused at construction, using assertRefused.
 */
package agi.foundation.numericalmethods;

import agi.foundation.LicenseRefusal;
import agi.foundation.numericalmethods.advanced.OrdinaryDifferentialEquationFunction;
import agi.foundation.numericalmethods.advanced.OrdinaryDifferentialEquationSystem;

import org.junit.Test;

public class IntegratorsTest {
    @Test
    public void differentialEquationSystemNeedsLicense() {
        // The function returns the derivative -y[0]; it is only constructed here, never
        // integrated.
        LicenseRefusal.assertRefused(() -> new OrdinaryDifferentialEquationSystem(OrdinaryDifferentialEquationFunction.of((t, y) -> new double[] { -y[0] }), 2));
    }

    @Test
    public void rungeKutta4NeedsLicense() {
        LicenseRefusal.assertRefused(() -> new RungeKutta4Integrator());
    }

    @Test
    public void gaussJacksonNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new GaussJacksonIntegrator());
    }
}
