package agi.foundation.compatibility;

import java.io.IOException;

/**
 * Unchecked wrapper for an IOException, which stays the cause.
 */
public class RuntimeIOException extends WrappedRuntimeException {
    private static final long serialVersionUID = 3406372541066372394L;

    public RuntimeIOException(IOException cause) {
        super(cause);
    }
}
