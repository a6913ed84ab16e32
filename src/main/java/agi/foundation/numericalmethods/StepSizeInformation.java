package agi.foundation.numericalmethods;

import agi.foundation.compatibility.Enumeration;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
* Information about the step size taken.
*/
@SuppressWarnings("squid:S3776") // Methods should not be too complex
public class StepSizeInformation implements Enumeration
{

    /**
     * The step size was left unchanged.
     */
    @Nonnull
    public static final StepSizeInformation UNCHANGED = new StepSizeInformation();

    /**
     * The step size was increased.
     */
    @Nonnull
    public static final StepSizeInformation INCREASED = new StepSizeInformation(Values.INCREASED);

    /**
     * The step size was decreased.
     */
    @Nonnull
    public static final StepSizeInformation DECREASED = new StepSizeInformation(Values.DECREASED);

    /**
     * The maximum step size was used.
     */
    @Nonnull
    public static final StepSizeInformation USED_MAXIMUM = new StepSizeInformation(Values.USED_MAXIMUM);

    /**
     * The minimum step size was used.
     */
    @Nonnull
    public static final StepSizeInformation USED_MINIMUM = new StepSizeInformation(Values.USED_MINIMUM);

    /**
     * The set of flags held by this mask. The UNCHANGED constant is the empty set, not a set
     * holding the UNCHANGED member, so its integer value is 0.
     */
    @Nonnull
    private final EnumSet<Values> value = EnumSet.noneOf(Values.class);

    //region Values
    /**
     * Actual integer values of the enumeration, each flag a distinct power of 2
     */

    private enum Values implements Enumeration
    {
        /**
         * The step size was left unchanged.
         */
        UNCHANGED(0 << 0),

        /**
         * The step size was increased.
         */
        INCREASED(1 << 0),

        /**
         * The step size was decreased.
         */
        DECREASED(1 << 1),

        /**
         * The maximum step size was used.
         */
        USED_MAXIMUM(1 << 2),

        /**
         * The minimum step size was used.
         */
        USED_MINIMUM(1 << 3);

        private final int value;

        Values(int value)
        {
            this.value = value;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Nonnull
        public static Values getFromValue(int value)
        {
            switch (value)
            {
                // Zero maps to the UNCHANGED member, but the mask-level getFromValue never passes
                // 0 here.
                case 0:
                    return UNCHANGED;
                case 1 << 0:
                    return INCREASED;
                case 1 << 1:
                    return DECREASED;
                case 1 << 2:
                    return USED_MAXIMUM;
                case 1 << 3:
                    return USED_MINIMUM;
                default:
                    throw new IllegalArgumentException("Undefined enum value.");
            }
        }
    }

    //endregion

    private StepSizeInformation()
    {
    }

    /**
     * Builds the union of the given masks; with no masks the result is empty and equals UNCHANGED.
     */
    private StepSizeInformation(StepSizeInformation... values)
    {
        this();
        for (StepSizeInformation value : values)
        {
            this.value.addAll(value.value);
        }
    }

    private StepSizeInformation(Values... values)
    {
        this();
        Collections.addAll(this.value, values);
    }

    /**
     * Initializes a new instance.
     *
     * @param values Array of values to include.
     */
    @Nonnull
    public static StepSizeInformation of(@Nonnull final StepSizeInformation... values)
    {
        // Called with no arguments, this returns an empty mask equal to UNCHANGED.
        return new StepSizeInformation(values);
    }

    //region Methods

    /**
     * Returns a new instance with the value added.
     *
     * @param value The value to add.
     */
    @Nonnull
    public StepSizeInformation add(@Nonnull StepSizeInformation value)
    {
        // Masks are not changed after construction: add and remove build new masks, so the shared
        // constants stay fixed.
        return new StepSizeInformation(this, value);
    }

    /**
     * Returns a new instance with the value removed.
     *
     * @param value The value to remove.
     */
    @Nonnull
    public StepSizeInformation remove(@Nonnull StepSizeInformation value)
    {
        StepSizeInformation newMask = new StepSizeInformation();
        newMask.value.addAll(this.value);
        newMask.value.removeAll(value.value);
        return newMask;
    }

    /**
     * Determines if the mask contains the specified value.
     *
     * @param value The value to test for.
     */
    public boolean contains(@Nonnull StepSizeInformation value)
    {
        // Every mask contains UNCHANGED, because containsAll of an empty set is always true.
        return this.value.containsAll(value.value);
    }

    /**
     * The integer value of the mask.
     */
    public int getValue()
    {
        int result = 0;
        for (Values flag : this.value)
        {
            // ORs the flag bits together; for example, INCREASED with USED_MAXIMUM gives 1 | 4 =
            // 5.
            result |= flag.getValue();
        }
        return result;
    }

    /**
     * Creates an enum set from an integer value.
     *
     * @param value The integer value.
     */
    @SuppressWarnings("WeakerAccess")
    @Nonnull
    public static StepSizeInformation getFromValue(int value)
    {
        StepSizeInformation mask = new StepSizeInformation();

        // Only bits 0 to 3 are read, and higher bits are dropped without error. For example, 5
        // gives INCREASED and USED_MAXIMUM, while 0 or 16 gives an empty mask equal to UNCHANGED.
        for (int i = 0; i <= 3; i++)
        {
            int flag = 1 << i;
            if ((value & flag) != 0)
            {
                mask.value.add(Values.getFromValue(flag));
            }
        }

        return mask;
    }

    /**
     * Returns an array of all values.
     */
    @Nonnull
    public static StepSizeInformation[] values()
    {
        // Lists UNCHANGED and the four single flags, not their combinations.
        return new StepSizeInformation[]{UNCHANGED, INCREASED, DECREASED, USED_MAXIMUM, USED_MINIMUM};
    }

    /**
     * The default value.
     */
    @Nonnull
    public static StepSizeInformation getDefault()
    {
        return UNCHANGED;
    }

    //endregion

    //region Base Class Overrides

    /**
     * Returns a string representation.
     */
    @Override
    public String toString()
    {
        // Prints the flag names in declaration order, such as [INCREASED, USED_MAXIMUM]; UNCHANGED
        // prints as [].
        return this.value.toString();
    }

    /**
     * Determines if this mask is equal to another object.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof StepSizeInformation))
        {
            return false;
        }

        StepSizeInformation other = (StepSizeInformation)obj;
        // Compares the flag sets, so a mask built with of, add or getFromValue equals the constant
        // with the same flags.
        return this.value.equals(other.value);
    }

    /**
     * The hash code for the current value.
     */
    @SuppressWarnings("NonOverridingEquals")
    @Override
    public int hashCode()
    {
        return this.value.hashCode();
    }
    //endregion

}
