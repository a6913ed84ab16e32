package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Defines the values for compression methods.
 *
 */
public class DecompressionMethods implements Enumeration
{
    /**
     * Indicates that no compression method is being used.
     */
    @Nonnull
    public static final DecompressionMethods NONE = new DecompressionMethods();

    /**
     * Indicates that gzip compression method is being used.
     */
    @Nonnull
    public static final DecompressionMethods GZIP = new DecompressionMethods(Values.GZIP);

    /**
     * The flags held by this instance. The set is filled only while a new instance is being built,
     * so shared constants never change.
     */
    @Nonnull
    private final EnumSet<Values> value = EnumSet.noneOf(Values.class);

    /**
     * NONE is 0 and GZIP is 1. NONE never enters a set through getFromValue, since no single-bit
     * mask is 0.
     */
    private enum Values implements Enumeration
    {
        /**
         * Indicates that no compression method is being used.
         */
        NONE(0),

        /**
         * Indicates that gzip compression method is being used.
         */
        GZIP(1);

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
            // Only the exact values 0 and 1 are accepted, and anything else throws.
            switch (value)
            {
            case 0:
                return NONE;

            case 1:
                return GZIP;

            default:
                throw new IllegalArgumentException("Undefined enum value.");
            }
        }
    }

    private DecompressionMethods()
    {
    }

    private DecompressionMethods(@Nonnull DecompressionMethods... methods)
    {
        this();
        for (DecompressionMethods method : methods)
            value.addAll(method.value);
    }

    private DecompressionMethods(@Nonnull Values... values)
    {
        this();
        Collections.addAll(value, values);
    }

    /**
     * Creates a DecompressionMethods object composed from one or more parameters.
     * @param methods DecompressionMethods that will contribute members to the final result.
     * @return A DecompressionMethods composed from the input enumerations.
     */
    @Nonnull
    public static DecompressionMethods of(@Nonnull DecompressionMethods... methods)
    {
        return new DecompressionMethods(methods);
    }

    /**
     * Combines two DecompressionMethods to make a third.
     * @param other Another DecompressionMethods to be added to the result.
     * @return A DecompressionMethods that includes the union of all flags.
     */
    @Nonnull
    public DecompressionMethods add(@Nonnull DecompressionMethods other)
    {
        return new DecompressionMethods(this, other);
    }

    /**
     * Subtracts a DecompressionMethods from this one.
     * @param other Another DecompressionMethods to be removed from the result.
     * @return A DecompressionMethods that includes the flags of this one that are not in the other.
     */
    @Nonnull
    public DecompressionMethods remove(@Nonnull DecompressionMethods other)
    {
        DecompressionMethods result = new DecompressionMethods();
        result.value.addAll(this.value);
        // Flags in other that this one lacks are ignored.
        result.value.removeAll(other.value);
        return result;
    }

    /**
     * Determines whether the current DecompressionMethods contains the specified DecompressionMethods.
     * @param flags The DecompressionMethods to be used as the basis of the query.
     * @return True if all flags are present and false otherwise.
     */
    public boolean contains(@Nonnull DecompressionMethods flags)
    {
        // NONE has no flags, so every instance contains it.
        return this.value.containsAll(flags.value);
    }

    /**
     * Returns the integer value assigned to the current enumeration.
     * @return An integer that specifies both which bitmap option is selected as
     *          well as its value.
     */
    @Override
    public int getValue()
    {
        // construct a value from the bits that are set
        int result = 0;
        // Example: GZIP gives 1, while NONE and an empty of() both give 0.
        for (Values val : value)
        {
            result |= val.getValue();
        }
        return result;
    }

    /**
     * Interprets the specified integer to create a corresponding DecompressionMethods value.
     * @param value An int value whose bit positions will be interpreted as flags for this DecompressionMethods.
     * @return A DecompressionMethods that includes all valid flags inferred from the input parameters.
     */
    @Nonnull
    public static DecompressionMethods getFromValue(int value)
    {
        DecompressionMethods result = new DecompressionMethods();

        // parse the bits and add them individually
        for (int i = 0; i <= 1; ++i)
        {
            // Only bit 0 is a flag (GZIP). A set bit 1 (value 2) makes Values.getFromValue throw
            // IllegalArgumentException, and higher bits are never read. Example: 1 gives GZIP, and
            // 0 gives an empty set equal to NONE.
            int keepBitMask = 1 << i;

            // testing for bit presence
            if ((value & keepBitMask) != 0)
            {
                result.value.add(Values.getFromValue(keepBitMask));
            }
        }
        return result;
    }

    /**
     * Returns all defined values of the DecompressionMethods enumeration.
     * @return A DecompressionMethods array containing all the possible values for the DecompressionMethods enumeration.
     */
    @Nonnull
    public static DecompressionMethods[] values()
    {
        return new DecompressionMethods[]{NONE, GZIP};
    }

    /**
     * Get the default value for the enumeration.
     *
     * @return The default for the enumeration.
     */
    @Nonnull
    public static DecompressionMethods getDefault()
    {
        return NONE;
    }

    @Override
    public String toString()
    {
        return value.toString();
    }


    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DecompressionMethods))
        {
            return false;
        }

        DecompressionMethods other = (DecompressionMethods) obj;
        // Equality and hashCode use the flag set, so of(GZIP) equals GZIP.
        return value.equals(other.value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }

}
