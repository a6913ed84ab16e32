package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.DoubleSampleSuggestionCallback;
import agi.foundation.numericalmethods.DoubleSimpleFunction;
import agi.foundation.numericalmethods.DoubleThresholdCrossingFoundEventArgs;

import javax.annotation.Nonnull;

/**
 * Describes the six equinoctial elements of an orbit.
 */
public final class EquinoctialElements implements ICloneWithContext
{
    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     *
     * @param semimajorAxis                               the semimajor axis
     * @param eccentricitySineLongitudeOfPeriapsis        equal to esinω
     * @param eccentricityCosineLongitudeOfPeriapsis      equal to ecosω
     * @param inclinationAndRightAscensionSineParameter   equal to tan(i/2)sinΩ
     * @param inclinationAndRightAscensionCosineParameter equal to tan(i/2)cosΩ
     * @param meanLongitude                               the mean longitude
     * @param direction         False for retrograde and true for prograde.
     * @param gravitationalParameter                      the gravitational parameter
     */
    public EquinoctialElements(double semimajorAxis, double eccentricitySineLongitudeOfPeriapsis,
                               double eccentricityCosineLongitudeOfPeriapsis, double inclinationAndRightAscensionSineParameter,
                               double inclinationAndRightAscensionCosineParameter, double meanLongitude, boolean direction, double gravitationalParameter)
    {
        ComponentLibrary.getCore().validateLicense();
        m_semimajorAxis = semimajorAxis;
        m_h = eccentricitySineLongitudeOfPeriapsis;
        m_k = eccentricityCosineLongitudeOfPeriapsis;
        m_p = inclinationAndRightAscensionSineParameter;
        m_q = inclinationAndRightAscensionCosineParameter;
        m_meanLongitude = meanLongitude;
        m_dir = direction ? OrbitDirectionType.PROGRADE : OrbitDirectionType.RETROGRADE;
        m_gravitationalParameter = gravitationalParameter;
        // Rejects eccentricity sqrt(h² + k²) at or above 1, that is, parabolic or hyperbolic
        // orbits.
        if (m_h * m_h + m_k * m_k >= 1.0)
        {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }
    }

    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     *
     * @param position  the position of the orbiting particle in a reference frame.
     * @param velocity  the velocity of the orbiting particle in a reference frame.
     * @param gravitationalParameter the gravitational parameter
     */
    public EquinoctialElements(@Nonnull Cartesian position, @Nonnull Cartesian velocity, double gravitationalParameter)
    {
        ComponentLibrary.getCore().validateLicense();
        Cartesian angularMomentum = position.cross(velocity);
        // A near-zero r × v means motion along a line through the center. There the orbit plane,
        // and hence p and q, are undefined.
        if (angularMomentum.getMagnitude() < 1e-10)
        {
            throw new IllegalStateException(Localization.getRectilinearOrbitsNotSupported());
        }
        UnitCartesian w_dir = angularMomentum.normalize();
        double direction = 1.0;
        m_dir = OrbitDirectionType.PROGRADE;
        m_gravitationalParameter = gravitationalParameter;

        double mag_r = position.getMagnitude();
        double energy_2 = velocity.getMagnitudeSquared() / this.m_gravitationalParameter;
        double s = 2.0 / mag_r - energy_2; // 1/a really, but that would get inverted immediately.
        // s = 2/r − v²/μ is the vis-viva form of 1/a. A value s ≤ 0 means a parabolic or
        // hyperbolic path, which is rejected below. Example: r = 1, v² = 1, μ = 1 gives s = 1 and
        // a = 1.
        if (s > 0)
        {
            // Compute remaining elements
            m_semimajorAxis = 1.0 / s;
            // Angular momentum pointing below the reference plane marks the orbit retrograde. The
            // direction factor then flips signs in the node parameters and basis vectors.
            if (w_dir.getZ() < 0)
            {
                direction = OrbitDirectionType.RETROGRADE.getValue();
                m_dir = OrbitDirectionType.RETROGRADE;
            }
            // For prograde orbits w = (sin i·sinΩ, −sin i·cosΩ, cos i), so p = sin i/(1 + cos
            // i)·sinΩ = tan(i/2)·sinΩ. The 1e-16 keeps the divisor from being exactly zero.
            double denominatorInv = (1.0 + (direction * w_dir.getZ()) + 1e-16);
            m_p = w_dir.getX() / denominatorInv;
            m_q = -w_dir.getY() / denominatorInv;
            double e_coeff = energy_2 - (1.0 / mag_r);
            double v_coeff = position.dot(velocity) / this.m_gravitationalParameter;
            // This is the eccentricity vector. Its projections on the in-plane basis give h and k.
            Cartesian eVector = Cartesian.subtract(Cartesian.multiply(e_coeff, position),
                    Cartesian.multiply(v_coeff, velocity));
            // Same basis construction as in toCartesian. The two must stay identical or a round
            // trip will not reproduce the state. basis2 serves as the in-plane x axis and basis1
            // as the y axis.
            double basisDenom = 1.0 / (1.0 + (m_p * m_p) + (m_q * m_q));
            Cartesian basis1 = new Cartesian(
                    2.0 * m_q * basisDenom * m_p * direction,
                    basisDenom * (1.0 + (m_p * m_p) - (m_q * m_q)) * direction,
                    2.0 * m_q * basisDenom);
            Cartesian basis2 = new Cartesian(basisDenom * (1.0 - (m_p * m_p) + (m_q * m_q)),
                    basis1.getX() * direction,
                    -2.0 * m_p * basisDenom * direction);
            m_h = eVector.dot(basis1);
            m_k = eVector.dot(basis2);

            //Calculate eccentric anomaly
            double rz = position.dot(basis2);
            double ry = position.dot(basis1);
            // beta = sqrt(1 − e²). If e reaches 1 this is NaN, and the check below still throws.
            double beta = Math.sqrt(1 - (m_k * m_k) - (m_h * m_h));
            double u = 1 / (1 + beta);
            double kx = 1 - ((m_k * m_k) * u);
            double ky = -m_h * m_k * u;
            double xe = m_k + ((kx * rz) + (ky * ry)) / (beta * m_semimajorAxis);
            double ye = m_h + ((ky * rz) + ((1 - ((m_h * m_h) * u)) * ry)) / (beta * m_semimajorAxis);
            // With xe and ye standing for cos F and sin F, atan2 gives the eccentric longitude F.
            // λ = F − k·sinF + h·cosF is the relation meanLongitudeToEccentricLongitude inverts.
            m_meanLongitude = Trig.zeroToTwoPi(Math.atan2(ye, xe) - (m_k * ye) + (m_h * xe));

            if (m_h * m_h + m_k * m_k >= 1.0)
            {
                throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
            }
        }
        else
        {
            // Vehicle starting out on hyperbolic trajectory
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }
    }

    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     *
     * @param position  the position and velocity of the orbiting particle in a reference frame.
     * @param gravitationalParameter the gravitational parameter
     */
    public EquinoctialElements(@Nonnull Motion1<Cartesian> position, double gravitationalParameter)
    {
        this(position.getValue(), position.getFirstDerivative(), gravitationalParameter);
    }

    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     *
     * @param elements the keplerian orbital elements to convert
     */
    public EquinoctialElements(@Nonnull ModifiedKeplerianElements elements)
    {
        // The null check precedes license validation, so a null argument reports
        // ArgumentNullException first.
        if (elements == null)
        {
            throw new ArgumentNullException("elements");
        }
        ComponentLibrary.getCore().validateLicense();
        // Only closed orbits convert. Parabolic and hyperbolic types throw.
        if (elements.getOrbitType() == OrbitType.CIRCULAR || elements.getOrbitType() == OrbitType.ELLIPTICAL)
        {
            // Inclination above π/2 marks the orbit retrograde. Exactly π/2 counts as prograde.
            m_dir = elements.getInclination() > Math.PI / 2.0 ? OrbitDirectionType.RETROGRADE : OrbitDirectionType.PROGRADE;
            double e = elements.computeEccentricity();
            // Example: periapsis radius 7000 and e = 0.125 give a = 7000 / 0.875 = 8000.
            m_semimajorAxis = elements.getRadiusOfPeriapsis() / (1 - e);
            double m = elements.computeMeanAnomaly();
            // Longitude of periapsis is ω plus Ω scaled by the direction value. The mean longitude
            // then adds the mean anomaly.
            double pomega = elements.getArgumentOfPeriapsis() + m_dir.getValue() * elements.getRightAscensionOfAscendingNode();
            m_meanLongitude =
                    Trig.zeroToTwoPi(
                            pomega
                                    + m);
            double f = Math.tan(elements.getInclination() / 2.0);
            if (m_dir == OrbitDirectionType.RETROGRADE)
            {
                // Retrograde sets use cot(i/2) instead of tan(i/2). It stays finite for
                // inclinations near π, where tan(i/2) would grow without bound.
                f = 1.0 / f;
            }
            m_h = e * Math.sin(pomega);
            m_k = e * Math.cos(pomega);
            m_p = f * Math.sin(elements.getRightAscensionOfAscendingNode());
            m_q = f * Math.cos(elements.getRightAscensionOfAscendingNode());
            m_gravitationalParameter = elements.getGravitationalParameter();
        }
        else
        {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }
    }

    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     */
    public EquinoctialElements(@Nonnull KeplerianElements elements)
    {
        this(new ModifiedKeplerianElements(elements));
    }

    /**
     * Initializes a new instance of the {@link EquinoctialElements} class.
     *
     * @param elements the delaunay orbital elements to convert
     */
    public EquinoctialElements(@Nonnull DelaunayElements elements)
    {
        this(new ModifiedKeplerianElements(elements));
    }

    /**
     * Copies fields directly, skipping license validation and the eccentricity check, which the
     * source instance already passed.
     */
    private EquinoctialElements(@Nonnull EquinoctialElements elements)
    {
        m_semimajorAxis = elements.m_semimajorAxis;
        m_dir = elements.m_dir;
        m_h = elements.m_h;
        m_k = elements.m_k;
        m_meanLongitude = elements.m_meanLongitude;
        m_gravitationalParameter = elements.m_gravitationalParameter;
        m_p = elements.m_p;
        m_q = elements.m_q;
    }

    /*
     * (non-Javadoc)
     *
     * @see agi.foundation.infrastructure.ICloneWithContext#clone(agi.foundation.infrastructure.CopyContext)
     */
    @Override
    public final Object clone(CopyContext context)
    {
        // All fields are primitives or an enum constant, so the copy shares nothing mutable and
        // the context is not consulted.
        return new EquinoctialElements(this);
    }

    /**
     * Converts the {@link EquinoctialElements} to {@link Motion1}&lt;{@link Cartesian}&gt; (Position, Velocity)
     */
    @Nonnull
    public final Motion1<Cartesian> toCartesian()
    {
        double direction = m_dir.getValue();
        // Solves λ = F + h·cosF − k·sinF for F. This throws if h² + k² ≥ 1.
        double eccentricAnomaly = meanLongitudeToEccentricLongitude(m_meanLongitude, m_h, m_k);

        // Calculate in-plane coordinates and rates
        double sineE = Math.sin(eccentricAnomaly);
        double cosineE = Math.cos(eccentricAnomaly);
        double eSquared = m_k * m_k;
        double fSquared = m_h * m_h;
        // chi = sqrt(1 − e²), since e² = h² + k². eSquared holds k² and fSquared holds h².
        double chi = Math.sqrt(1.0 - eSquared - fSquared);
        double psi = 1.0 / (1.0 + chi);
        double sphi = (m_h * m_k) * psi;
        // This is sqrt(μ/a) divided by r/a, where r/a = 1 − k·cosF − h·sinF. Example: e = 0 gives
        // the circular speed sqrt(μ/a).
        double orbitRateMag = Math.sqrt(m_gravitationalParameter / m_semimajorAxis) / (1.0 - m_k * cosineE - m_h * sineE);

        double q1 = m_semimajorAxis * ((((1.0 - fSquared * psi) * cosineE) + (sphi * sineE)) - m_k);
        double q2 = m_semimajorAxis * ((((1.0 - eSquared * psi) * sineE) + (sphi * cosineE)) - m_h);
        double q1_dot = orbitRateMag * ((sphi * cosineE) - ((1.0 - (fSquared * psi)) * sineE));
        double q2_dot = orbitRateMag * ((((1.0 - (eSquared * psi)) * cosineE) - (sphi * sineE)));

        // Calculate orbit frame basis vectors
        double basisDenom = 1.0 / (1.0 + (m_p * m_p) + (m_q * m_q));
        // Must match the basis built in the state-vector constructor. basis2 is the in-plane x
        // axis and basis1 the y axis.
        Cartesian basis1 = new Cartesian(
                2.0 * m_q * basisDenom * m_p * direction,
                basisDenom * (1.0 + (m_p * m_p) - (m_q * m_q)) * direction,
                2.0 * m_q * basisDenom);
        Cartesian basis2 = new Cartesian(basisDenom * (1.0 - (m_p * m_p) + (m_q * m_q)),
                basis1.getX() * direction,
                -2.0 * m_p * basisDenom * direction);
        Cartesian xAxis = basis2;
        Cartesian yAxis = basis1;

        // Now construct Motion1.
        Cartesian position = Cartesian.add(Cartesian.multiply(q1, xAxis),
                Cartesian.multiply(q2, yAxis));
        Cartesian velocity = Cartesian.add(Cartesian.multiply(q1_dot, xAxis),
                Cartesian.multiply(q2_dot, yAxis));

        // Array order is value then first derivative: position, then velocity.
        return new Motion1<>(new Cartesian[]{position, velocity});
    }

    /**
     * Solves λ = F + h·cosF − k·sinF for the eccentric longitude F by Newton iteration, falling
     * back to a root search. Throws IllegalStateException if h² + k² ≥ 1 or no root is found.
     */
    public static double meanLongitudeToEccentricLongitude(double m_longitude, double eccentricitySineLongitudeOfPeriapsis, double eccentricityCosineLongitudeOfPeriapsis)
    {
        // Declared here so accessible to the anonymous inner classes.
        final double[] m_longitudeBox = {m_longitude};

        if ((eccentricitySineLongitudeOfPeriapsis * eccentricitySineLongitudeOfPeriapsis) +
                (eccentricityCosineLongitudeOfPeriapsis * eccentricityCosineLongitudeOfPeriapsis) >= 1.0)
        {
            throw new IllegalStateException(Localization.getEccentricityOutsideOfRange());
        }

        // First, integer-multiples of 2π are chopped off, then the remainder is taken.
        final int revolutions = (int) (m_longitudeBox[0] / (2.0 * Math.PI));
        // The int cast truncates toward zero. λ = 7 gives 1 revolution and a remainder of about
        // 0.717, and a negative λ leaves a remainder in (−2π, 0].
        m_longitudeBox[0] -= revolutions * (2.0 * Math.PI);

        // Successive approximation.
        final int kMaxIterations = 50;
        final double kTolerance = 1e-8;

        final double[] eccentricLongitudeBox = {m_longitudeBox[0]};
        int cur_iter = 0;
        // Starting at Double.MAX_VALUE forces at least one Newton step.
        double delta_longitude = Double.MAX_VALUE;
        for (cur_iter = 0;
             cur_iter < kMaxIterations && Math.abs(eccentricLongitudeBox[0] - delta_longitude) > kTolerance;
             cur_iter++)
        {
            delta_longitude = eccentricLongitudeBox[0];
            double sne = Math.cos(delta_longitude);
            double cne = Math.sin(delta_longitude);
            // Newton step x − f/f′ with f = x + h·cos x − k·sin x − λ and f′ = 1 − h·sin x − k·cos
            // x. The loop ends when successive iterates differ by at most 1e-8, or after 50 steps.
            eccentricLongitudeBox[0] = delta_longitude - (((delta_longitude +
                    (eccentricitySineLongitudeOfPeriapsis * sne) - (eccentricityCosineLongitudeOfPeriapsis * cne)) - m_longitudeBox[0]) /
                    (1.0 - (eccentricitySineLongitudeOfPeriapsis * cne) - (eccentricityCosineLongitudeOfPeriapsis * sne)));
        }

        // Try again searching for the root.
        if (cur_iter >= kMaxIterations)
        {
            // Define Kepler's Equation
            DoubleSimpleFunction keplerFunction = new DoubleSimpleFunction()
            {
                @Override
                public double invoke(double x)
                {
                    return x + (eccentricitySineLongitudeOfPeriapsis * Math.cos(x)) -
                            (eccentricityCosineLongitudeOfPeriapsis * Math.sin(x)) - m_longitudeBox[0];
                }
            };

            DoubleFunctionExplorer crossingExplorer = new DoubleFunctionExplorer();
            crossingExplorer.setExploreExtremaToFindCrossings(true);
            crossingExplorer.setFindAllCrossingsPrecisely(true);
            crossingExplorer.setExtremumVariableTolerance(kTolerance);
            crossingExplorer.setCrossingVariableTolerance(kTolerance);

            // Each suggested sample lies a quarter revolution past the third argument.
            crossingExplorer.setSampleSuggestionCallback(new DoubleSampleSuggestionCallback()
            {
                @Override
                public double invoke(double x, double x0, double e)
                {
                    return e + (Math.PI / 2.0);
                }
            });

            DoubleFunctionDetails function = new DoubleFunctionDetails(keplerFunction);
            function.setExtremumValueTolerance(kTolerance);
            function.getThresholds().add(0.0)
                    .setValueTolerance(kTolerance);

            double lowerBound;
            double upperBound;
            // The search covers one half revolution, chosen by the reduced λ.
            if (m_longitudeBox[0] < Math.PI)
            {
                lowerBound = 0.0;
                upperBound = Math.PI;
            }
            else
            {
                lowerBound = Math.PI;
                upperBound = 2.0 * Math.PI;
            }

            // NaN marks that no crossing was found. If several crossings are reported, the last
            // one wins.
            eccentricLongitudeBox[0] = Double.NaN;
            crossingExplorer.addThresholdCrossingFound(new EventHandler<DoubleThresholdCrossingFoundEventArgs>()
            {
                @Override
                public void invoke(Object sender, DoubleThresholdCrossingFoundEventArgs e)
                {
                    eccentricLongitudeBox[0] = e.getFinding().getCrossingVariable();
                }
            });

            crossingExplorer.explore(lowerBound, upperBound);
            if (Double.isNaN(eccentricLongitudeBox[0]))
            {
                throw new IllegalStateException(Localization.getInvalidMeanToEccentricArgs());
            }
        }
        //Undo the remainder of twoPi
        eccentricLongitudeBox[0] += revolutions * (2.0 * Math.PI);
        return eccentricLongitudeBox[0];
    }

    /**
     * Gets the semimajor axis.
     */
    public final double getSemimajorAxis()
    {
        return m_semimajorAxis;
    }

    /**
     * Gets the sine of the eccentricity and the longitude of periapsis.
     */
    public final double getEccentricitySineLongitudeOfPeriapsis()
    {
        return m_h;
    }

    /**
     * Gets the cosine of the eccentricity and the longitude of periapsis.
     */
    public final double getEccentricityCosineLongitudeOfPeriapsis()
    {
        return m_k;
    }

    /**
     * Gets the sine of the parameter representing the inclination and the right ascension of the ascending node.
     */
    public final double getInclinationAndRightAscensionSineParameter()
    {
        return m_p;
    }

    /**
     * Gets the cosine of the parameter representing the inclination and the right ascension of the ascending node.
     */
    public final double getInclinationAndRightAscensionCosineParameter()
    {
        return m_q;
    }

    /**
     * Gets the mean longitude (M+ω+Ω).
     */
    public final double getMeanLongitude()
    {
        return m_meanLongitude;
    }

    /**
     * Gets the orbit direction.
     */
    public final double getDirection()
    {
        // Returns the direction type's numeric value, the same factor used to sign the basis
        // vectors.
        return m_dir.getValue();
    }

    /**
     * Gets the gravitational parameter.
     */
    public final double getGravitationalParameter()
    {
        return m_gravitationalParameter;
    }

    private final double m_semimajorAxis;
    /**
     * m_h = e·sinϖ and m_k = e·cosϖ. The constructors require h² + k² < 1.
     */
    private final double m_h;
    private final double m_k;
    private final double m_p;
    private final double m_q;
    private final double m_meanLongitude;
    @Nonnull
    private OrbitDirectionType m_dir;
    private final double m_gravitationalParameter;
}
