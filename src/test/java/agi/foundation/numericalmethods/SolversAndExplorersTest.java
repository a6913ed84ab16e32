package agi.foundation.numericalmethods;

import agi.foundation.LicenseException;

import org.junit.Test;

public class SolversAndExplorersTest {
    @Test(expected = LicenseException.class)
    public void newtonRaphsonSolverNeedsLicense() {
        new NewtonRaphsonMultivariableFunctionSolver();
    }

    @Test(expected = LicenseException.class)
    public void solverVariableSettingsNeedLicense() {
        new SolverVariableSettings(1.0);
    }

    @Test(expected = LicenseException.class)
    public void doubleFunctionExplorerNeedsLicense() {
        new DoubleFunctionExplorer();
    }

    @Test
    public void julianDateFunctionExplorerNeedsLicense() {
        LicenseRefusal.assertRefused(JulianDateFunctionExplorer::new);
    }

    @Test(expected = LicenseException.class)
    public void durationFunctionExplorerNeedsLicense() {
        new DurationFunctionExplorer();
    }

    @Test(expected = LicenseException.class)
    public void timeIntervalFinderNeedsLicense() {
        new TimeIntervalFinder();
    }
}
