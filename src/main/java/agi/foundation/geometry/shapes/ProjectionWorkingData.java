/*
 * Gathers the inputs for projecting a sensor field of view against an ellipsoid. These are the
 * sensor and the ellipsoid-to-sensor transformation, plus values derived from them: the inverse
 * rotation, the boresight, the ellipsoid surface visible from the sensor origin, and the
 * space-projection distance and type. It also holds a list of boundary working data that callers
 * fill. The derived values are computed once in the constructor, and the getters return them,
 * except the sensor origin and forward rotation, which are read from the transformation on each
 * call.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 @preliminary 
*/
@Deprecated
@Internal
public class ProjectionWorkingData
{
    public ProjectionWorkingData(@Nonnull SensorFieldOfView sensor, @Nonnull Ellipsoid ellipsoid, @Nonnull KinematicTransformation ellipsoidToSensorTransformation, @Nullable SensorProjectionOptions options) {
        if (sensor == null) {
            throw new ArgumentNullException("sensor");
        }
        if (ellipsoid == null) {
            throw new ArgumentNullException("ellipsoid");
        }
        if (options == null) {
            // Null options fall back to a single static default instance.
            options = s_defaultOptions;
        }

        m_sensor = sensor;

        m_ellipsoidToSensorTransformation = ellipsoidToSensorTransformation;
        //sensor to earth
        m_sensorToEllipsoidRotation = m_ellipsoidToSensorTransformation.getRotation().conjugate();
        // Get boresight direction in body-fixed coordinates
        m_boresightDirection = UnitCartesian.getUnitZ().rotate(m_sensorToEllipsoidRotation);

        // The visible surface is computed from the sensor origin, which is the transformation's
        // translation, so the transformation must be assigned before this line.
        m_visibleSurface = new EllipsoidVisibleSurface(ellipsoid.getSurface(), this.getSensorOrigin());

        // A positive option distance wins; otherwise the sensor's radius is used. For example, an
        // option of 0 with a radius of 5000 gives 5000.
        m_spaceProjectionDistance = (options.getSpaceProjectionDistance() > 0) ? options.getSpaceProjectionDistance() : m_sensor.getRadius();
        // Without a usable distance, fall back to twice the distance of the sensor from the origin.
        if (m_spaceProjectionDistance <= 0 || DoubleHelper.isPositiveInfinity(m_spaceProjectionDistance)) {
            // An infinite option distance also lands here, because it passes the positive test
            // above. For example, a sensor origin of magnitude 7000 gives 14000, while a sensor at
            // the origin gives 0.
            m_spaceProjectionDistance = this.getSensorOrigin().getMagnitude() * 2;
        }

        m_spaceProjectionType = options.getSpaceProjectionType();

        // The list starts empty and getBoundaries returns this same list, so callers add
        // boundaries to it directly.
        m_boundaries = new ArrayList<BoundaryWorkingData>();
    }

    @Nonnull
    public final EllipsoidVisibleSurface getVisibleSurface() {
        return m_visibleSurface;
    }

    @Nonnull
    public final SensorFieldOfView getSensor() {
        return m_sensor;
    }

    public final double getSpaceProjectionDistance() {
        return m_spaceProjectionDistance;
    }

    @Nonnull
    public final SensorSpaceProjection getSpaceProjectionType() {
        return m_spaceProjectionType;
    }

    @Nonnull
    public final ArrayList<BoundaryWorkingData> getBoundaries() {
        return m_boundaries;
    }

    @Nonnull
    public final KinematicTransformation getEllipsoidToSensorTransformation() {
        return m_ellipsoidToSensorTransformation;
    }

    @Nonnull
    public final Cartesian getSensorOrigin()
    {
        return m_ellipsoidToSensorTransformation.getTranslation();
    }

    @Nonnull
    public final UnitQuaternion getEllipsoidToSensorRotation()
    {
        return m_ellipsoidToSensorTransformation.getRotation();
    }

    @Nonnull
    public final UnitQuaternion getSensorToEllipsoidRotation()
    {
        // The conjugate computed at construction, which is the inverse of
        // getEllipsoidToSensorRotation.
        return m_sensorToEllipsoidRotation;
    }

    @Nonnull
    public final UnitCartesian getBoresightDirection()
    {
        // The sensor's +Z axis expressed in ellipsoid coordinates.
        return m_boresightDirection;
    }

    @Nonnull
    private static SensorProjectionOptions s_defaultOptions = new SensorProjectionOptions();

    @Nonnull
    private EllipsoidVisibleSurface m_visibleSurface;

    @Nonnull
    private SensorFieldOfView m_sensor;
    private double m_spaceProjectionDistance;
    @Nonnull
    private SensorSpaceProjection m_spaceProjectionType = SensorSpaceProjection.getDefault();
    @Nonnull
    private ArrayList<BoundaryWorkingData> m_boundaries;

    @Nonnull
    private KinematicTransformation m_ellipsoidToSensorTransformation = new KinematicTransformation();

    @Nonnull
    private UnitQuaternion m_sensorToEllipsoidRotation = new UnitQuaternion();

    @Nonnull
    private UnitCartesian m_boresightDirection = new UnitCartesian();
}
