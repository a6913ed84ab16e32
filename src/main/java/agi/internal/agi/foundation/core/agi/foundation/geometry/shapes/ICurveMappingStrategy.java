package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.EllipsoidSurfaceCurve;

/**
 An internal interface which converts a surface curve into a collection of "normal" curves on a normal parametric map, typically using a map projection.
 */
@Internal
public interface ICurveMappingStrategy
{
	/**
	 Converts a cartographic point into a 2D vector.
	 <param name="cartographic"> The point on the ellipsoid to map.</param>
	 <returns>The representation of the point on the map.</returns>
	 */
	Rectangular convertToMap(Cartographic cartographic);

	/**
	 Converts a 2D vector to a cartographic point.
	 <param name="position"> The position to convert.</param>
	 <returns>The cartographic representation of the position.</returns>
	 */
	Cartographic convertFromMap(Rectangular position);

	/**
	 Converts an ellipsoid surface curve to a MappedCurve with "normal" curves.
	 <param name="curve">The curve to convert.</param>
	 <returns>MappedCurve with the curve projected.</returns>
	 */
	EllipsoidMappedCurve convertSurfaceCurve(EllipsoidSurfaceCurve curve);

	/**
	 Suggests the 2D vector identifying the ray along which to search for a boundary point.
	 <param name="target"> The point for which to compute a suggested direction, in map coordinates. </param>
	 <returns>The direction, in map coordinates, from the ellipsoid surface towards an invalid region boundary.</returns>
	 */
	UnitRectangular suggestRayForBoundaryIntersection(Rectangular target);

	/**
	 Return true if this object is of the same type and can produce exactly the same mapped curves as the other object.
	 <param name="other">Curve mapping strategy to compare against</param>
	 <returns>True if the objects are of the same type and produce the same curves, false otherwise.</returns>
	 */
	boolean equals(ICurveMappingStrategy other);
}
