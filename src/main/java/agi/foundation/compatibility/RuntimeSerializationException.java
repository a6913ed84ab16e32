package agi.foundation.compatibility;

/**
 * Exception that wraps <code>SerializationException</code>, turning a checked
 * exception into a runtime exception.
 */
public class RuntimeSerializationException extends WrappedRuntimeException {

	/**
	 * Creates a new <code>RuntimeSerializationException</code> out of a
	 * <code>SerializationException</code>.
	 * 
	 * @param cause
	 *            The <code>SerializationException</code> to be wrapped.
	 */
	public RuntimeSerializationException( SerializationException cause )
	{
		// Only a SerializationException is accepted, so the wrapped cause type is fixed at compile
		// time.
		super( cause );
	}

}
