/*
 * Lists the quantities that can describe a Keplerian orbit, and converts each constant to and from
 * a fixed integer code running from 0 to 10.
 */
package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 <p>
 Defines the elements of the Kepler orbital elements.
 </p>
 */
public enum KeplerianElement implements Enumeration {
    RADIUS_OF_PERIAPSIS(0),
    RADIUS_OF_APOAPSIS(1),
    INVERSE_SEMIMAJOR_AXIS(2),
    INCLINATION(3),
    ARGUMENT_OF_PERIAPSIS(4),
    RIGHT_ASCENSION_OF_ASCENDING_NODE(5),
    TRUE_ANOMALY(6),
    MEAN_ANOMALY(7),
    ECCENTRICITY(8),
    PERIOD(9),
    SEMIMAJOR_AXIS(10);

    /**
     * Each code equals the constant's declared position, for example TRUE_ANOMALY is 6. Reordering
     * or inserting constants means keeping these codes and getFromValue in step.
     */
    private final int value;

    KeplerianElement(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Nonnull
    public static KeplerianElement getFromValue(int value) {
        // Codes outside 0 to 10, including negatives, reach the default branch and throw
        // IllegalArgumentException.
        switch (value) {
            default:
                throw new IllegalArgumentException("Undefined enum value.");
            case 0:
                return RADIUS_OF_PERIAPSIS;
            case 1:
                return RADIUS_OF_APOAPSIS;
            case 2:
                return INVERSE_SEMIMAJOR_AXIS;
            case 3:
                return INCLINATION;
            case 4:
                return ARGUMENT_OF_PERIAPSIS;
            case 5:
                return RIGHT_ASCENSION_OF_ASCENDING_NODE;
            case 6:
                return TRUE_ANOMALY;
            case 7:
                return MEAN_ANOMALY;
            case 8:
                return ECCENTRICITY;
            case 9:
                return PERIOD;
            case 10:
                return SEMIMAJOR_AXIS;
        }
    }

    @Nonnull
    public static KeplerianElement getDefault() {
        // Returns the constant with code 0 rather than null.
        return RADIUS_OF_PERIAPSIS;
    }
}
