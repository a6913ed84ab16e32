package agi.foundation;

/** 
 * Exception introduced when a license problem is encountered.
 * */
public class LicenseException extends RuntimeException
{
    /** Serialization identifier */
    private static final long serialVersionUID = -7134447112778431766L;

    /**
     * Initializes a new instance of the LicenseException class.
     * 
     * @param message 
     */
    public LicenseException(final String message)
    {
        // This is unchecked, so callers of the licensing checks need not declare it.
        super(message);
    }

    /**
     * Initializes a new instance of the LicenseException class.
     *  
     * @param message 
     * @param innerException 
     */
    public LicenseException(final String message, final Throwable innerException)
    {
        // The cause is kept so parse and signature failures stay traceable.
        super(message, innerException);
    }
}
