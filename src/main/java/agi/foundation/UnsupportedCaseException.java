package agi.foundation;

/**
 * The exception that is thrown when a switch statement on an enum value
 * has a case that is not supported by the code.
 */
public class UnsupportedCaseException extends RuntimeException {
    /**
     * The default constructor uses the localized unsupported-case message.
     */
    public UnsupportedCaseException() {
        super(Localization.getUnsupportedCase());
    }

    public UnsupportedCaseException(String message) {
        super(message);
    }

    public UnsupportedCaseException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
