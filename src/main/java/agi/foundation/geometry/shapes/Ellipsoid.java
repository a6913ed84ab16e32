package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.AngleAxisRotation;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.EigenDecomposition;
import agi.foundation.coordinates.ElementaryRotation;
import agi.foundation.coordinates.Matrix3By3;
import agi.foundation.coordinates.Matrix3By3Symmetric;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.PoleIndicator;
import agi.foundation.coordinates.Spherical;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UniversalPolarStereographic;
import agi.foundation.coordinates.UniversalTransverseMercator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IEquatableDefinition;
import agi.foundation.internal.MathUtilities;
import agi.foundation.numericalmethods.QuadraticRealPolynomial;
import agi.foundation.numericalmethods.QuarticRealPolynomial;
import agi.foundation.numericalmethods.RealValuedScalarFunction;
import agi.foundation.numericalmethods.advanced.NewtonFindRoot;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a general, three-dimensional ellipsoid with additional functionality for conversions and coordinate system computations.
 */
public class Ellipsoid implements IEquatableDefinition
{
    /**
     * Initializes a new instance of the {@link Ellipsoid} class having unit radius along each principal axis
     * and the specified center and surface tolerances.
     * @param centerTolerance The distance from the center of the ellipsoid within which two points are considered coincident.
     * The value must be positive.
     * @param surfaceTolerance The maximum depth for any point below the ellipsoid surface. The value must be positive.
     */
    public Ellipsoid(double centerTolerance, double surfaceTolerance)
    {
        this(1.0, 1.0, 1.0, centerTolerance, surfaceTolerance);
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class having unit radius along each principal axis
     * and the default tolerances.
     */
    public Ellipsoid()
    {
        this(1, 1, 1);
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class having the specified semiaxis lengths, a specified center tolerance, and a specified surface tolerance.
     * @param x The length of the x-axis in units that must match those of all positions described in this class.
     * @param y The length of the y-axis in units that must match those of all positions described in this class.
     * @param z The length of the z-axis in units that must match those of all positions described in this class.
     * @param centerTolerance The distance from the center of the ellipsoid within which two points are considered coincident.
     * The value must be positive.
     * @param surfaceTolerance The maximum depth for any point below the ellipsoid surface. The value must be positive.
     */
    public Ellipsoid(double x, double y, double z, double centerTolerance, double surfaceTolerance)
    {
        // Semiaxes are validated and stored first, with default tolerances from the field
        // initializers. The explicit tolerances are checked and replace those defaults afterwards.
        this(x, y, z);

        checkTolerances(centerTolerance, surfaceTolerance);
        m_centerTolerance = centerTolerance;
        m_centerToleranceSquared = centerTolerance * centerTolerance;
        m_surfaceTolerance = surfaceTolerance;
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class having the specified semiaxis lengths and the default tolerances.
     * @param x The length of the x-axis in units that must match those of all positions described in this class. The value must be positive.
     * @param y The length of the y-axis in units that must match those of all positions described in this class. The value must be positive.
     * @param z The length of the z-axis in units that must match those of all positions described in this class. The value must be positive.
     */
    public Ellipsoid(double x, double y, double z)
    {
        if (x <= 0.0) {
            throw new ArgumentOutOfRangeException("x");
        }
        if (y <= 0.0) {
            throw new ArgumentOutOfRangeException("y");
        }
        if (z <= 0.0) {
            throw new ArgumentOutOfRangeException("z");
        }

        // License validation runs after the argument checks and before any field is set.
        ComponentLibrary.getCore().validateLicense();

        // Reciprocals and squares are computed once here. Every later scale, descale and normal
        // computation reads these values instead of dividing.
        m_semiaxisLengths = new Cartesian(x, y, z);
        m_oneOverSemiaxisLengths = new Cartesian(
            1.0 / m_semiaxisLengths.getX(),
            1.0 / m_semiaxisLengths.getY(),
            1.0 / m_semiaxisLengths.getZ());
        m_semiaxisLengthsSquared = new Cartesian(
            m_semiaxisLengths.getX() * m_semiaxisLengths.getX(),
            m_semiaxisLengths.getY() * m_semiaxisLengths.getY(),
            m_semiaxisLengths.getZ() * m_semiaxisLengths.getZ());
        m_oneOverSemiaxisLengthsSquared = new Cartesian(
            1.0 / m_semiaxisLengthsSquared.getX(),
            1.0 / m_semiaxisLengthsSquared.getY(),
            1.0 / m_semiaxisLengthsSquared.getZ());

        m_surface = new EllipsoidSurface(this);
        // The field initializer sets the squared center tolerance to 0.1, so the default center
        // tolerance is sqrt(0.1) ≈ 0.316. The default surface tolerance is 0.001.
        m_centerTolerance = Math.sqrt(m_centerToleranceSquared);
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class having the specified semiaxis lengths, a set center tolerance, and a set surface tolerance.
     * @param semiaxisLengths The semiaxis lengths of the ellipsoid about the first, second, and third axes.
     * The semiaxis lengths must be positive.
     * @param centerTolerance The distance from the center of the ellipsoid within which two points are considered coincident.
     * The distance must be positive.
     * @param surfaceTolerance The maximum depth for any point below the ellipsoid surface. The depth must be positive.
     */
    public Ellipsoid(@Nonnull Cartesian semiaxisLengths, double centerTolerance, double surfaceTolerance)
    {
        this(semiaxisLengths.getX(), semiaxisLengths.getY(), semiaxisLengths.getZ(), centerTolerance, surfaceTolerance);
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class having the specified semiaxis lengths and the default tolerances.
     * @param semiaxisLengths The semiaxis lengths of the ellipsoid.
     */
    public Ellipsoid(@Nonnull Cartesian semiaxisLengths)
    {
        this(semiaxisLengths.getX(), semiaxisLengths.getY(), semiaxisLengths.getZ());
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class using the specified equatorial and polar radii, using a specified axis as the polar axis
     * and a set center tolerance and a set surface tolerance.
     * @param equatorialRadius The equatorial radius of the ellipsoid in units that must match those of all positions described in this class.
     * The radius must be positive.
     * @param polarRadius The polar radius of the ellipsoid in units that must match those of all positions described in this class.
     * The radius must be positive.
     * @param polarAxis The axis about which the polar radius is measured.
     * @param centerTolerance The distance from the center of the ellipsoid within which two points are considered coincident.
     * The distance must be positive.
     * @param surfaceTolerance The maximum depth for any point below the ellipsoid surface. The depth must be positive.
     */
    public Ellipsoid(double equatorialRadius, double polarRadius, @Nonnull AxisIndicator polarAxis, double centerTolerance, double surfaceTolerance)
    {
        this(equatorialRadius, polarRadius, polarAxis);
        checkTolerances(centerTolerance, surfaceTolerance);
        m_centerTolerance = centerTolerance;
        m_centerToleranceSquared = centerTolerance * centerTolerance;
        m_surfaceTolerance = surfaceTolerance;
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class using the specified equatorial radius and polar radius, using a specified axis as the polar axis,
     * and the default tolerances.
     * @param equatorialRadius The equatorial radius of the ellipsoid in units that must match those of all positions described in this class.
     * The radius must be positive.
     * @param polarRadius The polar radius of the ellipsoid in units that must match those of all positions described in this class.
     * The radius must be positive.
     * @param polarAxis The axis about which the polar radius is measured.
     */
    public Ellipsoid(double equatorialRadius, double polarRadius, @Nonnull AxisIndicator polarAxis)
    {
        if (equatorialRadius <= 0.0) {
            throw new ArgumentOutOfRangeException("equatorialRadius");
        }
        if (polarRadius <= 0.0) {
            throw new ArgumentOutOfRangeException("polarRadius");
        }

        ComponentLibrary.getCore().validateLicense();

        double x;
        double y;
        double z;
        // The polar radius goes on the chosen axis and the equatorial radius on the other two.
        // Example: THIRD with radii 6 and 5 gives (6, 6, 5).
        switch(polarAxis)
        {
            case FIRST:
                x = polarRadius;
                y = equatorialRadius;
                z = equatorialRadius;
                break;
            case SECOND:
                x = equatorialRadius;
                y = polarRadius;
                z = equatorialRadius;
                break;
            case THIRD:
                x = equatorialRadius;
                y = equatorialRadius;
                z = polarRadius;
                break;
            default:
                throw new UnsupportedCaseException();
        }

        m_semiaxisLengths = new Cartesian(x, y, z);
        m_oneOverSemiaxisLengths = new Cartesian(
            1.0 / m_semiaxisLengths.getX(),
            1.0 / m_semiaxisLengths.getY(),
            1.0 / m_semiaxisLengths.getZ());
        m_semiaxisLengthsSquared = new Cartesian(
            m_semiaxisLengths.getX() * m_semiaxisLengths.getX(),
            m_semiaxisLengths.getY() * m_semiaxisLengths.getY(),
            m_semiaxisLengths.getZ() * m_semiaxisLengths.getZ());
        m_oneOverSemiaxisLengthsSquared = new Cartesian(
            1.0 / m_semiaxisLengthsSquared.getX(),
            1.0 / m_semiaxisLengthsSquared.getY(),
            1.0 / m_semiaxisLengthsSquared.getZ());

        m_surface = new EllipsoidSurface(this);
        // Same default tolerances as the three-length constructor.
        m_centerTolerance = Math.sqrt(m_centerToleranceSquared);
    }

    /**
     * Initializes a new instance of the {@link Ellipsoid} class as a sphere having the specified radius and the default tolerances.
     * @param radius The radius of the sphere in units that must match those of all positions described in this class.
     */
    public Ellipsoid(double radius)
    {
        this(radius, radius, radius);
    }

    /**
     * Gets whether two ellipsoids describe the same surface.
     * @param ellipsoid The ellipsoid to compare.
     * @return {@code true} if the definition of this instance and the definition of {@code ellipsoid} describe the same surface; otherwise, {@code false}.
     */
    public final boolean isSameDefinition(Ellipsoid ellipsoid)
    {
        if (ObjectHelper.referenceEquals(this, ellipsoid)) {
            return true;
        }

        // Every cached field is compared exactly, so tolerances that differ only by rounding make
        // different definitions. A null argument gives false.
        return ellipsoid != null
            && m_centerTolerance == ellipsoid.m_centerTolerance
            && m_centerToleranceSquared == ellipsoid.m_centerToleranceSquared
            && Cartesian.equals(m_oneOverSemiaxisLengths, ellipsoid.m_oneOverSemiaxisLengths)
            && Cartesian.equals(m_oneOverSemiaxisLengthsSquared, ellipsoid.m_oneOverSemiaxisLengthsSquared)
            && Cartesian.equals(m_semiaxisLengths, ellipsoid.m_semiaxisLengths)
            && Cartesian.equals(m_semiaxisLengthsSquared, ellipsoid.m_semiaxisLengthsSquared)
            && m_surfaceTolerance == ellipsoid.m_surfaceTolerance;
    }

    /**
     * Returns a value indicating whether another object describes the same surface as this instance.
     * @param other The object to compare to this instance.
     * @return {@code true} if {@code other} is an object of the same type as this instance and describes the same surface; otherwise, {@code false}.
     */
    @Override
    public final boolean isSameDefinition(Object other)
    {
        // An object of any other type becomes null and so compares unequal.
        return isSameDefinition(other instanceof Ellipsoid ? (Ellipsoid) other : null);
    }

    /**
     * Returns the hash code for this instance.
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public final int getDefinitionHashCode()
    {
        // Zero means "not yet computed". The fields hashed are assigned only in constructors, so
        // caching is sound. A combined hash that is itself 0 is recomputed on each call, with the
        // same result.
        if (m_hashCode == 0) {
            m_hashCode = HashCode.combine(
                    Double.hashCode(m_centerTolerance),
                    Double.hashCode(m_centerToleranceSquared),
                    m_oneOverSemiaxisLengths.hashCode(),
                    m_oneOverSemiaxisLengthsSquared.hashCode(),
                    m_semiaxisLengths.hashCode(),
                    m_semiaxisLengthsSquared.hashCode(),
                    Double.hashCode(m_surfaceTolerance));
        }
        return m_hashCode;
    }

    // ====================================================================================================
    //     General Functions
    // ====================================================================================================

    /**
     * Returns the surface of the current {@link Ellipsoid} as an {@link EllipsoidSurface}.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final EllipsoidSurface getSurface()
    {
        return m_surface;
    }

    /**
     * The level set function: positive for points enclosed by the ellipsoid surface, negative for points outside it,
     * and zero for points on the surface.
     * @param position The position to classify.
     * @return The implicit value.
     */
    @Deprecated
    @Internal
    public final double enclosure(@Nonnull Cartesian position)
    {
        // Example: on the unit sphere, (0.5,0,0) gives 0.75 and (2,0,0) gives −3.
        return 1 - normSquared(position);
    }

    /**
     * Gets whether a point position is strictly inside the ellipsoid.
     * @param position The position to test. This position does not need to be near the ellipsoid surface.
     * @return {@code true} if the input point resides in the interior of the ellipsoid.
     */
    @Deprecated
    @Internal
    public final boolean encloses(@Nonnull Cartesian position)
    {
        // Points exactly on the surface give 0 and are not enclosed.
        return enclosure(position) > 0.0;
    }

    /**
     * Gets the lengths of the semiaxes of the ellipsoid about the first, second, and third indicator axes.
     */
    @Nonnull
    public final Cartesian getSemiaxisLengths()
    {
        return m_semiaxisLengths;
    }

    /**
     * Gets the nature of the ellipsoid.
     */
    @Nonnull
    public final EllipsoidType getEllipsoidType()
    {
        // Exact equality decides the type. (2, 2, 1) is oblate, (1, 1, 2) is prolate, and (1, 1, 1
        // + 1e-15) is scalene. A spheroid is oblate when its two equal lengths exceed the third,
        // whichever axis that third one is.
        if (m_semiaxisLengths.getX() == m_semiaxisLengths.getY() && m_semiaxisLengths.getY() == m_semiaxisLengths.getZ()) {
            return EllipsoidType.SPHERE;
        }

        if (m_semiaxisLengths.getX() == m_semiaxisLengths.getY()) {
            return m_semiaxisLengths.getX() > m_semiaxisLengths.getZ() ? EllipsoidType.OBLATE_SPHEROID : EllipsoidType.PROLATE_SPHEROID;
        }

        if (m_semiaxisLengths.getY() == m_semiaxisLengths.getZ()) {
            return m_semiaxisLengths.getY() > m_semiaxisLengths.getX() ? EllipsoidType.OBLATE_SPHEROID : EllipsoidType.PROLATE_SPHEROID;
        }

        if (m_semiaxisLengths.getZ() == m_semiaxisLengths.getX()) {
            return m_semiaxisLengths.getZ() > m_semiaxisLengths.getY() ? EllipsoidType.OBLATE_SPHEROID : EllipsoidType.PROLATE_SPHEROID;
        }

        return EllipsoidType.SCALENE;
    }

    /**
     * Gets the center tolerance value used to determine how close to the center a point can be before translating to a surface point.
     */
    public final double getCenterTolerance()
    {
        return m_centerTolerance;
    }

    /**
     * Indicates whether a point is positioned within the center tolerance, which is often used to select an alternate projection routine.
     * @param position The position to inspect.
     * @return {@code true} if the point is within the center tolerance; otherwise, {@code false}.
     */
    public final boolean isAtCenter(@Nonnull Cartesian position)
    {
        // The test uses scaled units, so the tolerance is a fraction of the semiaxes. Example: a
        // sphere of radius 100 with the default squared tolerance 0.1 counts points closer than
        // about 31.6 as at the center.
        return scale(position).getMagnitudeSquared() < m_centerToleranceSquared;
    }

    /**
     * Gets the surface tolerance of the ellipsoid as a point position depth below the surface.
     */
    public final double getSurfaceTolerance()
    {
        return m_surfaceTolerance;
    }

    /**
     * Tests whether a point lies on the surface of the ellipsoid (within a given tolerance).
     * @param position The position to test. Position components must be in units of distance that match those used when the ellipsoid was defined.
     * @return {@code true} if the position falls on the ellipsoid surface within a given tolerance; otherwise, {@code false}.
     */
    public final boolean isAtSurface(@Nonnull Cartesian position)
    {
        // fuzziness is the surface tolerance as a fraction of the semimajor axis, and (1 + f)² − 1
        // = 2f + f² bounds normSquared. Example: semimajor 1000 and tolerance 1 give f = 0.001 and
        // the band |normSquared − 1| < 0.002001.
        double fuzziness = this.getSurfaceTolerance() / this.getSemimajorAxisLength();
        return Math.abs((this.normSquared(position)) - 1) < (2 * fuzziness) + (fuzziness * fuzziness);
    }

    /**
     * Tests whether a point lies on or below the surface of the ellipsoid (within a given tolerance).
     * @param position The position to test. Position components must be in units of distance that match those used when the ellipsoid was defined.
     * @return {@code true} if the position falls on or below the ellipsoid surface within a given tolerance; otherwise, {@code false}.
     */
    public final boolean isAtOrBeneathSurface(@Nonnull Cartesian position)
    {
        double fuzziness = this.getSurfaceTolerance() / this.getSemimajorAxisLength();
        // Same bound, but one-sided, so every interior point passes.
        return (this.normSquared(position)) - 1 < (2 * fuzziness) + (fuzziness * fuzziness);
    }

    /**
     * Gets the length of the longest semiaxis.
     */
    public final double getSemimajorAxisLength()
    {
        return Math.max(m_semiaxisLengths.getX(), Math.max(m_semiaxisLengths.getY(), m_semiaxisLengths.getZ()));
    }

    /**
     * Gets the length of the shortest semiaxis.
     */
    public final double getSemiminorAxisLength()
    {
        return  Math.min(m_semiaxisLengths.getX(),  Math.min(m_semiaxisLengths.getY(),  m_semiaxisLengths.getZ()));
    }

    /**
     * Gets the volume of the ellipsoid.
     */
    public final double getVolume()
    {
        return 4.0 * Math.PI * m_semiaxisLengths.getX() * m_semiaxisLengths.getY() * m_semiaxisLengths.getZ() / 3.0;
    }

    /**
     * Returns the square of the generalized (ellipsoid) norm.
     * @param position The input position to be normalized.
     */
    public final double normSquared(@Nonnull Cartesian position)
    {
        // Σ (p_i / a_i)², which is 1 on the surface and below 1 inside.
        return scale(position).getMagnitudeSquared();
    }

    /**
     * Returns the generalized (ellipsoid) norm.
     * @param position The input position to be normalized.
     */
    public final double norm(@Nonnull Cartesian position)
    {
        return Math.sqrt(normSquared(position));
    }

    /**
     * Computes the gradient of the squared generalized norm at a position.
     * @param surfacePosition A position. This vector does not need to be normalized and can extend to any length.
     * @return The gradient evaluated at the point. The returned vector is parallel to the surface normal for points on the surface.
     */
    @Nonnull
    public final Cartesian gradient(@Nonnull Cartesian surfacePosition)
    {
        // Example: the unit sphere at (1,0,0) gives (2,0,0).
        return Cartesian.multiply(2.0, scaleTwice(surfacePosition));
    }

    /**
     * Computes the points on the ellipsoid where lines from an external point are tangent to the ellipsoid.
     * @param position A position outside the ellipsoid surface.
     * @param upVector A vector defining the plane in which the tangent points are sought.
     * @return The two tangent points, or an empty array if none exist.
     */
    @Nonnull
    public final Cartesian[] tangents(@Nonnull Cartesian position, @Nonnull UnitCartesian upVector)
    {
        // In scaled space the ellipsoid is the unit sphere. All work below happens there, and the
        // results are descaled at the end.
        Cartesian v = this.scale(position);
        double rsqr = v.getMagnitudeSquared();
        // A position on or inside the surface has no tangent lines.
        if (rsqr <= 1) {
            return new Cartesian[0];
        }

        UnitCartesian u = v.normalize();
        // A tangent point x seen from v satisfies x·v = 1, so its component along u is r = 1/|v|.
        // Example: |v| = 2 gives r = 0.5.
        double r = 1 / Math.sqrt(rsqr);
        UnitCartesian w = this.descale(Cartesian.toCartesian(upVector)).normalize();
        double tpn = v.dot(Cartesian.toCartesian(w));
        if (Math.abs(tpn) > 1) {
            return new Cartesian[0];
        }
        UnitCartesian v3 = w.cross(Cartesian.toCartesian(u)).normalize();
        // The rows u and w are not orthogonalized, so ppn comes from the inverse rather than the
        // transpose. ppn has component r along u, v·w along w and 0 along v3, so the points found
        // lie in the plane through v perpendicular to w.
        Matrix3By3 Q = new Matrix3By3(
            u.getX(), u.getY(), u.getZ(),
            w.getX(), w.getY(), w.getZ(),
            v3.getX(), v3.getY(), v3.getZ());
        Cartesian ppn = new Cartesian(r, tpn, 0).rotate(Q.invert());
        double rppn = ppn.getMagnitudeSquared();
        if (rppn > 1) {
             return new Cartesian[0];
        }
        // The two tangent points sit symmetrically about ppn along v3, at the offset that puts
        // them on the unit sphere. Example: |ppn|² = 0.36 gives offsets of ±0.8.
        double tppn = Math.sqrt(1 - rppn);
        Cartesian a = this.descale(Cartesian.add(ppn, UnitCartesian.multiply(tppn, v3)));
        Cartesian b = this.descale(Cartesian.subtract(ppn, UnitCartesian.multiply(tppn, v3)));
        return new Cartesian[] {a,b};
    }

    /**
     * Determines the points on the ellipsoid at which lines from the position form the given angle with the shadow direction
     * while being tangent to the ellipsoid.
     * @param position A position outside the ellipsoid surface.
     * This is the source of the trajectories from which the tangents are formed.
     * @param shadowDirection The direction of the shadow volume.
     * @param scaling The half-angle, in radians, of the cone about {@code shadowDirection}.
     * @return An empty array when {@code position} lies within the ellipsoid or no tangents exist; otherwise the tangent points found.
     */
    @Nonnull
    public final Cartesian[] tangents(@Nonnull Cartesian position, @Nonnull UnitCartesian shadowDirection, double scaling)
    {
        Cartesian r = this.scale(position);
        double rFactor = r.getMagnitudeSquared();

        if (rFactor <= 1) {
            return new Cartesian[0];
        }

        double[] mag_s = {0.0};
        UnitCartesian s_n = position.invert().normalize(mag_s);

        // shad is the angular radius, seen from position, of the sphere of semimajor radius about
        // the center. When shadowDirection lies farther than shad + scaling from the direction to
        // the center, no ray on the cone can reach the ellipsoid.
        double shad = Math.asin(this.getSemimajorAxisLength() / position.getMagnitude());
        if (shadowDirection.angleBetween(s_n) - shad - scaling > 0.0) {
            return new Cartesian[0];
        }

        Matrix3By3 Q_sc = Matrix3By3.diagonalMatrix(m_semiaxisLengths);
        Matrix3By3 A =  Matrix3By3.crossProductEquivalentMatrix(Cartesian.toCartesian(shadowDirection));

        double eta = Math.sin(scaling);
        double eta2 = eta * eta;
        // A is the cross-product matrix of the unit vector s = shadowDirection, so Aᵀ·A = I − s·sᵀ
        // and yᵀ·P·y = cos²(scaling)·|y|² − (s·y)². This is zero exactly when y makes the angle
        // scaling (or π − scaling) with s.
        Matrix3By3 P = Matrix3By3.subtract(Matrix3By3.multiply(A.transpose(), A), Matrix3By3.diagonalMatrix(eta2, eta2, eta2));

        // The rows of Q form an orthonormal basis whose first axis is along the scaled position.
        OrthonormalBasis basis = new OrthonormalBasis(r.normalize());
        Matrix3By3 Q = new Matrix3By3(
            basis.getFirstAxis().getX(), basis.getFirstAxis().getY(), basis.getFirstAxis().getZ(),
            basis.getSecondAxis().getX(), basis.getSecondAxis().getY(), basis.getSecondAxis().getZ(),
            basis.getThirdAxis().getX(), basis.getThirdAxis().getY(), basis.getThirdAxis().getZ());

        // With x = scaledBasisᵀ·v as the surface point for a scaled unit vector v, quadratic,
        // linear and constant expand (x − position)ᵀ·P·(x − position) = 0. So the ray from
        // position to x lies on the cone.
        Cartesian projected = Matrix3By3.multiply(P, position);
        Matrix3By3 scaledBasis = Matrix3By3.multiply(Q, Q_sc);
        Matrix3By3 quadratic = Matrix3By3.multiply(Matrix3By3.multiply(scaledBasis, P), scaledBasis.transpose());
        Cartesian linear = Matrix3By3.multiply(Matrix3By3.multiply(-2.0, scaledBasis), projected);
        double constant = position.dot(projected);
        double inverseRFactor = 1.0 / rFactor;
        // Cosine 1/|r| and sine sqrt(1 − 1/|r|²) restrict candidates to the tangent points seen
        // from the scaled position.
        UnitCartesian[] candidates = quadraticVectorExpression(quadratic, linear, constant, Math.sqrt(inverseRFactor), Math.sqrt(1.0 - inverseRFactor));

        if (candidates.length == 0) {
            return new Cartesian[0];
        }

        ArrayList<Cartesian> planeTangents = new ArrayList<Cartesian>();

        double m_shad = Math.cos(scaling);
        Matrix3By3 Q_t = Q.transpose();
        for (UnitCartesian n_i : candidates) {
            // Qᵀ takes candidates back to the ellipsoid frame. chi_n is the scaled surface point
            // and chi_ the scaled vector from position to it.
            UnitCartesian chi_n = Matrix3By3.multiply(Q_t, Cartesian.toCartesian(n_i)).normalize();
            Cartesian chi_ = UnitCartesian.subtract(chi_n, r);
            Cartesian descaled = this.descale(chi_);
            double dot = chi_.dot(Cartesian.toCartesian(chi_n));
            double xi = shadowDirection.dot(Cartesian.toCartesian(descaled.normalize())) - m_shad;
            // A candidate is kept only if it is tangent, meaning chi_n·(chi_n − r) = 1 − chi_n·r
            // is within 1e-10 of zero. Its ray must also have a cosine with shadowDirection within
            // 1e-9 of cos(scaling), which rejects the opposite nappe at angle π − scaling.
            if (Math.abs(dot) < 1e-10 && Math.abs(xi) < 1e-9) {
                planeTangents.add(this.descale(Cartesian.toCartesian(chi_n)));
            }
        }

        // Remove points that lie in the same direction as an earlier point.
        for (int i = planeTangents.size() - 1; i >= 0; --i) {
            boolean deleted = false;
            for (int j = i - 1; j >= 0 && deleted == false; --j) {
                double dot = ((planeTangents.get(i).normalize().dot(Cartesian.toCartesian(planeTangents.get(j).normalize()))));
                double crossSquared = ((planeTangents.get(i).normalize().cross(Cartesian.toCartesian(planeTangents.get(j).normalize()))).getMagnitudeSquared());
                // A positive dot product with a squared cross product below 1e-12 means directions
                // within about 1e-6 rad. The later point is removed, and walking i downward means
                // a removal never shifts an index still to be visited.
                if (dot > 0 && Math.abs(crossSquared) < 1e-12d) {
                    planeTangents.remove(i);
                    deleted = true;
                }
            }
        }

        return planeTangents.toArray(new Cartesian[0]);
    }

    /**
     * Determines whether a line from a point along a principal axis of a rotationally symmetric ellipsoid is tangent
     * to the ellipsoid at the given angle.
     * @param centerOfMassLine A position relative to the center of this {@link Ellipsoid}.
     * @param originLine A direction from {@code centerOfMassLine}.
     * @param radialScaling The angle to test, in radians.
     * @return {@code true} if the tangent condition holds within tolerance; otherwise, {@code false}.
     */
    public final boolean tangentTotal(@Nonnull Cartesian centerOfMassLine, @Nonnull UnitCartesian originLine, double radialScaling)
    {
        // Checks whether the tangent half-angle from a point on a spheroid's symmetry axis (any
        // point, for a sphere) matches radialScaling. Axis equality uses surfaceTolerance and
        // off-axis coordinates use centerTolerance, both as absolute lengths, unlike
        // getEllipsoidType, which needs exact equality.
        Cartesian semiaxisLengths = this.getSemiaxisLengths();
        double surfaceTolerance = this.getSurfaceTolerance();
        double centerTolerance = this.getCenterTolerance();
        boolean isSphere = Math.abs(semiaxisLengths.getX() - semiaxisLengths.getY()) < surfaceTolerance &&
            Math.abs(semiaxisLengths.getX() - semiaxisLengths.getZ()) < surfaceTolerance &&
            Math.abs(semiaxisLengths.getY() - semiaxisLengths.getZ()) < surfaceTolerance;
        boolean isOnFirstAxis = Math.abs(semiaxisLengths.getY() - semiaxisLengths.getZ()) < surfaceTolerance &&
            Math.abs(centerOfMassLine.getY()) < centerTolerance &&
            Math.abs(centerOfMassLine.getZ()) < centerTolerance;
        boolean isOnSecondAxis = Math.abs(semiaxisLengths.getX() - semiaxisLengths.getZ()) < surfaceTolerance &&
            Math.abs(centerOfMassLine.getX()) < centerTolerance &&
            Math.abs(centerOfMassLine.getZ()) < centerTolerance;
        boolean isOnThirdAxis = Math.abs(semiaxisLengths.getX() - semiaxisLengths.getY()) < surfaceTolerance &&
            Math.abs(centerOfMassLine.getX()) < centerTolerance &&
            Math.abs(centerOfMassLine.getY()) < centerTolerance;
        boolean isOutside = this.scale(centerOfMassLine).getMagnitudeSquared() > 1;
        // originLine must point back toward the center: its cosine with −centerOfMassLine must be
        // within centerTolerance / semimajor of 1.
        boolean isPointingAtCenter = Math.abs(originLine.dot(Cartesian.toCartesian(centerOfMassLine.normalize())) + 1) < centerTolerance / (this.getSemimajorAxisLength());

        // Rsh is the semiaxis across the symmetry axis and ZT the one along it. The sphere and
        // first-axis cases use y and x.
        double Rsh = 1;
        double ZT = 1;
        if (!isOnFirstAxis && !isSphere) {
            if (isOnSecondAxis) {
                Rsh = semiaxisLengths.getX();
                ZT = semiaxisLengths.getY();
            } else if (isOnThirdAxis) {
                Rsh = semiaxisLengths.getX();
                ZT = semiaxisLengths.getZ();
            }
        } else {
            Rsh = semiaxisLengths.getY();
            ZT = semiaxisLengths.getX();
        }

        if ((!isSphere && !isOnFirstAxis && !isOnSecondAxis && !isOnThirdAxis) || !isOutside || !isPointingAtCenter)
        {
            return false;
        }

        // From a point at distance d on the axis, the tangent half-angle is atan(Rsh / sqrt(d² −
        // ZT²)). Example: a unit sphere and d = 2 give atan(1/√3) = π/6, the same as asin(1/2).
        double a = Math.atan(Rsh / (Math.sqrt((centerOfMassLine.getMagnitude() * centerOfMassLine.getMagnitude()) - (ZT * ZT))));

        // The tolerance is an angle: surfaceTolerance divided by Rsh.
        return Math.abs(a - radialScaling) < surfaceTolerance / Rsh;
    }

    // ====================================================================================================
    //     Intersections
    // ====================================================================================================

    /**
     * Computes the location of the closest approach to the ellipsoid surface along the line segment between two points.
     * @param pointA A position along a trajectory.
     * @param pointB A position along a trajectory.
     * @return The surface location of closest approach, with the height of closest approach. A negative height indicates intersection with the ellipsoid surface.
     */
    @Nonnull
    public final Cartographic grazingAltitudeLocation(@Nonnull Cartesian pointA, @Nonnull Cartesian pointB)
    {
        Cartographic origin = this.cartesianToCartographic(pointA);
        Cartographic target = this.cartesianToCartographic(pointB);
        return this.computeGrazingAltitudeLocation(origin, target, pointA, pointB);
    }

    /**
     * Computes the location of the closest approach to the ellipsoid surface along the line segment between two points.
     * @param pointA A position along a trajectory in {@link Cartographic} coordinates.
     * @param pointB A position along a trajectory in {@link Cartographic} coordinates.
     * @return The surface location of closest approach, with the height of closest approach. A negative height indicates intersection with the ellipsoid surface.
     */
    @Nonnull
    public final Cartographic grazingAltitudeLocation(@Nonnull Cartographic pointA, @Nonnull Cartographic pointB)
    {
        Cartesian origin = this.cartographicToCartesian(pointA);
        Cartesian target = this.cartographicToCartesian(pointB);
        return this.computeGrazingAltitudeLocation(pointA, pointB, origin, target);
    }

    /**
     * Computes the altitude of the closest approach to the ellipsoid surface along the line segment between two points.
     * @param pointA A position along a trajectory.
     * @param pointB A position along a trajectory.
     * @return The grazing altitude. A negative value indicates intersection with the ellipsoid surface.
     */
    public final double grazingAltitude(@Nonnull Cartesian pointA, @Nonnull Cartesian pointB)
    {
        return grazingAltitudeLocation(pointA, pointB).getHeight();
    }

    /**
     * Computes the altitude of the closest approach to the ellipsoid surface along the line segment between two points.
     * @param pointA A position along a trajectory in {@link Cartographic} coordinates.
     * @param pointB A position along a trajectory in {@link Cartographic} coordinates.
     * @return The grazing altitude. A negative value indicates intersection with the ellipsoid surface.
     */
    public final double grazingAltitude(@Nonnull Cartographic pointA, @Nonnull Cartographic pointB)
    {
        return grazingAltitudeLocation(pointA, pointB).getHeight();
    }

    /**
     * Computes the location of the surface portion that is closest to a position as the position translates along a given direction.
     * @param position The initial position along a path.
     * @param direction The direction of movement.
     * @return The grazing location.
     */
    @Nonnull
    public final Cartographic grazingAltitudeLocation(@Nonnull Cartographic position, @Nonnull UnitCartesian direction)
    {
        Cartesian pointA = this.cartographicToCartesian(position);
        return this.computeGrazingAltitudeLocation(position, pointA, direction);
    }

    /**
     * Computes the altitude of the surface portion that is closest to a position as the position translates along a given direction.
     * @param position The initial position along a path.
     * @param direction The direction of movement.
     * @return The grazing altitude.
     */
    public final double grazingAltitude(@Nonnull Cartographic position, @Nonnull UnitCartesian direction)
    {
        return grazingAltitudeLocation(position, direction).getHeight();
    }

    /**
     * Computes the location of the surface portion that is closest to a position as the position translates along a given direction.
     * @param position The initial position along a path.
     * @param direction The direction of movement.
     * @return The grazing location.
     */
    @Nonnull
    public final Cartographic grazingAltitudeLocation(@Nonnull Cartesian position, @Nonnull UnitCartesian direction)
    {
        Cartographic origin = this.cartesianToCartographic(position);
        return this.computeGrazingAltitudeLocation(origin, position, direction);
    }

    /**
     * Computes the altitude of the surface portion that is closest to a position as the position translates along a given direction.
     * @param position The initial position along a path.
     * @param direction The direction of movement.
     * @return The grazing altitude.
     */
    public final double grazingAltitude(@Nonnull Cartesian position, @Nonnull UnitCartesian direction)
    {
        return grazingAltitudeLocation(position, direction).getHeight();
    }

    /**
     * Computes the surface locations at which rays from an external point are tangent to the ellipsoid.
     * @param position A position outside the {@link Ellipsoid}.
     * @param heading The reference direction.
     * @return The two tangent locations, the first having the largest cosine with {@code heading}; otherwise an empty array.
     */
    @Nonnull
    public final Cartesian[] grazingAngleLocations(@Nonnull Cartesian position, @Nonnull UnitCartesian heading)
    {
        Map.Entry<Double, Cartesian>[] locations = this.computeGrazingAngleLocations(position, heading);
        // computeGrazingAngleLocations yields 0 or 2 entries, or throws.
        if(locations.length != 2) {
            return new Cartesian[0];
        }
        return new Cartesian[] { locations[0].getValue(), locations[1].getValue() };
    }

    /**
     * Computes the angles between a reference direction and the rays from an external point that are tangent to the {@link Ellipsoid}.
     * @param position A position outside the ellipsoid.
     * @param heading The reference direction.
     * @return The smallest and largest angles, in radians, or an empty array if none exist.
     */
    @Nonnull
    public final double[] grazingAngles(@Nonnull Cartesian position, @Nonnull UnitCartesian heading)
    {
        Map.Entry<Double, Cartesian>[] locations = this.computeGrazingAngleLocations(position, heading);
        if(locations.length == 0) {
            return new double[0];
        }
        // Entry 0 has the largest cosine, so the smaller angle comes first.
        return new double[] { Math.acos(locations[0].getKey()), Math.acos(locations[1].getKey()) };
    }

    /**
     * Computes the angular size of an ellipsoid from a point.
     * @param position An observation position.
     * @return An array containing two angles bounding the angle subtended by the {@link Ellipsoid}, measured from the direction toward its center.
     * When there is no legal angular size, an empty array is returned.
     */
    @Nonnull
    public final double[] apparentAngularSize(@Nonnull Cartesian position)
    {
        // The heading points from position toward the center, so both angles are measured from the
        // line of sight to the center.
        return this.grazingAngles(position, position.invert().normalize());
    }

    /**
     * Computes points of intersection with a given line.
     * @param position A position on the line.
     * @param heading The direction of the line.
     * @return The distances along {@code heading} from {@code position} at which the line intersects the surface.
     * The returned array may have a length of 0, 1, or 2.
     */
    @Nonnull
    public final double[] intersections(@Nonnull Cartesian position, @Nonnull UnitCartesian heading)
    {
        // Substituting position + t·heading into normSquared = 1 gives qA·t² + qB·t + qC = 0. qA
        // is positive because every semiaxis is positive and heading is a unit vector. Roots are
        // signed distances along heading, negative behind position. Example: unit sphere, position
        // (−2,0,0), heading +x gives roots 1 and 3.
        Cartesian a = scale(position);
        Cartesian b = scale(Cartesian.toCartesian(heading));
        double qA = b.getMagnitudeSquared();
        double qB = 2.0 * a.dot(b);
        double qC = a.getMagnitudeSquared() - 1.0;

        return QuadraticRealPolynomial.realRoots(qA, qB, qC);
    }

    /**
     * Returns the point on the ellipsoid surface along the line from the center through the specified position.
     * @param position The position to project.
     * @return A point on the surface of this {@link Ellipsoid}.
     * @see #surfaceProjection(Cartographic)
     */
    @Nonnull
    public final Cartesian radialProjection(@Nonnull Cartesian position)
    {
        // Dividing by the norm moves position onto the surface along its own direction. A zero
        // position gives 0/0. Example: unit sphere, (3,0,0) becomes (1,0,0).
        return Cartesian.divide(position, this.norm(position));
    }

    /**
     * Iterative method that finds the point on the ellipsoid surface closest to the specified position vector.
     * @param position The position near the ellipsoid surface.
     * @return A point on the ellipsoid surface closest to the input position.
     * @see #radialProjection(Cartesian)
     * @see #surfaceProjection(Motion1, int)
     */
    @Nonnull
    public final Cartesian surfaceProjection(@Nonnull Cartesian position)
    {
        // The closest surface point x satisfies x_i = p_i / (1 + lambda / a_i²) for a Lagrange
        // multiplier lambda. Newton's method finds lambda from Σ (p_i/a_i)² / (1 + lambda/a_i²)² −
        // 1 = 0.
        Cartesian r_p = scale(position);

        double xSquared = r_p.getX() * r_p.getX();
        double ySquared = r_p.getY() * r_p.getY();
        double zSquared = r_p.getZ() * r_p.getZ();
        double rsqr_LU = xSquared + ySquared + zSquared;
        double a0 = Math.sqrt(1.0 / rsqr_LU);
        Cartesian anchor = Cartesian.multiply(a0, position);
        // The center test uses scaled units. Example: for a sphere of radius 100 and the default
        // squared tolerance 0.1, this branch is taken for |position| below about 31.6, and the
        // radial projection anchor is returned.
        if (rsqr_LU < m_centerToleranceSquared) {
            if (position.getHasZeroMagnitude()) {
                // A zero-length position has no direction along which to project.
                throw new IllegalStateException(Localization.getPositionsNearCenterNotSupported());
            }
            return anchor;
        }
        Cartesian v_s = gradient(anchor);
        // The initial lambda comes from the radial projection: the gap between position and
        // anchor, divided by half the gradient length at anchor. Example: unit sphere, position
        // (2,0,0): a0 = 0.5, anchor (1,0,0), gradient length 2, lambda = 1. The factors are 0.5
        // and the residual is 0, so the loop ends on its first pass with (1,0,0).
        double lambda = (1.0 - a0) * position.getMagnitude() / (0.5 * v_s.getMagnitude());
        double step = 0;
        double factorX;
        double factorY;
        double factorZ;
        double residual;
        // Newton iteration on the Lagrange multiplier.
        do {
            lambda -= step;
            factorX = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getX()));
            factorY = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getY()));
            factorZ = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getZ()));
            double factorXSquared = factorX * factorX;
            double factorYSquared = factorY * factorY;
            double factorZSquared = factorZ * factorZ;
            double factorXCubed = factorXSquared * factorX;
            double factorYCubed = factorYSquared * factorY;
            double factorZCubed = factorZSquared * factorZ;
            residual = xSquared * factorXSquared + ySquared * factorYSquared + zSquared * factorZSquared - 1.0;
            // The derivative of (1 + lambda·k)^−2 is −2k·(1 + lambda·k)^−3, so the denominator is
            // the residual's derivative. step is the Newton correction, subtracted at the top of
            // the next pass.
            step = residual / (-2.0 * (xSquared * factorXCubed * m_oneOverSemiaxisLengthsSquared.getX()
                + ySquared * factorYCubed * m_oneOverSemiaxisLengthsSquared.getY()
                + zSquared * factorZCubed * m_oneOverSemiaxisLengthsSquared.getZ()));
        } while (Math.abs(residual) > 1e-12);
        return new Cartesian(position.getX() * factorX, position.getY() * factorY, position.getZ() * factorZ);
    }

    /**
     * Projects a point position and its derivatives to the surface of an ellipsoid.
     * @param motion The motion of the input position.
     * @param derivativeOrder The desired output order.
     * @return The projection onto the ellipsoid surface.
     */
    @Nonnull
    public final Motion1<Cartesian> surfaceProjection(@Nonnull Motion1<Cartesian> motion, int derivativeOrder)
    {
        // The output order is the smaller of the motion's order and the requested one. Derivatives
        // beyond it are zero placeholders and are never read.
        int order = Math.min(motion.getOrder(), derivativeOrder);

        Cartesian position = motion.getValue();
        Cartesian velocity = order >= 1 ? motion.getFirstDerivative() : new Cartesian();
        Cartesian acceleration = order >= 2 ? motion.getSecondDerivative() : new Cartesian();

        Cartesian r_p = scale(position);

        double xSquared = r_p.getX() * r_p.getX();
        double ySquared = r_p.getY() * r_p.getY();
        double zSquared = r_p.getZ() * r_p.getZ();
        double rsqr_LU = xSquared + ySquared + zSquared;
        double a0 = Math.sqrt(1.0 / rsqr_LU);
        Cartesian anchor = Cartesian.multiply(a0, position);
        // Near the center only the position is returned, whatever order was requested.
        if (rsqr_LU < m_centerToleranceSquared) {
            if (position.getHasZeroMagnitude()) {
                throw new IllegalStateException(Localization.getPositionsNearCenterNotSupported());
            }
            return new Motion1<Cartesian>(new Cartesian[] { anchor });
        }
        Cartesian v_s = this.gradient(anchor);
        double lambda = (1.0 - a0) * position.getMagnitude() / (0.5 * v_s.getMagnitude());
        double step = 0;
        double factorX;
        double factorY;
        double factorZ;
        double factorXSquared;
        double factorYSquared;
        double factorZSquared;
        double factorXCubed;
        double factorYCubed;
        double factorZCubed;
        double residual;
        double slope;
        do {
            lambda -= step;
            factorX = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getX()));
            factorY = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getY()));
            factorZ = 1.0 / (1.0 + (lambda * m_oneOverSemiaxisLengthsSquared.getZ()));
            factorXSquared = factorX * factorX;
            factorYSquared = factorY * factorY;
            factorZSquared = factorZ * factorZ;
            factorXCubed = factorXSquared * factorX;
            factorYCubed = factorYSquared * factorY;
            factorZCubed = factorZSquared * factorZ;
            residual = xSquared * factorXSquared + ySquared * factorYSquared + zSquared * factorZSquared - 1.0;
            slope = xSquared * factorXCubed * m_oneOverSemiaxisLengthsSquared.getX()
                + ySquared * factorYCubed * m_oneOverSemiaxisLengthsSquared.getY()
                + zSquared * factorZCubed * m_oneOverSemiaxisLengthsSquared.getZ();
            // slope is kept without the −2 factor because the rate equations below divide by it
            // directly.
            step = residual / (-2.0 * slope);
        } while (Math.abs(residual) > 1e-12);
        Cartesian approxPosition = new Cartesian(position.getX() * factorX, position.getY() * factorY, position.getZ() * factorZ);
        if (order < 1) {
            return new Motion1<Cartesian>(new Cartesian[] { approxPosition });
        }
        Cartesian r_pv = scale(velocity);

        // The residual stays zero over time. Differentiating it and solving for lambda's rate
        // gives this expression.
        double lambdaRate = (r_p.getX() * r_pv.getX() * factorXSquared + r_p.getY() * r_pv.getY() * factorYSquared
            + r_p.getZ() * r_pv.getZ() * factorZSquared) / slope;
        Cartesian v_sv = gradient(approxPosition);
        // This is the time derivative of x_i = p_i·factor_i, with factor_i's rate expressed
        // through lambdaRate and half the gradient at the projected point.
        double e = (velocity.getX() - lambdaRate * 0.5 * v_sv.getX()) * factorX;
        double f = (velocity.getY() - lambdaRate * 0.5 * v_sv.getY()) * factorY;
        double g = (velocity.getZ() - lambdaRate * 0.5 * v_sv.getZ()) * factorZ;
        Cartesian approximateVelocity = new Cartesian(e, f, g);
        if (order < 2) {
            return new Motion1<Cartesian>(new Cartesian[] { approxPosition, approximateVelocity });
        }
        Cartesian r_pa = scale(acceleration);
        // lambda's second rate, from differentiating the residual condition twice.
        double lambdaAcceleration = ((r_p.getX() * r_pa.getX() + r_pv.getX() * r_pv.getX()) * factorXSquared
            + (r_p.getY() * r_pa.getY() + r_pv.getY() * r_pv.getY()) * factorYSquared
            + (r_p.getZ() * r_pa.getZ() + r_pv.getZ() * r_pv.getZ()) * factorZSquared
            - 4.0 * lambdaRate * (r_p.getX() * r_pv.getX() * factorXCubed * m_oneOverSemiaxisLengthsSquared.getX()
            + r_p.getY() * r_pv.getY() * factorYCubed * m_oneOverSemiaxisLengthsSquared.getY()
            + r_p.getZ() * r_pv.getZ() * factorZCubed * m_oneOverSemiaxisLengthsSquared.getZ())
            + 3.0 * lambdaRate * lambdaRate * (xSquared * factorXSquared * factorXSquared * m_oneOverSemiaxisLengthsSquared.getX() * m_oneOverSemiaxisLengthsSquared.getX()
            + ySquared * factorYSquared * factorYSquared * m_oneOverSemiaxisLengthsSquared.getY() * m_oneOverSemiaxisLengthsSquared.getY()
            + zSquared * factorZSquared * factorZSquared * m_oneOverSemiaxisLengthsSquared.getZ() * m_oneOverSemiaxisLengthsSquared.getZ()))
            / slope;
        // The second time derivative of x_i = p_i·factor_i, in the same form as the velocity.
        Cartesian v_svr = gradient(approximateVelocity);
        e = (acceleration.getX() - lambdaRate * v_svr.getX() - lambdaAcceleration * 0.5 * v_sv.getX()) * factorX;
        f = (acceleration.getY() - lambdaRate * v_svr.getY() - lambdaAcceleration * 0.5 * v_sv.getY()) * factorY;
        g = (acceleration.getZ() - lambdaRate * v_svr.getZ() - lambdaAcceleration * 0.5 * v_sv.getZ()) * factorZ;
        Cartesian approximateAcceleration = new Cartesian(e, f, g);
        return new Motion1<Cartesian>(new Cartesian[] { approxPosition, approximateVelocity, approximateAcceleration });
    }

    /**
     * Projects a geodetic coordinate to a Cartesian position located on the surface of the {@link Ellipsoid}.
     * The height of the coordinate is ignored.
     * @param cartographic The geodetic coordinate.
     * @return A position on the surface of the ellipsoid.
     * @see #radialProjection(Cartesian)
     * @see #surfaceProjectionCartographic(Motion1, int)
     */
    @Nonnull
    public final Cartesian surfaceProjection(@Nonnull Cartographic cartographic)
    {
        double lon = cartographic.getLongitude();
        double lat = cartographic.getLatitude();

        double cosTheta = Math.cos(lon);
        double sinTheta = Math.sin(lon);
        double cosPhi = Math.cos(lat);
        double sinPhi = Math.sin(lat);
        UnitCartesian r_u = new UnitCartesian(cosPhi * cosTheta, cosPhi * sinTheta, sinPhi);

        // The gradient at x is x / semiaxes², so the point whose normal is n lies along
        // semiaxes²·n. Descaling n, normalizing and descaling again lands on the surface with that
        // normal. Example: a sphere of radius R maps n to R·n.
        Cartesian v_u = descale(Cartesian.toCartesian(r_u));

        return descale(Cartesian.toCartesian(v_u.normalize()));
    }

    /**
     * Projects a geodetic coordinate and its derivatives onto the surface of the ellipsoid. The height is ignored.
     * @param motion The initial position and derivatives.
     * @param derivativeOrder The desired output order.
     * @return The surface position and derivatives.
     */
    @Nonnull
    public final Motion1<Cartesian> surfaceProjectionCartographic(@Nonnull Motion1<Cartographic> motion, int derivativeOrder)
    {
        int order = Math.min(motion.getOrder(), derivativeOrder);

        Cartographic cartographic = motion.getValue();
        Cartographic rp = order >= 1 ? motion.getFirstDerivative() : new Cartographic();
        Cartographic rpp = order >= 2 ? motion.getSecondDerivative() : new Cartographic();

        double lon = cartographic.getLongitude();
        double lat = cartographic.getLatitude();

        double cosTheta = Math.cos(lon);
        double sinTheta = Math.sin(lon);
        double cosPhi = Math.cos(lat);
        double sinPhi = Math.sin(lat);

        double cosLatCosLon = cosPhi * cosTheta;
        double cosLatSinLon = cosPhi * sinTheta;
        double sinLatSinLon = sinPhi * sinTheta;
        double sinLatCosLon = sinPhi * cosTheta;

        // Up vector
        UnitCartesian n = new UnitCartesian(cosLatCosLon, cosLatSinLon, sinPhi);

        if (order < 1) {
            return surfaceMotion(n, null, null);
        }

        double lon_i = rp.getLongitude();
        double lat_i = rp.getLatitude();

        // p_i is the time derivative of the unit normal for the given longitude and latitude
        // rates. p_ii below is its second derivative.
        Cartesian p_i = new Cartesian(-lat_i * sinLatCosLon - (lon_i * cosLatSinLon), -lat_i * sinLatSinLon + (lon_i * cosLatCosLon), lat_i * cosPhi);

        if (order < 2) {
            return surfaceMotion(n, p_i, null);
        }

        double lon_ii = rpp.getLongitude();
        double lat_ii = rpp.getLatitude();

        double lat_i_sq = lat_i * lat_i;
        double er1 = 2.0 * lat_i * lon_i;
        double er2 = lat_i_sq + lon_i * lon_i;
        Cartesian p_ii = new Cartesian((-cosLatCosLon * er2) - (sinLatCosLon * lat_ii) - (cosLatSinLon * lon_ii) + (sinLatSinLon * er1),
            (-cosLatSinLon * er2) - (sinLatSinLon * lat_ii) + (cosLatCosLon * lon_ii) - (sinLatCosLon * er1),
            -sinPhi * lat_i_sq + (cosPhi * lat_ii));

        return surfaceMotion(n, p_i, p_ii);
    }

    /**
     * Computes a Universal Transverse Mercator (UTM) ellipsoidal projection of a point in geographic space.
     * @param longitude The longitude of the point being measured, in radians.
     * @param latitude The latitude of the point being measured, in radians.
     * @return A UTM representation of an ellipsoid position.
     */
    @Nonnull
    public final UniversalTransverseMercator cartographicToUniversalTransverseMercator(double longitude, double latitude)
    {
        double zoneWidth = Trig.degreesToRadians(6.0);
        double lon = Trig.negativePiToPi(longitude);

        // Assign the longitude-based zone number
        double rawZone = Math.floor(lon / zoneWidth);

        // Special zones for Norway and Svalbard
        if (rawZone == 0 && lon >= Trig.degreesToRadians(3.0) && latitude > Trig.degreesToRadians(56.0) && latitude < Trig.degreesToRadians(64.0)) {
            // rawZone 0 is zone 31. Between 56° and 64° north, its part east of 3° moves into zone
            // 32.
            rawZone = rawZone + 1;
        } else if (rawZone == 1 && latitude > Trig.degreesToRadians(72.0)) {
            // Above 72° north, zones 32, 34 and 36 are not used. Points split into the neighboring
            // zones at 9°, 21° and 33°.
            rawZone = lon < Trig.degreesToRadians(9.0) ? rawZone - 1 : rawZone + 1;
        } else if (rawZone == 3 && latitude > Trig.degreesToRadians(72.0)) {
            rawZone = lon < Trig.degreesToRadians(21.0) ? rawZone - 1 : rawZone + 1;
        } else if (rawZone == 5 && latitude > Trig.degreesToRadians(72.0)) {
            rawZone = lon < Trig.degreesToRadians(33.0) ? rawZone - 1 : rawZone + 1;
        }

        // Offset from the zone's central meridian. Example: rawZone 1 has its central meridian at
        // 9°, so 10°E gives 1°.
        double radiansFromCentralMeridian = lon - (zoneWidth * (rawZone + 0.5));

        // Only the x length (equatorial) and the z length (polar) enter; the y length is not used.
        double a = m_semiaxisLengths.getX();
        double b = m_semiaxisLengths.getZ();
        double a_sq = m_semiaxisLengthsSquared.getX();
        double b_sq = m_semiaxisLengthsSquared.getZ();
        double center = a_sq - b_sq;
        // gamma = (a² − b²)/b², the second eccentricity squared.
        double gamma = center / b_sq;

        double cosLat = Math.cos(latitude);
        double sinLat = Math.sin(latitude);
        double mu = sinLat / cosLat;
        double dp_sq = radiansFromCentralMeridian * radiansFromCentralMeridian;
        double costh = cosLat * cosLat;
        double sinTh_sq = sinLat * sinLat;
        double m_thk = sinLat * cosLat;
        double mu_sq = mu * mu;
        // radius is the prime-vertical radius a²/sqrt(a² − (a² − b²)·sin²φ). eta = gamma·cos²φ, mu
        // = tanφ and term = Δλ²·cos²φ feed the series.
        double radius = a_sq / Math.sqrt(a_sq - (center * sinTh_sq));
        double eta = gamma * costh;
        double term = dp_sq * costh;

        // 0.9996 is the UTM scale factor on the central meridian; the nested factors are the
        // series in powers of term.
        double easting = radiansFromCentralMeridian * radius * cosLat * 0.9996 * (1.0 + term * (1.0 - mu_sq + eta + term * (5.0 - mu_sq * (18.0 - mu_sq)
            + eta * (14.0 - 58.0 * mu_sq + eta * (13.0 - 64.0 * mu_sq + eta * (4.0 - 24.0 * mu_sq)))
            + term * (61.0 - mu_sq * (479.0 - mu_sq * (179.0 - mu_sq))) / 42.0) / 20.0) / 6.0);
        double northing = 0.9996 * (computeMeridionalArcLength(latitude, a, b, m_thk, sinTh_sq) + radius * dp_sq * m_thk * (1.0 + term * (5.0 - mu_sq
            + eta * (9.0 + 4.0 * eta) + term * (61.0 - mu_sq * (58.0 - mu_sq) + eta * (270.0 - 330.0 * mu_sq
            + eta * (445.0 - 680.0 * mu_sq + eta * (324.0 - 600.0 * mu_sq + eta * (88.0 - 192.0 * mu_sq))))
            + term * (1385.0 - mu_sq * (3111.0 - mu_sq * (543.0 - mu_sq))) / 56.0) / 30.0) / 12.0) / 2.0);

        // rawZone runs from −30 to 29, giving zones 1 to 60.
        int zone = (int)rawZone + 31;

        if (latitude < 0) {
            // False northing for the southern hemisphere
            return new UniversalTransverseMercator(zone, PoleIndicator.SOUTH, 500000 + easting, 1E07 + northing);
        } else {
            // The 500000 false easting places the central meridian at easting 500000.
            return new UniversalTransverseMercator(zone, PoleIndicator.NORTH, 500000 + easting, northing);
        }
    }

    /**
     * Computes a Universal Transverse Mercator (UTM) ellipsoidal projection of a point in geographic space.
     * @param cartographic A geodetic location of the ellipsoid.
     * @return A {@link UniversalTransverseMercator} within this {@link Ellipsoid} from a {@link Cartographic} coordinate.
     */
    @Nonnull
    public final UniversalTransverseMercator cartographicToUniversalTransverseMercator(@Nonnull Cartographic cartographic)
    {
        return this.cartographicToUniversalTransverseMercator(
            cartographic.getLongitude(),
            cartographic.getLatitude());
    }

    /**
     * Computes the cartographic coordinates from a Universal Transverse Mercator (UTM) point on the {@link Ellipsoid}.
     * @param zone The zone designator associated with the position on the globe.
     * @param polarIndicator The hemisphere in which the position resides.
     * @param eastBasedDistance The easting.
     * @param northDistance The northing.
     * @return A cartographic coordinate with zero height.
     */
    @Nonnull
    public final Cartographic universalTransverseMercatorToCartographic(int zone, @Nonnull PoleIndicator polarIndicator, double eastBasedDistance, double northDistance)
    {
        double zoneWidth = Trig.degreesToRadians(6.0);
        double a = m_semiaxisLengths.getX();
        double b = m_semiaxisLengths.getZ();
        double a_sq = m_semiaxisLengthsSquared.getX();
        double b_sq = m_semiaxisLengthsSquared.getZ();
        double center = a_sq - b_sq;
        // ein is the first eccentricity squared and eas the second.
        double ein = center / a_sq;
        double eas = center / b_sq;
        // Removes the southern false northing and the central-meridian scale factor.
        double shiftedNorthings = (polarIndicator == PoleIndicator.SOUTH ? northDistance - 1E07 : northDistance) / 0.9996;
        // The starting guess is the unscaled northing divided by the equatorial radius.
        double lat = shiftedNorthings / a;
        double footprint;
        // Iterate for the footpoint latitude.
        do {
            double cosLat = Math.cos(lat);
            double sinLat = Math.sin(lat);
            double m_thk = sinLat * cosLat;
            double sinTh_sq = sinLat * sinLat;
            double rw_vd = 1.0 - (ein * sinTh_sq);

            // The meridional arc's derivative with respect to latitude is a·(1 − e²) / (1 −
            // e²·sin²φ)^{3/2}, so this is a Newton correction. The loop stops only once the
            // correction is below 1e-11 rad.
            footprint = (computeMeridionalArcLength(lat, a, b, m_thk, sinTh_sq) - shiftedNorthings) * (rw_vd * Math.sqrt(rw_vd)) / (1.0 - ein) / a;
            lat -= footprint;
        } while (Math.abs(footprint) >= 1e-11);

        double cosLat2 = Math.cos(lat);
        double sinLat2 = Math.sin(lat);
        double mu2 = sinLat2 / cosLat2;
        double cosEx_sq = cosLat2 * cosLat2;
        double sinTh2_sq = sinLat2 * sinLat2;
        double mu_sq2 = mu2 * mu2;
        // Prime-vertical radius at the footpoint latitude.
        double Nph2 = a_sq / Math.sqrt(a_sq - (center * sinTh2_sq));
        double pau2 = eas * cosEx_sq;

        // Example: zone 32 gives 6°·31.5 − 180° = 9°.
        double centralMeridian = (zoneWidth * (zone - 0.5)) - Math.PI;
        double easF = eastBasedDistance - 500000;
        double m_filter = easF / (Nph2 * 0.9996);
        double m_filt_sq = m_filter * m_filter;

        double lon = centralMeridian + m_filter * (1.0 - m_filt_sq * (1.0 + 2.0 * mu_sq2 + pau2 - m_filt_sq * (5.0 + mu_sq2 * (28.0 + 24.0 * mu_sq2)
            + pau2 * (6.0 + 8.0 * mu_sq2 - pau2 * (3.0 - 4.0 * mu_sq2 + pau2 * (4.0 - 24.0 * mu_sq2)))
            - m_filt_sq * (61.0 + mu_sq2 * (662.0 + mu_sq2 * (1320.0 + 720.0 * mu_sq2))) / 42.0) / 20.0) / 6.0) / cosLat2;
        // 1.9992 is twice 0.9996, and Nph2 / (1 + pau2) is the meridian radius of curvature at the
        // footpoint.
        double latitude = lat - mu2 * easF * m_filter * (1.0 - m_filt_sq * (5.0 + 3.0 * mu_sq2 + pau2 * (1.0 - 9.0 * mu_sq2 - 4.0 * pau2) - m_filt_sq * (61.0
            + mu_sq2 * (90.0 + 45.0 * mu_sq2) + pau2 * (46.0 - mu_sq2 * (252.0 + 90.0 * mu_sq2)
            - pau2 * (3.0 + mu_sq2 * (66.0 - 225.0 * mu_sq2) - pau2 * (100.0 + 84.0 * mu_sq2 - pau2 * (88.0 - 192.0 * mu_sq2))))
            - m_filt_sq * (1385.0 + mu_sq2 * (3633.0 + mu_sq2 * (4095.0 + 1575.0 * mu_sq2))) / 56.0) / 30.0) / 12.0)
            / (1.9992 * (Nph2 / (1.0 + pau2)));

        return new Cartographic(lon, latitude, 0.0);
    }

    /**
     * Computes the cartographic coordinates from a Universal Transverse Mercator (UTM) point on the {@link Ellipsoid}.
     * @param position The UTM representation.
     * @return A cartographic coordinate with zero height.
     */
    @Nonnull
    public final Cartographic universalTransverseMercatorToCartographic(@Nonnull UniversalTransverseMercator position)
    {
        return this.universalTransverseMercatorToCartographic(
            position.getZone(),
            position.getHemisphere(),
            position.getEasting(),
            position.getNorthing());
    }

    /**
     * Meridian distance from the equator to lat, as a series in n = (a − b)/(a + b). The
     * multiple-angle terms are rewritten as sinφ·cosφ (m_thk) times a polynomial in sin²φ. The
     * result is zero at the equator and odd in lat.
     */
    private static double computeMeridionalArcLength(double lat, double a, double b, double m_thk, double sinTheta_sq)
    {
        double n = (a - b) / (a + b);
        double n2 = n * n;
        double n3 = n * n2;
        double n4 = n2 * n2;
        double n5 = n * n4;
        double n3MinusN4 = n3 - n4;
        double oneMinusN = 1.0 - n;
        double raw_A2 = a * oneMinusN * (1.0 + 5.0 * n2 / 4.0 + 81.0 * n4 / 64.0);
        double raw_A4 = 3.0 * a * (n - n2 + 7.0 * n3MinusN4 / 8.0 + 55.0 * n5 / 64.0);
        double raw_A6 = 15.0 * a * oneMinusN * (n2 + 3.0 * n4 / 4.0) / 4.0;
        double raw_A8 = 35.0 * a * (n3MinusN4 + 11.0 * n5 / 16.0) / 24.0;
        double raw_A10 = 315.0 * a * oneMinusN * n4 / 64.0;
        return raw_A2 * lat - m_thk * (raw_A4 - raw_A6 + 3.0 * raw_A8 - raw_A10
            + 2.0 * sinTheta_sq * (raw_A6 - 8.0 * raw_A8 + 5.0 * raw_A10 + 4.0 * sinTheta_sq * (2.0 * raw_A8 - 3.0 * raw_A10 * (1.0 - sinTheta_sq))));
    }

    /**
     * Computes the Universal Polar Stereographic (UPS) projection of a point.
     * @param longitude The longitude in radians.
     * @param latitude The latitude in radians.
     * @return The UPS coordinate.
     */
    @Nonnull
    public final UniversalPolarStereographic cartographicToUniversalPolarStereographic(double longitude, double latitude)
    {
        double a = m_semiaxisLengths.getX();
        double a_sq = m_semiaxisLengthsSquared.getX();
        // em_ek is the first eccentricity squared.
        double em_ek = (a_sq - m_semiaxisLengthsSquared.getZ()) / a_sq;
        double e = Math.sqrt(em_ek);
        double absLatitude = Math.abs(latitude);
        double eustos = Math.sin(absLatitude);

        // tan((π/2 − |φ|)/2) vanishes at the pole, so the pole maps to (2E06, 2E06).
        double rhor = 1.988 * a * Math.pow((1.0 - e) / (1.0 + e), (e / 2.0)) / Math.sqrt(1.0 - em_ek)
            * Math.pow((1.0 + e * eustos) / (1.0 - e * eustos), (e / 2.0))
            * Math.tan(((Math.PI / 2.0) - Math.abs(absLatitude)) / 2.0);

        double es = rhor * Math.sin(longitude);
        double f_l = rhor * Math.cos(longitude);

        // Northing grows with cos(longitude) in the south and shrinks with it in the north.
        // Example: north at longitude 0 gives easting 2E06 and northing 2E06 − rhor.
        if (latitude < 0) {
            return new UniversalPolarStereographic(PoleIndicator.SOUTH, 2E06 + es, 2E06 + f_l);
        } else {
            return new UniversalPolarStereographic(PoleIndicator.NORTH, 2E06 + es, 2E06 - f_l);
        }
    }

    /**
     * Computes the Universal Polar Stereographic (UPS) projection of a point.
     * @param cartographic A geodetic location of the ellipsoid.
     * @return A {@link UniversalPolarStereographic} within this {@link Ellipsoid} from a {@link Cartographic} coordinate.
     */
    @Nonnull
    public final UniversalPolarStereographic cartographicToUniversalPolarStereographic(@Nonnull Cartographic cartographic)
    {
        return this.cartographicToUniversalPolarStereographic(
            cartographic.getLongitude(),
            cartographic.getLatitude());
    }

    /**
     * Computes the cartographic coordinates of a Universal Polar Stereographic (UPS) point.
     * @param ups The UPS representation.
     * @return A cartographic coordinate with zero height.
     */
    @Nonnull
    public final Cartographic universalPolarStereographicToCartographic(@Nonnull UniversalPolarStereographic ups)
    {
        return this.universalPolarStereographicToCartographic(
            ups.getHemisphere(),
            ups.getEasting(),
            ups.getNorthing());
    }

    /**
     * Computes the cartographic coordinates of a Universal Polar Stereographic (UPS) point.
     * @param hemisphere The hemisphere, north or south.
     * @param easting The easting.
     * @param northing The northing.
     * @return A cartographic coordinate with zero height.
     */
    @Nonnull
    public final Cartographic universalPolarStereographicToCartographic(@Nonnull PoleIndicator hemisphere, double easting, double northing)
    {
        double xed2 = easting - 2E06;
        double yed2 = northing - 2E06;

        // The pole itself
        if (xed2 == 0.0 && yed2 == 0.0) {
            // At the pole itself longitude is undefined, so 0 is used.
            return new Cartographic(0, hemisphere == PoleIndicator.NORTH ? Math.PI / 2.0 : -Math.PI / 2.0, 0);
        }

        double a = m_semiaxisLengths.getX();
        double a_sq = m_semiaxisLengthsSquared.getX();
        double eksinsq = (a_sq - m_semiaxisLengthsSquared.getZ()) / a_sq;
        double e = Math.sqrt(eksinsq);
        double eksq = eksinsq * eksinsq;

        // Undoes the hemisphere-specific signs of the forward mapping.
        double lambda = hemisphere == PoleIndicator.NORTH ? Math.atan2(xed2, -yed2) : Math.atan2(xed2, yed2);
        double cvRad = Math.abs(xed2);
        double rvRad = Math.abs(yed2);
        double forceTan;
        // rho is recovered from whichever of |x| and |y| is larger, so it is never divided by a
        // cosine or sine near zero.
        if (cvRad == 0) {
            forceTan = rvRad;
        } else if (rvRad == 0) {
            forceTan = cvRad;
        } else if (rvRad > cvRad) {
            forceTan = rvRad / Math.abs(Math.cos(lambda));
        } else {
            forceTan = cvRad / Math.abs(Math.sin(lambda));
        }

        double k = 1.988 * a * Math.pow((1.0 - e) / (1.0 + e), (e / 2.0)) / Math.sqrt(1.0 - eksinsq);
        // Xi is the conformal latitude, inverted from rho = k·tan((π/2 − Xi)/2).
        double Xi = (Math.PI / 2.0) - (2.0 * Math.atan(forceTan / k));

        // Series coefficients in e² that take conformal latitude to geodetic latitude.
        double c1 = eksinsq * (1.0 + eksinsq * (2.5 + eksinsq * (1.0 + 13.0 * eksinsq / 30.0)) / 6.0) / 2.0;
        double c2 = eksq * (7.0 + eksinsq * (29.0 + 811.0 * eksinsq / 48.0) / 5.0) / 48.0;
        double c3 = eksinsq * eksq * (2.3333333333333335 + 81.0 * eksinsq / 28.0) / 40.0;
        double c4 = 4279.0 * eksq * eksq / 161280.0;

        double cosXi = Math.cos(Xi);
        double sinXi = Math.sin(Xi);
        double sinXiSq = sinXi * sinXi;
        double phiv = Xi + 2.0 * sinXi * cosXi * (c1 + 2.0 * c2 + 3.0 * c3 + 4.0 * c4
            - 4.0 * sinXiSq * (c2 + 4.0 * c3 + 10.0 * c4 - 4.0 * sinXiSq * (c3 + 6.0 * c4 - 4.0 * c4 * sinXiSq)));
        phiv = hemisphere == PoleIndicator.NORTH ? phiv : -phiv;

        return new Cartographic(lambda, phiv, 0);
    }

    // ====================================================================================================
    //     Cartesian/Cartographic Conversion for arbitrary ellipsoids
    // ====================================================================================================

    /**
     * Computes the Cartesian position that corresponds to a cartographic coordinate.
     * @param cartographic A coordinate as a longitude, latitude and height.
     * @return The Cartesian position.
     */
    @Nonnull
    public final Cartesian cartographicToCartesian(@Nonnull Cartographic cartographic)
    {
        double lon = cartographic.getLongitude();
        double lat = cartographic.getLatitude();

        double cosTheta = Math.cos(lon);
        double sinTheta = Math.sin(lon);
        double cosPhi = Math.cos(lat);
        double sinPhi = Math.sin(lat);
        UnitCartesian r_u = new UnitCartesian(cosPhi * cosTheta, cosPhi * sinTheta, sinPhi);

        // This is the surface point with normal r_u, found by the same double descale, then moved
        // along the normal by the height.
        Cartesian v_u = descale(Cartesian.toCartesian(descale(Cartesian.toCartesian(r_u)).normalize()));

        return Cartesian.add(v_u, UnitCartesian.multiply(cartographic.getHeight(), r_u));
    }

    /**
     * Computes the Cartesian position and derivatives that correspond to a cartographic coordinate and its derivatives.
     * @param motion A coordinate as a longitude, latitude and height, with derivatives.
     * @param derivativeOrder The desired output order.
     * @return The Cartesian position and derivatives.
     */
    @Nonnull
    public final Motion1<Cartesian> cartographicToCartesian(@Nonnull Motion1<Cartographic> motion, int derivativeOrder)
    {
        int order = Math.min(motion.getOrder(), derivativeOrder);

        Cartographic cartographic = motion.getValue();
        Cartographic rp = order >= 1 ? motion.getFirstDerivative() : new Cartographic();
        Cartographic rpp = order >= 2 ? motion.getSecondDerivative() : new Cartographic();

        double lon = cartographic.getLongitude();
        double lat = cartographic.getLatitude();

        double cosTheta = Math.cos(lon);
        double sinTheta = Math.sin(lon);
        double cosPhi = Math.cos(lat);
        double sinPhi = Math.sin(lat);

        double cosLatCosLon = cosPhi * cosTheta;
        double cosLatSinLon = cosPhi * sinTheta;
        double sinLatSinLon = sinPhi * sinTheta;
        double sinLatCosLon = sinPhi * cosTheta;

        // Up vector
        UnitCartesian n = new UnitCartesian(cosLatCosLon, cosLatSinLon, sinPhi);

        Cartesian p_i = new Cartesian();
        Cartesian p_ii = new Cartesian();

        if (order >= 1) {
            double lon_i = rp.getLongitude();
            double lat_i = rp.getLatitude();

            // p_i is the time derivative of the unit normal n, and p_ii is its second derivative.
            p_i = new Cartesian(-lat_i * sinLatCosLon - (lon_i * cosLatSinLon), -lat_i * sinLatSinLon + (lon_i * cosLatCosLon), lat_i * cosPhi);

            if (order >= 2) {
                double lon_ii = rpp.getLongitude();
                double lat_ii = rpp.getLatitude();

                double lat_i_sq = lat_i * lat_i;
                double er1 = 2.0 * lat_i * lon_i;
                double er2 = lat_i_sq + lon_i * lon_i;
                p_ii = new Cartesian((-cosLatCosLon * er2) - (sinLatCosLon * lat_ii) - (cosLatSinLon * lon_ii) + (sinLatSinLon * er1),
                      (-cosLatSinLon * er2) - (sinLatSinLon * lat_ii) + (cosLatCosLon * lon_ii) - (sinLatCosLon * er1),
                      -sinPhi * lat_i_sq + (cosPhi * lat_ii));
            }
        }

        Motion1<Cartesian> surface;
        if (order < 1) {
            surface = surfaceMotion(n, null, null);
        } else if (order < 2) {
            surface = surfaceMotion(n, p_i, null);
        } else {
            surface = surfaceMotion(n, p_i, p_ii);
        }

        double alt = cartographic.getHeight();
        // position = S + h·n; velocity = S' + h'·n + h·n'; acceleration = S'' + h''·n + 2h'·n' +
        // h·n''.
        Cartesian position = Cartesian.add(surface.getValue(), UnitCartesian.multiply(alt, n));

        if (order < 1) {
            return new Motion1<Cartesian>(new Cartesian[] { position });
        }

        double altI = rp.getHeight();
        Cartesian velocity = Cartesian.add(Cartesian.add(surface.getFirstDerivative(), UnitCartesian.multiply(altI, n)), Cartesian.multiply(alt, p_i));
        if (order < 2) {
            return new Motion1<Cartesian>(new Cartesian[] { position, velocity });
        }

        double altII = rpp.getHeight();
        Cartesian acceleration = Cartesian.add(Cartesian.add(Cartesian.add(surface.getSecondDerivative(), UnitCartesian.multiply(altII, n)),
            Cartesian.multiply(2.0 * altI, p_i)), Cartesian.multiply(alt, p_ii));

        return new Motion1<Cartesian>(new Cartesian[] { position, velocity, acceleration });
    }

    /**
     * Computes the Cartesian position on the surface that corresponds to the specified longitude and latitude.
     * @param theta The longitude in radians.
     * @param phi The latitude in radians.
     * @return A point on the surface.
     */
    @Nonnull
    public final Cartesian cartographicToCartesian(double theta, double phi)
    {
        // Same double descale as surfaceProjection(Cartographic), so the result lies on the
        // surface with zero height.
        return descale(Cartesian.toCartesian(descale(Cartesian.toCartesian(surfaceNormal(theta, phi))).normalize()));
    }

    /**
     * Converts a Cartesian position to a cartographic coordinate.
     * @param position The Cartesian position.
     * @return A coordinate as a longitude, latitude and height.
     */
    @Nonnull
    public final Cartographic cartesianToCartographic(@Nonnull Cartesian position)
    {
        // Longitude and latitude are those of the normal at the closest surface point. Height is
        // the offset from that point along the normal, so points below the surface get a negative
        // height.
        Cartesian surfacePosition = surfaceProjection(position);

        UnitCartesian norm = surfaceNormalMotion(surfacePosition);

        double x = norm.getX();
        double y = norm.getY();
        double z = norm.getZ();

        // Here the normal is within 1e-10 of the axis, where atan2 is unreliable. Height is taken
        // as the difference of magnitudes rather than the offset along the normal.
        if (x * x + y * y < 1e-20) {
            // At a pole the longitude is undefined; zero is used.
            double magnitude = position.getMagnitude();
            double latitude = z >= 0 ? Math.PI / 2.0 : -Math.PI / 2.0;
            double altitude = magnitude - surfacePosition.getMagnitude();
            return new Cartographic(0, latitude, altitude);
        }

        double longitude = Math.atan2(y, x);
        double latitude = Math.asin(z);
        double dot = Cartesian.subtract(position, surfacePosition).dot(Cartesian.toCartesian(norm));
        return new Cartographic(longitude, latitude, dot);
    }

    /**
     * Converts a Cartesian position and its derivatives to a cartographic coordinate and its derivatives.
     * @param motion The input position motion.
     * @param order The desired order of the output.
     * @return The geodetic coordinate in a {@link Motion1} object.
     */
    @Nonnull
    public final Motion1<Cartographic> cartesianToCartographic(@Nonnull Motion1<Cartesian> motion, int order)
    {
        int io = Math.min(motion.getOrder(), order);
        Cartesian R = motion.getValue();
        Cartesian Rp = io >= 1 ? motion.getFirstDerivative() : new Cartesian();
        Cartesian Rpp = io >= 2 ? motion.getSecondDerivative() : new Cartesian();
        Motion1<Cartesian> S = surfaceProjection(motion, io);
        Cartesian SplusFv = S.getValue();
        Motion2<UnitCartesian, Cartesian> N = surfaceNormalMotion(S, S.getOrder());
        UnitCartesian Nvec = N.getValue();

        double x = Nvec.getX();
        double y = Nvec.getY();
        double z = Nvec.getZ();

        // The normal is a unit vector, so rho = x² + y² = cos²(latitude).
        double rho = x * x + y * y;
        if (rho < 1e-20) {
            // At a pole the longitude is taken from the direction of motion.
            double magnitude = R.getMagnitude();
            double latitude = z >= 0 ? Math.PI / 2.0 : -Math.PI / 2.0;
            double longitude = io >= 1 ? Math.atan2(Rp.getY(), Rp.getX()) : 0.0;
            double altitude = magnitude - SplusFv.getMagnitude();
            Cartographic cartographic = new Cartographic(longitude, latitude, altitude);
            // S.getOrder() is checked as well as io because the near-center case of
            // surfaceProjection returns a position only.
            if (io >= 1 && S.getOrder() >= 1) {
                double altRate = Cartesian.subtract(Rp, S.getFirstDerivative()).dot(Cartesian.toCartesian(Nvec));
                // At the pole the horizontal speed over distance is reported as the longitude
                // rate, and the latitude rate is zero.
                double longitudeRate = Math.sqrt(Rp.getMagnitudeSquared() - altRate * altRate) / magnitude;
                Cartographic rate = new Cartographic(longitudeRate, 0.0, altRate);
                if (io >= 2 && S.getOrder() >= 2) {
                    Cartesian SplusFvpp = S.getSecondDerivative();
                    Cartesian Npp = N.getSecondDerivative();
                    double alt2p = Cartesian.subtract(Cartesian.subtract(Rpp, SplusFvpp), Cartesian.multiply(altitude, Npp)).dot(Cartesian.toCartesian(Nvec));
                    // At the pole the second rate goes into latitude and the longitude
                    // acceleration is zero.
                    double latitudeAcceleration = Math.sqrt(Rpp.getMagnitudeSquared() - alt2p * alt2p) / magnitude;
                    Cartographic acceleration = new Cartographic(0.0, latitudeAcceleration, alt2p);
                    return new Motion1<Cartographic>(new Cartographic[] { cartographic, rate, acceleration });
                }
                return new Motion1<Cartographic>(new Cartographic[] { cartographic, rate });
            }
            return new Motion1<Cartographic>(new Cartographic[] { cartographic });
        }

        double longitude = Math.atan2(y, x);
        double Beta = Math.asin(z);
        double altitude = Cartesian.subtract(R, SplusFv).dot(Cartesian.toCartesian(Nvec));
        Cartographic cartographic = new Cartographic(longitude, Beta, altitude);
        if (io >= 1 && S.getOrder() >= 1) {
            Cartesian SplusFvp = S.getFirstDerivative();
            Cartesian Np = N.getFirstDerivative();
            double s = Math.sqrt(rho);
            double altRate = Cartesian.subtract(Rp, SplusFvp).dot(Cartesian.toCartesian(Nvec));
            // z = sin(latitude), so z' = cos(latitude)·latitude', and cos(latitude) = sqrt(rho).
            double betaRate = Np.getZ() / s;
            // The rate of atan2(y, x) is (x·y' − y·x') / (x² + y²).
            double longitudeP = (x * Np.getY() - y * Np.getX()) / rho;
            Cartographic rate = new Cartographic(longitudeP, betaRate, altRate);
            if (io >= 2 && S.getOrder() >= 2) {
                Cartesian SplusFvpp = S.getSecondDerivative();
                Cartesian Npp = N.getSecondDerivative();
                double alt2p = Cartesian.subtract(Cartesian.subtract(Rpp, SplusFvpp), Cartesian.multiply(altitude, Npp)).dot(Cartesian.toCartesian(Nvec));
                // From z'' = cos·latitude'' − sin·latitude'², latitude'' = (z'' + z·latitude'²) /
                // cos.
                double Betap = (Npp.getZ() + z * betaRate * betaRate) / s;
                // This uses rho' = −2·z·z', which holds because x² + y² + z² stays 1.
                double longitudepp = (x * Npp.getY() - y * Npp.getX() + 2.0 * z * Np.getZ() * longitudeP) / rho;
                Cartographic acceleration = new Cartographic(longitudepp, Betap, alt2p);
                return new Motion1<Cartographic>(new Cartographic[] { cartographic, rate, acceleration });
            }
            return new Motion1<Cartographic>(new Cartographic[] { cartographic, rate });
        }
        return new Motion1<Cartographic>(new Cartographic[] { cartographic });
    }

    /**
     * Returns the surface normal vector for the specified longitude and latitude.
     * @param theta The longitude in radians.
     * @param phi The latitude in radians.
     * @return The unit normal vector.
     */
    @Nonnull
    public static UnitCartesian surfaceNormal(double theta, double phi)
    {
        // The normal depends only on longitude and latitude, not on the semiaxes, so this method
        // is static.
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double cosPhi = Math.cos(phi);
        double sinPhi = Math.sin(phi);
        return new UnitCartesian(cosPhi * cosTheta, cosPhi * sinTheta, sinPhi);
    }

    /**
     * Returns the surface normal vector given a cartographic position.
     * @param cartographic A coordinate as a longitude, latitude and height.
     * @return The unit normal vector.
     */
    @Nonnull
    public static UnitCartesian surfaceNormal(@Nonnull Cartographic cartographic)
    {
        return surfaceNormal(cartographic.getLongitude(), cartographic.getLatitude());
    }

    /**
     * Returns the surface distance between two geographic positions. Spheres use a great-circle arc; oblate and prolate
     * spheroids use an {@link EllipsoidGeodesic}. Scalene ellipsoids are not supported.
     * @param origin The geodetic origin.
     * @param finalPoint The geodetic final point.
     * @return The surface distance.
     */
    public final double surfaceDistance(@Nonnull Cartographic origin, @Nonnull Cartographic finalPoint)
    {
        // The type depends on exact equality, so nearly equal semiaxes take the spheroid path.
        EllipsoidType types = this.getEllipsoidType();
        double distance;

        switch(types)
        {
            case SPHERE:
                distance = this.sphericalArcLength(origin, finalPoint);
                break;
            case OBLATE_SPHEROID:
            case PROLATE_SPHEROID:
                EllipsoidGeodesic geodetic = new EllipsoidGeodesic(this, origin, finalPoint);
                distance = geodetic.getSurfaceDistance();
                break;
            case SCALENE:
                throw new UnsupportedCaseException(Localization.getScaleneEllipsoidNotModeled());
            default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }
        return distance;
    }

    /**
     * Returns the surface position reached by travelling a given distance along the surface from an initial point at a given azimuth.
     * @param origin The initial geodetic position.
     * @param azimuth The azimuth, measured from north.
     * @param distance The surface distance to travel.
     * @return The resulting geodetic position.
     */
    @Nonnull
    public final Cartographic surfacePosition(@Nonnull Cartographic origin, double azimuth, double distance)
    {
        EllipsoidType types = this.getEllipsoidType();
        Cartographic finalPosition;
        switch(types)
        {
            case SPHERE:
                finalPosition = this.sphericalArc(origin, azimuth, distance);
                break;
            case OBLATE_SPHEROID:
            case PROLATE_SPHEROID:
                EllipsoidGeodesic geodetic = new EllipsoidGeodesic(this, origin, azimuth, distance);
                finalPosition = geodetic.getFinalPoint();
                break;
            case SCALENE:
                throw new UnsupportedCaseException(Localization.getScaleneEllipsoidNotModeled());
            default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }
        return finalPosition;
    }

    private double sphericalArcLength(@Nonnull Cartographic A, @Nonnull Cartographic B)
    {
        // The UnitCartesian constructor receives longitude and colatitude. The radius is the
        // semimajor length, which equals every semiaxis on a sphere.
        UnitCartesian AC = new UnitCartesian(A.getLongitude(), Math.PI / 2.0 - A.getLatitude());
        UnitCartesian BC = new UnitCartesian(B.getLongitude(), Math.PI / 2.0 - B.getLatitude());
        double angle = AC.dot(Cartesian.toCartesian(BC));

        double length = getSemimajorAxisLength() * Math.acos(angle);

        return length;
    }

    @Nonnull
    private Cartographic sphericalArc(@Nonnull Cartographic A, double azimuth, double distance)
    {
        UnitCartesian vectA = new UnitCartesian();
        UnitCartesian vectB = new UnitCartesian();
        // The poles are detected by exact equality with ±π/2, because there the cross product with
        // z below would vanish.
        if (A.getLatitude() == Math.PI / 2.0) {
            vectA = UnitCartesian.getUnitZ();
            vectB = new UnitCartesian(azimuth + (Math.PI / 2.0), Math.PI / 2.0);
        } else if (A.getLatitude() == -Math.PI / 2.0) {
            vectA = UnitCartesian.getUnitZ().invert();
            vectB = new UnitCartesian(azimuth - (Math.PI / 2.0), Math.PI / 2.0);
        } else {
            vectA = new UnitCartesian(A.getLongitude(), Math.PI / 2.0 - A.getLatitude());

            // Rotation axis, turned about the start point by the azimuth
            UnitQuaternion qAz = new UnitQuaternion(new AngleAxisRotation(azimuth, vectA));
            vectB = vectA.cross(Cartesian.toCartesian(UnitCartesian.getUnitZ())).normalize().rotate(qAz);
        }

        // On the unit sphere the arc length equals the angle
        double angle = distance / getSemimajorAxisLength();

        // Rotating the start by −angle about vectB moves it along the great circle. Example: a
        // distance of πR/2 covers a quarter circle.
        UnitQuaternion qE = new UnitQuaternion(new AngleAxisRotation(-angle, vectB));
        UnitCartesian vectEnd = vectA.rotate(qE);

        Spherical spherical = new Spherical(Cartesian.toCartesian(vectEnd));

        double lon = spherical.getClock();
        double lat = Math.PI / 2.0 - spherical.getCone();

        return new Cartographic(lon, lat, 0.0);
    }

    // ====================================================================================================
    //     Normals
    // ====================================================================================================

    /**
     * Computes the direction of the gradient of the ellipsoid's level set function at a position.
     * @param position A position vector that does not necessarily lie on the ellipsoid surface.
     * @return A vector normal to the surface for points on the surface.
     */
    @Nonnull
    public final UnitCartesian surfaceNormalMotion(@Nonnull Cartesian position)
    {
        // scaleTwice gives position / semiaxes², which points along the gradient. Off the surface
        // this is the normal of the scaled copy of the ellipsoid through the point, not the normal
        // at a nearby surface point.
        return new UnitCartesian(scaleTwice(position));
    }

    /**
     * Computes the direction of the gradient of the ellipsoid's level set function and its derivatives.
     * @param position A position motion object.
     * @param order The desired order of the output vectors.
     * @return Normal vectors to the ellipsoid body.
     */
    @Nonnull
    public final Motion2<UnitCartesian, Cartesian> surfaceNormalMotion(@Nonnull Motion1<Cartesian> position, int order)
    {
        int io = Math.min(position.getOrder(), order);
        // scaleTwice is linear, so the derivatives are scaled the same way before
        // UnitCartesian.convertMotion normalizes them.
        Cartesian R = scaleTwice(position.getValue());
        if (io < 1) {
            return new Motion2<UnitCartesian, Cartesian>(new UnitCartesian(R), new Cartesian[0]);
        }
        Cartesian Rp = scaleTwice(position.getFirstDerivative());
        if (io < 2) {
            return UnitCartesian.convertMotion(new Motion1<Cartesian>(new Cartesian[] { R, Rp }), 1);
        }

        Cartesian Rpp = scaleTwice(position.getSecondDerivative());
        return UnitCartesian.convertMotion(new Motion1<Cartesian>(new Cartesian[] { R, Rp, Rpp }), 2);
    }

    /**
     * Computes the surface point, and its derivatives, whose geodetic normal is the given direction.
     * @param position The surface normal.
     * @param slopeVector The first derivative of the normal, or {@code null}.
     * @param slopeNormal The second derivative of the normal, or {@code null}.
     * @return The surface point and as many derivatives as were supplied.
     */
    @Nonnull
    private Motion1<Cartesian> surfaceMotion(@Nonnull UnitCartesian position, @Nullable Cartesian slopeVector, @Nullable Cartesian slopeNormal)
    {
        // With u = normalize(descale(n)), S = descale(u) is the surface point whose normal is n.
        // u' is descale(n') / |descale(n)| with its component along u removed, and S' =
        // descale(u'). S'' follows the same way from the second rates. A null slopeVector stops
        // after the position, and a null slopeNormal stops after the velocity.
        Cartesian Rhat = descale(Cartesian.toCartesian(position));
        UnitCartesian u = Rhat.normalize();

        Cartesian S = descale(Cartesian.toCartesian(u));
        if (slopeVector == null) {
            return new Motion1<Cartesian>(new Cartesian[] { S });
        }
        Cartesian Ursp = Cartesian.divide(descale(slopeVector), Rhat.getMagnitude());
        double alphaS = u.dot(Ursp);

        Cartesian Upu = Cartesian.subtract(Ursp, UnitCartesian.multiply(alphaS, u));
        Cartesian Sp = descale(Upu);

        if (slopeNormal == null) {
            return new Motion1<Cartesian>(new Cartesian[] { S, Sp });
        }
        Cartesian Uppsr = Cartesian.divide(descale(slopeNormal), Rhat.getMagnitude());
        Cartesian Spp = descale(Cartesian.subtract(Cartesian.subtract(Uppsr, Cartesian.multiply(2.0 * alphaS, Upu)),
            UnitCartesian.multiply(u.dot(Uppsr) + Upu.dot(Ursp), u)));
        return new Motion1<Cartesian>(new Cartesian[] { S, Sp, Spp });
    }

    // ====================================================================================================
    //     Coordinates Systems
    // ====================================================================================================

    /**
     * Rotation from up-east-north axes to north-east-down axes.
     */
    @Nonnull
    private static final ElementaryRotation s_toNorthEastDown = new ElementaryRotation(AxisIndicator.SECOND, -Math.PI / 2.0);

    /**
     * Computes the rotation between the north-east-down frame at a position and the frame of the ellipsoid.
     * @param position The Cartesian position.
     * @return The rotation.
     */
    @Nonnull
    public final UnitQuaternion northEastDownTransformation(@Nonnull Cartesian position)
    {
        UnitQuaternion upEastNorthToFixed = this.upEastNorthTransformation(position);
        return s_toNorthEastDown.multiply(upEastNorthToFixed);
    }

    /**
     * Computes the rotation between the up-east-north frame at a position and the frame of the ellipsoid.
     * @param position The Cartesian position.
     * @return The rotation.
     */
    @Nonnull
    public final UnitQuaternion upEastNorthTransformation(@Nonnull Cartesian position)
    {
        UnitCartesian uHat = this.surfaceNormalMotion(position);

        // The basis takes the up vector as its primary axis and the z axis as its secondary
        // reference.
        OrthonormalBasis basis = new OrthonormalBasis(uHat, UnitCartesian.getUnitZ());
        return basis.getRotation();
    }

    /**
     * A 120° rotation about (1, 1, 1) permutes the axes cyclically, which turns up-east-north
     * ordering into east-north-up.
     */
    @Nonnull
    private static final UnitQuaternion s_toEastNorthUp = new UnitQuaternion(new AngleAxisRotation(2.0*Math.PI/3.0, new UnitCartesian(1,1,1)));

    /**
     * Computes the rotation between the east-north-up frame at a position and the frame of the ellipsoid.
     * @param position The position.
     * @return The rotation.
     */
    @Nonnull
    public final UnitQuaternion eastNorthUpTransformation(@Nonnull Cartesian position)
    {
        UnitQuaternion upEastNorth = this.upEastNorthTransformation(position);
        return UnitQuaternion.multiply(s_toEastNorthUp, upEastNorth);
    }

    // ====================================================================================================
    //     Surface Area
    // ====================================================================================================

    /**
     * Computes the surface area of the region bounded by the given extent.
     * @param extent The {@link CartographicExtent} defining the region, in radians.
     * @return The surface area of the region.
     */
    public final double computeSurfaceArea(@Nonnull CartographicExtent extent)
    {
        if (extent == null) {
            throw new ArgumentNullException("extent");
        }
        return this.computeSurfaceArea(
            extent.getWestLongitude(),
            extent.getSouthLatitude(),
            extent.getEastLongitude(),
            extent.getNorthLatitude());
    }

    /**
     * Computes the surface area of the region bounded by the given longitudes and latitudes.
     * @param minLongitude The minimum longitude in radians.
     * @param minLatitude The minimum latitude in radians.
     * @param maxLongitude The maximum longitude in radians.
     * @param maxLatitude The maximum latitude in radians.
     * @return The surface area of the region.
     */
    public final double computeSurfaceArea(double minLongitude, double minLatitude, double maxLongitude, double maxLatitude)
    {
        // A one-element array is used because the anonymous classes below capture it, and captured
        // locals must be effectively final. Adding 2π until max ≥ min handles ranges across the
        // antimeridian. Example: min 170° and max −170° give max 190°, a 20° span.
        double[] adjustedMaxLongitude = new double[] {maxLongitude};
        while (adjustedMaxLongitude[0] < minLongitude) {
            adjustedMaxLongitude[0] += 2.0 * Math.PI;
        }

        switch(this.getEllipsoidType())
        {
            case SPHERE:
                // Analytic integration for a sphere
                return Math.abs(m_semiaxisLengthsSquared.getX() * (adjustedMaxLongitude[0] - minLongitude) * (Math.sin(maxLatitude) - Math.sin(minLatitude)));
            default:
            {
                double a2 = m_semiaxisLengths.getX() * m_semiaxisLengths.getX();
                double b2 = m_semiaxisLengths.getY() * m_semiaxisLengths.getY();
                double c2 = m_semiaxisLengths.getZ() * m_semiaxisLengths.getZ();
                double a2b2 = a2 * b2;

                // Nested Gauss-Legendre quadrature over latitude and longitude
                return MathUtilities.gaussLegendreQuadrature(minLatitude, maxLatitude, new RealValuedScalarFunction() {
                    @Override
                    public double invoke(double latitude) {
                        return Math.cos(latitude) * MathUtilities.gaussLegendreQuadrature(minLongitude, adjustedMaxLongitude[0],
                                new RealValuedScalarFunction() {
                            @Override
                            public double invoke(double longitude) {
                                double cosLon = Math.cos(longitude);
                                double sinLon = Math.sin(longitude);
                                double cosLat = Math.cos(latitude);
                                double sinLat = Math.sin(latitude);
                                // This is |∂r/∂φ × ∂r/∂λ| / cosφ for r = (a·cosφcosλ, b·cosφsinλ,
                                // c·sinφ); the cosφ factor is applied outside. The latitude bounds
                                // are therefore taken as parameters of that form.
                                return Math.sqrt(a2b2 * sinLat * sinLat
                                        + c2 * (b2 * cosLon * cosLon + a2 * sinLon * sinLon) * cosLat * cosLat);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Computes an approximate height of a position above the ellipsoid surface. Spheres and oblate spheroids use a closed-form
     * approximation; other ellipsoids use {@link #cartesianToCartographic(Cartesian)}.
     * @param position The position.
     * @return The approximate height. Negative values indicate depth below the ellipsoid surface.
     */
    public final double computeApproximateHeight(@Nonnull Cartesian position)
    {
        double height;
        switch(this.getEllipsoidType())
        {
            case SPHERE:
            {
                // Sphere: distance from the center minus the radius.
                height = position.getMagnitude() - m_semiaxisLengths.get(0);
                break;
            }

            case OBLATE_SPHEROID:
            {
                // Oblate: the radius along the geocentric direction is c / sqrt(1 − e²·cos²ψ),
                // with cos²ψ = rho2/r2 and e² = b here. Height is measured along that radial line,
                // not along the normal, and z is taken as the polar axis. Example: an equator
                // point at distance a gives c/sqrt(1 − e²) = a and height 0. A zero position gives
                // 0/0.
                double a = m_semiaxisLengths.getZ() / m_semiaxisLengths.getX();
                double b = (1.0 + a) * (1.0 - a);
                double rho2 = ((position.getX() * position.getX()) + (position.getY() * position.getY()));
                double r2 = rho2 + (position.getZ() * position.getZ());
                height = Math.sqrt(r2) - ((m_semiaxisLengths.getX() * a) / Math.sqrt(1.0 - (b * (rho2 / r2))));
                break;
            }
            default:
                return this.cartesianToCartographic(position).getHeight();
        }

        return height;
    }

    // ====================================================================================================
    //     Ellipsoid Separation Distance
    // ====================================================================================================

    /**
     * Computes the shortest distance between this {@link Ellipsoid} and another provided {@link Ellipsoid}.
     * @param other An {@link Ellipsoid}.
     * @param relativeDisplacement The location of {@code other} relative to this {@link Ellipsoid}.
     * @param relativeRotation The rotation matrix from this {@link Ellipsoid}'s frame to the frame of {@code other}.
     * @return The shortest distance between the two ellipsoids. Negative values indicate overlapping bodies.
     */
    public final double ellipsoidSeparationDistance(Ellipsoid other, @Nonnull Cartesian relativeDisplacement, @Nonnull Matrix3By3 relativeRotation)
    {
        Cartesian[] refPt1 = new Cartesian[] {null};
        Cartesian[] refPt2 = new Cartesian[] {null};
        return this.ellipsoidSeparationDistance(other,relativeDisplacement,relativeRotation,refPt1,refPt2);
    }

    /**
     * Computes the shortest distance between this {@link Ellipsoid} and another provided {@link Ellipsoid}.
     * @param other An {@link Ellipsoid}.
     * @param relativeDisplacement The location of {@code other} relative to this {@link Ellipsoid}.
     * @param relativeRotation The rotation matrix from this {@link Ellipsoid}'s frame to the frame of {@code other}.
     * @param pointOnThisBody On return, the closest point on this {@link Ellipsoid}.
     * @param pointOnOtherBody On return, the closest point on the {@code other} {@link Ellipsoid}.
     * @return The shortest distance between the two ellipsoids. Negative values indicate overlapping bodies.
     */
    public final double ellipsoidSeparationDistance(@Nonnull Ellipsoid other, @Nonnull Cartesian relativeDisplacement, @Nonnull Matrix3By3 relativeRotation, @Nonnull Cartesian[] pointOnThisBody, @Nonnull Cartesian[] pointOnOtherBody)
    {
        if (other == null) {
            throw new ArgumentNullException("other");
        }

        // Degenerate ellipsoids
        if (other.m_semiaxisLengths.equalsType(Cartesian.getZero())) {
            if (this.m_semiaxisLengths.equalsType(Cartesian.getZero())) {
                pointOnThisBody[0] = Cartesian.getZero();
                pointOnOtherBody[0]= Cartesian.getZero();
                return relativeDisplacement.getMagnitude();
            }

            pointOnOtherBody[0] = Cartesian.getZero();
            return this.pointSeparationDistance(relativeDisplacement,pointOnThisBody);
        }

        if (this.m_semiaxisLengths.equalsType(Cartesian.getZero())) {
            pointOnThisBody[0] = Cartesian.getZero();
            return other.pointSeparationDistance(Matrix3By3.multiply(relativeRotation,relativeDisplacement.invert()),pointOnOtherBody);
        }

        EllipsoidSeparationParameters parameters = new EllipsoidSeparationParameters(other, relativeDisplacement, relativeRotation);
        double distance = this.ellipsoidSeparationDistance(parameters);
        pointOnThisBody[0] = parameters.getClosestPointOnThisEllipsoid();
        pointOnOtherBody[0]= parameters.getClosestPointOnOtherEllipsoid();
        return distance;
    }

    /**
     * Computes the shortest distance between this {@link Ellipsoid} and a point.
     * @param position A {@link Cartesian} point.
     * @return The shortest distance between the point and the surface of this {@link Ellipsoid}.
     * Negative values indicate that the point is inside this {@link Ellipsoid}.
     */
    public final double pointSeparationDistance(@Nonnull Cartesian position)
    {
        Cartesian[] refSurfacePoint = new Cartesian[] {null};
        return this.pointSeparationDistance(position,refSurfacePoint);
    }

    /**
     * Computes the shortest distance between this {@link Ellipsoid} and a point.
     * @param position A {@link Cartesian} point.
     * @param surfacePoint On return, the point on the surface of this {@link Ellipsoid} nearest the provided point.
     * @return The shortest distance between the point and the surface of this {@link Ellipsoid}.
     * Negative values indicate that the point is inside this {@link Ellipsoid}.
     */
    public final double pointSeparationDistance(@Nonnull Cartesian position, @Nonnull Cartesian[] surfacePoint)
    {
        if (this.m_semiaxisLengths.equalsType(Cartesian.getZero())) {
            surfacePoint[0] = Cartesian.getZero();
            return position.getMagnitude();
        }

        // This is only the starting guess for pointSeparation. The zero position has no direction,
        // so the end of the x semiaxis is used.
        if (Cartesian.notEquals(position, Cartesian.getZero())) {
            surfacePoint[0] = this.radialProjection(position);
        } else {
            surfacePoint[0] = new Cartesian(m_semiaxisLengths.getX(), 0, 0);
        }

        return this.pointSeparation(position, surfacePoint);
    }

    /**
     * Computes a measure of how much this {@link Ellipsoid} obstructs the line segment between two points.
     * @param observer The point from which the obstruction is measured.
     * @param testPoint The point being analyzed for visibility.
     * @return A measure of obstruction. Positive values indicate obstruction; negative values indicate a clear line of sight.
     */
    public final double getDegreeOfObstruction(@Nonnull Cartesian observer, @Nonnull Cartesian testPoint)
    {
        double[] bias = new double[] { 0 };
        return this.getDegreeOfObstruction(observer, testPoint, bias);
    }

    /**
     * Computes a measure of how much this {@link Ellipsoid} obstructs the line segment between two points.
     * @param observer The point from which the obstruction is measured.
     * @param testPoint The point being analyzed for visibility.
     * @param bias On return, the distance from {@code observer} along the segment to the location at which the measure applies.
     * @return A measure of obstruction. Positive values indicate obstruction; negative values indicate a clear line of sight.
     */
    public final double getDegreeOfObstruction(@Nonnull Cartesian observer, @Nonnull Cartesian testPoint, @Nonnull double[] bias)
    {
        // scaleVect holds 1/semiaxes², so ellipsoidDotProduct(p, scaleVect, p) is the squared
        // generalized norm of p. scaleVect is divided further below to shrink the working
        // ellipsoid.
        Cartesian obsVect = Cartesian.subtract(testPoint, observer);
        double dist = obsVect.getMagnitude();

        Cartesian scaleVect = new Cartesian(
            (1.0 / m_semiaxisLengthsSquared.getX()),
            (1.0 / m_semiaxisLengthsSquared.getY()),
            (1.0 / m_semiaxisLengthsSquared.getZ()));

        double rho = ellipsoidDotProduct(observer, scaleVect, observer);

        // An observer whose squared scaled norm is below 1e-13 returns about −1 without testPoint
        // being examined.
        if (rho < 1e-13) {
            bias[0] = 0.0;
            return -Math.sqrt(1.0 - rho);
        }
        // Example: rho = 0.25 divides scaleVect by 0.25, making the observer's squared norm
        // exactly 1.
        if (rho < 1.0) {
            // Shrink the ellipsoid so that the observer lies on its surface
            scaleVect = Cartesian.divide(scaleVect, rho);
            rho = 1;
        }
        double epsilon = ellipsoidDotProduct(testPoint, scaleVect, testPoint);
        // A test point whose squared scaled norm is below 0.001 (within about 0.0316 of the center
        // in scaled units) returns −sqrt(1 − epsilon).
        if (epsilon < 0.001) {
            bias[0] = 0.0;
            return -Math.sqrt(1.0 - epsilon);
        }
        // After this step both rho and epsilon are at least 1, so both endpoints lie on or outside
        // the working ellipsoid.
        if (epsilon < 1) {
            // Shrink the ellipsoid so that the test point lies on its surface
            scaleVect = Cartesian.divide(scaleVect, epsilon);
            rho /= epsilon;
            epsilon = 1;
        }

        UnitCartesian w = obsVect.normalize();
        double sn;
        Cartesian pinco;
        boolean reversed = false;

        // Start from whichever point is closer to the ellipsoid
        if (rho <= epsilon) {
            sn = rho;
            pinco = observer;
        } else {
            sn = epsilon;
            pinco = testPoint;
            w = w.invert();
            reversed = true;
        }

        // Endpoints closer than 0.001 give the signed square root of the start point's norm
        // excess. Example: sn = 1.21 gives sqrt(0.21) ≈ 0.458.
        if (dist < 0.001) {
            double emu = sn - 1.0;
            bias[0] = 0.0;
            return emu < 0 ? -Math.sqrt(-emu) : Math.sqrt(emu);
        }

        // Along pinco + t·w the squared norm minus 1 is obz·t² + 2·mu·t + omz, so its roots in t
        // are where the line crosses the working surface. obz is positive because every semiaxis
        // is.
        double obz = ellipsoidDotProduct(Cartesian.toCartesian(w), scaleVect, Cartesian.toCartesian(w));

        double mu = ellipsoidDotProduct(pinco, scaleVect, Cartesian.toCartesian(w));
        double omz = ellipsoidDotProduct(pinco, scaleVect, pinco) - 1.0;

        // A start point within 1e-12 of the surface is snapped onto it, so omz has a definite
        // sign.
        if (Math.abs(omz) < 1e-12) {
            omz = 0.0;
        }

        // c0 is the t of smallest norm along the line. retindex = mu²/obz is how far the quadratic
        // falls from t = 0 to that minimum, so omz − retindex is the minimum itself. The clamp
        // below only absorbs rounding.
        double c0 = -mu / obz;
        double retindex = -mu * c0;

        if (retindex < 0.0) {
            retindex = 0.0;
        }

        double f_rc;
        if (omz >= 0.0) {
            // The real roots are crossing distances along w. Each root is compared with the
            // segment [0.001, dist], with 0.001 of slack at the far end.
            double[] qrt_result = QuadraticRealPolynomial.realRoots(obz, 2 * mu, omz);
            if (qrt_result.length == 2) {
                double ep1 = dist + 0.001;
                double em1 = dist - 0.001;

                // Both crossings lie behind the start (below 0.001), so the sum is used and c0 is
                // reset to 0 below.
                if (qrt_result[0] < 0.001 && qrt_result[1] < 0.001) {
                    f_rc = safeSqrt(omz) + safeSqrt(retindex);
                } else if (!(qrt_result[0] < 0.001) && !(qrt_result[0] > ep1) || !(qrt_result[1] < 0.001) && !(qrt_result[1] > ep1)) {
                    if (!(qrt_result[0] < 0.001) && !(qrt_result[0] > em1) || !(qrt_result[1] < 0.001) && !(qrt_result[1] > em1)) {
                        f_rc = safeSqrt(omz) - safeSqrt(retindex);
                    } else {
                        Cartesian weir = Cartesian.add(pinco, UnitCartesian.multiply(w, 0.5));
                        if (ellipsoidDotProduct(weir, scaleVect, weir) - 1.0 > 1e-12) {
                            f_rc = safeSqrt(omz) + safeSqrt(retindex);
                        } else {
                            f_rc = safeSqrt(omz) - safeSqrt(retindex);
                        }
                    }
                } else {
                    // No root lies on the segment and at least one lies past it, so the sum is
                    // used.
                    f_rc = safeSqrt(omz) + safeSqrt(retindex);
                }
                if (qrt_result[0] < 0.001 && qrt_result[1] < 0.001) {
                    c0 = 0.0;
                } else {
                    // c0 becomes the nearer crossing distance. It is replaced by dist when that
                    // crossing is within 0.001 of the far end or beyond it.
                    double minRoot = Math.min(Math.abs(qrt_result[0]), Math.abs(qrt_result[1]));
                    c0 = minRoot > em1 ? dist : minRoot;
                }
            } else if (c0 < 0.0) {
                f_rc = safeSqrt(omz) + safeSqrt(retindex);
            } else {
                f_rc = safeSqrt(omz) - safeSqrt(retindex);
            }
        } else {
            // A start point strictly inside gives a result of at most zero, with bias at the
            // start.
            f_rc = -safeSqrt(-omz) - safeSqrt(retindex);
            c0 = 0.0;
        }
        // bias is always measured from observer, even when the search started at testPoint.
        bias[0] = reversed ? (dist - c0) : c0;
        return f_rc;
    }

    /**
     * Returns 0 for negative input and also for NaN, because NaN fails both comparisons.
     */
    private static double safeSqrt(double input)
    {
        double result = 0;
        if (input < 0) {
            result = 0;
        } else if (input > 0) {
            result = Math.sqrt(input);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * The sum of left_i·middle_i·right_i, which is a dot product weighted by the diagonal held in
     * middle. With middle = 1/semiaxes² and left = right = p, it is the squared generalized norm
     * of p.
     */
    private static double ellipsoidDotProduct(@Nonnull Cartesian left, @Nonnull Cartesian middle, @Nonnull Cartesian right)
    {
        return (left.getX() * right.getX() * middle.getX())
            + (left.getY() * right.getY() * middle.getY())
            + (left.getZ() * right.getZ() * middle.getZ());
    }

    /**
     * Zero and negative tolerances are rejected.
     */
    private static void checkTolerances(double centerTolerance, double surfaceTolerance)
    {
        if (centerTolerance <= 0) {
            throw new ArgumentOutOfRangeException("centerTolerance", PropertyInvalidException.PropertyMustBePositive);
        }

        if (surfaceTolerance <= 0) {
            throw new ArgumentOutOfRangeException("surfaceTolerance", PropertyInvalidException.PropertyMustBePositive);
        }
    }

    /**
     * Multiplies each component by the corresponding semiaxis length.
     * @param position The position to transform.
     * @return The transformed position.
     */
    @Nonnull
    private Cartesian descale(@Nonnull Cartesian position)
    {
        return new Cartesian(
            position.getX()*m_semiaxisLengths.getX(),
            position.getY()*m_semiaxisLengths.getY(),
            position.getZ()*m_semiaxisLengths.getZ());
    }

    /**
     * Divides each component by the corresponding semiaxis length.
     * @param position A position vector.
     * @return The transformed position.
     */
    @Nonnull
    private Cartesian scale(@Nonnull Cartesian position)
    {
        return new Cartesian(
            position.getX()*m_oneOverSemiaxisLengths.getX(),
            position.getY()*m_oneOverSemiaxisLengths.getY(),
            position.getZ()*m_oneOverSemiaxisLengths.getZ());
    }

    /**
     * Divides each component by the square of the corresponding semiaxis length.
     * @param position A position vector.
     * @return The transformed position.
     */
    @Nonnull
    private Cartesian scaleTwice(@Nonnull Cartesian position)
    {
        return new Cartesian(
            position.getX()*m_oneOverSemiaxisLengthsSquared.getX(),
            position.getY()*m_oneOverSemiaxisLengthsSquared.getY(),
            position.getZ()*m_oneOverSemiaxisLengthsSquared.getZ());
    }

    // ====================================================================================================
    //     Grazing altitude and angles
    // ====================================================================================================

    private static double addWithCancellationCheck(double a, double b, double acceptableFractionOfCancelledDigits)
    {
        // Returns zero when a and b have opposite signs and their sum is smaller than
        // acceptableFractionOfCancelledDigits times the larger magnitude, treating near-total
        // cancellation as exact. Example: a = 1, b = −0.9999999999999999 and fraction 1e-15 give a
        // ratio near 1e-16, so the result is 0. Two zero inputs also give 0, whichever branch they
        // take.
        double result;
        double sum = a + b;
        if (MathHelper.sign(a) != MathHelper.sign(b) && Math.abs(sum / Math.max(Math.abs(a), Math.abs(b))) < acceptableFractionOfCancelledDigits) {
            result = 0.0;
        } else {
            result = sum;
        }

        return result;
    }

    /**
     * Searches from the lower of the two endpoints toward the other one. When the sink is lower,
     * the direction is reversed.
     */
    @Nonnull
    private Cartographic computeGrazingAltitudeLocation(@Nonnull Cartographic surfaceLocationOfOrigin, @Nonnull Cartographic surfaceLocationOfSink, @Nonnull Cartesian origin, @Nonnull Cartesian sink)
    {
        Cartesian r = Cartesian.subtract(sink, origin);
        // Endpoints closer than 1e-7 (squared separation below 1e-14) give no usable direction, so
        // the origin's location is returned.
        if (r.getMagnitudeSquared() < 1e-14) {
            return surfaceLocationOfOrigin;
        }

        UnitCartesian u = r.normalize();
        // Start from the lower of the two points
        return surfaceLocationOfOrigin.getHeight() <= surfaceLocationOfSink.getHeight()
            ? computeGrazingAltitudeLocation(surfaceLocationOfOrigin, origin, u)
            : computeGrazingAltitudeLocation(surfaceLocationOfSink, sink, u.invert());
    }

    /**
     * Finds where the ray from origin along u comes closest to the surface. When u does not point
     * below the horizon of the origin's surface location, no later point on the ray is closer, so
     * the origin location is returned unchanged.
     */
    @Nonnull
    private Cartographic computeGrazingAltitudeLocation(@Nonnull Cartographic surfaceLocationOfOrigin, @Nonnull Cartesian origin, @Nonnull UnitCartesian u)
    {
        if (u.dot(Cartesian.toCartesian(surfaceNormal(surfaceLocationOfOrigin))) >= 0) {
            return surfaceLocationOfOrigin;
        }

        // Whether the line meets the surface decides only the sign of the returned height.
        boolean intersects = this.intersections(origin, u).length != 0;
        Cartesian scaledDirection = scale(Cartesian.toCartesian(u));
        OrthonormalBasis basis = new OrthonormalBasis(scaledDirection.normalize());
        Matrix3By3 GcartToEigen = new Matrix3By3(basis.getRotation());
        // The transpose serves as the inverse of GcartToEigen because the basis is orthonormal.
        Matrix3By3 GeigenToCartesian = GcartToEigen.transpose();

        Cartesian semiaxisLengths = getSemiaxisLengths();
        Matrix3By3 eg = Matrix3By3.diagonalMatrix(semiaxisLengths);
        Matrix3By3 ge = Matrix3By3.diagonalMatrix(1.0 / semiaxisLengths.getX(), 1.0 / semiaxisLengths.getY(), 1.0 / semiaxisLengths.getZ());
        Matrix3By3 crossMatrix = Matrix3By3.crossProductEquivalentMatrix(Cartesian.toCartesian(u));
        Matrix3By3 transform = Matrix3By3.multiply(Matrix3By3.multiply(GcartToEigen, ge), crossMatrix);

        // With cosine 0 and sine 1, every candidate v has a zero first component. Writing x =
        // eg·GeigenToCartesian·v and expanding the quadratic and linear terms, the equation
        // becomes (x / semiaxes²)·(u × (x − origin)) = 0. That is, the surface normal at x, the
        // direction u and the line from origin to x are coplanar.
        UnitCartesian[] rayOfDeepestPenetration = quadraticVectorExpression(Matrix3By3.multiply(Matrix3By3.multiply(transform, eg), GeigenToCartesian),
            Cartesian.negate(Matrix3By3.multiply(transform, origin)),
            0.0,
            0.0,
            1.0);
        // The loop reads every candidate and keeps the one whose direction from origin is most
        // nearly along u.
        if (rayOfDeepestPenetration.length > 2) {
            Cartesian finalVector = Cartesian.getZero();
            double maxDot = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < rayOfDeepestPenetration.length; ++i) {
                Cartesian transformedVector = Matrix3By3.multiply(Matrix3By3.multiply(eg, GeigenToCartesian), Cartesian.toCartesian(rayOfDeepestPenetration[i]));
                Cartesian localVect = Cartesian.subtract(transformedVector, origin);
                double[] magnitude = {0.0};
                UnitCartesian localDirection = localVect.normalize(magnitude);
                double dot = localDirection.dot(Cartesian.toCartesian(u));
                if (dot > maxDot) {
                    maxDot = dot;
                    finalVector = transformedVector;
                }
            }
            Cartographic cgrPoint = cartesianToCartographic(finalVector);
            // The offset length times the sine of its angle to u is the perpendicular distance
            // from the candidate to the ray. Example: an offset of 10 at cosine 0.8 gives 10·0.6 =
            // 6.
            double distance = Cartesian.subtract(finalVector, origin).getMagnitude() * Math.sqrt(1.0 - maxDot * maxDot);
            // A negative height marks a line that meets the surface.
            double height = intersects ? -distance : distance;
            return new Cartographic(cgrPoint.getLongitude(), cgrPoint.getLatitude(), height);
        }
        if (rayOfDeepestPenetration.length == 2) {
            Cartesian firstRING = Matrix3By3.multiply(Matrix3By3.multiply(eg, GeigenToCartesian), Cartesian.toCartesian(rayOfDeepestPenetration[0]));
            Cartesian firstOffset = Cartesian.subtract(firstRING, origin);
            double[] firstMagnitude = {0.0};
            UnitCartesian firstDirection = firstOffset.normalize(firstMagnitude);
            double dot1 = firstDirection.dot(Cartesian.toCartesian(u));

            Cartesian secondRING = Matrix3By3.multiply(Matrix3By3.multiply(eg, GeigenToCartesian), Cartesian.toCartesian(rayOfDeepestPenetration[1]));
            Cartesian secondOffset = Cartesian.subtract(secondRING, origin);
            double[] secondMagnitude = {0.0};
            UnitCartesian secondDirection = secondOffset.normalize(secondMagnitude);
            double dot2 = secondDirection.dot(Cartesian.toCartesian(u));

            if (dot1 > dot2) {
                Cartographic cgrPoint = cartesianToCartographic(firstRING);
                double distance = firstMagnitude[0] * Math.sqrt(1.0 - dot1 * dot1);
                double height = intersects ? -distance : distance;
                return new Cartographic(cgrPoint.getLongitude(), cgrPoint.getLatitude(), height);
            }
            Cartographic cgrPoint = cartesianToCartographic(secondRING);
            double distance = secondMagnitude[0] * Math.sqrt(1.0 - dot2 * dot2);
            double height = intersects ? -distance : distance;
            return new Cartographic(cgrPoint.getLongitude(), cgrPoint.getLatitude(), height);
        }
        // Reached when no candidate came back, so there is no grazing point to report.
        throw new ArithmeticException(Localization.getUnableToComputeGrazingLocation());
    }

    @Nonnull
    private Map.Entry<Double, Cartesian>[] computeGrazingAngleLocations(@Nonnull Cartesian origin, @Nonnull UnitCartesian u)
    {
        // A position strictly inside has no tangent rays. A position exactly on the surface passes
        // this test.
        if (encloses(origin)) {
            return new Map.Entry[0];
        }

        Cartesian originProxy = this.scale(origin);
        double[] spm = {0.0};
        UnitCartesian zm = originProxy.normalize(spm);
        // lum is the reciprocal of the scaled distance spm[0]. In scaled space the ellipsoid is
        // the unit sphere, and a ray from the scaled origin touches it at unit vector v exactly
        // when v's component along the scaled origin direction equals lum. Example: scaled
        // distance 2 gives lum = 0.5 and mumHat ≈ 0.866, a tangent cone of 60° measured at the
        // center.
        double lum = 1.0 / spm[0];
        // The clamp keeps an origin exactly on the surface (lum = 1) from producing NaN through
        // rounding.
        double mumHat = Math.sqrt(Math.max(1.0 - lum * lum, 0.0));

        OrthonormalBasis basis = new OrthonormalBasis(zm);
        Matrix3By3 Q = new Matrix3By3(basis.getRotation());
        Matrix3By3 Qt = Q.transpose();

        Cartesian semiaxisLengths = getSemiaxisLengths();
        Matrix3By3 eg = Matrix3By3.diagonalMatrix(semiaxisLengths);
        Matrix3By3 ge = Matrix3By3.diagonalMatrix(1.0 / semiaxisLengths.getX(), 1.0 / semiaxisLengths.getY(), 1.0 / semiaxisLengths.getZ());
        Matrix3By3 rpnsc = Matrix3By3.crossProductEquivalentMatrix(Cartesian.toCartesian(u));

        Matrix3By3 cylindricalContexts = Matrix3By3.multiply(Matrix3By3.multiply(Q, ge), rpnsc);

        // The same reduction as in the grazing-altitude search applies: each candidate x satisfies
        // (x / semiaxes²)·(u × (x − origin)) = 0. Cosine lum restricts candidates to the tangent
        // points seen from origin.
        UnitCartesian[] rayOfDeepestPenetration = quadraticVectorExpression(Matrix3By3.multiply(Matrix3By3.multiply(cylindricalContexts, eg), Qt),
            Cartesian.negate(Matrix3By3.multiply(cylindricalContexts, origin)),
            0.0,
            lum,
            mumHat);

        if (rayOfDeepestPenetration.length == 4) {
            Cartesian maxLocation = Cartesian.getZero();
            Cartesian minLocation = Cartesian.getZero();
            double minDot = Double.POSITIVE_INFINITY;
            double maxDot = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < 4; ++i) {
                Cartesian transformedVector = Matrix3By3.multiply(Matrix3By3.multiply(eg, Qt), Cartesian.toCartesian(rayOfDeepestPenetration[i]));
                Cartesian localVect = Cartesian.subtract(transformedVector, origin);
                // A candidate that coincides with origin has no direction, so its cosine is taken
                // as 0.
                double dot = localVect.getHasZeroMagnitude() ? 0.0 : localVect.normalize().dot(Cartesian.toCartesian(u));

                if (dot > maxDot) {
                    maxDot = dot;
                    maxLocation = transformedVector;
                }
                if (dot < minDot) {
                    minDot = dot;
                    minLocation = transformedVector;
                }
            }
            // The first entry holds the largest cosine with u, the second the smallest.
            return new Map.Entry[] { new SimpleEntry<Double, Cartesian>(Double.valueOf(maxDot), maxLocation), new SimpleEntry<Double, Cartesian>(Double.valueOf(minDot), minLocation) };
        }
        if (rayOfDeepestPenetration.length == 2) {
            Cartesian test1 = Matrix3By3.multiply(Matrix3By3.multiply(eg, Qt), Cartesian.toCartesian(rayOfDeepestPenetration[0]));
            Cartesian firstRING = Cartesian.subtract(test1, origin);
            double dot1 = firstRING.getHasZeroMagnitude() ? 0.0 : firstRING.normalize().dot(Cartesian.toCartesian(u));

            Cartesian test2 = Matrix3By3.multiply(Matrix3By3.multiply(eg, Qt), Cartesian.toCartesian(rayOfDeepestPenetration[1]));
            Cartesian secondRING = Cartesian.subtract(test2, origin);
            double dot2 = secondRING.getHasZeroMagnitude() ? 0.0 : secondRING.normalize().dot(Cartesian.toCartesian(u));

            if (dot1 > dot2) {
                return new Map.Entry[] { new SimpleEntry<Double, Cartesian>(Double.valueOf(dot1), test1), new SimpleEntry<Double, Cartesian>(Double.valueOf(dot2), test2) };
            }
            return new Map.Entry[] { new SimpleEntry<Double, Cartesian>(Double.valueOf(dot2), test2), new SimpleEntry<Double, Cartesian>(Double.valueOf(dot1), test1) };
        }

        if (rayOfDeepestPenetration.length == 0) {
            return new Map.Entry[0];
        }
        // Any other candidate count, such as 1 or 3, is treated as an arithmetic failure.
        throw new ArithmeticException();
    }

    /**
     * Finds the unit vectors (cosine, sine * t, sine * s) with t * t + s * s = 1 that satisfy the equation
     * v' * quadratic * v + linear . v + constant = 0.
     */
    @Nonnull
    private static UnitCartesian[] quadraticVectorExpression(@Nonnull Matrix3By3 quadratic, @Nonnull Cartesian linear, double constant, double cosine, double sine)
    {
        // Substituting v = (cosine, sine·t, sine·s) into v'·quadratic·v + linear·v + constant and
        // using s² = 1 − t² gives A·t² + B·t + C + s·(D·t + E) = 0. The five coefficients below
        // are A, B, C, D and E, in that order. Mirrored off-diagonal entries are summed with a
        // cancellation check, so an antisymmetric pair yields exactly zero rather than rounding
        // noise.
        double cosineSquared = cosine * cosine;
        double sineSquared = sine * sine;
        double tSquaredCoefficient = (quadratic.getM22() - quadratic.getM33()) * sineSquared;
        double tCoefficient = sine * (cosine * addWithCancellationCheck(quadratic.getM12(), quadratic.getM21(), 1e-15) + linear.getY());
        double constantCoefficient = quadratic.getM11() * cosineSquared + quadratic.getM33() * sineSquared + cosine * linear.getX() + constant;
        double tsCoefficient = sineSquared * addWithCancellationCheck(quadratic.getM23(), quadratic.getM32(), 1e-15);
        double sCoefficient = sine * (cosine * addWithCancellationCheck(quadratic.getM13(), quadratic.getM31(), 1e-15) + linear.getZ());

        // With D and E both zero the equation no longer involves s, so each real t gives two
        // vectors, one for each sign of s. Example: a single root t = 0.6 gives s = 0.8 and the
        // vectors (cosine, 0.6·sine, ∓0.8·sine).
        if (tsCoefficient == 0.0 && sCoefficient == 0.0) {
            double[] roots = QuadraticRealPolynomial.realRoots(tSquaredCoefficient, tCoefficient, constantCoefficient);
            if (roots.length == 0) {
                return new UnitCartesian[0];
            }
            ArrayList<UnitCartesian> result = new ArrayList<UnitCartesian>();
            double t = roots[0];
            // Clamping at zero keeps a root slightly beyond ±1 from producing NaN. Such a root
            // gives s = 0 and two identical vectors.
            double s = Math.sqrt(Math.max(1.0 - t * t, 0.0));
            result.add(new UnitCartesian(cosine, sine * t, sine * -s));
            result.add(new UnitCartesian(cosine, sine * t, sine * s));
            if (roots.length == 2) {
                double t2 = roots[1];
                double s2 = Math.sqrt(Math.max(1.0 - t2 * t2, 0.0));
                result.add(new UnitCartesian(cosine, sine * t2, sine * -s2));
                result.add(new UnitCartesian(cosine, sine * t2, sine * s2));
            }
            return result.toArray(new UnitCartesian[0]);
        }

        // Squaring to eliminate s yields a quartic in t.
        double sCoefficientSquared = sCoefficient * sCoefficient;
        double tsCoefficientSquared = tsCoefficient * tsCoefficient;
        double tSquaredCoefficientSquared = tSquaredCoefficient * tSquaredCoefficient;
        double mixed = sCoefficient * tsCoefficient;
        // Moving s·(D·t + E) to one side and squaring gives (A·t² + B·t + C)² = (1 − t²)·(D·t +
        // E)², and a4 through a0 are its expanded coefficients. Squaring lets in roots that belong
        // to the other sign of s; the sign test in the loop below sorts these out.
        double a4 = tSquaredCoefficientSquared + tsCoefficientSquared;
        double a3 = 2.0 * (tCoefficient * tSquaredCoefficient + mixed);
        double a2 = 2.0 * constantCoefficient * tSquaredCoefficient + tCoefficient * tCoefficient - tsCoefficientSquared + sCoefficientSquared;
        double a1 = 2.0 * (constantCoefficient * tCoefficient - mixed);
        double a0 = constantCoefficient * constantCoefficient - sCoefficientSquared;
        // When every non-constant coefficient vanishes there is no t to solve for, so no vectors
        // are returned even if a0 is also zero.
        if (a4 == 0.0 && a3 == 0.0 && a2 == 0.0 && a1 == 0.0) {
            return new UnitCartesian[0];
        }
        double[] roots = QuarticRealPolynomial.realRoots(a4, a3, a2, a1, a0);
        if (roots.length == 0) {
            return new UnitCartesian[0];
        }
        ArrayList<UnitCartesian> result = new ArrayList<UnitCartesian>();
        for (int i = 0; i < roots.length; i++) {
            double t = roots[i];
            double tSquared = t * t;
            double s = Math.sqrt(Math.max(1.0 - tSquared, 0.0));
            double polynomial;
            // The three branches group the terms so that the two of like sign are added first and
            // only the last addition can cancel. That last addition is the one checked, with the
            // looser 1e-12 threshold.
            if (MathHelper.sign(tSquaredCoefficient) == MathHelper.sign(constantCoefficient)) {
                polynomial = addWithCancellationCheck(tSquaredCoefficient * tSquared + constantCoefficient, tCoefficient * t, 1e-12);
            } else if (MathHelper.sign(constantCoefficient) == MathHelper.sign(tCoefficient * t)) {
                polynomial = addWithCancellationCheck(tSquaredCoefficient * tSquared, tCoefficient * t + constantCoefficient, 1e-12);
            } else {
                polynomial = addWithCancellationCheck(tSquaredCoefficient * tSquared + tCoefficient * t, constantCoefficient, 1e-12);
            }
            // The sign of this product selects the sign of s.
            double product = polynomial * addWithCancellationCheck(tsCoefficient * t, sCoefficient, 1e-15);
            // From the unsquared equation, s = −(A·t² + B·t + C) / (D·t + E). A negative product
            // therefore means s is positive, and a positive product means s is negative.
            if (product < 0.0) {
                result.add(new UnitCartesian(cosine, sine * t, sine * s));
            } else if (product > 0.0) {
                result.add(new UnitCartesian(cosine, sine * t, sine * -s));
            } else if (s != 0.0) {
                result.add(new UnitCartesian(cosine, sine * t, sine * -s));
                result.add(new UnitCartesian(cosine, sine * t, sine * s));
                i++;
            } else {
                result.add(new UnitCartesian(cosine, sine * t, sine * s));
            }
        }
        return result.toArray(new UnitCartesian[0]);
    }

    /**
     * A negative scaled estimate means overlap and is returned without refinement. Otherwise each
     * closest point is projected onto the other body in turn until the two one-sided distances
     * agree within 1e-4 or 3000 passes have run. Once more than 100 passes have run, every pass
     * also calls the direct search.
     */
    private final double ellipsoidSeparationDistance(@Nonnull EllipsoidSeparationParameters separationProperties)
    {
        double separationDistance = this.scaledEllipsoidToEllipsoidSeparation(separationProperties);

        Ellipsoid relEllipsoid = separationProperties.getOtherEllipsoid();

        if (separationDistance < 0) {
            return separationDistance;
        }
        Cartesian previousPointOnThis = separationProperties.getClosestPointOnThisEllipsoid();
        int index_n = 0;
        double thisDistance;
        double otherDistance;
        // Alternately project the closest point of each ellipsoid onto the other.
        do {
            Cartesian pointOnThis = separationProperties.getClosestPointOnThisEllipsoid();
            Cartesian pointOnOther = separationProperties.getClosestPointOnOtherEllipsoid();
            Cartesian otherPointInThisFrame = Cartesian.add(Matrix3By3.multiply(separationProperties.getOtherToThis(), pointOnOther),
               separationProperties.getDisplacementInThisFrame());

            Cartesian[] refThis = new Cartesian[] {pointOnThis};
            thisDistance = this.pointSeparation(otherPointInThisFrame, refThis);
            Cartesian newPointOnThis = refThis[0];

            Cartesian thisPointInOtherFrame = Cartesian.add(Matrix3By3.multiply(separationProperties.getThisToOther(), newPointOnThis),
               separationProperties.getDisplacementInOtherFrame());
            Cartesian[] refOther = new Cartesian[] {pointOnOther};
            otherDistance = relEllipsoid.pointSeparation(thisPointInOtherFrame, refOther);
            Cartesian newPointOnOther = refOther[0];

            separationProperties.setClosestPointOnThisEllipsoid(newPointOnThis);
            separationProperties.setClosestPointOnOtherEllipsoid(newPointOnOther);
            if (index_n > 100) {
                otherDistance = this.ellipsoidDirectSearch(otherDistance,
                    newPointOnThis.normalize().angleBetween(previousPointOnThis.normalize()), separationProperties);
            }
            previousPointOnThis = separationProperties.getClosestPointOnThisEllipsoid();
        } while (++index_n < 3000 && Math.abs(otherDistance - thisDistance) > 0.0001);
        return otherDistance;
    }

    /**
     * trackStep is the current best distance and trackDev an angle. Each closest point's direction
     * is rotated by trackDev, then by multiples of 90° about the same axis, and projected radially
     * to give four candidates per body. The first pair closer than the best replaces the closest
     * points, and the search repeats while it improves, at most 100 times.
     */
    private final double ellipsoidDirectSearch(double trackStep, double trackDev, @Nonnull EllipsoidSeparationParameters hslo)
    {
        int index = 0;
        Cartesian[] prevTestPoints = new Cartesian[4];
        for (int i = 0; i < 4; ++i) {
            prevTestPoints[i] = new Cartesian();
        }

        double lastFunctionMetric = trackStep;
        Ellipsoid otherEllipsoid = hslo.getOtherEllipsoid();
        boolean found;
        // Test points rotated about each closest point, keeping any pair that is closer.
        do {
            Cartesian thisDirection = Cartesian.toCartesian(hslo.getClosestPointOnThisEllipsoid().normalize());
            Cartesian thisAxisCandidate = thisDirection.cross(Cartesian.toCartesian(UnitCartesian.getUnitZ()));
            UnitCartesian thisAxis;
            // A direction within about 0.001 of the z axis gives too short a cross product to
            // normalize, so the x axis is used instead.
            if (thisAxisCandidate.getMagnitude() < 0.001) {
                thisAxis = UnitCartesian.getUnitX();
            } else {
                thisAxis = thisAxisCandidate.normalize();
            }
            // The semiminor length only sets a seed length; radialProjection then moves each seed
            // onto the surface.
            prevTestPoints[0] = Cartesian.multiply(thisDirection.rotate(new UnitQuaternion(new AngleAxisRotation(trackDev, thisAxis))),
                getSemiminorAxisLength());

            Cartesian otherDirection = Cartesian.toCartesian(hslo.getClosestPointOnOtherEllipsoid().normalize());
            Cartesian otherAxisCandidate = otherDirection.cross(Cartesian.toCartesian(UnitCartesian.getUnitZ()));
            UnitCartesian otherAxis;
            if (otherAxisCandidate.getMagnitude() < 0.001) {
                otherAxis = UnitCartesian.getUnitX();
            } else {
                otherAxis = otherAxisCandidate.normalize();
            }
            Cartesian otherSeed = Cartesian.multiply(otherDirection.rotate(new UnitQuaternion(new AngleAxisRotation(trackDev, otherAxis))),
                otherEllipsoid.getSemiminorAxisLength());

            for (int i = 1; i < 4; ++i) {
                prevTestPoints[i] = radialProjection(prevTestPoints[0]
                    .rotate(new UnitQuaternion(new AngleAxisRotation(i * (Math.PI / 2.0), thisAxis))));
            }
            prevTestPoints[0] = radialProjection(prevTestPoints[0]);

            found = false;
            for (int i = 0; !found && i < 4; ++i) {
                AngleAxisRotation rotation = new AngleAxisRotation(i * (Math.PI / 2.0), otherAxis);
                Cartesian otherPoint = otherEllipsoid.radialProjection(otherSeed.rotate(new UnitQuaternion(rotation)));

                for (int j = 0; !found && j < 4; ++j) {
                    double distance = Cartesian.subtract(Cartesian.add(Matrix3By3.multiply(hslo.getOtherToThis(), otherPoint),
                        hslo.getDisplacementInThisFrame()), prevTestPoints[j]).getMagnitude();
                    if (distance < lastFunctionMetric) {
                        hslo.setClosestPointOnThisEllipsoid(prevTestPoints[j]);
                        hslo.setClosestPointOnOtherEllipsoid(otherPoint);
                        lastFunctionMetric = distance;
                        found = true;
                    }
                }
            }
            index++;
        } while (found && index < 100);
        return lastFunctionMetric;
    }

    /**
     * Newton's method on a multiplier t, with x_i = p_i / (1 + t·A²/a_i²) and A the semimajor
     * length. surfacePointScaled[0] carries the starting guess in and the surface point out. The
     * result is negative inside.
     */
    private final double pointSeparation(@Nonnull Cartesian position, @Nonnull Cartesian[] surfacePointScaled)
    {
        double normalizedFactor = normSquared(position);
        double norm;
        if (normalizedFactor < 1) {
            if (normalizedFactor < 1e-12) {
                // Near the center (squared norm below 1e-12) the method returns −semimajor and
                // leaves surfacePointScaled unchanged.
                return -1.0 * this.getSemimajorAxisLength();
            }
            norm = -1.0;
        } else {
            norm = 1.0;
        }

        Cartesian perturbationVector = Cartesian.subtract(surfacePointScaled[0], position);
        double lt = perturbationVector.getMagnitude();

        double radiusEstablishment = this.getSemimajorAxisLength()*this.getSemimajorAxisLength();
        double backDrop = this.getSemiminorAxisLength()*this.getSemiminorAxisLength();

        // The initial t projects the guess-to-point offset onto the guess, divides by A² and takes
        // the sign of the side the point is on.
        double initial = norm * Math.abs(surfacePointScaled[0].dot(perturbationVector) / radiusEstablishment);
        double UpperAlt;
        double LowerAlt;
        if (norm > 0) {
            LowerAlt = 0;
            UpperAlt = Math.sqrt(position.dot(position) / backDrop);
            if (initial < 1e-12) {
                initial = UpperAlt / 2.0;
            }
        } else {
            UpperAlt = 0;
            // Inside, t ≥ 1e-12 − b²/A², with b the shortest semiaxis, keeps 1 + t·A²/a_i²
            // positive for every axis. Outside, t runs from 0 to |p|/b.
            LowerAlt = 1e-12 - backDrop / radiusEstablishment;
            if (initial < LowerAlt || initial > -1e-12) {
                initial = LowerAlt / 2.0;
            }
        }

        double distl0;
        // If the guess already coincides with position, t = 0 leaves position unchanged.
        if (lt > 1e-12) {
            NewtonianSolverForPointToEllipsoid solverItems = new NewtonianSolverForPointToEllipsoid(this);
            solverItems.Point = position;

            NewtonFindRoot solver = new NewtonFindRoot(new RealValuedScalarFunction(solverItems, "pointToEllipsoidFunction", double.class) { @Override public double invoke(double argument) { return solverItems.pointToEllipsoidFunction(argument); }}, 1e-12,
                new RealValuedScalarFunction(solverItems, "pointToEllipsoidDerivative", double.class) { @Override public double invoke(double argument) { return solverItems.pointToEllipsoidDerivative(argument); }}, 1e-10, LowerAlt, UpperAlt);
            solver.setInitialGuessOfRootLocation(initial);
            solver.findRoot(20);
            distl0 = solver.getRoot();
        } else {
            distl0 = 0.0;
        }

        surfacePointScaled[0] = new Cartesian(
            position.getX() / (1.0 + distl0*radiusEstablishment / m_semiaxisLengthsSquared.getX()),
            position.getY() / (1.0 + distl0*radiusEstablishment / m_semiaxisLengthsSquared.getY()),
            position.getZ() / (1.0 + distl0*radiusEstablishment / m_semiaxisLengthsSquared.getZ()));
        return (norm * Cartesian.subtract(position, surfacePointScaled[0]).getMagnitude());
    }

    private final double scaledEllipsoidToEllipsoidSeparation(@Nonnull EllipsoidSeparationParameters separationProperties)
    {
        // A negative overlap estimate is returned as is; otherwise the grazing solve runs.
        double distance = this.scaledEllipsoidIntersect(separationProperties);
        return distance < 0.0 ? distance : this.scaledEllipsoid(separationProperties);
    }

    private double scaledEllipsoidIntersect(@Nonnull EllipsoidSeparationParameters separationProperties)
    {
        // RelRotation2 = D·Rᵀ·D_o⁻²·R·D is the other ellipsoid's quadratic form in this
        // ellipsoid's scaled coordinates. rfact is its level value at this ellipsoid's center, so
        // a value above 1 places that center outside the other body.
        Matrix3By3 RelRotation2 = this.scaledEllipsoidMatrixDefinition(separationProperties);
        Cartesian RelDisp = separationProperties.getDisplacementInThisFrame();
        Cartesian RelDispScl = this.scale(RelDisp);
        double rfact = RelDispScl.dot(Matrix3By3.multiply(RelRotation2,RelDispScl));

        if (rfact > 1) {
            // The ellipsoids do not overlap; start from radial projections.
            if (Cartesian.notEquals(RelDisp, Cartesian.getZero())) {
                separationProperties.setClosestPointOnThisEllipsoid(this.radialProjection(RelDisp));
                separationProperties.setClosestPointOnOtherEllipsoid(separationProperties.getOtherEllipsoid().radialProjection(separationProperties.getDisplacementInOtherFrame()));
            } else {
                separationProperties.setClosestPointOnThisEllipsoid(new Cartesian(m_semiaxisLengths.getX(), 0, 0));
                separationProperties.setClosestPointOnOtherEllipsoid(new Cartesian(separationProperties.getOtherEllipsoid().m_semiaxisLengths.getX(), 0, 0));
            }
            // Zero here only marks the non-overlapping case. The seeded points start the
            // iteration.
            return 0.0;
        }

        double sqrtFactor = Math.sqrt(rfact);
        Cartesian deepestPoint;
        if (sqrtFactor > 1e-12) {
            // This is where the line from the other center toward this center crosses the other
            // surface: y = d·(1 − 1/sqrt(rfact)). Example: rfact 0.25 gives y = −d, past this
            // center on the far side.
            deepestPoint = Cartesian.multiply(1.0 - 1.0 / sqrtFactor, RelDispScl);
        } else {
            // Use the eigenvector of the largest eigenvalue.
            EigenDecomposition decomposition = new Matrix3By3Symmetric(RelRotation2).eigenDecomposition();
            Matrix3By3 values = decomposition.getValues();
            Matrix3By3 vectors = decomposition.getVectors();
            double maxValue = values.getM11();
            int column = 0;
            if (values.getM22() > maxValue) {
                column = 1;
                maxValue = values.getM22();
            }
            if (values.getM33() > maxValue) {
                column = 2;
                maxValue = values.getM33();
            }
            // Scaling by 1/sqrt(maxValue) gives yᵀ·M·y = 1 for the eigenvector, so the point lies
            // on the other surface.
            double factor = 1.0 / Math.sqrt(maxValue);
            deepestPoint = new Cartesian(factor * vectors.get(0, column), factor * vectors.get(1, column), factor * vectors.get(2, column));
        }

        Cartesian pointOnThis = descale(Cartesian.toCartesian(deepestPoint.equalsType(Cartesian.getZero())
            ? RelDisp.normalize() : UnitCartesian.negate(deepestPoint.normalize())));
        Cartesian deepestDescaled = descale(deepestPoint);
        Cartesian deepestInOtherFrame = Cartesian.add(Matrix3By3.multiply(separationProperties.getThisToOther(), deepestDescaled),
            separationProperties.getDisplacementInOtherFrame());
        separationProperties.setClosestPointOnThisEllipsoid(this.radialProjection(pointOnThis));
        separationProperties.setClosestPointOnOtherEllipsoid(separationProperties.getOtherEllipsoid().radialProjection(deepestInOtherFrame));
        // The negative distance between the surface point of this body and the deepest point
        // serves as the overlap depth.
        return -Cartesian.subtract(pointOnThis, deepestDescaled).getMagnitude();
    }

    private double scaledEllipsoid(@Nonnull EllipsoidSeparationParameters separationProperties)
    {
        // M = U·diag(λ)·Uᵀ is eigen-decomposed, and t is solved on [0, nom] from dᵀ·U·diag(λ_i /
        // (1 + t·λ_i)²)·Uᵀ·d = 1, where d is the scaled displacement ffs.
        Cartesian DisplacementScaled = this.scale(Cartesian.add(Matrix3By3.multiply(separationProperties.getOtherToThis(),
            separationProperties.getClosestPointOnOtherEllipsoid()), separationProperties.getDisplacementInThisFrame()));
        Cartesian ffs = this.scale(separationProperties.getDisplacementInThisFrame());
        double initialGuess = Math.abs(Cartesian.subtract(DisplacementScaled, ffs).dot(DisplacementScaled));
        double nom = DisplacementScaled.getMagnitude() * ffs.getMagnitude() + DisplacementScaled.getMagnitudeSquared();

        Matrix3By3 Q = this.scaledEllipsoidMatrixDefinition(separationProperties);
        EigenDecomposition CLBObj = new Matrix3By3Symmetric(Q).eigenDecomposition();
        Matrix3By3 levelSet = CLBObj.getVectors();
        Cartesian CLArrays = new Cartesian(CLBObj.getValues().getM11(), CLBObj.getValues().getM22(), CLBObj.getValues().getM33());

        NewtonianSolverForEllipsoidScaling.ScaledEllipsoidParameters downsizerparams = new NewtonianSolverForEllipsoidScaling.ScaledEllipsoidParameters(CLArrays, levelSet, ffs);

        NewtonianSolverForEllipsoidScaling funcadder = new NewtonianSolverForEllipsoidScaling();
        funcadder.Parameters = downsizerparams;

        NewtonFindRoot solver2 = new NewtonFindRoot(
                new RealValuedScalarFunction(funcadder, "scaledEllipsoidFunction", double.class) { @Override public double invoke(double argument) { return funcadder.scaledEllipsoidFunction(argument); }},
                1e-12,
                new RealValuedScalarFunction(funcadder, "scaledEllipsoidDerivative", double.class) {@Override public double invoke(double argument) { return funcadder.scaledEllipsoidDerivative(argument); }},
                1e-10,
                0.0,
                nom);
        solver2.setInitialGuessOfRootLocation(initialGuess);
        solver2.findRoot(20);
        double lambda = solver2.getRoot();

        // scaledPoint = U·diag(t·λ_i / (1 + t·λ_i))·Uᵀ·d, the point of the scaled displacement
        // that the solve selects.
        Cartesian scaledPoint = Matrix3By3.multiply(Matrix3By3.multiply(Matrix3By3.multiply(levelSet,
            Matrix3By3.diagonalMatrix(lambda * CLArrays.getX() / (1.0 + lambda * CLArrays.getX()),
            lambda * CLArrays.getY() / (1.0 + lambda * CLArrays.getY()),
            lambda * CLArrays.getZ() / (1.0 + lambda * CLArrays.getZ()))), levelSet.transpose()), ffs);
        Cartesian RefDisp = this.descale(scaledPoint);
        Cartesian grazingPointInOihF = this.descale(Cartesian.toCartesian(scaledPoint.normalize()));
        Cartesian grazingPointInAihF = Cartesian.add(Matrix3By3.multiply(separationProperties.getThisToOther(), RefDisp), separationProperties.getDisplacementInOtherFrame());

        separationProperties.setClosestPointOnThisEllipsoid(this.radialProjection(grazingPointInOihF));
        separationProperties.setClosestPointOnOtherEllipsoid(separationProperties.getOtherEllipsoid().radialProjection(grazingPointInAihF));

        // The sign follows whether scaledPoint is on or outside the unit sphere.
        return (scaledPoint.getMagnitude() >= 1.0 ? 1.0 : -1.0) * Cartesian.subtract(RefDisp, grazingPointInOihF).getMagnitude();
    }

    @Nonnull
    private Matrix3By3 scaledEllipsoidMatrixDefinition(@Nonnull EllipsoidSeparationParameters separationProperties)
    {
        Matrix3By3 g_oje = Matrix3By3.diagonalMatrix(m_semiaxisLengths);
        return Matrix3By3.multiply(Matrix3By3.multiply(Matrix3By3.multiply(Matrix3By3.multiply(g_oje,
            separationProperties.getOtherToThis()),
            Matrix3By3.diagonalMatrix(separationProperties.getOtherEllipsoid().m_oneOverSemiaxisLengthsSquared)),
            separationProperties.getThisToOther()), g_oje);
    }

    @Nonnull
    private final Cartesian m_semiaxisLengths;
    @Nonnull
    private final Cartesian m_oneOverSemiaxisLengths;
    @Nonnull
    private final Cartesian m_semiaxisLengthsSquared;
    @Nonnull
    private final Cartesian m_oneOverSemiaxisLengthsSquared;
    /**
     * Default squared center tolerance in scaled units. The constructors derive m_centerTolerance
     * from it unless explicit tolerances replace both.
     */
    private double m_centerToleranceSquared = 0.1;
    private double m_centerTolerance;
    private double m_surfaceTolerance = 0.001;
    @Nonnull
    private final EllipsoidSurface m_surface;
    /**
     * Zero until getDefinitionHashCode first computes it.
     */
    private int m_hashCode;

    // ====================================================================================================
    //     Newton Method for Ellipsoids Separation Distance
    // ====================================================================================================

    private static class NewtonianSolverForEllipsoidScaling
    {
        /**
         * Parameters must be set before use; the default holds zero vectors.
         */
        public final double scaledEllipsoidFunction(double atnEllipsoidAnswer)
        {
            double a = 1.0 + atnEllipsoidAnswer*Parameters.getLambda().getX();
            a *= a;
            double b = 1.0 + atnEllipsoidAnswer*Parameters.getLambda().getY();
            b *= b;
            double c = 1.0 + atnEllipsoidAnswer*Parameters.getLambda().getZ();
            c *= c;
            Matrix3By3 g_the_size = Matrix3By3.diagonalMatrix(Parameters.getLambda().getX() / a, Parameters.getLambda().getY() / b, Parameters.getLambda().getZ() / c);
            return (Parameters.getD().dot(Matrix3By3.multiply(Matrix3By3.multiply(Matrix3By3.multiply(Parameters.getUnitary(), g_the_size), Parameters.getUnitary().transpose()), Parameters.getD())) - 1.0);
        }

        public final double scaledEllipsoidDerivative(double atnEllipsoidAnswer)
        {
            double a = 1.0 + atnEllipsoidAnswer * Parameters.getLambda().getX();
            a *= a * a;
            double b = 1.0 + atnEllipsoidAnswer*Parameters.getLambda().getY();
            b *= b * b;
            double c = 1.0 + atnEllipsoidAnswer* Parameters.getLambda().getZ();
            c *= c * c;
            // The derivative of λ / (1 + t·λ)² is −2λ² / (1 + t·λ)³.
            Matrix3By3 g_the_size = Matrix3By3.diagonalMatrix(-2.0*Parameters.getLambda().getX()*Parameters.getLambda().getX() / a, -2.0*Parameters.getLambda().getY()*Parameters.getLambda().getY() / b, -2.0*Parameters.getLambda().getZ()*Parameters.getLambda().getZ() / c);
            return Parameters.getD().dot(Matrix3By3.multiply(Matrix3By3.multiply(Matrix3By3.multiply(Parameters.getUnitary(), g_the_size), Parameters.getUnitary().transpose()), Parameters.getD()));
        }

        @Nonnull
        public ScaledEllipsoidParameters Parameters = new ScaledEllipsoidParameters();

        public static final class ScaledEllipsoidParameters implements ImmutableValueType
        {
            public ScaledEllipsoidParameters()
            {
            }

            public ScaledEllipsoidParameters(@Nonnull Cartesian lambda, @Nonnull Matrix3By3 unitary, @Nonnull Cartesian d)
            {
                this();
                this.m_lambda = lambda;
                this.m_unitary = unitary;
                this.m_d = d;
            }

            @Nonnull
            public final Matrix3By3 getUnitary()
            {
                return this.m_unitary;
            }
            @Nonnull
            private Matrix3By3 m_unitary = new Matrix3By3();

            @Nonnull
            public final Cartesian getD()
            {
                return this.m_d;
            }
            @Nonnull
            private Cartesian m_d = new Cartesian();

            @Nonnull
            public final Cartesian getLambda()
            {
                return this.m_lambda;
            }
            @Nonnull
            private Cartesian m_lambda = new Cartesian();

            @Override
            public boolean equals(Object obj)
            {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof ScaledEllipsoidParameters)) {
                    return false;
                }
                ScaledEllipsoidParameters other = (ScaledEllipsoidParameters) obj;
                return (this.m_unitary == null ? other.m_unitary == null : this.m_unitary.equalsType(other.m_unitary)) && (this.m_d == null ? other.m_d == null : this.m_d.equalsType(other.m_d)) && (this.m_lambda == null ? other.m_lambda == null : this.m_lambda.equalsType(other.m_lambda));
            }

            @Override
            public int hashCode()
            {
                int hashcode = 17;
                hashcode = 31 * hashcode + Objects.hashCode(this.m_unitary);
                hashcode = 31 * hashcode + Objects.hashCode(this.m_d);
                return 31 * hashcode + Objects.hashCode(this.m_lambda);
            }
        }
    }

    // ====================================================================================================
    //     Newton Method for Point to Ellipsoid Distance
    // ====================================================================================================

    private static class NewtonianSolverForPointToEllipsoid
    {
        /**
         * pointToEllipsoidFunction is Σ (p_i/a_i)² / (1 + t·A²/a_i²)² − 1, which is zero when x
         * lies on the surface. Point must be assigned before either method is called.
         */
        public NewtonianSolverForPointToEllipsoid(Ellipsoid ellipsoid)
        {
            m_semimajorAxisLengthSquared = ellipsoid.getSemimajorAxisLength()*ellipsoid.getSemimajorAxisLength();
            m_semiaxisLengthsSquared = new Cartesian(
                ellipsoid.getSemiaxisLengths().getX() * ellipsoid.getSemiaxisLengths().getX(),
                ellipsoid.getSemiaxisLengths().getY() * ellipsoid.getSemiaxisLengths().getY(),
                ellipsoid.getSemiaxisLengths().getZ() * ellipsoid.getSemiaxisLengths().getZ());
        }
        private double m_semimajorAxisLengthSquared;
        @Nonnull
        private Cartesian m_semiaxisLengthsSquared = new Cartesian();

        public final double pointToEllipsoidFunction(double atnEllipsoidAnswer)
        {
            double a = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared/m_semiaxisLengthsSquared.getX();
            a = Point.getX()*Point.getX() / m_semiaxisLengthsSquared.getX() / (a * a);

            double b = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared/m_semiaxisLengthsSquared.getY();
            b = a + Point.getY()*Point.getY() / m_semiaxisLengthsSquared.getY() / (b * b);

            double c = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared/m_semiaxisLengthsSquared.getZ();
            c = b + Point.getZ()*Point.getZ() / m_semiaxisLengthsSquared.getZ() / (c * c);

            return c - 1;
        }

        public final double pointToEllipsoidDerivative(double atnEllipsoidAnswer)
        {
            double a = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared / m_semiaxisLengthsSquared.getX();
            a *= a;
            // With k = A²/a_i², the derivative of (1 + k·t)^−2 is −2·(1 + k·t)^−2 / (t + 1/k).
            a = -2.0*(Point.getX()*Point.getX()/m_semiaxisLengthsSquared.getX()/a)/(atnEllipsoidAnswer + m_semiaxisLengthsSquared.getX()/m_semimajorAxisLengthSquared);

            double b = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared/m_semiaxisLengthsSquared.getY();
            b *= b;
            b = a + -2.0*(Point.getY()*Point.getY()/m_semiaxisLengthsSquared.getY()/b)/(atnEllipsoidAnswer + m_semiaxisLengthsSquared.getY()/m_semimajorAxisLengthSquared);

            double c = 1.0 + atnEllipsoidAnswer*m_semimajorAxisLengthSquared/m_semiaxisLengthsSquared.getZ();
            c *= c;
            c = b + -2.0*(Point.getZ()*Point.getZ()/m_semiaxisLengthsSquared.getZ()/c)/(atnEllipsoidAnswer + m_semiaxisLengthsSquared.getZ()/m_semimajorAxisLengthSquared);

            return c;
        }

        @Nonnull
        public Cartesian Point = new Cartesian();
    }

    // ====================================================================================================
    //     Separation Parameters Class
    // ====================================================================================================

    private static class EllipsoidSeparationParameters
    {
        public EllipsoidSeparationParameters(Ellipsoid ellipsoid, @Nonnull Cartesian displacement, @Nonnull Matrix3By3 rotation)
        {
            setOtherEllipsoid(ellipsoid);
            setDisplacementInThisFrame(displacement);
            setThisToOther(rotation);
            setOtherToThis(rotation.transpose());
            // The rotation is inverted by its transpose, so it must be orthonormal. −R·d is this
            // ellipsoid's center seen from the other.
            setDisplacementInOtherFrame(Cartesian.negate(Matrix3By3.multiply(rotation, displacement)));
        }

        private Ellipsoid backingField$OtherEllipsoid;
        public final Ellipsoid getOtherEllipsoid()
        {
            return this.backingField$OtherEllipsoid;
        }
        private final void setOtherEllipsoid(Ellipsoid value)
        {
            this.backingField$OtherEllipsoid = value;
        }

        @Nonnull
        private Cartesian backingField$DisplacementInThisFrame = new Cartesian();
        @Nonnull
        public final Cartesian getDisplacementInThisFrame()
        {
            return this.backingField$DisplacementInThisFrame;
        }
        private void setDisplacementInThisFrame(@Nonnull Cartesian value)
        {
            this.backingField$DisplacementInThisFrame = value;
        }

        @Nonnull
        private Cartesian backingField$DisplacementInOtherFrame = new Cartesian();
        @Nonnull
        public final Cartesian getDisplacementInOtherFrame()
        {
            return this.backingField$DisplacementInOtherFrame;
        }
        private void setDisplacementInOtherFrame(@Nonnull Cartesian value)
        {
            this.backingField$DisplacementInOtherFrame = value;
        }

        @Nonnull
        private Matrix3By3 backingField$ThisToOther = new Matrix3By3();
        @Nonnull
        public final Matrix3By3 getThisToOther()
        {
            return this.backingField$ThisToOther;
        }
        private void setThisToOther(@Nonnull Matrix3By3 value)
        {
            this.backingField$ThisToOther = value;
        }

        @Nonnull
        private Matrix3By3 backingField$OtherToThis = new Matrix3By3();
        @Nonnull
        public final Matrix3By3 getOtherToThis()
        {
            return this.backingField$OtherToThis;
        }
        private void setOtherToThis(@Nonnull Matrix3By3 value)
        {
            this.backingField$OtherToThis = value;
        }

        @Nonnull
        private Cartesian backingField$ClosestPointOnThisEllipsoid = new Cartesian();
        @Nonnull
        public final Cartesian getClosestPointOnThisEllipsoid()
        {
            return this.backingField$ClosestPointOnThisEllipsoid;
        }
        public void setClosestPointOnThisEllipsoid(@Nonnull Cartesian value)
        {
            this.backingField$ClosestPointOnThisEllipsoid = value;
        }

        @Nonnull
        private Cartesian backingField$ClosestPointOnOtherEllipsoid = new Cartesian();
        @Nonnull
        public final Cartesian getClosestPointOnOtherEllipsoid()
        {
            return this.backingField$ClosestPointOnOtherEllipsoid;
        }
        public void setClosestPointOnOtherEllipsoid(@Nonnull Cartesian value)
        {
            this.backingField$ClosestPointOnOtherEllipsoid = value;
        }
    }

}
