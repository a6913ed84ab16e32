package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Describes the various special cases of ellipsoids.
 */
public enum EllipsoidType implements Enumeration {
    /**
     * An ellipsoid with three equal semiaxis lengths.
     */
    SPHERE(0),

    /**
     * An ellipsoid with two equal semiaxis lengths whose polar length is smaller than the equator.
     */
    OBLATE_SPHEROID(1),

    /**
     * An ellipsoid with two equal semiaxis lengths whose polar length is larger than the equator.
     */
    PROLATE_SPHEROID(2),

    /**
     * An ellipsoid with three differing lengths of semiaxes.
     */
    SCALENE(3);

    /**
     * Fixed integer codes used by getValue and getFromValue; changing them alters the mapping in
     * both.
     */
    private final int value;

    private EllipsoidType(int newValue) {
        this.value = newValue;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Converts an int to an EllipsoidType.
     * @param enumValue The int value of the enum.
     * @return The EllipsoidType.
     */
    @Nonnull
    public static EllipsoidType getFromValue(int enumValue) {
        // Inverse of getValue; any int outside 0–3 throws instead of returning a default.
        switch (enumValue) {
            case 0:
                return SPHERE;
            case 1:
                return OBLATE_SPHEROID;
            case 2:
                return PROLATE_SPHEROID;
            case 3:
                return SCALENE;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Returns the default value.
     * @return The default EllipsoidType.
     */
    @Nonnull
    public static EllipsoidType getDefault() {
        // SPHERE, the value 0, is the default.
        return SPHERE;
    }
}
