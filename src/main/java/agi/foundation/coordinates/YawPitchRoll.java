package agi.foundation.coordinates;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Describes the Yaw-Pitch-Roll (YPR) sequences of elementary rotations.
 * 
 * <p>This is a compound rotation, being the composition of three rotations, each about an axis (X, Y, or Z).
 * The axes are enumerated as follows:
 * <ul>
 * <li><b>X</b> = 1 = <b>Roll</b>;</li>
 * <li><b>Y</b> = 2 = <b>Pitch</b>;</li>
 * <li><b>Z</b> = 3 = <b>Yaw</b>.</li>
 * </ul></p>
 * 
 * <p>The following table enumerates rotations described by the full set of allowable sequences:</p>
 * 
 * <table border="0" cellspacing="5">
 * <tr align="left">
 * <th>Indicator</th>
 * <th>Name</th>
 * <th>Enumeration</th>
 * </tr>
 * <tr>
 * <td>YPR</td>
 * <td>Yaw-Pitch-Roll</td>
 * <td>321</td>
 * </tr>
 * <tr>
 * <td>YRP</td>
 * <td>Yaw-Roll-Pitch</td>
 * <td>312</td>
 * </tr>
 * <tr>
 * <td>PRY</td>
 * <td>Pitch-Roll-Yaw</td>
 * <td>213</td>
 * </tr>
 * <tr>
 * <td>PYR</td>
 * <td>Pitch-Yaw-Roll</td>
 * <td>231</td>
 * </tr>
 * <tr>
 * <td>RYP</td>
 * <td>Roll-Yaw-Pitch</td>
 * <td>132</td>
 * </tr>
 * <tr>
 * <td>RPY</td>
 * <td>Roll-Pitch-Yaw</td>
 * <td>123</td>
 * </tr>
 * <tr>
 * <td>YPY</td>
 * <td>Yaw-Pitch-Yaw</td>
 * <td>323</td>
 * </tr>
 * <tr>
 * <td>YRY</td>
 * <td>Yaw-Roll-Yaw</td>
 * <td>313</td>
 * </tr>
 * <tr>
 * <td>PRP</td>
 * <td>Pitch-Roll-Pitch</td>
 * <td>212</td>
 * </tr>
 * <tr>
 * <td>PYP</td>
 * <td>Pitch-Yaw-Pitch</td>
 * <td>232</td>
 * </tr>
 * <tr>
 * <td>RYR</td>
 * <td>Roll-Yaw-Roll</td>
 * <td>131</td>
 * </tr>
 * <tr>
 * <td>RPR</td>
 * <td>Roll-Pitch-Roll</td>
 * <td>121</td>
 * </tr>
 * </table>
 */
public final class YawPitchRoll implements IEquatable<YawPitchRoll>, ImmutableValueType
{
    /**
     * Initializes a new <see cref="YawPitchRoll" /> structure using default elementary rotations.
     */
    public YawPitchRoll()
    {
    }

    /**
     * Initializes a new <see cref="YawPitchRoll" /> using specified angles and the specified sequence indicator.
     * @param firstAngle First angle, in radians.
     * @param secondAngle Second angle, in radians.
     * @param thirdAngle Third angle, in radians.
     * @param sequence The YawPitchRoll sequence indicator.
     */
    public YawPitchRoll(double firstAngle, double secondAngle, double thirdAngle, @Nonnull YawPitchRollIndicator sequence)
    {
        // Each angle pairs with the axis the indicator puts at that position. For PYR, firstAngle
        // turns about SECOND, secondAngle about THIRD and thirdAngle about FIRST.
        m_first = new ElementaryRotation(firstAxis(sequence), firstAngle);
        m_second = new ElementaryRotation(secondAxis(sequence), secondAngle);
        m_third = new ElementaryRotation(thirdAxis(sequence), thirdAngle);
    }

    /**
     * Initializes a new <see cref="YawPitchRoll" /> using specified elementary rotations in first-to-third order.
     * @param first First rotation.
     * @param second Second rotation.
     * @param third Third rotation.
     */
    public YawPitchRoll(@Nonnull ElementaryRotation first, @Nonnull ElementaryRotation second, @Nonnull ElementaryRotation third)
    {
        // No check is made here that the axes form one of the twelve indicators. If two adjacent
        // axes match, getSequence throws.
        m_first = first;
        m_second = second;
        m_third = third;
    }

    /**
     * Initializes a new <see cref="YawPitchRoll" /> using specified EulerSequence.
     * @param sequence Euler sequence.
     */
    public YawPitchRoll(@Nonnull EulerSequence sequence)
    {
        // The order is reversed: this type's first rotation is the Euler sequence's third. The
        // matrix constructor undoes this by passing the axes reversed.
        m_first = sequence.getThirdRotation();
        m_second = sequence.getSecondRotation();
        m_third = sequence.getFirstRotation();
    }

    /**
     * Initializes a new instance of the <see cref="YawPitchRoll" /> structure,
     * using the specified rotation matrix and the specified sequence indicator.
     * @param rotationMatrix Rotation matrix.
     * @param sequence The YawPitchRoll sequence indicator.
     */
    public YawPitchRoll(@Nonnull Matrix3By3 rotationMatrix, @Nonnull YawPitchRollIndicator sequence)
    {
        // The axes are handed over in reverse order, third to first, because the EulerSequence
        // constructor above flips them back. For YPR (3,2,1), the Euler indicator is built from
        // 1,2,3, and the stored rotations come back in the order 3,2,1.
        this(new EulerSequence(rotationMatrix, EulerSequence.indicator(thirdAxis(sequence), secondAxis(sequence), firstAxis(sequence))));
    }

    /**
     * Initializes a new instance of the <see cref="YawPitchRoll" /> structure,
     * using the specified UnitQuaternion and the specified sequence indicator.
     * @param orientation Normalized quaternion to represent rotation.
     * @param sequence The YawPitchRoll sequence indicator.
     */
    public YawPitchRoll(@Nonnull UnitQuaternion orientation, @Nonnull YawPitchRollIndicator sequence)
    {
        // The quaternion goes through a rotation matrix, so it follows the same reversed-order
        // decomposition as the matrix constructor.
        this(new Matrix3By3(orientation), sequence);
    }

    /**
     * Initializes a new instance of the <see cref="YawPitchRoll" /> structure,
     * using the specified AngleAxisRotation and the specified sequence indicator.
     * @param rotation Angle-axis rotation.
     * @param sequence The YawPitchRoll sequence indicator.
     */
    public YawPitchRoll(@Nonnull AngleAxisRotation rotation, @Nonnull YawPitchRollIndicator sequence)
    {
        // The angle-axis rotation goes through a rotation matrix in the same way.
        this(new Matrix3By3(rotation), sequence);
    }

    /**
     * Gets the fully qualified sequence enumerator for the specified sequence.
     * @param firstAxis Axis of first rotation.
     * @param secondAxis Axis of second rotation.
     * @param thirdAxis Axis of third rotation.
     * @return The fully qualified sequence enumerator.
     */
    @Nonnull
    public static YawPitchRollIndicator indicator(@Nonnull AxisIndicator firstAxis, @Nonnull AxisIndicator secondAxis, @Nonnull AxisIndicator thirdAxis)
    {
        // Only twelve axis triples are valid. The first and third axes may match, as in RPR, but
        // adjacent axes may not. FIRST,FIRST,anything or SECOND,SECOND,anything reaches a default
        // branch and throws UnsupportedCaseException. FIRST,SECOND,THIRD gives RPY (123).
        switch (firstAxis)
        {
        case FIRST:
            switch (secondAxis)
            {
            case SECOND:
                switch (thirdAxis)
                {
                case FIRST:
                    return YawPitchRollIndicator.RPR;
                case THIRD:
                    return YawPitchRollIndicator.RPY;
                default:
                    throw new UnsupportedCaseException();
                }
            case THIRD:
                switch (thirdAxis)
                {
                case FIRST:
                    return YawPitchRollIndicator.RYR;
                case SECOND:
                    return YawPitchRollIndicator.RYP;
                default:
                    throw new UnsupportedCaseException();
                }
            default:
                throw new UnsupportedCaseException();
            }
        case SECOND:
            switch (secondAxis)
            {
            case THIRD:
                switch (thirdAxis)
                {
                case FIRST:
                    return YawPitchRollIndicator.PYR;
                case SECOND:
                    return YawPitchRollIndicator.PYP;
                default:
                    throw new UnsupportedCaseException();
                }
            case FIRST:
                switch (thirdAxis)
                {
                case THIRD:
                    return YawPitchRollIndicator.PRY;
                case SECOND:
                    return YawPitchRollIndicator.PRP;
                default:
                    throw new UnsupportedCaseException();
                }
            default:
                throw new UnsupportedCaseException();
            }
        case THIRD:
            switch (secondAxis)
            {
            case FIRST:
                switch (thirdAxis)
                {
                case SECOND:
                    return YawPitchRollIndicator.YRP;
                case THIRD:
                    return YawPitchRollIndicator.YRY;
                default:
                    throw new UnsupportedCaseException();
                }
            case SECOND:
                switch (thirdAxis)
                {
                case FIRST:
                    return YawPitchRollIndicator.YPR;
                case THIRD:
                    return YawPitchRollIndicator.YPY;
                default:
                    throw new UnsupportedCaseException();
                }
            default:
                throw new UnsupportedCaseException();
            }
        default:
            throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the Axis of first rotation.
     * @param sequence The YawPitchRoll sequence indicator.
     * @return An enum indicating the Axis of first rotation for the specified Sequence.
     */
    @Nonnull
    public static AxisIndicator firstAxis(@Nonnull YawPitchRollIndicator sequence)
    {
        // The letters map to axes as R = FIRST, P = SECOND and Y = THIRD. This method reads the
        // first letter: YPR gives THIRD.
        switch (sequence)
        {
        case YPR:
        case YRP:
        case YPY:
        case YRY:
            return AxisIndicator.THIRD;

        case PYR:
        case PRY:
        case PYP:
        case PRP:
            return AxisIndicator.SECOND;

        case RPY:
        case RYP:
        case RPR:
        case RYR:
            return AxisIndicator.FIRST;

        default:
            throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the Axis of second rotation.
     * @param sequence The YawPitchRoll sequence indicator.
     * @return An enum indicating the Axis of second rotation for the specified Sequence.
     */
    @Nonnull
    public static AxisIndicator secondAxis(@Nonnull YawPitchRollIndicator sequence)
    {
        // This reads the middle letter of the indicator. YRP gives FIRST and RYP gives THIRD.
        switch (sequence)
        {
        case YPR:
        case YPY:
        case RPY:
        case RPR:
            return AxisIndicator.SECOND;

        case YRP:
        case YRY:
        case PRY:
        case PRP:
            return AxisIndicator.FIRST;

        case PYR:
        case PYP:
        case RYP:
        case RYR:
            return AxisIndicator.THIRD;

        default:
            throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the Axis of third rotation.
     * @param sequence The YawPitchRoll sequence indicator.
     * @return An enum indicating the Axis of third rotation for the specified Sequence.
     */
    @Nonnull
    public static AxisIndicator thirdAxis(@Nonnull YawPitchRollIndicator sequence)
    {
        // This reads the last letter of the indicator. RPY gives THIRD and PRP gives SECOND.
        switch (sequence)
        {
        case YPR:
        case PYR:
        case RPR:
        case RYR:
            return AxisIndicator.FIRST;

        case YRP:
        case PYP:
        case PRP:
        case RYP:
            return AxisIndicator.SECOND;

        case YPY:
        case YRY:
        case PRY:
        case RPY:
            return AxisIndicator.THIRD;

        default:
            throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the First rotation in the ordered sequence of YawPitchRoll.
     */
    @Nonnull
    public final ElementaryRotation getFirstRotation()
    {
        return m_first;
    }

    /**
     * Gets the Second rotation in the ordered sequence of YawPitchRoll.
     */
    @Nonnull
    public final ElementaryRotation getSecondRotation()
    {
        return m_second;
    }

    /**
     * Gets the Third rotation in the ordered sequence of YawPitchRoll.
     */
    @Nonnull
    public final ElementaryRotation getThirdRotation()
    {
        return m_third;
    }

    /**
     * Gets the YawPitchRoll sequence indicator.
     */
    @Nonnull
    public final YawPitchRollIndicator getSequence()
    {
        // The indicator is rebuilt from the stored axes on every call rather than kept in a field.
        // It throws UnsupportedCaseException if those axes are not one of the twelve valid
        // triples.
        return indicator(m_first.getAxis(), m_second.getAxis(), m_third.getAxis());
    }

    /**
     * Creates a YawPitchRoll that rotates in the opposite sense as the current instance.
     * @return A YawPitchRoll instance.
     */
    @Nonnull
    public final YawPitchRoll invert()
    {
        // The inverse of a composed rotation applies the inverted parts in reverse order. The
        // inverse of a YPR instance is therefore an RPY instance, with each rotation inverted.
        return new YawPitchRoll(m_third.invert(), m_second.invert(), m_first.invert());
    }

    /**
     * Determines whether the specified object is a YawPitchRoll structure and if it is equal to the current instance.
     * @param obj The value to compare with the current instance.
     * @return true if the current instance and object are equal; otherwise, false.
     */
    @Override
    
    public boolean equals(Object obj)
    {
        // Any non-YawPitchRoll object, including null, gives false before the cast is reached.
        return obj instanceof YawPitchRoll && equalsType((YawPitchRoll)obj);
    }

    /**
     * Determines whether the specified YawPitchRoll is equal to the current instance.
     * @param other The YawPitchRoll to compare with the current instance.
     * @return true if the current instance and other are equal; otherwise, false.
     */
    @Override
    public final boolean equalsType(@Nonnull YawPitchRoll other)
    {
        // The comparison is exact and position by position. Two instances describing the same
        // orientation with different sequences or angle values are not equal.
        return m_first.equalsType(other.m_first) &&
               m_second.equalsType(other.m_second) &&
               m_third.equalsType(other.m_third);
    }

    /**
     * Compares the two YawPitchRoll and returns true if they are equal to within a specified epsilon.
     * @param other the YawPitchRoll used for comparison.
     * @param epsilon tolerance.
     * @return true if the YawPitchRoll are equal to within the epsilon; false otherwise.
     */
    public final boolean equalsEpsilon(@Nonnull YawPitchRoll other, double epsilon)
    {
        // The tolerance is applied to each rotation separately, not to the combined orientation.
        return m_first.equalsEpsilon(other.getFirstRotation(), epsilon) &&
               m_second.equalsEpsilon(other.getSecondRotation(), epsilon) &&
               m_third.equalsEpsilon(other.getThirdRotation(), epsilon);
    }

    /**
     * Returns a hash code for this instance.
     * @return A 32-bit signed integer hash code of this YawPitchRoll instance.
     */
    @Override
    
    public int hashCode()
    {
        // The hash combines the same three rotations that equalsType compares, so equal instances
        // hash alike.
        return HashCode.combine(m_first.hashCode(), m_second.hashCode(), m_third.hashCode());
    }

    /**
     * Returns a string listing the three elementary rotations of this instance.
     * @return The three rotations, separated by commas.
     */
    @Override
    
    public String toString()
    {
        return StringHelper.format("{0}, {1}, {2}", m_first, m_second, m_third);
    }

    /**
     * Determines whether two specified YawPitchRoll have the same value.
     * @param a The first YawPitchRoll to compare.
     * @param b The second YawPitchRoll to compare.
     * @return true if the value of a is the same as the value of b; otherwise, false.
     */
    public static boolean equals(@Nonnull YawPitchRoll a, @Nonnull YawPitchRoll b)
    {
        return a.equalsType(b);
    }

    /**
     * Determines whether two specified YawPitchRoll have different values.
     * @param a The first YawPitchRoll to compare.
     * @param b The second YawPitchRoll to compare.
     * @return true if the value of a is different from the value of b; otherwise, false.
     */
    public static boolean notEquals(@Nonnull YawPitchRoll a, @Nonnull YawPitchRoll b)
    {
        return !a.equalsType(b);
    }

    /**
     * These defaults hold only for the no-argument constructor. Every other constructor replaces
     * all three.
     */
    @Nonnull private ElementaryRotation m_first = new ElementaryRotation();
    @Nonnull private ElementaryRotation m_second = new ElementaryRotation();
    @Nonnull private ElementaryRotation m_third = new ElementaryRotation();
}
