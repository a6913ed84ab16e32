package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * The orbit direction with respect to the plane's normal of orbital motion.
 */
public enum OrbitDirectionType implements Enumeration {
    /**
     * Indicates a prograde orbit.
     */
    PROGRADE(1),

    /**
     * Indicates a polar orbit.
     */
    POLAR(0),

    /**
     * Indicates a retrograde orbit.
     */
    RETROGRADE(-1);

    /**
     * Enum constructor
     */
    OrbitDirectionType(final int value) {
        // Values follow the sign of the direction: +1 prograde, 0 polar, -1 retrograde.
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
    public static OrbitDirectionType getFromValue(final int value) {
        switch (value) {
            case 1:
                return PROGRADE;
            case 0:
                return POLAR;
            case -1:
                return RETROGRADE;
            default:
                // Any integer other than -1, 0 or 1 is rejected rather than mapped.
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default element of the enum.
     */
    @Nonnull
    public static OrbitDirectionType getDefault() {
        // The default is POLAR, value 0, not the first declared constant.
        return POLAR;
    }
}
