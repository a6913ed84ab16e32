package agi.foundation.infrastructure;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.TextWriterHelper;

import java.io.Writer;

import javax.annotation.Nonnull;

/**
 * Writes debugging messages as lines of text, each indented by its level. {@link #push()} gives a
 * logger one level deeper that writes to the same output, for example for a worker thread.
 * Lines from several threads are written whole, one at a time.
 */
public class HierarchicalLogger implements IDisposable
{
    /**
     * Initializes a logger at the top level.
     *
     * @param writer The output to write the lines to.
     */
    public HierarchicalLogger(@Nonnull Writer writer)
    {
        if (writer == null)
            throw new ArgumentNullException("writer");
        m_writer = writer;
    }

    private HierarchicalLogger(@Nonnull HierarchicalLogger parent)
    {
        m_writer = parent.m_writer;
        m_level = parent.m_level + 1;
        m_reportFunctionExplorerDetails = parent.m_reportFunctionExplorerDetails;
    }

    /**
     * Gets a logger one level below this one, writing to the same output.
     *
     * @return The nested logger.
     */
    @Nonnull
    public final HierarchicalLogger push()
    {
        return new HierarchicalLogger(this);
    }

    /**
     * Gets a value indicating whether function explorers report the details of their search.
     */
    public final boolean getReportFunctionExplorerDetails()
    {
        return m_reportFunctionExplorerDetails;
    }

    /**
     * Sets a value indicating whether function explorers report the details of their search.
     * Loggers pushed afterwards take the value over.
     *
     * @param value {@code true} to have the details reported.
     */
    public final void setReportFunctionExplorerDetails(boolean value)
    {
        m_reportFunctionExplorerDetails = value;
    }

    /**
     * Writes a message as one line.
     *
     * @param message The message.
     */
    public final void writeLine(String message)
    {
        synchronized (m_writer)
        {
            for (int i = 0; i < m_level; i++)
                TextWriterHelper.write(m_writer, INDENT);
            TextWriterHelper.writeLine(m_writer, message);
        }
    }

    /**
     * Writes a formatted message, with {@code {0}}, {@code {1}}, ... standing for the arguments, as one line.
     *
     * @param format The format of the message.
     * @param args   The arguments to put in.
     */
    public final void writeLine(String format, Object... args)
    {
        writeLine(StringHelper.format(format, args));
    }

    /**
     * Flushes the output. The output stays open for the other loggers that write to it.
     */
    public void dispose()
    {
        synchronized (m_writer)
        {
            TextWriterHelper.flush(m_writer);
        }
    }

    private static final String INDENT = "  ";

    @Nonnull
    private final Writer m_writer;
    private int m_level;
    private boolean m_reportFunctionExplorerDetails;
}
