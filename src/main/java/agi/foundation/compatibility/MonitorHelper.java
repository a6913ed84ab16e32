package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Provides a mechanism that synchronizes access to objects.
 *
 *
 * <b>Note:</b> Only Java locks are supported.
 */
public final class MonitorHelper
{
	/**
	 * Private constructor for the MonitorHelper class.
	 */
	private MonitorHelper()
	{
	}

	/**
	 * Pulses (sets state to signaled) a thread in the waiting queue of an object.
	 *
	 * @param monitor Object to pulse.
	 */
	public static void pulse(@Nonnull Object monitor)
	{
		ArgumentNullException.assertNonNull(monitor, "obj");

		// The caller must hold the monitor's lock (synchronized on it), or
		// IllegalMonitorStateException is thrown.
		monitor.notify();
	}

	/**
	 * Pulses (sets state to signaled) all threads in the waiting queue of an object.
	 *
	 * @param monitor Object to pulse.
	 */
	public static void pulseAll(@Nonnull Object monitor)
	{
		ArgumentNullException.assertNonNull(monitor, "obj");

		monitor.notifyAll();
	}

	/**
	 * Releases the lock on an object and blocks the current thread until it reacquires the lock.
	 *
	 * @param obj Object to wait on.
	 *
	 * @return <code>true</code> once the lock was reacquired.
	 */
	public static boolean waitOnObject(@Nonnull Object obj)
	{
		ArgumentNullException.assertNonNull(obj, "obj");

		try
		{
			// Wakeups can be spurious, so callers should wait in a loop that rechecks their
			// condition. The result is always true.
			obj.wait();
			return true;
		}
		catch (InterruptedException e)
		{
			// The interrupt status is already cleared when InterruptedException is thrown. It is
			// not set again before rethrowing unchecked.
			throw new RuntimeInterruptedException(e);
		}
	}

	/**
	 * Releases the lock on an object and blocks the current thread until it reacquires the lock. If
	 * the specified time-out interval elapses, the thread enters the ready queue.
	 *
	 * @param obj Object to wait on.
	 * @param millisecondsTimeout The number of milliseconds to wait before the thread enters the
	 * ready queue.
	 *
	 * @return <code>true</code> once the lock was reacquired.
	 */
	public static boolean waitOnObject(@Nonnull Object obj, int millisecondsTimeout)
	{
		ArgumentNullException.assertNonNull(obj, "obj");

		try
		{
			// A timeout of 0 waits with no limit, and a negative one throws
			// IllegalArgumentException. True is returned whether the wait ended by timeout or by a
			// pulse.
			obj.wait(millisecondsTimeout);
			return true;
		}
		catch (InterruptedException e)
		{
			throw new RuntimeInterruptedException(e);
		}
	}
}
