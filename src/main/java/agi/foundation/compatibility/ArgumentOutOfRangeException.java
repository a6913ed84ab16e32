package agi.foundation.compatibility;

/**
 * The exception that is thrown when the value of an argument is outside the allowable range of values as defined by the invoked method.
 */
public class ArgumentOutOfRangeException extends ArgumentException {
    private static final long serialVersionUID = 6879363115706763498L;

    private static final String DEFAULT_MESSAGE = "Specified argument was out of the range of valid values.";

    /**
     * Null means no value was given. A null actual value therefore cannot be told apart and is
     * never shown in the message.
     */
    private final Object actualValue;

    /**
     * Initializes an instance of the {@code ArgumentOutOfRangeException} class.
     */
    public ArgumentOutOfRangeException() {
        super(DEFAULT_MESSAGE);
        this.actualValue = null;
    }

    /**
     * Initializes an instance of the {@code ArgumentOutOfRangeException} class with the name of the parameter that causes this exception.
     *
     * @param paramName
     *         The name of the parameter that caused the exception.
     */
    public ArgumentOutOfRangeException(String paramName) {
        super(DEFAULT_MESSAGE, paramName);
        this.actualValue = null;
    }

    /**
     * Initializes a new instance of the {@code ArgumentOutOfRangeException} class with a specified error message and the exception that is the cause of this exception.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param innerException
     *         The exception that is the cause of the current exception, or a null reference (Nothing in Visual Basic) if no inner exception is specified.
     */
    public ArgumentOutOfRangeException(String message, Exception innerException) {
        // A call with a string and a literal null is ambiguous with the (String, String)
        // constructor and needs a cast.
        super(message, innerException);
        this.actualValue = null;
    }

    /**
     * Initializes an instance of the {@code ArgumentOutOfRangeException} class with a specified error message.
     *
     * @param paramName
     *         The name of the parameter that caused the exception.
     * @param message
     *         The message that describes the error.
     */
    public ArgumentOutOfRangeException(String paramName, String message) {
        // The arguments reach the superclass in the reverse order, message first.
        super(message, paramName);
        this.actualValue = null;
    }

    /**
     * Initializes an instance of the {@code ArgumentOutOfRangeException} class with the name of the parameter, the value of the argument, and a custom error message.
     *
     * @param paramName
     *         The name of the parameter that caused the exception.
     * @param actualValue
     *         The value of the argument that caused the exception.
     * @param message
     *         The error message that explains the reason for the exception.
     */
    public ArgumentOutOfRangeException(String paramName, Object actualValue, String message) {
        super(message, paramName);
        this.actualValue = actualValue;
    }

    /**
     * Gets the error message, followed by the actual value of the argument if one was given.
     *
     * @return The error message that explains the reason for the exception, with the actual value appended on a new line when it is set.
     */
    @Override
    public String getMessage() {
        String baseMessage = super.getMessage();
        if (this.actualValue == null) {
            return baseMessage;
        }

        // The value is appended via its toString. For example, message "Index too large." with
        // value 5 gives "Index too large.", the EnvironmentHelper line break, then "Actual value
        // was 5.".
        return baseMessage + EnvironmentHelper.newLine() + "Actual value was " + actualValue + ".";
    }

    /**
     * The value of the parameter that causes this exception.
     *
     * @return The value of the argument.
     */
    public Object getActualValue() {
        return this.actualValue;
    }
}
