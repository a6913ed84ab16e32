/*
 * Lists the two directory-search scopes with fixed integer codes 0 and 1, which getValue and
 * getFromValue convert in both directions.
 */
package agi.foundation.compatibility;

import javax.annotation.Nonnull;

public enum SearchOption  implements Enumeration {
    TOP_DIRECTORY_ONLY(0),
    ALL_DIRECTORIES(1);

    private final int _value;

    SearchOption(int value) {
        _value = value;
    }

    @Override
    public int getValue() {
        return _value;
    }

    @Nonnull
    public static SearchOption getFromValue(int intValue) {
        // Only 0 and 1 map back to a constant; any other code throws IllegalArgumentException.
        switch (intValue) {
            case 0: return TOP_DIRECTORY_ONLY;
            case 1: return ALL_DIRECTORIES;
            default: throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    public static SearchOption getDefault() { return TOP_DIRECTORY_ONLY; }
}
