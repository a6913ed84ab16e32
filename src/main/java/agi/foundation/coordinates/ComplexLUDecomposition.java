/*
 * Factors a complex matrix into packed triangular factors with partial row pivoting, all in the
 * constructor; afterwards the state is only read. m_LU holds L's multipliers below the diagonal,
 * with L's unit diagonal implied, and U on and above it. m_piv records the original row at each
 * position, and m_pivsign flips on each swap. Both solve overloads permute the right-hand side by
 * m_piv, forward-substitute with L, then back-substitute with U.
 */
package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.annotations.Internal;

@Deprecated
@Internal
public class ComplexLUDecomposition
{
	private Complex[][] m_LU; /* Array for internal storage of decomposition. */
	private int m_rows; /* Row dimension. */
	private int m_columns; /* Column dimension. */
	private int[] m_piv; /* Internal storage of pivot vector. */
	private int m_pivsign; /* Pivot sign. */

	public ComplexLUDecomposition(ComplexMatrix A)
	{
		m_LU = A.getArrayCopy();
		m_rows = A.getRowDimension();
		m_columns = A.getColumnDimension();
		m_piv = new int[m_rows];
		for (int i = 0; i < m_rows; i++)
		{
			m_piv[i] = i;
		}
		m_pivsign = 1;

		Complex[] LUcolj = new Complex[m_rows];
		for (int i = 0; i < m_rows; i++)
		{
			LUcolj[i] = new Complex();
		}

		// Outer loop.

		for (int j = 0; j < m_columns; j++)
		{

			// Make a copy of the j-th column to localize references.

			for (int i = 0; i < m_rows; i++)
			{
				LUcolj[i] = m_LU[i][j].clone();
			}

			// Apply previous transformations.

			for (int i = 0; i < m_rows; i++)
			{
				// LUrowi aliases a row of m_LU, so writing LUrowi[j] updates the factor in place.
				Complex[] LUrowi = m_LU[i];

				// Most of the time is spent in the following dot product.

				int kmax = Math.min(i, j);
				Complex s = Complex.toComplex(0.0);
				for (int k = 0; k < kmax; k++)
					s = Complex.add(s, Complex.multiply(LUrowi[k], LUcolj[k]));

				// Subtracts the dot product of row i's first min(i, j) entries with the already
				// updated column entries. The result goes both into the factor and into the column
				// copy used by later rows and by the pivot search.
				LUrowi[j] = LUcolj[i] = Complex.subtract(LUcolj[i], s.clone());
			}

			// Find pivot and exchange if necessary.

			int p = j;
			for (int i = j + 1; i < m_rows; i++)
			{
				// Strict > keeps the first of equal magnitudes. Column entries (1, 3i, −2) from
				// row j down give magnitudes 1, 3, 2, so p = j + 1.
				if (Complex.abs(LUcolj[i]).getReal() > Complex.abs(LUcolj[p]).getReal())
				{
					p = i;
				}
			}
			if (p != j)
			{
				// Swaps whole rows, including multipliers stored in earlier columns, so L stays
				// consistent with the permutation.
				for (int k = 0; k < m_columns; k++)
				{
					Complex t = m_LU[p][k].clone();
					m_LU[p][k] = m_LU[j][k].clone();
					m_LU[j][k] = t.clone();
				}
				int k = m_piv[p];
				m_piv[p] = m_piv[j];
				m_piv[j] = k;
				m_pivsign = -m_pivsign;
			}

			// Compute multipliers.

			if (j < m_rows && Complex.notEquals(m_LU[j][j], Complex.toComplex(0.0)))
			{
				// A pivot of exactly zero leaves the column undivided; getIsNonSingular reports it
				// later.
				for (int i = j + 1; i < m_rows; i++)
				{
					m_LU[i][j] = Complex.divide(m_LU[i][j], m_LU[j][j].clone());
				}
			}
		}
	}

	public final boolean getIsNonSingular()
	{
		for (int j = 0; j < m_columns; j++)
		{
			// Only an exactly zero diagonal counts as singular; tiny pivots pass.
			if (Complex.equals(m_LU[j][j], Complex.toComplex(0.0)))
				return false;
		}
		return true;
	}

	public final ComplexMatrix getL()
	{
		ComplexMatrix X = new ComplexMatrix(m_rows, m_columns);
		Complex[][] L = X.getArray();
		for (int i = 0; i < m_rows; i++)
		{
			for (int j = 0; j < m_columns; j++)
			{
				if (i > j)
				{
					L[i][j] = m_LU[i][j].clone();
				}
				else if (i == j)
				{
					L[i][j] = Complex.toComplex(1.0);
				}
				else
				{
					L[i][j] = Complex.toComplex(0.0);
				}
			}
		}
		return X;
	}

	public final ComplexMatrix getU()
	{
		ComplexMatrix X = new ComplexMatrix(m_columns, m_columns);
		Complex[][] U = X.getArray();
		for (int i = 0; i < m_columns; i++)
		{
			for (int j = 0; j < m_columns; j++)
			{
				if (i <= j)
				{
					U[i][j] = m_LU[i][j].clone();
				}
				else
				{
					U[i][j] = Complex.toComplex(0.0);
				}
			}
		}
		return X;
	}

	public final int[] getPivot()
	{
		int[] p = new int[m_rows];
		for (int i = 0; i < m_rows; i++)
		{
			p[i] = m_piv[i];
		}
		return p;
	}

	public ComplexMatrix solve(ComplexMatrix B)
	{
		// Both checks run before any work: a row mismatch throws ArgumentException and a singular
		// factor throws IllegalStateException.
		if (B.getRowDimension() != m_rows)
			throw new ArgumentException(Localization.getMatrixRowDimensions());
		if (!getIsNonSingular())
			throw new IllegalStateException(Localization.getSingularMatrix());

		// Copy right hand side with pivoting
		int nx = B.getColumnDimension();
		ComplexMatrix Xmat = B.getMatrix(m_piv, 0, nx);
		Complex[][] X = Xmat.getArray();

		// Solve L*Y = B(piv,:)
		for (int k = 0; k < m_columns; k++)
		{
			// L's diagonal is one, so forward substitution needs no division.
			for (int i = k + 1; i < m_columns; i++)
			{
				for (int j = 0; j < nx; j++)
				{
					X[i][j] = Complex.subtract(X[i][j], Complex.multiply(X[k][j], m_LU[i][k]));
				}
			}
		}
		// Solve U*X = Y;
		for (int k = m_columns - 1; k >= 0; k--)
		{
			for (int j = 0; j < nx; j++)
			{
				// Divides row k by U's diagonal, then removes its contribution from the rows
				// above.
				X[k][j] = Complex.divide(X[k][j], m_LU[k][k].clone());
			}
			for (int i = 0; i < k; i++)
			{
				for (int j = 0; j < nx; j++)
				{
					X[i][j] = Complex.subtract(X[i][j], Complex.multiply(X[k][j], m_LU[i][k]));
				}
			}
		}
		return Xmat;
	}

	public Complex[] solve(Complex[] b)
	{
		if (b.length != m_rows)
			throw new ArgumentException(Localization.getMatrixRowDimensions());

		if (!getIsNonSingular())
		{
			throw new IllegalStateException(Localization.getSingularMatrix());
		}

		// Copy right hand side with pivoting

		Complex[] x = new Complex[m_piv.length];

		for (int i = 0; i < m_piv.length; i++)
		{
			x[i] = new Complex();
		}

		for (int i = 0; i < m_piv.length; i++)
		{
			// Row i takes b's row m_piv[i]; m_piv = {1, 0} gives x[0] = b[1] and x[1] = b[0]. b is
			// left unchanged.
			x[i] = b[m_piv[i]].clone();
		}

		// Solve L*Y = B(piv, :)
		for (int k = 0; k < m_columns; ++k)
		{
			for (int i = k + 1; i < m_columns; ++i)
			{
				x[i] = Complex.subtract(x[i], Complex.multiply(x[k], m_LU[i][k]));
			}
		}

		// Solve U*x = y.
		for (int k = m_columns - 1; k >= 0; k--)
		{
			x[k] = Complex.divide(x[k], m_LU[k][k].clone());

			for (int i = 0; i < k; ++i)
			{
				x[i] = Complex.subtract(x[i], Complex.multiply(x[k], m_LU[i][k]));
			}
		}

		return x;
	}
}
