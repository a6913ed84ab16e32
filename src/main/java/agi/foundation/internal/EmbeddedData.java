/*
 * Reads fixed-length arrays of doubles, ints or strings from gzip-compressed resources stored
 * alongside a given class. Each public method allocates an array of the caller's size, opens a
 * reader through openReader, fills the array one value at a time in stream order, and disposes the
 * reader in a finally block. The length comes only from the caller, not the stream, so the stream
 * must hold at least that many values, and any values past the count are left unread.
 */
package agi.foundation.internal;

import agi.foundation.compatibility.BinaryReader;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.StreamHelper;
import agi.foundation.compatibility.TypeHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.io.InputStream;

import javax.annotation.Nonnull;

/** For internal use only.  Reads gzip-compressed arrays from embedded resources. */
@Deprecated
@Internal
public final class EmbeddedData
{
	private EmbeddedData()
	{
	}

	@Nonnull
	private static BinaryReader openReader(@Nonnull Class<?> type, @Nonnull String resourceName)
	{
		// The resource is looked up through the assembly of the given type, relative to that type;
		// the assert only runs when assertions are enabled.
		InputStream stream = TypeHelper.getAssembly(type).getManifestResourceStream(type, resourceName);
		assert stream != null : "stream != null";
		return new BinaryReader(StreamHelper.createGZipStream(stream));
	}

	@Deprecated
	@Nonnull
	@Internal
	public static double[] decompressDoubleArray(@Nonnull Class<?> type, @Nonnull String name, int count)
	{
		double[] array = new double[count];

		BinaryReader reader = openReader(type, name);
		try
		{
			for (int i = 0; i < array.length; i++)
			{
				array[i] = reader.readDouble();
			}
		}
		finally
		{
			// Disposing in finally closes the gzip and resource streams even when a read throws
			// partway through the array.
			DisposeHelper.dispose(reader);
		}

		return array;
	}

	@Deprecated
	@Nonnull
	@Internal
	public static double[][] decompressTwoDimensionalDoubleArray(@Nonnull Class<?> type, @Nonnull String name, int rows, int columns)
	{
		// Values are read row by row with the column index changing fastest, so rows 2 and columns
		// 3 fill [0][0], [0][1], [0][2], then [1][0].
		double[][] array = new double[rows][columns];

		BinaryReader reader = openReader(type, name);
		try
		{
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < columns; j++)
				{
					array[i][j] = reader.readDouble();
				}
			}
		}
		finally
		{
			DisposeHelper.dispose(reader);
		}

		return array;
	}

	@Deprecated
	@Nonnull
	@Internal
	public static int[] decompressIntegerArray(@Nonnull Class<?> type, @Nonnull String name, int count)
	{
		int[] array = new int[count];

		BinaryReader reader = openReader(type, name);
		try
		{
			for (int i = 0; i < array.length; i++)
			{
				array[i] = reader.readInt();
			}
		}
		finally
		{
			DisposeHelper.dispose(reader);
		}

		return array;
	}

	@Deprecated
	@Nonnull
	@Internal
	public static String[] decompressStringArray(@Nonnull Class<?> type, @Nonnull String name, int count)
	{
		String[] array = new String[count];

		BinaryReader reader = openReader(type, name);
		try
		{
			for (int i = 0; i < array.length; i++)
			{
				array[i] = reader.readString();
			}
		}
		finally
		{
			DisposeHelper.dispose(reader);
		}

		return array;
	}
}
