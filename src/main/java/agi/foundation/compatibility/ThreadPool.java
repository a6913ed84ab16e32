package agi.foundation.compatibility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides a pool of threads that can be used to post work items.
 *
 */
public final class ThreadPool {
	/**
	 * Adapts a WaitCallback and its state into a Runnable. A null callback fails only when a pool
	 * thread runs it, not when it is queued.
	 */
	private static final class RunnableCallback implements Runnable {
		private final WaitCallback waitCallback;
		private final Object state;

		private RunnableCallback(WaitCallback waitCallback, Object state) {
			this.waitCallback = waitCallback;
			this.state = state;
		}

		public void run() {
			waitCallback.invoke(state);
		}
	}

	public static final class ThreadPoolThreadFactory implements ThreadFactory {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final String poolName;

		public ThreadPoolThreadFactory(String poolName) {
			this.poolName = poolName;
			this.group = new ThreadGroup(this.poolName);
		}

		public Thread newThread(Runnable runnable) {
			// Names run "AGI-ThreadPool-thread-1", "-2", and so on, counting from 1 for each
			// factory instance.
			Thread t = new Thread(this.group, runnable, this.poolName + "-thread-" + threadNumber.getAndIncrement());
			// Daemon threads, so queued work never keeps the JVM from exiting.
			t.setDaemon(true);
			// A new thread inherits its creator's priority. Resetting to normal keeps pooled work
			// independent of whichever thread caused the pool to grow.
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	}

	/**
	 * Cached pool: threads are created on demand and idle ones are reused.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool(new ThreadPoolThreadFactory("AGI-ThreadPool"));

	private ThreadPool() {
	}

	/**
	 * Gets the {@link ExecutorService} that the {@link ThreadPool} uses.
	 *  @return The {@link ExecutorService} for this {@link ThreadPool}. The default is an instance of {@link Executors#newCachedThreadPool(ThreadFactory)} configured with a {@link ThreadFactory} that builds daemon threads with NORM_PRIORITY priority.
	 */
	public static ExecutorService getExecutor() {
		return ThreadPool.executor;
	}

	/**
	 * Sets the {@link ExecutorService} that the {@link ThreadPool} uses.
	 * @param value The {@link ExecutorService} to use.
	 * @throws ArgumentNullException <i>value</i> is null.
	 */
	public static void setExecutor(ExecutorService value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		// The previous executor keeps running; shutting it down is left to whoever created it.
		ThreadPool.executor = value;
	}

	/**
	 * Queues a method for execution.
	 * @param callback A {@link WaitCallback} representing the delegate to invoke when the thread in the thread pool picks up the work item.
	 * @return true, because the method succeeds.
	 */
	public static boolean queueUserWorkItem(WaitCallback callback) {
		return queueUserWorkItem(callback, null);
	}

	/**
	 * Queues a method for execution, and specifies an object containing data to be used by the method.
	 * @param callback A {@link WaitCallback} representing the delegate to invoke when the thread in the thread pool picks up the work item.
	 * @param state An object containing data to be used by the method.
	 * @return true, because the method succeeds.
	 */
	public static boolean queueUserWorkItem(WaitCallback callback, Object state) {
		// Returns true whenever execute accepts the task. An executor that rejects the task throws
		// instead of returning false.
		executor.execute(new RunnableCallback(callback, state));
		return true;
	}
}
