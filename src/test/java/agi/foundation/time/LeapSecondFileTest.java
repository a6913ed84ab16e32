package agi.foundation.time;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import agi.foundation.DataUnavailableException;
import agi.foundation.LicenseRefusal;
import agi.foundation.compatibility.InvalidDataException;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LeapSecondFileTest
{
    /** A count line, then entries whose fourth field is the Julian date and fifth the TAI-UTC offset. */
    private static final String LeapSecondData = "2\n"
            + " 1972 JAN  1   2441317.5     10.0        41317.  0.0\n"
            + " 1972 JUL  1   2441499.5     11.0        41317.  0.0\n";

    /** Job: read a leap second file; each entry is a licensed UTC date. */
    @Test
    public void readingAFileStopsAtTheLicence() throws IOException
    {
        Path file = Files.createTempFile("leap", ".dat");
        try
        {
            Files.write(file, LeapSecondData.getBytes(UTF_8));
            LicenseRefusal.assertRefused(() -> LeapSecondFile.readLeapSeconds(file.toString()));
        }
        finally
        {
            Files.delete(file);
        }
    }

    /** Empty input, or an entry with fewer than five fields, is rejected before any date is made. */
    @Test
    public void malformedDataIsRejected()
    {
        assertThrows(InvalidDataException.class, () -> LeapSecondFile.readLeapSeconds(new BufferedReader(new StringReader(""))));
        assertThrows(InvalidDataException.class, () -> LeapSecondFile.readLeapSeconds(new BufferedReader(new StringReader("1\n 1972 JAN  1   2441317.5\n"))));
    }

    /** Job: download through a proxy; a server on this machine is the proxy and serves the file. */
    @Test
    public void downloadGoesThroughTheProxyAndStopsAtTheLicence() throws IOException
    {
        List<String> requests = new ArrayList<String>();
        HttpServer server = serve(200, requests);
        try
        {
            LicenseRefusal.assertRefused(() -> LeapSecondFile.downloadLeapSeconds(new Proxy(Proxy.Type.HTTP, server.getAddress())));
        }
        finally
        {
            server.stop(0);
        }
        assertEquals(List.of("/pub/STKData/Astro/LeapSecond.dat"), requests);
    }

    /** A download that the server answers with an error is reported as unavailable data. */
    @Test
    public void failedDownloadIsDataUnavailable() throws IOException
    {
        HttpServer server = serve(404, new ArrayList<String>());
        try
        {
            assertThrows(DataUnavailableException.class, () -> LeapSecondFile.downloadLeapSeconds(new Proxy(Proxy.Type.HTTP, server.getAddress())));
        }
        finally
        {
            server.stop(0);
        }
    }

    /** Starts a server on this machine that records each request path and answers with the data and the status. */
    private static HttpServer serve(int status, List<String> requests) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = LeapSecondData.getBytes(UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
