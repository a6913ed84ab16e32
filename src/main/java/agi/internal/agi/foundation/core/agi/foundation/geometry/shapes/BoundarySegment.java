package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.shapes.Curve;

/**
 * One link in a boundary chain. Neighbours of the same segment type are joined by the same-medium
 * links, and neighbours of a different type by the across-limb links.
 */
@Internal
public class BoundarySegment
{
    /**
     * NaN marks a clock angle that has not yet been computed. BoundaryWorkingData sets these
     * angles when it records the segment in a limb list.
     */
    public BoundarySegment()
    {
        setInitialPointLimbClockAngle(Double.NaN);
        setFinalPointLimbClockAngle(Double.NaN);
    }

    /**
     * Clock angles start as NaN, as in the default constructor.
     */
    public BoundarySegment(SensorProjectionBoundaryType segmentType)
    {
        this();
        setSegmentType(segmentType);
    }

    /// <summary>
    /// Gets or sets the curve that bounds the segment.
    /// </summary>
    public final Curve getCurve()
    {
        return curve;
    }
    public final void setCurve(Curve value)
    {
        curve = value;
    }
    private Curve curve;

    /// <summary>
    /// Gets or sets the type of boundary segment.
    /// </summary>
    public final SensorProjectionBoundaryType getSegmentType()
    {
        return segmentType;
    }
    public final void setSegmentType(SensorProjectionBoundaryType value)
    {
        segmentType = value;
    }
    /**
     * Used when the segment type is never set.
     */
    private SensorProjectionBoundaryType segmentType = SensorProjectionBoundaryType.getDefault();

    /// <summary>
    /// The next segment on the same medium.
    /// </summary>
    public final BoundarySegment getNextSegmentOnSameMedium()
    {
        return nextSegmentOnSameMedium;
    }
    public final void setNextSegmentOnSameMedium(BoundarySegment value)
    {
        nextSegmentOnSameMedium = value;
    }
    private BoundarySegment nextSegmentOnSameMedium;

    /// <summary>
    /// The previous segment on the same medium.
    /// </summary>
    public final BoundarySegment getPreviousSegmentOnSameMedium()
    {
        return previousSegmentOnSameMedium;
    }
    public final void setPreviousSegmentOnSameMedium(BoundarySegment value)
    {
        previousSegmentOnSameMedium = value;
    }
    private BoundarySegment previousSegmentOnSameMedium;

    /// <summary>
    /// The next segment, on the other side of the limb.
    /// </summary>
    public final BoundarySegment getNextSegmentAcrossLimb()
    {
        return nextSegmentAcrossLimb;
    }
    public final void setNextSegmentAcrossLimb(BoundarySegment value)
    {
        nextSegmentAcrossLimb = value;
    }
    private BoundarySegment nextSegmentAcrossLimb;

    public final BoundarySegment getPreviousSegmentAcrossLimb()
    {
        return previousSegmentAcrossLimb;
    }
    public final void setPreviousSegmentAcrossLimb(BoundarySegment value)
    {
        previousSegmentAcrossLimb = value;
    }
    private BoundarySegment previousSegmentAcrossLimb;

    public final BoundarySegment getSameSegmentOnOtherMedium()
    {
        return sameSegmentOnOtherMedium;
    }
    public final void setSameSegmentOnOtherMedium(BoundarySegment value)
    {
        sameSegmentOnOtherMedium = value;
    }
    private BoundarySegment sameSegmentOnOtherMedium;

    /**
     * Sort key for the list of segments whose initial point lies on the limb.
     */
    public final double getInitialPointLimbClockAngle()
    {
        return initialPointLimbClockAngle;
    }
    public final void setInitialPointLimbClockAngle(double value)
    {
        initialPointLimbClockAngle = value;
    }
    private double initialPointLimbClockAngle;

    /**
     * Sort key for the list of segments whose final point lies on the limb.
     */
    public final double getFinalPointLimbClockAngle()
    {
        return finalPointLimbClockAngle;
    }
    public final void setFinalPointLimbClockAngle(double value)
    {
        finalPointLimbClockAngle = value;
    }
    private double finalPointLimbClockAngle;

    /// <summary>
    /// Gets or sets a value indicating whether the segment is included or excluded from the projection.
    /// </summary>
    public final boolean getIncludedInProjection()
    {
        return includedInProjection;
    }
    public final void setIncludedInProjection(boolean value)
    {
        includedInProjection = value;
    }
    /**
     * Defaults to false until set.
     */
    private boolean includedInProjection;
}
