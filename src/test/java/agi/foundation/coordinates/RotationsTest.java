/*
 * Checks that elementary, angle-axis, quaternion, matrix, Euler and yaw-pitch-roll forms describe
 * the same rotation, compose with the right operand applied first, and invert. Aligned-constrained
 * axes and rotational transformations are checked by comparing their angular velocity and
 * acceleration with central finite differences of nearby rotations. Negated zeros must also hash
 * alike.
 */
package agi.foundation.coordinates;

import agi.foundation.LicenseRefusal;
import agi.foundation.Motion1;
import agi.foundation.Motion2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RotationsTest {
    private static final double Epsilon = 1e-12;

    /**
     * Puts both vectors in the failure message, since equalsEpsilon only returns true or false.
     */
    private static void assertCartesian(Cartesian expected, Cartesian actual, double epsilon) {
        assertTrue(expected + " but was " + actual, expected.equalsEpsilon(actual, epsilon));
    }

    @Test
    public void rotationsAgreeAcrossRepresentations() {
        // A quarter turn about +Z expresses +X in axes whose X is the old +Y: (0, -1, 0).
        ElementaryRotation quarterTurn = new ElementaryRotation(AxisIndicator.THIRD, Math.PI / 2.0);
        Cartesian x = new Cartesian(1.0, 0.0, 0.0);
        Cartesian expected = new Cartesian(0.0, -1.0, 0.0);
        assertCartesian(expected, x.rotate(new UnitQuaternion(quarterTurn)), Epsilon);
        assertCartesian(expected, x.rotate(new Matrix3By3(quarterTurn)), Epsilon);
        assertCartesian(expected, x.rotate(new UnitQuaternion(new AngleAxisRotation(Math.PI / 2.0, UnitCartesian.getUnitZ()))), Epsilon);
        // The normalized quaternion's W is cos(pi/4); paired with sin(pi/4) as Z, it spells out
        // the quarter turn about Z by hand, since a turn by theta has W = cos(theta/2).
        assertCartesian(expected, x.rotate(new UnitQuaternion(new Quaternion(quarterTurn).normalize().getW(), 0.0, 0.0, Math.sin(Math.PI / 4.0))), Epsilon);

        // Matrix and quaternion convert into each other, and Euler and yaw-pitch-roll angles come
        // back out of the matrix they make.
        EulerSequence euler = new EulerSequence(0.3, -0.4, 1.1, EulerSequenceIndicator.EULER321);
        Matrix3By3 matrix = new Matrix3By3(euler);
        UnitQuaternion quaternion = new UnitQuaternion(matrix);
        assertTrue(matrix.equalsEpsilon(new Matrix3By3(quaternion), Epsilon));
        assertTrue(euler.equalsEpsilon(new EulerSequence(quaternion, EulerSequenceIndicator.EULER321), Epsilon));
        YawPitchRoll ypr = new YawPitchRoll(0.3, -0.4, 1.1, YawPitchRollIndicator.YPR);
        // The chain goes from yaw-pitch-roll to quaternion, then normalize, angle-axis, unit
        // quaternion and back, so every conversion on the way must preserve the rotation.
        assertTrue(ypr.equalsEpsilon(new YawPitchRoll(new UnitQuaternion(new AngleAxisRotation(new Quaternion(ypr).normalize())), YawPitchRollIndicator.YPR), Epsilon));

        // The inverse undoes the rotation.
        Cartesian v = new Cartesian(1.0, 2.0, 3.0);
        // Conjugating a unit quaternion inverts it.
        assertCartesian(v, v.rotate(quaternion).rotate(quaternion.conjugate()), Epsilon);
        assertCartesian(v, v.rotate(matrix).rotate(matrix.invert()), Epsilon);
        // For a rotation matrix the inverse equals the transpose.
        assertTrue(matrix.transpose().equalsEpsilon(matrix.invert(), Epsilon));
    }

    @Test
    public void productsApplyTheRightOperandFirst() {
        UnitQuaternion a = new UnitQuaternion(new AngleAxisRotation(0.7, new UnitCartesian(1.0, 2.0, 3.0)));
        UnitQuaternion b = new UnitQuaternion(new ElementaryRotation(AxisIndicator.FIRST, -1.2));
        Cartesian v = new Cartesian(-2.0, 0.5, 4.0);
        // multiply(a, b) must act as b first, then a, for quaternions and matrices alike.
        assertCartesian(v.rotate(b).rotate(a), v.rotate(UnitQuaternion.multiply(a, b)), Epsilon);
        assertTrue(Matrix3By3.multiply(new Matrix3By3(a), new Matrix3By3(b)).equalsEpsilon(new Matrix3By3(UnitQuaternion.multiply(a, b)), Epsilon));

        ElementaryRotation e = new ElementaryRotation(AxisIndicator.SECOND, 0.4);
        // ElementaryRotation.multiply keeps the same order: a is applied first, then e.
        assertTrue(UnitQuaternion.multiply(new UnitQuaternion(e), a).equalsEpsilon(e.multiply(a), Epsilon));
        assertTrue(e.multiply(new Matrix3By3(a)).equalsEpsilon(new Matrix3By3(e.multiply(a)), Epsilon));
    }

    @Test
    public void matrixInverseAndCrossProduct() {
        // Expanding along the first row gives det(m) = 2*3 - 1*1 = 5, so m is invertible.
        Matrix3By3 m = new Matrix3By3(2.0, 1.0, 0.0, 0.0, 3.0, -1.0, 1.0, 0.0, 1.0);
        assertTrue(Matrix3By3.multiply(m, m.invert()).equalsEpsilon(Matrix3By3.getIdentity(), Epsilon));
        Cartesian a = new Cartesian(1.0, -2.0, 0.5);
        Cartesian b = new Cartesian(3.0, 1.0, 2.0);
        // crossProductEquivalentMatrix(a) is the matrix [a]x, with [a]x b = a x b.
        assertCartesian(a.cross(b), Matrix3By3.multiply(Matrix3By3.crossProductEquivalentMatrix(a), b), Epsilon);
    }

    @Test(expected = IllegalStateException.class)
    public void singularMatrixHasNoInverse() {
        // The second row is twice the first, so the determinant is 0 and invert throws
        // IllegalStateException.
        new Matrix3By3(1.0, 2.0, 3.0, 2.0, 4.0, 6.0, 0.0, 1.0, 1.0).invert();
    }

    /** Axes following a primary and a secondary axis that turn with time. */
    private static Motion2<UnitQuaternion, Cartesian> alignedConstrainedAt(double t) {
        // The primary spirals about Z with unit XY radius and Z rising at 0.2; the three entries
        // are its value and first two derivatives.
        Motion1<Cartesian> primary = new Motion1<Cartesian>(
                new Cartesian(Math.cos(t), Math.sin(t), 0.2 * t),
                new Cartesian(-Math.sin(t), Math.cos(t), 0.2),
                new Cartesian(-Math.cos(t), -Math.sin(t), 0.0));
        // The secondary changes only in X, as t^2.
        Motion1<Cartesian> secondary = new Motion1<Cartesian>(
                new Cartesian(t * t, 1.0, 2.0),
                new Cartesian(2.0 * t, 0.0, 0.0),
                new Cartesian(2.0, 0.0, 0.0));
        // Order 2 yields the rotation plus the angular velocity and angular acceleration read
        // through get(1) and get(2).
        return AlignedConstrained.getMotion(primary, secondary, 2);
    }

    @Test
    public void alignedConstrainedRatesMatchTheChangingRotation() {
        // h = 1e-5 keeps the central-difference error of order h^2 = 1e-10, below the 1e-8
        // tolerance.
        double t = 0.6;
        double h = 1e-5;
        Motion2<UnitQuaternion, Cartesian> motion = alignedConstrainedAt(t);
        UnitCartesian primary = new Cartesian(Math.cos(t), Math.sin(t), 0.2 * t).normalize();
        // The rotation carries the unit primary onto +X, so the primary becomes the new X axis.
        assertCartesian(new Cartesian(1.0, 0.0, 0.0), Cartesian.toCartesian(primary).rotate(motion.getValue()), Epsilon);

        // A vector fixed in the parent axes moves in the aligned axes as M (p' - w x p); with p' = 0,
        // its rate is -M (w x p). The acceleration is the rate of the angular velocity.
        Cartesian p = new Cartesian(0.3, -1.0, 2.0);
        // Central difference of the fixed vector p as seen in the aligned axes at t+h and t-h.
        Cartesian rate = Cartesian.subtract(p.rotate(alignedConstrainedAt(t + h).getValue()), p.rotate(alignedConstrainedAt(t - h).getValue())).divide(2.0 * h);
        // motion.get(1) is w, so this is -M (w x p), the predicted rate.
        assertCartesian(motion.get(1).cross(p).rotate(motion.getValue()).invert(), rate, 1e-8);
        // The angular acceleration is checked as the central difference of the angular velocity
        // itself.
        Cartesian acceleration = Cartesian.subtract(alignedConstrainedAt(t + h).get(1), alignedConstrainedAt(t - h).get(1)).divide(2.0 * h);
        assertCartesian(acceleration, motion.get(2), 1e-8);
    }

    @Test
    public void rotationalTransformationsComposeInvertAndTransform() {
        Motion2<UnitQuaternion, Cartesian> first = new Motion2<UnitQuaternion, Cartesian>(
                new UnitQuaternion(new AngleAxisRotation(0.5, new UnitCartesian(0.0, 1.0, 1.0))),
                new Cartesian[] { new Cartesian(0.1, -0.2, 0.3), new Cartesian(0.01, 0.0, -0.02) });
        // Composing a transformation with its inverse must undo both the rotation and its rates.
        Motion2<UnitQuaternion, Cartesian> identity = RotationalTransformation.compose(first, RotationalTransformation.invert(first, 2), 2);
        // q and -q are the same rotation, so either sign of the identity is accepted.
        assertTrue(identity.getValue().equalsEpsilon(UnitQuaternion.getIdentity(), Epsilon) || UnitQuaternion.negate(identity.getValue()).equalsEpsilon(UnitQuaternion.getIdentity(), Epsilon));
        assertCartesian(Cartesian.getZero(), identity.get(1), Epsilon);
        assertCartesian(Cartesian.getZero(), identity.get(2), Epsilon);

        // Transforming a fixed point matches the rates of the rotation it sees, found from
        // rotations a small time step apart (w and its rate a give M(t) for small t).
        Motion1<Cartesian> point = new Motion1<Cartesian>(new Cartesian(1.0, 2.0, -1.0), Cartesian.getZero(), Cartesian.getZero());
        Motion1<Cartesian> transformed = RotationalTransformation.transform(first, point, 2);
        // The value alone is just the point rotated by the transformation's quaternion.
        assertCartesian(point.getValue().rotate(first.getValue()), transformed.getValue(), Epsilon);
        double h = 1e-4;
        Cartesian[] positions = new Cartesian[3];
        for (int i = -1; i <= 1; i++) {
            double dt = i * h;
            // The rotation over dt turns the axes by w dt + a dt^2 / 2 about the reference axes.
            Cartesian angle = Cartesian.add(Cartesian.multiply(dt, first.get(1)), Cartesian.multiply(0.5 * dt * dt, first.get(2)));
            // At dt = 0 the angle is zero and normalize would throw ArithmeticException, so the
            // identity step is used there.
            UnitQuaternion step = angle.getHasZeroMagnitude() ? UnitQuaternion.getIdentity() : new UnitQuaternion(new AngleAxisRotation(angle.getMagnitude(), angle.normalize()));
            // step is the right operand, so it is applied before first's rotation.
            positions[i + 1] = point.getValue().rotate(UnitQuaternion.multiply(first.getValue(), step));
        }
        // Central first and second differences over the positions at -h, 0 and +h; the second
        // divides by h^2 = 1e-8, so its tolerance is looser.
        assertCartesian(Cartesian.subtract(positions[2], positions[0]).divide(2.0 * h), transformed.get(1), 1e-7);
        assertCartesian(Cartesian.add(Cartesian.subtract(positions[2], positions[1].multiply(2.0)), positions[0]).divide(h * h), transformed.get(2), 1e-5);
    }

    @Test
    public void kinematicTransformationNeedsLicense() {
        // Built from zero vectors and the identity rotation; the refusal is expected at
        // construction.
        LicenseRefusal.assertRefused(() -> new KinematicTransformation(Cartesian.getZero(), Cartesian.getZero(), Cartesian.getZero(), UnitQuaternion.getIdentity(), Cartesian.getZero(), Cartesian.getZero()));
    }

    @Test
    public void negativeZeroRotationsHashAlike() {
        ElementaryRotation none = new ElementaryRotation(AxisIndicator.FIRST, 0.0);
        // Inverting a zero angle gives -0.0, which must still compare equal and hash the same.
        assertTrue(none.equalsType(none.invert()));
        assertEquals(none.hashCode(), none.invert().hashCode());
        // The identity's conjugate negates its zero vector part to -0.0.
        assertEquals(Quaternion.getIdentity().hashCode(), Quaternion.getIdentity().conjugate().hashCode());
        assertEquals(UnitQuaternion.getIdentity().hashCode(), UnitQuaternion.getIdentity().conjugate().hashCode());
    }
}
