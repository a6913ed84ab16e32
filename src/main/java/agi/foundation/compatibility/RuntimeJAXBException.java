/*
 * Wraps a JAXBException from XML binding in a WrappedRuntimeException; it accepts only an existing
 * cause.
 */
package agi.foundation.compatibility;

import javax.xml.bind.JAXBException;

public class RuntimeJAXBException  extends WrappedRuntimeException {
    private static final long serialVersionUID = 170094993306163871L;
    public RuntimeJAXBException(JAXBException cause) {
        super(cause);
    }
}
