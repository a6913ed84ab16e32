/*
 * Builds ellipsoid surface regions and holes whose boundary is a latitude/longitude box given by a
 * cartographic extent. buildHole and buildRegion each call computeSurface, which turns the current
 * extent into a closed rhumb-line boundary, a center location, the matching Cartesian centroid on
 * the reference surface and a planar projection mapping at the builder's granularity. Each build
 * then passes those values to the hole or region constructor, plus a 0 or 1 flag that depends on
 * whether the extent spans the full circle of longitude. Nothing is cached between builds, so
 * changing the extent, surface or granularity affects the next build.
 */
package agi.foundation.geometry;

import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve;
import agi.foundation.geometry.shapes.EllipsoidDiscretePlanarProjectionMapping;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegion;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegionHole;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A {@link EllipsoidSurfaceRegionBuilder} which builds {@link EllipsoidSurfaceRegion}s defined using a specified {@link #getExtent() cartographic extent}.
 */
public class SpecifiedExtentEllipsoidSurfaceRegionBuilder extends EllipsoidSurfaceRegionBuilder
{
    /**
     * Initializes a new instance of this class using default values.
     */
    public SpecifiedExtentEllipsoidSurfaceRegionBuilder()
    {
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param extent
     * See {@link #getExtent() Extent}.
     */
    public SpecifiedExtentEllipsoidSurfaceRegionBuilder(@Nonnull CartographicExtent extent)
    {
        // Delegates with a null reference surface, so what the region is built on is decided by
        // the base class constructor and any later setting of ReferenceSurface.
        this(null, extent);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param granularity
     * See {@link #getGranularity() Granularity}.
     * @param extent
     * See {@link #getExtent() Extent}.
     */
    public SpecifiedExtentEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, double granularity, @Nonnull CartographicExtent extent)
    {
        super(referenceSurface, granularity);
        
        // The extent is stored only after the base constructor has set the surface and
        // granularity, and it is not validated until a build runs.
        setExtent(extent);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param extent
     * See {@link #getExtent() Extent}.
     */
    public SpecifiedExtentEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, @Nonnull CartographicExtent extent)
    {
        super(referenceSurface);
        
        setExtent(extent);
    }

    /**
     * Gets the cartographic extent describing the region.
     *
     * @return the cartographic extent describing the region.
     */
    public final CartographicExtent getExtent()
    {
        return extent;
    }
    /**
     * Sets the cartographic extent describing the region.
     *
     * @param value the cartographic extent describing the region.
     */
    public final void setExtent(CartographicExtent value)
    {
        // Stored as given; a null extent is accepted here and only rejected by computeSurface when
        // a hole or region is built.
        extent = value;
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
        EllipsoidComplexSurfaceCurve boundaryCurve = null;
        // computeSurface returns four values through one-element arrays, and each local is read
        // back from slot 0 afterwards.
        Cartesian[] centroidOut1 = {null};
        Cartographic[] locationOut1 = {null};
        EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut1 = {null};
        EllipsoidComplexSurfaceCurve[] boundaryCurveOut1 = {null};
        computeSurface(centroidOut1, locationOut1, projectionMappingOut1, boundaryCurveOut1);
        boundaryCurve = boundaryCurveOut1[0];
        projectionMapping = projectionMappingOut1[0];
        location = locationOut1[0];
        centroid = centroidOut1[0];
        
        
        // The flag is false only when east minus west equals 2π to within 1e-8, for example west
        // −π and east π, and true otherwise. It uses the raw getters, not the unwrapped east
        // longitude from computeSurface.
        boolean expectedResult = !(Math.abs(getExtent().getEastLongitude() - getExtent().getWestLongitude() - 2.0 * Math.PI) < 1e-08);
        // The flag is passed as 1 when true and 0 when false.
        EllipsoidSurfaceRegionHole hole = new EllipsoidSurfaceRegionHole(location, getReferenceSurface(), projectionMapping, boundaryCurve, expectedResult ? 1 : 0);
        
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
        EllipsoidComplexSurfaceCurve boundaryCurve = null;
        Cartesian[] centroidOut1 = {null};
        Cartographic[] locationOut1 = {null};
        EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut1 = {null};
        EllipsoidComplexSurfaceCurve[] boundaryCurveOut1 = {null};
        computeSurface(centroidOut1, locationOut1, projectionMappingOut1, boundaryCurveOut1);
        boundaryCurve = boundaryCurveOut1[0];
        projectionMapping = projectionMappingOut1[0];
        location = locationOut1[0];
        centroid = centroidOut1[0];
        
        // Same full-circle test as buildHole. Both builders must compute it identically so that
        // holes and regions built from the same extent agree.
        boolean expectedResult = !(Math.abs(getExtent().getEastLongitude() - getExtent().getWestLongitude() - 2.0 * Math.PI) < 1e-08);
        EllipsoidSurfaceRegion region = new EllipsoidSurfaceRegion(location, getReferenceSurface(), projectionMapping, boundaryCurve, holes, expectedResult ? 1 : 0);
        
        return region;
    }

    private void computeSurface(
            @Nonnull Cartesian[] centroidOut,
            @Nonnull Cartographic[] locationOut,
            @Nonnull EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut,
            @Nonnull EllipsoidComplexSurfaceCurve[] boundaryCurveOut)
    {
        // Checked before any getter on the extent is used.
        PropertyInvalidException.validateNonNull(getExtent(), "Extent");
        
        // Unwrap the eastern longitude so that it is not west of the western longitude
        double eastLongitude = getExtent().getEastLongitude();
        // For example, with west 170° and east −170°, east becomes 190° after one pass, so the
        // extent is read as spanning 20° across the antimeridian rather than 340° the other way.
        while (eastLongitude < getExtent().getWestLongitude())
        {
            eastLongitude += 2.0 * Math.PI;
        }
        
        // Continuing the example, (190° + 170°) / 2 = 180°, and negativePiToPi maps it back into
        // the standard longitude range.
        double extentCenterLongitude = Trig.negativePiToPi((eastLongitude + getExtent().getWestLongitude()) / 2.0);
        ArrayList<Cartographic> boundaryCurveNodes = new ArrayList<Cartographic>();
        // The six nodes run east side south to north, the north edge through the center longitude
        // to the west, then the west side north to south, and back along the south edge through
        // the center. Splitting each of the north and south edges at the center means no single
        // segment spans more than half the extent's width.
        boundaryCurveNodes.add(new Cartographic(getExtent().getEastLongitude(), getExtent().getSouthLatitude(), 0.0));
        boundaryCurveNodes.add(new Cartographic(getExtent().getEastLongitude(), getExtent().getNorthLatitude(), 0.0));
        boundaryCurveNodes.add(new Cartographic(extentCenterLongitude, getExtent().getNorthLatitude(), 0.0));
        boundaryCurveNodes.add(new Cartographic(getExtent().getWestLongitude(), getExtent().getNorthLatitude(), 0.0));
        boundaryCurveNodes.add(new Cartographic(getExtent().getWestLongitude(), getExtent().getSouthLatitude(), 0.0));
        boundaryCurveNodes.add(new Cartographic(extentCenterLongitude, getExtent().getSouthLatitude(), 0.0));
        
        // The node list is replaced by the result of getClosedPoints before the curve is built
        // from it.
        boundaryCurveNodes = getClosedPoints(boundaryCurveNodes);
        EllipsoidComplexSurfaceCurve boundaryCurve = EllipsoidComplexSurfaceCurve.createRhumbLine(getReferenceSurface(), boundaryCurveNodes);
        
        // The centroid is placed at the center of the extent
        Cartographic location = new Cartographic(extentCenterLongitude, (getExtent().getSouthLatitude() + getExtent().getNorthLatitude()) / 2, 0.0);
        // The centroid comes from the extent's center on the surface at zero height, not from
        // averaging boundary points.
        Cartesian centroid = getReferenceSurface().cartographicToCartesian(location);
        EllipsoidDiscretePlanarProjectionMapping projectionMapping = new EllipsoidDiscretePlanarProjectionMapping(centroid, getReferenceSurface(), getGranularity());
        
        centroidOut[0] = centroid;
        locationOut[0] = location;
        projectionMappingOut[0] = projectionMapping;
        // All four outputs are written only after every step has succeeded, so an exception leaves
        // the caller's arrays holding null.
        boundaryCurveOut[0] = boundaryCurve;
    }

    /**
     * Null until it is set by a constructor or setExtent.
     */
    private CartographicExtent extent;
}
