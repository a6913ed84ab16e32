/*
 * Wraps an EOFException in a WrappedRuntimeException; the no-argument and message constructors
 * create that EOFException themselves, so callers need not supply one.
 */
package agi.foundation.compatibility;

import java.io.EOFException;

public class RuntimeEOFException  extends WrappedRuntimeException {
    private static final long serialVersionUID = -3065622104323101738L;
    public RuntimeEOFException(EOFException cause) {
        super(cause);
    }
    public RuntimeEOFException() {
        this(new EOFException());
    }
    public RuntimeEOFException(String message) {
        this(new EOFException(message));
    }
}
