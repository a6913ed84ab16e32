package agi.foundation.compatibility;

/**
 * This class provides static helpers needed for porting .NET code to Java.<para/>
 *
 * These methods exist to reduce the amount of string manipulation that must be done to
 * get translated code functional. Using these methods will keep translated Java code simple,
 * and will therefore help ease future translations.
 *
 * ####Helpers
 * The BooleanHelper provides .NET-Bool-like functionality for Java boolean types
 * in several ways
 *
 * - Providing a `hashCode()` method on boolean types
 */
public final class BooleanHelper
{
    /**
     * Private so the class holds only static helpers.
     */
    private BooleanHelper( )
    {
    }

    /**
     * Matches Boolean.hashCode, so true hashes to 1231 and false to 1237, as boxed values would.
     */
    public static int hashCode( boolean val )
    {
        return Boolean.valueOf( val ).hashCode( );
    }
}
