package agi.foundation.compatibility;

/**
 * Unchecked wrapper for a InterruptedException. The cause always has that type.
 */
public class RuntimeInterruptedException extends WrappedRuntimeException {
    private static final long serialVersionUID = 30486438257703L;

    public RuntimeInterruptedException(InterruptedException cause) {
        super(cause);
    }
}
