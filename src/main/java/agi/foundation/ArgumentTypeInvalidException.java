package agi.foundation;

import agi.foundation.compatibility.ArgumentException;

/**
 The exception that is thrown when argument type is invalid.
 This exception is thrown when the type of an argument to a method is not what was expected.
*/
public class ArgumentTypeInvalidException extends ArgumentException
{
    /**
     Initializes a new instance of the {@link ArgumentTypeInvalidException} class, setting the
     exception message to an unspecified message.
    */
    public ArgumentTypeInvalidException() {
        super(Localization.getArgumentTypeInvalid ());
    }

    /**
     * Uses the localized default message and records which parameter had the wrong type.
     */
    public ArgumentTypeInvalidException (final String paramName) {
        super(Localization.getArgumentTypeInvalid (), paramName);
    }

    /**
     * Keeps the cause but records no parameter name.
     */
    public ArgumentTypeInvalidException (final String message, final RuntimeException innerException) {
        super(message, innerException);
    }

    public ArgumentTypeInvalidException (final String message, final String paramName) {
        super(message, paramName);
    }

    /**
     * Takes a caller-supplied message, the offending parameter name and the cause together.
     */
    public ArgumentTypeInvalidException (final String message, final String paramName, final RuntimeException innerException) {
        super(message, paramName, innerException);
    }
}
