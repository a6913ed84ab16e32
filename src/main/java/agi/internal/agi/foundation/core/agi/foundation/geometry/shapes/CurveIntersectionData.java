package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.ValueType;
import agi.foundation.compatibility.annotations.Internal;

/** Holds the curve intersection data*/
@Internal
public class CurveIntersectionData implements ValueType, ICloneable
{
	/**
	 The number of strict-interior intersections (i.e., crossing line segments).
	*/
	public int NumberOfCurveIntersections;
	/**
	 The number of intersections on a mapped curve point.
	*/
	public int NumberOfNodeIntersections;
	/**
	 The minimum distance along the ray where the mapped curves intersect.
	*/
	public double MinimumDistanceAlongRay;

	/**
	 * All fields are primitives, so the shallow field copy from Object.clone is a full copy.
	 */
	@Override
	public final CurveIntersectionData clone()
	{
		try
		{
			return (CurveIntersectionData)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new AssertionError();
		}
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}

		if (!(other instanceof CurveIntersectionData))
		{
			return false;
		}

		final CurveIntersectionData rhs = (CurveIntersectionData) other;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
		// Double.hashCode, keeping equals and hashCode consistent.
		return NumberOfCurveIntersections == rhs.NumberOfCurveIntersections && NumberOfNodeIntersections == rhs.NumberOfNodeIntersections && Double.compare(MinimumDistanceAlongRay, rhs.MinimumDistanceAlongRay) == 0;
	}

	@Override
	public int hashCode()
	{
		int hash = 17;
		hash = hash * 31 + NumberOfCurveIntersections;
		hash = hash * 31 + NumberOfNodeIntersections;
		hash = hash * 31 + ((Double)MinimumDistanceAlongRay).hashCode();
		return hash;
	}
}
