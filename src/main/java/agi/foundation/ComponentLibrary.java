/*
 * Gives each named feature area a license-holder object and checks that holder's license the first
 * time it is needed. Each holder is a private static constant built once with a fixed license
 * name, and the public getters return these shared instances. Several getters return the same
 * instance, so they share one license name and one checked flag. validateLicense passes the name
 * to Licensing.validateComponentLicense and records success on the instance, so a check that
 * succeeds through one getter also covers every getter that returns the same object.
 */
package agi.foundation;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 Represents sections of code that are licensed separately.
*/
@Internal
@Deprecated
public class ComponentLibrary
{
    /**
     * The constructor is private, so the static constants below are the only instances; this is
     * what lets getters share one checked flag.
     */
    private ComponentLibrary(@Nonnull final String licenseName)
    {
        m_licenseName = licenseName;
    }

    /**
     Gets the name of the license.
    */
    @Nonnull
    public final String getLicenseName() { return m_licenseName; }

    /**
     Validates the current component has a valid license.
    */
    @Deprecated
    @Internal
    public final void validateLicense() {
        // The flag is set only after validateComponentLicense returns normally, so if the check
        // throws, the next call runs it again.
        if (!m_licenseChecked) {
            Licensing.validateComponentLicense(m_licenseName);
            m_licenseChecked = true;
        }
    }

    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getAircraftPropagation() { return s_aircraftPropagation; }
    /**
     * Returns the same instance as getCore, getModels, getPlatforms, getPlatformsGraphics and
     * getTerrainReaders, so a license check through any of them counts for all six.
     */
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getCesium() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getCommunications() { return s_communications; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getCore() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getGraphics() { return s_insight3D; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getModels() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getNavigation() { return s_navigation; }
    /**
     * Shares its instance with getNavigation, so both use one license name and one checked flag.
     */
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getNavigationAdvanced() { return s_navigation; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getOrbitPropagation() { return s_orbitPropagation; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getPlatforms() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getPlatformsGraphics() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getRadar() { return s_radar; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getRouteDesign() { return s_routeDesign; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getSegmentPropagation() { return s_segmentPropagation; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getSpatial() { return s_spatial; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getTerrainAnalysis() { return s_terrainAnalysis; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getTerrainReaders() { return s_dynamicGeometryLibrary; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getTirem() { return s_tirem; }
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getTracking() { return s_tracking; }
    /**
     * Shares its instance with getTracking, so one successful check covers both getters.
     */
    @Nonnull
    @Deprecated
    @Internal
    public static ComponentLibrary getTrackingGraphics() { return s_tracking; }

    /**
     * Shared by six getters; the other constants back one or two getters each.
     */
    @Nonnull
    private static final ComponentLibrary s_dynamicGeometryLibrary = new ComponentLibrary("Dynamic Geometry Library");
    @Nonnull
    private static final ComponentLibrary s_insight3D = new ComponentLibrary("Insight3D");

    @Nonnull
    private static final ComponentLibrary s_aircraftPropagation = new ComponentLibrary("Aircraft Propagation Library");
    @Nonnull
    private static final ComponentLibrary s_communications = new ComponentLibrary("Communications Library");
    @Nonnull
    private static final ComponentLibrary s_navigation = new ComponentLibrary("Navigation Accuracy Library");
    @Nonnull
    private static final ComponentLibrary s_orbitPropagation = new ComponentLibrary("Orbit Propagation Library");
    @Nonnull
    private static final ComponentLibrary s_radar = new ComponentLibrary("Radar Library");
    @Nonnull
    private static final ComponentLibrary s_routeDesign = new ComponentLibrary("Route Design Library");
    @Nonnull
    private static final ComponentLibrary s_segmentPropagation = new ComponentLibrary("Segment Propagation Library");
    @Nonnull
    private static final ComponentLibrary s_spatial = new ComponentLibrary("Spatial Analysis Library");
    @Nonnull
    private static final ComponentLibrary s_terrainAnalysis = new ComponentLibrary("Terrain Analysis Library");
    @Nonnull
    private static final ComponentLibrary s_tirem = new ComponentLibrary("TIREM Library");
    @Nonnull
    private static final ComponentLibrary s_tracking = new ComponentLibrary("Tracking Library");

    /**
     * This name is passed to Licensing.validateComponentLicense on the first validation.
     */
    @Nonnull
    private String m_licenseName;
    /**
     * Starts false and becomes true once a check on this instance succeeds.
     */
    private boolean m_licenseChecked;
}
