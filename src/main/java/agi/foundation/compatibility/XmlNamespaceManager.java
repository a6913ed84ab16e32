/*
 * Maps XPath namespace prefixes to URIs in one hash map and answers the NamespaceContext lookups
 * an XPath evaluator makes when this object is its namespace context. The constructor seeds the
 * empty prefix and the reserved xml and xmlns prefixes, and addNamespace adds or replaces
 * bindings, which must be registered before an expression using them is evaluated.
 */
package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.xml.namespace.NamespaceContext;

/** Wrapper for to make XPathNamespaceContext less verbose. */
public class XmlNamespaceManager implements NamespaceContext
{
	@Nonnull
	private final HashMap<String, String> prefixToNamespaceURI;

	public XmlNamespaceManager()
	{
		prefixToNamespaceURI = new HashMap<String, String>();
		// Binds the empty prefix to the empty URI so unprefixed names resolve to no namespace.
		addNamespace("", "");
		addNamespace("xml", "http://www.w3.org/XML/1998/namespace");
		addNamespace("xmlns", "http://www.w3.org/2000/xmlns/");
	}

	@Override
	public String getNamespaceURI(String prefix)
	{
		if(prefix == null)
		{
			throw new IllegalArgumentException("Prefix can't be null");
		}

		// A prefix that was never registered yields null.
		return prefixToNamespaceURI.get(prefix);
	}

	@Override
	public String getPrefix(String namespaceURI)
	{
		if(namespaceURI == null)
		{
			throw new IllegalArgumentException("URI can't be null.");
		}

		// Linear scan; when several prefixes share a URI, which one is returned depends on HashMap
		// iteration order.
		for (Map.Entry<String, String> kvp : prefixToNamespaceURI.entrySet())
		{
			if (kvp.getValue().equals(namespaceURI))
				return kvp.getKey();
		}

		// Not found
		return null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI)
	{
		if(namespaceURI == null)
		{
			throw new IllegalArgumentException("URI can't be null.");
		}

		// Returns the registered prefixes bound to the URI.
		ArrayList<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> kvp : prefixToNamespaceURI.entrySet())
		{
			if (kvp.getValue().equals(namespaceURI))
				prefixes.add(kvp.getKey());
		}
		return prefixes.iterator();
	}

	public void addNamespace(@Nonnull String prefix, @Nonnull String uri)
	{
		ArgumentNullException.assertNonNull(prefix, "prefix");
		ArgumentNullException.assertNonNull(uri, "uri");

		prefixToNamespaceURI.put(prefix, uri);
	}
}
