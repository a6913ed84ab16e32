/*
 * Wraps a java.text ParseException in a WrappedRuntimeException; it has only the constructor
 * taking an existing cause.
 */
package agi.foundation.compatibility;

import java.text.ParseException;

public class RuntimeParseException  extends WrappedRuntimeException {
    private static final long serialVersionUID = 2863668953472484807L;
    public RuntimeParseException(ParseException cause) {
        super(cause);
    }
}
