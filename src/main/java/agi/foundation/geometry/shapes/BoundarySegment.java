package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/// <summary>
///     Stores a segment of a surface or a singularity, between two critical points.
///     Keeps a pointer to the surface or singularity intersection curve.
///     Keeps a pointer to the next segment and the antecedent one (if any) both on the same medium and across the boundary-limb.
///     This enables to traverse the boundary forward and backward, passing through the limb whenever there is something to be traversed.
/// </summary>
@Deprecated
@Internal
public class BoundarySegment
{
    private Curve curve;

    public BoundarySegment()
    {
        // NaN marks a clock angle not yet computed. BoundaryWorkingData sets the real value when
        // the segment joins one of its limb lists.
        this.setInitialPointLimbClockAngle(Double.NaN);
        this.setFinalPointLimbClockAngle(Double.NaN);
    }

    /**
     * Clock angles start as NaN, as in the default constructor.
     */
    public BoundarySegment(@Nonnull final SensorProjectionBoundaryType segmentType)
    {
        this();
        this.setSegmentType(segmentType);
    }

    /// <summary>
    /// Get the surface or singularity curve.
    /// </summary>
    public final Curve getCurve()
    {
        return curve;
    }

    /// <summary>
    /// Set the surface or singularity curve.
    /// </summary>
    public final void setCurve(final Curve value)
    {
        curve = value;
    }

    /**
     * Starts at the default type, so it is never null even before setSegmentType is called.
     */
    @Nonnull
    private SensorProjectionBoundaryType segmentType = SensorProjectionBoundaryType.getDefault();

    /// <summary>
    /// For each segment, this is the segment's type: is it a surface segment or a discontinuity?
    /// </summary>
    @Nonnull
    public final SensorProjectionBoundaryType getSegmentType()
    {
        return segmentType;
    }

    public final void setSegmentType(@Nonnull final SensorProjectionBoundaryType value)
    {
        segmentType = value;
    }

    /**
     * BoundaryWorkingData.addNextSegment fills the same-medium links when adjacent segments share
     * a type. It fills the across-limb links when the type changes, and it never fills both for
     * one pair.
     */
    private BoundarySegment nextSegmentOnSameMedium;

    public final BoundarySegment getNextSegmentOnSameMedium()
    {
        return nextSegmentOnSameMedium;
    }

    public final void setNextSegmentOnSameMedium(final BoundarySegment value)
    {
        nextSegmentOnSameMedium = value;
    }

    private BoundarySegment previousSegmentOnSameMedium;

    public final BoundarySegment getPreviousSegmentOnSameMedium()
    {
        return previousSegmentOnSameMedium;
    }

    public final void setPreviousSegmentOnSameMedium(final BoundarySegment value)
    {
        previousSegmentOnSameMedium = value;
    }

    private BoundarySegment nextSegmentAcrossLimb;

    /// <summary>
    /// Get and set the next segment across the boundary-limb, if going from the travel direction becomes from the surface to the singularity, or vice-versa.
    /// </summary>
    public final BoundarySegment getNextSegmentAcrossLimb()
    {
        return nextSegmentAcrossLimb;
    }

    public final void setNextSegmentAcrossLimb(final BoundarySegment value)
    {
        nextSegmentAcrossLimb = value;
    }

    private BoundarySegment previousSegmentAcrossLimb;

    public final BoundarySegment getPreviousSegmentAcrossLimb()
    {
        return previousSegmentAcrossLimb;
    }

    public final void setPreviousSegmentAcrossLimb(final BoundarySegment value)
    {
        previousSegmentAcrossLimb = value;
    }

    private BoundarySegment sameSegmentOnOtherMedium;

    /// <summary>
    /// Get and set the segment on the other medium on the same side of the boundary-limb.
    /// For example, in a ring-shaped surface, this would be the inner surface (surface segment in white),
    /// vs. a topocentric horizon visible surface which is hollow and whose boundary-limb is smooth (not discontinuous)
    /// which will not contain an opposite surface on the right side of the boundary-limb (no surface segment in red).
    /// <img src="..\..\docfiles\boundary-segments-on-same-side-of-limb.png" />
    /// In this figure, the smooth boundary limb is drawn in black, whereas the singularity coincident with the limb is in red.
    /// </summary>
    public final BoundarySegment getSameSegmentOnOtherMedium()
    {
        return sameSegmentOnOtherMedium;
    }

    public final void setSameSegmentOnOtherMedium(final BoundarySegment value)
    {
        sameSegmentOnOtherMedium = value;
    }

    /// <summary>
    /// Store initial clock angle for segment starting on surface boundary-limb.
    /// </summary>
    private double initialPointLimbClockAngle;

    public final double getInitialPointLimbClockAngle()
    {
        return initialPointLimbClockAngle;
    }

    public final void setInitialPointLimbClockAngle(final double value)
    {
        initialPointLimbClockAngle = value;
    }

    /// <summary>
    /// Store final clock angle for segment ending on surface boundary-limb.
    /// </summary>
    private double finalPointLimbClockAngle;

    public final double getFinalPointLimbClockAngle()
    {
        return finalPointLimbClockAngle;
    }

    public final void setFinalPointLimbClockAngle(final double value)
    {
        finalPointLimbClockAngle = value;
    }

    /// <summary>
    /// Whether this segment is included in the current projection.
    /// This may be false at the beginning and set to true during the extracting surface phase.
    /// </summary>
    private boolean includedInProjection;

    /**
     * False until set; nothing in this class changes it.
     */
    public final boolean getIncludedInProjection()
    {
        return includedInProjection;
    }

    public final void setIncludedInProjection(final boolean value)
    {
        includedInProjection = value;
    }
}
