package agi.foundation.compatibility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

import javax.annotation.Nonnull;

/**
 * Exposes a seekable stream around a file, supporting read and write operations.
 */
public class FileStream extends InputStream implements IDisposable, ISeekableStream
{
	/**
	 * Implements a seekable, buffered {@link InputStream} around an underlying {@link RandomAccessFile}.
	 */
	private static class RandomAccessFileInputStream extends InputStream
	{
        /**
         * Default buffer size.
         */
        private static final int DEFAULT_BUFFER_SIZE = 0x1000;
        
        /**
         * The {@link RandomAccessFile} used to access the file.
         */
        @Nonnull
        private final RandomAccessFile randomAccessFile;

        /**
         * The current buffer of data read from or to be written to the file.
         */
        private byte[] buffer;
        
        /**
         * The current read position in the {@code buffer} array.
         */
        private int readPositionWithinBuffer;
        /**
         * Count of bytes at the start of the buffer that are waiting to be written at
         * bufferPositionWithinFile.
         */
        private int writePositionWithinBuffer;
        /**
         * Count of bytes read from the file into the buffer; -1 once a refill hits end of file.
         */
        private int validReadBufferBytes;
        
        /**
         * The position in the underlying file at which the {@code buffer} starts.
         */
        private long bufferPositionWithinFile;

        /**
		 * @throws FileNotFoundException If open mode is {@link FileMode#OPEN} and the file does not exist.
		 * @throws IOException If there is a problem opening or creating the file.
		 */
		public RandomAccessFileInputStream( @Nonnull String path, @Nonnull FileMode openMode, @Nonnull FileAccess access )
			throws IOException
		{
            // Set up all our defaults
            this.buffer = new byte[DEFAULT_BUFFER_SIZE];
            
            // At most one of the read or write counts is nonzero at a time. Reads flush pending
            // writes first, and a write first drops the read-ahead data.
            File file = new File( path );
            
            // Handle the open modes ourselves, since RandomAccessFile has no equivalent of them.
            switch( openMode )
            {
                case CREATE_NEW: // create a new file, throwing if it already exists
						// createNewFile returns false when the file already exists, so either test
						// means the file is already there.
						if( file.exists() || !file.createNewFile() )
							throw new IOException( "File aready exists." );
                	break;
                case OPEN:       // make sure we already exist
						if( !file.exists() )
							throw new FileNotFoundException( "Could not find file " + file.getAbsolutePath() );
                    break;
                case CREATE:        // fall through
                case APPEND:        // fall through
                case OPEN_OR_CREATE:// create the file if it doesn't exist yet.
					// A false return from createNewFile is ignored; the file exists either way.
					// TRUNCATE has no case, so a missing file is created by the "rw" open below,
					// or "r" throws FileNotFoundException.
					if( !file.exists() )
						file.createNewFile();
                	break;
            }

            // RandomAccessFile has no write-only mode, so any access that includes WRITE also
            // allows reads.
            String fileAccess = ( access.contains( FileAccess.WRITE ) ) ? "rw" : "r";
            this.randomAccessFile = new RandomAccessFile( file, fileAccess );

            try
            {
                // If the read mode is append then we position to the end of the file
                if( openMode == FileMode.APPEND )
                {
                	randomAccessFile.seek( randomAccessFile.length( ) );
                }
                // If we should truncate (or overwrite an existing file) then truncate the file we just opened
                else if( openMode == FileMode.TRUNCATE || openMode == FileMode.CREATE )
                {
                	// Truncation happens after opening, so the file itself is kept.
                	randomAccessFile.setLength( 0 );
                }
            }
            catch( IOException e )
            {
                randomAccessFile.close( );
                throw e;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read( ) throws IOException
        {
        	// Pending writes go to the file first, so the read sees them and the counters describe
        	// a read buffer.
        	flushWriteBuffer( );
        	
            // Fill out buffer if needed
            if( readPositionWithinBuffer >= validReadBufferBytes )
            {
            	// This also covers the initial state, where both counts are 0.
            	fillReadBuffer( );
            }
            
            // If there's no data left then return -1
            if( validReadBufferBytes == -1 )
            {
                return -1;
            }
            
            // Return the current byte and move along
            int returnValue = 0xFF & buffer[readPositionWithinBuffer]; 
            ++readPositionWithinBuffer;
            // The 0xFF mask above maps bytes to 0 to 255, so a byte with all bits set is never
            // taken for the end-of-stream -1.
            return returnValue;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public int read( byte[] cbuf, int off, int len ) throws IOException
        {
        	if( off < 0 || len > cbuf.length - off )
        		throw new IndexOutOfBoundsException( );
        	
        	// Pending writes are flushed for the same reason as in read().
        	flushWriteBuffer( );

            // The loop keeps refilling until len bytes are copied or the end of file is reached,
            // so a short result means end of file.
            int bytesRead = 0;
            
            while( true )
            {
                // Fill out buffer if needed
                if( readPositionWithinBuffer >= validReadBufferBytes )
                {
                	fillReadBuffer( );
                }
                
                // If there's no data left then break out
                if( validReadBufferBytes == -1 )
                {
                    break;
                }
                
                // Copy over what we can from the buffer
                int charsFromBuffer = Math.min( len, validReadBufferBytes - readPositionWithinBuffer );
                
                // Actually copy the data
                System.arraycopy( buffer, readPositionWithinBuffer, cbuf, off, charsFromBuffer );
                
                // Move ahead,
                readPositionWithinBuffer += charsFromBuffer;
                bytesRead += charsFromBuffer;
                
                // and keep track of how much we've read in
                off += charsFromBuffer;
                len -= charsFromBuffer;

                // See if we've read enough.
                if( len == 0 )
                {
                    break;
                }
            }
            
            // Return whatever we've read (or -1 if we read nothing)
            return ( bytesRead > 0 || len == 0 ) ? bytesRead : -1;
        }

		private void fillReadBuffer( ) throws IOException
		{
			// Seeking to the logical position first makes the new buffer start exactly where
			// reading left off. Example: bufferPositionWithinFile 4096 and
			// readPositionWithinBuffer 4096 refill from 8192.
			seekUnderlyingFile( getFilePointer( ) );
			
			// This may return fewer bytes than the buffer holds, or -1 at end of file.
			validReadBufferBytes = randomAccessFile.read( buffer );
		}

        /**
         * {@inheritDoc}
         */
		@Override
		public long skip( long n ) throws IOException
		{
		    if( n <= 0 )
		        return 0;
		    
		    long currentPosition = getFilePointer( );
		    // Skipping is clamped at the file length. Example: at position 100 in a 150-byte file,
		    // n of 80 moves to 150 and returns 50.
		    long newPosition = Math.min( currentPosition + n, length( ) );
		    seek( newPosition );
		    
		    return (int)( newPosition - currentPosition );
		}

        /**
         * {@inheritDoc}
         */
		@Override
		public int available( ) throws IOException
		{
			return (int)( length( ) - getFilePointer( ) );
		}

        /**
         * {@inheritDoc}
         */
        @Override
        public void close( ) throws IOException
        {
            // Buffered writes must reach the file before it closes.
            flushWriteBuffer();
            randomAccessFile.close( );
            buffer = null;
        }

		private void flushWriteBuffer( ) throws IOException
		{
        	if( writePositionWithinBuffer > 0 )
        	{
        		// The file pointer may have moved since the data was buffered, so it is
        		// repositioned to where that data belongs.
        		seekUnderlyingFile( bufferPositionWithinFile );

				randomAccessFile.write( buffer, 0, writePositionWithinBuffer );
				// The logical position is unchanged: bufferPositionWithinFile plus
				// writePositionWithinBuffer stays the same.
				bufferPositionWithinFile += writePositionWithinBuffer;
	            writePositionWithinBuffer = 0;
        	}
		}
        
		public long getFilePointer( )
		{
			// Only one of the two in-buffer offsets is nonzero at a time, so their sum is the
			// offset within the buffer.
			return bufferPositionWithinFile + readPositionWithinBuffer + writePositionWithinBuffer;
		}

		public void seek( long position ) throws IOException
		{
			if( position < 0 )
				throw new ArgumentOutOfRangeException( "position", "cannot be negative" );

			// After flushing, the counters refer only to read data.
			flushWriteBuffer( );
			
			// If position is within what we've already buffered
			boolean haveBuffer = validReadBufferBytes > 0;
			// The strict comparison sends a seek to exactly the buffer start through
			// seekUnderlyingFile, which drops the buffer. Example: with 4096 bytes buffered from
			// 4096, seeking to 5000 sets readPositionWithinBuffer to 904, while 4096 or 8192
			// rereads from the file.
			boolean startValid = position > bufferPositionWithinFile;
			boolean endValid = position < bufferPositionWithinFile + validReadBufferBytes;
			
			if( haveBuffer && startValid && endValid )
			{
				// Just move ahead in the buffer
				readPositionWithinBuffer = (int)( position - bufferPositionWithinFile );
				return;
			}

			// Actually move to that spot in the underlying file.
			seekUnderlyingFile( position );
		}
		
        /**
         * writePositionWithinBuffer is not reset here, so every caller flushes pending writes
         * first.
         */
        public void seekUnderlyingFile( long position ) throws IOException
        {
    		randomAccessFile.seek( position );

    		// Reset all the buffer counters and next read will trigger refresh
    		bufferPositionWithinFile = position;
    		readPositionWithinBuffer = 0;
    		validReadBufferBytes = 0;
        }
		
		/**
		 * Gets the length of the file, including bytes still waiting in the write buffer.
		 *
		 * @return The byte length of the file.
		 * @throws IOException On I/O error.
		 */
		public long length( ) throws IOException
		{
			return Math.max( randomAccessFile.length( ), bufferPositionWithinFile + writePositionWithinBuffer );
		}

		public void write( byte[] data, int off, int len )
		throws
			IOException
		{
			// Switching from reading to writing drops the read-ahead data and moves the buffer
			// start to the logical position. Example: bufferPositionWithinFile 0 and
			// readPositionWithinBuffer 10 give a buffer start of 10.
			if( validReadBufferBytes > 0 )
			{
				// We've read beyond the current file position, reset it.
				bufferPositionWithinFile += readPositionWithinBuffer;

				readPositionWithinBuffer = 0;
				validReadBufferBytes = 0;
			}

			// Example with a 4096-byte buffer holding 4000 pending bytes: a write of 200 flushes,
			// then is buffered, while a write of 5000 flushes and then goes straight to the file.
			if( buffer.length - writePositionWithinBuffer < len )
			{
				flushWriteBuffer( );

				if( len > buffer.length )
				{
					// This places the direct write at the logical position and clears the read
					// counters.
					seekUnderlyingFile( bufferPositionWithinFile );

					randomAccessFile.write( data, off, len );
		            bufferPositionWithinFile += len;
					return;
				}
			}

			System.arraycopy( data, off, buffer, writePositionWithinBuffer, len );
			writePositionWithinBuffer += len;
		}

		public void setLength( long length ) throws IOException
		{
			// Flushing first keeps pending bytes from being written after the resize.
			flushWriteBuffer( );

			randomAccessFile.setLength( length );

			// Reset all the buffer counters and next read will trigger refresh
    		bufferPositionWithinFile = Math.min( getFilePointer( ), length );
    		readPositionWithinBuffer = 0;
    		validReadBufferBytes = 0;
		}
	}

    /**
     * The path name of the stream.
     */
    @Nonnull
    private String path;

    /**
     * The internal stream we wrap up to do the work.
     */
    @Nonnull
    private RandomAccessFileInputStream stream;

    /**
     * @param path The path name of the file to open.
     * @param mode A {@link FileMode} option.
     * @throws UncheckedFileNotFoundException
     *             if the mode is {@link FileMode#OPEN} and the file does not exist.
     */
    public FileStream( @Nonnull String path, @Nonnull FileMode mode )
    {
        // If this is trying to open it for appending then the default is to open write-only
        this( path, mode, ( mode == FileMode.APPEND ) ? FileAccess.WRITE : FileAccess.READ_WRITE );
    }

    /**
     * @param path The path name of the file to open.
     * @param mode A {@link FileMode} option.
     * @param access A {@link FileAccess} option.
     * @throws UncheckedFileNotFoundException
     *             if the mode is {@link FileMode#OPEN} and the file does not exist.
     */
    public FileStream( @Nonnull String path, @Nonnull FileMode mode, @Nonnull FileAccess access )
    {
        ArgumentNullException.assertNonNull( path, "path" );

        try
        {
            this.path = path;
            // Mode-specific failures, such as a missing file under OPEN, surface here as
            // FileNotFoundException.
            stream = new RandomAccessFileInputStream( path, mode, access );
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
     * Gets the name of the {@link FileStream} that was passed to the constructor.
     *
     * @return The path name of the {@link FileStream} that was passed into the constructor, which can be a relative or absolute path.
     */
    @Nonnull
    public String getName( )
    {
        return this.path;
    }

    /**
     * Gets the length of the file.
     *
     * @return The length of the file.
     */
    @Override
    public long getLength( )
    {
    	try
    	{
			return stream.length( );
		}
    	catch( IOException e )
    	{
    		throw new UncheckedIOException( e );
		}
    }

	@Override
	public void setLength( long length )
	{
		try
		{
			stream.setLength( length );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	/**
     * Gets the position within the current stream.
     * <p>
     * A byte offset relative to the beginning of the stream.
     */
    @Override
    public long getPosition( )
    {
        // The position includes bytes still waiting in the write buffer.
        return stream.getFilePointer( );
    }

    /**
     * A byte offset relative to the beginning of the stream.
     *
     * @param position The byte offset to seek to from the origin.
     */
    @Override
    public void setPosition( long position )
    {
        try
        {
            stream.seek( position );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

	/**
	 * Flushes pending writes and closes the underlying file.
	 */
    @Override
	public void close( )
	{
		try
		{
			// Closing the inner stream flushes pending writes first.
			stream.close( );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public void dispose()
	{
		close( );
	}

	// The following just pass through to the wrapped stream.

	@Override
	public int available( )
	{
		try
		{
			return stream.available( );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public synchronized void mark( int readLimit )
	{
		// The inner stream keeps InputStream's mark support, so markSupported is false and reset
		// always throws, wrapped here as UncheckedIOException.
		stream.mark( readLimit );
	}

	@Override
	public boolean markSupported( )
	{
		return stream.markSupported( );
	}

	@Override
	public int read( )
	{
		try
		{
			return stream.read( );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public int read( byte[] b, int off, int len )
	{
		try
		{
			return stream.read( b, off, len );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public int read( byte[] b )
	{
		try
		{
			// InputStream.read(byte[]) calls read(b, 0, b.length), so this still goes through the
			// buffered read.
			return stream.read( b );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public synchronized void reset( )
	{
		try
		{
			stream.reset( );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public long skip( long n )
	{
		try
		{
			return stream.skip( n );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	public void write( byte[] data, int off, int len )
	{
		try
		{
			// Writing is offered only in this array form.
			stream.write( data, off, len );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}
}
