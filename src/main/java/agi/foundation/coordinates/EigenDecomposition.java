package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A holder for the result of matrix eigenvalue decomposition. The columns of the {@link #getVectors}
 * matrix contain the orthonormal Eigenvectors of the decomposed matrix; correspondingly the values
 * along the diagonal of the {@link #getValues} matrix contain the corresponding Eigenvalues.
 */
public class EigenDecomposition implements IEquatable<EigenDecomposition> {
    /**
     * Constructs a new {@link EigenDecomposition}.
     * @param vectors The columns of the {@code vectors} matrix contain the orthonormal
     * Eigenvectors of the decomposed matrix. The parameter must not be null.
     * @param values The diagonal entries of the {@code values} matrix contain the Eigenvalues
     * corresponding to the Eigenvectors. The parameter must not be null.
     */
    public EigenDecomposition(@Nonnull Matrix3By3 vectors, @Nonnull Matrix3By3 values) {
        // Stores the given matrices as they are and does not check them for orthonormality or
        // diagonality.
        m_vectors = vectors;
        m_values = values;
    }

    /**
     * Constructs a new {@link EigenDecomposition} from the elements of the Eigenvector matrix
     * and the diagonal entries of the Eigenvalue matrix.
     * @deprecated Internal use only.
     */
    @Deprecated
    @Internal
    public EigenDecomposition(double vectorElement00, double vectorElement01, double vectorElement02,
							  double vectorElement10, double vectorElement11, double vectorElement12,
							  double vectorElement20, double vectorElement21, double vectorElement22,
							  double valueElement00, double valueElement11, double valueElement22)
    {
        // Only the three diagonal eigenvalues are supplied. The element names give the row first,
        // then the column, for the vector matrix.
        this(new Matrix3By3(vectorElement00, vectorElement01, vectorElement02, vectorElement10, vectorElement11,
                            vectorElement12, vectorElement20, vectorElement21, vectorElement22),
        Matrix3By3.diagonalMatrix(valueElement00, valueElement11, valueElement22));
    }

    /**
     * Gets the columns of the {@code vectors} matrix contain the orthonormal Eigenvectors of the
     * decomposed matrix.
     * @return The columns of {@link #getVectors} contain the orthonormal Eigenvectors of the
     * decomposed matrix. Will never be null.
     */
    @Nonnull
    public final Matrix3By3 getVectors() {
        return m_vectors;
    }

    /**
     * Gets a diagonal matrix representing the Eigenvalues.
     * @return A diagonal matrix whose diagonal entries contain the Eigenvalues
     * corresponding to the Eigenvectors in {@link #getVectors}.
     * Will never be null.
     */
    @Nonnull
    public final Matrix3By3 getValues() {
        return m_values;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * @param obj The object to compare with the current value.
     * @return true if the specified object is equal to this instance; otherwise, false.
     */
    public boolean equals(Object obj) {
        // Non-EigenDecomposition arguments become null, which equalsType treats as not equal.
        return equalsType((obj instanceof EigenDecomposition) ? (EigenDecomposition)obj : null);
    }

    /**
     * Determines whether the specified {@link EigenDecomposition} value is equal to
     * this instance.
     * @param other The other value to compare with this instance.
     * @return true if the specified value is equal to this instance; otherwise, false.
     */
    public final boolean equalsType(EigenDecomposition other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        // Identity shortcut. It skips both matrix comparisons when comparing an instance with
        // itself.
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Both matrices must match. The same eigenvalues with their vectors in a different column
        // order count as different.
        return Matrix3By3.equals(m_vectors, other.m_vectors) && Matrix3By3.equals(m_values, other.m_values);
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        return HashCode.combine(m_vectors.hashCode(), m_values.hashCode());
    }

    /**
     * Determines whether the specified {@link EigenDecomposition} objects are equal.
     * @param left The first object to compare.
     * @param right The second object to compare.
     * @return true if the specified objects are equal; otherwise, false.
     */
    public static boolean equals(EigenDecomposition left, EigenDecomposition right) {
        // Two null references are equal. A null and a non-null reference are not.
        if (ObjectHelper.referenceEquals(left, null)) {
            return ObjectHelper.referenceEquals(right, null);
        }

        return left.equalsType(right);
    }

    /**
     * Determines whether the specified {@link EigenDecomposition} objects are not equal.
     * @param left The first object to compare.
     * @param right The second object to compare.
     * @return true if the specified objects are not equal; otherwise, false.
     */
    public static boolean notEquals(EigenDecomposition left, EigenDecomposition right) {
        return !equals(left, right);
    }

    @Nonnull
    private Matrix3By3 m_vectors = new Matrix3By3();
    @Nonnull
    private Matrix3By3 m_values = new Matrix3By3();
}
