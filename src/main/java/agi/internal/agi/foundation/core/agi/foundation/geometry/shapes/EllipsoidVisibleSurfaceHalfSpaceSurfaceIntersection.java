/*
 * Describes the arc where an ellipsoid tangent cone meets a half-space boundary plane,
 * parameterized by clock angle in the half-space frame. The constructor turns the two given
 * endpoints into clock angles and fixes the span. Interior points come from casting a ray at the
 * requested clock angle from the stored translation, after rotating it into the ellipsoid frame,
 * and taking a forward hit. Arc length is that angle span in radians.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.Curve;

@Internal
public class EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection extends Curve
{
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
		// Exact fractions 0 and 1 return the stored endpoints rather than a recomputed ray hit.
		if (fraction == 0.0)
		{
			return getInitialPoint();
		}
		else if (fraction == 1.0)
		{
			return getFinalPoint();
		}
		else
		{
			return interpolateUsingArcLength(fraction * getArcLength());
		}
	}

	@Override
	public Cartesian interpolateUsingArcLength(double clockAngleRelativeToInitialClockAngle)
	{
		// The argument is a clock-angle offset from the initial clock angle, not a physical
		// length; exact 0 or full span return the stored endpoints.
		if (clockAngleRelativeToInitialClockAngle == 0.0)
		{
			return getInitialPoint();
		}
		else if (clockAngleRelativeToInitialClockAngle == getArcLength())
		{
			return getFinalPoint();
		}
		else
		{
			return computeClosestSurfaceIntersection(m_initialClockAngle + clockAngleRelativeToInitialClockAngle);
		}
	}

	public EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(EllipsoidVisibleSurface surface, HalfSpaceSurface otherSurface, Cartesian translation, UnitQuaternion rotation, Cartesian initialPoint, Cartesian finalPoint)
	{
		UnitCartesian initialDirection = Cartesian.subtract(initialPoint, translation).normalize().rotate(rotation);
		double initialAngle = Math.atan2(initialDirection.getY(), initialDirection.getX());

		UnitCartesian finalDirection = Cartesian.subtract(finalPoint, translation).normalize().rotate(rotation);
		double finalAngle = Math.atan2(finalDirection.getY(), finalDirection.getX());

		m_initialClockAngle = initialAngle;
		m_finalClockAngle = finalAngle;
		m_angle = m_finalClockAngle - m_initialClockAngle;

		// A negative span is wrapped by adding 2π to the final angle, and if the wrapped span
		// exceeds π the curve collapses to zero length at the initial angle. Initial 2 and final
		// -2 wrap to about 2.28 and are kept; initial 1 and final -1 wrap to about 4.28 and
		// collapse. A span that starts positive is never capped.
		if (m_angle < 0.0)
		{
			m_finalClockAngle += 2.0 * Math.PI;
			m_angle = m_finalClockAngle - m_initialClockAngle;

			if (m_angle > Math.PI)
			{
				m_finalClockAngle = m_initialClockAngle;
				m_angle = 0.0;
			}
		}

		// No effort to determine whether curve is connected
		m_isConnected = false;

		m_ellipsoidVisibleSurface = surface;
		m_translationFromEllipsoidToHalfSpace = translation;
		// Stores the inverse rotation so that rays built in the half-space frame can be turned
		// into the ellipsoid frame.
		m_rotationFromHalfSpaceToEllipsoid = rotation.conjugate();
		m_initialPoint = initialPoint;
		m_finalPoint = finalPoint;
	}

	public final double getInitialClockAngle()
	{
		return m_initialClockAngle;
	}

	public final double getFinalClockAngle()
	{
		return m_finalClockAngle;
	}

	private final Cartesian computeClosestSurfaceIntersection(double clockAngle)
	{
		UnitQuaternion rotation = m_rotationFromHalfSpaceToEllipsoid;

		UnitCartesian directionInHalfSpace = new UnitCartesian(new UnitRectangular(clockAngle));
		UnitCartesian directionInEllipsoidSpace = directionInHalfSpace.rotate(rotation);
		double[] rayIntersections = m_ellipsoidVisibleSurface.getSolid().intersections(m_translationFromEllipsoidToHalfSpace, directionInEllipsoidSpace);
		// Any hit count other than two, including an empty result from a miss, throws
		// ArithmeticException.
		if (rayIntersections.length != 2)
		{
			throw new ArithmeticException();
		}

		// Takes the first distance when it is nonnegative and otherwise the second, then steps
		// that far along the ray from the translation.
		double closestRayIntersection = (rayIntersections[0] >= 0.0) ? rayIntersections[0] : rayIntersections[1];
		return Cartesian.add(m_translationFromEllipsoidToHalfSpace, UnitCartesian.multiply(directionInEllipsoidSpace, closestRayIntersection));
	}

	private EllipsoidVisibleSurface m_ellipsoidVisibleSurface;
	private Cartesian m_translationFromEllipsoidToHalfSpace = new Cartesian();
	private UnitQuaternion m_rotationFromHalfSpaceToEllipsoid = new UnitQuaternion();
	private double m_initialClockAngle;
	private double m_finalClockAngle;
	private double m_angle;
	private boolean m_isConnected;
	private Cartesian m_initialPoint = new Cartesian();
	private Cartesian m_finalPoint = new Cartesian();
}
