/*
 * Supplies small power helpers built from repeated multiplication, plus a fixed 10-point
 * Gauss-Legendre integrator over a caller-supplied scalar function.
 */
package agi.foundation.internal;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.RealValuedScalarFunction;

import javax.annotation.Nonnull;

/** For internal use only.  @deprecated Internal only. */
@Deprecated
@Internal
public final class MathUtilities
{
	private MathUtilities()
	{
	}

	@Deprecated
	@Internal
	public static double square(double x)
	{
		return x * x;
	}

	@Deprecated
	@Internal
	public static double cube(double x)
	{
		return x * x * x;
	}

	@Deprecated
	@Internal
	public static double pow4(double x)
	{
		double x2 = x * x;
		return x2 * x2;
	}

	@Deprecated
	@Internal
	public static double pow5(double x)
	{
		double x2 = x * x;
		return x2 * x2 * x;
	}

	@Deprecated
	@Internal
	public static double pow6(double x)
	{
		// Squaring the cube takes three multiplications instead of five; pow4 and pow7 reuse
		// partial products the same way.
		double x3 = x * x * x;
		return x3 * x3;
	}

	@Deprecated
	@Internal
	public static double pow7(double x)
	{
		double x3 = x * x * x;
		return x3 * x3 * x;
	}

	@Deprecated
	@Internal
	public static double hypot(double x, double y)
	{
		return Math.hypot(x, y);
	}

	/**
	 * Integrates f over [a, b] using a 10-point Gauss-Legendre rule.
	 */
	@Deprecated
	@Internal
	public static double gaussLegendreQuadrature(double a, double b, @Nonnull RealValuedScalarFunction f)
	{
		// The interval is mapped onto [-1, 1] by its midpoint xm and half-width xr; for a=0, b=2
		// both are 1, so nodes fall at 1 plus and minus each abscissa. When a equals b, xr is 0
		// and the result is 0.
		double xm = 0.5 * (b + a);
		double xr = 0.5 * (b - a);
		double s = 0;
		// Each table entry serves a symmetric pair of nodes, so indices 0 to 4 give ten function
		// evaluations, and the final multiply by xr rescales the weights to the interval's width.
		for (int j = 0; j < 5; j++)
		{
			double dx = xr * s_abscissas[j];
			s += s_weights[j] * (f.invoke(xm + dx) + f.invoke(xm - dx));
		}
		return s * xr;
	}

	@Nonnull
	private static final double[] s_abscissas =
	{
		0.14887433898163, 0.43339539412925, 0.67940956829902, 0.86506336668898, 0.97390652851717, 0.0
	};

	@Nonnull
	private static final double[] s_weights =
	{
		0.29552422471475, 0.26926671930999, 0.21908636251598, 0.14945134915058, 0.066671344308684, 0.0
	};
}
