package agi.foundation.compatibility;

/**
 * The exception that is thrown when a null reference (Nothing in Visual Basic) is passed to a method that does not accept it as a valid argument.
 */
public class ArgumentNullException extends ArgumentException {
    private static final long serialVersionUID = 3515157804741239199L;

    private static final String DEFAULT_MESSAGE = "Value cannot be null.";

    /**
     * Initializes a new instance of the {@code ArgumentNullException} class.
     */
    public ArgumentNullException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Initializes a new instance of the {@code ArgumentNullException} class, containing the name of the parameter that causes this exception.
     *
     * @param paramName
     *         The name of the parameter that caused the exception.
     */
    public ArgumentNullException(String paramName) {
        // The default message is kept and paramName is passed separately.
        super(DEFAULT_MESSAGE, paramName);
    }

    /**
     * Initializes a new instance of the {@code ArgumentNullException} class with the specified error message.
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param innerException
     *         The exception that is the cause of the current exception, or a null reference (Nothing in Visual Basic) if no inner exception is specified.
     */
    public ArgumentNullException(String message, Exception innerException) {
        // A call with a string and a literal null matches both this and the (String, String)
        // constructor and will not compile without a cast.
        super(message, innerException);
    }

    /**
     * Initializes a new instance of the {@code ArgumentNullException} class, containing the parameter name and a custom error message specified by the caller.
     *
     * @param paramName
     *         The name of the parameter that caused the exception.
     * @param message
     *         The error message that explains the reason for the exception.
     */
    public ArgumentNullException(String paramName, String message) {
        // The arguments reach the superclass in the reverse order, message first. Keep that order
        // when editing.
        super(message, paramName);
    }

    /**
     * Throws this exception if the given value is null.
     *
     * @param value
     *         The argument to validate.
     * @param argName
     *         The name of the argument being validated.
     */
    public static <T> void assertNonNull(T value, String argName) {
        // The exception carries the default message and argName. A non-null value returns without
        // effect.
        if (value == null) {
            throw new ArgumentNullException(argName);
        }
    }
}
