package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * This structure represents a set of orbital elements known as modified Keplerian elements.
 */
public final class ModifiedKeplerianElements implements ICloneWithContext {

    /**
     * Default eccentricity tolerance for the constructors that take none. An eccentricity at or
     * below it is classed circular, and one within it of 1 is classed parabolic.
     */
    @Deprecated
    @Internal
    public static final double EccentricityTolerance = 1.0e-12;

    /**
     * Default inclination tolerance. When the x and y components of the orbit normal sum to no
     * more than this, the orbit is treated as equatorial.
     */
    @Deprecated
    @Internal
    public static final double InclinationTolerance = 1.0e-12;

    /**
     * Initializes a new instance from the osculating state of a body's motion about a central body.
     *
     * @param position The position of the body with respect to a reference frame located at the center of mass of the central body.
     * @param velocity The velocity of the body with respect to a reference frame located at the center of mass of the central body.
     * @param gravitationalParameter The standard gravitational parameter, &#x3BC;, of the central body.
     * @throws ArgumentOutOfRangeException Magnitude of the position is less than 1e-08.
     */
    public ModifiedKeplerianElements(
            @Nonnull final Cartesian position,
            @Nonnull final Cartesian velocity,
            final double gravitationalParameter) {
        // Delegates with the default tolerances, so the tolerance, position and rectilinear checks
        // of the five-argument constructor still apply.
        this(position, velocity, gravitationalParameter, EccentricityTolerance, InclinationTolerance);
    }

    /**
     * Initializes a new instance from the osculating state of a body's motion about a central body.
     *
     * @param motion The position and velocity of the body with respect to a reference frame located at the center of mass of the central body.
     * @param gravitationalParameter The standard gravitational parameter, &#x3BC;, of the central body.
     * @throws ArgumentOutOfRangeException Magnitude of motion.getValue() is less than 1e-08.
     */
    public ModifiedKeplerianElements(
            @Nonnull final Motion1<Cartesian> motion,
            final double gravitationalParameter) {
        // Same as the position and velocity form; the first derivative of the motion is taken as
        // the velocity.
        this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter, EccentricityTolerance, InclinationTolerance);
    }

    /**
     * Initializes a new instance from standard Keplerian elements.
     *
     * @param elements The standard Keplerian elements.
     * @throws ArgumentNullException elements is null.
     */
    public ModifiedKeplerianElements(
            @Nonnull final KeplerianElements elements) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        ComponentLibrary.getCore().validateLicense();

        // The orbit type is copied, not reclassified, so it keeps whatever tolerance produced it.
        // Radius of periapsis is a(1 - e): a = 7000, e = 0.1 gives 6300.
        m_inverseSemimajorAxis = 1.0 / elements.getSemimajorAxis();
        m_eccentricity = elements.getEccentricity();
        m_radiusOfPeriapsis = elements.getSemimajorAxis() * (1.0 - m_eccentricity);
        m_inclination = elements.getInclination();
        m_argumentOfPeriapsis = elements.getArgumentOfPeriapsis();
        m_rightAscensionOfAscendingNode = elements.getRightAscensionOfAscendingNode();
        m_trueAnomaly = elements.getTrueAnomaly();
        m_gravitationalParameter = elements.getGravitationalParameter();
        m_type = elements.getOrbitType();
    }

    /**
     * Initializes a new instance from standard Delaunay elements.
     *
     * @param elements The standard Delaunay elements.
     */
    public ModifiedKeplerianElements(
            @Nonnull final DelaunayElements elements) {
        // Delegates with the default tolerances.
        this(elements, EccentricityTolerance, InclinationTolerance);
    }

    /**
     * Initializes a new instance from standard equinoctial elements.
     *
     * @param elements The standard equinoctial elements.
     */
    public ModifiedKeplerianElements(
            @Nonnull final EquinoctialElements elements) {
        // Delegates with the default tolerances.
        this(elements, EccentricityTolerance, InclinationTolerance);
    }

    /**
     * Initializes a new instance from the primary modified Keplerian elements.
     *
     * @param radiusOfPeriapsis The radius of periapsis.
     * @param inverseSemimajorAxis The inverse of the semimajor axis.
     * @param inclination The inclination.
     * @param argumentOfPeriapsis The argument of periapsis.
     * @param rightAscensionOfAscendingNode The right ascension of the ascending node.
     * @param trueAnomaly The true anomaly.
     * @param gravitationalParameter The standard gravitational parameter.
     * @throws ArgumentOutOfRangeException inclination is not in the range[0.0, &#x3C0;].<br>trueAnomaly describes a hyperbolic orbit, but the true anomaly is not in the valid range.
     */
    public ModifiedKeplerianElements(
            final double radiusOfPeriapsis,
            final double inverseSemimajorAxis,
            final double inclination,
            final double argumentOfPeriapsis,
            final double rightAscensionOfAscendingNode,
            final double trueAnomaly,
            final double gravitationalParameter) {
        // Inclination is checked before any field is assigned, so a bad value throws with nothing
        // half built.
        if ((inclination < 0.0) || (inclination > Math.PI)) {
            throw new ArgumentOutOfRangeException(
                    "inclination",
                    Localization.getInclinationOutOfRange());
        }

        ComponentLibrary.getCore().validateLicense();

        m_radiusOfPeriapsis = radiusOfPeriapsis;
        m_inverseSemimajorAxis = inverseSemimajorAxis;
        m_inclination = inclination;
        // Eccentricity follows from e = 1 - rp/a. For rp = 6300 and 1/a = 1/7000 this gives e =
        // 0.1. A negative inverse semimajor axis yields e > 1.
        m_eccentricity = 1.0 - m_radiusOfPeriapsis * m_inverseSemimajorAxis;
        m_argumentOfPeriapsis = argumentOfPeriapsis;
        m_rightAscensionOfAscendingNode = rightAscensionOfAscendingNode;
        m_trueAnomaly = trueAnomaly;
        m_gravitationalParameter = gravitationalParameter;
        // A zero tolerance means only e exactly 0 is circular and only e exactly 1 is parabolic.
        // chooseOrbit throws if rp * (1/a) exceeds 1, because that makes e negative.
        m_type = ModifiedKeplerianElements.chooseOrbit(m_eccentricity, 0.0);

        // A hyperbolic true anomaly must lie strictly inside the asymptote angle acos(-1/e) once
        // wrapped to [-π, π]. For e = 2 the limit is 2π/3, so |ν| ≥ 120° is rejected.
        if (m_type == OrbitType.HYPERBOLIC && Math.abs(Trig.negativePiToPi(m_trueAnomaly)) >= Math.acos(-1.0 / m_eccentricity)) {
            throw new ArgumentOutOfRangeException("trueAnomaly", Localization.getHyperbolicOrbitHasInvalidTrueAnomaly());
        }
    }

    /**
     * Initializes a new instance from the osculating state of a body's motion about a central body.
     * Zero or negative tolerance values are extremely discouraged as they can lead to slow or indeterminate calculations.
     *
     * @param position The position of the body with respect to a reference frame located at the center of mass of the central body.
     * @param velocity The velocity of the body with respect to a reference frame located at the center of mass of the central body.
     * @param gravitationalParameter The standard gravitational parameter, &#x3BC;, of the central body.
     * @param eccentricityTolerance A tolerance value for the eccentricity, below which the orbit is considered circular and above which it is considered non-circular.
     * @param inclinationTolerance A tolerance value for the inclination, below which it is considered to be zero.
     * @throws ArgumentOutOfRangeException eccentricityTolerance is less than zero.<br>inclinationTolerance is less than zero.<br>Magnitude of the position is less than 1.0e-8.
     * @throws IllegalStateException Rectilinear orbits are not supported.
     */
    public ModifiedKeplerianElements(
            @Nonnull final Cartesian position,
            @Nonnull final Cartesian velocity,
            final double gravitationalParameter,
            final double eccentricityTolerance,
            final double inclinationTolerance) {
        if (eccentricityTolerance < 0.0) {
            throw new ArgumentOutOfRangeException(
                    "eccentricityTolerance",
                    Localization.getToleranceMustBePositive());
        }

        if (inclinationTolerance < 0.0) {
            throw new ArgumentOutOfRangeException(
                    "inclinationTolerance",
                    Localization.getToleranceMustBePositive());
        }

        // The position magnitude is later used as a divisor in the eccentricity vector, so
        // near-zero positions are refused first.
        if (position.getMagnitude() < 1.0e-8) {
            throw new ArgumentOutOfRangeException("position", Localization.getSemimajorAxisIsTooSmall());
        }

        ComponentLibrary.getCore().validateLicense();

        final Cartesian angularMomentum = position.cross(velocity);
        // A near-zero angular momentum means position and velocity are parallel. The orbital plane
        // is then undefined and the normalization below would fail.
        if (angularMomentum.getMagnitude() < 1.0e-10) {
            throw new IllegalStateException(Localization.getRectilinearOrbitsNotSupported());
        }

        final UnitCartesian normal = angularMomentum.normalize();

        m_gravitationalParameter = gravitationalParameter;

        // The one-element array is an output slot that receives the position magnitude from the
        // UnitCartesian constructor.
        final double[] positionMagnitudeOutput = {0.0};
        final UnitCartesian unitPosition = new UnitCartesian(position, positionMagnitudeOutput);
        final double positionMagnitude = positionMagnitudeOutput[0];
        // The ascending node lies along z × n. When the normal is within tolerance of the z axis
        // the node is undefined, so the x axis is used instead, which makes the right ascension 0.
        final UnitCartesian ascendingNodeAxis = Math.abs(normal.getX()) + Math.abs(normal.getY()) > inclinationTolerance
                ? new UnitCartesian(-normal.getY(), normal.getX(), 0.0) : UnitCartesian.getUnitX();

        // Eccentricity vector: (v^2 / mu - 1 / r) * r - ((r . v) / mu) * v
        final double positionCoefficient = velocity.getMagnitudeSquared() / m_gravitationalParameter - 1.0 / positionMagnitude;
        final double velocityCoefficient = position.dot(velocity) / m_gravitationalParameter;
        final Cartesian eccentricityVector =
                Cartesian.subtract(Cartesian.multiply(positionCoefficient, position), Cartesian.multiply(velocityCoefficient, velocity));
        // This vector points toward periapsis, and its length is the eccentricity.
        m_eccentricity = eccentricityVector.getMagnitude();

        m_type = ModifiedKeplerianElements.chooseOrbit(m_eccentricity, eccentricityTolerance);
        // Snapping e to exactly 1 makes the inverse semimajor axis below exactly 0.
        if (m_type == OrbitType.PARABOLIC) {
            m_eccentricity = 1.0;
        }

        // A circular orbit has no periapsis, so the node axis serves as the reference. Argument of
        // periapsis is then 0 and the true anomaly is measured from the node, or from the x axis
        // when the orbit is also equatorial.
        final UnitCartesian unitEccentricity = m_type == OrbitType.CIRCULAR ? ascendingNodeAxis : new UnitCartesian(eccentricityVector);

        // rp = h²/(μ(1 + e)). With h²/μ = 7000 and e = 0.4, rp = 5000.
        m_radiusOfPeriapsis = angularMomentum.getMagnitudeSquared() / (m_gravitationalParameter * (1.0 + m_eccentricity));
        // 1/a = (1 - e)/rp. Continuing the example, 0.6/5000 gives a ≈ 8333. The result is
        // negative for hyperbolic orbits.
        m_inverseSemimajorAxis = (1.0 - m_eccentricity) / m_radiusOfPeriapsis;

        m_rightAscensionOfAscendingNode = Trig.zeroToTwoPi(Math.atan2(ascendingNodeAxis.getY(), ascendingNodeAxis.getX()));
        // The first atan2 argument is non-negative, so the inclination always falls in [0, π].
        m_inclination = Math.atan2(Math.sqrt(normal.getX() * normal.getX() + normal.getY() * normal.getY()), normal.getZ());

        if (m_type != OrbitType.CIRCULAR) {
            // normal × node is the in-plane axis 90° ahead of the node in the direction of motion,
            // so atan2 yields a signed angle before wrapping.
            m_argumentOfPeriapsis = Trig.zeroToTwoPi(
                    Math.atan2(
                            unitEccentricity.dot(normal.cross(Cartesian.toCartesian(ascendingNodeAxis))),
                            unitEccentricity.dot(Cartesian.toCartesian(ascendingNodeAxis))));
        } else {
            m_argumentOfPeriapsis = 0.0;
        }

        // The true anomaly is not wrapped here, so it lies in (-π, π], unlike the equinoctial
        // constructor's [0, 2π).
        m_trueAnomaly = Math.atan2(
                unitPosition.dot(normal.cross(Cartesian.toCartesian(unitEccentricity))),
                unitPosition.dot(Cartesian.toCartesian(unitEccentricity)));
    }

    /**
     * Initializes a new instance from the osculating state of a body's motion about a central body.
     *
     * @param motion The position and velocity of the body with respect to a reference frame located at the center of mass of the central body.
     * @param gravitationalParameter The standard gravitational parameter, &#x3BC;, of the central body.
     * @param eccentricityTolerance A tolerance value for the eccentricity, below which the orbit is considered circular and above which it is considered non-circular.
     * @param inclinationTolerance A tolerance value for the inclination, below which it is considered to be zero.
     * @throws ArgumentOutOfRangeException eccentricityTolerance is less than zero.<br>inclinationTolerance is less than zero.<br>Magnitude of motion.getValue() is less than 1.0e-8.
     * @throws IllegalStateException Rectilinear orbits are not supported.
     */
    public ModifiedKeplerianElements(
            @Nonnull final Motion1<Cartesian> motion,
            final double gravitationalParameter,
            final double eccentricityTolerance,
            final double inclinationTolerance) {
        // Delegates to the position and velocity form.
        this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter, eccentricityTolerance, inclinationTolerance);
    }

    /**
     * Initializes a new instance from Delaunay elements using the specified tolerances.
     * Zero or negative tolerance values are extremely discouraged as they can lead to slow or indeterminate calculations.
     *
     * @param elements The orbital elements to be converted.
     * @param eccentricityTolerance The eccentricity, below which the orbit is considered circular and above which it is considered non-circular.
     * @param inclinationTolerance The inclination, below which it is considered to be zero.
     * @throws ArgumentNullException elements is null.
     * @throws ArgumentOutOfRangeException eccentricityTolerance is less than zero.<br>inclinationTolerance is less than zero.
     * @throws IllegalStateException The eccentricity is outside of the valid range.
     */
    public ModifiedKeplerianElements(
            @Nonnull final DelaunayElements elements,
            final double eccentricityTolerance,
            final double inclinationTolerance) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        if (eccentricityTolerance < 0.0) {
            throw new ArgumentOutOfRangeException(
                    "eccentricityTolerance",
                    Localization.getToleranceMustBePositive());
        }

        if (inclinationTolerance < 0.0) {
            throw new ArgumentOutOfRangeException(
                    "inclinationTolerance",
                    Localization.getToleranceMustBePositive());
        }

        ComponentLibrary.getCore().validateLicense();

        m_eccentricity = elements.computeEccentricity();
        final double squareRootGravitySemimajorAxis = elements.getSquareRootGravitySemimajorAxis();
        // Recovers 1/a from sqrt(μa): μ = 4 and sqrt(μa) = 6 give 4/36, so a = 9.
        m_inverseSemimajorAxis = elements.getGravitationalParameter() / (squareRootGravitySemimajorAxis * squareRootGravitySemimajorAxis);

        // Same periapsis relation as in the state constructor, with the Delaunay angular momentum
        // standing in for h.
        m_radiusOfPeriapsis = elements.getAngularMomentum() * elements.getAngularMomentum() / (elements.getGravitationalParameter() * (1.0 + m_eccentricity));

        // zComponentUnit is cos i and xyComponentUnit is sin i.
        final double zComponentUnit = elements.getAngularMomentumAlongZ() / elements.getAngularMomentum();
        final double xyComponentUnit = Math.sqrt(1.0 - zComponentUnit * zComponentUnit);

        m_argumentOfPeriapsis = elements.getArgumentOfPeriapsis();
        m_rightAscensionOfAscendingNode = elements.getRightAscensionOfAscendingNode();

        // When sin i is within sin(tolerance) the inclination snaps to exactly 0 or π, chosen by
        // the sign of the z component.
        if (xyComponentUnit > Math.sin(inclinationTolerance)) {
            m_inclination = Math.atan2(xyComponentUnit, zComponentUnit);
        } else {
            if (zComponentUnit > 0.0) {
                m_inclination = 0.0;
            } else {
                m_inclination = Math.PI;
            }
        }

        final double[] meanAnomalyOutput = {0.0};
        // Eccentricity is not snapped to zero here, so a tiny e still goes through the anomaly
        // conversion. Failure throws only after the output has been read.
        final boolean meanAnomalyToTrueAnomalyResult = OrbitalElements.tryConvertMeanAnomalyToTrueAnomaly(elements.getMeanAnomaly(), m_eccentricity, meanAnomalyOutput);
        m_trueAnomaly = meanAnomalyOutput[0];

        if (!meanAnomalyToTrueAnomalyResult) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        m_gravitationalParameter = elements.getGravitationalParameter();
        // Classification comes last. Negative e cannot occur from a norm, but chooseOrbit would
        // throw on it.
        m_type = ModifiedKeplerianElements.chooseOrbit(m_eccentricity, eccentricityTolerance);
    }

    /**
     * Initializes a new instance from equinoctial elements using the specified tolerances.
     * Zero or negative tolerance values are extremely discouraged as they can lead to slow or indeterminate calculations.
     *
     * @param elements The orbital elements to be converted.
     * @param eccentricityTolerance The eccentricity, below which the orbit is considered circular and above which it is considered non-circular.
     * @param inclinationTolerance The inclination, below which it is considered to be zero.
     * @throws ArgumentNullException elements is null.
     * @throws ArgumentOutOfRangeException eccentricityTolerance is less than zero.<br>inclinationTolerance is less than zero.
     * @throws IllegalStateException The eccentricity is outside of the valid range.
     */
    public ModifiedKeplerianElements(
            @Nonnull final EquinoctialElements elements,
            final double eccentricityTolerance,
            final double inclinationTolerance) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        if (eccentricityTolerance < 0) {
            throw new ArgumentOutOfRangeException(
                    "eccentricityTolerance",
                    Localization.getToleranceMustBePositive());
        }

        if (inclinationTolerance < 0) {
            throw new ArgumentOutOfRangeException(
                    "inclinationTolerance",
                    Localization.getToleranceMustBePositive());
        }

        ComponentLibrary.getCore().validateLicense();

        // e = sqrt(h² + k²), the length of the eccentricity components.
        m_eccentricity =
                Math.sqrt(
                        elements.getEccentricitySineLongitudeOfPeriapsis() * elements.getEccentricitySineLongitudeOfPeriapsis() +
                                elements.getEccentricityCosineLongitudeOfPeriapsis() * elements.getEccentricityCosineLongitudeOfPeriapsis());
        // Snapped before the periapsis radius is computed, so a near-circular orbit gets rp = a.
        if (m_eccentricity < eccentricityTolerance) {
            m_eccentricity = 0.0;
        }

        m_radiusOfPeriapsis = elements.getSemimajorAxis() * (1.0 - m_eccentricity);
        m_inverseSemimajorAxis = 1.0 / elements.getSemimajorAxis();

        // For the direct set this is tan(i/2). For the retrograde set it is inverted below.
        final double quasiInclination =
                Math.sqrt(
                        elements.getInclinationAndRightAscensionSineParameter() * elements.getInclinationAndRightAscensionSineParameter() +
                                elements.getInclinationAndRightAscensionCosineParameter() * elements.getInclinationAndRightAscensionCosineParameter());

        double direction = 1.0;
        if (elements.getDirection() < 0) {
            direction = -1.0;

            // Retrograde elements use i = 2·atan(1/χ). When χ is within tan(tol/2), 1/χ would blow
            // up, so i is set to exactly π.
            if (Math.abs(quasiInclination) > Math.tan(0.5 * inclinationTolerance)) {
                m_inclination = 2.0 * Math.atan(1.0 / quasiInclination);
            } else {
                m_inclination = Math.PI;
            }
        } else {
            // i = 2·atan(χ): χ = tan(15°) ≈ 0.268 gives 30°.
            m_inclination = 2.0 * Math.atan(quasiInclination);
        }

        // The node is undefined for equatorial orbits, so the right ascension is fixed at 0 within
        // the tolerance.
        if (m_inclination < inclinationTolerance || Math.PI - m_inclination < inclinationTolerance) {
            m_rightAscensionOfAscendingNode = 0;
        } else {
            m_rightAscensionOfAscendingNode =
                    Trig.zeroToTwoPi(Math.atan2(elements.getInclinationAndRightAscensionSineParameter(), elements.getInclinationAndRightAscensionCosineParameter()));
        }

        final double longitude;

        // The comparison is strict, while the earlier snap used less-than. An eccentricity exactly
        // equal to the tolerance therefore lands in the else branch and is zeroed there.
        if (m_eccentricity > eccentricityTolerance) {
            longitude = Math.atan2(elements.getEccentricitySineLongitudeOfPeriapsis(), elements.getEccentricityCosineLongitudeOfPeriapsis());
            // Longitude of periapsis is ω + direction·Ω, so ω is recovered by subtracting and then
            // wrapping.
            m_argumentOfPeriapsis = longitude - direction * m_rightAscensionOfAscendingNode;
            m_argumentOfPeriapsis = Trig.zeroToTwoPi(m_argumentOfPeriapsis);
        } else {
            // With no periapsis, the mean anomaly is measured from the node, or from the x axis
            // when the orbit is also equatorial.
            longitude = direction * m_rightAscensionOfAscendingNode;
            m_argumentOfPeriapsis = 0;
            m_eccentricity = 0;
        }

        // Mean anomaly is λ minus the longitude of periapsis. It is not wrapped before conversion.
        final double meanAnomaly = elements.getMeanLongitude() - longitude;

        final double[] meanAnomalyOutput = {0.0};
        final boolean meanAnomalyToTrueAnomalyResult = OrbitalElements.tryConvertMeanAnomalyToTrueAnomaly(meanAnomaly, m_eccentricity, meanAnomalyOutput);
        m_trueAnomaly = meanAnomalyOutput[0];

        if (!meanAnomalyToTrueAnomalyResult) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        m_trueAnomaly = Trig.zeroToTwoPi(m_trueAnomaly);
        m_gravitationalParameter = elements.getGravitationalParameter();
        // e is exactly 0 whenever it was within tolerance, so those orbits classify as CIRCULAR.
        m_type = ModifiedKeplerianElements.chooseOrbit(m_eccentricity, eccentricityTolerance);
    }

    private ModifiedKeplerianElements(@Nonnull final ModifiedKeplerianElements elements) {
        this.m_argumentOfPeriapsis = elements.m_argumentOfPeriapsis;
        this.m_eccentricity = elements.m_eccentricity;
        this.m_inclination = elements.m_inclination;
        this.m_inverseSemimajorAxis = elements.m_inverseSemimajorAxis;
        this.m_gravitationalParameter = elements.m_gravitationalParameter;
        this.m_radiusOfPeriapsis = elements.m_radiusOfPeriapsis;
        this.m_rightAscensionOfAscendingNode = elements.m_rightAscensionOfAscendingNode;
        this.m_trueAnomaly = elements.m_trueAnomaly;
        this.m_type = elements.m_type;
    }

    @Override
    public final Object clone(final CopyContext context) {
        // The context is not consulted. Every field is a primitive or an enum constant, so the
        // field-by-field copy is complete.
        return new ModifiedKeplerianElements(this);
    }

    /**
     * Gets the type of the orbit described by a specific eccentricity and eccentricity tolerance.
     *
     * @param eccentricity The eccentricity.
     * @param tolerance The eccentricity tolerance.
     * @return The type of the orbit described by a specific eccentricity and eccentricity tolerance.
     * @throws ArgumentOutOfRangeException eccentricity is less than zero.
     */
    @Deprecated
    @Nonnull
    @Internal
    public static OrbitType chooseOrbit(final double eccentricity, final double tolerance) {
        // The only failure case is a negative eccentricity, which becomes an
        // ArgumentOutOfRangeException.
        OrbitType[] orbitTypeOutput = {null};
        boolean result = tryChooseOrbit(eccentricity, tolerance, orbitTypeOutput);
        OrbitType returnValue = orbitTypeOutput[0];
        if (result) {
            return returnValue;
        }

        throw new ArgumentOutOfRangeException(
                "eccentricity",
                PropertyInvalidException.PropertyCannotBeNegative);
    }

    /**
     * Tries to get the type of orbit described by a specific eccentricity and eccentricity tolerance.
     *
     * @param eccentricity The eccentricity.
     * @param tolerance The eccentricity tolerance.
     * @param orbitType When this method returns, if the operation was successful, contains the type of the orbit described by the specific eccentricity and eccentricity tolerance.
     * @return true if successful; otherwise, false.
     */
    @Deprecated
    @Internal
    public static boolean tryChooseOrbit(
            final double eccentricity,
            final double tolerance,
            @Nonnull final OrbitType[] orbitType) {
        // The bands are checked in order: circular [0, tol], elliptical (tol, 1 - tol), parabolic
        // [1 - tol, 1 + tol], and hyperbolic above. With tol = 0.01, e = 0.995 is parabolic. A
        // tolerance of 0.5 or more leaves the elliptical band empty.
        if (eccentricity < 0.0) {
            orbitType[0] = OrbitType.INVALID;
            return false;
        }

        if (eccentricity <= tolerance) {
            orbitType[0] = OrbitType.CIRCULAR;
            return true;
        }

        if (eccentricity < 1.0 - tolerance) {
            orbitType[0] = OrbitType.ELLIPTICAL;
            return true;
        }

        if (eccentricity <= 1.0 + tolerance) {
            orbitType[0] = OrbitType.PARABOLIC;
            return true;
        }

        orbitType[0] = OrbitType.HYPERBOLIC;
        return true;
    }

    /**
     * Gets the inverse of the semimajor axis.
     *
     * @return double The inverse of the semimajor axis.
     */
    public final double getInverseSemimajorAxis() {
        return m_inverseSemimajorAxis;
    }

    /**
     * Positive for circular and elliptical orbits, exactly 0 when e is 1, and negative for
     * hyperbolic orbits.
     */
    private double m_inverseSemimajorAxis;

    /**
     * Gets the radius of periapsis.
     *
     * @return  The radius of the periapsis.
     */
    public final double getRadiusOfPeriapsis() {
        return m_radiusOfPeriapsis;
    }

    private double m_radiusOfPeriapsis;

    /**
     * Gets the inclination.
     *
     * @return  The inclination.
     */
    public final double getInclination() {
        return m_inclination;
    }

    private double m_inclination;

    /**
     * Gets the argument of periapsis.
     *
     * @return  The argument of periapsis.
     */
    public final double getArgumentOfPeriapsis() {
        return m_argumentOfPeriapsis;
    }

    private double m_argumentOfPeriapsis;

    /**
     * Gets the right ascension of the ascending node.
     *
     * @return  The right ascension of the ascending node.
     */
    public final double getRightAscensionOfAscendingNode() {
        return m_rightAscensionOfAscendingNode;
    }

    private double m_rightAscensionOfAscendingNode;

    /**
     * Gets the true anomaly.
     *
     * @return  The true anomaly.
     */
    public final double getTrueAnomaly() {
        return m_trueAnomaly;
    }

    private double m_trueAnomaly;

    /**
     * Gets the gravitational parameter, &#x3BC;, of the central body.
     *
     * @return  The gravitational parameter, &#x3BC;, of the central body.
     */
    public final double getGravitationalParameter() {
        return m_gravitationalParameter;
    }

    private double m_gravitationalParameter;

    /**
     * Gets the type of the described orbit.
     *
     * @return  The type of the described orbit.
     */
    @Nonnull
    public final OrbitType getOrbitType() {
        return m_type;
    }

    @Nonnull
    private OrbitType m_type = OrbitType.getDefault();

    /**
     * Gets the eccentricity.
     *
     * @return  The eccentricity.
     */
    public final double computeEccentricity() {
        // Returns the stored value; nothing is computed.
        return m_eccentricity;
    }

    private double m_eccentricity;

    /**
     * Gets the radius of the apoapsis.
     *
     * @return double The radius of the apoapsis.
     */
    public final double computeRadiusOfApoapsis() {
        // ra = a(1 + e): a = 7000 and e = 0.1 give 7700. A zero inverse yields infinity, and
        // hyperbolic orbits give a negative value.
        return (1.0 + m_eccentricity) / getInverseSemimajorAxis();
    }

    /**
     * Gets the mean anomaly.
     *
     * @return The mean anomaly.
     * @throws IllegalStateException The eccentricity is outside of the valid range.
     * @throws UnsupportedCaseException Unsupported orbit type.
     */
    public final double computeMeanAnomaly() {
        switch (m_type) {
            case CIRCULAR:
                // Within the circular tolerance, mean and true anomaly are treated as equal.
                return m_trueAnomaly;
            case ELLIPTICAL:
                double meanAnomaly = 0.0;
                double[] meanAnomalyOutput = {meanAnomaly};
                final boolean trueAnomalyToMeanAnomalyConversionResult =
                        OrbitalElements.tryConvertTrueAnomalyToMeanAnomaly(m_trueAnomaly, m_eccentricity, meanAnomalyOutput);

                meanAnomaly = meanAnomalyOutput[0];

                if (!trueAnomalyToMeanAnomalyConversionResult) {
                    throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
                }

                return meanAnomaly;
            case PARABOLIC:
                // Barker's equation M = D + D³/3 with D = tan(ν/2). ν = 90° gives D = 1 and M =
                // 4/3.
                final double halfAnomalyTangent = Math.tan(m_trueAnomaly / 2.0);
                return halfAnomalyTangent + halfAnomalyTangent * halfAnomalyTangent * halfAnomalyTangent / 3.0;
            case HYPERBOLIC:
                // This is the same asymptote limit that the primary-element constructor enforces.
                final double trueAnomalyLimit = Math.acos(-1 / m_eccentricity);
                final double absoluteValueOfTrueAnomaly = Math.abs(Trig.negativePiToPi(m_trueAnomaly));
                if (absoluteValueOfTrueAnomaly < trueAnomalyLimit) {
                    final double hyperbolicAnomaly = computeHyperbolicAnomaly();
                    // Hyperbolic Kepler equation, M = e·sinh F - F.
                    return m_eccentricity * Math.sinh(hyperbolicAnomaly) - hyperbolicAnomaly;
                } else if (absoluteValueOfTrueAnomaly == trueAnomalyLimit) {
                    return Trig.negativePiToPi(m_trueAnomaly) < 0.0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                } else {
                    throw new IllegalStateException(Localization.getHyperbolicOrbitHasInvalidTrueAnomaly());
                }
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the mean motion, &#x3BD;.
     *
     * @return double The mean motion.
     */
    public final double computeMeanMotion() {
        if (m_type == OrbitType.CIRCULAR || m_type == OrbitType.ELLIPTICAL) {
            // n = sqrt(μ)·(1/a)^1.5. μ = 398600.4418 and a = 7000 give about 0.00108 rad/s.
            return Math.sqrt(m_gravitationalParameter) * Math.pow(m_inverseSemimajorAxis, 3.0 / 2.0);
        } else if (m_type == OrbitType.PARABOLIC) {
            // 1/a is zero for a parabola, so the semilatus rectum p = 2rp is used instead: n =
            // 2·sqrt(μ/p³).
            final double twiceRadius = 2.0 * m_radiusOfPeriapsis;
            return 2.0 * Math.sqrt(m_gravitationalParameter) / Math.pow(twiceRadius, 1.5);
        } else if (m_type == OrbitType.HYPERBOLIC) {
            // 1/a is negated so the fractional power has a positive base; Math.pow of a negative
            // base would return NaN.
            return Math.sqrt(m_gravitationalParameter) * Math.pow(-m_inverseSemimajorAxis, 3.0 / 2.0);
        } else {
            throw new UnsupportedCaseException();
        }
    }

    /**
     * Computes the eccentric anomaly.
     *
     * @return The eccentric anomaly.
     * @throws IllegalStateException The eccentricity is outside of the valid range.
     */
    public final double computeEccentricAnomaly() {
        double eccentricAnomaly = 0.0;
        double[] eccentricAnomalyOutput = {eccentricAnomaly};

        final boolean trueAnomalyToEccentricAnomalyConversionResult =
                OrbitalElements.tryConvertTrueAnomalyToEccentricAnomaly(m_trueAnomaly, m_eccentricity, eccentricAnomalyOutput);

        eccentricAnomaly = eccentricAnomalyOutput[0];

        // The output is read before the success check; on failure it is discarded by the throw.
        if (!trueAnomalyToEccentricAnomalyConversionResult) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        return eccentricAnomaly;
    }

    /**
     * Computes the parabolic anomaly for orbits of type OrbitType.Parabolic.
     *
     * @return The parabolic anomaly.
     * @throws IllegalStateException Wrong orbit type.
     */
    public final double computeParabolicAnomaly() {
        if (m_type != OrbitType.PARABOLIC) {
            throw new IllegalStateException(Localization.wrongOrbitType(OrbitType.PARABOLIC, m_type));
        }
        // The parabolic anomaly D = tan(ν/2), the same quantity used in Barker's equation above.
        return Math.tan(m_trueAnomaly / 2.0);
    }

    /**
     * Computes the hyperbolic anomaly for orbits of type OrbitType.Hyperbolic.
     *
     * @return The hyperbolic anomaly.
     * @throws IllegalStateException Wrong orbit type.
     */
    public final double computeHyperbolicAnomaly() {
        if (m_type != OrbitType.HYPERBOLIC) {
            throw new IllegalStateException(Localization.wrongOrbitType(OrbitType.HYPERBOLIC, m_type));
        }
        // Computes tanh(F/2) = sqrt((e-1)/(e+1))·tan(ν/2). The log form below is 2·atanh of it.
        // For e = 2 and ν = 90°, x ≈ 0.577 and F ≈ 1.317.
        final double hyperbolicAnomaly = Math.sqrt((m_eccentricity - 1.0) / (m_eccentricity + 1.0)) * Math.tan(m_trueAnomaly / 2.0);
        return Math.log((1.0 + hyperbolicAnomaly) / (1.0 - hyperbolicAnomaly));
    }

    /**
     * Gets the orbital period.  The period is 2&#x3C0; over the mean motion, or 2&#x3C0; * sqrt(a * a * a / &#x3BC;).
     *
     * @return The orbital period.
     * @throws IllegalStateException Gravitational parameter must be above zero.
     */
    public final double computePeriod() {
        double orbitPeriod = 0.0;
        double[] orbitPeriodOutput = {orbitPeriod};

        final boolean orbitPeriodResult =
                OrbitalElements.tryComputePeriod(1.0 / m_inverseSemimajorAxis, getGravitationalParameter(), orbitPeriodOutput);

        orbitPeriod = orbitPeriodOutput[0];

        // Any failure of the period helper is reported as a gravitational parameter problem.
        if (!orbitPeriodResult) {
            throw new IllegalStateException(Localization.gravitationalParameterMustBeAboveZero(getGravitationalParameter()));
        }

        return orbitPeriod;
    }

    /**
     * Converts the elements to a Cartesian position and velocity.
     *
     * @return The Cartesian position and velocity.
     * @throws IllegalStateException The elements cannot be converted to Cartesian.
     */
    @Nonnull
    public final Motion1<Cartesian> toCartesian() {
        final Matrix3By3 perifocalToCartesianMatrix =
                OrbitalElements.perifocalToCartesianMatrix(getArgumentOfPeriapsis(), getInclination(), getRightAscensionOfAscendingNode());
        // This is the semilatus rectum p = rp(1 + e), not the current distance. rp = 6300 and e =
        // 0.1 give p = 6930.
        final double semilatusRectum = getRadiusOfPeriapsis() * (1.0 + m_eccentricity);
        final double cosineTrueAnomaly = Math.cos(getTrueAnomaly());
        final double sineTrueAnomaly = Math.sin(getTrueAnomaly());

        final double radiusDenominator = 1.0 + m_eccentricity * cosineTrueAnomaly;
        // A non-positive 1 + e·cos ν means the true anomaly is at or beyond a hyperbolic
        // asymptote, where the radius is infinite or negative.
        if (radiusDenominator <= 1.0e-10) {
            throw new IllegalStateException(Localization.getElementsCannotBeConvertedToCartesian());
        }

        // r = p/(1 + e·cos ν). At ν = 0 this reduces to rp.
        final double magnitude = semilatusRectum / radiusDenominator;
        final Cartesian positionPerifocal = new Cartesian(magnitude * cosineTrueAnomaly, magnitude * sineTrueAnomaly, 0);
        // Perifocal velocity is sqrt(μ/p)·(-sin ν, e + cos ν, 0).
        final Cartesian velocityPerifocal =
                new Cartesian(
                        -Math.sqrt(getGravitationalParameter() / semilatusRectum) * sineTrueAnomaly,
                        Math.sqrt(getGravitationalParameter() / semilatusRectum) * (m_eccentricity + cosineTrueAnomaly),
                        0);

        return new Motion1<>(
                Matrix3By3.multiply(perifocalToCartesianMatrix, positionPerifocal),
                Matrix3By3.multiply(perifocalToCartesianMatrix, velocityPerifocal));
    }
}
