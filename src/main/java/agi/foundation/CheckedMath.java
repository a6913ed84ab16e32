package agi.foundation;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.annotations.Internal;

/**
 Provides checked variants of math methods.
*/
@Internal
@Deprecated
public final class CheckedMath
{
    private CheckedMath() {} // Prevent instantiation of this class.

    /**
     Performs checked signed addition of two 32-bit integers.
    
     @param first The first value.
     @param second The second value.
     @param paramName The parameter name.
     @param message The exception message.
    
     @return
     The sum.
    */
    @Deprecated
    @Internal
    public static int add (final int first, final int second, final String paramName, final String message) {
        final int value = first + second;
        // Overflow happens exactly when both operands differ in sign from the wrapped sum, so the
        // AND of the two XORs has its sign bit set. Example: MAX_VALUE + 1 wraps to MIN_VALUE,
        // which is negative while both inputs are non-negative.
        if (((first ^ value) & (second ^ value)) < 0) {
            throw new ArgumentOutOfRangeException(paramName, message);
        }

        return value;
    }

    /**
     Performs saturating signed addition of two 32-bit integers.
    
     @param first The first value.
     @param second The second value.
    
     @return
     The saturated sum.
    */
    @Deprecated
    @Internal
    public static int saturatedAdd (final int first, final int second) {
        // The sum may wrap. Overflow needs both operands to share a sign, so the sign of first is
        // enough to pick the saturation bound.
        final int value = first + second;
        // 1. If the first argument and value have different signs, then it's a mismatch.
        // 2. Of the mismatching sign, if the second argument has the different sign from the sum, then it's overflow.
        if (((first ^ value) & (second ^ value)) < 0) {
            // Return positive saturated value if the first argument is positive.
            return first < 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }

        return value;
    }

    /**
     Performs checked signed subtraction of two 32-bit integers.
    
     @param first The first value.
     @param second The second value.
     @param paramName The parameter name.
     @param message The exception message.
    
     @return
     The difference of two values.
    */
    @Deprecated
    @Internal
    public static int subtract (final int first, final int second, final String paramName, final String message) {
        // Example: 0 - MIN_VALUE wraps to MIN_VALUE. first and second differ in sign, and first
        // differs in sign from the result, so this throws.
        final int value = first - second;
        // 1. If the first and second arguments have different signs, then it's a mismatch.
        // 2. Of the mismatching sign, if the first argument has the different sign from the difference, then it's overflow.
        if (((first ^ second) & (first ^ value)) < 0) {
            throw new ArgumentOutOfRangeException(paramName, message);
        }

        return value;
    }

    /**
     Performs checked signed increment of a 32-bit integer.
    
     @param value The value to increment by 1.
     @param paramName The parameter name.
     @param message The exception message.
    
     @return
     The incremented value.
    */
    @Deprecated
    @Internal
    public static int increment (final int value, final String paramName, final String message) {
        // Only MAX_VALUE would wrap, to MIN_VALUE. It raises instead.
        if (value == Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException(paramName, message);
        }

        return value + 1;
    }

    /**
     Performs saturating signed increment of a 32-bit integer.
    
     @param value The value to increment by 1.
    
     @return
     The incremented value.
    */
    @Deprecated
    @Internal
    public static int saturatedIncrement (final int value) {
        if (value == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return value + 1;
    }

    /**
     Performs checked signed decrement of a 32-bit integer.
    
     @param value The value to decrement by 1.
     @param paramName The parameter name.
     @param message The exception message.
    
     @return
     The decremented value.
    */
    @Deprecated
    @Internal
    public static int decrement (final int value, final String paramName, final String message) {
        // Only MIN_VALUE would wrap, to MAX_VALUE. It raises instead.
        if (value == Integer.MIN_VALUE) {
            throw new ArgumentOutOfRangeException(paramName, message);
        }

        return value - 1;
    }

    /**
     Performs saturating signed decrement of a 32-bit integer.
    
     @param value The value to decrement by 1.
    
     @return
     The decremented value.
    */
    @Deprecated
    @Internal
    public static int saturatedDecrement (final int value) {
        if (value == Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }

        return value - 1;
    }

    /**
     Performs checked narrowing conversion of a signed 32-bit integer from long.
    
     @param value The 64-bit value to convert.
     @param paramName The parameter name.
     @param message The exception message.
    
     @return
     The 32-bit integer.
    */
    @Deprecated
    @Internal
    public static int toInt (final long value, final String paramName, final String message) {
        // The cast keeps the low 32 bits, and the comparison widens the result back to long, so
        // any out-of-range value differs. Example: 2147483648L casts to MIN_VALUE.
        final int result = (int)value;
        if (result != value) {
            throw new ArgumentOutOfRangeException(paramName, message);
        }

        return result;
    }

    /**
     Performs saturating narrowing conversion of a signed 32-bit integer from long.
    
     @param value The 64-bit value to convert.
    
     @return
     The 32-bit integer.
    */
    @Deprecated
    @Internal
    public static int toIntSaturated (final long value) {
        final int result = (int)value;
        if (result != value) {
            // An out-of-range value clamps by its sign: negative values go to MIN_VALUE, positive
            // ones to MAX_VALUE.
            return value < 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }

        return result;
    }
}
