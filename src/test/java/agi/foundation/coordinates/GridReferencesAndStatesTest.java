package agi.foundation.coordinates;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class GridReferencesAndStatesTest {
    @Test
    public void gridReferencesNeedAZoneAndAHemisphere() {
        assertTrue(!new UniversalTransverseMercator(33, PoleIndicator.NORTH, 5.0e5, 4.6e6).getIsUndefined());
        assertTrue(new UniversalTransverseMercator(61, PoleIndicator.NORTH, 5.0e5, 4.6e6).getIsUndefined());
        assertTrue(new UniversalTransverseMercator(33, PoleIndicator.NEITHER, 5.0e5, 4.6e6).getIsUndefined());
        assertTrue(new UniversalPolarStereographic(PoleIndicator.NEITHER, 2.0e6, 2.0e6).getIsUndefined());
        assertTrue(!new UniversalPolarStereographic(PoleIndicator.SOUTH, 2.0e6, 2.0e6).getIsUndefined());
        // A default value is a placeholder: undefined, yet hashable.
        new UniversalTransverseMercator().hashCode();
        assertTrue(new UniversalTransverseMercator().getIsUndefined());
    }

    @Test
    public void basicStateNeedsLicense() {
        // The state's current date is made first, and time standards check the license as they
        // load; a refusal while loading comes wrapped in an initialization error.
        LicenseRefusal.assertRefused(BasicState::new);
    }
}
