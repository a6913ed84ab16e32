package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Represents a set of Delaunay elements and supports conversion between
 * Cartesian coordinates and Delaunay elements.
 */
public final class DelaunayElements implements ICloneWithContext {
    /**
     * Initializes a new instance of the {@link DelaunayElements} structure with the specified
     * values.
     * @param meanAnomaly The mean anomaly.
     * @param argumentOfPeriapsis The argument of periapsis.
     * @param rightAscensionOfAscendingNode The right ascension of the ascending node.
     * @param squareRootGravitySemimajorAxis The square root of the product of the gravitational
     * parameter and the semimajor axis.
     * @param angularMomentum The angular momentum.
     * @param angularMomentumAlongZ The angular momentum about the Z axis.
     * @param gravitationalParameter The gravitational parameter.
     */
    public DelaunayElements(double meanAnomaly, double argumentOfPeriapsis,
							double rightAscensionOfAscendingNode,
							double squareRootGravitySemimajorAxis, double angularMomentum,
							double angularMomentumAlongZ,
							double gravitationalParameter) {
        // All argument checks run before the license check. Invalid arguments therefore throw
        // ArgumentOutOfRangeException regardless of license state.
        if (angularMomentum < 0.0) {
            throw new ArgumentOutOfRangeException("angularMomentum", Localization.getDelaunayElementsInvalid());
       	}
        if (squareRootGravitySemimajorAxis < 0.0 || angularMomentum > squareRootGravitySemimajorAxis) {
            throw new ArgumentOutOfRangeException("squareRootGravitySemimajorAxis", Localization.getDelaunayElementsInvalid());
        }
        // Both limits are enforced. A negative Z component down to minus the angular momentum is
        // allowed, which corresponds to an inclination above 90 degrees in toCartesian.
        if (angularMomentumAlongZ > angularMomentum || angularMomentumAlongZ < -angularMomentum) {
            throw new ArgumentOutOfRangeException("angularMomentumAlongZ", Localization.getDelaunayElementsInvalid());
        }

        ComponentLibrary.getCore().validateLicense();

        m_angularMomentumAlongZ = angularMomentumAlongZ;
        m_angularMomentum = angularMomentum;
        m_squareRootGravitySemimajorAxis = squareRootGravitySemimajorAxis;
        m_rightAscensionOfAscendingNode = rightAscensionOfAscendingNode;
        m_argumentOfPeriapsis = argumentOfPeriapsis;
        m_meanAnomaly = meanAnomaly;
        m_gravitationalParameter = gravitationalParameter;

        // Eccentricity is computed once here and cached, and toCartesian reuses it. For example,
        // an angular momentum of 0.6 times squareRootGravitySemimajorAxis gives sqrt(1 - 0.36) =
        // 0.8. Equal values give 0.
        double temp = m_angularMomentum / m_squareRootGravitySemimajorAxis;
        m_eccentricity = Math.sqrt(1.0 - temp * temp);
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class for a specified
     * position, velocity, and gravitational parameter. Uses a standard default tolerance of
     * 1E-12 to determine the validity of the elements.
     * @param position The position vector.
     * @param velocity The velocity vector.
     * @param gravitationalParameter The gravitational parameter.
     */
    public DelaunayElements(@Nonnull Cartesian position, @Nonnull Cartesian velocity, double gravitationalParameter) {
        // Both the eccentricity tolerance and the inclination tolerance default to 1e-12.
        this(position, velocity, gravitationalParameter, 1e-12, 1e-12);
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class for a specified
     * position, velocity, and gravitational parameter.
     * @param position The position vector.
     * @param velocity The velocity vector.
     * @param gravitationalParameter The gravitational parameter.
     * @param eccentricityTolerance The tolerance within which the eccentricity between 0 and 1
     * is considered to be a parabolic orbit.
     * @param inclinationTolerance The tolerance within which the inclination between 0 and 180
     * degrees is considered to be equatorial.
     */
    public DelaunayElements(@Nonnull Cartesian position, @Nonnull Cartesian velocity,
							double gravitationalParameter,
							double eccentricityTolerance, double inclinationTolerance) {
        this(new ModifiedKeplerianElements(position, velocity, gravitationalParameter, eccentricityTolerance,
                                           inclinationTolerance));
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class for a specified
     * motion and gravitational parameter. Uses a standard default tolerance of 1E-12 to
     * determine the validity of the elements.
     * @param motion A position and velocity pair in inertial coordinates.
     * @param gravitationalParameter The gravitational parameter.
     */
    public DelaunayElements(@Nonnull Motion1<Cartesian> motion, double gravitationalParameter) {
        this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter);
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class for a specified
     * motion and gravitational parameter.
     * @param motion A position and velocity pair in inertial coordinates.
     * @param gravitationalParameter The gravitational parameter.
     * @param eccentricityTolerance The tolerance within which the eccentricity between 0 and 1
     * is considered to be a parabolic orbit.
     * @param inclinationTolerance The tolerance within which the inclination between 0 and 180
     * degrees is considered to be equatorial.
     */
    public DelaunayElements(@Nonnull Motion1<Cartesian> motion, double gravitationalParameter,
							double eccentricityTolerance, double inclinationTolerance) {
        this(motion.getValue(), motion.getFirstDerivative(), gravitationalParameter, eccentricityTolerance,
                                           inclinationTolerance);
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class from modified
     * Keplerian elements.
     * @param elements A set of elliptical modified Keplerian elements.
     */
    public DelaunayElements(@Nonnull ModifiedKeplerianElements elements) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        ComponentLibrary.getCore().validateLicense();

        // Only elliptical orbits are accepted. The square root of mu divided by the inverse
        // semimajor axis below needs a positive inverse semimajor axis.
        if ((elements.getOrbitType() == OrbitType.HYPERBOLIC) || (elements.getOrbitType() == OrbitType.PARABOLIC)) {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        m_gravitationalParameter = elements.getGravitationalParameter();
        m_argumentOfPeriapsis = elements.getArgumentOfPeriapsis();
        m_rightAscensionOfAscendingNode = elements.getRightAscensionOfAscendingNode();

        // Vis-viva speed at periapsis. Velocity is perpendicular to the radius there, so radius
        // times speed gives the angular momentum. For example, mu 1, periapsis radius 1 and
        // inverse semimajor axis 1 give speed 1 and angular momentum 1.
        double radialVelocityAtPeriapsis = Math.sqrt(m_gravitationalParameter * (2.0 / elements.getRadiusOfPeriapsis() - elements.getInverseSemimajorAxis()));
        m_angularMomentum = elements.getRadiusOfPeriapsis() * radialVelocityAtPeriapsis;
        // Inclination 0 gives the full angular momentum, and inclination pi gives its negative.
        m_angularMomentumAlongZ = m_angularMomentum * Math.cos(elements.getInclination());

        m_squareRootGravitySemimajorAxis = Math.sqrt(m_gravitationalParameter / elements.getInverseSemimajorAxis());
        m_meanAnomaly = elements.computeMeanAnomaly();
        // Taken from the source elements rather than from the angular momentum ratio used by the
        // value constructor.
        m_eccentricity = elements.computeEccentricity();
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class from Keplerian
     * elements.
     * @param elements A set of elliptical Keplerian elements.
     */
    public DelaunayElements(@Nonnull KeplerianElements elements) {
        this(new ModifiedKeplerianElements(elements));
    }

    /**
     * Initializes a new instance of the {@link DelaunayElements} class from equinoctial
     * elements.
     * @param elements A set of elliptical equinoctial elements.
     */
    public DelaunayElements(@Nonnull EquinoctialElements elements) {
        this(new ModifiedKeplerianElements(elements));
    }

    /**
     * Copies the cached eccentricity as well, so the copy never recomputes it.
     */
    private DelaunayElements(@Nonnull DelaunayElements delaunayElements) {
        m_angularMomentum = delaunayElements.m_angularMomentum;
        m_argumentOfPeriapsis = delaunayElements.m_argumentOfPeriapsis;
        m_angularMomentumAlongZ = delaunayElements.m_angularMomentumAlongZ;
        m_rightAscensionOfAscendingNode = delaunayElements.m_rightAscensionOfAscendingNode;
        m_squareRootGravitySemimajorAxis = delaunayElements.m_squareRootGravitySemimajorAxis;
        m_meanAnomaly = delaunayElements.m_meanAnomaly;
        m_gravitationalParameter = delaunayElements.m_gravitationalParameter;
        m_eccentricity = delaunayElements.m_eccentricity;
    }

    /**
     * Returns a new instance of this object that is a deep copy using the specified copy
     * context.
     * @param context The {@link CopyContext} to use during the copy operation.
     * @return A deep copy of this object.
     */
    public final Object clone(CopyContext context) {
        // Every field is a double, so the context has nothing to remap.
        return new DelaunayElements(this);
    }

    /**
     * Converts the Delaunay elements to Cartesian coordinates.
     * @return A {@link Motion1} describing the position and velocity of the Delaunay
     * elements in Cartesian coordinates.
     */
    @Nonnull
    public final Motion1<Cartesian> toCartesian() {
        // Inclination is recovered from the two momenta and lies in [0, pi].
        double inclination = Math.acos(m_angularMomentumAlongZ / m_angularMomentum);

        Matrix3By3 transformationMatrix = OrbitalElements.perifocalToCartesianMatrix(m_argumentOfPeriapsis, inclination,
                                                                                     m_rightAscensionOfAscendingNode);

        double trueAnomaly = 0;
        
        // One-element array used as the out parameter. Its starting 0 is overwritten by the
        // conversion.
        double[] out_trueAnomaly = new double[] {trueAnomaly};
        boolean tryConvertMeanAnomalyToTrueAnomalyReturnValue = OrbitalElements.tryConvertMeanAnomalyToTrueAnomaly(m_meanAnomaly, m_eccentricity, out_trueAnomaly);
        trueAnomaly = out_trueAnomaly[0];
		// Fails when the mean anomaly cannot be converted for the cached eccentricity. In that
		// case trueAnomaly is not used.
		if (!tryConvertMeanAnomalyToTrueAnomalyReturnValue) {
			throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
		}
        
        double cosTrueAnomaly = Math.cos(trueAnomaly);
        double sinTrueAnomaly = Math.sin(trueAnomaly);

        // Compute the position and velocity.
        double ratioAngularMomentumGravitationalParameter = m_angularMomentum / m_gravitationalParameter;

        // Conic equation r = h^2 / (mu (1 + e cos nu)). For example, h 1, mu 1 and e 0 give radius
        // 1 at every anomaly.
        double radius = m_angularMomentum * ratioAngularMomentumGravitationalParameter / (1.0 + m_eccentricity * cosTrueAnomaly);

        Cartesian positionInPerifocal = new Cartesian(radius * cosTrueAnomaly, radius * sinTrueAnomaly, 0.0);
        // Dividing by h/mu is the same as multiplying by mu/h. The result is the perifocal
        // velocity (mu/h)(-sin nu, e + cos nu, 0).
        Cartesian velocityInPerifocal = new Cartesian(-sinTrueAnomaly / ratioAngularMomentumGravitationalParameter,
                                                      (m_eccentricity + cosTrueAnomaly) / ratioAngularMomentumGravitationalParameter, 0.0);

        // Element 0 is position and element 1 is velocity, matching the getValue and
        // getFirstDerivative order the Motion1 constructors read.
        return new Motion1<Cartesian>(new Cartesian[] {
                                                          Matrix3By3.multiply(transformationMatrix, positionInPerifocal),
        Matrix3By3.multiply(transformationMatrix, velocityInPerifocal)
                                                      });
    }

    /**
     * Gets the angular momentum along the Z axis.
     */
    public final double getAngularMomentumAlongZ() {
        return m_angularMomentumAlongZ;
    }

    /**
     * Gets the angular momentum.
     */
    public final double getAngularMomentum() {
        return m_angularMomentum;
    }

    /**
     * Gets the square root of the product of the gravitational parameter and semimajor axis.
     */
    public final double getSquareRootGravitySemimajorAxis() {
        return m_squareRootGravitySemimajorAxis;
    }

    /**
     * Gets the right ascension of the ascending node in radians.
     */
    public final double getRightAscensionOfAscendingNode() {
        return m_rightAscensionOfAscendingNode;
    }

    /**
     * Gets the argument of periapsis in radians.
     */
    public final double getArgumentOfPeriapsis() {
        return m_argumentOfPeriapsis;
    }

    /**
     * Gets the mean anomaly component of this Delaunay instance, in radians.
     */
    public final double getMeanAnomaly() {
        return m_meanAnomaly;
    }

    /**
     * Gets the gravitational parameter for this Delaunay instance.
     */
    public final double getGravitationalParameter() {
        return m_gravitationalParameter;
    }

    /**
     * Computes the eccentricity of this set of Delaunay elements.
     * @return The eccentricity of this set of Delaunay elements.
     * @deprecated Internal use only.
     */
    @Deprecated
    @Internal
    public final double computeEccentricity() {
        // Returns the cached value set during construction.
        return m_eccentricity;
    }

    private double m_angularMomentumAlongZ;
    private double m_angularMomentum;
    private double m_squareRootGravitySemimajorAxis;
    private double m_rightAscensionOfAscendingNode;
    private double m_argumentOfPeriapsis;
    private double m_meanAnomaly;
    private double m_gravitationalParameter;
    private double m_eccentricity;
}
