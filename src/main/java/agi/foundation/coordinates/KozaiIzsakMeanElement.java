package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Each constant carries a fixed integer value, 0 through 12, exposed through getValue.
 * getFromValue maps these values back, so a new constant needs a matching case there.
 */
public enum KozaiIzsakMeanElement implements Enumeration
{
	/** The argument of latitude. */
	ARGUMENT_OF_LATITUDE(0),

	/** The inclination. */
	INCLINATION(1),

	/** The radial velocity. */
	RADIAL_VELOCITY(2),

	/** The radius. */
	RADIUS(3),

	/** The right ascension of ascending node. */
	RIGHT_ASCENSION_OF_ASCENDING_NODE(4),

	/** The semilatus rectum. */
	SEMILATUS_RECTUM(5),

	/** The eccentric anomaly. */
	ECCENTRIC_ANOMALY(6),

	/** The eccentricity. */
	ECCENTRICITY(7),

	/** The mean anomaly. */
	MEAN_ANOMALY(8),

	/** The radius of apoapsis. */
	OSCULATING_RADIUS_OF_APOAPSIS(9),

	/** The radius of periapsis. */
	OSCULATING_RADIUS_OF_PERIAPSIS(10),

	/** The semimajor axis. */
	SEMIMAJOR_AXIS(11),

	/** The true anomaly. */
	TRUE_ANOMALY(12);

	private final int value;
	private KozaiIzsakMeanElement(int value)
	{
		this.value = value;
	}
	@Override
	public int getValue()
	{
		return value;
	}

	/**
	 * Reverses getValue. Any value outside 0 through 12 throws IllegalArgumentException.
	 */
	public static @Nonnull KozaiIzsakMeanElement getFromValue(int value)
	{
		switch(value)
		{
			case 0:return ARGUMENT_OF_LATITUDE;
			case 1:return INCLINATION;
			case 2:return RADIAL_VELOCITY;
			case 3:return RADIUS;
			case 4:return RIGHT_ASCENSION_OF_ASCENDING_NODE;
			case 5:return SEMILATUS_RECTUM;
			case 6:return ECCENTRIC_ANOMALY;
			case 7:return ECCENTRICITY;
			case 8:return MEAN_ANOMALY;
			case 9:return OSCULATING_RADIUS_OF_APOAPSIS;
			case 10:return OSCULATING_RADIUS_OF_PERIAPSIS;
			case 11:return SEMIMAJOR_AXIS;
			case 12:return TRUE_ANOMALY;
			default:throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * The default is the constant whose value is 0.
	 */
	public static @Nonnull KozaiIzsakMeanElement getDefault()
	{
		return KozaiIzsakMeanElement.ARGUMENT_OF_LATITUDE;
	}

};
