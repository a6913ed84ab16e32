/*
 * Opens a file for writing as an OutputStreamWriter, using UTF-8 when no charset is given and
 * overwriting existing contents unless append is true; a file that cannot be opened surfaces as
 * UncheckedIOException.
 */
package agi.foundation.compatibility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

public final class StreamWriterHelper {

    private StreamWriterHelper() {
    }

    @Nonnull
    public static OutputStreamWriter create(
            @Nonnull String pathName) {
        return create(pathName, false, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static OutputStreamWriter create(
            @Nonnull String pathName,
            boolean append) {
        return create(pathName, append, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static OutputStreamWriter create(
            @Nonnull String pathName,
            boolean append,
            @Nonnull Charset charset) {
        ArgumentNullException.assertNonNull(pathName, "path");
        ArgumentNullException.assertNonNull(charset, "charset");
        try {
            // FileNotFoundException is an IOException, so a missing directory or denied access is
            // caught and rethrown unchecked.
            return new OutputStreamWriter(new FileOutputStream(pathName, append), charset);
        } catch (IOException io) {
            throw new UncheckedIOException(io);
        }
    }
}
