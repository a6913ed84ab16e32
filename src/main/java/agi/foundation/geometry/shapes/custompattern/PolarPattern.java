package agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Represents a sensor look angle pattern, essentially a 2D design in polar coordinates
 */
@Deprecated
@Internal
public class PolarPattern
{
    /**
     * Holds the array of pattern points
     */
    private PolarTrig[] m_patternPoints;
    /**
     * The winding order of the points
     */
    @Nonnull
    private ContourWindingType m_winding = ContourWindingType.getDefault();

    /**
     * Initializes a new instance of the {@link PolarPattern} class.
     *
     * @param patternPoints Gets the array of pattern points.
     * @param winding Gets the winding order of the points.
     */
    public PolarPattern(PolarTrig[] patternPoints, @Nonnull ContourWindingType winding)
    {
        // Keeps the caller's array itself, not a copy, so later changes to its elements are seen
        // here.
        m_patternPoints = patternPoints;
        m_winding = winding;
    }

    /**
     * Gets the array of pattern points.
     */
    public final PolarTrig[] getPatternPoints()
    {
        return m_patternPoints;
    }

    /**
     * Gets the winding order of the points.
     */
    @Nonnull
    public final ContourWindingType getWinding()
    {
        // The default UNKNOWN never survives construction, because the constructor always
        // overwrites it.
        return m_winding;
    }
}
