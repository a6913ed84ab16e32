package agi.foundation.compatibility;

import java.lang.reflect.InvocationTargetException;

/**
 * Unchecked wrapper for an InvocationTargetException. The cause always has that type.
 */
public class RuntimeInvocationTargetException extends WrappedRuntimeException {
    private static final long serialVersionUID = 2107545611580371465L;

    public RuntimeInvocationTargetException(InvocationTargetException cause) {
        super(cause);
    }

    /**
     * Wraps the given exception as the target of a new InvocationTargetException with the given message.
     */
    public RuntimeInvocationTargetException(Throwable target, String message) {
        this(new InvocationTargetException(target, message));
    }
}
