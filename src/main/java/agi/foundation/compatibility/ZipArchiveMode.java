/*
 * Lists the ways a ZipArchive can be opened; READ, value 0, is the only constant, and getFromValue
 * maps integer values back to constants.
 */
package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/** Modes for opening a ZipArchive. */
public enum ZipArchiveMode implements Enumeration
{
	READ(0);

	private final int value;

	ZipArchiveMode(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return this.value;
	}

	@Nonnull
	public static ZipArchiveMode getFromValue(int value)
	{
		switch (value)
		{
			case 0: return READ;
		}
		// Any value other than 0 is rejected.
		throw new IllegalArgumentException("Undefined enum value.");
	}

	@Nonnull
	public static ZipArchiveMode getDefault()
	{
		return READ;
	}
}
