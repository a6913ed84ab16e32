package agi.foundation.numericalmethods;

import agi.foundation.DateMotionCollection1;
import agi.foundation.DateMotionCollection2;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.numericalmethods.advanced.LagrangeOrbitVariationOfParameters;
import agi.foundation.time.JulianDate;

import org.junit.Test;

public class MotionInterpolatorsTest {
    @Test
    public void translationalMotionInterpolatorStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>();
            data.add(t0, new Cartesian(0, 0, 0));
            data.add(t0.addSeconds(60), new Cartesian(60, 0, 0));
            new TranslationalMotionInterpolator(InterpolationAlgorithmType.LINEAR, 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }

    @Test
    public void variationOfParametersStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>();
            data.add(t0, new Cartesian(7000e3, 0, 0), new Cartesian(0, 7.5e3, 0));
            data.add(t0.addSeconds(60), new Cartesian(6998e3, 450e3, 0), new Cartesian(-480, 7.49e3, 0));
            new TranslationalMotionInterpolator(new LagrangeOrbitVariationOfParameters(), 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }

    @Test
    public void rotationalMotionInterpolatorStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection2<UnitQuaternion, Cartesian> data = new DateMotionCollection2<UnitQuaternion, Cartesian>();
            data.add(t0, UnitQuaternion.getIdentity());
            data.add(t0.addSeconds(60), new UnitQuaternion(Math.cos(0.1), 0, 0, Math.sin(0.1)));
            new RotationalMotionInterpolator(InterpolationAlgorithmType.LAGRANGE, 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }

    @Test
    public void doubleMotionInterpolatorStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection1<Double> data = new DateMotionCollection1<Double>();
            data.add(t0, 1.0);
            data.add(t0.addSeconds(60), 3.0);
            new DoubleMotionInterpolator(InterpolationAlgorithmType.HERMITE, 1, data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }

    @Test
    public void covarianceInterpolatorStopsAtLicense() {
        LicenseRefusal.assertRefused(() -> {
            JulianDate t0 = new JulianDate(2451545.0);
            DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> data =
                    new DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>();
            data.add(t0, new Covariance3By3SizeAndOrientation(new Cartesian(1, 2, 3), UnitQuaternion.getIdentity()));
            data.add(t0.addSeconds(60), new Covariance3By3SizeAndOrientation(new Cartesian(2, 3, 4), UnitQuaternion.getIdentity()));
            new Covariance3By3SizeAndOrientationInterpolator(data).getEvaluator().evaluate(t0.addSeconds(30));
        });
    }
}
