/*
 * Names the two ends of a displacement vector, each tied to a fixed integer code so it can
 * round-trip through getValue and getFromValue, with INITIAL_POINT as the default.
 */
package agi.foundation.geometry;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum DisplacementVectorParticipant implements Enumeration {
    INITIAL_POINT(0),
    FINAL_POINT(1);

    private final int value;

    private DisplacementVectorParticipant(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Nonnull
    public static DisplacementVectorParticipant getFromValue(int value) {
        // Only codes 0 and 1 map back; any other integer, such as 2, throws
        // IllegalArgumentException.
        switch (value) {
            case 0:
                return DisplacementVectorParticipant.INITIAL_POINT;
            case 1:
                return DisplacementVectorParticipant.FINAL_POINT;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static DisplacementVectorParticipant getDefault() {
        return DisplacementVectorParticipant.INITIAL_POINT;
    }
}
