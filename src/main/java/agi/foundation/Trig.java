package agi.foundation;

import agi.foundation.compatibility.ArgumentOutOfRangeException;

import javax.annotation.Nonnull;

/**
 * Holds general trig utility functions.
 **/
public final class Trig {
    /**
     * The general epsilon value used in computations to perform operations like
     * comparing angles, so actual tiny computations are not very important.
     */
    public static final double AngleEpsilon = 1.0539284253265964e-08; // (radians)

    /**
     * Private constructor; the class holds only static helpers.
     */
    private Trig() {
    }

    /**
     * Returns radians that are equivalent to the specified degrees.
     **/
    public static double degreesToRadians(double degrees) {
        return degrees * (Math.PI / 180);
    }

    /**
     * Returns degrees that are equivalent to the specified radians.
     **/
    public static double radiansToDegrees(double radians) {
        return radians * (180 / Math.PI);
    }

    /**
     * Converts the specified revolutions, degrees, minutes and seconds into radians.
     *
     * @param revolutions Positive, negative or zero revolutions
     * @param degrees Positive, negative or zero degrees
     * @param minutes Positive or zero minutes
     * @param seconds Positive or zero seconds
     * @return The number of radians equal to the specified revolutions, degrees, minutes and seconds.
     */
    public static double degreesMinutesSecondsToRadians(int revolutions, int degrees, int minutes,
                                                        double seconds) {
        // Minutes and seconds always add, whatever the sign of degrees. Example: -10 degrees and
        // 30 minutes gives -9.5 degrees, not -10.5. 10 degrees and 30 minutes gives about 0.1833
        // rad.
        return Trig.degreesToRadians(revolutions * 360.0 + degrees + (minutes / 60.0) + (seconds / 3600.0));
    }

    /**
     * Converts the specified degrees, minutes and seconds into radians.
     *
     * @param degreesMinutesSeconds The degrees, minutes and seconds to convert to radians.
     * @return The number of radians equal to the specified number of degrees, minutes and seconds.
     */
    public static double degreesMinutesSecondsToRadians(
        @Nonnull DegreesMinutesSeconds degreesMinutesSeconds) {
        return Trig.degreesMinutesSecondsToRadians(degreesMinutesSeconds.getRevolutions(),
                                                   degreesMinutesSeconds.getDegrees(),
                                                   degreesMinutesSeconds.getMinutes(),
                                                   degreesMinutesSeconds.getSeconds());
    }

    /**
     * Converts the specified radians into revolutions, degrees, minutes and seconds.
     *
     * @param radians The number of radians
     * @return A structure containing the equivalent revolutions, degrees, minutes and seconds.
     *         Each component is zero or has the same sign as the <paramref name="radians" /> parameter.
     */
    @Nonnull
    public static DegreesMinutesSeconds radiansToDegreesMinutesSeconds(double radians) {
        // The int casts truncate toward zero, so each component keeps the sign of radians.
        // Example: 7 rad gives 1 revolution, 41 degrees, 4 minutes and about 14 seconds.
        int numRevolutions = (int) (radians / (2 * Math.PI));
        radians = radians - numRevolutions * (2 * Math.PI);

        int degrees = (int) (Trig.radiansToDegrees(radians));
        radians = radians - Trig.degreesToRadians(degrees);

        int minutes = (int) (radians * (60 * 180 / Math.PI));
        radians = radians - Trig.degreesToRadians(minutes / 60d);

        double seconds = radians * (3600 * 180 / Math.PI);

        return new DegreesMinutesSeconds(numRevolutions, degrees, minutes, seconds);
    }

    /**
     * Puts the specified angle in the 0 to 2*PI half-open range.
     *
     * @param angle Any angle (in radians).
     * @return The angle in the 0 to 2*PI range.
     **/
    public static double zeroToTwoPi(double angle) {
        // Java's % keeps the dividend's sign, so negative angles need the shift below. Example:
        // -0.5 becomes about 5.783.
        double returnVal = angle % (2 * Math.PI);

        if (returnVal < 0) {
            // The second remainder maps a sum that rounds to 2*PI back to zero.
            returnVal = (returnVal + 2 * Math.PI) % (2 * Math.PI);
        }

        return returnVal;
    }

    /**
     * Puts the specified angle in the -pi to +pi interval.
     *
     * @param angle Any angle (in radians).
     * @return The same angle as an angle in the -pi to +pi interval.
     */
    public static double negativePiToPi(double angle) {
        // The result lies in (-pi, pi], with pi itself kept as pi. Example: 4 becomes about
        // -2.283.
        angle = Trig.zeroToTwoPi(angle);

        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        }

        return angle;
    }

    /**
     * Determine if an angle is contained in the given range.
     * Note that the angleMin/angleMax range must extend counter-clockwise until they are complete.
     **/
    public static boolean isAngleInRange(double angleMin, double angleMax, double angle) {
        // Endpoints count as outside the range. The shifted angle is discarded; only the test
        // result is returned.
        double measuredAngle = 0;
        final double[] measuredAngle_ = new double[]{measuredAngle};
        boolean returnVal = tryPutAngleInRange(angleMin, angleMax, angle, measuredAngle_);
        measuredAngle = measuredAngle_[0];
        return returnVal;
    }

    /**
     * Returns the given angle but in the range defined by an angleMin/angleMax counter-clockwise range.
     **/
    public static double putAngleInRange(double angleMin, double angleMax, double angle) {
        double measuredAngle = 0;
        final double[] measuredAngle_ = new double[]{measuredAngle};
        // Throws when the angle cannot be placed strictly between the limits.
        if (!tryPutAngleInRange(angleMin, angleMax, angle, measuredAngle_)) {
            throw new ArgumentOutOfRangeException("angle", Localization.getAngleNotInRange());
        }
        measuredAngle = measuredAngle_[0];

        return measuredAngle;
    }

    /**
     * Shifts the given angle by 2*PI until it is in the range for the given angleMin/angleMax range.
     * This method won't work if you specify angleMin and angleMax that only represent part of the 360 degree counter-clockwise span
     **/
    public static boolean tryPutAngleInRange(double angleMin, double angleMax, double angle,
                                             @Nonnull double[] measuredAngle) {
        //angles must live on the counter clock wise range from angleMin to angleMax
        measuredAngle[0] = angle;

        // The comparisons are strict, so an angle landing exactly on angleMin or angleMax gives
        // false. Example: range 0 to 2*pi with angle 7 shifts to about 0.717 and gives true.
        if (measuredAngle[0] > angleMin && measuredAngle[0] < angleMax) {
            return true;
        }
        if (measuredAngle[0] > angleMax) {
            do {
                measuredAngle[0] -= 2 * Math.PI;
            }
            while (measuredAngle[0] > angleMax);

            return measuredAngle[0] > angleMin && measuredAngle[0] < angleMax;
        }

        if (measuredAngle[0] < angleMin) {
            do {
                measuredAngle[0] += 2 * Math.PI;
            }
            while (measuredAngle[0] < angleMin);

            return measuredAngle[0] > angleMin && measuredAngle[0] < angleMax;
        }

        //the angle was exactly on one of the ends of the range
        return false;
    }

    /**
     * Compute the angular distance between two angles taking into account wrapping.
     * The result is a number in the -PI to PI range, positive being a counter
     * clock wise rotation.
     * @param from The angle to start measuring from.
     * @param to The angle to stop measuring at.
     * @return The angular distance (-PI to PI)
     */
    public static double getSmallSpan(double from, double to) {
        // Shifts to by whole turns until it is within pi of from. Example: from 3 and to -3 give
        // about 0.283, not -6.
        while (to < from - Math.PI) {
            to += 2 * Math.PI;
        }

        while (to > from + Math.PI) {
            to -= 2 * Math.PI;
        }

        return to - from;
    }

    public static boolean areAnglesEquivalent(double angle1, double angle2, double epsilon) {
        // The test is strict, so a span exactly equal to epsilon is not equivalent.
        return Math.abs(getSmallSpan(angle1, angle2)) < epsilon;
    }
}
