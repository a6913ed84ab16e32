package agi.foundation.time;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class GlobalPositioningSystemDateTest
{
    /** Job: GPS week and seconds of week to and from a JulianDate; licensed. */
    @Test
    public void weekAndSecondsStopAtTheLicence()
    {
        LicenseRefusal.assertRefused(() -> {
            JulianDate date = new GlobalPositioningSystemDate(2100, 200000.0).toJulianDate();
            new GlobalPositioningSystemDate(date).getSecondsOfWeek();
        });
    }
}
