package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Describes the possible classifications of access between two points at which the potential access exists.
 */
public enum AccessClassification implements Enumeration {
	/**
	 * Access is known not to exist.
	 */
	NO_ACCESS(0),
	/**
	 * Access is known to exist at the time it is examined.
	 */
	ACCESS_EXISTS(1),
	/**
	 * Access may exist, but its existence cannot be conclusively determined.
	 */
	ACCESS_UNKNOWN(2);
	
	private final int value;
	private AccessClassification(int value)
	{
		this.value = value;
	}

	/**
	 * Gets the integer value of this enum.
	 *
	 * @return The integer value.
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * Maps a stored integer back to its constant. Only 0, 1 and 2 are defined. Any other value
	 * throws IllegalArgumentException instead of returning null.
	 */
	@Nonnull
	public static AccessClassification getFromValue(int value)
	{
		switch (value)
		{
			case 0:
				return NO_ACCESS;
			case 1:
				return ACCESS_EXISTS;
			case 2:
				return ACCESS_UNKNOWN;
		}
		throw new IllegalArgumentException("Undefined enum value.");
	}

	/**
	 * NO_ACCESS is the classification used when none has been chosen.
	 */
	@Nonnull
	public static AccessClassification getDefault()
	{
		return NO_ACCESS;
	}
}
