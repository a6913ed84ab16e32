/*
 * Builds small time-tagged samples and asks a translational motion interpolator for a value
 * between them, once with linear interpolation and once with a Lagrange variation-of-parameters
 * algorithm. Each build-and-evaluate chain runs inside assertRefused, so the test passes only if a
 * refusal happens somewhere along it.
 */
package agi.foundation.numericalmethods;

import agi.foundation.DateMotionCollection1;
import agi.foundation.LicenseRefusal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.numericalmethods.advanced.LagrangeOrbitVariationOfParameters;
import agi.foundation.time.JulianDate;

import org.junit.Test;

public class MotionInterpolatorsTest {
    @Test
    public void translationalMotionInterpolatorStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>();
            // Samples 60 s apart moving 60 along x; linear interpolation at 30 s would give (30,
            // 0, 0).
            data.add(t0, new Cartesian(0, 0, 0));
            data.add(t0.addSeconds(60), new Cartesian(60, 0, 0));
            // Construction, getEvaluator and evaluate sit in one lambda, so the refusal may come
            // from any of them.
            new TranslationalMotionInterpolator(InterpolationAlgorithmType.LINEAR, 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }

    @Test
    public void variationOfParametersStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>();
            // Each sample here carries two Cartesians instead of one.
            data.add(t0, new Cartesian(7000e3, 0, 0), new Cartesian(0, 7.5e3, 0));
            data.add(t0.addSeconds(60), new Cartesian(6998e3, 450e3, 0), new Cartesian(-480, 7.49e3, 0));
            // The algorithm object takes the place of the interpolation type; the rest of the
            // chain matches the linear case.
            new TranslationalMotionInterpolator(new LagrangeOrbitVariationOfParameters(), 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }
}
