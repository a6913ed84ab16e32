/*
 * Finds how two reference frames connect through their defined-in frames, separately for each
 * stretch of time. A forward chain grows from the source frame and a backward chain from the
 * target frame, one defined-in step at a time. Each step splits a chain's time interval wherever
 * its end frame changes parent. Where a forward chain and a backward chain reach the same frame
 * over an overlapping interval, the pair is recorded as a ReferenceFrameTransformationChain over
 * that interval.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.Debug;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.geometry.ReferenceFrameEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

@Internal
public final class ReferenceFrameTransformerHelper
{
    private ReferenceFrameTransformerHelper()
    {
    }

    @Internal
    public static class Chain extends ArrayList<ReferenceFrame>
    {
        public Chain(ReferenceFrame frame)
        {
            super();
            this.add(frame);
        }

        public Chain(Chain chain, ReferenceFrame frame)
        {
            super(chain);
            this.add(frame);
        }

        /**
         * Both constructors add a frame, so a Chain built by them always has an end.
         */
        public final ReferenceFrame getEnd()
        {
            return this.get(this.size() - 1);
        }

        /**
         * Two chains are equal when their end frames have the same definition, whatever path led
         * there; a non-Chain argument falls back to list equality.
         */
        @Override
        public boolean equals(Object obj)
        {
            Chain castedObj = obj instanceof Chain ? (Chain) obj : null;
            if (castedObj != null)
            {
                return this.getEnd().isSameDefinition(castedObj.getEnd());
            }

            return super.equals(obj);
        }

        @Override
        public int hashCode()
        {
            return this.getEnd().hashCode();
        }
    }

    public static TimeIntervalCollection1<ReferenceFrameTransformationChain> computeTransformationChains(
        EvaluatorGroup group, ReferenceFrame from, ReferenceFrame to)
    {
        // Goes through the group's callAndMemoize, passing from and to with a callback that names
        // the internal method and its parameter types.
        return group.callAndMemoize(
            new EvaluatorGroup.Callback2<TimeIntervalCollection1<ReferenceFrameTransformationChain>, ReferenceFrame, ReferenceFrame>(
                ReferenceFrameTransformerHelper.class, "computeTransformationChainsInternal",
                new Class[] {EvaluatorGroup.class, ReferenceFrame.class, ReferenceFrame.class}) {
                public TimeIntervalCollection1<ReferenceFrameTransformationChain> invoke(
                    EvaluatorGroup group, ReferenceFrame from, ReferenceFrame to)
                {
                    return computeTransformationChainsInternal(group, from, to);
                }
            }, from, to);
    }

    private static TimeIntervalCollection1<ReferenceFrameTransformationChain> computeTransformationChainsInternal(
        EvaluatorGroup group, ReferenceFrame from, ReferenceFrame to)
    {
        // Follows the defined-in chains of both frames until the forward and backward chains meet.
        TimeIntervalCollection1<ReferenceFrameTransformationChain> chains = new TimeIntervalCollection1<ReferenceFrameTransformationChain>();
        // Both searches start as one-frame chains valid over the whole JulianDate range.
        TimeInterval1<Chain> forwardChain = new TimeInterval1<Chain>(JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(from)),
            backwardChain = new TimeInterval1<Chain>(JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(to));
        // Each outer pass extends every forward chain by one step, and the inner loop rebuilds the
        // backward chains from the target for each pass. Example: F and T are both defined in E;
        // forward {F} matches no backward chain, then forward {F, E} matches backward {T, E} at E.
        for (TimeIntervalCollection1<Chain> forwardChains = new TimeIntervalCollection1<Chain>(forwardChain); forwardChains != null && forwardChains.size() > 0; forwardChains = followDefinedInChain(forwardChains, group))
        {
            for (TimeIntervalCollection1<Chain> backwardChains = new TimeIntervalCollection1<Chain>(backwardChain); backwardChains != null && backwardChains.size() > 0; backwardChains = followDefinedInChain(backwardChains, group))
            {
                // Determine if any of the forward and backward chains just built contain ancestors
                // in common.  If so, the set of (forward, backward) chains
                // are combined together at the join point.
                TimeIntervalCollection1<Chain> potentialIntersections = forwardChains.intersect(backwardChains);
                if (!potentialIntersections.getIsEmpty())
                {
                    for (TimeInterval1<Chain> potential : potentialIntersections)
                    {
                        Chain forward = potential.getData();
                        TimeIntervalCollection1<Chain> backs = backwardChains.intersect(potential);
                        // Exactly one backward chain is expected over each matched interval.
                        Debug.doAssert(backs.size() == 1);
                        Chain backward = backs.get(0).getData();

                        chains.add(potential.changeData(new ReferenceFrameTransformationChain(backward, forward)));
                    }

                    // Matched intervals drop out of the forward search. Once none remain the inner
                    // loop stops, and the outer step then extends an empty collection, which ends
                    // the outer loop too.
                    forwardChains.remove(potentialIntersections);
                    if (forwardChains.size() == 0)
                    {
                        break;
                    }
                }
            }
        }

        return chains;
    }

    private static TimeIntervalCollection1<Chain> followDefinedInChain(TimeIntervalCollection1<Chain> tails,
        EvaluatorGroup group)
    {
        TimeIntervalCollection1<Chain> newTails = new TimeIntervalCollection1<Chain>();

        for (int i = 0; i < tails.size(); i++)
        {
            TimeInterval1<Chain> timeInterval = tails.get(i);
            Chain head = timeInterval.getData();

            ReferenceFrameEvaluator evaluator = head.getEnd().getEvaluator(group);
            // The evaluator is used here only to read its defined-in intervals, and the group is
            // told to forget the dependency on it.
            group.forgetDependency(evaluator);

            // Clipping to the tail's interval splits the tail where the parent changes: a tail
            // valid over [t0, t2] whose end is defined in A over [t0, t1] and in B over [t1, t3]
            // yields tails ending in A and in B.
            TimeIntervalCollection1<ReferenceFrame> nextReferenceFrames =
                evaluator.getDefinedInIntervals().intersect(timeInterval.removeData());
            for (TimeInterval1<ReferenceFrame> nextReferenceFrame : nextReferenceFrames)
            {
                ReferenceFrame next = nextReferenceFrame.getData();
                Chain nextHead = new Chain(head, next);

                newTails.add(nextReferenceFrame.changeData(nextHead));
            }
        }

        // An end frame with no defined-in intervals adds no tails, so an empty result ends that
        // search.
        return newTails;
    }
}
