/*
 * Expects a licence refusal when a generator is asked for a sample of evenly spaced dates over a
 * 10 s span.
 */
package agi.foundation.time;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class TimeGeneratorTest
{
    /** Job: regularly spaced dates over an interval; licensed. */
    @Test
    public void regularSamplingStopsAtTheLicence()
    {
        LicenseRefusal.assertRefused(() -> {
            JulianDate start = new JulianDate(2451545.0);
            // Steps of 3 s from the start give offsets of 0, 3, 6 and 9 s, and get(3) asks for the
            // fourth.
            TimeGenerator.fromInterval(start, start.addSeconds(10.0), Duration.fromSeconds(3.0)).get(3);
        });
    }
}
