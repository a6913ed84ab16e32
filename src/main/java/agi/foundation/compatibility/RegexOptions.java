/*
 * Models a set of regular-expression option flags as a value backed by an EnumSet of the private
 * Values, each carrying one power-of-two bit. Instances come from the constants, of, add, remove
 * or getFromValue, and each of these builds a fresh set without changing an operand's set.
 * getValue folds the set into an int bit mask and getFromValue rebuilds a set from one. equals and
 * hashCode compare set contents, so equal flag combinations match however they were built.
 */
package agi.foundation.compatibility;

import java.util.EnumSet;

import javax.annotation.Nonnull;

public class RegexOptions implements Enumeration {
    @Nonnull
    public final static RegexOptions NONE = new RegexOptions();
    @Nonnull
    public final static RegexOptions COMPILED = new RegexOptions(Values.COMPILED);
    @Nonnull
    public final static RegexOptions IGNORE_CASE = new RegexOptions(Values.IGNORE_CASE);
    @Nonnull
    public final static RegexOptions IGNORE_PATTERN_WHITESPACE = new RegexOptions(Values.IGNORE_PATTERN_WHITESPACE);
    @Nonnull
    public final static RegexOptions MULTILINE = new RegexOptions(Values.MULTILINE);
    @Nonnull
    public final static RegexOptions SINGLELINE = new RegexOptions(Values.SINGLELINE);

    /**
     * Each constant's number is a distinct bit, so combined options OR together without clashing;
     * NONE holds 0 and sets no bit.
     */
    private enum Values {
        COMPILED(8),
        IGNORE_CASE(1),
        IGNORE_PATTERN_WHITESPACE(32),
        MULTILINE(2),
        NONE(0),
        SINGLELINE(16);

        private final int _value;

        Values(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Maps only an exact single-bit value or 0 back to its constant; a mixed mask such as 3
         * falls to the default and throws IllegalArgumentException.
         */
        @Nonnull
        public static Values getFromValue(int intValue) {
            switch (intValue) {
                case 8:
                    return COMPILED;
                case 1:
                    return IGNORE_CASE;
                case 32:
                    return IGNORE_PATTERN_WHITESPACE;
                case 2:
                    return MULTILINE;
                case 0:
                    return NONE;
                case 16:
                    return SINGLELINE;
                default:
                    throw new java.lang.IllegalArgumentException("Undefined enum value.");
            }
        }
    }

    @Nonnull
    private final EnumSet<Values> value;

    private RegexOptions() {
        value = EnumSet.noneOf(Values.class);
    }

    /**
     * Unions the sets of every given option, so duplicates collapse and passing no options yields
     * an empty set.
     */
    private RegexOptions(@Nonnull RegexOptions... options) {
        this();
        for (RegexOptions option : options)
            this.value.addAll(option.value);
    }

    private RegexOptions(@Nonnull Values... values) {
        this();
        for (Values value : values) this.value.add(value);
    }

    @Nonnull
    public static RegexOptions of(@Nonnull RegexOptions... options) {
        return new RegexOptions(options);
    }

    @Nonnull
    public RegexOptions add(@Nonnull RegexOptions options) {
        return new RegexOptions(this, options);
    }

    /**
     * Copies this set, then drops each member of options; members absent here are skipped, so
     * removing NONE or an unset flag returns an equal copy.
     */
    @Nonnull
    public RegexOptions remove(@Nonnull RegexOptions options) {
        RegexOptions result = new RegexOptions();
        result.value.addAll(this.value);
        for (Values option : options.value) {
            if (result.value.contains(option))
                result.value.remove(option);
        }
        return result;
    }

    /**
     * True only if every flag in options is also set here; because NONE has an empty set,
     * contains(NONE) is always true.
     */
    public boolean contains(@Nonnull RegexOptions options) {
        return value.containsAll(options.value);
    }

    /**
     * ORs each member's bit: for example, IGNORE_CASE plus MULTILINE gives 1 | 2 = 3, and an empty
     * set gives 0.
     */
    @Override
    public int getValue() {
        int result = 0;
        for (Values option : value) {
            result = result | option.getValue();
        }
        return result;
    }

    @Nonnull
    public static RegexOptions getFromValue(int flags) {
        RegexOptions result = new RegexOptions();
        // Undefined bits among the low ten throw; higher bits are ignored.
        for (int bitIndex = 0; bitIndex <= 9; ++bitIndex) {
            // Example: flags 19 has bits 1, 2 and 16 set, giving IGNORE_CASE, MULTILINE and
            // SINGLELINE; flags 4 throws because 4 has no constant.
            int singleValue = (1 << bitIndex);
            if ((flags & singleValue) != 0)
                result.value.add(Values.getFromValue(singleValue));
        }
        return result;
    }

    @Nonnull
    public static RegexOptions[] values() {
        return new RegexOptions[]
                {
                        COMPILED,
                        IGNORE_CASE,
                        IGNORE_PATTERN_WHITESPACE,
                        MULTILINE,
                        NONE,
                        SINGLELINE,
                };
    }

    @Nonnull
    public static RegexOptions getDefault() {
        return NONE;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RegexOptions)) return false;
        RegexOptions options = (RegexOptions) o;

        return value.equals(options.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
