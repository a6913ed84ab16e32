package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.Curve;
import agi.foundation.geometry.shapes.SensorSpaceProjection;

/** 
    Represents a curve meant to define the outline projection into space of a 
    sensor onto a HalfSpace.
*/
@Internal
public class HalfSpaceSurfaceProjectionIntoSpace extends Curve
{
    /** 
     Creates a new HalfSpace projection instance.
     
     <param name="spaceProjection">
     The sensor's projection into space.
     </param>
     
     <param name="spaceDistance">
     The distance from the sensor origin to the projection.
     If <paramref name="spaceProjection">spaceProjection</paramref> is set to PROJECT_TO_PLANE,
     this is the distance along the sensor's axis.
     </param>
     
     <param name="surface">
     The HalfSpace surface onto which the sensor is projecting.
     </param>
     
     <param name="translationFromEllipsoidToHalfSpace">
     The offset of the HalfSpace's origin from the origin of the ellipsoid.
     </param>
     
     <param name="rotation">
     The rotation that gives the orientation of the initial and final directions 
     relative to the HalfSpace's coordinate axes.
     </param>
     
     <param name="sensorToEllipsoidRotation">
     The rotation from the sensor's axes to the ellipsoid's axes.
     </param>
     
     <param name="initialDirection">
     The direction onto which the initial point of the curve is projected, 
     and from which the arc length is measured.
     </param>

     <param name="finalDirection">
     The direction onto which the final point of the curve is projected.
     </param>
    */
    public HalfSpaceSurfaceProjectionIntoSpace(SensorSpaceProjection spaceProjection, double spaceDistance, HalfSpaceSurface surface, Cartesian translationFromEllipsoidToHalfSpace, UnitQuaternion rotation, UnitQuaternion sensorToEllipsoidRotation, UnitCartesian initialDirection, UnitCartesian finalDirection)
    {
        UnitCartesian tempUnitCartesian;

        // The clock angles of the initial and final directions, measured in the HalfSpace frame
        tempUnitCartesian = initialDirection.rotate(rotation);
        // atan2 returns the clock angle in the HalfSpace frame, in the range (-PI, PI].
        double initialAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());
        tempUnitCartesian = finalDirection.rotate(rotation);
        double finalAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());
        // Initializing resampling-curve data member values

        m_spaceProjection = spaceProjection;
        m_spaceDistance = spaceDistance;

        m_initialClockAngle = initialAngle;
        // The final angle is raised by 2PI when it is not greater, so the sweep always increases.
        // Equal angles give a full 2PI sweep. For example, initial 1.0 and final -1.0 give 5.283
        // and a sweep of about 4.283.
        m_finalClockAngle = finalAngle > m_initialClockAngle ? finalAngle : finalAngle + 2 * Math.PI;
        m_angle = (m_finalClockAngle - m_initialClockAngle);

        m_translationFromEllipsoidToHalfSpace = translationFromEllipsoidToHalfSpace;
        // Save off the inverse rotation of this object
        // remember that this is a unit quaternion, so the inverse = conjugate
        m_rotationFromHalfSpaceToEllipsoid = rotation.conjugate();
        m_sensorToEllipsoidRotation = sensorToEllipsoidRotation;

        // These calls must come after the projection, distance, translation and rotation fields
        // are set, because project reads all of them.
        m_initialPoint = project(initialDirection);
        m_finalPoint = project(finalDirection);

    }

    /** 
     Returns the length of the curve, measured in radians.
    */
    @Override
    public double getArcLength()
    {
        return m_angle;
    }

    /** 
     Returns the first point on this curve.
    */
    @Override
    public Cartesian getInitialPoint()
    {
        return m_initialPoint;
    }

    /** 
     Returns the final point on this curve.
    */
    @Override
    public Cartesian getFinalPoint()
    {
        return m_finalPoint;
    }

    /** 
     Returns whether the curve is fully connected, 
     or has a gap between the final point and the initial point, 
     which exactly coincide when a curve is fully connected.
     
     Always returns false in this class.
    */
    @Override
    public boolean getIsConnected()
    {
        // This returns false even when equal directions produced a full 2PI sweep.
        return false;
    }

    /** 
     Gets a point on the curve based on the given fraction.

     <param name="fraction">
     Fraction of total arclength to cover
     </param>
    */
    @Override
    public Cartesian interpolateUsingFraction(double fraction)
    {
        // Use exact points at the ends to ensure position continuity of
        // on and off fraction [0,1] range
        if (fraction == 0.0)
        {
            return m_initialPoint;
        }
        else if (fraction == 1.0)
        {
            return m_finalPoint;
        }

        // The fraction scales the clock-angle sweep, not a distance in space.
        return interpolateUsingArcLength(fraction * m_angle);
    }

    /** 
     Gets a point on the curve based on the given angle arcLength.

     <param name="arcLength">
     Angle from the initial clock angle.
     </param>

     The arcLength is measured starting from the initial clock angle defined 
     when the curve was constructed.
    */
    @Override
    public Cartesian interpolateUsingArcLength(double arcLength)
    {
        // Use exact points at the ends to ensure position continuity of
        // on and off arcLength [0, m_angle] range
        if (arcLength == 0.0)
        {
            return m_initialPoint;
        }
        else if (arcLength == m_angle)
        {
            return m_finalPoint;
        }

        // Compute the point on the projected curve for the given clock angle
        return project(new UnitCartesian(new UnitRectangular(m_initialClockAngle + arcLength)).rotate(m_rotationFromHalfSpaceToEllipsoid));
    }

    // #region Computational Helper Method(s)

    /**
     Projects the given direction from the translated origin out to the space distance.
     */
    private Cartesian project(UnitCartesian direction)
    {
        if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE)
        {
            // Scale the distance so that the point lies on the plane at the space distance along the sensor's axis
            var unitSensorVector = UnitCartesian.getUnitZ().rotate(m_sensorToEllipsoidRotation);

            // Dividing by the cosine between the direction and the sensor axis makes the component
            // along the axis equal the space distance. For example, at 60 degrees off the axis, a
            // distance of 100 becomes 200 along the direction. The cosine's sign is kept here.
            return Cartesian.add(m_translationFromEllipsoidToHalfSpace, UnitCartesian.multiply(direction, m_spaceDistance / direction.dot(Cartesian.toCartesian(unitSensorVector))));

        }
        else
        {
            // Every point lies at the fixed space distance from the translated origin.
            return Cartesian.add(m_translationFromEllipsoidToHalfSpace, UnitCartesian.multiply(direction, m_spaceDistance));
        }
    }



// #endregion

    private Cartesian m_initialPoint = new Cartesian();
    private Cartesian m_finalPoint = new Cartesian();

    private double m_initialClockAngle;
    private double m_finalClockAngle;
    private double m_angle;

    private Cartesian m_translationFromEllipsoidToHalfSpace = new Cartesian();

    private UnitQuaternion m_rotationFromHalfSpaceToEllipsoid = new UnitQuaternion();

    private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();
    private double m_spaceDistance;
    private UnitQuaternion m_sensorToEllipsoidRotation = new UnitQuaternion();


}
