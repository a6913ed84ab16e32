package agi.foundation;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.function.ThrowingRunnable;

/**
 * Asserts that a job stops at the licence check. Most objects check it when they are made, and
 * some classes (TimeStandard, CalculationContext, Point, Axes, SensorFieldOfView) while they
 * initialise: the first touch in a JVM fails with ExceptionInInitializerError caused by the
 * LicenseException, later touches with NoClassDefFoundError naming the failed class.
 */
public final class LicenseRefusal {
    private LicenseRefusal() {
    }

    public static void assertRefused(ThrowingRunnable job) {
        Throwable thrown = assertThrows(Throwable.class, job);
        Throwable cause = thrown;
        while (!(cause instanceof LicenseException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(thrown.toString(), cause instanceof LicenseException
                || (thrown instanceof NoClassDefFoundError && String.valueOf(thrown.getMessage()).startsWith("Could not initialize class agi.foundation.")));
    }
}
