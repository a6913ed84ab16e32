package agi.foundation.compatibility;

import java.io.BufferedReader;
import java.io.File;

import javax.annotation.Nonnull;

/**
 * Provides instance methods for the copying, deletion, and opening of files.
 */
public final class FileInfo extends FileSystemInfo
{
	/**
	 * Initializes a new instance of the {@code FileInfo} class on the specified path.
	 *
	 * @param fileName The path to use.
	 */
	public FileInfo( @Nonnull String fileName )
	{
		super( fileName );
	}

	/**
	 * Creates a {@code BufferedReader} for this file.
	 *
	 * @return A new {@code BufferedReader} on this file.
	 */
	@Nonnull
	public BufferedReader openText( )
	{
		// The reader uses the File fixed at construction.
		return FileHelper.openText( file );
	}

	/**
	 * Copies an existing file to a new file. Overwriting a file of the same name is not allowed.
	 *
	 * @param destFileName The name of the destination file.
	 * @return A new file with a fully qualified path.
	 */
	@Nonnull
	public FileInfo copyTo( @Nonnull String destFileName )
	{
		return copyTo( destFileName, false );
	}

	/**
	 * Copies an existing file to a new file, allowing the overwriting of an existing file.
	 *
	 * @param destFileName The name of the destination file.
	 * @param overwrite    {@code true} if the destination file can be overwritten; otherwise, {@code false}.
	 * @return A new file with a fully qualified path, or an overwritten file if overwrite is {@code true}.
	 */
	@Nonnull
	public FileInfo copyTo( @Nonnull String destFileName, boolean overwrite )
	{
		ArgumentNullException.assertNonNull( destFileName, "destFileName" );

		// Null and empty destinations are rejected before any file is touched.
		if( destFileName.length( ) == 0 )
			throw new ArgumentException( "Empty file name is not legal.", "destFileName" );

		File destFile = new File( destFileName );
		// The source needs no name checks here, because it was fixed when this object was built.
		FileHelper.copy( file, destFile, overwrite );
		// The result holds the absolute path of the destination, not destFileName as given.
		return new FileInfo( PathHelper.getFullPath( destFile ) );
	}

    public @Nonnull FileAttributes getAttributes()
    {
        return FileHelper.getAttributes( file );
    }

    public void setAttributes( @Nonnull FileAttributes attributes )
    {
        FileHelper.setAttributes( file, attributes );
    }

    /**
     * Permanently deletes a file.
     */
    public void delete( )
    {
        // A file that is already missing is not an error.
        FileHelper.delete( file );
    }
}
