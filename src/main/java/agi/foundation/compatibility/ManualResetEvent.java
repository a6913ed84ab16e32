package agi.foundation.compatibility;

/**
 Represents a thread synchronization event that, when signaled, must be reset manually.

 <p>Threads wait on a wait handle by calling <code>WaitHandle_Method(WaitOne)</code>. When signaled, <code>WaitOne</code> returns <code>true</code> to the waiting thread. Manual-reset event objects force threads that wait on the event object to wait until the event object is reset manually (by calling <code>#reset</code>).</p>

 @see AutoResetEvent
 */
public final class ManualResetEvent extends EventWaitHandle
	{
	/**
	 Initializes a new instance of the <code>ManualResetEvent</code> class with a Boolean value indicating whether to set the initial state to signaled.

	 @param initialState <code>true</code> to set the initial state to signaled; <code>false</code> to set the initial state to nonsignaled.
	 */
	public ManualResetEvent(boolean initialState)
		{
		// MANUAL_RESET keeps the event signaled for all waiters until reset is called, unlike
		// AutoResetEvent.
		super(initialState, EventResetMode.MANUAL_RESET);
		}
	}
