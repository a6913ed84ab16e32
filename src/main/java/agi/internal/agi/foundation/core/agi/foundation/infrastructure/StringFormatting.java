/*
 * Rewrites a number string that uses an 'E' exponent into plain positional notation with the
 * format's decimal separator, and returns strings without 'E' unchanged. The sign is stripped and
 * re-added, and the separator is removed and reinserted after shifting by the exponent.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure;

import agi.foundation.compatibility.IntHelper;
import agi.foundation.compatibility.NumberFormatInfo;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.annotations.Internal;

@Internal
public class StringFormatting {
    public static String toNonExponentialNotation(NumberFormatInfo format, String number) {
        int exponentIndex = number.indexOf('E');
        if (exponentIndex < 0) {
            return number;
        }
        String mantissa = StringHelper.substring(number, 0, exponentIndex);
        String sign = "";
        if (mantissa.startsWith("-")) {
            sign = "-";
            mantissa = StringHelper.substring(mantissa, 1);
        }
        int exponent = IntHelper.parse(StringHelper.substring(number, exponentIndex + 1));
        String decimalSeparator = format.getNumberDecimalSeparator();
        int decimalPointIndex = mantissa.indexOf(decimalSeparator);
        String digits;
        if (decimalPointIndex < 0) {
            decimalPointIndex = mantissa.length();
            digits = mantissa;
        } else {
            digits = StringHelper.remove(mantissa, decimalPointIndex, decimalSeparator.length());
        }
        // Shifts the point by the exponent. For "1.5E-3": digits "15", point 1 becomes -2, three
        // zeros are prepended to give "00015" with point 1, and the result is "0.0015". For
        // "1.5E3": point 4, three zeros are appended to give "15000", and the result is "1500.0".
        decimalPointIndex += exponent;
        // Pad with zeros so the shifted decimal point falls inside the digits.
        if (decimalPointIndex <= 0) {
            digits = StringHelper.create('0', -decimalPointIndex + 1) + digits;
            decimalPointIndex = 1;
        }
        else if (decimalPointIndex >= digits.length()) {
            digits = digits + StringHelper.create('0', decimalPointIndex - digits.length() + 1);
        }
        return sign + StringHelper.substring(digits, 0, decimalPointIndex) + decimalSeparator + StringHelper.substring(digits, decimalPointIndex);
    }
}
