package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.EllipsoidSurfaceCurve;

import java.util.ArrayList;
import java.util.List;

/**
 A mapped curve represented by a discrete set of planar points.
*/
@Internal
public class EllipsoidSimpleMappedCurve extends EllipsoidMappedCurve
{
	/**
	 Initializes a new instance of <see cref="EllipsoidSimpleMappedCurve"/>.
	 
	 @param mapping
	 The planar projected mapping strategy that this curve is derived from.
	 @param curve
	 The planar projected curve represented by this instance.
	 @param mappedPoints
	 A set of discrete points on the curve.
	*/
	public EllipsoidSimpleMappedCurve(ICurveMappingStrategy mapping, EllipsoidSurfaceCurve curve, Iterable<Cartographic> mappedPoints)
	{
		// Needs at least one point. m_arcLengths ends up one entry shorter than m_mappedPoints.
		super(mapping, curve);
		final List<Cartographic> mappedPointsAsList = ListHelper.create(mappedPoints);
		m_arcLengths = new ArrayList<Double>();
		m_mappedPoints = new ArrayList<Rectangular>();

		m_mappedPoints.add(getMapping().convertToMap(mappedPointsAsList.get(0)));
		double length = 0;

		Rectangular previous = m_mappedPoints.get(0);

		for (int i = 1; i < mappedPointsAsList.size(); i++)
		{
			final Rectangular current = getMapping().convertToMap(mappedPointsAsList.get(i));
			m_mappedPoints.add(current);
			final Rectangular pointsSubtracted = current.subtract(previous);
			final double distance = pointsSubtracted.getMagnitude();
			length += distance;
			// Entry i-1 is the planar distance from the start to point i. For (0,0), (3,4), (3,10)
			// the entries are 5 and 11.
			m_arcLengths.add(length);
			previous = current;
		}

		m_arcLength = length;
	}

	/**
	 Determines where a given ray intersects this curve.
	 
	 @param p
	 The planar display coordinate that represents a point in space.
	 @param d
	 The planar display direction that represents the direction of a ray in space.
	 @return The data that describes where the ray intersects the curve.
	*/
	@Override
	public CurveIntersectionData doesRayIntersectCurve(agi.foundation.coordinates.Rectangular p, agi.foundation.coordinates.UnitRectangular d)
	{
		final CurveIntersectionData result = new CurveIntersectionData();
		((CurveIntersectionData)result).NumberOfCurveIntersections = 0;
		((CurveIntersectionData)result).NumberOfNodeIntersections = 0;
		((CurveIntersectionData)result).MinimumDistanceAlongRay = Double.MAX_VALUE;
		final double rayX = d.getX();
		final double rayY = d.getY();
		final double rayOriginX = p.getX();
		final double rayOriginY = p.getY();

		for (int i = 0; i < m_mappedPoints.size() - 1; i++)
		{
			final double segmentStartX = m_mappedPoints.get(i).getX();
			final double segmentStartY = m_mappedPoints.get(i).getY();
			final double segmentEndX = m_mappedPoints.get(i + 1).getX();
			final double segmentEndY = m_mappedPoints.get(i + 1).getY();
			final double segmentVectorX = segmentEndX - segmentStartX;
			final double segmentVectorY = segmentEndY - segmentStartY;

			// check to see if the lines intersect
			double denom = (rayX * segmentVectorY - segmentVectorX * rayY);
			// Parallel segments, including collinear ones, are skipped because the denominator is
			// exactly zero.
			if (denom != 0.0)
			{
				// lines are not parallel
				double vecSX = segmentStartX - rayOriginX;
				double vecSY = rayOriginY - segmentStartY;

				// Solves p + t*d = start + s*segment. s is the position along the segment (0..1).
				// t is the distance along the unit ray.
				double s = (rayY * vecSX + rayX * vecSY) / denom;
				double t = (segmentVectorY * vecSX + segmentVectorX * vecSY) / denom;
				// Tolerance on s keeps a hit exactly at a segment end from being lost to rounding.
				if (s > -1e-12 && s < (1 + 1e-12))
				{
					// intersection is along the segment
					// with epsilon tolerance
					if (t >= 0.0)
					{
						// A hit near a segment end is counted as a node. The shared vertex is then
						// seen by both adjacent segments, so callers can tell it apart from a true
						// crossing.
						if (s > 1e-12 && s < (1 - 1e-12))
						{
							result.NumberOfCurveIntersections++;
						}
						else
						{
							result.NumberOfNodeIntersections++;
						}

						// update the smallest distance
						result.MinimumDistanceAlongRay = Math.min(result.MinimumDistanceAlongRay, t);
					}
				}
			}
		}

		// When nothing is hit, MinimumDistanceAlongRay stays Double.MAX_VALUE.
		return result;
	}

	/**
	 Gets the length of the discrete line representation's total arclength.
	*/
	private double m_arcLength;

	/**
	 The set of points originating from the underlying <see cref="EllipsoidSurfaceCurve"/> that describes a discrete version of
	 the curve in planar display coordinates.
	*/
	private List<Rectangular> m_mappedPoints;

	/**
	 The set of cumulative arc lengths that describe how far from the beginning of the curve each point is.
	*/
	private List<Double> m_arcLengths;

	/**
	 Given a linear fraction of the planar curve, determines the interpolated point of the planar boundary.
	 
	 @param fraction
	 A linear fraction where 0 represents the start of the parametric curve and 1 represents the end of the parametric curve.
	 @return An interpolated point on this EllipsoidMappedCurve.
	*/
	@Override
	public Rectangular interpolateUsingFraction(double fraction)
	{
		final double fractionAlongLength = fraction * m_arcLength;
		// Checked before the range test, so a fraction just over 1 from rounding still returns the
		// last point. A one-point curve (length 0) always ends here.
		if (Math.abs(fractionAlongLength - m_arcLength) < 1e-14)
		{
			// exactly at the end
			return m_mappedPoints.get(m_mappedPoints.size() - 1);
		}

		if (fractionAlongLength < 0 || fractionAlongLength > m_arcLength)
		{
			throw new ArgumentOutOfRangeException("fraction");
		}

		// find the segment containing the arc length
		int index = 0;
		double length = 0;

		// Stops at the first cumulative length above the target. Point `index` then starts the
		// containing segment, and `length` is its distance from the start.
		for (; index < m_arcLengths.size() && fractionAlongLength >= m_arcLengths.get(index); index++)
		{
			length = m_arcLengths.get(index);
		}

		// Lands on a stored point; return it as is.
		if (Math.abs(fractionAlongLength - length) < 1e-12)
		{
			return m_mappedPoints.get(index);
		}


		final Rectangular start = m_mappedPoints.get(index);
		final Rectangular delta = m_mappedPoints.get(index + 1).subtract(start);
		// Divides by that segment's length. With lengths 5 and 11, fraction 0.5 gives 5.5 on
		// segment 1: (5.5-5)/6 of the way from (3,4) to (3,10), which is (3,4.5).
		final double linearFraction = index > 0 ? (fractionAlongLength - length) / (m_arcLengths.get(index) - m_arcLengths.get(index - 1)) : fractionAlongLength / m_arcLengths.get(0);

		final Rectangular linearInterpolation = delta.multiply(linearFraction);

		return start.add(linearInterpolation);
	}
}
