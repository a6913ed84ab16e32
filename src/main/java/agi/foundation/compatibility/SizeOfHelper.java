package agi.foundation.compatibility;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides static helpers needed for porting .NET code to Java.<para/>
 *<br></br>
 * These methods exist to reduce the amount of string manipulation that must be done to
 * get translated code functional. Using these methods will keep translated Java Code
 * simple, and will therefore help ease future translations.
 *<br></br>
 * ####Helpers
 * The SizeOfHelper provides .NET-like functionality for retrieving approximate
 * memory sizes of a given Java basic type
 */
public final class SizeOfHelper
{
    /**
     * Keys are Java primitive names in lower case; char counts 2 bytes as one UTF-16 unit.
     */
    private static Map< String, Byte > size = new HashMap< String, Byte >( );

    static
    {
        size.put( "char", ( byte )( Character.SIZE / 8 ) );
        size.put( "int", ( byte )( Integer.SIZE / 8 ) );
        size.put( "short", ( byte )( Short.SIZE / 8 ) );
        size.put( "long", ( byte )( Long.SIZE / 8 ) );
        size.put( "float", ( byte )( Float.SIZE / 8 ) );
        // Boolean has no SIZE constant, so one byte is set directly.
        size.put( "boolean", ( byte )1 );
        size.put( "double", ( byte )( Double.SIZE / 8 ) );
        size.put( "byte", ( byte )( Byte.SIZE / 8 ) );
    }

    private SizeOfHelper( )
    {
    }

    /**
     * The value returned by this function will be in 'bytes'.
     *
     * @param var The name of the basic type to find the size of
     * @return The size of the type
     */
    public static byte sizeOf( String var )
    {
        // An unlisted or differently cased name gets null from the map, and unboxing it throws
        // NullPointerException.
        return size.get( var );
    }
}
