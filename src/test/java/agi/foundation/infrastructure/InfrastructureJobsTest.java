package agi.foundation.infrastructure;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import agi.foundation.LicenseException;
import agi.foundation.compatibility.FileMode;
import agi.foundation.infrastructure.threading.ThreadingTest;

import org.junit.Test;

public class InfrastructureJobsTest
{
    @Test
    public void calculationContextIsLicensedWhenItsClassInitialises()
    {
        // The per-thread storage strategy is created by CalculationContext's static initialiser.
        Throwable refusal = assertThrows(Throwable.class, CalculationContext::getInstance);
        assertTrue(String.valueOf(refusal), ThreadingTest.mentionsLicenseRefusal(refusal));
    }

    @Test
    public void streamFactoriesAndFormatConvertersAreLicensed()
    {
        assertThrows(LicenseException.class, () -> new FileStreamFactory("any.txt", FileMode.OPEN));
        assertThrows(LicenseException.class, () -> new FormatConverter<Double, IIndexedFormat>());
    }
}
