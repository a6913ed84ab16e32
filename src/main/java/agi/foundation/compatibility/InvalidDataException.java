package agi.foundation.compatibility;

/**
 * The exception that is thrown when a data stream is in an invalid format.
 */
public class InvalidDataException extends RuntimeException
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling.
     */
    private static final long serialVersionUID = -5631821082216308665L;

    public InvalidDataException()
    {
        super();
    }

    public InvalidDataException(String message)
    {
        super(message);
    }

    public InvalidDataException(String message, Exception cause)
    {
        // cause is typed Exception, so an Error cannot be passed as the cause here.
        super(message, cause);
    }
}
