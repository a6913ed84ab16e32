/*
 * Keeps a growable byte array in which length counts the valid bytes and position is the shared
 * cursor for reads and writes. The position may be set past the length, and the next write fills
 * that gap with zeros. Reads return -1 once the position reaches the length.
 */
package agi.foundation.compatibility;

import java.io.InputStream;
import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * A seekable stream held in memory: bytes written at the current position can be read back after
 * moving the position.
 */
public class MemoryStream extends InputStream implements IDisposable, ISeekableStream {
    @Nonnull
    private byte[] buffer = new byte[256];
    private int length;
    private int position;

    /**
     * Creates an empty stream.
     */
    public MemoryStream() {
    }

    @Override
    public int read() {
        // Masking turns the signed byte into a value from 0 to 255, so -1 can only mean end of
        // stream.
        return position < length ? buffer[position++] & 0xFF : -1;
    }

    @Override
    public int read(@Nonnull byte[] b, int off, int len) {
        // A zero-length request returns 0 even at the end of the stream, as InputStream requires.
        if (len == 0) {
            return 0;
        }
        if (position >= length) {
            return -1;
        }
        int count = Math.min(len, length - position);
        System.arraycopy(buffer, position, b, off, count);
        position += count;
        return count;
    }

    /**
     * Writes the bytes at the current position, growing the stream as needed.
     */
    public void write(@Nonnull byte[] b, int off, int len) {
        ensureCapacity(position + len);
        // setLength can shrink the stream without clearing old bytes, so the gap is zeroed. With
        // length 10 and position 20, a 5-byte write zeroes bytes 10 to 19 and sets length to 25.
        if (position > length) {
            Arrays.fill(buffer, length, position, (byte) 0);
        }
        System.arraycopy(b, off, buffer, position, len);
        position += len;
        length = Math.max(length, position);
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long position) {
        // The position may go beyond the length. Only negative values and values over the int
        // range are rejected.
        if (position < 0 || position > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("position");
        }
        this.position = (int) position;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void setLength(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("value");
        }
        ensureCapacity((int) value);
        if (value > length) {
            Arrays.fill(buffer, length, (int) value, (byte) 0);
        }
        length = (int) value;
        // After a shrink the cursor is clamped so it never points past the new end.
        position = Math.min(position, length);
    }

    private void ensureCapacity(int capacity) {
        if (capacity > buffer.length) {
            // Doubling keeps growth amortized: a 256-byte buffer that needs 300 grows to 512.
            // After dispose the buffer has size 0, so it grows to exactly the needed capacity.
            buffer = Arrays.copyOf(buffer, Math.max(capacity, buffer.length * 2));
        }
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Releases the content; the stream is empty afterwards.
     */
    @Override
    public void dispose() {
        buffer = new byte[0];
        length = 0;
        position = 0;
    }
}
