/*
 * Wraps a reflective NoSuchFieldException in a WrappedRuntimeException; the no-argument and
 * message constructors create that NoSuchFieldException, handing it any message given.
 */
package agi.foundation.compatibility;

public class RuntimeNoSuchFieldException extends WrappedRuntimeException {
    private static final long serialVersionUID = 7527380242762343308L;
    public RuntimeNoSuchFieldException(NoSuchFieldException cause) {
        super(cause);
    }
    public RuntimeNoSuchFieldException() {
        this(new NoSuchFieldException());
    }
    public RuntimeNoSuchFieldException(String message) {
        this(new NoSuchFieldException(message));
    }
}
