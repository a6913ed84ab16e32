/*
 * Builds overlapping intervals and combines them, and expects the licence check to refuse the
 * work.
 */
package agi.foundation.time;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class TimeIntervalCollectionTest
{
    /** Job: union, intersection, removal and containment of intervals; licensed. */
    @Test
    public void intervalSetOperationsStopAtTheLicence()
    {
        LicenseRefusal.assertRefused(() -> {
            JulianDate start = new JulianDate(2451545.0);
            TimeInterval first = new TimeInterval(start, start.addSeconds(10.0));
            // The spans from 0 to 10 s and from 5 to 20 s overlap, so their union covers 0 to 20
            // s.
            TimeIntervalCollection union = first.add(new TimeInterval(start.addSeconds(5.0), start.addSeconds(20.0)));
            union.intersect(first).contains(start);
            // This is the same intersection on a collection that also carries a data value.
            new TimeIntervalCollection1<String>(union, "data").intersect(first);
            union.remove(first);
        });
    }
}
