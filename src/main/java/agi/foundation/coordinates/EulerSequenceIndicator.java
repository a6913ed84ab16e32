/*
 * Names the twelve orders in which three axis rotations can be applied, and converts each constant
 * to and from an integer code whose decimal digits list its axes.
 */
package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 <p>
 The order that the three axes are rotated about.  The first element is the axis in which the frame is initially rotated, the second and third respectively.
 </p>
 */
public enum EulerSequenceIndicator implements Enumeration {
    EULER123(123),
    EULER321(321),
    EULER231(231),
    EULER132(132),
    EULER312(312),
    EULER213(213),
    EULER212(212),
    EULER313(313),
    EULER121(121),
    EULER323(323),
    EULER131(131),
    EULER232(232);

    /**
     * Three-digit code whose digits give the first, second and third axis in order: for example,
     * 321 means axis 3, then 2, then 1.
     */
    private final int value;

    EulerSequenceIndicator(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Nonnull
    public static EulerSequenceIndicator getFromValue(int value) {
        // Only the twelve listed codes map to constants; any other integer, such as 0 or 122,
        // reaches the default branch and throws IllegalArgumentException.
        switch (value) {
            default:
                throw new IllegalArgumentException("Undefined enum value.");
            case 123:
                return EULER123;
            case 321:
                return EULER321;
            case 231:
                return EULER231;
            case 132:
                return EULER132;
            case 312:
                return EULER312;
            case 213:
                return EULER213;
            case 212:
                return EULER212;
            case 313:
                return EULER313;
            case 121:
                return EULER121;
            case 323:
                return EULER323;
            case 131:
                return EULER131;
            case 232:
                return EULER232;
        }
    }

    @Nullable
    public static EulerSequenceIndicator getDefault() {
        // There is no default sequence, so this returns null, and callers must check for null
        // before switching on the result.
        return null;
    }
}
