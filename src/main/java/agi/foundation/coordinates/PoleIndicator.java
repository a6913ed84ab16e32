package agi.foundation.coordinates;

import javax.annotation.Nonnull;

/**
 * Names the hemisphere, or pole, that a grid reference such as {@link UniversalTransverseMercator}
 * or {@link UniversalPolarStereographic} belongs to.
 */
public enum PoleIndicator {
    /** The northern hemisphere, or the north pole. */
    NORTH,

    /** The southern hemisphere, or the south pole. */
    SOUTH,

    /** Neither hemisphere: the reference is not placed, as in an undefined grid reference. */
    NEITHER;

    /**
     * Gets the value of a grid reference that has not been given one, {@link #NEITHER}.
     */
    @Nonnull
    public static PoleIndicator getDefault() {
        return NEITHER;
    }
}
