package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Defines the formatting options that customize string parsing for some
 * date and time parsing methods.
 */
public class DateTimeStyles implements Enumeration
{

    /**
     * Specifies that as a default, the current date is added to a
     * time-only value if no date is provided, and a time zone is inferred from
     * the system time zone. If the AssumeUniversal style is also specified, the inferred
     * time zone is the system's local time zone; otherwise, if this style is not specified,
     * the inferred time zone is Coordinated Universal Time (UTC).
     */
    @Nonnull
    public static final DateTimeStyles NONE = new DateTimeStyles();

    /**
     * Specifies that a value without time zone information is interpreted
     * in the local time zone. If the AssumeUniversal style is also specified,
     * this style is ignored.
     */
    @Nonnull
    public static final DateTimeStyles ASSUME_LOCAL = new DateTimeStyles(Values.ASSUME_LOCAL);

    /**
     * Specifies that a value without time zone information is interpreted
     * in the Coordinated Universal Time (UTC) zone. If the AssumeLocal style is
     * also specified, AssumeLocal style is ignored.
     */
    @Nonnull
    public static final DateTimeStyles ASSUME_UNIVERSAL = new DateTimeStyles(Values.ASSUME_UNIVERSAL);

    /**
     * The flags held by this instance. The set is filled only while a new instance is being built,
     * so shared constants such as NONE are never altered and every operation returns a fresh
     * instance.
     */
    @Nonnull
    private final EnumSet<Values> value = EnumSet.noneOf(Values.class);

    /**
     * Each constant carries its bit value. NONE is 0 and never enters a set through getFromValue,
     * because no single-bit mask is 0.
     */
    private enum Values
    {
        /**
         * Specifies that a value without time zone information is interpreted
         * in the local time zone. If the AssumeUniversal style is also specified,
         * this style is ignored.
         */
        ASSUME_LOCAL(32),

        /**
         * Specifies that a value without time zone information is interpreted
         * in the Coordinated Universal Time (UTC) zone. If the AssumeLocal style is
         * also specified, AssumeLocal style is ignored.
         */
        ASSUME_UNIVERSAL(64),

        /**
         * Specifies that as a default, the current date is added to a
         * time-only value if no date is provided, and a time zone is inferred from
         * the system time zone. If the AssumeUniversal style is also specified, the inferred
         * time zone is the system's local time zone; otherwise, if this style is not specified,
         * the inferred time zone is Coordinated Universal Time (UTC).
         */
        NONE(0);

        private final int value;

        Values(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        @Nonnull
        public static Values getFromValue(int value)
        {
            // Only the exact values 0, 32 and 64 are accepted. A combination such as 96 throws
            // here, so it must be split into single bits first, as the outer getFromValue does.
            switch (value)
            {
            case 0:
                return NONE;

            case 32:
                return ASSUME_LOCAL;

            case 64:
                return ASSUME_UNIVERSAL;

            default:
                throw new IllegalArgumentException("Undefined enum value.");
            }
        }
    }

    private DateTimeStyles()
    {
    }

    /**
     * Union of the given styles. An empty argument list yields the same flags as NONE.
     */
    private DateTimeStyles(@Nonnull DateTimeStyles... styles)
    {
        this();
        for (DateTimeStyles style : styles)
            value.addAll(style.value);
    }

    private DateTimeStyles(@Nonnull Values... values)
    {
        this();
        Collections.addAll(value, values);
    }

    /**
     * Creates a DateTimeStyles object composed from one or more parameters.
     *
     * @param styles DateTimeStyles that will contribute members to the final result.
     * @return A DateTimeStyles composed from the input enumerations.
     */
    @Nonnull
    public static DateTimeStyles of(@Nonnull DateTimeStyles... styles)
    {
        return new DateTimeStyles(styles);
    }

    /**
     * Combines two DateTimeStyles to make a third.
     *
     * @param other Another DateTimeStyles to be added to the result.
     * @return A DateTimeStyles that includes the union of all flags.
     */
    @Nonnull
    public DateTimeStyles add(@Nonnull DateTimeStyles other)
    {
        // Adding a flag that is already present leaves the set unchanged.
        return new DateTimeStyles(this, other);
    }

    /**
     * Subtracts a DateTimeStyles from this one.
     * @param other Another DateTimeStyles to be removed from the result.
     * @return A DateTimeStyles that includes the flags of this one that are not in the other.
     */
    @Nonnull
    public DateTimeStyles remove(@Nonnull DateTimeStyles other)
    {
        DateTimeStyles result = new DateTimeStyles();
        result.value.addAll(this.value);
        // Flags in other that this one lacks are ignored, so removing NONE changes nothing.
        result.value.removeAll(other.value);
        return result;
    }

    /**
     * Determines whether the current DateTimeStyles contains the specified DateTimeStyles.
     * @param flags The DateTimeStyles to be used as the basis of the query.
     * @return True if all flags are present and false otherwise.
     */
    public boolean contains(@Nonnull DateTimeStyles flags)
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
        // Example: ASSUME_LOCAL added to ASSUME_UNIVERSAL gives 32 | 64 = 96, and NONE gives 0.
        for (Values val : value)
        {
            result |= val.getValue();
        }
        return result;
    }

    /**
     * Interprets the specified integer to create a corresponding DateTimeStyles value.
     * @param value An int value whose bit positions will be interpreted as flags for this DateTimeStyles.
     * @return A DateTimeStyles that includes all valid flags inferred from the input parameters.
     */
    @Nonnull
    public static DateTimeStyles getFromValue(int value)
    {
        DateTimeStyles result = new DateTimeStyles();

        // parse the bits and add them individually
        for (int i = 0; i <= 7; ++i)
        {
            // Only bits 5 (32) and 6 (64) name a flag. Any other set bit from 0 to 7 makes
            // Values.getFromValue throw IllegalArgumentException, and bits above 7 are never read.
            // Example: 96 yields both flags, and 0 yields a result equal to NONE.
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
     * Returns all defined values of the DateTimeStyles enumeration.
     * @return A DateTimeStyles array containing all the possible values for the DateTimeStyles enumeration.
     */
    @Nonnull
    public static DateTimeStyles[] values()
    {
        return new DateTimeStyles[]{ASSUME_LOCAL, ASSUME_UNIVERSAL, NONE };
    }

    /**
     * Get the default value for the enumeration.
     *
     * @return The default for the enumeration.
     */
    @Nonnull
    public static DateTimeStyles getDefault()
    {
        return NONE;
    }

    /**
     * Prints the set's names, for example [ASSUME_LOCAL]. NONE prints [].
     */
    @Override
    public String toString()
    {
        return value.toString();
    }


    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DateTimeStyles))
        {
            return false;
        }

        DateTimeStyles other = (DateTimeStyles) obj;
        // Equality compares flag sets, so of(ASSUME_LOCAL) equals ASSUME_LOCAL even though they
        // are different objects. hashCode uses the same set, so the two stay consistent.
        return value.equals(other.value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
