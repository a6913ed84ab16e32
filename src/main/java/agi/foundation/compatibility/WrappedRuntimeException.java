package agi.foundation.compatibility;

/**
 * Base class of the unchecked exceptions that wrap a checked exception, which stays the cause.
 */
public class WrappedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -2203964457282620716L;

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
