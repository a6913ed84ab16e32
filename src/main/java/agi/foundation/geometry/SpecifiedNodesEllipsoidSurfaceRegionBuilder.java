package agi.foundation.geometry;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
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
import javax.annotation.Nullable;

/**
 * A {@link EllipsoidSurfaceRegionBuilder} which constructs {@link EllipsoidSurfaceRegion}s from nodes defining the boundary.
 */
public class SpecifiedNodesEllipsoidSurfaceRegionBuilder extends EllipsoidSurfaceRegionBuilder
{
    /**
     * Initializes a new instance of this class using default values. The region boundary has no nodes and must be defined by {@link #getBoundaryNodes() BoundaryNodes} to build any regions.
     */
    public SpecifiedNodesEllipsoidSurfaceRegionBuilder()
    {
        m_connectionType = EllipsoidSurfaceRegionCurveConnectionType.GEODESIC;
        m_boundaryNodes = new ArrayList<Cartographic>();
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param boundaryNodes
     * See {@link #getBoundaryNodes() BoundaryNodes}.
     */
    public SpecifiedNodesEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, @Nonnull Iterable<Cartographic> boundaryNodes)
    {
        super(referenceSurface);
        
        m_connectionType = EllipsoidSurfaceRegionCurveConnectionType.GEODESIC;
        m_boundaryNodes = ListHelper.create(boundaryNodes);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param granularity
     * See {@link #getGranularity() Granularity}.
     * @param boundaryNodes
     * See {@link #getBoundaryNodes() BoundaryNodes}.
     */
    public SpecifiedNodesEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, double granularity, @Nonnull Iterable<Cartographic> boundaryNodes)
    {
        super(referenceSurface, granularity);
        
        m_connectionType = EllipsoidSurfaceRegionCurveConnectionType.GEODESIC;
        m_boundaryNodes = ListHelper.create(boundaryNodes);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param boundaryNodes
     * See {@link #getBoundaryNodes() BoundaryNodes}.
     * @param connectionType
     * See {@link #getConnectionType() ConnectionType}.
     */
    public SpecifiedNodesEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, @Nonnull Iterable<Cartographic> boundaryNodes, @Nonnull EllipsoidSurfaceRegionCurveConnectionType connectionType)
    {
        super(referenceSurface);
        
        m_connectionType = connectionType;
        m_boundaryNodes = ListHelper.create(boundaryNodes);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param referenceSurface
     * See {@link #getReferenceSurface() ReferenceSurface}.
     * @param granularity
     * See {@link #getGranularity() Granularity}.
     * @param boundaryNodes
     * See {@link #getBoundaryNodes() BoundaryNodes}.
     * @param referencePoint
     * See {@link #getReferencePoint() ReferencePoint}.
     * @param referencePointInsideRegion
     * See {@link #getReferencePointInsideRegion() ReferencePointInsideRegion}.
     */
    public SpecifiedNodesEllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, double granularity, @Nonnull Iterable<Cartographic> boundaryNodes, @Nonnull Cartographic referencePoint, boolean referencePointInsideRegion)
    {
        super(referenceSurface, granularity);
        
        m_connectionType = EllipsoidSurfaceRegionCurveConnectionType.GEODESIC;
        m_boundaryNodes = ListHelper.create(boundaryNodes);
        m_referencePoint = referencePoint;
        // This constructor always sets the flag, so every build runs the reference point test.
        m_referencePointInsideRegion = referencePointInsideRegion;
    }

    /**
     * Gets the curve nodes describing the boundary of the {@link EllipsoidSurfaceRegion}. The nodes are connected according to the specified {@link #getConnectionType() ConnectionType}. 
     * The default is an empty collection.
     *
     * @return the curve nodes describing the boundary of the {@link EllipsoidSurfaceRegion}.
     */
    @Nonnull
    public final ArrayList<Cartographic> getBoundaryNodes()
    {
        // Returned without copying, and there is no setter, so nodes are added or changed through
        // this list. Changes take effect on the next build.
        return m_boundaryNodes;
    }

    /**
     * Gets the way in which the curve nodes should be connected. Accepted values are {@link EllipsoidSurfaceRegionCurveConnectionType#RHUMB_LINE} or {@link EllipsoidSurfaceRegionCurveConnectionType#GEODESIC}.
     * The default is <code>EllipsoidSurfaceRegionCurveConnectionType.GEODESIC</code>.
     *
     * @return the way in which the curve nodes should be connected.
     */
    @Nonnull
    public final EllipsoidSurfaceRegionCurveConnectionType getConnectionType()
    {
        return m_connectionType;
    }
    /**
     * Not checked here. A value other than GEODESIC or RHUMB_LINE is only rejected when building,
     * where computeSurface throws UnsupportedCaseException; a null value throws
     * NullPointerException at that switch.
     */
    public final void setConnectionType(@Nonnull EllipsoidSurfaceRegionCurveConnectionType value)
    {
        m_connectionType = value;
    }

    /**
     * Gets the flag indicating whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}. A value of <code>true</code> indicates that {@link #getReferencePoint() ReferencePoint} is in the inner area (that is, inside the region); a value of false indicates that <code>ReferencePoint</code> is in the outer area (that is, outside the region).
     * If the value is <code>null</code>, the flag is ignored and the boundary curve always specifies the inner area of the region. The default value is <code>null</code>.
     * This property is used to remove any ambiguity as to the definition of the region bounded by the specified {@link #getBoundaryNodes() nodes}. Without providing this information to the builder, the region created by the builder may be the desired region or it may be the remainder 
     * of the {@link #getReferenceSurface() reference surface}.
     * Set <code>ReferencePointInsideRegion</code> to a value other than <code>null</code> to define the location of the region relative to the {@link #getReferencePoint() reference Point}.
     *
     * @return the flag indicating whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     */
    @Nullable
    public final Boolean getReferencePointInsideRegion()
    {
        return m_referencePointInsideRegion;
    }
    /**
     * Sets the flag indicating whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     *
     * @param value the flag indicating whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     */
    public final void setReferencePointInsideRegion(@Nullable Boolean value)
    {
        m_referencePointInsideRegion = value;
    }

    /**
     * Gets the reference location used to determine whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}. 
     * If the reference location and the specified {@link #getReferencePointInsideRegion() ReferencePointInsideRegion} make it clear that the region is actually 
     * the remainder of the {@link #getReferenceSurface() reference surface} with a hole defined by the specified {@link #getBoundaryNodes() nodes}, the region is assumed to be the remainder of the {@link #getReferenceSurface() reference surface}.
     * The default value is a zero {@link Cartographic}.
     *
     * @return the reference location used to determine whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     */
    @Nonnull
    public final Cartographic getReferencePoint()
    {
        return m_referencePoint;
    }
    /**
     * Sets the reference location used to determine whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     *
     * @param value the reference location used to determine whether the region is defined as the outer or inner area of the specified {@link #getBoundaryNodes() nodes}.
     */
    public final void setReferencePoint(@Nonnull Cartographic value)
    {
        m_referencePoint = value;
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
        Cartesian[] centroidOut1 = {null};
        Cartographic[] locationOut1 = {null};
        EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut1 = {null};
        EllipsoidComplexSurfaceCurve[] boundaryCurveOut1 = {null};
        computeSurface(centroidOut1, locationOut1, projectionMappingOut1, boundaryCurveOut1);
        boundaryCurve = boundaryCurveOut1[0];
        projectionMapping = projectionMappingOut1[0];
        location = locationOut1[0];
        centroid = centroidOut1[0];
        
        
        EllipsoidSurfaceRegionHole hole = new EllipsoidSurfaceRegionHole(location, getReferenceSurface(), projectionMapping, boundaryCurve);
        // Built first with the default inner side. A non-null flag that disagrees with the
        // reference point test replaces it with the complement; a null flag always keeps the first
        // hole.
        if (m_referencePointInsideRegion != null && ObjectHelper.notEquals(hole.isPointInsideRegion(m_referencePoint), m_referencePointInsideRegion))
        {
            // Use the remainder of the surface instead
            location = new Cartographic(Trig.negativePiToPi(location.getLongitude() + Math.PI), -location.getLatitude(), location.getHeight());
            // location now holds the opposite-side center, with longitude shifted by π and wrapped
            // and latitude negated; 10°, 30° became -170°, -30°. The extent below covers the whole
            // surface.
            CartographicExtent extent = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            hole = new EllipsoidSurfaceRegionHole(hole, 0, location, extent);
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
        
        EllipsoidSurfaceRegion region = new EllipsoidSurfaceRegion(location, getReferenceSurface(), projectionMapping, boundaryCurve, holes);
        // Same rule as in buildHole, applied to the region together with its holes.
        if (m_referencePointInsideRegion != null && ObjectHelper.notEquals(region.isPointInsideRegion(m_referencePoint), m_referencePointInsideRegion))
        {
            // Use the remainder of the surface instead
            location = new Cartographic(Trig.negativePiToPi(location.getLongitude() + Math.PI), -location.getLatitude(), location.getHeight());
            // Same whole-surface extent; the region is recentered on the opposite-side location,
            // e.g. -120°, 45° becomes 60°, -45°.
            CartographicExtent extent = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            region = new EllipsoidSurfaceRegion(region, 0, location, extent);
        }
        
        return region;
    }

    private void computeSurface(
            @Nonnull Cartesian[] centroidOut,
            @Nonnull Cartographic[] locationOut,
            @Nonnull EllipsoidDiscretePlanarProjectionMapping[] projectionMappingOut,
            @Nonnull EllipsoidComplexSurfaceCurve[] boundaryCurveOut)
    {
        // Only null is rejected here. An empty or unclosed node list passes this check and goes on
        // to getClosedPoints and the closure test below.
        PropertyInvalidException.validateNonNull(getBoundaryNodes(), "BoundaryNodes");
        
        // getClosedPoints receives a fresh copy, so whatever it does to the list never reaches the
        // builder's own BoundaryNodes.
        ArrayList<Cartographic> boundaryCurveNodes = getClosedPoints(new ArrayList<Cartographic>(getBoundaryNodes()));
        EllipsoidComplexSurfaceCurve boundaryCurve = null;
        // Switching on a null enum throws NullPointerException, so a null ConnectionType fails
        // here.
        switch (getConnectionType())
        {
            case GEODESIC:
                boundaryCurve = EllipsoidComplexSurfaceCurve.createGeodesic(getReferenceSurface(), boundaryCurveNodes);
                break;
        
            case RHUMB_LINE:
                boundaryCurve = EllipsoidComplexSurfaceCurve.createRhumbLine(getReferenceSurface(), boundaryCurveNodes);
                break;
        
            default:
                throw new UnsupportedCaseException(Localization.getUnknownConnectionType());
        }
        
        // Make sure the curve is connected properly
        if (!boundaryCurve.getInitialPoint().isEquivalent(boundaryCurve.getFinalPoint(), 1e-14))
        {
            // Endpoints more than 1e-14 apart mean the nodes did not yield a closed loop, so
            // nothing is built.
            throw new IllegalStateException(Localization.getCurveNotConnected());
        }
        
        ArrayList<Cartographic> surfacePoints = new ArrayList<Cartographic>(boundaryCurve.getDiscretePoints(getGranularity()));
        // The curve is closed, so the first discrete point repeats the last; dropping it keeps the
        // closing point from being counted twice in the centroid.
        surfacePoints.remove(0);
        Cartesian centroid = getCentroid(surfacePoints);
        Cartographic location = getReferenceSurface().cartesianToCartographic(centroid);
        
        // The projection is centered on the boundary centroid and shares the discretization
        // granularity.
        EllipsoidDiscretePlanarProjectionMapping projectionMapping = new EllipsoidDiscretePlanarProjectionMapping(centroid, getReferenceSurface(), getGranularity());
        
        centroidOut[0] = centroid;
        locationOut[0] = location;
        projectionMappingOut[0] = projectionMapping;
        boundaryCurveOut[0] = boundaryCurve;
    }

    @Nonnull
    private ArrayList<Cartographic> m_boundaryNodes;
    @Nonnull
    private EllipsoidSurfaceRegionCurveConnectionType m_connectionType = EllipsoidSurfaceRegionCurveConnectionType.getDefault();
    @Nullable
    private Boolean m_referencePointInsideRegion = null;
    /**
     * Only read when m_referencePointInsideRegion is non-null.
     */
    @Nonnull
    private Cartographic m_referencePoint = new Cartographic();
}
