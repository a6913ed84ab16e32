package agi.foundation.compatibility;

/**
 * The exception that is thrown when one of the arguments provided to a method is not valid.
 */
public class ArgumentException extends IllegalArgumentException {
    private static final long serialVersionUID = -4327356358311489738L;

    private static final String DEFAULT_MESSAGE = "Value does not fall within the expected range.";

    private final String paramName;

    /**
     * Initializes a new instance of the {@code ArgumentException} class.
     */
    public ArgumentException() {
        this(DEFAULT_MESSAGE);
    }

    /**
     * Initializes a new instance of the {@code ArgumentException} class with a specified error message.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     */
    public ArgumentException(String message) {
        super(message);
        this.paramName = null;
    }

    /**
     * Initializes a new instance of the {@code ArgumentException} class with a specified error message and the exception that is the cause of this exception.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param innerException
     *         The exception that is the cause of the current exception.
     */
    public ArgumentException(String message, Throwable innerException) {
        super(message, innerException);
        this.paramName = null;
    }

    /**
     * Initializes a new instance of the {@code ArgumentException} class with a specified error message and the name of the parameter that causes this exception.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param paramName
     *         The name of the parameter that caused the current exception.
     */
    public ArgumentException(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    /**
     * Initializes a new instance of the {@code ArgumentException} class with a specified error message, the parameter name, and the exception that is the cause of this exception.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param paramName
     *         The name of the parameter that caused the current exception.
     * @param innerException
     *         The exception that is the cause of the current exception.
     */
    public ArgumentException(String message, String paramName, Throwable innerException) {
        super(message, innerException);
        this.paramName = paramName;
    }

    /**
     * Gets the error message and the parameter name, or only the error message if no parameter name is set.
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (paramName == null || paramName.isEmpty()) {
            return message;
        }
        return message + EnvironmentHelper.newLine() + "Parameter name: " + paramName;
    }
}
