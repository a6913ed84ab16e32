/*
 * Exercises root and extremum finders on F(x) = x^2 - 2. Building a Brent root finder, a Newton
 * root finder, a Brent extremum finder or a simplex finder is expected to be refused for lack of a
 * licence. A Brent argument check runs before that refusal. The static bracket check needs no
 * licence.
 */
package agi.foundation.numericalmethods.advanced;

import static org.junit.Assert.assertEquals;

import agi.foundation.LicenseRefusal;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import org.junit.Test;

public class RootsAndExtremaTest {
    /**
     * F has roots at plus and minus the square root of 2 and a minimum at 0.
     */
    private static final RealValuedScalarFunction F = RealValuedScalarFunction.of(x -> x * x - 2);

    @Test
    public void brentFindRootNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new BrentFindRoot(F, 1e-12, 1e-12, BrentSolutionType.ABOVE_OR_BELOW_ZERO, ConvergenceCriteria.BOTH));
    }

    @Test(expected = ArgumentOutOfRangeException.class)
    public void brentFindRootChecksToleranceBeforeLicense() {
        // A tolerance of zero is out of range. The exception type shows this check fires before
        // any licence refusal.
        new BrentFindRoot(F, 0, 1e-12, BrentSolutionType.ON_OR_ABOVE_ZERO, ConvergenceCriteria.VARIABLE);
    }

    @Test
    public void newtonFindRootNeedsLicense() {
        // The function given as the derivative, 2x, is the exact derivative of F.
        LicenseRefusal.assertRefused(() -> new NewtonFindRoot(F, 1e-12, RealValuedScalarFunction.of(x -> 2 * x), 1e-12, 0, 2));
    }

    @Test
    public void extremumBracketKinds() {
        // Read as (x, f) pairs, the middle point (0, -2) lies below (2, 2) and (-1, -1), so the
        // bracket holds a minimum.
        assertEquals(ExtremumKind.MINIMUM, BrentFindExtremum.checkInitialBracketingPoints(2, 2, 0, -2, -1, -1, 1e-9));
        // The middle point (0, 2) lies above both neighbours at height 1.
        assertEquals(ExtremumKind.MAXIMUM, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 0, 2, 1, 1, 1e-9));
        // The middle abscissa 2 lies outside the span from -1 to 1, so it is invalid although its
        // value is highest.
        assertEquals(ExtremumKind.INVALID, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 2, 2, 1, 1, 1e-9));
        // All three values equal 1, so there is neither a minimum nor a maximum.
        assertEquals(ExtremumKind.INVALID, BrentFindExtremum.checkInitialBracketingPoints(-1, 1, 0, 1, 1, 1, 1e-9));
    }

    @Test
    public void brentFindExtremumNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new BrentFindExtremum(F, 1e-9, 1e-9, ConvergenceCriteria.EITHER));
    }

    @Test
    public void simplexFindExtremumNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new SimplexFindExtremum());
    }
}
