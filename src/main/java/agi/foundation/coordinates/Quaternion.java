package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 Quaternion - order of terms is <i>w</i> <i>x</i> <i>y</i> <i>z</i>.
 This class is immutable and thread safe.
 This class implements Hamilton conversions between 3x3 matrix and quaternion.
 @see agi.foundation.coordinates.UnitQuaternion
*/
public final class Quaternion
    implements
        IEquatable<Quaternion>,
        ImmutableValueType
{
    /**
     * Number of doubles the array constructors read and the value getLength() reports; it must
     * match the four cases in get(int).
     */
    private static final int ElementLength = 4;

    /** 
     Default Constructor. Constructs a Quaternion with all elements zero.
    */
    public Quaternion()
    {
    }

    /**
     * Stores the values unchanged, with no normalization, so the result need not have unit norm.
     */
    public Quaternion(double w, double x, double y, double z)
    {
        m_w = w;
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /** 
     Construct a {@link Quaternion} 
     ({@link #getW()},{@link #getX()},{@link #getY()} and {@link #getZ()})
     from a {@link agi.foundation.coordinates.EulerSequence}.
    */
    public Quaternion(@Nonnull EulerSequence sequence)
    {
        // Goes through the matrix constructor, so the result takes that constructor's sign choice
        // rather than keeping the sequence's own sign.
        this(new Matrix3By3(sequence));
    }

    /** 
     Construct a {@link Quaternion} 
     ({@link #getW()},{@link #getX()},{@link #getY()} and {@link #getZ()})
     from a {@link agi.foundation.coordinates.YawPitchRoll}.
    */
    public Quaternion(@Nonnull YawPitchRoll roll)
    {
        // Reaches the matrix constructor through an EulerSequence, so the same sign choice
        // applies.
        this(new EulerSequence(roll));
    }

    /** 
     Construct a {@link Quaternion} 
     ({@link #getW()},{@link #getX()},{@link #getY()} and {@link #getZ()})
     from a {@link agi.foundation.coordinates.ElementaryRotation}.
    */
    public Quaternion(@Nonnull ElementaryRotation rotation) {
        // Quaternions use half the rotation angle. For an angle of pi/2, c and s are both about
        // 0.7071.
        double halfAngle = rotation.getAngle() / 2.0;
        double c = Math.cos(halfAngle);
        double s = Math.sin(halfAngle);
        switch (rotation.getAxis()) {
            case FIRST:
                m_w = c;
                m_x = s;
                m_y = 0.0;
                m_z = 0.0;
                break;
            case SECOND:
                m_w = c;
                m_x = 0.0;
                m_y = s;
                m_z = 0.0;
                break;
            case THIRD:
                m_w = c;
                m_x = 0.0;
                m_y = 0.0;
                m_z = s;
                break;
            default:
                // Only the three axis cases set the fields; any other axis value throws, so no
                // partly built quaternion escapes.
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }
    }

    /** 
     Constructs a new {@link Quaternion}
     from a {@link agi.foundation.coordinates.AngleAxisRotation}.
    */
    public Quaternion(@Nonnull AngleAxisRotation rotation) {
        // The result has unit norm only when the axis has unit length, because the norm is
        // sqrt(c*c + s*s*|axis|^2).
        double halfAngle = rotation.getAngle() / 2.0;
        double c = Math.cos(halfAngle);
        double s = Math.sin(halfAngle);
        m_w = c;
        m_x = s * rotation.getAxis().getX();
        m_y = s * rotation.getAxis().getY();
        m_z = s * rotation.getAxis().getZ();
    }

    /** 
     Constructs a new {@link Quaternion}
     from a {@link agi.foundation.coordinates.Matrix3By3}.
     The {@link Matrix3By3} is expected to be orthogonal.
    */
    public Quaternion(@Nonnull Matrix3By3 matrix)
    {
        // Should this check for orthogonality?

        // Pick the largest of the trace and the diagonal elements to keep the computation stable.
        double trace = matrix.getM11() + matrix.getM22() + matrix.getM33();
        // The branch uses the largest of trace, M11, M22 and M33, so the square root below is
        // taken of the largest available value and the division never uses a small denominator.
        // Ties use strict >, so the trace wins over an equal diagonal element, and an earlier
        // diagonal element wins over a later one.
        int which = 0;
        double t = trace;
        if (matrix.getM11() > t) {
            which = 1;
            t = matrix.getM11();
        }
        if (matrix.getM22() > t) {
            which = 2;
            t = matrix.getM22();
        }
        if (matrix.getM33() > t) {
            which = 3;
            t = matrix.getM33();
        }

        // Worked example for the identity matrix: trace is 3, no diagonal element exceeds it, so
        // the default branch gives w = 0.5 * sqrt(4) = 1, denominator = 0.25 and x = y = z = 0.
        double denominator;
        switch (which) {
            case 1:
                m_x = 0.5 * Math.sqrt((1.0 + matrix.getM11()) - matrix.getM22() - matrix.getM33());
                denominator = 1.0 / (4.0 * m_x);
                m_w = denominator * (matrix.getM23() - matrix.getM32());
                // q and -q describe the same rotation, so a negative w flips the whole result.
                // Negating denominator as well keeps the two remaining elements consistent with
                // the flipped sign. After this step w is never negative.
                if (m_w < 0.0) {
                    m_w = -m_w;
                    m_x = -m_x;
                    denominator = -denominator;
                }
                m_y = denominator * (matrix.getM12() + matrix.getM21());
                m_z = denominator * (matrix.getM13() + matrix.getM31());
                break;
            case 2:
                m_y = 0.5 * Math.sqrt((1.0 - matrix.getM11()) + matrix.getM22() - matrix.getM33());
                denominator = 1.0 / (4.0 * m_y);
                m_w = denominator * (matrix.getM31() - matrix.getM13());
                if (m_w < 0.0) {
                    m_w = -m_w;
                    m_y = -m_y;
                    denominator = -denominator;
                }
                m_x = denominator * (matrix.getM12() + matrix.getM21());
                m_z = denominator * (matrix.getM23() + matrix.getM32());
                break;
            case 3:
                m_z = 0.5 * Math.sqrt((1.0 - matrix.getM11()) - matrix.getM22() + matrix.getM33());
                denominator = 1.0 / (4.0 * m_z);
                m_w = denominator * (matrix.getM12() - matrix.getM21());
                if (m_w < 0.0) {
                    m_w = -m_w;
                    m_z = -m_z;
                    denominator = -denominator;
                }
                m_x = denominator * (matrix.getM13() + matrix.getM31());
                m_y = denominator * (matrix.getM23() + matrix.getM32());
                break;
            default:
                // Here t holds the trace. This w is non-negative, so no sign flip is needed in
                // this branch.
                m_w = 0.5 * Math.sqrt(1.0 + t);
                denominator = 1.0 / (4.0 * m_w);
                m_x = denominator * (matrix.getM23() - matrix.getM32());
                m_y = denominator * (matrix.getM31() - matrix.getM13());
                m_z = denominator * (matrix.getM12() - matrix.getM21());
                break;

        }
    }

    public Quaternion(@Nonnull double[] elements) {
        this(elements, 0);
    }

    public Quaternion(@Nonnull double[] elements, int startIndex)
    {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        // At least four elements must be available from startIndex. Example: with length 6,
        // startIndex 2 reads elements 2 to 5, while startIndex 3 is rejected.
        if (startIndex >= elements.length ||
            elements.length - startIndex < ElementLength) {
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(Quaternion.class, ElementLength));
        }

        // Array order is W, X, Y, Z, the same order get(int) uses.
        m_w = elements[startIndex + 0];
        m_x = elements[startIndex + 1];
        m_y = elements[startIndex + 2];
        m_z = elements[startIndex + 3];
    }

    /** 
     The zero quaternion.
    */
    @Nonnull
    public static Quaternion getZero()
    {
        // Every call returns the same shared instance. No method changes the fields after
        // construction.
        return s_zero;
    }

    /** 
     An undefined quaternion.
     All the elements are Double.NaN.
    */
    @Nonnull
    public static Quaternion getUndefined()
    {
        return s_undefined;
    }

    /** 
     The identity quaternion.
    */
    @Nonnull
    public static Quaternion getIdentity()
    {
        return s_identity;
    }

    /** 
     Gets the W element (index 0) of the mathematical entity.
    */
    public final double getW()
    {
        return m_w;
    }

    /** 
     Gets the X element (index 1) of the mathematical entity.
    */
    public final double getX()
    {
        return m_x;
    }

    /** 
     Gets the Y element (index 2) of the mathematical entity.
    */
    public final double getY()
    {
        return m_y;
    }

    /** 
     Gets the Z element (index 3) of the mathematical entity.
    */
    public final double getZ()
    {
        return m_z;
    }

    /** 
     Returns the conjugate of the quaternion. The conjugate is defined as:
     array<4>
     { \hat{q} }_{ c }=\left[ w,-x,-y,-z \right] 
     end array
    */
    @Nonnull
    public final Quaternion conjugate()
    {
        // For a unit quaternion, the conjugate is also its inverse.
        return new Quaternion(m_w, -m_x, -m_y, -m_z);
    }

    /** 
     Multiplies the quaternion by a scalar.
     @param scalar The scalar to multiply with this quaternion.
    */
    @Nonnull
    public final Quaternion multiply(double scalar)
    {
        return new Quaternion(m_w * scalar, m_x * scalar, m_y * scalar, m_z * scalar);
    }

    /** 
     Multiplies this quaternion by another quaternion using the Hamilton product.
     This quaternion is placed left of the given quaternion.
     @param quaternion The quaternion to multiply with this quaternion.
    */
    @Nonnull
    public final Quaternion multiply(@Nonnull Quaternion quaternion)
    {
        // There are 16 multiplies in total.
        return new Quaternion(
            m_w * quaternion.m_w - m_x * quaternion.m_x - m_y * quaternion.m_y - m_z * quaternion.m_z,
            m_w * quaternion.m_x + m_x * quaternion.m_w - m_y * quaternion.m_z + m_z * quaternion.m_y,
            m_w * quaternion.m_y + m_x * quaternion.m_z + m_y * quaternion.m_w - m_z * quaternion.m_x,
            m_w * quaternion.m_z - m_x * quaternion.m_y + m_y * quaternion.m_x + m_z * quaternion.m_w);
    }

    /** 
     Multiplies this quaternion by the quaternion of an elementary rotation using the Hamilton product.
     This quaternion is placed left of the rotation.
     @param rotation The rotation to multiply with this quaternion.
    */
    @Nonnull
    public final Quaternion multiply(@Nonnull ElementaryRotation rotation) {
        // Gives the same result as multiply(new Quaternion(rotation)), with the terms that are
        // zero in the rotation quaternion dropped, so only eight multiplies are needed.
        double halfAngle = rotation.getAngle() / 2.0;
        double c = Math.cos(halfAngle);
        double s = Math.sin(halfAngle);
        switch (rotation.getAxis()) {
            case FIRST:
                return new agi.foundation.coordinates.Quaternion(
                    c * m_w - s * m_x,
                    c * m_x + s * m_w,
                    c * m_y - s * m_z,
                    c * m_z + s * m_y);
            case SECOND:
                return new agi.foundation.coordinates.Quaternion(
                    c * m_w - s * m_y,
                    c * m_x + s * m_z,
                    c * m_y + s * m_w,
                    c * m_z - s * m_x);
            case THIRD:
                return new agi.foundation.coordinates.Quaternion(
                    c * m_w - s * m_z,
                    c * m_x - s * m_y,
                    c * m_y + s * m_x,
                    c * m_z + s * m_w);
            default:
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }
    }

    /** 
     Gets the product of a quaternion and scalar value. {@link #multiply(Quaternion, double)} may also be used to get the product.
     @param quaternion Quaternion being multiplied by.
     @param scalar A scalar value being multiplied by the quaternion.
    */
    @Nonnull
    public static Quaternion multiply(@Nonnull Quaternion quaternion, double scalar)
    {
        return quaternion.multiply(scalar);
    }

    /** 
     Gets the product of a scalar value and quaternion. {@link #multiply(Quaternion, double)} may also be used to get the product.
    */
    @Nonnull
    public static Quaternion multiply(double scalar, @Nonnull Quaternion quaternion)
    {
        return quaternion.multiply(scalar);
    }

    /** 
     Multiplies a quaternion by a rotation. {@link #multiply(Quaternion, ElementaryRotation)} may also be used to get the product.
     @param quaternion Quaternion being multiplied.
     @param rotation Rotation being multiplied by the quaternion.
    */
    @Nonnull
    public static Quaternion multiply(@Nonnull Quaternion quaternion, @Nonnull ElementaryRotation rotation)
    {
        return quaternion.multiply(rotation);
    }

    /** 
     Multiplies a quaternion by another quaternion. {@link #multiply(Quaternion, Quaternion)} may also be used to get the product.
     @param quaternion The quaternion being multipled.
     @param multiplyBy The quaternion being multiplied by lhs.
    */
    @Nonnull
    public static Quaternion multiply(@Nonnull Quaternion quaternion, @Nonnull Quaternion multiplyBy)
    {
        return quaternion.multiply(multiplyBy);
    }

    /** 
     Returns the negative of the given quaternion, i.e. each element of the quaternion is negated.
     @param quaternion The quaternion being negated.
    */
    @Nonnull
    public static Quaternion negate(@Nonnull Quaternion quaternion)
    {
        return new Quaternion(-quaternion.m_w, -quaternion.m_x, -quaternion.m_y, -quaternion.m_z);
    }

    /** 
     Number of Elements aggregated by this class. Can be used to call a constructor with the correct number of elements, such as {@link #Quaternion(double[], int)}.
    */
    public final int getLength()
    {
        return ElementLength;
    }

    /** 
     Access the elements of a {@link agi.foundation.coordinates.Quaternion}.
     @param index The index of the element to access, 0 for the first element, 1 for the second element, etc.
     @return The element value.
    */
    public final double get(int index)
    {
        switch (index) {
            case 0:
                return m_w;
            case 1:
                return m_x;
            case 2:
                return m_y;
            case 3:
                return m_z;
            default:
                // Valid indexes are 0 to 3 only, matching getLength().
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /** 
     Indicates whether the current object is equal to passed in object. Determines whether the specified {@link Quaternion} is equal to this instance.
     @param o The object to compare with this instance.
     @return true|false
    */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Quaternion) && equalsType((Quaternion) o);
    }

    /** 
     Indicates whether the current object is equal to another object of the same type.
     @param o An object to compare with this object.
     @return true if the current object is equal to the parameter; otherwise <code>false</code>.
    */
    @Override
    public final boolean equalsType(@Nonnull Quaternion o)
    {
        // This is exact == on each element, so any NaN element makes the result false, even when
        // comparing an instance with itself. Because of this, getUndefined() never equals itself;
        // use getIsUndefined() to test for it. Also, 0.0 and -0.0 compare equal.
        return m_w == o.m_w
                && m_x == o.m_x
                && m_y == o.m_y
                && m_z == o.m_z;
    }

    /** 
     Indicates whether this instance and a specified object are equal within an epsilon. Two data points are equivalent when their absolute difference from each other is within an epsilon. It might be necessary to use a method like {@link #equalsEpsilon(Quaternion, double)} when testing for mathematical correctness.
     @param o An object to compare to this instance.
     @param epsilon The comparison threshold.
     @return true if every element differs by no more than the epsilon.
    */
    public final boolean equalsEpsilon(@Nonnull Quaternion o, double epsilon) {
        // Each element is checked independently, with no tolerance on the norm. A NaN difference,
        // or a negative epsilon, makes the result false.
        return Math.abs(m_w - o.m_w) <= epsilon
                && Math.abs(m_x - o.m_x) <= epsilon
                && Math.abs(m_y - o.m_y) <= epsilon
                && Math.abs(m_z - o.m_z) <= epsilon;
    }

    /** 
     Returns the hash code for this object. A hash code is intended for efficient insertion and lookup in collections that are based on a hash table. 
    */
    @Override
    public int hashCode()
    {
        // Double.hashCode hashes the bit pattern of each element, so -0.0 is mapped to 0.0 first
        // to match == treating them as equal.
        int w = Double.hashCode(m_w == 0.0 ? 0.0 : m_w);
        int x = Double.hashCode(m_x == 0.0 ? 0.0 : m_x);
        int y = Double.hashCode(m_y == 0.0 ? 0.0 : m_y);
        int z = Double.hashCode(m_z == 0.0 ? 0.0 : m_z);

        return HashCode.combine(w, x, y, z);
    }

    /** 
     Generates a text value representing this quaternion.
    */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}", m_w, m_x, m_y, m_z);
    }

    /** 
     Determines whether two {@link agi.foundation.coordinates.Quaternion} instances are equal.
     @param lhs One of the {@link agi.foundation.coordinates.Quaternion}s to compare.
     @param rhs The other {@link agi.foundation.coordinates.Quaternion} to compare.
     @return true if the objects are exactly equivalent; otherwise, false.
    */
    public static boolean equals(@Nonnull Quaternion lhs, @Nonnull Quaternion rhs)
    {
        return lhs.equalsType(rhs);
    }

    /** 
     Determines whether two {@link agi.foundation.coordinates.Quaternion} instances are not equal.
     @param lhs One of the {@link agi.foundation.coordinates.Quaternion}s to compare.
     @param rhs The other {@link agi.foundation.coordinates.Quaternion} to compare.
     @return false if the objects are exactly equivalent; otherwise, true.
    */
    public static boolean notEquals(@Nonnull Quaternion lhs, @Nonnull Quaternion rhs)
    {
        return !lhs.equalsType(rhs);
    }

    /** 
     Computes the norm of the quaternion.
    */
    public final double getNorm()
    {
        return Math.sqrt(getNormSquared());
    }

    /** 
     Computes the norm squared of the quaternion.
     array<4>
     length^{ 2 }={ w }^{ 2 }+{ x }^{ 2 }+{ y }^{ 2 }+{ z }^{ 2 }
     end array
    */
    public final double getNormSquared()
    {
        return m_w * m_w + m_x * m_x + m_y * m_y + m_z * m_z;
    }

    /** 
     Checks if this quaternion has zero norm.
    */
    public final boolean getHasZeroNorm()
    {
        // This is an exact comparison on the squared norm. Elements as small as 1e-200 square to a
        // value that underflows to 0, so such a quaternion reports zero norm.
        return getNormSquared() == 0.0;
    }

    /** 
     Checks if this quaternion is undefined
    */
    public final boolean getIsUndefined()
    {
        // A single NaN element is enough for the quaternion to count as undefined.
        return Double.isNaN(m_w) || Double.isNaN(m_x) || Double.isNaN(m_y) || Double.isNaN(m_z);
    }

    /** 
     Converts a UnitQuaternion into a Quaternion
    */
    @Nonnull
    public static Quaternion toQuaternion(@Nonnull UnitQuaternion unitQuaternion)
    {
        return new Quaternion(unitQuaternion.getW(), unitQuaternion.getX(), unitQuaternion.getY(), unitQuaternion.getZ());
    }

    /** 
     Divides the quaternion by its magnitude.
     @return A normalized {@link agi.foundation.coordinates.UnitQuaternion}
    */
    @Nonnull
    public final UnitQuaternion normalize()
    {
        double norm = 0.0;
        // The scale factor is passed through a one-element array so the other overload can report
        // it. This overload returns only the unit quaternion and drops the scale.
        double[] temp_norm = { norm };

        UnitQuaternion retVal = normalize(temp_norm);

        norm = temp_norm[0];

        return retVal;
    }

    /** 
     Divides the quaternion by its magnitude.
     @param norm How much this quaternion was "scaled" by being normalized.
    */
    @Nonnull
    public final UnitQuaternion normalize(@Nonnull double[] norm)
    {
        // What happens for a zero or undefined quaternion depends on the UnitQuaternion
        // constructor.
        return new UnitQuaternion(m_w, m_x, m_y, m_z, norm);
    }

    @Nonnull
    private static Quaternion s_zero = new Quaternion(0, 0, 0, 0);
    @Nonnull
    private static Quaternion s_undefined = new Quaternion(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
    @Nonnull
    private static Quaternion s_identity = new Quaternion(1, 0, 0, 0);

    /**
     * The fields are assigned only in constructors, which is what keeps instances immutable even
     * though the fields are not declared final.
     */
    private double m_w;
    private double m_x;
    private double m_y;
    private double m_z;

}
