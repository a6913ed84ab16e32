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
 Contains helper methods for computing axes transformation chains.
 */
@Deprecated
@Internal
public final class AxesTransformerHelper
{
    private AxesTransformerHelper()
    {
    }

    @Deprecated
    @Internal
    public static final class Chain extends ArrayList<Axes>
    {
        /**
         * A chain starts at one axes. Each element added after it is the axes the previous element
         * is defined in.
         */
        public Chain(Axes startToEnd)
        {
            add(startToEnd);
        }

        /**
         * Copies the previous chain so that branches taken at different intervals do not share one
         * list.
         */
        public Chain(@Nonnull Chain previousChain, Axes nextLink)
        {
            super(previousChain);

            this.add(nextLink);
        }

        public final Axes getEnd()
        {
            return get(size() - 1);
        }

        /**
         * Two chains are equal when their end axes have the same definition, whatever path led
         * there. Start and stop chains compare equal once they reach the same axes.
         */
        @Override
        public boolean equals(Object obj)
        {
            Chain otherChain = obj instanceof Chain ? (Chain)obj : null;
            return otherChain != null ? getEnd().isSameDefinition(otherChain.getEnd()) : super.equals(obj);
        }

        @Override
        public int hashCode()
        {
            return getEnd().hashCode();
        }
    }

    public static TimeIntervalCollection1<AxesTransformationChain> computeTransformationChains(@Nonnull EvaluatorGroup group, Axes from, Axes to)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The result is memoized in the group for each from/to pair.
        return group.callAndMemoize(new EvaluatorGroup.Callback2<TimeIntervalCollection1<AxesTransformationChain>, Axes, Axes>(
            AxesTransformerHelper.class, "computeTransformationChainsInternal", EvaluatorGroup.class, Axes.class, Axes.class)
        {
            @Override
            public TimeIntervalCollection1<AxesTransformationChain> invoke(EvaluatorGroup group1, Axes from1, Axes to1)
            {
                return computeTransformationChainsInternal(group1, from1, to1);
            }
        },
            from,
            to);
    }

    @Nonnull
    private static TimeIntervalCollection1<AxesTransformationChain> computeTransformationChainsInternal(@Nonnull EvaluatorGroup group, Axes from, Axes to)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        TimeIntervalCollection1<AxesTransformationChain> transformationChains =
            new TimeIntervalCollection1<AxesTransformationChain>();

        // Splitting chain to a List. Multiple intervals will occur if the DefinedInAxes
        // changes over time.
        TimeInterval1<Chain> startChain = new TimeInterval1<Chain>(
            JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(from));

        TimeInterval1<Chain> stopChain = new TimeInterval1<Chain>(JulianDate.getMinValue(), JulianDate.getMaxValue(),
            new Chain(to));

        TimeIntervalCollection1<Chain> startChains = new TimeIntervalCollection1<Chain>(startChain);
        TimeIntervalCollection1<Chain> stopChains;
        // Each pass extends the start chains by one link. The stop walk then restarts from the
        // target and is followed to its end, so the cost grows with the product of the two chain
        // lengths.
        for(
            ; startChains != null && startChains.size() > 0; startChains = followDefinedInChain(startChains, group))
        {
            // We check if the start chain intersects with the stop chain.
            // Note: If performance becomes a problem, we could do a HashSet
            // intersection test first since finding the HashSet intersection
            // should be much faster. This of course doesn't tell us the intervals
            // but we can use the hash set intersection to find out which
            // check is required.
            stopChains = new TimeIntervalCollection1<Chain>(stopChain);
            for(
                ; stopChains != null && stopChains.size() > 0; stopChains = followDefinedInChain(stopChains, group))
            {
                // Find all the times that two chain sets have in common
                // (if there are any).
                TimeIntervalCollection1<Chain> sharedChains = startChains.intersect(stopChains);

                if (!sharedChains.getIsEmpty())
                {
                    // Iterate in the shared chains. For each, we need to add the
                    // intersection of the stop chain and the shared chain intervals.
                    for (TimeInterval1<Chain> sharedChain : sharedChains)
                    {
                        Chain startChainPart = sharedChain.getData();
                        TimeIntervalCollection1<Chain> stopChainParts = stopChains.intersect(sharedChain);
                        // Exactly one stop chain is expected to cover each shared interval.
                        assert stopChainParts.size() == 1;
                        Chain stopChainResult = stopChainParts.get(0).getData();

                        // The stop chain is passed as forward and the start chain as backward. For
                        // example, from A and to B, both defined in C, meet at C: forward becomes
                        // [B] and backward becomes [A].
                        transformationChains.add(sharedChain.changeData(new AxesTransformationChain(stopChainResult,
                                                                                                    startChainPart)));
                    }

                    // Remove the shared chains from the start chains.
                    startChains.remove(sharedChains);

                    if (startChains.size() == 0)
                    {
                        return transformationChains;
                    }
                }
            }
        }

        // Intervals where the two walks never met are absent from the result.
        return transformationChains;
    }

    @Nonnull
    private static TimeIntervalCollection1<Chain> followDefinedInChain(
        @Nonnull TimeIntervalCollection1<Chain> startingChains, @Nonnull EvaluatorGroup group)
    {
        TimeIntervalCollection1<Chain> newChains = new TimeIntervalCollection1<Chain>();

        for (TimeInterval1<Chain> startingChain : startingChains)
        {
            Chain chain = startingChain.getData();

            AxesEvaluator evaluator = chain.getEnd().getEvaluator(group);

            // We're computing the transformer by hand since we need the
            // definition between every two axes. Those are already memoized
            // into the group so we can just look them up here.

            // However, computing the transformer by hand means we bypass the
            // reference counting logic. We must manually forget this dependency
            // since we're not enumerating it in case the root axes is something
            // like Earth axes.
            group.forgetDependency(evaluator);

            // We have to break the intervals into the pieces where this axes
            // is defined by each definedInAxes. We don't care about times
            // when that factor isn't changing up the chain.
            TimeIntervalCollection1<Axes> definedIns = evaluator.getDefinedInIntervals().
                intersect(startingChain.removeData());

            // Each defined-in interval creates one new chain. An axes with no defined-in intervals
            // adds none, which ends that walk.
            for (TimeInterval1<Axes> definedIn : definedIns)
            {
                newChains.add(definedIn.changeData(new Chain(chain, definedIn.getData())));
            }
        }

        return newChains;
    }
}
