package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Specifies how a {@link FileStream} should open a file.
 */
public enum FileMode implements Enumeration
{
	/**
	 * Opens the file if it exists and seeks to the end of the file, or creates a new file.
	 */
    APPEND( 6 ),
 
    /**
     * Specifies that a new file should be created.
     * If the file already exists, it is overwritten (truncated to zero bytes).
     */
    CREATE( 2 ),
    
    /**
     * Specifies that a new file should be created.
     * If the file already exists, throws IOException instead.
     */
    CREATE_NEW( 1 ),
    
    /**
     * Specifies that an existing file should be opened.
     * Throws FileNotFoundException if the file does not exist.
     */
    OPEN( 3 ),

    /**
     * Opens the file if it exists; otherwise, a new file is created.
     */
    OPEN_OR_CREATE( 4 ),
 
    /**
     * Specifies that an existing file should be opened.
     * Once opened, the file is truncated so that its size is zero bytes.
     */
    TRUNCATE( 5 );

    private final int value;

    /**
     * The numbers do not follow declaration order; getFromValue must keep the same mapping.
     */
    private FileMode( int value )
    {
        this.value = value;
    }
    
    @Override
    public int getValue( )
    {
        return value;
    }

    @Nonnull
    public static FileMode getFromValue( int value )
    {
        switch( value )
        {
            case 1 : return CREATE_NEW;
            case 2 : return CREATE;
            case 3 : return OPEN;
            case 4 : return OPEN_OR_CREATE;
            case 5 : return TRUNCATE;
            case 6 : return APPEND;
            // Any value outside 1 to 6 throws.
            default : throw new IllegalArgumentException( "Undefined enum value." );
        }
    }
    
    public static FileMode getDefault( )
    {
        // There is no default mode; callers receive null and must handle it.
        return null;
    }
}
