package agi.foundation.infrastructure;

import agi.foundation.compatibility.IntHelper;
import agi.foundation.compatibility.NumberFormatInfo;
import agi.foundation.compatibility.StringComparison;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.annotations.Internal;

@Internal
@Deprecated
public final class StringFormatting
{
    private StringFormatting()
    {
    }

    /**
     * Rewrites a number in E notation as plain decimal digits. For example "1.5E-3" becomes
     * "0.0015" and "1.5E3" becomes "1500.0". The separator always comes from info, and at least
     * one digit always ends up on each side of it. Text without 'E' is returned unchanged.
     */
    public static String toNonExponentialNotation(NumberFormatInfo info, String text)
    {
        // Check for E in the text, if not present, just return the text.  If it is present, then lookup the
        // part before and after the E.  Create the result initially with the part before the E.
        int indexE = text.indexOf('E');
        if (indexE < 0)
            return text;

        String part = StringHelper.substring(text, 0, indexE);
        String sign = part.startsWith("-") ? "-" : "";
        part = StringHelper.substring(part, sign.length());
        int exponent = IntHelper.parse(StringHelper.substring(text, indexE + 1));

        // The '.' prior to the 'E' is stripped out, but we must keep track of its index.
        String decimalSeparator = info.getNumberDecimalSeparator();
        // If there is no separator, the digits are treated as a whole number, so the separator
        // position sits after the last digit.
        int decimalSeparatorIndex = StringHelper.indexOf(part, decimalSeparator, StringComparison.ORDINAL);
        if (decimalSeparatorIndex < 0)
            decimalSeparatorIndex = part.length();
        else
            part = StringHelper.remove(part, decimalSeparatorIndex, decimalSeparator.length());

        // The final index where the decimal separator will go is computed and will be inserted at the end.
        int finalDecimalPlaceIndex = decimalSeparatorIndex + exponent;

        // With "1.5E-3" the index is 1 + -3 = -2. Three zeros are prepended to give "00015", and
        // the separator goes after the first digit.
        if (finalDecimalPlaceIndex <= 0)
        {
            part = StringHelper.create('0', -finalDecimalPlaceIndex + 1) + part;
            finalDecimalPlaceIndex = 1;
        }
        else if (finalDecimalPlaceIndex >= part.length())
            part = part + StringHelper.create('0', finalDecimalPlaceIndex - part.length() + 1);

        return sign + StringHelper.substring(part, 0, finalDecimalPlaceIndex) + decimalSeparator + StringHelper.substring(part, finalDecimalPlaceIndex);
    }
}
