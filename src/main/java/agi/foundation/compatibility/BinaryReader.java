/*
 * Reads little-endian 32-bit ints, doubles and length-prefixed UTF-8 strings from the stream given
 * at construction, and closes that stream on dispose. Each read method asks readBytes for an exact
 * byte count and decodes the result.
 */
package agi.foundation.compatibility;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Reads little-endian values from a stream. A string is its UTF-8 byte count, written seven bits a
 * byte with the high bit set on all but the last byte, followed by the bytes.
 */
public class BinaryReader implements IDisposable
{
    @Nonnull
    private final InputStream stream;

    public BinaryReader(@Nonnull InputStream stream)
    {
        ArgumentNullException.assertNonNull(stream, "stream");
        this.stream = stream;
    }

    public int readInt()
    {
        return LittleEndianBitConverter.toInt32(readBytes(4), 0);
    }

    public double readDouble()
    {
        return LittleEndianBitConverter.toDouble(readBytes(8), 0);
    }

    @Nonnull
    public String readString()
    {
        int length = 0;
        for (int shift = 0; ; shift += 7)
        {
            // Shifts 0 through 28 allow five length bytes, and a sixth throws
            // InvalidDataException.
            if (shift > 28)
            {
                throw new InvalidDataException("Bad string length.");
            }
            int b = readBytes(1)[0] & 0xFF;
            // Each byte adds its low seven bits at the current shift, and a set high bit means
            // another byte follows; for example, bytes 0x85 0x01 give 5 | (1 << 7) = 133.
            length |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0)
            {
                break;
            }
        }
        return new String(readBytes(length), StandardCharsets.UTF_8);
    }

    @Nonnull
    private byte[] readBytes(int count)
    {
        byte[] bytes = new byte[count];
        try
        {
            int offset = 0;
            while (offset < count)
            {
                // read may return fewer bytes than asked, so the loop resumes at offset; -1 means
                // the stream ended early and throws RuntimeEOFException.
                int read = stream.read(bytes, offset, count - offset);
                if (read < 0)
                {
                    throw new RuntimeEOFException(new EOFException("Unable to read beyond the end of the stream."));
                }
                offset += read;
            }
        }
        catch (IOException e)
        {
            // IOException is rethrown unchecked, so callers catch no checked exception.
            throw new UncheckedIOException(e);
        }
        return bytes;
    }

    /**
     * Closes the stream.
     */
    @Override
    public void dispose()
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
