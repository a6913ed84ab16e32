package agi.foundation.coordinates;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 A type containing three elementary rotations about axes referenced relative to the object itself, thereby transforming between the original reference frame and the frame created after rotating about the third axis by the third angle,
 rotating about the second axis by the second angle, and rotating about the first axis by the first angle.
 */
public final class EulerSequence implements IEquatable<EulerSequence>, ImmutableValueType {
    /**
     Creates a new instance of the {@link EulerSequence} class.
    */

    public EulerSequence() {
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using angles and a rotation sequence.
     
     @param first The first angle.
     @param second The second angle.
     @param third The third angle.
     @param sequence The rotation sequence.
    */
    public EulerSequence(double first, double second, double third, @Nonnull EulerSequenceIndicator sequence) {
        // The axes come from the sequence indicator and the three angles are used as given, with
        // no normalization. An indicator outside the twelve cases makes firstAxis throw
        // UnsupportedCaseException before any field is assigned.
        m_first = new ElementaryRotation(firstAxis(sequence), first);
        m_second = new ElementaryRotation(secondAxis(sequence), second);
        m_third = new ElementaryRotation(thirdAxis(sequence), third);
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using three elementary rotations.
     
     @param first The first elementary rotation.
     @param second The second elementary rotation.
     @param third The third elementary rotation.
    */
    public EulerSequence(@Nonnull ElementaryRotation first, @Nonnull ElementaryRotation second, @Nonnull ElementaryRotation third) {
        // The axes are stored without checking that they form a valid sequence. Two equal adjacent
        // axes, such as FIRST then FIRST, are accepted here but make getSequence throw
        // UnsupportedCaseException later.
        m_first = first;
        m_second = second;
        m_third = third;
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using the yaw, pitch, roll form of Euler Angles.
     
     @param roll The {@link YawPitchRoll} instance to create the new {@link EulerSequence} instance from.
    */
    public EulerSequence(@Nonnull YawPitchRoll roll) {
        // The order is reversed: the yaw-pitch-roll third rotation becomes this sequence's first,
        // and its first becomes this sequence's third. Rotations do not commute in general, so
        // swapping these assignments would change the attitude, not just the labels.
        m_first = roll.getThirdRotation();
        m_second = roll.getSecondRotation();
        m_third = roll.getFirstRotation();
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using a transform matrix and a rotation sequence.
     
     @param matrix The transform matrix.
     @param sequence The rotation sequence.
    */
    public EulerSequence(@Nonnull Matrix3By3 matrix, @Nonnull EulerSequenceIndicator sequence) {
        // Each case reads the angles back out of the matrix with the element formulas for that
        // sequence. Symmetric sequences (121, 131, 212, 232, 313, 323) take the middle angle from
        // acos, so it lies in [0, π]. The others use asin, so it lies in [-π/2, π/2]. The outer
        // angles come from atan2 and lie in [-π, π]. A matrix element that rounding pushes just
        // past ±1 makes acos or asin return NaN. When the middle angle reaches the end of its
        // range, the other entries in that element's row and column go to zero. The atan2
        // arguments then collapse toward zero, so the first and third angles can no longer be told
        // apart and their split is set by rounding.
        switch (sequence) {
            case EULER121: // 1, 2, 1
            {
                double angle1 = Math.atan2(matrix.getM12(), -matrix.getM13());
                m_first = new ElementaryRotation(AxisIndicator.FIRST, angle1);

                double angle2 = Math.acos(matrix.getM11());
                m_second = new ElementaryRotation(AxisIndicator.SECOND, angle2);

                double angle3 = Math.atan2(matrix.getM21(), matrix.getM31());
                m_third = new ElementaryRotation(AxisIndicator.FIRST, angle3);
            }
            break;
            case EULER123: // 1, 2, 3
            {
                double angle1 = Math.atan2(-matrix.getM32(), matrix.getM33());
                m_first = new ElementaryRotation(AxisIndicator.FIRST, angle1);

                double angle2 = Math.asin(matrix.getM31());
                m_second = new ElementaryRotation(AxisIndicator.SECOND, angle2);

                double angle3 = Math.atan2(-matrix.getM21(), matrix.getM11());
                m_third = new ElementaryRotation(AxisIndicator.THIRD, angle3);
            }
            break;
            case EULER131: // 1, 3, 1
            {
                double angle1 = Math.atan2(matrix.getM13(), matrix.getM12());
                m_first = new ElementaryRotation(AxisIndicator.FIRST, angle1);

                double angle2 = Math.acos(matrix.getM11());
                m_second = new ElementaryRotation(AxisIndicator.THIRD, angle2);

                double angle3 = Math.atan2(matrix.getM31(), -matrix.getM21());
                m_third = new ElementaryRotation(AxisIndicator.FIRST, angle3);
            }
            break;
            case EULER132: // 1, 3, 2
            {
                double angle1 = Math.atan2(matrix.getM23(), matrix.getM22());
                m_first = new ElementaryRotation(AxisIndicator.FIRST, angle1);

                double angle2 = Math.asin(-matrix.getM21());
                m_second = new ElementaryRotation(AxisIndicator.THIRD, angle2);

                double angle3 = Math.atan2(matrix.getM31(), matrix.getM11());
                m_third = new ElementaryRotation(AxisIndicator.SECOND, angle3);
            }
            break;
            case EULER212: //2, 1, 2
            {
                double angle1 = Math.atan2(matrix.getM21(), matrix.getM23());
                m_first = new ElementaryRotation(AxisIndicator.SECOND, angle1);

                double angle2 = Math.acos(matrix.getM22());
                m_second = new ElementaryRotation(AxisIndicator.FIRST, angle2);

                double angle3 = Math.atan2(matrix.getM12(), -matrix.getM32());
                m_third = new ElementaryRotation(AxisIndicator.SECOND, angle3);
            }
            break;
            case EULER213: // 2, 1, 3
            {
                double angle1 = Math.atan2(matrix.getM31(), matrix.getM33());
                m_first = new ElementaryRotation(AxisIndicator.SECOND, angle1);

                double angle2 = Math.asin(-matrix.getM32());
                m_second = new ElementaryRotation(AxisIndicator.FIRST, angle2);

                double angle3 = Math.atan2(matrix.getM12(), matrix.getM22());
                m_third = new ElementaryRotation(AxisIndicator.THIRD, angle3);
            }
            break;
            case EULER231: // 2, 3, 1
            {
                double angle1 = Math.atan2(-matrix.getM13(), matrix.getM11());
                m_first = new ElementaryRotation(AxisIndicator.SECOND, angle1);

                double angle2 = Math.asin(matrix.getM12());
                m_second = new ElementaryRotation(AxisIndicator.THIRD, angle2);

                double angle3 = Math.atan2(-matrix.getM32(), matrix.getM22());
                m_third = new ElementaryRotation(AxisIndicator.FIRST, angle3);
            }

            break;
            case EULER232: // 2, 3, 2
            {
                double angle1 = Math.atan2(matrix.getM23(), -matrix.getM21());
                m_first = new ElementaryRotation(AxisIndicator.SECOND, angle1);

                double angle2 = Math.acos(matrix.getM22());
                m_second = new ElementaryRotation(AxisIndicator.THIRD, angle2);

                double angle3 = Math.atan2(matrix.getM32(), matrix.getM12());
                m_third = new ElementaryRotation(AxisIndicator.SECOND, angle3);
            }

            break;
            case EULER312: // 3, 1, 2
            {
                double angle1 = Math.atan2(-matrix.getM21(), matrix.getM22());
                m_first = new ElementaryRotation(AxisIndicator.THIRD, angle1);

                double angle2 = Math.asin(matrix.getM23());
                m_second = new ElementaryRotation(AxisIndicator.FIRST, angle2);

                double angle3 = Math.atan2(-matrix.getM13(), matrix.getM33());
                m_third = new ElementaryRotation(AxisIndicator.SECOND, angle3);
            }

            break;
            case EULER313: // 3, 1, 3
            {
                double angle1 = Math.atan2(matrix.getM31(), -matrix.getM32());
                m_first = new ElementaryRotation(AxisIndicator.THIRD, angle1);

                double angle2 = Math.acos(matrix.getM33());
                m_second = new ElementaryRotation(AxisIndicator.FIRST, angle2);

                double angle3 = Math.atan2(matrix.getM13(), matrix.getM23());
                m_third = new ElementaryRotation(AxisIndicator.THIRD, angle3);
            }

            break;
            case EULER321: // 3, 2, 1
            {
                double angle1 = Math.atan2(matrix.getM12(), matrix.getM11());
                m_first = new ElementaryRotation(AxisIndicator.THIRD, angle1);

                // Example: with M13 = -0.5 the second angle is asin(0.5) = π/6, which is 30
                // degrees.
                double angle2 = Math.asin(-matrix.getM13());
                m_second = new ElementaryRotation(AxisIndicator.SECOND, angle2);

                double angle3 = Math.atan2(matrix.getM23(), matrix.getM33());
                m_third = new ElementaryRotation(AxisIndicator.FIRST, angle3);
            }

            break;
            case EULER323: // 3, 2, 3
            {
                double angle1 = Math.atan2(matrix.getM32(), matrix.getM31());
                m_first = new ElementaryRotation(AxisIndicator.THIRD, angle1);

                double angle2 = Math.acos(matrix.getM33());
                m_second = new ElementaryRotation(AxisIndicator.SECOND, angle2);

                double angle3 = Math.atan2(matrix.getM23(), -matrix.getM13());
                m_third = new ElementaryRotation(AxisIndicator.THIRD, angle3);
            }

            break;
            default:
                // Unreachable for the twelve defined indicators. A null sequence throws
                // NullPointerException at the switch instead.
                throw new UnsupportedCaseException();
        }
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using a unit quaternion and a rotation sequence.
     
     @param quaternion The unit quaternion.
     @param sequence The rotation sequence.
    */
    public EulerSequence(@Nonnull UnitQuaternion quaternion, @Nonnull EulerSequenceIndicator sequence) {
        // The quaternion is converted to a matrix first, so the matrix constructor's angle ranges
        // and its NaN behavior near ±1 apply here too.
        this(new Matrix3By3(quaternion), sequence);
    }

    /**
     Initializes a new instance of the {@link EulerSequence} class using an angle-axis rotation and a rotation sequence.
     
     @param angleAxis The angle-axis rotation.
     @param sequence The rotation sequence.
    */
    public EulerSequence(@Nonnull AngleAxisRotation angleAxis, @Nonnull EulerSequenceIndicator sequence) {
        // The rotation is converted to a matrix first, so the same extraction rules and ranges
        // apply as for the matrix constructor.
        this(new Matrix3By3(angleAxis), sequence);
    }

    /**
     Creates a sequence indicator from a rotation axis sequence
     
     @param firstAxis The first axis indicator
     @param secondAxis The second axis indicator
     @param thirdAxis The third axis indicator
     @return The sequence indicator
    */
    @Nonnull
    public static EulerSequenceIndicator indicator(@Nonnull AxisIndicator firstAxis, @Nonnull AxisIndicator secondAxis, @Nonnull AxisIndicator thirdAxis) {
        // Only the twelve sequences with no repeated adjacent axis are accepted. The first and
        // third axes may match, as in 313, but a pair like THIRD, THIRD throws
        // UnsupportedCaseException. A null axis throws NullPointerException at the switch.
        switch (firstAxis) {
            case THIRD:
                switch (secondAxis) {
                    case FIRST:
                        switch (thirdAxis) {
                            case THIRD:
                                return EulerSequenceIndicator.EULER313;
                            case SECOND:
                                return EulerSequenceIndicator.EULER312;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    case SECOND:
                        switch (thirdAxis) {
                            case FIRST:
                                return EulerSequenceIndicator.EULER321;
                            case THIRD:
                                return EulerSequenceIndicator.EULER323;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    default:
                        throw new UnsupportedCaseException();
                }
            case FIRST:
                switch (secondAxis) {
                    case SECOND:
                        switch (thirdAxis) {
                            case FIRST:
                                return EulerSequenceIndicator.EULER121;
                            case THIRD:
                                return EulerSequenceIndicator.EULER123;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    case THIRD:
                        switch (thirdAxis) {
                            case FIRST:
                                return EulerSequenceIndicator.EULER131;
                            case SECOND:
                                return EulerSequenceIndicator.EULER132;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    default:
                        throw new UnsupportedCaseException();
                }
            case SECOND:
                switch (secondAxis) {
                    case FIRST:
                        switch (thirdAxis) {
                            case SECOND:
                                return EulerSequenceIndicator.EULER212;
                            case THIRD:
                                return EulerSequenceIndicator.EULER213;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    case THIRD:
                        switch (thirdAxis) {
                            case FIRST:
                                return EulerSequenceIndicator.EULER231;
                            case SECOND:
                                return EulerSequenceIndicator.EULER232;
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
     Gets the first axis of the specified sequence indicator.
     
     @param indicator The sequence indicator.
     @return The first axis of the specified sequence indicator.
    */
    @Nonnull
    public static AxisIndicator firstAxis(@Nonnull EulerSequenceIndicator indicator) {
        // This lookup, together with secondAxis, thirdAxis and indicator, must map each of the
        // twelve values consistently. The axis-and-angle constructor and getSequence depend on
        // reading the axes and passing them back to indicator to return the original value.
        switch (indicator) {
            case EULER121:
            case EULER123:
            case EULER131:
            case EULER132:
                return AxisIndicator.FIRST;
            case EULER212:
            case EULER213:
            case EULER231:
            case EULER232:
                return AxisIndicator.SECOND;
            case EULER312:
            case EULER313:
            case EULER321:
            case EULER323:
                return AxisIndicator.THIRD;
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Gets the second axis of the specified sequence indicator.
     
     @param indicator The sequence indicator.
     @return The second axis of the specified sequence indicator.
    */
    @Nonnull
    public static AxisIndicator secondAxis(@Nonnull EulerSequenceIndicator indicator) {
        switch (indicator) {
            case EULER121:
            case EULER123:
            case EULER321:
            case EULER323:
                return AxisIndicator.SECOND;
            case EULER131:
            case EULER132:
            case EULER231:
            case EULER232:
                return AxisIndicator.THIRD;
            case EULER212:
            case EULER213:
            case EULER312:
            case EULER313:
                return AxisIndicator.FIRST;
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Gets the third axis of the specified sequence indicator.
     
     @param indicator The sequence indicator.
     @return The third axis of the specified sequence indicator.
    */
    @Nonnull
    public static AxisIndicator thirdAxis(@Nonnull EulerSequenceIndicator indicator) {
        switch (indicator) {
            case EULER121:
            case EULER131:
            case EULER231:
            case EULER321:
                return AxisIndicator.FIRST;
            case EULER123:
            case EULER213:
            case EULER313:
            case EULER323:
                return AxisIndicator.THIRD;
            case EULER132:
            case EULER212:
            case EULER232:
            case EULER312:
                return AxisIndicator.SECOND;
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Gets the first elementary rotation.
    */
    @Nonnull
    public final ElementaryRotation getFirstRotation() {
        return m_first;
    }

    /**
     Gets the second elementary rotation.
    */
    @Nonnull
    public final ElementaryRotation getSecondRotation() {
        return m_second;
    }

    /**
     Gets the third elementary rotation.
    */
    @Nonnull
    public final ElementaryRotation getThirdRotation() {
        return m_third;
    }

    /**
     Gets the sequence indicator.
    */
    @Nonnull
    public final EulerSequenceIndicator getSequence() {
        // The sequence is not stored but derived from the three axes on every call. It therefore
        // throws UnsupportedCaseException for rotations whose axes do not form one of the twelve
        // sequences.
        return indicator(m_first.getAxis(), m_second.getAxis(), m_third.getAxis());
    }

    /**
     Gets the inverse of the rotation.
     
     @return The inverse of the <see cref="EulerSequence" /> instance.
    */
    @Nonnull
    public final EulerSequence invert() {
        // Undoing A then B then C means undoing C, then B, then A, so the order is reversed as
        // well as each rotation inverted. Example: a 1-2-3 sequence becomes a 3-2-1 sequence, and
        // a 3-1-3 sequence stays 3-1-3.
        return new EulerSequence(m_third.invert(), m_second.invert(), m_first.invert());
    }

    @Override
    public boolean equals(Object obj) {
        // This is an exact comparison of all three rotations in order. Sequences that describe the
        // same attitude with different axes or angles are not equal. Use equalsEpsilon for values
        // extracted from matrices or quaternions.
        return (obj instanceof EulerSequence) && this.equalsType((EulerSequence)obj);
    }

    @Override
    public final boolean equalsType(@Nonnull EulerSequence other) {
        return m_first.equalsType(other.m_first) && m_second.equalsType(other.m_second) && m_third.equalsType(other.m_third);
    }

    /**
     Checks for equality of another {@link EulerSequence} instance to this instance.
     
     @param other The instance to compare to this instance.
     @param epsilon The acceptable precision to indicate equality.
     @return Returns true if the two {@link EulerSequence} instances are equal; otherwise, false.
    */
    public final boolean equalsEpsilon(@Nonnull EulerSequence other, double epsilon) {
        // Each rotation is checked on its own with the same epsilon, and all three must pass.
        return m_first.equalsEpsilon(other.m_first, epsilon) &&
            m_second.equalsEpsilon(other.m_second, epsilon) &&
            m_third.equalsEpsilon(other.m_third, epsilon);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three rotations that equalsType compares, so exactly
        // equal instances hash alike. Instances that are equal only within an epsilon may hash
        // differently.
        return HashCode.combine(m_first.hashCode(), m_second.hashCode(), m_third.hashCode());
    }

    /**
     Returns a string representation of this object.
     
     @return A <see cref="String" /> that represents this <see cref="EulerSequence" /> instance.
    */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_first, m_second, m_third);
    }

    /**
     Compares two {@link EulerSequence} instances to confirm that they are equivalent.
     
     @param first The first instance to compare.
     @param second The second instance to compare.
     @return Returns true if the two instances of {@link EulerSequence} are equivalent; otherwise, false.
    */
    public static boolean equals(@Nonnull EulerSequence first, @Nonnull EulerSequence second) {
        // A null argument throws NullPointerException here rather than comparing as unequal.
        return first.equalsType(second);
    }

    /**
     Compares two {@link EulerSequence} instances to confirm that they are not equivalent.
     
     @param first The first instance to compare.
     @param second The second instance to compare.
     @return Returns true if the two instances of {@link EulerSequence} are not equivalent; otherwise, false.
    */
    public static boolean notEquals(@Nonnull EulerSequence first, @Nonnull EulerSequence second) {
        return !first.equalsType(second);
    }

    /** The first elementary rotation. */
    @Nonnull
    private ElementaryRotation m_first = new ElementaryRotation();

    /** The second elementary rotation. */
    @Nonnull
    private ElementaryRotation m_second = new ElementaryRotation();

    /** The third elementary rotation. */
    @Nonnull
    private ElementaryRotation m_third = new ElementaryRotation();
}
