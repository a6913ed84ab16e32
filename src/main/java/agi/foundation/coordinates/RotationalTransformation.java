package agi.foundation.coordinates;

import agi.foundation.Motion1;
import agi.foundation.Motion2;

import javax.annotation.Nonnull;

/**
 * Operations on rotational motion: a {@link UnitQuaternion} rotation from reference axes to
 * rotated axes, with its angular velocity and angular acceleration expressed in the reference
 * axes. The matrix M of the rotation changes as M' = -M [w x], where w is the angular velocity.
 */
public final class RotationalTransformation {
    private RotationalTransformation() {
    }

    /**
     * Gets the inverse rotational motion: the rotation from the rotated axes back to the reference
     * axes, with its rates expressed in the rotated axes.
     * @param motion The rotational motion.
     * @param order The highest derivative order wanted; the result holds no more than the motion
     * does, and at most two.
     * @return The inverse motion.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> invert(@Nonnull Motion2<UnitQuaternion, Cartesian> motion, int order) {
        order = Math.min(Math.min(order, motion.getOrder()), 2);
        UnitQuaternion rotation = motion.getValue();
        Cartesian[] rates = new Cartesian[Math.max(order, 0)];
        for (int i = 0; i < rates.length; i++) {
            // The rates of the inverse are the rates negated and expressed in the rotated axes.
            rates[i] = motion.get(i + 1).rotate(rotation).invert();
        }
        return new Motion2<UnitQuaternion, Cartesian>(rotation.conjugate(), rates);
    }

    /**
     * Composes two rotational motions: {@code second} rotates from reference axes A to axes B, and
     * {@code first} from B to axes C; the result rotates from A to C. Its rotation is
     * {@code UnitQuaternion.multiply(first, second)}.
     * @param first The motion applied last.
     * @param second The motion applied first.
     * @param order The highest derivative order wanted; the result holds no more than both
     * motions do, and at most two.
     * @return The composed motion.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> compose(@Nonnull Motion2<UnitQuaternion, Cartesian> first,
                                                             @Nonnull Motion2<UnitQuaternion, Cartesian> second, int order) {
        order = Math.min(Math.min(Math.min(order, first.getOrder()), second.getOrder()), 2);
        UnitQuaternion rotation = UnitQuaternion.multiply(first.getValue(), second.getValue());
        if (order < 1) {
            return new Motion2<UnitQuaternion, Cartesian>(rotation, new Cartesian[0]);
        }

        // w = w2 + M2^T w1, and its derivative a = a2 + M2^T a1 + w2 x (M2^T w1).
        UnitQuaternion backToReference = second.getValue().conjugate();
        Cartesian firstVelocity = first.get(1).rotate(backToReference);
        Cartesian velocity = Cartesian.add(second.get(1), firstVelocity);
        if (order < 2) {
            return new Motion2<UnitQuaternion, Cartesian>(rotation, new Cartesian[] { velocity });
        }

        Cartesian acceleration = Cartesian.add(Cartesian.add(second.get(2), first.get(2).rotate(backToReference)),
                second.get(1).cross(firstVelocity));
        return new Motion2<UnitQuaternion, Cartesian>(rotation, new Cartesian[] { velocity, acceleration });
    }

    /**
     * Expresses the motion of a point, given in the reference axes, in the rotated axes.
     * @param rotation The rotational motion.
     * @param motion The motion in the reference axes.
     * @param order The highest derivative order wanted; the result holds no more than both
     * motions do, and at most two.
     * @return The motion in the rotated axes.
     */
    @Nonnull
    public static Motion1<Cartesian> transform(@Nonnull Motion2<UnitQuaternion, Cartesian> rotation, @Nonnull Motion1<Cartesian> motion, int order) {
        order = Math.min(Math.min(Math.min(order, rotation.getOrder()), motion.getOrder()), 2);
        Matrix3By3 matrix = new Matrix3By3(rotation.getValue());
        Cartesian position = motion.get(0);
        Cartesian rotatedPosition = Matrix3By3.multiply(matrix, position);
        if (order < 1) {
            return new Motion1<Cartesian>(new Cartesian[] { rotatedPosition });
        }

        // p_B = M p, p_B' = M (p' - w x p), p_B'' = M (p'' - 2 w x p' - a x p + w x (w x p)).
        Cartesian angularVelocity = rotation.get(1);
        Cartesian velocity = motion.get(1);
        Cartesian angularVelocityCrossPosition = angularVelocity.cross(position);
        Cartesian rotatedVelocity = Matrix3By3.multiply(matrix, Cartesian.subtract(velocity, angularVelocityCrossPosition));
        if (order < 2) {
            return new Motion1<Cartesian>(new Cartesian[] { rotatedPosition, rotatedVelocity });
        }

        Cartesian acceleration = Cartesian.add(
                Cartesian.subtract(Cartesian.subtract(motion.get(2), Cartesian.multiply(2.0, angularVelocity.cross(velocity))), rotation.get(2).cross(position)),
                angularVelocity.cross(angularVelocityCrossPosition));
        return new Motion1<Cartesian>(new Cartesian[] { rotatedPosition, rotatedVelocity, Matrix3By3.multiply(matrix, acceleration) });
    }
}
