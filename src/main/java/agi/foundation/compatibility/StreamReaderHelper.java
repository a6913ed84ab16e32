/*
 * Builds BufferedReaders over an input stream, a path string or a File, using UTF-8 when no
 * charset is given. The path form goes through the File form, which opens a FileInputStream and
 * reports a missing file as UncheckedFileNotFoundException. endOfStream checks for end by peeking
 * at the next character.
 */
package agi.foundation.compatibility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

public final class StreamReaderHelper {

    private StreamReaderHelper() {
    }

    @Nonnull
    public static BufferedReader create(
            @Nonnull InputStream stream) {
        return create(stream, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static BufferedReader create(
            @Nonnull InputStream stream,
            @Nonnull Charset charset) {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(charset, "charset");

        return new BufferedReader(new InputStreamReader(stream, charset));
    }

    @Nonnull
    public static BufferedReader create(
            @Nonnull String path) {
        return create(path, StandardCharsets.UTF_8);
    }

    @Nonnull
    public static BufferedReader create(
            @Nonnull String path,
            @Nonnull Charset charset) {
        ArgumentNullException.assertNonNull(path, "path");

        return create(new File(path), charset);
    }

    @Nonnull
    static BufferedReader create(
            @Nonnull File file) {
        return create(file, StandardCharsets.UTF_8);
    }

    @Nonnull
    static BufferedReader create(
            @Nonnull File file,
            @Nonnull Charset charset) {
        ArgumentNullException.assertNonNull(file, "file");

        try {
            // The opened FileInputStream belongs to the returned reader; closing the reader closes
            // it.
            return create(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            throw new UncheckedFileNotFoundException(e);
        }
    }

    /**
     * True when TextReaderHelper.peek returns -1 for the reader.
     */
    public static boolean endOfStream(@Nonnull BufferedReader reader) {
        return TextReaderHelper.peek(reader) == -1;
    }
}
