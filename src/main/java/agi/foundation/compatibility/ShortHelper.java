package agi.foundation.compatibility;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * This class provides static helpers needed for porting .NET code to Java.<para/>
 *
 * These methods exist to reduce the amount of string manipulation that must be done to
 * get translated code functional. Using these methods will keep translated Java code simple,
 * and will therefore help ease future translations.
 *
 * ####Helpers
 * The ShortHelper provides .NET-Short-like functionality for Java short types
 * in several ways
 *<br> - Parsing shorts with a {@linkplain Format} for cases where there is culture-specific
 *       number formatting, <em>not to be used for normal parsing!</em>
 *</br> - Providing a `hashCode()` method on short types
 *<br> - Providing a `compareTo()` method on short types
 */
public final class ShortHelper
{
    private ShortHelper( )
    {
    }

    public static Short parse( String value, Format format )
    {
        try
        {
            // format must be a NumberFormat, else ClassCastException; parsing starts at the
            // beginning and may stop before the end of the text.
            Number number = ( ( NumberFormat )format ).parse( value );
            // Narrows without a range check: 70000 becomes 4464 and 12.7 becomes 12.
            return number.shortValue( );
        }
        catch( ParseException ex )
        {
            throw new RuntimeParseException( ex );
        }
    }

    public static int hashCode( short value )
    {
        return new Short( value ).hashCode( );
    }

    public static int compareTo( short value, short other )
    {
        // Callers should use only the sign of the result.
        return new Short( value ).compareTo( other );
    }
}
