package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.EllipsoidSurfaceCurve;

/** base class that represents a curve that can be determined to be part of a given point in space */
@Internal
public abstract class EllipsoidMappedCurve
{
	/**
	 * Pairs a surface curve with the strategy used to map it, so implementations can convert its
	 * points to planar coordinates.
	 */
	public EllipsoidMappedCurve(ICurveMappingStrategy mapping, EllipsoidSurfaceCurve curve)
	{
		m_mapping = mapping;
		m_curve = curve;
	}

	/**
	 The projected planar mapping strategy that this curve is derived from.
	*/
	public final ICurveMappingStrategy getMapping()
	{
		return m_mapping;
	}
	private ICurveMappingStrategy m_mapping;

	/**
	 The planar projected curve represented by this instance.
	*/
	public final EllipsoidSurfaceCurve getReferenceCurve()
	{
		return m_curve;
	}
	private EllipsoidSurfaceCurve m_curve;

	/**
	 Determines where a given ray intersects this curve.
	 
	 @param ray
	 The planar display coordinate that represents a point in space.
	 @param direction
	 The planar display direction that represents the direction of a ray in space.
	 @return The data that describes where the ray intersects the curve.
	*/
	public abstract CurveIntersectionData doesRayIntersectCurve(Rectangular ray, UnitRectangular direction);

	/**
	 Given a linear fraction of the planar curve, determines the interpolated point of the planar boundary.
	 
	 @param v
	 A linear fraction where 0 represents the start of the parametric curve and 1 represents the end of the parametric curve.
	 @return An interpolated point on this EllipsoidMappedCurve.
	*/
	public abstract Rectangular interpolateUsingFraction(double v);
}
