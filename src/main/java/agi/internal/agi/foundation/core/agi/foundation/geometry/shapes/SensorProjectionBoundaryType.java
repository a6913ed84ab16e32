package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

/// <summary>
/// Represents a type of sensor boundary projection.
/// </summary>
@Internal
public enum SensorProjectionBoundaryType implements Enumeration
{
    /// <summary>
    /// The boundary projection on the surface of the planet.
    /// </summary>
    SURFACE(0),

    /// <summary>
    /// The boundary projection in space.
    /// </summary>
    SPACE(1);

    private final int value;

    private SensorProjectionBoundaryType(int value)
    {
        this.value = value;
    }

    @Override
	public int getValue()
    {
        return value;
    }

    /**
     * Inverse of getValue. Only 0 and 1 are accepted; any other value throws
     * IllegalArgumentException.
     */
    public static SensorProjectionBoundaryType getFromValue(int value)
    {
        switch (value)
        {
            case 0: return SensorProjectionBoundaryType.SURFACE;
            case 1: return SensorProjectionBoundaryType.SPACE;
            default: throw new java.lang.IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Surface projection is the default.
     */
    public static SensorProjectionBoundaryType getDefault()  { return SensorProjectionBoundaryType.SURFACE; }
}
