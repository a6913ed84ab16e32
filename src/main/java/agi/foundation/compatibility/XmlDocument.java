package agi.foundation.compatibility;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document, loaded from text into a DOM.
 */
public class XmlDocument
{
    @Nullable
    private Document document;

    /**
     * Loads the document from the reader, replacing any loaded before.
     *
     * @throws RuntimeXmlException The text is not well-formed XML.
     * @throws UncheckedIOException The reader failed.
     */
    public void load(Reader reader)
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Fatal errors are thrown rather than also printed; warnings and validity errors are
            // ignored, as a non-validating load does.
            builder.setErrorHandler(new DefaultHandler()
            {
                @Override
                public void fatalError(SAXParseException e) throws SAXException
                {
                    throw e;
                }
            });
            document = builder.parse(new InputSource(reader));
        }
        catch (SAXException e)
        {
            throw new RuntimeXmlException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new RuntimeXmlException(e);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gets the root element, or null if no document is loaded.
     */
    @Nullable
    public Element getDocumentElement()
    {
        return document == null ? null : document.getDocumentElement();
    }
}
