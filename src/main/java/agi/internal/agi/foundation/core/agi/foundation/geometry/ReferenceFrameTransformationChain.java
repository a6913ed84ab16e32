package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.AxesInAxes;
import agi.foundation.geometry.PointFixedOffset;
import agi.foundation.geometry.ReferenceFrame;

import java.util.ArrayList;

/**
 * The frames walked from each end toward a common ancestor frame, with that ancestor itself
 * dropped.
 */
@Internal
public class ReferenceFrameTransformationChain
{
    public ArrayList<ReferenceFrame> Forward;
    public ArrayList<ReferenceFrame> Backward;

    public ReferenceFrameTransformationChain(ReferenceFrameTransformationChain copy)
    {
        // New lists are made, but the frames themselves are shared with the copy.
        Forward = new ArrayList<ReferenceFrame>(copy.Forward);
        Backward = new ArrayList<ReferenceFrame>(copy.Backward);
    }

    public ReferenceFrameTransformationChain(ReferenceFrameTransformerHelper.Chain forward, ReferenceFrameTransformerHelper.Chain backward)
    {
        // Drops each chain's last frame, the meeting frame both searches reached. For example,
        // chains [A, B, C] and [D, C] give Forward [A, B] and Backward [D]. A chain holding only
        // the meeting frame gives an empty list.
        Forward = ListHelper.getRange(forward, 0, forward.size() - 1);
        Backward = ListHelper.getRange(backward, 0, backward.size() - 1);

        // The joint needs a last frame on both sides.
        if (Forward.size() > 0 && Backward.size() > 0)
        {
            // If the last frame from the forward search has the same center as the last from the backward search,
            // we have a joint between the two.
            ReferenceFrame forwardLast = Forward.get(Forward.size() - 1);
            ReferenceFrame backwardLast = Backward.get(Backward.size() - 1);
            if (forwardLast.getOrigin().isSameDefinition(backwardLast.getOrigin()))
            {
                // Construct an axes tree that essentially connects the two axes for the frames.
                AxesInAxes axes = new AxesInAxes(forwardLast.getAxes(), backwardLast.getAxes());
                // A zero offset from backwardLast puts the new frame's origin on backwardLast's
                // origin, which the check above matched with forwardLast's origin.
                PointFixedOffset point = new PointFixedOffset(backwardLast, Cartesian.getZero());
                ReferenceFrame referenceFrame = new ReferenceFrame(point, axes);

                // Replace the last entry in the forward transform list with one that connects the two centers.
                Forward.set(Forward.size() - 1, referenceFrame);
                // This frame is now covered by the replaced forward entry.
                Backward.remove(Backward.size() - 1);
            }
        }
    }
}
