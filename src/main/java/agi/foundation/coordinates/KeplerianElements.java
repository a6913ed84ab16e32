package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Classical orbital elements for closed orbits only. Every public path ends in the element
 * constructor or the ModifiedKeplerianElements constructor, and both reject eccentricities of 1 or
 * more and any orbit type other than circular or elliptical.
 */
public final class KeplerianElements implements ICloneWithContext
{
	/**
		 Initializes a new instance of this class with the specified position, velocity and gravitational parameter.
	
		 @param position
				 The position (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param velocity
				 The velocity (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param gravitationalParameter
				 The gravitational parameter. The GM constant and gravitational parameter should be in the same units.
	 */
	public KeplerianElements(final @Nonnull Cartesian position, final @Nonnull Cartesian velocity, final double gravitationalParameter)

	{
		this(new ModifiedKeplerianElements(position, velocity, gravitationalParameter));
	}

	/**
		 Initializes a new instance of this class with the specified position, velocity and gravitational parameter.
	
		 @param motion
				 The position (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param gravitationalParameter
				 The gravitational parameter. The GM constant and gravitational parameter should be in the same units.
	 */
	public KeplerianElements(final @Nonnull Motion1<Cartesian> motion, final double gravitationalParameter)
	{
		this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter);
	}

	//region DelaunayElements

	/**
		 Initializes a new instance of this class from Delaunay Elements.
	
		 @param elements
				 The Delaunay Elements.
	 */
	public KeplerianElements(final @Nonnull DelaunayElements elements)
	{
		this(new ModifiedKeplerianElements(elements));
	}

	//endregion

	//region EquinoctialElements

	/**
		 Initializes a new instance of this class from Equinoctial Elements.
	
		 @param elements
				 The Equinoctial Elements.
	 */
	public KeplerianElements(final @Nonnull EquinoctialElements elements)
	{
		this(new ModifiedKeplerianElements(elements));
	}

	//endregion

	/**
		 Initializes a new instance of this class with the specified elements.
	
		 @param semimajorAxis
				 The size (or length) of the semimajor axis.
		 @param eccentricity
				 The elongation of an orbital ellipse compared to a circle.
		 @param inclination
				 The inclination of an orbital plane that intersects a reference plane through the line of nodes.
		 @param argumentOfPeriapsis
				 The angle between the ascending node and the periapsis, measured in the plane of the orbit.
		 @param rightAscensionOfAscendingNode
				 The Right Ascension of the Ascending Node (RAAN).
		 @param trueAnomaly
				 The angle between the periapsis and the current position, measured in the plane of the orbit.
				 If the eccentricity is 0 for a circular orbit, this value is the same as the argument of latitude.
		 @param gravitationalParameter
				 The gravitational parameter. The GM constant and gravitational parameter should be in the same units.
	 */

	public KeplerianElements(final double semimajorAxis, final double eccentricity, final double inclination, final double argumentOfPeriapsis, final double rightAscensionOfAscendingNode, final double trueAnomaly, final double gravitationalParameter)
	{
		// Eccentricity must lie in [0, 1). A value of 1 or above is a parabola or a hyperbola, and
		// these elements cannot describe either.
		if (eccentricity < 0.0 || eccentricity >= 1.0)
		{
			throw new ArgumentOutOfRangeException("eccentricity", Localization.getEccentricityOutsideOfRange());
		}

		// This check runs before the infinity check, so negative infinity is reported as
		// non-positive. The next check only sees positive infinity.
		if (semimajorAxis <= 0.0)
		{
			throw new ArgumentOutOfRangeException("semimajorAxis", PropertyInvalidException.PropertyMustBePositive);
		}

		if (Double.isInfinite(semimajorAxis))
		{
			throw new ArgumentOutOfRangeException("semimajorAxis", Localization.getKeplerNotMeantForParabolicOrHyperbolic());
		}

		// Inclination is in radians and must lie in [0, PI]. The argument of periapsis, the RAAN
		// and the true anomaly are stored without any range check.
		if (inclination < 0.0 || inclination > Math.PI)
		{
			throw new ArgumentOutOfRangeException("inclination", Localization.getInclinationOutOfRange());
		}

		// By this point the axis is already positive, so this rejects values in (0, 1.0e-8). For
		// example, 5.0e-9 fails here but 1.0e-8 passes.
		if (Math.abs(semimajorAxis) < 1.0e-8)
		{
			throw new ArgumentOutOfRangeException("semimajorAxis", Localization.getSemimajorAxisIsTooSmall());
		}

		ComponentLibrary.getCore().validateLicense();

		m_semimajorAxis = semimajorAxis;
		m_eccentricity = eccentricity;
		m_inclination = inclination;
		m_argumentOfPeriapsis = argumentOfPeriapsis;
		m_rightAscensionOfAscendingNode = rightAscensionOfAscendingNode;
		m_trueAnomaly = trueAnomaly;
		m_gravitationalParameter = gravitationalParameter;
		// The orbit type is derived from the eccentricity rather than supplied by the caller, so
		// it always agrees with the stored eccentricity.
		m_type = ModifiedKeplerianElements.chooseOrbit(m_eccentricity, 0.0);
	}

	/**
		 Initializes a new instance of this class with the specified position, velocity, gravitational parameter, epoch, and reference time.
	
		 @param position
				 The position (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param velocity
				 The velocity (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param gravitationalParameter
				 The gravitational parameter. The GM constant and gravitational parameter should be in the same units.
		 @param epoch
				 The epoch of the position and velocity. The epoch and reference time should be in the same units.
		 @param referenceTime
				 The reference time. The epoch and reference time should be in the same units.
	 */
	public KeplerianElements(final @Nonnull Cartesian position, final @Nonnull Cartesian velocity, final double gravitationalParameter, final double epoch, final double referenceTime)
	{
		this(new ModifiedKeplerianElements(position, velocity, gravitationalParameter, epoch, referenceTime));
	}

	/**
		 Initializes a new instance of this class with the specified position, velocity, gravitational parameter, epoch, and reference time.
	
		 @param motion
				 The position (as a Cartesian vector) in the orbital fixed coordinate system.
		 @param gravitationalParameter
				 The gravitational parameter. The GM constant and gravitational parameter should be in the same units.
		 @param epoch
				 The epoch of the position and velocity. The epoch and reference time should be in the same units.
		 @param referenceTime
				 The reference time. The epoch and reference time should be in the same units.
	 */
	public KeplerianElements(final @Nonnull Motion1<Cartesian> motion, final double gravitationalParameter, final double epoch, final double referenceTime)
	{
		this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter, epoch, referenceTime);
	}

	/**
	 * This is the common path for the Cartesian, Delaunay and Equinoctial constructors. A
	 * non-closed orbit is reported as IllegalStateException, not as an argument exception.
	 */
	public KeplerianElements(final @Nonnull ModifiedKeplerianElements elements)
	{
		if (elements == null)
		{
			throw new ArgumentNullException("elements");
		}

		if (elements.getOrbitType() != OrbitType.CIRCULAR && elements.getOrbitType() != OrbitType.ELLIPTICAL)
		{
			throw new IllegalStateException(Localization.wrongOrbitType(OrbitType.ELLIPTICAL + " | " + OrbitType.CIRCULAR, elements.getOrbitType()));
		}

		ComponentLibrary.getCore().validateLicense();

		// The semimajor axis is the reciprocal of the stored inverse. For example, an inverse of
		// 1/7000 gives 7000.
		m_semimajorAxis = 1.0 / elements.getInverseSemimajorAxis();
		m_eccentricity = elements.computeEccentricity();
		m_inclination = elements.getInclination();
		m_argumentOfPeriapsis = elements.getArgumentOfPeriapsis();
		m_rightAscensionOfAscendingNode = elements.getRightAscensionOfAscendingNode();
		m_trueAnomaly = elements.getTrueAnomaly();
		m_gravitationalParameter = elements.getGravitationalParameter();
		// The orbit type is copied from the source, not recomputed from the eccentricity as in the
		// element constructor.
		m_type = elements.getOrbitType();
	}

	public KeplerianElements(final @Nonnull DelaunayElements elements, final double gravitationalParameter, final double epoch)
	{
		this(new ModifiedKeplerianElements(elements, gravitationalParameter, epoch));
	}

	public KeplerianElements(final @Nonnull EquinoctialElements elements, final double gravitationalParameter, final double epoch)
	{
		this(new ModifiedKeplerianElements(elements, gravitationalParameter, epoch));
	}

	/**
		 For CloneWithContext use only. All other copying uses a default (shallow) copy.
	
		 @param elements
		 {@code KeplerianElements} to copy.
	 */
	private KeplerianElements(final @Nonnull KeplerianElements elements)
	{
		m_semimajorAxis = elements.m_semimajorAxis;
		m_eccentricity = elements.m_eccentricity;
		m_inclination = elements.m_inclination;
		m_trueAnomaly = elements.m_trueAnomaly;
		m_gravitationalParameter = elements.m_gravitationalParameter;
		m_argumentOfPeriapsis = elements.m_argumentOfPeriapsis;
		m_rightAscensionOfAscendingNode = elements.m_rightAscensionOfAscendingNode;
		m_type = elements.m_type;
	}

	@Override
	public final Object clone(final CopyContext context)
	{
		// The context is not consulted because no field refers to another object.
		return new KeplerianElements(this);
	}

	/**
		 Converts these orbital elements into a Motion1 Cartesian (position and velocity).
	
		 @return Position and velocity vectors in the orbital fixed coordinate system.
	 */
	public final @Nonnull Motion1<Cartesian> toCartesian()
	{
		// Conversion to Cartesian goes through ModifiedKeplerianElements, which builds its state
		// from this instance.
		return new ModifiedKeplerianElements(this).toCartesian();
	}

	/**
		 Computes the mean anomaly.
	
		 @return The mean anomaly.
	 */
	public final double computeMeanAnomaly()
	{
		// When eccentricity is zero, the true, eccentric and mean anomalies coincide, so the true
		// anomaly is returned unchanged.
		if (m_type == OrbitType.CIRCULAR)
		{
			return m_trueAnomaly;
		}

		double[] temp = new double[] { 0.0 };
		// Succeeds only when the orbit is elliptical and the conversion reports success. Otherwise
		// control falls through to the throw.
		if (!(m_type != OrbitType.ELLIPTICAL || !OrbitalElements.tryConvertTrueAnomalyToMeanAnomaly(m_trueAnomaly, m_eccentricity, temp)))
		{
			return temp[0];
		}

		throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
	}

	/**
		 Computes the eccentric anomaly, E.
	
		 @return The eccentric anomaly in radians.
	 */
	public final double computeEccentricAnomaly()
	{
		if (m_type == OrbitType.CIRCULAR)
		{
			return m_trueAnomaly;
		}

		double[] temp = new double[] { 0.0 };
		if (!(m_type != OrbitType.ELLIPTICAL || !OrbitalElements.tryConvertTrueAnomalyToEccentricAnomaly(m_trueAnomaly, m_eccentricity, temp)))
		{
			return temp[0];
		}

		throw new IllegalStateException(Localization.getKeplerNotMeantForParabolicOrHyperbolic());
	}

	/**
		 Computes the mean motion, which is the average angular motion required to make one complete orbit.
	
		 @return The mean motion, n, which is the rate of change in the mean anomaly.
		 @throws IllegalStateException
				 Invalid orbit type.
	 */
	public final double computeMeanMotion()
	{
		// Mean motion is defined only for closed orbits.
		if (m_type != OrbitType.ELLIPTICAL && m_type != OrbitType.CIRCULAR)
		{
			throw new IllegalStateException(Localization.getKeplerNotMeantForParabolicOrHyperbolic());
		}

		// n = sqrt(mu / a^3). For example, mu = 398600.4418 and a = 7000 give n = sqrt(398600.4418
		// / 3.43e11), about 1.078e-3 per unit time.
		return Math.sqrt(m_gravitationalParameter / (m_semimajorAxis * m_semimajorAxis * m_semimajorAxis));
	}

	/**
		 Computes the period of the orbit, which is the time required for the satellite to travel one complete orbit.
	
		 @return The period.
		 @throws IllegalStateException
				 Invalid orbit type.
	 */
	public final double computePeriod()
	{
		double[] temp = new double[] { 0.0 };
		boolean success = OrbitalElements.tryComputePeriod(m_semimajorAxis, getGravitationalParameter(), temp);
		double ret = temp[0];

		if (success)
		{
			return ret;
		}

		throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
	}

	/**
		 Computes the radius of the apoapsis, which is the distance from the central body to the apoapsis.
	
		 @return The radius of the apoapsis.
		 @throws IllegalStateException
				 Invalid orbit type.
	 */
	public final double computeRadiusOfApoapsis()
	{
		double[] temp = new double[] { 0.0 };
		// The apoapsis is computed from the periapsis, which is in turn computed from the
		// semilatus rectum. A failure at either step surfaces as IllegalStateException.
		boolean succeeded = OrbitalElements.tryComputeRadiusOfApoapsis(computeRadiusOfPeriapsis(), getEccentricity(), temp);
		double ret = temp[0];

		if (succeeded)
		{
			return ret;
		}

		throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
	}

	/**
		 Computes the radius of the perapsis, which is the distance from the central body to the periapsis.
	
		 @return The radius of the periapsis.
		 @throws IllegalStateException
				 Invalid orbit type.
	 */
	public final double computeRadiusOfPeriapsis()
	{
		double[] temp = new double[] { 0.0 };
		boolean succeeded = OrbitalElements.tryComputeRadiusOfPeriapsis(computeSemilatusRectum(), getEccentricity(), temp);
		double ret = temp[0];

		if (succeeded)
		{
			return ret;
		}

		throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
	}

	/**
		 Computes the semilatus rectum, which is the length of the chord perpendicular to the semimajor axis that passes through a focus.
	
		 @return The semilatus rectum.
	 */
	public final double computeSemilatusRectum()
	{
		// p = a (1 - e^2). For example, a = 7000 and e = 0.1 give 7000 * 0.99 = 6930. For a
		// circular orbit, p equals a.
		return m_semimajorAxis * (1.0 - getEccentricity() * getEccentricity());
	}

	/**
		 Gets the semimajor axis, a. When the eccentricity is 0 for a circular orbit, this value represents the radius of a circle.
	 */
	public final double getSemimajorAxis()
	{
		return m_semimajorAxis;
	}

	/**
		 Gets the eccentricity, e, which is the elongation of an orbital ellipse compared to a circle.
	 */
	public final double getEccentricity()
	{
		return m_eccentricity;
	}

	/**
		 Gets the inclination, i, of the orbit, which is the angle between the reference plane and the orbital plane.
	 */
	public final double getInclination()
	{
		return m_inclination;
	}

	/**
		 Gets the argument of periapsis, omega, which is the angle between the ascending node and the periapsis, measured in the plane of the orbit.
	 */
	public final double getArgumentOfPeriapsis()
	{
		return m_argumentOfPeriapsis;
	}

	/**
		 Gets the right ascension of the ascending node, Omega, which is the angle of the ascending node in the equatorial plane measured from the horizontal axis of the equatorial coordinate system.
	 */
	public final double getRightAscensionOfAscendingNode()
	{
		return m_rightAscensionOfAscendingNode;
	}

	/**
		 Gets the true anomaly, nu, which is the angle between the periapsis and the current position, measured in the plane of the orbit.
	 */
	public final double getTrueAnomaly()
	{
		return m_trueAnomaly;
	}

	/**
		 Gets the gravitational parameter. The GM constant and gravitational parameter should be in the same units.
	 */
	public final double getGravitationalParameter()
	{
		return m_gravitationalParameter;
	}

	/**
		 Gets the orbit type representing the trajectory shape of the orbit (circular, elliptical, hyperbolic, or parabolic).
	 */
	public final @Nonnull OrbitType getOrbitType()
	{
		return m_type;
	}

	private double m_semimajorAxis;
	private double m_eccentricity;
	private double m_inclination;
	private double m_argumentOfPeriapsis;
	private double m_rightAscensionOfAscendingNode;
	private double m_trueAnomaly;
	private double m_gravitationalParameter;
	private @Nonnull OrbitType m_type = OrbitType.getDefault();
}
