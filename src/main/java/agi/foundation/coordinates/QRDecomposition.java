package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;

import javax.annotation.Nonnull;

/**
 * The QR decomposition of a matrix by Householder reflections, used to solve linear systems that
 * are not square: in the least-squares sense when there are more rows than columns, and with the
 * solution of least norm when there are fewer.
 */
public class QRDecomposition {
    /**
     * Decomposes the given matrix. A matrix with fewer rows than columns is decomposed through its
     * transpose.
     * @param matrix The matrix.
     */
    public QRDecomposition(@Nonnull DenseMatrix matrix) {
        m_rows = matrix.getRowDimension();
        m_columns = matrix.getColumnDimension();
        m_transposed = m_rows < m_columns;
        int rows = Math.max(m_rows, m_columns);
        int columns = Math.min(m_rows, m_columns);
        m_qr = new double[rows][columns];
        for (int i = 0; i < m_rows; i++) {
            for (int j = 0; j < m_columns; j++) {
                if (m_transposed) {
                    m_qr[j][i] = matrix.get(i, j);
                } else {
                    m_qr[i][j] = matrix.get(i, j);
                }
            }
        }

        // Column k, from the diagonal down, becomes the Householder vector v = x / norm + e_k of the
        // reflection I - v v^T / v_k, which takes x to -norm e_k; R's diagonal goes to m_rDiagonal
        // and the rest of R stays above the diagonal.
        m_rDiagonal = new double[columns];
        for (int k = 0; k < columns; k++) {
            double norm = 0.0;
            for (int i = k; i < rows; i++) {
                norm = Math.hypot(norm, m_qr[i][k]);
            }
            if (norm != 0.0) {
                if (m_qr[k][k] < 0.0) {
                    norm = -norm;
                }
                for (int i = k; i < rows; i++) {
                    m_qr[i][k] /= norm;
                }
                m_qr[k][k] += 1.0;
                for (int j = k + 1; j < columns; j++) {
                    double s = 0.0;
                    for (int i = k; i < rows; i++) {
                        s += m_qr[i][k] * m_qr[i][j];
                    }
                    s = -s / m_qr[k][k];
                    for (int i = k; i < rows; i++) {
                        m_qr[i][j] += s * m_qr[i][k];
                    }
                }
            }
            m_rDiagonal[k] = -norm;
        }
    }

    /**
     * Solves A x = b: in the least-squares sense when A has more rows than columns, and with the x
     * of least norm when it has fewer.
     * @param b The right side, with one element per row of A.
     * @return x, with one element per column of A.
     * @throws ArgumentException if b does not have one element per row.
     * @throws IllegalStateException if A does not have full rank.
     */
    @Nonnull
    public final double[] solve(@Nonnull double[] b) {
        if (b.length != m_rows) {
            throw new ArgumentException(Localization.getMatrixRowDimensions());
        }
        for (double d : m_rDiagonal) {
            if (d == 0.0) {
                throw new IllegalStateException(Localization.getSingularMatrix());
            }
        }
        int rows = m_qr.length;
        int columns = m_rDiagonal.length;

        if (!m_transposed) {
            // x = R^-1 (Q^T b), keeping the first n elements of Q^T b.
            double[] y = b.clone();
            for (int k = 0; k < columns; k++) {
                applyReflection(k, y);
            }
            double[] x = new double[columns];
            for (int k = columns - 1; k >= 0; k--) {
                double s = y[k];
                for (int j = k + 1; j < columns; j++) {
                    s -= rValue(k, j) * x[j];
                }
                x[k] = s / m_rDiagonal[k];
            }
            return x;
        }

        // A^T = Q R, so A = R^T Q^T: solve R^T y = b, then x = Q [y; 0].
        double[] x = new double[rows];
        for (int k = 0; k < columns; k++) {
            double s = b[k];
            for (int j = 0; j < k; j++) {
                s -= rValue(j, k) * x[j];
            }
            x[k] = s / m_rDiagonal[k];
        }
        for (int k = columns - 1; k >= 0; k--) {
            applyReflection(k, x);
        }
        return x;
    }

    /**
     * Solves A X = B column by column, as {@link #solve(double[])} does.
     * @param b The right sides, with one row per row of A.
     * @return X, with one row per column of A.
     * @throws ArgumentException if b does not have one row per row of A.
     * @throws IllegalStateException if A does not have full rank.
     */
    @Nonnull
    public final DenseMatrix solve(@Nonnull DenseMatrix b) {
        if (b.getRowDimension() != m_rows) {
            throw new ArgumentException(Localization.getMatrixRowDimensions());
        }
        DenseMatrix result = new DenseMatrix(m_columns, b.getColumnDimension());
        double[] column = new double[m_rows];
        for (int j = 0; j < b.getColumnDimension(); j++) {
            for (int i = 0; i < m_rows; i++) {
                column[i] = b.get(i, j);
            }
            double[] x = solve(column);
            for (int i = 0; i < m_columns; i++) {
                result.set(i, j, x[i]);
            }
        }
        return result;
    }

    /** Applies the k-th Householder reflection, which is its own inverse, to a vector. */
    private void applyReflection(int k, @Nonnull double[] vector) {
        if (m_qr[k][k] == 0.0) {
            return;
        }
        double s = 0.0;
        for (int i = k; i < m_qr.length; i++) {
            s += m_qr[i][k] * vector[i];
        }
        s = -s / m_qr[k][k];
        for (int i = k; i < m_qr.length; i++) {
            vector[i] += s * m_qr[i][k];
        }
    }

    /** Gets the element of R at row i and column j. */
    private double rValue(int i, int j) {
        return i == j ? m_rDiagonal[i] : i < j ? m_qr[i][j] : 0.0;
    }

    private final int m_rows;
    private final int m_columns;
    private final boolean m_transposed;
    @Nonnull
    private final double[][] m_qr;
    @Nonnull
    private final double[] m_rDiagonal;
}
