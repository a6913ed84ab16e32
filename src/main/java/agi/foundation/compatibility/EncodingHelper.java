/*
 * Converts between strings and bytes in a Charset the caller chooses, checking each reference
 * argument with assertNonNull before the String call.
 */
package agi.foundation.compatibility;

import java.nio.charset.Charset;

import javax.annotation.Nonnull;

public final class EncodingHelper
{
    private EncodingHelper()
    {
    }

    @Nonnull
    public static byte[] getBytes(@Nonnull Charset charset, @Nonnull String s)
    {
        ArgumentNullException.assertNonNull(charset, "charset");
        ArgumentNullException.assertNonNull(s, "s");

        return s.getBytes(charset);
    }

    @Nonnull
    public static String getString(@Nonnull Charset charset, byte[] bytes)
    {
        ArgumentNullException.assertNonNull(charset, "charset");
        ArgumentNullException.assertNonNull(bytes, "bytes");

        return new String(bytes, charset);
    }

    @Nonnull
    public static String getString(@Nonnull Charset charset, @Nonnull byte[] bytes, int index, int count)
    {
        ArgumentNullException.assertNonNull(charset, "charset");
        ArgumentNullException.assertNonNull(bytes, "bytes");

        // An index or count outside the array makes the String constructor throw
        // IndexOutOfBoundsException. Malformed bytes become replacement characters rather than
        // errors.
        return new String(bytes, index, count, charset);
    }
}
