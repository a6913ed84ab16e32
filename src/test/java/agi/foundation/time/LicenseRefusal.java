package agi.foundation.time;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.function.ThrowingRunnable;

/**
 * Asserts that a job stops at the licence check. TimeStandard runs the check while its class
 * initialises: the first touch in a JVM fails with ExceptionInInitializerError caused by the
 * LicenseException, later touches with NoClassDefFoundError that names the failed class.
 */
final class LicenseRefusal
{
    private LicenseRefusal()
    {
    }

    static void assertRefused(ThrowingRunnable job)
    {
        Throwable thrown = assertThrows(Throwable.class, job);
        StringBuilder chain = new StringBuilder();
        for (Throwable t = thrown; t != null; t = t.getCause())
        {
            chain.append(t).append('\n');
        }
        String text = chain.toString();
        assertTrue(text, text.contains("agi.foundation.LicenseException")
                || (thrown instanceof NoClassDefFoundError && thrown.getMessage().startsWith("Could not initialize class agi.foundation.time.")));
    }
}
