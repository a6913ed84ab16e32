/*
 * Maps an ellipsoid tangent curve outward from an origin, replacing each tangent point with a
 * point on the ray from the origin through it. It also traverses the curve in reverse. Endpoints
 * and interpolation read the wrapped curve from its far end, so fraction 0 maps to the tangent
 * curve's final point. The clock-angle getters still report the wrapped curve's own angles,
 * unreversed.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.Curve;
import agi.foundation.geometry.shapes.SensorSpaceProjection;

@Internal
public class EllipsoidTangentCurveProjectedIntoSpace extends Curve
{
	/**
	 * The parameters take the final clock angle before the initial one; they are passed on in the
	 * wrapped curve's initial, final order.
	 */
	public EllipsoidTangentCurveProjectedIntoSpace(EllipsoidVisibleSurface surface, Cartesian origin, UnitCartesian direction, SensorSpaceProjection projection, double distance, double finalClockAngle, double initialClockAngle)
	{
		m_origin = origin;
		m_direction = direction;

		m_tangent = new EllipsoidTangentCurve(surface, initialClockAngle, finalClockAngle);
		m_spaceProjection = projection;
		m_spaceDistance = distance;
	}

	public EllipsoidTangentCurveProjectedIntoSpace(EllipsoidTangentCurve tangent, Cartesian origin, UnitCartesian direction, SensorSpaceProjection projection, double distance)
	{
		m_origin = origin;
		m_direction = direction;
		m_tangent = tangent;
		m_spaceProjection = projection;
		m_spaceDistance = distance;
	}

	@Override
	public double getArcLength()
	{
		return m_tangent.getArcLength();
	}

	@Override
	public Cartesian getInitialPoint()
	{
		return project(m_tangent.getFinalPoint());
	}

	@Override
	public Cartesian getFinalPoint()
	{
		return project(m_tangent.getInitialPoint());
	}

	public final double getInitialClockAngle()
	{
		return m_tangent.getInitialClockAngle();
	}

	public final double getFinalClockAngle()
	{
		return m_tangent.getFinalClockAngle();
	}

	@Override
	public Cartesian interpolateUsingFraction(double fraction)
	{
		// Reversal by fraction: 0.25 here reads the tangent curve at 0.75.
		return project(m_tangent.interpolateUsingFraction(1.0 - fraction));
	}

	@Override
	public Cartesian interpolateUsingArcLength(double arcLength)
	{
		// Arc length 0.5 on a span of 2 reads the tangent curve at 1.5.
		return project(m_tangent.interpolateUsingArcLength(m_tangent.getArcLength() - arcLength));
	}

	@Override
	public boolean getIsConnected()
	{
		return m_tangent.getIsConnected();
	}

	/**
	 * Without plane projection, each point sits at m_spaceDistance from the origin. With
	 * PROJECT_TO_PLANE, that distance is divided by the absolute cosine between the ray and
	 * m_direction, which puts the point on the plane perpendicular to m_direction at that
	 * distance. For example, distance 10 and a ray 60° off gives 20.
	 */
	private final Cartesian project(Cartesian point)
	{
		UnitCartesian fromOriginToPoint = Cartesian.subtract(point, m_origin).normalize();
		double spaceDistance = m_spaceDistance;
		if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE)
		{
			double quotient = Math.abs(fromOriginToPoint.dot(Cartesian.toCartesian(m_direction)));
			spaceDistance /= quotient;
		}

		return Cartesian.add(m_origin, UnitCartesian.multiply(fromOriginToPoint, spaceDistance));
	}

	private EllipsoidTangentCurve m_tangent;
	private Cartesian m_origin = new Cartesian();
	private UnitCartesian m_direction = new UnitCartesian();
	private double m_spaceDistance;
	private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();
}
