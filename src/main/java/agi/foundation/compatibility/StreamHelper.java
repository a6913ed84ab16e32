/*
 * Static helpers that give InputStream the length, position, seek and read operations of a
 * seekable stream, turning every IOException into UncheckedIOException. Length and position work
 * for ISeekableStream or, through its file channel, FileInputStream; any other stream type throws
 * UnsupportedOperationException. seek builds on getPosition and getLength, then calls setPosition.
 * It also wraps streams for raw deflate and gzip decompression and copies a stream into a
 * FileStream or MemoryStream in fixed-size chunks.
 */
package agi.foundation.compatibility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.annotation.Nonnull;

public final class StreamHelper
{
    private StreamHelper()
    {
        // Empty constructor
    }

    public static void close(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static long getLength(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        // ISeekableStream is checked first, so a stream that implements it uses its own length
        // even if it is also a FileInputStream.
        if (stream instanceof ISeekableStream)
        {
            return ((ISeekableStream)stream).getLength();
        }
        else if (stream instanceof FileInputStream)
        {
            try
            {
                // The channel size is the whole file length, not the bytes left to read.
                return ((FileInputStream)stream).getChannel().size();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        throw new UnsupportedOperationException("Get length operation not supported for stream of type: " + stream.getClass());
    }

    public static void setLength(@Nonnull InputStream stream, long length)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        if (stream instanceof ISeekableStream)
        {
            ((ISeekableStream)stream).setLength(length);
        }
        else if (stream instanceof FileInputStream)
        {
            // FileChannel.truncate only shrinks; a length above the current file size leaves the
            // file unchanged.
            try
            {
                ((FileInputStream)stream).getChannel().truncate(length);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        else
        {
            throw new UnsupportedOperationException("Operation not supported for " + stream.getClass());
        }
    }

    public static long getPosition(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        if (stream instanceof ISeekableStream)
        {
            return ((ISeekableStream)stream).getPosition();
        }
        else if (stream instanceof FileInputStream)
        {
            try
            {
                // The channel shares its position with the FileInputStream, so this is where the
                // next stream read starts.
                return ((FileInputStream)stream).getChannel().position();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        throw new UnsupportedOperationException("Operation not supported for " + stream.getClass());
    }

    public static void setPosition(@Nonnull InputStream stream, long position)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        if (stream instanceof ISeekableStream)
        {
            ((ISeekableStream)stream).setPosition(position);
        }
        else if (stream instanceof FileInputStream)
        {
            // Moving the channel position also moves where the FileInputStream reads next.
            try
            {
                ((FileInputStream)stream).getChannel().position(position);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        else
        {
            throw new UnsupportedOperationException("Operation not supported for " + stream.getClass());
        }
    }

    /**
     * Returns the new absolute position. Example: at position 100, CURRENT with offset -20 gives
     * 80; with length 500, END with offset -10 gives 490; BEGIN uses offset unchanged.
     */
    public static long seek(@Nonnull InputStream stream, long offset, @Nonnull SeekOrigin origin)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        switch (origin)
        {
            case CURRENT:
                offset += getPosition(stream);
                break;
            case END:
                offset += getLength(stream);
                break;
            default:
                break;
        }
        setPosition(stream, offset);
        return offset;
    }

    /**
     * May return fewer than count bytes, and -1 at end of stream.
     */
    public static int read(@Nonnull InputStream stream, @Nonnull byte[] buffer, int offset, int count)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(buffer, "b");
        try
        {
            return stream.read(buffer, offset, count);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static int read(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        try
        {
            return stream.read();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static int readFully(@Nonnull InputStream stream, @Nonnull byte[] buffer)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(buffer, "b");
        return readFully(stream, buffer, 0, buffer.length);
    }

    /**
     * Keeps reading until count bytes arrive or a read returns 0 or -1. Example: count 10 with
     * reads of 6 then 4 gives 10; if the stream ends after 6, the next read returns -1 and 6 is
     * returned. A count of 0 makes the first read return 0 and the result 0.
     */
    public static int readFully(@Nonnull InputStream stream, @Nonnull byte[] buffer, int offset, int count)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(buffer, "b");

        int bytesRead = 0;
        int remain = count;

        do
        {
            int n = read(stream, buffer, offset, remain);
            if (n <= 0)
            {
                break;
            }

            bytesRead += n;
            offset += n;
            remain -= n;
        }
        while (bytesRead < count);

        return bytesRead;
    }

    @Nonnull
    public static InflaterInputStream createDeflateStream(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");

        // Inflater(true) reads raw deflate data with no zlib header or checksum.
        return new InflaterInputStream(stream, new Inflater(true))
        {
            private boolean closed;

            // An InflaterInputStream given its own Inflater does not release it on close, so end()
            // frees its native resources here; the flag makes repeated closes end it once.
            @Override
            public void close() throws IOException
            {
                super.close();
                if (!closed)
                {
                    inf.end();
                    closed = true;
                }
            }
        };
    }

    @Nonnull
    public static GZIPInputStream createGZipStream(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        try
        {
            // The GZIPInputStream constructor reads the gzip header at once, so a bad or truncated
            // header fails here.
            return new GZIPInputStream(stream);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static void copyTo(@Nonnull InputStream stream, @Nonnull FileStream destination)
    {
        // Default buffer of 80 KiB (81920 bytes).
        copyTo(stream, destination, 80 * 1024);
    }

    public static void copyTo(@Nonnull InputStream stream, @Nonnull FileStream destination, int bufferSize)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(destination, "destination");
        // A positive size means each read asks for at least one byte, so read returns a byte count
        // or -1 and the loop ends only at end of stream.
        if (bufferSize <= 0)
        {
            throw new ArgumentOutOfRangeException("bufferSize");
        }

        byte[] buf = new byte[bufferSize];
        int read;
        try
        {
            while ((read = stream.read(buf, 0, buf.length)) > 0)
            {
                destination.write(buf, 0, read);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Default buffer of 80 KiB (81920 bytes).
     */
    public static void copyTo(@Nonnull InputStream stream, @Nonnull MemoryStream destination)
    {
        copyTo(stream, destination, 80 * 1024);
    }

    /**
     * Same chunked copy as the FileStream form, writing into the memory stream instead.
     */
    public static void copyTo(@Nonnull InputStream stream, @Nonnull MemoryStream destination, int bufferSize)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        ArgumentNullException.assertNonNull(destination, "destination");
        if (bufferSize <= 0)
        {
            throw new ArgumentOutOfRangeException("bufferSize");
        }

        byte[] buf = new byte[bufferSize];
        int read;
        try
        {
            while ((read = stream.read(buf, 0, buf.length)) > 0)
            {
                destination.write(buf, 0, read);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
