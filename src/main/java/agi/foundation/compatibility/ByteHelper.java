package agi.foundation.compatibility;

/**
 * This class provides static helpers needed for porting .NET code to Java.<para/>
 *
 * These methods exist to reduce the amount of string manipulation that must be done to
 * get translated code functional. Using these methods will keep translated Java code simple,
 * and will therefore help ease future translations.
 *
 * ####Helpers
 * The ByteHelper provides `compareTo` and `hashCode` functionality on byte types
 */
public final class ByteHelper
{
    private ByteHelper( )
    {
    }

    /**
     * A Byte hashes to its own value, so -5 gives -5.
     */
    public static int hashCode( byte val )
    {
        return Byte.valueOf( val ).hashCode( );
    }

    /**
     * Callers should use only the sign of the result, not its size.
     */
    public static int compareTo(byte val, byte other){
    	return Byte.valueOf(val).compareTo( other );
    }
}
