/*
 * Wraps a Jackson JsonProcessingException in a WrappedRuntimeException and is the parent of
 * RuntimeJsonParseException.
 */
package agi.foundation.compatibility;

import com.fasterxml.jackson.core.JsonProcessingException;

public class RuntimeJsonProcessingException extends WrappedRuntimeException {
    private static final long serialVersionUID = 4459852799858470211L;
    public RuntimeJsonProcessingException(JsonProcessingException cause) {
        super(cause);
    }
}
