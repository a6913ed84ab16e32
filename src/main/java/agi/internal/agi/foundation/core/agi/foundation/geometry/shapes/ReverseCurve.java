/*
 * Presents another curve traversed backwards. The endpoints swap, arc length and connectivity pass
 * through unchanged, and a position s along this curve is the wrapped curve's position L − s.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.shapes.Curve;

@Internal
public class ReverseCurve extends Curve
{
    public ReverseCurve(final Curve curve)
    {
        m_curve = curve;
    }

    @Override
	public boolean getIsConnected()
    {
        return m_curve.getIsConnected();
    }

    @Override
	public double getArcLength()
    {
        return m_curve.getArcLength();
    }

    @Override
	public Cartesian getInitialPoint()
    {
        return m_curve.getFinalPoint();
    }

    @Override
	public Cartesian getFinalPoint()
    {
        return m_curve.getInitialPoint();
    }

    @Override
	public Cartesian interpolateUsingFraction(double fraction)
    {
        // Fractions are scaled to arc length first, so 0.25 on a curve of length 8 means arc
        // length 2.
        return interpolateUsingArcLength(fraction * getArcLength());
    }

    @Override
	public Cartesian interpolateUsingArcLength(double arcLength)
    {
        // Endpoints are returned directly; otherwise, with L = 10 and s = 3, the wrapped curve is
        // sampled at 7.
        if (arcLength == 0)
        {
            return getInitialPoint();
        }
        else if (arcLength == getArcLength())
        {
            return getFinalPoint();
        }
        else
        {
            return m_curve.interpolateUsingArcLength(getArcLength() - arcLength);
        }
    }

    private Curve m_curve;
}
