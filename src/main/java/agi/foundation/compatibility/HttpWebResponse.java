package agi.foundation.compatibility;

import java.io.InputStream;
import java.net.URLConnection;

import javax.annotation.Nonnull;

/**
 * The {@link HttpWebResponse} class represents an HTTP response from a URI. By using this class, you can retrieve
 * information about the HTTP response and read response data from the HTTP response stream.
 */
public class HttpWebResponse extends WebResponse
{
    /**
     * The decompression method.
     */
    @Nonnull
    private final DecompressionMethods automaticDecompression;

    /**
     * Initializes a new instance of the {@link HttpWebResponse} class.
     *
     * @param connection The URL connection used as the underlying data connection.
     * @param automaticDecompression The automatic decompression method.
     */
    HttpWebResponse(@Nonnull URLConnection connection, @Nonnull DecompressionMethods automaticDecompression)
    {
        super(connection);

        this.automaticDecompression = automaticDecompression;
    }

    @Override
    public InputStream getResponseStream()
    {
        InputStream stream = super.getResponseStream();

        // Decompression happens only when GZIP is enabled and the server reports gzip. Otherwise
        // the stream is returned unchanged.
        if (automaticDecompression.contains(DecompressionMethods.GZIP))
        {
            String contentEncoding = connection.getContentEncoding();
            // A missing Content-Encoding header gives null and is skipped. contains also matches a
            // list of encodings that includes gzip.
            if (contentEncoding != null && contentEncoding.contains("gzip"))
            {
                stream = StreamHelper.createGZipStream(stream);
            }
        }

        return stream;
    }
}
