package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegion;
import agi.foundation.geometry.shapes.EllipsoidSurfaceRegionHole;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

//// tag::class[]
/**
 * A base implementation for all the builders for EllipsoidSurfaceRegion and EllipsoidSurfaceRegionHoles.
 */
abstract public class EllipsoidSurfaceRegionBuilder
    implements IGetEllipsoidSurfaceRegion, IGetEllipsoidSurfaceRegionHole
{
//// end::class[]
    /**
     * The default granularity, in radians (about 0.5 degrees)
     */
    @Internal
    @Deprecated
    public static final double DefaultGranularity = 0.008726646259971648;
    
    /**
     * Never null: it is created in the constructor and never reassigned, and getHoles exposes this
     * same list for callers to fill.
     */
    @Nonnull
    private ArrayList<IGetEllipsoidSurfaceRegionHole> m_holes;
    private Ellipsoid m_referenceSurface;
    private double m_granularity;
    
    /**
     * Initializes a new instance of the {@link EllipsoidSurfaceRegionBuilder} class.
     */
    protected EllipsoidSurfaceRegionBuilder()
    {
        // A null reference surface is allowed here and is rejected only when a region is built.
        this(null);
    }
    
    /**
     * Initializes a new instance of the {@link EllipsoidSurfaceRegionBuilder} class.
     * 
     * @param referenceSurface The reference surface of the shape to build.
     */
    protected EllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface)
    {
        this(referenceSurface, DefaultGranularity);
    }

    /**
     * Initializes a new instance of the {@link EllipsoidSurfaceRegionBuilder} class.
     * 
     * @param referenceSurface The reference surface of the shape to build.
     * @param granularity The granularity of this shape's boundaries, in radians.
     */
    protected EllipsoidSurfaceRegionBuilder(Ellipsoid referenceSurface, double granularity)
    {
        // The other constructors delegate here, so the license is checked on every construction
        // path.
        ComponentLibrary.getCore().validateLicense();
        
        m_referenceSurface = referenceSurface;
        m_granularity = granularity;
        m_holes = new ArrayList<IGetEllipsoidSurfaceRegionHole>();
    }
    
    /**
     * Gets or sets the reference surface of this shape.
     * 
     * @return The reference surface of this shape.
     */
    public final Ellipsoid getReferenceSurface()
    {
        return m_referenceSurface;
    }
    
    /**
     * Sets the reference surface of this shape.
     * 
     * @param referenceSurface The reference surface of this shape.
     */
    public final void setReferenceSurface(Ellipsoid referenceSurface)
    {
        // Neither setter validates its value; both properties are checked only in
        // getEllipsoidSurfaceRegion.
        m_referenceSurface = referenceSurface;
    }
    
    /**
     * Gets or sets the granularity of this shape's connections.
     * 
     * @return The granularity of this shape's connections.
     */
    public final double getGranularity()
    {
        return m_granularity;
    }
    
    /**
     * Sets the granularity of this shape's connections.
     * 
     * @param granularity The granularity of this shape's connections.
     */
    public final void setGranularity(double granularity)
    {
        m_granularity = granularity;
    }

    /**
     * Gets the internal collection of holes that will be put into the Holes of this surface region or hole.
     * 
     * @return The internal collection of holes that will be put into the Holes of this surface region or hole.
     */
    @Nonnull
    public final ArrayList<IGetEllipsoidSurfaceRegionHole> getHoles()
    {
        return m_holes;
    }
    
    /**
     * Builds the EllipsoidSurfaceRegionHole that this builder represents.
     * 
     * @return The EllipsoidSurfaceRegionHole that this builder represents.
     */
    @Nonnull
    abstract protected EllipsoidSurfaceRegionHole buildHole();
    
    /**
     * Builds the EllipsoidSurfaceRegion that this builder represents.
     * 
     * @param holes The list of EllipsoidSurfaceRegionHoles to inject into the EllipsoidSurfaceRegion.
     * 
     * @return The EllipsoidSurfaceRegion that this builder represents.
     */
    @Nonnull
    abstract protected EllipsoidSurfaceRegion buildRegion(@Nullable List<EllipsoidSurfaceRegionHole> holes);    
    
    /**
     * Adds the first node to the back, if the list is not already closed.
     * 
     * @param curveNodes The entries for the curve.
     * 
     * @return A closed set of curve nodes, with the first matching the last.
     */
    @Nonnull
    protected static ArrayList<Cartographic> getClosedPoints(@Nonnull ArrayList<Cartographic> curveNodes)
    {
        // Fewer than three nodes cannot enclose an area, so such a curve is rejected before any
        // closing.
        if (curveNodes.size() < 3)
        {
            throw new IllegalStateException(Localization.getCurveNotConnected());
        }

        // A curve already closed within 1e-14 is returned unchanged. Otherwise the caller's list
        // is changed in place, e.g. A,B,C becomes A,B,C,A.
        if (curveNodes.get(0).isEquivalent(curveNodes.get(curveNodes.size() - 1), 1e-14))
        {
            return curveNodes;
        }
    
        curveNodes.add(curveNodes.get(0));
        return curveNodes;
    }

    /**
     * Gets the centroid of the boundary points.
     *
     * @param nodes The vertices that define the shape of this surface.
     * 
     * @return The centroid of the boundary points.
     */    
    @Nonnull
    protected final Cartesian getCentroid(@Nonnull ArrayList<Cartographic> nodes)
    {
        if (nodes == null)
        {
            throw new ArgumentNullException("nodes");
        }
        
        // Averaging Cartesian positions avoids longitude wrap: nodes at longitudes 179 and -179
        // degrees average near 180, not 0. A reference surface must be set.
        Cartesian centroid = Cartesian.getZero();
        double pointCount = 0;
        for (Cartographic node : nodes)
        {
            centroid = Cartesian.add(centroid, m_referenceSurface.cartographicToCartesian(node));
            pointCount++;
        }
        
        // Project the centroid onto the reference surface just in case.
        return m_referenceSurface.surfaceProjection(centroid.divide(pointCount));
    }
    
    /**
     * Builds an EllipsoidSurfaceRegion using the settings that have been applied.
     * 
     * @return An EllipsoidSurfaceRegion using the settings that have been applied.
     */
    public EllipsoidSurfaceRegion getEllipsoidSurfaceRegion()
    {
        // Granularity and surface are checked before any hole is built.
        PropertyInvalidException.validateGreaterThanZero(getGranularity(), "Granularity");
        PropertyInvalidException.validateNonNull(getReferenceSurface(), "ReferenceSurface");
        
        return buildRegion(ListHelper.convertAll(getHoles(), new Converter<IGetEllipsoidSurfaceRegionHole, EllipsoidSurfaceRegionHole>() {
                public EllipsoidSurfaceRegionHole invoke(IGetEllipsoidSurfaceRegionHole hole)
                {
                    // Holes are built only now, one per entry in the hole list.
                    EllipsoidSurfaceRegionHole validatedHole = hole.getEllipsoidSurfaceRegionHole();
                    // This is reference equality: the hole must use the identical Ellipsoid
                    // instance, not merely an equal one.
                    if (validatedHole.getReferenceSurface() != getReferenceSurface())
                    {
                        throw new PropertyInvalidException("ReferenceSurface", Localization.getReferenceSurfaceMismatch());
                    }
                    
                    return validatedHole;
                }
            }));
    }

    /**
     * Builds an EllipsoidSurfaceRegionHole using the settings that have been applied.
     * 
     * @return An EllipsoidSurfaceRegionHole using the settings that have been applied.
     */
    public EllipsoidSurfaceRegionHole getEllipsoidSurfaceRegionHole()
    {
        // Unlike getEllipsoidSurfaceRegion, no granularity or surface check runs before buildHole.
        return buildHole();
    }
    
//// tag::classEnd[]
}
//// end::classEnd[]
