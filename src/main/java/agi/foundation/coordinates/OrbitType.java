package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * The type of orbit.
 */
public enum OrbitType implements Enumeration {
    /**
     * Circular orbit.
     */
    CIRCULAR(0),

    /**
     * Elliptical orbit.
     */
    ELLIPTICAL(1),

    /**
     * Parabolic orbit.
     */
    PARABOLIC(2),

    /**
     * Hyperbolic orbit.
     */
    HYPERBOLIC(3),

    /**
     * Invalid orbit.
     */
    INVALID(4);

    /**
     * Enum constructor
     */
    OrbitType(final int value) {
        // Values match declaration order 0 through 4.
        this.value = value;
    }

    /**
     * Returns the current value of this Enum element.
     */
    @Override
    public final int getValue() {
        return value;
    }

    private final int value;

    /**
     * Gets the Enum element associated with the specified value.
     */
    @Nonnull
    public static OrbitType getFromValue(final int value) {
        switch (value) {
            case 0:
                return CIRCULAR;
            case 1:
                return ELLIPTICAL;
            case 2:
                return PARABOLIC;
            case 3:
                return HYPERBOLIC;
            case 4:
                // INVALID is what tryChooseOrbit reports for a negative eccentricity.
                return INVALID;
            default:
                // Integers outside 0 to 4 are rejected with IllegalArgumentException.
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default element of the enum (the first element in the list).
     */
    @Nonnull
    public static OrbitType getDefault() {
        // CIRCULAR is also the placeholder type of ModifiedKeplerianElements before a constructor
        // assigns the real one.
        return CIRCULAR;
    }
}
