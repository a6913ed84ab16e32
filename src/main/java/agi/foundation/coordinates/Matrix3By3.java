package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A 3-by-3 matrix. Instances of this type are immutable. A rotation matrix turns the components
 * of a vector in the original axes into its components in the rotated axes: its rows are the
 * rotated axes expressed in the original ones.
 */
public final class Matrix3By3 implements IEquatable<Matrix3By3>, ImmutableValueType {
    /**
     * Initializes a new instance with all elements zero.
     */
    public Matrix3By3() {
    }

    /**
     * Initializes a new instance from its elements, row by row.
     */
    public Matrix3By3(double m11, double m12, double m13, double m21, double m22, double m23, double m31, double m32, double m33) {
        m_m11 = m11;
        m_m12 = m12;
        m_m13 = m13;
        m_m21 = m21;
        m_m22 = m22;
        m_m23 = m23;
        m_m31 = m31;
        m_m32 = m32;
        m_m33 = m33;
    }

    /**
     * Initializes the rotation matrix of a unit quaternion.
     * @param q The rotation.
     */
    public Matrix3By3(@Nonnull UnitQuaternion q) {
        double w = q.getW();
        double x = q.getX();
        double y = q.getY();
        double z = q.getZ();
        double ww = w * w;
        double xx = x * x;
        double yy = y * y;
        double zz = z * z;
        m_m11 = ww + xx - yy - zz;
        m_m12 = 2.0 * (x * y + w * z);
        m_m13 = 2.0 * (x * z - w * y);
        m_m21 = 2.0 * (x * y - w * z);
        m_m22 = ww - xx + yy - zz;
        m_m23 = 2.0 * (y * z + w * x);
        m_m31 = 2.0 * (x * z + w * y);
        m_m32 = 2.0 * (y * z - w * x);
        m_m33 = ww - xx - yy + zz;
    }

    /**
     * Initializes the rotation matrix of an angle-axis rotation.
     * @param rotation The rotation.
     */
    public Matrix3By3(@Nonnull AngleAxisRotation rotation) {
        this(new UnitQuaternion(rotation));
    }

    /**
     * Initializes the rotation matrix of a rotation about one of the coordinate axes. For the
     * third axis this is [[c, s, 0], [-s, c, 0], [0, 0, 1]].
     * @param rotation The rotation.
     */
    public Matrix3By3(@Nonnull ElementaryRotation rotation) {
        double c = Math.cos(rotation.getAngle());
        double s = Math.sin(rotation.getAngle());
        switch (rotation.getAxis()) {
            case FIRST:
                m_m11 = 1.0;
                m_m22 = c;
                m_m23 = s;
                m_m32 = -s;
                m_m33 = c;
                break;
            case SECOND:
                m_m11 = c;
                m_m13 = -s;
                m_m22 = 1.0;
                m_m31 = s;
                m_m33 = c;
                break;
            case THIRD:
                m_m11 = c;
                m_m12 = s;
                m_m21 = -s;
                m_m22 = c;
                m_m33 = 1.0;
                break;
            default:
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }
    }

    /**
     * Initializes the rotation matrix of an Euler sequence: the first rotation is applied first,
     * so the matrix is third times second times first.
     * @param sequence The sequence.
     */
    public Matrix3By3(@Nonnull EulerSequence sequence) {
        this(sequence.getThirdRotation().multiply(sequence.getSecondRotation().multiply(new Matrix3By3(sequence.getFirstRotation()))));
    }

    /**
     * Initializes a new instance from a symmetric matrix.
     * @param matrix The symmetric matrix.
     */
    public Matrix3By3(@Nonnull Matrix3By3Symmetric matrix) {
        this(matrix.getM11(), matrix.getM12(), matrix.getM13(),
             matrix.getM21(), matrix.getM22(), matrix.getM23(),
             matrix.getM31(), matrix.getM32(), matrix.getM33());
    }

    private Matrix3By3(@Nonnull Matrix3By3 matrix) {
        this(matrix.m_m11, matrix.m_m12, matrix.m_m13, matrix.m_m21, matrix.m_m22, matrix.m_m23, matrix.m_m31, matrix.m_m32, matrix.m_m33);
    }

    /** Gets the identity matrix. */
    @Nonnull
    public static Matrix3By3 getIdentity() {
        return s_identity;
    }

    /**
     * Builds the diagonal matrix of the given elements.
     * @param vector The diagonal elements.
     * @return The diagonal matrix.
     */
    @Nonnull
    public static Matrix3By3 diagonalMatrix(@Nonnull Cartesian vector) {
        return diagonalMatrix(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * Builds the diagonal matrix of the given elements.
     * @return The diagonal matrix.
     */
    @Nonnull
    public static Matrix3By3 diagonalMatrix(double m11, double m22, double m33) {
        return new Matrix3By3(m11, 0.0, 0.0, 0.0, m22, 0.0, 0.0, 0.0, m33);
    }

    /**
     * Builds the matrix that, multiplied by a vector w, gives the cross product {@code vector} x w.
     * @param vector The vector on the left of the cross product.
     * @return The skew-symmetric matrix.
     */
    @Nonnull
    public static Matrix3By3 crossProductEquivalentMatrix(@Nonnull Cartesian vector) {
        double x = vector.getX();
        double y = vector.getY();
        double z = vector.getZ();
        return new Matrix3By3(0.0, -z, y, z, 0.0, -x, -y, x, 0.0);
    }

    /** Gets the element in row 1, column 1. */
    public final double getM11() {
        return m_m11;
    }

    /** Gets the element in row 1, column 2. */
    public final double getM12() {
        return m_m12;
    }

    /** Gets the element in row 1, column 3. */
    public final double getM13() {
        return m_m13;
    }

    /** Gets the element in row 2, column 1. */
    public final double getM21() {
        return m_m21;
    }

    /** Gets the element in row 2, column 2. */
    public final double getM22() {
        return m_m22;
    }

    /** Gets the element in row 2, column 3. */
    public final double getM23() {
        return m_m23;
    }

    /** Gets the element in row 3, column 1. */
    public final double getM31() {
        return m_m31;
    }

    /** Gets the element in row 3, column 2. */
    public final double getM32() {
        return m_m32;
    }

    /** Gets the element in row 3, column 3. */
    public final double getM33() {
        return m_m33;
    }

    /**
     * Gets the element at the given zero-based row and column.
     * @param row The row, 0 to 2.
     * @param column The column, 0 to 2.
     * @return The element.
     */
    public final double get(int row, int column) {
        if (column < 0 || column > 2) {
            throw new ArgumentOutOfRangeException("column");
        }
        switch (row) {
            case 0:
                return column == 0 ? m_m11 : column == 1 ? m_m12 : m_m13;
            case 1:
                return column == 0 ? m_m21 : column == 1 ? m_m22 : m_m23;
            case 2:
                return column == 0 ? m_m31 : column == 1 ? m_m32 : m_m33;
            default:
                throw new ArgumentOutOfRangeException("row");
        }
    }

    /** Gets the transpose. */
    @Nonnull
    public final Matrix3By3 transpose() {
        return new Matrix3By3(m_m11, m_m21, m_m31, m_m12, m_m22, m_m32, m_m13, m_m23, m_m33);
    }

    /**
     * Gets the inverse, from the adjugate and the determinant.
     * @return The inverse.
     * @throws IllegalStateException if the matrix is singular.
     */
    @Nonnull
    public final Matrix3By3 invert() {
        double c11 = m_m22 * m_m33 - m_m23 * m_m32;
        double c12 = m_m23 * m_m31 - m_m21 * m_m33;
        double c13 = m_m21 * m_m32 - m_m22 * m_m31;
        double determinant = m_m11 * c11 + m_m12 * c12 + m_m13 * c13;
        if (determinant == 0.0) {
            throw new IllegalStateException(Localization.getSingularMatrix());
        }
        double f = 1.0 / determinant;
        return new Matrix3By3(
                f * c11, f * (m_m13 * m_m32 - m_m12 * m_m33), f * (m_m12 * m_m23 - m_m13 * m_m22),
                f * c12, f * (m_m11 * m_m33 - m_m13 * m_m31), f * (m_m13 * m_m21 - m_m11 * m_m23),
                f * c13, f * (m_m12 * m_m31 - m_m11 * m_m32), f * (m_m11 * m_m22 - m_m12 * m_m21));
    }

    /**
     * Adds another matrix to this one.
     * @param other The matrix to add.
     * @return The sum.
     */
    @Nonnull
    public final Matrix3By3 add(@Nonnull Matrix3By3 other) {
        return new Matrix3By3(
                m_m11 + other.m_m11, m_m12 + other.m_m12, m_m13 + other.m_m13,
                m_m21 + other.m_m21, m_m22 + other.m_m22, m_m23 + other.m_m23,
                m_m31 + other.m_m31, m_m32 + other.m_m32, m_m33 + other.m_m33);
    }

    /**
     * Subtracts another matrix from this one.
     * @param other The matrix to subtract.
     * @return The difference.
     */
    @Nonnull
    public final Matrix3By3 subtract(@Nonnull Matrix3By3 other) {
        return add(other.multiply(-1.0));
    }

    /**
     * Multiplies every element by a scalar.
     * @param scalar The scalar.
     * @return The product.
     */
    @Nonnull
    public final Matrix3By3 multiply(double scalar) {
        return new Matrix3By3(
                m_m11 * scalar, m_m12 * scalar, m_m13 * scalar,
                m_m21 * scalar, m_m22 * scalar, m_m23 * scalar,
                m_m31 * scalar, m_m32 * scalar, m_m33 * scalar);
    }

    /**
     * Multiplies this matrix (on the left) by another.
     * @param other The matrix on the right.
     * @return The product.
     */
    @Nonnull
    public final Matrix3By3 multiply(@Nonnull Matrix3By3 other) {
        return new Matrix3By3(
                m_m11 * other.m_m11 + m_m12 * other.m_m21 + m_m13 * other.m_m31,
                m_m11 * other.m_m12 + m_m12 * other.m_m22 + m_m13 * other.m_m32,
                m_m11 * other.m_m13 + m_m12 * other.m_m23 + m_m13 * other.m_m33,
                m_m21 * other.m_m11 + m_m22 * other.m_m21 + m_m23 * other.m_m31,
                m_m21 * other.m_m12 + m_m22 * other.m_m22 + m_m23 * other.m_m32,
                m_m21 * other.m_m13 + m_m22 * other.m_m23 + m_m23 * other.m_m33,
                m_m31 * other.m_m11 + m_m32 * other.m_m21 + m_m33 * other.m_m31,
                m_m31 * other.m_m12 + m_m32 * other.m_m22 + m_m33 * other.m_m32,
                m_m31 * other.m_m13 + m_m32 * other.m_m23 + m_m33 * other.m_m33);
    }

    /**
     * Multiplies this matrix by a column vector.
     * @param vector The vector.
     * @return The product.
     */
    @Nonnull
    public final Cartesian multiply(@Nonnull Cartesian vector) {
        double x = vector.getX();
        double y = vector.getY();
        double z = vector.getZ();
        return new Cartesian(
                m_m11 * x + m_m12 * y + m_m13 * z,
                m_m21 * x + m_m22 * y + m_m23 * z,
                m_m31 * x + m_m32 * y + m_m33 * z);
    }

    /**
     * Adds two matrices.
     * @return The sum.
     */
    @Nonnull
    public static Matrix3By3 add(@Nonnull Matrix3By3 left, @Nonnull Matrix3By3 right) {
        return left.add(right);
    }

    /**
     * Subtracts one matrix from another.
     * @return The difference.
     */
    @Nonnull
    public static Matrix3By3 subtract(@Nonnull Matrix3By3 left, @Nonnull Matrix3By3 right) {
        return left.subtract(right);
    }

    /**
     * Multiplies two matrices.
     * @return The product.
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull Matrix3By3 left, @Nonnull Matrix3By3 right) {
        return left.multiply(right);
    }

    /**
     * Multiplies a matrix by a symmetric matrix.
     * @return The product.
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull Matrix3By3 left, @Nonnull Matrix3By3Symmetric right) {
        return left.multiply(new Matrix3By3(right));
    }

    /**
     * Multiplies a matrix by a column vector.
     * @return The product.
     */
    @Nonnull
    public static Cartesian multiply(@Nonnull Matrix3By3 left, @Nonnull Cartesian right) {
        return left.multiply(right);
    }

    /**
     * Multiplies a scalar by a matrix.
     * @return The product.
     */
    @Nonnull
    public static Matrix3By3 multiply(double left, @Nonnull Matrix3By3 right) {
        return right.multiply(left);
    }

    /**
     * Multiplies a matrix by a scalar.
     * @return The product.
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull Matrix3By3 left, double right) {
        return left.multiply(right);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Matrix3By3 && equalsType((Matrix3By3) obj);
    }

    /**
     * Indicates whether each element of another matrix is exactly equal to this one's.
     * @param other The matrix to compare.
     * @return true if they are equal; otherwise false.
     */
    @Override
    public final boolean equalsType(@Nonnull Matrix3By3 other) {
        return m_m11 == other.m_m11 && m_m12 == other.m_m12 && m_m13 == other.m_m13
                && m_m21 == other.m_m21 && m_m22 == other.m_m22 && m_m23 == other.m_m23
                && m_m31 == other.m_m31 && m_m32 == other.m_m32 && m_m33 == other.m_m33;
    }

    /**
     * Indicates whether each element of another matrix is within an epsilon of this one's.
     * @param other The matrix to compare.
     * @param epsilon The largest difference allowed in each element.
     * @return true if they are equal within the epsilon; otherwise false.
     */
    public final boolean equalsEpsilon(@Nonnull Matrix3By3 other, double epsilon) {
        return Math.abs(m_m11 - other.m_m11) <= epsilon && Math.abs(m_m12 - other.m_m12) <= epsilon && Math.abs(m_m13 - other.m_m13) <= epsilon
                && Math.abs(m_m21 - other.m_m21) <= epsilon && Math.abs(m_m22 - other.m_m22) <= epsilon && Math.abs(m_m23 - other.m_m23) <= epsilon
                && Math.abs(m_m31 - other.m_m31) <= epsilon && Math.abs(m_m32 - other.m_m32) <= epsilon && Math.abs(m_m33 - other.m_m33) <= epsilon;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(
                HashCode.combine(Double.hashCode(m_m11 + 0.0), Double.hashCode(m_m12 + 0.0), Double.hashCode(m_m13 + 0.0)),
                HashCode.combine(Double.hashCode(m_m21 + 0.0), Double.hashCode(m_m22 + 0.0), Double.hashCode(m_m23 + 0.0)),
                HashCode.combine(Double.hashCode(m_m31 + 0.0), Double.hashCode(m_m32 + 0.0), Double.hashCode(m_m33 + 0.0)));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}",
                m_m11, m_m12, m_m13, m_m21, m_m22, m_m23, m_m31, m_m32, m_m33);
    }

    /**
     * Indicates whether two matrices are exactly equal.
     * @return true if they are equal; otherwise false.
     */
    public static boolean equals(@Nonnull Matrix3By3 left, @Nonnull Matrix3By3 right) {
        return left.equalsType(right);
    }

    @Nonnull
    private static final Matrix3By3 s_identity = diagonalMatrix(1.0, 1.0, 1.0);

    private double m_m11;
    private double m_m12;
    private double m_m13;
    private double m_m21;
    private double m_m22;
    private double m_m23;
    private double m_m31;
    private double m_m32;
    private double m_m33;
}
