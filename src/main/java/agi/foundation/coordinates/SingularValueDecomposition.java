package agi.foundation.coordinates;

import javax.annotation.Nonnull;

/**
 * The singular value decomposition A = U S V^T of a matrix, found by one-sided Jacobi rotations,
 * used to form the pseudo-inverse of a matrix of any shape or rank.
 */
public class SingularValueDecomposition {
    private static final int MaximumSweeps = 100;

    /**
     * Decomposes the given matrix.
     * @param matrix The matrix.
     */
    public SingularValueDecomposition(@Nonnull DenseMatrix matrix) {
        m_rows = matrix.getRowDimension();
        m_columns = matrix.getColumnDimension();
        int m = m_rows;
        int n = m_columns;
        // The columns of w start as those of A and are rotated, as V is, until they are mutually
        // orthogonal; then w = U S.
        double[][] w = new double[m][n];
        m_v = new double[n][n];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                w[i][j] = matrix.get(i, j);
            }
        }
        for (int j = 0; j < n; j++) {
            m_v[j][j] = 1.0;
        }

        final double epsilon = Math.ulp(1.0);
        boolean rotated = true;
        for (int sweep = 0; rotated && sweep < MaximumSweeps; sweep++) {
            rotated = false;
            for (int p = 0; p < n - 1; p++) {
                for (int q = p + 1; q < n; q++) {
                    double alpha = 0.0;
                    double beta = 0.0;
                    double gamma = 0.0;
                    for (int i = 0; i < m; i++) {
                        alpha += w[i][p] * w[i][p];
                        beta += w[i][q] * w[i][q];
                        gamma += w[i][p] * w[i][q];
                    }
                    if (gamma == 0.0 || Math.abs(gamma) <= epsilon * Math.sqrt(alpha * beta)) {
                        continue;
                    }
                    rotated = true;
                    // The rotation that makes columns p and q orthogonal.
                    double zeta = (beta - alpha) / (2.0 * gamma);
                    double t = Math.signum(zeta) / (Math.abs(zeta) + Math.sqrt(1.0 + zeta * zeta));
                    if (zeta == 0.0) {
                        t = 1.0;
                    }
                    double c = 1.0 / Math.sqrt(1.0 + t * t);
                    double s = c * t;
                    rotateColumns(w, p, q, c, s);
                    rotateColumns(m_v, p, q, c, s);
                }
            }
        }

        m_singularValues = new double[n];
        m_u = new double[m][n];
        for (int j = 0; j < n; j++) {
            double norm = 0.0;
            for (int i = 0; i < m; i++) {
                norm = Math.hypot(norm, w[i][j]);
            }
            m_singularValues[j] = norm;
            if (norm != 0.0) {
                for (int i = 0; i < m; i++) {
                    m_u[i][j] = w[i][j] / norm;
                }
            }
        }
    }

    private static void rotateColumns(@Nonnull double[][] a, int p, int q, double c, double s) {
        for (double[] row : a) {
            double ap = row[p];
            double aq = row[q];
            row[p] = c * ap - s * aq;
            row[q] = s * ap + c * aq;
        }
    }

    /**
     * Gets the pseudo-inverse V S^+ U^T, where S^+ inverts the singular values larger than the
     * largest one times the larger dimension times the machine epsilon and drops the others.
     * @return The pseudo-inverse, with as many rows as the matrix has columns.
     */
    @Nonnull
    public final DenseMatrix pseudoInverse() {
        double largest = 0.0;
        for (double value : m_singularValues) {
            largest = Math.max(largest, value);
        }
        double tolerance = Math.max(m_rows, m_columns) * largest * Math.ulp(1.0);

        DenseMatrix result = new DenseMatrix(m_columns, m_rows);
        double[][] r = result.getArray();
        for (int k = 0; k < m_columns; k++) {
            if (!(m_singularValues[k] > tolerance)) {
                continue;
            }
            double inverse = 1.0 / m_singularValues[k];
            for (int i = 0; i < m_columns; i++) {
                double factor = m_v[i][k] * inverse;
                for (int j = 0; j < m_rows; j++) {
                    r[i][j] += factor * m_u[j][k];
                }
            }
        }
        return result;
    }

    private final int m_rows;
    private final int m_columns;
    @Nonnull
    private final double[][] m_u;
    @Nonnull
    private final double[][] m_v;
    @Nonnull
    private final double[] m_singularValues;
}
