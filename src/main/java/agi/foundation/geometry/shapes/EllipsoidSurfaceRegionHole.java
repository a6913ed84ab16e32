package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.Trig;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.IGetEllipsoidSurfaceRegion;
import agi.foundation.geometry.IGetEllipsoidSurfaceRegionHole;
import agi.foundation.infrastructure.HashCode;

/**
 * A representation of a region on an ellipsoidal surface, formed by mapping a boundary curve into a 2D plane, for use as a hole in an ellipsoid surface region.
 */
public class EllipsoidSurfaceRegionHole implements IEquatable<EllipsoidSurfaceRegionHole>, IGetEllipsoidSurfaceRegionHole,IGetEllipsoidSurfaceRegion
{
    /**
     * Initializes a new instance of the <see cref="EllipsoidSurfaceRegionHole"/> class.
     */
    @Deprecated
    @Internal
    public EllipsoidSurfaceRegionHole(Cartographic centroid, Ellipsoid surface, ICurveMappingStrategy mapping, EllipsoidSurfaceCurve boundary)
    {
        // Delegates with calibration 1, so a point counts as inside when its ray crosses the
        // boundary an odd number of times.
        this(centroid, surface, mapping, boundary, 1);
    }

    @Deprecated
    @Internal
    public EllipsoidSurfaceRegionHole(Cartographic centroid, Ellipsoid surface, ICurveMappingStrategy mapping, EllipsoidSurfaceCurve boundary, int insideRegionCalibration)
    {
        // Only these two public-parameter constructors validate the license; the copying
        // constructor below does not.
        ComponentLibrary.getCore().validateLicense();
        this.m_insideRegionCalibration = insideRegionCalibration;
        this.m_centroid = centroid;

        this.m_mapping = mapping;
        this.m_shape = surface;
        this.m_boundary = boundary;
        // The boundary is mapped into the 2D plane once here, and every later inside test casts
        // rays against this mapped curve.
        this.m_mappedCurve = this.m_mapping.convertSurfaceCurve(boundary);
        m_boundingBox = boundary.computeCartographicExtent();

        // If the boundary wraps the entire range of longitude, check whether either pole is inside the region
        // and, if so, extend the latitude range of the bounding box to that pole.
        if (m_boundingBox.getEastLongitude() - m_boundingBox.getWestLongitude() > 6.283185297179586)
        {
            // These pole tests run before the box is widened and call checkPointInsideRegion
            // directly, so the bounding box does not reject them.
            boolean northPole = checkPointInsideRegion(new Cartographic(0, 1.5707963267948966, 0)) > 0;
            boolean southPole = checkPointInsideRegion(new Cartographic(0, -1.5707963267948966, 0)) > 0;

            // With both poles inside, the latitude range becomes the full -π/2 to π/2.
            if (northPole && southPole)
            {
                m_boundingBox = new CartographicExtent(m_boundingBox.getWestLongitude(), -1.5707963267948966, m_boundingBox.getEastLongitude(), 1.5707963267948966);
            }
            else if (northPole)
            {
                m_boundingBox = new CartographicExtent(m_boundingBox.getWestLongitude(), m_boundingBox.getSouthLatitude(), m_boundingBox.getEastLongitude(), 1.5707963267948966);
            }
            else if (southPole)
            {
                m_boundingBox = new CartographicExtent(m_boundingBox.getWestLongitude(), -1.5707963267948966, m_boundingBox.getEastLongitude(), m_boundingBox.getNorthLatitude());
            }
        }
    }

    /**
     * Initializes a new instance of the <see cref="EllipsoidSurfaceRegionHole"/> class.
     * 
     * @param hole The hole.
     * @param boundingBox The bounding box.
     * @param centroid The centroid.
     */
    @Deprecated
    @Internal
    public EllipsoidSurfaceRegionHole(EllipsoidSurfaceRegionHole hole, int insideRegionCalibration, Cartographic centroid, CartographicExtent boundingBox)
    {
        // Shares the mapping, boundary and already-mapped curve with the source hole. Only the
        // calibration, centroid and box come from the arguments, so they can differ from what the
        // boundary would give.
        this.m_mapping = hole.m_mapping;
        this.m_shape = hole.m_shape;
        this.m_boundary = hole.m_boundary;
        this.m_mappedCurve = hole.m_mappedCurve;

        this.m_boundingBox = boundingBox;
        this.m_insideRegionCalibration = insideRegionCalibration;
        this.m_centroid = centroid;
    }

    /**
     * Gets the centroid.
     */
    public Cartographic getCentroid()
    {
        return m_centroid;
    }

    /**
     * Gets the surface.
     */
    public final Ellipsoid getReferenceSurface()
    {
        return m_shape;
    }

    /**
     * Gets the boundary.
     */
    public final EllipsoidSurfaceCurve getBoundaryCurve()
    {
        return m_boundary;
    }    

    /**
     * Evaluates whether a point is inside this {link EllipsoidSurfaceRegionHole}, also accepting points
     * whose signed distance to the boundary lies between -epsilon and 0.
     */
    public final boolean isPointInsideRegionEpsilon(Cartographic point, double epsilon)
    {
        // The longitude is brought into -π..π before the box test, so an input of 3π/2 is tested
        // as -π/2. The cheap box test runs first and skips the ray cast for points outside it.
        return m_boundingBox.isInsideExtentEpsilon(Trig.negativePiToPi(point.getLongitude()), point.getLatitude(), epsilon) && 
            checkPointInsideRegion(point) >= -epsilon;
    }

    /**
     * A fast method to evaluate whether a point is inside this {link EllipsoidSurfaceRegionHole}.
     */
    public final boolean isPointInsideRegion(Cartographic point)
    {
        // Unlike the epsilon variant, a point exactly on the boundary (distance 0) counts as
        // inside, but any negative distance does not.
        return m_boundingBox.isInsideExtent(Trig.negativePiToPi(point.getLongitude()), point.getLatitude()) && checkPointInsideRegion(point) >= 0;
    }

    // Returns the distance along the ray to the boundary, positive if the point is inside and negative otherwise.
    public final double checkPointInsideRegion(Cartographic point)
    {
        // Height is dropped so the mapping works on the surface point beneath the input.
        Cartographic shiftedPoint = new Cartographic(point.getLongitude(), point.getLatitude(), 0);
        Rectangular mappedCartographic = m_mapping.convertToMap(shiftedPoint);

        UnitRectangular ray = m_mapping.suggestRayForBoundaryIntersection(mappedCartographic);

        CurveIntersectionData result = m_mappedCurve.doesRayIntersectCurve(mappedCartographic, ray);

        // Node hits are halved below, so a node hit is expected to be counted once per adjoining
        // segment. An odd count cannot be halved cleanly, so the ray is recast from a point offset
        // by 1e-12 in both map coordinates.
        if ((result.NumberOfNodeIntersections & 1) == 1)
        {
            // An odd number of node intersections is ambiguous, so cast the ray again from a slightly shifted location.
            Rectangular shiftedMapLocation = new Rectangular(mappedCartographic.getX() + 1e-12, mappedCartographic.getY() + 1e-12);

            result = m_mappedCurve.doesRayIntersectCurve(shiftedMapLocation, ray);
        }

        int curveIntersections = result.NumberOfCurveIntersections;
        int nodeIntersections = result.NumberOfNodeIntersections;
        // An infinite distance (no hit) becomes Double.MAX_VALUE, so negating it gives
        // -Double.MAX_VALUE rather than -Infinity.
        double minimumRay = Math.min(Double.MAX_VALUE, result.MinimumDistanceAlongRay); // To filter out infinities

        // Beware the calibration.
        if (((curveIntersections + nodeIntersections / 2) & 1) == m_insideRegionCalibration)
        {
            return minimumRay;
        }

        return -minimumRay;
    }

    /**
     * Computes the coordinate extent for this shape.
     */
    public final CartographicExtent computeCartographicExtent()
    {
        return m_boundingBox;
    }

    /**
     * Returns instance of itself.
     */
    @Override
    public final EllipsoidSurfaceRegionHole getEllipsoidSurfaceRegionHole()
    {
        return this;
    }

    /**
     * Returns a new instance of {link EllipsoidSurfaceRegion} with the inside of the given boundary.
     */
    @Override
    public final EllipsoidSurfaceRegion getEllipsoidSurfaceRegion()
    {
        return new EllipsoidSurfaceRegion(m_centroid, m_shape, m_mapping, m_boundary, null);
    }

    private Cartographic m_centroid = new Cartographic();

    private ICurveMappingStrategy m_mapping;

    private Ellipsoid m_shape;

    private EllipsoidSurfaceCurve m_boundary;

    private EllipsoidMappedCurve m_mappedCurve;

    private CartographicExtent m_boundingBox;

    private int m_insideRegionCalibration;

    @Override
    public int hashCode() {
        // Uses the same fields as equalsType; the mapping and bounding box are left out of both.
        return HashCode.combine(Integer.hashCode(m_insideRegionCalibration), m_boundary.hashCode(), m_shape.hashCode(), m_centroid.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        // A non-hole or null argument becomes null and so compares unequal.
        return equalsType(other instanceof EllipsoidSurfaceRegionHole ? (EllipsoidSurfaceRegionHole)other : null);
    }

    /**
     * Returns a value indicating whether the specified <see cref="EllipsoidSurfaceRegionHole"/> is equal to the current <see cref="EllipsoidSurfaceRegionHole"/>.
     */
    @Override
    public final boolean equalsType(EllipsoidSurfaceRegionHole other)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // The surface is compared by reference, not by value, so two equal but distinct Ellipsoid
        // instances make the holes unequal.
        return this.m_shape == other.m_shape &&
               this.m_insideRegionCalibration == other.m_insideRegionCalibration &&
               Cartographic.equals(this.m_centroid, other.m_centroid) &&
               this.m_boundary.equalsType(other.m_boundary);
    }
    
}
