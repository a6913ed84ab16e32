/*
 * Lists four sources of a constraint: the transmitter, the receiver, and the inherited form of
 * each. Each one is tied to a fixed integer code from 0 to 3. getValue returns that code and
 * getFromValue maps it back to the constant.
 */
package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum AccessConstraintSource implements
		Enumeration {
	TRANSMITTER_CONSTRAINT(0),
	RECEIVER_CONSTRAINT(1),
	INHERITED_TRANSMITTER_CONSTRAINT(2),
	INHERITED_RECEIVER_CONSTRAINT(3);

	private final int value;

	AccessConstraintSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	@Nonnull
	public static AccessConstraintSource getFromValue(int value) {
		switch (value) {
			case 0: return TRANSMITTER_CONSTRAINT;
			case 1: return RECEIVER_CONSTRAINT;
			case 2: return INHERITED_TRANSMITTER_CONSTRAINT;
			case 3: return INHERITED_RECEIVER_CONSTRAINT;
			// Any code outside 0 to 3 throws instead of falling back to getDefault.
			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	@Nonnull
	public static AccessConstraintSource getDefault() {
		return TRANSMITTER_CONSTRAINT;
	}
}
