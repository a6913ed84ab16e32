package agi.foundation.compatibility;

/**
 * Specifies constants for use with asynchronous wait methods.
 *
 */
public final class Timeout {
	/**
	 * Indicates that a time-out interval is not specified.  This field is constant value 0x7FFFFFFF.
	 */
	public static final int INFINITE = Integer.MAX_VALUE;

	/**
	 * Not instantiable. INFINITE is the largest int, 2,147,483,647.
	 */
	private Timeout() {
		// No instances of this class allowed.
	}
}
