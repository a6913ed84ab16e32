package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.numericalmethods.CubicRealPolynomial;

import javax.annotation.Nonnull;

/**
 * Static conversions among orbital elements, anomalies and times for circular, elliptical,
 * parabolic and hyperbolic orbits; angles are in radians. Each operation has a private helper that
 * takes throwOnError, a one-element result array and a one-element exception array. The try method
 * calls the helper with throwOnError false and returns its flag. The method without the try prefix
 * calls it with true and throws the stored exception. On any failure a helper writes NaN to
 * result[0] and returns false. With throwOnError true, it always stores a non-null exception
 * first.
 */
public final class OrbitalElements
{
	/**
	 * Only static members; there are no instances.
	 */
	private OrbitalElements()
	{
	}

	/**
	 * Computes the matrix that rotates vectors from the perifocal frame of an orbit to the Cartesian frame.
	 */
	@Nonnull
	public static Matrix3By3 perifocalToCartesianMatrix(double argumentOfPeriapsis, double inclination, double rightAscensionOfTheAscendingNode)
	{
		double cosu = Math.cos(argumentOfPeriapsis);
		double sinu = Math.sin(argumentOfPeriapsis);

		double cosi = Math.cos(inclination);
		double sini = Math.sin(inclination);

		double cosw = Math.cos(rightAscensionOfTheAscendingNode);
		double sinw = Math.sin(rightAscensionOfTheAscendingNode);

		// The first, fourth and seventh values give the periapsis direction in the Cartesian
		// frame. The second, fifth and eighth give the in-plane direction 90° ahead of it. The
		// third, sixth and ninth give the orbit normal. With all three angles zero the values are
		// 1,0,0, 0,1,0, 0,0,1. With zero inclination sini is zero, and only the sum of the other
		// two angles affects the result.
		return new Matrix3By3(
			(cosw * cosu) - (sinw * sinu * cosi),
			(-cosw * sinu) - (sinw * cosu * cosi),
			sinw * sini,
			(sinw * cosu) + (cosw * sinu * cosi),
			(-sinw * sinu) + (cosw * cosu * cosi),
			-cosw * sini,
			sinu * sini,
			cosu * sini,
			cosi);
	}

	/**
	 * Returns 1 − rp·semilatusRectumFactor. Only the radius is checked, and the factor is used as
	 * given. Example: rp = 2 and a factor of 0.25 give 0.5.
	 */
	private static boolean computeEccentricityHelper(boolean throwOnError, double radiusOfPeriapsis, double semilatusRectumFactor, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBeGreaterThanZero())
				: null;
			return false;
		}

		result[0] = 1 - (radiusOfPeriapsis * semilatusRectumFactor);
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the eccentricity from the radius of periapsis and semilatus rectum factor for any value of eccentricity.
	 */
	public static boolean tryComputeEccentricity(double radiusOfPeriapsis, double semilatusRectumFactor, @Nonnull double[] result)
	{
		// The exception array is created here and then dropped, so a try caller sees only the flag
		// and result[0].
		return computeEccentricityHelper(false, radiusOfPeriapsis, semilatusRectumFactor, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the eccentricity from the radius of periapsis and semilatus rectum factor for any value of eccentricity.
	 */
	public static double computeEccentricity(double radiusOfPeriapsis, double semilatusRectumFactor)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeEccentricityHelper(true, radiusOfPeriapsis, semilatusRectumFactor, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		// error is never null here, because every false return with throwOnError true stored an
		// exception.
		throw error;
	}

	/**
	 * p = rp(1 + e), for any non-negative e. Example: rp = 7000 and e = 0.1 give 7700.
	 */
	private static boolean computeSemilatusRectumHelper(boolean throwOnError, double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		result[0] = radiusOfPeriapsis * (1 + eccentricity);
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the semilatus rectum from the radius of periapsis and eccentricity for any value of eccentricity.
	 */
	public static boolean tryComputeSemilatusRectum(double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result)
	{
		return computeSemilatusRectumHelper(false, radiusOfPeriapsis, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the semilatus rectum from the radius of periapsis and eccentricity for any value of eccentricity.
	 */
	public static double computeSemilatusRectum(double radiusOfPeriapsis, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeSemilatusRectumHelper(true, radiusOfPeriapsis, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * a = rp/(1 − e). Example: rp = 7000 and e = 0.1 give about 7777.8. With e = 1 the division by
	 * zero gives +∞, since rp > 0. With e = 2 and rp = 1 the result is −1.
	 */
	private static boolean computeSemimajorAxisHelper(boolean throwOnError, double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		result[0] = radiusOfPeriapsis / (1 - eccentricity);
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the semimajor axis from the  radius of periapsis and eccentricity for elliptical and hyperbolic orbits.
	 *
	 * For hyperbolic orbits, the semimajor axis will be negative.
	 * For parabolic orbits, the semimajor axis will be infinite.
	 */
	public static boolean tryComputeSemimajorAxis(double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result)
	{
		return computeSemimajorAxisHelper(false, radiusOfPeriapsis, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the semimajor axis from the  radius of periapsis and eccentricity for elliptical and hyperbolic orbits.
	 *
	 * For hyperbolic orbits, the semimajor axis will be negative.
	 * For parabolic orbits, the semimajor axis will be infinite.
	 */
	public static double computeSemimajorAxis(double radiusOfPeriapsis, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeSemimajorAxisHelper(true, radiusOfPeriapsis, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * rp = p/(1 + e), the inverse of the semilatus rectum helper. Example: 7700 / 1.1 = 7000.
	 */
	private static boolean computeRadiusOfPeriapsisHelper(boolean throwOnError, double semilatusRectum, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (semilatusRectum <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("semilatusRectum", semilatusRectum, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		result[0] = semilatusRectum / (1 + eccentricity);
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the radius of periapsis from the semilatus rectum and eccentricity for any value of eccentricity.
	 */
	public static boolean tryComputeRadiusOfPeriapsis(double semilatusRectum, double eccentricity, @Nonnull double[] result)
	{
		return computeRadiusOfPeriapsisHelper(false, semilatusRectum, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the radius of periapsis from the semilatus rectum and eccentricity for any value of eccentricity.
	 */
	public static double computeRadiusOfPeriapsis(double semilatusRectum, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeRadiusOfPeriapsisHelper(true, semilatusRectum, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	private static boolean computeRadiusOfApoapsisHelper(boolean throwOnError, double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		// e ≥ 1 gives +∞, since an open orbit has no farthest point. e = 0 returns rp directly.
		// Example: rp = 7000 and e = 0.1 give 7000·1.1/0.9 ≈ 8555.6.
		result[0] = (eccentricity >= 1.0) ? Double.POSITIVE_INFINITY
			: (eccentricity > 0.0) ? radiusOfPeriapsis * (1 + eccentricity) / (1 - eccentricity)
			: radiusOfPeriapsis;
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the radius of apoapsis from the radius of periapsis and eccentricity for any non-negative value of eccentricity.
	 * For parabolic and hyperbolic orbits, the radius of apoapsis is positive infinity.
	 */
	public static boolean tryComputeRadiusOfApoapsis(double radiusOfPeriapsis, double eccentricity, @Nonnull double[] result)
	{
		return computeRadiusOfApoapsisHelper(false, radiusOfPeriapsis, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the radius of apoapsis from the radius of periapsis and eccentricity for any non-negative value of eccentricity.
	 * @return positive infinity for parabolic and hyperbolic orbits.
	 */
	public static double computeRadiusOfApoapsis(double radiusOfPeriapsis, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeRadiusOfApoapsisHelper(true, radiusOfPeriapsis, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	private static boolean computePeriodHelper(boolean throwOnError, double semimajorAxis, double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		// A semimajor axis ≤ 0, meaning hyperbolic or zero, gives +∞ without computing n. An
		// infinite axis passes 1/a = 0, which gives n = 0 and 2π/0 = +∞. Example: a = 1 and μ = 1
		// give 2π ≈ 6.283. Only μ is validated.
		result[0] = (semimajorAxis <= 0.0) ? Double.POSITIVE_INFINITY : 2.0 * Math.PI / EllipticOrbit.computeMeanMotion(1.0 / semimajorAxis, gravitationalParameter);
		exception[0] = null;
		return true;
	}

	/**
	 * Calculates the orbital period from the semimajor axis and gravitational parameter for elliptical and hyperbolic orbits.
	 *
	 * For hyperbolic orbits, the semimajor axis will be negative and
	 * the period will be infinite.
	 */
	public static boolean tryComputePeriod(double semimajorAxis, double gravitationalParameter, @Nonnull double[] result)
	{
		return computePeriodHelper(false, semimajorAxis, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the orbital period from the semimajor axis and gravitational parameter for elliptical and hyperbolic orbits.
	 *
	 * For hyperbolic orbits, the semimajor axis will be negative and
	 * the period will be infinite.
	 */
	public static double computePeriod(double semimajorAxis, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computePeriodHelper(true, semimajorAxis, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Each orbit type uses its own formula. A parabola cannot use the elliptic one, because 1/a =
	 * 0 there would give n = 0. The default case is reached only for a NaN eccentricity.
	 */
	private static boolean computeMeanMotionHelper(boolean throwOnError, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				result[0] = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				exception[0] = null;
				return true;

			case PARABOLIC:
				result[0] = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				exception[0] = null;
				return true;

			case HYPERBOLIC:
				result[0] = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Calculates the mean motion from the radius of periapsis, eccentricity, and gravitational parameter for any value of eccentricity.
	 */
	public static boolean tryComputeMeanMotion(double radiusOfPeriapsis, double eccentricity, double gravitationalParameter, @Nonnull double[] result)
	{
		return computeMeanMotionHelper(false, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the mean motion from the radius of periapsis, eccentricity, and gravitational parameter for any value of eccentricity.
	 */
	public static double computeMeanMotion(double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeMeanMotionHelper(true, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * A circular orbit returns ν unchanged. Only closed orbits have an eccentric anomaly, so
	 * parabolic and hyperbolic ones fall to the default case with the out-of-range message.
	 */
	private static boolean convertTrueAnomalyToEccentricAnomalyHelper(boolean throwOnError, double trueAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
				result[0] = trueAnomaly;
				exception[0] = null;
				return true;

			case ELLIPTICAL:
				result[0] = EllipticOrbit.convertTrueAnomalyToEccentricAnomaly(trueAnomaly, eccentricity);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to an eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static boolean tryConvertTrueAnomalyToEccentricAnomaly(double trueAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertTrueAnomalyToEccentricAnomalyHelper(false, trueAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to an eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static double convertTrueAnomalyToEccentricAnomaly(double trueAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToEccentricAnomalyHelper(true, trueAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Closed orbits only; a circular orbit returns E unchanged.
	 */
	private static boolean convertEccentricAnomalyToTrueAnomalyHelper(boolean throwOnError, double eccentricAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
				result[0] = eccentricAnomaly;
				exception[0] = null;
				return true;

			case ELLIPTICAL:
				result[0] = EllipticOrbit.convertEccentricAnomalyToTrueAnomaly(eccentricAnomaly, eccentricity);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts an eccentric anomaly to a true anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param eccentricAnomaly the eccentric anomaly, a geometric measure of the position that is the basis
	 * of Kepler's Equation.
	 */
	public static boolean tryConvertEccentricAnomalyToTrueAnomaly(double eccentricAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertEccentricAnomalyToTrueAnomalyHelper(false, eccentricAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts an eccentric anomaly to a true anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param eccentricAnomaly the eccentric anomaly, a geometric measure of the position that is the basis
	 * of Kepler's Equation.
	 */
	public static double convertEccentricAnomalyToTrueAnomaly(double eccentricAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertEccentricAnomalyToTrueAnomalyHelper(true, eccentricAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Parabolic orbits only. The true anomaly must lie in [−π, π]; the range check sets
	 * exception[0] itself, so it is not reset here.
	 */
	private static boolean convertTrueAnomalyToParabolicAnomalyHelper(boolean throwOnError, double trueAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly, exception))
				{
					result[0] =  Double.NaN;
					return false;
				}

				result[0] = ParabolicOrbit.convertTrueAnomalyToParabolicAnomaly(trueAnomaly);
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to a parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static boolean tryConvertTrueAnomalyToParabolicAnomaly(double trueAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertTrueAnomalyToParabolicAnomalyHelper(false, trueAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to a parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static double convertTrueAnomalyToParabolicAnomaly(double trueAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToParabolicAnomalyHelper(true, trueAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Any parabolic anomaly is accepted, and atan keeps the result inside (−π, π).
	 */
	private static boolean convertParabolicAnomalyToTrueAnomalyHelper(boolean throwOnError, double parabolicAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				result[0] = ParabolicOrbit.convertParabolicAnomalyToTrueAnomaly(parabolicAnomaly);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a parabolic anomaly to a true anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param parabolicAnomaly the parabolic anomaly, a geometric measure of the position that is twice the parabolic
	 * eccentric anomaly.
	 */
	public static boolean tryConvertParabolicAnomalyToTrueAnomaly(double parabolicAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertParabolicAnomalyToTrueAnomalyHelper(false, parabolicAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a parabolic anomaly to a true anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param parabolicAnomaly the parabolic anomaly, a geometric measure of the position that is twice the parabolic
	 * eccentric anomaly.
	 */
	public static double convertParabolicAnomalyToTrueAnomaly(double parabolicAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertParabolicAnomalyToTrueAnomalyHelper(true, parabolicAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Hyperbolic orbits only. ν must lie strictly inside the asymptote limit, or the logarithms
	 * are undefined.
	 */
	private static boolean convertTrueAnomalyToHyperbolicAnomalyHelper(boolean throwOnError, double trueAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				result[0] = HyperbolicOrbit.convertTrueAnomalyToHyperbolicAnomaly(trueAnomaly, eccentricity);
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to a hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static boolean tryConvertTrueAnomalyToHyperbolicAnomaly(double trueAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertTrueAnomalyToHyperbolicAnomalyHelper(false, trueAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to a hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static double convertTrueAnomalyToHyperbolicAnomaly(double trueAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToHyperbolicAnomalyHelper(true, trueAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Any hyperbolic anomaly is accepted.
	 */
	private static boolean convertHyperbolicAnomalyToTrueAnomalyHelper(boolean throwOnError, double hyperbolicAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				result[0] = HyperbolicOrbit.convertHyperbolicAnomalyToTrueAnomaly(hyperbolicAnomaly, eccentricity);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a hyperbolic anomaly to a true anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param hyperbolicAnomaly the hyperbolic anomaly, a geometric measure of the position and is the argument for the
	 * hyperbolic trigonometry functions.
	 */
	public static boolean tryConvertHyperbolicAnomalyToTrueAnomaly(double hyperbolicAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertHyperbolicAnomalyToTrueAnomalyHelper(false, hyperbolicAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a hyperbolic anomaly to a true anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param hyperbolicAnomaly the hyperbolic anomaly, a geometric measure of the position and is the argument for the
	 * hyperbolic trigonometry functions.
	 */
	public static double convertHyperbolicAnomalyToTrueAnomaly(double hyperbolicAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertHyperbolicAnomalyToTrueAnomalyHelper(true, hyperbolicAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * A circular orbit returns M, since E = M when e = 0. The elliptic solver can fail to
	 * converge, and its flag and exception are returned as they are.
	 */
	private static boolean convertMeanAnomalyToEccentricAnomalyHelper(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
				result[0] = meanAnomaly;
				exception[0] = null;
				return true;

			case ELLIPTICAL:
				return EllipticOrbit.tryConvertMeanAnomalyToEccentricAnomaly(throwOnError, meanAnomaly, eccentricity, result, exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to an eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToEccentricAnomaly(double meanAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertMeanAnomalyToEccentricAnomalyHelper(false, meanAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to an eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static double convertMeanAnomalyToEccentricAnomaly(double meanAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToEccentricAnomalyHelper(true, meanAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Every real mean anomaly has exactly one parabolic solution, so this conversion cannot fail
	 * once e = 1.
	 */
	private static boolean convertMeanAnomalyToParabolicAnomalyHelper(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				result[0] = ParabolicOrbit.convertMeanAnomalyToParabolicAnomaly(meanAnomaly);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to a parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToParabolicAnomaly(double meanAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertMeanAnomalyToParabolicAnomalyHelper(false, meanAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to a parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static double convertMeanAnomalyToParabolicAnomaly(double meanAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToParabolicAnomalyHelper(true, meanAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * The Newton solve can fail, and its flag and exception are returned as they are.
	 */
	private static boolean convertMeanAnomalyToHyperbolicAnomalyHelper(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				return HyperbolicOrbit.tryConvertMeanAnomalyToHyperbolicAnomaly(throwOnError, meanAnomaly, eccentricity, result, exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to a hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToHyperbolicAnomaly(double meanAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertMeanAnomalyToHyperbolicAnomalyHelper(false, meanAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to a hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static double convertMeanAnomalyToHyperbolicAnomaly(double meanAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToHyperbolicAnomalyHelper(true, meanAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Circular and elliptical orbits share Kepler's Equation, which reduces to M = E when e = 0.
	 */
	private static boolean convertEccentricAnomalyToMeanAnomalyHelper(boolean throwOnError, double eccentricAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				result[0] = EllipticOrbit.convertEccentricAnomalyToMeanAnomaly(eccentricAnomaly, eccentricity);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts an eccentric anomaly to a mean anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param eccentricAnomaly the eccentric anomaly, a geometric measure of the position that is the basis
	 * of Kepler's Equation.
	 */
	public static boolean tryConvertEccentricAnomalyToMeanAnomaly(double eccentricAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertEccentricAnomalyToMeanAnomalyHelper(false, eccentricAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts an eccentric anomaly to a mean anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 * @param eccentricAnomaly the eccentric anomaly, a geometric measure of the position that is the basis
	 * of Kepler's Equation.
	 */
	public static double convertEccentricAnomalyToMeanAnomaly(double eccentricAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertEccentricAnomalyToMeanAnomalyHelper(true, eccentricAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	private static boolean convertParabolicAnomalyToMeanAnomalyHelper(boolean throwOnError, double parabolicAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				result[0] = ParabolicOrbit.convertParabolicAnomalyToMeanAnomaly(parabolicAnomaly);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a parabolic anomaly to a mean anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param parabolicAnomaly the parabolic anomaly, a geometric measure of the position that is twice the parabolic
	 * eccentric anomaly.
	 */
	public static boolean tryConvertParabolicAnomalyToMeanAnomaly(double parabolicAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertParabolicAnomalyToMeanAnomalyHelper(false, parabolicAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a parabolic anomaly to a mean anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 * @param parabolicAnomaly the parabolic anomaly, a geometric measure of the position that is twice the parabolic
	 * eccentric anomaly.
	 */
	public static double convertParabolicAnomalyToMeanAnomaly(double parabolicAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertParabolicAnomalyToMeanAnomalyHelper(true, parabolicAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	private static boolean convertHyperbolicAnomalyToMeanAnomalyHelper(boolean throwOnError, double hyperbolicAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				result[0] = HyperbolicOrbit.convertHyperbolicAnomalyToMeanAnomaly(hyperbolicAnomaly, eccentricity);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a hyperbolic anomaly to a mean anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param hyperbolicAnomaly the hyperbolic anomaly, a geometric measure of the position and is the argument for the
	 * hyperbolic trigonometry functions.
	 */
	public static boolean tryConvertHyperbolicAnomalyToMeanAnomaly(double hyperbolicAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertHyperbolicAnomalyToMeanAnomalyHelper(false, hyperbolicAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a hyperbolic anomaly to a mean anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 * @param hyperbolicAnomaly the hyperbolic anomaly, a geometric measure of the position and is the argument for the
	 * hyperbolic trigonometry functions.
	 */
	public static double convertHyperbolicAnomalyToMeanAnomaly(double hyperbolicAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertHyperbolicAnomalyToMeanAnomalyHelper(true, hyperbolicAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Handles every orbit type. A circular orbit returns ν, since all three anomalies coincide.
	 * Open-orbit true anomalies are range-checked first, because their formulas are undefined
	 * beyond the limit.
	 */
	private static boolean convertTrueAnomalyToMeanAnomalyHelper(boolean throwOnError, double trueAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
				result[0] = trueAnomaly;
				exception[0] = null;
				return true;

			case ELLIPTICAL:
				result[0] = EllipticOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity);
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				result[0] = ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly);
				return true;

			case HYPERBOLIC:
				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				result[0] = HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity);
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to a mean anomaly, where the true anomaly is a geometric measure of the position relative
	 * to the perifocus of the orbit, and is related to the mean anomaly, a temporal measure of the position.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static boolean tryConvertTrueAnomalyToMeanAnomaly(double trueAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertTrueAnomalyToMeanAnomalyHelper(false, trueAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to a mean anomaly, where the true anomaly is a geometric measure of the position relative
	 * to the perifocus of the orbit, and is related to the mean anomaly, a temporal measure of the position.
	 * @param trueAnomaly the true anomaly - the position relative to the perifocus in the orbital plane measured at the
	 * focus, where the true anomaly of a perifocus is zero.
	 */
	public static double convertTrueAnomalyToMeanAnomaly(double trueAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToMeanAnomalyHelper(true, trueAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Handles every orbit type. The elliptic and hyperbolic cases solve iteratively and can fail.
	 * The parabolic case solves a cubic directly.
	 */
	private static boolean convertMeanAnomalyToTrueAnomalyHelper(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
				result[0] = meanAnomaly;
				exception[0] = null;
				return true;

			case ELLIPTICAL:
				return EllipticOrbit.tryConvertMeanAnomalyToTrueAnomaly(throwOnError, meanAnomaly, eccentricity, result, exception);

			case PARABOLIC:
				result[0] = ParabolicOrbit.convertMeanAnomalyToTrueAnomaly(meanAnomaly);
				exception[0] = null;
				return true;

			case HYPERBOLIC:
				return HyperbolicOrbit.tryConvertMeanAnomalyToTrueAnomaly(throwOnError, meanAnomaly, eccentricity, result, exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to a true anomaly, where the true anomaly is a geometric measure of the position relative
	 * to the perifocus of the orbit, and is related to the mean anomaly, a temporal measure of the position.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToTrueAnomaly(double meanAnomaly, double eccentricity, @Nonnull double[] result)
	{
		return convertMeanAnomalyToTrueAnomalyHelper(false, meanAnomaly, eccentricity, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to a true anomaly, where the true anomaly is a geometric measure of the position relative
	 * to the perifocus of the orbit, and is related to the mean anomaly, a temporal measure of the position.
	 * @param meanAnomaly the mean anomaly.
	 */
	public static double convertMeanAnomalyToTrueAnomaly(double meanAnomaly, double eccentricity)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToTrueAnomalyHelper(true, meanAnomaly, eccentricity, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * t = (E − e·sin E)/n, signed and unwrapped. A negative E gives a negative time, and each
	 * extra revolution adds one period.
	 */
	private static boolean convertEccentricAnomalyToTimeFromPeriapsisHelper(boolean throwOnError, double eccentricAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				double n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = EllipticOrbit.convertEccentricAnomalyToMeanAnomaly(eccentricAnomaly, eccentricity) / n;
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts an eccentric anomaly to the time from periapsis corresponding to the eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 */
	public static boolean tryConvertEccentricAnomalyToTimeFromPeriapsis(double eccentricAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertEccentricAnomalyToTimeFromPeriapsisHelper(false, eccentricAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts an eccentric anomaly to the time from periapsis corresponding to the eccentric anomaly, where the eccentric anomaly is a geometric measure of the
	 * position and is the basis of Kepler's Equation.
	 */
	public static double convertEccentricAnomalyToTimeFromPeriapsis(double eccentricAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertEccentricAnomalyToTimeFromPeriapsisHelper(true, eccentricAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * t = (D + D³/3)/n, using the parabolic mean motion.
	 */
	private static boolean convertParabolicAnomalyToTimeFromPeriapsisHelper(boolean throwOnError, double parabolicAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				double n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = ParabolicOrbit.convertParabolicAnomalyToMeanAnomaly(parabolicAnomaly) / n;
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a parabolic anomaly to the time from periapsis corresponding to the parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 */
	public static boolean tryConvertParabolicAnomalyToTimeFromPeriapsis(double parabolicAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertParabolicAnomalyToTimeFromPeriapsisHelper(false, parabolicAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a parabolic anomaly to the time from periapsis corresponding to the parabolic anomaly, where the parabolic anomaly is a geometric measure of the
	 * position and is twice the parabolic eccentric anomaly.
	 */
	public static double convertParabolicAnomalyToTimeFromPeriapsis(double parabolicAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertParabolicAnomalyToTimeFromPeriapsisHelper(true, parabolicAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * t = (e·sinh H − H)/n. A negative H, before periapsis, gives a negative time.
	 */
	private static boolean convertHyperbolicAnomalyToTimeFromPeriapsisHelper(boolean throwOnError, double hyperbolicAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				double n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = HyperbolicOrbit.convertHyperbolicAnomalyToMeanAnomaly(hyperbolicAnomaly, eccentricity) / n;
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a hyperbolic anomaly to the time from periapsis corresponding to the hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 */
	public static boolean tryConvertHyperbolicAnomalyToTimeFromPeriapsis(double hyperbolicAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertHyperbolicAnomalyToTimeFromPeriapsisHelper(false, hyperbolicAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a hyperbolic anomaly to the time from periapsis corresponding to the hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the
	 * position and is the argument for the hyperbolic trigonometry functions.
	 */
	public static double convertHyperbolicAnomalyToTimeFromPeriapsis(double hyperbolicAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertHyperbolicAnomalyToTimeFromPeriapsisHelper(true, hyperbolicAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Time until the next periapsis pass. For closed orbits the mean anomaly remainder is moved
	 * into [−2π, 0), so the result lies in (0, period]. At M = 0 the answer is one full period,
	 * not zero. Example: M = π/2 gives a remainder of −3π/2 and a time of (3π/2)/n; M = −π/2 stays
	 * as it is and gives (π/2)/n. Open orbits pass periapsis only once, so they require M < 0.
	 */
	private static boolean convertMeanAnomalyToTimeUntilNextPeriapsisHelper(boolean throwOnError, double meanAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		double n;
		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				double[] remainder = new double[1];
				// Only the remainder is used, because whole revolutions do not change the time to
				// the next pass.
				computeRevolutions(meanAnomaly, remainder);
				double remainderMeanAnomaly = remainder[0];

				// Using ≥ means a position exactly at periapsis measures to the following pass.
				if (remainderMeanAnomaly >= 0)
				{
					remainderMeanAnomaly -= 2.0 * Math.PI;
				}

				n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = -remainderMeanAnomaly / n;
				exception[0] = null;
				return true;

			case PARABOLIC:
				// M = 0 is exactly at periapsis and is rejected along with every later mean
				// anomaly, since the one pass has already happened.
				if (meanAnomaly >= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("meanAnomaly", meanAnomaly, Localization.anomalyInvalidForTimeUntilPeriapsis("mean", "parabolic"))
						: null;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = -meanAnomaly / n;
				exception[0] = null;
				return true;

			case HYPERBOLIC:
				if (meanAnomaly >= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("meanAnomaly", meanAnomaly, Localization.anomalyInvalidForTimeUntilPeriapsis("mean", "hyperbolic"))
						: null;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = -meanAnomaly / n;
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to the time until next periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToTimeUntilNextPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertMeanAnomalyToTimeUntilNextPeriapsisHelper(false, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to the time until next periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static double convertMeanAnomalyToTimeUntilNextPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToTimeUntilNextPeriapsisHelper(true, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * t = M/n for every orbit type, signed and unwrapped. Validation is left to
	 * computeMeanMotionHelper, which also clears exception[0] on success.
	 */
	private static boolean convertMeanAnomalyToTimeFromPeriapsisHelper(boolean throwOnError, double meanAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		double[] tempResults = { 0 };
		boolean success = computeMeanMotionHelper(throwOnError, radiusOfPeriapsis, eccentricity, gravitationalParameter, tempResults, exception);
		double n = tempResults[0];

		if (success)
		{
			result[0] = meanAnomaly / n;
			return true;
		}
		else
		{
			result[0] = Double.NaN;
			return false;
		}
	}

	/**
	 * Converts a mean anomaly to the time from periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToTimeFromPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertMeanAnomalyToTimeFromPeriapsisHelper(false, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to the time from periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static double convertMeanAnomalyToTimeFromPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToTimeFromPeriapsisHelper(true, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Time since the previous periapsis pass. For closed orbits the remainder is moved into (0,
	 * 2π], so the result lies in (0, period]. At M = 0 the answer is one full period. Example: M =
	 * −π/2 gives a remainder of 3π/2 and a time of (3π/2)/n. Open orbits require M > 0, that is,
	 * after their single pass.
	 */
	private static boolean convertMeanAnomalyToTimeSincePreviousPeriapsisHelper(boolean throwOnError, double meanAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		double n;
		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				double[] remainder = new double[1];
				computeRevolutions(meanAnomaly, remainder);
				double remainderMeanAnomaly = remainder[0];

				// Using ≤ means a position exactly at periapsis measures back to the pass before
				// it.
				if (remainderMeanAnomaly <= 0)
				{
					remainderMeanAnomaly += 2.0 * Math.PI;
				}

				n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = remainderMeanAnomaly / n;
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (meanAnomaly <= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("meanAnomaly", meanAnomaly, Localization.anomalyInvalidForTimeSincePeriapsis("mean", "parabolic"))
						: null;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = meanAnomaly / n;
				exception[0] = null;
				return true;

			case HYPERBOLIC:
				if (meanAnomaly <= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("meanAnomaly", meanAnomaly, Localization.anomalyInvalidForTimeSincePeriapsis("mean", "hyperbolic"))
						: null;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = meanAnomaly / n;
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a mean anomaly to the time since the previous periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static boolean tryConvertMeanAnomalyToTimeSincePreviousPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertMeanAnomalyToTimeSincePreviousPeriapsisHelper(false, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a mean anomaly to the time since the previous periapsis, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static double convertMeanAnomalyToTimeSincePreviousPeriapsis(double meanAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertMeanAnomalyToTimeSincePreviousPeriapsisHelper(true, meanAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Like the mean-anomaly form, but the true anomaly remainder is moved into [−2π, 0) before it
	 * is converted. The resulting mean anomaly is then negative and is negated into a positive
	 * time. Example: ν = 0 becomes −2π, which maps to M = −2π and a time of one full period. For
	 * open orbits the sign check runs before the range check. So a positive ν beyond the limit is
	 * reported with the until-periapsis message, not the range message.
	 */
	private static boolean convertTrueAnomalyToTimeUntilNextPeriapsisHelper(boolean throwOnError, double trueAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		double n;
		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				double[] remainder = new double[1];
				computeRevolutions(trueAnomaly, remainder);
				double remainderTrueAnomaly = remainder[0];

				if (remainderTrueAnomaly >= 0)
				{
					remainderTrueAnomaly -= 2.0 * Math.PI;
				}

				n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = -EllipticOrbit.convertTrueAnomalyToMeanAnomaly(remainderTrueAnomaly, eccentricity) / n;
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (trueAnomaly >= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.anomalyInvalidForTimeUntilPeriapsis("true", "parabolic"))
						: null;
					return false;
				}

				// The range check clears exception[0] on success, which is why this branch sets no
				// null itself.
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = -ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly) / n;
				return true;

			case HYPERBOLIC:
				if (trueAnomaly >= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.anomalyInvalidForTimeUntilPeriapsis("true", "hyperbolic"))
						: null;
					return false;
				}

				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = -HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity) / n;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to the time until next periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static boolean tryConvertTrueAnomalyToTimeUntilNextPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTrueAnomalyToTimeUntilNextPeriapsisHelper(false, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to the time until next periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static double convertTrueAnomalyToTimeUntilNextPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToTimeUntilNextPeriapsisHelper(true, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Signed time from periapsis with no wrapping. On an elliptical orbit, ν = 2π + θ gives one
	 * period more than θ.
	 */
	private static boolean convertTrueAnomalyToTimeFromPeriapsisHelper(boolean throwOnError, double trueAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				// n is in scope for the rest of the switch; each later case assigns it before use.
				double n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = EllipticOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity) / n;
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly) / n;
				return true;


			case HYPERBOLIC:
				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity) / n;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to the time from periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static boolean tryConvertTrueAnomalyToTimeFromPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTrueAnomalyToTimeFromPeriapsisHelper(false, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to the time from periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static double convertTrueAnomalyToTimeFromPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToTimeFromPeriapsisHelper(true, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Like the mean-anomaly form, with the true anomaly remainder moved into (0, 2π]. Example: ν =
	 * 0 becomes 2π, which maps through E = 2π to M = 2π and one full period. For open orbits ν
	 * must be positive and also inside the range limit.
	 */
	private static boolean convertTrueAnomalyToTimeSincePreviousPeriapsisHelper(boolean throwOnError, double trueAnomaly, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		double n;
		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				double[] remainder = new double[1];
				computeRevolutions(trueAnomaly, remainder);
				double remainderTrueAnomaly = remainder[0];

				if (remainderTrueAnomaly <= 0)
				{
					remainderTrueAnomaly += 2.0 * Math.PI;
				}

				n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = EllipticOrbit.convertTrueAnomalyToMeanAnomaly(remainderTrueAnomaly, eccentricity) / n;
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (trueAnomaly <= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.anomalyInvalidForTimeSincePeriapsis("true", "parabolic"))
						: null;
					return false;
				}

				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				result[0] = ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly) / n;
				return true;


			case HYPERBOLIC:
				if (trueAnomaly <= 0.0)
				{
					result[0] = Double.NaN;
					exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.anomalyInvalidForTimeSincePeriapsis("true", "hyperbolic"))
						: null;
					return false;
				}

				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				result[0] = HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly, eccentricity) / n;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a true anomaly to the time since the previous periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static boolean tryConvertTrueAnomalyToTimeSincePreviousPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTrueAnomalyToTimeSincePreviousPeriapsisHelper(false, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a true anomaly to the time since the previous periapsis, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static double convertTrueAnomalyToTimeSincePreviousPeriapsis(double trueAnomaly, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTrueAnomalyToTimeSincePreviousPeriapsisHelper(true, trueAnomaly, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * M = t·n for every orbit type, unwrapped, with the same validation as the mean motion helper.
	 */
	private static boolean convertTimeFromPeriapsisToMeanAnomalyHelper(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		double[] tempResults = { 0 };
		boolean success = computeMeanMotionHelper(throwOnError, radiusOfPeriapsis, eccentricity, gravitationalParameter, tempResults, exception);
		double n = tempResults[0];

		if (success)
		{
			result[0] = timeFromPeriapsis * n;
			return true;
		}
		else
		{
			result[0] = Double.NaN;
			return false;
		}
	}

	/**
	 * Converts a time from periapsis to the mean anomaly, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static boolean tryConvertTimeFromPeriapsisToMeanAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTimeFromPeriapsisToMeanAnomalyHelper(false, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a time from periapsis to the mean anomaly, where the mean anomaly is a temporal measure of the position related to the true anomaly.
	 */
	public static double convertTimeFromPeriapsisToMeanAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTimeFromPeriapsisToMeanAnomalyHelper(true, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Closed orbits go through E and can fail to converge. Parabolic orbits solve the cubic
	 * directly. Hyperbolic orbits use the Newton solve on H.
	 */
	private static boolean convertTimeFromPeriapsisToTrueAnomalyHelper(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				return EllipticOrbit.tryConvertTimeFromPeriapsisToTrueAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
					exception);

			case PARABOLIC:
				result[0] = ParabolicOrbit.convertTimeFromPeriapsisToTrueAnomaly(timeFromPeriapsis, radiusOfPeriapsis, gravitationalParameter);
				exception[0] = null;
				return true;

			case HYPERBOLIC:
				return HyperbolicOrbit.tryConvertTimeFromPeriapsisToTrueAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
					exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a time from periapsis to the true anomaly, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static boolean tryConvertTimeFromPeriapsisToTrueAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTimeFromPeriapsisToTrueAnomalyHelper(false, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Converts a time from periapsis to the true anomaly, where the true anomaly is a geometric measure of the position relative to the perifocus of the orbit.
	 */
	public static double convertTimeFromPeriapsisToTrueAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTimeFromPeriapsisToTrueAnomalyHelper(true, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Closed orbits only. A circular orbit goes through the same Newton solve, where the first
	 * step is already zero.
	 */
	private static boolean convertTimeFromPeriapsisToEccentricAnomalyHelper(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				return EllipticOrbit.tryConvertTimeFromPeriapsisToEccentricAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
					exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a time from periapsis to the eccentric anomaly, where the eccentric anomaly is a geometric measure of the position and is the basis of Kepler's Equation.
	 */
	public static boolean tryConvertTimeFromPeriapsisToEccentricAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTimeFromPeriapsisToEccentricAnomalyHelper(false, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
			new RuntimeException[]{ null });
	}

	/**
	 * Converts a time from periapsis to the eccentric anomaly, where the eccentric anomaly is a geometric measure of the position and is the basis of Kepler's Equation.
	 */
	public static double convertTimeFromPeriapsisToEccentricAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = convertTimeFromPeriapsisToEccentricAnomalyHelper(true, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Parabolic orbits only; the cubic always has one real root, so this cannot fail once e = 1.
	 */
	private static boolean convertTimeFromPeriapsisToParabolicAnomalyHelper(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case PARABOLIC:
				result[0] = ParabolicOrbit.convertTimeFromPeriapsisToParabolicAnomaly(timeFromPeriapsis, radiusOfPeriapsis, gravitationalParameter);
				exception[0] = null;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a time from periapsis to the parabolic anomaly, where the parabolic anomaly is a geometric measure of the position and is twice the parabolic eccentric anomaly.
	 */
	public static boolean tryConvertTimeFromPeriapsisToParabolicAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTimeFromPeriapsisToParabolicAnomalyHelper(false, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
			new RuntimeException[]{ null });
	}

	/**
	 * Converts a time from periapsis to the parabolic anomaly, where the parabolic anomaly is a geometric measure of the position and is twice the parabolic eccentric anomaly.
	 */
	public static double convertTimeFromPeriapsisToParabolicAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful =
			convertTimeFromPeriapsisToParabolicAnomalyHelper(true, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Hyperbolic orbits only; the Newton solve can fail.
	 */
	private static boolean convertTimeFromPeriapsisToHyperbolicAnomalyHelper(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case HYPERBOLIC:
				return HyperbolicOrbit.tryConvertTimeFromPeriapsisToHyperbolicAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
					exception);

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Converts a time from periapsis to the hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the position and is the argument for the hyperbolic trigonometry functions.
	 */
	public static boolean tryConvertTimeFromPeriapsisToHyperbolicAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return convertTimeFromPeriapsisToHyperbolicAnomalyHelper(false, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result,
			new RuntimeException[]{ null });
	}

	/**
	 * Converts a time from periapsis to the hyperbolic anomaly, where the hyperbolic anomaly is a geometric measure of the position and is the argument for the hyperbolic trigonometry functions.
	 */
	public static double convertTimeFromPeriapsisToHyperbolicAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful =
			convertTimeFromPeriapsisToHyperbolicAnomalyHelper(true, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Time of flight is the difference between the two signed, unwrapped times from periapsis. It
	 * is negative when trueAnomaly2 comes before trueAnomaly1. On an elliptical orbit, a
	 * trueAnomaly2 one turn later adds a full period. For open orbits both anomalies are
	 * range-checked, and the first failure is the one reported.
	 */
	private static boolean computeTimeOfFlightHelper(boolean throwOnError, double trueAnomaly1, double trueAnomaly2, double radiusOfPeriapsis, double eccentricity,
		double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
	{
		if (radiusOfPeriapsis <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("radiusOfPeriapsis", radiusOfPeriapsis, Localization.getValueMustBePositive()) : null;
			return false;
		}

		if (eccentricity < 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getValueCannotBeNegative()) : null;
			return false;
		}

		if (gravitationalParameter <= 0.0)
		{
			result[0] = Double.NaN;
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("gravitationalParameter", gravitationalParameter, Localization.getValueMustBePositive()) : null;
			return false;
		}

		switch (chooseOrbit(eccentricity))
		{
			case CIRCULAR:
			case ELLIPTICAL:
				// n is declared in this case but is in scope for the whole switch. The parabolic
				// and hyperbolic cases assign it before reading it.
				double n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				// meanAnomaly1 already holds the time from periapsis at trueAnomaly1, since it is
				// divided by n.
				double meanAnomaly1 = EllipticOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly1, eccentricity) / n;
				result[0] = EllipticOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly2, eccentricity) / n - meanAnomaly1;
				exception[0] = null;
				return true;

			case PARABOLIC:
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly1, exception))
				{
					result[0] = Double.NaN;
					return false;
				}
				if (!isValidParabolicTrueAnomaly(throwOnError, trueAnomaly2, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
				double meanAnomaly = ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly1) / n;
				result[0] = ParabolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly2) / n - meanAnomaly;
				return true;


			case HYPERBOLIC:
				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly1, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}
				if (!isValidHyperbolicTrueAnomaly(throwOnError, trueAnomaly2, eccentricity, exception))
				{
					result[0] = Double.NaN;
					return false;
				}

				n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
				// hyperbolicAnomaly holds the time from periapsis at trueAnomaly1, already divided
				// by n.
				double hyperbolicAnomaly = HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly1, eccentricity) / n;
				result[0] = HyperbolicOrbit.convertTrueAnomalyToMeanAnomaly(trueAnomaly2, eccentricity) / n - hyperbolicAnomaly;
				return true;

			default:
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArgumentOutOfRangeException("eccentricity", eccentricity, Localization.getEccentricityOutsideOfRange()) : null;
				return false;
		}
	}

	/**
	 * Calculates the time between two true anomalies in an orbit with the specified elements.
	 * @param radiusOfPeriapsis must be greater than zero.
	 */
	public static boolean tryComputeTimeOfFlight(double trueAnomaly1, double trueAnomaly2, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter,
		@Nonnull double[] result)
	{
		return computeTimeOfFlightHelper(false, trueAnomaly1, trueAnomaly2, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, new RuntimeException[]{ null });
	}

	/**
	 * Calculates the time between two true anomalies in an orbit with the specified elements.
	 * @param radiusOfPeriapsis must be greater than zero.
	 */
	public static double computeTimeOfFlight(double trueAnomaly1, double trueAnomaly2, double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
	{
		double[] result = { 0 };
		RuntimeException[] exception = { null };
		boolean successful = computeTimeOfFlightHelper(true, trueAnomaly1, trueAnomaly2, radiusOfPeriapsis, eccentricity, gravitationalParameter, result, exception);
		RuntimeException error = exception[0];
		double returnValue = result[0];

		if (successful)
		{
			return returnValue;
		}

		throw error;
	}

	/**
	 * Classifies by eccentricity using exact comparisons. Only exactly 1.0 is PARABOLIC and only
	 * exactly 0.0 is CIRCULAR, so 0.9999999 is ELLIPTICAL and 1.0000001 is HYPERBOLIC. Negative
	 * values and NaN fall through to INVALID. Every caller rejects negative eccentricity first, so
	 * for them INVALID means NaN.
	 */
	@Nonnull
	private static OrbitType chooseOrbit(double eccentricity)
	{
		if (eccentricity > 1.0)
		{
			return OrbitType.HYPERBOLIC;
		}
		else if (eccentricity == 1.0)
		{
			return OrbitType.PARABOLIC;
		}
		else if (eccentricity > 0.0)
		{
			return OrbitType.ELLIPTICAL;
		}
		else if (eccentricity == 0.0)
		{
			return OrbitType.CIRCULAR;
		}

		return OrbitType.INVALID;
	}

	/**
	 * Accepts true anomalies in [−π, π] and rejects any value farther than half a turn from
	 * periapsis. The later tan(ν/2) grows without bound as |ν| approaches π. On success
	 * exception[0] is set to null, so callers that go on after this check need no separate reset.
	 */
	private static boolean isValidParabolicTrueAnomaly(boolean throwOnError, double trueAnomaly, @Nonnull RuntimeException[] exception)
	{
		if (Math.abs(trueAnomaly) > Math.PI)
		{
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.getTrueAnomalyInvalidForParabolicOrbit())
				: null;
			return false;
		}
		exception[0] = null;
		return true;
	}

	/**
	 * A hyperbolic position exists only while |ν| is below the asymptote angle acos(−1/e), which
	 * lies between π/2 and π for e > 1. For e = 2 the limit is acos(−0.5) = 2π/3 ≈ 2.094 rad, and
	 * a true anomaly equal to the limit is rejected as well. Inside the limit, both logarithm
	 * arguments in convertTrueAnomalyToHyperbolicAnomaly are positive. On success exception[0] is
	 * set to null, so callers that go on after this check need no separate reset.
	 */
	private static boolean isValidHyperbolicTrueAnomaly(boolean throwOnError, double trueAnomaly, double eccentricity, @Nonnull RuntimeException[] exception)
	{
		if (Math.abs(trueAnomaly) >= Math.acos(-1 / eccentricity))
		{
			exception[0] = throwOnError ? new ArgumentOutOfRangeException("trueAnomaly", trueAnomaly, Localization.getTrueAnomalyInvalidForHyperbolicOrbit())
				: null;
			return false;
		}
		exception[0] = null;
		return true;
	}

	/**
	 * Splits an angle into whole turns and a remainder, with angle ≈ revolutions·2π + remainder.
	 * Java's % keeps the sign of the dividend, and the int cast truncates toward zero. So the
	 * remainder lies in (−2π, 2π) with the same sign as the angle. Example: −7 gives a remainder
	 * of about −0.717 and −1 revolution, and 7 gives about 0.717 and 1 revolution. An exact
	 * multiple such as 2π gives a remainder of 0 and 1 revolution.
	 */
	private static int computeRevolutions(double angle, @Nonnull double[] toPiRange)
	{
		// The value stored here can come arbitrarily close to ±2π; it is not reduced to [−π, π].
		toPiRange[0] = angle % (2.0 * Math.PI);
		return (int)(angle / (2.0 * Math.PI));
	}

	private static class EllipticOrbit
	{
		/**
		 * Mean motion n = √(μ/a³), written as (1/a)·√(μ·(1/a)). A zero inverse gives n = 0.
		 * Example: a = 1 and μ = 1 give n = 1.
		 */
		public static double computeMeanMotion(double semimajorAxisInverse, double gravitationalParameter)
		{
			return semimajorAxisInverse * Math.sqrt(gravitationalParameter * semimajorAxisInverse);
		}

		/**
		 * Uses 1/a = (1 − e)/rp, because rp = a(1 − e). For a circular orbit this reduces to 1/rp.
		 */
		public static double computeMeanMotion(double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
		{
			return computeMeanMotion((1 - eccentricity) / radiusOfPeriapsis, gravitationalParameter);
		}

		/**
		 * Converts E to ν using cos ν ∝ cos E − e and sin ν ∝ √(1 − e²)·sin E. The common positive
		 * factor 1/(1 − e·cos E) cancels inside atan2. Whole revolutions are split off and added
		 * back, so E = 2π + 1 maps to the true anomaly of 1 plus 2π.
		 */
		public static double convertEccentricAnomalyToTrueAnomaly(double eccentricAnomaly, double eccentricity)
		{
			double[] tempRemainder = new double[1];
			int numberOfOrbits = computeRevolutions(eccentricAnomaly, tempRemainder);
			eccentricAnomaly = tempRemainder[0];

			double cosv = Math.cos(eccentricAnomaly) - eccentricity;
			double sinv = Math.sin(eccentricAnomaly) * Math.sqrt(1 - (eccentricity * eccentricity));

			double nu = Math.atan2(sinv, cosv);
			// atan2 returns a value in [−π, π], but the remainder can lie anywhere in (−2π, 2π).
			// Shifting by 2π gives ν the same sign as the remainder. So E = 3π/2 yields a ν
			// between π and 2π, not a negative angle.
			if (nu < 0 && eccentricAnomaly > 0)
			{
				nu += 2.0 * Math.PI;
			}
			else if (nu > 0 && eccentricAnomaly < 0)
			{
				nu -= 2.0 * Math.PI;
			}

			return nu + (2.0 * Math.PI * numberOfOrbits);
		}

		/**
		 * Inverse of the previous conversion, using cos E ∝ cos ν + e and sin E ∝ √(1 − e²)·sin ν,
		 * with the same revolution and sign handling. With e = 0 the result equals ν up to
		 * rounding.
		 */
		public static double convertTrueAnomalyToEccentricAnomaly(double trueAnomaly, double eccentricity)
		{
			double[] tempRemainder = new double[1];
			int numberOfOrbits = computeRevolutions(trueAnomaly, tempRemainder);
			trueAnomaly = tempRemainder[0];

			double cosv = Math.cos(trueAnomaly) + eccentricity;
			double sinv = Math.sin(trueAnomaly) * Math.sqrt(1 - (eccentricity * eccentricity));

			double eccentricAnomaly = Math.atan2(sinv, cosv);
			if (eccentricAnomaly < 0 && trueAnomaly > 0)
			{
				eccentricAnomaly += 2.0 * Math.PI;
			}
			else if (eccentricAnomaly > 0 && trueAnomaly < 0)
			{
				eccentricAnomaly -= 2.0 * Math.PI;
			}

			return eccentricAnomaly + (2.0 * Math.PI * numberOfOrbits);
		}

		/**
		 * Applies Kepler's Equation M = E − e·sin E to the remainder and adds the removed
		 * revolutions back as multiples of 2π.
		 */
		public static double convertEccentricAnomalyToMeanAnomaly(double eccentricAnomaly, double eccentricity)
		{
			double[] tempRemainder = new double[1];
			double numberOfOrbits = computeRevolutions(eccentricAnomaly, tempRemainder);
			eccentricAnomaly = tempRemainder[0];

			return eccentricAnomaly - (eccentricity * Math.sin(eccentricAnomaly)) + (numberOfOrbits * 2.0 * Math.PI);
		}

		/**
		 * Goes through the eccentric anomaly. Both steps keep the revolution count, so ν = 2π maps
		 * to E = 2π and M = 2π.
		 */
		public static double convertTrueAnomalyToMeanAnomaly(double trueAnomaly, double eccentricity)
		{
			return convertEccentricAnomalyToMeanAnomaly(convertTrueAnomalyToEccentricAnomaly(trueAnomaly, eccentricity), eccentricity);
		}

		/**
		 * Solves Kepler's Equation M = E − e·sin E for E by Newton iteration. Whole revolutions
		 * are split off first and added back at the end, so the iteration only sees a mean anomaly
		 * wrapped with Trig.negativePiToPi. On failure result[0] is NaN and false is returned;
		 * exception[0] holds an ArithmeticException when throwOnError is set, and null otherwise.
		 */
		public static boolean tryConvertMeanAnomalyToEccentricAnomaly(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result,
			@Nonnull RuntimeException[] exception)
		{
			double[] tempRemainder = new double[1];
			double numberOfOrbits = computeRevolutions(meanAnomaly, tempRemainder);
			double meanAnomalyTemp = tempRemainder[0];
			// meanAnomalyTemp keeps the unwrapped remainder, in (−2π, 2π). Its sign is needed
			// after the loop to put E back on the same side of zero.
			meanAnomaly = Trig.negativePiToPi(meanAnomalyTemp);

			// Starting guess E0 = M + e·sin M / (1 − sin(M + e) + sin M). With e = 0 the
			// denominator is 1 and the guess is M itself, which is already the answer, so the
			// first Newton step is zero.
			double denom = (1 - Math.sin(meanAnomaly + eccentricity) + Math.sin(meanAnomaly));

			result[0] = meanAnomaly + ((eccentricity * Math.sin(meanAnomaly)) / denom);

			// Newton iteration on Kepler's Equation; stops when the step stops shrinking.
			double previousEps;
			double eps = Double.MAX_VALUE;
			boolean converged;
			do
			{
				previousEps = eps;
				// The step (M + e·sin E − E) / (e·cos E − 1) equals f / f′ for f(E) = E − e·sin E
				// − M. The derivative 1 − e·cos E is never zero for the 0 ≤ e < 1 that reaches
				// this code.
				eps = (meanAnomaly + eccentricity * Math.sin(result[0]) - result[0]) / (eccentricity * Math.cos(result[0]) - 1);
				result[0] -= eps;

				double absEps = Math.abs(eps);
				// Converged once a step is no larger than 1e-8 radians.
				converged = absEps <= 1e-08;

				// Gives up when two steps are exactly equal and opposite, or when a step is not
				// smaller than or equal to the previous one. The negated comparison also stops on
				// a NaN step, because every comparison with NaN is false. On the first pass
				// previousEps is Double.MAX_VALUE, so any finite step passes.
				if (!converged && (eps == -previousEps || !(absEps <= Math.abs(previousEps))))
				{
					break;
				}
			}
			while (!converged);

			if (!converged)
			{
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArithmeticException(Localization.getKeplersEquationDidNotConverge()) : null;
				return false;
			}

			// Ensure reflection preserved across [-Pi, Pi] boundary.
			if (result[0] < 0 && meanAnomalyTemp > 0)
			{
				// Example: a remainder of 5 rad wraps to about −1.283, which gives a negative E.
				// Adding 2π moves E back to the positive side, matching the remainder.
				result[0] += 2.0 * Math.PI;
			}
			else if (result[0] > 0 && meanAnomalyTemp < 0)
			{
				// The mirror case: a remainder below −π wraps to a positive value, and E is moved
				// back below zero.
				result[0] -= 2.0 * Math.PI;
			}
			// Restores the revolutions removed at the start, so E and M carry the same multiple of
			// 2π.
			result[0] += 2.0 * Math.PI * numberOfOrbits;
			exception[0] = null;
			return true;
		}

		/**
		 * Mean to true anomaly through E. If Newton fails, result[0] is NaN and the exception from
		 * the inner call stays in place.
		 */
		public static boolean tryConvertMeanAnomalyToTrueAnomaly(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result,
			@Nonnull RuntimeException[] exception)
		{
			double[] tempResults = { 0 };
			boolean success = EllipticOrbit.tryConvertMeanAnomalyToEccentricAnomaly(throwOnError, meanAnomaly, eccentricity, tempResults, exception);
			double eccentricAnomaly = tempResults[0];

			if (success)
			{
				result[0] = EllipticOrbit.convertEccentricAnomalyToTrueAnomaly(eccentricAnomaly, eccentricity);
				return true;
			}
			else
			{
				result[0] = Double.NaN;
				return false;
			}
		}

		/**
		 * t·n with no wrapping, so a long time gives a mean anomaly above 2π, and the later solve
		 * carries the extra revolutions.
		 */
		private static double convertTimeFromPeriapsisToMeanAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter)
		{
			double n = EllipticOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
			return timeFromPeriapsis * n;
		}

		public static boolean tryConvertTimeFromPeriapsisToEccentricAnomaly(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
		{
			return EllipticOrbit.tryConvertMeanAnomalyToEccentricAnomaly(throwOnError, convertTimeFromPeriapsisToMeanAnomaly(timeFromPeriapsis, radiusOfPeriapsis, eccentricity,
				gravitationalParameter), eccentricity, result, exception);
		}

		public static boolean tryConvertTimeFromPeriapsisToTrueAnomaly(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
		{
			double[] tempResults = { 0 };
			boolean success = EllipticOrbit.tryConvertTimeFromPeriapsisToEccentricAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter,
				tempResults, exception);
			double eccentricAnomaly = tempResults[0];

			if (success)
			{
				result[0] = EllipticOrbit.convertEccentricAnomalyToTrueAnomaly(eccentricAnomaly, eccentricity);
				return true;
			}
			else
			{
				result[0] = Double.NaN;
				return false;
			}
		}
	}

	/**
	 * Formulas for e = 1. Here the parabolic anomaly is D = tan(ν/2), and the mean anomaly is M =
	 * D + D³/3.
	 */
	private static class ParabolicOrbit
	{
		/**
		 * Gets the mean motion of a parabolic orbit.
		 */
		public static double computeMeanMotion(double radiusOfPeriapsis, double gravitationalParameter)
		{
			// With p = 2·rp, n = 2·√(μ/p³), written as 2·√(μ/p)/p. Example: rp = 1 and μ = 1 give
			// p = 2 and √0.5 ≈ 0.7071; that is halved, then doubled, giving n ≈ 0.7071.
			double doubleRadiusOfPeriapsis = 2 * radiusOfPeriapsis;
			return 2 * Math.sqrt(gravitationalParameter / doubleRadiusOfPeriapsis) / doubleRadiusOfPeriapsis;
		}

		/**
		 * Convert from true anomaly to parabolic anomaly.
		 */
		public static double convertTrueAnomalyToParabolicAnomaly(double trueAnomaly)
		{
			// Every caller in this class checks |ν| ≤ π before reaching this.
			return Math.tan(trueAnomaly / 2);
		}

		/**
		 * Convert from parabolic anomaly to true anomaly.
		 */
		public static double convertParabolicAnomalyToTrueAnomaly(double parabolicAnomaly)
		{
			// atan returns values in (−π/2, π/2), so the result stays in (−π, π) for any finite D.
			return Math.atan(parabolicAnomaly) * 2;
		}

		/**
		 * Convert from mean anomaly to parabolic anomaly.
		 */
		public static double convertMeanAnomalyToParabolicAnomaly(double meanAnomaly)
		{
			// Solves D³/3 + D − M = 0. Its derivative D² + 1 is never zero, so there is exactly
			// one real root for every M, and index 0 is that root. Example: M = 4/3 gives D = 1,
			// which is ν = π/2.
			return CubicRealPolynomial.realRoots(1.0 / 3.0, 0, 1, -1 * meanAnomaly)[0];
		}

		/**
		 * Convert from parabolic anomaly to mean anomaly.
		 */
		public static double convertParabolicAnomalyToMeanAnomaly(double parabolicAnomaly)
		{
			// M = D + D³/3. Example: D = 1 gives M = 4/3.
			return parabolicAnomaly * (1 + ((parabolicAnomaly * parabolicAnomaly) / 3));
		}

		/**
		 * Convert from true anomaly to mean anomaly.
		 */
		public static double convertTrueAnomalyToMeanAnomaly(double trueAnomaly)
		{
			return convertParabolicAnomalyToMeanAnomaly(convertTrueAnomalyToParabolicAnomaly(trueAnomaly));
		}

		/**
		 * Convert from mean anomaly to true anomaly.
		 */
		public static double convertMeanAnomalyToTrueAnomaly(double meanAnomaly)
		{
			return convertParabolicAnomalyToTrueAnomaly(convertMeanAnomalyToParabolicAnomaly(meanAnomaly));
		}

		private static double convertTimeFromPeriapsisToMeanAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double gravitationalParameter)
		{
			double n = ParabolicOrbit.computeMeanMotion(radiusOfPeriapsis, gravitationalParameter);
			return timeFromPeriapsis * n;
		}

		public static double convertTimeFromPeriapsisToParabolicAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis,
			double gravitationalParameter)
		{
			return ParabolicOrbit.convertMeanAnomalyToParabolicAnomaly(convertTimeFromPeriapsisToMeanAnomaly(timeFromPeriapsis, radiusOfPeriapsis,
				gravitationalParameter));
		}

		public static double convertTimeFromPeriapsisToTrueAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis,
			double gravitationalParameter)
		{
			return ParabolicOrbit.convertParabolicAnomalyToTrueAnomaly(convertTimeFromPeriapsisToParabolicAnomaly(timeFromPeriapsis, radiusOfPeriapsis,
				gravitationalParameter));
		}
	}

	/**
	 * Formulas for e > 1, where 1/a is negative.
	 */
	private static class HyperbolicOrbit
	{
		public static double computeMeanMotion(double radiusOfPeriapsis, double eccentricity, double gravitationalParameter)
		{
			// 1/a = (1 − e)/rp is negative for e > 1. Negating it, and μ·(1/a) under the root,
			// gives a positive n = √(μ/|a|³). Example: rp = 1, e = 2 and μ = 1 give 1/a = −1 and n
			// = 1.
			double semimajorAxisInverse = (1 - eccentricity) / radiusOfPeriapsis;
			return -semimajorAxisInverse * Math.sqrt(-gravitationalParameter * semimajorAxisInverse);
		}

		/**
		 * H = ln(√(e+1)·cos(ν/2) + √(e−1)·sin(ν/2)) − ln(√(e+1)·cos(ν/2) − √(e−1)·sin(ν/2)). Both
		 * arguments are positive only while |ν| is below the asymptote angle, which is why every
		 * caller here runs isValidHyperbolicTrueAnomaly first. Example: ν = 0 gives H = 0.
		 */
		public static double convertTrueAnomalyToHyperbolicAnomaly(double trueAnomaly, double eccentricity)
		{
			// tanE2 holds ν/2, the half angle used in both terms.
			double tanE2 = trueAnomaly / 2;
			double sqrt1 = Math.sqrt(eccentricity - 1) * Math.sin(tanE2);
			double sqrt2 = Math.sqrt(eccentricity + 1) * Math.cos(tanE2);

			return Math.log(sqrt2 + sqrt1) - Math.log(sqrt2 - sqrt1);
		}

		public static double convertHyperbolicAnomalyToTrueAnomaly(double hyperbolicAnomaly, double eccentricity)
		{
			double atanE2 = hyperbolicAnomaly / 2;
			// ν = 2·atan2(√(e+1)·sinh(H/2), √(e−1)·cosh(H/2)). cosh is positive, so the second
			// argument is positive and ν stays strictly inside (−π, π).
			return 2 * Math.atan2(Math.sqrt(eccentricity + 1) * Math.sinh(atanE2), Math.sqrt(eccentricity - 1) * Math.cosh(atanE2));
		}

		/**
		 * Solves the hyperbolic form of Kepler's Equation, M = e·sinh H − H, for H by Newton
		 * iteration starting from H = M. The hyperbolic anomaly is not periodic, so no revolutions
		 * are split off. On failure result[0] is NaN and false is returned; exception[0] holds an
		 * ArithmeticException when throwOnError is set, and null otherwise.
		 */
		public static boolean tryConvertMeanAnomalyToHyperbolicAnomaly(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result,
			@Nonnull RuntimeException[] exception)
		{
			// Starting guess H = M.
			result[0] = meanAnomaly;

			double previousEps;
			double eps = Double.MAX_VALUE;
			boolean converged;
			do
			{
				previousEps = eps;

				// numer and denom are −f and −f′ for f(H) = e·sinh H − H − M, so numer / denom is
				// the Newton step f / f′. With e > 1, f′ = e·cosh H − 1 is always positive.
				double numer = meanAnomaly + result[0] - eccentricity * Math.sinh(result[0]);
				double denom = 1 - eccentricity * Math.cosh(result[0]);

				// For large |H|, sinh and cosh overflow to infinity, and infinity divided by
				// infinity is NaN. The step then falls back to ±1, taken from the signs of numer
				// and denom. Example: M = 1000 starts at H = 1000, where sinh overflows (it does
				// so above about 710). Both numer and denom are −∞, so the step is +1, and H walks
				// down one unit per pass until sinh and cosh are finite again.
				eps = numer / denom;

				if (Double.isNaN(eps))
				{
					int numerSign = MathHelper.sign(numer);
					int denomSign = MathHelper.sign(denom);

					// If denom has no sign, numer's sign alone sets the direction of the unit
					// step.
					eps = (denomSign != 0) ? numerSign * denomSign : numerSign;
				}

				result[0] -= eps;

				double absEps = Math.abs(eps);
				converged = absEps <= 1e-08;

				// Stops only on an exact sign flip or on a step strictly larger than the last one.
				// Equal steps are allowed, so the run of unit steps from the overflow fallback
				// keeps going instead of ending on its second pass. On the first pass previousEps
				// is Double.MAX_VALUE, so any finite step gets through.
				if (!converged && (eps == -previousEps || absEps > Math.abs(previousEps)))
				{
					break;
				}
			}
			while (!converged);

			if (!converged)
			{
				result[0] = Double.NaN;
				exception[0] = throwOnError ? new ArithmeticException(Localization.getKeplersEquationDidNotConverge()) : null;
				return false;
			}

			exception[0] = null;
			return true;
		}

		public static double convertHyperbolicAnomalyToMeanAnomaly(double hyperbolicAnomaly, double eccentricity)
		{
			// The hyperbolic form of Kepler's Equation, M = e·sinh H − H. It is odd in H, so a
			// negative H, before periapsis, gives a negative M.
			return eccentricity * Math.sinh(hyperbolicAnomaly) - hyperbolicAnomaly;
		}

		public static double convertTrueAnomalyToMeanAnomaly(double trueAnomaly, double eccentricity)
		{
			return convertHyperbolicAnomalyToMeanAnomaly(convertTrueAnomalyToHyperbolicAnomaly(trueAnomaly, eccentricity), eccentricity);
		}

		public static boolean tryConvertMeanAnomalyToTrueAnomaly(boolean throwOnError, double meanAnomaly, double eccentricity, @Nonnull double[] result,
			@Nonnull RuntimeException[] exception)
		{
			double[] tempResults = { 0 };
			boolean success = tryConvertMeanAnomalyToHyperbolicAnomaly(throwOnError, meanAnomaly, eccentricity, tempResults, exception);
			double hyperbolicAnomaly = tempResults[0];

			if (success)
			{
				result[0] = convertHyperbolicAnomalyToTrueAnomaly(hyperbolicAnomaly, eccentricity);
				return true;
			}
			result[0] = Double.NaN;
			return false;
		}

		private static double convertTimeFromPeriapsisToMeanAnomaly(double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter)
		{
			double n = HyperbolicOrbit.computeMeanMotion(radiusOfPeriapsis, eccentricity, gravitationalParameter);
			return timeFromPeriapsis * n;
		}

		public static boolean tryConvertTimeFromPeriapsisToHyperbolicAnomaly(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
		{
			return HyperbolicOrbit.tryConvertMeanAnomalyToHyperbolicAnomaly(throwOnError, convertTimeFromPeriapsisToMeanAnomaly(timeFromPeriapsis, radiusOfPeriapsis,
				eccentricity, gravitationalParameter), eccentricity, result, exception);
		}

		public static boolean tryConvertTimeFromPeriapsisToTrueAnomaly(boolean throwOnError, double timeFromPeriapsis, double radiusOfPeriapsis, double eccentricity,
			double gravitationalParameter, @Nonnull double[] result, @Nonnull RuntimeException[] exception)
		{
			double[] tempResults = { 0 };
			boolean success = tryConvertTimeFromPeriapsisToHyperbolicAnomaly(throwOnError, timeFromPeriapsis, radiusOfPeriapsis, eccentricity, gravitationalParameter, tempResults,
				exception);
			double hyperbolicAnomaly = tempResults[0];

			if (success)
			{
				result[0] = HyperbolicOrbit.convertHyperbolicAnomalyToTrueAnomaly(hyperbolicAnomaly, eccentricity);
				return true;
			}
			else
			{
				result[0] = Double.NaN;
				return false;
			}
		}
	}
}
