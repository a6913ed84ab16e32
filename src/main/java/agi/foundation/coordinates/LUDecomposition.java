package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.annotations.Internal;

/**
 * LU Decomposition.
 * <P>
 * For an m-by-n matrix A with m >= n, the LU decomposition is an m-by-n
 * unit lower triangular matrix L, an n-by-n upper triangular matrix U,
 * and a permutation vector piv of length m so that A(piv,:) = L*U.
 * If m < n, then L is m-by-m and U is m-by-n.
 * <P>
 * The LU decompostion with pivoting always exists, even if the matrix is
 * singular, so the constructor will never fail.  The primary use of the
 * LU decomposition is in the solution of square systems of simultaneous
 * linear equations.  This will fail if isNonSingular() returns false.
 */
@Internal
@Deprecated
public class LUDecomposition
{
    /**
     * Gets a value indicating whether the matrix is non-singular.
     * @return A value indicating whether U, and hence LU, is non-singular
     */
    public final boolean getIsNonSingular()
    {
        // U's determinant is the product of its diagonal, so an exactly zero pivot makes the
        // matrix singular. The test is exact, with no tolerance, so a tiny nonzero pivot still
        // counts as non-singular.
        for (int j = 0; j < m_columns; j++)
        {
            if (m_LU[j][j] == 0)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the lower triangular factor.
     * @return L
     */
    public final DenseMatrix getL()
    {
        DenseMatrix x = new DenseMatrix(m_rows, m_columns);

        double[][] l = x.getArray();

        for (int i = 0; i < m_rows; i++)
        {
            for (int j = 0; j < m_columns; j++)
            {
                // Below the diagonal the packed array holds L's multipliers. L's unit diagonal is
                // implied rather than stored, because U's diagonal occupies those slots.
                if (i > j)
                {
                    l[i][j] = m_LU[i][j];
                }
                else if (i == j)
                {
                    l[i][j] = 1.0;
                }
                else
                {
                    l[i][j] = 0.0;
                }
            }
        }

        return x;
    }

    /**
     * Return the upper triangular factor.
     * @return U
     */
    public final DenseMatrix getU()
    {
        // U takes the diagonal and everything above it from the same packed array that L shares.
        DenseMatrix x = new DenseMatrix(m_columns, m_columns);

        double[][] u = x.getArray();

        for (int i = 0; i < m_columns; i++)
        {
            for (int j = 0; j < m_columns; j++)
            {
                if (i <= j)
                {
                    u[i][j] = m_LU[i][j];
                }
                else
                {
                    u[i][j] = 0.0;
                }
            }
        }

        return x;
    }

    /**
     * Gets the pivot vector.
     * <p>
     * A new array is returned on each call.
     * </p>
     * @return Pivot vector
     */
    public final int[] getPivot()
    {
        int[] p = new int[m_rows];

        for (int i = 0; i < m_rows; i++)
        {
            p[i] = m_piv[i];
        }

        return p;
    }

    /**
     * Solve A*X = B.
     * @param b A DenseMatrix with as many rows as A and any number of columns.
     * @return X so that L*U*X = B(piv,:).
     */
    public DenseMatrix solve(DenseMatrix b)
    {
        if (b.getRowDimension() != m_rows)
        {
            throw new ArgumentException(Localization.getMatrixRowDimensions());
        }

        // This is checked first because back substitution divides by each diagonal entry of U.
        if (!getIsNonSingular())
        {
            throw new IllegalStateException(Localization.getSingularMatrix());
        }

        // Copy right hand side with pivoting
        int nx = b.getColumnDimension();

        // Rows of b are taken in pivot order, so row i of the result starts as row m_piv[i] of b.
        // This matches the row swaps made in the constructor.
        DenseMatrix tempX = (DenseMatrix)b.getMatrix(m_piv, 0, nx);

        double[][] x = tempX.getArray();

        // Solve L*Y = B(piv,:)
        for (int k = 0; k < m_columns; k++)
        {
            // Forward substitution needs no division because L has a unit diagonal.
            for (int i = k + 1; i < m_columns; i++)
            {
                for (int j = 0; j < nx; j++)
                {
                    x[i][j] -= x[k][j] * m_LU[i][k];
                }
            }
        }

        // Solve U*X = Y;
        for (int k = m_columns - 1; k >= 0; k--)
        {
            for (int j = 0; j < nx; j++)
            {
                // Back substitution runs from the last row upward. The singularity check above
                // guarantees this divisor is nonzero.
                x[k][j] /= m_LU[k][k];
            }

            for (int i = 0; i < k; i++)
            {
                for (int j = 0; j < nx; j++)
                {
                    x[i][j] -= x[k][j] * m_LU[i][k];
                }
            }
        }

        return tempX;
    }

    /**
     * Solve A*X = b.
     * @param b A set of length A.
     * @return x so that L*U*x = b(piv).
     */
    public double[] solve(double[] b)
    {
        if (b.length != m_rows)
        {
            throw new ArgumentException(Localization.getMatrixRowDimensions());
        }

        if (!getIsNonSingular())
        {
            throw new IllegalStateException(Localization.getSingularMatrix());
        }

        // Copy right hand side with pivoting
        double[] x = new double[m_piv.length];

        for (int i = 0; i < m_piv.length; i++)
        {
            // For example, piv {2, 0, 1} gives x = {b[2], b[0], b[1]}.
            x[i] = b[m_piv[i]];
        }

        // Solve L*Y = B(piv,:)
        for (int k = 0; k < m_columns; k++)
        {
            for (int i = k + 1; i < m_columns; i++)
            {
                x[i] -= x[k] * m_LU[i][k];
            }
        }

        // Solve U*X = Y;
        for (int k = m_columns - 1; k >= 0; k--)
        {
            x[k] /= m_LU[k][k];

            for (int i = 0; i < k; i++)
            {
                x[i] -= x[k] * m_LU[i][k];
            }
        }

        return x;
    }

    /**
     * Initializes a new instance of the {@link LUDecomposition} class.
     * @param a Rectangular matrix
     */
    public LUDecomposition(DenseMatrix a)
    {
        // Initialize.
        m_LU = a.getArrayCopy();
        m_rows = a.getRowDimension();
        m_columns = a.getColumnDimension();
        m_piv = new int[m_rows];

        for (int i = 0; i < m_rows; i++)
        {
            // The pivot vector starts as the identity permutation and records every row swap made
            // below.
            m_piv[i] = i;
        }

        m_pivsign = 1;

        double[] luColk = new double[m_rows];

        // Main loop.
        for (int k = 0; k < m_columns; k++)
        {
            // Make a copy of the k-th column to localize references.
            for (int i = 0; i < m_rows; i++)
            {
                luColk[i] = m_LU[i][k];
            }

            // Apply previous transformations.
            for (int i = 0; i < m_rows; i++)
            {
                double[] luRowi = m_LU[i];

                // Most of the time is spent in the following dot product.
                int kmax = Math.min(i, k);
                double s = 0.0;

                // kmax = min(i, k). Rows above k finish their U entry here, and rows at or below k
                // subtract the contributions of the first k columns.
                for (int j = 0; j < kmax; j++)
                {
                    s += luRowi[j] * luColk[j];
                }

                // The result goes into the cached column as well as the matrix. Later rows in this
                // same pass read luColk[j] for j < i and need the already-updated values.
                luRowi[k] = luColk[i] -= s;
            }

            // Find pivot and exchange if necessary.
            int p = k;

            // Partial pivoting picks the largest magnitude at or below the diagonal to limit
            // rounding growth. With the strict comparison, ties keep the earliest row.
            for (int i = k + 1; i < m_rows; i++)
            {
                if (Math.abs(luColk[i]) > Math.abs(luColk[p]))
                {
                    p = i;
                }
            }

            if (p != k)
            {
                // Whole rows are swapped, including multipliers already stored in earlier columns,
                // so L stays consistent with the permutation.
                for (int j = 0; j < m_columns; j++)
                {
                    double t = m_LU[p][j];

                    m_LU[p][j] = m_LU[k][j];
                    m_LU[k][j] = t;
                }

                int itemp = m_piv[p];

                m_piv[p] = m_piv[k];
                m_piv[k] = itemp;

                // The sign flips on each swap: +1 for an even number of swaps, -1 for an odd
                // number.
                m_pivsign = -m_pivsign;
            }

            // Compute multipliers.
            if ((k < m_rows) && (m_LU[k][k] != 0.0))
            {
                for (int i = k + 1; i < m_rows; i++)
                {
                    m_LU[i][k] /= m_LU[k][k];
                }
            }
        }
    }

    /**
     * Array for internal storage of decomposition.
     */
    private double[][] m_LU;

    /**
     * Row dimension.
     */
    private int m_rows;

    /**
     * Column dimension.
     */
    private int m_columns;

    /**
     * Pivot sign.
     */
    private int m_pivsign;

    /**
     * Internal storage of pivot vector.
     */
    private int[] m_piv;
}
