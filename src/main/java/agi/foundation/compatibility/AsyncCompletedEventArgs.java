package agi.foundation.compatibility;

/**
 * Provides data about the completion of an asynchronous operation.
 * @category Compatibility
 */
public class AsyncCompletedEventArgs extends EventArgs
{
	private final boolean cancelled;
	private final RuntimeException error;
	/**
	 * The error, flag and user state are stored exactly as passed; userState may be null.
	 */
	private final Object userState;
	
	/**
	 * Constructs an AsyncCompletedEventArgs instance.
	 * @param error Any error that occurred during the asynchronous operation.
	 * @param cancelled An indication of whether the asynchronous operation was canceled.
	 * @param userState The optional unique identifier for an asynchronous task.
	 */
	public AsyncCompletedEventArgs(RuntimeException error, boolean cancelled, Object userState)
	{
		this.error = error;
		this.cancelled = cancelled;
		this.userState = userState;
	}

	/**
	 * @hidden
	 * Throws a RuntimeInvocationTargetException if an error occurred, or an IllegalStateException if the operation was cancelled.
	 */
	protected void raiseExceptionIfNecessary()
	{
		// The error is checked first, so an operation that both failed and was cancelled throws
		// the error. Cancellation alone throws IllegalStateException.
		if (error != null)
			throw new RuntimeInvocationTargetException(error, "getError() is not null.  getTargetException() will return a reference to the exception that occurred.");
		else if (cancelled)
			throw new IllegalStateException("The operation was cancelled.");
	}

	public boolean getCancelled()
	{
		return cancelled;
	}

	public RuntimeException getError()
	{
		return error;
	}
	
	public Object getUserState()
	{
		return userState;
	}
}
