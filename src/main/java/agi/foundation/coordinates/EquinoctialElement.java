package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Defines the possible equinoctial elements.
 */
public enum EquinoctialElement implements Enumeration
{
    /**
     * Cosine of the eccentricity and the longitude of periapsis (ecosω ).
     */
    ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS(0),

    /**
     * Sine of the eccentricity and the longitude of periapsis (esinω ).
     */
    ECCENTRICITY_SINE_LONGITUDE_OF_PERIAPSIS(1),

    /**
     * Cosine of the parameter representing the inclination and the right ascension of the ascending node (tan(i/2)cosΩ ).
     */
    INCLINATION_AND_RIGHT_ASCENSION_COSINE_PARAMETER(2),

    /**
     * Sine of the parameter representing the inclination and the right ascension of the ascending node (tan(i/2)sinΩ ).
     */
    INCLINATION_AND_RIGHT_ASCENSION_SINE_PARAMETER(3),

    /**
     * The mean longitude (M+ω +Ω ).
     */
    MEAN_LONGITUDE(4),

    /**
     * The semimajor axis (a).
     */
    SEMIMAJOR_AXIS(5);

    /**
     * Stable integer code for each element, 0 through 5 in declaration order. getFromValue must
     * stay the exact inverse of this mapping.
     */
    private final int value;

    /**
     * Initializes a new instance of the {@link EquinoctialElement} class.
     */
    EquinoctialElement(int value)
    {
        this.value = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see Enumeration#getValue()
     */
    @Override
    public int getValue()
    {
        return this.value;
    }

    /**
     * Gets the enum from the integer value.
     */
    @Nonnull
    public static EquinoctialElement getFromValue(int value)
    {
        // Any value outside 0 to 5 throws IllegalArgumentException rather than falling back to
        // getDefault.
        switch (value)
        {
            case 0:
                return ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS;

            case 1:
                return ECCENTRICITY_SINE_LONGITUDE_OF_PERIAPSIS;

            case 2:
                return INCLINATION_AND_RIGHT_ASCENSION_COSINE_PARAMETER;

            case 3:
                return INCLINATION_AND_RIGHT_ASCENSION_SINE_PARAMETER;

            case 4:
                return MEAN_LONGITUDE;

            case 5:
                return SEMIMAJOR_AXIS;

            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default enum value ({@link #ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS}).
     */
    @Nonnull
    public static EquinoctialElement getDefault()
    {
        return EquinoctialElement.ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS;
    }
}
