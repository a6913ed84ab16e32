package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/** 
 The variation of the Gauss-Jackson force correction calculations to use.
 
 @sa GaussJacksonIntegrator
*/
public enum GaussJacksonCorrectionMode
    implements Enumeration
{
    /** Full correction mode. */
    FULL_CORRECTION (0),

    /** Faster pseudo correction mode; less accurate. */
    PSEUDO_CORRECTION (1);

    /**
     * This number is what getValue returns and getFromValue accepts, so renumbering a constant
     * changes how stored values are read back.
     */
    private final int value;

    GaussJacksonCorrectionMode(int v){
        this.value = v;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Returns the Enum constant with the specified value.
     * A typical use case would be converting an Enum constant to and from an integer
     * when serializing or deserializing.
     * @param value Constant value.
     * @return Enum constant.
     * @throws IllegalArgumentException if the value is not defined.
     */
    @Nonnull
    public static GaussJacksonCorrectionMode getFromValue(final int value) {
        switch (value) {
            case 0: return FULL_CORRECTION;
            case 1: return PSEUDO_CORRECTION;
            // Only 0 and 1 map to constants; any other integer throws instead of falling back to
            // getDefault.
            default: throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Returns the default value for this enum.
     * This is typically used when deserializing. Enum deserialize methods will use the value
     * returned by this method as the initial value to set before they start parsing.
     * @return Default value.
     */
    @Nonnull
    public static GaussJacksonCorrectionMode getDefault() {
        return FULL_CORRECTION;
    }
}
