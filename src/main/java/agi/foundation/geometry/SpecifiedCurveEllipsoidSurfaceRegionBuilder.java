package agi.foundation.geometry;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidDiscretePlanarProjectionMapping;
import agi.foundation.geometry.shapes.EllipsoidSurfaceCurve;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegion;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegionHole;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link EllipsoidSurfaceRegionBuilder} which builds {@link EllipsoidSurfaceRegion}s defined using a specified {@link #getBoundaryCurve() boundary Curve}.
 */
public class SpecifiedCurveEllipsoidSurfaceRegionBuilder extends EllipsoidSurfaceRegionBuilder
{
    /**
     * Initializes a new instance of this class using default values.
     */
    public SpecifiedCurveEllipsoidSurfaceRegionBuilder()
    {
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param granularity
     * See {@link #getGranularity() Granularity}.
     * @param boundaryCurve
     * See {@link #getBoundaryCurve() BoundaryCurve}.
     */
    public SpecifiedCurveEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, double granularity, EllipsoidSurfaceCurve boundaryCurve)
    {
        super(referenceSurface, granularity);
        
        // Nothing is validated here; a null curve is accepted and only rejected when a hole or
        // region is built.
        setBoundaryCurve(boundaryCurve);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param boundaryCurve
     * See {@link #getBoundaryCurve() BoundaryCurve}.
     */
    public SpecifiedCurveEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, EllipsoidSurfaceCurve boundaryCurve)
    {
        super(referenceSurface);
        
        setBoundaryCurve(boundaryCurve);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param boundaryCurve
     * See {@link #getBoundaryCurve() BoundaryCurve}.
     * @param referencePoint
     * See {@link #getReferencePoint() ReferencePoint}.
     * @param referencePointInsideRegion
     * See {@link #getReferencePointInsideRegion() ReferencePointInsideRegion}.
     */
    public SpecifiedCurveEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, EllipsoidSurfaceCurve boundaryCurve, @Nonnull Cartographic referencePoint, boolean referencePointInsideRegion)
    {
        super(referenceSurface);
        
        setBoundaryCurve(boundaryCurve);
        setReferencePoint(referencePoint);
        // This constructor always leaves the flag non-null, so the reference point test runs on
        // every build.
        setReferencePointInsideRegion(referencePointInsideRegion);
    }

    /**
     * Gets the curve which defines the surface region.
     *
     * @return the curve which defines the surface region.
     */
    public final EllipsoidSurfaceCurve getBoundaryCurve()
    {
        return boundaryCurve;
    }
    /**
     * Sets the curve which defines the surface region.
     *
     * @param value the curve which defines the surface region.
     */
    public final void setBoundaryCurve(EllipsoidSurfaceCurve value)
    {
        boundaryCurve = value;
    }

    /**
     * Gets the flag indicating whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}. A value of <code>true</code> indicates that {@link #getReferencePoint() ReferencePoint} is 
     * in the inner area (that is, inside the region); a value of <code>false</code> indicates that <code>ReferencePoint</code> is 
     * in the outer area (that is, outside the region).
     * <p>
     * If the value is <code>null</code>, the flag is ignored and the boundary curve always specifies the inner area of the region. The default value is <code>null</code>.
     * <p>
     * This property is used to remove any ambiguity as to the definition of the region bounded by the specified {@link #getBoundaryCurve() boundary curve}. Without providing this information to the builder, the region created by the 
     * builder may be the desired region or it may be the remainder of the {@link #getReferenceSurface() reference surface}.
     * <p> 
     * If this value is <code>null</code>, the region specified by the {@link #getBoundaryCurve() boundary curve} is assumed to be the inner area of the 
     * region. For some input data sets, this assumption may not be valid, and the point correctness test 
     * (see {@link EllipsoidSurfaceRegion#isPointInsideRegion}) will fail.
     * <p>
     * Set <code>ReferencePointInsideRegion</code> to a value other than <code>null</code> to define the location of the region relative to the
     * {@link #getReferencePoint() reference Point}.
     *
     * @return the flag indicating whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     */
    @Nullable
    public final Boolean getReferencePointInsideRegion()
    {
        return referencePointInsideRegion;
    }
    /**
     * Sets the flag indicating whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     *
     * @param value the flag indicating whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     */
    public final void setReferencePointInsideRegion(@Nullable Boolean value)
    {
        referencePointInsideRegion = value;
    }

    /**
     * Gets the reference location used to determine whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}, 
     * or the remainder of the {@link #getReferenceSurface() reference surface}.
     * <p>
     * If {@link #getReferencePointInsideRegion() ReferencePointInsideRegion} does not agree with whether <code>ReferencePoint</code> is in the region defined by the specified 
     * {@link #getBoundaryCurve() boundary curve}, the region is assumed to be the remainder of the {@link #getReferenceSurface() reference surface} with the hole defined by the specified <code>BoundaryCurve</code>.
     * <p>
     * The default value is a zero {@link Cartographic}.
     *
     * @return the reference location used to determine whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     */
    @Nonnull
    public final Cartographic getReferencePoint()
    {
        return referencePoint;
    }
    /**
     * Sets the reference location used to determine whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     *
     * @param value the reference location used to determine whether the region is defined as the outer area or inner area of the specified {@link #getBoundaryCurve() boundary curve}.
     */
    public final void setReferencePoint(@Nonnull Cartographic value)
    {
        referencePoint = value;
    }

    /**
     * {@inheritDoc EllipsoidSurfaceRegionBuilder#buildHole}
     */
    @Override
    protected EllipsoidSurfaceRegionHole buildHole()
    {
        Cartesian centroid = new Cartesian();
        Cartographic location = new Cartographic();
        EllipsoidDiscretePlanarProjectionMapping projectionMapping = null;
        Cartesian[] centroidOut1 = {null};
        Cartographic[] locationOut1 = {null};
        EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut1 = {null};
        // computeSurface does the validation, so a null or open curve throws before any hole is
        // constructed.
        computeSurface(centroidOut1, locationOut1, projectionMappingOut1);
        projectionMapping = projectionMappingOut1[0];
        location = locationOut1[0];
        centroid = centroidOut1[0];
        
        
        EllipsoidSurfaceRegionHole hole = new EllipsoidSurfaceRegionHole(location, getReferenceSurface(), projectionMapping, getBoundaryCurve());
        // The region is first built with the boundary's default inner side, then tested against
        // ReferencePoint. Only when the flag is non-null and the test disagrees with it is the
        // complement built; a null flag keeps the first result unchanged.
        if (getReferencePointInsideRegion() != null && ObjectHelper.notEquals(hole.isPointInsideRegion(getReferencePoint()), getReferencePointInsideRegion()))
        {
            // The complement is centered opposite the first location: longitude shifted by π and
            // wrapped, latitude negated, height kept. For example, longitude 10° and latitude 30°
            // become -170° and -30°, since 190° wraps to -170°.
            Cartographic inverseLocation = new Cartographic(Trig.negativePiToPi(location.getLongitude() + Math.PI), -location.getLatitude(), location.getHeight());
            // Longitudes -π to π and latitudes -π/2 to π/2, so the complement's extent is the
            // whole surface.
            CartographicExtent extent = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            hole = new EllipsoidSurfaceRegionHole(hole, 0, inverseLocation, extent);
        }
        
        return hole;
    }

    /**
     * {@inheritDoc EllipsoidSurfaceRegionBuilder#buildRegion}
     */
    @Override
    protected EllipsoidSurfaceRegion buildRegion(List<EllipsoidSurfaceRegionHole> holes)
    {
        Cartesian centroid = new Cartesian();
        Cartographic location = new Cartographic();
        EllipsoidDiscretePlanarProjectionMapping projectionMapping = null;
        Cartesian[] centroidOut1 = {null};
        Cartographic[] locationOut1 = {null};
        EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut1 = {null};
        computeSurface(centroidOut1, locationOut1, projectionMappingOut1);
        projectionMapping = projectionMappingOut1[0];
        location = locationOut1[0];
        centroid = centroidOut1[0];
        
        EllipsoidSurfaceRegion region = new EllipsoidSurfaceRegion(location, getReferenceSurface(), projectionMapping, getBoundaryCurve(), holes);
        // Same rule as in buildHole: the region with its holes is replaced by the complement only
        // when a non-null flag disagrees with the reference point test.
        if (getReferencePointInsideRegion() != null && ObjectHelper.notEquals(region.isPointInsideRegion(getReferencePoint()), getReferencePointInsideRegion()))
        {
            // Same opposite-side location as in buildHole; for example, longitude -120° and
            // latitude 45° become 60° and -45°.
            Cartographic inverseLocation = new Cartographic(Trig.negativePiToPi(location.getLongitude() + Math.PI), -location.getLatitude(), location.getHeight());
            CartographicExtent extent = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            region = new EllipsoidSurfaceRegion(region, 0, inverseLocation, extent);
        }
        
        return region;
    }

    private void computeSurface(
            @Nonnull Cartesian[] centroidOut,
            @Nonnull Cartographic[] locationOut,
            @Nonnull EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut)
    {
        // A null BoundaryCurve fails here, at build time, not when it is set.
        PropertyInvalidException.validateNonNull(getBoundaryCurve(), "BoundaryCurve");
        // An open curve is rejected before it is discretized: its endpoints must match within
        // 1e-14, otherwise an IllegalStateException is thrown.
        if (!getBoundaryCurve().getInitialPoint().isEquivalent(getBoundaryCurve().getFinalPoint(), 1e-14))
        {
            throw new IllegalStateException(Localization.getCurveNotConnected());
        }
        
        ArrayList<Cartographic> surfacePoints = new ArrayList<Cartographic>(getBoundaryCurve().getDiscretePoints(getGranularity()));
        // The curve was checked to be closed, so its first discrete point coincides with its last.
        // Dropping it keeps that point from counting twice in the centroid. An empty point list
        // makes this call throw.
        surfacePoints.remove(0);
        Cartesian centroid = getCentroid(surfacePoints);
        Cartographic location = getReferenceSurface().cartesianToCartographic(centroid);
        
        // The planar projection is centered on the boundary's centroid and uses the same
        // granularity as the discretization.
        EllipsoidDiscretePlanarProjectionMapping projectionMapping = new EllipsoidDiscretePlanarProjectionMapping(centroid, getReferenceSurface(), getGranularity());
        
        // The outputs are written only after every step has succeeded; on an exception the arrays
        // stay null.
        centroidOut[0] = centroid;
        locationOut[0] = location;
        projectionMappingOut[0] = projectionMapping;
    }

    private EllipsoidSurfaceCurve boundaryCurve;

    /**
     * Null by default, which skips the reference point test entirely.
     */
    @Nullable
    private Boolean referencePointInsideRegion = null;

    /**
     * Only read when the flag is non-null; the default is the zero Cartographic.
     */
    @Nonnull
    private Cartographic referencePoint = new Cartographic();
}
