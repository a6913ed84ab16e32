/*
 * Builds an orientation from two direction vectors: the first axis follows the primary direction
 * exactly, the second is the normalized cross product of the secondary with the primary, and the
 * third completes the triad as primary cross second. The three unit vectors become the rows of a
 * rotation matrix, which is turned into a unit quaternion. The motion overloads carry first and
 * second derivatives through the same cross products by the product rule, then turn them into
 * angular velocity and acceleration. The raw-Cartesian overload converts its inputs to unit-vector
 * motion and delegates, and each private helper comes in a value-only form and a motion form.
 */
package agi.foundation.coordinates;

import agi.foundation.Motion1;
import agi.foundation.Motion2;

import javax.annotation.Nonnull;

/**
 * Useful functions for aligned constrained calculations.
 */
public final class AlignedConstrained
{
	/**
	 * Private constructor, since the class holds only static methods.
	 */
	private AlignedConstrained()
	{
	}

	/**
	 * Computes the orientation, and its derivatives up to the given order, of axes aligned with the primary axis
	 * and constrained by the secondary axis.
	 */
	@Nonnull
	public static Motion2<UnitQuaternion, Cartesian> getMotion(@Nonnull Motion1<Cartesian> primaryAxisInParent, @Nonnull Motion1<Cartesian> secondaryAxisInParent, int order)
	{
		// Get the order to which we can fully differentiate the motion of our quaternion components.
		order = Math.min(Math.min(order, primaryAxisInParent.getOrder()), secondaryAxisInParent.getOrder());

		// UnitCartesian.convertMotion turns each raw vector motion into unit-vector motion at the
		// clamped order, which is the form the overload below takes.
		Motion2<UnitCartesian, Cartesian> unitPrimaryAxisInParent = UnitCartesian.convertMotion(primaryAxisInParent, order);
		Motion2<UnitCartesian, Cartesian> unitSecondaryAxisInParent = UnitCartesian.convertMotion(secondaryAxisInParent, order);

		return getMotion(unitPrimaryAxisInParent, unitSecondaryAxisInParent, order);
	}

	/**
	 * Computes the orientation of axes aligned with the primary axis and constrained by the secondary axis.
	 */
	@Nonnull
	public static UnitQuaternion getMotion(@Nonnull UnitCartesian primaryAxisInParent, @Nonnull UnitCartesian secondaryAxisInParent)
	{
		UnitCartesian primaryAxis = primaryAxisInParent;
		// The helper receives the secondary axis first and the primary second, and returns
		// normalize(secondary × primary), which is perpendicular to the primary axis. Example:
		// primary +X and secondary +Y give Y × X = −Z as the second axis, and the third axis is
		// then X × (−Z) = +Y.
		UnitCartesian secondaryAxis = computeUnitMotionOfSecondAxis(secondaryAxisInParent, primaryAxisInParent);
		UnitCartesian tertiaryAxis = computeUnitMotionOfThirdAxis(primaryAxisInParent, secondaryAxis);

		// Each axis fills one row, so multiplying a parent-frame vector gives its components along
		// the aligned axes; the primary direction itself maps to (1, 0, 0).
		Matrix3By3 rotationMatrix = new Matrix3By3(
			primaryAxis.getX(), primaryAxis.getY(), primaryAxis.getZ(),
			secondaryAxis.getX(), secondaryAxis.getY(), secondaryAxis.getZ(),
			tertiaryAxis.getX(), tertiaryAxis.getY(), tertiaryAxis.getZ());

		return new UnitQuaternion(rotationMatrix);
	}

	/**
	 * Computes the orientation, and its derivatives up to the given order, of axes aligned with the primary axis
	 * and constrained by the secondary axis.
	 */
	@Nonnull
	public static Motion2<UnitQuaternion, Cartesian> getMotion(@Nonnull Motion2<UnitCartesian, Cartesian> primaryAxisInParent,
		@Nonnull Motion2<UnitCartesian, Cartesian> secondaryAxisInParent, int order)
	{
		// Get the order to which we can fully differentiate the motion of our quaternion components.
		order = Math.min(Math.min(order, primaryAxisInParent.getOrder()), secondaryAxisInParent.getOrder());

		Motion2<UnitCartesian, Cartesian> primaryAxis = primaryAxisInParent;
		// The same argument order as the value-only overload is used, and each helper gets the
		// clamped order so it builds exactly that many derivatives.
		Motion2<UnitCartesian, Cartesian> secondaryAxis = computeUnitMotionOfSecondAxis(secondaryAxisInParent, primaryAxisInParent, order);
		Motion2<UnitCartesian, Cartesian> tertiaryAxis = computeUnitMotionOfThirdAxis(primaryAxisInParent, secondaryAxis, order);

		UnitCartesian primaryAxisValue = primaryAxis.getValue();
		UnitCartesian secondaryAxisValue = secondaryAxis.getValue();
		UnitCartesian tertiaryAxisValue = tertiaryAxis.getValue();

		// Populate the rotation matrix.
		Matrix3By3 rotationMatrix = new Matrix3By3(
			primaryAxisValue.getX(), primaryAxisValue.getY(), primaryAxisValue.getZ(),
			secondaryAxisValue.getX(), secondaryAxisValue.getY(), secondaryAxisValue.getZ(),
			tertiaryAxisValue.getX(), tertiaryAxisValue.getY(), tertiaryAxisValue.getZ());

		UnitQuaternion quaternion = new UnitQuaternion(rotationMatrix);

		// Calculate the angular rate (i.e. the first derivative).
		// Done only if order of quaternion derivatives is greater than zero.
		if (order > 0)
		{
			Cartesian d1Primary = primaryAxis.getFirstDerivative();
			Cartesian d1Secondary = secondaryAxis.getFirstDerivative();
			Cartesian d1Tertiary = tertiaryAxis.getFirstDerivative();

			// For an orthonormal right-handed triad e1, e2, e3 whose rates satisfy ė = ω × e,
			// ė2·e3 = ω·e1, ė3·e1 = ω·e2 and ė1·e2 = ω·e3. These three dot products are therefore
			// the angular-velocity components along the primary, second and third axes.
			double bRV = d1Secondary.dot(Cartesian.toCartesian(tertiaryAxisValue));
			double gRU = d1Tertiary.dot(Cartesian.toCartesian(primaryAxisValue));
			double aRW = d1Primary.dot(Cartesian.toCartesian(secondaryAxisValue));

			UnitQuaternion inverse = quaternion.conjugate();
			Cartesian angularVelocity = new Cartesian(bRV, gRU, aRW);
			// The components are measured along the aligned axes, so they are rotated by the
			// conjugate of the orientation before being returned.
			angularVelocity = angularVelocity.rotate(inverse);

			// An order above 2 still yields only two derivatives, because no higher rates are
			// computed.
			if (order > 1)
			{
				Cartesian d2Primary = primaryAxis.getSecondDerivative();
				Cartesian d2Secondary = secondaryAxis.getSecondDerivative();
				Cartesian d2Tertiary = tertiaryAxis.getSecondDerivative();

				// Each acceleration component differentiates the matching rate expression by the
				// product rule, giving a second-derivative term and a product of first
				// derivatives. It then adds the other rate components times first derivatives,
				// projected on the remaining axis. The result is rotated by the same conjugate as
				// the velocity.
				double bBV_x = d2Secondary.dot(Cartesian.toCartesian(tertiaryAxisValue)) +
				               d1Secondary.dot(d1Tertiary) + Cartesian.add(Cartesian.multiply(gRU, d1Secondary),
					Cartesian.multiply(aRW, d1Tertiary)).dot(Cartesian.toCartesian(primaryAxisValue));

				double gBU_y = d2Tertiary.dot(Cartesian.toCartesian(primaryAxisValue)) +
				               d1Tertiary.dot(d1Primary) + Cartesian.add(Cartesian.multiply(bRV, d1Primary),
					Cartesian.multiply(aRW, d1Tertiary)).dot(Cartesian.toCartesian(secondaryAxisValue));

				double aBW_z = d2Primary.dot(Cartesian.toCartesian(secondaryAxisValue)) +
				               d1Primary.dot(d1Secondary) + Cartesian.add(Cartesian.multiply(bRV, d1Primary),
					Cartesian.multiply(gRU, d1Secondary)).dot(Cartesian.toCartesian(tertiaryAxisValue));

				Cartesian angularAcceleration = new Cartesian(bBV_x, gBU_y, aBW_z).rotate(inverse);

				return new Motion2<>(quaternion, new Cartesian[] {
					angularVelocity,
					angularAcceleration
				});
			}
			else
			{
				return new Motion2<>(quaternion, new Cartesian[] { angularVelocity });
			}
		}
		else
		{
			// With order 0 the motion holds only the orientation and an empty derivative array.
			return new Motion2<>(quaternion, new Cartesian[0]);
		}
	}

	/**
	 * Returns normalize(first × second). If the two directions are parallel or antiparallel, the
	 * squared magnitude of the cross product falls under 1e-15 and +Y is used instead. For
	 * example, both inputs +X give +Y as the second axis, and the third axis becomes +Z.
	 */
	@Nonnull
	private static UnitCartesian computeUnitMotionOfSecondAxis(@Nonnull UnitCartesian primaryAxisInParent, @Nonnull UnitCartesian secondaryAxisInParent)
	{
		// Calculate rotation axis, K.
		Cartesian k = primaryAxisInParent.cross(Cartesian.toCartesian(secondaryAxisInParent));

		// If K is very close to 0 (due to the two axes being colinear), use the unit y axis instead.
		if (k.getMagnitudeSquared() < 1e-15)
		{
			k = Cartesian.toCartesian(UnitCartesian.getUnitY());
		}

		// Compute unit vector, J
		return k.normalize();
	}

	/**
	 * k is the value of the first argument crossed with the value of the second. Its rates follow
	 * the product rule: k' = a × b' + a' × b and k'' = a'' × b + 2 a' × b' + a × b''. The raw k
	 * and its derivatives are then handed together to UnitCartesian.convertMotion at the requested
	 * order.
	 */
	@Nonnull
	private static Motion2<UnitCartesian, Cartesian> computeUnitMotionOfSecondAxis(@Nonnull Motion2<UnitCartesian, Cartesian> primaryAxisInParent,
		@Nonnull Motion2<UnitCartesian, Cartesian> secondaryAxisInParent, int order)
	{
		UnitCartesian unitPrimaryAxisInParent = secondaryAxisInParent.getValue();
		UnitCartesian unitSecondaryAxisInParent = primaryAxisInParent.getValue();

		// Calculate rotation axis, K.
		Cartesian k = unitSecondaryAxisInParent.cross(Cartesian.toCartesian(unitPrimaryAxisInParent));

		// If K is very close to 0 (due to the two axes being colinear), use the unit y axis instead.
		if (k.getMagnitudeSquared() < 1e-15)
		{
			k = Cartesian.toCartesian(UnitCartesian.getUnitY());
		}

		// The derivative array has order + 1 entries, capped at three, so convertMotion receives
		// exactly the terms it is asked for.
		if (order >= 1)
		{
			Cartesian primaryVelocityInParent = secondaryAxisInParent.getFirstDerivative();
			Cartesian kDot = unitSecondaryAxisInParent.cross(primaryVelocityInParent);

			Cartesian unitSecondaryAxisInParentDot = primaryAxisInParent.getFirstDerivative();
			kDot = Cartesian.add(kDot, unitSecondaryAxisInParentDot.cross(Cartesian.toCartesian(unitPrimaryAxisInParent)));

			if (order >= 2)
			{
				Cartesian primaryAccelerationInParent = secondaryAxisInParent.getSecondDerivative();
				Cartesian unitSecondaryAxisInParentDotDot = primaryAxisInParent.getSecondDerivative();

				Cartesian kDotDot = unitSecondaryAxisInParentDotDot.cross(Cartesian.toCartesian(unitPrimaryAxisInParent));
				kDotDot = Cartesian.add(kDotDot, Cartesian.multiply(2, unitSecondaryAxisInParentDot.cross(primaryVelocityInParent)));
				kDotDot = Cartesian.add(kDotDot, unitSecondaryAxisInParent.cross(primaryAccelerationInParent));

				return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] { k, kDot, kDotDot }), order);
			}

			return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] { k, kDot }), order);
		}

		return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] { k }), order);
	}

	/**
	 * The two inputs are perpendicular unit vectors, so their cross product already has unit
	 * length, and normalizing only removes rounding drift.
	 */
	@Nonnull
	private static UnitCartesian computeUnitMotionOfThirdAxis(@Nonnull UnitCartesian unitPrimaryAxisInParent, @Nonnull UnitCartesian unitSecondAxisInParent)
	{
		// unitThirdAxisInParent = unitPrimaryAxisInParent x unitSecondAxisInParent
		return unitPrimaryAxisInParent.cross(Cartesian.toCartesian(unitSecondAxisInParent)).normalize();
	}

	/**
	 * This follows the same product-rule pattern with third = p × s, third' = p' × s + p × s' and
	 * third'' = p'' × s + 2 p' × s' + p × s''. The value is normalized before it is packed, while
	 * the derivatives are passed raw to convertMotion.
	 */
	@Nonnull
	private static Motion2<UnitCartesian, Cartesian> computeUnitMotionOfThirdAxis(@Nonnull Motion2<UnitCartesian, Cartesian> unitPrimaryAxisInParent,
		@Nonnull Motion2<UnitCartesian, Cartesian> unitSecondAxisInParent, int order)
	{
		UnitCartesian primaryAxisInParent = unitPrimaryAxisInParent.getValue();
		UnitCartesian secondaryAxisInParent = unitSecondAxisInParent.getValue();

		UnitCartesian unitThirdAxisInParent = primaryAxisInParent.cross(Cartesian.toCartesian(secondaryAxisInParent)).normalize();

		if (order >= 1)
		{
			Cartesian primaryVelocityInParent = unitPrimaryAxisInParent.getFirstDerivative();
			Cartesian secondaryVelocityInParent = unitSecondAxisInParent.getFirstDerivative();

			Cartesian thirdVelocityInParent = primaryVelocityInParent.cross(
				Cartesian.toCartesian(secondaryAxisInParent));
			thirdVelocityInParent = Cartesian.add(thirdVelocityInParent,
				primaryAxisInParent.cross(secondaryVelocityInParent));

			if (order >= 2)
			{
				Cartesian primaryAccelerationInParent = unitPrimaryAxisInParent.getSecondDerivative();
				Cartesian secondaryAccelerationInParent = unitSecondAxisInParent.getSecondDerivative();

				Cartesian thirdAccelerationInParent = primaryAccelerationInParent.cross(Cartesian.toCartesian(
					secondaryAxisInParent));
				thirdAccelerationInParent = Cartesian.add(thirdAccelerationInParent,
					Cartesian.multiply(2, primaryVelocityInParent.cross(secondaryVelocityInParent)));
				thirdAccelerationInParent = Cartesian.add(thirdAccelerationInParent,
					primaryAxisInParent.cross(secondaryAccelerationInParent));

				return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] {
					Cartesian.toCartesian(unitThirdAxisInParent),
					thirdVelocityInParent,
					thirdAccelerationInParent
				}), order);
			}

			return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] {
				Cartesian.toCartesian(unitThirdAxisInParent),
				thirdVelocityInParent
			}), order);
		}

		return UnitCartesian.convertMotion(new Motion1<>(new Cartesian[] { Cartesian.toCartesian(unitThirdAxisInParent) }), order);
	}
}
