package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.geometry.shapes.CoreLocalization;
import agi.foundation.geometry.shapes.Curve;

/**
 * Curve where the ellipsoid visible surface meets the infinite cone surface, parameterized by
 * clock angle about the cone axis. Arc length is a clock-angle sweep in radians, not a distance.
 */
@Internal
public class EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection extends Curve
{
    private EllipsoidVisibleSurface m_ellipsoidVisibleSurface;
    private InfiniteConeSurface m_infiniteConeSurface;
    private Cartesian m_translationFromEllipsoidToInfiniteCone = new Cartesian();
    private UnitQuaternion m_rotationFromInfiniteConeToEllipsoid = new UnitQuaternion();

    private double m_initialClockAngle;
    private double m_finalClockAngle;
    private double m_angle;
    private boolean m_isConnected;

    private Cartesian m_initialPoint = new Cartesian();
    private Cartesian m_finalPoint = new Cartesian();


    @Override
    public boolean getIsConnected()
    {
        return m_isConnected;
    }

    @Override
    public double getArcLength()
    {
        return m_angle;
    }

    @Override
    public Cartesian getInitialPoint()
    {
        return m_initialPoint;
    }

    @Override
    public Cartesian getFinalPoint()
    {
        return m_finalPoint;
    }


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
        // The fraction scales the clock-angle sweep. For example, 0.5 on a full loop gives arc
        // length PI, which is the clock angle opposite the start.
        return interpolateUsingArcLength(fraction * getArcLength());
    }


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

        // Compute the point on the intersection curve of the ellipsoid visible surface and the infinite cone surface for the given clock angle
        // The clock angle is defined as the angle parameter about the axis of the infinite cone
        return computeClosestSurfaceIntersection(m_initialClockAngle + arcLength);
    }



    /**
     * Builds the full closed curve over clock angles [0, 2PI], so the initial and final points
     * coincide.
     */
    public EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(EllipsoidVisibleSurface ellipsoidVisibleSurface, InfiniteConeSurface infiniteConeSurface, Cartesian translationFromEllipsoidToInfiniteCone, UnitQuaternion rotation, UnitQuaternion rotationFromInfiniteConeToEllipsoid)
    {

        // The ellipsoid visible surface and the infinite cone surface are assumed to intersect along a closed curve, so any point of the parameter space gives a valid surface position
        // Thus we can simply use a position at the zero value of the clock angle
        m_initialClockAngle = 0;

        // Set the final clock angle to the max range
        m_finalClockAngle = 2 * Math.PI;

        m_angle = (m_finalClockAngle - m_initialClockAngle);
        m_isConnected = true;
        this.m_ellipsoidVisibleSurface = ellipsoidVisibleSurface;
        this.m_infiniteConeSurface = infiniteConeSurface;
        this.m_translationFromEllipsoidToInfiniteCone = translationFromEllipsoidToInfiniteCone;
        this.m_rotationFromInfiniteConeToEllipsoid = rotationFromInfiniteConeToEllipsoid;

        // This call must stay after the field assignments above, because it reads both surfaces,
        // the translation and the rotation.
        m_initialPoint = computeClosestSurfaceIntersection(m_initialClockAngle);
        // On a closed curve the final point is the same object as the initial point.
        m_finalPoint = m_initialPoint;
    }

    public EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(EllipsoidVisibleSurface ellipsoidVisibleSurface, InfiniteConeSurface infiniteConeSurface, Cartesian translationFromEllipsoidToInfiniteCone, UnitQuaternion rotation, UnitQuaternion rotationFromInfiniteConeToEllipsoid, Cartesian initialPoint, Cartesian finalPoint)
    {

        // The clock angles of the initial and final points, measured about the axis of the translated and rotated cone frame
        UnitCartesian tempUnitCartesian;

        // Removing the translation gives the direction from the cone apex. Rotating it into the
        // cone frame lets atan2 give its clock angle in (-PI, PI].
        tempUnitCartesian = Cartesian.subtract(initialPoint, translationFromEllipsoidToInfiniteCone).normalize().rotate(rotation);
        double initialAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());

        tempUnitCartesian = Cartesian.subtract(finalPoint, translationFromEllipsoidToInfiniteCone).normalize().rotate(rotation);
        double finalAngle = Math.atan2(tempUnitCartesian.getY(), tempUnitCartesian.getX());

        // Initializing resampling-curve data member values
        m_initialClockAngle = initialAngle;
        m_finalClockAngle = finalAngle;

        // This is a provisional sweep; the branches below replace it.
        m_angle = (m_finalClockAngle - m_initialClockAngle);

        if ((m_finalClockAngle == m_initialClockAngle) || (m_angle == 0.0))
        {
            // When the initial and final angles are identical, the curve is treated as a closed loop
            // covering the full 2PI range of the clock angle
            m_initialClockAngle = initialAngle;
            m_finalClockAngle = initialAngle + 2 * Math.PI;
            m_angle = (m_finalClockAngle - m_initialClockAngle);
            m_isConnected = true;
        }
        else
        {
            m_initialClockAngle = initialAngle;
            // Adding 2PI when the final angle is not greater keeps the sweep increasing, with
            // m_angle in (0, 2PI). For example, initial 3.0 and final -3.0 give final 3.283 and a
            // sweep of about 0.283.
            m_finalClockAngle = finalAngle > m_initialClockAngle ? finalAngle : finalAngle + 2 * Math.PI;
            m_angle = (m_finalClockAngle - m_initialClockAngle);
            m_isConnected = false;
        }

        // Save off all other data members to be used later by point interpolation methods
        this.m_ellipsoidVisibleSurface = ellipsoidVisibleSurface;
        this.m_infiniteConeSurface = infiniteConeSurface;
        this.m_translationFromEllipsoidToInfiniteCone = translationFromEllipsoidToInfiniteCone;
        this.m_rotationFromInfiniteConeToEllipsoid = rotationFromInfiniteConeToEllipsoid;
        this.m_initialPoint = initialPoint;
        this.m_finalPoint = finalPoint;
    }



    /**
     * Gets the initial clock angle.
     * <p>
     * The initial clock angle defines the cone point where interpolation along the parameterized curve should begin.
     * @return The initial clock angle.
     */
    public final double getInitialClockAngle()
    {
        return (m_initialClockAngle);
    }

    /**
     * Gets the final clock angle.
     * <p>
     * The final clock angle defines the cone point where interpolation along the parameterized curve should end.
     * @return The final clock angle.
     */
    public final double getFinalClockAngle()
    {
        return (m_finalClockAngle);
    }

// #region Computational Helper Methods

    /**
     * Computes the intersection between the ellipsoid visible surface and the ray of the infinite cone at the given clock angle.
     * <p>
     * The ray of the infinite cone can intersect the ellipsoid visible surface in one or two locations.
     * When there are two, the first non-negative one is returned, or the second if the first is negative.
     * @param theta Clock angle of the ray on the infinite cone (radians)
     * @return A point of the ellipsoid visible surface which intersects with the infinite cone at the specified clock angle.
     */
    private Cartesian computeClosestSurfaceIntersection(double theta)
    {
        Cartesian position;

        double[] intersections;

        double scaleFactor;

        // This is the direction of the cone ray at clock angle theta and the cone half angle,
        // expressed in the ellipsoid frame.
        UnitCartesian frustum = new UnitCartesian(theta, m_infiniteConeSurface.getSolid().getHalfAngle()).rotate(m_rotationFromInfiniteConeToEllipsoid);

        // The results are distances along the unit ray from the cone apex to each crossing of the
        // ellipsoid visible surface.
        intersections = m_ellipsoidVisibleSurface.getSolid().intersections(this.m_translationFromEllipsoidToInfiniteCone, frustum);


        // Depending on the relative positions of the cone and the ellipsoid, we might have ended up with either two or one intersections

        if (intersections.length == 1)
        {
            scaleFactor = intersections[0];
        }

        else if (intersections.length == 2)
        {
            // The first crossing is used when it lies at or ahead of the apex; otherwise the
            // second is used.
            scaleFactor = intersections[0] >= 0.0 ? intersections[0] : intersections[1];
        }

        else
        {
            // Any other number of intersections is a fatal error
            throw new ArithmeticException(CoreLocalization.getEllipsoidConeIntersectionCheckFailed());


        }

        // The returned point is the apex plus the chosen distance along the ray.
        position = Cartesian.add(this.m_translationFromEllipsoidToInfiniteCone, UnitCartesian.multiply(frustum, scaleFactor));


        return position;

    }
    // #endregion
}
