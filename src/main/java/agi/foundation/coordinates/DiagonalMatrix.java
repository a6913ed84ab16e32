package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Diagonal matrix of doubles.
 */
public class DiagonalMatrix extends Matrix {
    @Nonnull
    private double[] m_elements;
    private int m_length;

    /**
     * Initializes a new instance of the DiagonalMatrix class with a given dimension.
     *
     * @param dimension The dimension.
     */
    public DiagonalMatrix(int dimension) {
        super(dimension, dimension);
        // Elements start at zero, so a new matrix of dimension n is the n-by-n zero matrix. A
        // negative dimension fails when the array is created.
        m_elements = new double[dimension];
        // m_length always equals m_elements.length. The array is never replaced after
        // construction, and every dimension check in this class compares against m_length.
        m_length = m_elements.length;
    }

    /**
     * Initializes a new instance of the DiagonalMatrix class with a given dimension and initial value.
     *
     * @param dimension    The dimension.
     * @param initialValue The initial value for all diagonal elements
     */
    public DiagonalMatrix(int dimension, double initialValue) {
        this(dimension);
        // This overwrites the zero default from this(dimension), so diag(v, v, ..., v) is
        // produced; a value of 1 gives the identity.
        for (int i = 0; i < dimension; i++)
            m_elements[i] = initialValue;
    }

    /**
     * Initializes a new instance of the DiagonalMatrix class from a given array of values to populate the diagonal.
     *
     * @param values The array of values.
     */
    public DiagonalMatrix(@Nonnull double[] values) {
        // The null check has to sit inside the super arguments, because no statement may come
        // before super(). A null array therefore fails with an ArgumentNullException named "array"
        // before the base class is built.
        super(getArrayLength(values), getArrayLength(values));
        // Cloning stops later writes to the caller's array from changing this matrix. transpose
        // relies on this to return an independent copy.
        this.m_elements = values.clone();
        this.m_length = m_elements.length;
    }

    /**
     * Creates a copy of a DiagonalMatrix.
     *
     * @param source The source matrix to clone.
     * @param context The context to be used to copy the object.
     */
    protected DiagonalMatrix(@Nonnull DiagonalMatrix source, @Nonnull CopyContext context) {
        super(source, context);
        this.m_length = source.m_length;
        // The element array is cloned so that the copy and the source can change independently.
        // The context is passed only to the base class.
        this.m_elements = source.m_elements.clone();
    }

    /**
     * Creates a copy of this instance.
     *
     * @param context The context to be used to copy the object.
     * @return The new instance of the DiagonalMatrix class.
     */
    @Override
    public Object clone(CopyContext context) {
        return new DiagonalMatrix(this, context);
    }

    /**
     * Gets a value indicating whether the object is mathematically and physically equivalent to another object,
     * even if the other object is a different type. In other words, it is equivalent under casting to the most basic
     * common type.
     *
     * @param other The object to compare to this object.
     * @return True if the objects are mathematically and physically equivalent, even if the objects are different
     * types; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(Matrix other) {
        // Only another DiagonalMatrix can match. The call below goes to the overload with the
        // narrower parameter type, which subclasses may override.
        DiagonalMatrix otherDiagonal = other instanceof DiagonalMatrix ? (DiagonalMatrix) other : null;
        return otherDiagonal != null && equals(otherDiagonal) && checkForSameDefinition(otherDiagonal);
    }

    /**
     * Gets a value indicating whether the object is mathematically and physically equivalent to another object,
     * even if the other object is a different type. In other words, it is equivalent under casting to the most basic
     * common type.
     *
     * @param other The object to compare to this object.
     * @return True if the objects are mathematically and physically equivalent, even if the objects are different
     * types; otherwise, false.
     */
    protected boolean checkForSameDefinition(DiagonalMatrix other) {
        // Only the exact class DiagonalMatrix passes. A subclass must override this overload to
        // count as having the same definition.
        return other != null && other.getClass() == DiagonalMatrix.class;
    }

    /**
     * Computes the hash code of this object based on its current state.
     * Subclasses should override this method to incorporate all of the state that defines the object.
     *
     * @return The hash code.
     */
    @Override protected int computeCurrentDefinitionHashCode() {
        // The hash mixes a fixed seed, the base state, the length and every element in order, so
        // two matrices with the same values but a different order hash apart.
        return HashCode.combine(
                1961422182,
                super.computeCurrentDefinitionHashCode(),
                getDefinitionHashCode(m_length),
                DefinitionalObject.getCollectionHashCode(ArrayHelper.arrayAsList(m_elements)));
    }

    private static int getArrayLength(@Nonnull double[] values) {
        if (values == null) throw new ArgumentNullException("array");
        return values.length;
    }

    /**
     * Determines if this instance and another specified DiagonalMatrix object have the same value.
     *
     * @param value The object to compare to this instance.
     * @return True if the objects are equal; otherwise, False.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override public boolean equals(Object value) {
        // Any non-DiagonalMatrix, including null or a dense matrix with identical values, compares
        // unequal.
        DiagonalMatrix diagonalMatrix = value instanceof DiagonalMatrix ? (DiagonalMatrix) value : null;
        if (diagonalMatrix == null)
            return false;

        if (m_elements.length != diagonalMatrix.m_elements.length)
            return false;

        // Elements are compared with != on doubles, so a NaN element never equals anything, while
        // 0.0 and -0.0 count as equal.
        for (int i = 0; i < m_elements.length; i++)
            if (m_elements[i] != diagonalMatrix.m_elements[i])
                return false;

        return true;
    }

    @Override public int hashCode() {
        // The hash is taken from the current elements, so it changes whenever set writes a new
        // diagonal value.
        return computeCurrentDefinitionHashCode();
    }

    /**
     * Adds two matrices.
     *
     * @param addend The matrix to add to this matrix.
     * @return The matrix sum.
     */
    @Override @Deprecated @Internal
    public Matrix add(Matrix addend) {
        if (addend == null) throw new ArgumentNullException("addend");
        // This is double dispatch. The addend's own overload for DiagonalMatrix is chosen from its
        // runtime type, and it is used because matrix addition is commutative.
        return addend.add(this);
    }

    /**
     * Adds two matrices.
     *
     * @param addend The matrix to add to this matrix.
     * @return The matrix sum.
     */
    @Override @Deprecated @Internal
    public Matrix add(@Nonnull Matrix3By3 addend) {
        // The dimension must be exactly 3 or an IllegalStateException is thrown. The addend is not
        // null-checked here, so a null addend fails on its first getter.
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { addend.getM11() + m_elements[0], addend.getM12(), addend.getM13() },
                { addend.getM21(), addend.getM22() + m_elements[1], addend.getM23() },
                { addend.getM31(), addend.getM32(), addend.getM33() + m_elements[2] }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Adds two matrices.
     *
     * @param addend The matrix to add to this matrix.
     * @return The matrix sum.
     */
    @Override @Deprecated @Internal
    public Matrix add(Matrix6By6 addend) {
        if (addend == null) throw new ArgumentNullException("addend");
        // The dimension must be exactly 6, matching the fixed size of the 6-by-6 addend.
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { addend.getM11() + m_elements[0], addend.getM12(), addend.getM13(), addend.getM14(), addend.getM15(), addend.getM16() },
                { addend.getM21(), addend.getM22() + m_elements[1], addend.getM23(), addend.getM24(), addend.getM25(), addend.getM26() },
                { addend.getM31(), addend.getM32(), addend.getM33() + m_elements[2], addend.getM34(), addend.getM35(), addend.getM36() },
                { addend.getM41(), addend.getM42(), addend.getM43(), addend.getM44() + m_elements[3], addend.getM45(), addend.getM46() },
                { addend.getM51(), addend.getM52(), addend.getM53(), addend.getM54(), addend.getM55() + m_elements[4], addend.getM56() },
                { addend.getM61(), addend.getM62(), addend.getM63(), addend.getM64(), addend.getM65(), addend.getM66() + m_elements[5] }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Adds two matrices.
     *
     * @param addend The matrix to add to this matrix.
     * @return The matrix sum.
     */
    @Override @Deprecated @Internal
    public Matrix add(DenseMatrix addend) {
        if (addend == null) throw new ArgumentNullException("addend");
        // Both dimensions of the dense addend must equal m_length. A mismatch throws
        // IllegalStateException rather than an argument exception.
        if (m_length != addend.getRowDimension() || m_length != addend.getColumnDimension()) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        // The addend is copied first, so it is left unchanged, and only the diagonal of the copy
        // is adjusted by the loop below.
        DenseMatrix ans = new DenseMatrix(addend);

        for (int i = 0; i < m_length; ++i) {
            ans.getArray()[i][i] += m_elements[i];
        }

        return ans;
    }

    /**
     * Adds two matrices.
     *
     * @param addend The matrix to add to this matrix.
     * @return The matrix sum.
     */
    @Override @Deprecated @Internal
    public Matrix add(DiagonalMatrix addend) {
        if (addend == null) throw new ArgumentNullException("addend");
        if (m_length != addend.m_length) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            elements[i] = m_elements[i] + addend.m_elements[i];
        }

        // A diagonal plus a diagonal stays diagonal, so the result keeps the compact form. The
        // constructor clones the new array, which costs one extra copy.
        return new DiagonalMatrix(elements);
    }

    /**
     * Subtracts a specified matrix from this matrix.
     *
     * @param subtrahend The matrix to subtract from this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractBy(Matrix subtrahend) {
        if (subtrahend == null) throw new ArgumentNullException("subtrahend");
        // The subtrahend computes this minus itself through its subtractFrom overload. Reversing
        // the call to subtractBy would flip the sign of the result.
        return subtrahend.subtractFrom(this);
    }

    /**
     * Subtracts a specified matrix from this matrix.
     *
     * @param subtrahend The matrix to subtract from this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractBy(@Nonnull Matrix3By3 subtrahend) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] - subtrahend.getM11(), -subtrahend.getM12(), -subtrahend.getM13() },
                { -subtrahend.getM21(), m_elements[1] - subtrahend.getM22(), -subtrahend.getM23() },
                { -subtrahend.getM31(), -subtrahend.getM32(), m_elements[2] - subtrahend.getM33() }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Subtracts a specified matrix from this matrix.
     *
     * @param subtrahend The matrix to subtract from this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractBy(Matrix6By6 subtrahend) {
        if (subtrahend == null) throw new ArgumentNullException("subtrahend");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] - subtrahend.getM11(), -subtrahend.getM12(), -subtrahend.getM13(), -subtrahend.getM14(), -subtrahend.getM15(), -subtrahend.getM16() },
                { -subtrahend.getM21(), m_elements[1] - subtrahend.getM22(), -subtrahend.getM23(), -subtrahend.getM24(), -subtrahend.getM25(), -subtrahend.getM26() },
                { -subtrahend.getM31(), -subtrahend.getM32(), m_elements[2] - subtrahend.getM33(), -subtrahend.getM34(), -subtrahend.getM35(), -subtrahend.getM36() },
                { -subtrahend.getM41(), -subtrahend.getM42(), -subtrahend.getM43(), m_elements[3] - subtrahend.getM44(), -subtrahend.getM45(), -subtrahend.getM46() },
                { -subtrahend.getM51(), -subtrahend.getM52(), -subtrahend.getM53(), -subtrahend.getM54(), m_elements[4] - subtrahend.getM55(), -subtrahend.getM56() },
                { -subtrahend.getM61(), -subtrahend.getM62(), -subtrahend.getM63(), -subtrahend.getM64(), -subtrahend.getM65(), m_elements[5] - subtrahend.getM66() }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Subtracts this matrix from a specified matrix.
     *
     * @param minuend The matrix from which to subtract this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractFrom(@Nonnull Matrix3By3 minuend) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { minuend.getM11() - m_elements[0], minuend.getM12(), minuend.getM13() },
                { minuend.getM21(), minuend.getM22() - m_elements[1], minuend.getM23() },
                { minuend.getM31(), minuend.getM32(), minuend.getM33() - m_elements[2] }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Subtracts this matrix from a specified matrix.
     *
     * @param minuend The matrix from which to subtract this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractFrom(Matrix6By6 minuend) {
        if (minuend == null) throw new ArgumentNullException("minuend");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { minuend.getM11() - m_elements[0], minuend.getM12(), minuend.getM13(), minuend.getM14(), minuend.getM15(), minuend.getM16() },
                { minuend.getM21(), minuend.getM22() - m_elements[1], minuend.getM23(), minuend.getM24(), minuend.getM25(), minuend.getM26() },
                { minuend.getM31(), minuend.getM32(), minuend.getM33() - m_elements[2], minuend.getM34(), minuend.getM35(), minuend.getM36() },
                { minuend.getM41(), minuend.getM42(), minuend.getM43(), minuend.getM44() - m_elements[3], minuend.getM45(), minuend.getM46() },
                { minuend.getM51(), minuend.getM52(), minuend.getM53(), minuend.getM54(), minuend.getM55() - m_elements[4], minuend.getM56() },
                { minuend.getM61(), minuend.getM62(), minuend.getM63(), minuend.getM64(), minuend.getM65(), minuend.getM66() - m_elements[5] }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Subtracts this matrix from a specified matrix.
     *
     * @param minuend The matrix from which to subtract this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractFrom(DenseMatrix minuend) {
        if (minuend == null) throw new ArgumentNullException("minuend");
        if (m_length != minuend.getRowDimension() || m_length != minuend.getColumnDimension()) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        // The minuend is copied first, so it is not modified, and the loop changes only the
        // diagonal of the copy.
        DenseMatrix ans = new DenseMatrix(minuend);

        for (int i = 0; i < m_length; ++i) {
            ans.getArray()[i][i] -= m_elements[i];
        }

        return ans;
    }

    /**
     * Subtracts this matrix from a specified matrix.
     *
     * @param minuend The matrix from which to subtract this matrix.
     * @return The matrix difference.
     */
    @Override @Deprecated @Internal
    public Matrix subtractFrom(DiagonalMatrix minuend) {
        if (minuend == null) throw new ArgumentNullException("minuend");
        if (m_length != minuend.m_length) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            // The operand order is minuend minus this, for example 5 - 2 = 3. It is not this minus
            // minuend.
            elements[i] = minuend.m_elements[i] - m_elements[i];
        }

        return new DiagonalMatrix(elements);
    }

    /**
     * Post-multiplies this matrix by a specified matrix.
     *
     * @param multiplier The matrix by which to post-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix postMultiply(Matrix multiplier) {
        if (multiplier == null) throw new ArgumentNullException("multiplier");
        // Reversed dispatch keeps the operand order. The multiplier's preMultiply puts this matrix
        // on the left, giving this times multiplier.
        return multiplier.preMultiply(this);
    }

    /**
     * Post-multiplies this matrix by a specified matrix.
     *
     * @param multiplier The matrix by which to post-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix postMultiply(@Nonnull Matrix3By3 multiplier) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] * multiplier.getM11(), m_elements[0] * multiplier.getM12(), m_elements[0] * multiplier.getM13() },
                { m_elements[1] * multiplier.getM21(), m_elements[1] * multiplier.getM22(), m_elements[1] * multiplier.getM23() },
                { m_elements[2] * multiplier.getM31(), m_elements[2] * multiplier.getM32(), m_elements[2] * multiplier.getM33() }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Post-multiplies this matrix by a specified matrix.
     *
     * @param multiplier The matrix by which to post-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix postMultiply(Matrix6By6 multiplier) {
        if (multiplier == null) throw new ArgumentNullException("multiplier");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] * multiplier.getM11(), m_elements[0] * multiplier.getM12(), m_elements[0] * multiplier.getM13(), m_elements[0] * multiplier.getM14(), m_elements[0] * multiplier.getM15(), m_elements[0] * multiplier.getM16() },
                { m_elements[1] * multiplier.getM21(), m_elements[1] * multiplier.getM22(), m_elements[1] * multiplier.getM23(), m_elements[1] * multiplier.getM24(), m_elements[1] * multiplier.getM25(), m_elements[1] * multiplier.getM26() },
                { m_elements[2] * multiplier.getM31(), m_elements[2] * multiplier.getM32(), m_elements[2] * multiplier.getM33(), m_elements[2] * multiplier.getM34(), m_elements[2] * multiplier.getM35(), m_elements[2] * multiplier.getM36() },
                { m_elements[3] * multiplier.getM41(), m_elements[3] * multiplier.getM42(), m_elements[3] * multiplier.getM43(), m_elements[3] * multiplier.getM44(), m_elements[3] * multiplier.getM45(), m_elements[3] * multiplier.getM46() },
                { m_elements[4] * multiplier.getM51(), m_elements[4] * multiplier.getM52(), m_elements[4] * multiplier.getM53(), m_elements[4] * multiplier.getM54(), m_elements[4] * multiplier.getM55(), m_elements[4] * multiplier.getM56() },
                { m_elements[5] * multiplier.getM61(), m_elements[5] * multiplier.getM62(), m_elements[5] * multiplier.getM63(), m_elements[5] * multiplier.getM64(), m_elements[5] * multiplier.getM65(), m_elements[5] * multiplier.getM66() }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Pre-multiplies this matrix by a specified matrix.
     *
     * @param multiplicand The matrix by which to pre-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix preMultiply(@Nonnull Matrix3By3 multiplicand) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { multiplicand.getM11() * m_elements[0], multiplicand.getM12() * m_elements[1], multiplicand.getM13() * m_elements[2] },
                { multiplicand.getM21() * m_elements[0], multiplicand.getM22() * m_elements[1], multiplicand.getM23() * m_elements[2] },
                { multiplicand.getM31() * m_elements[0], multiplicand.getM32() * m_elements[1], multiplicand.getM33() * m_elements[2] }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Pre-multiplies this matrix by a specified matrix.
     *
     * @param multiplicand The matrix by which to pre-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix preMultiply(Matrix6By6 multiplicand) {
        if (multiplicand == null) throw new ArgumentNullException("multiplicand");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { multiplicand.getM11() * m_elements[0], multiplicand.getM12() * m_elements[1], multiplicand.getM13() * m_elements[2], multiplicand.getM14() * m_elements[3], multiplicand.getM15() * m_elements[4], multiplicand.getM16() * m_elements[5] },
                { multiplicand.getM21() * m_elements[0], multiplicand.getM22() * m_elements[1], multiplicand.getM23() * m_elements[2], multiplicand.getM24() * m_elements[3], multiplicand.getM25() * m_elements[4], multiplicand.getM26() * m_elements[5] },
                { multiplicand.getM31() * m_elements[0], multiplicand.getM32() * m_elements[1], multiplicand.getM33() * m_elements[2], multiplicand.getM34() * m_elements[3], multiplicand.getM35() * m_elements[4], multiplicand.getM36() * m_elements[5] },
                { multiplicand.getM41() * m_elements[0], multiplicand.getM42() * m_elements[1], multiplicand.getM43() * m_elements[2], multiplicand.getM44() * m_elements[3], multiplicand.getM45() * m_elements[4], multiplicand.getM46() * m_elements[5] },
                { multiplicand.getM51() * m_elements[0], multiplicand.getM52() * m_elements[1], multiplicand.getM53() * m_elements[2], multiplicand.getM54() * m_elements[3], multiplicand.getM55() * m_elements[4], multiplicand.getM56() * m_elements[5] },
                { multiplicand.getM61() * m_elements[0], multiplicand.getM62() * m_elements[1], multiplicand.getM63() * m_elements[2], multiplicand.getM64() * m_elements[3], multiplicand.getM65() * m_elements[4], multiplicand.getM66() * m_elements[5] }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Pre-multiplies this matrix by a specified matrix.
     *
     * @param multiplicand The matrix by which to pre-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix preMultiply(DenseMatrix multiplicand) {
        if (multiplicand == null) throw new ArgumentNullException("multiplicand");
        // Only the column count of the multiplicand has to match. The multiplicand may be
        // non-square, and the result has its row count and m_length columns.
        if (m_length != multiplicand.getColumnDimension()) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix result = new DenseMatrix(multiplicand.getRowDimension(), m_length);

        for (int i = 0; i < multiplicand.getRowDimension(); ++i) {
            double[] resultRow = result.getArray()[i];
            double[] multiplicandRow = multiplicand.getArray()[i];

            for (int j = 0; j < m_length; ++j) {
                // Multiplying by a diagonal matrix from the right scales column j by
                // m_elements[j]. A row [2, 3] times diag(10, 100) becomes [20, 300].
                resultRow[j] = multiplicandRow[j] * m_elements[j];
            }
        }

        return result;
    }

    /**
     * Pre-multiplies this matrix by a specified matrix.
     *
     * @param multiplicand The matrix by which to pre-multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix preMultiply(DiagonalMatrix multiplicand) {
        if (multiplicand == null) throw new ArgumentNullException("multiplicand");
        // Both matrices must have the same length. The product of two diagonal matrices is
        // diagonal, and its elements are the pairwise products.
        if (m_length != multiplicand.m_length) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            elements[i] = multiplicand.m_elements[i] * m_elements[i];
        }

        return new DiagonalMatrix(elements);
    }

    /**
     * Element-wise multiplies this matrix by a specified matrix.
     *
     * @param matrix The matrix by which to element-wise multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix elementMultiply(Matrix matrix) {
        if (matrix == null) throw new ArgumentNullException("matrix");
        // Element-wise multiplication is commutative, so the other matrix can compute the product
        // through its overload for DiagonalMatrix.
        return matrix.elementMultiply(this);
    }

    /**
     * Element-wise multiplies this matrix by a specified matrix.
     *
     * @param matrix The matrix by which to element-wise multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix elementMultiply(@Nonnull Matrix3By3 matrix) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[] {
                matrix.getM11() * m_elements[0], matrix.getM22() * m_elements[1], matrix.getM33() * m_elements[2]
        };

        return new DiagonalMatrix(elements);
    }

    /**
     * Element-wise multiplies this matrix by a specified matrix.
     *
     * @param matrix The matrix by which to element-wise multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix elementMultiply(Matrix6By6 matrix) {
        if (matrix == null) throw new ArgumentNullException("matrix");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[] {
                matrix.getM11() * m_elements[0], matrix.getM22() * m_elements[1], matrix.getM33() * m_elements[2],
                matrix.getM44() * m_elements[3], matrix.getM55() * m_elements[4], matrix.getM66() * m_elements[5]
        };

        return new DiagonalMatrix(elements);
    }

    /**
     * Element-wise multiplies this matrix by a specified matrix.
     *
     * @param matrix The matrix by which to element-wise multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix elementMultiply(DenseMatrix matrix) {
        if (matrix == null) throw new ArgumentNullException("matrix");
        if (m_length != matrix.getRowDimension() || m_length != matrix.getColumnDimension()) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] ans = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            // Only the diagonal of the dense matrix is read. The result is diagonal, and the dense
            // matrix must still be square with side m_length.
            ans[i] = m_elements[i] * matrix.getArray()[i][i];
        }

        return new DiagonalMatrix(ans);
    }

    /**
     * Element-wise multiplies this matrix by a specified matrix.
     *
     * @param matrix The matrix by which to element-wise multiply this matrix.
     * @return The matrix product.
     */
    @Override @Deprecated @Internal
    public Matrix elementMultiply(DiagonalMatrix matrix) {
        if (matrix == null) throw new ArgumentNullException("matrix");
        if (m_length != matrix.m_length) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[] elements = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            elements[i] = m_elements[i] * matrix.m_elements[i];
        }

        return new DiagonalMatrix(elements);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the right. In other words,
     * <para>     A ./ b => A_ij / b_ij. </para>
     *
     * @param matrix The divisor by which to element-wise divide this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementRightDivide(Matrix matrix) {
        if (matrix == null) throw new ArgumentNullException("divisor");
        // The divisor's elementLeftDivide overload computes this ./ divisor, keeping this matrix
        // as the dividend. The null check names the parameter "divisor" to match that role.
        return matrix.elementLeftDivide(this);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the right. In other words,
     * <para>     A ./ b => A_ij / b_ij. </para>
     *
     * @param matrix The divisor by which to element-wise divide this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementRightDivide(@Nonnull Matrix3By3 matrix) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] / matrix.getM11(), matrix.getM12() == 0 ? Double.NaN : 0, matrix.getM13() == 0 ? Double.NaN : 0 },
                { matrix.getM21() == 0 ? Double.NaN : 0, m_elements[1] / matrix.getM22(), matrix.getM23() == 0 ? Double.NaN : 0 },
                { matrix.getM31() == 0 ? Double.NaN : 0, matrix.getM32() == 0 ? Double.NaN : 0, m_elements[2] / matrix.getM33() }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the right. In other words,
     * <para>     A ./ b => A_ij / b_ij. </para>
     *
     * @param matrix The divisor by which to element-wise divide this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementRightDivide(Matrix6By6 matrix) {
        if (matrix == null) throw new ArgumentNullException("divisor");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { m_elements[0] / matrix.getM11(), matrix.getM12() == 0 ? Double.NaN : 0, matrix.getM13() == 0 ? Double.NaN : 0, matrix.getM14() == 0 ? Double.NaN : 0, matrix.getM15() == 0 ? Double.NaN : 0, matrix.getM16() == 0 ? Double.NaN : 0 },
                { matrix.getM21() == 0 ? Double.NaN : 0, m_elements[1] / matrix.getM22(), matrix.getM23() == 0 ? Double.NaN : 0, matrix.getM24() == 0 ? Double.NaN : 0, matrix.getM25() == 0 ? Double.NaN : 0, matrix.getM26() == 0 ? Double.NaN : 0 },
                { matrix.getM31() == 0 ? Double.NaN : 0, matrix.getM32() == 0 ? Double.NaN : 0, m_elements[2] / matrix.getM33(), matrix.getM34() == 0 ? Double.NaN : 0, matrix.getM35() == 0 ? Double.NaN : 0, matrix.getM36() == 0 ? Double.NaN : 0 },
                { matrix.getM41() == 0 ? Double.NaN : 0, matrix.getM42() == 0 ? Double.NaN : 0, matrix.getM43() == 0 ? Double.NaN : 0, m_elements[3] / matrix.getM44(), matrix.getM45() == 0 ? Double.NaN : 0, matrix.getM46() == 0 ? Double.NaN : 0 },
                { matrix.getM51() == 0 ? Double.NaN : 0, matrix.getM52() == 0 ? Double.NaN : 0, matrix.getM53() == 0 ? Double.NaN : 0, matrix.getM54() == 0 ? Double.NaN : 0, m_elements[4] / matrix.getM55(), matrix.getM56() == 0 ? Double.NaN : 0 },
                { matrix.getM61() == 0 ? Double.NaN : 0, matrix.getM62() == 0 ? Double.NaN : 0, matrix.getM63() == 0 ? Double.NaN : 0, matrix.getM64() == 0 ? Double.NaN : 0, matrix.getM65() == 0 ? Double.NaN : 0, m_elements[5] / matrix.getM66() }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the left. In other words,
     * <para>     b . / A => b_ij / A_ij. </para>
     *
     * @param matrix The dividend to element-wise divide by this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementLeftDivide(@Nonnull Matrix3By3 matrix) {
        if (m_length != 3) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { matrix.getM11() / m_elements[0], matrix.getM12() / 0, matrix.getM13() / 0 },
                { matrix.getM21() / 0, matrix.getM22() / m_elements[1], matrix.getM23() / 0 },
                { matrix.getM31() / 0, matrix.getM32() / 0, matrix.getM33() / m_elements[2] }
        };

        return new DenseMatrix(elements, 3, 3);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the left. In other words,
     * <para>     b . / A => b_ij / A_ij. </para>
     *
     * @param matrix The dividend to element-wise divide by this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementLeftDivide(Matrix6By6 matrix) {
        if (matrix == null) throw new ArgumentNullException("dividend");
        if (m_length != 6) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        double[][] elements = new double[][] {
                { matrix.getM11() / m_elements[0], matrix.getM12() / 0, matrix.getM13() / 0, matrix.getM14() / 0, matrix.getM15() / 0, matrix.getM16() / 0 },
                { matrix.getM21() / 0, matrix.getM22() / m_elements[1], matrix.getM23() / 0, matrix.getM24() / 0, matrix.getM25() / 0, matrix.getM26() / 0 },
                { matrix.getM31() / 0, matrix.getM32() / 0, matrix.getM33() / m_elements[2], matrix.getM34() / 0, matrix.getM35() / 0, matrix.getM36() / 0 },
                { matrix.getM41() / 0, matrix.getM42() / 0, matrix.getM43() / 0, matrix.getM44() / m_elements[3], matrix.getM45() / 0, matrix.getM46() / 0 },
                { matrix.getM51() / 0, matrix.getM52() / 0, matrix.getM53() / 0, matrix.getM54() / 0, matrix.getM55() / m_elements[4], matrix.getM56() / 0 },
                { matrix.getM61() / 0, matrix.getM62() / 0, matrix.getM63() / 0, matrix.getM64() / 0, matrix.getM65() / 0, matrix.getM66() / m_elements[5] }
        };

        return new DenseMatrix(elements, 6, 6);
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the left. In other words,
     * <para>     b . / A => b_ij / A_ij. </para>
     *
     * @param matrix The dividend to element-wise divide by this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementLeftDivide(DenseMatrix matrix) {
        if (matrix == null) throw new ArgumentNullException("dividend");
        if (m_length != matrix.getRowDimension() || m_length != matrix.getColumnDimension()) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        DenseMatrix ans = new DenseMatrix(matrix.getRowDimension(), matrix.getColumnDimension());

        for (int i = 0; i < m_length; ++i) {
            double[] ansRow = ans.getArray()[i];
            double[] matrixRow = matrix.getArray()[i];

            // j carries across all three loops, so each row is split into the part left of the
            // diagonal, the diagonal entry, and the part to its right. For i = 1 and a length of
            // 3, column 0 is divided by zero, column 1 by m_elements[1], and column 2 by zero.
            int j = 0;
            // Off-diagonal divisors of this matrix are zero. Floating-point division gives plus or
            // minus infinity for a nonzero dividend and NaN for a zero or NaN dividend; no
            // exception is thrown.
            for (; j < i; ++j)
                ansRow[j] = matrixRow[j] / 0;

            ansRow[j] = matrixRow[j] / m_elements[j];
            ++j;

            for (; j < m_length; ++j)
                ansRow[j] = matrixRow[j] / 0;
        }

        return ans;
    }

    /**
     * Element-wise divides this matrix by a specified matrix from the left. In other words,
     * <para>     b . / A => b_ij / A_ij. </para>
     *
     * @param matrix The dividend to element-wise divide by this matrix.
     * @return The matrix quotient.
     */
    @Override @Deprecated @Internal
    public Matrix elementLeftDivide(DiagonalMatrix matrix) {
        if (matrix == null) throw new ArgumentNullException("dividend");
        if (m_length != matrix.m_length) throw new IllegalStateException(Localization.getMatrixDimensionsInvalid());

        // The fill value is NaN because each off-diagonal cell is 0/0. Only the diagonal is then
        // replaced with element-by-element quotients, for example 6 / 3 = 2.
        DenseMatrix ans = new DenseMatrix(matrix.getRowDimension(), matrix.getColumnDimension(), Double.NaN);

        for (int i = 0; i < m_length; ++i) {
            // A zero element in this matrix turns the matching diagonal quotient into infinity or
            // NaN, and no exception is thrown.
            ans.getArray()[i][i] = matrix.m_elements[i] / m_elements[i];
        }

        return ans;
    }

    /**
     * Returns the transpose of this matrix.
     *
     * @return A diagonal matrix.
     */
    @Override
    public Matrix transpose() {
        // A diagonal matrix is its own transpose. The constructor clones the elements, so the
        // result does not share storage with this matrix.
        return new DiagonalMatrix(m_elements);
    }

    /**
     * Scales this matrix by a specified value.
     *
     * @param scalar The value to scale this matrix by.
     * @return The matrix product.
     */
    @Override
    public Matrix multiply(double scalar) {
        // The scaled values go into a new matrix, and this matrix is left unchanged. For example,
        // 2 times diag(1, 3) gives diag(2, 6).
        double[] elements = new double[m_length];

        for (int i = 0; i < m_length; ++i) {
            elements[i] = scalar * m_elements[i];
        }

        return new DiagonalMatrix(elements);
    }

    /**
     * Sets the value of a specified element.
     *
     * @param row The index of the specified row.
     * @param column The index of the specified column.
     * @param value The new value.
     */
    @Override
    public void set(int row, int column, double value) {
        // The frozen check runs before the index test, so a frozen matrix rejects every call, even
        // one aimed at an off-diagonal position. Writing any off-diagonal element is refused, even
        // when the value is zero, because this class stores no off-diagonal entries. An
        // out-of-range diagonal index fails on the array access.
        throwIfFrozen();
        if (row != column) throw new IllegalStateException(Localization.getCannotSetNonDiagonalElement());
        m_elements[row] = value;
    }

    /**
     * Gets the value of a specified element.
     *
     * @param row The index of the specified row.
     * @param column The index of the specified column.
     * @return The value of the element.
     */
    @Override
    public double get(int row, int column) {
        // Off-diagonal positions always read as zero, and their indices are never bounds-checked:
        // get(7, 2) on a 3-by-3 matrix returns 0. A diagonal index out of range fails on the array
        // access.
        return row == column ? m_elements[row] : 0;
    }

    /**
     * Gets the internal array.
     *
     * @return The internal array.
     */
    @Deprecated @Internal
    public final double[] getArray() {
        // This is the backing array, not a copy, so writing to it changes this matrix directly.
        // Its length is m_length.
        return m_elements;
    }
}
