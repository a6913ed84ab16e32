package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;

import javax.annotation.Nonnull;

/**
 <preliminary /> <threadsafety static="true" instance="false" />
*/
@Deprecated
@Internal
public class InfiniteConeSurfaceProjectionIntoSpace extends Curve {

    /**
     Create a curve from an infinite cone surface projection.
     @param spaceProjection The type of space projection.
     @param spaceDistance The distance to the space along the boresight.
     @param infiniteConeSurface The shape to project.
     @param translation The translation from the center of the central body to the origin of the infinite cone.
     @param rotation The rotation from the central body to the infinite cone.
     @param rotationFromSensorToEllipsoid The rotation from the sensor to the central body.
     @param initialDirection The initial direction of the projection.
     @param finalDirection The final direction of the projection.
    */
    public InfiniteConeSurfaceProjectionIntoSpace(@Nonnull SensorSpaceProjection spaceProjection, double spaceDistance, InfiniteConeSurface infiniteConeSurface, @Nonnull Cartesian translation, @Nonnull UnitQuaternion rotation, @Nonnull UnitQuaternion rotationFromSensorToEllipsoid, @Nonnull UnitCartesian initialDirection, @Nonnull UnitCartesian finalDirection) {
        // Clock angles are measured in the cone frame via atan2(y, x), giving values in (-π, π].
        UnitCartesian direction = initialDirection.rotate(rotation);
        double initialClockAngle = Math.atan2(direction.getY(), direction.getX());

        double finalClockAngle;

        direction = finalDirection.rotate(rotation);
        finalClockAngle = Math.atan2(direction.getY(), direction.getX());

        m_initialClockAngle = initialClockAngle;
        m_finalClockAngle = finalClockAngle;
        m_angle = m_finalClockAngle - m_initialClockAngle;

        // The full-circle case starts at the initial clock angle, where the endpoints below are
        // projected from the given directions.
        if (m_finalClockAngle == m_initialClockAngle || m_angle == 0)
        {
            // Matching clock angles describe the full circle around the cone.
            m_initialClockAngle = initialClockAngle;
            m_finalClockAngle = initialClockAngle + Math.PI * 2;
            m_angle = Math.PI * 2;
            m_isConnected = true;
        }
        else
        {            
            // The final clock angle is kept greater than the initial one.
            m_initialClockAngle = initialClockAngle;
            // Example: initial 3 rad and final -3 rad become 3 and 3.283, a 0.283 rad span.
            m_finalClockAngle = finalClockAngle > initialClockAngle ? finalClockAngle : finalClockAngle + Math.PI * 2;
            m_angle = m_finalClockAngle - m_initialClockAngle;

            // Only the full-circle case is connected.
            m_isConnected = false;
        }

        m_spaceProjection = spaceProjection;
        m_spaceDistance = spaceDistance;
        m_infiniteConeSurface = infiniteConeSurface;
        m_translationFromEllipsoidToInfiniteCone = translation;
        m_rotationFromInfiniteConeToEllipsoid = rotation.conjugate();
        m_sensorToEllipsoid = rotationFromSensorToEllipsoid;

        // This must run after the fields above are set, since project reads them.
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
        // Exact endpoint fractions return the stored points unchanged.
        if (fraction == 0.0)
        {
            return this.getInitialPoint();
        }
        if (fraction == 1.0)
        {
            return this.getFinalPoint();
        }

        return this.interpolateUsingAngleSubtended(fraction * m_angle);
    }

    @Override
    @Nonnull
    public Cartesian interpolateUsingAngleSubtended(double angle) {
        if (angle == 0.0)
        {
            return this.getInitialPoint();
        }
        if (angle == m_angle)
        {
            return this.getFinalPoint();
        }

        return this.angleToPosition(m_initialClockAngle + angle);
    }

    @Override
    public boolean getIsConnected() {
        return m_isConnected;
    }

    @Nonnull
    private Cartesian angleToPosition(double angle) {
        // A direction at clock angle a on the cone is (tan·cos a, tan·sin a, 1), which lies at the
        // half angle from +Z. Example: π/4 gives tan 1, so (cos a, sin a, 1).
        double tan = Math.tan(m_infiniteConeSurface.getSolid().getHalfAngle());

        double sign = 1;
        // For a half angle between π/2 and π, tan is negative. Flipping z to -1 and using |tan|
        // keeps the direction on the cone. Example: 2π/3 gives (√3·cos a, √3·sin a, -1), 120° from
        // +Z.
        if (tan < 0) {
            sign = -1;
            tan = -tan;
        }

        Cartesian point = new Cartesian(tan * Math.cos(angle), tan * Math.sin(angle), sign);
        UnitCartesian direction = new UnitCartesian(point.getX(), point.getY(), point.getZ());

        // Rotate from the cone frame back to the ellipsoid frame before projecting.
        return this.project(direction.rotate(m_rotationFromInfiniteConeToEllipsoid));
    }

    @Nonnull
    private Cartesian project(@Nonnull UnitCartesian direction) {
        double finalSpaceDistance = m_spaceDistance;
        if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE) {
            UnitCartesian sensorBoresightDirection = UnitCartesian.getUnitZ().rotate(m_sensorToEllipsoid);
            // The absolute value keeps the distance positive for directions on either side of the
            // boresight. A direction perpendicular to the boresight still divides by zero.
            double numerator = Math.abs(direction.dot(Cartesian.toCartesian(sensorBoresightDirection)));
            finalSpaceDistance = m_spaceDistance / numerator;
        }

        return Cartesian.add(m_translationFromEllipsoidToInfiniteCone, direction.multiply(finalSpaceDistance));

    }

    private boolean m_isConnected;
    private Cartesian m_translationFromEllipsoidToInfiniteCone = new Cartesian();
    private UnitQuaternion m_rotationFromInfiniteConeToEllipsoid = new UnitQuaternion();

    private Cartesian m_initialPoint = new Cartesian();
    private Cartesian m_finalPoint = new Cartesian();
    private double m_initialClockAngle;
    private double m_finalClockAngle;
    private double m_angle;

    private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();
    private double m_spaceDistance;

    private UnitQuaternion m_sensorToEllipsoid = new UnitQuaternion();

    private InfiniteConeSurface m_infiniteConeSurface;
}
