package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

/** 
 Curve representing surface intersection with a half-space surface.
*/
@Deprecated
@Internal
public class EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection extends Curve
{
    /** 
	 Constructs an object.		
 
	 @param  ellipsoidVisibleSurface	Underlying surface.	
	 @param  halfSpaceSurface	Underlying auxiliary object.	
	 @param  translationFromEllipsoidToHalfSpace	Translation from ellipsoid to half-space.	
	 @param  rotationFromEllipsoidToHalfSpace	Rotation from ellipsoid to half-space.	
	 @param  initialPoint	Initial point of intersection curve.	
	 @param  finalPoint	Final point of intersection curve.	
     */
    public EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(
        EllipsoidVisibleSurface ellipsoidVisibleSurface,
        HalfSpaceSurface halfSpaceSurface,
        @Nonnull Cartesian translationFromEllipsoidToHalfSpace,
        @Nonnull UnitQuaternion rotationFromEllipsoidToHalfSpace,
        @Nonnull Cartesian initialPoint,
        @Nonnull Cartesian finalPoint
    )
    {
        m_ellipsoidVisibleSurface = ellipsoidVisibleSurface;
        m_translationFromEllipsoidToHalfSpace = translationFromEllipsoidToHalfSpace;
        // Only the inverse rotation is kept, because later rays are built in the half-space frame
        // and mapped into ellipsoid axes.
        m_rotationFromHalfSpaceToEllipsoid = rotationFromEllipsoidToHalfSpace.conjugate();
        m_initialPoint = initialPoint;
        m_finalPoint = finalPoint;
        // Assuming a clockwise-counterclockwise convention from tieline to vector, check for reasonable angle calculation
        UnitCartesian initialTieLine =
            Cartesian.subtract(initialPoint, translationFromEllipsoidToHalfSpace).normalize().rotate(
                rotationFromEllipsoidToHalfSpace
                );
        // Both clock angles come from atan2, so they start within [-pi, pi].
        m_initialClockAngle = Math.atan2(initialTieLine.getY(), initialTieLine.getX());
        UnitCartesian finalTieLine =
            Cartesian.subtract(finalPoint, translationFromEllipsoidToHalfSpace).normalize().rotate(
                rotationFromEllipsoidToHalfSpace
                );
        m_finalClockAngle = Math.atan2(finalTieLine.getY(), finalTieLine.getX());
        m_angle = m_finalClockAngle - m_initialClockAngle;
        // A negative span is wrapped by 2*pi. If it still exceeds pi, the arc collapses to zero at
        // the initial angle. For example, 0.5 and 0.0 give 5.783, which becomes 0. Positive spans
        // are kept as computed.
        if (m_angle < 0.0) {
            m_finalClockAngle += 6.283185307179586;
            m_angle = m_finalClockAngle - m_initialClockAngle;
            if (m_angle > Math.PI) {
                m_finalClockAngle = m_initialClockAngle;
                m_angle = 0.0;
            }
        }
        // Half-space arcs are always open curves.
        m_isConnected = false;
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
        // The exact endpoints are returned for 0 and 1, so the ends match the stored points
        // without recomputation.
        if (fraction == 0.0) {
            return getInitialPoint();
        } else if (fraction == 1.0) {
            return getFinalPoint();
        } else {
            // Interpolation is linear in clock angle: a fraction of 0.5 maps to half the subtended
            // angle.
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
            // The angle is measured from the initial clock angle in the half-space frame.
            return computeClosestSurfaceIntersection(m_initialClockAngle + angle);
        }
    }
    /** 
	 Clock angle, in radians, of the initial tangent.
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
	 Computes the nearest surface intersection along a ray extending from the
	 halfspace solid's coordinate origin at the input angle.
 
	 @param  clockAngle	Clock angle in the half-space frame.	
 
	 @return		Nearest surface intersection.	
     */
    @Nonnull
    private final Cartesian computeClosestSurfaceIntersection(double clockAngle)
    {
        UnitRectangular clockFromHalfSpace = new UnitRectangular(clockAngle);
        UnitCartesian tieLine = new UnitCartesian(clockFromHalfSpace);
        UnitCartesian tieLineFromEllipsoid = tieLine.rotate(m_rotationFromHalfSpaceToEllipsoid);
        double[] tangentRanges =
            m_ellipsoidVisibleSurface.getSolid().intersections(m_translationFromEllipsoidToHalfSpace, tieLineFromEllipsoid);
        // The ray must cross the ellipsoid at exactly two ranges. A graze or a miss throws.
        if (tangentRanges.length != 2) {
            throw new ArithmeticException();
        }
        // This takes the first range if it is not negative, otherwise the second, so that the
        // point is in front of the ray origin.
        double range = tangentRanges[0] >= 0.0 ? tangentRanges[0] : tangentRanges[1];
        // The point is origin plus range times the unit direction, in ellipsoid coordinates.
        Cartesian intersection = Cartesian.add(m_translationFromEllipsoidToHalfSpace, UnitCartesian.multiply(tieLineFromEllipsoid, range));
        return intersection;
    }
    /** 
	 Translation from ellipsoid to half space.
     */
    @Nonnull
    private Cartesian m_translationFromEllipsoidToHalfSpace = new Cartesian();
    /** 
	 Rotation from half space to ellipsoid.
     */
    @Nonnull
    private UnitQuaternion m_rotationFromHalfSpaceToEllipsoid = new UnitQuaternion();
    /** 
	 Ellipsoid whose visible surface is used for this intersection.
     */
    private EllipsoidVisibleSurface m_ellipsoidVisibleSurface;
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
