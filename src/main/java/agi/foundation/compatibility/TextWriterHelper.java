package agi.foundation.compatibility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static helper functions for the TextWriter class.
 *
 */
public final class TextWriterHelper {
	private TextWriterHelper() {
	}

	/**
	 * Discards all output. Every overload is overridden, so no call reaches a base Writer method
	 * or throws IOException. close leaves it writable, which lets the one shared instance serve
	 * every caller.
	 */
	private static final class NullWriter extends Writer {
		@Override
		public Writer append(char c) {
			return this;
		}

		@Override
		public Writer append(CharSequence csq) {
			return this;
		}

		@Override
		public Writer append(CharSequence csq, int start, int end) {
			return this;
		}

		@Override
		public void write(int c) {
		}

		@Override
		public void write(char[] cbuf) {
		}

		@Override
		public void write(char[] cbuf, int off, int len) {
		}

		@Override
		public void write(String str) {
		}

		@Override
		public void write(String str, int off, int len) {
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	}

	/**
	 * Provides a TextWriter with no backing store that can be written to, but from which no data can ever be read.
	 */
	@Nonnull
	public static final Writer nullWriter = new NullWriter();

	/**
	 * Closes the Writer so that it releases any resources associated with the writer.
	 * @param writer A Writer object.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void close(@Nonnull Writer writer) {
		// Wraps any IOException in UncheckedIOException so callers need no checked handling; the
		// same pattern runs through every method here.
		ArgumentNullException.assertNonNull(writer, "writer");

		try {
			writer.close();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Clears all buffers for the Writer so that any buffered data is written to the underlying device.
	 * @param writer A Writer object.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void flush(@Nonnull Writer writer) {
		ArgumentNullException.assertNonNull(writer, "writer");

		try {
			writer.flush();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Writes a boolean value to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The boolean value to write. This value is written by using the ToString() override for boolean type.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, boolean value) {
		// Writes "True" or "False", capitalized, not the "true"/"false" that String.valueOf gives.
		// Callers comparing output must expect the capitalized form.
		write(writer, value ? "True" : "False");
	}

	/**
	 * Writes a character to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The char to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, char value) {
		ArgumentNullException.assertNonNull(writer, "writer");

		try {
			writer.write(value);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Writes a character array to the text string or stream.
	 * @param writer A Writer object.
	 * @param buffer The char array to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, @Nullable char[] buffer) {
		ArgumentNullException.assertNonNull(writer, "writer");

		// A null array writes nothing, but the writer is still checked first.
		if (buffer == null) {
			return;
		}

		try {
			writer.write(buffer);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Writes a subarray of characters to the text string or stream.
	 * @param writer A Writer object.
	 * @param buffer The character array to write data from.
	 * @param index The character position in the buffer at which to start retrieving data.
	 * @param count The number of characters to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 * @throws ArgumentNullException <i>buffer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, @Nonnull char[] buffer, int index, int count) {
		ArgumentNullException.assertNonNull(writer, "writer");
		// Index and count are not validated here; out-of-range values surface as whatever the
		// Writer throws, normally IndexOutOfBoundsException.
		ArgumentNullException.assertNonNull(buffer, "buffer");

		try {
			writer.write(buffer, index, count);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Writes a double-precision floating-point value to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The double-precision floating-point value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, double value) {
		// Uses Java's Double.toString form, e.g. "1.0E10" for ten billion and "NaN" or "Infinity"
		// for special values.
		write(writer, String.valueOf(value));
	}

	/**
	 * Writes a 4-byte integer value to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The 4-byte integer value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, int value) {
		write(writer, String.valueOf(value));
	}

	/**
	 * Writes an 8-byte integer value to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The 8-byte integer value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, long value) {
		write(writer, String.valueOf(value));
	}

	/**
	 * Writes a floating-point value to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The floating-point value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, float value) {
		// Float form, so 0.1f prints "0.1", not the digits of the widened double.
		write(writer, String.valueOf(value));
	}

	/**
	 * Writes a string to the text string or stream.
	 * @param writer A Writer object.
	 * @param value The string to write. If <i>value</i> is null, nothing is written.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, @Nullable String value) {
		ArgumentNullException.assertNonNull(writer, "writer");

		// A null value writes nothing after the writer check, so writeLine with a null value emits
		// just the terminator.
		if (value == null) {
			return;
		}

		try {
			writer.write(value);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Writes the text representation of an object, by calling the ToString method on the object, to the text string or stream. 
	 * @param writer A Writer object.
	 * @param value The object to write. If <i>value</i> is null, nothing is written.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void write(@Nonnull Writer writer, @Nullable Object value) {
		if (value == null) {
			return;
		}

		// toString is called exactly once. A null it returns is also written as nothing by the
		// String overload.
		write(writer, value.toString());
	}

	/**
	 * Writes out formatted text using the Format to the text string or stream.
	 * @param writer A Writer object.
	 * @param format A string to be formatted.
	 * @param args An object array containing zero or more objects to be formatted.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 * @throws ArgumentNullException <i>format</i> is null.
	 */
	public static void write(@Nonnull Writer writer, @Nonnull String format, @Nonnull Object... args) {
		// Formatting is done entirely by StringHelper.format before anything reaches the writer,
		// so a formatting failure writes no partial text.
		write(writer, StringHelper.format(format, args));
	}

	/**
	 * Writes out formatted text using the Format to the text string or stream.
	 * @param writer A Writer object.
	 * @param format A string to be formatted.
	 * @param args An object array containing zero or more objects to be formatted.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 * @throws ArgumentNullException <i>format</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, @Nonnull String format, @Nonnull Object... args) {
		// Text and terminator are two separate writes. Another thread sharing the writer can
		// interleave output between them.
		write(writer, format, args);
		writeLine(writer);
	}

	/**
	 * Writes a boolean value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The boolean value to write. This value is written by using the ToString() override for boolean type.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, boolean value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a character value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The char to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, char value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a character array to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param buffer The char array to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, @Nullable char[] buffer) {
		write(writer, buffer);
		writeLine(writer);
	}

	/**
	 * Writes a subarray of characters to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param buffer The character array to write data from.
	 * @param index The character position in the buffer at which to start retrieving data.
	 * @param count The number of characters to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 * @throws ArgumentNullException <i>buffer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, @Nonnull char[] buffer, int index, int count) {
		write(writer, buffer, index, count);
		writeLine(writer);
	}

	/**
	 * Writes a double-precision floating-point value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The double-precision floating-point value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, double value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a 4-byte integer value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The 4-byte integer value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, int value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes an 8-byte integer value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The 8-byte integer value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, long value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a floating-point value to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The floating-point value to write.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, float value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a string to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The string to write. If <i>value</i> is null, only the line terminator is written.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, @Nullable String value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes the text representation of an object, by calling the ToString method on the object, to the text string or stream, followed by a line terminator.
	 * @param writer A Writer object.
	 * @param value The object to write. If <i>value</i> is null, only the line terminator is written.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer, @Nullable Object value) {
		write(writer, value);
		writeLine(writer);
	}

	/**
	 * Writes a line terminator to the text stream.
	 * @param writer A Writer object.
	 * @throws ArgumentNullException <i>writer</i> is null.
	 */
	public static void writeLine(@Nonnull Writer writer) {
		// Every writeLine overload ends here, so the terminator is decided only by getNewLine.
		write(writer, getNewLine());
	}

	/**
	 * Gets the newline string used by the TextWriter. The default is the system-defined line terminator.
	 * @return The line terminator string for the TextWriter. The default is <tt>System.getProperty("line.separator")</tt>.
	 */
	public static String getNewLine() {
		// Read on every call, so a changed line.separator property applies at once. If the
		// property is unset this returns null and writeLine writes nothing.
		return System.getProperty("line.separator");
	}
}
