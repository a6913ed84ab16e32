package agi.foundation;

import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.internal.FloatingPoint;

/**
 * Encapsulates several member functions which are useful for floating-point comparison.
 */
public final class FloatingPointComparison
{
    /**
     * Only static members; no instances are created.
     */
    private FloatingPointComparison()
    {
    }
    
    /**
     * Determines whether two floating-point values are equal to a certain number of significant digits.
     * This behaves differently from absolute and relative error measurements. `digits` indicates
     * the number of significant digits that the two values must have in common.
     *
     * @param value1 The first floating-point value.
     * @param value2 The second floating-point value.
     * @param digits The number of digits to compare. If this is zero or less, this function will return `true`.
     * @return `true` if the digits match; otherwise, `false`.
     */
    public static boolean equalsSignificantDigits(double value1, double value2, int digits)
    {
        return equalsSignificantDigits(value1, value2, digits, 1);
    }
    
    /**
     * Determines whether two floating-point values are equal to a certain number of significant digits.
     * This behaves differently from absolute and relative error measurements. `digits` indicates
     * the number of significant digits that the two values must have in common.
     *
     * @param value1 The first floating-point value.
     * @param value2 The second floating-point value.
     * @param digits The number of digits to compare. If this is zero or less, this function will return `true`.
     * @param scale  A multiplier applied to the allowed difference; normally 1. Increase it to loosen the
     *               comparison, or lower it to make the comparison more strict.
     * @return `true` if the digits match; otherwise, `false`.
     */
    public static boolean equalsSignificantDigits(double value1, double value2, int digits, int scale)
    {
        if (digits <= 0)
        {
            return true;
        }
        
        // Infinities are settled here because log10 of an infinite magnitude would give an
        // infinite place below. Each is equal only to the same signed infinity.
        if (DoubleHelper.isPositiveInfinity(value1))
        {
            return (DoubleHelper.isPositiveInfinity(value2));
        }
        if (DoubleHelper.isNegativeInfinity(value1))
        {
            return (DoubleHelper.isNegativeInfinity(value2));
        }
        // A zero has a log10 of negative infinity, so a near-zero partner is tested against an
        // absolute bound of 10^-digits. With digits 3, 0 and 0.0005 are equal.
        if (value1 == 0 && value2 == 0)
        {
            return true;
        }
        else if (value1 == 0 && Math.abs(value2) < Math.pow(10, -digits))
        {
            return true;
        }
        else if (value2 == 0 && Math.abs(value1) < Math.pow(10, -digits))
        {
            return true;
        }
        
        // For 123.4 and 123.5 both places are 2, so highestPlace is 3. With digits 3 the allowed
        // difference is 10^(3-3) = 1, so they match; with digits 5 it is 0.01, so they do not.
        double place1 = Math.floor(Math.log10(Math.abs(value1)));
        double place2 = Math.floor(Math.log10(Math.abs(value2)));
        
        double highestPlace = (place1 >= place2) ? place1 + 1 : place2 + 1;
        // The comparison is strict less-than; scale multiplies the allowed difference.
        return (Math.abs(value1 - value2) < scale * Math.pow(10, (double) (highestPlace - digits)));
    }
    
    /**
     * Determines whether two floating-point values are equal to a certain number of significant digits or if the
     * absolute error between them is less than the given threshold.
     *
     * @param value1                 The first floating-point value.
     * @param value2                 The second floating-point value.
     * @param digits                 The number of digits to compare. If this is zero or less, this function will return `true`.
     * @param absoluteErrorThreshold The absolute error between the values that is acceptable
     * @return `true` if the digits match or the error is within the threshold; otherwise, `false`.
     */
    public static boolean equalsSignificantDigitsOrAbsoluteError(double value1, double value2, int digits,
                                                                 double absoluteErrorThreshold)
    {
        double error = Math.abs(value1 - value2);
        // Passes if either test holds; the sign of the threshold is ignored.
        return equalsSignificantDigits(value1, value2, digits) || (error < Math.abs(absoluteErrorThreshold));
    }
    
    /**
     * Divides `a` by `b` and returns a quotient such that, when it is multiplied by `b`, the result is
     * not less than `a`.
     *
     * @param a The lesser bound of the product.
     * @param b The value to divide by.
     * @return The computed quotient.
     */
    public static double divideRoundTripIsGreaterOrEqual(double a, double b)
    {
        // For non-negative b a larger quotient gives a larger product; for negative b a smaller
        // one does. The quotient therefore steps one ulp toward this limit until the product
        // reaches a. A NaN product ends the loop at once, since comparisons with NaN are false.
        double limit = b >= 0 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
        double quotient = removeExtraPrecision(a / b);
        double product = removeExtraPrecision(quotient * b);
        
        while (product < a)
        {
            quotient = FloatingPoint.nextAfter(quotient, limit);
            product = removeExtraPrecision(quotient * b);
        }
        
        return quotient;
    }
    
    /**
     * Divides `a` by `b` and returns a quotient such that, when it is multiplied by `b`, the result is
     * not greater than `a`.
     *
     * @param a The greater bound of the product.
     * @param b The value to divide by.
     * @return The computed quotient.
     */
    public static double divideRoundTripIsLessOrEqual(double a, double b)
    {
        // Mirror of the method above: the quotient steps in the direction that lowers the product
        // until it no longer exceeds a.
        double limit = b >= 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        double quotient = removeExtraPrecision(a / b);
        double product = removeExtraPrecision(quotient * b);
        
        while (product > a)
        {
            quotient = FloatingPoint.nextAfter(quotient, limit);
            product = removeExtraPrecision(quotient * b);
        }
        
        return quotient;
    }
    
    private static double removeExtraPrecision(double value)
    {
        return Double.longBitsToDouble(Double.doubleToRawLongBits(value));
    }
    
    /**
     * Returns the base-10 exponent of the given value, that is, the floor of the base-10 logarithm of its magnitude.
     *
     * @param value The value to get the exponent of.
     * @return The exponent.
     */
    public static int getVariableExponent(double value)
    {
        // For 0.05, log10 is about -1.3, so the floor is -2. A zero gives negative infinity, which
        // the int cast turns into Integer.MIN_VALUE.
        return (int) Math.floor(Math.log10(Math.abs(value)));
    }
    
    /**
     * Computes the cube root of a number.
     *
     * @param number The number to compute the cube root of.
     * @return The cube root.
     */
    public static double cubeRoot(double number)
    {
        return Math.cbrt(number);
    }
}
