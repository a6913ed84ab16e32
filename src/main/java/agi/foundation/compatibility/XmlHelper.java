package agi.foundation.compatibility;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlHelper
{
	private XmlHelper()
	{		
	}

	/**
	 * Returns the first direct child element whose node name equals elementName, or null.
	 * Descendants are not searched, and the name includes any prefix, so "a:b" does not match "b".
	 */
	public static Element getElement(@Nonnull Node xmlNode, String elementName)
	{
		for (Node node = xmlNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && Objects.equals(node.getNodeName(), elementName))
			{
				return (Element)node;
			}
		}

		return null;
	}

	public static Attr getAttribute(@Nonnull NamedNodeMap attributes, String name)
	{
		return (Attr)attributes.getNamedItem(name);
	}

	@Nonnull
	public static XmlNodeList getChildNodes(@Nonnull Node parentNode)
	{
		return new XmlNodeList(parentNode.getChildNodes());
	}

	@Nonnull
	public static XmlNodeList getElementsByTagName(@Nonnull Element element, String name)
	{
		// Matches all descendants in document order; DOM treats "*" as matching every element.
		return new XmlNodeList(element.getElementsByTagName(name));
	}

	@Nonnull
	public static XmlNodeList getElementsByTagName(@Nonnull Document document, String name)
	{
		return new XmlNodeList(document.getElementsByTagName(name));
	}

	/**
	Selects list of nodes matching the provided xpath. Uses no namespace manager.
	@param xmlNode context node
	@param xpath xpath to search
	@return list of matching nodes
	*/
	@Nonnull
	public static XmlNodeList selectNodes(@Nonnull Node xmlNode, @Nonnull String xpath)
	{
		return new XmlNodeList(runXPath(xmlNode, xpath, null, XPathConstants.NODESET));
	}

	/**
     Selects list of nodes matching the provided xpath. Uses provided namespace manager.

     * @param xmlNode context node
	 *
     * @param xpath xpath to search
	 *
     * @param manager XML namespace manager
	 *
	 * @return list of matching nodes
	 */
	@Nonnull
	public static XmlNodeList selectNodes(@Nonnull Node xmlNode, @Nonnull String xpath, XmlNamespaceManager manager)
	{
		return new XmlNodeList((NodeList)runXPath(xmlNode, xpath, manager, XPathConstants.NODESET));
	}

	/**
     Selects single node matching the provided xpath. Uses no namespace manager.

     * @param xmlNode context node
	 *
     * @param xpath xpath to search
	 *
     * @return Node or null if nothing found
	 */
	@Nullable
	public static Node selectSingleNode(@Nonnull Node xmlNode, @Nonnull String xpath)
	{
		return runXPath(xmlNode, xpath, null, XPathConstants.NODE);
	}

	/**
     Selects single node matching the provided xpath. Uses provided namespace manager.

     * @param xmlNode context node
	 *
     * @param xpath xpath to search
	 *
     * @param manager XML namespace manager
	 *
     * @return Node or null if nothing found
	 */
	@Nullable
	public static Node selectSingleNode(@Nonnull Node xmlNode, @Nonnull String xpath, XmlNamespaceManager manager)
	{
		return runXPath(xmlNode, xpath, manager, XPathConstants.NODE);
	}

	/**
	 * returnType decides the result: NODESET gives a NodeList, NODE a Node or null. The unchecked
	 * cast relies on callers pairing them that way. A new XPath is built per call because XPath
	 * instances are not thread-safe.
	 */
	private static <T> T runXPath(Node xmlNode, String xpath, @Nullable NamespaceContext manager, QName returnType)
	{
		XPath xPath = XPathFactory.newInstance().newXPath();
		if (manager != null)
		{
			xPath.setNamespaceContext(manager);
		}

		try
		{
			return (T)xPath.evaluate(xpath, xmlNode, returnType);
		}
		catch (XPathExpressionException e)
		{
			// An invalid expression surfaces as an unchecked RuntimeXmlException.
			throw new RuntimeXmlException(e);
		}
	}

	private static final char[] xmlConvertWhitespaceChars = new char[] { ' ', '\t', '\n', '\r' };

	/**
	 * "INF" and "-INF" are XML Schema spellings that Double.parseDouble rejects, so they are
	 * mapped first. Everything else goes to parseDouble: " 2.5\n" gives 2.5, and "+INF" throws
	 * NumberFormatException.
	 */
	public static double toDouble(@Nonnull String input)
	{
		String toParse = StringHelper.trim(input, xmlConvertWhitespaceChars);
		switch (toParse)
		{
			case "-INF":
				return Double.NEGATIVE_INFINITY;
			case "INF":
				return Double.POSITIVE_INFINITY;
			default:
				return Double.parseDouble(toParse);
		}
	}

	/**
	 * After trimming, only these exact forms are accepted; "True" or "yes" throws
	 * ArgumentException.
	 */
	public static boolean toBoolean(@Nonnull String input)
	{
		String toParse = StringHelper.trim(input, xmlConvertWhitespaceChars);
		switch (toParse)
		{
			case "true":
			case "1":
				return true;
			case "false":
			case "0":
				return false;
			default:
				throw new ArgumentException("Input string was not in a correct format.");
		}
	}
}
