package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Defines a rotation about an elementary axis (first, second, or third).
 */
public final class ElementaryRotation implements IEquatable<ElementaryRotation>, ImmutableValueType
{
    /**
     * Initializes a new instance of the {@link ElementaryRotation} class.
     */
    public ElementaryRotation()
    {
    }

    /**
     * Initializes a new instance of the {@link ElementaryRotation} class.
     *
     * @param axisIn  The rotation {@link AxisIndicator}.  
     * @param angleIn The rotation angle in radians. 
     */
    public ElementaryRotation(@Nonnull AxisIndicator axisIn, double angleIn)
    {
        // The angle is stored as given, with no wrapping, so 0 and 2π stay distinct values for
        // equalsType and hashCode.
        m_axis = axisIn;
        m_angle = angleIn;
    }

    /**
     * Gets the rotation {@link AxisIndicator}. 
     */
    @Nonnull
    public final AxisIndicator getAxis()
    {
        return m_axis;
    }

    /**
     * Gets the rotation angle in radians. 
     */
    public final double getAngle()
    {
        return m_angle;
    }

    /**
     * Inverts the {@link ElementaryRotation}.
     */
    @Nonnull
    public final ElementaryRotation invert()
    {
        // Negating the angle about the same axis undoes the rotation, so multiply(invert()) gives
        // the identity matrix up to rounding.
        return new ElementaryRotation(getAxis(), -getAngle());
    }

    /**
     * Multiplies a scalar and an {@link ElementaryRotation} together.
     * <p>
     * This method multiplies the angle of the {@link ElementaryRotation} by the scale.
     */
    @Nonnull
    public final ElementaryRotation multiply(double scale)
    {
        // A scale of 0 yields a zero angle, which is the identity. A scale of -1 gives the same
        // result as invert().
        return new ElementaryRotation(m_axis, m_angle * scale);
    }

    /**
     * Multiplies two {@link ElementaryRotation} together.
     */
    @Nonnull
    public final Matrix3By3 multiply(@Nonnull ElementaryRotation right)
    {
        // Two rotations about different axes are in general not an elementary rotation, so the
        // product is returned as a full matrix.
        return multiply(new Matrix3By3(right));
    }

    /**
     * Multiplies an {@link ElementaryRotation} and a {@link UnitQuaternion} together.
     */
    @Nonnull
    public final UnitQuaternion multiply(@Nonnull UnitQuaternion right)
    {
        // A rotation by θ corresponds to the quaternion (cos(θ/2), sin(θ/2) along the axis), which
        // is why half the angle is used.
        double angle_2 = 0.5 * m_angle;
        double c = Math.cos(angle_2), s = Math.sin(angle_2);
        double rq_w = right.getW(), rq_x = right.getX(), rq_y = right.getY(), rq_z = right.getZ();

        UnitQuaternion result;
        // Each case is the expanded Hamilton product right ⊗ (c, s·axis). Only one vector
        // component of the rotation quaternion is nonzero, so each term needs just two products.
        // Example: THIRD with θ = π and right = identity gives (0, 0, 0, 1).
        switch (m_axis)
        {
            case THIRD:
                result = new UnitQuaternion(rq_w * c - rq_z * s, rq_x * c + rq_y * s, rq_y * c - rq_x * s, rq_z * c + rq_w * s);
                break;

            case SECOND:
                result = new UnitQuaternion(rq_w * c - rq_y * s, rq_x * c - rq_z * s, rq_y * c + rq_w * s, rq_z * c + rq_x * s);
                break;

            case FIRST:
                result = new UnitQuaternion(rq_w * c - rq_x * s, rq_x * c + rq_w * s, rq_y * c + rq_z * s, rq_z * c - rq_y * s);
                break;

            default:
                // Reached only for an axis value outside FIRST, SECOND and THIRD.
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }

        return result;
    }

    /**
     * Multiplies a {@link Matrix3By3} and an {@link ElementaryRotation} together.
     */
    @Nonnull
    public final Matrix3By3 multiply(@Nonnull Matrix3By3 right)
    {
        double cos = Math.cos(m_angle);
        double sin = Math.sin(m_angle);

        Matrix3By3 result;
        // Each case forms M·right, where M is this rotation's matrix. For THIRD, M = [[c, s, 0],
        // [-s, c, 0], [0, 0, 1]], so only rows 1 and 2 of right mix and row 3 is copied. Example:
        // THIRD with θ = π/2 turns row 1 into old row 2 and row 2 into minus old row 1.
        switch (m_axis)
        {
            case THIRD:
                result = new Matrix3By3(
                        cos * right.getM11() + sin * right.getM21(),
                        cos * right.getM12() + sin * right.getM22(),
                        cos * right.getM13() + sin * right.getM23(),

                        cos * right.getM21() - sin * right.getM11(),
                        cos * right.getM22() - sin * right.getM12(),
                        cos * right.getM23() - sin * right.getM13(),

                        right.getM31(),
                        right.getM32(),
                        right.getM33());
                break;

            // Here M = [[c, 0, -s], [0, 1, 0], [s, 0, c]], so row 2 passes through unchanged.
            case SECOND:
                result = new Matrix3By3(
                        cos * right.getM11() - sin * right.getM31(),
                        cos * right.getM12() - sin * right.getM32(),
                        cos * right.getM13() - sin * right.getM33(),

                        right.getM21(),
                        right.getM22(),
                        right.getM23(),

                        cos * right.getM31() + sin * right.getM11(),
                        cos * right.getM32() + sin * right.getM12(),
                        cos * right.getM33() + sin * right.getM13());
                break;

            // Here M = [[1, 0, 0], [0, c, s], [0, -s, c]], so row 1 passes through unchanged.
            case FIRST:
                result = new Matrix3By3(
                        right.getM11(),
                        right.getM12(),
                        right.getM13(),

                        cos * right.getM21() + sin * right.getM31(),
                        cos * right.getM22() + sin * right.getM32(),
                        cos * right.getM23() + sin * right.getM33(),

                        cos * right.getM31() - sin * right.getM21(),
                        cos * right.getM32() - sin * right.getM22(),
                        cos * right.getM33() - sin * right.getM23());
                break;

            default:
                throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
        }

        return result;
    }

    /**
     * Multiplies a scalar and an {@link ElementaryRotation} together.
     */
    @Nonnull
    public static ElementaryRotation multiply(@Nonnull ElementaryRotation left, double right)
    {
        return left.multiply(right);
    }

    /**
     * Multiplies a scalar and an {@link ElementaryRotation} together.
     */
    @Nonnull
    public static ElementaryRotation multiply(double left, @Nonnull ElementaryRotation right)
    {
        return right.multiply(left);
    }

    /**
     * Multiplies an {@link ElementaryRotation} and a {@link UnitQuaternion} together.
     */
    @Nonnull
    public static UnitQuaternion multiply(@Nonnull ElementaryRotation left, @Nonnull UnitQuaternion right)
    {
        return left.multiply(right);
    }

    /**
     * Multiplies an {@link ElementaryRotation} and a {@link Matrix3By3} together.
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull ElementaryRotation left, @Nonnull Matrix3By3 right)
    {
        return left.multiply(right);
    }

    /**
     * Multiplies two {@link ElementaryRotation} together.
     */
    @Nonnull
    public static Matrix3By3 multiply(@Nonnull ElementaryRotation left, @Nonnull ElementaryRotation right)
    {
        return left.multiply(right);
    }

    /**
     * Checks for the equality of the specified object and this {@link ElementaryRotation}.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ElementaryRotation && equalsType((ElementaryRotation) obj);
    }

    /**
     * Checks for the equality of the specified {@link ElementaryRotation} and this one.
     */
    @Override
    public final boolean equalsType(@Nonnull ElementaryRotation other)
    {
        // Angles compare exactly, so rotations that differ by a full turn or by rounding are
        // unequal. Use equalsEpsilon for tolerant checks.
        return m_axis == other.m_axis && m_angle == other.m_angle;
    }

    /**
     * Checks for the approximate equality of the specified {@link ElementaryRotation} and this one.
     * <p>
     * This checks if the {@link AxisIndicator} indicators for the two elementary rotations are identical 
     * and if the angles of the two rotations are within a given value.
     */
    public final boolean equalsEpsilon(@Nonnull ElementaryRotation other, double epsilon)
    {
        // The axis must still match exactly. The bound is inclusive, so a difference of exactly
        // epsilon counts as equal.
        return m_axis == other.m_axis && Math.abs(m_angle - other.m_angle) <= epsilon;
    }

    /**
     * Gets the hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        return HashCode.combine(m_axis.hashCode(), Double.hashCode(m_angle == 0.0 ? 0.0 : m_angle));
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString()
    {
        return StringHelper.format("{0}, {1}", m_axis, m_angle);
    }

    /**
     * Checks for the equality of two {@link ElementaryRotation} instances.
     */
    public static boolean equals(@Nonnull ElementaryRotation date1, @Nonnull ElementaryRotation date2)
    {
        return date1.equalsType(date2);
    }

    /**
     * Checks for the inequality of two {@link ElementaryRotation} instances.
     */
    public static boolean notEquals(@Nonnull ElementaryRotation date1, @Nonnull ElementaryRotation date2)
    {
        return !date1.equalsType(date2);
    }

    /**
     * The no-argument constructor leaves this default axis and an angle of 0.
     */
    @Nonnull
    private AxisIndicator m_axis = AxisIndicator.getDefault();
    private double m_angle;
}
