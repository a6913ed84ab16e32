/*
 * Reads and writes objects of one class as XML through JAXB. Deserializing strips a leading
 * byte-order mark and wraps the input in a SAX source from a shared parser factory. That factory
 * is namespace-aware, non-validating and set up once at class load to skip external DTDs and
 * entities. The input is then unmarshalled with a new JAXBContext for the constructor's class.
 * Parser setup and JAXB failures become IllegalStateException, and I/O failures while probing for
 * the mark become UncheckedIOException.
 */
package agi.foundation.compatibility;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlSerializer
{
	/**
	 * Length in bytes of the UTF-8 byte-order mark, also used as the pushback capacity for both
	 * the stream and the reader.
	 */
	private static final int BOM_SIZE = 3;

	private static final SAXParserFactory parserFactory = SAXParserFactory.newInstance();

	static
	{
		parserFactory.setNamespaceAware(true);
		parserFactory.setValidating(false);
		// The DTD feature has its own try so a parser lacking it still gets the entity features
		// below.
		try
		{
			// Don't load external DTDs referenced by the incoming document.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (Exception e)
		{
			// Ignored if the parser doesn't support this feature.
		}
		try
		{
			// Don't resolve external entities referenced by the incoming document.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			// Ignored if the parser doesn't support these features.
		}
	}

	private final Class<?> type;

	public XmlSerializer(Class<?> type)
	{
		this.type = type;
	}

	public Object deserialize(final InputStream xmlStream)
	{
		return deserialize(new InputSource(skipBOMIfPresent(xmlStream)));
	}

	public Object deserialize(final Reader reader)
	{
		return deserialize(new InputSource(skipBOMIfPresent(reader)));
	}

	private Object deserialize(InputSource inputSource)
	{
		SAXSource saxSource;
		try
		{
			// A new parser and reader are made on each call; only the factory is shared.
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			saxSource = new SAXSource(reader, inputSource);
		}
		catch (ParserConfigurationException e)
		{
			throw createDeserializationException(e);
		}
		catch (SAXException e)
		{
			throw createDeserializationException(e);
		}

		try
		{
			// The context is built anew on each call from the constructor's class, and unmarshal
			// returns whatever root object JAXB maps from the document.
			JAXBContext context = JAXBContext.newInstance(type);
			return context.createUnmarshaller().unmarshal(saxSource);
		}
		catch (JAXBException e)
		{
			throw createDeserializationException(e);
		}

	}

	public IllegalStateException createDeserializationException(Exception e)
	{
		return new IllegalStateException("Unable to deserialize XML", e);
	}

	public void serialize(Writer writer, Object value)
	{
		try
		{
			JAXBContext context = JAXBContext.newInstance(type);
			context.createMarshaller().marshal(value, writer);
		}
		catch (JAXBException e)
		{
			throw new IllegalStateException("Unable to serialize XML", e);
		}
	}

	private static InputStream skipBOMIfPresent(final InputStream inputStream)
	{
		try
		{
			final PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, BOM_SIZE);
			final byte bom[] = new byte[BOM_SIZE];
			// On an empty stream n is -1, so neither branch unreads anything.
			int n = pushbackInputStream.read(bom);
			// Check if it's a UTF-8 BOM
			if (n == BOM_SIZE)
			{
				// Example: a stream starting EF BB BF 3C keeps those three bytes consumed, so the
				// parser sees 3C first; any other first three bytes are pushed back intact.
				if (bom[0] != (byte)0xEF || bom[1] != (byte)0xBB || bom[2] != (byte)0xBF)
				{
					// There is no BOM, push the bytes back.
					pushbackInputStream.unread(bom, 0, n);
				}
			}
			else if (n > 0)
			{
				// Too few bytes for a BOM, push them back.
				pushbackInputStream.unread(bom, 0, n);
			}
			return pushbackInputStream;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static PushbackReader skipBOMIfPresent(Reader reader)
	{

		try
		{
			final PushbackReader pushbackReader = new PushbackReader(reader, BOM_SIZE);
			// read the first character
			final int firstChar = pushbackReader.read();
			// check if it's the byte-order mark
			if (firstChar != 0xFEFF)
				pushbackReader.unread(firstChar);

			return pushbackReader;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
