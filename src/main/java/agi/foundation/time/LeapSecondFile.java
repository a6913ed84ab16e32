package agi.foundation.time;

import agi.foundation.DataUnavailableException;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.IntHelper;
import agi.foundation.compatibility.InvalidDataException;
import agi.foundation.compatibility.StreamReaderHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.StringSplitOptions;
import agi.foundation.compatibility.TextReaderHelper;
import agi.foundation.compatibility.TextWriterHelper;
import agi.foundation.compatibility.WebRequest;
import agi.foundation.compatibility.WebResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static-only helper for the leap second text format: a count line, then one line per entry with
 * at least five space-separated fields, where the fourth is a Julian date and the fifth is the
 * TAI-UTC offset.
 */
public final class LeapSecondFile
{
    private LeapSecondFile()
    {
    }


    /// <summary>
    /// Downloads the current list of leap seconds and creates a LeapSecondsFacet.
    /// </summary>
    /// <returns>A LeapSecondsFacet derived from the downloaded list of leap seconds.</returns>
    /// <exception cref="DataUnavailableException">If the download fails.</exception>
    @Nonnull
    public static LeapSecondsFacet downloadLeapSeconds()
    {
        // A null proxy leaves the request's connection settings untouched.
        return downloadLeapSeconds(null);
    }

    /// <summary>
    /// Downloads the current list of leap seconds and creates a LeapSecondsFacet.
    /// </summary>
    /// <param name="proxy">A proxy to use for the download.</param>
    /// <returns>A LeapSecondsFacet derived from the downloaded list of leap seconds.</returns>
    /// <exception cref="DataUnavailableException">If the download fails.</exception>
    @Nonnull
    public static LeapSecondsFacet downloadLeapSeconds(@Nullable Proxy proxy)
    {
        WebRequest request = WebRequest.create("ftp://leap-data.example/pub/STKData/Astro/LeapSecond.dat");
        if (proxy != null)
        {
            request.setProxy(proxy);
        }


        // Only UncheckedIOException is turned into DataUnavailableException. The nested finally
        // blocks dispose the reader, stream and response in reverse order of acquisition, even
        // when parsing throws.
        try {
            WebResponse response = request.getResponse();
            try
            {
                InputStream stream = response.getResponseStream();
                try
                {
                    // A missing stream is reported the same way as a failed download. The response
                    // is still disposed.
                    if (stream == null)
                    {
                        throw new DataUnavailableException(Localization.getLeapSecondFileDownloadFailed());
                    }
                    BufferedReader reader = StreamReaderHelper.create(stream);
                    try
                    {
                        return readLeapSeconds(reader);
                    }
                    finally
                    {
                        DisposeHelper.dispose(reader);
                    }
                }
                finally
                {
                    DisposeHelper.dispose(stream);
                }
            }
            finally
            {
                DisposeHelper.dispose(response);
            }
        } catch (UncheckedIOException e) {
            throw new DataUnavailableException(Localization.getLeapSecondFileDownloadFailed(), e);
        }
    }

    /// <summary>
    /// Reads a LeapSecondsFacet from a leap second file.
    /// </summary>
    /// <param name="fileName">The file to read from.</param>
    /// <returns>The read LeapSecondsFacet.</returns>
    @Nonnull
    public static LeapSecondsFacet readLeapSeconds(@Nonnull String fileName)
    {

        if (fileName == null)
        {
            throw new ArgumentNullException("fileName");
        }

        // This method opens the reader, so it also disposes it, whether or not parsing succeeds.
        BufferedReader reader = StreamReaderHelper.create(fileName);
        try
        {
            return readLeapSeconds(reader);
        }
        finally
        {
            DisposeHelper.dispose(reader);
        }
    }

    /// <summary>
    /// Reads a LeapSecondsFacet from leap second data.
    /// </summary>
    /// <param name="source">The reader supplying the data.</param>
    /// <returns>The read LeapSecondsFacet.</returns>
    @Nonnull
    public static LeapSecondsFacet readLeapSeconds(@Nonnull BufferedReader source)
    {

        if (source == null)
        {
            throw new ArgumentNullException("source");
        }

        // Input with no lines at all is rejected.
        String firstLine = TextReaderHelper.readLine(source);
        if (firstLine == null)
        {
            throw new InvalidDataException(Localization.getErrorParsingLeapSecondData());
        }

        // The count only sizes the list. Entries come from the lines actually read, and the two
        // numbers are not compared.
        int leapSecondCount = IntHelper.parse(firstLine, CultureInfoHelper.getInvariantCulture());
        ArrayList<LeapSecond> leapSeconds = new ArrayList<LeapSecond>(leapSecondCount);

        String line;
        while ((line = TextReaderHelper.readLine(source)) != null)
        {
            // Blank lines are skipped. Removing empty entries lets runs of spaces act as one
            // separator, but tabs are not separators.
            line = line.trim();
            if (line.length() == 0)
            {
                continue;
            }

            String[] components = StringHelper.split(line, new char[]{' '}, StringSplitOptions.REMOVE_EMPTY_ENTRIES);

            // Extra fields are ignored and the first three are never read. For example, " 1972 JAN
            // 1   2441317.5     10.0 ..." gives the date 2441317.5 and the offset 10.0.
            if (components.length < 5)
            {
                throw new InvalidDataException(Localization.getErrorParsingLeapSecondData());
            }

            // Double.parseDouble does not depend on the locale, which matches the invariant
            // culture used by the writer.
            double taiDate = Double.parseDouble(components[3]);
            double leapSeconds2 = Double.parseDouble(components[4]);

            leapSeconds.add(new LeapSecond(taiDate, leapSeconds2));
        }

        // The constructor sorts by date, so the order of lines in the file does not matter.
        return new LeapSecondsFacet(leapSeconds);
    }

    /// <summary>
    /// Writes a LeapSecondsFacet in the leap second file format.
    /// </summary>
    /// <param name="writer">The writer to write the data to.</param>
    /// <param name="leapSeconds">The LeapSecondsFacet to write.</param>
    public static void writeLeapSeconds(@Nonnull Writer writer, @Nonnull LeapSecondsFacet leapSeconds)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("writer");
        }
        if (leapSeconds == null)
        {
            throw new ArgumentNullException("leapSeconds");
        }

        List<LeapSecond> leapSecondList = leapSeconds.getLeapSecondList();

        // The count comes first so that readLeapSeconds can read the output back.
        TextWriterHelper.writeLine(writer, leapSecondList.size());
        for (LeapSecond leapSecond : leapSecondList)
        {
            JulianDate date = leapSecond.getDate();
            GregorianDate gregorianDate = date.toGregorianDate();
            // Fields four and five are the only ones readLeapSeconds uses, and the trailing
            // columns are fixed text. F1 keeps one decimal, so 2441317.5 and 10.0 round-trip
            // unchanged.
            TextWriterHelper.writeLine(writer, StringHelper.format(CultureInfoHelper.getInvariantCulture(), " {0} {1}  {2}   {3:F1}     {4:F1}        41317.  0.0", gregorianDate.getYear(), StringHelper.toUpperInvariant(gregorianDate.toString("MMM", CultureInfoHelper.getInvariantCulture())), gregorianDate.getDay(), date.getTotalDays(), leapSecond.getTotalTaiOffsetFromUtc()));
        }
    }
}
