/*
 * Wraps a Jackson JsonParseException; because it subclasses RuntimeJsonProcessingException,
 * handlers for that broader type also catch it.
 */
package agi.foundation.compatibility;

import com.fasterxml.jackson.core.JsonParseException;

public class RuntimeJsonParseException extends RuntimeJsonProcessingException {
    private static final long serialVersionUID = 5911206406066199245L;
    public RuntimeJsonParseException(JsonParseException cause) {
        super(cause);
    }
}
