/*
 * Wraps a FileNotFoundException in an UncheckedIOException; the no-argument and message
 * constructors create that cause themselves, so callers need not supply one.
 */
package agi.foundation.compatibility;

import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

public class RuntimeDirectoryNotFoundException  extends UncheckedIOException {
    private static final long serialVersionUID = -6288931383091660183L;
    public RuntimeDirectoryNotFoundException(FileNotFoundException cause) {
        super(cause);
    }
    public RuntimeDirectoryNotFoundException() {
        this(new FileNotFoundException());
    }
    public RuntimeDirectoryNotFoundException(String message) {
        this(new FileNotFoundException(message));
    }
}
