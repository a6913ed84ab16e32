package agi.foundation.geometry;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import agi.foundation.LicenseException;

import org.junit.function.ThrowingRunnable;

/**
 * Asserts that a job stops at the licence check. Every definitional object checks it when built,
 * and Point, Axes and the dates check it while their classes initialise: the first touch in a JVM
 * fails with ExceptionInInitializerError caused by the LicenseException, later touches with
 * NoClassDefFoundError naming the failed class.
 */
final class LicenseRefusal {
    private LicenseRefusal() {
    }

    static void assertRefused(ThrowingRunnable job) {
        Throwable thrown = assertThrows(Throwable.class, job);
        Throwable cause = thrown;
        while (!(cause instanceof LicenseException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(thrown.toString(), cause instanceof LicenseException
                || (thrown instanceof NoClassDefFoundError && thrown.getMessage().matches("Could not initialize class agi\\.foundation\\.(geometry|time)\\..*")));
    }
}
