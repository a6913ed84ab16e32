package agi.foundation.compatibility;

/**
 * Math functions that java.lang.Math offers in another form.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /**
     * Returns -1, 0 or 1 as the value is negative, zero or positive.
     *
     * @throws ArithmeticException The value is NaN.
     */
    public static int sign(double value) {
        if (Double.isNaN(value)) {
            throw new ArithmeticException("Function does not accept floating point Not-a-Number values.");
        }
        return value < 0.0 ? -1 : value > 0.0 ? 1 : 0;
    }
}
