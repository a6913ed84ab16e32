package agi.foundation.compatibility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.annotation.Nonnull;

/**
 * A response from a URI, read from the underlying URL connection.
 */
public class WebResponse implements IDisposable
{
    /**
     * The connection the response is read from.
     */
    @Nonnull
    protected final URLConnection connection;

    WebResponse(@Nonnull URLConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Gets the stream of the response data.
     */
    public InputStream getResponseStream()
    {
        try
        {
            return connection.getInputStream();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Releases the connection of an HTTP response; other connections are released when their
     * response stream is closed.
     */
    @Override
    public void dispose()
    {
        if (connection instanceof HttpURLConnection)
        {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
