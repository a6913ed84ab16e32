package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Determines whether an {@link EventWaitHandle} automatically resets after signaling a single waiting thread.
 **/
public enum EventResetMode implements Enumeration  {
	/**
	 * When signaled, the <code>EventWaitHandle</code> resets automatically after releasing a single waiting thread if any threads are currently waiting.
	 * If no threads are waiting, the <code>EventWaitHandle</code> remains signaled until a thread attempts to wait on it, and then resets.
	 * For example, suppose that you have an <code>EventWaitHandle</code> and that two threads call {@link EventWaitHandle#waitOne()} on the wait handle.
	 * An application then calls {@link EventWaitHandle#set()} to signal the wait handle. When {@link #AUTO_RESET} is signaled, only one of the two threads will be released from the {@link EventWaitHandle#waitOne()} call.
	 * The second thread will continue to wait until {@link EventWaitHandle#set()} is signaled again.
	 */
	AUTO_RESET(0),
	/**
	 * When signaled, the <code>EventWaitHandle</code> releases all waiting threads and remains signaled until {@link EventWaitHandle#reset()} is called manually.
	 */
	MANUAL_RESET(1);
	/**
	 * Integer form used by getValue and getFromValue: AUTO_RESET is 0 and MANUAL_RESET is 1.
	 */
	private final int value;
	private EventResetMode(int value) {
		this.value = value;
	}
	@Override public int getValue() {
		return value;
	}
	@Nonnull public static EventResetMode getFromValue(int value) {
		// Inverse of getValue. Any value other than 0 or 1 throws IllegalArgumentException rather
		// than mapping to a default.
		switch (value) {
			case 0: {
				return AUTO_RESET;
			}
			case 1: {
				return MANUAL_RESET;
			}
			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}
	@Nonnull public static EventResetMode getDefault() {
		// AUTO_RESET is the default, matching value 0.
		return AUTO_RESET;
	}
}
