package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Helper methods for computing the chains of reference frames between two
 * reference frames.
 */
@Deprecated
@Internal
public final class ReferenceFrameTransformerHelper {
    /**
     * Static helpers only; no instances.
     */
    private ReferenceFrameTransformerHelper() {
    }

    /** Choose a chain of ReferenceFrames to go from one position to another specified ReferenceFrame, memoized in the group. */
    public static TimeIntervalCollection1<ReferenceFrameTransformationChain> computeTransformationChains(
                @Nonnull EvaluatorGroup group,
                ReferenceFrame referenceFrame1,
                ReferenceFrame referenceFrame2) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Memoized in the group on the pair of frames, so repeated requests in one group can reuse
        // the chain intervals instead of walking the frames again.
        return group.callAndMemoize(new EvaluatorGroup.Callback2<TimeIntervalCollection1<ReferenceFrameTransformationChain>, ReferenceFrame, ReferenceFrame>(ReferenceFrameTransformerHelper.class,
                "computeTransformationChainsInternal",
                new Class<?>[] {EvaluatorGroup.class, ReferenceFrame.class, ReferenceFrame.class}) {
            @Override
            public TimeIntervalCollection1<ReferenceFrameTransformationChain> invoke(EvaluatorGroup evaluatorGroup,
                    ReferenceFrame argument1, ReferenceFrame argument2) {
                return computeTransformationChainsInternal(evaluatorGroup, argument1, argument2);
            }
        }, referenceFrame1, referenceFrame2);
    }

    /** Choose a chain of ReferenceFrames to go from one position to another specified ReferenceFrame. */
    private static TimeIntervalCollection1<ReferenceFrameTransformationChain> computeTransformationChainsInternal(
                @Nonnull EvaluatorGroup group,
                ReferenceFrame referenceFrame1,
                ReferenceFrame referenceFrame2) {
        // Checked again because the memoizing callback is not the only caller that could reach
        // this.
        if (group == null) {
            throw new ArgumentNullException("group");
        }

    	TimeIntervalCollection1<ReferenceFrameTransformationChain> intervals = 
    	        new TimeIntervalCollection1<ReferenceFrameTransformationChain>();

		// Forward and backward transformations may be defined at different times.  This class
		// uses the defined-in intervals to trace back the chain.

		// These contain intervals and the corresponding ancestor chains.  The first node is the
		// starting frame, the second node is its defined-in frame, etc.
		TimeInterval1<Chain> forwardAncestorChains = new TimeInterval1<Chain>(
		        JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(referenceFrame1));
		// Both searches start with a single chain holding just the starting frame, covering all
		// time.
		TimeInterval1<Chain> reverseAncestorChains = new TimeInterval1<Chain>(
		        JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(referenceFrame2));

		// Start only at the first frame.
		TimeIntervalCollection1<Chain> currentForwardAncestorChains = new TimeIntervalCollection1<Chain>(
		            forwardAncestorChains);

		// Each pass of the outer loop is one forward depth. The inner loop restarts from the
		// second frame each time, so every forward depth is tried against every reverse depth. The
		// loop ends once all forward times are matched or no chain can be extended.
		while (currentForwardAncestorChains != null && currentForwardAncestorChains.size() > 0) {
			// Expand reverse ancestor chains until a common ancestor is found.
		    TimeIntervalCollection1<Chain> currentReverseAncestorChains = new TimeIntervalCollection1<Chain>(
		                reverseAncestorChains);

			while (currentReverseAncestorChains != null && currentReverseAncestorChains.size() > 0) {
				// commonTimes carries the forward chain as its data, read below as forwardChain.
				TimeIntervalCollection1<Chain> commonTimes =
						currentForwardAncestorChains.intersect(currentReverseAncestorChains);
				if (!commonTimes.getIsEmpty()) {
				    for (TimeInterval1<Chain> intersectionTime : commonTimes) {
						// Those times have a common ancestor.  This ancestor chain may be used
						// as a reference frame in multiple overlapping times.
					    Chain forwardChain = intersectionTime.getData();

					    TimeIntervalCollection1<Chain> matchingReverseChains =
							currentReverseAncestorChains.intersect(intersectionTime);

						// Only an assertion, so it is off by default. With no match, get(0) below
						// would throw instead.
						assert matchingReverseChains.size() == 1;

						Chain reverseChain = matchingReverseChains.get(0).getData();

					    intervals.add(intersectionTime.changeData(
					            new ReferenceFrameTransformationChain(reverseChain, forwardChain)));
					}

					// Matched times are removed so deeper chains never produce a second result for
					// them. Once none remain, the break skips further reverse extension.
					currentForwardAncestorChains.remove(commonTimes);
					if (currentForwardAncestorChains.size() == 0) {
						break;
					}
				}

				currentReverseAncestorChains = followDefinedInChain(currentReverseAncestorChains, group);
			}

			currentForwardAncestorChains = followDefinedInChain(currentForwardAncestorChains, group);
		}

		return intervals;
	}

	/** Given a chain of reference frames specified by ancestorChains, extend each chain by the frames its end is defined in. */
    private static TimeIntervalCollection1<Chain> followDefinedInChain(
                @Nonnull TimeIntervalCollection1<Chain> ancestorChains,
                @Nonnull EvaluatorGroup group) {
	    TimeIntervalCollection1<Chain> intervals =
	                    new TimeIntervalCollection1<Chain>();

        for (int n = 0; n < ancestorChains.size(); n++) {
			TimeInterval1<Chain> interval = ancestorChains.get(n);

			Chain chain = interval.getData();
			ReferenceFrameEvaluator evaluator =
			    chain.getEnd().getEvaluator(group);
			// The evaluator is fetched only to read its defined-in intervals. Forgetting it keeps
			// it out of the dependencies of the evaluator being built.
			group.forgetDependency(evaluator);

			// Each chain splits into one interval per defined-in frame inside its own time span.
			// Times with no defined-in frame drop out, so chains that cannot be extended disappear
			// and the loops terminate.
			for (TimeInterval1<ReferenceFrame> ancestor :
			        evaluator.getDefinedInIntervals().intersect(interval.removeData())) {
                intervals.add(ancestor.changeData(new Chain(chain, ancestor.getData())));
			}
		}

		return intervals;
	}

    /** A sequence of ReferenceFrame transformations used to map one body to another. */
	@Deprecated
	@Internal
	public static class Chain extends ArrayList<ReferenceFrame> {
		/** Initializes a new instance of the Chain class. */
		public Chain(ReferenceFrame r0) {
			// Every constructor adds a frame, so a chain is never empty and getEnd always has an
			// element.
			add(r0);
		}

        /**
         * Initializes a new instance of the Chain class.
         * @param c base chain
         * @param r0 reference frame to append to the base chain
         */
		public Chain(Chain c, ReferenceFrame r0) {
			// The base chain is copied first, so extending it leaves the original unchanged.
			super(c);
			add(r0);
		}

		/** Connecting end of the chain, to compare one chain with another for duplicates. */
		public final ReferenceFrame getEnd() {
			return get(size() - 1);
		}

		// Methods, Public.
        /**
         * {@inheritDoc}
         * This method's specification comes from base class ArrayList.
         */
		@Override
		public boolean equals(Object obj) {
			Chain other = obj instanceof Chain 
			                ? (Chain) obj 
			                : null;
			// Two chains are equal when their end frames have the same definition, whatever frames
			// lie before the end. Non-chain objects fall back to list equality.
			return (other != null)
			           ? getEnd().isSameDefinition(other.getEnd())
			           : super.equals(obj);
		}

        /**
         * {@inheritDoc}
         * This method's specification comes from base class ArrayList.
         */
		@Override
		public int hashCode() {
			return getEnd().hashCode();
		}
	}
}
