/*
 * Turns a standard numeric format string into a NumberFormat that uses the locale's symbols; any
 * string that is not one letter from the set plus at most two digits is handed to DecimalFormat as
 * a pattern. StandardFormat turns each double into a BigDecimal through Double.toString, or each
 * long directly, and then picks a branch by letter. Parsing ignores the letter and uses one fixed
 * grouped pattern.
 */
package agi.foundation.compatibility;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds number formats from standard numeric format strings: a letter with an optional precision,
 * "G" or "R" (general, the default), "D" (integer digits), "F" (fixed point), "N" (fixed point with
 * group separators) and "E" (exponential). Any other string is used as a {@link DecimalFormat}
 * pattern.
 */
final class FormatHelper {
    private FormatHelper() {
    }

    /**
     * Builds the format for the given locale (null for the current culture) and format string (null
     * for general).
     */
    @Nonnull
    static NumberFormat buildFormat(@Nullable Locale locale, @Nullable String format) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale == null ? CultureInfoHelper.getCurrentCulture() : locale);
        if (format == null || format.isEmpty()) {
            return new StandardFormat('G', -1, symbols);
        }
        // Uppercasing makes "f2" and "F2" the same. For "F3", kind is 'F' and digits is "3".
        char kind = Character.toUpperCase(format.charAt(0));
        String digits = format.substring(1);
        // Only zero to two precision digits qualify, so "F123" becomes a DecimalFormat pattern.
        if ("GRDFNE".indexOf(kind) >= 0 && digits.matches("\\d{0,2}")) {
            return new StandardFormat(kind, digits.isEmpty() ? -1 : Integer.parseInt(digits), symbols);
        }
        return new DecimalFormat(format, symbols);
    }

    /**
     * A number format for one standard format letter and precision (-1 when none is given).
     */
    private static final class StandardFormat extends NumberFormat {
        private static final long serialVersionUID = 4210963573371548921L;

        private final char kind;
        private final int precision;
        private final DecimalFormatSymbols symbols;

        StandardFormat(char kind, int precision, DecimalFormatSymbols symbols) {
            this.kind = kind;
            this.precision = precision;
            this.symbols = symbols;
        }

        @Override
        public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
            if (Double.isNaN(number)) {
                return toAppendTo.append("NaN");
            }
            if (Double.isInfinite(number)) {
                return toAppendTo.append(number > 0 ? "Infinity" : "-Infinity");
            }
            // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 and not
            // its longer binary expansion.
            return toAppendTo.append(format(new BigDecimal(Double.toString(number)), false));
        }

        @Override
        public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
            return toAppendTo.append(format(BigDecimal.valueOf(number), true));
        }

        @Override
        public Number parse(String source, ParsePosition parsePosition) {
            return new DecimalFormat("#,##0.###", symbols).parse(source, parsePosition);
        }

        private String format(BigDecimal value, boolean integral) {
            String text;
            switch (kind) {
                case 'D':
                    // Doubles reach this branch with integral false, so "D" rejects them.
                    if (!integral) {
                        throw new IllegalArgumentException("Format specifier D is only valid for integral types.");
                    }
                    text = value.abs().toPlainString();
                    // Pads only the digits so the sign stays in front: -42 with precision 5 gives
                    // "-00042". With precision -1 nothing is padded.
                    while (text.length() < precision) {
                        text = "0" + text;
                    }
                    return (value.signum() < 0 ? "-" : "") + text;
                case 'F':
                    // The default is two decimals, rounded half up: 2.345 gives "2.35". No group
                    // separators are added.
                    return localize(value.setScale(precision < 0 ? 2 : precision, RoundingMode.HALF_UP).toPlainString());
                case 'N': {
                    DecimalFormat grouped = new DecimalFormat("#,##0", symbols);
                    grouped.setMinimumFractionDigits(precision < 0 ? 2 : precision);
                    grouped.setMaximumFractionDigits(precision < 0 ? 2 : precision);
                    grouped.setRoundingMode(RoundingMode.HALF_UP);
                    return grouped.format(value);
                }
                case 'E':
                    // Rounds to precision+1 significant digits with a three-digit exponent:
                    // 12345.678 with "E2" becomes 1.23E+4 and then "1.23E+004".
                    return exponential(value.round(new MathContext((precision < 0 ? 6 : precision) + 1, RoundingMode.HALF_UP)),
                            precision < 0 ? 6 : precision, 3);
                default:
                    // Both 'G' and 'R' end up here.
                    return general(value, integral);
            }
        }

        /** Shortest form that keeps the digits; exponential below 1e-5 or from 1e15 (or the precision) up. */
        private String general(BigDecimal value, boolean integral) {
            // "G0" leaves precision at 0, so it is handled like plain "G".
            if (precision > 0) {
                value = value.round(new MathContext(precision, RoundingMode.HALF_UP));
            } else if (integral) {
                // With no precision, a long is always printed in plain digits and never in
                // exponent form.
                return value.toPlainString();
            }
            if (value.signum() == 0) {
                return "0";
            }
            value = value.stripTrailingZeros();
            // This is the power of ten of the leading digit. For 0.0000015 after stripping,
            // precision is 2 and scale is 7, so the exponent is -6.
            int exponent = value.precision() - value.scale() - 1;
            if (exponent >= -5 && exponent < (precision > 0 ? precision : 15)) {
                return localize(value.toPlainString());
            }
            // Keeps every significant digit and at least two exponent digits: 0.0000015 gives
            // "1.5E-06".
            return exponential(value, value.precision() - 1, 2);
        }

        /** Formats as d.ddd with the given decimals, then E, the sign and at least the given exponent digits. */
        private String exponential(BigDecimal value, int decimals, int exponentDigits) {
            // Zero gets exponent 0 so that its precision and scale do not produce a wrong
            // exponent.
            int exponent = value.signum() == 0 ? 0 : value.precision() - value.scale() - 1;
            BigDecimal mantissa = value.movePointLeft(exponent).setScale(decimals, RoundingMode.HALF_UP);
            StringBuilder text = new StringBuilder(localize(mantissa.toPlainString()));
            text.append('E').append(exponent < 0 ? '-' : '+');
            String exponentText = Integer.toString(Math.abs(exponent));
            for (int i = exponentText.length(); i < exponentDigits; i++) {
                text.append('0');
            }
            return text.append(exponentText).toString();
        }

        private String localize(String plain) {
            // Only the decimal point is localized here, and no grouping is added.
            return plain.replace('.', symbols.getDecimalSeparator());
        }
    }
}
