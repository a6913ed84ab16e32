package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.internal.MathUtilities;

import javax.annotation.Nonnull;

/**
 * This is a matrix stored densely as one double array per row, indexed m_data[row][column].
 */
public class DenseMatrix extends Matrix {

    /**
     * This always holds getRowDimension() rows of getColumnDimension() elements each, and every
     * operation indexes it under that assumption.
     */
    @Nonnull
    private double[][] m_data;

    /**
     * Creates a new instance of the DenseMatrix class with the specified dimensions.
     * The values will be initialized to 0.0.
     * @param rows The number of rows in the matrix.
     * @param columns The number of columns in the matrix.
     */
    public DenseMatrix(int rows, int columns) {
        super(rows, columns);
        // Java zero-fills the new rows, which gives the documented 0.0 start values.
        m_data = new double[rows][];

        for (int row=0; row<rows; row++) {
            m_data[row] = new double[columns];
        }
    }

    /**
     * Creates a new instance of the DenseMatrix class and initializes its values to a single value.
     * @param rows The number of rows in the matrix.
     * @param columns The number of columns in the matrix.
     * @param value The value to set all elements of the matrix to.
     */
    public DenseMatrix(int rows, int columns, double value) {
        super(rows, columns);
        m_data = new double[rows][];

        for (int row=0; row<rows; row++) {
            m_data[row] = new double[columns];
            for (int column=0; column<columns; column++)
                m_data[row][column] = value;
        }
    }

    public DenseMatrix(@Nonnull double[][] values) {
        // The static helpers do the null check, because nothing may run before super. The column
        // count is taken from the first row, and an empty array gives a 0-by-0 matrix.
        super(getRowDimension(values), getColumnDimension(values));
        m_data = new double[getRowDimension()][];

        for (int row=0; row<getRowDimension(); row++) {
            // Every row must match the first row's length. Rows are cloned, so later changes to
            // values do not reach this matrix.
            if (values[row].length != getColumnDimension())
                throw new IllegalStateException(Localization.getCannotConstructMatrixFromNonRectangularArray());
            m_data[row] = values[row].clone();
        }
    }

    public DenseMatrix(@Nonnull double[][] array, int rows, int columns) {
        super(rows, columns);

        if (array == null)
            throw new ArgumentNullException("array");

        // The array is stored without copying and without a shape check. It must already be rows
        // by columns, and a write through either reference is seen by the other.
        m_data = array;
    }

    public DenseMatrix(@Nonnull double[] elements, int rowCount) {
        // The column count is derived before the length check, because super must run first. For
        // example, 6 elements with rowCount 2 give a 2-by-3 matrix filled row-major. 7 elements
        // with rowCount 2 also give 3 columns, but 2*3 != 7, so the constructor throws. A rowCount
        // of 0 allows only an empty array.
        super(rowCount, rowCount != 0 ? getArrayLength(elements) / rowCount : 0);

        if ((rowCount * getColumnDimension()) != elements.length)
            throw new ArgumentException(Localization.getElementsArrayMultipleOfColumnDimension());

        m_data = new double[rowCount][];

        for (int row = 0; row < rowCount; row++) {
            m_data[row] = new double[getColumnDimension()];
            for (int column = 0; column < getColumnDimension(); column++)
                m_data[row][column] = elements[(row * getColumnDimension()) + column];
        }
    }

    public DenseMatrix(@Nonnull Matrix3By3 other) {
        super(3, 3);

        m_data = new double[getRowDimension()][];
        for (int row = 0; row < getRowDimension(); row++) {
            m_data[row] = new double[getColumnDimension()];
            for (int column = 0; column < getColumnDimension(); column++)
                m_data[row][column] = other.get(row, column);
        }
    }

    public DenseMatrix(@Nonnull Matrix6By6 other) {
        super(6, 6);

        // A null source is reported as ArgumentNullException instead of failing later when get is
        // called on it.
        if (other == null)
            throw new ArgumentNullException("matrix");

        m_data = new double[getRowDimension()][];
        for (int row = 0; row < getRowDimension(); row++) {
            m_data[row] = new double[getColumnDimension()];
            for (int column = 0; column < getColumnDimension(); column++)
                m_data[row][column] = other.get(row, column);
        }
    }

    public DenseMatrix(@Nonnull Matrix matrix) {
        // The static helpers turn a null matrix into ArgumentNullException before super reads its
        // dimensions.
        super(getRowDimension(matrix), getColumnDimension(matrix));
        m_data = new double[getRowDimension()][];

        for (int row=0; row<getRowDimension(); row++) {
            m_data[row] = new double[getColumnDimension()];
            for (int column=0; column<getColumnDimension(); column++) {
                m_data[row][column] = matrix.get(row, column);
            }
        }
    }

    protected DenseMatrix(@Nonnull DenseMatrix matrix, @Nonnull CopyContext context)
    {
        super(matrix, context);

        // This is a deep copy: the clone shares no row arrays with the source, so changes to one
        // never show in the other.
        m_data = matrix.getArrayCopy();
    }

    public Object clone(CopyContext context) {
        return new DenseMatrix(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Matrix otherMatrix) {
        // A matrix is the same definition only if it is a DenseMatrix with equal dimensions and
        // elements, and it also passes the DenseMatrix-specific check below.
        DenseMatrix otherDenseMatrix = otherMatrix instanceof DenseMatrix ? (DenseMatrix)otherMatrix : null;
        return otherDenseMatrix != null
                && equals(otherDenseMatrix)
                && checkForSameDefinition(otherDenseMatrix);
    }

    /**
     * The exact class is required, so a subclass never matches a plain DenseMatrix. A subclass
     * that adds state overrides this method to compare that state too.
     */
    protected boolean checkForSameDefinition(DenseMatrix otherMatrix) {
        return otherMatrix != null
                && otherMatrix.getClass() == DenseMatrix.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The hash mixes a fixed seed, the base class hash and every element's hash. Equal
        // definitions therefore hash alike.
        return HashCode.combine(1058450139, super.computeCurrentDefinitionHashCode(), getCollectionHashCode(m_data));
    }

    private static int getRowDimension(@Nonnull double[][] array) {
        if (array == null)
            throw new ArgumentNullException("array");

        return array.length;
    }

    private static int getColumnDimension(@Nonnull double[][] array) {
        if (array == null)
            throw new ArgumentNullException("array");

        return array.length == 0 ? 0 : array[0].length;
    }

    private static int getArrayLength(@Nonnull double[] elements) {
        if (elements == null)
            throw new ArgumentNullException("elements");

        return elements.length;
    }

    private static int getRowDimension(@Nonnull Matrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        return matrix.getRowDimension();
    }

    private static int getColumnDimension(@Nonnull Matrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        return matrix.getColumnDimension();
    }

    private static int getCollectionHashCode(@Nonnull double[][] array) {
        int hashCodesIndex = 0;
        // The array is sized as rows times the first row's length, so every row must be as long as
        // the first. An empty array gives an empty hash input.
        int[] hashCodes = new int[array.length == 0 ? 0 : array.length*array[0].length];

        for (double[] row : array) {
            int n = row.length;
            for (int j = 0; j < n; j++) {
                hashCodes[hashCodesIndex++] = Double.hashCode(row[j]);
            }
        }
        return HashCode.combine(hashCodes);
    }

    /**
     * Gets the backing array of the matrix.
     * Use care with this member. While it is possible to make any desired change to
     * the matrix through the array,
     * such may result in undefined behavior including possibly application crashes.
     * Avoid using this member if at all possible.
     * @return the backing array of the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final double[][] getArray() {
        // This returns the live backing array. Writes through it bypass throwIfFrozen and go
        // unchecked.
        return m_data;
    }

    /**
     * Creates a copy of the matrix as a multi-dimensional array.
     * @return A multi-dimensional array of values containing the values of the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    @Nonnull
    public final double[][] getArrayCopy() {
        double[][] result = new double[getRowDimension()][];

        for (int row=0; row<getRowDimension(); row++) {
            // Cloning each row gives a full copy, because the elements are primitive doubles.
            result[row] = m_data[row].clone();
        }

        return result;
    }

    @Override
    public void set(int row, int column, double newValue) {
        // The frozen check comes before the write, so a frozen matrix is never changed. Indices
        // outside the array throw ArrayIndexOutOfBoundsException.
        throwIfFrozen();
        m_data[row][column] = newValue;
    }

    public double get(int row, int column) {
        return m_data[row][column];
    }

    public boolean equals(Object obj) {
        // Only a DenseMatrix can be equal. Elements are compared with !=, so a matrix holding NaN
        // is never equal to any matrix, including itself.
        DenseMatrix otherMatrix = obj instanceof DenseMatrix ? (DenseMatrix)obj : null;
        if (otherMatrix == null
                || getRowDimension() != otherMatrix.getRowDimension()
                || getColumnDimension() != otherMatrix.getColumnDimension())
            return false;

        for (int row=0; row<getRowDimension(); row++) {
            for (int column=0; column<getColumnDimension(); column++) {
                if (get(row, column) != otherMatrix.get(row, column))
                    return false;
            }
        }

        return true;
    }

    public int hashCode() {
        // This delegates to the definition hash, so it agrees with checkForSameDefinition, which
        // requires equals.
        return getDefinitionHashCode();
    }

    public final void clear() {
        // The frozen check comes first, so a frozen matrix is left untouched.
        throwIfFrozen();

        for (int row=0; row<getRowDimension(); row++) {
            for (int column=0; column<getColumnDimension(); column++)
                m_data[row][column] = 0.0;
        }
    }

    public Matrix transpose() {
        // The result is columns by rows. Row column of the result receives column column of this
        // matrix, so a 2-by-3 matrix becomes 3-by-2.
        DenseMatrix result = new DenseMatrix(getColumnDimension(), getRowDimension());
        for (int column=0; column<getColumnDimension(); column++) {
            double[] resultRow = result.m_data[column];
            for (int row = 0; row < getRowDimension(); row++)
                resultRow[row] = m_data[row][column];
        }
        return result;
    }

    /**
     * Adds another matrix.
     * @param right The matrix to add.
     * @return the summed matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix add(Matrix right) {
        if (right == null)
            throw new ArgumentNullException("addend");
        // The call is dispatched back on the runtime type of right, so the overload matching this
        // matrix runs. Addition commutes, so swapping the operands does not change the sum.
        return right.add(this);
    }

    /**
     * Adds another matrix.
     * @param right The matrix to add.
     * @return the summed matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix add(@Nonnull Matrix3By3 right) {
        // The 3-by-3 operand has fixed size, so this matrix must be exactly 3 by 3. A mismatch
        // throws IllegalStateException, not ArgumentException.
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = rowArray[column] + right.get(row, column);
        }
        return result;
    }

    /**
     * Adds another matrix.
     * @param right The matrix to add.
     * @return the summed matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix add(Matrix6By6 right) {
        if (right == null)
            throw new ArgumentNullException("addend");

        // The 6-by-6 operand has fixed size, so this matrix must be exactly 6 by 6.
        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = rowArray[column] + right.get(row, column);
        }
        return result;
    }

    /**
     * Adds another matrix.
     * @param right The matrix to add.
     * @return the summed matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix add(DenseMatrix right) {
        if (right == null)
            throw new ArgumentNullException("addend");

        // Both dense operands must have equal dimensions, so the rows can be combined index by
        // index.
        checkMatrixDimensions(right);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] row1 = m_data[row];
            double[] row2 = right.m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = row1[column] + row2[column];
        }
        return result;
    }

    /**
     * Adds another matrix.
     * @param right The matrix to add.
     * @return the summed matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix add(DiagonalMatrix right) {
        if (right == null)
            throw new ArgumentNullException("addend");

        checkMatrixDimensions(right);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] leftRow = m_data[row];
            double[] resultRow = result.m_data[row];
            int column = 0;
            // The columns before the diagonal are copied unchanged. The one diagonal value for
            // this row, read from right.getArray()[row], is added at column == row, and the rest
            // of the row is then copied.
            for (; column < row; column++)
                resultRow[column] = leftRow[column];
            resultRow[column] = leftRow[column] + right.getArray()[row];
            column++;
            for (; column < getColumnDimension(); column++)
                resultRow[column] = leftRow[column];
        }
        return result;
    }

    /**
     * Subtracts another matrix.
     * @param right The matrix to subtract.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractBy(Matrix right) {
        if (right == null)
            throw new ArgumentNullException("subtrahend");
        // right.subtractFrom(this) computes this minus right, so the operand order is kept even
        // though the receiver changes.
        return right.subtractFrom(this);
    }

    /**
     * Subtracts another matrix.
     * @param right The matrix to subtract.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractBy(@Nonnull Matrix3By3 right) {
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] leftRow = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = leftRow[column] - right.get(row, column);
        }
        return result;
    }

    /**
     * Subtracts this matrix from another.
     * @param left The matrix to subtract this matrix from.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractFrom(@Nonnull Matrix3By3 left) {
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rightRow = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = left.get(row, column) - rightRow[column];
        }
        return result;
    }

    /**
     * Subtracts another matrix.
     * @param right The matrix to subtract.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractBy(Matrix6By6 right) {
        if (right == null)
            throw new ArgumentNullException("subtrahend");

        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] leftRow = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = leftRow[column] - right.get(row, column);
        }
        return result;
    }

    /**
     * Subtracts this matrix from another.
     * @param left The matrix to subtract this matrix from.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractFrom(Matrix6By6 left) {
        if (left == null)
            throw new ArgumentNullException("minuend");

        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rightRow = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = left.get(row, column) - rightRow[column];
        }
        return result;
    }

    /**
     * Subtracts this matrix from another.
     * @param left The matrix to subtract this matrix from.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractFrom(DenseMatrix left) {
        if (left == null)
            throw new ArgumentNullException("minuend");

        checkMatrixDimensions(left);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] row1 = left.m_data[row];
            double[] row2 = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = row1[column] - row2[column];
        }
        return result;
    }

    /**
     * Subtracts this matrix from another.
     * @param left The matrix to subtract this matrix from.
     * @return the difference from the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix subtractFrom(DiagonalMatrix left) {
        if (left == null)
            throw new ArgumentNullException("minuend");

        checkMatrixDimensions(left);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rightRow = m_data[row];
            double[] resultRow = result.m_data[row];
            int column = 0;
            // Off the diagonal the minuend is zero, so the result there is the negated element of
            // this matrix. On the diagonal it is the minuend's value minus this matrix's element.
            for (; column < row; column++)
                resultRow[column] = -rightRow[column];
            resultRow[column] = left.getArray()[row] - rightRow[column];
            column++;
            for (; column < getColumnDimension(); column++)
                resultRow[column] = -rightRow[column];
        }
        return result;
    }

    /**
     * Multiplies the matrix with a matrix element-wise, i.e. element 1,1 times element 1,1, element 1,2
     * times element 1,2, etc.
     * @param matrix The matrix to multiply by.
     * @return the element-wise product of the two matrices.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementMultiply(Matrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        // Element-wise multiplication commutes, so letting the other operand pick the overload
        // gives the same values.
        return matrix.elementMultiply(this);
    }

    /**
     * Multiplies the matrix with a matrix element-wise, i.e. element 1,1 times element 1,1, element 1,2
     * times element 1,2, etc.
     * @param matrix The matrix to multiply by.
     * @return the element-wise product of the two matrices.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementMultiply(@Nonnull Matrix3By3 matrix) {
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());

        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = rowArray[column] * matrix.get(row, column);
            }
        }

        return result;
     }

    /**
     * Multiplies the matrix with a matrix element-wise, i.e. element 1,1 times element 1,1, element 1,2
     * times element 1,2, etc.
     * @param matrix The matrix to multiply by.
     * @return the element-wise product of the two matrices.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementMultiply(Matrix6By6 matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = rowArray[column] * matrix.get(row, column);
        }

        return result;
    }

    /**
     * Multiplies the matrix with a matrix element-wise, i.e. element 1,1 times element 1,1, element 1,2
     * times element 1,2, etc.
     * @param matrix The matrix to multiply by.
     * @return the element-wise product of the two matrices.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementMultiply(DenseMatrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        checkMatrixDimensions(matrix);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] row1 = m_data[row];
            double[] row2 = matrix.m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = row1[column] * row2[column];
        }
        return result;
    }

    /**
     * Multiplies the matrix with a matrix element-wise, i.e. element 1,1 times element 1,1, element 1,2
     * times element 1,2, etc.
     * @param matrix The matrix to multiply by.
     * @return the element-wise product of the two matrices.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementMultiply(DiagonalMatrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        checkMatrixDimensions(matrix);

        // Off-diagonal products are taken as zero, so the result comes back as a DiagonalMatrix.
        // Off-diagonal values of this matrix, even infinite or NaN ones, never reach it.
        double[] diagonal = new double[getRowDimension()];
        for (int row = 0; row < getRowDimension(); row++)
            diagonal[row] = matrix.getArray()[row] * m_data[row][row];
        return new DiagonalMatrix(diagonal);
    }

    /**
     * Divides the matrix with a matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param matrix The matrix to divide by.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementRightDivide(Matrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("divisor");
        // matrix.elementLeftDivide(this) divides this matrix by matrix element by element, so this
        // matrix stays the dividend.
        return matrix.elementLeftDivide(this);
    }

    /**
     * Divides the matrix with a matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param matrix The matrix to divide by.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementRightDivide(@Nonnull Matrix3By3 matrix) {
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());

        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = rowArray[column] / matrix.get(row, column);
            }
        }

        return result;
    }

    /**
     * Divides another matrix with this matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param dividend The matrix to divide.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementLeftDivide(@Nonnull Matrix3By3 dividend) {
        if (getRowDimension() != 3 || getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());

        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = dividend.get(row, column) / rowArray[column];
            }
        }

        return result;
    }

    /**
     * Divides the matrix with a matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param matrix The matrix to divide by.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementRightDivide(Matrix6By6 matrix) {
        if (matrix == null)
            throw new ArgumentNullException("divisor");

        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = rowArray[column] / matrix.get(row, column);
            }
        }
        return result;
    }

    /**
     * Divides another matrix with this matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param dividend The matrix to divide.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementLeftDivide(Matrix6By6 dividend) {
        if (dividend == null)
            throw new ArgumentNullException("dividend");

        if (getRowDimension() != 6 || getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = dividend.get(row, column) / rowArray[column];
            }
        }
        return result;
    }
    
    /**
     * Divides another matrix with this matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param dividend The matrix to divide.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementLeftDivide(DenseMatrix dividend) {
        if (dividend == null)
            throw new ArgumentNullException("dividend");

        checkMatrixDimensions(dividend);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] row1 = m_data[row];
            double[] row2 = dividend.m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++)
                resultRow[column] = row2[column] / row1[column];
        }
        return result;
    }

    /**
     * Divides another matrix with this matrix element-wise, i.e. element 1,1 divided by element 1,1, element 1,2
     * divided by element 1,2, etc.
     * @param dividend The matrix to divide.
     * @return the new matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix elementLeftDivide(DiagonalMatrix dividend) {
        if (dividend == null)
            throw new ArgumentNullException("dividend");

        checkMatrixDimensions(dividend);

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] resultRow = result.getArray()[row];
            double[] thisRow = m_data[row];
            int column = 0;
            // The dividend's off-diagonal entries are zero, and the result already holds 0.0, so
            // only positions where this matrix is zero need writing: 0 divided by 0 is NaN in IEEE
            // arithmetic. For example, dividing diag(4, 6) by [[2, 0], [1, 3]] gives [[2, NaN],
            // [0, 2]].
            for (; column < row; column++) {
                if (thisRow[column] == 0)
                    resultRow[column] = Double.NaN;
            }
            // The diagonal entry is the only real division in each row. A zero here gives an
            // infinity, or NaN when the dividend entry is also zero.
            resultRow[column] = dividend.getArray()[row] / thisRow[column];
            column++;
            for (; column < getColumnDimension(); column++) {
                if (thisRow[column] == 0)
                    resultRow[column] = Double.NaN;
            }
        }
        return result;
    }

    public Matrix multiply(double scalar) {
        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        double[][] resultArray = result.getArray();
        for (int row = 0; row < getRowDimension(); row++) {
            for (int column = 0; column < getColumnDimension(); column++) {
                resultArray[row][column] = scalar * m_data[row][column];
            }
        }
        return result;
    }

    /**
     * Multiplies this matrix by a scalar and then sets the value to the result.
     * @param scalar The scalar to multiply by.
     * @return The result.
     */
    @Nonnull
    public final DenseMatrix multiplyAssign(double scalar) {
        // The frozen check comes before any element changes. The method returns this so calls can
        // be chained.
        throwIfFrozen();
        for (int row = 0; row < getRowDimension(); row++) {
            for (int column = 0; column < getColumnDimension(); column++) {
                m_data[row][column] = scalar * m_data[row][column];
            }
        }
        return this;
    }

    /**
     * Post-multiplies a matrix by a supplied matrix.
     * @param right The matrix to post-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix postMultiply(Matrix right) {
        if (right == null)
            throw new ArgumentNullException("multiplier");
        // right.preMultiply(this) computes this times right, which keeps the product order that
        // matrix multiplication depends on.
        return right.preMultiply(this);
    }

    /**
     * Post-multiplies a matrix by a supplied matrix.
     * @param right The matrix to post-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix postMultiply(@Nonnull Matrix3By3 right) {
        // Only the inner dimension must be 3. A matrix with r rows and 3 columns times a 3-by-3
        // matrix gives r rows and 3 columns.
        if (getColumnDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int i = 0; i < getColumnDimension(); i++) {
                double product = 0.0;
                for (int k = 0; k < 3; k++) {
                    product += rowArray[k] * right.get(k, i);
                }
                resultRow[i] = product;
            }
        }
        return result;
    }

    /**
     * Pre-multiplies this matrix by a supplied matrix.
     * @param right The matrix to pre-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix preMultiply(@Nonnull Matrix3By3 right) {
        // The inner dimension is this matrix's row count, which must be 3, so the loop runs over
        // exactly 3 result rows.
        if (getRowDimension() != 3)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < 3; row++) {
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                double product = 0.0;
                for (int i = 0; i < 3; i++) {
                    product += right.get(row, i) * m_data[i][column];
                }
                resultRow[column] = product;
            }
        }
        return result;
    }

    /**
     * Post-multiplies a matrix by a supplied matrix.
     * @param right The matrix to post-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix postMultiply(Matrix6By6 right) {
        if (right == null)
            throw new ArgumentNullException("multiplier");

        // The inner dimension must be 6. The result keeps this matrix's row count and has 6
        // columns.
        if (getColumnDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < getRowDimension(); row++) {
            double[] rowArray = m_data[row];
            double[] resultRow = result.m_data[row];
            for (int i = 0; i < getColumnDimension(); i++) {
                double product = 0.0;
                for (int k = 0; k < 6; k++) {
                    product += rowArray[k] * right.get(k, i);
                }
                resultRow[i] = product;
            }
        }
        return result;
    }

    /**
     * Pre-multiplies this matrix by a supplied matrix.
     * @param right The matrix to pre-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix preMultiply(Matrix6By6 right) {
        if (right == null)
            throw new ArgumentNullException("multiplicand");

        // This matrix must have 6 rows, matching the 6 columns of the left factor.
        if (getRowDimension() != 6)
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        for (int row = 0; row < 6; row++) {
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                double product = 0.0;
                for (int i = 0; i < 6; i++) {
                    product += right.get(row, i) * m_data[i][column];
                }
                resultRow[column] = product;
            }
        }
        return result;
    }

    /**
     * Pre-multiplies this matrix by a supplied matrix.
     * @param right The matrix to pre-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix preMultiply(DenseMatrix right) {
        if (right == null)
            throw new ArgumentNullException("multiplicand");

        // This computes right times this. The inner dimension is right's column count, which must
        // equal this matrix's row count. For example, 2-by-3 times 3-by-4 gives a 2-by-4 result.
        if (getRowDimension() != right.getColumnDimension())
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(right.getRowDimension(), getColumnDimension());
        for (int row = 0; row < right.getRowDimension(); row++) {
            double[] rightRow = right.m_data[row];
            double[] resultRow = result.m_data[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                double product = 0.0;
                for (int i = 0; i < right.getColumnDimension(); i++) {
                    product += rightRow[i] * m_data[i][column];
                }
                resultRow[column] = product;
            }
        }
        return result;
    }

    /**
     * Pre-multiplies this matrix by a supplied matrix.
     * @param right The matrix to pre-multiply by.
     * @return The result.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public Matrix preMultiply(DiagonalMatrix right) {
        if (right == null)
            throw new ArgumentNullException("multiplicand");

        // Pre-multiplying by a diagonal matrix scales row r of this matrix by diagonal entry r. No
        // full product is formed.
        if (getRowDimension() != right.getColumnDimension())
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(right.getRowDimension(), getColumnDimension());
        for (int row = 0; row < right.getRowDimension(); row++) {
            double[] resultRow = result.getArray()[row];
            double[] thisRow = m_data[row];
            double factor = right.getArray()[row];
            for (int column = 0; column < getColumnDimension(); column++) {
                resultRow[column] = factor * thisRow[column];
            }
        }
        return result;
    }

    /**
     * Multiplies this matrix by a column vector on the right. The vector must have the same length
     * as the number of matrix columns.
     * @param vector The vector to multiply.
     * @return The result vector.
     */
    @Nonnull
    public final double[] multiply(@Nonnull double[] vector) {
        if (vector == null)
            throw new ArgumentNullException("vector");

        // The vector length must equal the column count. The result has one entry per row, so a
        // 2-by-3 matrix times a 3-vector gives 2 values.
        if (vector.length != getColumnDimension())
            throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] result = new double[getRowDimension()];
        for (int row=0; row<getRowDimension(); row++) {
            double sum = 0.0;
            double[] rowArray = m_data[row];

            for (int i=0; i<getColumnDimension(); i++)
                sum += rowArray[i] * vector[i];

            result[row] = sum;
        }

        return result;
    }

    /**
     * This delegates to the instance method, so its dimension rule and exceptions apply unchanged.
     */
    public static double[] multiply(DenseMatrix left, double[] right) {
        return left.multiply(right);
    }

    public final double[] solve(double[] rightSide) {
         // A square system is solved by LU decomposition. Any other shape goes to QR
         // decomposition.
         return getRowDimension() == getColumnDimension() ? new LUDecomposition(this).solve(rightSide)
                 : new QRDecomposition(this).solve(rightSide);
    }

    @Nonnull
    public static DenseMatrix identity(int rows, int columns) {
        // New arrays start at 0.0, so only the diagonal actually changes. A non-square request
        // such as 2 by 3 gives [[1, 0, 0], [0, 1, 0]].
        DenseMatrix result = new DenseMatrix(rows, columns);
        double[][] resultArray = result.getArray();
        for (int row=0; row<rows; row++) {
            for (int column=0; column<columns; column++)
                resultArray[row][column] = row == column ? 1.0 : 0.0;
        }
        return result;
    }

    /**
     * Gets the L1-norm of a matrix. Returns the largest sum of absolute values down any column in the matrix.
     * @return The L1-norm.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final double norm1() {
        // Starting at zero means an empty matrix has norm 0. For example, [[1, -2], [3, 4]] has
        // column sums 4 and 6, so the result is 6.
        double maxColumnSum = 0.0;

        for (int i=0; i<getColumnDimension(); i++) {
            double columnSum = 0.0;

            for (int j=0; j<getRowDimension(); j++)
                columnSum += Math.abs(m_data[j][i]);

            maxColumnSum = Math.max(maxColumnSum, columnSum);
        }

        return maxColumnSum;
    }

    /**
     * Gets the infinity-norm of a matrix. Returns the largest sum of absolute values across any row in the matrix.
     * @return The infinity-norm.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final double normInf() {
        // Starting at zero means an empty matrix has norm 0. For example, [[1, -2], [3, 4]] has
        // row sums 3 and 7, so the result is 7.
        double maxRowSum = 0.0;

        for (int i=0; i<getRowDimension(); i++) {
            double rowSum = 0.0;
            double[] row = m_data[i];

            for (int j=0; j<getColumnDimension(); j++)
                rowSum += Math.abs(row[j]);

            maxRowSum = Math.max(maxRowSum, rowSum);
        }

        return maxRowSum;
    }

    /**
     * Gets the Frobenius (Euclidean) norm of a matrix.
     * @return The Frobenius norm.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final double normF() {
        double result = 0;
        for (int j=0; j<getRowDimension(); j++) {
            for (int i=0; i<getColumnDimension(); i++) {
                // Each element is folded in with hypot, so the running value is the root of the
                // sum of squares so far. For example, 3 then 4 gives 5.
                result = MathUtilities.hypot(result, m_data[j][i]);
            }
        }

        return result;
    }

    /**
     * Get the negative of a matrix.
     * @return The negative of this matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    @Nonnull
    public final DenseMatrix unaryMinus() {
        DenseMatrix result = new DenseMatrix(getRowDimension(), getColumnDimension());
        double[][] resultArray = result.getArray();
        for (int row=0; row<getRowDimension(); row++) {
            for (int column=0; column<getColumnDimension(); column++)
                resultArray[row][column]=-m_data[row][column];
        }

        return result;
    }

    /**
     * Solves a set of equations of the form Matrix.x = rightSide, where x is unknown.
     * @param rightSide A matrix with the same number of rows as the matrix.
     * @return The solution.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final DenseMatrix solve(DenseMatrix rightSide) {
        // This uses the same square-or-not choice as the vector overload. rightSide must have as
        // many rows as this matrix.
        return getRowDimension() == getColumnDimension() ? new LUDecomposition(this).solve(rightSide)
                : new QRDecomposition(this).solve(rightSide);
    }

    /**
     * Gets the inverse of the matrix.
     * @return The inverse of the matrix.
     *
     * @deprecated For internal use only
     *
     */
    @Deprecated
    @Internal
    public final DenseMatrix inverse() {
        // The identity is rows by rows, so it has the same number of rows as this matrix, as solve
        // requires.
        return solve(identity(getRowDimension(), getRowDimension()));
    }
}
