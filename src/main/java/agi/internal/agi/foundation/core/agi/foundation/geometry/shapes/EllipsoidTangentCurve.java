/*
 * Traces the curve where the tangent cone from an exterior point touches an ellipsoid,
 * parameterized by clock angle. The constructors divide the exterior point by the semiaxis
 * lengths, which turns the ellipsoid into a unit sphere. In that scaled space the tangent points
 * form a circle centered on the line to the exterior point. The constructors store the circle's
 * center and two scaled basis axes, and every curve point is later multiplied back by the
 * semiaxes. Arc length here is the clock-angle span in radians. The endpoints are cached at
 * construction, so exact interpolation at either end returns them unchanged.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.Curve;

@Internal
public final class EllipsoidTangentCurve extends Curve
{
	/**
	 * Builds the closed curve over clock angles 0 to 2π, with axis as the second basis direction;
	 * if the scaled distance squared is below 1, the square root below yields NaN.
	 */
	public EllipsoidTangentCurve(EllipsoidVisibleSurface surface, UnitCartesian axis)
	{
		m_surface = surface;

		Cartesian exterior = scale(m_surface.getExteriorPoint());
		double scaledDistanceSquared = exterior.getMagnitudeSquared();
		m_basis = new OrthonormalBasis(exterior.normalize(), axis);

		// For a unit sphere and an exterior point at distance 2, scaleSquared is 0.25, so the
		// circle's center sits 0.5 along the first axis and the radius weight is sqrt(0.75), about
		// 0.866.
		double scaleSquared = 1.0 / scaledDistanceSquared;
		double orthogonalWeight = Math.sqrt(1.0 - scaleSquared);

		m_scaledAxis = UnitCartesian.multiply(Math.sqrt(scaleSquared), m_basis.getFirstAxis());
		m_scaledNormal = UnitCartesian.multiply(orthogonalWeight, m_basis.getSecondAxis());
		m_scaledAzimuth = UnitCartesian.multiply(orthogonalWeight, m_basis.getThirdAxis());

		m_initialClockAngle = 0.0;
		m_finalClockAngle = 2.0 * Math.PI;

		// Clock angle 0 is the center plus the azimuth term; the final point is the same object,
		// so the closed loop ends exactly where it starts, with no rounding from cos and sin of
		// 2π.
		m_initialPoint = descale(Cartesian.add(m_scaledAxis, m_scaledAzimuth));
		m_finalPoint = m_initialPoint;
	}

	public EllipsoidTangentCurve(EllipsoidVisibleSurface surface)
	{
		this(surface, surface.getExteriorPoint().getMostOrthogonalAxis());
	}

	/**
	 * Builds a partial curve from initialClockAngle to finalClockAngle, using the exterior point's
	 * most orthogonal axis as the second basis direction.
	 */
	public EllipsoidTangentCurve(EllipsoidVisibleSurface surface, double initialClockAngle, double finalClockAngle)
	{
		// Unwraps the final angle so it is no less than the initial one: initial 5 and final 1
		// give 1 + 2π, about 7.28, a span of about 2.28; equal angles give a zero span, not a full
		// loop.
		double clockAngle = finalClockAngle;
		while (clockAngle < initialClockAngle)
		{
			clockAngle += 2.0 * Math.PI;
		}

		m_surface = surface;

		Cartesian exterior = scale(m_surface.getExteriorPoint());
		double scaledDistanceSquared = exterior.getMagnitudeSquared();
		m_basis = new OrthonormalBasis(exterior.normalize(), m_surface.getExteriorPoint().getMostOrthogonalAxis());

		double scaleSquared = 1.0 / scaledDistanceSquared;
		double orthogonalWeight = Math.sqrt(1.0 - scaleSquared);

		m_scaledAxis = UnitCartesian.multiply(Math.sqrt(scaleSquared), m_basis.getFirstAxis());
		m_scaledNormal = UnitCartesian.multiply(orthogonalWeight, m_basis.getSecondAxis());
		m_scaledAzimuth = UnitCartesian.multiply(orthogonalWeight, m_basis.getThirdAxis());

		m_initialClockAngle = initialClockAngle;
		m_finalClockAngle = clockAngle;

		// Endpoints are computed only after the scaled vectors and clock angles are set, since
		// computePointUsingArcLength and getArcLength read them.
		m_initialPoint = computePointUsingArcLength(0.0);
		m_finalPoint = computePointUsingArcLength(getArcLength());
	}

	@Override
	public boolean getIsConnected()
	{
		return true;
	}

	@Override
	public double getArcLength()
	{
		return m_finalClockAngle - m_initialClockAngle;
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
		return interpolateUsingArcLength(fraction * getArcLength());
	}

	@Override
	public Cartesian interpolateUsingArcLength(double arcLength)
	{
		// Exact matches at either end return the cached endpoints; any other value, including one
		// outside the span, is evaluated directly from the clock angle.
		if (arcLength == 0.0)
		{
			return getInitialPoint();
		}
		if (arcLength == getArcLength())
		{
			return getFinalPoint();
		}
		return computePointUsingArcLength(arcLength);
	}

	public final double getInitialClockAngle()
	{
		return m_initialClockAngle;
	}

	public final double getFinalClockAngle()
	{
		return m_finalClockAngle;
	}

	/**
	 * Works against computePointUsingArcLength: scales the point, rotates it by the basis rotation
	 * and takes atan2 of Y against Z; the result lies in -π to π, not necessarily within this
	 * curve's own angle range.
	 */
	public final double computeClockAngle(Cartesian point)
	{
		Cartesian rotatedPoint = scale(point).rotate(m_basis.getRotation());
		return Math.atan2(rotatedPoint.getY(), rotatedPoint.getZ());
	}

	private final Cartesian descale(Cartesian point)
	{
		return new Cartesian(
				point.getX() * m_surface.getSolid().getSemiaxisLengths().getX(),
				point.getY() * m_surface.getSolid().getSemiaxisLengths().getY(),
				point.getZ() * m_surface.getSolid().getSemiaxisLengths().getZ());
	}

	private final Cartesian scale(Cartesian point)
	{
		return new Cartesian(
				point.getX() / m_surface.getSolid().getSemiaxisLengths().getX(),
				point.getY() / m_surface.getSolid().getSemiaxisLengths().getY(),
				point.getZ() / m_surface.getSolid().getSemiaxisLengths().getZ());
	}

	private final Cartesian computePointUsingArcLength(double arcLength)
	{
		// The point is center + cos·azimuth + sin·normal in scaled space, at clock angle initial +
		// arcLength, then multiplied back by the semiaxes.
		double clockAngle = m_initialClockAngle + arcLength;
		return descale(Cartesian.add(Cartesian.add(m_scaledAxis, Cartesian.multiply(Math.cos(clockAngle), m_scaledAzimuth)), Cartesian.multiply(Math.sin(clockAngle), m_scaledNormal)));
	}

	private EllipsoidVisibleSurface m_surface;
	private double m_initialClockAngle;
	private double m_finalClockAngle;
	private Cartesian m_scaledAxis = new Cartesian();
	private Cartesian m_scaledAzimuth = new Cartesian();
	private Cartesian m_scaledNormal = new Cartesian();
	private OrthonormalBasis m_basis;
	private Cartesian m_initialPoint = new Cartesian();
	private Cartesian m_finalPoint = new Cartesian();
}
