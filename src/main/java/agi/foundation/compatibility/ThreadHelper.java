package agi.foundation.compatibility;

import agi.foundation.compatibility.annotations.Internal;

import java.time.Duration;
import java.util.concurrent.ThreadFactory;

/**
 * Provides static helper methods for the Thread class.
 *
 */
public final class ThreadHelper {
	private ThreadHelper() {
	}

	/**
	 * The default factory adds nothing: new threads inherit daemon status and priority from the
	 * thread that creates them.
	 */
	private static ThreadFactory threadFactory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	};

	/**
	 * Gets the {@link ThreadFactory} that is currently used to create threads.  The default factory constructs standard Java {@link Thread}s.
	 * @return The {@link ThreadFactory} in effect.
	 */
	public static ThreadFactory getThreadFactory() {
		return ThreadHelper.threadFactory;
	}

	/**
	 * Sets the {@link ThreadFactory} to use for creating threads.  The default factory constructs standard Java {@link Thread}s.
	 * @param factory The {@link ThreadFactory} to use.
	 * @throws ArgumentNullException <i>factory</i> is null.
	 */
	public static void setThreadFactory(ThreadFactory factory) {
		if (factory == null) {
			throw new ArgumentNullException("factory");
		}

		// Affects only threads created after this call, such as ThreadWrapper instances
		// constructed later.
		ThreadHelper.threadFactory = factory;
	}

	/**
	 * Suspends the current thread for the specified milliseconds.
	 * @param millisecondsTimeout The time-out value in milliseconds.
	 * @category Internal
	 */
	@Internal
	public static void sleep(long millisecondsTimeout) {
		try {
			// Thread.sleep clears the interrupt status when it throws; the original exception is
			// kept as the cause of RuntimeInterruptedException.
			Thread.sleep(millisecondsTimeout);
		} catch (InterruptedException exception) {
			throw new RuntimeInterruptedException(exception);
		}
	}

	/**
	 * Suspends the current thread for the specified duration.
	 * @param timeout The time-out value.
	 * @category Internal
	 */
	@Internal
	public static void sleep(Duration timeout) {
		try {
			// Durations shorter than a millisecond truncate to 0. A negative duration makes
			// Thread.sleep throw IllegalArgumentException.
			Thread.sleep(timeout.toMillis());
		} catch (InterruptedException exception) {
			throw new RuntimeInterruptedException(exception);
		}
	}
}
