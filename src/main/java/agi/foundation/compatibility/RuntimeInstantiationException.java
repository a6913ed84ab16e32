/*
 * Wraps a reflective InstantiationException in a WrappedRuntimeException; the no-argument and
 * message constructors build that InstantiationException, passing any given message through to it.
 */
package agi.foundation.compatibility;

public class RuntimeInstantiationException  extends WrappedRuntimeException {
    private static final long serialVersionUID = 6639674279964317813L;
    public RuntimeInstantiationException(InstantiationException cause) {
        super(cause);
    }
    public RuntimeInstantiationException() {
        this(new InstantiationException());
    }
    public RuntimeInstantiationException(String message) {
        this(new InstantiationException(message));
    }
}
