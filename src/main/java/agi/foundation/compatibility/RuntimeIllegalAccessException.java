package agi.foundation.compatibility;

/**
 * Unchecked wrapper for a IllegalAccessException. The cause always has that type.
 */
public class RuntimeIllegalAccessException extends WrappedRuntimeException {
    private static final long serialVersionUID = 3906878639489L;

    public RuntimeIllegalAccessException(IllegalAccessException cause) {
        super(cause);
    }
}
