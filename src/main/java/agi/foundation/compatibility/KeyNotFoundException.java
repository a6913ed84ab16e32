package agi.foundation.compatibility;

/**
 * By default, the key was not found in the collection (the default exception message for
 * KeyNotFoundException).
 */
public class KeyNotFoundException extends RuntimeException
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling. Extending
     * RuntimeException means methods can throw this without declaring it.
     */
    private static final long serialVersionUID = 7590341681731300725L;

    /**
     * Initializes a new instance of the KeyNotFoundException class.
     */
    public KeyNotFoundException()
    {
        super();
    }

    /**
     * Initializes a new instance of the KeyNotFoundException class with a specified error message.
     *
     * @param message The message that describes the error.
     */
    public KeyNotFoundException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance of the KeyNotFoundException class with a specified error message and a reference to the inner
     * exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception, or a null reference if no inner exception is
     *            specified.
     */
    public KeyNotFoundException(String message, Exception cause)
    {
        // cause is typed Exception, so an Error cannot be passed as the cause here. A null cause
        // is accepted, as the parameter description says.
        super(message, cause);
    }
}
