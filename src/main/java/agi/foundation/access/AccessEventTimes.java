/*
 * Chooses whether access event times are reported for the receiver or for the transmitter. The
 * receiver maps to integer code 0 and the transmitter to code 1, through getValue and
 * getFromValue.
 */
package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

public enum AccessEventTimes implements
		Enumeration {
	REPORT_RECEIVER_EVENT_TIMES(0),
	REPORT_TRANSMITTER_EVENT_TIMES(1);

	private final int value;

	AccessEventTimes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	@Nonnull
	public static AccessEventTimes getFromValue(int value) {
		switch (value) {
			case 0: return REPORT_RECEIVER_EVENT_TIMES;
			case 1: return REPORT_TRANSMITTER_EVENT_TIMES;
			// Codes other than 0 and 1 throw.
			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	@Nonnull
	public static AccessEventTimes getDefault() {
		// Reporting at the receiver, code 0, is the default.
		return REPORT_RECEIVER_EVENT_TIMES;
	}
}
