package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.Curve;

/**
 * Wraps a curve and pushes each of its points along the ray from the origin onto the sphere of the
 * given radius around the origin.
 */
@Internal
public class CurveProjectedToRadius extends Curve
{
	/**
	 Initializes a new instance of the <see cref="CurveProjectedToRadius"/> class.
	 
	 @param curve
	 The curve.
	 @param origin
	 The origin point.
	 @param radius
	 The radius to project onto.
	*/
	public CurveProjectedToRadius(Curve curve, Cartesian origin, double radius)
	{
		m_curve = curve;
		m_origin = origin;
		m_radius = radius;
	}

	/**
	 The underlying curve.
	*/
	public final Curve getCurve()
	{
		return m_curve;
	}
	private Curve m_curve;

	/**
	 The angle the curve subtends.
	*/
	@Override
	public double getAngleSubtended()
	{
		// This is the underlying curve's angle, not the angle of the projected path.
		return m_curve.getAngleSubtended();
	}

	/**
	 The initial point of the curve.
	*/
	@Override
	public Cartesian getInitialPoint()
	{
		return project(m_curve.getInitialPoint());
	}

	/**
	 The final point of the curve.
	*/
	@Override
	public Cartesian getFinalPoint()
	{
		return project(m_curve.getFinalPoint());
	}

	/**
	 Given a fraction from 0 to 1 (inclusive), where 0 represents the <see cref="Curve.getInitialPoint"/>
	 and 1 represents the <see cref="Curve.getFinalPoint"/>, returns the location of that fraction of
	 the curve.
	 @param fractionAlongCurve
	 The fraction of the angle to interpolate along.
	 @return The interpolated Cartesian.
	*/
	@Override
	public Cartesian interpolateUsingFraction(double fractionAlongCurve)
	{
		// The fraction is measured along the underlying curve, so equal steps need not be evenly
		// spaced after projection.
		return project(m_curve.interpolateUsingFraction(fractionAlongCurve));
	}

	/**
	 Gets the location of a given angle along the curve.
	 
	 @param angleSubtended
	 The angle along the curve. Must be between 0 and <see cref="Curve.getAngleSubtended"/>
	 (inclusive).
	 @return The interpolated <see cref="Cartesian"/>.
	*/
	@Override
	public Cartesian interpolateUsingAngleSubtended(double angleSubtended)
	{
		return project(m_curve.interpolateUsingAngleSubtended(angleSubtended));
	}


	@Override
	public boolean getIsConnected()
	{
		return m_curve.getIsConnected();
	}

	private Cartesian m_origin = new Cartesian();
	private double m_radius;

	private final Cartesian project(Cartesian value)
	{
		// Keeps the direction from the origin and replaces the distance with m_radius. Example:
		// origin (0,0,0), point (0,0,5), radius 2 gives (0,0,2).
		final UnitCartesian direction = Cartesian.subtract(value, m_origin).normalize();
		return Cartesian.add(m_origin, UnitCartesian.multiply(direction, m_radius));
	}
}
