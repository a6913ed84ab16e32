/*
 * Holds the two axes paths that meet at a common ancestor. Each path is copied without its last
 * entry, so a chain [A, B, Root] keeps [A, B].
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.Axes;

import java.util.ArrayList;

@Internal
public class AxesTransformationChain {
	
	public ArrayList<Axes> Forward;
	
	public ArrayList<Axes> Backward;
	
	@Internal
	public AxesTransformationChain(AxesTransformerHelper.Chain forward, AxesTransformerHelper.Chain backward) {
		Forward = ListHelper.getRange(forward, 0, forward.size() - 1);
		Backward = ListHelper.getRange(backward, 0, backward.size() - 1);
	}
}
