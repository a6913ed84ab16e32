package agi.foundation.numericalmethods.advanced;

import static org.junit.Assert.assertEquals;

import agi.foundation.LicenseException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import org.junit.Test;

public class RootsAndExtremaTest {
    private static final RealValuedScalarFunction F = RealValuedScalarFunction.of(x -> x * x - 2);

    @Test(expected = LicenseException.class)
    public void brentFindRootNeedsLicense() {
        new BrentFindRoot(F, 1e-12, 1e-12, BrentSolutionType.ABOVE_OR_BELOW_ZERO, ConvergenceCriteria.BOTH);
    }

    @Test(expected = ArgumentOutOfRangeException.class)
    public void brentFindRootChecksToleranceBeforeLicense() {
        new BrentFindRoot(F, 0, 1e-12, BrentSolutionType.ON_OR_ABOVE_ZERO, ConvergenceCriteria.VARIABLE);
    }

    @Test(expected = LicenseException.class)
    public void newtonFindRootNeedsLicense() {
        new NewtonFindRoot(F, 1e-12, RealValuedScalarFunction.of(x -> 2 * x), 1e-12, 0, 2);
    }

    @Test
    public void extremumBracketKinds() {
        assertEquals(ExtremumKind.MINIMUM, BrentFindExtremum.checkInitialBracketingPoints(2, 2, 0, -2, -1, -1, 1e-9));
        assertEquals(ExtremumKind.MAXIMUM, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 0, 2, 1, 1, 1e-9));
        assertEquals(ExtremumKind.INVALID, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 2, 2, 1, 1, 1e-9));
        assertEquals(ExtremumKind.INVALID, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 0, 1, 1, 1, 1e-9));
    }

    @Test(expected = LicenseException.class)
    public void brentFindExtremumNeedsLicense() {
        new BrentFindExtremum(F, 1e-9, 1e-9, ConvergenceCriteria.EITHER);
    }

    @Test(expected = LicenseException.class)
    public void simplexFindExtremumNeedsLicense() {
        new SimplexFindExtremum();
    }
}
