package agi.foundation;

/**
 The exception that is thrown when data is required but not available.
*/
public class DataUnavailableException extends RuntimeException
{
    public DataUnavailableException() {super();}
    /**
     * Wraps the underlying failure as the cause.
     */
    public DataUnavailableException(final String message, final RuntimeException innerException) {
        super(message, innerException);
    }
    public DataUnavailableException(final String message) {
        super(message);
    }
}
