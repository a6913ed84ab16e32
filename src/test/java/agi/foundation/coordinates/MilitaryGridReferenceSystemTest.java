/*
 * Checks that a grid reference built from a polar stereographic position hits the licence refusal,
 * and that the no-argument value can still be hashed.
 */
package agi.foundation.coordinates;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

public class MilitaryGridReferenceSystemTest {
    @Test
    public void militaryGridReferenceNeedsLicense() {
        LicenseRefusal.assertRefused(() -> new MilitaryGridReferenceSystem(new UniversalPolarStereographic(PoleIndicator.NORTH, 2.1e6, 1.9e6)));
    }

    @Test
    public void defaultValueIsHashable() {
        // The no-argument constructor leaves the grid and square null.
        new MilitaryGridReferenceSystem().hashCode();
    }
}
