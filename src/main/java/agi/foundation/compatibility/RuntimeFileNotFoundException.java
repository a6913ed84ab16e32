package agi.foundation.compatibility;

import java.io.FileNotFoundException;

/**
 * {@link RuntimeFileNotFoundException} wraps {@link FileNotFoundException} as
 * an unchecked exception.
 */
public class RuntimeFileNotFoundException extends RuntimeIOException
{

	/**
	 * Constructs a new {@link RuntimeFileNotFoundException} wrapping
	 * {@link FileNotFoundException} cause. Without specified message.
	 * 
	 * @param cause
	 *            The cause of the exception.
	 */
	public RuntimeFileNotFoundException( FileNotFoundException cause )
	{
		// Every constructor ends here, so the cause is always a FileNotFoundException.
		super( cause );
	}

	/**
	 * Constructs a new {@link RuntimeFileNotFoundException} wrapping
	 * {@link FileNotFoundException} cause. Without specified message.
	 * 
	 * @see FileNotFoundException
	 */
	public RuntimeFileNotFoundException( )
	{
		// Supplies a message-less FileNotFoundException so there is still a cause to wrap.
		this( new FileNotFoundException( ) );
	}

	/**
	 * Constructs a new {@link RuntimeFileNotFoundException} wrapping
	 * {@link FileNotFoundException} cause. Cause is constructed as a
	 * {@link FileNotFoundException} with specified message
	 * 
	 * @see FileNotFoundException
	 * 
	 * @param message
	 *            Message for the exception.
	 */
	public RuntimeFileNotFoundException( String message )
	{
		// The message is set on the wrapped FileNotFoundException, not passed to the superclass
		// directly.
		this( new FileNotFoundException( message ) );
	}
}
