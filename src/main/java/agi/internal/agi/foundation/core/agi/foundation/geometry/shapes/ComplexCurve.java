package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.CoreLocalization;
import agi.foundation.geometry.shapes.Curve;
import agi.foundation.geometry.shapes.PointOnCurve;
import agi.internal.dependencies.javaflow.bytecode.Continuable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Joins curves end to end; nested ComplexCurve instances are flattened, so m_curves only ever
 * holds non-complex curves.
 */
@Internal
public class ComplexCurve extends Curve
{
	/** initializes a new instance of Complex Curve*/
	public ComplexCurve(Curve... curves)
	{
		this(ArrayHelper.arrayAsList(curves));
	}
	/**
	 * Each entry key is the running arc length at the end of its curve. For curves of lengths 2
	 * and 3 the keys are 2 and 5. Throws when no curves are given.
	 */
	public ComplexCurve(Iterable<Curve> curves)
	{
		for (Curve curve : curves)
		{
			final ComplexCurve complexCurve = curve instanceof ComplexCurve ? (ComplexCurve) curve : null;

			if (complexCurve != null)
			{
				// flatten nested complex curves into this one
				for (Map.Entry<Double, Curve> entry : complexCurve.m_curves)
				{
					final Curve subCurve = entry.getValue();
					// Keys are rebuilt from the running total, not copied, because the nested
					// curve's offsets start at its own zero.
					m_arcLength += subCurve.getArcLength();
					m_curves.add(new SimpleEntry<Double, Curve>(m_arcLength, subCurve));
				}
			}
			else
			{
				m_arcLength += curve.getArcLength();
				m_curves.add(new SimpleEntry<Double, Curve>(m_arcLength, curve));
			}
		}

		if (m_curves.size() == 0)
		{
			throw new ArgumentException(CoreLocalization.getOneCurveRequired());
		}

		m_initialCurve = m_curves.get(0).getValue();
		m_finalCurve = m_curves.get(m_curves.size() - 1).getValue();

		final UnitCartesian initialPoint = m_initialCurve.getInitialPoint().normalize();
		final UnitCartesian finalPoint = m_finalCurve.getFinalPoint().normalize();

		// Compares only directions from the origin, within 1e-7 radians. Distance from the origin
		// is ignored.
		double angle = finalPoint.angleBetween(initialPoint);
		m_isConnected = Math.abs(angle) < 1e-07;
	}


	/** <value>
	 * Whether or not the curve is connected between the initial and final point.
	 * </value>*/
	@Override
	public boolean getIsConnected()
	{
		return m_isConnected;
	}
	private boolean m_isConnected;

	@Override
	public double getArcLength()
	{
		return m_arcLength;
	}
	private double m_arcLength;

	@Override
	public Cartesian getInitialPoint()
	{
		return m_initialCurve.getInitialPoint();
	}

	@Override
	public Cartesian getFinalPoint()
	{
		return m_finalCurve.getFinalPoint();
	}

	/**
	 @param fraction
	 [0] corresponds to the initial point, [1] corresponds to the final point.
	 @return The point that is located at the given fraction of the total arc length.
	 
	 Fraction must be between 0 and 1 inclusive.
	*/
	@Override
	public Cartesian interpolateUsingFraction(double fraction)
	{
		final double cachedArcLength = getArcLength();
		final double arcLength = cachedArcLength * fraction;

		return interpolateUsingArcLength(arcLength);
	}

	@Override
	public Cartesian interpolateUsingArcLength(double arcLength)
	{
		// Both ends are matched by exact equality. Any value below 0 or above the total falls
		// through and throws.
		if (arcLength == 0)
		{
			return getInitialPoint();
		}
		else if (arcLength == getArcLength())
		{
			return getFinalPoint();
		}

		double start = 0;
		for (Map.Entry<Double, Curve> entry : m_curves)
		{
			final double end = entry.getKey();

			// Ranges are half open, so a zero-length curve is never chosen. With keys 2 and 5, an
			// arc length of 3.5 maps to 1.5 along the second curve.
			if (arcLength >= start && arcLength < end)
			{
				return entry.getValue().interpolateUsingArcLength(arcLength - start);
			}

			start = end;
		}

		throw new ArgumentException(CoreLocalization.getInvalidArcLength());
	}

	/**
	 A set of discrete points that represent the curve.
	 @param step
	 The arc length between each discrete point.
	 @return A list of points along the curve.
	*/
	@Override
	public java.util.ArrayList<PointOnCurve> getPoints(double step)
	{
		final java.util.ArrayList<PointOnCurve> result = new java.util.ArrayList<PointOnCurve>();
		final double cachedArcLength = getArcLength();

		double start = 0;
		for (Map.Entry<Double, Curve> entry : m_curves)
		{
			final double end = entry.getKey();
			final Curve curve = entry.getValue();

			// Each curve contributes its start point. The fraction is relative to the whole curve,
			// not to this curve.
			result.add(new PointOnCurve(start / cachedArcLength, start, curve.getInitialPoint()));

			double i = start + step;
			// Stops short of the curve end by a tolerance, so the next curve's start point is not
			// nearly duplicated.
			while (i < end - oneMilliArcsecondInRadians)
			{
				result.add(new PointOnCurve(i / cachedArcLength, i, curve.interpolateUsingArcLength(i - start)));
				i += step;
			}

			start = end;
		}

		// The final point is added once, after all curves.
		result.add(new PointOnCurve(getArcLength() / cachedArcLength, getArcLength(), getFinalPoint()));

		return result;
	}

	/**
	 The <see cref="Curve"/> instances that are part of this <see cref="ComplexCurve"/>.
	*/
	public final Iterable<Curve> getCurves()
	{
		return new _GeneratorIterator();
	}
    private class _GeneratorIterator extends GeneratorIterator<Curve> implements Continuable
    {
        @Override
        protected void generate()
        {
            for (Map.Entry<Double, Curve> entry : m_curves)
            {
                this.yield(entry.getValue());
            }
        }

    }

	private ArrayList<Map.Entry<Double, Curve>> m_curves = new ArrayList<Map.Entry<Double, Curve>>();

	private Curve m_initialCurve;
	private Curve m_finalCurve;
}
