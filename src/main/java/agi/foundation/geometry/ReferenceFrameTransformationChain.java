package agi.foundation.geometry;

import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** Top level collection to walk the chain of reference frames. */
@Deprecated
@Internal
public class ReferenceFrameTransformationChain {
	/** Reference frames of the first path, without the path's last (common) frame. */
	public final ArrayList<ReferenceFrame> Forward;
	/** Reference frames of the second path, without the path's last (common) frame. */
	public final ArrayList<ReferenceFrame> Backward;

	/** Make a copy of a forward/backward pair. */
	public ReferenceFrameTransformationChain(@Nonnull ReferenceFrameTransformationChain chain) {
		// Shallow copy: the lists are new, but the frames are shared with the source chain.
		Forward = new ArrayList<ReferenceFrame>(chain.Forward);
		Backward = new ArrayList<ReferenceFrame>(chain.Backward);
	}

    /**
     * Initializes a new instance of the {@link ReferenceFrameTransformationChain} class.
     * @param forwardPath the list of reference frames followed from body, including the body point
     * @param backwardPath the list of reference frames followed from target, including the target point
     */
	public ReferenceFrameTransformationChain(
			@Nonnull ReferenceFrameTransformerHelper.Chain forwardPath,
			@Nonnull ReferenceFrameTransformerHelper.Chain backwardPath) {
		// The last (common) frame of each path is dropped. A one-frame path gives an empty list.
		Forward = ListHelper.getRange(forwardPath, 0, forwardPath.size() - 1);
		Backward = ListHelper.getRange(backwardPath, 0, backwardPath.size() - 1);

		// Finally, join the forward and backward chains such that we end up with
		//   body -> chain1 -> chain2 -> center -> chain3 -> chain4 -> target
		if (Forward.size() > 0 && Backward.size() > 0) {
			// Joining needs a last frame on both sides; otherwise the lists stay as sliced.
			ReferenceFrame forward = Forward.get(Forward.size() - 1);
			ReferenceFrame backward = Backward.get(Backward.size() - 1);

			// When the two last frames share an origin definition, they collapse into one frame.
			// That frame has the forward axes expressed in the backward axes, with its origin at
			// the backward frame. The combined chain is then one frame shorter.
			if (forward.getOrigin().isSameDefinition(backward.getOrigin())) {
				//  Forward axes expressed in backward axes
				AxesInAxes fromAxes = new AxesInAxes(forward.getAxes(), backward.getAxes());
				//  Point at the origin of the backward frame
				PointFixedOffset fromOrigin = new PointFixedOffset(backward, Cartesian.getZero());

				// New chain to replace the old
				ReferenceFrame jointFrame = new ReferenceFrame(fromOrigin, fromAxes);

				// Replace the last forward frame with the joint frame and drop the last backward frame
				Forward.set(Forward.size() - 1, jointFrame);
				// The backward frame is now covered by the joint frame, so it must not be applied
				// a second time.
				Backward.remove(Backward.size() - 1);
			}
		}
	}
}
