package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
  Specifies whether the step size that controls sampling remains fixed or gets scaled with time.
*/
public enum KindOfStepSize
        implements Enumeration {
    /**
     The step size remains the same for the duration of the sampled data.
    */
    FIXED(0),
    /**
     The step size gets scaled with time. This can be used when data gets less critical at a later time.
    */
    RELATIVE(1);

    private final int value;

    KindOfStepSize(int value) {
        this.value = value;
    }

    /**
     Gets the value associated with the specified KindOfStepSize.

     @return The value associated with the enumeration value.
    */
    @Override
    public int getValue() {
        return this.value;
    }

    /**
     Converts to KindOfStepSize from an integer.

     @return The enum value.
    */
    @Nonnull
    public static KindOfStepSize getFromValue(int value) {
        // This is the inverse of getValue: 0 and 1 map back to FIXED and RELATIVE, and any other
        // integer throws. A new constant needs a case here.
        switch (value) {
            case 0:
                return KindOfStepSize.FIXED;

            case 1:
                return KindOfStepSize.RELATIVE;

            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     Gets the default value of KindOfStepSize.

     @return The default value.
    */
    @Nonnull
    public static KindOfStepSize getDefault() {
        // FIXED, whose value is 0.
        return KindOfStepSize.FIXED;
    }
}
