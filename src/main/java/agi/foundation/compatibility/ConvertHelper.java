package agi.foundation.compatibility;

import java.util.Base64;

import javax.annotation.Nonnull;

/**
 * Conversions between base data types.
 */
public final class ConvertHelper {
    private ConvertHelper() {
    }

    /**
     * Converts base 64 text, in which white space is ignored, to the bytes it encodes.
     *
     * @throws IllegalArgumentException The text is not valid base 64.
     */
    @Nonnull
    public static byte[] fromBase64String(@Nonnull String s) {
        ArgumentNullException.assertNonNull(s, "s");
        return Base64.getDecoder().decode(s.replaceAll("[ \\t\\r\\n]", ""));
    }
}
