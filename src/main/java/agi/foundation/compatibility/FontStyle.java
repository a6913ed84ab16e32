package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * <para>
 * Contains information about the style of fonts.
 * </para>
 */
public class FontStyle implements Enumeration {
    /**
     * <para>
     * Bold text.
     * </para>
     */
    @Nonnull
    public static final FontStyle BOLD = new FontStyle(Values.BOLD);

    /**
     * <para>
     * Italic text.
     * </para>
     */
    @Nonnull
    public static final FontStyle ITALIC = new FontStyle(Values.ITALIC);

    /**
     * <para>
     * Normal text.
     * </para>
     */
    @Nonnull
    public static final FontStyle REGULAR = FontStyle.of();

    /**
     * <para>
     * Text with a line through it.
     * </para>
     */
    @Nonnull
    public static final FontStyle STRIKEOUT = new FontStyle(Values.STRIKEOUT);

    /**
     * <para>
     * Underlined text.
     * </para>
     */
    @Nonnull
    public static final FontStyle UNDERLINE = new FontStyle(Values.UNDERLINE);

    /**
     * <para>
     * My internal value, which allows the bit-set style functionality.
     * </para>
     */
    @Nonnull
    private final EnumSet<Values> value = EnumSet.noneOf(Values.class);

    /**
     * <para>
     * Initializes a new instance of the <see cref="FontStyle" /> class.
     * </para>
     */
    private FontStyle() {
    }

    /**
     * <para>
     * Initializes a new instance of the <see cref="FontStyle" /> class.
     * </para>
     *
     * @param values The values.
     */
    private FontStyle(@Nonnull final FontStyle... values) {
        this();
        // Combines by union, so repeats and REGULAR add nothing: of(BOLD, ITALIC, BOLD) holds BOLD
        // and ITALIC. of() with no styles holds nothing, which is how REGULAR is built.
        for (FontStyle val : values) {
            this.value.addAll(val.value);
        }
    }

    /**
     * Used only by the single-flag constants; repeated values collapse because the set holds each
     * flag once.
     */
    private FontStyle(@Nonnull final Values... values) {
        this();
        Collections.addAll(this.value, values);
    }

    /**
     * <para>
     * Returns a font style combining the specified styles.
     * </para>
     *
     * @param values The values to begin with.
     */
    @Nonnull
    public static FontStyle of(@Nonnull final FontStyle... values) {
        return new FontStyle(values);
    }

    /**
     * <para>
     * Returns a new font style with the specified style added.
     * </para>
     *
     * @param value The value to add.
     */
    @Nonnull
    public FontStyle add(@Nonnull final FontStyle value) {
        // Instances are never changed once returned, so shared constants such as BOLD stay fixed;
        // this instance is left as it was and a new one carries the union.
        return new FontStyle(this, value);
    }

    /**
     * <para>
     * Returns a new font style with the specified style removed.
     * </para>
     *
     * @param value The value to remove.
     */
    @Nonnull
    public FontStyle remove(@Nonnull final FontStyle value) {
        final FontStyle fs = new FontStyle();
        fs.value.addAll(this.value);
        // Removing REGULAR removes nothing, since it holds no flags, and removing a flag that is
        // absent is also a no-op.
        fs.value.removeAll(value.value);
        return fs;
    }

    /**
     * <para>
     * Returns whether this font style contains the specified style.
     * </para>
     *
     * @param value The desired value.
     * @return True if this FontStyle contains the desired value.
     */
    public boolean contains(@Nonnull final FontStyle value) {
        // containsAll on an empty set is true, so every style contains REGULAR.
        // BOLD.add(ITALIC).contains(BOLD) is true, but BOLD.contains(BOLD.add(ITALIC)) is false.
        return this.value.containsAll(value.value);
    }

    /**
     * <para>
     * Returns the value of the current <seealso cref="FontStyle" />.
     * </para>
     *
     * @return The bit field formed from the contained styles.
     */
    @Override
    public int getValue() {
        // ORs the flag bits, e.g. BOLD and UNDERLINE give 1 | 4 = 5, while REGULAR gives 0.
        int result = 0;
        for (Values value : this.value) {
            result = result | value.getValue();
        }
        return result;
    }

    /**
     * <para>
     * Returns the enumeration of the specified value.
     * </para>
     *
     * @param value The value to find in the enum range.
     * @return The found enumeration.
     */
    @Nonnull
    public static FontStyle getFromValue(final int value) {
        final FontStyle result = new FontStyle();
        // Only bits 1, 2, 4 and 8 are read, so higher bits are dropped: 21 (16 + 4 + 1) gives BOLD
        // and UNDERLINE. Values.getFromValue cannot throw here, and 0 yields a style equal to
        // REGULAR.
        for (int i = 0; i <= 3; i++) {
            final int j = 1 << i;
            if ((value & j) != 0) {
                result.value.add(Values.getFromValue(j));
            }
        }
        return result;
    }

    /**
     * <para>
     * Retrieves an array of the values of the constants in a specified enumeration.
     * </para>
     *
     * @return An array that contains the values of the constants in enumType.
     */
    @Nonnull
    public static FontStyle[] values() {
        // Lists the named constants only; combinations such as BOLD with ITALIC are not included.
        return new FontStyle[]{BOLD, ITALIC, REGULAR, STRIKEOUT, UNDERLINE};
    }

    /**
     * <para>
     * Returns the default enumeration.
     * </para>
     *
     * @return The default enumeration field.
     */
    @Nonnull
    public static FontStyle getDefault() {
        return REGULAR;
    }

    @Override
    public String toString() {
        // EnumSet iterates in declaration order, so BOLD with UNDERLINE prints [BOLD, UNDERLINE]
        // and REGULAR prints [].
        return this.value.toString();
    }

    @Override
    public boolean equals(final Object o) {
        // Equality is by contained flags, not identity, so ITALIC.add(BOLD) equals of(BOLD,
        // ITALIC); null is never equal.
        if (!(o instanceof FontStyle)) {
            return false;
        }
        return value.equals(((FontStyle) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same set that equals compares, keeping the two consistent.
        return value.hashCode();
    }

    /**
     * <para>
     * Contains the individual font style flags.
     * </para>
     */
    private enum Values {
        /**
         * <para>
         * bold.
         * </para>
         * <para>
         * 00000001
         * </para>
         */
        BOLD(1),

        /**
         * <para>
         * italic.
         * </para>
         * <para>
         * 00000010
         * </para>
         */
        ITALIC(2),

        /**
         * <para>
         * regular.
         * </para>
         * <para>
         * 00000000
         * </para>
         */
        REGULAR(0),

        /**
         * <para>
         * STRIKEOUT.
         * </para>
         * <para>
         * 00001000
         * </para>
         */
        STRIKEOUT(8),

        /**
         * <para>
         * UNDERLINE.
         * </para>
         * <para>
         * 00000100
         * </para>
         */
        UNDERLINE(4),;

        /**
         * <para>
         * My internal value.
         * </para>
         */
        private final int value;

        /**
         * <para>
         * Initializes a new instance.
         * </para>
         *
         * @param value My enumeration value.
         */
        Values(final int value) {
            this.value = value;
        }

        /**
         * <para>
         * Returns the value of the current <see cref="FontStyle.Values" />.
         * </para>
         *
         * @return The value of this field.
         */
        public int getValue() {
            return this.value;
        }

        /**
         * <para>
         * Returns the enumeration of the specified value.
         * </para>
         *
         * @param value The value to find in the enum range.
         * @return The found enumeration.
         */
        @Nonnull
        public static Values getFromValue(final int value) {
            // Accepts only 0 or a single flag; a combined value such as 3 falls through and
            // throws.
            switch (value) {
                case 0:
                    return Values.REGULAR;
                case 1:
                    return Values.BOLD;
                case 2:
                    return Values.ITALIC;
                case 4:
                    return Values.UNDERLINE;
                case 8:
                    return Values.STRIKEOUT;
            }
            throw new IllegalArgumentException("Undefined enum value.");
        }
    } // end enum Values
}
