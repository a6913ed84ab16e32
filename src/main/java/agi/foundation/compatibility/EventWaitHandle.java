package agi.foundation.compatibility;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;

/**
 * Represents a thread synchronization event.
 *
 * <p>
 * You can create a synchronization event that is initially signaled, in which case the execution of the thread waiting for the event does not block.
 * You can also create a synchronization event that is initially non-signaled.
 * You can control when the event is signaled by using {@link #set} and {@link #reset}.
 */
public class EventWaitHandle extends WaitHandle implements IDisposable {
	@Nonnull private final ReentrantLock lock;
	@Nonnull private final Condition condition;
	@Nonnull private final EventResetMode resetMode;
	private final boolean autoReset;
	/**
	 * Volatile, but every read and write here happens while holding lock, which also orders it
	 * with the condition.
	 */
	private volatile boolean state;
	/**
	 * Initializes a new instance of the {@link EventWaitHandle} class, specifying whether the wait handle is initially signaled and whether it resets automatically or manually.
	 *
	 * @param initialState {@code true} to set the initial state to {@code SIGNALED}; {@code false} to set it to {@code NONSIGNALED}.
	 * @param mode one of the enumeration values that determines whether the event resets automatically or manually.
	 */
	public EventWaitHandle(boolean initialState, @Nonnull EventResetMode mode) {
		this.state = initialState;
		resetMode = mode;
		// Cached so that set and the wait methods test a boolean instead of comparing the mode.
		autoReset = resetMode == EventResetMode.AUTO_RESET;
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}
	/**
	 * Sets the state of the event to signaled, allowing one or more waiting threads to proceed.
	 *
	 * @return {@code true} if the operation succeeds; otherwise, {@code false}.
	 */
	public boolean set() {
		lock.lock();
		try {
			state = true;
			if (autoReset) {
				// Auto-reset wakes one waiter, which then clears state, so only one thread passes
				// per set.
				condition.signal();
			} else {
				// Manual reset wakes every waiter and leaves state true until reset is called.
				condition.signalAll();
			}
		} finally {
			lock.unlock();
		}
		return true;
	}
	/**
	 * Sets the state of the event to nonsignaled, causing threads to block.
	 *
	 * @return {@code true} if the operation succeeds; otherwise, {@code false}.
	 */
	public boolean reset() {
		lock.lock();
		try {
			// Only clears the flag. Threads already waiting keep waiting, and no one is woken.
			state = false;
		} finally {
			lock.unlock();
		}
		return true;
	}
	/**
	 * @inheritDoc
	 */
	@Override public boolean waitOne() {
		lock.lock();
		try {
			// The loop guards against spurious wake-ups and against another waiter taking an
			// auto-reset signal first.
			while (!state) {
				condition.await();
			}
			// The event is signaled. If we are auto-reset then unsignal it.
			if (autoReset) {
				state = false;
			}
			return true;
		} catch (InterruptedException e) {
			// An interrupt ends the wait with false instead of throwing.
			return false;
		} finally {
			lock.unlock();
		}
	}
	/**
	 * @inheritDoc
	 */
	@Override public boolean waitOne(int millisecondsTimeout) {
		// Example: 250 ms becomes 250,000,000 ns. A zero or negative timeout returns false at once
		// unless the event is already signaled.
		long remainingTimeout = TimeUnit.MILLISECONDS.toNanos(millisecondsTimeout);
		lock.lock();
		try {
			// Keep looping until either the event is signaled (true) or the timeout is reached (false),
			// so we handle spurious wake-ups properly.
			while (!state) {
				// If we don't have enough time left to wait then we have timed out.
				if (remainingTimeout <= 0L) {
					return false;
				}
				// Wait; the remaining time is returned if we haven't timed out.
				remainingTimeout = condition.awaitNanos(remainingTimeout);
			}
			// The event is signaled. If we are auto-reset then unsignal it.
			if (autoReset) {
				state = false;
			}
			return true;
		} catch (InterruptedException e) {
			return false;
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Nothing is held outside the lock, so both methods do nothing.
	 */
	@Override public void close() {
	}
	@Override public void dispose() {
	}
}
