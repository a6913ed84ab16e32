package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.Debug;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.AxesEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

@Internal
public final class AxesTransformerHelper {
	private AxesTransformerHelper() {
		//Make the "constant-only-type" non-instantiable
	}
	
	@Internal
	public static class Chain extends ArrayList<Axes> {
		public Chain(Axes start) {
			super();
			add(start);
		}
		public Chain(Chain existing, Axes additional) {
			super(existing);
			add(additional);
		}
		
		public final Axes getEnd() {
			return get(size() - 1);
		}
		
		@Override
		public boolean equals(Object chain) {
			Chain other = chain instanceof Chain ? (Chain)chain : (Chain)null;
			if (other != null) {
				return getEnd().isSameDefinition(other.getEnd());
			}
			else {
				return super.equals(chain);
			}
		}
		
		@Override
		public int hashCode() {
			return getEnd().hashCode();
		}
	}
	
	public static TimeIntervalCollection1<AxesTransformationChain> computeTransformationChains(EvaluatorGroup evaluatorGroup, Axes axes0, Axes axes1) {
		// Results are memoized in the group for each pair of axes.
		return evaluatorGroup.callAndMemoize(new EvaluatorGroup.Callback2<TimeIntervalCollection1<AxesTransformationChain>, Axes, Axes>(AxesTransformerHelper.class, "computeTransformationChainsInternal", new Class[]{EvaluatorGroup.class, Axes.class, Axes.class}) {
			@Override
			public TimeIntervalCollection1<AxesTransformationChain> invoke(EvaluatorGroup evaluatorGroup, Axes axes0, Axes axes1) {
				return AxesTransformerHelper.computeTransformationChainsInternal(evaluatorGroup, axes0, axes1);
			}
		}, axes0, axes1);
	}
	
	private static TimeIntervalCollection1<AxesTransformationChain> computeTransformationChainsInternal(EvaluatorGroup evaluatorGroup, Axes axes0, Axes axes1) {
		TimeIntervalCollection1<AxesTransformationChain> result = new TimeIntervalCollection1<AxesTransformationChain>();
		
		// Both walks start out covering all time, from the minimum to the maximum date.
		TimeInterval1 start0 = new TimeInterval1<Chain>(JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(axes0));
		TimeInterval1 start1 = new TimeInterval1<Chain>(JulianDate.getMinValue(), JulianDate.getMaxValue(), new Chain(axes1));
		
		//Walk each possible chain in both directions starting just small enough to include the min, and just big enough to include the max
		//stop walking each individual path at a common ancestor
		//	The ancestor common to the result of chain0 and chain1 for any given interval is the common ancestor
		//	Thus, if nothing on this interval intersects, it must *never intersect* since both items use this same set of ancestors
		TimeIntervalCollection1<Chain> chain0 = new TimeIntervalCollection1<Chain>(start0);
		// The outer loop climbs one level from axes0 per pass, and the inner loop climbs from
		// axes1 again from the start. A walk ends when its collection is empty, as happens after
		// the root.
		while (chain0 != null && chain0.size() > 0) {
			TimeIntervalCollection1<Chain> chain1 = new TimeIntervalCollection1<Chain>(start1);
			while (chain1 != null && chain1.size() > 0) {
				TimeIntervalCollection1<Chain> common = chain0.intersect(chain1);
				if (!common.getIsEmpty()) {
					for (TimeInterval1 commonPart : common) {
						//there is a common ancestor. figure out the exact ancestor intersect interval
						Chain c0 = (Chain)commonPart.getData();
						TimeIntervalCollection1<Chain> exactCommon = chain1.intersect(commonPart);
						
						Debug.doAssert(exactCommon.size() == 1); //this is guaranteed since chain1 is non-overlapping
						
						Chain c1 = exactCommon.get(0).getData();
						
						result.add(commonPart.changeData(new AxesTransformationChain(c1, c0)));
					}
					
					//remove this intersection from the work left to be done
					chain0.remove(common);
					if (chain0.size() == 0) {
						// Every interval for axes0 is resolved, so walking further up from axes1
						// is not needed.
						break;
					}
				}
				
				chain1 = followDefinedInChain(chain1, evaluatorGroup);
			}
			
			chain0 = followDefinedInChain(chain0, evaluatorGroup);
		}
		
		// Covers only times where a common ancestor was found; a gap means no transformation
		// exists then.
		return result;
	}
	
	private static TimeIntervalCollection1<Chain> followDefinedInChain(TimeIntervalCollection1<Chain> currentChain, EvaluatorGroup evaluatorGroup) {
		TimeIntervalCollection1<Chain> newChain = new TimeIntervalCollection1<Chain>();
		for (int i = 0; i < currentChain.size(); i++) {
			TimeInterval1 part = currentChain.get(i);
			Chain parentPath = (Chain)part.getData();
			AxesEvaluator current = parentPath.getEnd().getEvaluator(evaluatorGroup);
			// The evaluator is only needed for its defined-in intervals, so the group may release
			// it.
			evaluatorGroup.forgetDependency(current);//we won't use this anymore, allow it to be garbage collected
			// Limits each parent to the time span of the current part, so new intervals never
			// extend beyond the parent path.
			TimeIntervalCollection1<Axes> definedIn = current.getDefinedInIntervals().intersect(part.removeData());
			
			for (TimeInterval1 definedInPart : definedIn) {
				Axes definedInAxes = (Axes)definedInPart.getData();
				newChain.add(definedInPart.changeData(new Chain(parentPath, definedInAxes)));
			}
		}
		return newChain;
	}
}
