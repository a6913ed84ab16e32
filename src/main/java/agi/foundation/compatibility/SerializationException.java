package agi.foundation.compatibility;

/**
 * The checked exception that is thrown when an error occurs during serialization or deserialization.
 */
public class SerializationException extends Exception {
    private static final long serialVersionUID = -2920436012770364716L;
}
