/*
 * Lists three derivative evaluation modes, each tied to a fixed integer code. getValue exposes the
 * code and getFromValue maps it back, throwing IllegalArgumentException for any code other than 0,
 * 1 or 2.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum DerivativeMode implements Enumeration {
    FULL_EVALUATION(0),

    PRINCIPAL_EVALUATION(1),

    PERTURBATION_EVALUATION(2);

    private final int value;

    DerivativeMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Nonnull
    public static DerivativeMode getFromValue(int value) {
        switch (value) {
            case 0:
                return FULL_EVALUATION;
            case 1:
                return PRINCIPAL_EVALUATION;
            case 2:
                return PERTURBATION_EVALUATION;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * The default is FULL_EVALUATION, code 0.
     */
    @Nonnull
    public static DerivativeMode getDefault() {
        return FULL_EVALUATION;
    }
}
