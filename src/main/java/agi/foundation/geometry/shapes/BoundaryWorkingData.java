package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CollectionAlgorithms;

import java.util.ArrayList;

@Deprecated
@Internal
public class BoundaryWorkingData
{
    /// <summary>
    /// Parent surface projection
    /// </summary>
    private ProjectionWorkingData projection;

    /// <summary>
    /// Get the parent surface projection
    /// </summary>
    public final ProjectionWorkingData getProjection()
    {
        return projection;
    }

    private void setProjection(final ProjectionWorkingData value)
    {
        projection = value;
    }

    /// <summary>
    /// First segment object for this boundary.
    /// </summary>
        private BoundarySegment firstSegment;

    /// <summary>
    /// Get the first segment object for this boundary.
    /// </summary>
    public final BoundarySegment getFirstSegment()
    {
        return firstSegment;
    }

    private void setFirstSegment(final BoundarySegment value)
    {
        firstSegment = value;
    }

        private BoundarySegment lastSegment;

    /// <summary>
    /// Last segment object for this boundary.
    /// </summary>
    public final BoundarySegment getLastSegment()
    {
        return lastSegment;
    }

    private void setLastSegment(final BoundarySegment value)
    {
        lastSegment = value;
    }

        private BoundarySegment firstSurfaceSegment;

    /// <summary>
    /// First segment on a surface, not a singularity, of this boundary.
    /// </summary>
    public final BoundarySegment getFirstSurfaceSegment()
    {
        return firstSurfaceSegment;
    }

    private void setFirstSurfaceSegment(final BoundarySegment value)
    {
        firstSurfaceSegment = value;
    }

        private ArrayList<BoundarySegment> segmentsWithInitialPointOnLimb;

    /// <summary>
    /// Arrays of surface segments ordered according to their angles around the limb.
    /// So that we can quickly find a segment starting at a given angle around the boundary-limb.
    /// </summary>
    public final ArrayList<BoundarySegment> getSegmentsWithInitialPointOnLimb()
    {
        return segmentsWithInitialPointOnLimb;
    }

    private void setSegmentsWithInitialPointOnLimb(final ArrayList<BoundarySegment> value)
    {
        segmentsWithInitialPointOnLimb = value;
    }

        private ArrayList<BoundarySegment> segmentsWithFinalPointOnLimb;

    /// <summary>
    ///     Also holds arrays of singularity segments with final point on the limb,
    ///     ordered in ascending order relative to the clock angle around the limb.
    /// </summary>
    public final ArrayList<BoundarySegment> getSegmentsWithFinalPointOnLimb()
    {
        return segmentsWithFinalPointOnLimb;
    }

    private void setSegmentsWithFinalPointOnLimb(final ArrayList<BoundarySegment> value)
    {
        segmentsWithFinalPointOnLimb = value;
    }

    private ArrayList<BoundaryWorkingData> holes;

    /// <summary>
    /// Array of inner closed boundaries.
    /// </summary>
    public final ArrayList<BoundaryWorkingData> getHoles()
    {
        return holes;
    }

    private void setHoles(final ArrayList<BoundaryWorkingData> value)
    {
        holes = value;
    }

    /// <summary>
    /// Method that gets the correct next segment, either on the same medium or across the boundary-limb.
    /// Return null if back to the first segment.
    /// </summary>
    public final BoundarySegment nextSegment(final BoundarySegment segment)
    {
        if (segment == null)
        {
            return this.getFirstSegment();
        }

        // The across-limb link takes precedence over the same-medium link, so traversal always
        // follows a limb crossing when one exists.
        BoundarySegment newSegment = segment.getNextSegmentAcrossLimb();

        if (newSegment == null)
        {
            newSegment = segment.getNextSegmentOnSameMedium();
        }

        // Returning null on wrap-around ends a loop started with nextSegment(null). An open chain
        // also ends with null, where the next link is unset.
        if (newSegment == this.getFirstSegment())
        {
            return null;
        }

        return newSegment;
    }

    /// <summary>
    /// Method that gets the correct previous segment, either on the same medium or across the boundary-limb.
    /// Return null if back to the last segment.
    /// </summary>
    public final BoundarySegment previousSegment(final BoundarySegment segment)
    {
        if (segment == null)
        {
            return this.getLastSegment();
        }

        BoundarySegment newSegment = segment.getPreviousSegmentAcrossLimb();

        if (newSegment == null)
        {
            newSegment = segment.getPreviousSegmentOnSameMedium();
        }

        // Mirror of nextSegment: wrapping back to the last segment ends a backward traversal
        // started with previousSegment(null).
        if (newSegment == this.getLastSegment())
        {
            return null;
        }

        return newSegment;
    }

    /// <summary>
    /// Method that adds a segment, either on the surface or at the boundary-limb.
    /// </summary>
    public final void addNextSegment(final BoundarySegment segment)
    {
        // The first segment gets no links here; it is joined to the last one only by
        // closeSegmentLoop.
        if (this.getFirstSegment() == null)
        {
            this.setFirstSegment(segment);
        }
        else if (this.getLastSegment().getSegmentType() == segment.getSegmentType())
        {
            segment.setPreviousSegmentOnSameMedium(this.getLastSegment());
            this.getLastSegment().setNextSegmentOnSameMedium(segment);
        }
        else
        {
            segment.setPreviousSegmentAcrossLimb(this.getLastSegment());
            this.getLastSegment().setNextSegmentAcrossLimb(segment);
        }

        // Must follow the linking above, which reads the old last segment.
        this.setLastSegment(segment);

        // If this is the continuation of a segment across the limb.
        if (segment.getPreviousSegmentAcrossLimb() != null)
        {
            // A surface entered across the limb starts on the limb, so it is keyed by its initial
            // point. Otherwise the segment just left ends on the limb, so that one is keyed by its
            // final point.
            if (segment.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
            {
                this.addSegmentWithInitialPointOnLimb(segment);
            }
            else
            {
                this.addSegmentWithFinalPointOnLimb(segment.getPreviousSegmentAcrossLimb());
            }
        }

        // If this is the first surface after the curve loop went through the limb.
        if (this.getFirstSurfaceSegment() == null && segment.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
        {
            this.setFirstSurfaceSegment(segment);
        }
    }

    /// <summary>
    /// Method that undoes a segment, if the boundary is not closed by another attempt.
    /// </summary>
    @Deprecated
    @Internal
    public final void removeLastSegment()
    {
        // No-op when nothing has been added.
        if (this.getLastSegment() == null)
        {
            return;
        }

        // ArrayList.remove(Object) leaves the list unchanged when the segment is absent.
        if (this.getSegmentsWithFinalPointOnLimb() != null)
        {
            this.getSegmentsWithFinalPointOnLimb().remove(this.getLastSegment());

            // A non-surface segment entered across the limb keyed its predecessor by final point.
            if (this.getLastSegment().getSegmentType() != SensorProjectionBoundaryType.SURFACE &&
                this.getLastSegment().getPreviousSegmentAcrossLimb() != null)
            {
                this.getSegmentsWithFinalPointOnLimb().remove(this.getLastSegment().getPreviousSegmentAcrossLimb());
            }
        }

        if (this.getSegmentsWithInitialPointOnLimb() != null)
        {
            this.getSegmentsWithInitialPointOnLimb().remove(this.getLastSegment());
        }

        // Only the predecessor's forward link is cleared; the removed segment keeps its own back
        // links.
        if (this.getLastSegment().getPreviousSegmentAcrossLimb() != null)
        {
            this.getLastSegment().getPreviousSegmentAcrossLimb().setNextSegmentAcrossLimb(null);
            this.setLastSegment(this.getLastSegment().getPreviousSegmentAcrossLimb());
        }
        else if (this.getLastSegment().getPreviousSegmentOnSameMedium() != null)
        {
            this.getLastSegment().getPreviousSegmentOnSameMedium().setNextSegmentOnSameMedium(null);
            this.setLastSegment(this.getLastSegment().getPreviousSegmentOnSameMedium());
        }
        else
        {
            this.setLastSegment(null);
            this.setFirstSegment(null);
            this.setFirstSurfaceSegment(null);
        }
    }

    /// <summary>
    /// Closes the first/last segment points.
    /// </summary>
    public final void closeSegmentLoop()
    {
        // Skipped when the last segment already links to the first, so the outer links are never
        // doubled.
        if (this.getLastSegment() != null && this.getLastSegment().getNextSegmentAcrossLimb() != this.getFirstSegment() &&
            this.getLastSegment().getNextSegmentOnSameMedium() != this.getFirstSegment())
        {
            if (this.getFirstSegment().getSegmentType() == this.getLastSegment().getSegmentType())
            {
                this.getFirstSegment().setPreviousSegmentOnSameMedium(this.getLastSegment());
                this.getLastSegment().setNextSegmentOnSameMedium(this.getFirstSegment());
            }
            else
            {
                this.getFirstSegment().setPreviousSegmentAcrossLimb(this.getLastSegment());
                this.getLastSegment().setNextSegmentAcrossLimb(this.getFirstSegment());

                // Same rule as addNextSegment, with the first segment acting as the continuation
                // of the last.
                if (this.getFirstSegment().getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                {
                    this.addSegmentWithInitialPointOnLimb(this.getFirstSegment());
                }
                else
                {
                    this.addSegmentWithFinalPointOnLimb(this.getLastSegment());
                }
            }
        }

        // Go through the holes and connect them to this boundary if possible.
        // To do so, we connect them across the limb to this boundary.
        if (this.getHoles() != null)
        {
            for (int index = 0; index < this.getHoles().size(); index++)
            {
                final BoundaryWorkingData loop = this.getHoles().get(index);
                // Each hole is closed first so its limb lists include its own closing crossing
                // before they are copied.
                loop.closeSegmentLoop();

                // First go to the last segment of the curves along the same medium
                BoundarySegment currentSegment = loop.getFirstSegment();
                // The check against the loop's first segment stops the walk on a loop closed on
                // one medium.
                while (currentSegment.getNextSegmentOnSameMedium() != null && currentSegment.getNextSegmentOnSameMedium() != loop.getFirstSegment())
                {
                    currentSegment = currentSegment.getNextSegmentOnSameMedium();
                }

                // Now we are either on a segment pointing to the end of the list (null)
                // or pointing to the first segment of the loop, which means
                // that the loop is closed on the same medium.

                // If the loop is not closed on the same medium, it crosses the limb
                if (currentSegment.getNextSegmentOnSameMedium() != loop.getFirstSegment())
                {
                    // Add the loop's initial-point segments to this boundary's collection.
                    for (final BoundarySegment segment : loop.getSegmentsWithInitialPointOnLimb())
                    {
                        this.addSegmentWithInitialPointOnLimb(segment);
                    }

                    // Add the loop's final-point segments to this boundary's collection.
                    for (final BoundarySegment segment : loop.getSegmentsWithFinalPointOnLimb())
                    {
                        // Re-adding recomputes each clock angle against this projection's limb and
                        // merges it into this boundary's sorted order.
                        this.addSegmentWithFinalPointOnLimb(segment);
                    }

                    // Join the two boundaries in at least one place.
                    BoundarySegment surfaceSegment;
                    BoundarySegment singularitySegment;

                    // The across-limb neighbour of currentSegment has the opposite type, so the
                    // pair is one surface and one singularity segment.
                    if (currentSegment.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                    {
                        surfaceSegment = currentSegment;
                        singularitySegment = currentSegment.getNextSegmentAcrossLimb();
                    }
                    else
                    {
                        surfaceSegment = currentSegment.getNextSegmentAcrossLimb();
                        singularitySegment = currentSegment;
                    }

                    if (this.getFirstSurfaceSegment() == null)
                    {
                        this.setFirstSurfaceSegment(surfaceSegment);
                    }

                    // Check to see if we changed the first segment.

                    if (loop.getFirstSegment().getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                    {
                        // If the first segment of the loop was a surface segment, then the first segment changes to the opposite singularity segment.
                        loop.setFirstSegment(singularitySegment);
                    }
                }
            }
        }
    }

    /// <summary>
    /// Method that adds surface segment to array with initial segments on the limb of visible surface.
    /// </summary>
    public final void addSegmentWithInitialPointOnLimb(final BoundarySegment surfaceSegment)
    {
        if (this.getSegmentsWithInitialPointOnLimb() == null)
        {
            this.setSegmentsWithInitialPointOnLimb(new ArrayList<BoundarySegment>());
        }

        // Compute the clock angle of the segment's initial point around the limb.
        surfaceSegment.setInitialPointLimbClockAngle(this.getProjection().getVisibleSurface().getBoundary().computeClockAngle(
            surfaceSegment.getCurve().getInitialPoint()));

        // Insertion sort from the tail keeps the list ascending by initial clock angle. An equal
        // angle goes after the existing entries. Example: [0.5, 1.2, 2.0] plus 1.2 stops at index
        // 1 and inserts at 2, giving [0.5, 1.2, 1.2(new), 2.0]. Appending in ascending order costs
        // one comparison.
        int index = this.getSegmentsWithInitialPointOnLimb().size() - 1;
        while (index >= 0)
        {
            final BoundarySegment loopSegmentOnLimb = this.getSegmentsWithInitialPointOnLimb().get(index);

            if (loopSegmentOnLimb.getInitialPointLimbClockAngle() > surfaceSegment.getInitialPointLimbClockAngle())
            {
                // continue shifting collection downstream of segment.
                index--;
            }
            else
            {
                break;
            }
        }

        this.getSegmentsWithInitialPointOnLimb().add(index + 1, surfaceSegment);
    }

    /// <summary>
    /// Method that adds singularity segment to array with final segments on the limb of visible surface.
    /// </summary>
    public final void addSegmentWithFinalPointOnLimb(final BoundarySegment singularitySegment)
    {
        if (this.getSegmentsWithFinalPointOnLimb() == null)
        {
            this.setSegmentsWithFinalPointOnLimb(new ArrayList<BoundarySegment>());
        }

        // Compute the clock angle of the segment's final point around the limb.
        singularitySegment.setFinalPointLimbClockAngle(this.getProjection().getVisibleSurface().getBoundary().computeClockAngle(
            singularitySegment.getCurve().getFinalPoint()));

        // Same tail insertion as the initial-point list, ordered by final clock angle; equal
        // angles keep arrival order.
        int index = this.getSegmentsWithFinalPointOnLimb().size() - 1;
        while (index >= 0)
        {
            final BoundarySegment loopSegmentOnLimb = this.getSegmentsWithFinalPointOnLimb().get(index);

            if (loopSegmentOnLimb.getFinalPointLimbClockAngle() > singularitySegment.getFinalPointLimbClockAngle())
            {
                // continue shifting collection downstream of segment.
                index--;
            }
            else
            {
                break;
            }
        }

        this.getSegmentsWithFinalPointOnLimb().add(index + 1, singularitySegment);
    }

    /// <summary>
    /// Method that finds the next segment clockwise around the limb.
    /// </summary>
    public final BoundarySegment findNextSegmentClockwiseAroundLimb(double currentLimbClockAngle)
    {
        // Requires a non-null, non-empty list. Starting entryIndex at size() forces the first
        // search. An insertion point equal to size() means the angle is past every entry, so the
        // angle is lowered by 2π and searched again. This wraps round to the smallest entry.
        // Example: entries at 0.3 and 1.0, angle 5.0 gives index 2 == size. Then 5.0 − 2π ≈ −1.28
        // gives index 0, the segment at 0.3.
        int entryIndex = this.getSegmentsWithInitialPointOnLimb().size();

        while (entryIndex == this.getSegmentsWithInitialPointOnLimb().size())
        {
            Double finalLimbClockAngle = currentLimbClockAngle;

            entryIndex = CollectionAlgorithms.binarySearch(
                this.getSegmentsWithInitialPointOnLimb(),
                finalLimbClockAngle,
                new CollectionAlgorithms.ComparisonOfDifferentTypes<BoundarySegment, Double>()
                {
                    @Override
                    public int invoke(final BoundarySegment first, final Double second)
                    {
                        return Double.compare(first.getInitialPointLimbClockAngle(), second);
                    }
                });

            if (entryIndex < 0)
            {
                // CollectionAlgorithms.binarySearch returns the bit-wise complement of the index where the object would have been found.
                entryIndex = ~entryIndex;
            }

            // Shift currentLimbClockAngle by two PI.
            currentLimbClockAngle -= 2.0 * Math.PI;
        }

        return this.getSegmentsWithInitialPointOnLimb().get(entryIndex);
    }

    /// <summary>
    /// Method that add a hole to the boundary.
    /// </summary>
    public final void addHole(final BoundaryWorkingData hole)
    {
        if (this.getHoles() == null)
        {
            this.setHoles(new ArrayList<BoundaryWorkingData>());
        }

        this.getHoles().add(hole);
    }

    //
    // Ctor
    //

    /// <summary>
    /// Creates a surface projection boundary.
    /// </summary>
    public BoundaryWorkingData(final ProjectionWorkingData projection)
    {
        this.setProjection(projection);
    }
}
