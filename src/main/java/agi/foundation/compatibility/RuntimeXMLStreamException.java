package agi.foundation.compatibility;

import javax.xml.stream.XMLStreamException;

/**
 * {@link RuntimeXMLStreamException} wraps {@link XMLStreamException} as an
 * unchecked exception.
 */
public class RuntimeXMLStreamException extends WrappedRuntimeException
{

	/**
	 * Constructs a new {@link RuntimeXMLStreamException} wrapping
	 * {@link XMLStreamException} cause.
	 * 
	 * @param cause
	 *            The cause of the exception.
	 */
	public RuntimeXMLStreamException( XMLStreamException cause )
	{
		// Only an XMLStreamException is accepted as the cause; there is no message-only
		// constructor.
		super( cause );
	}
}
