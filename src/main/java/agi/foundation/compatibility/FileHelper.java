package agi.foundation.compatibility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static methods for the creation, copying, deletion, and opening of files, and
 * aids in the creation of {@link FileStream} objects.
 */
public final class FileHelper
{
    /**
     * Prevent instantiation of this class.
     */
    private FileHelper()
    {
    }

    /**
     * Determines whether the specified file exists.
     *
     * @param path The file to check.
     * @return {@code true} if path contains the name of an existing file;
     * otherwise, {@code false}. This method also returns false if path is null or a zero-length string.
     */
    public static boolean exists( @Nullable String path )
    {
        // Must return false and not throw in these cases.
        if( path == null || path.length() == 0 )
            return false;

        // Directories count too, because File.exists reports true for them.
        return exists( new File( path ) );
    }

    static boolean exists( @Nonnull File file )
    {
        return file.exists();
    }

    /**
     * Deletes the specified file.
     *
     * @param path The name of the file to be deleted. Wildcard characters are not supported.
     * @throws UncheckedIOException if the file cannot be deleted.
     */
    public static void delete( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );
        delete( new File( path ) );
    }

    static void delete( @Nonnull File file )
    {
        // Deleting a file that does not exist does nothing, so repeated deletes succeed.
        if( !file.exists() )
            return;

        // File.delete reports failure only through its return value, so a false return is turned
        // into an exception here.
        if( !file.delete() )
            throw new UncheckedIOException( new IOException( "Unable to delete file: " + file ) );
    }

    /**
     * Copies an existing file to a new file. Overwriting a file of the same name is not allowed.
     *
     * @param sourceFileName The file to copy.
     * @param destFileName   The name of the destination file.
     */
    public static void copy( @Nonnull String sourceFileName, @Nonnull String destFileName )
    {
        // This overload never overwrites; an existing destination makes the copy throw.
        copy( sourceFileName, destFileName, false );
    }

    /**
     * Copies an existing file to a new file, allowing the overwriting of an existing file.
     *
     * @param sourceFileName The file to copy.
     * @param destFileName   The name of the destination file.
     * @param overwrite      true if the destination file can be overwritten; otherwise, false.
     */
    public static void copy( @Nonnull String sourceFileName, @Nonnull String destFileName, boolean overwrite )
    {
        ArgumentNullException.assertNonNull( sourceFileName, "sourceFileName" );
        ArgumentNullException.assertNonNull( destFileName, "destFileName" );

        // Empty names are rejected here so that the error names the argument at fault.
        if( sourceFileName.length() == 0 )
            throw new ArgumentException( "Empty file name is not legal.", "sourceFileName" );
        if( destFileName.length() == 0 )
            throw new ArgumentException( "Empty file name is not legal.", "destFileName" );

        copy( new File( sourceFileName ), new File( destFileName ), overwrite );
    }

    static void copy( @Nonnull File sourceFile, @Nonnull File destFile, boolean overwrite )
    {
        FileInputStream sourceStream = null;
        FileOutputStream destStream = null;
        try
        {
            // This check runs before either stream is opened, so a refused overwrite leaves the
            // destination untouched.
            if( destFile.exists( ) && !overwrite )
                throw new UncheckedIOException( new IOException( "Destination file exists and overwrite is false." ) );

            // The source is opened first, so a missing source throws before the destination is
            // created or truncated.
            sourceStream = new FileInputStream( sourceFile );
            // Opening the destination creates it, or truncates an existing file to zero length,
            // before any byte is copied.
            destStream = new FileOutputStream( destFile );

            FileChannel sourceChannel = sourceStream.getChannel( );
            FileChannel destChannel = destStream.getChannel( );

            // The source size is read once, so bytes appended to the source during the copy are
            // not copied.
            destChannel.transferFrom( sourceChannel, 0, sourceChannel.size( ) );
        }
        catch( FileNotFoundException e )
        {
            // This catch comes before the IOException one because FileNotFoundException is a
            // subclass; a missing file keeps its own exception type.
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing the source still lets the
            // destination close. Close errors are swallowed so they cannot hide an exception
            // thrown by the copy. Closing a stream also closes its channel.
            if( sourceStream != null )
            {
                try
                {
                    sourceStream.close( );
                }
                catch( IOException e )
                {
                }
            }
            if( destStream != null )
            {
                try
                {
                    destStream.close( );
                }
                catch( IOException e )
                {
                }
            }
        }
    }

    /**
     * Opens a text file, reads all lines of the file, and then closes the file.
     *
     * @param path The file to open for reading.
     * @return A string array containing all lines of the file.
     */
    @Nonnull
    public static String[] readAllLines( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        List<String> list;
        try
        {
            // Files.readAllLines decodes as UTF-8 and strips line terminators; bytes that are not
            // valid UTF-8 raise an IOException, which is wrapped below.
            list = Files.readAllLines( Paths.get( path ) );
        }
        catch( FileNotFoundException e )
        {
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }

        // An empty file gives a zero-length array.
        return list.toArray( StringHelper.emptyStringArray );
    }

    /**
     * Opens a binary file, reads the contents of the file into a byte array, and then closes the file.
     *
     * @param path The file to open for reading.
     * @return A byte array containing the contents of the file.
     */
    @Nonnull
    public static byte[] readAllBytes( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        try
        {
            // The whole file is held in one array; a file too large for a Java array raises
            // OutOfMemoryError, not an IOException.
            return Files.readAllBytes( Paths.get( path ) );
        }
        catch( FileNotFoundException e )
        {
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * Reads lines from a text file.
     * <p>
     * This method differs from {@link #readAllLines readAllLines} because it does not read the entire file before returning the lines.
     * Instead, it returns an {@code Iterable<String>} and lazily reads the lines from the file as the iterator is traversed.
     * Each call to {@code iterator()} opens the file anew.
     *
     * @param path The file to open for reading.
     * @return A lazy {@code Iterable<String>} containing all lines of the file.
     */
    @Nonnull
    public static Iterable<String> readLines( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        return readLines( Paths.get( path ) );
    }

    @Nonnull
    private static Iterable<String> readLines( Path path )
    {
        // The supplier delays opening the file until iterator() is called, so creating the
        // iterable touches no file. A lambda cannot throw checked exceptions, so they are wrapped
        // here.
        Supplier<Stream<String>> streamSupplier = ( ) -> {
            try
            {
                // Decoding is UTF-8; decoding errors during iteration surface as
                // UncheckedIOException.
                return Files.lines( path );
            }
            catch( FileNotFoundException e )
            {
                throw new UncheckedFileNotFoundException( e );
            }
            catch( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        };

        return new ReadLinesIterable( streamSupplier );
    }

    private static final class ReadLinesIterable implements Iterable<String>
    {
        @Nonnull
        private final Supplier<Stream<String>> streamSupplier;

        private ReadLinesIterable( @Nonnull Supplier<Stream<String>> streamSupplier )
        {
            this.streamSupplier = streamSupplier;
        }

        @Override
        @Nonnull
        public Iterator<String> iterator( )
        {
            // Each call opens the file again and starts from its first line. The file is closed
            // once the iterator reports that no lines remain.
            final Stream<String> stream = this.streamSupplier.get( );
            final Iterator<String> iterator = stream.iterator( );
            return new Iterator<String>( )
            {
                @Override
                public boolean hasNext( )
                {
                    boolean hasNext = iterator.hasNext( );
                    if( !hasNext )
                        stream.close( );
                    return hasNext;
                }

                @Override
                public String next( )
                {
                    return iterator.next( );
                }
            };
        }
    }


    /**
     * Opens a text file, reads all the text in the file, and then closes the file.
     *
     * @param path The file to open for reading.
     * @return A string containing all lines of the file.
     */
    @Nonnull
    public static String readAllText( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        try
        {
            // The charset is UTF-8 regardless of the platform default. Closing the BufferedReader
            // also closes the readers and stream it wraps. A missing file throws
            // FileNotFoundException here.
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( new FileInputStream( path ), StandardCharsets.UTF_8 ) );
            try
            {
                char[] buffer = new char[ 8192 ];
                StringBuilder stringBuilder = new StringBuilder( 8192 );
                int read;
                // Reads can return fewer than 8192 chars, so only the count actually read is
                // appended; -1 marks the end.
                while( -1 != ( read = bufferedReader.read( buffer ) ) )
                {
                    stringBuilder.append( buffer, 0, read );
                }
                return stringBuilder.toString( );
            }
            finally
            {
                bufferedReader.close( );
            }
        }
        catch( FileNotFoundException e )
        {
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * Opens an existing file for reading.
     *
     * @param path A relative or absolute path for the file to open.
     * @return A read-only {@code FileStream} on the specified path.
     */
    @Nonnull
    public static FileStream openRead( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        // OPEN makes a missing file throw from the FileStream constructor, and READ access opens
        // the file without write permission.
        return new FileStream( path, FileMode.OPEN, FileAccess.READ );
    }

    /**
     * Opens a {@code BufferedReader} on the specified path.
     *
     * @param path The file to open for reading.
     * @return A {@code BufferedReader} on the specified path.
     */
    @Nonnull
    public static BufferedReader openText( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        return StreamReaderHelper.create( path );
    }

    @Nonnull
    static BufferedReader openText( @Nonnull File file )
    {
        return StreamReaderHelper.create( file );
    }

    /**
     * Gets the {@link FileAttributes} of the file on the path.
     *
     * @param path The path to the file.
     * @return {@link FileAttributes#NORMAL} if the file can be written; otherwise, {@link FileAttributes#READ_ONLY}.
     */
    @Nonnull
    public static FileAttributes getAttributes( @Nonnull String path )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        return getAttributes( new File( path ) );
    }

    @Nonnull
    static FileAttributes getAttributes( @Nonnull File file )
    {
        // Only writability is examined. A missing file cannot be written, so it is reported as
        // READ_ONLY.
        return file.canWrite( ) ? FileAttributes.NORMAL : FileAttributes.READ_ONLY;
    }

    /**
     * Sets the specified {@link FileAttributes} to the file on the specified path.
     *
     * @param path       The path to the file.
     * @param attributes A bitwise combination of the enumeration values.
     */
    public static void setAttributes( @Nonnull String path, @Nonnull FileAttributes attributes )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        setAttributes( new File( path ), attributes );
    }

    static void setAttributes( @Nonnull File file, @Nonnull FileAttributes attributes )
    {
        // NORMAL is tested by equality first. Any other value containing READ_ONLY removes write
        // permission, and values with neither leave the file unchanged. Passing false for
        // ownerOnly applies the change to all users.
        if( attributes.equals( FileAttributes.NORMAL ) )
        {
            if( !file.setWritable( true, false ) )
                throw new UncheckedIOException( new IOException( "Unable to set file attributes: " + file ) );
        }
        else if( attributes.contains( FileAttributes.READ_ONLY ) )
        {
            if( !file.setWritable( false, false ) )
                throw new UncheckedIOException( new IOException( "Unable to set file attributes: " + file ) );
        }
    }

    /**
     * Creates a new file, writes a collection of strings to the file, and then closes the file.
     *
     * @param path     The file to write to.
     * @param contents The string array to write to the file.
     */
    public static void writeAllLines( @Nonnull String path, String[] contents )
    {
        ArgumentNullException.assertNonNull( contents, "contents" );

        writeAllLines( path, Arrays.<String>asList( contents ) );
    }

    /**
     * Creates a new file, writes a collection of strings to the file, and then closes the file.
     *
     * @param path     The file to write to.
     * @param contents The lines to write to the file.
     */
    public static void writeAllLines( @Nonnull String path, Iterable<String> contents )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        try
        {
            // With no options, Files.write creates the file or truncates an existing one. It
            // writes UTF-8 and puts the platform line separator after every line, including the
            // last.
            Files.write( Paths.get( path ), contents );
        }
        catch( FileNotFoundException e )
        {
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * Creates a new file, writes the specified byte array to the file, and then closes the file.
     *
     * @param path  The file to write to.
     * @param bytes The bytes to write to the file.
     */
    public static void writeAllBytes( @Nonnull String path, byte[] bytes )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        try
        {
            // With no options, an existing file is truncated before the bytes are written.
            Files.write( Paths.get( path ), bytes );
        }
        catch( FileNotFoundException e )
        {
            throw new UncheckedFileNotFoundException( e );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }
}
