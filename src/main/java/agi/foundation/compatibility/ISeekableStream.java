package agi.foundation.compatibility;

/**
 * The {@link ISeekableStream} interface gives an {@link InputStream} a SharpStream's properties related to a seekable
 * stream. This is a way to include the idea of a {@link RandomAccessFile} as an {@link InputStream} by wrapping both of
 * these classes at the same time.
 */
public interface ISeekableStream
{
    /**
     * When overridden in a descendant class, gets the position within the current stream.
     *
     * @return The position with the current stream.
     */
    long getPosition();

    /**
     * When overridden in a descendant class, sets the position within the current stream.
     *
     * @param position The position with the current stream.
     */
    void setPosition(long position);

    /**
     * When overridden in a descendant class, gets the length of this stream.
     *
     * @return The length of the stream in bytes.
     */
    long getLength();

    /**
     * When overridden in a descendant class, sets the length of this stream.
     *
     * @param value The length of the stream in bytes.
     */
    void setLength(long value);
}
