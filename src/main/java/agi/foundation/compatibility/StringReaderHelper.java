/*
 * Wraps a string in a BufferedReader so it can be read line by line like a stream.
 */
package agi.foundation.compatibility;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.annotation.Nonnull;

public final class StringReaderHelper {
    private StringReaderHelper() {
    }

    @Nonnull
    public static BufferedReader create(
            @Nonnull String s) {
        ArgumentNullException.assertNonNull(s, "s");

        return new BufferedReader(new StringReader(s));
    }
}
