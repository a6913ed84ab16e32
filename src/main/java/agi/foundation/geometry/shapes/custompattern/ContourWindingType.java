package agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Specifies the ordering of points within a contour, which can be clockwise or counterclockwise.
 */
@Deprecated
@Internal
public enum ContourWindingType
        implements Enumeration
{
    /**
     * The points are ordered clockwise and the circle they define is outside in the north polar direction.
     */
    CLOCKWISE_REVERSE(-2),

    /**
     * The points are ordered counterclockwise and the circle they define is outside in the north polar direction.
     */
    COUNTER_CLOCKWISE_REVERSE(-1),

    /**
     * The winding is not known.
     */
    UNKNOWN(0),

    /**
     * The points are ordered counterclockwise and the circle they define is outside in the south polar direction.
     */
    COUNTER_CLOCKWISE(1),

    /**
     * The points are ordered clockwise and the circle they define is outside in the south polar direction.
     */
    CLOCKWISE(2);

    /**
     * The underlying integer.
     */
    private final int value;

    /**
     * Initializes a new instance of the {@link ContourWindingType} class.
     *
     * @param value The underlying integer.
     */
    ContourWindingType(int value)
    {
        // The sign gives the polar direction in which the outside lies (negative for north,
        // positive for south). The magnitude gives the order (1 counterclockwise, 2 clockwise). 0
        // means unknown.
        this.value = value;
    }

    /**
     * Gets the underlying integer.
     *
     * @return The underlying integer.
     */
    @Override
    public final int getValue()
    {
        return value;
    }

    /**
     * Gets the {@link ContourWindingType} enum instance that corresponds to the underlying integer.
     *
     * @param value The underlying integer.
     * @return The {@link ContourWindingType} instance that corresponds to the underlying integer.
     */
    @Nonnull
    public static ContourWindingType getFromValue(int value)
    {
        // This is the inverse of getValue for the five defined values. Any other integer throws
        // IllegalArgumentException rather than falling back to UNKNOWN.
        switch (value)
        {
            case ( -2 ):
                return CLOCKWISE_REVERSE;
            case ( -1 ):
                return COUNTER_CLOCKWISE_REVERSE;
            case 0:
                return UNKNOWN;
            case 1:
                return COUNTER_CLOCKWISE;
            case 2:
                return CLOCKWISE;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default enum value.
     *
     * @return The default enum value.
     */
    @Nonnull
    public static ContourWindingType getDefault()
    {
        return UNKNOWN;
    }
}
