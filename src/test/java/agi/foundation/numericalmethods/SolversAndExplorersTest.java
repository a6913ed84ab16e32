/*
 * Each test builds one solver, explorer or settings object and hands the construction to
 * LicenseRefusal.assertRefused, which expects it to be refused for want of a license. No test
 * calls a method on the built object. The tests share no state and may run in any order.
 */
package agi.foundation.numericalmethods;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class SolversAndExplorersTest {
    @Test
    public void newtonRaphsonSolverNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new NewtonRaphsonMultivariableFunctionSolver());
    }

    @Test
    public void solverVariableSettingsNeedLicense() {
        // A single double argument is enough to reach the license check.
        LicenseRefusal.assertRefused(() -> new SolverVariableSettings(1.0));
    }

    @Test
    public void doubleFunctionExplorerNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new DoubleFunctionExplorer());
    }

    @Test
    public void julianDateFunctionExplorerNeedsLicense() {
        // The constructor reference stands in for a lambda that calls the no-argument constructor.
        LicenseRefusal.assertRefused(JulianDateFunctionExplorer::new);
    }

    @Test
    public void durationFunctionExplorerNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new DurationFunctionExplorer());
    }

    @Test
    public void timeIntervalFinderNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new TimeIntervalFinder());
    }
}
