package agi.foundation.compatibility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nonnull;

/**
This ZipFile wrapper mimics part of the API of System.IO.Compression.ZipArchive.
 - Only READ ZipArchiveMode is supported.
*/
public class ZipArchive implements IDisposable
{
	private InputStream inputStream;
	@Nonnull
	private InputStream archiveStream;
	private ArrayList<ZipArchiveEntry> entries;
	private Map<String, ZipArchiveEntry> entryMap;

	/**
	 * Only read mode exists; the other constructor throws UnsupportedOperationException for any
	 * other mode.
	 */
	public ZipArchive(@Nonnull InputStream stream)
	{
		this(stream, ZipArchiveMode.READ);
	}

	public ZipArchive(@Nonnull InputStream stream, @Nonnull ZipArchiveMode mode)
	{
		ArgumentNullException.assertNonNull(stream, "stream");
		if (mode != ZipArchiveMode.READ)
			throw new UnsupportedOperationException();
		// A non-seekable stream is read to its end here. The original stream is kept only so
		// dispose closes it.
		if (stream instanceof ISeekableStream)
		{
			// An already seekable stream can be used as is.
			this.archiveStream = stream;
		}
		else
		{
			// Copy the content to a MemoryStream so it can be read from the start repeatedly.
			this.inputStream = stream;
			MemoryStream memoryStream = new MemoryStream();
			StreamHelper.copyTo(stream, memoryStream);
			this.archiveStream = memoryStream;
		}
	}

	public List<ZipArchiveEntry> getEntries()
	{
		populateEntries();
		return Collections.unmodifiableList(entries);
	}

	public ZipArchiveEntry getEntry(@Nonnull String entryName)
	{
		ArgumentNullException.assertNonNull(entryName, "entryName");
		populateEntries();
		return entryMap.get(entryName);
	}

	/**
	 * Scans the archive once, on first use. entries keeps every entry in archive order, duplicates
	 * included. entryMap keeps the first entry per name, which matches what open finds.
	 */
	private void populateEntries()
	{
		if (entries == null)
		{
			try
			{
				try (ZipInputStream zipStream = openZipStream())
				{
					ArrayList<ZipArchiveEntry> newEntries = new ArrayList<>();
					Map<String, ZipArchiveEntry> newEntryMap = new HashMap<>();
					ZipEntry entry;
					while ((entry = zipStream.getNextEntry()) != null)
					{
						ZipArchiveEntry wrappedEntry = new ZipArchiveEntry(this, entry);
						String fullName = wrappedEntry.getFullName();
						newEntries.add(wrappedEntry);
						if (!newEntryMap.containsKey(fullName))
							newEntryMap.put(fullName, wrappedEntry);
					}
					entryMap = newEntryMap;
					entries = newEntries;
				}
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Every call rewinds the shared archiveStream, so a stream returned earlier by open becomes
	 * invalid. Only one entry stream can be read at a time.
	 */
	private ZipInputStream openZipStream()
	{
		// Parse the zip file from the beginning.
		StreamHelper.setPosition(this.archiveStream, 0);
		// Make sure archiveStream won't be closed when the returned zipStream is closed.
		FilterInputStream neverClosedInputStream = new FilterInputStream(this.archiveStream)
		{
			@Override
			public void close() throws IOException
			{
				// Keep inner stream open.
			}
		};
		ZipInputStream zipStream = new ZipInputStream(neverClosedInputStream);
		return zipStream;
	}

	@Override
	public void dispose()
	{
		if (this.archiveStream instanceof IDisposable)
			DisposeHelper.dispose((IDisposable)this.archiveStream);
		DisposeHelper.dispose(this.inputStream);
	}

	/**
	 * The returned stream is positioned at the entry's data and ends where the entry ends. Closing
	 * it leaves archiveStream open.
	 */
	InputStream open(ZipArchiveEntry entry)
	{
		// Scan the archive from the start until the entry is found.
		String name = entry.getFullName();

		try
		{
			ZipInputStream zipStream = openZipStream();
			ZipEntry zipEntry;
			while ((zipEntry = zipStream.getNextEntry()) != null)
			{
				if (name.equals(zipEntry.getName()))
					return zipStream;
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}

		throw new InvalidDataException("Unable to find entry in archive");
	}
}
