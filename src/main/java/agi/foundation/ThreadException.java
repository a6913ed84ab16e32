package agi.foundation;

/**
 * The exception that is thrown when attempting to perform an invalid operation on a thread.
 */
public class ThreadException extends RuntimeException {
    /**
     * The constructors without a message use the localized default thread-exception message.
     */
    public ThreadException() {
    }

    public ThreadException(String message) {
        super(message);
    }

    public ThreadException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    public ThreadException(RuntimeException innerException) {
        super(Localization.getThreadException(), innerException);
    }

    /**
     * These overloads also accept an Error as the cause, not just a RuntimeException.
     */
    public ThreadException(String message, Error innerError) {
        super(message, innerError);
    }

    public ThreadException(Error innerError) {
        super(Localization.getThreadException(), innerError);
    }
}
