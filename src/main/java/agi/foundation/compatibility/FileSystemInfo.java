package agi.foundation.compatibility;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Provides the base class for file system objects such as {@link FileInfo}.
 */
public abstract class FileSystemInfo
{
    /** The path of the file or directory. */
    @Nonnull
    protected String path;

    /** The File object. */
    @Nonnull
    protected File file;

    /** Initializes a new instance of the {@code FileSystemInfo} class. */
    protected FileSystemInfo( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        // The path is kept as given, and getFullName resolves it on every call.
        this.path = path;
        this.file = new File( path );
    }

    /**
     * Gets the full path of the directory or file.
     * @return The absolute path.
     */
    @Nonnull
    public String getFullName( )
    {
        return PathHelper.getFullPath( path );
    }

    /**
     * Gets a value indicating whether a file or directory exists.
     * @return {@code true} if the file or directory exists; otherwise, {@code false}.
     */
    public boolean getExists( )
    {
        return FileHelper.exists( file );
    }

    /**
     * Gets the name of this file or directory.
     * @return The name of this file or directory.
     */
    @Nonnull
    public String getName( )
    {
        // Only the last name element is returned, and the file need not exist.
        return file.getName( );
    }
}
