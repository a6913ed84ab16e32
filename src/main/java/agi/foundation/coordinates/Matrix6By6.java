package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents a 6 by 6 matrix with rows indexed from 0 to 5 and columns indexed from 0 to 5.
 */
public class Matrix6By6 implements IEquatable<Matrix6By6>
{
    /**
     * Initializes a new instance of the {@link Matrix6By6} class.
     *
     * @param m11 The Row 0, column 0 value of the new instance.
     * @param m12 The Row 0, column 1 value of the new instance.
     * @param m13 The Row 0, column 2 value of the new instance.
     * @param m14 The Row 0, column 3 value of the new instance.
     * @param m15 The Row 0, column 4 value of the new instance.
     * @param m16 The Row 0, column 5 value of the new instance.
     * @param m21 The Row 1, column 0 value of the new instance.
     * @param m22 The Row 1, column 1 value of the new instance.
     * @param m23 The Row 1, column 2 value of the new instance.
     * @param m24 The Row 1, column 3 value of the new instance.
     * @param m25 The Row 1, column 4 value of the new instance.
     * @param m26 The Row 1, column 5 value of the new instance.
     * @param m31 The Row 2, column 0 value of the new instance.
     * @param m32 The Row 2, column 1 value of the new instance.
     * @param m33 The Row 2, column 2 value of the new instance.
     * @param m34 The Row 2, column 3 value of the new instance.
     * @param m35 The Row 2, column 4 value of the new instance.
     * @param m36 The Row 2, column 5 value of the new instance.
     * @param m41 The Row 3, column 0 value of the new instance.
     * @param m42 The Row 3, column 1 value of the new instance.
     * @param m43 The Row 3, column 2 value of the new instance.
     * @param m44 The Row 3, column 3 value of the new instance.
     * @param m45 The Row 3, column 4 value of the new instance.
     * @param m46 The Row 3, column 5 value of the new instance.
     * @param m51 The Row 4, column 0 value of the new instance.
     * @param m52 The Row 4, column 1 value of the new instance.
     * @param m53 The Row 4, column 2 value of the new instance.
     * @param m54 The Row 4, column 3 value of the new instance.
     * @param m55 The Row 4, column 4 value of the new instance.
     * @param m56 The Row 4, column 5 value of the new instance.
     * @param m61 The Row 5, column 0 value of the new instance.
     * @param m62 The Row 5, column 1 value of the new instance.
     * @param m63 The Row 5, column 2 value of the new instance.
     * @param m64 The Row 5, column 3 value of the new instance.
     * @param m65 The Row 5, column 4 value of the new instance.
     * @param m66 The Row 5, column 5 value of the new instance.
     */
    public Matrix6By6(double m11, double m12, double m13, double m14, double m15, double m16, double m21, double m22, double m23, double m24, double m25, double m26, double m31, double m32, double m33, double m34, double m35, double m36, double m41, double m42, double m43, double m44, double m45, double m46, double m51, double m52, double m53, double m54, double m55, double m56, double m61, double m62, double m63, double m64, double m65, double m66)
    {
        // Arguments arrive in row-major order: the first six fill row 0, the next six row 1, and
        // so on. Every parameter is a double, so swapping two arguments in a caller silently moves
        // those elements.
        m_m11 = m11;
        m_m12 = m12;
        m_m13 = m13;
        m_m14 = m14;
        m_m15 = m15;
        m_m16 = m16;
        m_m21 = m21;
        m_m22 = m22;
        m_m23 = m23;
        m_m24 = m24;
        m_m25 = m25;
        m_m26 = m26;
        m_m31 = m31;
        m_m32 = m32;
        m_m33 = m33;
        m_m34 = m34;
        m_m35 = m35;
        m_m36 = m36;
        m_m41 = m41;
        m_m42 = m42;
        m_m43 = m43;
        m_m44 = m44;
        m_m45 = m45;
        m_m46 = m46;
        m_m51 = m51;
        m_m52 = m52;
        m_m53 = m53;
        m_m54 = m54;
        m_m55 = m55;
        m_m56 = m56;
        m_m61 = m61;
        m_m62 = m62;
        m_m63 = m63;
        m_m64 = m64;
        m_m65 = m65;
        m_m66 = m66;
    }

    /**
     * Initializes a new instance of the {@link Matrix6By6} class and copies the
     * elements of a {@link Matrix6By6Symmetric} into it.
     *
     * @param matrix The {@link Matrix6By6Symmetric} to initialize this instance from.
     */
    public Matrix6By6(
        @Nonnull Matrix6By6Symmetric matrix)
    {
        // The check comes before any element is read. A null argument therefore raises
        // ArgumentNullException named "matrix" rather than a NullPointerException from the first
        // getter call.
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Only the lower-triangle getters of the symmetric input are read (getM21, getM31, ...
        // getM65). Each one fills both (i, j) and (j, i), so the new matrix is symmetric element
        // for element. For example, getM21 goes into both m_m12 and m_m21, and getM65 into both
        // m_m56 and m_m65. Keep each pair matched when editing a line here, or the copy stops
        // being symmetric.
        m_m11 = matrix.getM11();
        m_m12 = matrix.getM21();
        m_m13 = matrix.getM31();
        m_m14 = matrix.getM41();
        m_m15 = matrix.getM51();
        m_m16 = matrix.getM61();
        m_m21 = matrix.getM21();
        m_m22 = matrix.getM22();
        m_m23 = matrix.getM32();
        m_m24 = matrix.getM42();
        m_m25 = matrix.getM52();
        m_m26 = matrix.getM62();
        m_m31 = matrix.getM31();
        m_m32 = matrix.getM32();
        m_m33 = matrix.getM33();
        m_m34 = matrix.getM43();
        m_m35 = matrix.getM53();
        m_m36 = matrix.getM63();
        m_m41 = matrix.getM41();
        m_m42 = matrix.getM42();
        m_m43 = matrix.getM43();
        m_m44 = matrix.getM44();
        m_m45 = matrix.getM54();
        m_m46 = matrix.getM64();
        m_m51 = matrix.getM51();
        m_m52 = matrix.getM52();
        m_m53 = matrix.getM53();
        m_m54 = matrix.getM54();
        m_m55 = matrix.getM55();
        m_m56 = matrix.getM65();
        m_m61 = matrix.getM61();
        m_m62 = matrix.getM62();
        m_m63 = matrix.getM63();
        m_m64 = matrix.getM64();
        m_m65 = matrix.getM65();
        m_m66 = matrix.getM66();
    }

    /**
     * Gets a {@link Matrix6By6} that is an identity matrix.
     *
     * @return A {@link Matrix6By6} that is an identity matrix.
     */
    @Nonnull
    public static Matrix6By6 getIdentity()
    {
        // Returns one shared instance on every call rather than a new matrix. No method of this
        // class assigns a field outside the constructors, so nothing in this class can alter the
        // shared value.
        return s_identity;
    }

    /**
     * Gets a {@link Matrix6By6} that is all zeros.
     *
     * @return A {@link Matrix6By6} that is all zeros.
     */
    @Nonnull
    public static Matrix6By6 getZero()
    {
        // Shared instance, as with getIdentity().
        return s_zero;
    }

    /**
     * Gets an undefined {@link Matrix6By6}.
     *
     * @return An undefined {@link Matrix6By6}.
     */
    @Nonnull
    public static Matrix6By6 getUndefined()
    {
        // Every element is NaN, so getIsUndefined() is true for the result. equalsType against a
        // different all-NaN instance is false.
        return s_undefined;
    }

    /**
     * Gets a double value at the specified row, column location.
     *
     * @param row The requested row index.
     * 
     * @param column The requested column index.
     * 
     * @return The double value at the specified row, column location.
     * 
     * @exception ArgumentOutOfRangeException When row or column is not
     * in the range from 0 to 5.
     */
    public final double get(int row, int column)
    {
        // Row is checked before column, so get(6, 9) reports "row" and get(0, 9) reports "column".
        // Negative indices lead to the same exceptions. Each inner switch either returns or
        // throws, so no case falls through into the next row.
        switch (row)
        {
            case 0:
                switch (column)
                {
                    // Indices here are zero-based while the field names are one-based, so get(2,
                    // 3) returns m_m34.
                    case 0:
                        return m_m11;
                    case 1:
                        return m_m12;
                    case 2:
                        return m_m13;
                    case 3:
                        return m_m14;
                    case 4:
                        return m_m15;
                    case 5:
                        return m_m16;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

            case 1:
                switch (column)
                {
                    case 0:
                        return m_m21;
                    case 1:
                        return m_m22;
                    case 2:
                        return m_m23;
                    case 3:
                        return m_m24;
                    case 4:
                        return m_m25;
                    case 5:
                        return m_m26;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

            case 2:
                switch (column)
                {
                    case 0:
                        return m_m31;
                    case 1:
                        return m_m32;
                    case 2:
                        return m_m33;
                    case 3:
                        return m_m34;
                    case 4:
                        return m_m35;
                    case 5:
                        return m_m36;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

            case 3:
                switch (column)
                {
                    case 0:
                        return m_m41;
                    case 1:
                        return m_m42;
                    case 2:
                        return m_m43;
                    case 3:
                        return m_m44;
                    case 4:
                        return m_m45;
                    case 5:
                        return m_m46;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

            case 4:
                switch (column)
                {
                    case 0:
                        return m_m51;
                    case 1:
                        return m_m52;
                    case 2:
                        return m_m53;
                    case 3:
                        return m_m54;
                    case 4:
                        return m_m55;
                    case 5:
                        return m_m56;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

            case 5:
                switch (column)
                {
                    case 0:
                        return m_m61;
                    case 1:
                        return m_m62;
                    case 2:
                        return m_m63;
                    case 3:
                        return m_m64;
                    case 4:
                        return m_m65;
                    case 5:
                        return m_m66;
                    default:
                        throw new ArgumentOutOfRangeException("column");
                }

        }

        // Reached only when row is outside 0 to 5. Every valid row returns or throws inside its
        // inner switch.
        throw new ArgumentOutOfRangeException("row");
    }

    /**
     * Gets the value at row index 0 and column index 0 of the matrix.
     *
     * @return The value at row index 0 and column index 0 of the matrix.
     */
    public final double getM11() { return m_m11; }

    /**
     * Gets the value at row index 0 and column index 1 of the matrix.
     *
     * @return The value at row index 0 and column index 1 of the matrix.
     */
    public final double getM12() { return m_m12; }

    /**
     * Gets the value at row index 0 and column index 2 of the matrix.
     *
     * @return The value at row index 0 and column index 2 of the matrix.
     */
    public final double getM13() { return m_m13; }

    /**
     * Gets the value at row index 0 and column index 3 of the matrix.
     *
     * @return The value at row index 0 and column index 3 of the matrix.
     */
    public final double getM14() { return m_m14; }

    /**
     * Gets the value at row index 0 and column index 4 of the matrix.
     *
     * @return The value at row index 0 and column index 4 of the matrix.
     */
    public final double getM15() { return m_m15; }

    /**
     * Gets the value at row index 0 and column index 5 of the matrix.
     *
     * @return The value at row index 0 and column index 5 of the matrix.
     */
    public final double getM16() { return m_m16; }

    /**
     * Gets the value at row index 1 and column index 0 of the matrix.
     *
     * @return The value at row index 1 and column index 0 of the matrix.
     */
    public final double getM21() { return m_m21; }

    /**
     * Gets the value at row index 1 and column index 1 of the matrix.
     *
     * @return The value at row index 1 and column index 1 of the matrix.
     */
    public final double getM22() { return m_m22; }

    /**
     * Gets the value at row index 1 and column index 2 of the matrix.
     *
     * @return The value at row index 1 and column index 2 of the matrix.
     */
    public final double getM23() { return m_m23; }

    /**
     * Gets the value at row index 1 and column index 3 of the matrix.
     *
     * @return The value at row index 1 and column index 3 of the matrix.
     */
    public final double getM24() { return m_m24; }

    /**
     * Gets the value at row index 1 and column index 4 of the matrix.
     *
     * @return The value at row index 1 and column index 4 of the matrix.
     */
    public final double getM25() { return m_m25; }

    /**
     * Gets the value at row index 1 and column index 5 of the matrix.
     *
     * @return The value at row index 1 and column index 5 of the matrix.
     */
    public final double getM26() { return m_m26; }

    /**
     * Gets the value at row index 2 and column index 0 of the matrix.
     *
     * @return The value at row index 2 and column index 0 of the matrix.
     */
    public final double getM31() { return m_m31; }

    /**
     * Gets the value at row index 2 and column index 1 of the matrix.
     *
     * @return The value at row index 2 and column index 1 of the matrix.
     */
    public final double getM32() { return m_m32; }

    /**
     * Gets the value at row index 2 and column index 2 of the matrix.
     *
     * @return The value at row index 2 and column index 2 of the matrix.
     */
    public final double getM33() { return m_m33; }

    /**
     * Gets the value at row index 2 and column index 3 of the matrix.
     *
     * @return The value at row index 2 and column index 3 of the matrix.
     */
    public final double getM34() { return m_m34; }

    /**
     * Gets the value at row index 2 and column index 4 of the matrix.
     *
     * @return The value at row index 2 and column index 4 of the matrix.
     */
    public final double getM35() { return m_m35; }

    /**
     * Gets the value at row index 2 and column index 5 of the matrix.
     *
     * @return The value at row index 2 and column index 5 of the matrix.
     */
    public final double getM36() { return m_m36; }

    /**
     * Gets the value at row index 3 and column index 0 of the matrix.
     *
     * @return The value at row index 3 and column index 0 of the matrix.
     */
    public final double getM41() { return m_m41; }

    /**
     * Gets the value at row index 3 and column index 1 of the matrix.
     *
     * @return The value at row index 3 and column index 1 of the matrix.
     */
    public final double getM42() { return m_m42; }

    /**
     * Gets the value at row index 3 and column index 2 of the matrix.
     *
     * @return The value at row index 3 and column index 2 of the matrix.
     */
    public final double getM43() { return m_m43; }

    /**
     * Gets the value at row index 3 and column index 3 of the matrix.
     *
     * @return The value at row index 3 and column index 3 of the matrix.
     */
    public final double getM44() { return m_m44; }

    /**
     * Gets the value at row index 3 and column index 4 of the matrix.
     *
     * @return The value at row index 3 and column index 4 of the matrix.
     */
    public final double getM45() { return m_m45; }

    /**
     * Gets the value at row index 3 and column index 5 of the matrix.
     *
     * @return The value at row index 3 and column index 5 of the matrix.
     */
    public final double getM46() { return m_m46; }

    /**
     * Gets the value at row index 4 and column index 0 of the matrix.
     *
     * @return The value at row index 4 and column index 0 of the matrix.
     */
    public final double getM51() { return m_m51; }

    /**
     * Gets the value at row index 4 and column index 1 of the matrix.
     *
     * @return The value at row index 4 and column index 1 of the matrix.
     */
    public final double getM52() { return m_m52; }

    /**
     * Gets the value at row index 4 and column index 2 of the matrix.
     *
     * @return The value at row index 4 and column index 2 of the matrix.
     */
    public final double getM53() { return m_m53; }

    /**
     * Gets the value at row index 4 and column index 3 of the matrix.
     *
     * @return The value at row index 4 and column index 3 of the matrix.
     */
    public final double getM54() { return m_m54; }

    /**
     * Gets the value at row index 4 and column index 4 of the matrix.
     *
     * @return The value at row index 4 and column index 4 of the matrix.
     */
    public final double getM55() { return m_m55; }

    /**
     * Gets the value at row index 4 and column index 5 of the matrix.
     *
     * @return The value at row index 4 and column index 5 of the matrix.
     */
    public final double getM56() { return m_m56; }

    /**
     * Gets the value at row index 5 and column index 0 of the matrix.
     *
     * @return The value at row index 5 and column index 0 of the matrix.
     */
    public final double getM61() { return m_m61; }

    /**
     * Gets the value at row index 5 and column index 1 of the matrix.
     *
     * @return The value at row index 5 and column index 1 of the matrix.
     */
    public final double getM62() { return m_m62; }

    /**
     * Gets the value at row index 5 and column index 2 of the matrix.
     *
     * @return The value at row index 5 and column index 2 of the matrix.
     */
    public final double getM63() { return m_m63; }

    /**
     * Gets the value at row index 5 and column index 3 of the matrix.
     *
     * @return The value at row index 5 and column index 3 of the matrix.
     */
    public final double getM64() { return m_m64; }

    /**
     * Gets the value at row index 5 and column index 4 of the matrix.
     *
     * @return The value at row index 5 and column index 4 of the matrix.
     */
    public final double getM65() { return m_m65; }

    /**
     * Gets the value at row index 5 and column index 5 of the matrix.
     *
     * @return The value at row index 5 and column index 5 of the matrix.
     */
    public final double getM66() { return m_m66; }

    /**
     * Gets a {@link Matrix6By6} representing the transpose of this {@link Matrix6By6}.
     *
     * @return A {@link Matrix6By6} representing the transpose of this {@link Matrix6By6}.
     */
    @Nonnull
    public final Matrix6By6 transpose()
    {
        // Element (i, j) of the result is element (j, i) of this matrix, so each argument row here
        // is a column of this matrix. The diagonal stays in place, and transposing twice gives
        // back the same values.
        return new Matrix6By6(
            m_m11, m_m21, m_m31, m_m41, m_m51, m_m61,
            m_m12, m_m22, m_m32, m_m42, m_m52, m_m62,
            m_m13, m_m23, m_m33, m_m43, m_m53, m_m63,
            m_m14, m_m24, m_m34, m_m44, m_m54, m_m64,
            m_m15, m_m25, m_m35, m_m45, m_m55, m_m65,
            m_m16, m_m26, m_m36, m_m46, m_m56, m_m66);
    }

    /**
     * Gets a value indicating whether any of the values in the matrix are
     * {@code Double.NaN}.
     *
     * @return {@code true} if any of the values in the matrix are
     * {@code Double.NaN}; otherwise, {@code false}.
     */
    public final boolean getIsUndefined()
    {
        // True if at least one of the 36 elements is NaN; the remaining elements are not checked
        // once one is found. Infinite elements do not count as undefined.
        return (Double.isNaN(m_m11) || Double.isNaN(m_m12) || Double.isNaN(m_m13) || Double.isNaN(m_m14) || Double.isNaN(m_m15) ||
                Double.isNaN(m_m16) || Double.isNaN(m_m21) || Double.isNaN(m_m22) || Double.isNaN(m_m23) || Double.isNaN(m_m24) ||
                Double.isNaN(m_m25) || Double.isNaN(m_m26) || Double.isNaN(m_m31) || Double.isNaN(m_m32) || Double.isNaN(m_m33) ||
                Double.isNaN(m_m34) || Double.isNaN(m_m35) || Double.isNaN(m_m36) || Double.isNaN(m_m41) || Double.isNaN(m_m42) ||
                Double.isNaN(m_m43) || Double.isNaN(m_m44) || Double.isNaN(m_m45) || Double.isNaN(m_m46) || Double.isNaN(m_m51) ||
                Double.isNaN(m_m52) || Double.isNaN(m_m53) || Double.isNaN(m_m54) || Double.isNaN(m_m55) || Double.isNaN(m_m56) ||
                Double.isNaN(m_m61) || Double.isNaN(m_m62) || Double.isNaN(m_m63) || Double.isNaN(m_m64) || Double.isNaN(m_m65) ||
                Double.isNaN(m_m66));
    }

    /**
     * Adds this matrix to the {@link Matrix6By6} specified and returns the
     * result.
     *
     * @param matrix The {@link Matrix6By6} to add to this matrix.
     * 
     * @return A {@link Matrix6By6} representing the current matrix added to the
     * specified {@link Matrix6By6}.
     */
    @Nonnull
    public final Matrix6By6 add(
        @Nonnull Matrix6By6 matrix)
    {
        // Rejects null before building the result, as in the symmetric-matrix constructor.
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Element-wise sum returned as a new matrix; neither operand changes. An infinity plus the
        // opposite infinity gives NaN in that element.
        return new Matrix6By6(
            m_m11 + matrix.m_m11, m_m12 + matrix.m_m12, m_m13 + matrix.m_m13, m_m14 + matrix.m_m14, m_m15 + matrix.m_m15, m_m16 + matrix.m_m16,
            m_m21 + matrix.m_m21, m_m22 + matrix.m_m22, m_m23 + matrix.m_m23, m_m24 + matrix.m_m24, m_m25 + matrix.m_m25, m_m26 + matrix.m_m26,
            m_m31 + matrix.m_m31, m_m32 + matrix.m_m32, m_m33 + matrix.m_m33, m_m34 + matrix.m_m34, m_m35 + matrix.m_m35, m_m36 + matrix.m_m36,
            m_m41 + matrix.m_m41, m_m42 + matrix.m_m42, m_m43 + matrix.m_m43, m_m44 + matrix.m_m44, m_m45 + matrix.m_m45, m_m46 + matrix.m_m46,
            m_m51 + matrix.m_m51, m_m52 + matrix.m_m52, m_m53 + matrix.m_m53, m_m54 + matrix.m_m54, m_m55 + matrix.m_m55, m_m56 + matrix.m_m56,
            m_m61 + matrix.m_m61, m_m62 + matrix.m_m62, m_m63 + matrix.m_m63, m_m64 + matrix.m_m64, m_m65 + matrix.m_m65, m_m66 + matrix.m_m66);
    }

    /**
     * Adds this matrix to the {@link Matrix6By6Symmetric} specified and returns
     * the result.
     *
     * @param matrix The {@link Matrix6By6Symmetric} to add to this matrix.
     * 
     * @return A {@link Matrix6By6} representing the current matrix added to the
     * specified {@link Matrix6By6Symmetric}.
     */
    @Nonnull
    public final Matrix6By6 add(
        @Nonnull Matrix6By6Symmetric matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Element-wise sum. Each element of the symmetric argument is read through its getter for
        // the same row and column.
        return new Matrix6By6(
            m_m11 + matrix.getM11(), m_m12 + matrix.getM12(), m_m13 + matrix.getM13(), m_m14 + matrix.getM14(), m_m15 + matrix.getM15(), m_m16 + matrix.getM16(),
            m_m21 + matrix.getM21(), m_m22 + matrix.getM22(), m_m23 + matrix.getM23(), m_m24 + matrix.getM24(), m_m25 + matrix.getM25(), m_m26 + matrix.getM26(), 
            m_m31 + matrix.getM31(), m_m32 + matrix.getM32(), m_m33 + matrix.getM33(), m_m34 + matrix.getM34(), m_m35 + matrix.getM35(), m_m36 + matrix.getM36(), 
            m_m41 + matrix.getM41(), m_m42 + matrix.getM42(), m_m43 + matrix.getM43(), m_m44 + matrix.getM44(), m_m45 + matrix.getM45(), m_m46 + matrix.getM46(), 
            m_m51 + matrix.getM51(), m_m52 + matrix.getM52(), m_m53 + matrix.getM53(), m_m54 + matrix.getM54(), m_m55 + matrix.getM55(), m_m56 + matrix.getM56(), 
            m_m61 + matrix.getM61(), m_m62 + matrix.getM62(), m_m63 + matrix.getM63(), m_m64 + matrix.getM64(), m_m65 + matrix.getM65(), m_m66 + matrix.getM66());
    }

    /**
     * Subtracts the specified {@link Matrix6By6} from this matrix.
     *
     * @param matrix The {@link Matrix6By6} to subtract from this matrix.
     * 
     * @return A {@link Matrix6By6} representing the elements of the current
     * matrix minus the elements of the specified {@link Matrix6By6}.
     */
    @Nonnull
    public final Matrix6By6 subtract(
        @Nonnull Matrix6By6 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Element-wise difference, this minus matrix, so a.subtract(b) is the negation of
        // b.subtract(a). Subtracting a matrix from itself yields zeros unless an element is NaN or
        // infinite.
        return new Matrix6By6(
            m_m11 - matrix.m_m11, m_m12 - matrix.m_m12, m_m13 - matrix.m_m13, m_m14 - matrix.m_m14, m_m15 - matrix.m_m15, m_m16 - matrix.m_m16,
            m_m21 - matrix.m_m21, m_m22 - matrix.m_m22, m_m23 - matrix.m_m23, m_m24 - matrix.m_m24, m_m25 - matrix.m_m25, m_m26 - matrix.m_m26,
            m_m31 - matrix.m_m31, m_m32 - matrix.m_m32, m_m33 - matrix.m_m33, m_m34 - matrix.m_m34, m_m35 - matrix.m_m35, m_m36 - matrix.m_m36,
            m_m41 - matrix.m_m41, m_m42 - matrix.m_m42, m_m43 - matrix.m_m43, m_m44 - matrix.m_m44, m_m45 - matrix.m_m45, m_m46 - matrix.m_m46,
            m_m51 - matrix.m_m51, m_m52 - matrix.m_m52, m_m53 - matrix.m_m53, m_m54 - matrix.m_m54, m_m55 - matrix.m_m55, m_m56 - matrix.m_m56,
            m_m61 - matrix.m_m61, m_m62 - matrix.m_m62, m_m63 - matrix.m_m63, m_m64 - matrix.m_m64, m_m65 - matrix.m_m65, m_m66 - matrix.m_m66);
    }

    /**
     * Subtracts the specified {@link Matrix6By6Symmetric} from this matrix.
     *
     * @param matrix The {@link Matrix6By6Symmetric} to subtract from this matrix.
     * 
     * @return A {@link Matrix6By6} representing the elements of the current
     * matrix minus the elements of the specified {@link Matrix6By6Symmetric}.
     */
    @Nonnull
    public final Matrix6By6 subtract(
        @Nonnull Matrix6By6Symmetric matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Same element-wise difference, this minus matrix, with each element of the symmetric
        // argument read through its getter for the same position.
        return new Matrix6By6(
            m_m11 - matrix.getM11(), m_m12 - matrix.getM12(), m_m13 - matrix.getM13(), m_m14 - matrix.getM14(), m_m15 - matrix.getM15(), m_m16 - matrix.getM16(),
            m_m21 - matrix.getM21(), m_m22 - matrix.getM22(), m_m23 - matrix.getM23(), m_m24 - matrix.getM24(), m_m25 - matrix.getM25(), m_m26 - matrix.getM26(),
            m_m31 - matrix.getM31(), m_m32 - matrix.getM32(), m_m33 - matrix.getM33(), m_m34 - matrix.getM34(), m_m35 - matrix.getM35(), m_m36 - matrix.getM36(),
            m_m41 - matrix.getM41(), m_m42 - matrix.getM42(), m_m43 - matrix.getM43(), m_m44 - matrix.getM44(), m_m45 - matrix.getM45(), m_m46 - matrix.getM46(),
            m_m51 - matrix.getM51(), m_m52 - matrix.getM52(), m_m53 - matrix.getM53(), m_m54 - matrix.getM54(), m_m55 - matrix.getM55(), m_m56 - matrix.getM56(),
            m_m61 - matrix.getM61(), m_m62 - matrix.getM62(), m_m63 - matrix.getM63(), m_m64 - matrix.getM64(), m_m65 - matrix.getM65(), m_m66 - matrix.getM66());
    }

    /**
     * Multiplies the specified matrices.
     *
     * @param matrix A {@link Matrix6By6} to multiply this matrix by.
     * 
     * @return A {@link Matrix6By6} representing the matrices multiplied
     * together.
     */
    @Nonnull
    public final Matrix6By6 multiply(
        @Nonnull Matrix6By6 matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Row-by-column product with this matrix on the left: element (i, j) is the sum over k of
        // this(i, k) times matrix(k, j). Order matters, since a.multiply(b) is a times b, which in
        // general differs from b.multiply(a). Worked example: if this is the identity scaled by 2,
        // every element of the result is 2 times the matching element of matrix. Each element is a
        // sum of six products evaluated left to right. A NaN, or an infinity multiplied by zero,
        // anywhere in the row or column involved turns that element into NaN.
        return new Matrix6By6(
            m_m11 * matrix.m_m11 + m_m12 * matrix.m_m21 + m_m13 * matrix.m_m31 + m_m14 * matrix.m_m41 + m_m15 * matrix.m_m51 + m_m16 * matrix.m_m61,
            m_m11 * matrix.m_m12 + m_m12 * matrix.m_m22 + m_m13 * matrix.m_m32 + m_m14 * matrix.m_m42 + m_m15 * matrix.m_m52 + m_m16 * matrix.m_m62,
            m_m11 * matrix.m_m13 + m_m12 * matrix.m_m23 + m_m13 * matrix.m_m33 + m_m14 * matrix.m_m43 + m_m15 * matrix.m_m53 + m_m16 * matrix.m_m63,
            m_m11 * matrix.m_m14 + m_m12 * matrix.m_m24 + m_m13 * matrix.m_m34 + m_m14 * matrix.m_m44 + m_m15 * matrix.m_m54 + m_m16 * matrix.m_m64,
            m_m11 * matrix.m_m15 + m_m12 * matrix.m_m25 + m_m13 * matrix.m_m35 + m_m14 * matrix.m_m45 + m_m15 * matrix.m_m55 + m_m16 * matrix.m_m65,
            m_m11 * matrix.m_m16 + m_m12 * matrix.m_m26 + m_m13 * matrix.m_m36 + m_m14 * matrix.m_m46 + m_m15 * matrix.m_m56 + m_m16 * matrix.m_m66,
            m_m21 * matrix.m_m11 + m_m22 * matrix.m_m21 + m_m23 * matrix.m_m31 + m_m24 * matrix.m_m41 + m_m25 * matrix.m_m51 + m_m26 * matrix.m_m61,
            m_m21 * matrix.m_m12 + m_m22 * matrix.m_m22 + m_m23 * matrix.m_m32 + m_m24 * matrix.m_m42 + m_m25 * matrix.m_m52 + m_m26 * matrix.m_m62,
            m_m21 * matrix.m_m13 + m_m22 * matrix.m_m23 + m_m23 * matrix.m_m33 + m_m24 * matrix.m_m43 + m_m25 * matrix.m_m53 + m_m26 * matrix.m_m63,
            m_m21 * matrix.m_m14 + m_m22 * matrix.m_m24 + m_m23 * matrix.m_m34 + m_m24 * matrix.m_m44 + m_m25 * matrix.m_m54 + m_m26 * matrix.m_m64,
            m_m21 * matrix.m_m15 + m_m22 * matrix.m_m25 + m_m23 * matrix.m_m35 + m_m24 * matrix.m_m45 + m_m25 * matrix.m_m55 + m_m26 * matrix.m_m65,
            m_m21 * matrix.m_m16 + m_m22 * matrix.m_m26 + m_m23 * matrix.m_m36 + m_m24 * matrix.m_m46 + m_m25 * matrix.m_m56 + m_m26 * matrix.m_m66,
            m_m31 * matrix.m_m11 + m_m32 * matrix.m_m21 + m_m33 * matrix.m_m31 + m_m34 * matrix.m_m41 + m_m35 * matrix.m_m51 + m_m36 * matrix.m_m61,
            m_m31 * matrix.m_m12 + m_m32 * matrix.m_m22 + m_m33 * matrix.m_m32 + m_m34 * matrix.m_m42 + m_m35 * matrix.m_m52 + m_m36 * matrix.m_m62,
            m_m31 * matrix.m_m13 + m_m32 * matrix.m_m23 + m_m33 * matrix.m_m33 + m_m34 * matrix.m_m43 + m_m35 * matrix.m_m53 + m_m36 * matrix.m_m63,
            m_m31 * matrix.m_m14 + m_m32 * matrix.m_m24 + m_m33 * matrix.m_m34 + m_m34 * matrix.m_m44 + m_m35 * matrix.m_m54 + m_m36 * matrix.m_m64,
            m_m31 * matrix.m_m15 + m_m32 * matrix.m_m25 + m_m33 * matrix.m_m35 + m_m34 * matrix.m_m45 + m_m35 * matrix.m_m55 + m_m36 * matrix.m_m65,
            m_m31 * matrix.m_m16 + m_m32 * matrix.m_m26 + m_m33 * matrix.m_m36 + m_m34 * matrix.m_m46 + m_m35 * matrix.m_m56 + m_m36 * matrix.m_m66,
            m_m41 * matrix.m_m11 + m_m42 * matrix.m_m21 + m_m43 * matrix.m_m31 + m_m44 * matrix.m_m41 + m_m45 * matrix.m_m51 + m_m46 * matrix.m_m61,
            m_m41 * matrix.m_m12 + m_m42 * matrix.m_m22 + m_m43 * matrix.m_m32 + m_m44 * matrix.m_m42 + m_m45 * matrix.m_m52 + m_m46 * matrix.m_m62,
            m_m41 * matrix.m_m13 + m_m42 * matrix.m_m23 + m_m43 * matrix.m_m33 + m_m44 * matrix.m_m43 + m_m45 * matrix.m_m53 + m_m46 * matrix.m_m63,
            m_m41 * matrix.m_m14 + m_m42 * matrix.m_m24 + m_m43 * matrix.m_m34 + m_m44 * matrix.m_m44 + m_m45 * matrix.m_m54 + m_m46 * matrix.m_m64,
            m_m41 * matrix.m_m15 + m_m42 * matrix.m_m25 + m_m43 * matrix.m_m35 + m_m44 * matrix.m_m45 + m_m45 * matrix.m_m55 + m_m46 * matrix.m_m65,
            m_m41 * matrix.m_m16 + m_m42 * matrix.m_m26 + m_m43 * matrix.m_m36 + m_m44 * matrix.m_m46 + m_m45 * matrix.m_m56 + m_m46 * matrix.m_m66,
            m_m51 * matrix.m_m11 + m_m52 * matrix.m_m21 + m_m53 * matrix.m_m31 + m_m54 * matrix.m_m41 + m_m55 * matrix.m_m51 + m_m56 * matrix.m_m61,
            m_m51 * matrix.m_m12 + m_m52 * matrix.m_m22 + m_m53 * matrix.m_m32 + m_m54 * matrix.m_m42 + m_m55 * matrix.m_m52 + m_m56 * matrix.m_m62,
            m_m51 * matrix.m_m13 + m_m52 * matrix.m_m23 + m_m53 * matrix.m_m33 + m_m54 * matrix.m_m43 + m_m55 * matrix.m_m53 + m_m56 * matrix.m_m63,
            m_m51 * matrix.m_m14 + m_m52 * matrix.m_m24 + m_m53 * matrix.m_m34 + m_m54 * matrix.m_m44 + m_m55 * matrix.m_m54 + m_m56 * matrix.m_m64,
            m_m51 * matrix.m_m15 + m_m52 * matrix.m_m25 + m_m53 * matrix.m_m35 + m_m54 * matrix.m_m45 + m_m55 * matrix.m_m55 + m_m56 * matrix.m_m65,
            m_m51 * matrix.m_m16 + m_m52 * matrix.m_m26 + m_m53 * matrix.m_m36 + m_m54 * matrix.m_m46 + m_m55 * matrix.m_m56 + m_m56 * matrix.m_m66,
            m_m61 * matrix.m_m11 + m_m62 * matrix.m_m21 + m_m63 * matrix.m_m31 + m_m64 * matrix.m_m41 + m_m65 * matrix.m_m51 + m_m66 * matrix.m_m61,
            m_m61 * matrix.m_m12 + m_m62 * matrix.m_m22 + m_m63 * matrix.m_m32 + m_m64 * matrix.m_m42 + m_m65 * matrix.m_m52 + m_m66 * matrix.m_m62,
            m_m61 * matrix.m_m13 + m_m62 * matrix.m_m23 + m_m63 * matrix.m_m33 + m_m64 * matrix.m_m43 + m_m65 * matrix.m_m53 + m_m66 * matrix.m_m63,
            m_m61 * matrix.m_m14 + m_m62 * matrix.m_m24 + m_m63 * matrix.m_m34 + m_m64 * matrix.m_m44 + m_m65 * matrix.m_m54 + m_m66 * matrix.m_m64,
            m_m61 * matrix.m_m15 + m_m62 * matrix.m_m25 + m_m63 * matrix.m_m35 + m_m64 * matrix.m_m45 + m_m65 * matrix.m_m55 + m_m66 * matrix.m_m65,
            m_m61 * matrix.m_m16 + m_m62 * matrix.m_m26 + m_m63 * matrix.m_m36 + m_m64 * matrix.m_m46 + m_m65 * matrix.m_m56 + m_m66 * matrix.m_m66);
    }

    /**
     * Multiplies the specified matrices.
     *
     * @param matrix A {@link Matrix6By6Symmetric} to multiply this matrix by.
     * 
     * @return A {@link Matrix6By6} representing the matrices multiplied
     * together.
     */
    @Nonnull
    public final Matrix6By6 multiply(
        @Nonnull Matrix6By6Symmetric matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        // Same row-by-column product as the general overload, with this matrix on the left. Column
        // j of the argument is read through its getters getM1j to getM6j. The product of a general
        // matrix and a symmetric one is returned as a general Matrix6By6 and is not symmetric in
        // general.
        return new Matrix6By6(
            m_m11 * matrix.getM11() + m_m12 * matrix.getM21() + m_m13 * matrix.getM31() + m_m14 * matrix.getM41() + m_m15 * matrix.getM51() + m_m16 * matrix.getM61(),
            m_m11 * matrix.getM12() + m_m12 * matrix.getM22() + m_m13 * matrix.getM32() + m_m14 * matrix.getM42() + m_m15 * matrix.getM52() + m_m16 * matrix.getM62(),
            m_m11 * matrix.getM13() + m_m12 * matrix.getM23() + m_m13 * matrix.getM33() + m_m14 * matrix.getM43() + m_m15 * matrix.getM53() + m_m16 * matrix.getM63(),
            m_m11 * matrix.getM14() + m_m12 * matrix.getM24() + m_m13 * matrix.getM34() + m_m14 * matrix.getM44() + m_m15 * matrix.getM54() + m_m16 * matrix.getM64(),
            m_m11 * matrix.getM15() + m_m12 * matrix.getM25() + m_m13 * matrix.getM35() + m_m14 * matrix.getM45() + m_m15 * matrix.getM55() + m_m16 * matrix.getM65(),
            m_m11 * matrix.getM16() + m_m12 * matrix.getM26() + m_m13 * matrix.getM36() + m_m14 * matrix.getM46() + m_m15 * matrix.getM56() + m_m16 * matrix.getM66(),
            m_m21 * matrix.getM11() + m_m22 * matrix.getM21() + m_m23 * matrix.getM31() + m_m24 * matrix.getM41() + m_m25 * matrix.getM51() + m_m26 * matrix.getM61(),
            m_m21 * matrix.getM12() + m_m22 * matrix.getM22() + m_m23 * matrix.getM32() + m_m24 * matrix.getM42() + m_m25 * matrix.getM52() + m_m26 * matrix.getM62(),
            m_m21 * matrix.getM13() + m_m22 * matrix.getM23() + m_m23 * matrix.getM33() + m_m24 * matrix.getM43() + m_m25 * matrix.getM53() + m_m26 * matrix.getM63(),
            m_m21 * matrix.getM14() + m_m22 * matrix.getM24() + m_m23 * matrix.getM34() + m_m24 * matrix.getM44() + m_m25 * matrix.getM54() + m_m26 * matrix.getM64(),
            m_m21 * matrix.getM15() + m_m22 * matrix.getM25() + m_m23 * matrix.getM35() + m_m24 * matrix.getM45() + m_m25 * matrix.getM55() + m_m26 * matrix.getM65(),
            m_m21 * matrix.getM16() + m_m22 * matrix.getM26() + m_m23 * matrix.getM36() + m_m24 * matrix.getM46() + m_m25 * matrix.getM56() + m_m26 * matrix.getM66(),
            m_m31 * matrix.getM11() + m_m32 * matrix.getM21() + m_m33 * matrix.getM31() + m_m34 * matrix.getM41() + m_m35 * matrix.getM51() + m_m36 * matrix.getM61(),
            m_m31 * matrix.getM12() + m_m32 * matrix.getM22() + m_m33 * matrix.getM32() + m_m34 * matrix.getM42() + m_m35 * matrix.getM52() + m_m36 * matrix.getM62(),
            m_m31 * matrix.getM13() + m_m32 * matrix.getM23() + m_m33 * matrix.getM33() + m_m34 * matrix.getM43() + m_m35 * matrix.getM53() + m_m36 * matrix.getM63(),
            m_m31 * matrix.getM14() + m_m32 * matrix.getM24() + m_m33 * matrix.getM34() + m_m34 * matrix.getM44() + m_m35 * matrix.getM54() + m_m36 * matrix.getM64(),
            m_m31 * matrix.getM15() + m_m32 * matrix.getM25() + m_m33 * matrix.getM35() + m_m34 * matrix.getM45() + m_m35 * matrix.getM55() + m_m36 * matrix.getM65(),
            m_m31 * matrix.getM16() + m_m32 * matrix.getM26() + m_m33 * matrix.getM36() + m_m34 * matrix.getM46() + m_m35 * matrix.getM56() + m_m36 * matrix.getM66(),
            m_m41 * matrix.getM11() + m_m42 * matrix.getM21() + m_m43 * matrix.getM31() + m_m44 * matrix.getM41() + m_m45 * matrix.getM51() + m_m46 * matrix.getM61(),
            m_m41 * matrix.getM12() + m_m42 * matrix.getM22() + m_m43 * matrix.getM32() + m_m44 * matrix.getM42() + m_m45 * matrix.getM52() + m_m46 * matrix.getM62(),
            m_m41 * matrix.getM13() + m_m42 * matrix.getM23() + m_m43 * matrix.getM33() + m_m44 * matrix.getM43() + m_m45 * matrix.getM53() + m_m46 * matrix.getM63(),
            m_m41 * matrix.getM14() + m_m42 * matrix.getM24() + m_m43 * matrix.getM34() + m_m44 * matrix.getM44() + m_m45 * matrix.getM54() + m_m46 * matrix.getM64(),
            m_m41 * matrix.getM15() + m_m42 * matrix.getM25() + m_m43 * matrix.getM35() + m_m44 * matrix.getM45() + m_m45 * matrix.getM55() + m_m46 * matrix.getM65(),
            m_m41 * matrix.getM16() + m_m42 * matrix.getM26() + m_m43 * matrix.getM36() + m_m44 * matrix.getM46() + m_m45 * matrix.getM56() + m_m46 * matrix.getM66(),
            m_m51 * matrix.getM11() + m_m52 * matrix.getM21() + m_m53 * matrix.getM31() + m_m54 * matrix.getM41() + m_m55 * matrix.getM51() + m_m56 * matrix.getM61(),
            m_m51 * matrix.getM12() + m_m52 * matrix.getM22() + m_m53 * matrix.getM32() + m_m54 * matrix.getM42() + m_m55 * matrix.getM52() + m_m56 * matrix.getM62(),
            m_m51 * matrix.getM13() + m_m52 * matrix.getM23() + m_m53 * matrix.getM33() + m_m54 * matrix.getM43() + m_m55 * matrix.getM53() + m_m56 * matrix.getM63(),
            m_m51 * matrix.getM14() + m_m52 * matrix.getM24() + m_m53 * matrix.getM34() + m_m54 * matrix.getM44() + m_m55 * matrix.getM54() + m_m56 * matrix.getM64(),
            m_m51 * matrix.getM15() + m_m52 * matrix.getM25() + m_m53 * matrix.getM35() + m_m54 * matrix.getM45() + m_m55 * matrix.getM55() + m_m56 * matrix.getM65(),
            m_m51 * matrix.getM16() + m_m52 * matrix.getM26() + m_m53 * matrix.getM36() + m_m54 * matrix.getM46() + m_m55 * matrix.getM56() + m_m56 * matrix.getM66(),
            m_m61 * matrix.getM11() + m_m62 * matrix.getM21() + m_m63 * matrix.getM31() + m_m64 * matrix.getM41() + m_m65 * matrix.getM51() + m_m66 * matrix.getM61(),
            m_m61 * matrix.getM12() + m_m62 * matrix.getM22() + m_m63 * matrix.getM32() + m_m64 * matrix.getM42() + m_m65 * matrix.getM52() + m_m66 * matrix.getM62(),
            m_m61 * matrix.getM13() + m_m62 * matrix.getM23() + m_m63 * matrix.getM33() + m_m64 * matrix.getM43() + m_m65 * matrix.getM53() + m_m66 * matrix.getM63(),
            m_m61 * matrix.getM14() + m_m62 * matrix.getM24() + m_m63 * matrix.getM34() + m_m64 * matrix.getM44() + m_m65 * matrix.getM54() + m_m66 * matrix.getM64(),
            m_m61 * matrix.getM15() + m_m62 * matrix.getM25() + m_m63 * matrix.getM35() + m_m64 * matrix.getM45() + m_m65 * matrix.getM55() + m_m66 * matrix.getM65(),
            m_m61 * matrix.getM16() + m_m62 * matrix.getM26() + m_m63 * matrix.getM36() + m_m64 * matrix.getM46() + m_m65 * matrix.getM56() + m_m66 * matrix.getM66());
    }

    /**
     * Scales all elements in this {@link Matrix6By6} by the specified
     * scalar.
     *
     * @param scalar The value to scale the matrix by.
     * 
     * @return A {@link Matrix6By6} whose elements are the result of multiplying
     * the original matrix by the specified scalar.
     */
    @Nonnull
    public final Matrix6By6 multiply(
        double scalar)
    {
        // Each element is multiplied by scalar. A scalar of 0.0 gives zeros, except that NaN or
        // infinite elements give NaN. A scalar of 1.0 gives equal values in a new instance. A
        // scalar of -1.0 turns 0.0 elements into -0.0, which still compare equal under equalsType.
        return new Matrix6By6(
            m_m11 * scalar, m_m12 * scalar, m_m13 * scalar, m_m14 * scalar, m_m15 * scalar, m_m16 * scalar,
            m_m21 * scalar, m_m22 * scalar, m_m23 * scalar, m_m24 * scalar, m_m25 * scalar, m_m26 * scalar,
            m_m31 * scalar, m_m32 * scalar, m_m33 * scalar, m_m34 * scalar, m_m35 * scalar, m_m36 * scalar,
            m_m41 * scalar, m_m42 * scalar, m_m43 * scalar, m_m44 * scalar, m_m45 * scalar, m_m46 * scalar,
            m_m51 * scalar, m_m52 * scalar, m_m53 * scalar, m_m54 * scalar, m_m55 * scalar, m_m56 * scalar,
            m_m61 * scalar, m_m62 * scalar, m_m63 * scalar, m_m64 * scalar, m_m65 * scalar, m_m66 * scalar);
    }

    /**
     * Adds two matrices.
     *
     * @param matrix1 The first matrix to add.
     * 
     * @param matrix2 The second matrix to add.
     * 
     * @return A {@link Matrix6By6} representing the sum of the two matrices.
     */
    public static Matrix6By6 add(
        Matrix6By6 matrix1,
        Matrix6By6 matrix2)
    {
        // matrix1 is dereferenced without a check, so a null matrix1 raises NullPointerException.
        // A null matrix2 is reported as ArgumentNullException by the instance method.
        return matrix1.add(matrix2);
    }

    /**
     * Adds two matrices.
     *
     * @param matrix1 The first matrix to add.
     * 
     * @param matrix2 The second matrix to add.
     * 
     * @return A {@link Matrix6By6} representing the sum of the two matrices.
     */
    public static Matrix6By6 add(
        Matrix6By6 matrix1,
        Matrix6By6Symmetric matrix2)
    {
        return matrix1.add(matrix2);
    }

    /**
     * Subtracts two matrices.
     *
     * @param matrix1 The first matrix.
     * 
     * @param matrix2 The second matrix.
     * 
     * @return A {@link Matrix6By6} representing the difference of the two
     * matrices.
     */
    public static Matrix6By6 subtract(
        Matrix6By6 matrix1,
        Matrix6By6 matrix2)
    {
        // Operand order is kept: the result is matrix1 minus matrix2.
        return matrix1.subtract(matrix2);
    }

    /**
     * Subtracts two matrices.
     *
     * @param matrix1 The first matrix.
     * 
     * @param matrix2 The second matrix.
     * 
     * @return A {@link Matrix6By6} representing the difference of the two
     * matrices.
     */
    public static Matrix6By6 subtract(
        Matrix6By6 matrix1,
        Matrix6By6Symmetric matrix2)
    {
        return matrix1.subtract(matrix2);
    }

    /**
     * Multiplies two matrices.
     *
     * @param matrix1 The first matrix to multiply.
     * 
     * @param matrix2 The second matrix to multiply.
     * 
     * @return A {@link Matrix6By6} representing the product of the two matrices.
     */
    public static Matrix6By6 multiply(
        Matrix6By6 matrix1,
        Matrix6By6 matrix2)
    {
        // Operand order is kept: matrix1 is the left factor, so swapping the arguments generally
        // changes the result.
        return matrix1.multiply(matrix2);
    }

    /**
     * Multiplies two matrices.
     *
     * @param matrix1 The first matrix to multiply.
     * 
     * @param matrix2 The second matrix to multiply.
     * 
     * @return A {@link Matrix6By6} representing the product of the two matrices.
     */
    public static Matrix6By6 multiply(
        Matrix6By6 matrix1,
        Matrix6By6Symmetric matrix2)
    {
        // matrix1 is the left factor; the symmetric matrix2 is always on the right.
        return matrix1.multiply(matrix2);
    }

    /**
     * Scales all elements in a {@link Matrix6By6} by the specified scalar.
     *
     * @param scalar The value to scale the matrix by.
     * 
     * @param matrix The matrix to scale.
     * 
     * @return A {@link Matrix6By6} whose elements are the result of multiplying
     * the original matrix by the specified scalar.
     */
    public static Matrix6By6 multiply(
        double scalar,
        Matrix6By6 matrix)
    {
        // The scalar-first and matrix-first forms both delegate to the same instance method and
        // give identical results. A null matrix raises NullPointerException here.
        return matrix.multiply(scalar);
    }

    /**
     * Scales all elements in a {@link Matrix6By6} by the specified scalar.
     *
     * @param matrix The matrix to scale.
     * 
     * @param scalar The value to scale the matrix by.
     * 
     * @return A {@link Matrix6By6} whose elements are the result of multiplying
     * the original matrix by the specified scalar.
     */
    public static Matrix6By6 multiply(
        Matrix6By6 matrix,
        double scalar)
    {
        return matrix.multiply(scalar);
    }

    /**
     * Compares two matrices to determine if their values are equal within the
     * specified {@code tolerance}.
     *
     * @param other The matrix to compare to.
     * 
     * @param tolerance The absolute value tolerance.
     * 
     * @return {@code true} if the values of this instance are equal (within the
     * specified {@code tolerance}) to those of the specified matrix;
     * otherwise, {@code false}.
     */
    public final boolean equalsEpsilon(
        Matrix6By6 other,
        double tolerance)
    {
        // A null other returns false rather than throwing.
        if (ObjectHelper.referenceEquals(other, null))
        {
            return false;
        }

        // Every element difference must be at most tolerance, inclusive. Worked example: 1.0
        // against 1.05 with tolerance 0.1 gives 0.05 <= 0.1, which passes. A tolerance of 0.0
        // demands exact equality, and a negative tolerance makes every comparison false. A NaN in
        // either matrix makes the result false. The same infinity in both also makes it false,
        // because infinity minus infinity is NaN.
        return
            Math.abs(m_m11 - other.m_m11) <= tolerance && Math.abs(m_m12 - other.m_m12) <= tolerance && Math.abs(m_m13 - other.m_m13) <= tolerance && Math.abs(m_m14 - other.m_m14) <= tolerance && Math.abs(m_m15 - other.m_m15) <= tolerance && Math.abs(m_m16 - other.m_m16) <= tolerance &&
            Math.abs(m_m21 - other.m_m21) <= tolerance && Math.abs(m_m22 - other.m_m22) <= tolerance && Math.abs(m_m23 - other.m_m23) <= tolerance && Math.abs(m_m24 - other.m_m24) <= tolerance && Math.abs(m_m25 - other.m_m25) <= tolerance && Math.abs(m_m26 - other.m_m26) <= tolerance &&
            Math.abs(m_m31 - other.m_m31) <= tolerance && Math.abs(m_m32 - other.m_m32) <= tolerance && Math.abs(m_m33 - other.m_m33) <= tolerance && Math.abs(m_m34 - other.m_m34) <= tolerance && Math.abs(m_m35 - other.m_m35) <= tolerance && Math.abs(m_m36 - other.m_m36) <= tolerance &&
            Math.abs(m_m41 - other.m_m41) <= tolerance && Math.abs(m_m42 - other.m_m42) <= tolerance && Math.abs(m_m43 - other.m_m43) <= tolerance && Math.abs(m_m44 - other.m_m44) <= tolerance && Math.abs(m_m45 - other.m_m45) <= tolerance && Math.abs(m_m46 - other.m_m46) <= tolerance &&
            Math.abs(m_m51 - other.m_m51) <= tolerance && Math.abs(m_m52 - other.m_m52) <= tolerance && Math.abs(m_m53 - other.m_m53) <= tolerance && Math.abs(m_m54 - other.m_m54) <= tolerance && Math.abs(m_m55 - other.m_m55) <= tolerance && Math.abs(m_m56 - other.m_m56) <= tolerance &&
            Math.abs(m_m61 - other.m_m61) <= tolerance && Math.abs(m_m62 - other.m_m62) <= tolerance && Math.abs(m_m63 - other.m_m63) <= tolerance && Math.abs(m_m64 - other.m_m64) <= tolerance && Math.abs(m_m65 - other.m_m65) <= tolerance && Math.abs(m_m66 - other.m_m66) <= tolerance;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified
     * object.
     *
     * @param obj An object to compare with this instance.
     * 
     * @return  {@code true} if {@code obj} is an instance of
     * {@link Matrix6By6} and equals the value of this instance; otherwise,
     * {@code false}.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a Matrix6By6, including null, is mapped to null and so compares
        // unequal. instanceof also accepts subclasses, because the class is not final.
        return equalsType((obj instanceof Matrix6By6) ? (Matrix6By6)obj : null);
    }

    /**
     * Returns a value indicating whether this instance is equal to the
     * specified {@link Matrix6By6} object.
     *
     * @param other An object to compare to this instance.
     * 
     * @return {@code true} if {@code other} has the same value as this instance;
     * otherwise, {@code false}.
     */
    @Override
    public final boolean equalsType(
        Matrix6By6 other)
    {
        // A null other is unequal; the argument order in the call makes no difference to the
        // result.
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        // An instance holding NaN elements, such as getUndefined(), is equal to itself only
        // through this reference shortcut. The element comparisons below are false for any NaN, so
        // two distinct instances with NaN in the same place compare unequal.
        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // Exact == comparison per element in row-major order, stopping at the first mismatch.
        // Under == the values 0.0 and -0.0 count as equal, and NaN is unequal to everything. Use
        // equalsEpsilon when a tolerance is wanted.
        return
            m_m11 == other.m_m11 && m_m12 == other.m_m12 && m_m13 == other.m_m13 && m_m14 == other.m_m14 && m_m15 == other.m_m15 && m_m16 == other.m_m16 &&
            m_m21 == other.m_m21 && m_m22 == other.m_m22 && m_m23 == other.m_m23 && m_m24 == other.m_m24 && m_m25 == other.m_m25 && m_m26 == other.m_m26 &&
            m_m31 == other.m_m31 && m_m32 == other.m_m32 && m_m33 == other.m_m33 && m_m34 == other.m_m34 && m_m35 == other.m_m35 && m_m36 == other.m_m36 &&
            m_m41 == other.m_m41 && m_m42 == other.m_m42 && m_m43 == other.m_m43 && m_m44 == other.m_m44 && m_m45 == other.m_m45 && m_m46 == other.m_m46 &&
            m_m51 == other.m_m51 && m_m52 == other.m_m52 && m_m53 == other.m_m53 && m_m54 == other.m_m54 && m_m55 == other.m_m55 && m_m56 == other.m_m56 &&
            m_m61 == other.m_m61 && m_m62 == other.m_m62 && m_m63 == other.m_m63 && m_m64 == other.m_m64 && m_m65 == other.m_m65 && m_m66 == other.m_m66;
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return The hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        // Hashes all 36 elements in the same row-major order in which equalsType compares them.
        // Adding 0.0 turns -0.0 into 0.0, so elements that are equal under == hash alike.
        return HashCode.combine(
            Double.hashCode(m_m11 + 0.0),
            Double.hashCode(m_m12 + 0.0),
            Double.hashCode(m_m13 + 0.0),
            Double.hashCode(m_m14 + 0.0),
            Double.hashCode(m_m15 + 0.0),
            Double.hashCode(m_m16 + 0.0),
            Double.hashCode(m_m21 + 0.0),
            Double.hashCode(m_m22 + 0.0),
            Double.hashCode(m_m23 + 0.0),
            Double.hashCode(m_m24 + 0.0),
            Double.hashCode(m_m25 + 0.0),
            Double.hashCode(m_m26 + 0.0),
            Double.hashCode(m_m31 + 0.0),
            Double.hashCode(m_m32 + 0.0),
            Double.hashCode(m_m33 + 0.0),
            Double.hashCode(m_m34 + 0.0),
            Double.hashCode(m_m35 + 0.0),
            Double.hashCode(m_m36 + 0.0),
            Double.hashCode(m_m41 + 0.0),
            Double.hashCode(m_m42 + 0.0),
            Double.hashCode(m_m43 + 0.0),
            Double.hashCode(m_m44 + 0.0),
            Double.hashCode(m_m45 + 0.0),
            Double.hashCode(m_m46 + 0.0),
            Double.hashCode(m_m51 + 0.0),
            Double.hashCode(m_m52 + 0.0),
            Double.hashCode(m_m53 + 0.0),
            Double.hashCode(m_m54 + 0.0),
            Double.hashCode(m_m55 + 0.0),
            Double.hashCode(m_m56 + 0.0),
            Double.hashCode(m_m61 + 0.0),
            Double.hashCode(m_m62 + 0.0),
            Double.hashCode(m_m63 + 0.0),
            Double.hashCode(m_m64 + 0.0),
            Double.hashCode(m_m65 + 0.0),
            Double.hashCode(m_m66 + 0.0));
    }

    /**
     * Indicates whether two {@link Matrix6By6}s are equal.
     *
     * @param matrix1 The first matrix to compare.
     * 
     * @param matrix2 The second matrix to compare.
     * 
     * @return {@code true} if the left value is equal to the right value;
     * otherwise, {@code false}.
     */
    public static boolean equals(
        Matrix6By6 matrix1,
        Matrix6By6 matrix2)
    {
        // Two nulls are equal. A null and a non-null are unequal, whichever side the null is on.
        if (ObjectHelper.referenceEquals(matrix1, null))
        {
            return ObjectHelper.referenceEquals(matrix2, null);
        }

        // matrix1 is known to be non-null here; a null matrix2 is handled inside equalsType and
        // gives false.
        return matrix1.equalsType(matrix2);
    }

    /**
     * Indicates whether two {@link Matrix6By6}s are not equal.
     *
     * @param left The first value to compare.
     * 
     * @param right The second value to compare.
     * 
     * @return {@code true} if the left value is not equal to the right value;
     * otherwise, {@code false}.
     */
    public static boolean notEquals(
        Matrix6By6 left,
        Matrix6By6 right)
    {
        // Defined as the exact negation of equals, so two null arguments are not "not equal".
        return !equals(left, right);
    }

    /**
     * Static fields are initialized in textual order when the class is first loaded, and these
     * three sit at the end of the class. A static field declared above them that called
     * getIdentity(), getZero() or getUndefined() during initialization would get null. The
     * arguments are row-major, with 1.0 at every seventh argument (positions 1, 8, 15, 22, 29 and
     * 36), which is the diagonal.
     */
    @Nonnull
    private static Matrix6By6 s_identity = new Matrix6By6(
        1.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        1.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        1.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        1.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        1.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        1.0);

    /**
     * Shared all-zero instance. Adding it leaves finite matrices unchanged, and multiplying by it
     * gives zeros when every element of the other operand is finite.
     */
    @Nonnull
    private static Matrix6By6 s_zero = new Matrix6By6(
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0);

    /**
     * All-NaN instance returned by getUndefined(). Any matrix built from it by add, subtract or
     * multiply is undefined as well.
     */
    @Nonnull
    private static Matrix6By6 s_undefined = new Matrix6By6(
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN);

    /**
     * Row-major storage. The two digits are the one-based row, then column, so m_m34 is row index
     * 2, column index 3. These fields are assigned only in the constructors.
     */
    private double m_m11;
    private double m_m12;
    private double m_m13;
    private double m_m14;
    private double m_m15;
    private double m_m16;
    private double m_m21;
    private double m_m22;
    private double m_m23;
    private double m_m24;
    private double m_m25;
    private double m_m26;
    private double m_m31;
    private double m_m32;
    private double m_m33;
    private double m_m34;
    private double m_m35;
    private double m_m36;
    private double m_m41;
    private double m_m42;
    private double m_m43;
    private double m_m44;
    private double m_m45;
    private double m_m46;
    private double m_m51;
    private double m_m52;
    private double m_m53;
    private double m_m54;
    private double m_m55;
    private double m_m56;
    private double m_m61;
    private double m_m62;
    private double m_m63;
    private double m_m64;
    private double m_m65;
    private double m_m66;
}
