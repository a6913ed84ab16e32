package agi.foundation.compatibility;

/**
 * Notifies a thread that an event has occurred. This class cannot be inherited.
 * <p>
 * A thread signals the auto-reset event by calling the set method. If no threads are waiting, the event remains signaled until a thread blocks, and resets the event. 
 * If one or more threads are waiting, signaling the event unblocks one of the waiting threads. The event calls 
 * reset automatically when it releases a thread.
 * <p>
 * The state of the event is nonsignaled when it is created with the initial state parameter set to false or when the reset method is called.
 * @category Compatibility
 */
public final class AutoResetEvent extends EventWaitHandle
{
	/**
	 * Initializes a new instance of the class AutoResetEvent, specifying whether the wait handle is initially signaled.
	 * @param initialState true to set the initial state to signaled; false to set the initial state to nonsignaled.
	 */
	public AutoResetEvent(boolean initialState)
	{
		// AUTO_RESET returns the handle to nonsignaled after it releases one waiting thread.
		// initialState only sets the state before the first wait.
		super(initialState, EventResetMode.AUTO_RESET);
	}
}
