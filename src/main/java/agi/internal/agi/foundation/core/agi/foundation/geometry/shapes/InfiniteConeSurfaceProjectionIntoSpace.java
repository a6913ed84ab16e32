package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.shapes.Curve;
import agi.foundation.geometry.shapes.SensorSpaceProjection;

/** 
 Represents the projection into space of a curve on an infinite cone surface,
 parameterized by the clock angle about the cone's axis.
 <p>
 The increasing direction is counter-clockwise from the initial orientation which is collinear with the
 X-Axis.
*/
@Internal
public class InfiniteConeSurfaceProjectionIntoSpace extends Curve
{
// #region Constructor(s)

    /**
     Initializes a new InfiniteConeSurfaceProjectionIntoSpace.
    */
    public InfiniteConeSurfaceProjectionIntoSpace(SensorSpaceProjection spaceProjection, double spaceDistance, InfiniteConeSurface infiniteConeSurface, Cartesian translation, UnitQuaternion rotation, UnitQuaternion sensorToEllipsoid, UnitCartesian initialDirection, UnitCartesian finalDirection)
    {
        UnitCartesian tempUnitCartesian;

        // Get clock angles of input sensor directions in the cone frame
        tempUnitCartesian = initialDirection.rotate(rotation);
        // atan2 returns the clock angle in the cone frame, in the range (-PI, PI].
        double tempInitialAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());

        tempUnitCartesian = finalDirection.rotate(rotation);
        double tempFinalAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());


        m_initialClockAngle = tempInitialAngle;
        m_finalClockAngle = tempFinalAngle;
        m_angle = (m_finalClockAngle - m_initialClockAngle);

        // Equal angles mean the curve wraps once around the cone. Its sweep then starts at the
        // initial clock angle.
        if ((m_finalClockAngle == m_initialClockAngle) || (m_angle == 0.0))
        // When the initial and final angles are identical, the curve is treated as a closed loop
        // covering the full 2PI range of the clock angle
        {
            m_initialClockAngle = tempInitialAngle;
            m_finalClockAngle = tempInitialAngle + 2 * Math.PI;
            m_angle = (m_finalClockAngle - m_initialClockAngle);
            m_isConnected = true;
        }
        else
        {
            m_initialClockAngle = tempInitialAngle;
            // For example, initial 2.0 and final 1.0 give final 7.283 and a sweep of about 5.283
            // in the increasing direction.
            m_finalClockAngle = tempFinalAngle > m_initialClockAngle ? tempFinalAngle : tempFinalAngle + 2 * Math.PI; // helps guarantee the same rotational direction
            m_angle = (m_finalClockAngle - m_initialClockAngle);
            m_isConnected = false;
        }

        m_spaceProjection = spaceProjection;
        m_spaceDistance = spaceDistance;
        m_infiniteConeSurface = infiniteConeSurface;
        m_translationFromEllipsoidToInfiniteCone = translation;
        // The inverse of a unit quaternion is its conjugate
        m_rotationFromInfiniteConeToEllipsoid = rotation.conjugate();
        m_sensorToEllipsoid = sensorToEllipsoid;
        // These calls must come after the fields above are assigned, because project reads the
        // projection mode, distance, translation and sensor rotation.
        m_initialPoint = project(initialDirection);
        m_finalPoint = project(finalDirection);
    }

// #endregion



// #region Public Properties

    /** 
     Gets the initial point of the Curve
    */
    @Override
    public Cartesian getInitialPoint()
    {
        return m_initialPoint;
    }


    /** 
     Gets the final point of the Curve
    */
    @Override
    public Cartesian getFinalPoint()
    {
        return m_finalPoint;
    }


    @Override
    public boolean getIsConnected()
    {
        return m_isConnected;
    }


    /** 
     Gets the arclength of the Curve.
    */
    @Override
    public double getArcLength()
    {
        return m_angle;
    }

    // #endregion

// #region Curve interface implementation(s)

    /** 
     Returns a point on the curve based on the given fraction.
     
     <param name="fraction">
     Fraction of total arclength to move along the curve
     </param>
     
     @return Position along the curve.
    */
    @Override
    public Cartesian interpolateUsingFraction(double fraction)
    {
        // Use exact points at the ends to ensure position continuity of
        // on and off fraction [0,1] range
        if (fraction == 0.0)
        {
            return getInitialPoint();
        }
        else if (fraction == 1.0)
        {
            return getFinalPoint();
        }

        // The fraction scales the clock-angle sweep; the end values return the stored points
        // exactly.
        return interpolateUsingArcLength(fraction * getArcLength());
    }

    /** 
     Returns a point on the curve based on the given angle arcLength.
     
     <param name="arcLength">
     Angle from the initial clock angle.
     </param>
     
     The arcLength is measured starting from the initial clock angle defined
     when the curve was constructed.
     
     @return Position along the curve.
    */
    @Override
    public Cartesian interpolateUsingArcLength(double arcLength)
    {
        // Use exact points at the ends to ensure position continuity of
        // on and off arcLength [0, m_angle] range
        if (arcLength == 0.0)
        {
            return getInitialPoint();
        }
        else if (arcLength == getArcLength())
        {
            return getFinalPoint();
        }

        // Compute the cartesian point on the curve for a given clock angle
        return angleToPosition(m_initialClockAngle + arcLength);
    }

    // #endregion

// #region Computational Helper Method(s)

    /**
     Return a point on the curve at the given clock angle.
     <param name="frustumAngle">Clock angle about the cone's axis.</param>
     <returns>Position on curve at clock angle.</returns>
     */
    private Cartesian angleToPosition(double frustumAngle)
    {
        var tang = Math.tan(m_infiniteConeSurface.getSolid().getHalfAngle());
        double negative;

        // For half angles beyond 90 degrees the tangent is negative; use its magnitude
        // and point the z component the other way instead
        if (tang < 0.0)
        {
            tang = -tang;
            negative = -1.0;
        }
        else
        {
            negative = 1.0;
        }

        // Once normalized, (tan*cos, tan*sin, 1) lies at the half angle from +Z. For example, a
        // 45-degree half angle gives tan 1. A 135-degree half angle uses the same magnitude with z
        // = -1, so it lies 135 degrees from +Z.
        UnitCartesian cone = new UnitCartesian(tang * Math.cos(frustumAngle), tang * Math.sin(frustumAngle), negative);

        return project(cone.rotate(m_rotationFromInfiniteConeToEllipsoid));
    }

    /**
     Projects the given direction from the translated origin out to the space distance.
     */
    private Cartesian project(UnitCartesian direction)
    {
        // For PROJECT_TO_PLANE the distance is divided by the absolute cosine to the sensor axis.
        // Directions behind the sensor, from half angles over 90 degrees, therefore still scale by
        // a positive distance.
        if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE)
        {
            // Scale the distance so that the point lies on the plane at the space distance along the sensor's axis
            return Cartesian.add(m_translationFromEllipsoidToInfiniteCone, UnitCartesian.multiply(direction, m_spaceDistance / Math.abs(direction.dot(Cartesian.toCartesian(UnitCartesian.getUnitZ().rotate(m_sensorToEllipsoid))))));
        }
        else
        {
            // Every point lies at the fixed space distance from the translated origin.
            return Cartesian.add(m_translationFromEllipsoidToInfiniteCone, UnitCartesian.multiply(direction, m_spaceDistance));
        }
    }


    // #endregion

    // #region Private Data Member(s)

    private Cartesian m_translationFromEllipsoidToInfiniteCone = new Cartesian();
    private UnitQuaternion m_rotationFromInfiniteConeToEllipsoid = new UnitQuaternion();

    private boolean m_isConnected;

    private double m_initialClockAngle;
    private double m_finalClockAngle;
    private double m_angle;

    private Cartesian m_initialPoint = new Cartesian();
    private Cartesian m_finalPoint = new Cartesian();

    private InfiniteConeSurface m_infiniteConeSurface;
    private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();
    private double m_spaceDistance;
    private UnitQuaternion m_sensorToEllipsoid = new UnitQuaternion();

    // #endregion
}
