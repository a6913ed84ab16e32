package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

/**
 * A surface curve mapping algorithm that approximates another EllipsoidSurfaceCurve via the projection of points
 * from the provided curve onto a plane tangent to the ellipsoid at the centroid.
 */
@Internal
@Deprecated
public class EllipsoidDiscretePlanarProjectionMapping implements ICurveMappingStrategy 
{
    /**
     * Initializes a new instance.
     * 
     * @param centroid The center of the plane tangent to the ellipsoid.
     * @param shape The ellipsoid by which the curve is modeled.
     * @param granularity The granularity which is used to discretize the curve.
     */
    public EllipsoidDiscretePlanarProjectionMapping(@Nonnull Cartesian centroid, Ellipsoid shape, double granularity) 
    {
    	m_shape = shape;
    	 m_granularity = granularity;
    
    	m_centroid = centroid;
    	// The centroid direction and north-east-down rotation are computed once and reused for
    	// every mapped point.
    	m_centroidDirection = m_centroid.normalize();
    	m_northEastDown = m_shape.northEastDownTransformation(m_centroid);
    }
    
    /**
     * Converts a Cartographic point on the surface of the ellipsoid to a rectangular point on the map.
     * 
     * @param point The point to convert.
     */
    @Nonnull
    @Override
    public final Rectangular convertToMap(@Nonnull Cartographic point)
    {
        return fixedToPolar(m_shape.cartographicToCartesian(point));
    }
    
    /**
     * Converts a rectangular point on the map to a Cartographic point.
     * <p>Not supported by this strategy.</p>
     * 
     * @param point The point to convert.
     */
    @Nonnull
    @Override
    public final Cartographic convertFromMap(@Nonnull Rectangular point)
    {
        // The mapping is one-way; points cannot be converted back from the map.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Maps a fixed cartesian point to a two-dimensional point whose distance from the origin is the
     * angle between the centroid direction and the point's surface projection, and whose direction
     * follows the point's offset from the centroid in the north-east-down frame.
     * 
     * @param point The point from which to return a rectangular value.
     */
    @Nonnull
    private Rectangular fixedToPolar(@Nonnull Cartesian point)
    {
		// Project the point onto the surface.
		Cartesian surfacePoint = m_shape.surfaceProjection(point);
		double dot = m_centroidDirection.dot(Cartesian.toCartesian(surfacePoint.normalize()));
		// Rounding can push the dot product slightly outside [-1, 1], where acos would return NaN.
		if (dot > 1.0)
        {
            dot = 1.0;
        }
		else if (dot < -1.0)
        {
            dot = -1.0;
        }
		double directionAngle = Math.acos(dot);
		Cartesian localSurfacePoint = surfacePoint.subtract(m_centroid);
		Cartesian rotatedSurfacePoint = localSurfacePoint.rotate(m_northEastDown);
		// Only the north and east components count; the down component is ignored.
		double projectionScale = Math.sqrt(rotatedSurfacePoint.getX() * rotatedSurfacePoint.getX() + rotatedSurfacePoint.getY() * rotatedSurfacePoint.getY());
    
		Rectangular rectangular = new Rectangular();
		if (projectionScale > 1e-08)
		{
			// The vector is rescaled so its length equals the angle while keeping its north-east
			// heading. For an angle of 0.01 and offsets (3, 4), the scale is 0.002 and the result
			// is (0.006, 0.008).
			double scale = directionAngle / projectionScale;
			rectangular = new Rectangular(scale * rotatedSurfacePoint.getX(), scale * rotatedSurfacePoint.getY());
		}
		else
        {
            // Near the centroid the heading is undefined, so the angle is placed on the x axis.
            rectangular = new Rectangular(directionAngle, 0.0);
        }
    
		return rectangular;
    }
    
    /**
     * Deeply compares a given strategy with this strategy.
     * 
     * @param strategy The other strategy with which to compare.
     */
    @Override
    public final boolean equals(ICurveMappingStrategy strategy)
    {
        EllipsoidDiscretePlanarProjectionMapping that = strategy instanceof EllipsoidDiscretePlanarProjectionMapping ? (EllipsoidDiscretePlanarProjectionMapping)strategy : null;
    
    	// Granularity is compared exactly with ==, not within a tolerance.
    	return that != null &&
    		m_granularity == that.m_granularity &&
    		m_centroid.equalsType(that.m_centroid) &&
    		m_centroidDirection.equalsType(that.m_centroidDirection) &&
    		m_northEastDown.equalsType(that.m_northEastDown) &&
    		m_shape.equals(that.m_shape);
    }
    
    /**
     * Creates a mapped curve from the discrete points of the given surface curve,
     * sampled at this strategy's granularity.
     * 
     * @param shape The curve to map.
     */
    @Override
    public final EllipsoidMappedCurve convertSurfaceCurve(EllipsoidSurfaceCurve shape)
    {
        return new EllipsoidSimpleMappedCurve(this, shape, shape.getDiscretePoints(m_granularity));
    }
    
    /**
     * Suggests the direction on the map in which to fire a ray from a point on the map
     * to intersect the boundary of the map. For the origin, the map <code>+Y</code> direction
     * is returned; otherwise, the direction toward the origin.
     * 
     * @param point The origin of the ray.
     */
    @Nonnull
    @Override
    public final UnitRectangular suggestRayForBoundaryIntersection(@Nonnull Rectangular point)
    {
    	// At the origin there is no direction toward the origin, so +Y is used instead.
    	if (point.equalsEpsilon(Rectangular.getZero(), 1e-08))
        {
            return UnitRectangular.getUnitY();
        }
    
    	// Elsewhere, the ray points from the point back toward the origin.
    	return point.multiply(-1.0).normalize();
    }
    
    @Nonnull
    private Cartesian m_centroid = new Cartesian();
    @Nonnull
    private UnitCartesian m_centroidDirection = new UnitCartesian();
    @Nonnull
    private UnitQuaternion m_northEastDown = new UnitQuaternion();
    private Ellipsoid m_shape;
    private double m_granularity;
}
