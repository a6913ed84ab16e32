package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.coordinates.AlignedConstrained;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;
import agi.foundation.geometry.shapes.custompattern.CustomEnclosureComputation;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A sensor field of view whose boundary is defined by an ordered collection
 * of <see cref="Directions" /> relative to the sensor frame.
 */
public class CustomSensorPattern extends SensorFieldOfView 
{
    /**
     * Initializes a new instance with <see cref="Directions" /> set to null and the
     * <see cref="Radius" /> set to infinity.
     */
    public CustomSensorPattern()
    {
        // Directions start as null, so enclosure and projection calls throw until setDirections
        // supplies at least three of them.
        this(null);
    }
    
    /**
     * Initializes a new instance with <see cref="Radius" /> set to infinity.
     * 
     * @param directions The value for <see cref="#getDirections()" />
     */
    public CustomSensorPattern(List<UnitSpherical> directions)
    {
        this(directions, Double.POSITIVE_INFINITY);
    }
    
    /**
     * Initializes a new instance.
     * 
     * @param directions The value for <see cref="#getDirections()" />
     * @param radius The value for <see cref="SensorFieldOfView#getRadius()" />
     */
    public CustomSensorPattern(List<UnitSpherical> directions, double radius)
    {
        // The caller's list is kept by reference, so later changes to that list change this
        // pattern's boundary.
        m_directions = directions;
        setRadius(radius);
    }
    
    /**
     * Gets or sets the ordered directions defining the boundary of the pattern,
     * relative to the sensor frame. Each direction defines a boundary edge
     * between that direction and the next direction. At least 3 directions
     * must be defined.
     */
    public final java.util.List<UnitSpherical> getDirections() {
        
        return m_directions;
    }
    public final void setDirections(java.util.List<UnitSpherical> value) {
        
        m_directions = value;
    }
    private java.util.List<UnitSpherical> m_directions;
    
    /**
     * Determines whether a point is within a sensor's field of view. A point is
     * considered to be within the field of view if it is within the
     * <see cref="Radius" /> of the sensor and inside the boundary defined by the
     * <see cref="Directions" />.
     * 
     * @param point The point to test.
     * @return true if point lies within the field-of-view; otherwise, false.
     */
    @Override
    public boolean encloses(@Nonnull Cartesian point) {
        
        // Three directions are the fewest that can close a boundary; null or fewer throws instead
        // of returning false.
        if (m_directions == null || m_directions.size() < 3)
        {
            throw new PropertyInvalidException("Directions", Localization.getDirectionCollectionCannotBeNullOrSmall());
        }
        
        // The radius test runs first, so points outside the sphere never build the enclosure
        // computation. A point is inside only when the enclosure function is strictly positive, so
        // a value of exactly zero counts as outside.
        return getRadialLimitSphere().encloses(point) && (new CustomEnclosureComputation(m_directions)).enclosureFunction(point) > 0.0;
    }
    
    /**
     * Gets a collection containing the composite and atomic descriptions that
     * describe the enclosure defining this volume. A point is in the volume if
     * it lies inside the <see cref="Radius" /> and inside the boundary defined
     * by the <see cref="Directions" />.
     * 
     * @return A collection describing the enclosure created from this volume.
     */
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() {
        if (m_directions == null || m_directions.size() < 3)
        {
            throw new PropertyInvalidException("Directions", Localization.getDirectionCollectionCannotBeNullOrSmall());
        }
        
        EnclosureDescriptionCollection enclosures = new EnclosureDescriptionCollection();
        // An infinite radius adds no radial enclosure, leaving only the cone-angle description.
        if (!DoubleHelper.isPositiveInfinity(getRadialLimitSphere().getRadius())) {
            enclosures.addRange(getRadialLimitSphere().getEnclosureDescriptions());
        }
        // One computation instance is captured by the function, so every evaluation reuses it.
        final CustomEnclosureComputation computation = new CustomEnclosureComputation(m_directions);
        enclosures.add(new EnclosureDescription(new RealValuedScalarFunction1<Cartesian>(computation, "enclosureFunction", Cartesian.class) {
        @Override
        public double invoke(Cartesian point) {
        
            return computation.enclosureFunction(point);
        }
    }, EnclosureFunctionType.CONE_ANGLE));
        
        return enclosures;
    }
    
    /**
     * Gets a value indicating whether this field of view is connected.
     * 
     * @return Always true.
     */
    @Override
    public boolean getIsConnected() {
        
        return true;
    }
    
    
    /**
     * Computes the projection of this field of view onto the given ellipsoid.
     * 
     * @param shape The ellipsoid onto which the field of view is projected.
     * @param frame The Transformation that defines the Frame in which the field of view will be projected.
     * @param options Properties that control the creation of the projections.
     * @return A SensorProjection representing the projection of this object.
     */
    @Override
    public SensorProjection getProjection(Ellipsoid shape, @Nonnull KinematicTransformation frame, SensorProjectionOptions options) 
    {
        if (m_directions == null || m_directions.size() < 3)
        {
            throw new PropertyInvalidException("Directions", Localization.getDirectionCollectionCannotBeNullOrSmall());
        }
        
        ProjectionWorkingData projectionWorkingData = new ProjectionWorkingData(this, shape, frame, options);
        BoundaryWorkingData boundsWorkingData = new BoundaryWorkingData(projectionWorkingData);
    
        // Compute the intersections for each boundary edge between adjacent directions.
        for (int i = 0; i < m_directions.size(); i++)
        {
            // The index wraps so the last direction pairs with the first; four directions give
            // edges 0-1, 1-2, 2-3 and 3-0.
            int j = (i + 1) % m_directions.size();
    
            UnitCartesian direction1 = new UnitCartesian(m_directions.get(i));
            UnitCartesian direction2 = new UnitCartesian(m_directions.get(j));
    
            // The squared-magnitude threshold of 1e-30 treats a cross product shorter than 1e-15
            // as parallel.
            Cartesian normalCandidate = direction1.cross(Cartesian.toCartesian(direction2));
    
            // A near-zero cross product means the adjacent directions are parallel.
            if (normalCandidate.getMagnitudeSquared() < 1e-30) {
                // Adjacent directions pointing opposite ways do not define a boundary edge.
                if (direction1.dot(Cartesian.toCartesian(direction2)) < 0.0)
                {
                    throw new PropertyInvalidException("Directions", Localization.oppositeContiguousSensorPoints(i, j));
                }
                // Identical adjacent directions are only allowed between the last and the first point.
                else if (j != 0)
                {
                    // A repeated closing point, where the last direction equals the first, is
                    // tolerated and contributes no edge.
                    throw new PropertyInvalidException("Directions", Localization.identicalContiguousSensorPoints(i, j));
                }
            } else {
                // The two directions span the plane of this boundary edge.
                UnitCartesian boundaryNormal = normalCandidate.normalize();
    
                // The directions are neither parallel nor opposite here, so their sum is nonzero.
                // The resulting bisector, with the normal, fixes the edge plane's orientation.
                UnitCartesian center = (UnitCartesian.add(direction1, direction2)).normalize();
    
                getPlanarIntersections(AlignedConstrained.getMotion(center, boundaryNormal), direction1, direction2, boundsWorkingData);
            }
        }
        
        // Connect the boundary pieces into closed curves.
        SensorProjection projection = connectAndCloseCurves(projectionWorkingData, boundsWorkingData);
        // The options are attached to the result after the curves are connected.
        projection.setProjectionOptions(options);
        return projection;
    }
}
