package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Matrix is the base class for 1xN, NxM, and MxN matrices of double values.
 */
public abstract class Matrix extends DefinitionalObject {

	/**
	 * Initializes a new instance of the agi.foundation.coordinates.Matrix class.
	 *
	 * @param rowDimension The number of rows in the new matrix.
	 * @param columnDimension The number of columns in the new matrix.
	 */
	protected Matrix(int rowDimension, int columnDimension) {
		// Zero is accepted for either dimension and gives an empty matrix. Only negative values
		// are rejected.
		if (rowDimension < 0)
			throw new ArgumentOutOfRangeException("rowDimension", Localization.getValueMustBeGreaterThanZero());
		if (columnDimension < 0)
			throw new ArgumentOutOfRangeException("columnDimension", Localization.getValueMustBeGreaterThanZero());
		// These fields are private and assigned only in the constructors, so a matrix's shape
		// never changes after construction.
		this.m_rowDimension = rowDimension;
		this.m_columnDimension = columnDimension;
	}

	// Copy Constructor
	protected Matrix(@Nonnull Matrix toCopy, @Nonnull CopyContext context) {
		// Only the dimensions live in this class. Copying element values is up to the subclass.
		super(toCopy, context);
		this.m_rowDimension = toCopy.m_rowDimension;
		this.m_columnDimension = toCopy.m_columnDimension;
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject otherObject) {
		// Any object that is not a Matrix, including null, gives false. Dimensions are compared
		// here, so the abstract overload only has to compare the contents of a matrix of the same
		// shape.
		Matrix otherMatrix = otherObject instanceof Matrix ? (Matrix) otherObject : null;
		return otherMatrix != null
			&& areSameDefinition(this.m_rowDimension, otherMatrix.m_rowDimension)
			&& areSameDefinition(this.m_columnDimension, otherMatrix.m_columnDimension)
			&& this.checkForSameDefinition(otherMatrix);
	}

	/**
	 * Called only once otherMatrix is known to be non-null and to have equal row and column
	 * dimensions.
	 */
	protected abstract boolean checkForSameDefinition(Matrix otherMatrix);

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Built from the same dimensions that checkForSameDefinition compares, so two matrices
		// with the same definition also get the same hash.
		return HashCode.combine(
			1279576293,
			super.computeCurrentDefinitionHashCode(),
			getDefinitionHashCode(this.m_rowDimension),
			getDefinitionHashCode(this.m_columnDimension));
	}

	/**
	 * Computes the sum of this Matrix and another matrix in postfix operation x + y.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @see Matrix#addAssign
	 *
	 * @param otherMatrix The matrix to be added.
	 * @return x + y
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix add(@Nonnull Matrix otherMatrix);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix add(@Nonnull DenseMatrix otherMatrix);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix add(@Nonnull DiagonalMatrix otherMatrix);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix add(@Nonnull Matrix3By3 otherMatrix);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix add(@Nonnull Matrix6By6 otherMatrix);

	/**
	 * Computes the difference between this Matrix and another matrix in postfix operation x - y.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @see Matrix#subtractAssign
	 *
	 * @param subtrahend The matrix to be subtracted.
	 * @return x - y
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractBy(@Nonnull Matrix subtrahend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractBy(@Nonnull Matrix3By3 subtrahend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractBy(@Nonnull Matrix6By6 subtrahend);

	/**
	 * This is the reverse of subtractBy: the argument is the minuend, so the result is the
	 * argument minus this matrix.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractFrom(@Nonnull DenseMatrix minuend);
	/**
	 * Computes the difference between another matrix and this Matrix in prefix operation x - y.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @see Matrix#subtractAssign
	 *
	 * @param minuend The matrix from which to be subtracted.
	 * @return x - y
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractFrom(@Nonnull DiagonalMatrix minuend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractFrom(@Nonnull Matrix3By3 minuend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix subtractFrom(@Nonnull Matrix6By6 minuend);

	/**
	 * Computes the product of this matrix and another matrix in postfix operation xy.
	 * Does not compute x*y in prefix operation.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @see Matrix#multiplyAssign
	 *
	 * @param matrixOnRight y
	 * @return xy
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix postMultiply(@Nonnull Matrix matrixOnRight);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix postMultiply(@Nonnull Matrix3By3 matrixOnRight);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix postMultiply(@Nonnull Matrix6By6 matrixOnRight);

	/**
	 * The argument multiplies from the left, so the result is matrixOnLeft times this matrix.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix preMultiply(@Nonnull DenseMatrix matrixOnLeft);
	/**
	 * Computes the product of another matrix and this matrix in prefix operation xy.
	 * Does not compute xy in postfix operation.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @see Matrix#multiplyAssign
	 *
	 * @param matrixOnLeft x
	 * @return xy
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix preMultiply(@Nonnull DiagonalMatrix matrixOnLeft);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix preMultiply(@Nonnull Matrix3By3 matrixOnLeft);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix preMultiply(@Nonnull Matrix6By6 matrixOnLeft);

	/**
	 * Computes the product of the element of this matrix with the element of another matrix.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @param multiplier The matrix to be multiplied with this one.
	 *
	 * @return The product of the element of this matrix with the element of another matrix.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementMultiply(@Nonnull Matrix multiplier);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementMultiply(@Nonnull DenseMatrix multiplier);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementMultiply(@Nonnull DiagonalMatrix multiplier);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementMultiply(@Nonnull Matrix3By3 multiplier);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementMultiply(@Nonnull Matrix6By6 multiplier);

	/**
	 * Computes the quotient of this matrix which is a dividend and another Matrix which is a divisor.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @param divisor The matrix to divide by.
	 * @return The quotient of this ixj Matrix and an ixj divisor.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementRightDivide(@Nonnull Matrix divisor);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementRightDivide(@Nonnull Matrix3By3 divisor);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementRightDivide(@Nonnull Matrix6By6 divisor);

	/**
	 * Computes the quotient of this matrix which is a divisor and another Matrix which is a dividend.
	 *
	 * @deprecated Facilities internal to the Foundation that perform operations on individual elements of matrices.
	 * @param dividend The matrix to be divided.
	 * @return The quotient of an ixj dividend and this ixj Matrix.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementLeftDivide(@Nonnull DenseMatrix dividend);
	/**
	 * The argument is the dividend and this matrix is the divisor, the reverse of
	 * elementRightDivide.
	 */
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementLeftDivide(@Nonnull DiagonalMatrix dividend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementLeftDivide(@Nonnull Matrix3By3 dividend);
	@Deprecated
	@Nonnull @Internal
	public abstract Matrix elementLeftDivide(@Nonnull Matrix6By6 dividend);

	/**
	 * Retrieves a Matrix or a frozen copy if this matrix is not itself frozen.
	 *
	 * @return A Matrix or a frozen copy if this matrix is not itself frozen.
	 */
	@Nonnull
	public final Matrix getFrozenCopy() {
		// A frozen matrix is returned as is, not copied, so callers may get this same instance
		// back.
		if (this.getIsFrozen())
			return this;
		// The clone is made with a fresh CopyContext and then frozen. This matrix stays as it was
		// and can still be modified.
		Matrix copy = (Matrix) this.clone(new CopyContext());
		copy.freeze();
		return copy;
	}

	/**
	 * Computes the transpose of this matrix.
	 *
	 * @return The transpose of this matrix.
	 */
	@Nonnull
	public abstract Matrix transpose();

	/**
	 * Multiplies this Matrix with a scalar value.
	 *
	 * @param scalar The value to multiply this Matrix by.
	 * @return This Matrix multiplied by scalar.
	 */
	@Nonnull
	public abstract Matrix multiply(double scalar);

	/**
	 * Compares this Matrix with another Matrix and compares each element to an epsilon value.
	 *
	 * @param other The matrix to compare with this one.
	 * @param tolerance The largest allowed difference between corresponding elements.
	 * @return true if both matrices have the same dimensions and every element is equal to within
	 * the tolerance epsilon; otherwise, false.
	 */
	public final boolean equalsEpsilon(@Nullable Matrix other, double tolerance) {
		// A null other gives false rather than an exception.
		if (ObjectHelper.referenceEquals(other, null))
			return false;

		if (this.m_rowDimension != other.m_rowDimension || this.m_columnDimension != other.m_columnDimension)
			return false;

		for (int row = 0; row < this.m_rowDimension; row++) {
			for (int column = 0; column < this.m_columnDimension; column++) {
				// The bound is inclusive. 1.0 against 1.25 passes with tolerance 0.25 and fails
				// with 0.2. A tolerance of zero requires exact equality.
				if (Math.abs(this.get(row, column) - other.get(row, column)) > tolerance)
					return false;
			}
		}
		// Matrices of the same shape with zero rows or zero columns reach this point without
		// comparing any element.
		return true;
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row to be included in the returned Matrix. Must meet the condition
	 * startingRow + rowCount <= getRowDimension().
	 * @param rowCount The number of rows to include in the returned Matrix.
	 * @param startingColumn The zero-indexed first column to be included in the returned Matrix. Must meet the condition
	 * startingColumn + columnCount <= getColumnDimension().
	 * @param columnCount The number of columns to include in the returned Matrix.
	 * @return A new DenseMatrix of size rowCount x columnCount, including elements (startingRow + i, startingColumn + j)
	 * from this Matrix.
	 */
	@Nonnull
	public final Matrix getMatrix(int startingRow, int rowCount, int startingColumn, int columnCount) {
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());

		// The result is always a new DenseMatrix, whatever the concrete type of this matrix. The
		// counts are checked before allocation, and the start positions and bounds are checked by
		// the five-argument overload.
		DenseMatrix results = new DenseMatrix(rowCount, columnCount);

		// For example, startingRow 1, rowCount 2, startingColumn 3 and columnCount 2 copy
		// this(1..2, 3..4) into result(0..1, 0..1).
		this.getMatrix(startingRow, rowCount, startingColumn, columnCount, results);

		return results;
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row to be included in the returned Matrix. Must meet the condition
	 * startingRow + rowCount <= getRowDimension().
	 * @param rowCount The number of rows to include in the returned Matrix.
	 * @param startingColumn The zero-indexed first column to be included in the returned Matrix. Must meet the condition
	 * startingColumn + columnCount <= getColumnDimension().
	 * @param columnCount The number of columns to include in the returned Matrix.
	 * @param result An output Matrix of size rowCount x
	 * columnCount, including elements (startingRow + i, startingColumn + j) from this Matrix.
	 */
	public final void getMatrix(int startingRow, int rowCount, int startingColumn, int columnCount, @Nonnull Matrix result) {
		if (result == null)
			throw new ArgumentNullException("destination");
		if (startingRow < 0)
			throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
		if (startingColumn < 0)
			throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
		// Together with the non-negative checks, these keep the block inside this matrix. A 4x5
		// matrix accepts startingRow 2 with rowCount 2, but not with rowCount 3.
		if (startingRow + rowCount > this.m_rowDimension)
			throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());
		if (startingColumn + columnCount > this.m_columnDimension)
			throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());

		// result must already have exactly the requested shape; it is not resized.
		if (result.getRowDimension() != rowCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"destination");
		if (result.getColumnDimension() != columnCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "destination");

		int startingRowLocal = startingRow;
		for (int row = 0; row < rowCount; row++, startingRowLocal++) {
			int startingColumnLocal = startingColumn;
			for (int column = 0; column < columnCount; column++, startingColumnLocal++) {
				// set is called only for destination elements whose value differs from the source.
				// Under double comparison 0.0 and -0.0 count as equal, so the destination keeps
				// its own sign of zero.
				if (result.get(row, column) != this.get(startingRowLocal, startingColumnLocal))
					result.set(row, column, this.get(startingRowLocal, startingColumnLocal));
			}
		}
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows from this Matrix to include in the returned Matrix.
	 * @param startingColumn The zero-indexed first column to be included in the returned Matrix. Must meet the condition
	 * startingColumn + columnCount <= getColumnDimension().
	 * @param columnCount The number of columns to include in the returned Matrix.
	 * @return A new DenseMatrix of size rows.length x columnCount, including elements (rows[i], startingColumn + j)
	 * from this Matrix.
	 */
	@Nonnull
	public final Matrix getMatrix(@Nonnull int[] rows, int startingColumn, int columnCount) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
		// rows.length sets the result's row count. An empty array gives a matrix with zero rows
		// and skips all index checks.
		DenseMatrix result = new DenseMatrix(rows.length, columnCount);
		this.getMatrix(rows, startingColumn, columnCount, result);
		return result;
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows from this Matrix to include in the returned Matrix.
	 * @param startingColumn The zero-indexed first column to be included in the returned Matrix. Must meet the condition
	 * startingColumn + columnCount <= getColumnDimension().
	 * @param columnCount The number of columns to include in the returned Matrix.
	 * @param result An output Matrix of size rows.length x columnCount, including
	 * elements (rows[i], startingColumn + j) from this Matrix.
	 */
	@SuppressWarnings("null")
	public final void getMatrix(@Nonnull int[] rows, int startingColumn, int columnCount, @Nonnull Matrix result) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (result == null)
			throw new ArgumentNullException("destination");
		if (startingColumn < 0)
			throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());

		// Only the column range is bounds-checked up front here. Row indices come from the array
		// and are checked as they are used.
		if (startingColumn + columnCount > this.m_columnDimension)
			throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());

		if (result.getRowDimension() != rows.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"destination");
		if (result.getColumnDimension() != columnCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(),"destination");

		// Row indices are checked one at a time inside the copy loop. An invalid index later in
		// the array therefore throws after earlier rows have already been written to result.
		// Duplicate indices are accepted and copy the same source row more than once.
		for (int row = 0; row < rows.length; row++) {
			int index = rows[row];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
			if (index >= this.m_rowDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");

			int startingColumnLocal = startingColumn;
			for (int column = 0; column < columnCount; column++, startingColumnLocal++) {
				if (result.get(row, column) != this.get(index, startingColumnLocal))
					result.set(row, column, this.get(index, startingColumnLocal));
			}
		}
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row to be included in the returned Matrix. Must meet the condition
	 * startingRow + rowCount <= getRowDimension().
	 * @param rowCount The number of rows to include in the returned Matrix.
	 * @param columns An array containing the zero-indexed columns from this Matrix to include in the returned Matrix.
	 * @return A new DenseMatrix of size rowCount x columns.length, including elements (i + startingRow, columns[j])
	 * from this Matrix.
	 */
	@Nonnull
	public final Matrix getMatrix(int startingRow, int rowCount, @Nonnull int[] columns) {
		if (columns == null)
			throw new ArgumentNullException("columnArray");
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
		// columns.length sets the result's column count. Start and bounds checks happen in the
		// overload that fills the result.
		DenseMatrix result = new DenseMatrix(rowCount, columns.length);
		this.getMatrix(startingRow, rowCount, columns, result);
		return result;
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row to be included in the returned Matrix. Must meet the condition
	 * startingRow + rowCount <= getRowDimension().
	 * @param rowCount The number of rows to include in the returned Matrix.
	 * @param columns An array containing the zero-indexed columns from this Matrix to include in the returned Matrix.
	 * @param result An output Matrix of size rowCount x columns.length, including
	 * elements (i + startingRow, columns[j]) from this Matrix.
	 */
	public final void getMatrix(int startingRow, int rowCount, @Nonnull int[] columns, @Nonnull Matrix result) {
		if (columns == null)
			throw new ArgumentNullException("columnArray");
		if (result == null)
			throw new ArgumentNullException("destination");
		if (startingRow < 0)
			throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());

		// Only the row range is bounds-checked up front here. Column indices come from the array
		// and are checked as they are used.
		if (startingRow + rowCount > this.m_rowDimension)
			throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());

		if (result.getRowDimension() != rowCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"destination");
		if (result.getColumnDimension() != columns.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(),"destination");

		// Here the outer loop runs over columns, so whole columns are copied one at a time. The
		// column index checks are interleaved with that copying.
		for (int column = 0; column < columns.length; column++) {
			int index = columns[column];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
			if (index >= this.m_columnDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");

			int startingRowLocal = startingRow;
			for (int row = 0; row < rowCount; row++, startingRowLocal++) {
				if (result.get(row, column) != this.get(startingRowLocal, index))
					result.set(row, column, this.get(startingRowLocal, index));
			}
		}
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows from this Matrix to include in the returned Matrix.
	 * @param columns An array containing the zero-indexed columns from this Matrix to include in the returned Matrix.
	 * @return A new DenseMatrix of size rows.length x columns.length, including elements (rows[i], columns[j]) from
	 * this Matrix.
	 */
	@Nonnull
	public final Matrix getMatrix(@Nonnull int[] rows, @Nonnull int[] columns) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (columns == null)
			throw new ArgumentNullException("columnArray");

		// Both sizes come from the array lengths. The indices are range-checked in the overload
		// that fills result.
		DenseMatrix result = new DenseMatrix(rows.length, columns.length);
		this.getMatrix(rows, columns, result);
		return result;
	}

	/**
	 * Retrieves a copy of a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows from this Matrix to include in the returned Matrix.
	 * @param columns An array containing the zero-indexed columns from this Matrix to include in the returned Matrix.
	 * @param result An output Matrix of size rows.length x columns.length, including
	 * elements (rows[i], columns[j]) from this Matrix.
	 */
	@SuppressWarnings("null")
	public final void getMatrix(@Nonnull int[] rows, @Nonnull int[] columns, @Nonnull Matrix result) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (columns == null)
			throw new ArgumentNullException("columnArray");
		if (result == null)
			throw new ArgumentNullException("destination");

		if (result.getRowDimension() != rows.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"destination");
		if (result.getColumnDimension() != columns.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(),"destination");

		for (int row = 0; row < rows.length; row++) {
			int index = rows[row];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
			if (index >= this.m_rowDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");

			// Column indices are re-checked for every row. When rows is empty, the column array is
			// never read.
			for (int column = 0; column < columns.length; column++) {
				int columnIndex = columns[column];
				if (columnIndex < 0)
					throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
				if (columnIndex >= this.m_columnDimension)
					throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");

				if (result.get(row, column) != this.get(index, columnIndex))
					result.set(row, column, this.get(index, columnIndex));
			}
		}
	}

	/**
	 * Modifies a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row of this Matrix to be included in the modification.
	 * @param rowCount The number of rows of this Matrix to include in the modification.
	 * @param startingColumn The zero-indexed first column of this Matrix to be included in the modification.
	 * @param columnCount The number of columns of this Matrix to include in the modification.
	 * @param source An rowCount x columnCount Matrix to copy to this Matrix.
	 */
	public final void setMatrix(int startingRow, int rowCount, int startingColumn, int columnCount, @Nonnull Matrix source) {
		if (source == null)
			throw new ArgumentNullException("origin");
		if (startingRow < 0)
			throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
		if (startingColumn < 0)
			throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());

		// Bounds are checked before any element is written, so a block that does not fit leaves
		// this matrix unchanged.
		if (startingRow + rowCount > this.m_rowDimension)
			throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());
		if (startingColumn + columnCount > this.m_columnDimension)
			throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());

		// source must have exactly the block's shape; a larger source is not clipped.
		if (source.getRowDimension() != rowCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"origin");
		if (source.getColumnDimension() != columnCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "origin");

		int startingRowLocal = startingRow;
		for (int row = 0; row < rowCount; row++, startingRowLocal++) {
			int startingColumnLocal = startingColumn;
			for (int column = 0; column < columnCount; column++, startingColumnLocal++) {
				if (this.get(startingRowLocal, startingColumnLocal) != source.get(row, column))
					this.set(startingRowLocal, startingColumnLocal, source.get(row, column));
			}
		}
	}

	/**
	 * Modifies a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows of this Matrix to include in the modification.
	 * @param startingColumn The zero-indexed first column of this Matrix to be included in the modification.
	 * @param columnCount The number of columns of this Matrix to include in the modification.
	 * @param source An rows.length x columnCount Matrix to copy to this Matrix.
	 */
	public final void setMatrix(@Nonnull int[] rows, int startingColumn, int columnCount, @Nonnull Matrix source) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (source == null)
			throw new ArgumentNullException("origin");
		if (startingColumn < 0)
			throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
		if (columnCount < 0)
			throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());

		if (startingColumn + columnCount > this.m_columnDimension)
			throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());

		if (source.getRowDimension() != rows.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"origin");
		if (source.getColumnDimension() != columnCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "origin");

		// Indices are checked as the loop reaches them, so a bad index throws after earlier rows
		// of this matrix have already been overwritten. When an index appears twice, the later
		// source row is the one left in place.
		for (int row = 0; row < rows.length; row++) {
			int index = rows[row];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
			if (index >= this.m_rowDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");

			int startingColumnLocal = startingColumn;
			for (int column = 0; column < columnCount; column++, startingColumnLocal++) {
				if (this.get(index, startingColumnLocal) != source.get(row, column))
					this.set(index, startingColumnLocal, source.get(row, column));
			}
		}
	}

	/**
	 * Modifies a subset of this Matrix.
	 *
	 * @param startingRow The zero-indexed first row of this Matrix to be included in the modification.
	 * @param rowCount the number of rows of this Matrix to include in the modification.
	 * @param columns An array containing the zero-indexed columns of this Matrix to include in the modification.
	 * @param source An rowCount x columns.length Matrix to copy to this Matrix.
	 */
	public final void setMatrix(int startingRow, int rowCount, @Nonnull int[] columns, @Nonnull Matrix source) {
		if (columns == null)
			throw new ArgumentNullException("columnArray");
		if (source == null)
			throw new ArgumentNullException("origin");
		if (startingRow < 0)
			throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanZero());
		if (rowCount < 0)
			throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());

		if (startingRow + rowCount > this.m_rowDimension)
			throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());

		if (source.getRowDimension() != rowCount)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"origin");
		if (source.getColumnDimension() != columns.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "origin");

		for (int column = 0; column < columns.length; column++) {
			int index = columns[column];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
			if (index >= this.m_columnDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");

			int startingRowLocal = startingRow;
			for (int row = 0; row < rowCount; row++, startingRowLocal++) {
				if (this.get(startingRowLocal, index) != source.get(row, column))
					this.set(startingRowLocal, index, source.get(row, column));
			}
		}
	}

	/**
	 * Modifies a subset of this Matrix.
	 *
	 * @param rows An array containing the zero-indexed rows of this Matrix to include in the modification.
	 * @param columns An array containing the zero-indexed columns of this Matrix to include in the modification.
	 * @param source A rows.length x columns.length Matrix to copy to this Matrix.
	 */
	public final void setMatrix(@Nonnull int[] rows, @Nonnull int[] columns, @Nonnull Matrix source) {
		if (rows == null)
			throw new ArgumentNullException("rowArray");
		if (columns == null)
			throw new ArgumentNullException("columnArray");
		if (source == null)
			throw new ArgumentNullException("origin");

		if (source.getRowDimension() != rows.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(),"origin");
		if (source.getColumnDimension() != columns.length)
			throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "origin");

		for (int row = 0; row < rows.length; row++) {
			int index = rows[row];
			if (index < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
			if (index >= this.m_rowDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");

			for (int column = 0; column < columns.length; column++) {
				int columnIndex = columns[column];
				if (columnIndex < 0)
					throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
				if (columnIndex >= this.m_columnDimension)
					throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");

				if (this.get(index, columnIndex) != source.get(row, column))
					this.set(index, columnIndex, source.get(row, column));
			}
		}
	}

	/**
	 * Modifies a subset of this Matrix.
	 *
	 * @param destinationRows An array containing the zero-indexed rows from this Matrix to be modified.
	 * @param destinationColumns An array containing the zero-indexed columns from this Matrix to be modified.
	 * @param source A Matrix to copy to this Matrix.
	 * @param sourceRows An array containing the zero-indexed rows from the source Matrix to use in the modification.
	 * @param sourceColumns An array containing the zero-indexed columns from the source Matrix to use in the modification.
	 */
	public final void setMatrix(@Nonnull int[] destinationRows, @Nonnull int[] destinationColumns, @Nonnull Matrix source, @Nonnull int[] sourceRows, @Nonnull int[] sourceColumns) {
		if (destinationRows == null)
			throw new ArgumentNullException("destinationRowArray");
		if (destinationColumns == null)
			throw new ArgumentNullException("destinationColumnArray");
		if (source == null)
			throw new ArgumentNullException("origin");
		if (sourceRows == null)
			throw new ArgumentNullException("originRowArray");
		if (sourceColumns == null)
			throw new ArgumentNullException("originColumnArray");

		// Only the array lengths are matched up front. The index values are range-checked inside
		// the loops, so an invalid pair can throw after earlier elements are written. Empty arrays
		// change nothing.
		if (destinationRows.length != sourceRows.length)
			throw new ArgumentException(Localization.getRowArrayLengthMismatch());
		if (destinationColumns.length != sourceColumns.length)
			throw new ArgumentException(Localization.getColumnArrayLengthMismatch());

		// Entry i of destinationRows is paired with entry i of sourceRows, and the column arrays
		// pair the same way. For example, destinationRows {0, 2} with sourceRows {5, 1} writes
		// source row 5 into row 0 and source row 1 into row 2. No copy of source is taken, so when
		// source is this matrix, a position written earlier can be read again as a later source
		// element.
		for (int row = 0; row < sourceRows.length; row++) {
			int sourceRow = sourceRows[row];
			int destinationRow = destinationRows[row];
			if (sourceRow < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "originRowArray");
			if (sourceRow >= source.getRowDimension())
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "originRowArray");
			if (destinationRow < 0)
				throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "destinationRowArray");
			if (destinationRow >= this.m_rowDimension)
				throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "destinationRowArray");

			for (int column = 0; column < sourceColumns.length; column++) {
				int sourceColumn = sourceColumns[column];
				int destinationColumn = destinationColumns[column];
				if (sourceColumn < 0)
					throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "originColumnArray");
				if (sourceColumn >= source.getColumnDimension())
					throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "originColumnArray");
				if (destinationColumn < 0)
					throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "destinationColumnArray");
				if (destinationColumn >= this.m_columnDimension)
					throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "destinationColumnArray");

				if (this.get(destinationRow, destinationColumn) != source.get(sourceRow, sourceColumn))
					this.set(destinationRow, destinationColumn, source.get(sourceRow, sourceColumn));
			}
		}
	}

	/**
	 * The number of rows in this Matrix.
	 *
	 * @return The number of rows in this Matrix.
	 */
	public final int getRowDimension() {
		return this.m_rowDimension;
	}

	/**
	 * The number of columns in this Matrix.
	 *
	 * @return The number of columns in this Matrix.
	 */
	public final int getColumnDimension() {
		return this.m_columnDimension;
	}

	/**
	 * Sets an element of this Matrix.
	 *
	 * @param row The zero-indexed row of the element to set.
	 * @param column The zero-indexed column of the element to set.
	 * @param value The value to write to the element.
	 */
	public abstract void set(int row, int column, double value);

	/**
	 * Retrieves a value from the matrix.
	 *
	 * @param row The zero-indexed row of the element to retrieve.
	 * @param column The zero-indexed column of the element to retrieve.
	 * @return The value of the element.
	 */
	public abstract double get(int row, int column);

	///////////////////////////////////////////////////////////////////////////////
	//
	//  Static Arithmetic Operators
	//
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Compares 2 Matrix instances and returns if they are the same.
	 *
	 * @param x A Matrix.
	 * @param y A Matrix.
	 * @return  True if both are null references or if x and y have the same dimensions and equal elements;
	 * otherwise, false.
	 */
	public static boolean equals(Matrix x, Matrix y) {
		// Two null references count as equal; a single null never does.
		if (ObjectHelper.referenceEquals(x, null))
			return ObjectHelper.referenceEquals(y, null);

		if (ObjectHelper.referenceEquals(y, null))
			return false;

		// Shape is compared first, so a 2x3 and a 3x2 matrix are unequal even when they hold the
		// same numbers.
		if (x.m_rowDimension != y.m_rowDimension || x.m_columnDimension != y.m_columnDimension)
			return false;

		// Elements are compared exactly with ==. 0.0 and -0.0 count as equal, and any NaN element
		// makes the matrices unequal, even a matrix compared with itself.
		for (int row = 0; row < x.m_rowDimension; row++)
			for (int column = 0; column < x.m_columnDimension; column++)
				if (x.get(row, column) != y.get(row, column))
					return false;

		return true;
	}

	/**
	 * Adds two matrices and places the result in a third. The sum is placed into
	 * the third matrix, which may be one of the input matrices or a third matrix.
	 *
	 * @param leftAddend A Matrix on the left of the operation.
	 * @param rightAddend A Matrix on the right side of the operation.
	 * @param sum The resulting sum is placed in this matrix.
	 */
	public static void addAssign(@Nonnull Matrix leftAddend, @Nonnull Matrix rightAddend, @Nonnull Matrix sum) {
		if (leftAddend == null)
			throw new ArgumentNullException("leftAddend");
		if (rightAddend == null)
			throw new ArgumentNullException("rightAddend");
		if (sum == null)
			throw new ArgumentNullException("sum");

		sum.checkMatrixDimensions(leftAddend);
		sum.checkMatrixDimensions(rightAddend);

		// Each output element depends only on the same position in the inputs, so sum may be
		// leftAddend or rightAddend without a copy. multiplyAssign cannot do this.
		for (int i = 0; i < sum.getRowDimension(); i++)
			for (int j = 0; j < sum.getColumnDimension(); j++) {
				double v = leftAddend.get(i, j) + rightAddend.get(i, j);
				// The comparison uses ==, so a result of -0.0 does not replace a stored 0.0 and
				// the stored sign of zero is kept. A NaN result is always written.
				if (v != sum.get(i, j))
					sum.set(i, j, v);
			}
	}

	/**
	 * Subtracts two matrices and places the result in a third. The difference is placed into
	 * the third matrix, which may be one of the input matrices or a third matrix.
	 *
	 * @param minuend A Matrix on the left of the operation.
	 * @param subtrahend A Matrix on the right side of the operation.
	 * @param difference The resulting difference is placed in this matrix.
	 */
	public static void subtractAssign(@Nonnull Matrix minuend, @Nonnull Matrix subtrahend, @Nonnull Matrix difference) {
		if (minuend == null)
			throw new ArgumentNullException("minuend");
		if (subtrahend == null)
			throw new ArgumentNullException("subtrahend");
		if (difference == null)
			throw new ArgumentNullException("difference");

		// Both inputs are checked against the destination, so all three matrices must share one
		// shape. A mismatch throws IllegalStateException from checkMatrixDimensions, not
		// ArgumentException.
		difference.checkMatrixDimensions(minuend);
		difference.checkMatrixDimensions(subtrahend);

		for (int i = 0; i < difference.getRowDimension(); i++)
			for (int j = 0; j < difference.getColumnDimension(); j++) {
				double v = minuend.get(i, j) - subtrahend.get(i, j);
				if (v != difference.get(i, j))
					difference.set(i, j, v);
			}
	}

	/**
	 * Computes the product of the element of a matrix with the element of another matrix.
	 *
	 * @param multiplicand The Matrix to be multiplied with Multiplier.
	 * @param multiplier The Matrix to be multiplied with Multiplicand.
	 * @return The product of the element of a matrix with the element of another matrix.
	 */
	@Nonnull
	public static Matrix elementMultiply(@Nonnull Matrix multiplicand, @Nonnull Matrix multiplier) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");

		// The static parameter types only select this overload. The work is done by the instance
		// method of the runtime type of multiplicand.
		return multiplicand.elementMultiply(multiplier);
	}
	@Nonnull
	public static Matrix elementMultiply(@Nonnull Matrix multiplicand, @Nonnull Matrix3By3 multiplier) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");

		return multiplicand.elementMultiply(multiplier);
	}
	@Nonnull
	public static Matrix elementMultiply(@Nonnull Matrix3By3 multiplicand, @Nonnull Matrix multiplier) {
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");

		// The element-wise product commutes, so the operands swap roles and the 3x3 matrix is
		// passed as the argument.
		return multiplier.elementMultiply(multiplicand);
	}
	@Nonnull
	public static Matrix elementMultiply(@Nonnull Matrix multiplicand, @Nonnull Matrix6By6 multiplier) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");

		return multiplicand.elementMultiply(multiplier);
	}
	@Nonnull
	public static Matrix elementMultiply(@Nonnull Matrix6By6 multiplicand, @Nonnull Matrix multiplier) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");

		return multiplier.elementMultiply(multiplicand);
	}

	/**
	 * Computes the product of the element of an Matrix with the element of another Matrix.
	 * The product is placed into the third Matrix, which may be one of the input Matrix
	 * or a third Matrix.
	 *
	 * @param multiplicand An Matrix.
	 * @param multiplier An Matrix to be multiplied with Multiplicand.
	 * @param product The product of the element of an Matrix with the element of another Matrix.
	 */
	public static void elementMultiplyAssign(@Nonnull Matrix multiplicand, @Nonnull Matrix multiplier, @Nonnull Matrix product) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");
		if (product == null)
			throw new ArgumentNullException("product");

		product.checkMatrixDimensions(multiplicand);
		product.checkMatrixDimensions(multiplier);

		for (int i = 0; i < product.getRowDimension(); i++) {
			for (int j = 0; j < product.getColumnDimension(); j++) {
				double v = multiplicand.get(i, j) * multiplier.get(i, j);
				if (v != product.get(i, j))
					product.set(i, j, v);
			}
		}
	}

	/**
	 * Computes the element-wise quotient of a Matrix which is a dividend and another Matrix which is a divisor.
	 *
	 * @param dividend The Matrix dividend.
	 * @param divisor The Matrix divisor.
	 * @return The quotient of a matrix with the element of another matrix.
	 */
	@Nonnull
	public static Matrix elementDivide(@Nonnull Matrix dividend, @Nonnull Matrix divisor) {
		if (dividend == null)
			throw new ArgumentNullException("dividend");
		if (divisor == null)
			throw new ArgumentNullException("divisor");

		return dividend.elementRightDivide(divisor);
	}
	@Nonnull
	public static Matrix elementDivide(@Nonnull Matrix dividend, @Nonnull Matrix3By3 divisor) {
		if (dividend == null)
			throw new ArgumentNullException("dividend");

		return dividend.elementRightDivide(divisor);
	}
	@Nonnull
	public static Matrix elementDivide(@Nonnull Matrix3By3 dividend, @Nonnull Matrix divisor) {
		if (divisor == null)
			throw new ArgumentNullException("divisor");

		// Division does not commute, so with the dividend on the left, the divisor's
		// elementLeftDivide is used. It still computes dividend divided by divisor.
		return divisor.elementLeftDivide(dividend);
	}
	@Nonnull
	public static Matrix elementDivide(@Nonnull Matrix dividend, @Nonnull Matrix6By6 divisor) {
		if (dividend == null)
			throw new ArgumentNullException("dividend");
		if (divisor == null)
			throw new ArgumentNullException("divisor");

		return dividend.elementRightDivide(divisor);
	}
	@Nonnull
	public static Matrix elementDivide(@Nonnull Matrix6By6 dividend, @Nonnull Matrix divisor) {
		if (dividend == null)
			throw new ArgumentNullException("dividend");
		if (divisor == null)
			throw new ArgumentNullException("divisor");

		// As above, the divisor receives the call and the quotient is still dividend divided by
		// divisor.
		return divisor.elementLeftDivide(dividend);
	}

	/**
	 * Computes the element-wise quotient of an Matrix which is a dividend and another Matrix which is a divisor.
	 * The quotient is placed into the third Matrix, which may be one of the input Matrix
	 * or a third Matrix.
	 *
	 * @param dividend An Matrix dividend.
	 * @param divisor An Matrix divisor.
	 * @param quotient The quotient of an Matrix with the element of another Matrix.
	 */
	public static void elementDivideAssign(@Nonnull Matrix dividend, @Nonnull Matrix divisor, @Nonnull Matrix quotient) {
		if (dividend == null)
			throw new ArgumentNullException("dividend");
		if (divisor == null)
			throw new ArgumentNullException("divisor");
		if (quotient == null)
			throw new ArgumentNullException("quotient");

		quotient.checkMatrixDimensions(dividend);
		quotient.checkMatrixDimensions(divisor);

		for (int i = 0; i < quotient.getRowDimension(); i++) {
			for (int j = 0; j < quotient.getColumnDimension(); j++) {
				// Division follows IEEE 754 double rules, so a zero divisor gives infinity or NaN
				// rather than an exception.
				double v = dividend.get(i, j) / divisor.get(i, j);
				if (v != quotient.get(i, j))
					quotient.set(i, j, v);
			}
		}
	}

	/**
	 * Computes the product of a nxm multiplicand Matrix and a mxp multiplier Matrix.
	 * The product is placed into the third nxp Matrix, which may be one of the input Matrix
	 * or a third Matrix.
	 *
	 * @param multiplicand An nxm Matrix.
	 * @param multiplier An mxp Matrix.
	 * @param product The nxp product of these multiplied matrices.
	 */
	public static void multiplyAssign(@Nonnull Matrix multiplicand, @Nonnull Matrix multiplier, @Nonnull Matrix product) {
		if (multiplicand == null)
			throw new ArgumentNullException("multiplicand");
		if (multiplier == null)
			throw new ArgumentNullException("multiplier");
		if (product == null)
			throw new ArgumentNullException("product");

		// For an nxm multiplicand, the multiplier must be mxp and the product nxp. For example,
		// 2x3 times 3x4 requires a 2x4 product.
		if (multiplier.getRowDimension() != multiplicand.getColumnDimension())
			throw new ArgumentException(Localization.getMatrixDimensionsInvalid());
		if (product.getRowDimension() != multiplicand.getRowDimension())
			throw new ArgumentException(Localization.getMatrixDimensionsInvalid());
		if (product.getColumnDimension() != multiplier.getColumnDimension())
			throw new ArgumentException(Localization.getMatrixDimensionsInvalid());

		// Multiplying into one of the inputs would overwrite entries that later sums still read,
		// so an aliased input is first copied into a DenseMatrix. With a 2x2 product that is also
		// the multiplicand, writing product(0,0) would change multiplicand(0,0), which is still
		// needed for product(0,1).
		if(ObjectHelper.referenceEquals(product, multiplicand)) {
			multiplicand = new DenseMatrix(multiplicand);
		}
		// This is checked separately from the multiplicand, so squaring a matrix into itself
		// copies both operands. The copies only feed the reads, and every write still goes to
		// product.
		if(ObjectHelper.referenceEquals(product, multiplier)) {
			multiplier = new DenseMatrix(multiplier);
		}

		for (int i = 0; i < multiplicand.getRowDimension(); i++) {
			for (int j = 0; j < multiplier.getColumnDimension(); j++) {
				double v = 0.0;
				// When the inner dimension m is zero, the sum stays 0.0, so product is filled with
				// zeros.
				for (int k = 0; k < multiplicand.getColumnDimension(); k++)
					v += multiplicand.get(i, k) * multiplier.get(k, j);

				// A value is written only when it differs, so a product that already holds the
				// result receives no set calls. NaN never compares equal, so a NaN result is
				// always written.
				if (product.get(i, j) != v)
					product.set(i, j, v);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  Static Operators
	//
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Computes the sum of two matrices as x + y.
	 *
	 * @param x The first Matrix.
	 * @param y The second Matrix.
	 * @return x + y
	 */
	public static Matrix add(Matrix x, Matrix y) {
		// There is no null check here, so a null x throws NullPointerException from the call
		// itself.
		return x.add(y);
	}
	public static Matrix add(Matrix x, @Nonnull Matrix3By3 y) {
		return x.add(y);
	}
	public static Matrix add(@Nonnull Matrix3By3 x, Matrix y) {
		// Addition commutes, so the call is made on y with x as the argument.
		return y.add(x);
	}
	public static Matrix add(Matrix x, Matrix6By6 y) {
		return x.add(y);
	}
	public static Matrix add(Matrix6By6 x, Matrix y) {
		return y.add(x);
	}

	/**
	 * Computes the difference between two matrices as x - y.
	 *
	 * @param x The first Matrix.
	 * @param y The second Matrix.
	 * @return x - y
	 */
	public static Matrix subtract(Matrix x, Matrix y) {
		return x.subtractBy(y);
	}
	public static Matrix subtract(Matrix x, @Nonnull Matrix3By3 y) {
		return x.subtractBy(y);
	}
	public static Matrix subtract(@Nonnull Matrix3By3 x, Matrix y) {
		// y.subtractFrom(x) still computes x - y. Making y the receiver selects the overload that
		// takes a Matrix3By3 minuend.
		return y.subtractFrom(x);
	}
	public static Matrix subtract(Matrix x, Matrix6By6 y) {
		return x.subtractBy(y);
	}
	public static Matrix subtract(Matrix6By6 x, Matrix y) {
		// Same reversal as above, so the result is still x - y.
		return y.subtractFrom(x);
	}

	/**
	 * Computes the product of two matrices xy.
	 *
	 * @param x The first nxm Matrix.
	 * @param y The second mxp Matrix.
	 * @return The product of two matrices as xy.
	 */
	public static Matrix multiply(Matrix x, Matrix y) {
		return x.postMultiply(y);
	}
	public static Matrix multiply(Matrix x, @Nonnull Matrix3By3 y) {
		return x.postMultiply(y);
	}
	public static Matrix multiply(@Nonnull Matrix3By3 x, Matrix y) {
		// preMultiply keeps x on the left, so the result is xy rather than yx.
		return y.preMultiply(x);
	}
	public static Matrix multiply(Matrix x, Matrix6By6 y) {
		return x.postMultiply(y);
	}
	public static Matrix multiply(Matrix6By6 x, Matrix y) {
		// Same as above: x stays the left factor.
		return y.preMultiply(x);
	}

	/**
	 * Computes the product of a Matrix with a scalar
	 *
	 * @param scalarValue A scalar value.
	 * @param matrix The Matrix which is multiplied by scalarValue.
	 * @return The product of an Matrix with a scalar value.
	 */
	public static Matrix multiply(double scalarValue, Matrix matrix) {
		// Scalar multiplication commutes, so both argument orders go through the same instance
		// method.
		return matrix.multiply(scalarValue);
	}

	/**
	 * Computes the product of a Matrix with a scalar value.
	 *
	 * @param matrix The Matrix to be multiplied by scalarValue.
	 * @param scalarValue a scalar value.
	 * @return The product of an Matrix with a scalar value.
	 */
	public static Matrix multiply(Matrix matrix, double scalarValue) {
		return matrix.multiply(scalarValue);
	}

	/*
	 * Internal methods
	 */

	@SuppressWarnings("deprecation")
	@Deprecated @Internal
	public final void checkMatrixDimensions(@Nonnull Matrix m) {
		// Throws IllegalStateException on a shape mismatch, so that is the type callers of
		// addAssign and the other element-wise operations see.
		if (m.getRowDimension() != this.getRowDimension() || m.getColumnDimension() != this.getColumnDimension())
			throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
	}

	/*
 	 * Internal class members
 	 */

	private int m_rowDimension;
	private int m_columnDimension;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < this.m_rowDimension; i++) {
			for (int j = 0; j < this.m_columnDimension; j++) {
				// Each element is written in scientific notation followed by a space, and each row
				// ends with a line break. A matrix with zero rows yields an empty string.
				StringHelper.appendFormat(buffer, "{0:E} ", Double.valueOf(this.get(i, j)));
			}
			StringHelper.appendLine(buffer);
		}
		return buffer.toString();
	}

}
