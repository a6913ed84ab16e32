package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

/**
 <preliminary /> <threadsafety static="true" instance="false" />
*/
@Deprecated
@Internal
public class HalfSpaceSurfaceProjectionIntoSpace extends Curve {
    /**
     Create a curve from a half-space surface projection.
     @param spaceProjection The type of space projection.
     @param spaceDistance The distance to the space along the boresight.
     @param surface The shape to project.
     @param translationFromEllipsoidToHalfSpace The translation from the center of the central body to the origin of the half-space.
     @param rotation The rotation from the central body to the half-space.
     @param sensorToEllipsoidRotation The rotation from the sensor to the central body.
     @param initialDirection The initial direction of the projection.
     @param finalDirection The final direction of the projection.
    */
    public HalfSpaceSurfaceProjectionIntoSpace(@Nonnull SensorSpaceProjection spaceProjection, double spaceDistance, HalfSpaceSurface surface, @Nonnull Cartesian translationFromEllipsoidToHalfSpace, @Nonnull UnitQuaternion rotation, @Nonnull UnitQuaternion sensorToEllipsoidRotation, @Nonnull UnitCartesian initialDirection, @Nonnull UnitCartesian finalDirection) {
        // Clock angles are measured in the half-space frame: rotate into it, then atan2(y, x)
        // gives an angle in (-π, π].
        UnitCartesian direction = initialDirection.rotate(rotation);
        double initialClockAngle = Math.atan2(direction.getY(), direction.getX());
        direction = finalDirection.rotate(rotation);
        double finalClockAngle = Math.atan2(direction.getY(), direction.getX());

        m_spaceProjection = spaceProjection;
        m_spaceDistance = spaceDistance;

        // The final clock angle is kept greater than the initial one.
        m_initialClockAngle = initialClockAngle;
        // Example: initial 170° (2.967) and final -170° (-2.967) become 2.967 and 3.316, a 20°
        // span. Equal angles also get 2π added, so they give a full turn.
        m_finalClockAngle = finalClockAngle > initialClockAngle ? finalClockAngle : finalClockAngle + Math.PI * 2;
        m_angle = m_finalClockAngle - m_initialClockAngle;

        m_translationFromEllipsoidToHalfSpace = translationFromEllipsoidToHalfSpace;
        // The conjugate of a unit quaternion is its inverse; interpolated directions are built in
        // the half-space frame and rotated back with it.
        m_rotationFromHalfSpaceToEllipsoid = rotation.conjugate();
        m_sensorToEllipsoidRotation = sensorToEllipsoidRotation;

        // This must run after every field above is set, because project reads the projection type,
        // distance, sensor rotation and translation. The endpoints come from the given directions,
        // not from the clock angles.
        m_initialPoint = this.project(initialDirection);
        m_finalPoint = this.project(finalDirection);
    }

    @Override
    public double getAngleSubtended() {
        return m_angle;
    }

    @Override
    @Nonnull
    public Cartesian getInitialPoint() {
        return m_initialPoint;
    }

    @Override
    @Nonnull
    public Cartesian getFinalPoint() {
        return m_finalPoint;
    }

    @Override
    @Nonnull
    public Cartesian interpolateUsingFraction(double fraction) {
        // Exact endpoint fractions return the stored points, so there is no rounding from
        // recomputing them.
        if (fraction == 0.0)
        {
            return m_initialPoint;
        }
        if (fraction == 1.0)
        {
            return m_finalPoint;
        }

        return this.interpolateUsingAngleSubtended(fraction * m_angle);
    }

    @Override
    @Nonnull
    public Cartesian interpolateUsingAngleSubtended(double angle) {
        if (angle == 0.0)
        {
            return m_initialPoint;
        }
        if (angle == m_angle)
        {
            return m_finalPoint;
        }

        // Unit vector in the half-space's xy-plane at the absolute clock angle.
        UnitCartesian direction = new UnitCartesian(new UnitRectangular(m_initialClockAngle + angle));
        direction = direction.rotate(m_rotationFromHalfSpaceToEllipsoid);
        return this.project(direction);
    }

    @Override
    public boolean getIsConnected() {
        // Always reported as not connected, even when the span is a full 2π.
        return false;
    }

    @Nonnull
    private Cartesian project(@Nonnull UnitCartesian direction) {
        double finalSpaceDistance = m_spaceDistance;
        // In plane mode, the distance along the boresight is stretched by 1/cos of the
        // off-boresight angle so the point lands on the plane. Example: distance 1000 at 60° off
        // boresight gives cos 0.5 and 2000 along the direction.
        if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE) {
            UnitCartesian sensorBoresightDirection = UnitCartesian.getUnitZ().rotate(m_sensorToEllipsoidRotation);
            double numerator = direction.dot(Cartesian.toCartesian(sensorBoresightDirection));
            // The dot product keeps its sign here, so a direction behind the boresight gives a
            // negative distance, and a perpendicular one divides by zero.
            finalSpaceDistance = m_spaceDistance / numerator;
        }

        // Result is the half-space origin plus the scaled direction.
        return Cartesian.add(m_translationFromEllipsoidToHalfSpace, direction.multiply(finalSpaceDistance));
    }

    private Cartesian m_initialPoint = new Cartesian();
    private Cartesian m_finalPoint = new Cartesian();
    private double m_angle;
    private double m_initialClockAngle, m_finalClockAngle;

    private Cartesian m_translationFromEllipsoidToHalfSpace = new Cartesian();
    private UnitQuaternion m_rotationFromHalfSpaceToEllipsoid = new UnitQuaternion();

    private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();
    private double m_spaceDistance;

    private UnitQuaternion m_sensorToEllipsoidRotation = new UnitQuaternion();
}
