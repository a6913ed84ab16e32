package agi.foundation.compatibility;

/**
 * Creates and controls a thread in the java multi-threaded environment.
 *
 */
public class ThreadWrapper {
	private final ParameterizedThreadStart parameterizedThreadStart;
	private Object parameter;

	private final Thread thread;

	/**
	 * Initializes a new instance of the {@link ThreadWrapper} class, specifying a delegate that allows an object to be passed to the thread when the thread is started.
	 * @param start A ParameterizedThreadStart delegate that represents the methods to be invoked when this thread begins executing.
	 */
	public ThreadWrapper(ParameterizedThreadStart start) {
		if (start == null) {
			throw new ArgumentNullException("start");
		}

		this.parameterizedThreadStart = start;
		// The thread is created now from the current factory, so later calls to
		// ThreadHelper.setThreadFactory do not affect this instance.
		this.thread = ThreadHelper.getThreadFactory().newThread(new ParameterizedRunnable());
	}

	/**
	 * Initializes a new instance of the {@link ThreadWrapper} class, specifying the method to call when the thread is started.
	 * @param start A ThreadStart delegate that represents the methods to be invoked when this thread begins executing.
	 */
	public ThreadWrapper(ThreadStart start) {
		if (start == null) {
			throw new ArgumentNullException("start");
		}

		this.parameterizedThreadStart = null;
		// ThreadStart is itself a Runnable whose run calls invoke, so it is passed to the thread
		// directly.
		this.thread = ThreadHelper.getThreadFactory().newThread(start); // $JL-WRAP_RUNNABLE$
	}

	/**
	 * Causes the operating system to change the state of the ThreadWrapper instance to ThreadState.Running.
	 */
	public void start() {
		// On a parameterized thread this runs the delegate with a null parameter. A second start
		// of either kind throws IllegalThreadStateException from Thread.start.
		this.thread.start();
	}

	/**
	 * Causes the operating system to change the state of the ThreadWrapper instance to ThreadState.Running, and supplies an object containing data to be used by the method the thread executes.
	 * @param parameter An object that contains data to be used by the method the thread executes.
	 * @throws IllegalStateException The thread was not created with a {@link ParameterizedThreadStart}.
	 */
	@SuppressWarnings("nls")
	public void start(Object parameter) {
		if (this.parameterizedThreadStart == null) {
			throw new IllegalStateException("Thread was not constructed with a ParameterizedThreadStart delegate.");
		}

		// Must be assigned before thread.start. Starting a thread happens-before its actions,
		// which makes this plain field visible to the new thread without synchronization.
		this.parameter = parameter;
		this.thread.start();
	}

	/**
	 * Blocks the calling thread until a thread terminates.
	 */
	public void join() {
		try {
			// An interrupt while waiting becomes an unchecked RuntimeInterruptedException.
			this.thread.join();
		} catch (InterruptedException exception) {
			throw new RuntimeInterruptedException(exception);
		}
	}

	/**
	 * Gets the name of this.thread.
	 * @return A String containing the name of this.thread.
	 */
	public String getName() {
		return this.thread.getName();
	}

	/**
	 * Sets the name of the thread.
	 * @param value The name of the thread.
	 */
	public void setName(String value) {
		this.thread.setName(value);
	}

	/**
	 * Gets a value indicating the scheduling priority of a {@link ThreadWrapper}.
	 * @return One of the ThreadPriority values. The default is {@link ThreadPriority#NORMAL}.
	 */
	public int getPriority() {
		return this.thread.getPriority();
	}

	/**
	 * Sets a value indicating the scheduling priority of a {@link ThreadWrapper}.
	 * @param value {@link ThreadPriority} values. The default is {@link ThreadPriority#NORMAL}.
	 */
	public void setPriority(int value) {
		// Values outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY make Thread.setPriority throw
		// IllegalArgumentException.
		this.thread.setPriority(value);
	}

	/**
	 * Gets a value indicating whether this.thread is a daemon thread.
	 * @return true if this.thread is, or is to become, a daemon thread; otherwise, false.
	 */
	public boolean isDaemon() {
		return this.thread.isDaemon();
	}

	/**
	 * Sets a value indicating whether this.thread is a daemon thread.
	 * @param value true to make this.thread a daemon thread; otherwise, false.
	 */
	public void setDaemon(boolean value) {
		// Allowed only before start; Thread.setDaemon throws IllegalThreadStateException on a live
		// thread.
		this.thread.setDaemon(value);
	}

	/**
	 * Gets the ID of this.thread.
	 * @return The identifier of the managed thread.
	 */
	public long getId() {
		return this.thread.getId();
	}

	private final class ParameterizedRunnable implements Runnable {
		public void run() {
			// Runs on the new thread and reads the parameter published before start.
			parameterizedThreadStart.invoke(parameter);
		}
	}
}
