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
 * Represents an angle-axis rotation; this is a rotation by an angle about an axis that defines a reference frame relative to a parent reference frame.
 */
public final class AngleAxisRotation implements IEquatable<AngleAxisRotation>, ImmutableValueType
{
	// Constants:
	private static final int ElementLength = 4;

	// Static Fields:
	@Nonnull
	private static AngleAxisRotation s_zero = new AngleAxisRotation(0, UnitCartesian.getUnitX());

	// Fields:
	private double m_angle;
	/**
	 * The no-argument constructor leaves the angle at 0 and this default-constructed axis.
	 */
	@Nonnull
	private UnitCartesian m_axis = new UnitCartesian();

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class with default values.
	 **/
	public AngleAxisRotation()
	{
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param angle Angle (rad).
	 * @param axis  Unit vector defining the axis about which the system is rotated.
	 */
	public AngleAxisRotation(double angle, @Nonnull UnitCartesian axis)
	{
		m_angle = angle;
		m_axis = axis;
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param sequence Euler sequence to convert to an angle-axis rotation.
	 */
	public AngleAxisRotation(@Nonnull EulerSequence sequence)
	{
		// This converts Euler sequence to matrix, then to quaternion, then to angle-axis.
		this(new Matrix3By3(sequence));
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param roll Yaw-pitch-roll to convert to an angle-axis rotation.
	 */
	public AngleAxisRotation(@Nonnull YawPitchRoll roll)
	{
		this(new EulerSequence(roll));
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param rotation Elementary rotation to convert to an angle-axis rotation.
	 */
	public AngleAxisRotation(@Nonnull ElementaryRotation rotation)
	{
		m_angle = rotation.getAngle();

		// FIRST, SECOND and THIRD map to the x, y and z unit axes. Any other value throws instead
		// of leaving m_axis at its default.
		switch (rotation.getAxis())
		{
			case THIRD:
				m_axis = UnitCartesian.getUnitZ();
				break;
			case SECOND:
				m_axis = UnitCartesian.getUnitY();
				break;
			case FIRST:
				m_axis = UnitCartesian.getUnitX();
				break;
			default:
				throw new UnsupportedCaseException(Localization.getRotationUsesIncorrectAxis());
		}
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param quaternion Quaternion to convert to an angle-axis rotation.
	 */
	public AngleAxisRotation(@Nonnull UnitQuaternion quaternion)
	{
		// The exact identity has a zero vector part, which cannot be normalized into an axis, so
		// it gets a fixed x axis and zero angle. Quaternions only near identity take the general
		// branch.
		if (UnitQuaternion.equals(quaternion, UnitQuaternion.getIdentity()))
		{
			// angle and axis can be anything as long as angle ~0
			m_axis = new UnitCartesian(1, 0, 0);
			m_angle = 0.0;
		}
		else
		{
			// Compute the axis and the angle in one step from the vector and scalar parts of the quaternion.
			// angle = 2 * atan2(imaginaryPart.Magnitude, scalarPart), axis = imaginaryPart.Normalize()
			Cartesian vectorPart = new Cartesian(quaternion.getX(), quaternion.getY(), quaternion.getZ());
			double scalar = quaternion.getW();
			// The magnitude is never negative, so atan2 lies in [0, π] and the angle lies in [0,
			// 2π]. A negative scalar part gives an angle above π. Example: w = 0.7071, z = 0.7071
			// gives atan2 = π/4, so the angle is π/2 about +z.
			m_angle = 2.0 * Math.atan2(vectorPart.getMagnitude(), scalar);
			m_axis = vectorPart.normalize();
		}
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param matrix Matrix to convert to angle-axis rotation.
	 */
	public AngleAxisRotation(@Nonnull Matrix3By3 matrix)
	{
		// A matrix is converted through a quaternion, so it reaches the identity special case
		// above.
		this(new UnitQuaternion(matrix));
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param elements Must be an array (or compatible container) with at least 4 elements; the object will be constructed from elements [0, 1, 2, 3].
	 */
	public AngleAxisRotation(@Nonnull double[] elements)
	{
		this(elements, 0);
	}

	/**
	 * Initializes a new instance of the {@link AngleAxisRotation} class.
	 *
	 * @param elements    Must be an array (or compatible container) with at least 4 elements; the object will be constructed from elements [startIndex, startIndex + 1, startIndex + 2, startIndex + 3].
	 * @param startIndex  The start index.
	 */
	public AngleAxisRotation(@Nonnull double[] elements, int startIndex)
	{
		// Check to make sure the input array is not null.
		if (elements == null)
		{
			throw new ArgumentNullException("elements");
		}

		// Check to make sure the input array has enough elements.
		if (startIndex >= elements.length || (elements.length - startIndex) < ElementLength)
		{
			throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(AngleAxisRotation.class, ElementLength));
		}

		// Set the fields of this instance.
		m_angle = elements[startIndex + 0];
		m_axis = new UnitCartesian(
			elements[startIndex + 1],
			elements[startIndex + 2],
			elements[startIndex + 3]);
	}

	// Static Properties:

	/**
	 * Gets an angle-axis rotation with an angle of zero about [1,0,0] (the +x axis).
	 *
	 * @return An angle-axis rotation with an angle of zero about [1,0,0] (the +x axis).
	 */
	@Nonnull
	public static AngleAxisRotation getZero() { return s_zero; }

	// Properties:

	/**
	 * Gets the angle (rad).
	 * <value>The angle (rad).</value>
	 *
	 * @return The angle (rad).
	 */
	public final double getAngle() { return m_angle; }

	/**
	 * Gets the axis unit vector.
	 * <value>The axis unit vector.</value>
	 *
	 * @return The axis unit vector.
	 */
	@Nonnull
	public final UnitCartesian getAxis() { return m_axis; }

	// Operators:

	/**
	 * Gets an angle-axis rotation with the angle multiplied by a scale factor.
	 *
	 * @param lhs   Left-hand side angle-axis rotation.
	 * @param scale Scale factor.
	 *
	 * @return An angle-axis rotation with the angle multiplied by a scale factor; the axis remains the same.
	 */
	@Nonnull
	public static AngleAxisRotation multiply(@Nonnull AngleAxisRotation lhs, double scale)
	{
		return lhs.multiply(scale);
	}

	/**
	 * Gets an angle-axis rotation with the angle multiplied by a scale factor.
	 *
	 * @param scale Scale factor.
	 * @param rhs   Right-hand side angle-axis rotation.
	 *
	 * @return An angle-axis rotation with the angle multiplied by a scale factor; the axis remains the same.
	 */
	@Nonnull
	public static AngleAxisRotation multiply(double scale, @Nonnull AngleAxisRotation rhs)
	{
		return rhs.multiply(scale);
	}

	// Methods:

	/**
	 * Gets an angle-axis that has the same rotation as this angle-axis but is defined from a target frame to its parent frame.
	 *
	 * @return An angle-axis that has the same rotation as this angle-axis but is defined from a target frame to its parent frame.
	 */
	@Nonnull
	public final AngleAxisRotation invert()
	{
		// Only the angle is negated; the axis is kept, so the result rotates back about the same
		// axis.
		return new AngleAxisRotation(-m_angle, m_axis);
	}

	/**
	 * Gets an angle-axis with the angle multiplied by a scale factor.
	 *
	 * @param scale Scale factor.
	 *
	 * @return An angle-axis with the angle multiplied by a scale factor; the axis remains the same.
	 */
	@Nonnull
	public final AngleAxisRotation multiply(double scale)
	{
		// Scaling touches only the angle. A scale of 0 gives a zero rotation about the same axis,
		// not s_zero.
		return new AngleAxisRotation(m_angle * scale, m_axis);
	}

	/**
	 * Gets the length of vector (elements).
	 * <p/>
	 * <value>The length.</value>
	 *
	 * @return The length.
	 */
	public final int getLength() { return ElementLength; }

	/**
	 * Gets the element with the specified index.
	 * <p/>
	 * <value>The element at the specified index.</value>
	 *
	 * @param index Index of the element to get.
	 *
	 * @return The element with the specified index.
	 */
	public final double get(final int index)
	{
		// Index order matches the array constructor, so reading indices 0 to 3 into an array and
		// passing it back rebuilds an equal instance.
		switch (index)
		{
			case 0:
				return m_angle;
			case 1:
				return m_axis.getX();
			case 2:
				return m_axis.getY();
			case 3:
				return m_axis.getZ();
			default:
				throw new ArgumentOutOfRangeException("index");
		}
	}

	// Overrides:

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof AngleAxisRotation && equalsType((AngleAxisRotation)obj);
	}

	/**
	 * Checks if two angle-axis rotations are equal - no tolerance.
	 *
	 * @param other  Other rotation.
	 *
	 * @return True if they are equal.
	 */
	@Override
	public final boolean equalsType(@Nonnull AngleAxisRotation other)
	{
		// Exact comparison of the stored values: rotations that match physically but are stored
		// differently are unequal, such as the angle plus 2π or the negated angle about the
		// negated axis.
		return m_angle == other.m_angle && UnitCartesian.equals(m_axis, other.m_axis);
	}

	/**
	 * Checks if two angle-axis rotations are equal - within a tolerance.
	 *
	 * @param other     Other rotation.
	 * @param epsilon  Tolerance (rad) and (unitless).
	 *
	 * @return True if they are equal.
	 */
	public final boolean equalsEpsilon(@Nonnull AngleAxisRotation other, double epsilon)
	{
		// One epsilon bounds both the angle in radians and the unitless axis comparison.
		return (Math.abs(m_angle - other.m_angle) <= epsilon) && (m_axis.equalsEpsilon(other.m_axis, epsilon));
	}

	@Override
	public int hashCode()
	{
		// This hashes the same two fields that equalsType compares.
		return HashCode.combine(
			Double.hashCode(m_angle + 0.0),
			m_axis.hashCode());
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, {1}", m_angle, m_axis);
	}

	/**
	 * left must not be null; the call goes through its instance method.
	 */
	public static boolean equals(@Nonnull AngleAxisRotation left, @Nonnull AngleAxisRotation right)
	{
		return left.equalsType(right);
	}

	public static boolean notEquals(@Nonnull AngleAxisRotation left, @Nonnull AngleAxisRotation right)
	{
		return !left.equalsType(right);
	}
}
