package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Defines the ends where an access constraint can be applied.
 */
public enum AccessConstraintApplicability implements Enumeration {
	/**
	 * This constraint is applied at both ends (transmitter and receiver).
	 */
	APPLIES_ALWAYS(0),
	/**
	 * This constraint is applied only at the Transmitter end.
	 */
	TRANSMITTER_ONLY(1),
	/**
	 * This constraint is applied only at the Receiver end.
	 */
	RECEIVER_ONLY(2);
	
	private final int value;
	private AccessConstraintApplicability(int value)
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
	public static AccessConstraintApplicability getFromValue(int value)
	{
		switch (value)
		{
			case 0:
				return APPLIES_ALWAYS;
			case 1:
				return TRANSMITTER_ONLY;
			case 2:
				return RECEIVER_ONLY;
		}
		throw new IllegalArgumentException("Undefined enum value.");
	}

	/**
	 * APPLIES_ALWAYS is used when no applicability has been chosen.
	 */
	@Nonnull
	public static AccessConstraintApplicability getDefault()
	{
		return APPLIES_ALWAYS;
	}
}
