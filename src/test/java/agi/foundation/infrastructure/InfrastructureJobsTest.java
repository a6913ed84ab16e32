/*
 * Expects refusals from the calculation context, file stream factories and format converters. It
 * also checks one conversion out of exponential notation.
 */
package agi.foundation.infrastructure;

import static org.junit.Assert.assertEquals;

import agi.foundation.LicenseRefusal;
import agi.foundation.compatibility.FileMode;
import agi.foundation.compatibility.NumberFormatInfo;

import org.junit.Test;

public class InfrastructureJobsTest
{
    @Test
    public void calculationContextIsLicensedWhenItsClassInitialises()
    {
        // The per-thread storage strategy is created by CalculationContext's static initialiser.
        LicenseRefusal.assertRefused(CalculationContext::getInstance);
    }

    @Test
    public void streamFactoriesAndFormatConvertersAreLicensed()
    {
        // The test expects a refusal and not a file error, so the file name need not exist.
        LicenseRefusal.assertRefused(() -> new FileStreamFactory("any.txt", FileMode.OPEN));
        LicenseRefusal.assertRefused(() -> new FormatConverter<Double, IIndexedFormat>());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void negativeNumbersKeepTheirSignOutOfExponentialNotation()
    {
        // In "-1.5E-3" the mantissa 1.5 moves three places right of the decimal point, giving
        // 0.0015, and the minus sign stays in front.
        assertEquals("-0.0015", StringFormatting.toNonExponentialNotation(NumberFormatInfo.getInvariantInfo(), "-1.5E-3"));
    }
}
