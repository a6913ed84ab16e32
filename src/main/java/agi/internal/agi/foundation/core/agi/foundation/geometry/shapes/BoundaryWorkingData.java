/*
 * Builds one closed boundary of a sensor projection from BoundarySegments held as a doubly linked
 * chain. Neighbours of the same segment type are linked on the same medium, and a change of type
 * is linked across the limb, which marks a point on the limb. Segments are appended with
 * addNextSegment, can be popped with removeLastSegment, and are joined end to start by
 * closeSegmentLoop, which also closes each hole and merges holes that cross the limb. Each limb
 * crossing is kept in one of two lists sorted by clock angle, which is computed from the
 * projection's visible surface boundary; findNextSegmentClockwiseAroundLimb searches the
 * initial-point list.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CollectionAlgorithms;

import java.util.ArrayList;

@Internal
public class BoundaryWorkingData
{
    public BoundaryWorkingData(ProjectionWorkingData projection)
    {
        setProjection(projection);
    }

    public final ProjectionWorkingData getProjection()
    {
        return projection;
    }

    private final void setProjection(ProjectionWorkingData value)
    {
        projection = value;
    }
    /**
     * Source of the visible surface boundary that computes every clock angle stored by the add
     * methods.
     */
    private ProjectionWorkingData projection;

    public final BoundarySegment getFirstSegment()
    {
        return firstSegment;
    }

    private final void setFirstSegment(BoundarySegment value)
    {
        firstSegment = value;
    }
    private BoundarySegment firstSegment;

    public final BoundarySegment getLastSegment()
    {
        return lastSegment;
    }

    private final void setLastSegment(BoundarySegment value)
    {
        lastSegment = value;
    }
    private BoundarySegment lastSegment;

    public final BoundarySegment getFirstSurfaceSegment()
    {
        return firstSurfaceSegment;
    }

    private final void setFirstSurfaceSegment(BoundarySegment value)
    {
        firstSurfaceSegment = value;
    }
    /**
     * First SURFACE segment appended; once it is set, later appends leave it alone.
     */
    private BoundarySegment firstSurfaceSegment;

    public final ArrayList<BoundarySegment> getSegmentsWithInitialPointOnLimb()
    {
        return segmentsWithInitialPointOnLimb;
    }

    private final void setSegmentsWithInitialPointOnLimb(ArrayList<BoundarySegment> value)
    {
        segmentsWithInitialPointOnLimb = value;
    }

    /**
     * Kept in ascending order of initial clock angle so that it can be binary searched; null until
     * the first entry is added.
     */
    private ArrayList<BoundarySegment> segmentsWithInitialPointOnLimb;

    public final ArrayList<BoundarySegment> getSegmentsWithFinalPointOnLimb()
    {
        return segmentsWithFinalPointOnLimb;
    }

    private final void setSegmentsWithFinalPointOnLimb(ArrayList<BoundarySegment> value)
    {
        segmentsWithFinalPointOnLimb = value;
    }

    private ArrayList<BoundarySegment> segmentsWithFinalPointOnLimb;

    /**
     * Follows the across-limb link when there is one, else the same-medium link; a null argument
     * starts at the first segment. Reaching the first segment again returns null, so calling
     * repeatedly from null until null goes once round a closed loop.
     */
    public final BoundarySegment nextSegment(BoundarySegment boundarySegment)
    {
        if (boundarySegment == null)
        {
            return getFirstSegment();
        }

        BoundarySegment segment = boundarySegment.getNextSegmentAcrossLimb();
        if (segment == null)
        {
            segment = boundarySegment.getNextSegmentOnSameMedium();
        }

        if (segment == getFirstSegment())
        {
            return null;
        }
        return segment;
    }

    /**
     * Mirror of nextSegment: starts at the last segment and stops on returning to it.
     */
    public final BoundarySegment previousSegment(BoundarySegment boundarySegment)
    {
        if (boundarySegment == null)
        {
            return getLastSegment();
        }

        BoundarySegment segment = boundarySegment.getPreviousSegmentAcrossLimb();
        if (segment == null)
        {
            segment = boundarySegment.getPreviousSegmentOnSameMedium();
        }

        if (segment == getLastSegment())
        {
            return null;
        }
        return segment;
    }

    /**
     * The segment needs its type and curve set beforehand, since the type chooses the link and the
     * curve's endpoints feed the clock angle.
     */
    public final void addNextSegment(BoundarySegment boundarySegment)
    {
        if (getFirstSegment() == null)
        {
            setFirstSegment(boundarySegment);
        }
        else if (getLastSegment().getSegmentType() == boundarySegment.getSegmentType())
        {
            boundarySegment.setPreviousSegmentOnSameMedium(getLastSegment());
            getLastSegment().setNextSegmentOnSameMedium(boundarySegment);
        }
        else
        {
            boundarySegment.setPreviousSegmentAcrossLimb(getLastSegment());
            getLastSegment().setNextSegmentAcrossLimb(boundarySegment);
        }

        setLastSegment(boundarySegment);

        // A type change puts the shared endpoint on the limb. If the new segment is SURFACE, its
        // initial point is recorded; otherwise the previous segment's final point is. Example:
        // appending a non-SURFACE segment after a SURFACE one links them across the limb and adds
        // the SURFACE one to the final-point list.
        if (boundarySegment.getPreviousSegmentAcrossLimb() != null)
        {
            if (boundarySegment.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
            {
                addSegmentWithInitialPointOnLimb(boundarySegment);
            }
            else
            {
                addSegmentWithFinalPointOnLimb(boundarySegment.getPreviousSegmentAcrossLimb());
            }
        }

        if (getFirstSurfaceSegment() == null &&
            boundarySegment.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
        {
            setFirstSurfaceSegment(boundarySegment);
        }
    }

    @Internal
    public final void removeLastSegment()
    {
        // Does nothing on an empty chain.
        if (getLastSegment() == null)
        {
            return;
        }

        // Undoes the limb entries that addNextSegment could have made for this segment: the
        // segment itself in either list, and its across-limb predecessor in the final-point list.
        if (getSegmentsWithFinalPointOnLimb() != null)
        {
            getSegmentsWithFinalPointOnLimb().remove(getLastSegment());
            getSegmentsWithFinalPointOnLimb().remove(getLastSegment().getPreviousSegmentAcrossLimb());
        }
        if (getSegmentsWithInitialPointOnLimb() != null)
        {
            getSegmentsWithInitialPointOnLimb().remove(getLastSegment());
        }

        // The across-limb link is checked first, matching the order the traversal methods use; the
        // predecessor becomes the new last segment.
        if (getLastSegment().getPreviousSegmentAcrossLimb() != null)
        {
            getLastSegment().getPreviousSegmentAcrossLimb().setNextSegmentAcrossLimb(null);
            setLastSegment(getLastSegment().getPreviousSegmentAcrossLimb());
        }
        else if (getLastSegment().getPreviousSegmentOnSameMedium() != null)
        {
            getLastSegment().getPreviousSegmentOnSameMedium().setNextSegmentOnSameMedium(null);
            setLastSegment(getLastSegment().getPreviousSegmentOnSameMedium());
        }
        else
        {
            // No predecessor means the removed segment was the only one, so the chain becomes
            // empty.
            setLastSegment(null);
            setFirstSegment(null);
            setFirstSurfaceSegment(null);
        }
    }

    public final void closeSegmentLoop()
    {
        // Skips the join when the chain is empty or already closed; a non-null last segment
        // implies a non-null first one.
        if (getLastSegment() != null &&
            getLastSegment().getNextSegmentAcrossLimb() != getFirstSegment() &&
            getLastSegment().getNextSegmentOnSameMedium() != getFirstSegment())
        {
            // Links the ends the same way addNextSegment links neighbours, including recording the
            // limb point when the types differ.
            if (getFirstSegment().getSegmentType() == getLastSegment().getSegmentType())
            {
                getFirstSegment().setPreviousSegmentOnSameMedium(getLastSegment());
                getLastSegment().setNextSegmentOnSameMedium(getFirstSegment());
            }
            else
            {
                getFirstSegment().setPreviousSegmentAcrossLimb(getLastSegment());
                getLastSegment().setNextSegmentAcrossLimb(getFirstSegment());
                if (getFirstSegment().getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                {
                    addSegmentWithInitialPointOnLimb(getFirstSegment());
                }
                else
                {
                    addSegmentWithFinalPointOnLimb(getLastSegment());
                }
            }
        }

        if (getHoles() != null)
        {
            for (int i = 0; i < getHoles().size(); ++i)
            {
                BoundaryWorkingData hole = getHoles().get(i);
                // Each hole is closed first, so that its own links and limb lists are complete
                // before it is examined.
                hole.closeSegmentLoop();
                BoundarySegment firstHoleSegment = hole.getFirstSegment();

                // Walks same-medium links from the hole's first segment until they end or return
                // to it.
                BoundarySegment lastSegmentInHole = firstHoleSegment;
                while (lastSegmentInHole.getNextSegmentOnSameMedium() != null &&
                       lastSegmentInHole.getNextSegmentOnSameMedium() != hole.getFirstSegment())
                {
                    lastSegmentInHole = lastSegmentInHole.getNextSegmentOnSameMedium();
                }

                // If the walk came back to the start, the hole is all one medium and never meets
                // the limb, so nothing is merged. Otherwise its limb entries are re-added here,
                // which recomputes their clock angles against this boundary's projection and sorts
                // them into this boundary's lists.
                if (lastSegmentInHole.getNextSegmentOnSameMedium() != hole.getFirstSegment())
                {
                    for (BoundarySegment segment : hole.getSegmentsWithInitialPointOnLimb())
                    {
                        addSegmentWithInitialPointOnLimb(segment);
                    }

                    for (BoundarySegment segment : hole.getSegmentsWithFinalPointOnLimb())
                    {
                        addSegmentWithFinalPointOnLimb(segment);
                    }

                    BoundarySegment segmentToChange = null;
                    BoundarySegment newFirstSurfaceSegment = null;
                    // lastSegmentInHole ends the same-medium run that starts at the hole's first
                    // segment, and its across-limb successor starts the next run; which of the two
                    // becomes segmentToChange depends on whether lastSegmentInHole is SURFACE.
                    if (lastSegmentInHole.getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                    {
                        segmentToChange = lastSegmentInHole;
                        newFirstSurfaceSegment = lastSegmentInHole.getNextSegmentAcrossLimb();
                    }
                    else
                    {
                        newFirstSurfaceSegment = lastSegmentInHole;
                        segmentToChange = lastSegmentInHole.getNextSegmentAcrossLimb();
                    }

                    // Fills firstSurfaceSegment only when the outer boundary had no SURFACE
                    // segment of its own.
                    if (getFirstSurfaceSegment() == null)
                    {
                        setFirstSurfaceSegment(segmentToChange);
                    }

                    // A hole that starts on SURFACE has its first segment moved to
                    // newFirstSurfaceSegment, which changes where traversal of that hole starts
                    // and stops.
                    if (hole.getFirstSegment().getSegmentType() == SensorProjectionBoundaryType.SURFACE)
                    {
                        hole.setFirstSegment(newFirstSurfaceSegment);
                    }
                }
            }
        }
    }

    /**
     * Computes the clock angle of the curve's initial point, stores it on the segment, and
     * insertion-sorts from the back: entries with a strictly greater angle are skipped, and the
     * new one goes after the last entry that is not greater. Example: with angles [0.5, 1.0, 2.0],
     * a new 1.0 stops at index 1 and is inserted at 2, so equal angles keep arrival order. A NaN
     * on either side fails the comparison and stops the scan at once.
     */
    public final void addSegmentWithInitialPointOnLimb(BoundarySegment boundarySegment)
    {
        if (getSegmentsWithInitialPointOnLimb() == null)
        {
            setSegmentsWithInitialPointOnLimb(new ArrayList<BoundarySegment>());
        }

        boundarySegment.setInitialPointLimbClockAngle(getProjection()
                                                              .getVisibleSurface()
                                                              .getBoundary()
                                                              .computeClockAngle(boundarySegment.getCurve().getInitialPoint()));

        int i;
        for (i = getSegmentsWithInitialPointOnLimb().size() - 1; i >= 0; --i)
        {
            if (!(getSegmentsWithInitialPointOnLimb().get(i).getInitialPointLimbClockAngle() >
                boundarySegment.getInitialPointLimbClockAngle()))
            {
                break;
            }
        }

        getSegmentsWithInitialPointOnLimb().add(i + 1, boundarySegment);
    }

    /**
     * Same insertion as addSegmentWithInitialPointOnLimb, keyed on the clock angle of the curve's
     * final point.
     */
    public final void addSegmentWithFinalPointOnLimb(BoundarySegment boundarySegment)
    {
        if (getSegmentsWithFinalPointOnLimb() == null)
        {
            setSegmentsWithFinalPointOnLimb(new ArrayList<BoundarySegment>());
        }

        boundarySegment.setFinalPointLimbClockAngle(getProjection().getVisibleSurface().getBoundary()
                                                                   .computeClockAngle(boundarySegment.getCurve().getFinalPoint()));

        int i;
        for (i = getSegmentsWithFinalPointOnLimb().size() - 1; i >= 0; --i)
        {
            if (!(getSegmentsWithFinalPointOnLimb().get(i).getFinalPointLimbClockAngle() >
                boundarySegment.getFinalPointLimbClockAngle()))
            {
                break;
            }
        }

        getSegmentsWithFinalPointOnLimb().add(i + 1, boundarySegment);
    }

    /**
     * Relies on the ascending order kept by addSegmentWithInitialPointOnLimb. The list must be
     * non-null and hold at least one entry, since with none the index always equals the size.
     * Returns a segment at that angle if one matches, else the first one above it. Example: angles
     * [0.5, 3.0] and clockAngle 4.0 give index 2, equal to the size, so the search repeats with
     * about -2.28 and returns the segment at 0.5.
     */
    public final BoundarySegment findNextSegmentClockwiseAroundLimb(double clockAngle)
    {
        int insertIndex = getSegmentsWithInitialPointOnLimb().size();
        while (insertIndex == getSegmentsWithInitialPointOnLimb().size())
        {
            insertIndex = CollectionAlgorithms.binarySearch(getSegmentsWithInitialPointOnLimb(), Double.valueOf(clockAngle),
                    new CollectionAlgorithms.ComparisonOfDifferentTypes<BoundarySegment, Double>() {
                @Override
                public int invoke(BoundarySegment segment, Double obj)
                {
                    return DoubleHelper.compareTo(segment.getInitialPointLimbClockAngle(),
                            obj);
                }
            });

            if (insertIndex < 0)
            {
                // A negative result is the bitwise complement of the insertion point, which is the
                // index of the first greater angle.
                insertIndex = ~insertIndex;
            }

            // If the clock angle lies past every segment, wrap around by 2*PI and search again.
            clockAngle -= 2.0 * Math.PI;
        }

        return getSegmentsWithInitialPointOnLimb().get(insertIndex);
    }

    public final ArrayList<BoundaryWorkingData> getHoles()
    {
        return holes;
    }

    private final void setHoles(ArrayList<BoundaryWorkingData> value)
    {
        holes = value;
    }
    /**
     * Null until addHole is first called; closeSegmentLoop skips holes while it is null.
     */
    private ArrayList<BoundaryWorkingData> holes;

    public final void addHole(BoundaryWorkingData hole)
    {
        if (getHoles() == null)
        {
            setHoles(new ArrayList<BoundaryWorkingData>());
        }

        getHoles().add(hole);
    }
}
