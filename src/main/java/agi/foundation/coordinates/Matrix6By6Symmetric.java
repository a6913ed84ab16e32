package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Symmetric 6 by 6 matrix that stores only the 21 elements on and below the diagonal. Each upper
 * element Mij (i < j) is read from the lower field m_mji, so symmetry holds by construction and no
 * input can make the two halves disagree. No member shown changes a field after construction,
 * which is what lets the shared constants and transpose() hand out the same instance.
 */
public class Matrix6By6Symmetric implements IEquatable<Matrix6By6Symmetric> {
    /**
     * Initializes a new instance
     * @param m11 The M11 element of the matrix.
     * @param m21 The M21 element of the matrix. Same as M12.
     * @param m22 The M22 element of the matrix.
     * @param m31 The M31 element of the matrix. Same as M13.
     * @param m32 The M32 element of the matrix. Same as M23.
     * @param m33 The M33 element of the matrix.
     * @param m41 The M41 element of the matrix. Same as M14.
     * @param m42 The M42 element of the matrix. Same as M24.
     * @param m43 The M43 element of the matrix. Same as M34.
     * @param m44 The M44 element of the matrix.
     * @param m51 The M51 element of the matrix. Same as M15.
     * @param m52 The M52 element of the matrix. Same as M25.
     * @param m53 The M53 element of the matrix. Same as M35.
     * @param m54 The M54 element of the matrix. Same as M45.
     * @param m55 The M55 element of the matrix.
     * @param m61 The M61 element of the matrix. Same as M16.
     * @param m62 The M62 element of the matrix. Same as M26.
     * @param m63 The M63 element of the matrix. Same as M36.
     * @param m64 The M64 element of the matrix. Same as M46.
     * @param m65 The M65 element of the matrix. Same as M56.
     * @param m66 The M66 element of the matrix.
     */

    private Matrix6By6Symmetric(double m11, double m21, double m22, double m31, double m32, double m33, double m41, double m42, double m43, double m44, double m51, double m52, double m53, double m54, double m55, double m61, double m62, double m63, double m64, double m65, double m66) {
        // Arguments arrive in lower-triangle row order: row 1 has one element, row 2 has two, and
        // so on, 21 in all. The diagonal element of row k is argument number k(k+1)/2, that is
        // positions 1, 3, 6, 10, 15 and 21; every factory below must keep this order.
        m_m11 = m11;
        m_m21 = m21;
        m_m22 = m22;
        m_m31 = m31;
        m_m32 = m32;
        m_m33 = m33;

        m_m41 = m41;
        m_m42 = m42;
        m_m43 = m43;
        m_m44 = m44;

        m_m51 = m51;
        m_m52 = m52;
        m_m53 = m53;
        m_m54 = m54;
        m_m55 = m55;

        m_m61 = m61;
        m_m62 = m62;
        m_m63 = m63;
        m_m64 = m64;
        m_m65 = m65;
        m_m66 = m66;
    }

    /**
     * Every call returns the same shared instance rather than a new matrix.
     */
    @Nonnull
    public static Matrix6By6Symmetric getIdentity() {
        return s_identity;
    }

    @Nonnull
    public static Matrix6By6Symmetric getZero() {
        return s_zero;
    }

    /**
     * The shared undefined matrix has NaN in every element. Because equalsType compares with ==,
     * it equals only itself through the reference check and never another all-NaN matrix; use
     * getIsUndefined() to test for it.
     */
    @Nonnull
    public static Matrix6By6Symmetric getUndefined() {
        return s_undefined;
    }

    /**
     * Creates a matrix containing the supplied values on the diagonal. All off-diagonal elements are zero.
     * @param m_diagonal_11 The M11 value.
     * @param m_diagonal_22 The M22 value.
     * @param m_diagonal_33 The M33 value.
     * @param m_diagonal_44 The M44 value.
     * @param m_diagonal_55 The M55 value.
     * @param m_diagonal_66 The M66 value.
     * @return The matrix with the specified diagonal values.
     */
    @Nonnull
    public static Matrix6By6Symmetric diagonalMatrix(double m_diagonal_11, double m_diagonal_22, double m_diagonal_33, double m_diagonal_44, double m_diagonal_55, double m_diagonal_66) {
        // The six diagonal values go to constructor positions 1, 3, 6, 10, 15 and 21; every other
        // position is zero.
        return new Matrix6By6Symmetric(m_diagonal_11, 0, m_diagonal_22, 0, 0, m_diagonal_33, 0, 0, 0, m_diagonal_44, 0, 0, 0, 0, m_diagonal_55, 0, 0, 0, 0, 0, m_diagonal_66);
    }

    /**
     * Creates a matrix from lower triangular matrix elements. The upper triangular elements will be the same as the lower.
     * @param m_m11 The M11 element.
     * @param m_m21 The lower-diagonal M21 element.
     * @param m_m22 The M22 element.
     * @param m_m31 The lower-diagonal M31 element.
     * @param m_m32 The lower-diagonal M32 element.
     * @param m_m33 The M33 element.
     * @param m_m41 The lower-diagonal M41 element.
     * @param m_m42 The lower-diagonal M42 element.
     * @param m_m43 The lower-diagonal M43 element.
     * @param m_m44 The M44 element.
     * @param m_m51 The lower-diagonal M51 element.
     * @param m_m52 The lower-diagonal M52 element.
     * @param m_m53 The lower-diagonal M53 element.
     * @param m_m54 The lower-diagonal M54 element.
     * @param m_m55 The M55 element.
     * @param m_m61 The lower-diagonal M61 element.
     * @param m_m62 The lower-diagonal M62 element.
     * @param m_m63 The lower-diagonal M63 element.
     * @param m_m64 The lower-diagonal M64 element.
     * @param m_m65 The lower-diagonal M65 element.
     * @param m_m66 The M66 element.
     * @return The matrix.
     */
    @Nonnull
    public static Matrix6By6Symmetric fromLowerTriangular(double m_m11, double m_m21, double m_m22, double m_m31, double m_m32, double m_m33, double m_m41, double m_m42, double m_m43, double m_m44, double m_m51, double m_m52, double m_m53, double m_m54, double m_m55, double m_m61, double m_m62, double m_m63, double m_m64, double m_m65, double m_m66) {
        // The lower-triangle parameters already match the constructor order, so they pass straight
        // through.
        return new Matrix6By6Symmetric(m_m11, m_m21, m_m22, m_m31, m_m32, m_m33, m_m41, m_m42, m_m43, m_m44, m_m51, m_m52, m_m53, m_m54, m_m55, m_m61, m_m62, m_m63, m_m64, m_m65, m_m66);
    }

    /**
     * Creates a matrix from a dense matrix. The lower-triangular elements are selected. The upper-triangular elements will be the same as the lower.
     * @param matrix The matrix.
     * @return The matrix.
     */
    @Nonnull
    public static Matrix6By6Symmetric fromLowerTriangular(@Nonnull Matrix6By6 matrix) {
        // Only the diagonal and lower triangle of the dense matrix are read. Its upper elements
        // are ignored, so a non-symmetric input becomes symmetric by copying its lower half
        // upward. Null is rejected with ArgumentNullException.
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        return fromLowerTriangular(matrix.getM11(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32(), matrix.getM33(), matrix.getM41(), matrix.getM42(), matrix.getM43(), matrix.getM44(), matrix.getM51(), matrix.getM52(), matrix.getM53(), matrix.getM54(), matrix.getM55(), matrix.getM61(), matrix.getM62(), matrix.getM63(), matrix.getM64(), matrix.getM65(), matrix.getM66());
    }

    /**
     * Creates a matrix from upper triangular matrix elements. The lower triangular elements will be the same as the upper.
     * @param m_m11 The M11 element.
     * @param m_m12 The upper-diagonal M12 element.
     * @param m_m13 The upper-diagonal M13 element.
     * @param m_m14 The upper-diagonal M14 element.
     * @param m_m15 The upper-diagonal M15 element.
     * @param m_m16 The upper-diagonal M16 element.
     * @param m_m22 The M22 element.
     * @param m_m23 The upper-diagonal M23 element.
     * @param m_m24 The upper-diagonal M24 element.
     * @param m_m25 The upper-diagonal M25 element.
     * @param m_m26 The upper-diagonal M26 element.
     * @param m_m33 The M33 element.
     * @param m_m34 The upper-diagonal M34 element.
     * @param m_m35 The upper-diagonal M35 element.
     * @param m_m36 The upper-diagonal M36 element.
     * @param m_m44 The M44 element.
     * @param m_m45 The upper-diagonal M45 element.
     * @param m_m46 The upper-diagonal M46 element.
     * @param m_m55 The M55 element.
     * @param m_m56 The upper-diagonal M56 element.
     * @param m_m66 The M66 element.
     * @return The matrix.
     */
    @Nonnull
    public static Matrix6By6Symmetric fromUpperTriangular(double m_m11, double m_m12, double m_m13, double m_m14, double m_m15, double m_m16, double m_m22, double m_m23, double m_m24, double m_m25, double m_m26, double m_m33, double m_m34, double m_m35, double m_m36, double m_m44, double m_m45, double m_m46, double m_m55, double m_m56, double m_m66) {
        // Upper-triangle parameters come in the row order of the upper half (M11 to M16, then M22
        // to M26, and so on), so they are reordered into the constructor's lower order by using
        // Mij for Mji. For example, m_m13 becomes the fourth argument, the M31 slot, and m_m16
        // becomes the sixteenth, the M61 slot.
        return new Matrix6By6Symmetric(m_m11, m_m12, m_m22, m_m13, m_m23, m_m33, m_m14, m_m24, m_m34, m_m44, m_m15, m_m25, m_m35, m_m45, m_m55, m_m16, m_m26, m_m36, m_m46, m_m56, m_m66);
    }

    /**
     * Creates a matrix from a dense matrix. The upper-triangular elements are selected. The lower-triangular elements will be the same as the upper.
     * @param matrix The matrix.
     * @return The matrix.
     */
    @Nonnull
    public static Matrix6By6Symmetric fromUpperTriangular(@Nonnull Matrix6By6 matrix) {
        // Only the diagonal and upper triangle of the dense matrix are read; its lower elements
        // are ignored. Null is rejected with ArgumentNullException.
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        return fromUpperTriangular(matrix.getM11(), matrix.getM12(), matrix.getM13(), matrix.getM14(), matrix.getM15(), matrix.getM16(), matrix.getM22(), matrix.getM23(), matrix.getM24(), matrix.getM25(), matrix.getM26(), matrix.getM33(), matrix.getM34(), matrix.getM35(), matrix.getM36(), matrix.getM44(), matrix.getM45(), matrix.getM46(), matrix.getM55(), matrix.getM56(), matrix.getM66());
    }

    /**
     * Indexes are zero-based, 0 through 5, so get(0, 1) is M12 and returns the stored m_m21. The
     * row is checked first: a bad row throws ArgumentOutOfRangeException naming "row" whatever the
     * column, and a good row with a bad column names "column". Negative indexes fall to the same
     * default branches.
     */
    public final double get(int row, int column) {
        switch (row) {
        case 0:
            switch (column) {
            case 0:
                return m_m11;
            case 1:
                return m_m21;
            case 2:
                return m_m31;
            case 3:
                return m_m41;
            case 4:
                return m_m51;
            case 5:
                return m_m61;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        case 1:
            switch (column) {
            case 0:
                return m_m21;
            case 1:
                return m_m22;
            case 2:
                return m_m32;
            case 3:
                return m_m42;
            case 4:
                return m_m52;
            case 5:
                return m_m62;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        case 2:
            switch (column) {
            case 0:
                return m_m31;
            case 1:
                return m_m32;
            case 2:
                return m_m33;
            case 3:
                return m_m43;
            case 4:
                return m_m53;
            case 5:
                return m_m63;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        case 3:
            switch (column) {
            case 0:
                return m_m41;
            case 1:
                return m_m42;
            case 2:
                return m_m43;
            case 3:
                return m_m44;
            case 4:
                return m_m54;
            case 5:
                return m_m64;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        case 4:
            switch (column) {
            case 0:
                return m_m51;
            case 1:
                return m_m52;
            case 2:
                return m_m53;
            case 3:
                return m_m54;
            case 4:
                return m_m55;
            case 5:
                return m_m65;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        case 5:
            switch (column) {
            case 0:
                return m_m61;
            case 1:
                return m_m62;
            case 2:
                return m_m63;
            case 3:
                return m_m64;
            case 4:
                return m_m65;
            case 5:
                return m_m66;
            default:
                throw new ArgumentOutOfRangeException("column");
            }
        default:
            throw new ArgumentOutOfRangeException("row");
        }
    }

    public final double getM11() {
        return m_m11;
    }
    /**
     * Upper-triangle getters return the mirrored lower field, so getM12 and getM21 always return
     * the same value.
     */
    public final double getM12() {
        return m_m21;
    }
    public final double getM13() {
        return m_m31;
    }
    public final double getM14() {
        return m_m41;
    }
    public final double getM15() {
        return m_m51;
    }
    public final double getM16() {
        return m_m61;
    }
    public final double getM21() {
        return m_m21;
    }
    public final double getM22() {
        return m_m22;
    }
    public final double getM23() {
        return m_m32;
    }
    public final double getM24() {
        return m_m42;
    }
    public final double getM25() {
        return m_m52;
    }
    public final double getM26() {
        return m_m62;
    }
    public final double getM31() {
        return m_m31;
    }
    public final double getM32() {
        return m_m32;
    }
    public final double getM33() {
        return m_m33;
    }
    public final double getM34() {
        return m_m43;
    }
    public final double getM35() {
        return m_m53;
    }
    public final double getM36() {
        return m_m63;
    }
    public final double getM41() {
        return m_m41;
    }
    public final double getM42() {
        return m_m42;
    }
    public final double getM43() {
        return m_m43;
    }
    public final double getM44() {
        return m_m44;
    }
    public final double getM45() {
        return m_m54;
    }
    public final double getM46() {
        return m_m64;
    }
    public final double getM51() {
        return m_m51;
    }
    public final double getM52() {
        return m_m52;
    }
    public final double getM53() {
        return m_m53;
    }
    public final double getM54() {
        return m_m54;
    }
    public final double getM55() {
        return m_m55;
    }
    public final double getM56() {
        return m_m65;
    }
    public final double getM61() {
        return m_m61;
    }
    public final double getM62() {
        return m_m62;
    }
    public final double getM63() {
        return m_m63;
    }
    public final double getM64() {
        return m_m64;
    }
    public final double getM65() {
        return m_m65;
    }
    public final double getM66() {
        return m_m66;
    }

    /**
     * A symmetric matrix is its own transpose, so the same instance is returned rather than a
     * copy.
     */
    public final Matrix6By6Symmetric transpose() {
        return this;
    }

    /**
     * True when any single element is NaN, not only when all are. Infinite elements do not count
     * as undefined.
     */
    public final boolean getIsUndefined() {
        return Double.isNaN(m_m11) || Double.isNaN(m_m21) || Double.isNaN(m_m22) || Double.isNaN(m_m31) || Double.isNaN(m_m32) || Double.isNaN(m_m33) || Double.isNaN(m_m41) || Double.isNaN(m_m42) || Double.isNaN(m_m43) || Double.isNaN(m_m44) || Double.isNaN(m_m51) || Double.isNaN(m_m52) || Double.isNaN(m_m53) || Double.isNaN(m_m54) || Double.isNaN(m_m55) || Double.isNaN(m_m61) || Double.isNaN(m_m62) || Double.isNaN(m_m63) || Double.isNaN(m_m64) || Double.isNaN(m_m65) || Double.isNaN(m_m66);
    }

    /**
     * The sum of two symmetric matrices is symmetric, so adding the 21 stored elements pairwise is
     * enough. Throws ArgumentNullException for a null argument.
     */
    @Nonnull
    public final Matrix6By6Symmetric add(@Nonnull Matrix6By6Symmetric matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        return new Matrix6By6Symmetric(m_m11 + matrix.m_m11, m_m21 + matrix.m_m21, m_m22 + matrix.m_m22, m_m31 + matrix.m_m31, m_m32 + matrix.m_m32, m_m33 + matrix.m_m33, m_m41 + matrix.m_m41, m_m42 + matrix.m_m42, m_m43 + matrix.m_m43, m_m44 + matrix.m_m44, m_m51 + matrix.m_m51, m_m52 + matrix.m_m52, m_m53 + matrix.m_m53, m_m54 + matrix.m_m54, m_m55 + matrix.m_m55, m_m61 + matrix.m_m61, m_m62 + matrix.m_m62, m_m63 + matrix.m_m63, m_m64 + matrix.m_m64, m_m65 + matrix.m_m65, m_m66 + matrix.m_m66);
    }

    /**
     * The other matrix need not be symmetric, so the result is a dense Matrix6By6 holding all 36
     * sums. Throws ArgumentNullException for a null argument.
     */
    @Nonnull
    public final Matrix6By6 add(@Nonnull Matrix6By6 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Arguments are in row order. For this matrix's upper elements the mirrored field is used:
        // the second argument adds m_m21, which is this matrix's M12, to the other's M12.
        return new Matrix6By6(
                m_m11 + matrix.getM11(),
                m_m21 + matrix.getM12(),
                m_m31 + matrix.getM13(),
                m_m41 + matrix.getM14(),
                m_m51 + matrix.getM15(),
                m_m61 + matrix.getM16(),

                m_m21 + matrix.getM21(),
                m_m22 + matrix.getM22(),
                m_m32 + matrix.getM23(),
                m_m42 + matrix.getM24(),
                m_m52 + matrix.getM25(),
                m_m62 + matrix.getM26(),

                m_m31 + matrix.getM31(),
                m_m32 + matrix.getM32(),
                m_m33 + matrix.getM33(),
                m_m43 + matrix.getM34(),
                m_m53 + matrix.getM35(),
                m_m63 + matrix.getM36(),

                m_m41 + matrix.getM41(),
                m_m42 + matrix.getM42(),
                m_m43 + matrix.getM43(),
                m_m44 + matrix.getM44(),
                m_m54 + matrix.getM45(),
                m_m64 + matrix.getM46(),

                m_m51 + matrix.getM51(),
                m_m52 + matrix.getM52(),
                m_m53 + matrix.getM53(),
                m_m54 + matrix.getM54(),
                m_m55 + matrix.getM55(),
                m_m65 + matrix.getM56(),

                m_m61 + matrix.getM61(),
                m_m62 + matrix.getM62(),
                m_m63 + matrix.getM63(),
                m_m64 + matrix.getM64(),
                m_m65 + matrix.getM65(),
                m_m66 + matrix.getM66());
    }

    /**
     * The difference of two symmetric matrices is symmetric, so only the 21 stored elements are
     * subtracted. Throws ArgumentNullException for a null argument.
     */
    @Nonnull
    public final Matrix6By6Symmetric subtract(@Nonnull Matrix6By6Symmetric matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        return new Matrix6By6Symmetric(m_m11 - matrix.m_m11, m_m21 - matrix.m_m21, m_m22 - matrix.m_m22, m_m31 - matrix.m_m31, m_m32 - matrix.m_m32, m_m33 - matrix.m_m33, m_m41 - matrix.m_m41, m_m42 - matrix.m_m42, m_m43 - matrix.m_m43, m_m44 - matrix.m_m44, m_m51 - matrix.m_m51, m_m52 - matrix.m_m52, m_m53 - matrix.m_m53, m_m54 - matrix.m_m54, m_m55 - matrix.m_m55, m_m61 - matrix.m_m61, m_m62 - matrix.m_m62, m_m63 - matrix.m_m63, m_m64 - matrix.m_m64, m_m65 - matrix.m_m65, m_m66 - matrix.m_m66);
    }

    /**
     * The other matrix need not be symmetric, so all 36 differences form a dense result. Throws
     * ArgumentNullException for a null argument.
     */
    @Nonnull
    public final Matrix6By6 subtract(@Nonnull Matrix6By6 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Same row-major layout as the dense add: this matrix's upper elements come from the
        // mirrored lower fields, so the second argument is m_m21 minus the other's M12.
        return new Matrix6By6(
                m_m11 - matrix.getM11(),
                m_m21 - matrix.getM12(),
                m_m31 - matrix.getM13(),
                m_m41 - matrix.getM14(),
                m_m51 - matrix.getM15(),
                m_m61 - matrix.getM16(),

                m_m21 - matrix.getM21(),
                m_m22 - matrix.getM22(),
                m_m32 - matrix.getM23(),
                m_m42 - matrix.getM24(),
                m_m52 - matrix.getM25(),
                m_m62 - matrix.getM26(),

                m_m31 - matrix.getM31(),
                m_m32 - matrix.getM32(),
                m_m33 - matrix.getM33(),
                m_m43 - matrix.getM34(),
                m_m53 - matrix.getM35(),
                m_m63 - matrix.getM36(),

                m_m41 - matrix.getM41(),
                m_m42 - matrix.getM42(),
                m_m43 - matrix.getM43(),
                m_m44 - matrix.getM44(),
                m_m54 - matrix.getM45(),
                m_m64 - matrix.getM46(),

                m_m51 - matrix.getM51(),
                m_m52 - matrix.getM52(),
                m_m53 - matrix.getM53(),
                m_m54 - matrix.getM54(),
                m_m55 - matrix.getM55(),
                m_m65 - matrix.getM56(),

                m_m61 - matrix.getM61(),
                m_m62 - matrix.getM62(),
                m_m63 - matrix.getM63(),
                m_m64 - matrix.getM64(),
                m_m65 - matrix.getM65(),
                m_m66 - matrix.getM66());
    }

    /**
     * Each constructor argument is row i of this matrix dotted with column j of the other, taken
     * for i >= j in the constructor's lower-triangle order. For example the second argument pairs
     * row 2 with column 1, and the third pairs row 2 with column 2. Throws ArgumentNullException
     * for a null argument.
     */
    @Nonnull
    public final Matrix6By6Symmetric multiply(@Nonnull Matrix6By6Symmetric matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        return new Matrix6By6Symmetric(m_m11 * matrix.getM11() + m_m21 * matrix.getM21() + m_m31 * matrix.getM31() + m_m41 * matrix.getM41() + m_m51 * matrix.getM51() + m_m61 * matrix.getM61(), m_m21 * matrix.getM11() + m_m22 * matrix.getM21() + m_m32 * matrix.getM31() + m_m42 * matrix.getM41() + m_m52 * matrix.getM51() + m_m62 * matrix.getM61(),
            m_m21 * matrix.getM21() + m_m22 * matrix.getM22() + m_m32 * matrix.getM32() + m_m42 * matrix.getM42() + m_m52 * matrix.getM52() + m_m62 * matrix.getM62(), m_m31 * matrix.getM11() + m_m32 * matrix.getM21() + m_m33 * matrix.getM31() + m_m43 * matrix.getM41() + m_m53 * matrix.getM51() + m_m63 * matrix.getM61(),
            m_m31 * matrix.getM21() + m_m32 * matrix.getM22() + m_m33 * matrix.getM32() + m_m43 * matrix.getM42() + m_m53 * matrix.getM52() + m_m63 * matrix.getM62(), m_m31 * matrix.getM31() + m_m32 * matrix.getM32() + m_m33 * matrix.getM33() + m_m43 * matrix.getM43() + m_m53 * matrix.getM53() + m_m63 * matrix.getM63(),
            m_m41 * matrix.getM11() + m_m42 * matrix.getM21() + m_m43 * matrix.getM31() + m_m44 * matrix.getM41() + m_m54 * matrix.getM51() + m_m64 * matrix.getM61(), m_m41 * matrix.getM21() + m_m42 * matrix.getM22() + m_m43 * matrix.getM32() + m_m44 * matrix.getM42() + m_m54 * matrix.getM52() + m_m64 * matrix.getM62(),
            m_m41 * matrix.getM31() + m_m42 * matrix.getM32() + m_m43 * matrix.getM33() + m_m44 * matrix.getM43() + m_m54 * matrix.getM53() + m_m64 * matrix.getM63(), m_m41 * matrix.getM41() + m_m42 * matrix.getM42() + m_m43 * matrix.getM43() + m_m44 * matrix.getM44() + m_m54 * matrix.getM54() + m_m64 * matrix.getM64(),
            m_m51 * matrix.getM11() + m_m52 * matrix.getM21() + m_m53 * matrix.getM31() + m_m54 * matrix.getM41() + m_m55 * matrix.getM51() + m_m65 * matrix.getM61(), m_m51 * matrix.getM21() + m_m52 * matrix.getM22() + m_m53 * matrix.getM32() + m_m54 * matrix.getM42() + m_m55 * matrix.getM52() + m_m65 * matrix.getM62(),
            m_m51 * matrix.getM31() + m_m52 * matrix.getM32() + m_m53 * matrix.getM33() + m_m54 * matrix.getM43() + m_m55 * matrix.getM53() + m_m65 * matrix.getM63(), m_m51 * matrix.getM41() + m_m52 * matrix.getM42() + m_m53 * matrix.getM43() + m_m54 * matrix.getM44() + m_m55 * matrix.getM54() + m_m65 * matrix.getM64(),
            m_m51 * matrix.getM51() + m_m52 * matrix.getM52() + m_m53 * matrix.getM53() + m_m54 * matrix.getM54() + m_m55 * matrix.getM55() + m_m65 * matrix.getM65(), m_m61 * matrix.getM11() + m_m62 * matrix.getM21() + m_m63 * matrix.getM31() + m_m64 * matrix.getM41() + m_m65 * matrix.getM51() + m_m66 * matrix.getM61(),
            m_m61 * matrix.getM21() + m_m62 * matrix.getM22() + m_m63 * matrix.getM32() + m_m64 * matrix.getM42() + m_m65 * matrix.getM52() + m_m66 * matrix.getM62(), m_m61 * matrix.getM31() + m_m62 * matrix.getM32() + m_m63 * matrix.getM33() + m_m64 * matrix.getM43() + m_m65 * matrix.getM53() + m_m66 * matrix.getM63(),
            m_m61 * matrix.getM41() + m_m62 * matrix.getM42() + m_m63 * matrix.getM43() + m_m64 * matrix.getM44() + m_m65 * matrix.getM54() + m_m66 * matrix.getM64(), m_m61 * matrix.getM51() + m_m62 * matrix.getM52() + m_m63 * matrix.getM53() + m_m64 * matrix.getM54() + m_m65 * matrix.getM55() + m_m66 * matrix.getM65(),
            m_m61 * matrix.getM61() + m_m62 * matrix.getM62() + m_m63 * matrix.getM63() + m_m64 * matrix.getM64() + m_m65 * matrix.getM65() + m_m66 * matrix.getM66());
    }

    /**
     * A symmetric matrix times a general matrix is not symmetric in general, so a dense Matrix6By6
     * is returned. Throws ArgumentNullException for a null argument.
     */
    @Nonnull
    public final Matrix6By6 multiply(@Nonnull Matrix6By6 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Entry (i, j) is the sum over k of this(i, k) times other(k, j), with this(i, k) read
        // from the mirrored field when k > i. For example the second argument, entry (1, 2), is
        // m_m11*M12 + m_m21*M22 + ... + m_m61*M62, where m_m21 serves as this matrix's M12.
        return new Matrix6By6(
                m_m11 * matrix.getM11() + m_m21 * matrix.getM21() + m_m31 * matrix.getM31() + m_m41 * matrix.getM41() + m_m51 * matrix.getM51() + m_m61 * matrix.getM61(),
                m_m11 * matrix.getM12() + m_m21 * matrix.getM22() + m_m31 * matrix.getM32() + m_m41 * matrix.getM42() + m_m51 * matrix.getM52() + m_m61 * matrix.getM62(),
                m_m11 * matrix.getM13() + m_m21 * matrix.getM23() + m_m31 * matrix.getM33() + m_m41 * matrix.getM43() + m_m51 * matrix.getM53() + m_m61 * matrix.getM63(),
                m_m11 * matrix.getM14() + m_m21 * matrix.getM24() + m_m31 * matrix.getM34() + m_m41 * matrix.getM44() + m_m51 * matrix.getM54() + m_m61 * matrix.getM64(),
                m_m11 * matrix.getM15() + m_m21 * matrix.getM25() + m_m31 * matrix.getM35() + m_m41 * matrix.getM45() + m_m51 * matrix.getM55() + m_m61 * matrix.getM65(),
                m_m11 * matrix.getM16() + m_m21 * matrix.getM26() + m_m31 * matrix.getM36() + m_m41 * matrix.getM46() + m_m51 * matrix.getM56() + m_m61 * matrix.getM66(),

                m_m21 * matrix.getM11() + m_m22 * matrix.getM21() + m_m32 * matrix.getM31() + m_m42 * matrix.getM41() + m_m52 * matrix.getM51() + m_m62 * matrix.getM61(),
                m_m21 * matrix.getM12() + m_m22 * matrix.getM22() + m_m32 * matrix.getM32() + m_m42 * matrix.getM42() + m_m52 * matrix.getM52() + m_m62 * matrix.getM62(),
                m_m21 * matrix.getM13() + m_m22 * matrix.getM23() + m_m32 * matrix.getM33() + m_m42 * matrix.getM43() + m_m52 * matrix.getM53() + m_m62 * matrix.getM63(),
                m_m21 * matrix.getM14() + m_m22 * matrix.getM24() + m_m32 * matrix.getM34() + m_m42 * matrix.getM44() + m_m52 * matrix.getM54() + m_m62 * matrix.getM64(),
                m_m21 * matrix.getM15() + m_m22 * matrix.getM25() + m_m32 * matrix.getM35() + m_m42 * matrix.getM45() + m_m52 * matrix.getM55() + m_m62 * matrix.getM65(),
                m_m21 * matrix.getM16() + m_m22 * matrix.getM26() + m_m32 * matrix.getM36() + m_m42 * matrix.getM46() + m_m52 * matrix.getM56() + m_m62 * matrix.getM66(),

                m_m31 * matrix.getM11() + m_m32 * matrix.getM21() + m_m33 * matrix.getM31() + m_m43 * matrix.getM41() + m_m53 * matrix.getM51() + m_m63 * matrix.getM61(),
                m_m31 * matrix.getM12() + m_m32 * matrix.getM22() + m_m33 * matrix.getM32() + m_m43 * matrix.getM42() + m_m53 * matrix.getM52() + m_m63 * matrix.getM62(),
                m_m31 * matrix.getM13() + m_m32 * matrix.getM23() + m_m33 * matrix.getM33() + m_m43 * matrix.getM43() + m_m53 * matrix.getM53() + m_m63 * matrix.getM63(),
                m_m31 * matrix.getM14() + m_m32 * matrix.getM24() + m_m33 * matrix.getM34() + m_m43 * matrix.getM44() + m_m53 * matrix.getM54() + m_m63 * matrix.getM64(),
                m_m31 * matrix.getM15() + m_m32 * matrix.getM25() + m_m33 * matrix.getM35() + m_m43 * matrix.getM45() + m_m53 * matrix.getM55() + m_m63 * matrix.getM65(),
                m_m31 * matrix.getM16() + m_m32 * matrix.getM26() + m_m33 * matrix.getM36() + m_m43 * matrix.getM46() + m_m53 * matrix.getM56() + m_m63 * matrix.getM66(),

                m_m41 * matrix.getM11() + m_m42 * matrix.getM21() + m_m43 * matrix.getM31() + m_m44 * matrix.getM41() + m_m54 * matrix.getM51() + m_m64 * matrix.getM61(),
                m_m41 * matrix.getM12() + m_m42 * matrix.getM22() + m_m43 * matrix.getM32() + m_m44 * matrix.getM42() + m_m54 * matrix.getM52() + m_m64 * matrix.getM62(),
                m_m41 * matrix.getM13() + m_m42 * matrix.getM23() + m_m43 * matrix.getM33() + m_m44 * matrix.getM43() + m_m54 * matrix.getM53() + m_m64 * matrix.getM63(),
                m_m41 * matrix.getM14() + m_m42 * matrix.getM24() + m_m43 * matrix.getM34() + m_m44 * matrix.getM44() + m_m54 * matrix.getM54() + m_m64 * matrix.getM64(),
                m_m41 * matrix.getM15() + m_m42 * matrix.getM25() + m_m43 * matrix.getM35() + m_m44 * matrix.getM45() + m_m54 * matrix.getM55() + m_m64 * matrix.getM65(),
                m_m41 * matrix.getM16() + m_m42 * matrix.getM26() + m_m43 * matrix.getM36() + m_m44 * matrix.getM46() + m_m54 * matrix.getM56() + m_m64 * matrix.getM66(),

                m_m51 * matrix.getM11() + m_m52 * matrix.getM21() + m_m53 * matrix.getM31() + m_m54 * matrix.getM41() + m_m55 * matrix.getM51() + m_m65 * matrix.getM61(),
                m_m51 * matrix.getM12() + m_m52 * matrix.getM22() + m_m53 * matrix.getM32() + m_m54 * matrix.getM42() + m_m55 * matrix.getM52() + m_m65 * matrix.getM62(),
                m_m51 * matrix.getM13() + m_m52 * matrix.getM23() + m_m53 * matrix.getM33() + m_m54 * matrix.getM43() + m_m55 * matrix.getM53() + m_m65 * matrix.getM63(),
                m_m51 * matrix.getM14() + m_m52 * matrix.getM24() + m_m53 * matrix.getM34() + m_m54 * matrix.getM44() + m_m55 * matrix.getM54() + m_m65 * matrix.getM64(),
                m_m51 * matrix.getM15() + m_m52 * matrix.getM25() + m_m53 * matrix.getM35() + m_m54 * matrix.getM45() + m_m55 * matrix.getM55() + m_m65 * matrix.getM65(),
                m_m51 * matrix.getM16() + m_m52 * matrix.getM26() + m_m53 * matrix.getM36() + m_m54 * matrix.getM46() + m_m55 * matrix.getM56() + m_m65 * matrix.getM66(),

                m_m61 * matrix.getM11() + m_m62 * matrix.getM21() + m_m63 * matrix.getM31() + m_m64 * matrix.getM41() + m_m65 * matrix.getM51() + m_m66 * matrix.getM61(),
                m_m61 * matrix.getM12() + m_m62 * matrix.getM22() + m_m63 * matrix.getM32() + m_m64 * matrix.getM42() + m_m65 * matrix.getM52() + m_m66 * matrix.getM62(),
                m_m61 * matrix.getM13() + m_m62 * matrix.getM23() + m_m63 * matrix.getM33() + m_m64 * matrix.getM43() + m_m65 * matrix.getM53() + m_m66 * matrix.getM63(),
                m_m61 * matrix.getM14() + m_m62 * matrix.getM24() + m_m63 * matrix.getM34() + m_m64 * matrix.getM44() + m_m65 * matrix.getM54() + m_m66 * matrix.getM64(),
                m_m61 * matrix.getM15() + m_m62 * matrix.getM25() + m_m63 * matrix.getM35() + m_m64 * matrix.getM45() + m_m65 * matrix.getM55() + m_m66 * matrix.getM65(),
                m_m61 * matrix.getM16() + m_m62 * matrix.getM26() + m_m63 * matrix.getM36() + m_m64 * matrix.getM46() + m_m65 * matrix.getM56() + m_m66 * matrix.getM66());
    }

    /**
     * Scaling every element keeps symmetry. A NaN scalar makes every element NaN, and an infinite
     * scalar turns any zero element into NaN under IEEE arithmetic, so the result then reports
     * getIsUndefined().
     */
    @Nonnull
    public final Matrix6By6Symmetric multiply(double scalar) {
        return new Matrix6By6Symmetric(m_m11 * scalar, m_m21 * scalar, m_m22 * scalar, m_m31 * scalar, m_m32 * scalar, m_m33 * scalar, m_m41 * scalar, m_m42 * scalar, m_m43 * scalar, m_m44 * scalar, m_m51 * scalar, m_m52 * scalar, m_m53 * scalar, m_m54 * scalar, m_m55 * scalar, m_m61 * scalar, m_m62 * scalar, m_m63 * scalar, m_m64 * scalar, m_m65 * scalar, m_m66 * scalar);
    }

    /**
     * The static forms forward to the left operand's instance method. A null left operand throws
     * NullPointerException before any argument check, while a null right operand reaches the
     * ArgumentNullException check.
     */
    public static Matrix6By6Symmetric add(Matrix6By6Symmetric left, Matrix6By6Symmetric right) {
        return left.add(right);
    }

    public static Matrix6By6 add(Matrix6By6Symmetric left, Matrix6By6 right) {
        return left.add(right);
    }

    public static Matrix6By6Symmetric subtract(Matrix6By6Symmetric left, Matrix6By6Symmetric right) {
        return left.subtract(right);
    }

    public static Matrix6By6 subtract(Matrix6By6Symmetric left, Matrix6By6 right) {
        return left.subtract(right);
    }

    public static Matrix6By6Symmetric multiply(Matrix6By6Symmetric left, Matrix6By6Symmetric right) {
        return left.multiply(right);
    }

    public static Matrix6By6 multiply(Matrix6By6Symmetric left, Matrix6By6 right) {
        return left.multiply(right);
    }

    /**
     * Scalar multiplication commutes, so the operands are swapped onto the matrix's instance
     * method; here a null matrix throws NullPointerException.
     */
    public static Matrix6By6Symmetric multiply(double left, Matrix6By6Symmetric right) {
        return right.multiply(left);
    }

    public static Matrix6By6Symmetric multiply(Matrix6By6Symmetric left, double right) {
        return left.multiply(right);
    }

    /**
     * Compares only the 21 stored elements, each by absolute difference at most epsilon, with no
     * relative scaling. With epsilon 1e-9, elements 1.0 and 1.0000000005 match. Any NaN in either
     * matrix makes the result false, because comparisons with NaN are false, and a negative
     * epsilon always gives false.
     */
    public final boolean equalsEpsilon(Matrix6By6Symmetric other, double epsilon) {
        // A null other is never equal, and no exception is thrown.
        if (ObjectHelper.referenceEquals(other, null)) {
            return false;
        }
        return Math.abs(m_m11 - other.m_m11) <= epsilon && Math.abs(m_m21 - other.m_m21) <= epsilon && Math.abs(m_m22 - other.m_m22) <= epsilon && Math.abs(m_m31 - other.m_m31) <= epsilon && Math.abs(m_m32 - other.m_m32) <= epsilon && Math.abs(m_m33 - other.m_m33) <= epsilon && Math.abs(m_m41 - other.m_m41) <= epsilon && Math.abs(m_m42 - other.m_m42) <= epsilon && Math.abs(m_m43 - other.m_m43) <= epsilon && Math.abs(m_m44 - other.m_m44) <= epsilon && Math.abs(m_m51 - other.m_m51) <= epsilon && Math.abs(m_m52 - other.m_m52) <= epsilon && Math.abs(m_m53 - other.m_m53) <= epsilon && Math.abs(m_m54 - other.m_m54) <= epsilon && Math.abs(m_m55 - other.m_m55) <= epsilon && Math.abs(m_m61 - other.m_m61) <= epsilon && Math.abs(m_m62 - other.m_m62) <= epsilon && Math.abs(m_m63 - other.m_m63) <= epsilon && Math.abs(m_m64 - other.m_m64) <= epsilon && Math.abs(m_m65 - other.m_m65) <= epsilon && Math.abs(m_m66 - other.m_m66) <= epsilon;
    }

    /**
     * Any object that is not a Matrix6By6Symmetric, including a dense Matrix6By6 with the same
     * values, is passed on as null and so compares unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return equalsType(obj instanceof Matrix6By6Symmetric ? (Matrix6By6Symmetric) obj : null);
    }

    /** 
     Returns a value indicating whether the current instance is equal to a specified object.
     
     @param obj An object to compare with this instance. 
     @return true if the current instance is equal to the specified object; otherwise, false.
    */
    @Override
    public final boolean equalsType(Matrix6By6Symmetric obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        // The reference check comes first so that a matrix containing NaN still equals itself,
        // since == on a NaN field is false. Two distinct instances holding NaN in the same place
        // are never equal. Upper elements need no comparison because they mirror the stored ones.
        return ObjectHelper.referenceEquals(this, obj) ||
            (m_m11 == obj.m_m11 &&
                m_m21 == obj.m_m21 &&
                m_m22 == obj.m_m22 &&
                m_m31 == obj.m_m31 &&
                m_m32 == obj.m_m32 &&
                m_m33 == obj.m_m33 &&
                m_m41 == obj.m_m41 &&
                m_m42 == obj.m_m42 &&
                m_m43 == obj.m_m43 &&
                m_m44 == obj.m_m44 &&
                m_m51 == obj.m_m51 &&
                m_m52 == obj.m_m52 &&
                m_m53 == obj.m_m53 &&
                m_m54 == obj.m_m54 &&
                m_m55 == obj.m_m55 &&
                m_m61 == obj.m_m61 &&
                m_m62 == obj.m_m62 &&
                m_m63 == obj.m_m63 &&
                m_m64 == obj.m_m64 &&
                m_m65 == obj.m_m65 &&
                m_m66 == obj.m_m66);
    }

    /** 
     Returns the hash code for the current instance. 
     
     @return A 32-bit signed integer that is the hash code for the current instance.
    */
    @Override
    public int hashCode() {
        // Built from the same 21 stored fields that equalsType compares; upper elements need no
        // hashing since they mirror these.
        // Adding 0.0 turns -0.0 into 0.0, matching == in equalsType.
        return HashCode.combine(Double.hashCode(m_m11 + 0.0), Double.hashCode(m_m21 + 0.0), Double.hashCode(m_m22 + 0.0), Double.hashCode(m_m31 + 0.0), Double.hashCode(m_m32 + 0.0), Double.hashCode(m_m33 + 0.0), Double.hashCode(m_m41 + 0.0), Double.hashCode(m_m42 + 0.0), Double.hashCode(m_m43 + 0.0), Double.hashCode(m_m44 + 0.0), Double.hashCode(m_m51 + 0.0), Double.hashCode(m_m52 + 0.0), Double.hashCode(m_m53 + 0.0), Double.hashCode(m_m54 + 0.0), Double.hashCode(m_m55 + 0.0), Double.hashCode(m_m61 + 0.0), Double.hashCode(m_m62 + 0.0), Double.hashCode(m_m63 + 0.0), Double.hashCode(m_m64 + 0.0), Double.hashCode(m_m65 + 0.0), Double.hashCode(m_m66 + 0.0));
    }

    /** 
     Returns a value indicating whether two instances are equal.
     
     @param left The first instance.
     @param right The second instance.
     @return true if the instances are equal; otherwise, <c>false</c>.

    */
    public static boolean equals(Matrix6By6Symmetric left, Matrix6By6Symmetric right) {
        // Two null references count as equal; a null left with a non-null right does not.
        if (ObjectHelper.referenceEquals(left, null)) {
            return ObjectHelper.referenceEquals(right, null);
        }
        // A null right with a non-null left reaches equalsType and gives false.
        return left.equalsType(right);
    }

    /** 
     Returns a value indicating whether two instances are not equal.
     
     @param left The first instance.
     @param right The second instance.
     @return true if the instances are not equal; otherwise, <c>false</c>.

    */
    public static boolean notEquals(Matrix6By6Symmetric left, Matrix6By6Symmetric right) {
        // Exact negation of equals, so two nulls give false here.
        return !equals(left, right);
    }

    /**
     * Identity has ones at constructor positions 1, 3, 6, 10, 15 and 21, the diagonal, and zeros
     * elsewhere.
     */
    @Nonnull
    private static Matrix6By6Symmetric s_identity = new Matrix6By6Symmetric(1.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0);
    @Nonnull
    private static Matrix6By6Symmetric s_zero = new Matrix6By6Symmetric(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    @Nonnull
    private static Matrix6By6Symmetric s_undefined = new Matrix6By6Symmetric(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);

    /**
     * Only lower-triangle fields exist, named m_mij with i >= j; there is no m_m12 field, and
     * upper elements are served from the mirrored field by the getters and get().
     */
    private double m_m11;
    private double m_m21;
    private double m_m22;
    private double m_m31;
    private double m_m32;
    private double m_m33;
    private double m_m41;
    private double m_m42;
    private double m_m43;
    private double m_m44;
    private double m_m51;
    private double m_m52;
    private double m_m53;
    private double m_m54;
    private double m_m55;
    private double m_m61;
    private double m_m62;
    private double m_m63;
    private double m_m64;
    private double m_m65;
    private double m_m66;
}
