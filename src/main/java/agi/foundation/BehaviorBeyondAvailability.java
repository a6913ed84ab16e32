package agi.foundation;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 Specifies the enumerated values of the `BehaviorBeyondAvailability`.
 
 These values define the behavior beyond the start and stop times of an object's
 availability interval.
*/
public enum BehaviorBeyondAvailability implements Enumeration
{
    /**
     An exception is returned if the evaluation time is beyond the object’s availability
     interval.
    */
    THROW_EXCEPTION(0),
    /**
     The value at the nearest endpoint is returned if the evaluation time is beyond the
     object’s availability intervals.
    */
    RETURN_ENDPOINT_VALUE(1),
    /**
     The object’s value will be evaluated normally if the evaluation time is beyond the
     object’s availability intervals.
    */
    EXTRAPOLATE(2);

    /**
     * Integer code returned by getValue. getFromValue maps it back, so the codes must stay 0, 1
     * and 2 and be unique.
     */
    private final int value;

    BehaviorBeyondAvailability(final int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Nonnull
    public static BehaviorBeyondAvailability getFromValue(final int value) {
        // Inverse of getValue. Any code outside 0 to 2 throws IllegalArgumentException rather than
        // falling back to getDefault.
        switch (value) {
            case 0:
                return BehaviorBeyondAvailability.THROW_EXCEPTION;
            case 1:
                return BehaviorBeyondAvailability.RETURN_ENDPOINT_VALUE;
            case 2:
                return BehaviorBeyondAvailability.EXTRAPOLATE;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     Returns the default {@code BehaviorBeyondAvailability} value.
     <p>
     <b>Value: </b>{@link #THROW_EXCEPTION}
     </p>
     <p>
     <b>Details: </b>An exception is returned if the evaluation time is beyond the object’s
     availability interval.
     </p>
    */
    @Nonnull
    public static BehaviorBeyondAvailability getDefault() {
        return THROW_EXCEPTION;
    }
}
