package agi.foundation.coordinates;

import agi.foundation.LicenseException;

import org.junit.Test;

public class MilitaryGridReferenceSystemTest {
    @Test(expected = LicenseException.class)
    public void militaryGridReferenceNeedsLicense() {
        new MilitaryGridReferenceSystem(new UniversalPolarStereographic(PoleIndicator.NORTH, 2.1e6, 1.9e6));
    }
}
