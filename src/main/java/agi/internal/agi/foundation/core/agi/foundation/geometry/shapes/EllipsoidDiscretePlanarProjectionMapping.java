package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidSurfaceCurve;

/**
 * Maps surface points to a plane tangent at the centroid. Distance from the map origin is the
 * angle at the ellipsoid center between the centroid and the point.
 */
@Internal
public class EllipsoidDiscretePlanarProjectionMapping implements ICurveMappingStrategy
{
	/**
	 Initializes a new instance of the <see cref="EllipsoidDiscretePlanarProjectionMapping"/> class.
	 
	 @param centroid
	 The point where the map is tangent to the body.
	 @param shape
	 The shape of the ellipsoid to be modeled.
	 @param granularity
	 The number of radians between points on a curve.
	*/
	public EllipsoidDiscretePlanarProjectionMapping(Cartesian centroid, Ellipsoid shape, double granularity)
	{
		m_shape = shape;
		m_granularity = granularity;
		m_centroid = centroid;
		m_centroidDirection = m_centroid.normalize();
		// Fixed at construction; the north/east axes of this frame give direction on the map.
		m_northEastDown = m_shape.northEastDownTransformation(m_centroid);
	}

	/**
	 Converts a coordinate on an ellipsoid to the planar coordinate system.
	 
	 @param point
	 The point on the ellipsoid to convert to the 2-dimensional map system.
	 @return A <see cref="Rectangular"/> based on the coordinate system from a  DPP projected boundary.
	*/
	@Override
	public final Rectangular convertToMap(Cartographic point)
	{
		return fixedToPolar(m_shape.cartographicToCartesian(point));
	}

	@Override
	public final Cartographic convertFromMap(Rectangular value)
	{
		// Only the forward mapping is supported.
		throw new UnsupportedOperationException();
	}

	private final Rectangular fixedToPolar(Cartesian point)
	{
		final Cartesian surfacePoint = m_shape.surfaceProjection(point);
		final double centroidDirectionDotSurfaceDirection = m_centroidDirection.dot(Cartesian.toCartesian(surfacePoint.normalize()));

		// Rounding can push the dot product just outside [-1, 1], where acos returns NaN. The
		// checks below replace it with the nearest valid angle.
		double theta = Math.acos(centroidDirectionDotSurfaceDirection);
		if (centroidDirectionDotSurfaceDirection > 1.0)
		{
			// if above max
			theta = 0.0;
		}
		else if (centroidDirectionDotSurfaceDirection < -1.0)
		{
			// if below min
			theta = Math.PI;
		}

		final Cartesian surfaceRelative = Cartesian.subtract(point, m_centroid).rotate(m_northEastDown);
		// Only the north and east components set the direction. The down component is dropped.
		final double displayRadius = Math.sqrt(surfaceRelative.getX() * surfaceRelative.getX() + surfaceRelative.getY() * surfaceRelative.getY());
		if (displayRadius > 1e-8)
		{
			// Scales the north/east vector so its length equals theta. A point 0.1 rad due north
			// maps to (0.1, 0).
			double multiplier = theta / displayRadius;
			return new Rectangular(multiplier * surfaceRelative.getX(), multiplier * surfaceRelative.getY());
		}

		// too close to the centroid to determine a direction
		return new Rectangular(theta, 0.0);
	}

	@Override
	public final boolean equals(ICurveMappingStrategy other)
	{
		final EllipsoidDiscretePlanarProjectionMapping rhs = other instanceof EllipsoidDiscretePlanarProjectionMapping ? (EllipsoidDiscretePlanarProjectionMapping) other : null;

		// Granularity is compared exactly, so mappings that differ only by rounding are unequal.
		return rhs != null && m_granularity == rhs.m_granularity && m_centroid.equalsType(rhs.m_centroid) && m_centroidDirection.equalsType(rhs.m_centroidDirection) && m_northEastDown.equalsType(rhs.m_northEastDown) && m_shape.equals(rhs.m_shape);
	}

	/**
	 The point where the mapping's plane intersects with the epicenter of the shape.
	*/
	private Cartesian m_centroid = new Cartesian();

	/**
	 The normalized direction vector of the centroid for faster calculations.
	*/
	private UnitCartesian m_centroidDirection = new UnitCartesian();

	/**
	 The rotation that allows for ray projection onto the plane of the mapping.
	*/
	private UnitQuaternion m_northEastDown = new UnitQuaternion();

	/**
	 The shape of the solid to map.
	*/
	private Ellipsoid m_shape;

	/**
	 The distance between discrete points to accuracy during underlying projection calculations.
	*/
	private double m_granularity = 0.008726646259971648;

	/**
	 Converts a given curve on an Ellipsoid Surface using a discrete planar projection mapping.
	 @param curve
	 The curve.
	 @return A <see cref="EllipsoidMappedCurve"/> object.
	*/
	@Override
	public final EllipsoidMappedCurve convertSurfaceCurve(EllipsoidSurfaceCurve curve)
	{
		return new EllipsoidSimpleMappedCurve(this, curve, curve.getDiscretePoints(m_granularity));
	}

	/**
	 Suggests a ray direction for boundary intersection tests from the given point.
	 
	 @param inner
	 The inner point.
	 @return The direction from the point toward the origin, given as a <see cref="UnitRectangular"/>
	*/
	@Override
	public final UnitRectangular suggestRayForBoundaryIntersection(agi.foundation.coordinates.Rectangular inner)
	{
		// At the map origin no direction points toward it, so a fixed +Y ray is used.
		if (inner.equalsEpsilon(Rectangular.getZero(), 0.00000001))
		{
			return UnitRectangular.getUnitY();
		}
		else
		{
			// Points back toward the map origin, which is where the centroid maps.
			return inner.multiply(-1).normalize();
		}
	}
}
