package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.QuadraticRealPolynomial;

import javax.annotation.Nonnull;

/**
 * Represents an arbitrary, symmetric, 3-by-3, real matrix [M] of the form:
 *  <blockquote>
 *  [M] = $$\left(\matrix{\matrix{M<span class="subscript">11</span> &amp; M<span class="subscript">21</span> &amp; M<span class="subscript">31</span> \cr M<span class="subscript">21</span> &amp; M<span class="subscript">22</span> &amp; M<span class="subscript">32</span> \cr M<span class="subscript">31</span> &amp; M<span class="subscript">32</span> &amp; M<span class="subscript">33</span> }}\right)$$
 *  </blockquote>
 *
 * @see Matrix3By3
 */
public final class Matrix3By3Symmetric implements IEquatable<Matrix3By3Symmetric>, ImmutableValueType {
    /**
     * Every element keeps the Java default of 0.0, the same values as getZero().
     */
    public Matrix3By3Symmetric() {
    }

    /**
     * Initializes a new instance of the {@link agi.foundation.coordinates.Matrix3By3Symmetric} {@code struct} from a 3-by-3 matrix, averaging the corresponding upper and lower triangular elements.
     *
     * @param matrix The matrix.
     */
    public Matrix3By3Symmetric(@Nonnull Matrix3By3 matrix) {
        // The diagonal has no mirrored partner, so it is copied unchanged.
        m_m11 = matrix.getM11();
        m_m22 = matrix.getM22();
        m_m33 = matrix.getM33();

        //Use the average of the lower and upper.
        m_m21 = (matrix.getM12() != matrix.getM21()) ? (matrix.getM12() + matrix.getM21()) / 2 : matrix.getM12();
        // A pair that already matches is copied rather than averaged, so symmetric input is kept
        // exactly, and a sum such as Double.MAX_VALUE + Double.MAX_VALUE cannot overflow. Example:
        // M13 = 1 and M31 = 2 give 1.5. A NaN on either side makes the result NaN.
        m_m31 = (matrix.getM13() != matrix.getM31()) ? (matrix.getM13() + matrix.getM31()) / 2 : matrix.getM13();
        m_m32 = (matrix.getM23() != matrix.getM32()) ? (matrix.getM23() + matrix.getM32()) / 2 : matrix.getM23();
    }

    /**
     * Gets an identity matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric getIdentity() {
        return s_identity;
    }

    /**
     * Gets an undefined matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric getUndefined() {
        return s_undefined;
    }

    /**
     * Gets a zero matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric getZero() {
        return s_zero;
    }

    /**
     * Gets a diagonal matrix.  All non-diagonal elements, M<span class="subscript">12</span> through M<span class="subscript">32</span>, are zero.
     *
     * @param x The M<span class="subscript">11</span> element.
     * @param y The M<span class="subscript">22</span> element.
     * @param z The M<span class="subscript">33</span> element.
     */
    @Nonnull
    public static Matrix3By3Symmetric diagonalMatrix(double x, double y, double z) {
        // Zeros fill the m21, m31 and m32 slots of the constructor order.
        return new Matrix3By3Symmetric(x, 0, y, 0, 0, z);
    }

    /**
     * Gets a diagonal matrix.  All non-diagonal elements, M<span class="subscript">12</span> through M<span class="subscript">32</span>, are zero.
     *
     * @param diagonal The diagonal elements.
     */
    @Nonnull
    public static Matrix3By3Symmetric diagonalMatrix(@Nonnull Cartesian diagonal) {
        return diagonalMatrix(diagonal.getX(), diagonal.getY(), diagonal.getZ());
    }

    /**
     * Gets a diagonal matrix.  All non-diagonal elements, M<span class="subscript">12</span> through M<span class="subscript">32</span>, are zero.
     *
     * @param diagonal The diagonal elements.
     */
    @Nonnull
    public static Matrix3By3Symmetric diagonalMatrix(@Nonnull UnitCartesian diagonal) {
        return diagonalMatrix(diagonal.getX(), diagonal.getY(), diagonal.getZ());
    }

    /**
     * Sets the elements in the lower triangular part of a matrix.  The upper triangular part is implied so only the elements in the lower triangular part are required.
     *
     * @param m11 The M<span class="subscript">11</span> element.
     * @param m21 The M<span class="subscript">21</span> element.
     * @param m22 The M<span class="subscript">22</span> element.
     * @param m31 The M<span class="subscript">31</span> element.
     * @param m32 The M<span class="subscript">32</span> element.
     * @param m33 The M<span class="subscript">33</span> element.
     *
     * @return A matrix built from the three elements in the diagonal and the three in the lower triangular part of the entire matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric fromLowerTriangular(double m11, double m21, double m22, double m31, double m32,
                                                          double m33) {
        return new Matrix3By3Symmetric(m11, m21, m22, m31, m32, m33);
    }

    /**
     * Sets the elements in the lower triangular part of a matrix.  The upper triangular part is implied so only the elements in the lower triangular part are required.
     *
     * @param matrix The matrix whose lower triangular part is used to initialize the symmetric matrix.
     *
     * @return A matrix built from the three elements in the diagonal and the three in the lower triangular part of the entire matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric fromLowerTriangular(@Nonnull Matrix3By3 matrix) {
        // Only the diagonal and the lower triangle are read. The upper triangle is ignored, not
        // averaged as in the constructor that takes a Matrix3By3.
        return fromLowerTriangular(matrix.getM11(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32(),
                                   matrix.getM33());
    }

    /**
     * Sets the elements in the upper triangular part of a matrix.  The lower triangular part is implied so only the elements in the upper triangular part are required.
     *
     * @param m11 The M<span class="subscript">11</span> element.
     * @param m12 The M<span class="subscript">12</span> element.
     * @param m13 The M<span class="subscript">13</span> element.
     * @param m22 The M<span class="subscript">22</span> element.
     * @param m23 The M<span class="subscript">23</span> element.
     * @param m33 The M<span class="subscript">33</span> element.
     *
     * @return A matrix built from the three elements in the diagonal and the three in the upper triangular part of the entire matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric fromUpperTriangular(double m11, double m12, double m13, double m22, double m23,
                                                          double m33) {
        // The upper elements fill their mirrored lower slots: M12 goes to m21, M13 to m31 and M23
        // to m32.
        return new Matrix3By3Symmetric(m11, m12, m22, m13, m23, m33);
    }

    /**
     * Sets the elements in the upper triangular part of a matrix.  The lower triangular part is implied so only the elements in the upper triangular part are required.
     *
     * @param matrix The matrix whose upper triangular part is used to initialize the symmetric matrix.
     *
     * @return A matrix built from the three elements in the diagonal and the three in the upper triangular part of the entire matrix.
     */
    @Nonnull
    public static Matrix3By3Symmetric fromUpperTriangular(@Nonnull Matrix3By3 matrix) {
        // Only the diagonal and the upper triangle are read; the lower triangle is ignored.
        return fromUpperTriangular(matrix.getM11(), matrix.getM12(), matrix.getM13(), matrix.getM22(), matrix.getM23(),
                                   matrix.getM33());
    }

    /**
     * Parameters follow the lower triangle row by row: m11, m21, m22, m31, m32, m33. Every factory
     * and operation here relies on this order, and the values are not checked.
     */
    private Matrix3By3Symmetric(double m11, double m21, double m22, double m31, double m32, double m33) {
        m_m11 = m11;
        m_m21 = m21;
        m_m22 = m22;
        m_m31 = m31;
        m_m32 = m32;
        m_m33 = m33;
    }

    /**
     * Returns the matrix element at the given indices.
     *
     * @param row   The index of the row.
     * @param column The index of the column.
     *
     * @return The matrix element at the given indices.
     */
    public final double get(int row, int column) {
        // Indices are zero-based, from 0 to 2. An invalid row is reported as "row" whatever the
        // column is; the column is checked only once the row is valid.
        switch (row) {
            case 0:
                switch (column) {
                    case 0:
                        return m_m11;
                    case 1:
                        return m_m21;
                    case 2:
                        return m_m31;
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
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }
        }
        throw new ArgumentOutOfRangeException("row");
    }

    /**
     * Gets the first element of the first row.
     */
    public final double getM11(){
        return m_m11;
    }

    /**
     * Gets the second element of the first row. The matrix is symmetric so this is the same as M<span class="subscript">21</span>.
     */
    public final double getM12(){
        return m_m21;
    }

    /**
     * Gets the third element of the first row. The matrix is symmetric so this is the same as M<span class="subscript">31</span>.
     */
    public final double getM13(){
        return m_m31;
    }

    /**
     * Gets the first element of the second row. The matrix is symmetric so this is the same as M<span class="subscript">12</span>.
     */
    public final double getM21(){
        return m_m21;
    }

    /**
     * Gets the second element of the second row.
     */
    public final double getM22(){
        return m_m22;
    }

    /**
     * Gets the third element of the second row. The matrix is symmetric so this is the same as M<span class="subscript">32</span>.
     */
    public final double getM23(){
        return m_m32;
    }

    /**
     * Gets the first element of the third row. The matrix is symmetric so this is the same as M<span class="subscript">13</span>.
     */
    public final double getM31(){
        return m_m31;
    }

    /**
     * Gets the second element of the third row. The matrix is symmetric so this is the same as M<span class="subscript">23</span>.
     */
    public final double getM32(){
        return m_m32;
    }

    /**
     * Gets the third element of the third row.
     */
    public final double getM33(){
        return m_m33;
    }

    /**
     * Calculates the transpose of the Matrix3By3Symmetric, a Matrix3By3Symmetric whose rows are the columns of the current Matrix3By3Symmetric, and whose columns are the rows of current Matrix3By3Symmetric.
     */
    @Nonnull
    public final Matrix3By3Symmetric transpose(){
        // A symmetric matrix equals its own transpose, and no method changes the fields after
        // construction, so the same instance is returned.
        return this;
    }

    /**
     * Returns the determinant of the 3-by-3 matrix.
     *
     * @return The determinant of the matrix.
     */
    public final double determinant() {
        // This is a cofactor expansion along the first row, reading M12, M13 and M23 from their
        // mirrored fields. Example: diag(2, 3, 4) gives 24, and the identity gives 1.
        return m_m11 * (m_m22 * m_m33 - m_m32 * m_m32) + m_m21 * (m_m32 * m_m31 - m_m21 * m_m33) +
                m_m31 * (m_m21 * m_m32 - m_m22 * m_m31);
    }

    /**
     * Gets the inverse of the 3-by-3 matrix.
     */
    @Nonnull
    public final Matrix3By3Symmetric invert() {
        // The singularity test uses an absolute 1e-15 that does not scale with the elements. For
        // example, 1e-6 times the identity has determinant 1e-18 and throws.
        double determinant = determinant();
        // Also rejects a not-a-number determinant.
        if (!(Math.abs(determinant) > 1.0E-15)) {
            throw new ArithmeticException();
        }

        // The cofactor matrix of a symmetric matrix is itself symmetric, so the adjugate fits the
        // six stored slots, passed in the order m11, m21, m22, m31, m32, m33. Example: diag(2, 4,
        // 5) has determinant 40 and cofactors 20, 10 and 8, which gives the inverse diag(0.5,
        // 0.25, 0.2).
        Matrix3By3Symmetric cofactorTranspose = new Matrix3By3Symmetric(m_m22 * m_m33 - m_m32 * m_m32,
                                                                        m_m32 * m_m31 - m_m21 * m_m33,
                                                                        m_m11 * m_m33 - m_m31 * m_m31,
                                                                        m_m21 * m_m32 - m_m22 * m_m31,
                                                                        m_m21 * m_m31 - m_m11 * m_m32,
                                                                        m_m11 * m_m22 - m_m21 * m_m21);

        return cofactorTranspose.multiply(1 / determinant);
    }

    /**
     * Returns a value indicating whether the matrix is undefined (not-a-number).
     *
     * @return {@code true} if any element of the matrix is a not-a-number; otherwise {@code false}.
     */
    public final boolean getIsUndefined() {
        // A single NaN element is enough to make the matrix undefined.
        return Double.isNaN(m_m11) || Double.isNaN(m_m21) || Double.isNaN(m_m22) || Double.isNaN(m_m31) ||
                Double.isNaN(m_m32) || Double.isNaN(m_m33);
    }

    /**
     * Returns the Frobenius norm squared, defined as the sum of the squares of all the matrix elements.
     *
     * @return The Frobenius norm squared.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final double frobeniusNormSquared() {
        // Each off-diagonal value occupies two positions in the full matrix, so it is added twice
        // below. Example: M11 = 1, M21 = 2 and the rest zero give 1 + 4 + 4 = 9, a norm of 3.
        double frobeniusNormSquared = 0.0;
        frobeniusNormSquared += m_m11 * m_m11;
        frobeniusNormSquared += m_m21 * m_m21;
        frobeniusNormSquared += m_m31 * m_m31;

        frobeniusNormSquared += m_m21 * m_m21;
        frobeniusNormSquared += m_m22 * m_m22;
        frobeniusNormSquared += m_m32 * m_m32;

        frobeniusNormSquared += m_m31 * m_m31;
        frobeniusNormSquared += m_m32 * m_m32;
        frobeniusNormSquared += m_m33 * m_m33;

        return frobeniusNormSquared;
    }

    /**
     * Returns the Frobenius norm, Sqrt[Tr[M M<span class="superscript">T</span>]] where M is the matrix. It is often considered to be the easiest matrix norm to calculate.  The Frobenius norm squared is defined as the sum of the squares of all the matrix elements.
     *
     * @return The Frobenius norm.
     */
    public final double frobeniusNorm() {
        return Math.sqrt(frobeniusNormSquared());
    }

    /**
     * This always sorts, so the eigenvalues are in ascending order.
     */
    public final EigenDecomposition eigenDecomposition() {
        return eigenDecompositionOfSymmetricMatrix(true);
    }

    /**
     * This diagonalizes the matrix with plane rotations. With sorted set, the eigenvalues come out
     * in ascending order; otherwise they stay in the order the rotations leave on the diagonal.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final EigenDecomposition eigenDecompositionOfSymmetricMatrix(boolean sorted) {
        // Cyclic Jacobi eigenvalue method.

        Matrix3By3 eigenvectors = Matrix3By3.getIdentity();
        // Each rotation replaces aPrime with a new instance, so this matrix is never changed.
        Matrix3By3Symmetric aPrime = this;

        // The stopping bound is relative to the whole matrix. A matrix with Frobenius norm 5 stops
        // once the off-diagonal norm is at most 5e-20. If the bound is not met within
        // maxIterations, the current aPrime is used as it is, and no error is raised.
        double matrixNorm = 1.0E-20 * frobeniusNorm();

        // Each iteration performs one rotation, not a sweep over all three off-diagonal elements.
        final int maxIterations = 30;
        for (int i = 0; i < maxIterations; ++i) {
            // The comparison is negated so that a NaN norm also ends the loop. A zero or already
            // diagonal matrix exits at once, with identity eigenvectors and its diagonal as the
            // eigenvalues.
            if (!(offDiagonalFrobeniusNorm(aPrime) > matrixNorm)) {
                break;
            }

            // Each step zeroes the currently largest off-diagonal element. Later rotations can
            // make it nonzero again, which is why the rotations repeat.
            Matrix3By3 s = schur2DDecompositionOfASymmetricMatrix(aPrime);

            //The rotated matrix is symmetric, so only its lower triangular part is kept.
            aPrime = fromLowerTriangular(
                    Matrix3By3.multiply(Matrix3By3.multiply(s.transpose(), aPrime), s));
            // Accumulating V·S keeps the relation this ≈ eigenvectors · aPrime · eigenvectorsᵀ.
            // Column j of eigenvectors therefore pairs with diagonal element j of aPrime. Since it
            // starts from the identity, it stays a product of rotations.
            eigenvectors = Matrix3By3.multiply(eigenvectors, s);
        }

        EigenDecomposition decomposition;
        if (sorted) {
            // The diagonal of aPrime holds the eigenvalues. The six branches put them in ascending
            // order and permute the eigenvector columns in step with them. A column swap flips the
            // sign of the determinant, so one column is negated for a single swap and two for a
            // three-way cycle. This keeps the eigenvector matrix a proper rotation with
            // determinant +1. Ties fall into the branches tested with >= and still give a
            // non-decreasing order.
            if (aPrime.getM11() >= aPrime.getM22()) {
                // 1 >= 2
                if (aPrime.getM22() >= aPrime.getM33()) {
                    // 2 >= 3
                    // 1 >= 2 >= 3
                    //reverse the order
                    decomposition = new EigenDecomposition(
                            -eigenvectors.getM13(),  eigenvectors.getM12(), eigenvectors.getM11(),
                            -eigenvectors.getM23(),  eigenvectors.getM22(), eigenvectors.getM21(),
                            -eigenvectors.getM33(),  eigenvectors.getM32(), eigenvectors.getM31(),
                                aPrime.getM33(),                aPrime.getM22(),               aPrime.getM11());

                } else {
                    // 3 > 2
                    if (aPrime.getM33() > aPrime.getM11()) {
                        // 3 > 1 >= 2
                        //switch 1 and 2
                        decomposition = new EigenDecomposition(
                                -eigenvectors.getM12(),  eigenvectors.getM11(), eigenvectors.getM13(),
                                -eigenvectors.getM22(),  eigenvectors.getM21(), eigenvectors.getM23(),
                                -eigenvectors.getM32(),  eigenvectors.getM31(), eigenvectors.getM33(),
                                   aPrime.getM22(),                aPrime.getM11(),                aPrime.getM33());
                    } else {
                        // 1 >= 3 > 2
                        //switch 1 and 2, and 2 and 3
                        decomposition = new EigenDecomposition(
                                -eigenvectors.getM12(), -eigenvectors.getM13(), eigenvectors.getM11(),
                                -eigenvectors.getM22(), -eigenvectors.getM23(), eigenvectors.getM21(),
                                -eigenvectors.getM32(), -eigenvectors.getM33(), eigenvectors.getM31(),
                                   aPrime.getM22(),                aPrime.getM33(),                aPrime.getM11());
                    }
                }
            } else {
                // 2 > 1
                if (aPrime.getM33() > aPrime.getM22()) {
                    // 3 > 2 > 1
                    //no swaps necessary (in column order)
                    decomposition = new EigenDecomposition(
                            eigenvectors.getM11(),   eigenvectors.getM12(), eigenvectors.getM13(),
                            eigenvectors.getM21(),   eigenvectors.getM22(), eigenvectors.getM23(),
                            eigenvectors.getM31(),   eigenvectors.getM32(), eigenvectors.getM33(),
                            aPrime.getM11(),                 aPrime.getM22(),                 aPrime.getM33());
                } else {
                    // 2 >= 3
                    if (aPrime.getM33() > aPrime.getM11()) {
                        // 2 >= 3 > 1
                        //switch 2 and 3
                        decomposition = new EigenDecomposition(
                            eigenvectors.getM11(), -eigenvectors.getM13(), eigenvectors.getM12(),
                            eigenvectors.getM21(), -eigenvectors.getM23(), eigenvectors.getM22(),
                            eigenvectors.getM31(), -eigenvectors.getM33(), eigenvectors.getM32(),
                               aPrime.getM11(),                aPrime.getM33(),                aPrime.getM22());
                    } else {
                        // 2 > 1 >= 3
                        //switch 1 and 2, and 2 and 3
                        decomposition = new EigenDecomposition(
                            -eigenvectors.getM13(),  eigenvectors.getM11(), -eigenvectors.getM12(),
                            -eigenvectors.getM23(),  eigenvectors.getM21(), -eigenvectors.getM22(),
                            -eigenvectors.getM33(),  eigenvectors.getM31(), -eigenvectors.getM32(),
                                aPrime.getM33(),                 aPrime.getM11(),                aPrime.getM22());
                    }
                }
            }
        } else {
            // Without sorting, the rotated matrix and the accumulated rotations are passed on in
            // the order the iteration left them.
            decomposition = new EigenDecomposition(eigenvectors, new Matrix3By3(aPrime));
        }

        return decomposition;
    }

    /**
     * Adds two symmetric matrices.  The sum of the two matrices is created by adding the corresponding elements of the two matrices.
     *
     * @param matrix The right matrix for the addition.
     *
     * @return The sum of this and {@code matrix}.
     */
    @Nonnull
    public final Matrix3By3Symmetric add(@Nonnull Matrix3By3Symmetric matrix) {
        return new Matrix3By3Symmetric(m_m11 + matrix.m_m11,
                                       m_m21 + matrix.m_m21,
                                       m_m22 + matrix.m_m22,
                                       m_m31 + matrix.m_m31,
                                       m_m32 + matrix.m_m32,
                                       m_m33 + matrix.m_m33);
    }

    /**
     * Adds two matrices.  The sum of the two matrices is created by adding the corresponding elements of the two matrices.
     *
     * @param matrix The right matrix for the addition.
     *
     * @return The sum of this and {@code matrix}.
     */
    @Nonnull
    public final Matrix3By3 add(@Nonnull Matrix3By3 matrix) {
        // A sum with a general matrix need not be symmetric, so a full Matrix3By3 is returned.
        // Each of m_m21, m_m31 and m_m32 supplies both of its mirrored positions.
        return new Matrix3By3(m_m11 + matrix.getM11(),
                              m_m21 + matrix.getM12(),
                              m_m31 + matrix.getM13(),

                              m_m21 + matrix.getM21(),
                              m_m22 + matrix.getM22(),
                              m_m32 + matrix.getM23(),

                              m_m31 + matrix.getM31(),
                              m_m32 + matrix.getM32(),
                              m_m33 + matrix.getM33());
    }

    /**
     * Subtracts two symmetric matrices.  The difference of this minus the other matrix is created by subtracting the corresponding elements of the matrices.
     *
     * @param matrix The right matrix for the subtraction.
     *
     * @return The difference of this minus {@code matrix}.
     */
    @Nonnull
    public final Matrix3By3Symmetric subtract(@Nonnull Matrix3By3Symmetric matrix) {
        return new Matrix3By3Symmetric(m_m11 - matrix.m_m11,
                                       m_m21 - matrix.m_m21,
                                       m_m22 - matrix.m_m22,
                                       m_m31 - matrix.m_m31,
                                       m_m32 - matrix.m_m32,
                                       m_m33 - matrix.m_m33);
    }

    /**
     * Subtracts two 3-by-3 matrices.  The difference of this minus the other matrix is created by subtracting the corresponding elements of the matrices.
     *
     * @param matrix The right matrix for the subtraction.
     *
     * @return The difference of this minus {@code matrix}.
     */
    @Nonnull
    public final Matrix3By3 subtract(@Nonnull Matrix3By3 matrix) {
        // As in add, each stored off-diagonal field is used for both of its mirrored positions.
        return new Matrix3By3(m_m11 - matrix.getM11(),
                              m_m21 - matrix.getM12(),
                              m_m31 - matrix.getM13(),

                              m_m21 - matrix.getM21(),
                              m_m22 - matrix.getM22(),
                              m_m32 - matrix.getM23(),

                              m_m31 - matrix.getM31(),
                              m_m32 - matrix.getM32(),
                              m_m33 - matrix.getM33());
    }

    /**
     * Multiplies a symmetric matrix by a scalar and returns the new matrix.  In math terms this is M&middot;<em>scalar</em>.
     *
     * @param scalar The scalar value.
     *
     * @return The matrix multiplied by the scalar value.
     */
    @Nonnull
    public final Matrix3By3Symmetric multiply(double scalar) {
        // Scaling every element keeps the matrix symmetric, so the six stored elements are enough.
        return new Matrix3By3Symmetric(m_m11 * scalar,
                                       m_m21 * scalar,
                                       m_m22 * scalar,
                                       m_m31 * scalar,
                                       m_m32 * scalar,
                                       m_m33 * scalar);
    }

    /**
     * Multiplies two symmetric matrices and returns the new matrix.  In math terms this is M&middot;{@code matrix}.
     *
     * @param matrix The symmetric matrix to multiply.
     *
     * @return The matrix product.
     */
    @Nonnull
    public final Matrix3By3Symmetric multiply(@Nonnull Matrix3By3Symmetric matrix) {
        return new Matrix3By3Symmetric(m_m11 * matrix.m_m11 + m_m21 * matrix.m_m21 + m_m31 * matrix.m_m31,
                                       m_m21 * matrix.m_m11 + m_m22 * matrix.m_m21 + m_m32 * matrix.m_m31,
                                       m_m21 * matrix.m_m21 + m_m22 * matrix.m_m22 + m_m32 * matrix.m_m32,
                                       m_m31 * matrix.m_m11 + m_m32 * matrix.m_m21 + m_m33 * matrix.m_m31,
                                       m_m31 * matrix.m_m21 + m_m32 * matrix.m_m22 + m_m33 * matrix.m_m32,
                                       m_m31 * matrix.m_m31 + m_m32 * matrix.m_m32 + m_m33 * matrix.m_m33);
    }

    /**
     * Multiplies two matrices and returns the new matrix.  In math terms this is M&middot;{@code matrix}.
     *
     * @param matrix The matrix to multiply.
     *
     * @return The matrix product.
     */
    @Nonnull
    public final Matrix3By3 multiply(@Nonnull Matrix3By3 matrix) {
        // This is the full product with a general matrix. The rows of this matrix are rebuilt from
        // the mirrored fields; row 1, for example, is (m_m11, m_m21, m_m31).
        return new Matrix3By3(m_m11 * matrix.getM11() + m_m21 * matrix.getM21() + m_m31 * matrix.getM31(),
                              m_m11 * matrix.getM12() + m_m21 * matrix.getM22() + m_m31 * matrix.getM32(),
                              m_m11 * matrix.getM13() + m_m21 * matrix.getM23() + m_m31 * matrix.getM33(),

                              m_m21 * matrix.getM11() + m_m22 * matrix.getM21() + m_m32 * matrix.getM31(),
                              m_m21 * matrix.getM12() + m_m22 * matrix.getM22() + m_m32 * matrix.getM32(),
                              m_m21 * matrix.getM13() + m_m22 * matrix.getM23() + m_m32 * matrix.getM33(),

                              m_m31 * matrix.getM11() + m_m32 * matrix.getM21() + m_m33 * matrix.getM31(),
                              m_m31 * matrix.getM12() + m_m32 * matrix.getM22() + m_m33 * matrix.getM32(),
                              m_m31 * matrix.getM13() + m_m32 * matrix.getM23() + m_m33 * matrix.getM33());
    }

    /**
     * Multiplies a symmetric matrix times a cartesian vector.
     *
     * @param cartesian A vector to multiply.
     *
     * @return The result of the matrix multiplication of type {@link agi.foundation.coordinates.Cartesian}.
     */
    @Nonnull
    public final Cartesian multiply(@Nonnull Cartesian cartesian) {
        return new Cartesian(m_m11 * cartesian.getX() + m_m21 * cartesian.getY() + m_m31 * cartesian.getZ(),
                          m_m21 * cartesian.getX() + m_m22 * cartesian.getY() + m_m32 * cartesian.getZ(),
                          m_m31 * cartesian.getX() + m_m32 * cartesian.getY() + m_m33 * cartesian.getZ());
    }

    /**
     * Multiplies a symmetric matrix with a scalar.
     *
     * @param matrix A symmetric matrix on the left side of the multiplication operation.
     * @param scalar A scalar value.
     *
     * @return The result of the multiplication.
     *
     * @see #multiply(double)
     */
    @Nonnull
    public static Matrix3By3Symmetric multiply(@Nonnull Matrix3By3Symmetric matrix, double scalar) {
        return matrix.multiply(scalar);
    }

    /**
     * Multiplies a scalar with a symmetric matrix.
     *
     * @param scalar A scalar value on the left side of the multiplication operation.
     * @param matrix A symmetric matrix.
     *
     * @return The result of the multiplication.
     *
     * @see #multiply(double)
     */
    @Nonnull
    public static Matrix3By3Symmetric multiply(double scalar, @Nonnull Matrix3By3Symmetric matrix) {
        return matrix.multiply(scalar);
    }

    /**
     * Multiplies a symmetric matrix with a symmetric matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the multiplication operation.
     * @param matrix2 A symmetric matrix.
     *
     * @return The result of the multiplication.
     *
     * @see #multiply(Matrix3By3Symmetric)
     */
    @Nonnull
    public static Matrix3By3Symmetric multiply(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3Symmetric matrix2) {
        return matrix1.multiply(matrix2);
    }

    /**
     * Multiplies a symmetric matrix with a matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the multiplication operation.
     * @param matrix2 A matrix.
     *
     * @return The result of the multiplication.
     *
     * @see #multiply(Matrix3By3)
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3 matrix2) {
        return matrix1.multiply(matrix2);
    }

    /**
     * Multiplies a symmetric matrix with a vector.
     *
     * @param matrix A symmetric matrix.
     * @param vector A vector.
     *
     * @return The result of the multiplication.
     *
     * @see #multiply(Cartesian)
     */
    @Nonnull
    public static Cartesian multiply(@Nonnull Matrix3By3Symmetric matrix, @Nonnull Cartesian vector) {
        return matrix.multiply(vector);
    }

    /**
     * Adds a symmetric matrix with a symmetric matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the addition operation.
     * @param matrix2 A symmetric matrix.
     *
     * @return The result of the addition.
     *
     * @see #add(Matrix3By3Symmetric)
     */
    @Nonnull
    public static Matrix3By3Symmetric add(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3Symmetric matrix2) {
        return matrix1.add(matrix2);
    }

    /**
     * Adds a symmetric matrix with a matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the addition operation.
     * @param matrix2 A matrix.
     *
     * @return The result of the addition.
     *
     * @see #add(Matrix3By3)
     */
    @Nonnull
    public static Matrix3By3 add(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3 matrix2) {
        return matrix1.add(matrix2);
    }

    /**
     * Subtracts a symmetric matrix with a symmetric matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the subtraction operation.
     * @param matrix2 A symmetric matrix.
     *
     * @return The result of the subtraction.
     *
     * @see #subtract(Matrix3By3Symmetric)
     */
    @Nonnull
    public static Matrix3By3Symmetric subtract(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3Symmetric matrix2) {
        return matrix1.subtract(matrix2);
    }

    /**
     * Subtracts a symmetric matrix with a matrix.
     *
     * @param matrix1 A symmetric matrix on the left side of the subtraction operation.
     * @param matrix2 A matrix.
     *
     * @return The result of the subtraction.
     *
     * @see #subtract(Matrix3By3)
     */
    @Nonnull
    public static Matrix3By3 subtract(@Nonnull Matrix3By3Symmetric matrix1, @Nonnull Matrix3By3 matrix2) {
        return matrix1.subtract(matrix2);
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object otherObject) {
        // A plain Matrix3By3 can also be equal; it is compared element by element through the
        // overload below.
        if (otherObject instanceof Matrix3By3Symmetric) {
            return equalsType((Matrix3By3Symmetric)otherObject);
        } else if (otherObject instanceof Matrix3By3) {
            return equals((Matrix3By3)otherObject);
        }

        return false;
    }

    /**
     * Returns a value indicating whether this object is equal to a second object.
     *
     * @param other   The symmetric matrix to compare.
     *
     * @return {@code true} if all the {@link #get 3-by-3 matrix elements} of this matrix are equal to those of {@code other}; otherwise {@code false}.
     */
    @Override
    public final boolean equalsType(@Nonnull Matrix3By3Symmetric other) {
        // The six stored elements are compared exactly with ==. A matrix with any NaN, including
        // getUndefined(), is therefore not equal to itself, while 0.0 and -0.0 compare equal.
        return m_m11 == other.m_m11 &&
               m_m21 == other.m_m21 &&
               m_m22 == other.m_m22 &&
               m_m31 == other.m_m31 &&
               m_m32 == other.m_m32 &&
               m_m33 == other.m_m33;
    }

    /**
     * Checks whether a second matrix is the same as this one.
     *
     * @param other   The 3-by-3 matrix to compare.
     *
     * @return {@code true} if this matrix is equal to {@code other}; otherwise {@code false}.
     */
    public final boolean equals(@Nonnull Matrix3By3 other) {
        // All nine positions are checked, so a Matrix3By3 that is not exactly symmetric never
        // equals this matrix.
        return getM11() == other.getM11() && getM12() == other.getM12() && getM13() == other.getM13() &&
               getM21() == other.getM21() && getM22() == other.getM22() && getM23() == other.getM23() &&
               getM31() == other.getM31() && getM32() == other.getM32() && getM33() == other.getM33();
    }

    /**
     * Checks if a second matrix is approximately the same as this one.
     *
     * @param other   The symmetric matrix to compare.
     * @param epsilon The maximum difference for an element to be considered equivalent.
     *
     * @return {@code true} if this matrix is equivalent to {@code other}; otherwise {@code false}.
     */
    public final boolean equalsEpsilon(@Nonnull Matrix3By3Symmetric other, double epsilon) {
        // The tolerance is absolute and applies to each stored element. A NaN difference fails the
        // test, so a matrix containing NaN is never equivalent to another.
        return (Math.abs(m_m11 - other.m_m11) <= epsilon &&
                Math.abs(m_m21 - other.m_m21) <= epsilon &&
                Math.abs(m_m22 - other.m_m22) <= epsilon &&
                Math.abs(m_m31 - other.m_m31) <= epsilon &&
                Math.abs(m_m32 - other.m_m32) <= epsilon &&
                Math.abs(m_m33 - other.m_m33) <= epsilon);
    }

    /**
     * Gets the hash code for this instance.
     *
     * @return The hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        // This hashes the same six stored elements that equalsType compares.
        return HashCode.combine(Double.hashCode(m_m11 + 0.0),
                Double.hashCode(m_m21 + 0.0),
                Double.hashCode(m_m22 + 0.0),
                Double.hashCode(m_m31 + 0.0),
                Double.hashCode(m_m32 + 0.0),
                Double.hashCode(m_m33 + 0.0));
    }

    /**
     * Indicates whether two {@link agi.foundation.coordinates.Matrix3By3Symmetric} instances are equal.
     *
     * @param left  An {@link agi.foundation.coordinates.Matrix3By3Symmetric} instance to compare.
     * @param right An {@link agi.foundation.coordinates.Matrix3By3Symmetric} instance to compare.
     *
     * @return {@code true} if {@code left} is equal to {@code right}; otherwise {@code false}.
     */
    public static boolean equals(@Nonnull Matrix3By3Symmetric left, @Nonnull Matrix3By3Symmetric right)
    {
        return left.equalsType(right);
    }

    /**
     * Indicates whether two {@link agi.foundation.coordinates.Matrix3By3Symmetric} instances are not equal.
     *
     * @param left  An {@link agi.foundation.coordinates.Matrix3By3Symmetric} instance to compare.
     * @param right An {@link agi.foundation.coordinates.Matrix3By3Symmetric} instance to compare.
     *
     * @return {@code true} if {@code left} does not equal {@code right}; otherwise {@code false}.
     */
    public static boolean notEquals(@Nonnull Matrix3By3Symmetric left, @Nonnull Matrix3By3Symmetric right)
    {
        return !left.equalsType(right);
    }

    private static double offDiagonalFrobeniusNorm(@Nonnull Matrix3By3Symmetric matrix) {
        // Off-diagonal values are counted twice, as in frobeniusNormSquared, so both norms in the
        // stopping test share one scale. Example: with only M21 = 3 nonzero this gives √18 ≈
        // 4.243.
        return Math.sqrt(0.0
                + matrix.getM12() * matrix.getM12()
                + matrix.getM13() * matrix.getM13()

                + matrix.getM21() * matrix.getM21()
                + matrix.getM23() * matrix.getM23()

                + matrix.getM31() * matrix.getM31()
                + matrix.getM32() * matrix.getM32());
    }

    // Builds the rotation that eliminates the largest off-diagonal element.
    @Nonnull
    private static Matrix3By3 schur2DDecompositionOfASymmetricMatrix(
            @Nonnull Matrix3By3Symmetric matrix) {

        double sine = 0.0;
        double cosine = 0.0;

        double absM21 = Math.abs(matrix.m_m21);
        double absM31 = Math.abs(matrix.m_m31);
        double absM32 = Math.abs(matrix.m_m32);

        // The comparisons are strict. When |M21| equals |M31| the else branch runs, and when all
        // three magnitudes are equal (all zero, for example) the (2, 3) plane is chosen.
        if (absM21 > absM31) {
            if (absM21 > absM32) {
                //m21 is the largest: rotate in the (1, 2) plane
                final double[] sine2 = {0};
                // These one-element arrays carry the helper's sine and cosine back out.
                final double[] cosine2 = {0};
                schur2DDecompositionOfASymmetricMatrixSineCosine(matrix.m_m11, matrix.m_m22,
                                                                 matrix.m_m21, sine2, cosine2);

                cosine = cosine2[0];
                sine = sine2[0];

                // With cos and sin placed this way, Sᵀ·A·S zeroes the (1, 2) element, matching the
                // quadratic the helper solves for a = M11, b = M22, c = M21. Only rows and columns
                // 1 and 2 change.
                return new Matrix3By3(  cosine, sine, 0.0,
                                       -sine,   cosine, 0.0,
                                        0.0,    0.0,  1.0);
            } else {
                //m32 is the largest: rotate in the (2, 3) plane
                final double[] sine2 = {0};
                final double[] cosine2 = {0};
                schur2DDecompositionOfASymmetricMatrixSineCosine(matrix.m_m22, matrix.m_m33,
                                                                 matrix.m_m32, sine2, cosine2);

                cosine = cosine2[0];
                sine = sine2[0];

                return new Matrix3By3(  1.0,     0.0,    0.0,
                                        0.0,     cosine, sine,
                                        0.0,     -sine,  cosine);
            }
        } else {
            if (absM31 > absM32) {
                //m31 is the largest: rotate in the (1, 3) plane
                final double[] sine2 = {0};
                final double[] cosine2 = {0};
                schur2DDecompositionOfASymmetricMatrixSineCosine(matrix.m_m11, matrix.m_m33,
                                                                 matrix.m_m31, sine2, cosine2);

                cosine = cosine2[0];
                sine = sine2[0];

                // This is the same form in the (1, 3) plane, with a = M11, b = M33 and c = M31, so
                // the rotation zeroes M31.
                return new Matrix3By3( cosine, 0.0, sine,
                                        0.0,    1.0, 0.0,
                                       -sine,   0.0, cosine);
            } else {
                //m32 is the largest: rotate in the (2, 3) plane
                final double[] sine2 = {0};
                final double[] cosine2 = {0};
                schur2DDecompositionOfASymmetricMatrixSineCosine(matrix.m_m22, matrix.m_m33,
                                                                 matrix.m_m32, sine2, cosine2);

                cosine = cosine2[0];
                sine = sine2[0];

                return new Matrix3By3(  1.0,    0.0,    0.0,
                                        0.0,    cosine, sine,
                                        0.0,   -sine,   cosine);
            }
        }
    }

    private static void schur2DDecompositionOfASymmetricMatrixSineCosine(double a, double b, double c,
                                                                               @Nonnull double[] sine2, @Nonnull double[] cosine2) {
        cosine2[0] = 1.0;
        sine2[0] = 0.0;
        // The threshold is absolute. A NaN c also fails this test. Both cases keep the identity
        // rotation (cos 1, sin 0), which leaves the matrix unchanged. The division by c below
        // needs c to be nonzero.
        if (Math.abs(c) > 1.0E-15) {
            // Zeroing the off-diagonal of the 2-by-2 block [[a, c], [c, b]] under this rotation
            // requires (a - b)·cos·sin + c·(cos² - sin²) = 0. Dividing by c·cos² gives t² + ((b -
            // a)/c)·t - 1 = 0, with t = tan θ. The product of the roots is -1, so the roots are
            // always real and of opposite sign. Example: a = 0, b = 3, c = 2 gives t² + 1.5t - 1 =
            // 0, with roots 0.5 and -2.
            double[] roots = QuadraticRealPolynomial.realRoots(1.0, (b - a) / c, -1.0);
            double t1 = roots[0];
            double t2 = roots[1];

            //Choose the root of smaller magnitude, which gives the smaller rotation angle.
            double t = (Math.abs(t1) < Math.abs(t2)) ? t1 : t2;

            // These follow from t = tan θ: cos = 1/√(1 + t²) and sin = t·cos. Taking the smaller
            // root keeps |t| ≤ 1, so the angle is at most 45 degrees. For t = 0.5, cos ≈ 0.8944
            // and sin ≈ 0.4472, and the block [[0, 2], [2, 3]] becomes diag(-1, 4). When a = b the
            // roots are ±1 with equal magnitude, and roots[1] is taken.
            cosine2[0] = 1 / Math.sqrt(1 + t * t);
            sine2[0] = t * cosine2[0];
        }
    }

    /**
     * Only the diagonal and the lower triangle are stored. The getters for the upper triangle
     * return the mirrored fields, so symmetry holds by construction.
     */
    private double m_m11;
    private double m_m21;
    private double m_m22;
    private double m_m31;
    private double m_m32;
    private double m_m33;

    /**
     * These instances are shared by getIdentity, getUndefined and getZero; no method here changes
     * fields after construction.
     */
    @Nonnull private static Matrix3By3Symmetric s_identity = new Matrix3By3Symmetric(1,0,1,
                                                                                0,0,1);
    @Nonnull private static Matrix3By3Symmetric s_undefined = new Matrix3By3Symmetric(Double.NaN,Double.NaN,Double.NaN,
                                                                                  Double.NaN,Double.NaN,Double.NaN);
    @Nonnull private static Matrix3By3Symmetric s_zero = new Matrix3By3Symmetric(0,0,0,
                                                                            0,0,0);
}
