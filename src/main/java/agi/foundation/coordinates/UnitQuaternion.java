package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A quaternion of unit norm, the order of terms being <i>w</i> <i>x</i> <i>y</i> <i>z</i>, that
 * represents a rotation. Instances of this type are immutable.
 * <p>
 * A unit quaternion and the {@link Matrix3By3} built from it (the conversion inverse to
 * {@link Quaternion#Quaternion(Matrix3By3)}) describe the same rotation: the matrix turns the
 * components of a vector in the original axes into its components in the rotated axes, which is
 * what {@link Cartesian#rotate(UnitQuaternion)} does. Products are taken in the order of the
 * matrices: the matrix of {@code multiply(a, b)} is the matrix of {@code a} times the matrix of
 * {@code b}, so {@code b} is applied first.
 * </p>
 */
public final class UnitQuaternion implements IEquatable<UnitQuaternion>, ImmutableValueType {
    /**
     * Initializes a new instance as the identity rotation.
     */
    public UnitQuaternion() {
        m_w = 1.0;
    }

    /**
     * Initializes a new instance by normalizing the given elements.
     * @param w The W element.
     * @param x The X element.
     * @param y The Y element.
     * @param z The Z element.
     * @throws ArithmeticException if the norm is zero or infinite.
     */
    public UnitQuaternion(double w, double x, double y, double z) {
        this(w, x, y, z, new double[1]);
    }

    /**
     * Initializes a new instance by normalizing the given elements.
     * @param w The W element.
     * @param x The X element.
     * @param y The Y element.
     * @param z The Z element.
     * @param norm A one-element array that receives the norm of the given elements.
     * @throws ArithmeticException if the norm is zero or infinite.
     */
    public UnitQuaternion(double w, double x, double y, double z, @Nonnull double[] norm) {
        norm[0] = Math.sqrt(w * w + x * x + y * y + z * z);
        if (norm[0] == 0.0) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeZero());
        }
        if (Double.isInfinite(norm[0])) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeInfinite());
        }
        m_w = w / norm[0];
        m_x = x / norm[0];
        m_y = y / norm[0];
        m_z = z / norm[0];
    }

    /**
     * Stores the elements as given, for values already of unit norm (or undefined).
     */
    private UnitQuaternion(double w, double x, double y, double z, boolean normalized) {
        m_w = w;
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Initializes a new instance from a rotation matrix, which is expected to be orthonormal. The
     * result has a non-negative W element.
     * @param matrix The rotation matrix.
     */
    public UnitQuaternion(@Nonnull Matrix3By3 matrix) {
        this(new Quaternion(matrix));
    }

    private UnitQuaternion(@Nonnull Quaternion quaternion) {
        this(quaternion.getW(), quaternion.getX(), quaternion.getY(), quaternion.getZ());
    }

    /**
     * Initializes a new instance from an angle and axis: (cos(angle/2), sin(angle/2) axis).
     * @param rotation The angle-axis rotation.
     */
    public UnitQuaternion(@Nonnull AngleAxisRotation rotation) {
        double halfAngle = rotation.getAngle() / 2.0;
        double s = Math.sin(halfAngle);
        UnitCartesian axis = rotation.getAxis();
        m_w = Math.cos(halfAngle);
        m_x = s * axis.getX();
        m_y = s * axis.getY();
        m_z = s * axis.getZ();
    }

    /**
     * Initializes a new instance from a rotation about one of the coordinate axes.
     * @param rotation The elementary rotation.
     */
    public UnitQuaternion(@Nonnull ElementaryRotation rotation) {
        double halfAngle = rotation.getAngle() / 2.0;
        double s = Math.sin(halfAngle);
        m_w = Math.cos(halfAngle);
        switch (rotation.getAxis()) {
            case FIRST:
                m_x = s;
                break;
            case SECOND:
                m_y = s;
                break;
            case THIRD:
                m_z = s;
                break;
            default:
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }
    }

    /** Gets the identity rotation. */
    @Nonnull
    public static UnitQuaternion getIdentity() {
        return s_identity;
    }

    /** Gets a value with all elements {@link Double#NaN}. */
    @Nonnull
    public static UnitQuaternion getUndefined() {
        return s_undefined;
    }

    /** Gets the W element (index 0). */
    public final double getW() {
        return m_w;
    }

    /** Gets the X element (index 1). */
    public final double getX() {
        return m_x;
    }

    /** Gets the Y element (index 2). */
    public final double getY() {
        return m_y;
    }

    /** Gets the Z element (index 3). */
    public final double getZ() {
        return m_z;
    }

    /** Gets a value indicating whether any element is {@link Double#NaN}. */
    public final boolean getIsUndefined() {
        return Double.isNaN(m_w) || Double.isNaN(m_x) || Double.isNaN(m_y) || Double.isNaN(m_z);
    }

    /**
     * Gets the conjugate (w, -x, -y, -z), which for a unit quaternion is the inverse rotation.
     */
    @Nonnull
    public final UnitQuaternion conjugate() {
        return new UnitQuaternion(m_w, -m_x, -m_y, -m_z, true);
    }

    /**
     * Multiplies this rotation (on the left) by another: the matrix of the result is the matrix of
     * this quaternion times the matrix of the other, so the other is applied first.
     * @param other The quaternion on the right.
     * @return The product.
     */
    @Nonnull
    public final UnitQuaternion multiply(@Nonnull UnitQuaternion other) {
        // This is the Hamilton product other (x) this.
        return new UnitQuaternion(
                other.m_w * m_w - other.m_x * m_x - other.m_y * m_y - other.m_z * m_z,
                other.m_w * m_x + other.m_x * m_w + other.m_y * m_z - other.m_z * m_y,
                other.m_w * m_y - other.m_x * m_z + other.m_y * m_w + other.m_z * m_x,
                other.m_w * m_z + other.m_x * m_y - other.m_y * m_x + other.m_z * m_w);
    }

    /**
     * Multiplies two rotations, as {@link #multiply(UnitQuaternion)} does.
     * @param left The quaternion on the left, applied last.
     * @param right The quaternion on the right, applied first.
     * @return The product.
     */
    @Nonnull
    public static UnitQuaternion multiply(@Nonnull UnitQuaternion left, @Nonnull UnitQuaternion right) {
        return left.multiply(right);
    }

    /**
     * Negates every element. The result describes the same rotation.
     * @param value The quaternion.
     * @return The negation.
     */
    @Nonnull
    public static UnitQuaternion negate(@Nonnull UnitQuaternion value) {
        return new UnitQuaternion(-value.m_w, -value.m_x, -value.m_y, -value.m_z, true);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnitQuaternion && equalsType((UnitQuaternion) obj);
    }

    /**
     * Indicates whether each element of another quaternion is exactly equal to this one's.
     * @param other The quaternion to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull UnitQuaternion other) {
        return m_w == other.m_w && m_x == other.m_x && m_y == other.m_y && m_z == other.m_z;
    }

    /**
     * Indicates whether each element of another quaternion is within an epsilon of this one's.
     * @param other The quaternion to compare.
     * @param epsilon The largest difference allowed in each element.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull UnitQuaternion other, double epsilon) {
        return Math.abs(m_w - other.m_w) <= epsilon && Math.abs(m_x - other.m_x) <= epsilon
                && Math.abs(m_y - other.m_y) <= epsilon && Math.abs(m_z - other.m_z) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_w + 0.0), Double.hashCode(m_x + 0.0), Double.hashCode(m_y + 0.0), Double.hashCode(m_z + 0.0));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}", m_w, m_x, m_y, m_z);
    }

    /**
     * Indicates whether two quaternions are exactly equal.
     * @param left The first quaternion.
     * @param right The second quaternion.
     * @return true if they are equal; otherwise false.
     */
    public static boolean equals(@Nonnull UnitQuaternion left, @Nonnull UnitQuaternion right) {
        return left.equalsType(right);
    }

    @Nonnull
    private static final UnitQuaternion s_identity = new UnitQuaternion(1.0, 0.0, 0.0, 0.0, true);
    @Nonnull
    private static final UnitQuaternion s_undefined = new UnitQuaternion(Double.NaN, Double.NaN, Double.NaN, Double.NaN, true);

    private double m_w;
    private double m_x;
    private double m_y;
    private double m_z;
}
