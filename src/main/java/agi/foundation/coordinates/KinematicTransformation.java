package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * An immutable pairing of a translational Motion1 and a rotational Motion2. Their derivative
 * orders may differ. Every operation truncates its result to the lowest order that the request and
 * all inputs support.
 */
public final class KinematicTransformation implements IEquatable<KinematicTransformation>, ImmutableValueType
{
	/**
		 Initializes a new instance of this class with translation and rotation at rest.
	 */
	public KinematicTransformation()
	{
	}

	/**
		 Initializes a new instance of this class from specified translational motion and constant rotational motion.
	
		 @param translation
				 Translation
		 @param translationalVelocity
				 Translation velocity
		 @param translationalAcceleration
				 Translation acceleration
		 @param rotation
				 Rotation constant
		 @param rotationalVelocity
				 Rotation velocity
		 @param rotationalAcceleration
				 Rotation acceleration
	 */
	public KinematicTransformation(final @Nonnull Cartesian translation, final @Nonnull Cartesian translationalVelocity, final @Nonnull Cartesian translationalAcceleration, final @Nonnull UnitQuaternion rotation, final @Nonnull Cartesian rotationalVelocity, final @Nonnull Cartesian rotationalAcceleration)

	{
		// Velocity and acceleration are packed in that order, so they become derivatives 1 and 2
		// of the rotation.
		this(translation, translationalVelocity, translationalAcceleration, new Motion2<UnitQuaternion, Cartesian>(rotation, new Cartesian[] { rotationalVelocity, rotationalAcceleration }));
	}

	/**
		 Initializes a new instance of this class from specified translational motion and rotational motion.
	
		 @param translation
				 Translation
		 @param translationalVelocity
				 Translation velocity
		 @param translationalAcceleration
				 Translation acceleration
		 @param rotationalMotion
				 Rotational motion
	 */
	public KinematicTransformation(final @Nonnull Cartesian translation, final @Nonnull Cartesian translationalVelocity, final @Nonnull Cartesian translationalAcceleration, final @Nonnull Motion2<UnitQuaternion, Cartesian> rotationalMotion)
	{
		this(new Motion1<Cartesian>(new Cartesian[] { translation, translationalVelocity, translationalAcceleration }), rotationalMotion);
	}

	/**
		 Initializes a new instance of this class from specified translational motion and rotational motion.
	
		 @param translationalMotion
				 Translational motion
		 @param rotationalMotion
				 Rotational motion
	 */
	public KinematicTransformation(final @Nonnull Motion1<Cartesian> translationalMotion, final @Nonnull Motion2<UnitQuaternion, Cartesian> rotationalMotion)
	{
		ComponentLibrary.getCore().validateLicense();

		// The motions are stored as given; they are not copied.
		m_translationalMotion = translationalMotion;
		m_rotationalMotion = rotationalMotion;
	}

	/**
		 Gets the translational motion.
	 */
	public final @Nonnull Motion1<Cartesian> getTranslationalMotion()
	{
		return m_translationalMotion;
	}

	/**
		 Gets the rotational motion.
	 */
	public final @Nonnull Motion2<UnitQuaternion, Cartesian> getRotationalMotion()
	{
		return m_rotationalMotion;
	}

	/**
		 Gets the order of the translational motion.
	 */
	public final int getTranslationalOrder()
	{
		return m_translationalMotion.getOrder();
	}

	/**
		 Gets the order of the rotational motion.
	 */
	public final int getRotationalOrder()
	{
		return m_rotationalMotion.getOrder();
	}

	/**
		 Gets the translation.
	 */
	public final @Nonnull Cartesian getTranslation()
	{
		return m_translationalMotion.getValue();
	}

	/**
		 Gets the translational velocity.
	 */
	public final @Nonnull Cartesian getTranslationalVelocity()
	{
		// Orders are checked before indexing, so a missing derivative raises IllegalStateException
		// rather than failing inside Motion1.
		if (m_translationalMotion.getOrder() < 1)
		{
			throw new IllegalStateException(Localization.getDoesNotHaveTranslationalVelocity());
		}

		return m_translationalMotion.get(1);
	}

	/**
		 Gets the translational acceleration.
	 */
	public final @Nonnull Cartesian getTranslationalAcceleration()
	{
		if (m_translationalMotion.getOrder() < 2)
		{
			throw new IllegalStateException(Localization.getDoesNotHaveTranslationalAcceleration());
		}

		return m_translationalMotion.get(2);
	}

	/**
		 Gets the rotation.
	 */
	public final @Nonnull UnitQuaternion getRotation()
	{
		return m_rotationalMotion.getValue();
	}

	/**
		 Gets the rotation velocity.
	 */
	public final @Nonnull Cartesian getRotationalVelocity()
	{
		if (m_rotationalMotion.getOrder() < 1)
		{
			throw new IllegalStateException(Localization.getDoesNotHaveRotationalVelocity());
		}

		return m_rotationalMotion.get(1);
	}

	/**
		 Gets the rotation acceleration.
	 */
	public final @Nonnull Cartesian getRotationalAcceleration()
	{
		if (m_rotationalMotion.getOrder() < 2)
		{
			throw new IllegalStateException(Localization.getDoesNotHaveRotationalAcceleration());
		}

		return m_rotationalMotion.get(2);
	}

	/**
		 Returns the inverse of this kinematic transformation.
	
		 @return The inverse of this kinematic transformation.
	 */
	public final @Nonnull KinematicTransformation invert()
	{
		return invert(2);
	}

	/**
		 Returns the inverse of this kinematic transformation.
	
		 @param order
				 The order of the result.
				 When 0, only the value (position / rotation) will be computed.
				 When 1, the value and first derivative (velocity) will be computed.
				 When 2, the value, first, and second derivatives (acceleration) will be computed.
		 @return The inverse of this kinematic transformation.
	 */
	public final @Nonnull KinematicTransformation invert(final int order)
	{
		Motion1<Cartesian> translationalMotion = new Motion1<Cartesian>();
		Motion2<UnitQuaternion, Cartesian> rotationalMotion = RotationalTransformation.invert(m_rotationalMotion, order);

		// The inverse translation is -T expressed in the rotated frame.
		Cartesian position = m_translationalMotion.get(0).invert().rotate(m_rotationalMotion.getValue());

		// Velocity is produced only when the requested order and both stored orders are at least
		// 1. Acceleration additionally needs all three to be at least 2.
		if (order >= 1 && getRotationalOrder() >= 1 && getTranslationalOrder() >= 1)
		{
			// omega x T is kept in temp because the acceleration term below reuses it.
			Cartesian temp = m_rotationalMotion.get(1).cross(m_translationalMotion.get(0));
			Cartesian velocity = Cartesian.subtract(temp, m_translationalMotion.get(1)).rotate(m_rotationalMotion.getValue());
			if (order >= 2 && getRotationalOrder() >= 2 && getTranslationalOrder() >= 2)
			{
				// Inverse acceleration is alpha x T + omega x (2 T' - omega x T) - T'', rotated
				// into the new frame.
				Cartesian acceleration = Cartesian.subtract(Cartesian.add(m_rotationalMotion.get(2).cross(m_translationalMotion.get(0)), m_rotationalMotion.get(1).cross(Cartesian.subtract(Cartesian.multiply(2.0, m_translationalMotion.get(1)), temp))), m_translationalMotion.get(2)).rotate(m_rotationalMotion.getValue());
				translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position, velocity, acceleration });
			}
			else
			{
				translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position, velocity });
			}
		}
		else
		{
			translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position });
		}

		return new KinematicTransformation(translationalMotion, rotationalMotion);
	}

	/**
		 Applies this kinematic transformation to motion represented by the specified translation, rotation and derivatives.
	
		 @param position
				 Position.
		 @return Rotated motion.
	 */
	public final @Nonnull Motion1<Cartesian> transform(final @Nonnull Motion1<Cartesian> position)
	{
		return transform(position, 2);
	}

	/**
		 Applies this kinematic transformation to motion represented by the specified translation, rotation and derivatives.
	
		 @param position
				 Position.
		 @param order
				 The order of the result.
				 When 0, only the value (position) will be computed.
				 When 1, the value and first derivative (velocity) will be computed.
				 When 2, the value, first, and second derivatives (acceleration) will be computed.
		 @return Rotated motion.
	 */
	public final @Nonnull Motion1<Cartesian> transform(final @Nonnull Motion1<Cartesian> position, final int order)
	{
		Motion1<Cartesian> motion = new Motion1<Cartesian>();
		// The translation is subtracted in the original frame before RotationalTransformation
		// rotates the result. Swapping these two steps would give a different answer.
		Cartesian cartesian = Cartesian.subtract(position.get(0), m_translationalMotion.get(0));

		// Each derivative is included only if the request, this transformation and the input all
		// have it. The subtraction is applied element by element for each order.
		if (order >= 1 && getTranslationalOrder() >= 1 && position.getOrder() >= 1)
		{
			Cartesian velocity = Cartesian.subtract(position.get(1), m_translationalMotion.get(1));
			if (order >= 2 && getTranslationalOrder() >= 2 && position.getOrder() >= 2)
			{
				Cartesian acceleration = Cartesian.subtract(position.get(2), m_translationalMotion.get(2));
				motion = new Motion1<Cartesian>(new Cartesian[] { cartesian, velocity, acceleration });
			}
			else
			{
				motion = new Motion1<Cartesian>(new Cartesian[] { cartesian, velocity });
			}
		}
		else
		{
			motion = new Motion1<Cartesian>(new Cartesian[] { cartesian });
		}

		return RotationalTransformation.transform(m_rotationalMotion, motion, order);
	}

	/**
		 Transforms the specified Cartesian by this transformation.
	
		 @param position
				 Position.
		 @return Rotated cartesian.
	 */
	public final @Nonnull Cartesian transform(final @Nonnull Cartesian position)
	{
		// The value-only path: no derivatives are read, so the stored orders do not matter.
		return Cartesian.subtract(position, m_translationalMotion.get(0)).rotate(m_rotationalMotion.getValue());
	}

	/**
		 Composes the specified kinematic transformation by this kinematic transformation. The result represents this transformation followed by specified transformation.
	
		 @param transformation
				 Second transformation.
		 @return A new composed kinematic transformation.
	 */
	public final @Nonnull KinematicTransformation compose(final @Nonnull KinematicTransformation transformation)
	{
		return compose(transformation, 2);
	}

	/**
		 Composes the specified kinematic transformation by this kinematic transformation. The result represents this transformation followed by specified transformation.
	
		 @param transformation
				 Second transformation.
		 @param order
				 The order of the result.
		 @return A new composed kinematic transformation.
	 */
	public final @Nonnull KinematicTransformation compose(final @Nonnull KinematicTransformation transformation, final int order)
	{
		// The order is this rotation first, then the specified one, matching the documented "this
		// followed by specified" meaning.
		Motion2<UnitQuaternion, Cartesian> rotationalMotion = RotationalTransformation.compose(m_rotationalMotion, transformation.m_rotationalMotion, order);

		// The second translation is re-expressed in this transformation's original frame by
		// applying the inverse of this rotation. This transformation's own translation is then added.
		Motion1<Cartesian> inMotion = RotationalTransformation.transform(RotationalTransformation.invert(m_rotationalMotion, order), transformation.m_translationalMotion, order);
		Cartesian position = Cartesian.add(inMotion.get(0), getTranslation());
		Motion1<Cartesian> translationalMotion;
		// The composed order is limited by the re-expressed motion and by this
		// transformation's translational order.
		if (order >= 1 && inMotion.getOrder() >= 1 && getTranslationalOrder() >= 1)
		{
			Cartesian velocity = Cartesian.add(inMotion.get(1), getTranslationalVelocity());
			if (order >= 2 && inMotion.getOrder() >= 2 && getTranslationalOrder() >= 2)
			{
				Cartesian acceleration = Cartesian.add(inMotion.get(2), getTranslationalAcceleration());
				translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position, velocity, acceleration });
			}
			else
			{
				translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position, velocity });
			}
		}
		else
		{
			translationalMotion = new Motion1<Cartesian>(new Cartesian[] { position });
		}

		return new KinematicTransformation(translationalMotion, rotationalMotion);
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof is false for null, so comparing with null returns false without reaching
		// equalsType.
		return o instanceof KinematicTransformation && equalsType((KinematicTransformation)o);
	}
	/**
		 Determine if the specified {@code KinematicTransformation} is equal to the current {@code KinematicTransformation}.
	
		 @param transformation
				 The {@code KinematicTransformation} to compare to.
		 @return {@code true} if the specified {@code KinematicTransformation} is equal to the current {@code KinematicTransformation}; otherwise, {@code false}.
	 */
	@Override
	public final boolean equalsType(final @Nonnull KinematicTransformation transformation)
	{
		// Equality compares the two motions element by element, including their orders. Equal
		// values with different derivative counts are therefore not equal.
		return m_translationalMotion.equalsType(transformation.m_translationalMotion) && m_rotationalMotion.equalsType(transformation.m_rotationalMotion);
	}

	/**
		 Returns the hash code for this instance.
	
		 @return The hash code.
	 */
	@Override
	public int hashCode()
	{
		// Hashes exactly the two parts that equalsType compares, which keeps the hash consistent
		// with equality.
		return HashCode.combine(m_translationalMotion.hashCode(), m_rotationalMotion.hashCode());
	}

	/**
		 Compares two {@link agi.foundation.coordinates.KinematicTransformation} objects.
	
		 @param left
		 Left-hand {@code KinematicTransformation} for comparison.
	
		 @param right
		 Right-hand {@code KinematicTransformation} for comparison.
		 @return {@code true} if the specified {@code KinematicTransformation} objects are equal; otherwise, {@code false}.
	 */
	public static boolean equals(final @Nonnull KinematicTransformation left, final @Nonnull KinematicTransformation right)
	{
		return left.equalsType(right);
	}

	/**
		 Compares two {@code KinematicTransformation} objects.
	
		 @param left
		 Left-hand {@code KinematicTransformation} for comparison.
	
		 @param right
		 Right-hand {@code KinematicTransformation} for comparison.
		 @return {@code true} if the specified {@code KinematicTransformation} objects are not equal; otherwise, {@code false}.
	 */
	public static boolean notEquals(final @Nonnull KinematicTransformation left, final @Nonnull KinematicTransformation right)
	{
		return !left.equalsType(right);
	}
	/**
	 * These defaults are used only by the no-argument constructor. Every other constructor
	 * overwrites them.
	 */
	private @Nonnull Motion1<Cartesian> m_translationalMotion = new Motion1<Cartesian>();
	private @Nonnull Motion2<UnitQuaternion, Cartesian> m_rotationalMotion = new Motion2<UnitQuaternion, Cartesian>();
}
