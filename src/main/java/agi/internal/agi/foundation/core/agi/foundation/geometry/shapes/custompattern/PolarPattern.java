/*
 * Holds pattern points with cached trig values and a winding, UNKNOWN unless set.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.annotations.Internal;

@Internal
public class PolarPattern
{
    public PolarTrig[] PatternPoints;
    public ContourWindingType Winding = ContourWindingType.getDefault();
}
