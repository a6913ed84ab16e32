package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Specifies a class for creating an orbit described with mean elements using the zonal J2 gravity model.
 */
public final class KozaiIzsakMeanElements implements ICloneWithContext {
    /**
     * The mean state is held as radius, radial velocity, semi-latus rectum, argument of latitude,
     * inclination and RAAN, so a circular orbit needs no argument of periapsis. Only elliptical
     * and circular sets are accepted. This constant bounds refinement passes in convertToMean.
     */
    private static final int MaxOscToMeanIterates = 20;

    /**
     * convertToMean stops after this many consecutive passes that do not lower the best error.
     */
    private static final int MaxOscToMeanBadIterates = 4;

    /**
     * Also the eccentricity threshold separating circular from elliptical in the chooseOrbit
     * calls.
     */
    private static final double OscToMeanConvergenceTolerance = 1.0e-12;

    private double m_mu;

    private double m_j2ZonalHarmonicCoefficient;

    /**
     * The reference distance R in n2 = J2 (R/p)^2.
     */
    private double m_referenceDistance;

    private double m_inclination;

    private double m_RAAN;

    /**
     * Together with p, radius and radial velocity fix e cos nu and e sin nu.
     */
    private double m_radius;

    private double m_radiusDot;

    private double m_argumentOfLatitude;

    private double m_parameter;

    /**
     * Initializes a new instance of the {@link KozaiIzsakMeanElements} class.
     *
     * @param radius The radius.
     * @param radialVelocity The radial velocity.
     * @param semilatusRectum The semi-latus rectum.
     * @param argumentOfLatitude The argument of latitude.
     * @param inclination The inclination, in radians.
     * @param rightAscension The right ascension of the ascending node.
     * @param gravitationalParameter The gravitational parameter.
     * @param zonalHarmonicCoefficient The J2 zonal harmonic coefficient.
     * @param referenceDistance The reference distance.
     */
    public KozaiIzsakMeanElements(final double radius, final double radialVelocity, final double semilatusRectum,
        final double argumentOfLatitude, final double inclination, final double rightAscension,
        final double gravitationalParameter, final double zonalHarmonicCoefficient, final double referenceDistance) {
        // Verify that the user has a license
        ComponentLibrary.getCore().validateLicense();

        // Arguments are taken as mean elements as they stand, with no osculating conversion.
        // checkMeanElementValidity below throws unless the set is elliptical or circular.
        this.m_inclination = inclination;
        this.m_RAAN = rightAscension;
        this.m_radius = radius;
        this.m_radiusDot = radialVelocity;
        this.m_argumentOfLatitude = argumentOfLatitude;
        this.m_parameter = semilatusRectum;
        this.m_mu = gravitationalParameter;
        this.m_j2ZonalHarmonicCoefficient = zonalHarmonicCoefficient;
        this.m_referenceDistance = referenceDistance;

        // Compute derived elements from the instance properties
        double[] trueAnomalyResult = { 0 };
        double[] eR = { 0 };
        computeTrueAnomalyAndEccentricity(this.m_parameter, this.m_radius, this.m_radiusDot, this.m_argumentOfLatitude,
            trueAnomalyResult, eR);
        this.m_eccentricity = eR[0];
        this.m_trueAnomaly = trueAnomalyResult[0];
        this.m_semimajorAxis = computeSemimajorAxis(this.m_parameter, this.m_eccentricity);
        this.m_type = checkMeanElementValidity();
    }

    /**
     * Initializes a new instance of the {@link KozaiIzsakMeanElements} class.
     *
     * @param position The position.
     * @param velocity The velocity.
     * @param gravitationalParameter The gravitational parameter.
     * @param zonalHarmonicCoefficient The J2 zonal harmonic coefficient.
     * @param referenceDistance The reference distance.
     */
    public KozaiIzsakMeanElements(@Nonnull final Cartesian position, @Nonnull final Cartesian velocity,
        final double gravitationalParameter, final double zonalHarmonicCoefficient, final double referenceDistance) {
        // Verify that the user has a license
        ComponentLibrary.getCore().validateLicense();
        // The gravity constants must be set first, because convertCartesianToOsculating and
        // convertToMean read them from the fields.
        this.m_mu = gravitationalParameter;
        this.m_j2ZonalHarmonicCoefficient = zonalHarmonicCoefficient;
        this.m_referenceDistance = referenceDistance;

        // Compute the osculating elements from Cartesian values
        double[] inc = { 0 };
        double[] rAAN = { 0 };
        double[] osculatingSemilatusRectum = { 0 };
        double[] osculatingRad = { 0 };
        double[] osculatingRadDot = { 0 };
        double[] osculatingArgumentOfLatitude = { 0 };
        convertCartesianToOsculating(position, velocity, inc, rAAN, osculatingSemilatusRectum, osculatingRad,
            osculatingRadDot, osculatingArgumentOfLatitude);
        final double argumentOfLatitude = osculatingArgumentOfLatitude[0];
        final double radialVelocity = osculatingRadDot[0];
        final double radius = osculatingRad[0];
        final double semilatusRectum = osculatingSemilatusRectum[0];
        final double rightAscension = rAAN[0];
        // Stores the mean elements and every derived field.
        convertToMean(inc[0], rightAscension, semilatusRectum, radius, radialVelocity, argumentOfLatitude);
    }

    /**
     * Initializes a new instance of the {@link KozaiIzsakMeanElements} class.
     *
     * @param motion State at epoch.
     * @param gravitationalParameter The gravitational parameter.
     * @param zonalHarmonicCoefficient The J2 zonal harmonic coefficient.
     * @param referenceDistance The reference distance.
     */
    public KozaiIzsakMeanElements(@Nonnull final Motion1<Cartesian> motion, final double gravitationalParameter,
        final double zonalHarmonicCoefficient, final double referenceDistance) {
        // The value is the position and the first derivative the velocity.
        this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter, zonalHarmonicCoefficient,
            referenceDistance);
    }

    /**
     * Initializes a new instance of the {@link KozaiIzsakMeanElements} class.
     *
     * @param elements The mean or osculating classical orbital elements.
     * @param mean If true, indicates that the passed in elements are mean elements; otherwise, the passed
     *        in elements are osculating elements.
     * @param zonalHarmonicCoefficient The J2 zonal harmonic coefficient.
     * @param referenceDistance Reference distance.
     */
    public KozaiIzsakMeanElements(final ModifiedKeplerianElements elements, final boolean mean,
        final double zonalHarmonicCoefficient, final double referenceDistance) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        // Verify that the user has a license
        ComponentLibrary.getCore().validateLicense();

        // Only circular and elliptical inputs are accepted, and others are rejected before any
        // field is set.
        if (elements.getOrbitType() != OrbitType.CIRCULAR && elements.getOrbitType() != OrbitType.ELLIPTICAL) {
            throw new ArgumentException(
                Localization.wrongOrbitType("" + OrbitType.ELLIPTICAL + " | " + OrbitType.CIRCULAR,
                    elements.getOrbitType()));
        }

        this.m_mu = elements.getGravitationalParameter();
        this.m_j2ZonalHarmonicCoefficient = zonalHarmonicCoefficient;
        this.m_referenceDistance = referenceDistance;

        double argumentOfLatitude = 0;
        double eccentricity = 0;
        double inclination = 0;
        double radius = 0;
        double radiusDot = 0;
        double rightAscension = 0;
        double semilatusRectum = 0;

        eccentricity = elements.computeEccentricity();
        inclination = elements.getInclination();
        rightAscension = elements.getRightAscensionOfAscendingNode();
        // p = rp(1 + e). Example: rp = 9000 and e = 0.1 give p = 9900; at nu = 0 the radius below
        // is 9000 again and rDot is 0.
        semilatusRectum = elements.getRadiusOfPeriapsis() * (1 + eccentricity);
        argumentOfLatitude = elements.getArgumentOfPeriapsis() + elements.getTrueAnomaly();
        radius = (elements.getRadiusOfPeriapsis() * (1 + eccentricity)) / (1 + (eccentricity *
            Math.cos(elements.getTrueAnomaly())));
        // rDot = sqrt(mu/p) e sin nu, the relation computeTrueAnomalyAndEccentricity inverts.
        radiusDot = Math.sqrt(this.m_mu / (elements.getRadiusOfPeriapsis() * (1 + eccentricity))) * eccentricity *
            Math.sin(elements.getTrueAnomaly());

        if (!mean) {
            convertToMean(inclination, rightAscension, semilatusRectum, radius, radiusDot, argumentOfLatitude);
        } else {
            this.m_radius = radius;
            this.m_radiusDot = radiusDot;
            this.m_parameter = semilatusRectum;
            this.m_RAAN = rightAscension;
            this.m_inclination = inclination;
            this.m_argumentOfLatitude = argumentOfLatitude;

            // Taken from the input rather than recomputed from p and e.
            this.m_semimajorAxis = 1 / elements.getInverseSemimajorAxis();
            this.m_eccentricity = elements.computeEccentricity();
            this.m_trueAnomaly = elements.getTrueAnomaly();
            this.m_type = checkMeanElementValidity();

            // Keeps the circular convention of computeTrueAnomalyAndEccentricity: true anomaly
            // equals argument of latitude, so the argument of periapsis becomes zero.
            if (this.m_type == OrbitType.CIRCULAR) {
                this.m_trueAnomaly = this.m_argumentOfLatitude;
            }
        }
    }

    /**
     * Initializes a new instance of the {@link KozaiIzsakMeanElements} class.
     *
     * @param elements The mean or osculating classical orbital elements.
     * @param mean If true, indicates that the passed in elements are mean elements; otherwise, the passed
     *        in elements are osculating elements.
     * @param zonalHarmonicCoefficient The J2 zonal harmonic coefficient.
     * @param referenceDistance Reference distance.
     */
    public KozaiIzsakMeanElements(final KeplerianElements elements, final boolean mean,
        final double zonalHarmonicCoefficient, final double referenceDistance) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        // Verify that the user has a license
        ComponentLibrary.getCore().validateLicense();

        // Set before convertToMean, which reads them.
        this.m_mu = elements.getGravitationalParameter();
        this.m_j2ZonalHarmonicCoefficient = zonalHarmonicCoefficient;
        this.m_referenceDistance = referenceDistance;

        double argumentOfLatitude = 0;
        double eccentricity = 0;
        double inclination = 0;
        double radius = 0;
        double radiusDot = 0;
        double rightAscension = 0;
        double semilatusRectum = 0;

        eccentricity = elements.getEccentricity();
        inclination = elements.getInclination();
        rightAscension = elements.getRightAscensionOfAscendingNode();
        // p = a(1 - e^2). Example: a = 10000 and e = 0.1 give p = 9900, and at nu = 0 the radius
        // is 9000.
        semilatusRectum = elements.getSemimajorAxis() * (1 - (eccentricity * eccentricity));
        argumentOfLatitude = elements.getArgumentOfPeriapsis() + elements.getTrueAnomaly();
        radius = semilatusRectum / (1 + (eccentricity * Math.cos(elements.getTrueAnomaly())));
        radiusDot = Math.sqrt(this.m_mu / semilatusRectum) * eccentricity * Math.sin(elements.getTrueAnomaly());

        if (!mean) {
            convertToMean(inclination, rightAscension, semilatusRectum, radius, radiusDot, argumentOfLatitude);
        } else {
            this.m_radius = radius;
            this.m_radiusDot = radiusDot;
            this.m_parameter = semilatusRectum;
            this.m_RAAN = rightAscension;
            this.m_inclination = inclination;
            this.m_argumentOfLatitude = argumentOfLatitude;

            this.m_semimajorAxis = elements.getSemimajorAxis();
            this.m_eccentricity = elements.getEccentricity();
            this.m_trueAnomaly = elements.getTrueAnomaly();
            this.m_type = checkMeanElementValidity();

            if (this.m_type == OrbitType.CIRCULAR) {
                // Same circular convention as the modified Keplerian constructor.
                this.m_trueAnomaly = this.m_argumentOfLatitude;
            }
        }
    }

    /**
     * Initializes a new KozaiIzsakMeanElements instance that is a clone of an existing instance.
     *
     * @param elements The instance being cloned.
     */
    private KozaiIzsakMeanElements(@Nonnull final KozaiIzsakMeanElements elements) {
        // Copies every field, derived ones included, so no recomputation or validity check runs.
        this.m_inclination = elements.m_inclination;
        this.m_RAAN = elements.m_RAAN;
        this.m_radius = elements.m_radius;
        this.m_radiusDot = elements.m_radiusDot;
        this.m_argumentOfLatitude = elements.m_argumentOfLatitude;
        this.m_parameter = elements.m_parameter;

        this.m_mu = elements.m_mu;
        this.m_j2ZonalHarmonicCoefficient = elements.m_j2ZonalHarmonicCoefficient;
        this.m_referenceDistance = elements.m_referenceDistance;

        this.m_type = elements.m_type;
        this.m_semimajorAxis = elements.m_semimajorAxis;
        this.m_eccentricity = elements.m_eccentricity;
        this.m_trueAnomaly = elements.m_trueAnomaly;
    }

    /**
     * Creates a duplicate of an existing KozaiIzsakMeanElements instance.
     *
     * @param context Specifies the context of this cloning operation.
     * @return The object that was created.
     */
    @Override
    public final Object clone(final CopyContext context) {
        // The copy context is not used.
        return new KozaiIzsakMeanElements(this);
    }

    /**
     * Converts the mean elements to a position and velocity in an instantaneous inertial frame, referred
     * to as the state at Epoch.
     *
     * @return The position and velocity
     */
    @Nonnull
    public final Motion1<Cartesian> toCartesian() {
        double argumentOfLatitude = 0;
        double radialVelocity = 0;
        double radius = 0;
        double semilatusRectum = 0;
        double rightAscension = 0;
        double inclination = 0;

        // Compute the osculating elements
        double[] inc = { 0 };
        double[] rAAN = { 0 };
        double[] osculatingSemilatusRectum = { 0 };
        double[] osculatingRad = { 0 };
        double[] osculatingRadDot = { 0 };
        double[] osculatingArgumentOfLatitude = { 0 };
        // Mean elements go through the J2 corrections first, so the returned state is osculating.
        convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
            osculatingArgumentOfLatitude);
        argumentOfLatitude = osculatingArgumentOfLatitude[0];
        radialVelocity = osculatingRadDot[0];
        radius = osculatingRad[0];
        semilatusRectum = osculatingSemilatusRectum[0];
        rightAscension = rAAN[0];
        inclination = inc[0];

        return convertOsculatingToCartesian(inclination, rightAscension, semilatusRectum, radius, radialVelocity,
            argumentOfLatitude);
    }

    /**
     * Converts the Kozai-Izsak mean elements to osculating modified Keplerian elements. Latitude/longitude arguments
     * are converted to anomalies, so that the conversion is only valid for elliptic orbits.
     *
     * @return The new osculating modified Keplerian elements
     */
    public final ModifiedKeplerianElements toOsculatingModifiedKeplerianElements() {
        double argumentOfLatitude = 0;
        double radialVelocity = 0;
        double radius = 0;
        double semilatusRectum = 0;
        double rightAscension = 0;
        double inclination = 0;
        double eccentricity = 0;
        double trueAnomaly = 0;

        // Compute the osculating elements
        double[] inc = { 0 };
        double[] rAAN = { 0 };
        double[] osculatingSemilatusRectum = { 0 };
        double[] osculatingRad = { 0 };
        double[] osculatingRadDot = { 0 };
        double[] osculatingArgumentOfLatitude = { 0 };
        convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
            osculatingArgumentOfLatitude);
        argumentOfLatitude = osculatingArgumentOfLatitude[0];
        radialVelocity = osculatingRadDot[0];
        radius = osculatingRad[0];
        semilatusRectum = osculatingSemilatusRectum[0];
        rightAscension = rAAN[0];
        inclination = inc[0];

        double[] trueAnomalyResult = { 0 };
        double[] eR = { 0 };
        computeTrueAnomalyAndEccentricity(semilatusRectum, radius, radialVelocity, argumentOfLatitude,
            trueAnomalyResult, eR);
        eccentricity = eR[0];
        trueAnomaly = trueAnomalyResult[0];

        final double semiMajorAxis = computeSemimajorAxis(semilatusRectum, eccentricity);
        // rp = a(1 - e), and the argument of periapsis is u - nu. For a circular osculating set nu
        // equals u, so it is zero.
        return new ModifiedKeplerianElements(semiMajorAxis * (1 - eccentricity), 1 / semiMajorAxis, inclination,
            argumentOfLatitude - trueAnomaly, rightAscension, trueAnomaly, this.m_mu);
    }

    /**
     * Converts the Kozai-Izsak mean elements to mean modified Keplerian elements. Latitude/longitude arguments are
     * converted to anomalies, so that the conversion is only valid for elliptic orbits.
     *
     * @return The new mean modified Keplerian elements
     */
    public final ModifiedKeplerianElements toMeanModifiedKeplerianElements() {
        // Uses the stored mean values with no J2 correction.
        final double argumentOfPeriapsis = this.m_argumentOfLatitude - this.m_trueAnomaly;

        /* Compute the radius of periapsis */
        final double radiusOfPeriapsis = this.m_semimajorAxis * (1 - this.m_eccentricity);

        return new ModifiedKeplerianElements(radiusOfPeriapsis, 1 / this.m_semimajorAxis, this.m_inclination,
            argumentOfPeriapsis, this.m_RAAN, this.m_trueAnomaly, this.m_mu);
    }

    /**
     * Converts the Kozai-Izsak mean elements to osculating Keplerian elements. Latitude/longitude arguments are
     * converted to anomalies, so that the conversion is only valid for elliptic orbits.
     *
     * @return The new osculating Keplerian elements
     */
    public final KeplerianElements toOsculatingKeplerianElements() {
        double argumentOfLatitude = 0;
        double radialVelocity = 0;
        double radius = 0;
        double semilatusRectum = 0;
        double rightAscension = 0;
        double inclination = 0;
        double eccentricity = 0;
        double trueAnomaly = 0;

        // Compute the osculating elements
        double[] inc = { 0 };
        double[] rAAN = { 0 };
        double[] osculatingSemilatusRectum = { 0 };
        double[] osculatingRad = { 0 };
        double[] osculatingRadDot = { 0 };
        double[] osculatingArgumentOfLatitude = { 0 };
        convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
            osculatingArgumentOfLatitude);
        argumentOfLatitude = osculatingArgumentOfLatitude[0];
        radialVelocity = osculatingRadDot[0];
        radius = osculatingRad[0];
        semilatusRectum = osculatingSemilatusRectum[0];
        rightAscension = rAAN[0];
        inclination = inc[0];

        double[] trueAnomalyResult = { 0 };
        double[] eR = { 0 };
        computeTrueAnomalyAndEccentricity(semilatusRectum, radius, radialVelocity, argumentOfLatitude,
            trueAnomalyResult, eR);
        eccentricity = eR[0];
        trueAnomaly = trueAnomalyResult[0];

        final double semiMajorAxis = computeSemimajorAxis(semilatusRectum, eccentricity);
        return new KeplerianElements(semiMajorAxis, eccentricity, inclination,
            argumentOfLatitude - trueAnomaly, rightAscension, trueAnomaly, this.m_mu);
    }

    /**
     * Converts the Kozai-Izsak mean elements to mean Keplerian elements. Latitude/longitude arguments are converted to
     * anomalies, so that the conversion is only valid for elliptic orbits.
     *
     * @return The new mean Keplerian elements
     */
    public final KeplerianElements toMeanKeplerianElements() {
        /* Compute the argument of periapsis */
        final double argumentOfPeriapsis = this.m_argumentOfLatitude - this.m_trueAnomaly;
        return new KeplerianElements(this.m_semimajorAxis, this.m_eccentricity, this.m_inclination,
            argumentOfPeriapsis, this.m_RAAN,  this.m_trueAnomaly, this.m_mu);
    }

    /**
     * Computes the semimajor axis.
     *
     * @return The semimajor axis
     */
    public final double computeSemimajorAxis() {
        return this.m_semimajorAxis;
    }

    /**
     * Computes the orbital eccentricity.
     *
     * @return The orbital eccentricity
     */
    public final double computeEccentricity() {
        return this.m_eccentricity;
    }

    /**
     * Computes true anomaly in radians.
     *
     * @return The current true anomaly
     */
    public final double computeTrueAnomaly() {
        return this.m_trueAnomaly;
    }

    /**
     * Computes mean anomaly in radians.
     *
     * @return The current mean anomaly
     */
    public final double computeMeanAnomaly() {
        double[] mNu = { 0 };
        boolean success = OrbitalElements.tryConvertTrueAnomalyToMeanAnomaly(this.m_trueAnomaly,
            this.m_eccentricity, mNu);
        // Thrown when the conversion fails for the stored eccentricity.
        if (!success) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }
        return mNu[0];
    }

    /**
     * Computes eccentric anomaly in radians.
     *
     * @return The current eccentric anomaly
     */
    public final double computeEccentricAnomaly() {
        double[] eccentricAnomaly = { 0 };
        boolean success = OrbitalElements.tryConvertTrueAnomalyToEccentricAnomaly(this.m_trueAnomaly,
            this.m_eccentricity, eccentricAnomaly);
        if (!success) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }
        return eccentricAnomaly[0];
    }

    /**
     * Computes the osculating radius of periapsis by iteratively searching for the true anomaly that minimizes orbit
     * radius.
     *
     * @return The osculating radius of periapsis.
     */
    public final double computeOsculatingRadiusOfPeriapsis() {
        /* Find the Kepler elements at mean elements */
        final KeplerianElements keplerianEquivalentOfMeanElements = toMeanKeplerianElements();

        // Searches for the mean true anomaly at which the osculating true anomaly is zero; each
        // pass subtracts the osculating anomaly just found from the guess. It stops within 1e-6
        // rad or after 20 passes, and returns the last osculating radius either way.
        int numIterations = 0;
        int maxIterations = 20;
        double convergenceTolerance = 1e-6;
        double eccentricity = 0;
        double inclination = 0;
        double raan = 0;
        double trueAnomalyGuess = 0;
        double trueAnomalyOscPeri = 0;
        double rOscPeriapsis = 0;
        double p = 0;
        double rDot = 0;
        double argLat = 0;
        /* Loop to find the true anomaly that minimized radius. */
        do {
            // The first pass leaves the guess at 0, the mean periapsis.
            trueAnomalyGuess -= trueAnomalyOscPeri;

            /* Modify the element set with a guess at true anomaly */
            KeplerianElements meanKeplerian = new KeplerianElements(
                keplerianEquivalentOfMeanElements.getSemimajorAxis(),
                keplerianEquivalentOfMeanElements.getEccentricity(),
                keplerianEquivalentOfMeanElements.getInclination(),
                keplerianEquivalentOfMeanElements.getArgumentOfPeriapsis(),
                keplerianEquivalentOfMeanElements.getRightAscensionOfAscendingNode(),
                trueAnomalyGuess, this.m_mu);

            /* Find r */
            KozaiIzsakMeanElements oscElements = new KozaiIzsakMeanElements(meanKeplerian, true,
                this.m_j2ZonalHarmonicCoefficient, this.m_referenceDistance);

            // The trial instance was built as mean elements, so convertToOsculating gives the
            // osculating state at the trial anomaly.
            double[] inc = { 0 };
            double[] rAAN = { 0 };
            double[] osculatingSemilatusRectum = { 0 };
            double[] osculatingRad = { 0 };
            double[] osculatingRadDot = { 0 };
            double[] osculatingArgumentOfLatitude = { 0 };

            oscElements.convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
                osculatingArgumentOfLatitude);

            argLat = osculatingArgumentOfLatitude[0];
            rDot = osculatingRadDot[0];
            rOscPeriapsis = osculatingRad[0];
            p = osculatingSemilatusRectum[0];
            raan = rAAN[0];
            inclination = inc[0];

            double[] trueAnomalyResult = { 0 };
            double[] eR = { 0 };
            computeTrueAnomalyAndEccentricity(p, rOscPeriapsis, rDot, argLat, trueAnomalyResult, eR);
            eccentricity = eR[0];
            trueAnomalyOscPeri = trueAnomalyResult[0];
        } while ((Math.abs(trueAnomalyOscPeri) > convergenceTolerance) && (++numIterations < maxIterations));

        return rOscPeriapsis;
    }

    /**
     * Computes the osculating radius of apoapsis by iteratively searching for the true anomaly that maximizes orbit
     * radius.
     *
     * @return The osculating radius of apoapsis
     */
    public final double computeOsculatingRadiusOfApoapsis() {
        /* Find the Kepler elements at mean elements */
        final KeplerianElements keplerianEquivalentOfMeanElements = toMeanKeplerianElements();

        // Same search as for periapsis, aimed at an osculating true anomaly of pi. The first pass
        // keeps the guess at pi.
        int numIterations = 0;
        int maxIterations = 20;
        double convergenceTolerance = 1e-6;
        double eccentricity = 0;
        double inclination = 0;
        double raan = 0;
        double trueAnomalyGuess = Math.PI;
        double trueAnomalyOscApo = Math.PI;
        double rOscApoapsis = 0;
        double p = 0;
        double rDot = 0;
        double argLat = 0;
        /* Loop to find the true anomaly that maximized radius. (Nominal true anomaly of OscApo = PI ) */
        do {
            trueAnomalyGuess -= (trueAnomalyOscApo - Math.PI);

            /* Modify the element set with a guess at true anomaly */
            KeplerianElements meanKeplerian = new KeplerianElements(
                keplerianEquivalentOfMeanElements.getSemimajorAxis(),
                keplerianEquivalentOfMeanElements.getEccentricity(),
                keplerianEquivalentOfMeanElements.getInclination(),
                keplerianEquivalentOfMeanElements.getArgumentOfPeriapsis(),
                keplerianEquivalentOfMeanElements.getRightAscensionOfAscendingNode(),
                trueAnomalyGuess, this.m_mu);

            /* Find r */
            KozaiIzsakMeanElements oscElements = new KozaiIzsakMeanElements(meanKeplerian, true,
                this.m_j2ZonalHarmonicCoefficient, this.m_referenceDistance);

            double[] inc = { 0 };
            double[] rAAN = { 0 };
            double[] osculatingSemilatusRectum = { 0 };
            double[] osculatingRad = { 0 };
            double[] osculatingRadDot = { 0 };
            double[] osculatingArgumentOfLatitude = { 0 };

            oscElements.convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
                osculatingArgumentOfLatitude);

            argLat = osculatingArgumentOfLatitude[0];
            rDot = osculatingRadDot[0];
            rOscApoapsis = osculatingRad[0];
            p = osculatingSemilatusRectum[0];
            raan = rAAN[0];
            inclination = inc[0];

            double[] trueAnomalyResult = { 0 };
            double[] eR = { 0 };
            computeTrueAnomalyAndEccentricity(p, rOscApoapsis, rDot, argLat, trueAnomalyResult, eR);
            eccentricity = eR[0];
            // Wrapped to [0, 2pi) so an anomaly just past pi is not read as near -pi, which would
            // shift the guess by about 2pi.
            trueAnomalyOscApo = Trig.zeroToTwoPi(trueAnomalyResult[0]);
        } while ((Math.abs(trueAnomalyOscApo - Math.PI) > convergenceTolerance) && (++numIterations < maxIterations));

        return rOscApoapsis;
    }

    /**
     * Gets the radius.
     *
     * @return The current radius
     */
    public final double getRadius() {
        return this.m_radius;
    }

    /**
     * Gets the radial velocity.
     *
     * @return The current radial velocity
     */
    public final double getRadialVelocity() {
        return this.m_radiusDot;
    }

    /**
     * Gets the inclination.
     *
     * @return The current inclination, in radians.
     */
    public final double getInclination() {
        return this.m_inclination;
    }

    /**
     * Gets the argument of latitude.
     *
     * @return The current argument of latitude
     */
    public final double getArgumentOfLatitude() {
        return this.m_argumentOfLatitude;
    }

    /**
     * Gets the right ascension of the ascending node.
     *
     * @return The current right ascension of the ascending node
     */
    public final double getRightAscensionOfAscendingNode() {
        return this.m_RAAN;
    }

    /**
     * Gets the semilatus rectum.
     *
     * @return The current semilatus rectum
     */
    public final double getSemilatusRectum() {
        return this.m_parameter;
    }

    /**
     * Gets the gravitational parameter.
     *
     * @return The current gravitational parameter
     */
    public final double getGravitationalParameter() {
        return this.m_mu;
    }

    /**
     * Gets the J2 zonal harmonic coefficient.
     *
     * @return The value of J2.
     */
    public final double getJ2ZonalHarmonicCoefficient() {
        return this.m_j2ZonalHarmonicCoefficient;
    }

    /**
     * Gets the reference distance.
     *
     * @return The reference distance.
     */
    public final double getReferenceDistance() {
        return this.m_referenceDistance;
    }

    /**
     * Gets the type of the orbit.
     *
     * @return The type of the orbit
     */
    @Nonnull
    public final OrbitType getOrbitType() {
        return this.m_type;
    }

    /**
     * Computes the orbital eccentricity.
     *
     * @param semilatusRectum Semi-latus rectum.
     * @param radius Radius.
     * @param radialVelocity Radial component of velocity.
     */
    private final double computeEccentricity(final double semilatusRectum, final double radius,
        final double radialVelocity) {
        // Same relations as computeTrueAnomalyAndEccentricity, without the anomaly.
        final double ecosv = (semilatusRectum / radius) - 1;
        final double esinv = radialVelocity * Math.sqrt(semilatusRectum / this.m_mu);
        return Math.sqrt((ecosv * ecosv) + (esinv * esinv));
    }

    /**
     * Computes the orbit semimajor axis.
     *
     * @param semilatusRectum Semi-latus rectum.
     * @param eccentricity Orbit eccentricity.
     */
    private static double computeSemimajorAxis(final double semilatusRectum, final double eccentricity) {
        // a = p/(1 - e^2) is infinite at e = 1 and negative above it; the validity checks reject
        // both. Example: p = 9900 and e = 0.1 give 10000.
        return semilatusRectum / (1 - (eccentricity * eccentricity));
    }

    /**
     * Computes the orbit true anomaly and eccentricity.
     *
     * @param semilatusRectum Semi-latus rectum.
     * @param radius Radius.
     * @param radialVelocity Radial component of velocity.
     * @param argumentOfLatitude The argument of latitude.
     * @param trueAnomaly The computed true anomaly.
     * @param eccentricity The computed orbital eccentricity.
     */
    private final void computeTrueAnomalyAndEccentricity(final double semilatusRectum, final double radius,
        final double radialVelocity, final double argumentOfLatitude, @Nonnull final double[] trueAnomaly,
        @Nonnull final double[] eccentricity) {
        // Inverts r = p/(1 + e cos nu) and rDot = sqrt(mu/p) e sin nu. Example: p = 9900, r = 9000
        // and rDot = 0 give e cos nu = 0.1, e = 0.1 and nu = 0.
        final double ecosv = (semilatusRectum / radius) - 1;
        final double esinv = radialVelocity * Math.sqrt(semilatusRectum / this.m_mu);

        eccentricity[0] = Math.sqrt((ecosv * ecosv) + (esinv * esinv));

        /* Determine orbit type at the current Epoch */
        if (ModifiedKeplerianElements.chooseOrbit(eccentricity[0],
            OscToMeanConvergenceTolerance) == OrbitType.ELLIPTICAL) {
            // Used only for elliptical orbits. Below the 1e-12 eccentricity threshold, true
            // anomaly is set to the argument of latitude instead, which makes the argument of
            // periapsis (u - nu) zero.
            trueAnomaly[0] = Math.atan2(esinv, ecosv); /* At Epoch */
        } else {
            /* For a non-elliptical orbit type use the argument of latitude */
            trueAnomaly[0] = argumentOfLatitude; /* At Epoch */
        }
    }

    /**
     * Converts Cartesian elements to osculating Kozai-Izsak elements.
     *
     * @param position The position.
     * @param velocity The velocity.
     * @param inclination The computed inclination, in radians.
     * @param rightAscension The computed right ascension of the ascending node, in radians.
     * @param semilatusRectum The computed semilatus rectum.
     * @param radius The computed radius.
     * @param radialVelocity The computed radial velocity.
     * @param argumentOfLatitude The computed argument of latitude.
     */
    private final void convertCartesianToOsculating(@Nonnull final Cartesian position,
        @Nonnull final Cartesian velocity, @Nonnull final double[] inclination, @Nonnull final double[] rightAscension,
        @Nonnull final double[] semilatusRectum, @Nonnull final double[] radius,
        @Nonnull final double[] radialVelocity, @Nonnull final double[] argumentOfLatitude) {
        UnitCartesian rhat;
        UnitCartesian nhat;

        /* Compute angular momentum per unit mass */
        Cartesian h = position.cross(velocity);
        // r here is the magnitude of the specific angular momentum h, not a distance. The
        // semi-latus rectum below is h^2/mu.
        double r = h.getMagnitude();

        /* Throw an error for rectilinear orbits */
        if (r < 1e-10) {
            // Below 1e-10, position and velocity are parallel and no orbit plane exists.
            throw new IllegalStateException(Localization.getRectilinearOrbitsNotSupported());
        }
        nhat = h.normalize();

        /* Compute radial value and velocity */
        rhat = new UnitCartesian(position, radius);
        // Velocity projected on the unit position vector.
        radialVelocity[0] = rhat.dot(velocity);

        /* Compute the orbit trace */
        semilatusRectum[0] = (r * r) / this.m_mu;

        UnitCartesian pQW;

        /* Right Ascension */
        if (Math.abs(1 - Math.abs(nhat.getZ())) > 1e-10) {
            // z cross h-hat is (-hy, hx, 0), the ascending node direction. Within 1e-10 of an
            // equatorial plane that direction degenerates, so the x-axis is used instead. RAAN is
            // then 0 and the argument of latitude is measured from x.
            pQW = new UnitCartesian(-nhat.getY(), nhat.getX(), 0);
        } else {
            pQW = UnitCartesian.getUnitX(); /* equatorial orbit: use the x-axis as the node line */
        }

        // atan2 gives RAAN in (-pi, pi].
        rightAscension[0] = Math.atan2(pQW.getY(), pQW.getX());
        // atan2 of the in-plane and z parts of h-hat gives inclination in [0, pi], so retrograde
        // orbits are included.
        inclination[0] = Math.atan2(Math.sqrt((nhat.getX() * nhat.getX()) + (nhat.getY() * nhat.getY())), nhat.getZ());

        /* Compute argument of latitude */
        argumentOfLatitude[0] = Math.atan2(rhat.dot(nhat.cross(Cartesian.toCartesian(pQW))),
            rhat.dot(Cartesian.toCartesian(pQW)));
    }

    /* Converts classical inertial elements (positive Z up) into a position and velocity. */
    @Nonnull
    private final Motion1<Cartesian> convertOsculatingToCartesian(final double inclination, final double rightAscension,
        final double semilatusRectum, final double radius, final double radialVelocity,
        final double argumentOfLatitude) {
        /* Assume that perifocal is zero and compute matrix between perifocal and inertial to get position/velocity */
        final Matrix3By3 rM = OrbitalElements.perifocalToCartesianMatrix(argumentOfLatitude, inclination,
            rightAscension);

        /* Get the position and velocity in perifocal frame */
        final Cartesian r = new Cartesian(radius, 0, 0);
        // The argument of latitude was passed as the perifocal rotation angle, so the position
        // lies on x. Velocity then has radial part rDot and transverse part h/r = sqrt(mu p)/r.
        // Example: mu = 4e5, p = r = 1e4 give a transverse speed of 6.32.
        final Cartesian v = new Cartesian(radialVelocity, Math.sqrt(this.m_mu * semilatusRectum) / radius, 0);

        return new Motion1<>(new Cartesian[] { Matrix3By3.multiply(rM, r), Matrix3By3.multiply(rM, v) });
    }

    /**
     * Computes corrections to the Kozai-Izsak elements.
     *
     * <p>The corrections are added to the mean elements to obtain osculating elements.
     *
     * @param incDelta The computed inclination correction.
     * @param rightAscensionDelta The computed right ascension of the ascending node correction.
     * @param parameterDelta The computed semilatus rectum correction.
     * @param radiusDelta The computed radius correction.
     * @param radialVelocityDelta The computed radial velocity correction.
     * @param argumentOfLatitudeDelta The computed argument of latitude correction.
     */
    private void computeDeltaElements(@Nonnull final double[] incDelta, @Nonnull final double[] rightAscensionDelta,
        @Nonnull final double[] parameterDelta, @Nonnull final double[] radiusDelta,
        @Nonnull final double[] radialVelocityDelta, @Nonnull final double[] argumentOfLatitudeDelta) {
        // Reads the current field values as mean elements, so callers must set the fields before
        // calling. Every correction is first order in n2 = J2 (R/p)^2.
        final double inc = this.m_inclination;
        final double p = this.m_parameter;
        final double r = this.m_radius;
        final double radDot = this.m_radiusDot;
        final double argLat = this.m_argumentOfLatitude;

        // k = p/r. From r = p/(1 + e cos nu), e1 = e cos nu; from rDot = sqrt(mu/p) e sin nu, e2 =
        // e sin nu. Example: p = 11000, r = 10000 and rDot = 0 give e1 = 0.1, e2 = 0, e = 0.1 and
        // nu = 0.
        final double k = p / r;
        final double circularVelocity = Math.sqrt(this.m_mu / p);
        /* e*cos(nu) and e*sin(nu) */
        final double e1 = k - 1.0;
        final double e2 = radDot / circularVelocity;
        final double e2Squared = e1 * e1 + e2 * e2;
        // beta = sqrt(1 - e^2) is real only for e up to 1, so these formulas assume an elliptical
        // or circular mean set.
        final double beta = Math.sqrt(1.0 - e2Squared);
        final double onePlusBeta = beta + 1.0;
        final double eccentricity = Math.sqrt(e2Squared);
        double trueAnomalyAtEpoch;
        // This is an exact zero test: any nonzero eccentricity, however small, takes the atan2
        // branch.
        if (eccentricity > 0) {
            trueAnomalyAtEpoch = Math.atan2(e2, e1); /* At Epoch */
        } else {
            /* Circular orbit: use the argument of latitude */
            trueAnomalyAtEpoch = argLat; /* At Epoch */
        }

        double[] mNuEpoch = { 0 };
        boolean success = OrbitalElements.tryConvertTrueAnomalyToMeanAnomaly(trueAnomalyAtEpoch, eccentricity,
            mNuEpoch);
        final double meanAnomalyAtEpoch = mNuEpoch[0];
        // The mean anomaly feeds the nu - M terms of the node and argument-of-latitude
        // corrections. A failed conversion is reported as an out-of-range eccentricity.
        if (!success) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        // Argument of periapsis; it is zero whenever the circular branch above was taken.
        final double w = argLat - trueAnomalyAtEpoch;

        /* Various powers of variables */
        final double sinI = Math.sin(inc);
        final double cosI = Math.cos(inc);
        final double sinISquared = sinI * sinI;
        final double cosISquared = cosI * cosI;
        final double threeCosSquaredIMinusOne = 3.0 * cosISquared - 1.0;
        final double eCosTwoI = threeCosSquaredIMinusOne / onePlusBeta;
        final double sinTwoNu = Math.sin(trueAnomalyAtEpoch + trueAnomalyAtEpoch);
        final double k2 = k * k;

        // Example: J2 = 1.08263e-3, reference distance 6378.137 and p = 7000 give R/p = 0.9112 and
        // n2 = 8.99e-4.
        final double distanceRatio = this.m_referenceDistance / p;
        final double n2 = this.m_j2ZonalHarmonicCoefficient * distanceRatio * distanceRatio;

        /* Various functions of argument of latitude */
        final double twoArgLat = argLat + argLat;
        final double sinTwoLatitude = Math.sin(twoArgLat);
        final double cos2u = Math.cos(twoArgLat);

        /* Various functions of twoW */
        final double twoW = w + w;
        final double sinNuPlusTwoOmega = Math.sin(trueAnomalyAtEpoch + twoW);
        final double cosNuPlusTwoOmega = Math.cos(trueAnomalyAtEpoch + twoW);

        final double threeNuPlusTwoW = trueAnomalyAtEpoch + trueAnomalyAtEpoch + trueAnomalyAtEpoch + twoW;
        final double sinThreeNuPlus2omega = Math.sin(threeNuPlusTwoW);

        // Shared factor: the inclination correction is cos i times dI, and the semi-latus rectum
        // correction is 2 p sin i times dI.
        final double dI = 0.75 * n2 * sinI *
            (cos2u + eccentricity * cosNuPlusTwoOmega + (1.0 / 3.0) * eccentricity * Math.cos(threeNuPlusTwoW));

        /* Corrections at the Osculating state */
        incDelta[0] = cosI * dI;
        parameterDelta[0] = 2.0 * p * sinI * dI;

        // Scaled by cos i, so the node correction vanishes for polar orbits. Its nu - M and e sin
        // nu terms grow with eccentricity.
        rightAscensionDelta[0] = -1.5 * n2 * cosI *
            (trueAnomalyAtEpoch - meanAnomalyAtEpoch + e2 - 0.5 * (sinTwoLatitude + eccentricity * sinNuPlusTwoOmega)
                - (1.0 / 6.0) * eccentricity * sinThreeNuPlus2omega);

        radiusDelta[0] = -0.25 * p * n2 *
            (threeCosSquaredIMinusOne * (2.0 * beta / k + e1 / onePlusBeta + 1.0) - sinISquared * cos2u);

        radialVelocityDelta[0] = 0.25 * circularVelocity * n2 *
            (eCosTwoI * e2 * (beta + k2) - 2.0 * sinISquared * k2 * sinTwoLatitude);

        argumentOfLatitudeDelta[0] = -0.125 * n2 *
            (6.0 * (1.0 - 5.0 * cosISquared) * (trueAnomalyAtEpoch - meanAnomalyAtEpoch)
                + 4.0 * e2 * (1.0 - 6.0 * cosISquared - eCosTwoI)
                - eCosTwoI * e2Squared * sinTwoNu
                + 2.0 * (5.0 * cosISquared - 2.0) * eccentricity * sinNuPlusTwoOmega
                + (7.0 * cosISquared - 1.0) * sinTwoLatitude
                + 2.0 * cosISquared * eccentricity * sinThreeNuPlus2omega);
    }

    /**
     * Converts osculating elements to Kozai-Izsak mean elements and stores them in this instance.
     *
     * @param inclination The osculating inclination, in radians.
     * @param rightAscension The osculating right ascension of the ascending node, in radians.
     * @param semilatusRectum The osculating semilatus rectum.
     * @param radius The osculating radius.
     * @param radialVelocity The osculating radial velocity.
     * @param argumentOfLatitude The osculating argument of latitude.
     */
    private final void convertToMean(final double inclination, final double rightAscension,
        final double semilatusRectum, final double radius, final double radialVelocity,
        final double argumentOfLatitude) {
        // Finds mean elements whose osculating image matches the given osculating state. Each pass
        // evaluates the J2 corrections at the current mean estimate and subtracts them from the
        // fixed osculating input. This solves mean = osculating - delta(mean) as a fixed point,
        // rather than accumulating steps.
        int numIterations = 0;
        int numBadIterations = 0;
        double bestError = Double.POSITIVE_INFINITY;

        // The fields start at the osculating values because computeDeltaElements reads the
        // instance fields. The first correction is therefore evaluated at the osculating state
        // itself.
        this.m_inclination = inclination;
        this.m_RAAN = rightAscension;
        this.m_parameter = semilatusRectum;
        this.m_radius = radius;
        this.m_radiusDot = radialVelocity;
        this.m_argumentOfLatitude = argumentOfLatitude;

        // The target position and velocity are fixed here, and every later pass is scored against
        // them.
        Motion1<Cartesian> cartElements = convertOsculatingToCartesian(inclination, rightAscension,
            semilatusRectum, radius, radialVelocity, argumentOfLatitude);

        final Cartesian rCart = cartElements.getValue();
        final Cartesian vCart = cartElements.getFirstDerivative();
        final double rNormOsc = rCart.getMagnitude();
        final double vNormOsc = vCart.getMagnitude();
        // The osculating input is checked before iterating. Eccentricity must be below 1 and the
        // semimajor axis finite and positive; otherwise the hyperbolic or parabolic case is
        // reported. Example: p = 9900 and e = 0.1 give a = 10000.
        final double eccentricity = computeEccentricity(semilatusRectum, radius, radialVelocity);
        final double semimajorAxis = computeSemimajorAxis(semilatusRectum, eccentricity);

        if (!(eccentricity >= 1.0) && !(semimajorAxis <= 0.0) && !Double.isInfinite(semimajorAxis)) {
            // The semimajor axis is already positive here, so this rejects only values between 0
            // and 1e-8.
            if (Math.abs(semimajorAxis) < 1e-8) {
                throw new ArgumentException(Localization.getSemimajorAxisIsTooSmall());
            }

            /* In the beginning, use the Osculating difference as the initial correction guess */
            double[] corrOsc = { 0 };
            double[] rightAscensionDelta = { 0 };
            double[] parameterDelta = { 0 };
            double[] radiusDelta = { 0 };
            double[] radialVelocityDelta = { 0 };
            double[] argumentOfLatitudeDelta = { 0 };
            computeDeltaElements(corrOsc, rightAscensionDelta, parameterDelta, radiusDelta, radialVelocityDelta,
                argumentOfLatitudeDelta);

            // First estimate: one correction step from the osculating values.
            this.m_inclination = inclination - corrOsc[0];
            this.m_RAAN = rightAscension - rightAscensionDelta[0];
            this.m_parameter = semilatusRectum - parameterDelta[0];
            this.m_radius = radius - radiusDelta[0];
            this.m_radiusDot = radialVelocity - radialVelocityDelta[0];
            this.m_argumentOfLatitude = argumentOfLatitude - argumentOfLatitudeDelta[0];

            // The loop runs at most 21 passes, because the post-increment lets numIterations reach
            // 20. It also stops after 4 passes in a row that fail to beat the best error, or once
            // the error is at or below 1e-12.
            double error;

            /* The first check is for slow convergence/non-convergence, the second is for fast convergence */
            do {
                // Compute the osculating elements
                double[] inc = { 0 };
                double[] rAAN = { 0 };
                double[] osculatingSemilatusRectum = { 0 };
                double[] osculatingRad = { 0 };
                double[] osculatingRadDot = { 0 };
                double[] osculatingArgumentOfLatitude = { 0 };
                convertToOsculating(inc, rAAN, osculatingSemilatusRectum, osculatingRad, osculatingRadDot,
                    osculatingArgumentOfLatitude);
                final double argLat_O = osculatingArgumentOfLatitude[0];
                final double radialVelocity_O = osculatingRadDot[0];
                final double radius_O = osculatingRad[0];
                final double semilatusRectum_O = osculatingSemilatusRectum[0];
                final double rAAN_O = rAAN[0];
                final double incO = inc[0];

                final double semimajorAxis_O = computeSemimajorAxis(semilatusRectum_O,
                    computeEccentricity(semilatusRectum_O, radius_O, radialVelocity_O));

                Motion1<Cartesian> osculatingElements = convertOsculatingToCartesian(incO, rAAN_O,
                    semilatusRectum_O, radius_O,
                    radialVelocity_O, argLat_O);

                /* Compute the error in the position and velocity */
                final Cartesian rCartOsc = osculatingElements.getValue();
                final Cartesian vCartOsc = osculatingElements.getFirstDerivative();
                Cartesian rError = rCart.subtract(rCartOsc);
                Cartesian vError = vCart.subtract(vCartOsc);

                // Dimensionless sum of the relative position, velocity and semimajor axis errors.
                // semimajorAxis is positive here, so the division is defined. Example: a 1 m
                // position miss at 7000 km contributes about 1.4e-7.
                error = rError.getMagnitude() / rNormOsc
                    + vError.getMagnitude() / vNormOsc
                    + Math.abs(semimajorAxis - semimajorAxis_O) / semimajorAxis;

                // A pass that does not improve on the best error so far counts as bad. Any
                // improvement resets the count.
                if (error < bestError) {
                    bestError = error;
                    numBadIterations = 0;
                } else {
                    ++numBadIterations;
                }

                // Compute corrections to the Kozai-Izsak elements
                double[] incDelta = { 0 };
                double[] rightAscensionCorrection = { 0 };
                double[] parameterCorrection = { 0 };
                double[] radiusCorrection = { 0 };
                double[] radialVelocityCorrection = { 0 };
                double[] argumentOfLatitudeCorrection = { 0 };
                computeDeltaElements(incDelta, rightAscensionCorrection, parameterCorrection, radiusCorrection,
                    radialVelocityCorrection,
                    argumentOfLatitudeCorrection);

                // Corrections are subtracted from the original osculating arguments, not from the
                // previous estimate. The fields are updated after the error was measured, so on
                // exit they hold one step past the last scored estimate.
                this.m_inclination = inclination - incDelta[0];
                this.m_RAAN = rightAscension - rightAscensionCorrection[0];
                this.m_parameter = semilatusRectum - parameterCorrection[0];
                this.m_radius = radius - radiusCorrection[0];
                this.m_radiusDot = radialVelocity - radialVelocityCorrection[0];
                this.m_argumentOfLatitude = argumentOfLatitude - argumentOfLatitudeCorrection[0];
            } while ((numIterations++ < MaxOscToMeanIterates) && (numBadIterations < MaxOscToMeanBadIterates) &&
                (error > OscToMeanConvergenceTolerance));
        } else {
            throw new ArgumentException(Localization.wrongOrbitType(
                ("" + OrbitType.ELLIPTICAL + " | " + OrbitType.CIRCULAR),
                (eccentricity > 1.0) ? OrbitType.HYPERBOLIC : OrbitType.PARABOLIC));
        }

        // Derived fields are refreshed from the final mean values. checkMeanElementValidity can
        // still throw if the mean set is not elliptical or circular.
        double[] trueAnomalyResult = { 0 };
        double[] eR = { 0 };
        computeTrueAnomalyAndEccentricity(this.m_parameter, this.m_radius, this.m_radiusDot, this.m_argumentOfLatitude,
            trueAnomalyResult,
            eR);
        this.m_eccentricity = eR[0];
        this.m_trueAnomaly = trueAnomalyResult[0];
        this.m_semimajorAxis = computeSemimajorAxis(this.m_parameter, this.m_eccentricity);
        this.m_type = checkMeanElementValidity();
    }

    /**
     * Converts the mean elements to osculating elements.
     *
     * @param inclination The computed inclination, in radians.
     * @param rightAscension The computed right ascension of the ascending node, in radians.
     * @param semilatusRectum The computed semilatus rectum.
     * @param radius The computed radius.
     * @param radialVelocity The computed radial velocity.
     * @param argumentOfLatitude The computed argument of latitude.
     */
    private final void convertToOsculating(@Nonnull final double[] inclination,
        @Nonnull final double[] rightAscension, @Nonnull final double[] semilatusRectum,
        @Nonnull final double[] radius, @Nonnull final double[] radialVelocity,
        @Nonnull final double[] argumentOfLatitude) {
        // Corrections are evaluated at the stored mean elements and added to them. This is the
        // inverse of the subtraction in convertToMean.
        double[] incDelta = { 0 };
        double[] rightAscensionDelta = { 0 };
        double[] parameterDelta = { 0 };
        double[] radiusDelta = { 0 };
        double[] radialVelocityDelta = { 0 };
        double[] argumentOfLatitudeDelta = { 0 };

        // Compute corrections to the Kozai-Izsak elements
        computeDeltaElements(incDelta, rightAscensionDelta, parameterDelta, radiusDelta, radialVelocityDelta,
            argumentOfLatitudeDelta);

        /* Modify the Kozai-Izsak elements by the correction elements */
        inclination[0] = this.m_inclination + incDelta[0];
        rightAscension[0] = this.m_RAAN + rightAscensionDelta[0];
        semilatusRectum[0] = this.m_parameter + parameterDelta[0];
        radius[0] = this.m_radius + radiusDelta[0];
        radialVelocity[0] = this.m_radiusDot + radialVelocityDelta[0];
        argumentOfLatitude[0] = this.m_argumentOfLatitude + argumentOfLatitudeDelta[0];
    }

    /**
     * Determines whether or not the mean elements result in a valid orbit.
     *
     * @return If the semimajorAxis corresponds with the eccentricity, returns the orbit type associated with the mean
     *         orbit element set; otherwise, throws an exception.
     */
    @Nonnull
    private final OrbitType checkMeanElementValidity() {
        // Passes only when e < 1 and a is finite and positive. A failing e above 1 is reported as
        // hyperbolic and any other failure as parabolic.
        if (!(this.m_eccentricity >= 1) && !(this.m_semimajorAxis <= 0) &&
            !Double.isInfinite(this.m_semimajorAxis)) {
            if (Math.abs(this.m_semimajorAxis) < 1e-8) {
                throw new ArgumentException(Localization.getSemimajorAxisIsTooSmall());
            }

            // The 1e-12 threshold decides circular versus elliptical.
            return ModifiedKeplerianElements.chooseOrbit(this.m_eccentricity, OscToMeanConvergenceTolerance);
        }
        throw new ArgumentException(Localization.wrongOrbitType(
            ("" + OrbitType.ELLIPTICAL + " | " + OrbitType.CIRCULAR),
            (this.m_eccentricity > 1.0) ? OrbitType.HYPERBOLIC : OrbitType.PARABOLIC));
    }

    /**
     * The four fields below are derived from the six mean elements. Every path that sets those
     * elements must refresh these, as the constructors and convertToMean do.
     */
    @Nonnull
    private OrbitType m_type = OrbitType.getDefault();

    private double m_eccentricity;

    private double m_semimajorAxis;

    private double m_trueAnomaly;
}
