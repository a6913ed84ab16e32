/*
 * Wraps a URISyntaxException from URI parsing in a WrappedRuntimeException, and accepts only an
 * existing cause.
 */
package agi.foundation.compatibility;

import java.net.URISyntaxException;

public class RuntimeURISyntaxException  extends WrappedRuntimeException {
    private static final long serialVersionUID = 685406337875011180L;
    public RuntimeURISyntaxException(URISyntaxException cause) {
        super(cause);
    }
}
