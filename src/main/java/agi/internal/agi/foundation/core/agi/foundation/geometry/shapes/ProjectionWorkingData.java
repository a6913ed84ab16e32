/*
 * Gathers what a projection of a sensor against an ellipsoid needs, and derives the rest once, in
 * the constructor. From the ellipsoid-to-sensor transformation it computes the inverse rotation
 * and the boresight, which is the sensor's +Z axis expressed in the ellipsoid frame. It also
 * builds a visible-surface helper placed at the sensor origin, then settles the space projection
 * distance and type from the options. Sensor origin and ellipsoid-to-sensor rotation are read from
 * the stored transformation on every call rather than cached. The boundary list starts empty and
 * is returned by reference, so callers fill it in place.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.SensorFieldOfView;
import agi.foundation.geometry.shapes.SensorProjectionOptions;
import agi.foundation.geometry.shapes.SensorSpaceProjection;

import java.util.ArrayList;

/// <summary>
/// Represents the set of properties for computing the surface and space projection of a sensor with a <see cref="Ellipsoid"/>.
/// </summary>
@Internal
public class ProjectionWorkingData
{
    public ProjectionWorkingData(SensorFieldOfView sensor, Ellipsoid ellipsoid, KinematicTransformation ellipsoidToSensorTransform, SensorProjectionOptions options)
    {
        // A null options argument falls back to one shared default SensorProjectionOptions
        // instance.
        if (options == null)
        {
            options = s_defaultOptions;
        }

        setSensor(sensor);
        // The transformation must be stored first, because the next three lines read it through
        // getEllipsoidToSensorTransformation and getSensorOrigin.
        setEllipsoidToSensorTransformation(ellipsoidToSensorTransform);
        // The conjugate of a unit quaternion is its inverse, so this rotation takes sensor-frame
        // vectors into the ellipsoid frame.
        setSensorToEllipsoidRotation(getEllipsoidToSensorTransformation().getRotation().conjugate());
        setBoresightDirection(UnitCartesian.getUnitZ().rotate(getSensorToEllipsoidRotation()));
        setVisibleSurface(new EllipsoidVisibleSurface(ellipsoid.getSurface(), getSensorOrigin()));
        // A positive option distance wins; a zero or negative option means the sensor's own radius
        // is used instead.
        setSpaceProjectionDistance(options.getSpaceProjectionDistance() > 0.0 ? options.getSpaceProjectionDistance() : sensor.getRadius());

        // If the chosen distance is still unusable (non-positive, or infinite as for an unbounded
        // sensor radius), it becomes twice the sensor's distance from the ellipsoid frame origin;
        // for example, an origin of magnitude 7000 gives 14000.
        if ((getSpaceProjectionDistance() <= 0.0) || DoubleHelper.isPositiveInfinity(getSpaceProjectionDistance()))
        {
            setSpaceProjectionDistance(2.0 * getSensorOrigin().getMagnitude());
        }

        setSpaceProjectionType(options.getSpaceProjectionType());

        // getBoundaries hands out this same list, so entries that callers add are kept here.
        setBoundaries(new ArrayList<BoundaryWorkingData>());
    }

    /// <summary>
    /// Get the surface of the planet visible to the sensor.
    /// </summary>
    public final EllipsoidVisibleSurface getVisibleSurface()
    {
        return visibleSurface;
    }
    private EllipsoidVisibleSurface visibleSurface;
    private void setVisibleSurface(EllipsoidVisibleSurface value)
    {
        visibleSurface = value;
    }

    /// <summary>
    /// Get the sensor field of view.
    /// </summary>
    public final SensorFieldOfView getSensor()
    {
        return sensor;
    }
    private SensorFieldOfView sensor;
    private void setSensor(SensorFieldOfView value)
    {
        sensor = value;
    }

    /// <summary>
    /// Get the space projection distance from the origin of the sensor.
    /// </summary>
    public final double getSpaceProjectionDistance()
    {
        return spaceProjectionDistance;
    }
    private double spaceProjectionDistance;
    private void setSpaceProjectionDistance(double value)
    {
        spaceProjectionDistance = value;
    }

    /// <summary>
    /// Get the coordinate frame for the space projection.
    /// </summary>
    public final SensorSpaceProjection getSpaceProjectionType()
    {
        return spaceProjectionType;
    }
    /**
     * This initializer, like those of the other derived fields below, is overwritten by the
     * constructor.
     */
    private SensorSpaceProjection spaceProjectionType = SensorSpaceProjection.getDefault();
    private void setSpaceProjectionType(SensorSpaceProjection value)
    {
        spaceProjectionType = value;
    }

    /// <summary>
    /// Get list of all boundaries.
    /// </summary>
    public final ArrayList<BoundaryWorkingData> getBoundaries()
    {
        return boundaries;
    }
    private ArrayList<BoundaryWorkingData> boundaries;
    private void setBoundaries(ArrayList<BoundaryWorkingData> value)
    {
        boundaries = value;
    }

    public final KinematicTransformation getEllipsoidToSensorTransformation()
    {
        return ellipsoidToSensorTransformation;
    }
    private KinematicTransformation ellipsoidToSensorTransformation = new KinematicTransformation();
    private void setEllipsoidToSensorTransformation(KinematicTransformation value)
    {
        ellipsoidToSensorTransformation = value;
    }

    /**
     * Computed from the transformation's translation on each call, so it always matches the stored
     * transformation.
     */
    public final Cartesian getSensorOrigin()
    {
        return getEllipsoidToSensorTransformation().getTranslation();
    }

    public final UnitQuaternion getEllipsoidToSensorRotation()
    {
        return getEllipsoidToSensorTransformation().getRotation();
    }

    public final UnitQuaternion getSensorToEllipsoidRotation()
    {
        return sensorToEllipsoidRotation;
    }
    private UnitQuaternion sensorToEllipsoidRotation = new UnitQuaternion();
    private void setSensorToEllipsoidRotation(UnitQuaternion value)
    {
        sensorToEllipsoidRotation = value;
    }

    public final UnitCartesian getBoresightDirection()
    {
        return boresightDirection;
    }
    private UnitCartesian boresightDirection = new UnitCartesian();
    private void setBoresightDirection(UnitCartesian value)
    {
        boresightDirection = value;
    }

    /**
     * Shared by every instance that is given null options; it is only read here.
     */
    private static SensorProjectionOptions s_defaultOptions = new SensorProjectionOptions();
}
