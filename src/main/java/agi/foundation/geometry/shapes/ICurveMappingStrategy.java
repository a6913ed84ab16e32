package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

/**
 * A strategy for the projection of a {@link Curve} onto a map.
 @preliminary 
*/
@Deprecated
@Internal
public interface ICurveMappingStrategy
{
    /**
     Convert a cartographic point to a {@link Rectangular} map coordinate.
     @param c The cartographic point.
     @return The map coordinate.
    */
    @Nonnull
    Rectangular convertToMap(@Nonnull Cartographic c);

    /**
     Convert a {@link Rectangular} map coordinate to a cartographic point.
     @return The cartographic point.
    */
    @Nonnull
    Cartographic convertFromMap(@Nonnull Rectangular point);

    /**
     Convert a curve on an ellipsoid surface into a curve on a 2D map.
     @return The curve on the map.
    */
    @Nonnull
    EllipsoidMappedCurve convertSurfaceCurve(@Nonnull EllipsoidSurfaceCurve surfaceCurve);

    /**
     Suggests a ray direction from the given map point for intersecting a boundary.
    */
    @Nonnull
    UnitRectangular suggestRayForBoundaryIntersection(@Nonnull Rectangular rectangularCoordinates);

    /**
     Compares this instance with the given instance.
     @param other The instance to compare with this instance.
     @return True if the two instances are equal, otherwise false.
    */
    boolean equals(ICurveMappingStrategy other);
}
