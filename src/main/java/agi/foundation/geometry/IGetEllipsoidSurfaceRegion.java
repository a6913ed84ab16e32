package agi.foundation.geometry;

import agi.foundation.geometry.shapes.EllipsoidSurfaceRegion;

import javax.annotation.Nonnull;

/**
 * Service interface for objects that can report their footprint on an ellipsoid surface as a
 * region.
 */
public interface IGetEllipsoidSurfaceRegion {
    /**
     * Gets the footprint of this object on the surface of an ellipsoid, assuming the viewer is at the location provided by {@link ILocationPointService}
     * and oriented by {@link IOrientationAxesService}.
     *
     * @return The footprint of this object on the surface of an ellipsoid.
     */
    @Nonnull
    EllipsoidSurfaceRegion getEllipsoidSurfaceRegion();
}
