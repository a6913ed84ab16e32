package agi.foundation.compatibility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request to a URI (http, https, ftp or file), made over a java.net URL connection and through the
 * proxy that is set, if any.
 */
public class WebRequest
{
    @Nonnull
    private final URL url;
    @Nullable
    private Proxy proxy;

    private WebRequest(@Nonnull URL url)
    {
        this.url = url;
    }

    /**
     * Creates a request for the given URI.
     *
     * @throws ArgumentException The URI is not valid.
     */
    @Nonnull
    public static WebRequest create(@Nonnull String requestUriString)
    {
        ArgumentNullException.assertNonNull(requestUriString, "requestUriString");
        try
        {
            return new WebRequest(URI.create(requestUriString).toURL());
        }
        catch (IllegalArgumentException | MalformedURLException e)
        {
            throw new ArgumentException("Invalid URI: " + requestUriString, "requestUriString", e);
        }
    }

    /**
     * Sets the proxy the request goes through.
     */
    public void setProxy(@Nullable Proxy proxy)
    {
        this.proxy = proxy;
    }

    /**
     * Connects and returns the response.
     *
     * @throws UncheckedIOException The connection failed, or an HTTP server answered with an error.
     */
    @Nonnull
    public WebResponse getResponse()
    {
        try
        {
            URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
            connection.connect();
            if (connection instanceof HttpURLConnection)
            {
                HttpURLConnection http = (HttpURLConnection) connection;
                if (http.getResponseCode() >= 400)
                {
                    int code = http.getResponseCode();
                    String message = http.getResponseMessage();
                    http.disconnect();
                    throw new IOException("The remote server returned an error: (" + code + ") " + message + ".");
                }
                return new HttpWebResponse(connection, DecompressionMethods.NONE);
            }
            return new WebResponse(connection);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
