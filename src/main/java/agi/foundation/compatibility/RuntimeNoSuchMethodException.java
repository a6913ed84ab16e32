package agi.foundation.compatibility;

/**
 * Unchecked wrapper for a NoSuchMethodException. The cause always has that type.
 */
public class RuntimeNoSuchMethodException extends WrappedRuntimeException {
    private static final long serialVersionUID = 13558727521245L;

    public RuntimeNoSuchMethodException(NoSuchMethodException cause) {
        super(cause);
    }
}
