/*
 * Holds the name and sizes copied from a java ZipEntry when the owning archive lists its entries,
 * and opens its data by asking that archive to rescan for an entry with the same full name.
 */
package agi.foundation.compatibility;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public class ZipArchiveEntry
{
	private final ZipArchive archive;
	private final long compressedLength;
	private final String fullName;
	private final long length;

	ZipArchiveEntry(ZipArchive archive, ZipEntry entry)
	{
		this.archive = archive;
		// Either size is -1 when the entry header leaves it unknown.
		this.compressedLength = entry.getCompressedSize();
		this.fullName = entry.getName();
		this.length = entry.getSize();
	}

	public ZipArchive getArchive()
	{
		return this.archive;
	}

	public long getCompressedLength()
	{
		return this.compressedLength;
	}

	public String getFullName()
	{
		return this.fullName;
	}

	public long getLength()
	{
		return this.length;
	}

	public String getName()
	{
		return PathHelper.getFileName(this.fullName);
	}

	public InputStream open()
	{
		return this.archive.open(this);
	}
}
