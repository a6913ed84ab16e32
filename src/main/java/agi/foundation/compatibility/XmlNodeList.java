/*
 * Exposes a DOM NodeList as a read-only java List by forwarding get to item and size to getLength;
 * AbstractList supplies iteration and the other List methods.
 */
package agi.foundation.compatibility;

import java.util.AbstractList;
import java.util.RandomAccess;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Wrapper for org.w3c.dom.NodeList to conform to the java List interface. */
public class XmlNodeList extends AbstractList<Node> implements RandomAccess
{
	private final NodeList nodeList;

	public XmlNodeList(NodeList list)
	{
		nodeList = list;
	}

	@Override
	public Node get(int index)
	{
		return nodeList.item(index);
	}

	@Override
	public int size()
	{
		return nodeList.getLength();
	}
}
