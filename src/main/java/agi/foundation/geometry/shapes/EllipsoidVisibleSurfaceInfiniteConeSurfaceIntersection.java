package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;

import javax.annotation.Nonnull;

/** 
 Curve representing surface intersection with an infinite cone surface.
*/
@Deprecated
@Internal
public class EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection extends Curve
{
    /** 
	 Constructs an object which encloses a tangent defined by
	 a common ellipsoid and infinite cone plane.
 
	 @param  ellipsoidVisibleSurface	The surface underlying this boundary curve.	
	 @param  infiniteConeSurface	The surface involved in the ellipsoid tangent.	
	 @param  translationFromEllipsoidToInfiniteCone	Translation from the ellipsoid to the infinite cone.	
	 @param  rotationFromEllipsoidToInfiniteCone	Rotation from the ellipsoid to the infinite cone.	
	 @param  rotationFromInfiniteConeToEllipsoid	Rotation from the infinite cone to the ellipsoid.	
     */
    public EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
        EllipsoidVisibleSurface ellipsoidVisibleSurface,
        InfiniteConeSurface infiniteConeSurface,
        @Nonnull Cartesian translationFromEllipsoidToInfiniteCone,
        @Nonnull UnitQuaternion rotationFromEllipsoidToInfiniteCone,
        @Nonnull UnitQuaternion rotationFromInfiniteConeToEllipsoid
    )
    {
        // This constructor describes a closed ring from clock angle 0 through 2*pi, starting and
        // ending at the same point.
        m_finalClockAngle = 6.283185307179586;
        m_isConnected = true;
        m_ellipsoidVisibleSurface = ellipsoidVisibleSurface;
        m_infiniteConeSurface = infiniteConeSurface;
        m_translationFromEllipsoidToInfiniteCone = translationFromEllipsoidToInfiniteCone;
        m_rotationFromInfiniteConeToEllipsoid = rotationFromInfiniteConeToEllipsoid;
        // This must follow the assignments above, because the computation reads the surfaces,
        // translation and rotation.
        m_initialPoint = computeClosestSurfaceIntersection(0.0);
        m_finalPoint = m_initialPoint;
        m_angle = 6.283185307179586;
    }
    /** 
	 Constructs an object which encloses a tangent defined by
	 a common ellipsoid and infinite cone plane.
 
	 @param  ellipsoidVisibleSurface	The surface underlying this boundary curve.	
	 @param  infiniteConeSurface	The surface involved in the ellipsoid tangent.	
	 @param  translationFromEllipsoidToInfiniteCone	Translation from the ellipsoid to the infinite cone.	
	 @param  rotationFromEllipsoidToInfiniteCone	Rotation from the ellipsoid to the infinite cone.	
	 @param  rotationFromInfiniteConeToEllipsoid	Rotation from the infinite cone to the ellipsoid.	
	 @param  initialPoint	Initial point of the intersection curve.	
	 @param  finalPoint	Final point of the intersection curve.	
     */
    public EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
        EllipsoidVisibleSurface ellipsoidVisibleSurface,
        InfiniteConeSurface infiniteConeSurface,
        @Nonnull Cartesian translationFromEllipsoidToInfiniteCone,
        @Nonnull UnitQuaternion rotationFromEllipsoidToInfiniteCone,
        @Nonnull UnitQuaternion rotationFromInfiniteConeToEllipsoid,
        @Nonnull Cartesian initialPoint,
        @Nonnull Cartesian finalPoint
    )
    {
        // Compute the clock angles of the end points about the cone axis
        UnitCartesian initialTieLine =
            Cartesian.subtract(initialPoint, translationFromEllipsoidToInfiniteCone).normalize().rotate(
                rotationFromEllipsoidToInfiniteCone
                );
        // This angle lies within [-pi, pi], measured about the cone axis in the cone frame.
        double initialClockAngle = Math.atan2(initialTieLine.getY(), initialTieLine.getX());
        UnitCartesian finalTieLine =
            Cartesian.subtract(finalPoint, translationFromEllipsoidToInfiniteCone).normalize().rotate(
                rotationFromEllipsoidToInfiniteCone
                );
        double finalClockAngle = Math.atan2(finalTieLine.getY(), finalTieLine.getX());
        m_initialClockAngle = initialClockAngle;
        m_finalClockAngle = finalClockAngle;
        m_angle = m_finalClockAngle - m_initialClockAngle;
        // Coinciding end angles are read as a full closed loop. The clock angles span 2*pi from
        // the initial clock angle, while the given points are kept as the ends.
        if (finalClockAngle == initialClockAngle || m_angle == 0.0) {
            m_initialClockAngle = initialClockAngle;
            m_finalClockAngle = initialClockAngle + 6.283185307179586;
            m_angle = 6.283185307179586;
            m_isConnected = true;
        } else {
            m_initialClockAngle = initialClockAngle;
            // The final angle is wrapped above the initial one. For example, 2.5 and -2.5 give
            // 3.783 and a span of 1.283.
            m_finalClockAngle = finalClockAngle > initialClockAngle ? finalClockAngle : finalClockAngle + 6.283185307179586;
            m_angle = m_finalClockAngle - m_initialClockAngle;
            m_isConnected = false;
        }
        m_ellipsoidVisibleSurface = ellipsoidVisibleSurface;
        m_infiniteConeSurface = infiniteConeSurface;
        m_translationFromEllipsoidToInfiniteCone = translationFromEllipsoidToInfiniteCone;
        m_rotationFromInfiniteConeToEllipsoid = rotationFromInfiniteConeToEllipsoid;
        m_initialPoint = initialPoint;
        m_finalPoint = finalPoint;
    }
    /** 
	 Returns	whether the boundary curves are connected.
     */
    @Override
    public boolean getIsConnected()
    {
        return m_isConnected;
    }
    /** 
	 Angle subtended by the curve.
     */
    @Override
    public double getAngleSubtended()
    {
        return m_angle;
    }
    /** 
	 First point on the curve.
     */
    @Override
    @Nonnull
    public Cartesian getInitialPoint()
    {
        return m_initialPoint;
    }
    /** 
	 Last point on the curve.
     */
    @Override
    @Nonnull
    public Cartesian getFinalPoint()
    {
        return m_finalPoint;
    }
    /** 
	 Interpolates a curve between the initial and final points
	 using a normalized distance scale where the initial point is 0.0,
	 and the final point is 1.0.
 
	 @param  fraction	Interpolation parameter.	
 
	 @return		Computed point.	
     */
    @Override
    @Nonnull
    public Cartesian interpolateUsingFraction(double fraction)
    {
        if (fraction == 0.0) {
            return getInitialPoint();
        } else if (fraction == 1.0) {
            return getFinalPoint();
        } else {
            // The fraction scales the subtended angle linearly, so 0.25 of a full ring is pi/2.
            return interpolateUsingAngleSubtended(getAngleSubtended() * fraction);
        }
    }
    /** 
	 Interpolates a curve between the initial and final points 
	 using the angular distance from the initial point.
 
	 @param  angle	Interpolation parameter.	
 
	 @return		Computed point.	
     */
    @Override
    @Nonnull
    public Cartesian interpolateUsingAngleSubtended(double angle)
    {
        if (angle == 0.0) {
            return getInitialPoint();
        } else if (angle == getAngleSubtended()) {
            return getFinalPoint();
        } else {
            // The angle is measured from the initial clock angle to give the absolute clock angle.
            return computeClosestSurfaceIntersection(m_initialClockAngle + angle);
        }
    }
    /** 
	 Clock angle, in radians,  of the initial tangent.
     */
    public final double getInitialClockAngle()
    {
        return m_initialClockAngle;
    }
    /** 
	 Clock angle, in radians, of the final tangent.
     */
    public final double getFinalClockAngle()
    {
        return m_finalClockAngle;
    }
    /** 
	 Computes the nearest ellipsoid intersection along the cone edge at the given clock angle.
     */
    @Nonnull
    private final Cartesian computeClosestSurfaceIntersection(double clockAngle)
    {
        // This is the direction along the cone surface at the given clock angle, expressed in
        // ellipsoid axes.
        UnitCartesian tieLine =
            new UnitCartesian(
                clockAngle,
                m_infiniteConeSurface.getSolid().getHalfAngle()
        ).rotate(m_rotationFromInfiniteConeToEllipsoid);
        double[] tangentRanges =
            m_ellipsoidVisibleSurface.getSolid().intersections(
                m_translationFromEllipsoidToInfiniteCone,
                tieLine
        );
        double range;
        // A single range (a grazing ray) is accepted as is. With two ranges the first non-negative
        // one is used. Any other count throws with a localized message.
        if (tangentRanges.length == 1) {
            range = tangentRanges[0];
        } else if (tangentRanges.length == 2) {
            range = tangentRanges[0] >= 0.0 ? tangentRanges[0] : tangentRanges[1];
        } else {
            throw new ArithmeticException(Localization.getEllipsoidConeIntersectionCheckFailed());
        }
        Cartesian intersection = Cartesian.add(m_translationFromEllipsoidToInfiniteCone, UnitCartesian.multiply(tieLine, range));
        return intersection;
    }
    /** 
	 Ellipsoid whose visible surface is used for this intersection.
     */
    private EllipsoidVisibleSurface m_ellipsoidVisibleSurface;
    /** 
	 Infinite cone involved in the intersection.
     */
    private InfiniteConeSurface m_infiniteConeSurface;
    /** 
	 Translation from ellipsoid to infinite cone.
     */
    @Nonnull
    private Cartesian m_translationFromEllipsoidToInfiniteCone = new Cartesian();
    /** 
	 Rotation from infinite cone to ellipsoid.
     */
    @Nonnull
    private UnitQuaternion m_rotationFromInfiniteConeToEllipsoid = new UnitQuaternion();
    /** 
	 Initial clock angle in radians.
     */
    private double m_initialClockAngle;
    /** 
	 Final clock angle in radians.
     */
    private double m_finalClockAngle;
    /** 
	 Angle subtended in radians.
     */
    private double m_angle;
    /** 
	 Whether the curve forms a closed boundary.
     */
    private boolean m_isConnected;
    /** 
	 Initial point of the curve
     */
    @Nonnull
    private Cartesian m_initialPoint = new Cartesian();
    /** 
	 Final point of the curve
     */
    @Nonnull
    private Cartesian m_finalPoint = new Cartesian();
}
