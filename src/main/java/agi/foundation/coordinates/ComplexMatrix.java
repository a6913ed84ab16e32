package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.Func2;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
*  The {@link ComplexMatrix} class is a mathematical matrix filled with complex values.
* 
*    <p>This class typically stores rectangular matrices. Not thread safe.
* 
*    <p>The constructor taking an array together with explicit dimensions does not copy the array but
*    creates a matrix using the same memory. The "getArray()" method similarly returns the internal
*    buffer as opposed to creating a copy of the array.
**/
public class ComplexMatrix extends DefinitionalObject
{
				/**
				 * Storage is row-major: m_data[row][column]. Every method except the shared-array
				 * constructor relies on exactly m_rowDimension rows of m_columnDimension elements
				 * each.
				 */
				private int m_rowDimension;
				private int m_columnDimension;
				private Complex[][] m_data;
				
	    /**
				** Initializes a {@link ComplexMatrix}.
				* param rowDimension Number of rows in this matrix. Must be at least zero.
				* param columnDimension Number of columns in this matrix. Must be a least zero.
	    **/
	    public ComplexMatrix(int rowDimension, int columnDimension)
	    {
					// Zero rows or columns are allowed and give an empty matrix; negative values
					// throw, with the row count checked first.
					validateDimensions(rowDimension, columnDimension);
					
					m_rowDimension = rowDimension;
					m_columnDimension = columnDimension;
					m_data = new Complex[rowDimension][];
					
					for (int row = 0; row < rowDimension; row++)
					{
									m_data[row] = new Complex[columnDimension];
									
									for (int column = 0; column < columnDimension; column++)
									{
													m_data[row][column] = new Complex();
									}
					}
	    }

	    /**
				* Initializes a {@link ComplexMatrix}.
				*
				* param rowDimension Number of rows in this matrix. Must be at least zero.
				* param columnDimension Number of columns in this matrix. Must be a least zero.
				* param s Set the {@link Complex} elements to this value.
	    **/
	    public ComplexMatrix(int rowDimension, int columnDimension, @Nonnull Complex s)
	    {
					validateDimensions(rowDimension, columnDimension);
					
					m_rowDimension = rowDimension;
					m_columnDimension = columnDimension;
					m_data = new Complex[rowDimension][];
					
					for (int row = 0; row < rowDimension; row++)
					{
									m_data[row] = new Complex[columnDimension];
									
									for (int column = 0; column < columnDimension; column++)
									{
													m_data[row][column] = new Complex();
									}
					}
					
					for (int row = 0; row < rowDimension; row++)
					{
									for (int column = 0; column < columnDimension; column++)
									{
													// Each entry gets its own clone of s, so no two
													// positions share one instance.
													m_data[row][column] = s.clone();
									}
					}
	    }

	    /**
				* Initializes a {@link ComplexMatrix}.
				*
				* param array Two-dimensional array of {@link Complex}.
				* exception ArgumentNullException when {@code array} is {@code null}.
				* exception IllegalStateException when all rows in {@code array} do not have the same length.
	    **/
	    public ComplexMatrix(@Nonnull Complex[][] array)
	    {
					if (array == null)
					{
									throw new ArgumentNullException("array");
					}
					
					m_rowDimension = array.length;
					// An empty outer array gives a 0x0 matrix; otherwise the first row sets the
					// column count that every other row must match.
					m_columnDimension = array.length == 0 ? 0 : array[0].length;
					m_data = new Complex[m_rowDimension][];
					
					for (int row = 0; row < m_rowDimension; row++)
					{
									// A row whose length differs from the first row's throws
									// IllegalStateException. Rows before it have already been
									// copied into the new storage.
									if (array[row].length != m_columnDimension)
									{
													throw new IllegalStateException(Localization.getCannotConstructMatrixFromNonRectangularArray());
									}
									
									m_data[row] = new Complex[m_columnDimension];
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													m_data[row][column] = new Complex();
									}
									
									Complex[] rowArrayRow = m_data[row];
									Complex[] rowArrayRowElement = array[row];
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													// Each element is cloned, so this matrix shares no
													// element instances with the array passed in.
													rowArrayRow[column] = rowArrayRowElement[column].clone();
									}
					}
	    }

	    /**
				* Initializes a {@link ComplexMatrix}.
				*
				* param A Two-dimensional array of {@link Complex}.
				* param rowDimension Row dimension of matrix.
				* param columnDimension Column dimension of matrix.
	    **/
	    public ComplexMatrix(Complex[][] A, int rowDimension, int columnDimension)
	    {
					validateDimensions(rowDimension, columnDimension);
					
					m_rowDimension = rowDimension;
					m_columnDimension = columnDimension;
					// The array is used as the storage of this matrix, and nothing here checks it
					// against the given dimensions. The caller must pass exactly rowDimension rows
					// of columnDimension elements each, because every other method indexes m_data
					// up to these dimensions. Later changes through either reference are visible
					// through the other.
					m_data = A;
	    }

	    /**
				* Initializes a {@link ComplexMatrix}
				* param elements {@link Complex} array.
				* param rowDimension Row dimension of matrix.
				* exception ArgumentNullException when {@code elements} is {@code null}.
				* exception ArgumentException when {@code elements.length} is not a multiple of {@code rowDimension} or when {@code columnDimension} * {@code rowDimension} != {@code elements.length}.
	    **/
	    public ComplexMatrix(@Nonnull Complex[] elements, int rowDimension)
	    {
					if (elements == null)
					{
									throw new ArgumentNullException("elements");
					}
					
					m_rowDimension = rowDimension;
					// The column count comes from integer division. For example, 6 elements with
					// rowDimension 2 give 3 columns, and 7 elements with rowDimension 2 also give
					// 3. A rowDimension of zero gives zero columns.
					m_columnDimension = rowDimension != 0 ? elements.length / rowDimension : 0;
					
					// A negative rowDimension gives a negative or zero column count here, and this
					// call rejects the row count first, naming "rowDimension".
					validateDimensions(m_rowDimension, m_columnDimension);
					
					// This rejects lengths that do not divide evenly. 7 elements in 2 rows give
					// 2*3 = 6, which is not 7, so it throws. With rowDimension 0 only an empty
					// array passes, since 0*0 must equal the length.
					if (m_rowDimension * m_columnDimension != elements.length)
					{
									throw new ArgumentException(Localization.getElementsArrayMultipleOfColumnDimension());
					}
					
					m_data = new Complex[m_rowDimension][];
					
					for (int row = 0; row < m_rowDimension; row++)
					{
									m_data[row] = new Complex[m_columnDimension];
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													m_data[row][column] = new Complex();
									}
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													// Elements are read in row-major order: entry (row,
													// column) is elements[row * columns + column]. In a
													// 2x3 matrix, entry (1, 2) comes from index 5.
													m_data[row][column] = elements[row * m_columnDimension + column].clone();
									}
					}
	    }

	    /**
				* Make a deep copy of a matrix.
	    **/
	    public ComplexMatrix(@Nonnull ComplexMatrix matrix)
	    {
					if (matrix == null)
					{
									throw new ArgumentNullException("matrix");
					}
					
					
					m_rowDimension = matrix.getRowDimension();
					m_columnDimension = matrix.getColumnDimension();
					
					m_data = new Complex[m_rowDimension][];
					
					for (int row = 0; row < m_rowDimension; row++)
					{
									m_data[row] = new Complex[m_columnDimension];
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													m_data[row][column] = new Complex();
									}
									
									for (int column = 0; column < m_columnDimension; column++)
									{
													// Every element is cloned, so this copy shares
													// neither rows nor element instances with matrix.
													m_data[row][column] = matrix.get(row,column).clone();
									}
					}
	    }
	
	
	    /**
	    * Initializes a {@link ComplexMatrix} for cloning.
	    **/
	    protected ComplexMatrix(@Nonnull ComplexMatrix copyFrom, @Nonnull CopyContext context)
	    {
					super(copyFrom, context);
					m_rowDimension = copyFrom.m_rowDimension;
					m_columnDimension = copyFrom.m_columnDimension;
					
					// Both the outer array and each row array are copied, so replacing an entry in
					// the clone through set does not change the source. The row clone is a Java
					// array clone, so the Complex instances themselves are the same objects in
					// both matrices.
					m_data = copyFrom.m_data.clone();
					
					for (int row = 0; row < m_data.length; row++)
					{
									m_data[row] = m_data[row].clone();
					}
	    }
	
	    /**
				* Clones this {@link ComplexMatrix}.
				* returns The clone.
	    **/
	    @Override
	    public Object clone(CopyContext context)
	    {
					return new ComplexMatrix(this, context);
	    }
	
	
		/**
		 * When overridden in a derived class, checks if this instance and an <paramref name="other"/> <see cref="DefinitionalObject"/>
		 * have the same definition, another <see cref="DefinitionalObject"/> will be first cast to the class which defines the method
		 * and its implementation can safely rely on having non-null value.
		 * <param name="other">Object to be compared with this instance.</param>
		 * <returns><b>true</b> if this instance has same <see cref="getDefinitionHashCode()">definition hash code</see> 
		 * as the <paramref name="other"/> {@link DefinitionalObject}; otherwise, <b>false</b>.</returns> 
		 */
	    @Override
	    protected boolean checkForSameDefinition(DefinitionalObject other)
	    {
					ComplexMatrix matrix = other instanceof ComplexMatrix ? (ComplexMatrix) other : null;
					// The argument is a ComplexMatrix, so this call binds to the more specific
					// checkForSameDefinition(ComplexMatrix) overload and not back to this method.
					// Equal elements and dimensions alone are not enough; that overload must also
					// accept the other matrix.
					return (matrix != null && equals(matrix) && DefinitionalObject.areSameDefinition(m_rowDimension, matrix.m_rowDimension) && DefinitionalObject.areSameDefinition(m_columnDimension, matrix.m_columnDimension) && checkForSameDefinition(matrix));
	    }
	
	    /**
				* Checks if this instance and an <paramref name="other"/> <see cref="ComplexMatrix"/> would produce the same behavior;
				* i.e., if they are interchangeable, another <see cref="ComplexMatrix"/> will first be cast to the class declaring
	    * the method and can rely on having a non-null value.
	    * param other Instance of the same type as this class.
	    * returns <b>true</b> if this instance is the same type as the <paramref name="other"/>
	    * {@link ComplexMatrix}; otherwise, <b>false</b>.
	    **/
	    protected boolean checkForSameDefinition(ComplexMatrix other)
	    {
					// This requires the runtime class to be exactly ComplexMatrix. A subclass
					// instance never matches unless it overrides this overload.
					return (other != null && other.getClass() == ComplexMatrix.class);
	    }
	
	    /**
				* Compute definition hash code for this {@link ComplexMatrix}.
				* returns Definition hash code for this matrix.
	    **/
	    @Override
	    protected int computeCurrentDefinitionHashCode()
	    {
					// The dimensions are hashed separately from the values. A 2x3 and a 3x2 matrix
					// with the same six values in the same order therefore still hash differently.
					return HashCode.combine(838549393, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_rowDimension), DefinitionalObject.getDefinitionHashCode(m_columnDimension), getComplexValuesHashCode(m_rowDimension * m_columnDimension, m_data));
	    }
	
	    /**
	     * This walks every row of values in order and writes into an array sized rows * columns.
	     * It relies on each row holding exactly columnDimension elements; a longer row would index
	     * past the end of hashCodes. For a 2x3 matrix, six element hashes are combined in
	     * row-major order.
	     */
	    private static int getComplexValuesHashCode(int length, Complex[][] values)
	    {
					int[] hashCodes = new int[length];
					int index = 0;
					
					for (Complex[] array : values)
					{
									for (Complex value : array)
									{
													hashCodes[index++] = DefinitionalObject.getDefinitionHashCode(value);
									}
					}
					
					return HashCode.getHashCode(ArrayHelper.arrayAsList(hashCodes));
	    }
	
	    private static void validateDimensions(int numberOfRows, int numberOfColumns)
	    {
					if (numberOfRows < 0)
					{
									throw new ArgumentOutOfRangeException("rowDimension", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
					
					if (numberOfColumns < 0)
					{
									throw new ArgumentOutOfRangeException("columnDimension", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
	    }
	
	    /**
				* Set an element of the matrix.
				* param row Row index.
				* param column Column index.
				* param value {@link Complex} value.
	    **/
	    public final void set(int row, int column, Complex value)
	    {
					throwIfFrozen();
					
					// The stored element is a clone, so later changes to the caller's instance do
					// not reach the matrix. Frozen matrices throw before anything is written.
					m_data[row][column] = value.clone();
	    }
	
	    /**
				* Get an element of the matrix.
				* param row Row index.
				* param column Column index.
				* returns A {@link Complex} value of element {@code A(row, column)}.
	    **/
	    public final Complex get(int row, int column)
	    {
					// This returns the stored instance itself, not a copy.
					return m_data[row][column];
	    }
	
	    /**
				* Return the number of rows in this matrix.
				* returns Number of rows in this matrix.
	    **/
	    public final int getRowDimension()
	    {
					return m_rowDimension;
	    }
	
	    /**
				* Return the number of columns in this matrix.
				* returns Number of columns in this matrix.
	    **/
	    public final int getColumnDimension()
	    {
					return m_columnDimension;
	    }
	
	    /**
				* Add two {@link ComplexMatrix ComplexMatrixes} together and return them. One matrix is not modified.
				*
				* param A {@link ComplexMatrix} array matrix.
				* param B {@link ComplexMatrix} array matrix.
				* returns A new matrix whose value is <b>A</b> + <b>B</b>.
	    **/
	    public static ComplexMatrix add(ComplexMatrix A, ComplexMatrix B)
	    {
					return A.add(B);
	    }
	
	    /**
				* A = <b>A</b> + <b>B</b>.
				*
				* This is the same as <b>sum</b> = <b>leftAddend</b> + <b>rightAddend</b>.
				*
				* param leftAddend {@link ComplexMatrix} array matrix, may be {@code sum}.
				* param rightAddend {@link ComplexMatrix} array matrix, may be {@code sum}.
				* param sum {@link ComplexMatrix} array matrix containing the result, may be equal to {@code A} or {@code B}.
				* exception ArgumentNullException when {@code leftAddend} is {@code null} or when {@code rightAddend} is {@code null} or when {@code sum} is {@code null}.
	    **/
	    public static void addAssign(@Nonnull ComplexMatrix leftAddend, @Nonnull ComplexMatrix rightAddend, @Nonnull ComplexMatrix sum)
	    {
					if (leftAddend == null)
					{
									throw new ArgumentNullException("leftAddend");
					}
					
					if (rightAddend == null)
					{
									throw new ArgumentNullException("rightAddend");
					}
					
					if (sum == null)
					{
									throw new ArgumentNullException("sum");
					}
					
					// Both addends are checked against sum, so all three must have the same
					// dimensions before any entry is written.
					sum.checkMatrixDimensions(leftAddend);
					sum.checkMatrixDimensions(rightAddend);
					
					// Writing into sum while reading the addends is correct even when sum is one
					// of them. Entry (i, j) is read only to produce entry (i, j), and it is read
					// before it is written.
					for (int i = 0; i < sum.getRowDimension(); i++)
					{
									for (int j = 0; j < sum.getColumnDimension(); j++)
									{
													sum.set(i, j, Complex.add(leftAddend.get(i, j),rightAddend.get(i, j)));
									}
					}
	    }
	
	    /**
				* Add another matrix to this one and return the result as a new matrix. This matrix is not modified.
				* For the static method, see {@link #add(ComplexMatrix, ComplexMatrix)}.
				*
				* param B {@link ComplexMatrix} array matrix.
				* returns A new matrix whose value is <b>A</b> + <b>B</b>.
	    **/
	    public final ComplexMatrix add(ComplexMatrix B)
	    {
					// Results are written straight into the new matrix X, which nothing else
					// references yet, so the frozen check in set is not needed there.
					checkMatrixDimensions(B);
					ComplexMatrix X = new ComplexMatrix(getRowDimension(), getColumnDimension());
					
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									Complex[] Ai = m_data[i];
									Complex[] Bi = B.m_data[i];
									Complex[] Xi = X.m_data[i];
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
						
													Xi[j] = Complex.add(Ai[j],Bi[j]);
									}
					}
	
					return X;
	    }

	    /**
				* Subtract two matrices. Returns a new Array whose value is <b>A</b> - <b>B</b>.
				*
				* param A {@link ComplexMatrix} array matrix.
				* param B {@link ComplexMatrix} array matrix.
				* returns A new matrix whose entries are <b>A</b> - <b>B</b>.
	    **/
	    public static ComplexMatrix subtract(ComplexMatrix A, ComplexMatrix B)
	    {
					// The operands are swapped on purpose. subtractFrom computes its argument
					// minus this, so B.subtractFrom(A) is A - B.
					return B.subtractFrom(A);
	    }

	    /**
				* A = <b>A</b> - <b>B</b> <br/>
				*
				* This is the same as <b>difference</b> =  <b>minuend</b> - <b>subtrahend</b>.
				*
				* param minuend {@link ComplexMatrix} array matrix, may be {@code difference}.
				* param subtrahend {@link ComplexMatrix} array matrix, may be {@code difference}.
				* param difference {@link ComplexMatrix} array matrix containing the result, may be equal to {@code A} or {@code B}.
				* exception ArgumentNullException when {@code minuend} is {@code null} or when {@code subtrahend} is {@code null} or when {@code difference} is {@code null}.
	    **/
	    public static void subtractAssign(@Nonnull ComplexMatrix minuend, @Nonnull ComplexMatrix subtrahend, @Nonnull ComplexMatrix difference)
	    {
					if (minuend == null)
					{
									throw new ArgumentNullException("minuend");
					}
					
					if (subtrahend == null)
					{
									throw new ArgumentNullException("subtrahend");
					}
					
					if (difference == null)
					{
									throw new ArgumentNullException("difference");
					}
					
					difference.checkMatrixDimensions(minuend);
					difference.checkMatrixDimensions(subtrahend);
					
					// As in addAssign, difference may be either operand, because each entry is
					// read before its own position is written.
					for (int i = 0; i < difference.getRowDimension(); i++)
					{
									for (int j = 0; j < difference.getColumnDimension(); j++)
									{
													difference.set(i, j, Complex.subtract(minuend.get(i,j),subtrahend.get(i,j)));
									}
					}
	    }
	
	    /**
				* Subtract this {@link ComplexMatrix} from another one and return the result as a new {@link ComplexMatrix}.
				* This matrix is not modified. For the static method, see {@link #subtract(ComplexMatrix, ComplexMatrix)}.
				*
				* param B {@link ComplexMatrix} array matrix.
				* returns A new matrix whose entries are <b>B</b> - <b>A</b>.
	    **/
	    public final ComplexMatrix subtractFrom(ComplexMatrix B)
	    {
					checkMatrixDimensions(B);
					ComplexMatrix X = new ComplexMatrix(getRowDimension(), getColumnDimension());
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									Complex[] Bi = B.m_data[i];
									Complex[] Ai = m_data[i];
									Complex[] Xi = X.m_data[i];
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
						
													// The order matters: this is argument minus this,
													// that is B - A, not this minus B.
													Xi[j] = Complex.subtract(Bi[j],Ai[j]);
									}
					}
	
					return X;
	    }

	    /**
				* Check if size(other) == size(this)
				*
				* param other {@link ComplexMatrix} array matrix.
				* exception IllegalStateException
	    **/
	    @Deprecated
	    @Internal
	    public final void checkMatrixDimensions(ComplexMatrix other)
	    {
					// Both dimensions must match exactly. A null argument fails on its first call
					// rather than with an ArgumentNullException.
					if (other.getRowDimension() != getRowDimension() || other.getColumnDimension() != getColumnDimension())
					{
									throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
	    }
	
	    /**
				* Postmultiply a matrix by a matrix. C = <b>A</b> <b>B</b>.
				*
				* param A Matrix multiplier as the first matrix.
				* param B Matrix multiplier as the second matrix.
	    **/
	    public static ComplexMatrix multiply(ComplexMatrix A, ComplexMatrix B)
	    {
					return A.postMultiply(B);
	    }
	
	    /**
				* Postmultiply a matrix by a matrix. C = <b>A</b> <b>B</b>.
				*
				* If product is the same matrix as multiplicand or multiplier, that operand is copied first.
				* param multiplicand Matrix multiplier as the first matrix.
				* param multiplier Matrix multiplier as the second matrix.
				* param product Matrix result.
				* exception ArgumentNullException when {@code A} or {@code B} or {@code C} is {@code null}.
				* exception IllegalStateException when dimensions of matrices are not compatible.
	    **/
	    public static void multiplyAssign(@Nonnull ComplexMatrix multiplicand, @Nonnull ComplexMatrix multiplier, @Nonnull ComplexMatrix product)
	    {
					if (multiplicand == null)
					{
									throw new ArgumentNullException("multiplicand");
					}
					
					if (multiplier == null)
					{
										throw new ArgumentNullException("multiplier");
					}
					
					if (product == null)
					{
										throw new ArgumentNullException("product");
					}
					
					
					if (multiplier.getRowDimension() != multiplicand.getColumnDimension())
					{
										throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
					
					if (product.getRowDimension() != multiplicand.getRowDimension())
					{
										throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
					
					if (product.getColumnDimension() != multiplier.getColumnDimension())
					{
										throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
					
					// When product is the same object as an operand, that operand is copied first.
					// The loop writes product(i, j) while later sums still read row i of the
					// multiplicand and column j of the multiplier, so without the copy those sums
					// would read results already written. The dimension checks run before the
					// copy, so a size mismatch throws without allocating.
					if (ObjectHelper.referenceEquals(product, multiplicand))
					{
										multiplicand = new ComplexMatrix(multiplicand);
					}
					
					// Both copies may be needed, for example when one square matrix is passed as
					// multiplicand, multiplier and product, as in M = M * M.
					if (ObjectHelper.referenceEquals(product, multiplier))
					{
										multiplier = new ComplexMatrix(multiplier);
					}
					
					// Each product(i, j) is the sum over k of multiplicand(i, k) * multiplier(k,
					// j). For a 2x3 times a 3x4, product must be 2x4 and each entry sums three
					// terms.
					for (int i = 0; i < multiplicand.getRowDimension(); i++)
					{
									for (int j = 0; j < multiplier.getColumnDimension(); j++)
									{
													Complex s = new Complex();
													
									
													for (int k = 0; k < multiplicand.getColumnDimension(); k++)
													{
														
																	s = Complex.add(s, Complex.multiply(multiplicand.get(i, k), multiplier.get(k, j)));
													}
													
													
													// Entries go through set, so this throws if product
													// is frozen. Rows before the failing call are not
													// rolled back.
													product.set(i, j, s.clone());
									}
					}
	    }

	
	    /**
				* Elementwise multiplication of two matrices; <b>A</b><b>B</b>.
				*
				* param A Matrix multiplier as the first matrix.
				* param B Matrix multiplier as the second matrix.
	    **/
	    public static ComplexMatrix elementMultiply(ComplexMatrix A, ComplexMatrix B)
	    {
					return A.elementMultiply(B);
	    }
	
	    /**
				* Elementwise multiplication of two matrices; <b>A</b><b>B</b>.
				*
				* param B Matrix multiplier.
	    **/
	    public final ComplexMatrix elementMultiply(ComplexMatrix B)
	    {
					checkMatrixDimensions(B);
					ComplexMatrix X = new ComplexMatrix(getRowDimension(), getColumnDimension());
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									Complex[] Ai = m_data[i];
									Complex[] Bi = B.m_data[i];
									Complex[] Xi = X.m_data[i];
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
						
													Xi[j] = Complex.multiply(Ai[j],Bi[j]);
									}
					}
					
					return X;
	    }

	    /**
				* Elementwise multiplication of two matrices; <b>A</b><b>B</b>.
				*
				* param multiplicand Matrix multiplier as the first matrix.
				* param multiplier Matrix multiplier as the second matrix.
				* param product Matrix result.
				*
				* exception ArgumentNullException when {@code A} or {@code B} or {@code C} is {@code null}.
				* exception IllegalStateException when dimensions of matrices are not compatible.
	    **/
	    public static void elementMultiplyAssign(@Nonnull ComplexMatrix multiplicand, @Nonnull ComplexMatrix multiplier, @Nonnull ComplexMatrix product)
	    {
					if (multiplier == null)
					{
										throw new ArgumentNullException("multiplier");
					}
					
					if (multiplicand == null)
					{
										throw new ArgumentNullException("multiplicand");
					}
					
					if (product == null)
					{
										throw new ArgumentNullException("product");
					}
					
					product.checkMatrixDimensions(multiplicand);
					product.checkMatrixDimensions(multiplier);
					
					
					// Each product entry depends only on the same position in the inputs, so
					// product may be either input.
					for (int i = 0; i < product.getRowDimension(); i++)
					{
									for (int j = 0; j < product.getColumnDimension(); j++)
									{
														product.set(i, j, Complex.multiply(multiplicand.get(i, j), multiplier.get(i, j)));
									}
					}
	
	    }

	    /**
				* Postmultiply a matrix by a multiplier. C = <b>A</b> <b>B</b>
				*
				* This is the same as <b>result</b> = <b>multiplicand</b> <b>multiplier</b>. See {@link #multiply(ComplexMatrix, ComplexMatrix)} for the static call.
				*
				* param multiplier Matrix multiplier.
	    **/
	    public final ComplexMatrix postMultiply(ComplexMatrix multiplier)
	    {
					// This computes this * multiplier by letting the multiplier premultiply itself
					// by this. The operand order must stay this way round, because matrix
					// multiplication does not commute.
					return multiplier.preMultiply(this);
	    }
	
	
	    /**
				* Premultiply a matrix by a multiplicand. C = <b>A</b> <b>B</b>.
				*
				* This is the same as <b>result</b> = <b>multiplicand</b> <b>multiplier</b>. See {@link #multiply(ComplexMatrix, ComplexMatrix)} for the static call.
				*
				* param multiplicand Matrix multiplier.
				*
				* exception ArgumentNullException when {@code multiplicand} is {@code null}.
				* exception IllegalStateException when dimensions of matrices are not compatible.
	    **/
	    public final ComplexMatrix preMultiply(@Nonnull ComplexMatrix multiplicand)
	    {
					if (multiplicand == null)
					{
										throw new ArgumentNullException("multiplicand");
					}
					
					
					
					// For multiplicand * this, the columns of the multiplicand must equal the rows
					// of this. A 2x3 multiplicand needs this to have 3 rows.
					if (getRowDimension() != multiplicand.getColumnDimension())
					{
										throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
					
					// The result takes its rows from the multiplicand and its columns from this. A
					// 2x3 times a 3x4 gives 2x4.
					ComplexMatrix result = new ComplexMatrix(multiplicand.getRowDimension(), getColumnDimension());
					
					for (int i = 0; i < multiplicand.getRowDimension(); i++)
					{
									Complex[] rowI = multiplicand.m_data[i];
									Complex[] resultI = result.m_data[i];
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
													Complex value = new Complex();
													
													for (int k = 0; k < multiplicand.getColumnDimension(); k++)
													{
												
															// The k loop runs over the shared inner dimension,
															// so the sum has multiplicand.getColumnDimension()
															// terms.
															value = Complex.add(value, Complex.multiply(rowI[k], m_data[k][j]));
													}
													
													resultI[j] = value.clone();
									}
					}
					
					return result;
	    }
	
	    /**
				* Matrix vector product: <b>A</b> * <b>vector</b>. {@code vector.length == A.columnDimension}.
				*
				* A new {@link Complex} array {@code Complex X} of {@code X.length = A.rowDimension} where
				* {@code X_i} is defined by {@code X_i = sum_{j=0}^j A_{i,j}B_j}.<br/>
				*
				* For the static method, see {@link #multiply(ComplexMatrix, Complex[])}.
				*
				* param vector {@link Complex} array of length {@code A.columnDimension}.
				*
				* exception IllegalStateException when length(vector) != getColumnDimension().
    * exception ArgumentNullException when {@code vector} is {@code null}.
	    */
	    public final Complex[] multiply(@Nonnull Complex[] vector)
	    {
					if (vector == null)
					{
										throw new ArgumentNullException("vector");
					}
					
					// The vector must match the column count. The result has one entry per row; a
					// 2x3 matrix needs 3 entries and returns 2.
					if (vector.length != getColumnDimension())
					{
										throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());
					}
					
					
					Complex[] result = new Complex[getRowDimension()];
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									result[i] = new Complex();
					}
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									Complex[] rowI = m_data[i];
									// Each row sum starts from an explicit complex zero, so a
									// matrix with zero columns yields zero entries.
									Complex value = Complex.toComplex(0.0);
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
													value = Complex.add(value, Complex.multiply(rowI[j], vector[j]));
									}
									
									result[i] = value.clone();
					}
	
	
					return result;
	    }

	    /**
				* Matrix vector product: <b>A</b> * <b>vector</b>. The vector is on the right hand. {@code vector.length == A.columnDimension}.
				*
				* A new {@link Complex} array {@code Complex X} of {@code X.length = A.rowDimension} where
				* {@code X_i} is defined by {@code X_i = sum_{j=0}^j A_{i,j}B_j}.
				*
				* param A {@link ComplexMatrix}
				* param vector {@link Complex} array of length {@code A.columnDimension}.
	    **/
	    public static Complex[] multiply(ComplexMatrix A, Complex[] vector)
	    {
					return A.multiply(vector);
	    }
	
	    /**
				* Elementwise divide of two matrices. Provides b/a.
				*
				* param B {@link ComplexMatrix}.
	    **/
	    @Deprecated
	    @Internal
	    public final ComplexMatrix elementLeftDivide(ComplexMatrix B)
	    {
					checkMatrixDimensions(B);
					ComplexMatrix X = new ComplexMatrix(getRowDimension(), getColumnDimension());
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									Complex[] Ai = m_data[i];
									Complex[] Bi = B.m_data[i];
									Complex[] Xi = X.m_data[i];
					
									for (int j = 0; j < getColumnDimension(); j++)
									{
						
													// Each entry is B(i, j) / this(i, j), so this matrix
													// supplies the divisors.
													Xi[j] = Complex.divide(Bi[j],Ai[j]);
									}
					}
					
					return X;
	    }

	    /**
				* Elementwise divide of two matrices. Produces a/b.
				*
				* param A {@link ComplexMatrix}.
				* param B {@link ComplexMatrix}.
	    **/
	    public static ComplexMatrix elementDivide(ComplexMatrix A, ComplexMatrix B)
	    {
					// The operands are swapped on purpose. elementLeftDivide divides its argument
					// by this, so B.elementLeftDivide(A) gives A / B elementwise.
					return B.elementLeftDivide(A);
	    }
	
	    /**
				* Elementwise divide of two matrices, putting the result in quotient.
				*
				* param dividend {@link ComplexMatrix}, may be quotient.
				* param divisor {@link ComplexMatrix}, may be quotient.
				* param quotient {@link ComplexMatrix}.
				*
				* exception ArgumentNullException when {@code dividend} is {@code null} or when {@code divisor} is {@code null} or when {@code quotient} is {@code null}.
	    **/
	    public static void elementDivideAssign(@Nonnull ComplexMatrix dividend, @Nonnull ComplexMatrix divisor, @Nonnull ComplexMatrix quotient)
	    {
					if (dividend == null)
					{
										throw new ArgumentNullException("dividend");
					}
					
					if (divisor == null)
					{
										throw new ArgumentNullException("divisor");
					}
					
					if (quotient == null)
					{
										throw new ArgumentNullException("quotient");
					}
					
					quotient.checkMatrixDimensions(dividend);
					quotient.checkMatrixDimensions(divisor);
					
					// Each quotient entry depends only on the same position in the inputs, so
					// quotient may be dividend or divisor.
					for (int i = 0; i < quotient.getRowDimension(); i++)
					{
									for (int j = 0; j < quotient.getColumnDimension(); j++)
									{
						
														quotient.set(i, j, Complex.divide(dividend.get(i, j) ,divisor.get(i, j)));
									}
					}
	    }

	    /**
				* Return internal two-dimensional array.
				* returns internal two-dimensional array.
	    **/
	    @Deprecated
	    @Internal
	    public final Complex[][] getArray()
	    {
					return m_data;
	    }
	
	    /**
				* Makes deep copy of a two-dimensional {@link Complex} array.
				*
				* returns two-dimensional {@link Complex} array equal to internal.
	    **/
	    @Deprecated
	    @Internal
	    public final Complex[][] getArrayCopy()
	    {
					Complex[][] X = new Complex[getRowDimension()][];
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									X[i] = new Complex[getColumnDimension()];
									
									for (int j = 0; j < getColumnDimension(); j++)
									{
													X[i][j] = new Complex();
									}
					}
					
					for (int i = 0; i < getRowDimension(); i++)
					{
									for (int j = 0; j < getColumnDimension(); j++)
									{
													X[i][j] = m_data[i][j].clone();
									}
					}
	
					return X;
	    }
	
	    /**
				* Get a submatrix.
				* param firstRow Initial row index,.
				* param numberOfRows Number of rows to include.
				* param firstColumn Initial column index.
				* param numberOfColumns Number of columns to include.
				* returns A(firstRow:firstRow+numberOfRows-1, firstColumn:firstColumn+numberOfColumns-1)
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
	    **/
	    @Nonnull
	    public final ComplexMatrix getMatrix(int firstRow, int numberOfRows, int firstColumn, int numberOfColumns)
	    {
					// The counts are checked here so that a negative value is reported under the
					// caller's parameter name, rather than as "rowDimension" or "columnDimension"
					// from the constructor.
					if (numberOfRows < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
					}
					
					if (numberOfColumns < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
					}
					
					ComplexMatrix result = new ComplexMatrix(numberOfRows, numberOfColumns);
					
					getMatrix(firstRow, numberOfRows, firstColumn, numberOfColumns, result);
					return result;
	    }
	
	    /**
				* Get a submatrix. 
				* param firstRow Initial row index.
				* param numberOfRows Number of rows to include.
				* param firstColumn Initial column index.
				* param numberOfColumns Number of columns to include.
				* param destination The array to write the submatrix into.
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code destination} is {@code null}.
				* exception ArgumentException when {@code destination.getRowDimension} is not the number of rows or or when {@code destination}.getColumnDimension is not the number of columns.
	    **/
	    public final void getMatrix(int firstRow, int numberOfRows, int firstColumn, int numberOfColumns, @Nonnull ComplexMatrix destination)
	    {
					if (destination == null)
					{
										throw new ArgumentNullException("destination");
					}
					
					if (firstRow < 0)
					{
									throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
					
					if (numberOfRows < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
					}
					
					if (firstColumn < 0)
					{
									throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
					
					if (numberOfColumns < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
					}
					
					// The range must end within the matrix. With 3 rows, firstRow 1 and
					// numberOfRows 2 are accepted (1 + 2 = 3), while numberOfRows 3 throws. A
					// count of zero is allowed and yields an empty submatrix.
					if (firstRow + numberOfRows > m_rowDimension)
					{
									throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());
					}
					
					if (firstColumn + numberOfColumns > m_columnDimension)
					{
									throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());
					}
					
					if (destination.getRowDimension() != numberOfRows)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(), "destination");
					}
					
					if (destination.getColumnDimension() != numberOfColumns)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "destination");
					}
					
					for (int i = firstRow, ii = 0; ii < numberOfRows; i++, ii++)
					{
									for (int j = firstColumn, jj = 0; jj < numberOfColumns; j++, jj++)
									{
														// Destination receives clones, so the submatrix does
														// not share element instances with this matrix.
														destination.set(ii, jj, get(i, j).clone());
									}
					}
	    }
	
	    /**
				* Get a submatrix.
				* param rowArray An array containing the row indices.
				* param firstColumn Initial column index.
				* param numberOfColumns Number of columns to include.
				* returns A(r(:), firstColumn:firstColumn+numberOfColumns-1).
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code rowArray} is {@code null}.
	    **/
	    @Nonnull
	    public final ComplexMatrix getMatrix(@Nonnull int[] rowArray, int firstColumn, int numberOfColumns)
	    {
					if (rowArray == null)
					{
										throw new ArgumentNullException("rowArray");
					}
					
					if (numberOfColumns < 0)
					{
										throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
					}
					
					// The result has one row per entry of rowArray, including repeats.
					ComplexMatrix result = new ComplexMatrix(rowArray.length, numberOfColumns);
					
					getMatrix(rowArray, firstColumn, numberOfColumns, result);
					return result;
	    }
	
	    /**
				* Get a submatrix.
				* param rowArray An array containing the row indices.
				* param firstColumn Initial column index.
				* param numberOfColumns Number of columns to include.
				* param destination The array to write the submatrix into.
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code rowArray} is {@code null} or when {@code destination} is {@code null}.
				* exception ArgumentException when {@code destination.getRowDimension} is not the number of rows or or when {@code destination}.getColumnDimension is not the number of columns.
	    **/
	    public final void getMatrix(@Nonnull int[] rowArray, int firstColumn, int numberOfColumns, @Nonnull ComplexMatrix destination)
	    {
					if (rowArray == null)
					{
										throw new ArgumentNullException("rowArray");
					}
					
					if (destination == null)
					{
										throw new ArgumentNullException("destination");
					}
					
					if (firstColumn < 0)
					{
									throw new ArgumentOutOfRangeException("firstColumn", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
					
					if (numberOfColumns < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfColumns", Localization.getNumberOfColumnsCannotBeNegative());
					}
					
					// Only the column range is bounded here; the row indices are checked one by
					// one in the loop below.
					if (firstColumn + numberOfColumns > m_columnDimension)
					{
									throw new ArgumentException(Localization.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension());
					}
					
					if (destination.getRowDimension() != rowArray.length)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(), "destination");
					}
					
					if (destination.getColumnDimension() != numberOfColumns)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "destination");
					}
					
					// Each index is validated inside the copy loop. An out-of-range index partway
					// through throws after earlier rows of destination have already been written.
					// Repeated indices are allowed and copy the same row more than once.
					for (int i = 0; i < rowArray.length; i++)
					{
									if (rowArray[i] < 0)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
									}
									
									if (rowArray[i] >= m_rowDimension)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");
									}
									
									for (int j = firstColumn, jj = 0; jj < numberOfColumns; j++, jj++)
									{
														destination.set(i, jj, get(rowArray[i], j).clone());
									}
					}
	
	
	    }
	
	    /**
				* Get a submatrix.
				* param firstRow Initial row index.
				* param numberOfRows Number of rows to include.
				* param columnArray An array containing the column indices.
				* returns the matrix containing the requested values.
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code columnArray} is {@code null}.
	    **/
	    @Nonnull
	    public final ComplexMatrix getMatrix(int firstRow, int numberOfRows, @Nonnull int[] columnArray)
	    {
					if (columnArray == null)
					{
										throw new ArgumentNullException("columnArray");
					}
					
					if (numberOfRows < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
					}
					
					// The result has one column per entry of columnArray, including repeats.
					ComplexMatrix result = new ComplexMatrix(numberOfRows, columnArray.length);
					
					getMatrix(firstRow, numberOfRows, columnArray, result);
					return result;
	    }
	
	    /**
				* Get a submatrix.
				* param firstRow Initial row index.
				* param numberOfRows Number of rows to include.
				* param columnArray An array containing the column indices.
				* param destination The array to write the submatrix into.
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code columnArray} is {@code null} or when {@code destination} is {@code null}.
				* exception ArgumentException when {@code destination.getRowDimension} is not the number of rows or or when {@code destination}.getColumnDimension is not the number of columns.
	    **/
	    public final void getMatrix(int firstRow, int numberOfRows, @Nonnull int[] columnArray, @Nonnull ComplexMatrix destination)
	    {
					if (columnArray == null)
					{
										throw new ArgumentNullException("columnArray");
					}
					
					if (destination == null)
					{
										throw new ArgumentNullException("destination");
					}
					
					if (firstRow < 0 )
					{
									throw new ArgumentOutOfRangeException("firstRow", Localization.getValueMustBeGreaterThanOrEqualToZero());
					}
					
					if (numberOfRows < 0)
					{
									throw new ArgumentOutOfRangeException("numberOfRows", Localization.getNumberOfRowsCannotBeNegative());
					}
					
					
					// Only the row range is bounded here; the column indices are checked one by
					// one in the loop below.
					if (firstRow + numberOfRows > m_rowDimension)
					{
									throw new ArgumentException(Localization.getFirstRowPlusNumberOfRowsCannotExceedRowDimension());
					}
					
					if (destination.getRowDimension() != numberOfRows)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(), "destination");
					}
					
					if (destination.getColumnDimension() != columnArray.length)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "destination");
					}
					
					// Columns are the outer loop here. A bad column index throws after earlier
					// columns of destination have been filled.
					for (int i = 0; i < columnArray.length; i++)
					{
									if (columnArray[i] < 0)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
									}
									
									if (columnArray[i] >= m_columnDimension)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");
									}
									
									for (int j = firstRow, jj = 0; jj < numberOfRows; j++, jj++)
									{
														destination.set(jj, i, get(j, columnArray[i]).clone());
									}
					}
	
	    }
	
	    /**
				* Get a submatrix.
				* param rowArray An array containing the row indices.
				* param columnArray An array containing the column indices.
				* returns A(r(:), c(:)).
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code rowArray} is {@code null} or when {@code columnArray} is {@code null}.
	    **/
	    @Nonnull
	    public final ComplexMatrix getMatrix(@Nonnull int[] rowArray, @Nonnull int[] columnArray)
	    {
					if (rowArray == null)
					{
										throw new ArgumentNullException("rowArray");
					}
					
					if (columnArray == null)
					{
										throw new ArgumentNullException("columnArray");
					}
					
					ComplexMatrix result = new ComplexMatrix(rowArray.length,columnArray.length);
					
					getMatrix(rowArray, columnArray, result);
					return result;
	    }
	
	    /**
				* Get a submatrix.
				* param rowArray An array containing the row indices.
				* param columnArray An array containing the column indices.
				* param destination The array to write the submatrix into.
				*
				* exception ArgumentException if the submatrix would go out of the bounds of the matrix.
				* exception ArgumentNullException when {@code rowArray} is {@code null} or when {@code columnArray} is {@code null} or when {@code destination} is {@code null}.
				* exception ArgumentException when {@code destination.getRowDimension} is not the number of rows or or when {@code destination}.getColumnDimension is not the number of columns.
	    **/
	    public final void getMatrix(@Nonnull int[] rowArray, @Nonnull int[] columnArray, @Nonnull ComplexMatrix destination)
	    {
					if (rowArray == null)
					{
										throw new ArgumentNullException("rowArray");
					}
					
					if (columnArray == null)
					{
										throw new ArgumentNullException("columnArray");
					}
					
					if (destination == null)
					{
										throw new ArgumentNullException("destination");
					}
					
					if (destination.getRowDimension() != rowArray.length)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidRowDimension(), "destination");
					}
					
					if (destination.getColumnDimension() != columnArray.length)
					{
										throw new ArgumentException(Localization.getGivenMatrixHasInvalidColumnDimension(), "destination");
					}
					
					for (int i = 0; i < rowArray.length; i++)
					{
									if (rowArray[i] < 0)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "rowArray");
									}
									
									if (rowArray[i] >= m_rowDimension)
									{
													throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "rowArray");
									}
									
									// Column indices are checked again for every row. With an
									// empty rowArray they are never checked, and the result is a 0
									// x columnArray.length matrix.
									for (int j = 0; j < columnArray.length; j++)
									{
													if (columnArray[j] < 0)
													{
																	throw new ArgumentException(Localization.getArrayContainsValuesLessThanZero(), "columnArray");
													}
													
													if (columnArray[j] >= m_columnDimension)
													{
																	throw new ArgumentException(Localization.getArrayContainsValuesLargerThanDimension(), "columnArray");
													}
													
													destination.set(i, j, get(rowArray[i], columnArray[j]).clone());
									}
					}
	
	    }
	    
	    /**
				* Solve matrix A*X = B.
				*
				* NOTE: Currently only supports square matrices.
				*
				* param B Right hand side.
				* returns Solution of the system.
				* exception IllegalStateException when this matrix is not square.
	    **/
	    @Deprecated
	    @Internal
	    public final ComplexMatrix solve(ComplexMatrix B)
	    {
					// Only square systems are accepted before the LU decomposition is built.
					if (getRowDimension() != getColumnDimension())
					{
									throw new IllegalStateException(Localization.getNonSquareMatricesUnsupported());
					}
					
					return (new ComplexLUDecomposition(this)).solve(B);
	    }
	
	    /**
				* Invert <b>A</b>.
				* returns The inverse of this matrix.
	    **/
	    public final ComplexMatrix inverse()
	    {
					return solve(identity(getRowDimension(), getRowDimension()));
	    }
	
	
	    /**
				* Generate identity matrix.
				*
				* param rowDimension Row dimension.
				* param columnDimension Column dimension.
				* returns An identity matrix of the given dimensions.
				*
				* exception ArgumentOutOfRangeException when {@code rowDimension} or {@code columnDimension} is negative.
	    **/
	    public static ComplexMatrix identity(int rowDimension, int columnDimension)
	    {
					ComplexMatrix result = new ComplexMatrix(rowDimension, columnDimension);
					// Writing through the internal array bypasses set and the frozen check. That
					// is acceptable here only because result was just created.
					Complex[][] X = result.getArray();
					
					for (int i = 0; i < rowDimension; i++)
					{
									for (int j = 0; j < columnDimension; j++)
									{
						
														// Ones are placed only where i == j, so a non-square
														// request also works. A 2x3 request gets ones at (0,
														// 0) and (1, 1). The writes go straight into the new
														// matrix's storage, which nothing else references
														// yet.
														X[i][j] = Complex.toComplex((i == j ? 1.0 : 0.0));
									}
					}
					
					return result;
	    }
	
	    /**
	    * Transpose implementation which applies the given function to each element.
	    **/
	    private ComplexMatrix transposeImplementation(Func2<Complex, Complex> conjugate)
	    {
					// An empty dimension yields an empty result of the swapped shape. For example,
					// 0x3 becomes 3x0.
					ComplexMatrix X = new ComplexMatrix(getColumnDimension(), getRowDimension());
					
					for (int i = 0; i < getColumnDimension(); i++)
					{
									Complex[] Xi = X.m_data[i];
					
									for (int j = 0; j < getRowDimension(); j++)
									{
																	// Entry (i, j) of the result is f(this(j, i)), and
																	// the result is columns x rows. A 2x3 matrix gives a
																	// 3x2 result whose entry (2, 1) comes from this(1,
																	// 2).
																	Xi[j] = conjugate.invoke(m_data[j][i]);
									}
					}
					
					return X;
	    }
	
	    /**
				* Transpose this matrix without conjugation.
				* returns A new ComplexMatrix that is the transpose of this matrix.
	    **/
	    public final ComplexMatrix transpose()
	    {
					return transposeImplementation(new Func2<Complex, Complex>()
					{
						@Override
						public Complex invoke(Complex c)
						{
						// The identity function stores the same Complex instances in the
						// transpose, not copies.
						return c;
						}
					});
	    }

	    /**
	    * Returns the Hermitian (conjugate) transpose of this matrix.
	    **/
	    public final ComplexMatrix hermitianTranspose()
	    {
					return transposeImplementation(new Func2<Complex, Complex>(Complex.class, "conjugate", new Class[]{Complex.class})
					{
						@Override
						public Complex invoke(Complex c)
						{
						// The conjugate is applied to each element as it is moved, giving the
						// conjugate transpose in one pass.
						return Complex.conjugate(c);
						}
					});
	    }
	    
	    /**
				* Check equality of two matrices.
				* 
				* param o Object to compare.
				* returns {@code true} if o is a matrix with the same number of rows
				* and columns and every matrix element matches.
	    **/
	    @Override
	    public boolean equals(Object o)
	    {
					// Anything that is not a ComplexMatrix, including null, becomes null and
					// compares unequal.
					ComplexMatrix that = o instanceof ComplexMatrix ? (ComplexMatrix) o : null;
					
					if (ObjectHelper.referenceEquals(that, null))
					{
									return false;
					}
					
					// The dimensions are compared before any element, so matrices of different
					// shapes never reach get with an out-of-range index.
					if (m_rowDimension != that.m_rowDimension || m_columnDimension != that.m_columnDimension)
					{
									return false;
					}
					
					for (int i = 0; i < m_rowDimension; i++)
					{
									for (int j = 0; j < m_columnDimension; j++)
									{
													if (Complex.notEquals(get(i, j), that.get(i, j)))
													{
																	return false;
													}
									}
					}
					
					return true;
	    }
	
	    /**
				* Get hash code for matrix.
				* returns The definition hash code of this matrix.
	    **/
	    @Override
	    public int hashCode()
	    {
					// The definition hash includes the dimensions and every element, consistent
					// with what equals compares.
					return getDefinitionHashCode();
	    }
	
	    /**
				* Clear the matrix contents.
				**/
	    public final void clear()
	    {
					// A frozen matrix throws before any entry is changed. Each entry is replaced
					// with a complex zero, and the dimensions stay the same.
					throwIfFrozen();
					for (int row = 0; row < getRowDimension(); row++)
					{
						for (int column = 0; column < getColumnDimension(); column++)
						{
																		m_data[row][column] = Complex.toComplex(0.0);
						}
					}
	    }
}
