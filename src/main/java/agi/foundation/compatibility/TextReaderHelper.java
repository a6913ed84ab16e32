package agi.foundation.compatibility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static helper functions for the TextReader class.
 *
 */
public final class TextReaderHelper {
	private TextReaderHelper() {
	}

	/**
	 * Closes the TextReader and releases the resources held by it.
	 * @param reader The buffered TextReader to close.
	 * @throws ArgumentNullException <i>reader</i> is null.
	 */
	public static void close(@Nonnull BufferedReader reader) {
		// Fails fast with ArgumentNullException; an IOException is rethrown as
		// UncheckedIOException, as in every method here.
		ArgumentNullException.assertNonNull(reader, "reader");

		try {
			reader.close();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Reads the next character from the input stream without changing the state of the reader or the character source. Returns the next available character without actually reading it from the input stream.
	 * @param reader A TextReader object.
	 * @return <p>An integer representing the next character to be read, or -1 if no more characters are available.</p>
	 * @throws ArgumentNullException <i>reader</i> is null.
	 */
	public static int peek(@Nonnull BufferedReader reader) {
		ArgumentNullException.assertNonNull(reader, "reader");

		try {
			// A read-ahead limit of 2 chars covers the single read done before reset.
			reader.mark(2);
			int result = reader.read();
			// At end of stream nothing was consumed, so no reset is needed and -1 is returned as
			// is.
			if (result != -1) {
				reader.reset();
			}
			return result;
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Reads the next character from the input stream and advances the character position by one character.
	 * @param reader A TextReader object.
	 * @return <p>The next character from the underlying text reader, or -1 if there are no more characters.</p>
	 * @throws ArgumentNullException <i>reader</i> is null.
	 */
	public static int read(@Nonnull BufferedReader reader) {
		ArgumentNullException.assertNonNull(reader, "reader");

		try {
			return reader.read();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Reads a line of characters from the current stream.
	 * @param reader A TextReader object.
	 * @return <p>The next line from the reader, or null if all characters have been read.</p>
	 * @throws ArgumentNullException <i>reader</i> is null.
	 */
	@Nullable
	public static String readLine(@Nonnull BufferedReader reader) {
		ArgumentNullException.assertNonNull(reader, "reader");

		try {
			// Returns null at end of stream; the line terminator is not part of the result.
			return reader.readLine();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Reads the text to the end of the stream.
	 * @param reader A TextReader object.
	 * @return <p>A string containing all the text from the current position to the end of the TextReader.</p>
	 * @throws ArgumentNullException <i>reader</i> is null.
	 */
	@Nonnull
	public static String readToEnd(@Nonnull BufferedReader reader) {
		ArgumentNullException.assertNonNull(reader, "reader");

		try {
			// Reads in 4096-char chunks until -1. A reader that is already exhausted yields an
			// empty string, never null.
			char[] buffer = new char[4096];
			StringBuilder result = new StringBuilder();
			int count;
			while ((count = reader.read(buffer)) != -1) {
				result.append(buffer, 0, count);
			}

			return result.toString();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
