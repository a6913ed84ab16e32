/*
 * Writes values to standard output, either bare or followed by a line separator, and reads single
 * bytes from standard input. The format overloads build their text through StringHelper.format
 * before printing.
 */
package agi.foundation.compatibility;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.Nonnull;

/**
 * A helper class for working with the console output and input.
 */
public final class ConsoleHelper
{
	private ConsoleHelper()
	{
	}

	//
	// Write
	//

	public static void write(boolean value)
	{
		System.out.print(value);
	}

	public static void write(char value)
	{
		System.out.print(value);
	}

	public static void write(char[] text)
	{
		System.out.print(text);
	}

	public static void write(double value)
	{
		System.out.print(value);
	}

	public static void write(float value)
	{
		System.out.print(value);
	}

	public static void write(int value)
	{
		System.out.print(value);
	}

	public static void write(Object value)
	{
		// A null object writes nothing at all, whereas PrintStream.print would write "null".
		if (value == null)
		{
			return;
		}

		System.out.print(value);
	}

	public static void write(String text)
	{
		// A null string likewise writes nothing.
		if (text == null)
		{
			return;
		}

		System.out.print(text);
	}

	public static void write(long value)
	{
		System.out.print(value);
	}

	public static void write(@Nonnull String format, @Nonnull Object... arg)
	{
		// The text is fully formatted before anything is printed, so a formatting failure writes
		// no partial output.
		System.out.print(StringHelper.format(format, arg));
	}

	//
	// WriteLine
	//

	public static void writeLine()
	{
		System.out.println();
	}

	public static void writeLine(boolean value)
	{
		System.out.println(value);
	}

	public static void writeLine(char value)
	{
		System.out.println(value);
	}

	public static void writeLine(char[] text)
	{
		System.out.println(text);
	}

	public static void writeLine(double value)
	{
		System.out.println(value);
	}

	public static void writeLine(float value)
	{
		System.out.println(value);
	}

	public static void writeLine(int value)
	{
		System.out.println(value);
	}

	public static void writeLine(Object value)
	{
		// A null object writes only the line separator, whereas PrintStream.println would write "null".
		if (value == null)
		{
			System.out.println();
			return;
		}

		System.out.println(value);
	}

	public static void writeLine(String text)
	{
		// A null string writes only the line separator.
		if (text == null)
		{
			System.out.println();
			return;
		}

		System.out.println(text);
	}

	public static void writeLine(long value)
	{
		System.out.println(value);
	}

	public static void writeLine(@Nonnull String text, @Nonnull Object... arg)
	{
		System.out.println(StringHelper.format(text, arg));
	}

	/**
	 * Returns the next byte as 0 to 255, or -1 at the end of the stream. Any IOException is
	 * rethrown as UncheckedIOException, so callers need no checked handling.
	 */
	public static int read()
	{
		try
		{
			return System.in.read();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
