package agi.foundation.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class JulianDateTest
{
    /** Job: add, subtract, compare and convert dates across the leap second of 2016; licensed. */
    @Test
    public void datesAcrossALeapSecondStopAtTheLicence()
    {
        LicenseRefusal.assertRefused(() -> {
            JulianDate beforeLeap = new JulianDate(new GregorianDate(2016, 12, 31, 23, 59, 59.0));
            JulianDate afterLeap = beforeLeap.addSeconds(2.0);
            JulianDate.subtract(afterLeap.toTimeStandard(TimeStandard.getGlobalPositioningSystemTime()), beforeLeap);
            JulianDate.lessThan(beforeLeap.toTimeStandard(TimeStandard.getBarycentricDynamicalTime()), afterLeap);
        });
    }

    /** A Duration carries whole days out of its seconds and gives both parts one sign. */
    @Test
    public void durationKeepsSecondsUnderADayWithTheSignOfTheDays()
    {
        assertDuration(7, 3600.0, new Duration(6, 90000.0));
        assertDuration(0, 86390.0, new Duration(1, -10.0));
        assertDuration(-1, -3600.0, new Duration(0, -90000.0));
        assertDuration(1, 43200.0, Duration.fromDays(1.5));
    }

    /** Rounding that leaves a whole day in the seconds carries it into the days. */
    @Test
    public void durationCarriesARoundedWholeDayIntoTheDays()
    {
        assertDuration(1, 0.0, new Duration(1, -1e-12));
    }

    /** Scaling moves the fraction of the scaled days into the seconds; ratio and order use the whole length. */
    @Test
    public void durationArithmetic()
    {
        Duration day = new Duration(1, 0.0);
        Duration minute = Duration.fromSeconds(60.0);
        assertDuration(2, 43260.0, Duration.add(Duration.multiply(day, 2.5), minute));
        assertDuration(0, 86340.0, Duration.subtract(day, minute));
        assertEquals(1440.0, Duration.divide(day, minute), 0.0);
        assertTrue(Duration.lessThan(minute, day) && Duration.greaterThan(day, Duration.getZero()));
    }

    private static void assertDuration(int days, double seconds, Duration actual)
    {
        assertEquals(days, actual.getDays());
        assertEquals(seconds, actual.getSeconds(), 1e-9);
    }
}
