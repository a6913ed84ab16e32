package agi.foundation.geometry;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.compatibility.HashSetHelper;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve;
import agi.foundation.geometry.shapes.EllipsoidDiscretePlanarProjectionMapping;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegion;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegionHole;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Constructs an EllipsoidSurfaceRegion from the convex boundary of a set of surface locations.
 *
 * This code performs the following steps:
 *
 * 1. Project the unique nodes, clamped to the surface, onto a plane centered at their centroid.
 * 2. Compute the two-dimensional convex hull of the projected points.
 * 3. Build a closed geodesic curve through the nodes on the hull.
 * 4. If a reference point is given and lies on the wrong side of the boundary, rebuild the region
 *    projected from the antipode of the centroid.
 */
public class ConvexBoundaryEllipsoidSurfaceRegionBuilder extends EllipsoidSurfaceRegionBuilder
{
    /**
     * Initializes a new instance of that can convert the supplied convex boundary nodes into a surface region.
     *
     * @param ellipsoid the PrimaryBody, used for converting to and from surface locations to cartesian positions
     * @param unorganizedNodes Locations on the ellipsoid surface.
     * @param doesApplyToInterior a Cartographic location. When used with referencePointInsideRegion, this tells the constructor that the reference point must be on a specific side of the final surface region.
     * It does not necessarily have to be a corner or vertex of the surface region, it can also be the point in the center.
     * @param referencePointInsideRegion true if the referencePoint should be inside the final region otherwise false
     */
    public ConvexBoundaryEllipsoidSurfaceRegionBuilder(Ellipsoid ellipsoid, @Nonnull Iterable<Cartographic> unorganizedNodes, @Nonnull Cartographic doesApplyToInterior, boolean referencePointInsideRegion)
    {
        super(ellipsoid);

        // The iterable is copied once into a list, so later changes to the source don't reach this
        // builder.
        setUnorganizedNodes(ListHelper.<Cartographic>create(unorganizedNodes));
        setReferencePoint(doesApplyToInterior);
        setReferencePointInsideRegion(referencePointInsideRegion);
    }

    /**
     * Initializes a new instance of that can convert the supplied convex boundary nodes into a surface region.
     *
     * @param ellipsoid the PrimaryBody, used for converting to and from surface locations to cartesian positions
     * @param unorganizedNodes Locations on the ellipsoid surface.
     */
    public ConvexBoundaryEllipsoidSurfaceRegionBuilder(Ellipsoid ellipsoid, @Nonnull Iterable<Cartographic> unorganizedNodes)
    {
        super(ellipsoid);

        setUnorganizedNodes(ListHelper.<Cartographic>create(unorganizedNodes));
    }

    /**
     * Initializes a new instance of that can convert the supplied convex boundary nodes into a surface region.
     */
    public ConvexBoundaryEllipsoidSurfaceRegionBuilder()
    {
    }

    //region Properties

    /**
     * Gets or sets the unorganized boundary nodes required to build the EllipsoidSurfaceRegion.
     */
    public final ArrayList<Cartographic> getUnorganizedNodes()
    {
        return m_unorganizedNodes;
    }

    public final void setUnorganizedNodes(ArrayList<Cartographic> value)
    {
        m_unorganizedNodes = value;
    }
    private ArrayList<Cartographic> m_unorganizedNodes;

    /**
     * Null turns off the side check in buildHole and buildRegion. True or false forces the
     * reference point inside or outside.
     */
    @Nullable
    private Boolean m_referencePointInsideRegion = null;

    /**
     * Gets or sets a value indicating whether the referencePoint should be inside the final region otherwise false
     */
    @Nullable
    public final Boolean getReferencePointInsideRegion()
    {
        return m_referencePointInsideRegion;
    }

    public final void setReferencePointInsideRegion(@Nullable Boolean value)
    {
        m_referencePointInsideRegion = value;
    }

    @Nonnull
    private Cartographic m_referencePoint = new Cartographic();

    /**
     * Gets or sets a Cartographic location. When used with ReferencePointInsideRegion, this tells the constructor that the reference point must be on a specific side of the final surface region.
     * It does not necessarily have to be a corner or vertex of the surface region, it can also be the point in the center.
     */
    @Nonnull
    public final Cartographic getReferencePoint()
    {
        return m_referencePoint;
    }

    public final void setReferencePoint(@Nonnull Cartographic value)
    {
        m_referencePoint = value;
    }

    //endregion

    //region Methods

    /**
     * Creates the specified hole within the surface region.
     *
     * @return The hole.
     */
    @Override
    protected EllipsoidSurfaceRegionHole buildHole()
    {
        Cartesian centroid = new Cartesian();
        Cartographic centroidCartographic = new Cartographic();
        EllipsoidDiscretePlanarProjectionMapping mapping = null;
        EllipsoidComplexSurfaceCurve hull = null;

        // These single-element arrays act as output parameters. computeSurface fills index 0 of
        // each.
        Cartesian[] centroid_ref = new Cartesian[] { centroid };
        Cartographic[] centroidCartographic_ref = new Cartographic[] { centroidCartographic };
        EllipsoidDiscretePlanarProjectionMapping[] mapping_ref = new EllipsoidDiscretePlanarProjectionMapping[] { mapping };
        EllipsoidComplexSurfaceCurve[] hull_ref = new EllipsoidComplexSurfaceCurve[] { hull };

        computeSurface(centroid_ref, centroidCartographic_ref, mapping_ref, hull_ref);

        centroid = centroid_ref[0];
        centroidCartographic = centroidCartographic_ref[0];
        mapping = mapping_ref[0];
        hull = hull_ref[0];

        EllipsoidSurfaceRegionHole hole = new EllipsoidSurfaceRegionHole(centroidCartographic, getReferenceSurface(), mapping, hull);

        // This compares a Boolean with a boolean. The rebuild only happens when a side was
        // requested and the reference point lies on the other side.
        if (getReferencePointInsideRegion() != null && ObjectHelper.notEquals(hole.isPointInsideRegion(getReferencePoint()), getReferencePointInsideRegion()))
        {
            // The reference point is on the wrong side of the boundary.
            // Rebuild the hole projected from the antipode of the centroid.
            double flippedLongitude = Trig.negativePiToPi(centroidCartographic.getLongitude() + Math.PI);
            Cartographic newCentroid = new Cartographic(flippedLongitude, -centroidCartographic.getLatitude(), centroidCartographic.getHeight());
            // These extents span every longitude and latitude, so the rebuilt shape can cover the
            // far side of the globe.
            CartographicExtent extents = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            hole = new EllipsoidSurfaceRegionHole(hole, 0, newCentroid, extents);
        }
        return hole;
    }

    /**
     * Creates the surface region.
     *
     * @param holes The holes in the region.
     */
    @Override
    protected EllipsoidSurfaceRegion buildRegion(List<EllipsoidSurfaceRegionHole> holes)
    {
        Cartesian centroid = new Cartesian();
        Cartographic centroidCartographic = new Cartographic();
        EllipsoidDiscretePlanarProjectionMapping mapping = null;
        EllipsoidComplexSurfaceCurve hull = null;

        Cartesian[] centroid_ref = new Cartesian[] { centroid };
        Cartographic[] centroidCartographic_ref = new Cartographic[] { centroidCartographic };
        EllipsoidDiscretePlanarProjectionMapping[] mapping_ref = new EllipsoidDiscretePlanarProjectionMapping[] { mapping };
        EllipsoidComplexSurfaceCurve[] hull_ref = new EllipsoidComplexSurfaceCurve[] { hull };

        computeSurface(centroid_ref, centroidCartographic_ref, mapping_ref, hull_ref);

        centroid = centroid_ref[0];
        centroidCartographic = centroidCartographic_ref[0];
        mapping = mapping_ref[0];
        hull = hull_ref[0];

        EllipsoidSurfaceRegion region = new EllipsoidSurfaceRegion(centroidCartographic, getReferenceSurface(), mapping, hull, holes, 1);

        // This is the same side check as in buildHole. The region, including its holes, is rebuilt
        // about the antipode.
        if (getReferencePointInsideRegion() != null && ObjectHelper.notEquals(region.isPointInsideRegion(getReferencePoint()), this.getReferencePointInsideRegion()))
        {
            // The reference point is on the wrong side of the boundary.
            // Rebuild the region projected from the antipode of the centroid.
            double flippedLongitude = Trig.negativePiToPi(centroidCartographic.getLongitude() + Math.PI);
            Cartographic newCentroid = new Cartographic(flippedLongitude, -centroidCartographic.getLatitude(), centroidCartographic.getHeight());
            CartographicExtent extents = new CartographicExtent(-Math.PI, -Math.PI / 2.0, Math.PI, Math.PI / 2.0);
            region = new EllipsoidSurfaceRegion(region, 0, newCentroid, extents);
        }
        return region;
    }

    private final void computeSurface(@Nonnull Cartesian[] centroid, @Nonnull Cartographic[] centroidCartographic, @Nonnull EllipsoidDiscretePlanarProjectionMapping[] mapping, @Nonnull EllipsoidComplexSurfaceCurve[] curve)
    {
        // Perform some validation
        PropertyInvalidException.validateNonNull(getUnorganizedNodes(), "UnorganizedNodes"); //NON-NLS

        // Duplicate nodes are dropped before projection so that each location contributes once.
        Set<Cartographic> uniqueEntries = HashSetHelper.<Cartographic>create(getUnorganizedNodes());
        ArrayList<Cartographic> cartographicNodes = new ArrayList<Cartographic>();

        // Nodes above or below the surface are moved onto it.
        for (Cartographic node : uniqueEntries)
        {
            // Any nonzero height is clamped to the surface. Nodes already on it are kept
            // unchanged.
            if (node.getHeight() != 0.0)
            {
                cartographicNodes.add(new Cartographic(node.getLongitude(), node.getLatitude(), 0.0));
            }
            else
            {
                cartographicNodes.add(node);
            }
        }

        // The centroid of the clamped nodes is the centre of the projection plane. Both the hull
        // and any antipodal rebuild depend on it.
        centroid[0] = getCentroid(cartographicNodes);
        centroidCartographic[0] = getReferenceSurface().cartesianToCartographic(centroid[0]);
        mapping[0] = new EllipsoidDiscretePlanarProjectionMapping(centroid[0], getReferenceSurface(), getGranularity());

        // Project the Cartographic locations onto the plane,
        // remembering the first node for each projected point
        ArrayList<Rectangular> discretePoints = new ArrayList<Rectangular>();
        // When distinct nodes project to the same plane point, only the first one is kept. The
        // hull vertex then maps back to that node.
        Map<Rectangular, Cartographic> projectedToSpheroid = new LinkedHashMap<Rectangular, Cartographic>();
        for (Cartographic node : cartographicNodes)
        {
            Rectangular projectedPoint = mapping[0].convertToMap(node);
            if (!projectedToSpheroid.containsKey(projectedPoint))
            {
                MapHelper.add(projectedToSpheroid, projectedPoint, node);
            }
            // discretePoints keeps every projected point, repeats included, as input to the hull.
            discretePoints.add(projectedPoint);
        }

        // Create the hull
        ArrayList<Rectangular> hull = TwoDimensionalConvexHull.createTwoDimensionalConvexHull(discretePoints);

        // Map the discrete points back to the Cartographic locations
        ArrayList<Cartographic> discretePointsProjectedToOriginalLocations = new ArrayList<Cartographic>();
        for (Rectangular point : hull)
        {
            // This lookup needs each hull vertex to equal one of the projected points. A vertex
            // that doesn't would map to null.
            discretePointsProjectedToOriginalLocations.add(projectedToSpheroid.get(point));
        }

        ArrayList<Cartographic> equivalentNewPoints = new ArrayList<Cartographic>(discretePointsProjectedToOriginalLocations);

        // Ensure that the first entry in the list is equal to the last
        ArrayList<Cartographic> closedList = getClosedPoints(equivalentNewPoints);

        // Create the geodesic curve through the hull nodes
        curve[0] = EllipsoidComplexSurfaceCurve.createGeodesic(getReferenceSurface(), closedList);

        // Verify the curve is closed
        if (!curve[0].getInitialPoint().isEquivalent(curve[0].getFinalPoint(), 1e-14))
        {
            throw new IllegalStateException(Localization.getCurveNotConnected());
        }
    }
    //endregion
}
