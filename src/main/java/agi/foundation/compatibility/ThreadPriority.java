package agi.foundation.compatibility;

/**
 * Specifies the priority levels for a thread.
 *
 */
public final class ThreadPriority {
	/**
	 * The {@link Thread#MIN_PRIORITY} priority.
	 */
	public static final int LOWEST = Thread.MIN_PRIORITY;

	/**
	 * The priority between {@link Thread#MIN_PRIORITY} and {@link Thread#NORM_PRIORITY}.
	 */
	public static final int BELOW_NORMAL = (Thread.NORM_PRIORITY + Thread.MIN_PRIORITY) / 2;

	/**
	 * The {@link Thread#NORM_PRIORITY} priority.
	 */
	public static final int NORMAL = Thread.NORM_PRIORITY;

	/**
	 * The priority between {@link Thread#NORM_PRIORITY} and {@link Thread#MAX_PRIORITY}.
	 */
	public static final int ABOVE_NORMAL = 8;

	/**
	 * The {@link Thread#MAX_PRIORITY} priority.
	 */
	public static final int HIGHEST = Thread.MAX_PRIORITY;

	/**
	 * Priorities are plain Thread ints. BELOW_NORMAL works out as (5 + 1) / 2 = 3, while
	 * ABOVE_NORMAL is a fixed literal between 5 and 10.
	 */
	private ThreadPriority() {
		// No instances of this class allowed.
	}
}
