package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A set of 3-dimensional Cartesian coordinates of unit magnitude. Instances of this type are
 * immutable.
 */
public final class UnitCartesian implements IEquatable<UnitCartesian>, ImmutableValueType {
    /**
     * Initializes a new instance with all components zero, a placeholder to be assigned.
     */
    public UnitCartesian() {
    }

    /**
     * Initializes a new instance by normalizing the given components.
     * @param x The X component.
     * @param y The Y component.
     * @param z The Z component.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    public UnitCartesian(double x, double y, double z) {
        this(x, y, z, new double[1]);
    }

    /**
     * Initializes a new instance by normalizing the given components.
     * @param x The X component.
     * @param y The Y component.
     * @param z The Z component.
     * @param magnitude A one-element array that receives the magnitude of the given components.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    public UnitCartesian(double x, double y, double z, @Nonnull double[] magnitude) {
        magnitude[0] = Math.sqrt(x * x + y * y + z * z);
        if (magnitude[0] == 0.0) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeZero());
        }
        if (Double.isInfinite(magnitude[0])) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeInfinite());
        }
        m_x = x / magnitude[0];
        m_y = y / magnitude[0];
        m_z = z / magnitude[0];
    }

    /**
     * Stores the components as given, for values already of unit length (or undefined).
     */
    private UnitCartesian(double x, double y, double z, boolean normalized) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Initializes a new instance in the direction of a {@link Cartesian}.
     * @param cartesian The vector.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    public UnitCartesian(@Nonnull Cartesian cartesian) {
        this(cartesian.getX(), cartesian.getY(), cartesian.getZ());
    }

    /**
     * Initializes a new instance in the direction of a {@link Cartesian}.
     * @param cartesian The vector.
     * @param magnitude A one-element array that receives the magnitude of the vector.
     * @throws ArithmeticException if the magnitude is zero or infinite.
     */
    public UnitCartesian(@Nonnull Cartesian cartesian, @Nonnull double[] magnitude) {
        this(cartesian.getX(), cartesian.getY(), cartesian.getZ(), magnitude);
    }

    /**
     * Initializes a new instance from a clock angle, measured in the XY plane from +X toward +Y,
     * and a cone angle, measured from +Z.
     * @param clock The clock angle, in radians.
     * @param cone The cone angle, in radians.
     */
    public UnitCartesian(double clock, double cone) {
        double sinCone = Math.sin(cone);
        m_x = sinCone * Math.cos(clock);
        m_y = sinCone * Math.sin(clock);
        m_z = Math.cos(cone);
    }

    /**
     * Initializes a new instance from a {@link UnitSpherical}.
     * @param spherical The direction.
     */
    public UnitCartesian(@Nonnull UnitSpherical spherical) {
        this(spherical.getClock(), spherical.getCone());
    }

    /**
     * Initializes a new instance in the XY plane from a {@link UnitRectangular}.
     * @param rectangular The direction in the XY plane.
     */
    public UnitCartesian(@Nonnull UnitRectangular rectangular) {
        m_x = rectangular.getX();
        m_y = rectangular.getY();
        m_z = 0.0;
    }

    /** Gets the unit vector along +X. */
    @Nonnull
    public static UnitCartesian getUnitX() {
        return s_x;
    }

    /** Gets the unit vector along +Y. */
    @Nonnull
    public static UnitCartesian getUnitY() {
        return s_y;
    }

    /** Gets the unit vector along +Z. */
    @Nonnull
    public static UnitCartesian getUnitZ() {
        return s_z;
    }

    /** Gets a value with all components {@link Double#NaN}. */
    @Nonnull
    public static UnitCartesian getUndefined() {
        return s_undefined;
    }

    /** Gets the X component. */
    public final double getX() {
        return m_x;
    }

    /** Gets the Y component. */
    public final double getY() {
        return m_y;
    }

    /** Gets the Z component. */
    public final double getZ() {
        return m_z;
    }

    /**
     * Gets the component at the given index: 0 is X, 1 is Y and 2 is Z.
     * @param index The index.
     * @return The component.
     */
    public final double get(int index) {
        switch (index) {
            case 0:
                return m_x;
            case 1:
                return m_y;
            case 2:
                return m_z;
            default:
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /** Gets the unit vector of opposite direction. */
    @Nonnull
    public final UnitCartesian invert() {
        return new UnitCartesian(-m_x, -m_y, -m_z, true);
    }

    /**
     * Multiplies this unit vector by a scalar.
     * @param scalar The scalar.
     * @return The product, a vector of magnitude |scalar|.
     */
    @Nonnull
    public final Cartesian multiply(double scalar) {
        return new Cartesian(m_x * scalar, m_y * scalar, m_z * scalar);
    }

    /**
     * Forms the dot product of this unit vector and a vector.
     * @param other The vector.
     * @return The dot product.
     */
    public final double dot(@Nonnull Cartesian other) {
        return m_x * other.getX() + m_y * other.getY() + m_z * other.getZ();
    }

    /**
     * Forms the cross product of this unit vector (on the left) and a vector.
     * @param other The vector on the right.
     * @return The cross product.
     */
    @Nonnull
    public final Cartesian cross(@Nonnull Cartesian other) {
        return new Cartesian(
                m_y * other.getZ() - m_z * other.getY(),
                m_z * other.getX() - m_x * other.getZ(),
                m_x * other.getY() - m_y * other.getX());
    }

    /**
     * Gets the angle between this unit vector and another, in [0, pi].
     * @param other The other unit vector.
     * @return The angle, in radians.
     */
    public final double angleBetween(@Nonnull UnitCartesian other) {
        // atan2 of |a x b| and a . b keeps full precision near 0 and pi, where acos does not.
        Cartesian cross = cross(Cartesian.toCartesian(other));
        return Math.atan2(cross.getMagnitude(), dot(Cartesian.toCartesian(other)));
    }

    /**
     * Expresses this unit vector in the axes the rotation leads to, as
     * {@link Cartesian#rotate(UnitQuaternion)} does.
     * @param rotation The rotation.
     * @return The rotated unit vector.
     */
    @Nonnull
    public final UnitCartesian rotate(@Nonnull UnitQuaternion rotation) {
        return rotate(new Matrix3By3(rotation));
    }

    /**
     * Multiplies the given rotation matrix (on the left) by this unit vector.
     * @param rotation The matrix, which must be orthonormal for the result to keep unit length.
     * @return The rotated unit vector.
     */
    @Nonnull
    public final UnitCartesian rotate(@Nonnull Matrix3By3 rotation) {
        Cartesian result = Matrix3By3.multiply(rotation, Cartesian.toCartesian(this));
        return new UnitCartesian(result.getX(), result.getY(), result.getZ(), true);
    }

    /**
     * Expresses this unit vector in the axes the elementary rotation leads to.
     * @param rotation The rotation.
     * @return The rotated unit vector.
     */
    @Nonnull
    public final UnitCartesian rotate(@Nonnull ElementaryRotation rotation) {
        return rotate(new Matrix3By3(rotation));
    }

    /**
     * Multiplies a scalar by a unit vector.
     * @param scalar The scalar.
     * @param unit The unit vector.
     * @return The product.
     */
    @Nonnull
    public static Cartesian multiply(double scalar, @Nonnull UnitCartesian unit) {
        return unit.multiply(scalar);
    }

    /**
     * Multiplies a unit vector by a scalar.
     * @param unit The unit vector.
     * @param scalar The scalar.
     * @return The product.
     */
    @Nonnull
    public static Cartesian multiply(@Nonnull UnitCartesian unit, double scalar) {
        return unit.multiply(scalar);
    }

    /**
     * Adds two unit vectors.
     * @param left The first vector.
     * @param right The second vector.
     * @return The sum, which is not normalized.
     */
    @Nonnull
    public static Cartesian add(@Nonnull UnitCartesian left, @Nonnull UnitCartesian right) {
        return Cartesian.add(Cartesian.toCartesian(left), Cartesian.toCartesian(right));
    }

    /**
     * Adds a vector to a unit vector.
     * @param left The unit vector.
     * @param right The vector.
     * @return The sum.
     */
    @Nonnull
    public static Cartesian add(@Nonnull UnitCartesian left, @Nonnull Cartesian right) {
        return Cartesian.add(Cartesian.toCartesian(left), right);
    }

    /**
     * Adds a unit vector to a vector.
     * @param left The vector.
     * @param right The unit vector.
     * @return The sum.
     */
    @Nonnull
    public static Cartesian add(@Nonnull Cartesian left, @Nonnull UnitCartesian right) {
        return Cartesian.add(left, Cartesian.toCartesian(right));
    }

    /**
     * Subtracts a vector from a unit vector.
     * @param left The unit vector.
     * @param right The vector.
     * @return The difference.
     */
    @Nonnull
    public static Cartesian subtract(@Nonnull UnitCartesian left, @Nonnull Cartesian right) {
        return Cartesian.subtract(Cartesian.toCartesian(left), right);
    }

    /**
     * Gets the unit vector of opposite direction.
     * @param value The unit vector.
     * @return The negation.
     */
    @Nonnull
    public static UnitCartesian negate(@Nonnull UnitCartesian value) {
        return value.invert();
    }

    /**
     * Normalizes the motion of a vector: the unit vector in its direction, and the derivatives of
     * that unit vector, up to the lower of the given order and the motion's order (at most two).
     * @param motion The motion of the vector.
     * @param order The highest derivative order wanted.
     * @return The motion of the unit vector.
     * @throws ArithmeticException if the vector has zero or infinite magnitude.
     */
    @Nonnull
    public static Motion2<UnitCartesian, Cartesian> convertMotion(@Nonnull Motion1<Cartesian> motion, int order) {
        order = Math.min(Math.min(order, motion.getOrder()), 2);
        double[] magnitudeOut = new double[1];
        UnitCartesian unit = new UnitCartesian(motion.getValue(), magnitudeOut);
        if (order < 1) {
            return new Motion2<UnitCartesian, Cartesian>(unit, new Cartesian[0]);
        }

        // With u = r / m and m' = u . r':
        //   u'  = (r' - u m') / m
        //   u'' = (r'' - u m'' - 2 u' m') / m, where m'' = (|r'|^2 - m'^2) / m + u . r''.
        double magnitude = magnitudeOut[0];
        Cartesian velocity = motion.get(1);
        double magnitudeDot = unit.dot(velocity);
        Cartesian unitDot = Cartesian.subtract(velocity, unit.multiply(magnitudeDot)).divide(magnitude);
        if (order < 2) {
            return new Motion2<UnitCartesian, Cartesian>(unit, new Cartesian[] { unitDot });
        }

        Cartesian acceleration = motion.get(2);
        double magnitudeDotDot = (velocity.getMagnitudeSquared() - magnitudeDot * magnitudeDot) / magnitude + unit.dot(acceleration);
        Cartesian unitDotDot = Cartesian.subtract(Cartesian.subtract(acceleration, unit.multiply(magnitudeDotDot)), unitDot.multiply(2.0 * magnitudeDot)).divide(magnitude);
        return new Motion2<UnitCartesian, Cartesian>(unit, new Cartesian[] { unitDot, unitDotDot });
    }

    /**
     * Gets the dihedral angle from one unit vector to another about an axis: the right-handed angle
     * about the axis, in (-pi, pi], from the plane holding the axis and {@code from} to the plane
     * holding the axis and {@code to}.
     * @param from The unit vector the angle is measured from.
     * @param to The unit vector the angle is measured to.
     * @param axis The axis of the angle.
     * @return The angle, in radians.
     */
    public static double dihedralAngle(@Nonnull UnitCartesian from, @Nonnull UnitCartesian to, @Nonnull UnitCartesian axis) {
        Cartesian f = Cartesian.toCartesian(from);
        Cartesian t = Cartesian.toCartesian(to);
        Cartesian a = Cartesian.toCartesian(axis);
        return Math.atan2(a.dot(f.cross(t)), f.dot(t) - a.dot(f) * a.dot(t));
    }

    /**
     * Gets the dihedral angle, as {@link #dihedralAngle(UnitCartesian, UnitCartesian, UnitCartesian)}
     * does, with its derivatives up to the given order (at most two, and no more than every input
     * holds).
     * @param from The motion of the unit vector the angle is measured from.
     * @param to The motion of the unit vector the angle is measured to.
     * @param axis The motion of the axis of the angle.
     * @param order The highest derivative order wanted.
     * @return The angle and its derivatives.
     */
    @Nonnull
    public static Motion1<Double> dihedralAngle(@Nonnull Motion2<UnitCartesian, Cartesian> from, @Nonnull Motion2<UnitCartesian, Cartesian> to,
                                                @Nonnull Motion2<UnitCartesian, Cartesian> axis, int order) {
        order = Math.min(Math.min(Math.min(Math.min(order, 2), from.getOrder()), to.getOrder()), axis.getOrder());
        Cartesian f = Cartesian.toCartesian(from.getValue());
        Cartesian t = Cartesian.toCartesian(to.getValue());
        Cartesian a = Cartesian.toCartesian(axis.getValue());

        // angle = atan2(s, c) with s = a . (f x t) and c = f . t - (a . f)(a . t).
        double p = a.dot(f);
        double q = a.dot(t);
        double s = a.dot(f.cross(t));
        double c = f.dot(t) - p * q;
        double angle = Math.atan2(s, c);
        if (order < 1) {
            return new Motion1<Double>(new Double[] { angle });
        }

        Cartesian f1 = from.get(1);
        Cartesian t1 = to.get(1);
        Cartesian a1 = axis.get(1);
        double p1 = a1.dot(f) + a.dot(f1);
        double q1 = a1.dot(t) + a.dot(t1);
        double s1 = a1.dot(f.cross(t)) + a.dot(f1.cross(t)) + a.dot(f.cross(t1));
        double c1 = f1.dot(t) + f.dot(t1) - p1 * q - p * q1;
        double d = s * s + c * c;
        double n = c * s1 - s * c1;
        double angleDot = n / d;
        if (order < 2) {
            return new Motion1<Double>(new Double[] { angle, angleDot });
        }

        Cartesian f2 = from.get(2);
        Cartesian t2 = to.get(2);
        Cartesian a2 = axis.get(2);
        double p2 = a2.dot(f) + 2.0 * a1.dot(f1) + a.dot(f2);
        double q2 = a2.dot(t) + 2.0 * a1.dot(t1) + a.dot(t2);
        double s2 = a2.dot(f.cross(t)) + a.dot(f2.cross(t)) + a.dot(f.cross(t2))
                + 2.0 * (a1.dot(f1.cross(t)) + a1.dot(f.cross(t1)) + a.dot(f1.cross(t1)));
        double c2 = f2.dot(t) + 2.0 * f1.dot(t1) + f.dot(t2) - p2 * q - 2.0 * p1 * q1 - p * q2;
        double n1 = c * s2 - s * c2;
        double d1 = 2.0 * (s * s1 + c * c1);
        double angleDotDot = (n1 * d - n * d1) / (d * d);
        return new Motion1<Double>(new Double[] { angle, angleDot, angleDotDot });
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnitCartesian && equalsType((UnitCartesian) obj);
    }

    /**
     * Indicates whether each component of another unit vector is exactly equal to this one's.
     * @param other The unit vector to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull UnitCartesian other) {
        return m_x == other.m_x && m_y == other.m_y && m_z == other.m_z;
    }

    /**
     * Indicates whether each component of another unit vector is within an epsilon of this one's.
     * @param other The unit vector to compare.
     * @param epsilon The largest difference allowed in each component.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull UnitCartesian other, double epsilon) {
        return Math.abs(m_x - other.m_x) <= epsilon && Math.abs(m_y - other.m_y) <= epsilon && Math.abs(m_z - other.m_z) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_x + 0.0), Double.hashCode(m_y + 0.0), Double.hashCode(m_z + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_x, m_y, m_z);
    }

    /**
     * Indicates whether two unit vectors are exactly equal.
     * @param left The first unit vector.
     * @param right The second unit vector.
     * @return true if they are equal; otherwise false.
     */
    public static boolean equals(@Nonnull UnitCartesian left, @Nonnull UnitCartesian right) {
        return left.equalsType(right);
    }

    @Nonnull
    private static final UnitCartesian s_x = new UnitCartesian(1.0, 0.0, 0.0, true);
    @Nonnull
    private static final UnitCartesian s_y = new UnitCartesian(0.0, 1.0, 0.0, true);
    @Nonnull
    private static final UnitCartesian s_z = new UnitCartesian(0.0, 0.0, 1.0, true);
    @Nonnull
    private static final UnitCartesian s_undefined = new UnitCartesian(Double.NaN, Double.NaN, Double.NaN, true);

    private double m_x;
    private double m_y;
    private double m_z;
}
