package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

/// <summary>
/// Represents a type of direction or winding for a contour.
/// </summary>
/// <seealso cref="PolarPattern"/>
@Internal
public enum ContourWindingType implements Enumeration
{
    /// <summary>
    /// Clockwise directional order of vertices around the contour, facing in the reverse direction, i.e., away from, the viewer.
    /// </summary>
    CLOCKWISE_REVERSE(-2),

    /// <summary>
    /// Counterclockwise directional order of vertices around the contour, facing in the reverse direction, i.e., away from, the viewer.
    /// </summary>
    COUNTER_CLOCKWISE_REVERSE(-1),

    /// <summary>
    /// Unknown or undetermined order of vertices around the contour.
    /// </summary>
    UNKNOWN(0),

    /// <summary>
    /// Counterclockwise directional order of vertices around the contour, facing in the positive direction, i.e., towards, the viewer.
    /// </summary>
    COUNTER_CLOCKWISE(1),

    /// <summary>
    /// Clockwise directional order of vertices around the contour, facing in the positive direction, i.e., towards, the viewer.
    /// </summary>
    CLOCKWISE(2);

    private final int value;

    private ContourWindingType(int value)
    {
        this.value = value;
    }

    @Override
	public int getValue()
    {
        return value;
    }

    /**
     * Inverse of getValue. Only -2 to 2 are accepted; anything else throws
     * IllegalArgumentException.
     */
    public static ContourWindingType getFromValue(int value)
    {
        switch (value)
        {
            case -2: return ContourWindingType.CLOCKWISE_REVERSE;
            case -1: return ContourWindingType.COUNTER_CLOCKWISE_REVERSE;
            case 0: return ContourWindingType.UNKNOWN;
            case 1: return ContourWindingType.COUNTER_CLOCKWISE;
            case 2: return ContourWindingType.CLOCKWISE;
            default: throw new java.lang.IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Undetermined winding (0) is the default.
     */
    public static ContourWindingType getDefault()  { return ContourWindingType.UNKNOWN; }
}
