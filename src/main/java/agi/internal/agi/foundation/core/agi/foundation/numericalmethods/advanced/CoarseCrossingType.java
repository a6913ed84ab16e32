package agi.internal.agi.foundation.core.agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

/**
 * Defines the type of coarse crossing that occurred as determined from a coarse threshold check.
 */
@Internal
public enum CoarseCrossingType implements Enumeration {

    /**
     * No crossing of a threshold.
     */
    NO_CROSSING_INDICATED(0),

    /**
     * The coarse check found a point equal to the threshold.
     */
    POINT_EQUALS_THRESHOLD(1),

    /**
     * The value crossed the threshold (in an increasing manner), i.e. below to above.
     */
    THRESHOLD_CROSSED_ASCENDING(2),

    /**
     * The value crossed the threshold (in a decreasing manner), i.e. above to below.
     */
    THRESHOLD_CROSSED_DESCENDING(3),

    /**
     * The coarse check found both positive and negative slopes at the endpoints and is therefore indicating the possibility of a local maxima, but there are not two crossings.
     */
    THRESHOLD_POTENTIALLY_CROSSED_MAXIMUM(4),

    /**
     * The coarse check found both negative and positive slopes at the endpoints and is therefore indicating the possibility of a local minima, but there are not two crossings.
     */
    THRESHOLD_POTENTIALLY_CROSSED_MINIMUM(5);

    /**
     * Each constant stores an explicit number, so getValue stays stable even if the constants are
     * reordered.
     */
    CoarseCrossingType(int val) {
        value = val;

    }

    /**
     * Returns the numeric value of this enumeration type
     *
     * @return The numeric value of this enumeration type
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Returns the {@link CoarseCrossingType } enumeration value associated with the specified
     * integer.  An invalid value will throw an
     * {@link IllegalArgumentException } exception.
     * See the constants of {@link CoarseCrossingType } for valid values.
     *
     * @param value The value.
     */
    public static CoarseCrossingType getFromValue(int value) {
        // The cases must mirror the constructor arguments; a new constant needs a matching case
        // here.
        switch (value) {
            case 0:
                return CoarseCrossingType.NO_CROSSING_INDICATED;

            case 1:
                return CoarseCrossingType.POINT_EQUALS_THRESHOLD;

            case 2:
                return CoarseCrossingType.THRESHOLD_CROSSED_ASCENDING;

            case 3:
                return CoarseCrossingType.THRESHOLD_CROSSED_DESCENDING;

            case 4:
                return CoarseCrossingType.THRESHOLD_POTENTIALLY_CROSSED_MAXIMUM;

            case 5:
                return CoarseCrossingType.THRESHOLD_POTENTIALLY_CROSSED_MINIMUM;

            // Any value outside 0 to 5 is rejected.
            default:
                throw new IllegalArgumentException("Undefined enum value.");

        }
    }

    /**
     * Returns the default value for the {@link CoarseCrossingType } enumeration (the zeroth value).
     *
     * @return The default {@link CoarseCrossingType }.
     */
    public static CoarseCrossingType getDefault() {
        // The value 0 is the default.
        return NO_CROSSING_INDICATED;
    }

    private final int value;
}
